/*
 * Shows a topic page in one of two modes: video mode, or a text mode in which image items appear
 * one at a time in a static HTML wrapper while audio plays. init fills buildItems, first with
 * images through initSimDia and then with standard paragraphs through addParagraphs, and indexes
 * the images by z-order. It also subscribes to player property changes, reads the launch button's
 * attributes and turns on autoplay when an audio file is named. In text mode, next and previous
 * step through simDiaContainer, and setItemsVisibility sends image items to showStaticImage, which
 * waits on the shared wrapper-loaded flag and sends commands to videoApi.htm in a hidden frame.
 * update listens for navigation-audio PLAY_DONE events to enable the wrapper's audio buttons, and
 * a VIDEO_MODE change hides the page and defers re-adding the audio observer to a later
 * finishPage.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.xml.StyleOverrides;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;
import com.zenvinor.shared.util.StringUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;

/**
 *  Topic page that shows enhanced video, or static images with audio in text mode.
 *
 * @see SimDiaPageAwt
 */

public class EnhancedVideoPageAwt extends SimDiaPageAwt implements PropertyChangeListener
{
    /**
     * Whether the static wrapper has loaded
     */
    private static boolean staticWrapperLoaded = false;

    /**
     * Category names.
     */
    public final String challengeCategory = "challenge";
    public final String discoveryCategory = "discovery";

