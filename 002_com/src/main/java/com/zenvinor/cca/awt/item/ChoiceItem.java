/*
 * A list item that holds an ordered sequence of choice groups (ItemGroup) and steps through them
 * with a current index. addChoice builds each group, combining it with any vectors queued
 * beforehand by addPendingChoice, and adds the group's active-item count to the total score.
 * advance, goBack and resetToFirst move the index and show or hide the groups' items. The answer
 * queries flatten every group's active items into one Vector and index into it. Painting draws a
 * bullet, an optional number and the label, and freePageResources drops all choice state.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.container.templatePage.SkillTryPage;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.util.ImageGraphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

public abstract class ChoiceItem extends ListItemAwt
{
    /**
     * Set by disableAfterClick and cleared by resetState; while it is set, getCurrentItem returns
     * null.
     */
    protected boolean clickedOn;
    protected boolean needsRelayout;
    protected boolean showCheckImage;
    /**
     * Becomes true once addChoice adds a group whose focus items are enabled; nothing in this
     * class sets it back to false.
     */
    boolean answered;
    protected Vector extraItems;
    /**
     * Vectors queued by addPendingChoice; the pending flag below says whether the next addChoice
     * should hand them to its new group.
     */
    Vector pendingChoices;
    private boolean pending;
    private String text;
    /**
     * Sum of countActiveItems over every group added by addChoice; init resets it to zero.
     */
    private int totalScore;
    /**
     * Index into choices of the group currently shown; advance, goBack, resetToFirst and
     * resetState change it.
     */
    private int currentIndex;
    /**
     * ItemGroup instances, in the order addChoice added them.
     */
    protected Vector choices;
    protected String value;

    /**
     * Static accessor so other classes in the package can read an item's current index.
     */
    static int currentIndexOf( final ChoiceItem item )
    {
        return item.currentIndex;
    }

    /**
     * Looks up the input area of the target's parent, which must be an EmbeddedTextItem, and
     * counts from the end of it.
     */
    public InputItemView getInputItem( final PageItemAwt target, final int index )
    {
        final PageItemAwt[] itemList = ( (EmbeddedTextItem) target.getParent() ).getInputArea();
        // For an area of 3 items, index 0 maps to location 2 (the last item), and index 3 maps to
        // -1, which returns null.
        final int location = itemList.length - 1 - index;
        if( ( location >= 0 ) && ( location < itemList.length ) )
        {
            return (InputItemView) itemList[ location ];
        }
        return null;
    }

    public PageItemAwt getCurrentItem()
    {
        // Returns null once the item has been clicked on, or when there are no groups.
        if( !isClickedOn() && ( choices != null ) && ( choices.size() > 0 ) )
        {
            return ( (ItemGroup) choices.elementAt( currentIndex ) ).findFirstEditable();
        }
        return null;
    }

    protected void updateLayout()
    {
        // Because && binds tighter than ||, this runs when a label exists and either the cache is
        // stale with a known width, or a height recompute is pending.
        if( ( labelItem != null ) && 
            ( !layoutCached && ( getItemWidth() > 0 ) || heightPending ) )
        {
            // The label gets the item width less text offset, bullet, number width (only with a
            // number item) and padding on both sides; for example 300 - 5 - 16 - 0 - 2*4 = 271.
            labelItem.setAttrWidth( getItemWidth() - textOffset - bulletWidth - 
                ( numberItem != null ? numberWidth : 0 ) - offsetX * 2 );
            preferredHeight = computeHeight();
            if( ( preferredHeight > 0 ) && ( bulletImage != null ) )
            {
                // The bullet sets a minimum height: a 20-pixel bullet with offsetY 3 makes the
                // height at least 26.
                preferredHeight = Math.max( preferredHeight, 
                                            bulletImage.getHeight() + offsetY * 2 );
            }
            layoutCached = true;
            heightPending = false;
        }
    }

    /**
     * Label text height plus vertical padding above and below.
     */
    protected int computeHeight()
    {
        return labelItem.getTextHeight() + offsetY * 2;
    }

    /**
     * Runs layout first so that preferredHeight is current.
     */
    public Dimension getPreferredSize()
    {
        updateLayout();
        return new Dimension( getItemWidth(), preferredHeight );
    }

    public void refreshChoices()
    {
        if( choices == null )
        {
            return;
        }
        for( int index = 0; index < choices.size(); ++index )
        {
            ( (ItemGroup) choices.elementAt( index ) ).updateCodeText();
        }
    }

    /**
     * Returns to the first group, with the item enabled and not clicked. layoutCached is cleared
     * before updateLayout so that the label width and height are recomputed.
     */
    public void resetState()
    {
        clickedOn = false;
        layoutCached = false;
        updateLayout();
        showCheckImage = false;
        setEnabled( true );
        currentIndex = 0;
        if( choices == null )
        {
            return;
        }
        for( int index = 0; index < choices.size(); ++index )
        {
            ( (ItemGroup) choices.elementAt( index ) ).refreshAll();
        }
    }

    /**
     * Checks every behavior and resolves the target of any behavior whose name starts with
     * "showKBD" on the parent page; when several match, the last one wins.
     */
    public PageItemAwt findShowKbdItem()
    {
        PageItemAwt result = null;
        final CourseMetadata[] props = getBehaviors();
        if( ( props != null ) && ( props.length > 0 ) )
        {
            for( int loop = 0; loop < props.length; ++loop )
            {
                if( props[ loop ].getName().startsWith( "showKBD" ) )
                {
                    final String itemID = props[ loop ].getTarget();
                    result = getParentPage().getPageItemById( itemID );
                }
            }
            return result;
        }
        return result;
    }

    public ItemInputState createPair( final PageItemAwt target, final PageItemAwt item )
    {
        return new ItemInputState( this, target, item );
    }

    public String getText()
    {
        return text;
    }

    public void setText( final String inText )
    {
        text = inText;
    }

    /**
     * Flattens each group's active items into one Vector. The first non-null vector a group
     * returns is used as the accumulator, and later groups' items are added into it. Returns null
     * when no groups exist.
     */
    protected Vector collectAnswerItems()
    {
        Vector result = null;
        if( choices == null )
        {
            return result;
        }
        for( int loop = 0; loop < choices.size(); ++loop )
        {
            final ItemGroup current = (ItemGroup) choices.elementAt( loop );
            if( result == null )
            {
                result = current.getActiveItems();
            }
            else
            {
                result = appendAll( result, current.getActiveItems() );
            }
        }
        return result;
    }

    public int countAnswerItems()
    {
        return collectAnswerItems().size();
    }

    /**
     * Indexes into the flattened list: groups with 2 and 3 active items give indices 0 to 4, and
     * index 3 is the second item of the second group. An index past the end is ignored.
     */
    public void resetAnswer( final int index )
    {
        final Vector answers = collectAnswerItems();
        if( index < answers.size() )
        {
            final ItemInputState answer = (ItemInputState) answers.elementAt( index );
            if( answer != null )
            {
                answer.applyValue();
            }
        }
    }

    public PageItemAwt getAnswerItem( final int index )
    {
        final Vector answers = collectAnswerItems();
        if( index < answers.size() )
        {
            final ItemInputState answer = (ItemInputState) answers.elementAt( index );
            if( answer != null )
            {
                return answer.getItem();
            }
        }
        return null;
    }

    /**
     * Reports whether the flattened entry at the index is a submit action; false past the end.
     */
    public boolean isAnswerSelected( final int index )
    {
        final Vector v = collectAnswerItems();
        if( index < v.size() )
        {
            return ( (ItemInputState) v.elementAt( index ) ).isSubmitAction();
        }
        return false;
    }

    /**
     * Adds into target in place and returns it; a null source adds nothing.
     */
    private Vector appendAll( final Vector target, final Vector source )
    {
        for( int loop = 0; ( source != null ) && ( loop < source.size() ); ++loop )
        {
            target.addElement( source.elementAt( loop ) );
        }
        return target;
    }

    /**
     * A choice's weight is the number of active items in its group, or 0 when the index is past
     * the end.
     */
    public int getChoiceWeight( final int index )
    {
        if( ( choices != null ) && ( choices.size() > index ) )
        {
            final ItemGroup choice = (ItemGroup) choices.elementAt( index );
            if( choice != null )
            {
                return choice.countActiveItems();
            }
        }
        return 0;
    }

    public int getTotalScore()
    {
        return totalScore;
    }

    public void evaluateCurrent()
    {
        if( ( choices != null ) && ( choices.size() > currentIndex ) )
        {
            final ItemGroup choice = (ItemGroup) choices.elementAt( currentIndex );
            if( choice != null )
            {
                choice.activateItems();
            }
        }
    }

    public abstract void refresh();

    /**
     * Returns true when there is no group at the index, so only an existing group can fail
     * validation.
     */
    public boolean isChoiceValid( final int index, final String argumentText )
    {
        if( ( choices != null ) && ( choices.size() > index ) )
        {
            final ItemGroup choice = (ItemGroup) choices.elementAt( index );
            if( choice != null )
            {
                return choice.validateItems( argumentText );
            }
        }
        return true;
    }

    /**
     * Unlike isChoiceValid, this defaults to false when there is no group at the index.
     */
    public boolean hasCorrectAnswer( final int index, final String argumentText )
    {
        if( ( choices != null ) && ( choices.size() > index ) )
        {
            final ItemGroup choice = (ItemGroup) choices.elementAt( index );
            if( choice != null )
            {
                return choice.containsItem( argumentText );
            }
        }
        return false;
    }

    public String getValue()
    {
        return value;
    }

    public boolean hasActionGroups()
    {
        return ( getActionGroups() != null ) && ( getActionGroups().length > 0 );
    }

    /**
     * Splits the "actionGroups" attribute into a list; returns null when the item has no
     * attributes.
     */
    public String[] getActionGroups()
    {
        String[] result = null;
        if( attributes != null )
        {
            result = SkillTryPage.splitList( attributes.getString( "actionGroups" ) );
        }
        return result;
    }

    public boolean isSkillTryStep()
    {
        return true;
    }

    /**
     * Runs the superclass cleanup first. Pending vectors are emptied before their reference is
     * dropped, and key handlers are removed from every group before the choice vector is emptied.
     */
    public void freePageResources()
    {
        super.freePageResources();
        value = null;
        text = null;
        if( pendingChoices != null )
        {
            clearPending();
            pendingChoices = null;
        }
        if( choices != null )
        {
            for( int loop = 0; loop < choices.size(); ++loop )
            {
                ( (ItemGroup) choices.elementAt( loop ) ).removeKeyHandlers();
            }
            choices.removeAllElements();
            choices = null;
        }
        if( extraItems != null )
        {
            extraItems.removeAllElements();
            extraItems = null;
        }
    }

    /**
     * Paints background and border, then draws the bullet, the optional number and the label from
     * left to right. A reviewed item uses the selected bullet, shifted down by the label font's
     * descent. Otherwise the check bullet is drawn only when showCheckImage is set.
     */
    public void paint( final Graphics inGraphics, final int inXpos, final int inYpos )
    {
        paintBackground( inGraphics, inXpos, inYpos );
        paintBorder( inGraphics, inXpos, inYpos );
        int ypos = inYpos;
        int xpos = inXpos;
        if( ( labelItem != null ) && ( font != null ) )
        {
            ypos += labelItem.getFontMetrics( font ).getDescent();
        }
        if( isReviewed() )
        {
            if( selectedBulletImage != null )
            {
                paintImage( inGraphics, xpos, ypos, selectedBulletImage );
            }
        }
        else if( showCheckImage )
        {
            // Draws the bullet on a child Graphics, which is disposed right after, so the caller's
            // Graphics is not altered.
            final Graphics g = inGraphics.create();
            bulletImage.drawImage( g, inXpos, inYpos );
            g.dispose();
        }
        // x moves past the bullet and text offset whether or not a bullet was drawn, so labels
        // stay aligned.
        xpos += bulletWidth + textOffset;
        if( numberItem != null )
        {
            final Graphics g = inGraphics.create();
            paintImage( g, xpos, inYpos, numberItem );
            xpos += numberWidth + numOffset;
            g.dispose();
        }
        paintImage( inGraphics, xpos, inYpos, labelItem );
    }

    /**
     * Moves to the next group only while one remains: it clears the page's click-on-show items,
     * then shows the new group. The index is returned either way, so at the last group it comes
     * back unchanged.
     */
    public int advance( final boolean burst )
    {
        if( hasNext() )
        {
            getParentPage().clearClickOnShowItems();
            ++currentIndex;
            selectChoice( currentIndex, true, burst );
        }
        return currentIndex;
    }

    public boolean isClickedOn()
    {
        return clickedOn;
    }

    public void setEnabled( final boolean inState )
    {
        super.setEnabled( inState );
        setDimmed( !inState );
    }

    /**
     * Marks the item as clicked, inactive and disabled, then repaints its clipped area; the
     * argument is not read.
     */
    public void disableAfterClick( final boolean enabled )
    {
        clickedOn = true;
        setActive( false );
        setEnabled( false );
        clippedPaint();
    }

    /**
     * Hides the current group's items and reapplies its behaviors. It then reapplies behaviors for
     * each earlier group from the previous index down to zero, and finally resets to index 0 and
     * shows the first group. The result is therefore 0 whenever choices is set.
     */
    public int goBack( final boolean enableImage )
    {
        if( choices != null )
        {
            if( ( 0 <= currentIndex ) && ( currentIndex <= choices.size() ) )
            {
                ( (ItemGroup) choices.elementAt( currentIndex ) ).setItemsVisible( false, enableImage, 
                        false );
                ( (ItemGroup) choices.elementAt( currentIndex ) ).applyBehaviors();
            }
            if( currentIndex > 0 )
            {
                --currentIndex;
                for( int loop = currentIndex; loop >= 0; --loop )
                {
                    if( loop < choices.size() )
                    {
                        ( (ItemGroup) choices.elementAt( loop ) ).applyBehaviors();
                    }
                }
            }
            currentIndex = 0;
            ( (ItemGroup) choices.elementAt( 0 ) ).setItemsVisible( true, enableImage, 
                    false );
        }
        return currentIndex;
    }

    public Vector getExtraItems()
    {
        return extraItems;
    }

    public void setExtraItems( final Vector pendingExtras )
    {
        extraItems = pendingExtras;
    }

    public void setVisible( final boolean inState )
    {
        super.setVisible( inState );
        // During init the item is not on a page yet; there is no position to keep in bounds then.
        if( inState && getParentPage() != null )
        {
            getParentPage().validate();
            CourseUtils.keepDraggableInBounds( this );
        }
    }

    /**
     * Builds one item for each flattened answer entry. A select-on-focus entry is painted once
     * into the shared image Graphics, together with its parent, and maps to the input item found
     * by getInputItem using the entry's link index. A submit action after the first entry reuses
     * the previous slot; any other entry maps to its own item. For example, [focus, submit, plain]
     * gives [input, same input, item].
     */
    public PageItemAwt[] getPaintedItems()
    {
        final Vector answers = collectAnswerItems();
        final PageItemAwt[] stateItems = new PageItemAwt[ answers.size() ];
        final Graphics g = ImageGraphics.getInstance();
        for( int loop = 0; loop < answers.size(); ++loop )
        {
            final ItemInputState answer = (ItemInputState) answers.elementAt( loop );
            if( answer.isSelectOnFocus() )
            {
                // paint the item once with its visibility forced on, then restore it
                final boolean oldVisibility = ItemInputState.itemOf( answer ).isVisible();
                ItemInputState.itemOf( answer ).setVisible( true );
                ItemInputState.itemOf( answer ).paint( g );
                if( ItemInputState.itemOf( answer ).getParent() != null )
                {
                    ItemInputState.itemOf( answer ).getParent().paint( g );
                }
                ItemInputState.itemOf( answer ).setVisible( oldVisibility );
                stateItems[ loop ] = (PageItemAwt) getInputItem( 
                                                               ItemInputState.itemOf( answer ), 
                                                               ItemInputState.linkIndexOf( answer ) );
            }
            else if( answer.isSubmitAction() && ( loop > 0 ) )
            {
                stateItems[ loop ] = stateItems[ loop - 1 ];
            }
            else
            {
                stateItems[ loop ] = ItemInputState.itemOf( answer );
            }
        }
        // The shared image Graphics is disposed only after every entry has been painted.
        g.dispose();
        return stateItems;
    }

    public boolean isAnswered()
    {
        return answered;
    }

    /**
     * True while the index is before the last group: with 3 groups, indices 0 and 1 have a next
     * group.
     */
    public boolean hasNext()
    {
        if( choices != null )
        {
            return currentIndex < ( choices.size() - 1 );
        }
        return false;
    }

    public void setChoiceChecked( final int index, final boolean state )
    {
        if( ( choices != null ) && ( choices.size() > index ) )
        {
            ( (ItemGroup) choices.elementAt( index ) ).setItemsEnabled( state );
        }
    }

    /**
     * Sets hotspot focus on the current group's items, if that group exists.
     */
    public void setCurrentChecked( final boolean state )
    {
        if( ( choices != null ) && ( choices.size() > currentIndex ) )
        {
            ( (ItemGroup) choices.elementAt( currentIndex ) ).setHotspotFocus( state );
        }
    }

    public void setChoiceFlags( final int index, 
                                final boolean visible, 
                                final boolean startAudio, 
                                final boolean startImage )
    {
        if( ( choices != null ) && ( choices.size() > index ) )
        {
            ( (ItemGroup) choices.elementAt( index ) ).setItemsVisible( visible, 
                                                                        startAudio, startImage );
        }
    }

    /**
     * Changes visibility and audio start for one group; unlike setChoiceFlags, image start is
     * always false here.
     */
    public void selectChoice( final int inChoice, 
                              final boolean visible, 
                              final boolean startAudio )
    {
        if( ( choices != null ) && ( choices.size() > inChoice ) )
        {
            ( (ItemGroup) choices.elementAt( inChoice ) ).setItemsVisible( visible, startAudio, 
                    false );
        }
    }

    /**
     * Shows all items of the first group and resets the index to 0; other groups keep their
     * current visibility.
     */
    public void resetToFirst()
    {
        if( ( choices != null ) && ( choices.size() > 0 ) )
        {
            ( (ItemGroup) choices.elementAt( 0 ) ).showAllItems();
        }
        currentIndex = 0;
    }

    private void clearPending()
    {
        if( pendingChoices != null )
        {
            pendingChoices.removeAllElements();
        }
        pending = false;
    }

    public void setShowCheckImage( final boolean showImage )
    {
        showCheckImage = showImage;
    }

    /**
     * When vectors are queued, the new group is built from them plus choiceList, and the queue is
     * then cleared; otherwise the group uses choiceList alone. Groups with 2 and 3 active items
     * leave totalScore at 5.
     */
    public void addChoice( final Vector choiceList )
    {
        if( choices == null )
        {
            choices = new Vector();
        }
        ItemGroup group;
        if( pending )
        {
            group = new ItemGroup( this, pendingChoices, choiceList );
        }
        else
        {
            group = new ItemGroup( this, choiceList );
        }
        choices.addElement( group );
        totalScore += group.countActiveItems();
        clearPending();
        if( group.isFocusItemsEnabled() )
        {
            answered = true;
        }
    }

    /**
     * The first call after a group is added empties any leftover entries; further calls before the
     * next addChoice accumulate.
     */
    public void addPendingChoice( final Vector inVector )
    {
        if( pendingChoices == null )
        {
            pendingChoices = new Vector();
        }
        if( !pending )
        {
            pendingChoices.removeAllElements();
        }
        pendingChoices.addElement( inVector );
        pending = true;
    }

    /**
     * Reads the "value" attribute and resets the score, then loads the check bullet named in the
     * style. The literal "null" counts as no file, and bulletWidth changes only when the image
     * loads.
     */
    public void init( final CourseTopic inTopic )
    {
        super.init( inTopic );
        value = attributes.getString( "value" );
        totalScore = 0;
        final String bulletArtFile = attributes.getStyleString( "answerItem.checkImagefile" );
        if( ( bulletArtFile != null ) && !bulletArtFile.equals( "null" ) )
        {
            bulletImage = loadImage3( bulletArtFile, attributes );
            if( bulletImage != null )
            {
                bulletWidth = bulletImage.getWidth();
            }
        }
    }

    public ChoiceItem()
    {
        value = null;
        currentIndex = 0;
        totalScore = 0;
        pending = false;
        answered = false;
        showCheckImage = false;
        needsRelayout = false;
        clickedOn = false;
    }
}
