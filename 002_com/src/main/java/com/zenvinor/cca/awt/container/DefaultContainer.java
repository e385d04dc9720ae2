package com.zenvinor.cca.awt.container;

/**
 * 
 * Default Container 
 *
 */
public class DefaultContainer extends ContainerAwt {
}
