package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.event.ButtonKeyListener;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.io.ImageCache;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;

/*
 * Each member of a 'Resources' list is identified and rendered using a ResourceListItem.
 * This class deals primarily with defining the ResourceListItem parameters, as driven by
 * the skin attributes.  Each of the resourceList items implemented here will launch a
 * common resource or tool that is available to the CCA player.
 */
public class ResourceListItem extends ListItemAwt {
	/**
	 * 'Restricted access' flag 
	 */
	protected boolean restricted = false; 

	int separatorDescent;
	int separatorIndent;
	int separatorLength;
	int separatorHeight;
	String separatorColor;
	String focusForeground;
	int imageIndent;
	
	int textIndent = 0;

	
	zb toggleButton;

	protected com.zenvinor.shared.awt.image.TrackedImage icon;

	com.zenvinor.cca.player.NavigationMgr player;	

	
	/*
	 * Tags used to identify the various resource items in the
	 * resource list.
	 */
	public static final String res_list = "res_list";
	public static final int TAG_COURSE_TRANSCRIPTS 	= 11;
	public static final int TAG_SETTINGS			= 10;
	public static final int TAG_TOUR 				= 9;
	public static final int TAG_INDEX 				= 8;
	public static final int TAG_UNUSED_7 			= 7;
	public static final int TAG_MENTORING 			= 6;
	public static final int TAG_PRINT 				= 5;
	public static final int TAG_NASBA 				= 4;
	public static final int TAG_SKILL_BRIEFS 		= 3;
	public static final int TAG_TRANSCRIPT 			= 2;
	public static final int TAG_JOB_AIDS 			= 1;
	public static final int TAG_REFERENCES 			= 0;
	
	public static final String ABOUT 				= "About";
	public static final String INDEX 				= "Index";
	public static final String DUMMY 				= "Dummy";
	public static final String MENTORING 			= "Mentoring";
	public static final String PRINT_SCORES			= "PrintScores";
	public static final String SETTINGS				= "Settings";
	public static final String NASBA 				= "Nasba";
	public static final String NAV_TOUR 			= "NavTour";
	public static final String SKILL_BRIEFS 		= "SkillBriefs";
	public static final String COURSE_TRANSCRIPTS 	= "CourseTranscripts";
	public static final String TRANSCRIPTS 			= "Transcripts";
	public static final String JOB_AIDS 			= "JobAids";
	public static final String RESOURCES 			= "Resources";

	public void resetState () {
		super.resetState ();
	}	
	
	/**
	 * Paint the bottom border, as a horizontal line across the component area.
	 */
	public void paintBorder(Graphics amG, int amX, int amY) {
		// Draws one pixel above the bottom edge so the line stays inside the component; the
		// graphics copy keeps the color change from leaking to the caller.
		if (paintBorder) {
			Graphics G = amG.create ();
			G.setColor(PlayerContext.getInstance().getColorWithFallback(getBorderColorPropName ())); 
			amY = amY + this.getBounds().height - 1;
			G.drawLine(amX, amY, amX + this.getBounds().width , amY);
			G.dispose ();
		}
	}
	
	/**
	 * paint the separator line under the item
	 */
	public void paintSeparator(Graphics graphics, int amX, int amY) {
		int left = amX + separatorIndent;
		int right = left + separatorLength;
		// The separator sits separatorDescent pixels below the item's preferred height, e.g. y 20,
		// height 18, descent 2 puts it at y 40.
		int bottom = amY + preferredHeight + separatorDescent;
		graphics.setColor(PlayerContext.getInstance().getColorWithFallback(separatorColor));
		graphics.drawLine(left, bottom, right, bottom);
	}
	
	/*************************************************************************
	 * paint()															
	 * 																	
	 * Paints the background, the icon, the item itself and the separator.
	 */
	public void paint(Graphics graphics, int amX, int amY) {
		
		// Background and icon are drawn at imageIndent on a zero y offset, not at amX/amY, so they
		// assume the graphics origin is already this item.
		paintBackground(graphics, imageIndent, 0);
		if (icon != null) {
			icon.drawImage(graphics, imageIndent, 0);
		}
		super.paint(graphics, amX, amY);
		paintSeparator(graphics, amX, amY);
	}
	
