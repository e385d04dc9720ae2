/*
 * Builds and runs an animated startup page whose items are made in code, not read from a course
 * file. init creates the background and audio assets, composes the title text from the course
 * document, and hands the module one of two item lists: createBcItems when isCcaBusChall is set,
 * createBiItems otherwise. setupPage shows the numbered start images and starts an
 * AudioStatusThread. fireShowBehaviors then positions the title and reveals it. finishPage hides
 * and resets the images so a later setupPage starts from their initial state. The ids
 * "courseStartImageN_id" and "ti_01" given at creation are the same keys the lookup methods use,
 * so renaming one side breaks the other.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.item.ItemComponent;
import com.zenvinor.shared.io.coursestats.ResultsUtil;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.DynamicClassHelper;
import com.zenvinor.shared.util.CourseSettings;

import java.util.Hashtable;

/**Animated startup page for Impact courses
 */
public class StartupPage extends PageAwt implements PageLifecycle {
    /**
     * Audio file given to startupAudio by createBiItems; challengeStartupFile below is used by
     * createBcItems instead.
     */
    private String impactStartupFile = "impact_startup.spx";
    private String challengeStartupFile = "challenge_startup.spx";

    /**
     * Prefix for the background file; the builders append a suffix, e.g. "_BC.png" gives
     * "transit/startup_bg_BC.png".
     */
    private String imageBasePath = "transit/startup_bg";
    /**
     * Set in init before either builder runs, and used by them as the "value" of the ti_01 text
     * item.
     */
    private String titleText;
    /**
     * Both this and startupAudio are created in init and then given their "file" attribute by
     * whichever builder runs, so the builders need init to have created them first.
     */
    private Asset backgroundImage;
    private Asset startupAudio;
    private Asset titleItem;
    
    /**
     * These five are assigned only in createBiItems and stay null when the createBcItems branch is
     * taken.
     */
    Asset welcomeImage = null;
    Asset zenvinorImage = null;
    Asset peopleImage = null;
    Asset titleImage = null;
    Asset textBarImage = null;

    /**
     * These three lifecycle hooks have no work to do on this page.
     */
    public void releasePageState() {
    }
    
    public void setReturnToPage(PageAwt page) {
    }
    
    public void initScroll() {
    }
    
    /** Return true if page allows bookmarks
     * @return boolean always return false for this page
     */
    public boolean allowsBookmark() {
        return false;
    }

    /** Returns true if audio is automatically played
     * @return boolean always return true for this page
     */
    protected boolean isAutoPlayAllowed() {
        return true;
    }
    
