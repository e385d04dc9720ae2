/*
 * Builds the player's main window layout and swaps pages into it. It also manages the caption area
 * above the header, plus the focus targets and the dialog shown over the page. initLayout, reached
 * through setNavigationMgr, creates the caption panel, bottom bar, north and south sections,
 * toolbar and page wrapper, so it must run before setPage or any caption call. setPage replaces
 * the page in the wrapper, audits it, repaints and then hands the page's caption to
 * setCaptionContainer. For HTML pages, setCaptionContainer puts the caption into the caption panel
 * and sends a script URL to the hidden frame so the browser sizes its caption area; for Java pages
 * it uses the page wrapper's toolbar slot instead. releasePage frees and nulls every part, and
 * most ContainerView methods delegate to these members.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.PageWrapper;
import com.zenvinor.cca.awt.container.templatePage.AssessmentPage;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.player.RemoteControl;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.ComponentPanel;
import com.zenvinor.shared.awt.FocusNavigator;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.awt.Page2;
import com.zenvinor.shared.awt.TextPanel;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;
import com.zenvinor.shared.util.VmInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;

public class MainPanel extends TextPanel implements ContainerView
{
  /* Componenet Container element */
  ContainerAwt    captionContainer = null;
  /**
   * Holds a caption that was displaced or held back, so that a later call with a null container
   * can show it again; setPage and clearCaptionPanel drop it.
   */
  ContainerAwt    pendingCaption;
  OverlayContainer               captionPanel;
  ContainerAwt    topContainer;
  z               toolbar;

  /**
   * lastFocusTarget records whichever of focusTarget or fallbackFocusTarget was created most
   * recently. Each getter uses it to decide whether to create a new target.
   */
  ComponentPanel focusTarget;
  ComponentPanel lastFocusTarget;
  ComponentPanel secondaryTarget;
  ComponentPanel fallbackFocusTarget;

  CardToolbar      bottomBar;

  // bottom background
  Page2              southPanel;
  // top background
  Page2              northPanel;
  
  private PageWrapper pageContainer;
  
  protected PageAwt          page;

  /**
   * Selects which pair of size properties getPreferredSize uses. It is flipped by
   * toggleCompactMode and can start true from a course setting in the constructor.
   */
  private boolean  compactMode    = false;
  /**
   * Set by toggleCompactMode and cleared by refreshCaptionLayout. While it is set,
   * setCaptionContainer lays out the caption but sends no script to the hidden frame, and isBusy
   * and isMediaPending report it.
   */
  private boolean  captionDirty   = false;
  /**
   * Starts true and becomes false only when setPage replaces an existing page. So showing the
   * first page leaves it true, and NavBarController.pageShown is not called for that page.
   * releasePage sets it back to true.
   */
  private boolean  released       = true;
  protected boolean  suppressAudit  = false;
  /**
   * True whenever a non-null caption container is set; focusPendingCaption consumes it once.
   */
  private boolean  captionPending = false;
  /**
   * True only for a non-null caption that is not an overlay, meaning isCaptionContainer is false.
   */
  private boolean  captionFocusable = false;
  
  private boolean focusFromOverlay = false;

  /**
   * Read-and-clear: returns true once after focusOverlayItem moved focus, then false until the
   * next such move.
   */
  public boolean consumeOverlayFocus() {
	  boolean rc = focusFromOverlay;
	  
	  focusFromOverlay = false;
	  
	  return rc;
  }
  
  /**
   * Returns false without any request when no caption container is set.
   */
  public boolean requestContainerFocus(boolean forward) {
	boolean success = false;

	if(hasCaptionContainer()) {
		success = captionContainer.requestFocus(forward);
	}
	return success;
  }
  
  public boolean hasCaptionContainer() {
	  boolean rc = false;
	  
	  rc = (null != captionContainer);
	  
	  return rc;
  }
  public void focusCaptionContainer()
  {
    if( isCaptionFocusable() )
    {
      captionContainer.requestFocus();
    }
  }

  public boolean isCaptionFocusable()
  {
    return captionFocusable;
  }
  
  /**
   * Focuses the caption at most once per setCaptionContainer call with a non-null container, and
   * returns whether it did.
   */
  public boolean focusPendingCaption()
  {
    boolean rc = false;
    
    if( captionPending && ( null != captionContainer ) )
    {
      captionContainer.requestFocus();
      captionPending = false;
      rc = true;
    }
    
    return rc;
  }

  public Graphics getGraphics()
  {
    return super.getGraphics();
  }

  public void update(Graphics g)
  {
    super.update(g);
  }

  public void setSuppressAudit(boolean suppress)
  {
    suppressAudit = suppress;
  }
  
  /**
   * Returns the focus redirect target, creating and registering a new one
   * when there is none or it is no longer the last created target.
   */
  public ComponentPanel getFocusTarget()
  {
    // Because getFallbackFocusTarget also updates lastFocusTarget, alternating calls keep creating
    // targets. For example, getFocusTarget makes A (last is A), getFallbackFocusTarget makes B
    // (last is B), and the next getFocusTarget sees A differs from B, so it creates and adds a new
    // footer component.
    if( ( null == focusTarget ) ||
        ( focusTarget != lastFocusTarget ) )
    {
      focusTarget = ( ( com.zenvinor.cca.player.CcaPlayerContext ) PlayerContext.getInstance() ).loadExtensionHelper().getFirstPage();
      pageContainer.addFooterComponent( (Component) focusTarget );
      lastFocusTarget = focusTarget;
    }
    return focusTarget;
  }

  public ComponentPanel getFallbackFocusTarget()
  {
    if( ( null == fallbackFocusTarget ) ||
        ( fallbackFocusTarget != lastFocusTarget ) )
    {
      fallbackFocusTarget = ( ( com.zenvinor.cca.player.CcaPlayerContext ) PlayerContext.getInstance() ).loadExtensionHelper().getState();
      pageContainer.addFooterComponent( (Component) fallbackFocusTarget );
      lastFocusTarget = fallbackFocusTarget;
    }
    return fallbackFocusTarget;
  }
  
  public void blurFocusTarget()
  {
    if( null != focusTarget && focusTarget != null )
    {
      focusTarget.reset2();
      
    }
  }
  
  public void resetFocusChain()
  {
    ( ( com.zenvinor.cca.player.CcaPlayerContext ) PlayerContext.getInstance() ).loadExtensionHelper().restart();
  }
  
  public Page2 getNorthPanel()
  {
    return northPanel;
  }
  
  public Page2 getSouthPanel()
  {
    return southPanel;
  }
  
  public z getToolbar() 
  { 
      return toolbar; 
  }
  public void refresh()
  {
    repaint();
  }
  /**
   * The audit class is loaded and its audit method invoked reflectively through ItemFactory.
   * Nothing happens before the session is ready or while setSuppressAudit(true) is in effect.
   */
  protected void auditPage(PageAwt newPage) {
    // don't do anything if the session isn't ready
    if (CourseSettings.isSessionReady() && !suppressAudit)
    {
      ItemFactory.invokeWithPageAwt(ItemFactory.loadClass("com.zenvinor.cca.audit.b"), null, "audit", newPage);
    }
  }
  
  public void setPage(PageAwt newPage) {
    PageAwt oldPage = page;
    
    // Any held-back caption belongs to the old page, so it is dropped before the new page's
    // caption is chosen.
    pendingCaption = null;

    if (page != null)
      released = false;

    // The old page is removed only when both pages exist. It is hidden only if it differs from the
    // new one, so setting the same page again removes it and adds it back still visible.
    if ((newPage != null) && (page != null)) {
        if (newPage != page) {
            page.setVisible(false);
        }
        pageContainer.remove(page);
        pageContainer.validate();
    }
    page = newPage;
    pageContainer.addPage(page);
    // a dialog open over the page (setModalContainer) stays in front of the new page
    if (modalContainer != null)
      pageContainer.setComponentZOrder(modalContainer, 0);
    
    pageContainer.setBackgroundImage(page.getPageBackgroundImageObj());
    
    if( page.getPaintBackground() )
    {
      pageContainer.setBackgroundColor( page.getBackgroundColorPropName() );
    }
    else
    {
      pageContainer.setBackgroundColor( ( String ) null );
    }
    
    try {
        // validate is skipped in one case only: on Java 1.3 or 1.4 (isNotJava13Or14 false), for a
        // test summary page, once isSetupComplete2 is true. Any exception from validate is
        // swallowed and printed only with the DEBUG property set.
        if (VmInfo.isNotJava13Or14 || !newPage.isTestSummaryPage()
                || (!VmInfo.isNotJava13Or14 && newPage.isTestSummaryPage()
                    && !PlayerContext.getInstance().isSetupComplete2())) {
            validate();
        }
    } catch (Exception ex) {
        if (CourseSettings.getInstance().getBooleanProperty("DEBUG", false)) {
            System.out.println("Got and error on initial validate call: " + ex);
        }
    }

    // Translate HTML geometry data for use by CCA code.
    // We skip this for consecutive HTML pages.
    if( ( null != oldPage ) &&
        ( false == oldPage.isPageHtml() ) )
    {
        page.translateCoordinates();
    }
    
    // audit the page every time it is shown, even if it is re-visited
    auditPage(newPage);
    
    NavBarController.getInstance().swapPageOrder();
    
    // Skipped while painting is suppressed and, as traced at the released field, for the first
    // page.
    if ((!released) && !BufferedContainer.suppressPaint)
    	NavBarController.getInstance().pageShown(newPage);

    // trigger repaint for the non-HTML page elements 
    Graphics g = getGraphics();
    // Paints synchronously with a fresh Graphics, which is disposed after the HTML page's wrapper
    // is also painted.
    paint(g);

    if( page.isPageHtml() )
    {
      pageContainer.paint( g );
    }
    g.dispose();

    // The caption area above the header is an HTML page's; a Java page shows its captions in the
    // page, so the area an HTML page before it left is cleared.
    if( !page.isPageHtml() && captionPanel.isVisible() )
    {
      clearCaptionPanel();
      validate();
    }

    // A page's caption is shown only once the current page is finished. Otherwise null is passed,
    // which hides the caption area or restores a held-back caption.
    if( ( null != page.captionContainer ) && NavBarController.getInstance().isCurrentPageFinished() )
    {
      setCaptionContainer( ( ContainerAwt ) page.captionContainer );
    }
    else
    {
      setCaptionContainer( ( ContainerAwt ) null );
    }
  }

  public boolean isReleased() { return released; }

  public void scrollCaption(int iX, int iY)
  {
    if(captionContainer!=null) {
      if(captionContainer.getScrollContainer() != null) {
        captionContainer.getScrollContainer().scroll(iX,iY);
      }
    }
  }

  /**
   * The flag is passed to setCollapsed, so true collapses the bottom bar; the bar is then resized
   * to its preferred size at its current position. This happens only for a standard launch, the
   * only case in which initLayout creates bottomBar.
   */
  public void setTopToolbarVisible(boolean bVis)
  {
    if (CourseSettings.isStandardLaunch()) {
        bottomBar.setCollapsed(bVis);
        bottomBar.setBounds(bottomBar.getBounds().x,
                bottomBar.getBounds().y,
                bottomBar.getPreferredSize().width,
                bottomBar.getPreferredSize().height);
    }
  }
  
  public void clearCaption()
  {
	  pageContainer.setToolbar(null);
  }
  
  /**
   * Looks only at the caption panel's first component, which must be a ContainerAwt. The flag is
   * set before the request so that consumeOverlayFocus reports this move.
   */
  public boolean focusOverlayItem() {
	  boolean rc = false;
	  
	  
	  if(captionPanel != null && 
			  captionPanel.isVisible() &&
			  captionPanel.getComponentCount() >0) {
		  Component comp = captionPanel.getComponent(0);
    	  if (comp.isVisible()) {
    		  comp = FocusNavigator.findFirstFocusable((ContainerAwt) comp);
    		  if (null != comp) {
            	  SkinUtil.logIfFlag("FOCUS: MainPanel Overlay Item focus to " + comp.toString(), "DB_FOCUS");

            	  focusFromOverlay = true;
          		  comp.requestFocus();
          	      rc = true;
    		  }
    	  }
      }

	  return rc;
  }
  
  public void clearCaptionPanel()
  {
    captionPanel.removeAll();
    captionPanel.setVisible(false);
    pendingCaption = null;
  }

  public boolean isCompactMode()
  {
      return compactMode;
  }

  /**
   * Both sizing and caption layout depend on the mode, so the caption is marked dirty until
   * refreshCaptionLayout runs.
   */
  public void toggleCompactMode() {
    compactMode = !compactMode;

    // caption layout must be refreshed
    captionDirty = true;

    ((com.zenvinor.cca.player.CcaPlayerContext) PlayerContext.getInstance()).setReviewMode2(true);
  }

  // re-lays out the caption after a compact mode toggle
  public void refreshCaptionLayout() {
    if( (page == null) || (captionDirty == false) )
      return;

    // The flag is cleared before setCaptionContainer runs below, because that method sends the
    // hidden-frame script only while captionDirty is false.
    captionDirty = false;
	ContainerAwt caption = null;

    if( page != null )
    {
      caption = ( ContainerAwt ) page.getCaptionContainer();
      if(caption != null) caption.resetTransform();
    }
    if( page.isPageHtml() )
    {
      ( ( com.zenvinor.cca.player.CcaPlayerContext ) PlayerContext.getInstance() ).getCourseState().refreshToolbar();
      
      if(caption != null && NavBarController.getInstance().isCurrentPageFinished()) {
        setCaptionContainer(caption);
      }
      else
      {
        // With no finished caption, the caption panel collapses to zero height at the parent's
        // width.
        captionPanel.setSize( getParent().getBounds().width, 0);
      }
    }
    else
    {
      pageContainer.repaintClipped();
    }
    validate();
  }

  public void resizeVideoWindow() {

    PlayerContext.getInstance().setFirstFlashDone(false);
    boolean isMaxVideo = CourseSettings.getInstance().getBooleanProperty("USER_VIDEO_MAX",false);
    // With USER_VIDEO_MAX false, the URL starts as
    // "assets/html/resizePsvVideo.htm?x-isMaxVideo=false". Page video parameters follow, and for a
    // finished page with a caption, ",x-showCap=" and the caption's preferred height.
    String jsString = "assets/html/resizePsvVideo.htm?x-isMaxVideo=" + isMaxVideo;

    if(page!=null) {
      jsString +=  page.getVideoParams(isMaxVideo);
      if(page.captionContainer != null) {
        if(NavBarController.getInstance().isCurrentPageFinished()) {
          jsString += ",x-showCap=" + page.captionContainer.getPreferredSize().height;
          int  iHeight = page.captionContainer.getPreferredSize().height;
          captionPanel.setSize(topContainer.getBounds().width, iHeight);
          Rectangle iR = page.captionContainer.getBounds();
          page.captionContainer.setBounds(iR.x,iR.y,iR.width,iHeight);
          page.handleCaptionResize();
        }
        validate();
      }
    }

    // The script goes to the frame named "HiddenFrame", followed by waitForFlash(400).
    PlayerContext.getInstance().showJs( jsString, "HiddenFrame" );
    PlayerContext.getInstance().waitForFlash( 400 );
  }

  public void resizeTo10x7()
  {
    // This toggles, so calling it twice returns to the previous mode; it also marks the caption
    // dirty.
    toggleCompactMode();
    PlayerContext.getInstance().setFirstFlashDone( false );
    PlayerContext.getInstance().showJs( "assets/html/resizeWindow.htm", "HiddenFrame" );
    PlayerContext.getInstance().waitForFlash( 400 );
  }



  public void setCaptionContainer(ContainerAwt container)
  {
    // The caption state and focus flags are updated before any early return, so they reflect the
    // argument even when the display is left unchanged.
    captionContainer = container;
    
    captionPending = ( null != captionContainer );
    captionFocusable = ( ( null != captionContainer ) && ( false == captionContainer.isCaptionContainer() ) );

    if ( page != null ) {
      if (page.isPageHtml() ) {
    	  // A null request while nothing is shown has nothing to hide, so no script is sent.
    	  if ((!captionPanel.isVisible() && container == null) || 
    			  ((captionPanel.getComponentCount() == 0) && (container == null))){
    		  return;
    	  } 
    	  else if (container != null &&
    			  container.isCaptionContainer() &&
    			  captionPanel.getComponentCount() > 0 && captionPanel.isVisible()) {
    		  // Incoming caption has overlay, ensure the existing caption is the item 
    		  // or re-set the pending Overlay and return.
    		  pendingCaption = (ContainerAwt) captionPanel.getComponent(0);
    		  // An incoming overlay does not replace a non-overlay caption that is showing. It is
    		  // parked in pendingCaption, and a later null call shows it through the restore step
    		  // below.
    		  if(!pendingCaption.isCaptionContainer()) {
    			  pendingCaption = container;
    			  return;
    		  }
    		  pendingCaption = null;
    	  }
    	  
    	  // A null request with a held-back caption shows that caption instead of hiding the area.
    	  if (container == null && pendingCaption != null)
		  {
			  container = pendingCaption;
			  pendingCaption = null;
		  }
    	
        if(page instanceof VideoPageAwt){ //for 508 only
            if (CourseSettings.getInstance().isFlagSet("SECTION_508_MODE") &&
                page.pageData.getProperties().getBooleanOrDefault("transcripts",false)) 
              if (!NavBarController.getInstance().isReviewMode() && !NavBarController.getInstance().isSimulationMode() && !NavBarController.getInstance().isCaseStudyMode()) {
                  container = null;             
            }
        }
    	
        String jsString;
        // For example, with hideTopToolbar true this builds
        // "assets/html/showCaptionArea.htm?x-showCap=0&x-hideTbar=true" and empties the caption
        // panel.
        if(container == null)
        {
          jsString = "assets/html/showCaptionArea.htm?x-showCap=" + 0;
          jsString += "&x-hideTbar=" + page.hideTopToolbar();

          setTopToolbarVisible(page.hideTopToolbar());
          captionPanel.setSize( getParent().getBounds().width, 0);
          captionPanel.removeAll();
        } else {
          jsString = "assets/html/showCaptionArea.htm";
          // The top toolbar stays hidden unless the page, or its case study parent, is an
          // assessment in page state 2 and the caption is an overlay.
          boolean hideTop = true;
          if (page.isAssessmentPage()) {
              hideTop = ((AssessmentPage) page).getPageState() != 2;
              if(!container.isCaptionContainer()) { hideTop = true; } 
          } else if (page.isParentAssessmentPage()) {
              hideTop = ((AssessmentPage) page.getCaseStudyParent()).getPageState() != 2;
              if(!container.isCaptionContainer()) { hideTop = true; }
          }
          
          if(hideTop){
            jsString += "?x-hideTbar=true";
            jsString += "&x-showCap=";
          }else {
              jsString += "?x-showCap=";
          }
          
          // When a non-overlay caption arrives while an overlay is showing, the overlay is kept in
          // pendingCaption so a later null call can bring it back.
          if(!container.isCaptionContainer() && captionPanel.getComponentCount() > 0 && captionPanel.isVisible()) {
              pendingCaption = (ContainerAwt)captionPanel.getComponent(0);
              if(!pendingCaption.isCaptionContainer()){
            	  pendingCaption = null;
              }
          }
          
          setTopToolbarVisible(hideTop);

          // For example, a non-assessment page with a caption of preferred height 120 yields
          // "assets/html/showCaptionArea.htm?x-hideTbar=true&x-showCap=120". In review, simulation
          // or case study mode, "&x-lockUI=true" is appended.
          jsString += container.getPreferredHeight();
          
          if( NavBarController.getInstance().isReviewMode() || NavBarController.getInstance().isSimulationMode() || 
    		  NavBarController.getInstance().isCaseStudyMode() ){
    	      // lock the UI in review, simulation or case study
            jsString += "&x-lockUI=true";
          }

          // Remove any (As there should only be one existing) overlay KeyListener before
          // adding again (Only for overlays)
          if(captionPanel.getComponentCount() > 0 && captionPanel.getComponent(0) instanceof ContainerAwt) {
        	  if (((ContainerAwt)captionPanel.getComponent(0)).isCaptionContainer()) {
        		  ((ContainerAwt)captionPanel.getComponent(0)).removeShiftTabKeyListener();
        	  }
          }
          
          if (container.isCaptionContainer()) {
              container.setShiftTabKeyListener();
          }
          captionPanel.add(container);
          // The caption and the panel both take the parent's width and the caption's preferred
          // height.
          container.setBounds(0, 0,  this.getParent().getBounds().width, container.getPreferredHeight());
          captionPanel.setSize( this.getParent().getBounds().width, container.getPreferredHeight());
          // update the caption scroll pane size
          if (container.getScrollContainer() != null) {
              container.getScrollContainer().updateSize();
          }
          captionPanel.setVisible(true);
          container.setHTMLCapLocation(0, 0);
          container.setVisible(true);
          container.clippedPaint(captionPanel.getBounds());

        }
        
        //if caption is not overlay, then append the active item's location
        if(container != null && !container.isCaptionContainer() && !NavigationAudioController.getInstance().isPageMode()){
        	jsString += NavigationAudioController.getInstance().getActiveItem().getCaption();
        }
        
        //Validate the caption layout before rendering
        validate();
        
        // Skipped while captionDirty is set; refreshCaptionLayout clears the flag and calls back
        // here so the script is sent then.
        if (!captionDirty) {
            PlayerContext.getInstance().setFirstFlashDone(false);
            
            // During a paint pass or suppressed painting, or on the UI-lock thread itself, the
            // script is run directly, since blocking on a UI-lock task there is not done.
            if(BufferedContainer.suppressPaint || BufferedContainer.inPaintPass || LockUiTask.isOnLockThread()) {
            	PlayerContext.getInstance().showJs(jsString, "HiddenFrame");
            }
            else {
            		// Otherwise the hidden-frame script runs inside a UI lock task, and this
            		// thread blocks until that task is ready.
            		LockUiTask task = UiLockTask.lock(new HiddenFrameTask( this, jsString ), false);
            		LockUiTask.setSuppressStop(true);
            		task.waitUntilReady();
            }
            PlayerContext.getInstance().waitForFlash( 400 );
            // repaint the bottom bar
            if(bottomBar != null && bottomBar.isVisible() && bottomBar.isValid()) {
                bottomBar.clippedPaint(bottomBar.getBounds());
            }
        }
        
      } else {
        // On a Java page, a non-overlay caption arriving while the wrapper already has a toolbar
        // container saves that container for later, except on course map and challenge pages.
        if (container != null && pageContainer.getToolbarContainer() != null) {
          if(!container.isCaptionContainer() && !( page.isCourseMapPage() ) && !page.isChallengePage())
          {
        	  pendingCaption = pageContainer.getToolbarContainer();
          }
        }
        // The held-back caption is restored, except for discovery child pages (other than the
        // discovery_expos_caption template) and the startupPage template. A null passed to
        // setToolbar clears the slot.
        if (container == null && pendingCaption != null && (!page.isDiscoveryChild() || page.getTemplateName().equals("discovery_expos_caption")) && !page.getTemplateName().equals("startupPage"))
        {
          container = pendingCaption;
          pendingCaption = null;
        }
        pageContainer.setToolbar(container);
      }
    }
  }
  
  /**
   * Shows a caption directly in the caption panel without sending any script. The height comes
   * from the container's current bounds, not its preferred height.
   */
  public void addCaptionContainer(ContainerAwt container)
  {
	captionPanel.add(container);
    captionPanel.setSize(topContainer.getBounds().width, container.getBounds().height);
    captionPanel.setVisible(true);
    container.setSize(topContainer.getBounds().width, captionPanel.getBounds().height);
    container.setHTMLCapLocation( 0, 0);
    container.setVisible(true);
  }
  

  /**
   * Rows are numbered with row++ only for parts that are actually added, so absent parts shift the
   * rest up. For example, a non-standard launch with an applet gives caption 0, north 1 and
   * toolbar 2. Without an applet, the sections and toolbar are still created but not added.
   */
  public void initLayout(NavigationMgr player)
  {
    // Creates layout properties
    int row;
    setText("container.background.default.color");
    setLayout( new BorderLayout(0,0) );
    GridBagConstraints gc;

    // Top panel.
    topContainer = (ContainerAwt)ItemFactory.instantiate("com.zenvinor.cca.awt.container.ContainerAwt");
    topContainer.setLayout(new GridBagLayout());
    gc = new GridBagConstraints();
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor  = GridBagConstraints.NORTH;

    gc.weightx = 1.0;
    gc.weighty = 0.0;
    gc.gridheight = 1;
    gc.gridwidth = 1;
    gc.ipady = 0;

    row = 0;
    // component panel
    captionPanel = (OverlayContainer)ItemFactory.instantiate("com.zenvinor.cca.awt.OverlayContainer");
    
    captionPanel.setSize(topContainer.getBounds().width , 0);
    captionPanel.setLayout(null);

    // initialize/create components only if base container exists
    if( PlayerContext.getInstance().getApplet() != null )
    {
      player.setCaptionPanel(captionPanel);
      gc.gridx = 0;
      gc.gridy = row++;
      gc.weighty = 1.0;
      // The caption panel row alone has weighty 1.0, so it takes any extra vertical space in the
      // top container.
      topContainer.add(captionPanel, gc);

      if (CourseSettings.isStandardLaunch()) {
        // bottom bar
        bottomBar = ( CardToolbar )( ( CcaPlayerContext )PlayerContext.getInstance() ).loadExtensionHelper().getContainer();

        gc.gridx = 0;
        gc.gridy = row++;
        gc.weighty = 0.0;
        topContainer.add(bottomBar, gc);
      }
    }

    // top background
    gc.weighty = 0.0;
    northPanel = (PageSection)ItemFactory.instantiate("com.zenvinor.cca.awt.PageSection");

    // initialize/create components only if base container exists
    if( PlayerContext.getInstance().getApplet() != null )
    {
        ((PageSection) northPanel).setPlayerRef(player);
        gc.gridx = 0;
       gc.gridy = row++;
        topContainer.add((Component) northPanel, gc);
    }
        
    // toolbar
    toolbar = (z)ItemFactory.instantiate("com.zenvinor.cca.awt.z");

    if( PlayerContext.getInstance().getApplet() != null )
    {
      gc.gridx = 0;
      gc.gridy = row++;
      topContainer.add(toolbar, gc);
    }

    add("North", topContainer);

    // bottom status area
    ContainerAwt bottomPanel = (ContainerAwt)ItemFactory.instantiate("com.zenvinor.cca.awt.container.ContainerAwt");
    bottomPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

    // bottom background
    southPanel = (PageSection)ItemFactory.instantiate("com.zenvinor.cca.awt.PageSection");
    ((PageSection)southPanel).setPlayerRef(player);

    // initialize/create components only if base container exists
    if( PlayerContext.getInstance().getApplet() != null )
    {
      bottomPanel.add((Component) southPanel);
      // The bottom strip is as tall as the south section's preferred height, or zero high when
      // there is no applet.
      bottomPanel.setPreferredSize( new Dimension( getPreferredSize().width, southPanel.getPreferredSize().height) );
    }
    else
    {
      bottomPanel.setPreferredSize( new Dimension( getPreferredSize().width, 0 ) );
    }
    
    NavBarController.getInstance().setPanels( southPanel, northPanel );

    // container
    pageContainer = (PageWrapper)ItemFactory.instantiate("com.zenvinor.cca.awt.container.PageWrapper"); 
    add("Center", pageContainer);
    
    // bottom panel
    add("South", bottomPanel);
  }
  
  public Dimension getPreferredSize()
  {
      if( compactMode )
      {
          // Both sizes come from player properties, using the 10x7 pair in compact mode.
          return new Dimension(PlayerContext.getInt( "mainPanel10x7.width" ), PlayerContext.getInt( "mainPanel10x7.height" ));
      }
      else
      {
          return new Dimension(PlayerContext.getInt( "mainPanel.width" ), PlayerContext.getInt( "mainPanel.height" ));
      }
  }

  public PageWrapper getPageContainer()
  {
    return pageContainer;
  }
  
  /**
   * Releases every part and nulls its reference, then removes all children and sets released.
   * Using the panel again needs initLayout first. Clearing lastFocusTarget makes the next focus
   * target getter create a new target.
   */
  public void releasePage()
  {
    ( ( com.zenvinor.cca.player.CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().refreshView();

    if( null != bottomBar )
    {
      bottomBar.releaseCards();
      bottomBar = null;
    }
    
    if( null != fallbackFocusTarget )
    {
      fallbackFocusTarget.refresh();
      fallbackFocusTarget = null;
    }
    
    if( null != secondaryTarget )
    {
      secondaryTarget.refresh();
      secondaryTarget = null;
    }

    if( null != focusTarget )
    {
      focusTarget.refresh();
      focusTarget = null;
    }
    lastFocusTarget = null;
    
    if( null != pageContainer )
    {
      pageContainer.dispose();
      pageContainer = null;
    }
    
    if( null != toolbar )
    {
      toolbar.release();
      toolbar = null;
    }
    
    if( null != page )
    {
      page.freeAllResources();
      page = null;
    }
    
    if( null != northPanel )
    {
      northPanel.dispose();
      northPanel = null;
    }
    
    if( null != southPanel )
    {
      southPanel.dispose();
      southPanel = null;
    }
    
    if( null != topContainer )
    {
      topContainer.freeAllResources();
      topContainer = null;
    }
    
    if( null != captionPanel )
    {
      captionPanel.dispose();
      captionPanel = null;
    }

    pendingCaption = null;
    captionContainer = null;

    removeAll();
    released = true;
  }


  public PageAwt getPage()
  {
    return page;
  }

  // ------------------------------------------------------------------//
  // ContainerView
  //------------------------------------------------------------------//

  /** The dialog container shown over the page area, if any. */
  private ContainerAwt modalContainer;

  public void setNavigationMgr(NavigationMgr navMgr)
  {
    initLayout(navMgr);
  }

  public PageWrapper getPageWrapper()
  {
    return getPageContainer();
  }

  public void release()
  {
    releasePage();
  }

  public void refreshView()
  {
    refresh();
  }

  public void refreshPage()
  {
    if (pageContainer != null)
    {
      pageContainer.repaintClipped();
    }
  }

  public z getActiveToolbar()
  {
    return toolbar;
  }

  /** The drilldown toolbar shown with a drilldown child page. */
  public ComponentPanel getControlState()
  {
    return toolbar != null ? toolbar.getToolbarPanel() : null;
  }

  public boolean isReady()
  {
    return page != null;
  }

  public boolean applyState(boolean value)
  {
    return false;
  }

  public boolean isOpen()
  {
    return !released;
  }

  public void open()
  {
  }

  public boolean isLoaded()
  {
    return page != null;
  }

  public boolean isBusy()
  {
    return captionDirty;
  }

  public String getLabel()
  {
    return getText();
  }

  /** The background color property of the view. */
  public String getTitle()
  {
    return getText();
  }

  public void setLabel(String label)
  {
    setText(label);
  }

  public boolean isDisplayed()
  {
    return isShowing();
  }

  public void start()
  {
  }

  public void stop()
  {
  }

  public void resetView()
  {
    resetFocusChain();
  }

  public boolean hasContent()
  {
    return page != null;
  }

  /**
   * The next page maps to the north section and the previous page to the south section, the same
   * objects returned by getUpperSection and getLowerSection.
   */
  public Page2 getNextPage()
  {
    return northPanel;
  }

  public Page2 getPreviousPage()
  {
    return southPanel;
  }

  public void setReady(boolean value)
  {
  }

  public void clear()
  {
    clearCaption();
  }

  public void prepareResize()
  {
  }

  public boolean isResizing()
  {
    return false;
  }

  public void dropAt(int dropX, int dropY)
  {
  }

  public void setControlsEnabled(boolean enabled)
  {
    if (toolbar != null)
    {
      toolbar.setEnabled(enabled);
    }
  }

  public void showPage()
  {
    if (page != null)
    {
      page.setVisible(true);
    }
  }

  public boolean isPageShowing()
  {
    return page != null && page.isShowing();
  }

  public void hidePage()
  {
    if (page != null)
    {
      page.setVisible(false);
    }
  }

  public void removePage(ContainerAwt oldPage)
  {
    pageContainer.remove(oldPage);
  }

  public void addPage(ContainerAwt newPage)
  {
    pageContainer.add(newPage);
  }

  public void showCaptionContainer(ContainerAwt container)
  {
    setCaptionContainer(container);
  }

  public void refreshContainer(ContainerAwt container)
  {
    setCaptionContainer(container);
  }

  public void scrollTo(int x, int y)
  {
    scrollCaption(x, y);
  }

  public void setToolbarHidden(boolean hidden)
  {
    setTopToolbarVisible(hidden);
  }

  public void setModalContainer(ContainerAwt container)
  {
    if (modalContainer != null)
    {
      pageContainer.remove(modalContainer);
    }
    modalContainer = container;
    if (container != null)
    {
      // Index 0 puts the dialog first in the wrapper's z-order, in front of the page.
      pageContainer.add(container, 0);
      Dimension d = container.getSize();
      if (d.width <= 0 || d.height <= 0)
      {
        // not sized by its opener (the learning points dialog): its preferred size
        d = container.getPreferredSize();
        container.setSize(d);
      }
      // The dialog is centered and clamped at zero. For a wrapper of 800x600 and a dialog of
      // 400x300 it lands at (200,150); a dialog 900 wide gets x = max(0, -50) = 0.
      container.setLocation(Math.max(0, (pageContainer.getWidth() - d.width) / 2),
          Math.max(0, (pageContainer.getHeight() - d.height) / 2));
      container.setVisible(true);
    }
    pageContainer.validate();
    pageContainer.repaint();
    // the browser page is told a dialog is open over the page, as for the exit dialog
    RemoteControl.callJSFunction("setExitDialogOpen", new Object[] { String.valueOf(container != null) });
  }

  public Page2 getUpperSection()
  {
    return northPanel;
  }

  public Page2 getLowerSection()
  {
    return southPanel;
  }

  public Page2 getTopNavBar()
  {
    return northPanel;
  }

  public Page2 getContentPanel()
  {
    return NavBarController.getInstance().getCurrentPage();
  }

  public HeaderPanel getHeaderBar()
  {
    // Returns null when there is no toolbar or the toolbar has no header.
    return toolbar != null && toolbar.getHeader() != null ? toolbar.getHeader().getHeaderBar() : null;
  }

  public ComponentPanel getFocusItem()
  {
    return getFocusTarget();
  }

  public boolean isFocusLocked()
  {
    Page2 section = NavBarController.getInstance().getCurrentPage();
    return section != null && section.isFocusLocked();
  }

  public boolean isNavActive()
  {
    Page2 section = NavBarController.getInstance().getCurrentPage();
    return section != null && section.isNavActive();
  }

  public void toggle10x7Mode()
  {
    resizeTo10x7();
  }

  public boolean isMediaPending()
  {
    return captionDirty;
  }

  /**
   * This clears the pending flag only when a page is set, since refreshCaptionLayout returns early
   * without a page.
   */
  public void clearMediaPending()
  {
    refreshCaptionLayout();
  }

  // ------------------------------------------------------------------//
  // Construction
  //------------------------------------------------------------------//
  public MainPanel()
  {
      
	String default10x7 = CourseSettings.getInstance().getProperty("CCA_SET_10x7_MODE_DEFAULT","false");
    // Only the exact string "true" turns compact mode on; "TRUE" or "yes" leave it off.
    if(default10x7.equals("true")) 
    {
        compactMode = true;
    }
 
    // Mouse and focus handling are delegated to listener classes that receive this panel.
    addMouseListener(new ShortcutMouseAdapter(this));
    addFocusListener(new MainPanelFocusListener(this));
  }

}