	/*************************************************************************
	 * paintNumber()															
	 * 																	
	 * Paint the number item, with control over the color of the text.
	 *
	 * @param       graphics	The graphics context.
	 * @return      none 
	 */
	protected void paintNumber (
		Graphics graphics,
		int amX, 
		int amY,
		TextItem2 amText) {

		// choose the label color by focus state
		if (hasFocus) {
			labelItem.setForegroundColorName(focusForeground);
		}
		else
			labelItem.setForegroundColorName(getForegroundColorPropName());

		// The label is always drawn at textIndent, ignoring amX and the passed text item.
		super.paintNumber(graphics, textIndent, amY, labelItem);
	}
	
	/**
	 * When activated, schedules a deferred refresh under a display lock
	 * unless painting is suppressed; when deactivated, hides the toolbar,
	 * opens the resource and shows the toolbar again (a resource in a
	 * window of its own leaves the page under it as it was).  The caption
	 * state is updated in both cases.
	 */
	public void setActive2 (boolean active) {
		if (active) {
			if (!BufferedContainer.suppressPaint) {
				// Skipped while painting is suppressed, so no refresh is queued then.
				UiLockTask.lock (new DeferredRefresh2(this), false).waitUntilReady();
			}
		}
		else {
			player.hideToolbar();
			openResource();
			player.showToolbar();
		}
		// Captions are turned on only when the current page has captions and is finished; this
		// runs for both activation and deactivation.
		player.toggleCaptions(player.getCurrentPage() != null && player.getCurrentPage().hasCaptions()
				&& NavBarController.getInstance().isCurrentPageFinished());
	}
	
	/**
	 * This is the functional hook point for each resource item.
	 * Implementation is derived on a case-by-case basis using the 
	 * tag code for the resource in this item.
	 */
	public void openResource () {
		
		CourseSettings   	settings = CourseSettings.getInstance();
		PlayerContext 		 cxt = PlayerContext.getInstance();
		
		/* In dialogue mode, reset the course state before opening the resource.
		 */
		if (settings.isCcaDialogueLaunch() || player.isDialogue()) {
			// Same dialogue test as the audio stop and the sleep below; all three must agree so
			// the state reset, stop and wait happen together.
			player.getCourseState().updateAutoAdvance(0);
		}
		
		/*
		 * Stop the audio; in dialogue mode also wait for the clip to stop.
		 */
		NavigationAudioController.stopAudioInternal((settings.isCcaDialogueLaunch() || 
				player.isDialogue()));
		
		if (settings.isCcaDialogueLaunch() || player.isDialogue()) {
			try {
				// Gives the clip time to stop before the resource opens; the delay comes from
				// SWF_STOP_CLIP_SLEEP, 500 ms when unset.
				Thread.sleep(settings.getIntPropertyWithDefault("SWF_STOP_CLIP_SLEEP",
						500));
			} catch (Exception e) { ; }  // if sleep is interrupted, just continue on anyway
		}
		
		
		PageAwt page = player.getCurrentPage();
		// The current page may be null, so the dialog notice is sent only when a page exists.
		if(page!=null)
			page.dialogOpened();
	        

		// Dispatch is on the resTag attribute; a tag with no case, such as TAG_UNUSED_7, opens
		// nothing.
		switch (getAttributes().getInt("resTag")) {
		case TAG_JOB_AIDS: {
			cxt.onPageLoaded();
				break;
			}
			case TAG_REFERENCES: {
				if (!restricted)
					cxt.showReferences();
					break;
				}
			case TAG_TRANSCRIPT: {
				String docbase = cxt.getDocBase().toString();
				CoursePage page_pvw = player.getCourseState().getCurrentInterface();
				if (!docbase.endsWith("/"))
					docbase = docbase + "/";
				docbase = docbase + "output/" + page_pvw.getId() + "/misc/" + page_pvw.getTranscripts();
				cxt.showTranscript(docbase);
				break;
				}
			case TAG_SKILL_BRIEFS: {
				if (!restricted)
					cxt.initDisplay();
					break;
				}
			case TAG_MENTORING: {
				cxt.onLoadComplete();
					break;
				}
			case TAG_INDEX: {
				player.navigateToNextItem();
				break;
				}
			case TAG_SETTINGS:
				player.navigateToPrevious();
				break;
			case TAG_TOUR: {
				cxt.showNavTour();
				break;
				}
			case TAG_NASBA: {
				if (!restricted)
					cxt.showNasba();
					break;
				}
			case TAG_PRINT: {
				cxt.showPrintOptions();	
					break;
				}
			case TAG_COURSE_TRANSCRIPTS: {
				String docbase = cxt.getDocBase().toString();
				if (!docbase.endsWith("/"))
					docbase = docbase + "/";
				docbase = docbase + "output/html/" + player.getCourseState().getCourseModel().getCourseTranscript();
				cxt.showTranscript(docbase);
				break;
				}
			}
	}

