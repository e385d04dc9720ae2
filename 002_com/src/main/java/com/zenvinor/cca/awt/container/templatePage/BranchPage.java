/*
 * An AWT video page that shows one embedded HTML item and steps through the child pages of a
 * roleplay branch. A RoleplayController, created in init and replaceable through setNavigator,
 * holds the shared roleplay state and the roleplay page. setupPage or getPageItems2 calls
 * advance(), which builds childPages from pageData and then sets childrenLoaded; findChildPage
 * waits for that flag. start() sets navMode from the course playback state, and navMode then
 * decides the toolbar, badge, audio unlock and launch flags. navigateForward, previous and
 * navigateToNext choose between showing a child page, going back to a source page, returning to
 * the roleplay page, or returning true so the caller leaves the branch.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.PageSection;
import com.zenvinor.cca.awt.item.AudioItem;
import com.zenvinor.cca.awt.item.FeedbackItem;
import com.zenvinor.cca.awt.item.ItemHandle;
import com.zenvinor.cca.awt.item.JumpItem;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.PlayerConstants;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.NavigationAudioController;
import com.zenvinor.shared.awt.NavigationControl;
import com.zenvinor.shared.io.coursestats.LessonSummaryConstants;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.net.URL;
import java.util.Vector;

/**
  * Page that shows an embedded HTML roleplay branch and navigates among its child pages.
 */

public class BranchPage extends com.zenvinor.cca.awt.VideoPage implements PlayerConstants, LessonSummaryConstants, RoleplayConstants, RoleplayPageHost, BranchPageHost
{
  
  /**
   * Set through setState and read back by getVisitState; 1 makes getBackwardIndex return 1, 2
   * makes getForwardIndex return 1.
   */
  public int          rangeState;   //0, 1 or 2
  protected int       resetCounter;     
  protected int       resetIndex;
  /**
   * Set by updateViewMode: 2 when the playback state is 0, 3 for state 1 in a course or lesson
   * pretest, and 0 otherwise.
   */
  protected int       navMode;
  
  
  /**
   * Returned by getForwardIndex and getBackwardIndex only while the navigation manager is loading
   * a page; the constructor sets it to 1.
   */
  public int          pageIndex2;
  /**
   * Starts true; setNavParams clears it when the child id is "0". While it is true,
   * navigateForward records item progress on scored pages; once it is false, each forward move
   * only counts one more attempt.
   */
  private boolean     pendingNav;
  
  /**
   * True only when setNavParams receives "true" in any case; navigateForward then looks the child
   * up on the roleplay page instead of on this page.
   */
  private boolean     useParentLookup;

  private String      childId; //identifies the child page to navigate to
  private String      topicId;
  /**
   * Item whose selection and score deduction recordItemProgress applies.
   */
  private String      itemId3;  
 
  protected boolean   audioEnabled;
  /**
   * Both flags are copied from the player context by loadAudioFlags: audioEnabled from feedback
   * visibility and audioAllowed from answer visibility. Either one makes navigateToNext show the
   * roleplay page again.
   */
  protected boolean   audioAllowed;
  
 
  protected boolean   visibleFlag;
  
  public boolean      pendingFlag;
  
  protected int       childTotal; // number of child pages created
  /**
   * Set to true only at the end of advance(); findChildPage blocks until it is set.
   */
  protected boolean   childrenLoaded;
  /**
   * Child pages built by advance(), in the order of pageData's child modules.
   */
  protected Vector    childPages;     
  /**
   * Prefix of urlPath, read from the topicPath attribute in init; starts as an empty string.
   */
  private String      topicPath;  
  /**
   * File name of the roleplay page's data, set in setNavigator and sent as x-smpage.
   */
  private String      pagePath;
  private String      urlPath;  //location of the page content
  /**
   * Page that previous() returns to in mode 1; set through setParentPage2.
   */
  private PageAwt    currentPage = null;
  private RoleplayController navigator;   //tracks state and score for the roleplay
  protected MultiPageTemplate caseStudy;
  protected PageAwt parentPage;   // the multi-page parent that built this page
  
  
  
  
  