    /**
     *  Method waitForStaticWrapper.
     *
     * Waits a maximum of 15 seconds for the static video wrapper and then returns whether the video wrapper was loaded.
     *
     * @param wait  whether to wait for the wrapper
     * @return boolean
     */
    public boolean waitForStaticWrapper(boolean wait)
    {
        if(wait)
        {
            // 150 attempts of 100 ms give the 15-second ceiling. An interrupted sleep does not
            // decrement attempts, so an interrupt costs no attempt and the loop simply tries
            // again.
            int attempts = 150;
            while(!staticWrapperLoaded && attempts > 0)
            {
                try {
                    Thread.sleep(100);
                    attempts--;
                }
                catch (Exception e) {
                	if (CourseSettings.getInstance().isFlagSet("DEBUG"))
                	{
                		System.out.println("PageHTML-EVC:  Failed trying to wait for enhancedStaticWrapper to load.");
                	}
                }
            }
            // A time-out is only logged. The caller still gets the flag's current value and
            // decides what to do.
            if(attempts <= 0)
            {
            	if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
            		System.out.println("PageHTML-EVC:  Time-out waiting for enhanced wrapper to load.");
            	}
            }
        }
        // When wait is false, this is a plain read of the flag with no delay.
        return staticWrapperLoaded;
    }

    /**
     *  Method markStaticWrapperLoaded.
     *
     * Marks the video wrapper as loaded.
     */
    public static void markStaticWrapperLoaded()
    {
        // The flag is static, so it is shared by every instance of this page class. Only this
        // method sets it true, and setVisible(false) clears it again.
        staticWrapperLoaded = true;
    }

    /**
     * Discovery and challenge pages in build mode without user video: Back is enabled only once
     * the counter passes 2, and Next only while a build item exists at the current counter.
     * Without build mode, or with user video on, both are disabled, although Back is touched only
     * on discovery pages. Other pages change Back only in PSV courses under navigation override.
     */
    public void setNavButtonOverride()
    {
        if(isCategory(discoveryCategory) || isCategory(challengeCategory))
        {
            if(isBuildable() && !CourseSettings.isUserVideoEnabled())
            {
                if(isCategory(discoveryCategory))
                    NavBarController.getInstance().setBackEnabled(getItemCounter() > 2);
                // buildItems is keyed by 1-based numbers held as strings. For example, counter 3
                // looks up "3", and a null result means every item has been built, so Next is
                // disabled.
                NavBarController.getInstance().setNextEnabled(buildItems.get(String.valueOf(itemCounter)) != null);
            }
            else
            {
                if(isCategory(discoveryCategory))
                    NavBarController.getInstance().setBackEnabled(false);
                NavBarController.getInstance().setNextEnabled(false);
            }

        }
        else
        {
            if(CcaPlayerContext.getCourseInfo().isPsvCourse() && getNavigationMgr().isNavigationOverride())
            {
                if(isVideoEnabled())
                {
                    NavBarController.getInstance().setBackEnabled(false);
                }
                else if(isBuildable())
                {
                    NavBarController.getInstance().setBackEnabled(getItemCounter() > 2);
                }
            }
        }
    }

    /**
     * Loads the images only for discovery pages outside the Synergy Edit Mode.
     */
    public void loadImages() 
    {
    	// Only discovery pages (discovery template or subtype) load the images.
    	if ((!CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false)) && isDiscoveryChild())
    	{
    		super.loadImages();
    	}
    }

    /**
     * Image items keyed by their z-order
     */
    protected Hashtable itemsByZOrder;

    /**
     * Relies on buildItemsByZOrder having run from init, because itemsByZOrder has no value until
     * then. Each indexed image drops its reference before the superclass frees the rest of the
     * page.
     */
    public void freePageResources()
    {
        for(Enumeration e = itemsByZOrder.keys(); e.hasMoreElements();)
        {
            ImageItemAwt curItem = (ImageItemAwt)itemsByZOrder.get(e.nextElement());
            curItem.flushReference();
        }
        super.freePageResources();
    }

    /**
     *  Audio file to be referenced
     */
    protected String audioFileName = null;
    /**
     * Are the audio buttons enabled
     */
    protected boolean audioButtonsEnabled = false;
    /**
     * Is there a pending observer request
     */
    private boolean pendingObserverRegistration = false;

    public void finishPage()
    {
        // propertyChange sets this flag when it forces a hide on a VIDEO_MODE change. The next
        // finishPage is therefore swallowed whole, including the superclass work and the pending
        // observer registration, which waits for the call after it.
        if(skipNextFinishPage)
        {
            skipNextFinishPage = false;
            return;
        }

        super.finishPage();
        // The observer is added here, after super.finishPage, rather than in propertyChange. As a
        // result, audio events reach the page only once the mode switch has finished.
        if(pendingObserverRegistration)
        {
            NavigationAudioController.getInstance().addObserver(this);
            pendingObserverRegistration = false;
        }
    }

    public void setVisible(boolean isVisible)
    {
        // Hiding the page clears the wrapper flag, so the next showStaticImage waits for the
        // wrapper to load again. Showing the page never sets the flag.
        if(staticWrapperLoaded)
            staticWrapperLoaded = isVisible;
        if(isVisible && !isVideoEnabled())
        {
            // visibilityPending is read before super.setVisible may change it. This tells a first
            // show apart from a later re-show.
            boolean firstShow = visibilityPending;
            super.setVisible(isVisible);
            // A re-show that is neither the first show nor a return from a child page starts the
            // build over from the first item and restarts autoplay.
            if(isVisible() && !firstShow && !returnMode)
            {
                resetItemCounter();
                nextAutoplay();
            }
            else if(isVisible() && returnMode)
            {
                // pageEnabled is false while the items are restored, so isAudioMode reports false
                // during the restoration and true afterwards.
                pageEnabled = false;
                restorePageItems();
                pageEnabled = true;
                returnMode = false;
                setAutoplayInProgressFlags();
            }
        }
        else
        {
            super.setVisible(isVisible);
        }
    }

    public void resetPage()
    {
        super.resetPage();
        if(!isVideoEnabled()) // if current mode is text, start the audio immediately
            nextAutoplay();
    }

    /**
     *  This method is used to determine if the page is in "audio mode".
     *
     * @return boolean  True indicates audio mode.
     */
    public boolean isAudioMode()
    {
        // Audio mode is simply the pageEnabled flag. propertyChange sets it true and setVisible
        // drops it only while items are restored.
        return pageEnabled;
    }

    /**
     *  Returns to the parent page, stopping the current audio unless user video is enabled.
     */
    public void returnToParentPage()
    {
    	if (returnToPage != null)
    	{
    	    // With user video on, the current audio keeps playing across the return to the parent.
    	    if(!CourseSettings.isUserVideoEnabled())
                NavigationAudioController.stopCurrentAudio();

            returnToPage.returnToParent();
    	}
    }

    public void displayNotes()
    {
        CcaPlayerContext pc = (CcaPlayerContext)PlayerContext.getInstance();
        pc.setOptionsTitle(PlayerContext.getResource("M_ExtHTMLTopicNotesOptions"));

        // audioFileName comes from the launch button's "file" attribute, so loadLaunchAttributes
        // must have found one. A leading slash is removed so the name is appended to the doc base;
        // for example, "/notes/a.htm" becomes docBase + "notes/a.htm".
        String fname = audioFileName;
        if(fname.startsWith("/"))
            fname = fname.substring(1);
        // The doc base is joined by plain string concatenation, so it has to end with a slash for
        // the result to be a valid path.
        String fullname = pc.getDocBase().toExternalForm() + fname;
        try
        {
            pc.setCurrentPageUrl(fullname);
            pc.loadInFrame(new URL(pc.getCodeBase(), "startwin.htm"), "HiddenFrame");
        }
        catch(MalformedURLException mfe)
        {
            System.err.println(mfe);
        }
    }


    /* ******************************************************
     *         Video Launch-point Methods
     * ****************************************************** */
    protected  String buttonText = null;

    /**
     *  Reads the audio file and button text of the launch button.
     */
    public void loadLaunchAttributes()
    {
        // The launch button supplies the audio file name and a resource key for the notes title.
        // Without the button or its attributes, both fields stay null.
        PageItemAwt btn = getButton("launch", null);
        if (btn != null)
        {
            CoursePropertySet attr = btn.getAttributes();
            if (attr != null)
            {
                audioFileName = attr.getString("file");
                String btnTxt = attr.getString("buttonText");
                if (btnTxt != null)
                    buttonText = PlayerContext.getResource(btnTxt);
            }
        }
    }

    /**
     * This listener detects a change to the player's video mode.
     */
    public void propertyChange(PropertyChangeEvent pe)
    {
        String property = pe.getPropertyName();
        // Only a visible page reacts to a mode change. A hidden page simply picks up the new mode
        // when it is shown next.
        if(property.equals("VIDEO_MODE") && isVisible())
        {
            // The order matters. The skip flag has to be set before setVisible(false), so the
            // finishPage the hide brings on is the one swallowed, and the build is then reset for
            // the new mode.
            skipNextFinishPage = true;
            setVisible(false);
            simDiaContainer.resetBuild();
            pageEnabled = true;
            visibilityPending = false;
            pendingObserverRegistration = true;
        }
    }

    public boolean showAllBuildItemsWithPrevPage()
    {
        return false;
    }

    protected void prepareReturnPage()
    {
        // The page observes audio progress on return only when both global autoplay and course
        // auto-advance are on. returnMode then makes the next setVisible(true) restore items
        // rather than restart the build.
        if(autoPlayGlobal && CourseSettings.getInstance().isCcaAutoAdvance())
        {
            NavigationAudioController.getInstance().addObserver(this);    // monitor audio progress
        }
        returnMode = true;
    }

    /**
     *  Shows an image item in the static wrapper.
     *
     * @param item image item
     */
    public void showStaticImage(PageItemAwt item)
    {
        ImageItemAwt img = (ImageItemAwt)item;
        String topicDir = (String)img.getAttributes().getObject("topicPath");
        // For example, topicPath "t1/" and file "a.jpg" give x-imageURL=t1/media/graphics/a.jpg.
        String path = topicDir + "media/graphics/";
        String fileName = path + img.getAttributes().getString("file");
        String urlStr = "assets/html/videoApi.htm";
        urlStr += "?x-cmd=showImage";
        urlStr += "&x-imageURL=" + fileName;

        try
        {
            // The wait runs for at most 15 seconds and its result is ignored, so the command is
            // sent even if the wrapper never reported being loaded.
            waitForStaticWrapper(true);
            // The flash-started flag is set before the request, so the loop below can wait for it
            // to be cleared.
            PlayerContext.getInstance().markFlashStarted();
            URL url = new URL(PlayerContext.getInstance().getCodeBase(), urlStr);
            PlayerContext.getInstance().loadInFrame(url, "HiddenFrame");
            // The wait happens only before the page is displayed: 100 polls of 150 ms give up to
            // 15 seconds.
            if(!displayed)
            {
                int attempts = 100;
                while(PlayerContext.getInstance().isFlashStarted() && attempts > 0)
                {
                    try {
                        Thread.sleep(150);
                        attempts--;
                    }
                    catch (Exception e) {}
                }
                // A time-out is sent into the same catch block as a malformed URL. There the flag
                // is cleared and the failure is logged.
                if(PlayerContext.getInstance().isFlashStarted() && attempts <= 0)
                    throw new MalformedURLException();    // drop into MalformedURLException block below
            }
        }
        catch (MalformedURLException murle)
        {
            PlayerContext.getInstance().clearFlashStarted();
            System.out.println("*** Error: Unable to show static image " + fileName);
        }
    }

    /**
     *  Enables or disables the audio buttons of the video wrapper.
     *
     * @param enabled whether the buttons are enabled
     */
    public void setAudioButtonsEnabled(boolean enabled)
    {
        // The field is set before the command is sent, so update will not ask again even if
        // loading the frame fails.
        audioButtonsEnabled = enabled;
        String urlStr = "assets/html/videoApi.htm";

        if(enabled)
            urlStr += "?x-cmd=enableButtons";
        else
            urlStr += "?x-cmd=disableButtons";

        try
        {
            URL url = new URL(PlayerContext.getInstance().getCodeBase(), urlStr);
            PlayerContext.getInstance().loadInFrame(url, "HiddenFrame");
        }
        catch (MalformedURLException murle)
        {
            System.out.println("*** Error: Audio duration control, enabling buttons");
        }
    }

    /**
     * @return whether the page should auto play now.
     */
    protected boolean shouldAutoPlayNow()
    {
        // Autoplay needs the page's do-autoplay flag and one of three conditions: video mode, a
        // page with no build steps, or a build with no item left at the current counter.
        return doAutoPlayPageAndStop() && (isVideoEnabled() || (isBuildable() && buildItems.get(String.valueOf(itemCounter)) == null) || !this.isBuildable());
    }

    public boolean nextAutoplayItem()
    {
        return simDiaContainer.next();
    }

     /**
     *  Method hasStem.
     *
     * @return false
     */
    public boolean hasStem()
    {
        return false;
    }

    /**
     * Previous is reported as handled, without moving, in video mode and when there are exactly
     * two build items. Otherwise the container steps back only once the counter is past the first
     * item.
     */
    public boolean previous()
    {
        if(isVideoEnabled())
            return true;
        if(buildItems.size() == 2)
            return true;
        if(getItemCounter() > 1)
            return simDiaContainer.previous();
        return true;
    }

    /**
     * In text mode, Next advances the image build through simDiaContainer rather than page
     * navigation.
     */
    public boolean next()
    {
        if(isVideoEnabled())
            return super.next();
        else
            return nextAutoplayItem();
    }

    public boolean stopClipWhenToggledOff()
    {
        // The clip keeps playing when the page is toggled off in video mode, and is stopped in
        // text mode.
        if(isVideoEnabled())
            return false;
        return true;
    }

    /**
     * Flag to skip the next finishPage.
     */
    private boolean skipNextFinishPage = false;

    public void update(Observable o, Object obj)
    {
        if(autoPlayGlobal)
        {
            // The counter is captured before super.update, which may advance it when the audio
            // finishes.
            int priorCounter = itemCounter;
            super.update(o, obj);
            if(obj instanceof NavigationAudioEvent)
            {
                NavigationAudioEvent ae = (NavigationAudioEvent)obj;
                // Only a finished clip that the container is not already autoplaying triggers this
                // branch.
                if(ae.getStatus() == NavigationAudioEvent.PLAY_DONE && !simDiaContainer.isAutoPlayInProgress())
                {
                    setAutoplayInProgressFlags();
                    if(!isVideoEnabled() && hasAudioFile() && !audioButtonsEnabled)    // enable button control
                    {
                        // The buttons are enabled once the build is complete. For example, with 3
                        // build items, a prior counter of 4 qualifies and 3 does not; a page with
                        // no build steps always qualifies.
                        if(!isBuildable() || priorCounter > buildItems.size())
                            setAudioButtonsEnabled(true);
                    }
                }
            }
        }
        else
        {
            // Without global autoplay, events are forwarded to the container as they arrive.
            if(simDiaContainer != null)
                simDiaContainer.update(o, obj);
        }
    }

    /**
     * Have an audio file
     *
     * @return whether there is an audio file.
     */
    protected boolean hasAudioFile()
    {
        return audioFileName != null;
    }

    /**
     * In text mode a returning page shows every item undimmed instead of rebuilding them one by
     * one.
     */
    protected void restorePageItems()
    {
        if(!isVideoEnabled())
            undimAllItemsAndCount();
    }

    /**
     * The page's paragraphs (its "standard" text items) become its build items, numbered on from
     * the build items it already has, so that text mode shows them one by one.
     */
    private void addParagraphs(PageAwt page)
    {
        java.util.Vector items = page.getPageItems();
        if(items == null)
            return;
        for(int i = 0; i < items.size(); i++)
        {
            PageItemAwt item = (PageItemAwt)items.elementAt(i);
            // The numbering goes on from the current size, so with two image items the first
            // paragraph is keyed "3". The contains guard keeps an item that is already a build
            // item from being added twice.
            if("standard".equals(item.getCategory()) && !buildItems.contains(item))
                buildItems.put(String.valueOf(buildItems.size() + 1), item);
        }
    }

    /**
     *  Method setItemsVisibility.  show the item if appropriate
     *
     * @param item the item
     * @param show whether to show it
     */
    public void setItemsVisibility(PageItemAwt item, boolean show)
    {
       if(item != null)
       {
            // In text mode, image items never become visible components. showStaticImage is called
            // whether show is true or false.
            if(!isVideoEnabled() && "gi".equals(item.getGroupId()))    // image
            {
                showStaticImage(item);
                return;
            }

            // Behaviors are suppressed only while visibility changes, and only in video mode. The
            // flag is reset straight afterwards.
            item.setSuppressBehaviors(isVideoEnabled());
            item.setVisible(show);
            item.setSuppressBehaviors(false);
            validate();
            if(show)
                CourseUtils.keepDraggableInBounds(item);
        }
    }

    public void buildItemsByZOrder()
    {
        // Each call builds the index again from scratch. Images that share a z-order collide on
        // the same key, and only the last one is kept.
        itemsByZOrder = new Hashtable();
        PageItemAwt[] imageItems = findPageItemByGroupId("gi");
        if(imageItems == null) return;
        for(int j=0; j < imageItems.length; j++)
        {
            ImageItemAwt img = (ImageItemAwt)imageItems[j];
            int zOrder = img.getZOrder();
            String zOrderStr = new Integer(zOrder).toString();
            itemsByZOrder.put(zOrderStr, img);
        }
    }

    private boolean isCategory(String cat)
    {
        // The match ignores case. A null or empty category, missing page attributes or a missing
        // "category" attribute all give false.
        if(attributes != null && cat != null && cat.length() > 0 && attributes.getString("category") != null && attributes.getString("category").equalsIgnoreCase(cat))
            return true;
        return false;
    }

    protected String buildStartUrl()
    {
        // Only the HTML file is a normal query parameter. Everything else goes into x-launchParams
        // as comma-prefixed pairs, for example ",x-audio_disabled=false,x-videoMode=true".
        String start = appendHeaderParams("assets/html/start.htm" + "?x-htmlFile=" + buildPageUrl());
        start += "&x-launchParams=";
        if(!com.zenvinor.shared.awt.NavigationAudioController.isAudioEnabled())
            start += ",x-audio_disabled=true";
       	else
            start += ",x-audio_disabled=false";
       	start += ",x-videoMode=" + isVideoEnabled();
        if(returnFromIndex)
            start += ",x-pauseForRep=true";

        // The max-video size is considered only in PSV courses, and then only when the user
        // setting and allowsMaxVideo both agree.
        boolean isMaxVideo = false;
        if(CcaPlayerContext.getCourseInfo().isPsvCourse())
        {
            isMaxVideo = CourseSettings.getInstance().getBooleanProperty("USER_VIDEO_MAX", false) && allowsMaxVideo();
            start += ",x-psvCourse=true,x-isMaxVideo="+isMaxVideo;
        }
        start += getVideoParams(isMaxVideo);

        // Every branch leaves a non-empty name, so x-category is appended in every case, with
        // "Standard" when no category matches.
        String category = "Standard";

        if(isCategory("standard"))
        {
            category = "standard";

            if (CourseSettings.getInstance().isCcaBusImpact())
                category = "standardBI";
            else if (CourseSettings.getInstance().isCcaBusChall())
                category = "standardBC";

            start += ",x-notesTitle=" + SkinUtil.escapeNonPrintable(buttonText);
        }
        else if(isCategory(challengeCategory))
        {
            category = challengeCategory;
            // The challenge parent's current solution index is read by reflection and shown one
            // higher; for example, index 2 gives "Solution 3". If any step fails, the title stays
            // at 1.
            int solutionNumber = 1;
            if (returnToPage != null && returnToPage.isChallengePage())
            {
                Class cl = returnToPage.getClass();
                if (cl != null)
                {
					try
					{
						Method mt = cl.getMethod("getCurrentSolutionIndex");
						if (mt != null)
						{
							Object soln = mt.invoke(returnToPage);
							if (soln != null)
							{
								solutionNumber = ((Integer)soln).intValue();
								solutionNumber++;
							}
						}
					}
		            catch (Exception e) {
		            }
                }
            }
            start += ",x-notesTitle=" + PlayerContext.getResource("M_Challenge_Button");
            // The "|1" placeholder in the resource text is replaced by the solution number.
            start += ",x-headerText1=" + StringUtil.replace(PlayerContext.getResource("M_Title_Solution"),"|1",String.valueOf(solutionNumber));
            start += ",x-headerText2=" + PlayerContext.getResource("M_Summation");
        }
        else if(isCategory(discoveryCategory))
            category = discoveryCategory;

        if(category.length() > 0)
            start += ",x-category=" + category;

        // The field is made to match the x-audioInProgress value sent to the wrapper, so update
        // and the wrapper agree about the buttons.
        audioButtonsEnabled = !isAudioDurationInProgress();
        start += ",x-audioInProgress=" + isAudioDurationInProgress();

        // The toolbar flag is a separate query parameter (&), not part of x-launchParams.
        if(!usesToolbar())
            start += "&x-hideTbar=true";

        return start;
    }

    private ContainerAwt graphicsContainer = null;
    private Hashtable containerStyles = null;

    /**
     *  Method getVideoParams.
     *
     * @param targetRes whether to use the maximum video size
     * @return String
     */
    public String getVideoParams(boolean targetRes)
    {
        // The container and its style table are looked up on the first call and cached for later
        // calls.
        if(graphicsContainer == null)
        {
            graphicsContainer = CourseUtils.findContainerByCategory(getChildComponents(), "graphics_item_container");
        }
        // The width is held as a double, so x-vw is formatted with a decimal part, for example
        // "640.0", while x-vh is a whole number such as "480".
        double vidWidth = graphicsContainer.getAttrWidth();
        int vidHeight = graphicsContainer.getAttrHeight();

        if(containerStyles == null)
        {
            containerStyles = (Hashtable)StyleOverrides.styleCache.get("containerstyle_enhanced_video");
        }
        String width = (String)containerStyles.get("width");
        String height = (String)containerStyles.get("height");

        if(targetRes == true)
        {
            vidWidth = graphicsContainer.getAttrWidthMax();
            vidHeight = graphicsContainer.getAttrHeightMax();

            width = (String)containerStyles.get("width.max");
            height = (String)containerStyles.get("height.max");
        }
        String posLeft = (String)containerStyles.get("container.inset.left");
        String posTop = (String)containerStyles.get("container.inset.top");

        String border = (String)containerStyles.get("container.border");
        // A border moves the video one pixel inward on each axis; for example, an inset of "10"
        // becomes "11". Both insets must parse as integers.
        if(border != null && border.equalsIgnoreCase("true"))
        {
            posLeft = Integer.toString(Integer.parseInt(posLeft) + 1);
            posTop  = Integer.toString(Integer.parseInt(posTop) + 1);
        }

        String params = ",x-vh=" + String.valueOf(vidHeight);
        params += ",x-vw=" + String.valueOf(vidWidth);

        params += ",x-vcw=" + width;
        params += ",x-vch=" + height;

        params += ",x-vleft=" + posLeft;
        params += ",x-vtop=" + posTop;

        return params;
    }

    public boolean allowsMaxVideo()
    {
        // Max video requires a video, a PSV course and user video all at once.
        return hasVideo() && CcaPlayerContext.getCourseInfo().isPsvCourse() && CourseSettings.isUserVideoEnabled();
    }

    /**
     * The wrapper used by the page.
     *
     * @return path to the wrapper.
     */
    protected String wrapperPath()
    {
        // The wrapper follows the current mode: the static wrapper serves text mode, and
        // markStaticWrapperLoaded reports that it has loaded.
        if(isVideoEnabled())
            return "assets/html/enhancedVideoWrapper.htm";
        return "assets/html/enhancedStaticWrapper.htm";
    }

    /**
     *  Method init.
     *
     * @param client the course module
     */
    public void init(CourseModule client)
    {
        super.init(client);
        // Images are added before the paragraphs, so they take the first build numbers.
        // buildItemsByZOrder runs after both steps and finds the image items already present.
        initSimDia("");    // add images
        simDiaContainer.setAllowAutoPlayLocal(false);
        addParagraphs(this);
        buildItemsByZOrder();
        PlayerContext.getInstance().addChangeListener((PropertyChangeListener)this);
        loadLaunchAttributes();

        enableAutoPlayIfAudio();  // start audio on the video page
    }

    /**
     * If the page has an audio file, set the do auto play flag.
     */
    protected void enableAutoPlayIfAudio()
    {
        // Autoplay is switched on only when the launch attributes named an audio file, so
        // loadLaunchAttributes has to run first.
        if(hasAudioFile())
        {
            setDoAutoPlayPageAndStop(true);
        }
    }

}