	/**
	 * The listener is created before it is registered and configured, and the modal override lets
	 * this item act while a modal dialog is up.
	 */
	public void initListeners() {
		mouseHandler = new ButtonKeyListener(this);
		addInteractionListener(mouseHandler);
		mouseHandler.setActive(true);
		addActionListener(new DeferredToggleAction(this));
		setOverrideModalDialog (true);
	}
	
	/**
	 * True when the event is this item's own hotkey: its key code with the same Ctrl, Alt and
	 * Shift state.
	 */
	public boolean acceptsKeyEvent(KeyEvent e) {
		return hasKeyCode() && keyCode == e.getKeyCode() && ctrlKey == e.isControlDown()
			&& altKey == e.isAltDown() && shiftKey == e.isShiftDown();
	}

	public void setToggleButton (ToggleResourcesButtonItem d) {
		toggleButton = d;
	}
	
	/**
	 * @param anPlayer The player to set.
	 */
	public void setPlayer(NavigationMgr anPlayer) {
		player = anPlayer;
	}
	
	public void freeAllResources() {
		super.freeAllResources();
		if(icon!=null) {
			icon.dispose();
			icon = null;
		}
	}
	
	/**
	 * freePageResources()
	 * 
	 * Drops the player and icon references when the page is unloaded.
	 */
	public void freePageResources () {
		super.freePageResources();
		// Only references are dropped here; the icon is disposed only in freeAllResources.
		player = null;
		icon = null;
	}
	/**
	 * @return boolean = true;
	 */
	public boolean isInside(Point p) {
		// Every point counts as inside, so any hit on the item is accepted.
		return true;
	}
	
	/**
	 * Indicates that this is access to resource list item.
	 */
	public boolean isResourceListItem () {
		return true;
	}

	protected void loadIcon()
	{
		String iconPath = null;
		boolean newWindow = true;		
		boolean highlight = true;
		boolean valign = false;
		int id = 0;		
		
		// Each tag sets an icon layout id plus highlight and vertical alignment flags;
		// TAG_SETTINGS sets no icon path and no new-window link.
		switch (getAttributes().getInt("resTag")) {
		case TAG_JOB_AIDS: {
			iconPath = "menupnl/icon_jobaids.gif";			
			id = 79;
			setIsNewWindowLink(true);
				break;
			}
			case TAG_REFERENCES: {
				iconPath = "menupnl/icon_references.gif";
				id = 82;
				setIsNewWindowLink(true);
					break;
				}
			case TAG_TRANSCRIPT: {
				iconPath = "menupnl/icon_transcript.gif";
				id = 84;						
				highlight = false;
				valign = true;
				setIsNewWindowLink(true);
				break;
				}
			case TAG_SKILL_BRIEFS: {
				iconPath = "menupnl/icon_skillbriefs.gif";				
				id = 70;
				setIsNewWindowLink(true);
					break;
				}
			case TAG_MENTORING: {
				iconPath = "menupnl/icon_mentoring.gif";
				id = 77;
				setIsNewWindowLink(true);
					break;
				}
			case TAG_INDEX: {
				iconPath = "menupnl/icon_index.gif";				
				id = 73;
				highlight = false;
				valign = true;
				break;
				}
			case TAG_SETTINGS:
				id = 85;
				newWindow = true;
				valign = true;
				highlight = false;
				break;
			case TAG_TOUR: {
				iconPath = "menupnl/icon_tour.gif";
				id = 0;				
				setIsNewWindowLink(true);
				break;
				}
			case TAG_NASBA: {
				iconPath = "menupnl/icon_nasba.gif";				
				id = 66;
				setIsNewWindowLink(true);
					break;
				}
			case TAG_PRINT: {
				iconPath = "menupnl/icon_print.gif";
				id = 80;
				setIsNewWindowLink(true);
					break;
				}
			case TAG_COURSE_TRANSCRIPTS: {
				iconPath = "menupnl/icon_transcript.gif";
				id = 76;			
				highlight = false;
				valign = true;
				setIsNewWindowLink(true);
				break;
				}
		}
		
		// the icon images are not loaded; only the layout is set
		iconPath = null;
		// Since iconPath was just cleared, this never loads, so icon stays null unless set
		// elsewhere.
		if (iconPath != null)
			icon = ImageCache.getImage(iconPath, true);
		
		setIconLayout(id, newWindow, highlight, valign);
	}
	