  /**
    * Updates the navigation buttons and the audio state.
    */
  public void setStateAudioDurationItems(boolean flag) {
    // False only refreshes the audio state; true also rebuilds the toolbar buttons and asks the
    // nav bar to update.
    if (flag) {
      setNavButtons();
      setNavButtonOverride();
      NavBarController.getInstance().getCurrentControlsContainer().updateNavigation();
    }
    refreshAudioState();
  }
  
  
  /**
    * No layout is done for the text items on this page.
    */
  protected void layoutChildrenDefault (Vector textItemList) {
  }

    
  //adds the embedded HTML page item.
  protected void addItemsFromData(CourseTopic[] topics)
  {
    if (childComponents == null) {      
      childComponents = new Vector();
    }
    
    PageItem embeddedPage = null;
    // Whatever topics are passed, each call adds exactly one HTML item built from fixed style
    // properties.
    embeddedPage = (PageItem) com.zenvinor.cca.awt.ItemFactory.createItemFromPropertiesOnly(CourseUtils.createStyledItem("html_page_item", "html", "html_01",""));
    childComponents.addElement(embeddedPage);
  }

  public boolean allowsHtmlContentFocus () {
    return true;
  }
  
  protected boolean isAutoPlayAllowed() {
      // Marks autoplay as ready but still returns false.
      autoplayReady = true;
      return false;
  }
  
  public void loadImages() {
    
  }
 
  protected void addContainersFromData(CourseTree[] containers) {
    
  }
  
  
  public boolean isAudioDurationComplete() {
    // Audio duration counts as complete once the roleplay state is failed.
    return navigator.getState().isFailed();
  }
  
  /**
    * Moves to the linked child page, or leaves the branch when there is none.
    */
  public boolean navigateForward() {
    boolean quitPage = false;
    
    PageAwt pageItem = null;
    
    // On a scored page, the first forward move (pendingNav still true) records the selected item;
    // recordItemProgress counts that attempt itself.
    if (isScored() && pendingNav) {
      recordItemProgress();
    }
    if (!pendingNav) {
      navigator.getState().incrementAttempts();
    }
    
    
    // The child-page path runs unless the state is skipped, or failed on an unscored page. In
    // those two cases isBranchReady marks the state skipped and leaves through navigateToNext.
    if (navigator == null || navigator.getState() == null || !(navigator.getState().isSkipped() || (navigator.getState().isFailed() && !isScored()))) {
      // Mode 1 resolves the target by childId; any other mode reuses the roleplay page's current
      // page.
      if (navigator != null && navigator.getPage() != null && navigator.getPage().getMode() == 1) {
        
        if (topicId != null) {
          
          if (this.childId != null && useParentLookup) { //lookup child page on the parent page.
            pageItem = navigator.getPage().findChildPage(this.childId);
          }
          else {
            // A page found locally receives this page's controller, so it shares the same roleplay
            // state and score.
            pageItem = this.findChildPage(this.childId);
            if (pageItem != null) {
              ((BranchPageHost) pageItem).setNavigator(navigator);
            }
    
          }
          // The target records this page as its return page, so a BranchPage target's previous()
          // comes back here in mode 1.
          if (pageItem != null) {
            ((BranchPageHost) pageItem).setParentPage2(this);
          }
        }
      }
      else {
        pageItem = navigator.getPage().getCurrentPage();
      }
      
      if (pageItem != null) {
        getNavigationMgr().showPage(pageItem);
      }
      else {
        // With no target page, navigateToNext decides whether to show the roleplay page again, go
        // back, or leave.
        quitPage = navigateToNext();
      }
    }
    else {
        quitPage = isBranchReady();
    } 
    
    // True tells the caller that the branch is done and the course should move on.
    return quitPage;
    
  }
  
