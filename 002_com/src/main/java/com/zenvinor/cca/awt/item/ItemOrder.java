/*
 * Gives a page item's ordering values: general order, tab order, z-order and combined tab-and-read
 * order.
 */
package com.zenvinor.cca.awt.item;

public interface ItemOrder {
    public int getOrder();
    
    public int getTabOrder();
    
    public int getZOrder();
    
    public int getTabAndReadOrder();
}
