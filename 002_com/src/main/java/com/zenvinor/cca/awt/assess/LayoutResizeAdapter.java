/*
 * On each resize, has the owning assess page resize its instruction item, then validates the page
 * so the layout reflects the new size.
 */
package com.zenvinor.cca.awt.assess;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class LayoutResizeAdapter extends ComponentAdapter
{
    private final AssessPage owner;

    public void componentResized(ComponentEvent e)
    {
        owner.resizeInstructionItem();
        owner.validate();
    }

    LayoutResizeAdapter(AssessPage assesspage)
    {
        owner = assesspage;
    }
}