    /**
     * The toolbar is put in the show-disabled mode; assessmentToolbar is an inherited field
     * cleared here so this page is not treated as an assessment.
     */
    public void setNavButtons() {
        // Setup page navigation
        getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);  //setup the navigation visitation
        assessmentToolbar = false;
        getNavigationMgr().setToolbarState(true, false);
    }

    /**fires all ShowBehaviors
     */
    protected void fireShowBehaviors() {
        //first fire showBehaviors from superclass
        super.fireShowBehaviors();
        // Runs after the superclass has fired its show behaviors, so the title is sized and
        // revealed only after those have started.
        positionTitle();
    }
    
    public void finishPage(boolean isFromIntro) {
      super.finishPage(isFromIntro);
      
      // Images are hidden first and then reset, so the next setupPage makes them visible again
      // from their initial state.
      setStartImagesVisible(false);
      resetStartImages();      
    }

    private void resetStartImages() {
      PageItemAwt pageItem = null;
      
      String baseId = "courseStartImage";
          
      // Covers ids 1 to 6. createBcItems makes all six, but createBiItems makes only 1 to 5, so id
      // 6 returns null there and the null check skips it. The background's unnumbered id is never
      // touched.
      for(int i=1; i<7; i++) {
        pageItem = getPageItemById(baseId+i+"_id");
        if (pageItem != null) {
          pageItem.resetState();
        }
      }
    }
    
    private void setStartImagesVisible(boolean visible) {
      PageItemAwt pageItem = null;
      
      String baseId = "courseStartImage";
          
      for(int i=1; i<7; i++) {
        pageItem = getPageItemById(baseId+i+"_id");
        if (pageItem != null) {
          pageItem.setVisible(visible);
        }
      }
    }
    

    /**resets page
     */
    public void resetPage() {
        // pageReset stays true only while the audio is being reset and is cleared right after.
        pageReset = true;
        
        if (audioItem != null) {
            // refresh halts the clip; the clip bookmark goes back to its start
            audioItem.refresh();
            // The clip bookmark reset is done by naming the method to DynamicClassHelper rather
            // than by a direct call.
            DynamicClassHelper.invokeSSAudioMethod(null, "resetClipBookmark", null, null, "IntAudioItem.rewind()");
        }
        
        pageReset = false;
    }

    /**Setup page to play audio and show behaviors. Also shows Impact text and shapes.
     * @param isFromIntro is this setup happening from the intro page?
     */
    public void setupPage(boolean isFromIntro) {
        // The superclass setup runs first, then the start images are made visible. Last, a thread
        // that watches audio status is started with this page.
        super.setupPage(isFromIntro);
        
        setStartImagesVisible(true);
        
        AudioStatusThread audioTimer = new AudioStatusThread(this);
        audioTimer.start();
    }

    public void translateCoordinates() {
    }
    
    /**
     * Hides the title and then calls positionTitle, which shows it again, either at once or
     * through the reveal thread.
     */
    public void resetTitle() {
        ItemComponent item = getPageItemById( "ti_01" );
        if (item != null) {
	        if (item.isVisible()) {
	            item.setVisible(false);
	        }
	    }
	    positionTitle();
    }
    
    public void positionTitle() {
        
        PageItemAwt item = getPageItemById( "ti_01" );
        // Only this branch moves the title. It reads courseStartImage5_id, which createBiItems
        // fills with the text bar image, and uses both that item and ti_01 without null checks, so
        // both must be on the page.
        if ( CourseSettings.getInstance().isCcaBusImpact()) {
        	PageItem bkgnd = (PageItem)getPageItemById( "courseStartImage5_id" );
        	int bkgndHeight = bkgnd.getBounds().height;
        	int bkgndWidth = bkgnd.getBounds().width - 10;
        	
            // The width is set before the preferred height is read, so the height is measured at
            // the final width, which is the bar width less 10.
            item.setAttrWidth( bkgndWidth );
            int textHeight = item.getPreferredSize().height;
            // center the text vertically over the text bar image
            int itemY = bkgnd.getBounds().y + (bkgndHeight - textHeight)/2;
            
            item.setBounds(item.getBounds().x, itemY, bkgndWidth, textHeight);
        }
        
        // With the DISABLE_ANIMATION flag set, the title is just made visible. Otherwise
        // ToolbarRevealThread is started with the page and the title item.
        if (CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION")) {
            if (item != null) {
                if (!item.isVisible()) {
                    item.setVisible(true);
                }
            }   
        }
        else {
            ToolbarRevealThread revealThread = new ToolbarRevealThread(this, item);
            revealThread.start();
        }
    }

    /**returns true if it is a special page
     * @return boolean always returns false
     */
    public boolean isSpecialPage() {
        return false;
    }
    
    /**create challenge background and content items
     * @return CourseTopic[] Array of CourseTopics
     */
    protected CourseTopic[] createBcItems() {
                    
        // Nine slots: background, title, six start images, audio. The order is also the order
        // passed to module.setItems.
        CourseTopic[] items = new CourseTopic[9];
        
        backgroundImage.setAttribute("file", imageBasePath + "_BC.png");
        items[0] = backgroundImage;
      
        //title
        titleItem = CourseUtils.createStyledItem2("text_item", "", 
                                                "ti_01", 
                                                "itemstyle_startuppage_title_BC");
        // The title starts hidden and is shown later by positionTitle. Its zorder of 10 keeps it
        // above every start image, whose zorders run from 1 to 6.
        titleItem.setAttribute("visible", "false");
        titleItem.setAttribute("value", titleText);
        titleItem.setAttribute("order", "1");
        titleItem.setAttribute("zorder", "10");
        items[1] = titleItem;
      
        Asset startImage1 = CourseUtils.createStyledItem("graphic_item", "", "courseStartImage1_id",
                                                "itemstyle_startuppage_img1_BC");
        startImage1.setAttribute("file", "transit/startup_img1_BC.png");
        startImage1.setAttribute("isAsset", "true");
        // Each image's effect table maps an effect name to its mode parameters, plus one
        // "duration" and one "delay" value. The delays of 5, 12, 30, 36, 54 and 66 across the six
        // images stagger their appearance.
        Hashtable showVals = new Hashtable<String, Hashtable>();
        Hashtable effectParams = CourseUtils.buildModeParams("fly", "in", "e");
        showVals.put("fly", effectParams);
        showVals.put("duration", "20");  
        showVals.put("delay", "5");         
        startImage1.setAttribute("visible", "false");
        startImage1.setAttribute("ShowEffectItem", showVals);
        startImage1.setAttribute("order", "1");
        startImage1.setAttribute("zorder", "2");
        startImage1.setAttribute("allowMultiples", "true");
        items[2] = startImage1;
                                                

        Asset startImage2 = CourseUtils.createStyledItem("graphic_item", "", "courseStartImage2_id",
                                                "itemstyle_startuppage_img2_BC");
        startImage2.setAttribute("file", "transit/startup_img2_BC.png");
        startImage2.setAttribute("isAsset", "true");
        // "duration" and "delay" are single keys, so the second pair of puts replaces the first.
        // The spin and fade effects therefore share one timing of 60 and 12.
        showVals = new Hashtable<String, Hashtable>();
        effectParams = CourseUtils.buildModeParams("spin", "in", "");
        showVals.put("spin", effectParams);
        showVals.put("duration", "60");               
        showVals.put("delay", "12");               
        effectParams = CourseUtils.buildModeParams("fade", "in", "n");        
        showVals.put("fade", effectParams);        
        showVals.put("duration", "60");               
        showVals.put("delay", "12");               
        startImage2.setAttribute("visible", "false");    
        startImage2.setAttribute("ShowEffectItem", showVals);
        startImage2.setAttribute("order", "1");
        startImage2.setAttribute("zorder", "1");
        startImage2.setAttribute("allowMultiples", "true");
        items[3] = startImage2;
      
        Asset startImage3 = CourseUtils.createStyledItem("graphic_item", "", "courseStartImage3_id",
                                                "itemstyle_startuppage_img3_BC");
        startImage3.setAttribute("file", "transit/startup_img3_BC.png");
        startImage3.setAttribute("isAsset", "true");
        showVals = new Hashtable<String, Hashtable>();
        effectParams = CourseUtils.buildModeParams("fly", "in", "n");                
        showVals.put("fly", effectParams);          
        showVals.put("duration", "18");           
        showVals.put("delay", "30");
        startImage3.setAttribute("visible", "false");    
        startImage3.setAttribute("ShowEffectItem", showVals);
        startImage3.setAttribute("order", "1");
        startImage3.setAttribute("zorder", "3");        
        startImage3.setAttribute("allowMultiples", "true");        
        items[4] = startImage3;
        
        Asset startImage4 = CourseUtils.createStyledItem("graphic_item", "", "courseStartImage4_id",
                                                "itemstyle_startuppage_img4_BC");
        startImage4.setAttribute("file", "transit/startup_img4_BC.png");
        startImage4.setAttribute("isAsset", "true");
        showVals = new Hashtable<String, Hashtable>();
        effectParams = CourseUtils.buildModeParams("fly", "in", "s");
        showVals.put("fly", effectParams);          
        showVals.put("duration", "18");           
        showVals.put("delay", "36");
        startImage4.setAttribute("visible", "false");    
        startImage4.setAttribute("ShowEffectItem", showVals);
        startImage4.setAttribute("order", "1");
        startImage4.setAttribute("zorder", "4");        
        startImage4.setAttribute("allowMultiples", "true");                
        items[5] = startImage4;
        
        Asset startImage5 = CourseUtils.createStyledItem("graphic_item", "", "courseStartImage5_id",
                                                "itemstyle_startuppage_img5_BC");
        startImage5.setAttribute("file", "transit/startup_img5_BC.png");
        startImage5.setAttribute("isAsset", "true");
        showVals = new Hashtable<String, Hashtable>();
        effectParams = CourseUtils.buildModeParams("fly", "in", "s");
        showVals.put("fly", effectParams);          
        showVals.put("duration", "18");           
        showVals.put("delay", "54");
        startImage5.setAttribute("visible", "false");    
        startImage5.setAttribute("ShowEffectItem", showVals);
        startImage5.setAttribute("order", "1");
        startImage5.setAttribute("zorder", "5");        
        startImage5.setAttribute("allowMultiples", "true");                        
        items[6] = startImage5;
      
        Asset startImage6 = CourseUtils.createStyledItem("graphic_item", "", "courseStartImage6_id",
                                                "itemstyle_startuppage_img6_BC");
        startImage6.setAttribute("file", "transit/startup_img6_BC.png");
        startImage6.setAttribute("isAsset", "true");
        showVals = new Hashtable<String, Hashtable>();
        effectParams = CourseUtils.buildModeParams("fade", "in", "");
        showVals.put("fade", effectParams);          
        showVals.put("duration", "18");           
        showVals.put("delay", "66");
        startImage6.setAttribute("visible", "false");    
        startImage6.setAttribute("ShowEffectItem", showVals);
        startImage6.setAttribute("order", "1");
        startImage6.setAttribute("zorder", "6");
        startImage6.setAttribute("allowMultiples", "true");                                
        items[7] = startImage6;

        // The same startupAudio asset from init gets the file for this branch; createBiItems sets
        // impactStartupFile on it instead.
        startupAudio.setAttribute("file", challengeStartupFile);
        items[8] = startupAudio;
          
        return items;
    }

    /**create impact background and content items
     * @return CourseTopic[] Array of CourseTopics
     */
    protected CourseTopic[] createBiItems() {
                    
        // Eight slots: background, title, five images, audio. There is no courseStartImage6_id in
        // this branch.
        CourseTopic[] items = new CourseTopic[8];
        
        backgroundImage.setAttribute("file", imageBasePath + "_BI.png");
        items[0] = backgroundImage;
      
        //title
        titleItem = CourseUtils.createStyledItem2("text_item", "", 
                                                "ti_01", 
                                                "itemstyle_startuppage_title_BI");
        titleItem.setAttribute("visible", "false");
        titleItem.setAttribute("value", titleText);
        titleItem.setAttribute("order", "1");
        titleItem.setAttribute("zorder", "10");        
        items[1] = titleItem;
      
      
        // Stored in fields, unlike the local images of createBcItems, so the page keeps a
        // reference to each image.
        welcomeImage = CourseUtils.createStyledItem("graphic_item", "", "courseStartImage1_id",
                                                "itemstyle_startuppage_wel_BI");
        welcomeImage.setAttribute("file", "transit/welcometo_bi.png");        
        welcomeImage.setAttribute("isAsset", "true");        
        welcomeImage.setAttribute("visible", "false");
        Hashtable showVals = new Hashtable<String, Hashtable>();
        Hashtable effectParams = CourseUtils.buildModeParams("fly", "in", "n");
        showVals.put("fly", effectParams);
        showVals.put("duration", "18");  
        showVals.put("delay", "5");         
        welcomeImage.setAttribute("ShowEffectItem", showVals);
        welcomeImage.setAttribute("order", "1");
        welcomeImage.setAttribute("zorder", "1");
        welcomeImage.setAttribute("allowMultiples", "true");
        items[2] = welcomeImage;
                                                

        zenvinorImage = CourseUtils.createStyledItem("graphic_item", "", "courseStartImage2_id",
                                                "itemstyle_startuppage_ssft_BI");
        zenvinorImage.setAttribute("file", "transit/zenvinor_bi.png");
        zenvinorImage.setAttribute("visible", "false");  
        zenvinorImage.setAttribute("isAsset", "true");                
        showVals = new Hashtable<String, Hashtable>();
        effectParams = CourseUtils.buildModeParams("fly", "in", "e");        
        showVals.put("fly", effectParams);        
        showVals.put("duration", "18");               
        showVals.put("delay", "5");               
        zenvinorImage.setAttribute("ShowEffectItem", showVals);
        zenvinorImage.setAttribute("order", "1");
        zenvinorImage.setAttribute("zorder", "1");
        zenvinorImage.setAttribute("allowMultiples", "true");
        items[3] = zenvinorImage;
      
        peopleImage = CourseUtils.createStyledItem("graphic_item", "", "courseStartImage3_id",
                                                "itemstyle_startuppage_ppl_BI");
        peopleImage.setAttribute("file", "transit/startup_people_bi.png");
        peopleImage.setAttribute("visible", "false");  
        peopleImage.setAttribute("isAsset", "true");        
        showVals = new Hashtable<String, Hashtable>();
        effectParams = CourseUtils.buildModeParams("fade", "in", "n");                
        showVals.put("fade", effectParams);          
        showVals.put("duration", "18");           
        showVals.put("delay", "24");
        peopleImage.setAttribute("ShowEffectItem", showVals);
        peopleImage.setAttribute("order", "1");
        peopleImage.setAttribute("zorder", "3");        
        peopleImage.setAttribute("allowMultiples", "true");        
        items[4] = peopleImage;
        
        titleImage = CourseUtils.createStyledItem("graphic_item", "", "courseStartImage4_id",
                                                "itemstyle_startuppage_ttl_BI");
        titleImage.setAttribute("file", "transit/bi_title.png");
        titleImage.setAttribute("visible", "false");  
        titleImage.setAttribute("isAsset", "true");        
        // As with startImage2, the shared "duration" and "delay" keys mean fly and fade here use
        // one timing of 18 and 24.
        showVals = new Hashtable<String, Hashtable>();
        effectParams = CourseUtils.buildModeParams("fly", "in", "s");
        showVals.put("fly", effectParams);          
        showVals.put("duration", "18");           
        showVals.put("delay", "24");
        effectParams = CourseUtils.buildModeParams("fade", "in", "n");
        showVals.put("fade", effectParams);          
        showVals.put("duration", "18");           
        showVals.put("delay", "24");        
        titleImage.setAttribute("ShowEffectItem", showVals);
        titleImage.setAttribute("order", "1");
        titleImage.setAttribute("zorder", "4");        
        titleImage.setAttribute("allowMultiples", "true");                
        items[5] = titleImage;
        
        // Gets id courseStartImage5_id, the item positionTitle measures to place the title over
        // it.
        textBarImage = CourseUtils.createStyledItem("graphic_item", "", "courseStartImage5_id",
                                                "itemstyle_startuppage_bar_BI");
        textBarImage.setAttribute("file", "transit/textbar_bi.png");
        textBarImage.setAttribute("visible", "false");
        textBarImage.setAttribute("isAsset", "true");        
        showVals = new Hashtable<String, Hashtable>();
        effectParams = CourseUtils.buildModeParams("fade", "in", "");        
        showVals.put("fade", effectParams);          
        showVals.put("duration", "18");           
        showVals.put("delay", "48");
        textBarImage.setAttribute("ShowEffectItem", showVals);
        textBarImage.setAttribute("order", "1");
        textBarImage.setAttribute("zorder", "5");        
        textBarImage.setAttribute("allowMultiples", "true");                        
        items[6] = textBarImage;
      
        startupAudio.setAttribute("file", impactStartupFile);
        items[7] = startupAudio;
          
        return items;
    }

     
    /**create background and content items*/
    public void init(CourseModule module) {
        // Set name for action manager
        module.setTitle("startup");
        
        // Created here with a style but no file. The chosen builder adds the file name with its
        // suffix.
        backgroundImage = CourseUtils.createStyledItem("graphic_item", "", 
                                                "courseStartImage_id",
                                                "itemstyle_startuppage_bggraphic");                                                
        backgroundImage.setAttribute("isAsset", "true");
        
        // The audio item is made once here, and its file is chosen by the branch below.
        startupAudio = CourseUtils.createStyledItem("audio_item", "", "audio_01", "itemstyle_startuppage_img6");
        startupAudio.setAttribute("allowMultiples", "true");      
        startupAudio.setAttribute("isAsset", "true");                      

        
        // Need the text for some of the items, so get it from the course document
        CourseDocument cDoc = ( (CcaPlayerContext) PlayerContext.getInstance()).
            getCourseState().getCourseState().getCourseModel();
    
        // Make this body text
        titleText = "|b |s 17 " + cDoc.getTitle() +
            " |n |s 12 " + PlayerContext.getResource("M_Duration") + " ";
        // A duration that does not parse leaves time at 0, which falls into the minutes branch and
        // shows 0.
        double time = 0;
        try {
            time = Double.parseDouble( cDoc.getDuration() );
        }
        catch( NumberFormatException e ) {
            // Bad number
        }
        // Examples: "0.5" gives round(30) = 30 minutes. "1" gives the double 1.0, printed as "1.0"
        // with the hour word. "2.5" gives "2.5" with the hours word. Only values below 1 are
        // turned into whole minutes.
        if( time < 1 ) {
            // M_Minutes
            titleText += (int)ResultsUtil.round( time*60, 0 ) + " " +
                PlayerContext.getResource("M_Minutes");
        }
        else if( time == 1 ) {
            // M_Hour
            titleText += time + " " + PlayerContext.getResource("M_Hour");
        }
        else {
            // M_Hours
            titleText += time + " " + PlayerContext.getResource("M_Hours");
        }
        // The same flag that the title text and asset names depend on chooses which of the two
        // item lists the module receives.
        if (CourseSettings.getInstance().isCcaBusChall()) {
            module.setItems(createBcItems());
        } else {
            module.setItems(createBiItems());
        }
        
        // Called after setItems, so the superclass init works with the generated items rather than
        // with an empty module.
        super.init(module);
    }    
}
