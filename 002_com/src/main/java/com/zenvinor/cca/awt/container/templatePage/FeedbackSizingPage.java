package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.awt.item.VisibleDataItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The long text problem can show up here since we will dynamically be sizing the feedback against showing all
 * fields that exist with their longest text. This is achieved by rotating through each shortanswer
 * entry field and grabbing the longest text (used to establish the field size).
 */
public class FeedbackSizingPage extends ShortAnswerPage {

    /**
     * Width and character length of the widest answer, measured across both visible and hidden
     * answers.
     */
    int longestTextLength;
    int maxWidth;

    public FeedbackSizingPage()
    {
        maxWidth = 0;
        longestTextLength = 0;
    }

    /**
     * setupPage resizes the entry field again from the stored longest text.
     */
    public void setupPage(boolean isAudioCapable)
    {
        super.setupPage(isAudioCapable);
        if (isEntryReady())
        {
            sizeEntryField(longestTextLength, maxWidth);
            if (entryItem != null)
            {
                updateEntryLayout();
            }
        }
    }

   /**
    * Uses the entry field's box width for the text when an entry field exists, otherwise the
    * item's bottom inset. A null item measures 0.
    */
   protected int measureWidth(TextItem2 measuredItem)
   {
       if (measuredItem == null)
           return 0;
       if(entryItem != null)
           return entryItem.calcBoxWidth( measuredItem.getText2() );
       else
           return measuredItem.getItemWidth();
   }

    /**
    * after init, update the longestText (and its width) using on screen, and off-screen
    * measured items.
    */
    public void init(CourseModule courseTopic)
    {
        super.init(courseTopic);
        //The original answerItems and secondaryItems field the data, but as page items, not text items
        //We just need to grab their text fields so we spin through....

        Vector showArray = new Vector();
        Vector hideArray = new Vector();
        for(int i =0; i < shortAnswerItems.length;i++)
        {
            if(((VisibleDataItem)shortAnswerItems[i]).isVisibleFlag())
                showArray.addElement(shortAnswerItems[i]);
            else
                hideArray.addElement(shortAnswerItems[i]);
        }

        // Index i counts the visible answers but reads answerItems[i], so answerItems needs at
        // least as many entries as there are visible answers. The hidden loop does the same with
        // secondaryItems.
        for (int i = 0; i < showArray.size(); i++)
        {
            int widthCandidate = measureWidth( (TextItem2) answerItems[i] );
            // Strictly greater, so on a tie the first answer measured is kept.
            if( widthCandidate > maxWidth )
            {
                maxWidth = widthCandidate;
                longestTextLength = answerItems[i].getLabel().length();
            }
        }
        for (int i = 0; i < hideArray.size(); i++)
        {
            int widthCandidate = measureWidth( (TextItem2) secondaryItems[i] );
            if( widthCandidate > maxWidth )
            {
                maxWidth = widthCandidate;
                longestTextLength = secondaryItems[i].getLabel().length();
            }
        }

        showMeButton = getButton("showMe", new HideAndRepaintTask(this));
        sizeEntryField(longestTextLength, maxWidth);
        //widen the entry field to the longest text
        if (entryItem != null)
        {
            entryItem.setSize(maxWidth, entryItem.getSize().height);
        }
    }

    /**
     * update the groups secondary array (the feedback actually). In addition,
     * hide the page items in the "feedback_nasba" category.
     */
    protected void refreshFeedback()
    {
        // Entry is disabled first, then the entry shows the primary answer, or the first answer
        // when there is no primary.
        disableEntry();

        if (entryItem != null)
        {
            if (primaryItem != null)
                entryItem.setText(primaryItem.getLabel());
            else if (answerItems[0] != null)
                entryItem.setText(answerItems[0].getLabel());

        }


        Enumeration childEnum = getPageItems().elements();
        while(childEnum.hasMoreElements())
        {
            PageItemAwt namedItem = (PageItemAwt)childEnum.nextElement();
             String currentCat = namedItem.getCategory();
            if (currentCat != null && currentCat.equals("feedback_nasba"))
            {
                namedItem.setVisible(false);
            }
        }
    }

    public void freePageResources()
    {
        super.freePageResources();
    }

    /** The Show Me button; its task hides it and shows the feedback. */
    PageItemAwt showMeButton;

    /** True once init has measured a longest answer to size the entry field with. */
    protected boolean isEntryReady()
    {
        return longestTextLength > 0;
    }

    /** Gives the entry field room for length characters and at least the given width. */
    protected void sizeEntryField(int length, int width)
    {
        if (entryItem != null)
        {
            entryItem.resetInputItemLength(length);
            if (entryItem.getSize().width < width)
                entryItem.setSize(width, entryItem.getSize().height);
        }
    }

    /** Lays the sized entry field out again and repaints it. */
    protected void updateEntryLayout()
    {
        ((PageItemAwt) entryItem).validate();
        entryItem.clippedPaint();
    }

}
