package com.zenvinor.shared.player;

/**
 * Interface ensuring an object provides a means to retrieve
 * a label for a navigable object.
 */
public interface Labelled
{
    /**
     * return a label for the object to be easily bound
     * to visual content without delving into the 
     * underlying data storage 
     */
    String    getLabel();
}
