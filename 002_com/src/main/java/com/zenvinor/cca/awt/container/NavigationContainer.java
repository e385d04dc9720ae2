package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.AssessmentToolbar;
import com.zenvinor.cca.awt.item.AccessibleTextItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.BookmarkItem;
import com.zenvinor.cca.awt.item.ButtonItem;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.player.NavigationState;
import com.zenvinor.cca.player.PlayerConstants;
import com.zenvinor.shared.awt.item.ItemControl;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Dimension;
import java.lang.reflect.Method;

/**
 * The navigation container holds the next, previous, bookmark and close buttons
 * and the page location of a page.
 */
public class NavigationContainer extends ContainerAwt {
    BookmarkItem bookmarkButton = null;
	zb prevButton;
	protected zb nextButton;
    zb closeButton = null;
    PageItemAwt animatedNextButton = null;
    AccessibleTextItem pageLocation = null;

    protected NavigationMgr player;
    
    /**
     * cached class of the animated button factory parameters
     */
    static Class classCache;
    
    /**
     * Converts a missing class into an error, so lookup failures are not checked exceptions.
     */
    static Class classForName(final String pClassName) {
        try {
            return Class.forName(pClassName);
        } catch (final ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Builds the animated next button by reflection only for dialogue auto-advance, or
     * auto-advance without DISABLE_ANIMATION; any failure leaves animatedNextButton null and the
     * plain next button in use.
     */
    private void initAnimatedButton(){
        
        if ((CourseSettings.getInstance().isDialogueAutoAdvance() 
        		|| (CourseSettings.getInstance().isCcaAutoAdvance() 
        			&& !CourseSettings.getInstance()
            		.isFlagSet("DISABLE_ANIMATION"))) ) {
                try {
            	  String animatePath = "com.zenvinor.cca.awt.image.AnimatedNextButtonItem";
            	 
                  Class animateClass = Class.forName(animatePath);
                  Method buildMethod;
                  if(animateClass != null){
                      // Both parameter types are zb, and the class is cached in classCache after
                      // the first lookup.
                      buildMethod = animateClass.getMethod("createAnimatedNextButtonItem", new Class[] {classCache == null ? (classCache = classForName("com.zenvinor.cca.awt.item.zb")):classCache,classCache == null ? (classCache = classForName("com.zenvinor.cca.awt.item.zb")):classCache});
                      // Passing the class object as receiver works only because the factory method
                      // is static.
                      animatedNextButton = (PageItemAwt)buildMethod.invoke(animateClass,new Object[]{nextButton,bookmarkButton});
                      animatedNextButton.addToParent(this,null);
                  }
                  
                } catch (final Exception e) {
                  // the animated button is skipped if it cannot be created
                 e.printStackTrace();
                }
            }
    }
    
    public Dimension getMinimumSize(){
        return new Dimension(PlayerContext.getInt("navigationCenterPanel.width"),PlayerContext.getInt("navigationCenterPanel.height"));    
    }
    
    /**
     * @return prevButton the button for navigating to the previous page
     */
    public ItemControl getPrevButton() {
        if(prevButton == null){
			createButtons();
        }
        return prevButton;
    }

    public void updateAnimatedBounds(){
        if(animatedNextButton != null){
          final Class animateClass = animatedNextButton.getClass();
          if(animateClass != null){
            try {
              Method buildMethod = animateClass.getMethod("updateBounds", null);
              buildMethod.invoke(animatedNextButton,null);
            } catch (final Exception e) {
             e.printStackTrace();
            }
          }
        }
      }
    
    /**
     * Sets the enabled state of the next and animated next button
     * @param pEnabled whether or not to enable the next button and 
     * animated next button
     */
    public void setNavigationEnabled(final boolean pEnabled){
      getNextButton().setEnabled(pEnabled);
      
      if(animatedNextButton != null){
        final Class animateClass = animatedNextButton.getClass();
        if(animateClass != null){
          try {
            Method m = animateClass.getMethod("nextButtonEnabled", new Class[] {boolean.class});
            m.invoke(animatedNextButton, new Object[] { new Boolean(pEnabled) });
          } catch (final Exception e) {
           e.printStackTrace();
          }
        }
        
      }
    }
    
    /**
     * @return nextButton the button for navigating to the next page
     */
    public ItemControl getNextButton() {
        if(nextButton == null){
			createButtons();
        }
        return nextButton;
    }

    
    /**
     * @return the bookmarkButton
     */
    public ItemControl getBookmarkButton() {
        return bookmarkButton;
    }
    
    /**
     * Sets the navigation next button visibility.
     * @param pVisible whether or not the next button is visible
     */
    protected void setNextButtonVisible(final boolean pVisible){
        if(nextButton != null){
            // Playback mode 83 switches the tooltip to the begin-test text.
            if (player.getCourseState().getPlaybackMode() == PlayerConstants.MODE_TEST_PREVIEW) {
                nextButton.setLabelText(
                        PlayerContext.getResource("M_BeginTestButtonToolTip"));
            } else {
                nextButton.setLabelText(PlayerContext.getResource("M_GotoNextButtonToolTip"));
            }
            nextButton.setVisible(pVisible);
        }
        if (prevButton != null) {
            prevButton.setVisible(pVisible);
        }
    }

    /**
     * Sets the navigation buttons hidden state.
     * @param pHidden whether or not buttons are hidden
     */
    public void setNavigationHidden(final boolean pHidden){

    	// Hiding never creates buttons; showing creates them on first use.
    	if (!pHidden && nextButton == null)
    		createButtons();

    	if(nextButton != null){
    		nextButton.setVisible(!pHidden);
    	}
    	if(prevButton != null){
    		prevButton.setVisible(!pHidden);
    	}
		// bookmarkButton is created in the constructor, so it is non-null until freeAllResources.
		bookmarkButton.refreshVisibility();
    }    
    
    /**
     * Sets the navigation close button visibility
     * @param pVisible whether or not close button is visible
     */
    public void setCloseButtonVisible(final boolean pVisible){
		if(closeButton != null){
			closeButton.setVisible(pVisible);
		}
    }
    
    /**
     * Refreshes the navigation buttons setup based on
     * the current playback mode.
     */
    public void updateNavigation() {
        // Navigation is left unchanged while tracking is active.
        if (!CourseSettings.isTrackingActive()) {
            NavigationState courseState = player.getCourseState();
            final int playbackMode = courseState.getPlaybackMode();
            final int playbackState = courseState.getPlaybackState();
            final boolean canNavigate;
    
    		if(playbackMode == 80){
                setNavigationHidden(true);
            } else {
                setNavigationHidden(false);            
            }
            // On the test status page (85) Close shows while the assessment toolbar offers no button.
            setCloseButtonVisible(playbackMode == 85 && !((AssessmentToolbar)((CcaPlayerContext)PlayerContext.getInstance()).loadExtensionHelper().getCurrentItem()).isActive());
                
            // these playback modes hide the next button
            if(playbackMode == 86 ||
                    playbackMode == 85 ||
                    playbackMode == 80 ||
                    playbackMode == 87 || 
                    playbackMode == 89){
                setNextButtonVisible(false);
            } else if(playbackMode == 84) {
                canNavigate = player.canNavigate();
                setNextButtonVisible(canNavigate && !CourseSettings.getInstance().isAssessmentOrTestPrep());
            } else {
                setNextButtonVisible(true);      
            }
    		bookmarkButton.refreshVisibility();
             
     	    boolean enableLocation = player.isTopicActive(); 
            // The location shows in playback state 1, or in state 0 when no topic is active.
            setPageLocationVisible(playbackState == 1
                    || (playbackState == 0 && !enableLocation));
            
            // Update the current animated next button if necessary
    		updateAnimatedBounds();
        }
    }

    /**
     * Overridden to handle cleanup of non reference counted components 
     * @see ContainerAwt#freeAllResources
     */
    public void freeAllResources() {
        // Page location and animated button are freed explicitly, since they are not reference
        // counted.
        super.freeAllResources();
    	bookmarkButton = null;
    	nextButton = null;
        prevButton = null;
        closeButton = null;
        player = null;
        if(pageLocation != null){
            pageLocation.freeAllResources();
            pageLocation = null;
        }
        if (animatedNextButton != null) {
            animatedNextButton.freeAllResources();
            animatedNextButton = null;
        }
	}
    
    public void setEnabled(final boolean pEnabled) {
        super.setEnabled(pEnabled);
        // Propagates the enabled state to every child, including the animated button.
        for (int index = 0; index < getComponentCount(); index++) {
            getComponent(index).setEnabled(pEnabled);
        }
    }
    /** 
     * Sets the NavigationMgr for the panel container
     * @param pPlayer
     */
    public void setPlayer(final NavigationMgr pPlayer){
        player = pPlayer;		
    }
    
    /** 
     * gets the location text item for this container
     * @return pageLocation
     */
    public AccessibleTextItem getPageLocation() {
    	return pageLocation;
    }
    
    /**
     * Sets the location text item visibility
     * @param pVisible
     */
    public void setPageLocationVisible(final boolean pVisible) {
    	// The location item is created on first show and reset every time it is shown.
    	if(pVisible && pageLocation == null){
    		createPageLocation();
    	}
    	if (pageLocation != null) {
    		pageLocation.setVisible(pVisible);
    		if(pVisible){
    			pageLocation.reset();
    		}	
    	}
    }
    
    public void createPageLocation() {
        pageLocation = (AccessibleTextItem)ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.item.TextItem2","PageLocation");
        add((PageItemAwt)pageLocation, -1);
        pageLocation.setVisible(true);
    }
    
    /** 
     * Gets the NavigationMgr associated with this container
     * @return player
     */
    public NavigationMgr getPlayer(){
        return player;
    }

	/**
	 * Creates the navigation buttons and adds them to the panel
	 */
    public void createButtons(){
        //Create next and previous buttons
        nextButton = zb.createDefault("GotoNextButton", 46, false, false, true);
        prevButton = zb.createDefault("GotoPrevButton", 44, false, false, true);

        // create animated next button if required
		initAnimatedButton();
        
        nextButton.addToParent(this,null);
        nextButton.setEnabled(this.isEnabled());
        
        prevButton.addToParent(this,null);
        prevButton.setEnabled(this.isEnabled());
        // HostRunTask and NextActionCommand are wired to next and previous as shown; any rename
        // should keep this pairing.
        nextButton.addActionListener(new HostRunTask(this, null));
        nextButton.setOverrideModalDialog(true);
        prevButton.addActionListener(new NextActionCommand(this));
        prevButton.setOverrideModalDialog(true);
        // Runs updateNavigation, which calls setNavigationHidden; it does not recurse because
        // nextButton is already set.
        updateNavigation();
    }
    
    /**
     * Creates the close button and adds it to the container
     */
    private void createCloseButton(){
    	closeButton = (ButtonItem)ItemFactory.createAccessibleItemDefault("com.zenvinor.cca.awt.item.ButtonItem", "ToolbarCloseStatusNavButton", "AssessmentCloseStatusButton", 67, true, true);
	  	HostActionListener hostActionListenerInstance = new HostActionListener (this);

	  	closeButton.setOverrideLockUI(true);

    	closeButton.addActionListener(hostActionListenerInstance);
        closeButton.setSuppressBehaviors(true);

    	closeButton.addToParent(this,null);
    }
    
    /**
     * Creates the bookmark button and adds it to the container
     */
    private void createBookmarkButton(){
    	bookmarkButton = (BookmarkItem)ItemFactory.createAccessibleItem("com.zenvinor.cca.awt.item.BookmarkItem","BookmarkButton","BeginCourseToolTip",66, false, true, true);
    	bookmarkButton.setOverrideLockUI(true);
        bookmarkButton.setSuppressBehaviors(true);
        bookmarkButton.addToParent(this,null);
        bookmarkButton.addActionListener(new ResetReviewTask(this));
        bookmarkButton.setOverrideModalDialog(true);
        bookmarkButton.setVisible(false);
    }
    
    /**
     * Creates a new instance of NavigationContainer.
     */
    public NavigationContainer() {
        player = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState();
       
        this.setLayout(null);
        
        createBookmarkButton();
        
        createCloseButton();
    }
}
