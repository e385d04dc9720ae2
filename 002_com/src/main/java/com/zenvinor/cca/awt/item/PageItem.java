/*
 * Contract every page item meets so that pages and containers can handle items without knowing
 * their kind. It covers identity and category, geometry in both authored and current coordinates,
 * and tab, z and read ordering. It also covers the behaviours attached to the item and type checks
 * such as text, hyperlink, hotspot and placeholder. Lifecycle calls reset state and visibility,
 * stop animation and release resources. Ordering and resource release are also split out into
 * ItemOrder and the two free methods.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.shared.awt.item.ItemComponent;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

public interface PageItem extends ItemComponent {
        
    public String getPageItemId();
        
    public boolean ignoreAsCurrentScrollItem();
        
    public boolean isDragTargetItem();
    
    public boolean isAssessmentFeedbackItem();

    public String getName();
        
    public boolean isNote();
        
    public void setAttrWidth(double w);
        
    public void setAttrHeight(int height);

    public java.awt.Dimension getPreferredSize();
        
    public void setSize(Dimension d);
        
    /**
     * The original authored coordinates, kept apart from getAttrX and getAttrY so that transforms
     * can be reset through resetTransform.
     */
    public int getAttrYOrig();
        
    public int getAttrXOrig();
        
    public PageAwt getParentPage();

    public Container getParent();

    public int getAttrY();
        
    public int getAttrX();

    public void resetTransform();

    public Runnable getResizeHandler();

    public boolean isContainerAwt();

    public boolean isCaptionContainer();

    public com.zenvinor.cca.awt.event.DragListener getDragListener();

    public void stopAnimation();

    public boolean hasCodeGrows();

    public String getExclusivityId();

    public void layoutNullContainer();

    public CourseMetadata[] getBehaviors();

    public void clippedPaint();

    public void resetTryAgain();

    public void resetVisibility();

    public boolean isEnabled();

    public void setLocation(int newX, int newY);

    public void setBounds(int x, int y, int width, int height);

    public Rectangle getBounds();

    public void setEnabled(boolean enable);

    public String getItemValue();

    public String getCategory();

    public void translateCoordinates();

    public Vector getPageItemsByReadOrder();
    
    /**
     * The flag picks whether tab-group order is taken into account when the items are ordered for
     * reading.
     */
    public Vector getPageItemsByReadOrder(boolean useTabGroupOrder);

    public Vector getPageItems();

    public String getID();

    public int getParentWidth();

    public void addToParent(Container container, Object object);
        
    public int getTabOrder();

    public int getZOrder();
            
    public int getOrder();
    
    public boolean hasShowLaunchBehavior();

    public boolean hasRolloverBehavior();

    public boolean hasClickOnBehavior();

    public boolean isBackgroundGraphic();

    public boolean isDisplayedOnTop();

    public void setPosition(String newPos);

    public String getPosition();

    public void resetState();

    public boolean isCannedTextItem();

    public boolean isHyperlinkItem();

    boolean isHotspotItem();

    boolean isGraphicPlaceholder();

    public boolean isTextItem();
    
    public boolean isInitiallyVisible();

    public boolean isFocusTraversable();
        
    /**
     * Two levels of release: freeAllResources is meant for full disposal of owned resources,
     * freePageResources for dropping per-page references.
     */
    public void freeAllResources();
    
    public void freePageResources();
    
    CoursePropertySet getAttributes();
    
    public void goToEnd();
    
}
