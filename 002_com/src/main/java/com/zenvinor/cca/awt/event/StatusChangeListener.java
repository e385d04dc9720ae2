/*
 * Turns a component being shown or hidden into a PageAwt status-change call. The call passes the
 * status name, item name and status value given at construction, plus true when the component is
 * shown and false when it is hidden. Moves and resizes are ignored.
 */
package com.zenvinor.cca.awt.event;

import com.zenvinor.cca.awt.PageAwt;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class StatusChangeListener implements ComponentListener {
    PageAwt page;
    String itemName;
    String statusValue;
    String statusName;
    public void componentHidden(ComponentEvent e) {
        page.fireStatusChangeAction(statusName,itemName,statusValue,false);
    }
    public void componentShown(ComponentEvent e) {
        page.fireStatusChangeAction(statusName,itemName,statusValue,true);
    }
    public void componentMoved(ComponentEvent e) {}
    public void componentResized(ComponentEvent e) {}
    public StatusChangeListener(PageAwt page,String itemName,String statusValue,String statusName) {
        super();
        this.page = page;
        this.itemName = itemName;
        this.statusValue = statusValue;
        this.statusName = statusName;
    }
}
