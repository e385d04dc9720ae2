/*
 * Extends the multiple-choice page with a fill-in text whose blank shows the chosen answer's
 * label. init finds the text item with category "embedded" among targetItems and sizes the blank
 * to the widest answer label. When all answers are enabled, the first pending radio button's label
 * becomes the fill-in value and the blank takes that label's width. resetItemsVisibility restores
 * the original value and the widest width.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.EmbeddedTextItem;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.RadioButtonItem;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.util.ImageGraphics;

import java.util.Enumeration;

public class EmbeddedTextTemplatePage extends MultiChoicePage
{
    
    /**
     * Text item whose category is "embedded"; embeddedText is its parent, which holds the fill-in
     * value and input box width. Both stay null when no such item exists, and the methods using
     * them check for null.
     */
    protected TextItem2 embeddedItem = null;
    protected EmbeddedTextItem embeddedText;
    
    // constructor
    public EmbeddedTextTemplatePage()
    {
        super();
    }
    
    public void freePageResources()
    {
        super.freePageResources();
        
        // release resources for embedded item
        if ( embeddedText != null )
            embeddedText.freePageResources();
        
        embeddedText = null;
        embeddedItem = null;
    }
    
    
    public void setAnswersEnabled(boolean doAll)
    {
        super.setAnswersEnabled(doAll);
        
        // Runs only after blend items are set up; the first pending radio button wins, and its
        // label becomes the fill-in.
        if (doAll && blendItemsSetup)
        {
            for (int i=0;i<interactiveItems.length; i++)
                if (((RadioButtonItem)interactiveItems[i]).isPending())
                {
                    setEmbeddedItem(((zb)interactiveItems[i]).getLabelItem());
                    break;
                }
        }
        return;
        
    }
    
    /**
     * Pads each occurrence of the char with a space on each side, then trims; null input gives an
     * empty string. For example "|x|" becomes " | x | " and trims to "| x |".
     */
    public String spaceAroundChar(String iString, char str)
    {
        StringBuffer newString = new StringBuffer();
        
        if(iString != null)
        {
            for( int i = 0; i < iString.length(); i++)
            {
                if( iString.charAt(i) == str )
                {
                    // add spaces around the char
                    newString.append(" ");
                    // 'a|b' becomes 'a | b'; trim then removes outer spaces at the ends.
                    newString.append(iString.charAt(i));
                    newString.append(" ");
                }
                else
                {
                    newString.append(iString.charAt(i));
                }
            }
        }
        
        return newString.toString().trim();
    }
    
    public void setEmbeddedItem(TextItem2 lblItem)
    {
        
        // Does nothing without both an embedded text and a label. The raw plain text is set first
        // and replaced by the padded text after sizing. The width comes from the label;
        // setEmbeddedSize applies only that width.
        if (embeddedText != null && lblItem !=  null)
        {
	    	String newFill =  TextParser.toPlainText(lblItem.getAltText());
            
            this.embeddedText.setFillinValue(newFill);
            
            if (newFill.indexOf("|") != -1)
                newFill = spaceAroundChar(newFill,'|');
            
            // make label same size as the button label
            int itemWidth = measureItemWidth(lblItem);
            this.setEmbeddedSize(newFill.length(), itemWidth);
            
            // reset embedded value
            this.embeddedText.setFillinValue(newFill);
            
            embeddedText.clippedPaint();
        }
    }
    
    public void resetItemsVisibility()
    {
        super.resetItemsVisibility();
        if (embeddedText != null)
            embeddedText.reSetValue();
        
        // Restores the blank to the widest label after the value is reset.
        updateMaxWidth();
    }
    
    
    /**
     * Finds the embedded item.
     */
    protected void findEmbeddedItem()
    {
        // search through targetItems to find category = "embedded"
        Enumeration e = targetItems.elements();
        // Stops at the first text item with category "embedded" in enumeration order.
        PageItem item;
        
        while (e.hasMoreElements())
        {
            item = (PageItem)e.nextElement();
            
            if (item != null)
            {
                if (item.isTextItem())
                {
                    if (item.getCategory() != null)
                    {
                        if (item.getCategory().equals("embedded"))
                        {
                            this.embeddedItem = (TextItem2)item;
                            this.embeddedText = (EmbeddedTextItem) item.getParent();
                            
                            break;
                        }
                    }
                }
            }
        }
    }
    /**
     * Updates the size from the widest button label.
     */
    private void updateMaxWidth()
    {
        // Keeps the length of the widest label, not the longest: with widths 40 and 55, the plain
        // text length of the 55 one is kept. No interactive items give width 0.
        int maxWidth = 0;
        int maxlength = 0;
        int itemWidth = 0;
        
        for (int i=0;i<interactiveItems.length; i++)
        {
            TextItem2 lblItem = ((zb)interactiveItems[i]).getLabelItem();
            
            itemWidth = measureItemWidth(lblItem);
            
            if(itemWidth > maxWidth)
            {
                maxWidth = itemWidth;
                maxlength = TextParser.toPlainText(lblItem.getAltText()).length();
            }
        }
        
        this.setEmbeddedSize(maxlength, maxWidth);
    }
    
    /**
     * Sizes the blank of the embedded text for a fill-in of the given length and width.
     */
    protected void setEmbeddedSize(int length, int width)
    {
        if (embeddedText != null)
            embeddedText.setInputBoxWidth(width);
    }

    /**
     * Measures the width of the plain text of the given item.
     * */
    protected int measureItemWidth(TextItem2 item)
    {
        // Measures through the embedded item with the shared ImageGraphics when one exists;
        // otherwise uses the label item's own width.
        if(item == null)
            return 0;
        
        String varstring = TextParser.toPlainText(item.getAltText());
        
        if(this.embeddedItem != null)
            return this.embeddedItem.measureWidth(ImageGraphics.getInstance(),varstring);
        else
            return item.getItemWidth();
        
    }
    
    /**
     * init just adds to super.
     */
    public void init(CourseModule pageData)
    {
        // findEmbeddedItem must run first, because updateMaxWidth measures with embeddedItem and
        // sizes embeddedText.
        super.init(pageData);
        
        this.findEmbeddedItem();
        this.updateMaxWidth();
    }
}
