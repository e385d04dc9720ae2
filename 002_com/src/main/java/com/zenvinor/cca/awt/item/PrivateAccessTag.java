package com.zenvinor.cca.awt.item;

/**
 * Class used to limit access to package private constructors.
 */
class PrivateAccessTag {}