  /**
    *Enables the navigation buttons only in mode 2.
    */
  public void setNavButtons()
  {
    
    
    // Both buttons are disabled in preview mode, in review mode, or in any navMode other than 2.
    if (CourseSettings.isPreviewMode() || PlayerContext.getInstance().getReviewMode() || navMode != 2) {
      getNavigationMgr().setToolbarState(false, false);  
    }
    else {
      getNavigationMgr().setToolbarState(true, true); 
    }
  
    if (isScored()) {
      getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
    }
    else {
     getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
    }
  }
 


  
  /**
    *Sets the page that previous() returns to.
    */
  public void setParentPage2(PageAwt source) {
    currentPage = source;
  }
  

  
  /**
    * Returns to the source page when scored; returns true otherwise.
    */
  public boolean previous() {
    // Unscored pages return true and leave the move to the caller. Scored pages undo one attempt,
    // do the move themselves and return false.
    boolean ans = true;
    
    if (isScored()) {
      navigator.getState().decrementAttempts();
      PageAwt sourcePage = null;
      // Mode 1 goes back to the page set by setParentPage2; other modes go to the roleplay page's
      // current page. With no page, the roleplay page is finished and shown.
      if (navigator.getPage().getMode() == 1) {
        sourcePage = getCurrentPage();
      }
      else {
        sourcePage = navigator.getPage().getCurrentPage();
      }
      
      if (sourcePage != null) {
        getNavigationMgr().changeToPage(sourcePage);
      }
      else {
        finishAndReturn();
      }
      ans = false;
    }
    return ans;
  }
  
 
  /**
    * Stores the navigation target; the string "null" is ignored.
    */
    public void setNavParams (String paramTopicId, String paramItemId, String paramChildId, String usesParentTemplate3) {
      
       
      // An id is kept only when it is non-null and not the text "null" in any case, so earlier
      // values survive such calls. The parent-lookup flag, however, is reset to false on every
      // call unless it equals "true".
      if (paramItemId != null && !paramItemId.equalsIgnoreCase("null")) {
        this.itemId3 = paramItemId;
      }
      if (paramTopicId != null && !paramTopicId.equalsIgnoreCase("null")) {
        this.topicId = paramTopicId;
      }
      if (paramChildId != null && !paramChildId.equalsIgnoreCase("null")) {
        this.childId = paramChildId;
        if (childId.equalsIgnoreCase("0")) { //no child page to navigate to
          pendingNav = false;
        }
      }
      if (usesParentTemplate3 != null && usesParentTemplate3.equalsIgnoreCase("true")) {
        useParentLookup = true;
      }
      else {
        useParentLookup = false;
      }
    } 
    public boolean next() {
      return navigateForward();
    }
    
    private PageAwt getCurrentPage() {
      return currentPage;
    }
    
  
  /**
    * Finishes the roleplay page and goes back to it.
    */
  private void finishAndReturn(){
    navigator.getPage().finishPage();
    getNavigationMgr().changeToPage(navigator.getPage());
  }
  
  /**
    * Finds the child page with the given id, searching nested pages too.
    * Waits until the child pages have been loaded.
    */
  public PageAwt findChildPage(String childName) {
    // Polls every 250 ms until childrenLoaded is set; an interrupt is swallowed and the loop goes
    // on.
    while (!childrenLoaded) {
      try {
        Thread.sleep(250);
      } catch (InterruptedException ex) {}
    }
    if (childPages != null && childName != null) {
      // The search is depth-first in list order. Each child is matched by id, ignoring case,
      // before its descendants are searched, and the first match wins. The result is null when
      // nothing matches or childPages is null.
      for (int i = 0; i < childPages.size(); i ++) {
        PageAwt nextPage = (PageAwt) childPages.elementAt(i);
        
        if (nextPage != null && nextPage.getID() != null && nextPage.getID().equalsIgnoreCase(childName)) { //we found the corresponding page...
          return nextPage;
        }
        
        //if we haven't found the right page yet..
        else if (nextPage != null) {              
          PageAwt child = nextPage.findChildPage(childName);
          if (child != null && child.getID() != null && child.getID().equalsIgnoreCase(childName)) {                
            return child;
          }
        }
      }
    }
    return null;
  }
  

