package com.zenvinor.shared.awt.item;

/**
 * An item with a UI component
 */
public interface ImageItem extends ItemComponent
{
    /**
     * The image the item draws from.
     */
    public com.zenvinor.shared.awt.image.TrackedImage getSourceImage();
}
