package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.container.templatePage.EmbeddedTextTemplatePage;

/**
 * This Item implements a Link to a page.
 */
public class LinkItem extends RadioButtonItem
{
    /**
     * Install the mouse handler for this item.
     */
    public void initListeners()
    {
        mouseHandler = new ItemActivationListener(this);
        addInteractionListener(mouseHandler);
    }

    /**
     * Pass this link's target to the parent page unless this item is already checked.
     */
    public void activateParentLink()
    {
        EmbeddedTextTemplatePage parent = (EmbeddedTextTemplatePage) getParentPage();
        if (parent == null)
        {
            return;
        }
        if (!isReviewed())
        {
            // Selecting an already checked link does nothing, so the same target is not reloaded.
            parent.setEmbeddedItem(getLabelItem());
        }
    }
}