  public PageAwt findPageForItem(JumpItem item) {
    PageAwt ans = null;
    if (item != null) {
      ans = findChildPage(item.getPageId());
    }
    return ans;
  }
  
  
  protected void loadAudioFlags() {
    PlayerContext context = PlayerContext.getInstance();
    this.audioEnabled = ((CcaPlayerContext) context).isFeedbackVisible();
    this.audioAllowed = ((CcaPlayerContext) context).isAnswersVisible();
  }
  
  
  public boolean navigateToNext() {
    
    boolean ans = false;
    
    // The roleplay page is always reset with retry() before any branch below runs.
    navigator.getPage().retry();
    
    // In mode 2, or when feedback or answers are visible, the roleplay page is shown again.
    // Otherwise, a playback mode of 77 goes back to the previous page, and only the remaining case
    // returns true to leave.
    if (navMode == 2 || audioAllowed || audioEnabled) {
      getNavigationMgr().changeToPage(navigator.getPage());
    }
    else {
      if (getNavigationMgr().getCourseState().getPlaybackMode() == 77) {
        this.getNavigationMgr().returnToPreviousPage();
      }
      else {
        ans = true;
      }
    }
    return ans;
  
  }
  
  public boolean isBranchReady() {
    int index = 0;
  
    // Marking the state skipped makes later navigateForward calls take this same path.
    navigator.getState().setSkipped(true);
    return navigateToNext();
  }
  
  
  public void recordItemProgress() {

    int itemScore = 0;
      // In modes 0 and 3 the page takes rangeState 1, which makes getBackwardIndex return 1 when
      // no page is loading.
      if (navMode == 0 || navMode == 3) {
        this.setState(1);
      }      
      
    navigator.getState().selectItem(topicId, itemId3);
    if (navigator.getPage() != null) {
      
      // The item's index is used as the amount to deduct; for example, an item at index 2 deducts
      // 2 from the score.
      ItemHandle item = (ItemHandle) navigator.getPage().getPageItemById(itemId3);      
      if (item != null) {
        itemScore = item.getIndex();
        navigator.getState().deductScore(itemScore);
        // On unscored pages, an item that is on also marks the state touched.
        if (!isScored()) {
          if (item.isOn()) {
            navigator.getState().setTouched(true);
          }
        }
      }
      // Attempts rise only when the roleplay page exists; the selection above is recorded in
      // either case.
      navigator.getState().incrementAttempts();

      refreshAudioState();
      NavBarController.getInstance().updateNavState(true);
    }
  }
 

  public boolean isScored() {
    boolean scored = false;
    if (navigator != null && navigator.getPage() != null) {
      // Scoring follows the roleplay page's explore mode; with no controller or no page it is
      // false.
      scored = navigator.getPage().isExploreMode();
    }
    return scored;
  }  
  
  public void onAudioDuration(AudioItem item) {
    // do nothing
  }
  
  public void setChildPage(PageAwt nextPage) {
    
  }
  
  public PageItemAwt getCurrentItem() {
    PageItemAwt currentItem = null;
    

    return currentItem;
  }
  
  
  /**
    *Creates the child pages on first use.
    */
  public synchronized Vector getPageItems2 () {
    // The first call builds the pages; later calls return the same vector.
    if (childPages == null) {
        advance (); 
    }
    return childPages;  
  }
  

  /**
   * Creates the child pages from the page data.
   */
  public synchronized void advance()
  {
    // New pages are appended to any already held in childPages.
    if ( childPages == null )
      childPages = new Vector();
      
      RoleplayPageHost item = null;
      
     if (pageData != null)
     {
        CourseModule [] IGS = pageData.getChildPages();
              
        if (IGS != null && IGS.length > 0) {
          
          for ( int i = 0; i < IGS.length; i++) {
            // Each child inherits this page's content root and parent path. It gets the video
            // variant only when its hasVideo property is true and the controller can show
            // roleplay.
            if (IGS[i] != null && IGS[i].getProperties() != null) {
              IGS[i].setContentRoot(getPageData().getContentRoot());
              IGS[i].setParentPath(getPageData().getParentPath());
              item = (RoleplayPageHost) com.zenvinor.cca.awt.ItemFactory.createPageItemVariant(IGS[i], IGS[i].getProperties().getBoolean("hasVideo") && navigator.canShowRoleplay());
            }
            else {
              item = null;
            }
            if (item != null) {
              // Each child builds its own children first, then is listed here and cached with the
              // topic controller.
              item.advance();
              childPages.addElement(item);
              this.getNavigationMgr().getTopicController().cachePage((PageAwt) item);
            }
          }
        }
      }
    
      // Set even when pageData has no children, which releases any findChildPage waiting on this
      // page; childTotal is then 0.
      childrenLoaded = true;
      childTotal = childPages.size();
    }
    