	public void setEnabled (boolean enabled) {

		super.setEnabled(enabled);
        if (!enabled) {
    	  // When disabled, the label text is used as the foreground color name; init stores the
    	  // disabled color there through setLabel.
    	  setForegroundColorPropName(getLabelText());
        }
	    else {
	      setForegroundColorPropName(getNormalForeground());
	    }
	}  
	
	public Dimension getPreferredSize()
	{
		updateLayout();
		// will always be at least as big as the icon
		if(icon!=null)
			preferredHeight = Math.max(preferredHeight, icon.getHeight());
		// Height adds separatorHeight so the separator below the text has room.
		return new Dimension(getWidth(), preferredHeight + separatorHeight);
	}
	
	/**
	 * @return true
	 */
	public boolean isSelectedState() {
		return true;
	}
	
	public void init (CourseTopic topic)
	{
		
		super.init(topic);
			setEnabled(true);
			setFocusTraversable(true);
			setPaintBackground (attributes.getBool("resource.item.paintBackground"));
			bgFill = attributes.getIntValue("resource.item.background.fill");
			setBackgroundColorPropName(attributes.getStdColorRef("resource.item.background.color"));
			setForegroundColorPropName(attributes.getStdColorRef("resource.item.foreground.color"));
			// The label holds the disabled foreground color name, which setEnabled(false) reads
			// back.
			setLabel(attributes.getStdColorRef("resource.item.disabled.foreground.color"));
			setNormalBackground(attributes.getStdColorRef("resource.item.background.color"));
			setRolloverBackground(attributes.getStdColorRef("resource.item.focus.background.color"));
			setClickOnBackground(getClickOnBackgroundColor());
			setDisabledBackground(getNormalBackground());
			focusForeground = attributes.getStdColorRef("resource.item.focus.foreground.color");
			setForegroundColor(getForegroundColorPropName());
			setBorderColorPropName(getForegroundColorPropName());  // border uses the foreground color
			
			separatorColor = attributes.getStdColorRef("resource.item.separator.color");
			separatorHeight = attributes.getIntValue("resource.item.separator.height");
			separatorLength = attributes.getIntValue("resource.item.separator.length");
			separatorIndent = attributes.getIntValue("resource.item.separator.indent");
			separatorDescent = attributes.getIntValue("resource.item.separator.descent");
			textIndent = attributes.getIntValue("resource.item.text.indent");
			imageIndent = attributes.getIntValue("resource.item.image.indent");
			// Items start hidden; visibility is set by the owning list.
			setVisible(false);
			
			// The player must be set before loadIcon and before any openResource call, which
			// dereferences it.
			setPlayer(((CcaPlayerContext)PlayerContext.getInstance()).getCourseState());
			// Restricted mode suppresses references, skill briefs and NASBA in openResource.
			restricted = CourseSettings.getInstance().isCcaBusChall() || 
			CourseSettings.getInstance().isCcaBusImpact();
			
			loadIcon();
	}
	
	public ResourceListItem()
	{
		imageIndent = 0;
		// Defaults leave a zero-length black separator until a skin supplies values in init.
		separatorColor = SkinUtil.colorToTag(Color.black);
		separatorHeight = 0;
		separatorLength = 0;
		separatorIndent = 0;
		separatorDescent =0;
		restricted = false;		
	}
}
