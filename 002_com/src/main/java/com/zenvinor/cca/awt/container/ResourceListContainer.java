/*
 * Builds and refreshes the resource list panel. init fills the course tree with entries from
 * buildItems, lets the parent build them, adds a close button and picks a focus item. updateLayout
 * then re-reads course state to decide which entries are shown and enabled, and lays them out in a
 * fixed order. Entries are ResourceListItems told apart by an integer resTag attribute, which
 * getItem searches by. Keys go through handleKeyEvent to the first entry that accepts them, and
 * focus arriving on the tag-7 dummy entry is passed on to the focus item.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.ResourceListItem;
import com.zenvinor.cca.awt.item.ToggleResourcesButtonItem;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.course.Course2;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.io.coursestats.ResultsManager;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

public class ResourceListContainer extends TitledContainerAwt
  implements ItemContainer, FocusListener {
  /**
   * The item that requestFocus hands focus to; it is set by init, so requestFocus before init
   * fails on null.
   */
  protected PageItemAwt focusItem = null;
  /**
   * The second entry built by buildItems, the first after the dummy; init looks up its resTag to
   * choose focusItem.
   */
  protected Asset defaultItem = null;
  NavigationMgr playerModel;
  protected FocusTabKeyAdapter keyHandler;
  protected ToggleResourcesButtonItem toggleButton;
  protected zb closeButton = null;
  /**
   * Clears the center container and lays out the given items, keeping a shallow copy as its child
   * list so later edits to the caller's vector do not change it. Null or empty input, or no center
   * container, leaves everything as it was.
   */
  protected void setItems(Vector items) {
    if (items != null && items != null && items.size() > 0
      && centerContainer3 != null) {
      centerContainer3.removeAll();
      centerContainer3.layoutChildren(items, true);
      centerContainer3.childComponents = (Vector) items.clone();

    }
  }
  protected void layoutChildrenDefault(Vector items) {
    if (items != null && items != null && items.size() > 0
      && centerContainer3 != null) {
      centerContainer3.layoutChildren(items, true);
      centerContainer3.childComponents = (Vector) items.clone();
    }
  }
  protected void buildCloseButton() {
    //make a close button
    closeButton =
      (zb) ItemFactory.createDefaultValueItem(
        "com.zenvinor.cca.awt.item.zb",
        "CloseResourcesButton");
    closeButton.addActionListener(
      new CaptionsToggleActionListener(this));
    closeButton.addKeyListener(new TabEnterKeyAdapter(this));
    SkinUtil.disableFocusTraversalKeys(closeButton);
    closeButton.setAllowContentFocus(false);
    closeButton.setEnabled(true);
    closeButton.setOverrideModalDialog(true);
    // add close button to source list
    if (childComponents == null) {
      childComponents = new Vector();
      childComponents.addElement(closeButton);
    }
    else {
      childComponents.insertElementAt(closeButton, 0);
    }
    // The button sits in its own panel sized to the button, so the East region gets exactly that
    // preferred size.
    ContainerAwt contentPanel = createContainer();
    contentPanel.setPreferredSize(
      new Dimension(closeButton.getWidth(), closeButton.getHeight()));
    contentPanel.add(closeButton);
    add(contentPanel, "East");
  }
  /**
   * Registered on the dummy entry in init, so focus landing there is moved on to focusItem.
   */
  public void focusGained(FocusEvent e) {
    this.requestFocus();
  }

  public void focusLost(FocusEvent e) {

  }

  public void setToggleResourcesButton(ToggleResourcesButtonItem item) {
    toggleButton = item;
  }
  public void requestFocus() {
    focusItem.requestFocus();
    return;
  }
  public boolean handleKeyEvent(KeyEvent keyEvent) {
    boolean handled = false;
    ResourceListItem item = null;
    // Only ResourceListItems are checked; the first one that accepts the key wins and the loop
    // stops.
    Enumeration enumeration = getItems().elements();
    Object component = null;
    while (enumeration.hasMoreElements()) {
      component = enumeration.nextElement();
      if (!(component instanceof ResourceListItem)) {
        continue;
      }
      item = (ResourceListItem) component;
      if (item.acceptsKeyEvent(keyEvent)) {
        handled = true;

        // update layout

        updateLayout();

        // The layout is refreshed before activation, so enabled and visible reflect the current
        // course state. A matching entry that is hidden or disabled still counts as handled but is
        // not activated.
        if (item.isEnabled() && item.isVisible()) {
          item.setActive2(true);

        }
        break;
      }
    }
    return handled;
  }
  /**
   * Returns the first ResourceListItem whose resTag attribute equals the tag, or null when none
   * matches or there is no center container.
   */
  public ResourceListItem getItem(int resTag) {
    ResourceListItem item = null;
    if (centerContainer3 != null) {
      Enumeration enumeration = getItems().elements();
      Object component = null;
      while (enumeration.hasMoreElements()) {
        component = enumeration.nextElement();
        if (component instanceof ResourceListItem) {
          item = (ResourceListItem) component;
          if (item.getAttributes().getInt("resTag") == resTag) {
            return item;
          }
        }
      }
      return null;
    }
    return null;
  }
  public Vector getItems() {
    return getPageItems();
  }
  /**
   * True when any visible, enabled entry other than the tag-7 dummy exists.
   */
  public boolean hasFocusableItems() {
    boolean hasItems = false;
    if (centerContainer3 != null) {
       ResourceListItem item = null;
       Enumeration enumeration = getItems().elements();
       Object component = null;
       while (enumeration.hasMoreElements()) {
         component = enumeration.nextElement();
          if (component instanceof ResourceListItem) {
            item = (ResourceListItem) component;
            if (item.getAttributes().getInt("resTag") != 7 && item.isVisible()
               && item.isEnabled()) {
               return true;
            }
         }
       }
       return hasItems;
    }
    return hasItems;
  }
  /**
   * Reads navigation state afresh on each call: navMode is the playback state and simRestoreStatus
   * is the playback mode. Entries are collected in the order 0, 8, 1, 3, 4, 9, 10, 5, 2, 11, 6, 7,
   * and that becomes the display order. Entries left out of the list are not laid out, because
   * setItems clears the center first.
   */
  public void updateLayout() {
    Vector items = new Vector();
    playerModel = ( (CcaPlayerContext) PlayerContext.getInstance()).
      getCourseState();
    int navMode = playerModel.getCourseState().getPlaybackState();
    int simRestoreStatus = playerModel.getCourseState().getPlaybackMode();
    ResourceListItem item = getItem(0);
    if (item != null) {
      item.setVisible(true);
      item.setEnabled(true);
      items.add(item);
    }
    item = getItem(8);
    boolean visible = false;
    boolean enabled = false;
    if(item != null) {
      // Tag 8 is hidden when navMode is 1, the mode is 85 or 86, or the course is in test mode.
      // When visible, it is enabled only if a test cannot be started. A navigable course with the
      // player context enabled also needs stored results, so a visible entry with no startable
      // test but an empty results bucket stays disabled.
      visible = !(navMode == 1 ||
        simRestoreStatus == 85 ||
        simRestoreStatus == 86 ||
        playerModel.isCourseTestMode());
      item.setVisible(visible);
      enabled = visible && !playerModel.canStartTest();
      item.setEnabled(enabled);
      if (visible) {
        items.add(item);
      }
      if (playerModel.getCourseState().getCourseModel().isNavigable() && CcaPlayerContext.isEnabled()){
        ResultsManager manager= (ResultsManager)PlayerContext.getInstance().
          createSession();
        boolean bHasResults =  manager.getResultsBucket().hasResults();
        item.setEnabled(enabled && bHasResults);
      }
    }

    item = getItem(1);
    if (item != null) {
      item.setVisible(true);
      item.setEnabled(true);
      items.add(item);
    }

    item = getItem(3);
    if (item != null) {
      item.setVisible(true);
      item.setEnabled(true);
      items.add(item);
    }

    item = getItem(4);
    if (item != null) {
      item.setVisible(true);
      item.setEnabled(true);
      items.add(item);
    }

    item = getItem(9);
    if (item != null) {
      item.setVisible(true);
      item.setEnabled(true);
      items.add(item);
    }

    item = getItem(10);
    if (item != null) {
      // Tag 10 is hidden, and only then left out of the list, when the mode is 89 or navMode is 1;
      // its enabled state is not touched.
      visible =
        !(simRestoreStatus == 89
        || navMode == 1
        );
      item.setVisible(visible);
      if (visible) {
        items.add(item);
      }
    }


    item = getItem(5);
    visible = false;
    enabled = false;
    if (item != null) {
      // Tag 5 can be shown only when navMode is 2, for mode 80 without a table of contents or for
      // modes 83 or 84. It is then enabled when the course has scored lessons, or otherwise when
      // user completion notification is on. In every other navMode it is hidden and disabled, and
      // it is added to the list only when shown.
      if (navMode == 2) {
        if (
          (simRestoreStatus == 80 &&
          !CourseSettings.getInstance().isDisplayTableOfContents())
          || simRestoreStatus == 83
          || simRestoreStatus == 84) {
          visible = true;
          items.add(item);
        }
        if (!playerModel.getCourseState().getCourseModel().hasScoredLessons()) {
          if (CourseSettings.getInstance().isUserCompletionNotification()) {
            enabled = true;
          }
        }
        else {
          enabled = true;
        }
      }
      item.setVisible(visible);
      item.setEnabled(enabled);
    }

    item = getItem(2);
    enabled = true;
    if (item != null) {
      // Tag 2 is always shown and added, but it is disabled in navMode 1 and, in navMode 2, for
      // modes 80, 82, 83, 84, 85, 86 or 89.
      if (navMode == 2) {
        if (simRestoreStatus == 80
            || simRestoreStatus == 86
            || simRestoreStatus == 83
            || simRestoreStatus == 84
            || simRestoreStatus == 82
            || simRestoreStatus == 85
            || simRestoreStatus == 89) {
          enabled = false;
        }

      }
      else if (navMode == 1) {
        enabled = false;
      }
      // It stays enabled only if the current page's transcript file can be reached. For example,
      // doc base "base" gains a trailing slash, and page id "p1" with transcript "t.htm" gives
      // "base/output/p1/misc/t.htm". Without a base interface id, no check is made.
      if (enabled && playerModel.getCourseState().hasBaseInterfaceId()) {
        CoursePage page = playerModel.getCourseState().getCurrentInterface();
        String theDocBase = PlayerContext.getInstance().getDocBase().toString();
        if(!theDocBase.endsWith("/")) {
          theDocBase += "/";
        }
        String fileName = (new StringBuffer(theDocBase)).append("output/").append(page.getId())
          .append("/misc/").append(page.getTranscripts()).toString();

        if (!SkinUtil.isUrlReachable(fileName)) {
          enabled = false;
        }
      }
      item.setVisible(true);
      item.setEnabled(enabled);
      items.add(item);
    }


    item = getItem(11);
    enabled = true;
    if (item != null) {

      // Tag 11 is always shown. It is disabled for modes 86 or 89, and otherwise enabled only when
      // the course transcript under output/html/ at the doc base is reachable.
      if (simRestoreStatus == 86
          || simRestoreStatus == 89) {
          enabled = false;
      }
      if (enabled) {
        String theDocBase = PlayerContext.getInstance().getDocBase().toString();
        if(!theDocBase.endsWith("/")) {
          theDocBase += "/";
        }

        String fileName = (new StringBuffer(theDocBase)).append("output/html/")
          .append(playerModel.getCourseState().getCourseModel().getCourseTranscript()).toString();
        if (!SkinUtil.isUrlReachable(fileName)) {
          enabled = false;
        }
      }
      item.setVisible(true);
      item.setEnabled(enabled);
      items.add(item);
    }

    item = getItem(6);
    if (item != null) {
      item.setVisible(true);
      item.setEnabled(true);
      items.add(item);
    }
    item = getItem(7);
    if (item != null) {
      item.setVisible(true);
      items.add(item);
    }
    // add key listener for dummy button to wrap focus between first and last items
    ((Component)items.elementAt(0)).removeKeyListener(keyHandler);

    SkinUtil.disableFocusTraversalKeys(((Component)items.elementAt(0)));

    ((Component)items.elementAt(0)).addKeyListener(keyHandler);

    setItems(items);
  }
  /**
   * Makes a styled list entry. The itemStyle argument, which callers pass as tooltip text, is
   * stored as the "value" attribute, and the tag is stored as a decimal string under "resTag" for
   * getItem to read back.
   */
  public Asset createItem(String itemType, String itemStyle,
                                       int resTag, String pageType) {
    String itemClass = "text_item";
    Asset itemInst = CourseUtils.createStyledItem(itemClass, pageType,
      itemType, "itemstyle_res_listitem");
    itemInst.setAttribute("value", itemStyle);
    itemInst.setAttribute("resTag", Integer.toString(resTag));
    return itemInst;
  }
  // builds the resource entries in a fixed order
  public CourseTopic[] buildItems() {
    // The dummy (tag 7) is added first, then each optional entry whose course and settings
    // conditions hold. About (tag 10) is added without condition after the index entry, and this
    // order is the array the course tree receives.
    Course2 courseData = null;
    Vector order = new Vector();
    courseData = (Course2) ( (CcaPlayerContext) PlayerContext.getInstance()).
      getCourseState().getCourseState().getCourseModel();

    //added dummy Asset to handle focus between at default
    order.addElement( createItem("Dummy", "",
      7,"res_list"));

    if (courseData.hasResources()) {
      order.addElement(createItem("Resources", PlayerContext.getResource(
        "M_ResourcesButtonToolTip"),
        0,"res_list"));
    }

    if (courseData.hasColorValue() && !CourseSettings.getInstance().
        isAssessmentOrTestPrep()) {
      order.addElement(createItem("Index", PlayerContext.getResource(
        "M_IndexButtonToolTip"),
        8,"res_list"));
    }

    //the about resource is always listed
    order.addElement(createItem("About", PlayerContext.getResource(
        "M_AboutTitle"),
        10, "res_list"));

    // Job aids need the course flag, no HIDE_JOBAIDS_BUTTON flag, and a course that is not
    // assessment or test prep.
    if (!CourseSettings.getInstance().isFlagSet("HIDE_JOBAIDS_BUTTON")
        && courseData.getCourseFlag()) {
      if(!(CourseSettings.getInstance()).isAssessmentOrTestPrep()) {
        order.addElement(createItem("JobAids", PlayerContext.getResource(
            "M_JobAidsButtonToolTip"),
            1,"res_list"));
      }
    }

    if (courseData.hasTranscripts()) {
      order.addElement(createItem("Transcripts",
            PlayerContext.getResource("M_TopicTranscript"),
            2, "res_list"));
    }

    if (courseData.hasCourseTranscripts()) {
        order.addElement(createItem("CourseTranscripts",
          PlayerContext.getResource("M_CourseTranscript"),
          11, "res_list"));
    }

    if (CourseSettings.isSkillBriefButton() && !(CourseSettings.getInstance()).
        isAssessmentOrTestPrep() && courseData.getCourseType().equals("BS") &&
        courseData.hasSkillbriefs()) {
      order.addElement(createItem("SkillBriefs",
        PlayerContext.getResource("M_SkillBriefButtonToolTip"),
        3, "res_list"));
    }

    if (PlayerContext.isNavTourEnabled() && !CourseSettings.getInstance().
        isAssessmentOrTestPrep()) {
      order.addElement(createItem("Settings", PlayerContext.getResource(
        "M_TourButtonToolTip"),
        9,"res_list"));
    }

    if ((CourseSettings.getInstance().isNasbaLaunch() && courseData.isNasbaReady())
      && !CourseSettings.getInstance().isAssessmentOrTestPrep()) {
      order.addElement(createItem("Nasba", PlayerContext.getResource(
        "M_NasbaButtonToolTip"),
        4,"res_list"));
    }

    if (!CourseSettings.getInstance().isFlagSet("HIDE_PRINT_BUTTON")) {

      String printTooltip = PlayerContext.getResource("M_PrintButtonToolTip");
      // With user completion notification on, the print entry's tooltip comes from SkinUtil
      // instead of the resource string.
      if(CourseSettings.getInstance().isUserCompletionNotification()) {
     		 printTooltip = SkinUtil.getToolTipPair();
      }
      order.addElement(createItem("PrintScores", printTooltip,
        5,"res_list"));
    }

    boolean dialogEnabled = PlayerContext.getInstance().isDialogEnabled();
    boolean section508Mode = CourseSettings.getInstance().isFlagSet(
      "SECTION_508_MODE");
    if (PlayerContext.getInstance().hasMentoringParam() && dialogEnabled &&
         !section508Mode) {
      order.addElement(createItem("Mentoring", PlayerContext.getResource(
        "M_MentoringButtonToolTip"),
        6, "res_list"));
    }


    CourseTopic[] tempItems = new CourseTopic[order.size()];
    order.copyInto(tempItems);

    // The dummy and About entries are always added, so the list holds at least two entries and
    // index 1 is the first one after the dummy.
    if(order.size()>1){
    	defaultItem = (Asset)order.get(1);
    }

    return tempItems;

  }
  public ContainerAwt createContainer() {
    return new ContainerAwt();
  }
  public void init(CourseTree tree) {
    // The entries must be set on the tree before the inherited init so the parent builds items
    // from them. The close button is added afterwards, at the front of the child list built there.
    tree.setItems(buildItems());
    super.init(tree);
    buildCloseButton();
    playerModel = ( (CcaPlayerContext) PlayerContext.getInstance()).
      getCourseState();
    getItem(7).addFocusListener(this);

    // keyHandler is created here, so updateLayout must not run before init.
    keyHandler = new FocusTabKeyAdapter(this);
    //setting default focus item
    if (null == defaultItem){
    	focusItem = closeButton;
    }
    else{
    	// The default focus item is the entry whose tag matches the second built entry.
    	focusItem = getItem(defaultItem.getProperties().getInt("resTag"));
    }
  }
}