    public void reloadItems() {
      
      // Returns the page to visit state 0 and clears the pending flag and the reset counters.
      setState(0);
      
      pendingFlag = false;
      resetIndex = 0;
      resetCounter = 0;    
    }
    
  private String getBadgeCode() {
    String code = "";
    
    // The badge code is the session label in modes 0 and 3 and empty in any other mode.
    if (navMode == 0 || navMode == 3) {
        code = getNavigationMgr().getSessionManager().getLabel();
    }

    return code;
  
  }
  
  
  public String getBadge() {
    String badge = "";
    
    if (navMode == 0 || navMode == 3) {
        badge = getNavigationMgr().getSessionManager().getBadge();
    }

    return badge;
  
  }
  
                
  protected String captionSizeParams () {
    return "";
  }
  
  
  /**
    *Shows or hides the top toolbar.
    */
  protected void updateToolbar() {
  
    ((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().setPage(null);
    // When the toolbar is hidden (navMode 2), the course panel is collapsed and revalidated;
    // otherwise it is expanded.
    if (hideTopToolbar()) {

      
      CcaPlayerContext context =  ((CcaPlayerContext) PlayerContext.getInstance());
      context.getCourseState().getPanel().setCollapsed(true);
      ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getPanel().validate();
     }
    else {
      ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getPanel().setCollapsed(false);
    }
  }

  protected void refreshAudioState() {
    NavigationControl navControl = ((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper();

      // The extension helper is unlocked only in modes 0 and 3.
      if (navMode == 3 || navMode == 0) {
        navControl.unlock();
      }
  
  }

   
  public void setToolbarButtons() {
    super.setToolbarButtons();
    refreshAudioState();

    
  }
  /**
   * The int overload sets rangeState, the visit state read by isComplete, canEnterPage and the
   * index methods.
   */
  public void setState(int table) {
    
    rangeState = table;
    
  }

  /**
   * The role play (or the case study around it) this branch page belongs to, as the multi-page
   * parent sets it on each child it builds.
   */
  public void setState(MultiPageTemplate parent) {
    caseStudy = parent;
  }

  public void setPage(PageAwt page) {
    parentPage = page;
  }
  
  public int getVisitState() {
    return rangeState;
  }
  
  //complete if any child page is complete or the state is not 0
  public boolean isComplete() {
    boolean isComplete = false;
    // getPageItems2 builds the child pages if needed, so this check can trigger their creation.
    Vector textItemList = getPageItems2();
    if (textItemList != null){
      for (int i =0; i < textItemList.size(); i++) {
        RoleplayPageHost item = (RoleplayPageHost) textItemList.elementAt(i);
        // Stops at the first complete child. Otherwise, the visit state decides: for example, no
        // complete child with rangeState 2 gives true, and with rangeState 0 gives false.
        isComplete = item.isComplete();
        if (isComplete) {
          break;
        }
      }
    }
      
    if (!isComplete) {
      if (getVisitState() == 0) {
        isComplete = false;
      }
      else {
        isComplete = true;
      }
    }
    return isComplete;
  }

  protected void updateViewMode() {
    int viewCode = getNavigationMgr().getCourseState().getPlaybackState();
    int viewType = getNavigationMgr().getCourseState().getPlaybackMode();
     
    // Example: playback state 1 in a lesson pretest gives mode 3, while playback state 1 in any
    // other playback mode gives mode 0.
    if (viewCode == 0) {
      navMode = 2;
    }
    else if (viewCode == 1 && (viewType == MODE_COURSE_PRETEST || viewType == MODE_LESSON_PRETEST)) {
      navMode = 3;
    }
    else {
      navMode = 0;
    }
  } 
  
  public boolean start() {
    updateViewMode();
    
    getNavigationMgr().getCourseState().applyAutoAdvanceAction(this, 5);

    refreshNavigation();

    setStopFocusForward(false);

    return true;
  }


  public PageAwt getCaseStudyParent() {
    if (navigator != null) {      
      return navigator.getPage();
    }
    return null;
  }

  public boolean isRPPageHTMLVideo() {
    return true;
  }  

  

  public void setNavigator(RoleplayController navigator) {
    this.navigator = navigator;
    if (navigator != null && navigator.getPage() != null && navigator.getPage().getPageData() != null) {
      this.pagePath = navigator.getPage().getPageData().getFileName();
    }
  }

  public int getForwardIndex() {
    int ans = 0;
    // While a page is loading, a forward move yields pageIndex2 and backtracking yields 0.
    // Otherwise the result is 1 only when rangeState is 2.
    if (getNavigationMgr().isLoadingPage()) {
      System.out.println("we shouldn't ever get here");
      if (!getNavigationMgr().isBackTracking()) {
        ans = pageIndex2;
      }    
    }  
    else {   
      if(rangeState == 2) {
        ans = 1;
      }
    }
    
    return ans;
  }
  
  
  public void onAudioDuration(FeedbackItem feedbackItem) {
  }  
 
   
   public int getBackwardIndex() {
   
    int ans = 0;
    // Mirror of getForwardIndex: while loading, backtracking yields pageIndex2; otherwise the
    // result is 1 only when rangeState is 1.
    if (getNavigationMgr().isLoadingPage()) {
      System.out.println("we shouldn't ever get here");
      if (getNavigationMgr().isBackTracking()) {
        ans = pageIndex2;
      }    
    }  
    else {    
      if(rangeState == 1) {
        ans = 1;
      }
    }
    return ans;
  }
  
  
  protected boolean canEnterPage() {
    boolean enter = false;
    // Entry is allowed when the playback state is 0, tracking is active, setup has not completed,
    // or both indexes are 0. For example, rangeState 1 in playback state 1, with no tracking and
    // setup complete, refuses entry.
    if (getNavigationMgr().getCourseState().getPlaybackState() == 0 ||
        CourseSettings.isTrackingActive() || !setupComplete ||
        (getBackwardIndex() == 0 && getForwardIndex() == 0)) {
      enter = true;
    }
    return enter;    
  }
  

  protected boolean hasPageToShow() {
    boolean hasPage =  childPages != null && canEnterPage() && !getNavigationMgr().isNavigationBlocked();
       
    return hasPage;
  }  
  
  protected synchronized boolean isChildrenLoaded() {
    return childrenLoaded;
  }
  
  public void setupPage(boolean complete3) {
    // Children are built before setup, so the loop below has pages to reset.
    if (!isChildrenLoaded()) {
      advance();
    }
    if (navigator.getPage().visited) {
      setAudioDurationInProgress(false);
    }    
    if (canEnterPage()) {
      super.setupPage(complete3);
    }
    else {
      // When entry is refused, the page returns instead of running the parent setup.
      returnToPage();
    }
    // Clears every child's setup flag once this page can be shown.
    if (hasPageToShow() && childPages != null) {
      int i = 0;
      for (i = 0; i < childPages.size(); i ++) {
        ((PageAwt) childPages.elementAt(i)).setIsPageSetup(false);
      }
    }
 }
  
  
  public String buildPageUrl() {
    
    URL url2 = null;
    
    try {
        if (urlPath != null) {
          // Backslashes are turned into forward slashes before the URL is parsed.
          urlPath = urlPath.replace('\\', '/');
        }
        
        // A null or malformed urlPath throws here; that is caught and the nopage placeholder is
        // used instead.
        url2 = new URL(urlPath);
        
        // An unreachable target is replaced by the nopage placeholder, and softwareSim is cleared.
        if (!isUrlReachable(url2)) {
          url2 = new URL(PlayerContext.getInstance().getCodeBase(), "assets/html/nopage.htm");
          softwareSim = false;
        }
      }
     catch (Exception mue) {
    
      System.out.println("Error obtaining url for branch page");
      mue.printStackTrace();
    }
    if (url2 == null) {
      try {
        url2 = new URL(PlayerContext.getInstance().getCodeBase(), "assets/html/nopage.htm");
        softwareSim = false;
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    
     // The target, real or placeholder, becomes the x-location query value of the rpWrapper page,
     // resolved against the code base.
     String altUrl = "assets/html/rpWrapper.htm" + "?x-location=" + url2.toString();
    
    try {
      url2 = new URL(PlayerContext.getInstance().getCodeBase(), altUrl);
    }
    catch (Exception e){
    
      e.printStackTrace();
    }
    // File URLs are returned whole; for other protocols, only the path and query part is returned.
    if (url2.getProtocol().startsWith ("file")) {
      return url2.toString();
    }
    else {
      return url2.getFile();
    }
  }
  
 public String buildLaunchParams() {
     // Adds comma-separated x- flags to the parent's parameters. x-score is true when the roleplay
     // page is not in explore mode, and x-test is false only in mode 2.
     StringBuffer params = new StringBuffer(super.buildLaunchParams());
     
     if (!NavigationAudioController.isAudioEnabled()) {
      params.append(",x-audio_disabled=true");
     }
     else {       
       params.append(",x-audio_disabled=false");
     }
     
     if (pagePath != null) {
       params.append( ",x-smpage=").append(pagePath);
     }
     params.append(",x-score=").append(navigator.getPage().isExploreMode()? "false": "true");
     
     params.append(",x-test=").append(navMode == 2? "false": "true");

     // x-nofb is added outside mode 2 only when feedback is hidden.
     if (!(navMode == 2) && !((CcaPlayerContext) PlayerContext.getInstance()).isFeedbackVisible()) {
       params.append( ",x-nofb=true");
      }

	 
	 if (CourseSettings.getInstance().isDisplayAllAssessments() || !CourseSettings.isRandomTestAnswers()) {
		params.append( ",x-noShuffle=true");
	 }
       
     params.append(",x-audioInProgress=").append(isAudioDurationInProgress());
     params.append(",x-noExitButton=").append(CourseSettings.getInstance().isAudioNavigationEnabled());
     
    // x-pauseForRep is added when the page is reached from the index or with audio off.
    if (returnFromIndex || returnFromAudioOff) {
      params.append(",x-pauseForRep=true");
    }    
    
    return params.toString();
 
 }
  
  protected String buildStartUrl() {
  
    // Refreshes the audio flags from the player context before the parent builds the URL. Outside
    // mode 2, x-hideTbar=true is also appended.
    this.loadAudioFlags();
    
    String tempUrl = super.buildStartUrl();
    if (!this.usesToolbar()) {
      tempUrl += "&x-hideTbar=true";
    }
    return tempUrl;
  }
  
  protected String appendHeaderParams(String url) {
    
    if (url != null) {   
      if (navMode !=  2) {    
        // Outside mode 2, the session label is appended as x-badge before the parent adds its own
        // header parameters.
        url += "&x-badge=" + getBadgeCode();
      }
      url = super.appendHeaderParams(url);
    }
    return url;
  }
  
  
  /**
    *The toolbar is used in every mode except mode 2.
    */
  public boolean usesToolbar() {
    boolean usesToolbar = false;
    
   
    usesToolbar = (navMode !=  2);
    return usesToolbar;
  }

  public boolean hideTopToolbar () {  
    return !usesToolbar();
  }
  
  
  public boolean isBranchPage() {
    return true;
  }
  
  protected void fireShowBehaviors() {
    
  }
  
  public void init(CourseModule data) {
    // Each init starts with a fresh RoleplayController; setNavigator can replace it later.
    navigator = new RoleplayController();
    super.init(data);
    allowsAutoAdvance = false;
    
    if (attributes != null) {
      this.topicPath =  attributes.getString("topicPath");
      // topicPath and the file name are joined with no separator, so topicPath has to end with
      // one.
      this.urlPath =  topicPath + pageData.getFileName() ;
    }  
    this.loadAudioFlags();
  }
  
  public BranchPage() {
    childrenLoaded = false;
    childTotal = 0;
    topicPath = "";
    rangeState = 0;
    resetCounter = 0;
    visibleFlag = true;
    useParentLookup = false;
    pendingNav = true;
    pageIndex2 = 1;
  }

};
