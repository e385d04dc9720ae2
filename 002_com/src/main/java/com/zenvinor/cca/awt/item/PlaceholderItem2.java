/*
 * A ButtonItem2 subclass that adds no members beyond an empty constructor.
 */
package com.zenvinor.cca.awt.item;

public class PlaceholderItem2 extends ButtonItem2 {
    public PlaceholderItem2() {}
}
