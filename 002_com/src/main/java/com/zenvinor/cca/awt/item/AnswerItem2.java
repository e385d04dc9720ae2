/*
 * Abstract answer button for a question page: init reads its check image, picture, insets, fonts,
 * highlighter colors and isCorrect flag from the topic properties, and addToParent places it,
 * reshaping a GridLayout parent so the answers tile in even rows and hooking up the arrow keys.
 * The learner's choice is stored in pending through setActive, which is frozen while feedback is
 * active; setOptions and applyCheckedState then switch the item to button state 3 and decide
 * whether it stays clickable. Feedback counts as active only for an active item that has a
 * non-empty feedback text target, and only when its index is 2 or the session is in study mode.
 * resetVisibility and resetState2 return it to the idle state, and subclasses supply the content
 * width and the attempt count.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.event.ButtonMouseListener;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.xml.ElementConstants;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.io.coursestats.LessonSummaryConstants;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.ImageGraphics;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.KeyEvent;

public abstract class AnswerItem2 extends zb implements
			ElementConstants, LessonSummaryConstants, ItemControl
{


	/**
	 * Set from the isSelected argument of setOptions; the constructor starts it at true and
	 * setVisibleInPage always leaves it true.
	 */
	protected boolean stateLocked;
	protected int textBoxOffset;
	/**
	 * Read by isEnabledState and written by setSelectedFlag; while it is set, drawBevel uses the
	 * selected color set and shouldPaintFocus allows a focus ring even without keyboard focus.
	 */
	protected boolean highlighted;
	/**
	 * Written by setIndex; the value 2 lets isFeedbackActive and isClickEnabled succeed without
	 * the session being in study mode.
	 */
	protected int textOffset;
	/**
	 * Passed in through setOptions and applyCheckedState, and required by isClickEnabled.
	 */
	protected boolean showingCorrect;
	/**
	 * Set by applyCheckedState and cleared by both reset methods; while it is set, paint forces
	 * button state 3 and isFeedbackActive can become true.
	 */
	protected boolean active;
	private boolean captionRequired;
    /**
     * Color references read from the highlighter keys in init and resolved through
     * getColorWithFallback each time a bevel is drawn; the selected set replaces the plain set
     * while highlighted is true.
     */
    private String shadowColor;
    private String loliteColor;
    private String hiliteColor;
    private String selectedShadowColor;
    private String selectedLoliteColor;
    private String selectedHiliteColor;
    private String selectedInnerColor;
	/**
	 * When true, each bevel gets a one-pixel shadow line below and to the right, and its highlight
	 * and lowlight edges are pulled in by that pixel.
	 */
	protected boolean shadowEnabled;
    int padY;
    int padX;
    /**
     * Grown by updatePreferredHeight and returned as the content height; once heightFixed is set
     * it no longer changes until resetHeight clears the flag.
     */
    int preferredHeight;
    private boolean heightFixed;
    protected boolean fontLoaded;
	/**
	 * Pixel size of the check image, filled in by init when the image loads and left at 0
	 * otherwise.
	 */
	protected int imageHeight, imageWidth;
    protected TrackedImage checkImage = null;
	/** the answer is chosen (set by setActive) */
	protected boolean pending;
	/** height of the label text, measured on first paint */
	protected int textHeight;

	/** Prefix of the attribute keys of answer items */
	private static final String ANSWER_ITEM_PREFIX = "answerItem";


	/**
	 * scale, scaleX and scaleY return their argument unchanged, so the inset getters below return
	 * the raw offsets.
	 */
	public int scale( int p )
	{
		return p;
	}

	public int getScaledInsetY()
	{
		return scale( offsetY );
	}

	public int scaleX( int p )
	{
		return p;
	}

	public int scaleY( int p )
	{
		return p;
	}

	public int getInsetX()
	{
		return scaleX( offsetX );
	}

	public int getScaledInsetX()
	{
		return scaleY( offsetX );
	}

	protected String getItemPrefix()
	{
		return ANSWER_ITEM_PREFIX;
	}

	/**
	 * True only when the item is active, a feedback behavior with text exists, and either the
	 * index is 2 or the course session's feedback mode is study mode.
	 */
	public boolean isFeedbackActive()
	{
		if (active && hasFeedbackBehavior())
		{
			if (textOffset == 2
					|| ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getSessionManager().getFeedbackMode() == com.zenvinor.cca.io.course.TestSession.STUDY_MODE)
				return true;
		}

		return false;
	}

	public void updateState(boolean needPaint, int msgID)
	{
		
	}
	
	public  boolean isEnabledState()
	{
		return highlighted;
	}

	public void setSelectedFlag(boolean flag)
	{
		highlighted = flag;
	}

	/**
	 * Returns the item to its unselected, enabled, idle state; the field is cleared before
	 * setActive so that setActive is not ignored while feedback is shown.
	 */
	public void resetVisibility()
	{
		super.resetVisibility();
		setSelectedFlag(false);
		active = false;
		setActive(false);
		setEnabled(true);
		setButtonState(0);
		setFontLoaded(false);	
	}

	/**
	 * Unlike resetVisibility it skips the superclass reset and keeps the highlighted flag, but it
	 * also drops showingCorrect and repaints the whole item rather than a clipped area.
	 */
	public void resetState2()
	{
	    setFontLoaded(false);
	    active = false;
	    setActive(false);
	    setButtonState(0);
	    setEnabled(true);
	    showingCorrect = false;
	    repaint();
	}

	/**
	 * active is set before isClickEnabled is consulted; the item then stays enabled only when
	 * clicking may reveal feedback, otherwise it is disabled without firing an event.
	 */
	protected void applyCheckedState(boolean showingCorrect)
	{
		setButtonState(3);
		active = true;
		this.showingCorrect = showingCorrect;
		if (isClickEnabled())
			setEnabled(true);
		else
			disableWithoutEvent();

		clippedPaint();
	}

	/**
	 * stateLocked records isSelected and fontLoaded mirrors showingCorrect before the checked
	 * state is applied.
	 */
	public void setOptions(boolean showingCorrect, boolean isSelected)
	{
		this.stateLocked = isSelected;
		setFontLoaded(showingCorrect);
		applyCheckedState(showingCorrect);
	}

	public void setVisibleInPage(boolean visible)
	{
		   setOptions(visible, true);
	}
	
	/**
	 * Requires a click-on behavior, showingCorrect and a feedback behavior with text, and then the
	 * same index-2 or study-mode test as isFeedbackActive; active is not checked here.
	 */
	public boolean isClickEnabled()
	{
		if (hasClickOnBehavior() && isShowingCorrect() && hasFeedbackBehavior())
		{
			if (textOffset == 2
					|| ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getSessionManager().getFeedbackMode() == com.zenvinor.cca.io.course.TestSession.STUDY_MODE)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Scans the item's behaviors for one named feedback_behavior and looks up its target on the
	 * parent page; the answer is true only when that target is a TextItem2 whose getText2 is
	 * non-null and non-empty, and false when there is no page or no behavior list.
	 */
	public boolean hasFeedbackBehavior()
	{
		PageAwt page = getParentPage();
		CourseMetadata[] details = getBehaviors();

		if (details != null && page != null)
		{
			for (int i = 0; i < details.length; i++)
			{
				if (details[i].getName().equals("feedback_behavior"))
				{
					PageItemAwt item = page.getPageItemById(details[i].getTarget());

					if (item != null && item instanceof TextItem2)
					{
						if (((TextItem2)item).getText2() != null
								&& ((TextItem2)item).getText2().length() > 0)
						{
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * The learner has chosen this answer.
	 */
	public boolean isReviewed()
	{
		return pending;
	}

	/**
	 * True for an answer the page marks right (its isCorrect attribute).
	 */
	public boolean isLocked()
	{
		return captionRequired;
	}

	public boolean isShowingCorrect()
	{
		return showingCorrect;
	}

	public void setCaptionRequired(boolean captionRequired)
	{
		this.captionRequired = captionRequired;
	}

	public int getIndex()
	{
		return 1;
	}


	public abstract int getAttemptCount();

	public void setIndex(int i)
	{
		textOffset = i;
	}

	/**
	 * Besides clearing the color references, disposes the check image before dropping it.
	 */
	public void freeAllResources()
	{
		super.freeAllResources();

		selectedInnerColor = null;
		selectedHiliteColor = null;
		selectedLoliteColor = null;
		selectedShadowColor = null;
		hiliteColor = null;
		loliteColor = null;
		shadowColor = null;

		if (checkImage != null)
            checkImage.dispose();

		checkImage = null;
	}

	/**
	 * Unlike freeAllResources, the check image is only dereferenced, not disposed, and the mouse
	 * listener made by initListeners is dropped as well.
	 */
	public void freePageResources()
	{
		super.freePageResources();

		selectedInnerColor = null;
		selectedHiliteColor = null;
		selectedLoliteColor = null;
		selectedShadowColor = null;
		hiliteColor = null;
		loliteColor = null;
		shadowColor = null;
		mouseHandler = null;
		checkImage = null;
	}

	public void setFontLoaded(boolean b)
	{
		fontLoaded = b;
	}

	public boolean isPending()
	{
		return pending;
	}

	/**
	 * Calls made while feedback is active are ignored, so the chosen state cannot change under
	 * shown feedback; this is why the reset methods clear active first.
	 */
	public void setActive(boolean flag)
	{
		if (!isFeedbackActive())
		{
			pending = flag;
			clippedPaint();
		}
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(getContentWidth(), getContentHeight());
	}

	/**
	 * Runs once per resetHeight cycle and only after the content width is positive; for example an
	 * image 40 high with an inset of 5 makes the height at least 50. The height is marked fixed
	 * even when there is no image.
	 */
	protected void updatePreferredHeight()
	{
		if (!isHeightFixed())
		{
			if (getContentWidth() > 0)
			{
				if (image != null)
				{
					preferredHeight = Math.max(preferredHeight, image.getHeight() + offsetY * 2);
				}

				setHeightFixed(true);
			}
		}
	}

	public void resetHeight()
	{
		heightFixed = false;
	}

	public void setHeightFixed(boolean heightFixed)
	{
		this.heightFixed = heightFixed;
	}

	public boolean isHeightFixed()
	{
		return heightFixed;
	}

	public int getContentHeight()
	{
		updatePreferredHeight();
		return preferredHeight;
	}

	/**
	 * Returning the preferred size keeps layout managers from shrinking the item below its
	 * content.
	 */
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	public abstract int getContentWidth();

	/**
	 * The listener is kept in mouseHandler, which freePageResources later clears.
	 */
	protected void initListeners()
	{
		mouseHandler = new ButtonMouseListener(this);
		addInteractionListener(mouseHandler);
	}

	/**
	 * All configuration is skipped when the topic or its properties are null, leaving the
	 * constructor defaults in place.
	 */
	public void init(CourseTopic topic)
	{
		super.init(topic);
		String fname;

		if (topic != null)
		{
			attributes = topic.getProperties();

			if (attributes != null)
			{
			     fname = attributes.getStyleString(ANSWER_ITEM_PREFIX + ".checkImagefile");
			     // A literal "null" string in the style is treated the same as an absent key.
			     if (fname != null && !fname.equals("null"))
			     {
			    	 checkImage = loadImage3(fname, attributes);

			    	 if (checkImage != null)
			    	 {
			    		 imageWidth = checkImage.getWidth();
			    		 imageHeight = checkImage.getHeight();
			    	 }
			     }
		     
				 fname = attributes.getString("file");
	
				 if (fname != null)
				 {
				    // The main picture is resolved under the topic's media/graphics folder, while
				    // the check image name is passed to the loader as given.
				    String topicPath = getAttributes().getString("topicPath");
				    String resourceDir = topicPath + "media/graphics/";
			
				    // Load image
				    image = loadImage3(resourceDir + fname, attributes);
				}

				// Insets, text offset, padding and text box offset all come from keys under the
				// answerItem prefix.
				offsetX = attributes.getInt(ANSWER_ITEM_PREFIX + ".insetX");
				offsetY = attributes.getInt(ANSWER_ITEM_PREFIX + ".insetY");
				super.textOffset = attributes.getInt(ANSWER_ITEM_PREFIX + ".textOffset");

				padX = attributes.getInt(ANSWER_ITEM_PREFIX + ".padX");
				padY = attributes.getInt(ANSWER_ITEM_PREFIX + ".padY");

				// All four button fonts come from the same key, so the label font does not change
				// between normal, rollover, clicked and disabled states.
				normalFont = attributes.getFont(ANSWER_ITEM_PREFIX + ".font");
				rolloverFont = attributes.getFont(ANSWER_ITEM_PREFIX + ".font");
				clickOnFont = attributes.getFont(ANSWER_ITEM_PREFIX + ".font");
				disabledFont = attributes.getFont(ANSWER_ITEM_PREFIX + ".font");

				shadowEnabled = attributes.getBoolean(ANSWER_ITEM_PREFIX + ".highlighter.shadow");
				selectedInnerColor = attributes.getStdColorRef(ANSWER_ITEM_PREFIX + ".highlighter.selColor.in");
				selectedHiliteColor = attributes.getStdColorRef(ANSWER_ITEM_PREFIX + ".highlighter.selColor.hilite");
				selectedLoliteColor = attributes.getStdColorRef(ANSWER_ITEM_PREFIX + ".highlighter.selColor.lolite");
				selectedShadowColor = attributes.getStdColorRef(ANSWER_ITEM_PREFIX + ".highlighter.selColor.shadow");
				hiliteColor = attributes.getStdColorRef(ANSWER_ITEM_PREFIX + ".highlighter.color.hilite");
				loliteColor = attributes.getStdColorRef(ANSWER_ITEM_PREFIX + ".highlighter.color.lolite");
				shadowColor = attributes.getStdColorRef(ANSWER_ITEM_PREFIX + ".highlighter.color.shadow");
				textBoxOffset = attributes.getInt(ANSWER_ITEM_PREFIX + ".textBoxOffset");
				centered = false;
				setFont2(normalFont, centered);
				// The isCorrect property ends up in captionRequired, which isLocked and
				// isCaptionRequired both return.
				setCaptionRequired(attributes.getBoolean("isCorrect"));
			}
		}
	}

	public void resetTryAgain()
	{
		resetVisibility();
	}

	public boolean isCaptionRequired()
	{
		return captionRequired;
	}

	/**
	 * Only reasserts button state 3 for a visible active item; it draws nothing itself.
	 */
	public void paint(Graphics g, int offx, int offy)
	{
		if (isVisible())
		{
			if (active)
				setButtonState(3);
		}
	}

	public void paint(Graphics g)
    {
        paint(g, offsetX, offsetY);
    }


	/**
	 * Chooses columns for a GridLayout so that childCount items fit within maxPerCol per row,
	 * looking for a smaller column count that divides the items evenly when they do not divide by
	 * maxPerCol. For example maxPerCol 3 and 5 items: neither 3 nor 2 divides 5, so the columns
	 * fall back to 3 with rows left at 0.
	 */
	private void layoutGrid(int maxPerCol, int childCount, GridLayout l)
	{
		int x = maxPerCol;
		int rows = 0;

		//first check for rows divisible
		if (childCount > maxPerCol && childCount % maxPerCol != 0)
		{
			boolean done = false;
			while (!done && x > 1)
			{
				if (childCount % x == 0)
				{
					done = true;
					rows = childCount / x;
					x = 0;
				}
				x--;
			}

			if (!done)
				x = maxPerCol;
		}
		else
		{
			// With no more items than fit in a row, all of them go in one row; for example 2 items
			// with room for 3 give 2 columns.
			x = Math.min(childCount, maxPerCol);
		}

		if (x == 0)
		{
			l.setRows(rows);
			l.setColumns(x);
		}
		else
		{
			// Columns are set before rows so that the GridLayout never holds zero rows and zero
			// columns at once, which its setters reject with an IllegalArgumentException.
			l.setColumns(x);
			l.setRows(rows);
		}
	}

	/**
	 * The bevel is drawn one pixel outside the given rectangle on every side.
	 */
	public void paintFocusRing ( Graphics g, int x, int y, int width, int height)
    {
		if (shouldPaintFocus())
		{
	        drawBevel(g, x - 1, y - 1, width + 2, height + 2);
		}
    }

	/**
	 * The label's text height is cached on first use; the bevel encloses the label text grown by
	 * textBoxOffset on each side, so a width of 100, textHeight 14 and textBoxOffset 3 give a 106
	 * by 20 bevel starting 3 pixels up and left of the label.
	 */
	public void paintInsetFocusRing(Graphics g, int offx, int offy, int width)
	{
		if (shouldPaintFocus())
		{
			if (textHeight == 0)
				textHeight = labelItem.getTextHeight();

			drawBevel(g, offx + labelItem.offsetX - textBoxOffset,
					offy + labelItem.offsetY - textBoxOffset,
					width + 2 * textBoxOffset,
					textHeight + 2 * textBoxOffset);
		}
	}

	/**
	 * A ring is painted when the item is highlighted, or when it has focus while feedback is
	 * active; otherwise none.
	 */
	public boolean shouldPaintFocus()
	{
		if (!isEnabledState() && (!hasFocus() || !isFeedbackActive()))
			return false;

		return true;
	}

	/**
	 * Draws a one-pixel bevel with highlight on the top and left edges, lowlight on the right and
	 * bottom, and an optional shadow outside those.
	 */
	public void drawBevel(Graphics g, int x, int y, int width, int height)
	{
		// Drawing on a copy keeps the color changes from leaking into the caller's Graphics; the
		// copy is disposed at the end.
		Graphics gc = g.create();
		String hilite = hiliteColor;
		String lolite = loliteColor;
		String shadow = shadowColor;
		int shDepth = shadowEnabled ? 1 : 0;
		int borderWidth = 1;

		// A highlighted item first gets an inner border in the selected inner color, inset by the
		// border width, and then uses the selected edge colors.
		if (isEnabledState())
		{
			ImageGraphics.getInstance().drawBorder(gc, x + borderWidth, y + borderWidth, PlayerContext.getInstance().getColorWithFallback(selectedInnerColor), null, 0, 1,
								   width - 2 * borderWidth, height - 2 * borderWidth, shDepth );
			hilite = selectedHiliteColor;
			lolite = selectedLoliteColor;
			shadow = selectedShadowColor;
		}

		gc.setColor(PlayerContext.getInstance().getColorWithFallback(hilite));
		// With x 0, width 20 and the shadow on, the right lowlight edge sits at x 18 and the
		// shadow at 19; without the shadow the edge moves to 19.
		gc.drawLine(x, y, x + width - borderWidth - shDepth, y);
		gc.drawLine(x, y, x, y + height - borderWidth - shDepth);
		gc.setColor(PlayerContext.getInstance().getColorWithFallback(lolite));
		gc.drawLine(x + width - borderWidth - shDepth, y, x + width - borderWidth - shDepth,
		            y + height - borderWidth - shDepth);
		gc.drawLine(x, y + height - borderWidth - shDepth,
				x + width - borderWidth - shDepth, y + height - borderWidth - shDepth);

		if (shadowEnabled)
		{
			gc.setColor(PlayerContext.getInstance().getColorWithFallback(shadow));
			gc.drawLine(x + shDepth, y + height - borderWidth - shDepth + shDepth,
			            x + width - borderWidth - shDepth + shDepth, y + height - borderWidth - shDepth + shDepth);
			gc.drawLine(x + width - borderWidth - shDepth + shDepth, y + shDepth, x + width - borderWidth - shDepth + shDepth,
			            y + height - borderWidth - shDepth + shDepth);
		}

		gc.dispose();
	}

	public boolean isRandom()
	{
		return true;
	}

	public boolean isActionEnabled()
	{
		return isFeedbackActive();
	}
	
	/**
	 * Down arrow moves focus to the next component and up arrow moves it back, so answers can be
	 * stepped through from the keyboard.
	 */
	public void keyReleased( KeyEvent p_keyEvent )
    {
        if( KeyEvent.VK_DOWN == p_keyEvent.getKeyCode())
        {
            transferFocus();
        }
        else if( KeyEvent.VK_UP == p_keyEvent.getKeyCode())
        {
            SkinUtil.transferFocusBack( this );
        }
    }
    
    /**
     * Adds the item to the parent in one of three ways depending on its layout, then makes it
     * focusable and registers it as its own key listener for the arrow handling.
     */
    public void addToParent( Container p_parent, Object p_constraints )
    {
        LayoutManager layout = p_parent.getLayout();

        if( layout == null )
        {
            // With no layout manager the item is placed at its attribute position and preferred
            // size, and index 0 puts it in front of the existing children.
            this.setBounds( getAttrX(), getAttrY(), (int)this.getPreferredSize().getWidth(),
                    (int)this.getPreferredSize().getHeight());
            p_parent.add( this, 0 );
        }
        else if( layout instanceof GridLayout )
        {
            // A parent with zero preferred width is added to without changing its grid.
            int width = p_parent.getPreferredSize().width;

            //Compute the number of columns that fit into the parent
            if( width != 0 )
            {
                int maxPerCol = 1;
                int maxWidth = 0;
                int insets = 0;

                Component[] comps = p_parent.getComponents();
                insets = ( (GridLayout)layout ).getHgap();

                for( int i = 0; i < comps.length; i++ )
                {
                    // The widest child plus the horizontal gap sets the cell width, and this
                    // item's own width counts even though it is not yet a child.
                    maxWidth = Math.max( maxWidth, comps[i].getPreferredSize().width + insets );
                }

                maxWidth = Math.max( maxWidth, getContentWidth() );

                maxWidth += insets;

                if( maxWidth != 0 )
                {
                    // Example: parent 400 wide and cells 120 wide give 3 per row; a parent
                    // narrower than one cell still gets 1.
                    maxPerCol = Math.max( 1, width / maxWidth );
                }

                // The count is one higher because this item is about to be added.
                layoutGrid( maxPerCol, comps.length + 1, (GridLayout)layout );
            }

            p_parent.add( this );
        }
        else
        {
            p_parent.add( this, p_constraints );
        }

        setFocusTraversable(true);
        addKeyListener(this);
    }    
    
    /**
     * Starts unhighlighted, inactive and not showing the correct answer, with the shadow enabled
     * and stateLocked set.
     */
    public AnswerItem2()
    {
        imageWidth = 0;
        imageHeight = 0;
        fontLoaded = false;
        heightFixed = false;
        preferredHeight = 0;
        padX = 0;
        padY = 0;
        shadowEnabled = true;
        captionRequired = false;
        active = false;
        showingCorrect = false;
        textOffset = 0;
        highlighted = false;
        stateLocked = true;
    }    

}
