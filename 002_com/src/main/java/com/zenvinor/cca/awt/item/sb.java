package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

/**
 * The <code>sb</code> class implements a button whose "value" property is
 * supplied by the text given when the item is created.
 */
public class sb extends zb {
    
    /**
     * Static hand-off between a factory method and init: the text is stored before the factory
     * creates the item, and init copies it into the new topic's "value" property.
     */
    private static String value5 = "";
    
    
    /**
     * The text is stored statically first, because the item's init reads it during construction.
     */
    public static sb create(String text2,
                            String parentPageID,
                            int itemIndex,
                            boolean continueScroll,
                            boolean keyTraverse) {

        sb valueItem = null;
        
        value5 = text2;
        
        valueItem = (sb) com.zenvinor.cca.awt.ItemFactory.createItemWithFlags(
                                                                              "com.zenvinor.cca.awt.item.sb",
                                                                              parentPageID,
                                                                              itemIndex,
                                                                              continueScroll,
                                                                              keyTraverse);
        
        return valueItem;
    }
    
    /**
     * Creates the value item for a page, using the accessible variant when it is
     * available and the section 508 mode flag is set.
     *
     * @param text2
     * text of the button.
     *
     * @param pageItemID
     * itemID of the page the button appears upon
     */
    public static sb createForPage(String text2, String pageItemID) {
        sb valueItem = null;
        String valueItemClassName = "com.zenvinor.cca.awt.item.sb";
        value5 = text2;
        
        PlayerContext pc = PlayerContext.getInstance();
        // The accessible class is used only when accessibility is available and the
        // SECTION_508_MODE flag is set; the result is still cast to sb.
        if (pc.isAccessibleAvailable() == true
            && CourseSettings.getInstance().isFlagSet("SECTION_508_MODE") == true) {
            valueItemClassName = "com.zenvinor.cca.awt.item.sb";
        }
        valueItem = (sb) com.zenvinor.cca.awt.ItemFactory.createDefaultValueItem(valueItemClassName,
                                                                                 pageItemID);
        return valueItem;
    }
    
    /**
     * Initializes the internal properties of this object based upon the specifications
     * of the passed <code>CourseTopic</code> instance and sets the button value.
     *
     * @param courseTopic a wrapper for the attributes of the item
     */
    public void init(CourseTopic courseTopic) {
        if (courseTopic != null) {
            // The value is set before super.init so the base class reads it from the topic.
            courseTopic.setAttribute("value", value5);
        }
         
        super.init(courseTopic);
         
    }
     
    public void freePageResources() {
        super.freePageResources();
         
        // Clears the shared value for every instance, not just this one.
        value5 = null;
    }
}
