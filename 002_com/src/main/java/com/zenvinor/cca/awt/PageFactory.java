/*
 * Builds the player's generated pages (topic transition, course end, test status and summary,
 * index, transcript, about, course map and startup) as in-memory node trees and turns each into a
 * live page through ItemFactory.createPageItem. getPage picks the builder from the locator's type.
 * Each builder constructs its page on the first request and caches it in a field. On every request
 * it calls releasePageState and, for most kinds, points the page at the new locator. init drops
 * five of the cached pages so they are rebuilt on their next request.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ab;
import com.zenvinor.cca.awt.event.ExitActionListener;
import com.zenvinor.cca.awt.event.ExitConfirmListener;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.course.CourseNode;
import com.zenvinor.cca.io.course.Node;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.io.coursestats.ResultsTracker;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.PlayerConstants;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.SkinUtil;

import java.util.Vector;

public class PageFactory implements PlayerConstants, PageLoader, PageFactory2 {
  // Topic Transition
  private static String transitionGraphic = "transit/topic_trans_graphic.jpg";

  private static final String transitionPageName = "transitionPage";
  private PageLifecycle transitionPage = null;
  private static final String endPageName = "endPage";
  private PageLifecycle endPage = null;
  private static final String testStatusPageName = "testStatusPage";
  private PageLifecycle testStatusPage = null;
  private static final String testSummaryPageName = "testSummaryPage";
  private PageLifecycle testSummaryPage = null;
  private static final String transcriptPageName = "transcriptPage";
  private PageLifecycle transcriptPage = null;
  private static final String aboutPageName = "aboutPage";
  private PageLifecycle aboutPage = null;
  private static final String indexPageName = "indexPage";
  private PageLifecycle indexPage = null;
  private static final String courseMapPageName = "courseMapPage";
  private PageLifecycle courseMapPage = null;
  private static final String startupPageName = "startupPage";
  private PageLifecycle startupPage = null;
  private CcaPlayerContext player;
  private static final String endCourseImagePath = "transit/end_course.jpg";

  /**
   * Id given to the skip button when it is created and used again to find it in the built
   * transition page; the two uses must match.
   */
  String topicId = "topic_trans_sb";

  /**
   * Frees and drops the cached course map, end, transition, test summary and test status pages so
   * getPage rebuilds them. The transcript, about, index and startup pages stay cached. The player
   * field is cleared as well.
   */
  public void init() {
    player = null;

    if (courseMapPage != null) {
      courseMapPage.freeAllResources();
      courseMapPage = null;
    }

    if (endPage != null) {
      endPage.freeAllResources();
      endPage = null;
    }

    if (transitionPage != null) {
      transitionPage.freeAllResources();
      transitionPage = null;
    }

    if (testSummaryPage != null) {
      testSummaryPage.freeAllResources();
      testSummaryPage = null;
    }

    if (testStatusPage != null) {
      testStatusPage.freeAllResources();
      testStatusPage = null;
    }
  }

  private CourseNode createContainer(String nodeId, String styleId, String type) {
    return CourseUtils.createStyledContainer(nodeId, styleId, type);
  }

  /**
   * Same as createContainer with the type fixed to text_item_container, which nearly every box on
   * these pages uses.
   */
  private CourseNode createTextContainer(String nodeId, String styleId) {
    return CourseUtils.createStyledContainer(nodeId, styleId, "text_item_container");
  }

  public static void applyStyle(CourseModule node, String id, String name) {
    node.setAttribute("style", ItemFactory.newTypedTable(name));
    node.setNodeId(id);
  }

  /**
   * The button is created under the topicId id so createTransitionPage can find it after the page
   * is built and attach its listener; its label comes from the M_AssessmentNextTopicButton
   * resource.
   */
  private void addSkipButton(CourseNode node) {
    Asset button =
      CourseUtils.createStyledItem("button_item", "skilltrySubmit", topicId,
        "itemstyle_topic_trans_skip_button");

    button.setAttribute("value", PlayerContext.getResource("M_AssessmentNextTopicButton"));

    node.setItems(new Asset[] { button });
  }

  /**
   * Builds the node tree once. mainContainer holds a text column (a centre box with the topic info
   * items and learning points, and a south box with the optional skip button) and a column with
   * the objectives and the background graphic. Later calls only release state and move the cached
   * page to the new locator.
   */
  private PageAwt createTransitionPage(CcaLocator topicid) {
    if (transitionPage == null) {
      String courseType = CcaPlayerContext.getCourseInfo().getCourseType();

      // Case-insensitive match on the course type: BS, IT and DT each have their own graphic key,
      // SH, LC and CO share the CO key, and any other type falls back to M_Transition_graphic.
      if (courseType.equalsIgnoreCase("BS")) {
        transitionGraphic = PlayerContext.getInstance().getResource("M_Transition_graphic_BS");
      } else if (courseType.equalsIgnoreCase("IT")) {
        transitionGraphic = PlayerContext.getInstance().getResource("M_Transition_graphic_IT");
      } else if (courseType.equalsIgnoreCase("DT")) {
        transitionGraphic = PlayerContext.getInstance().getResource("M_Transition_graphic_DT");
      } else if (courseType.equalsIgnoreCase("SH")
          || courseType.equalsIgnoreCase("LC")
          || courseType.equalsIgnoreCase("CO")) {
        transitionGraphic = PlayerContext.getInstance().getResource("M_Transition_graphic_CO");
      } else {
        transitionGraphic = PlayerContext.getInstance().getResource("M_Transition_graphic");
      }

      CourseModule page = new Node();

      applyStyle(page, transitionPageName, "containerstyle_topictrans");

      //
      // create all the containers
      //
      CourseNode mainContainer =
        createContainer("mainContainer", "containerstyle_topictrans_main", "transition_text_container");

      CourseNode textContainer = createTextContainer("textContainer", "containerstyle_topictrans_text");

      CourseNode centerTextContainer =
        createTextContainer("centerTextContainer", "containerstyle_topictrans_center");

      //
      // TopicInfo
      //
      addTopicInfoItems(centerTextContainer);

      //
      // Learning points
      //
      CourseNode lpsContainer =
        createTextContainer("learningPointsContainer", "containerstyle_topictrans_lps");

      CourseNode lpsLabelContainer =
        createTextContainer("learningPointsLabelContainer", "containerstyle_topictrans_label");

      CourseNode lpsTxtContainer =
        createTextContainer(
          "learningPointsListContainer", "containerstyle_topictrans_lps_list");
      lpsTxtContainer.setAttribute("scrollable", "true");
      lpsTxtContainer.setAttribute("resizeToScrollableComp", "true");

      addLearningPointItems(lpsLabelContainer, lpsTxtContainer);

      lpsContainer.setChildren(new CourseTree[] { lpsLabelContainer, lpsTxtContainer });

      // The centre box keeps its topic info items and gets the learning points box as its only
      // child.
      centerTextContainer.setChildren(new CourseTree[] { lpsContainer });

      //
      // ...south text container
      //
      CourseNode southTextContainer =
        createTextContainer("southTextContainer", "containerstyle_topictrans_south");

      // The skip button is added when skipping is allowed and the context is enabled.
      if (CcaPlayerContext.getCourseInfo().isSkipAllowed() && CcaPlayerContext.isEnabled()) {
        addSkipButton(southTextContainer);
      }

      textContainer.setChildren(new CourseTree[] { centerTextContainer, southTextContainer });

      //
      // ...objectives/graphic container
      //
      CourseNode objGraphicContainer = createTextContainer("objectivesGraphicContainer", "containerstyle_topictrans_objgrph");

      //
      // ...objectives container
      //
      CourseNode objectivesContainer =
        createTextContainer("objectivesContainer", "containerstyle_topictrans_objectives");

      CourseNode objLabelContainer =
        createTextContainer("objectivesLabelContainer", "containerstyle_topictrans_label");

      CourseNode objectivesListContainer =
        createTextContainer("objectivesListContainer", "containerstyle_topictrans_obj_list");

      addObjectiveItems(objLabelContainer, objectivesListContainer);

      objectivesContainer.setChildren(new CourseTree[] { objLabelContainer, objectivesListContainer });

      //
      // ...graphic container
      //
      CourseNode graphicContainer =
        createTextContainer("graphicContainer", "containerstyle_topictrans_graphic");

      Asset image =
        CourseUtils.createStyledItem(
          "graphic_item", "", "topicTransImage_id",
          "itemstyle_topictrans_bggraphic");
      image.setAttribute("file", transitionGraphic);
      image.setAttribute("isAsset", "true");

      graphicContainer.setItems(new CourseTopic[] { image });

      objGraphicContainer.setChildren(new CourseTree[] { objectivesContainer, graphicContainer });

      mainContainer.setChildren(new CourseTree[] { textContainer, objGraphicContainer });

      page.setContainers(new CourseTree[] { mainContainer });
      page.setAttribute("topicPath", topicid);
      // the page is as high as the player's pages (page.height is read as an attribute)
      page.setAttribute("page.height", PlayerContext.getResource("page.height"));

      page.setTypeName(transitionPageName);
      page.setLocator(topicid);

      // The skip button can be looked up only once the page exists. It is null when skipping is
      // disallowed or the context is disabled, because the button was then never added.
      this.transitionPage = (PageLifecycle) ItemFactory.createPageItem(page);

      zb skipButton =
        (zb) (((PageAwt) transitionPage).getPageItemById(topicId));

      if (skipButton != null) {
        skipButton.addActionListener(new TaskStartListener(this));
        skipButton.setLabelHidden(true);
      }
    }

    // Runs on every request, cached or new, before the locator is replaced.
    transitionPage.releasePageState();

    PageAwt page = (PageAwt) transitionPage;
    page.getPageData().setLocator(topicid);
    return page;
  }

  /**
   * Adds three text items. Only the duration label gets a value here, from
   * M_TopicTransitTopicDuration; the type and score items are created without one.
   */
  private void addTopicInfoItems(CourseNode container) {
    Vector items = new Vector();

    items.addElement(
      CourseUtils.createStyledItem(
        "text_item", "", "topic_type_id",
        "itemstyle_topictrans_topic_type"));

    Asset timeLabel =
      CourseUtils.createStyledItem(
        "text_item", "", "topic_duration_id",
        "itemstyle_topictrans_duration");
    timeLabel.setAttribute("value", PlayerContext.getResource("M_TopicTransitTopicDuration"));
    items.addElement(timeLabel);

    items.addElement(
      CourseUtils.createStyledItem(
        "text_item", "", "topic_score_id", "itemstyle_topictrans_topic_score"));

    // The Vector is copied into an array because setItems takes arrays.
    CourseTopic[] items1 = new CourseTopic[items.size()];
    items.copyInto(items1);

    container.setItems(items1);
  }

  private void addObjectiveItems(CourseNode labContainer, CourseNode txtContainer) {
    Vector items = new Vector();
    items.addElement(
      CourseUtils.createStyledItem(
        "text_item", "", "obj_label_id",
        "itemstyle_topictrans_title"));

    Asset subText =
      CourseUtils.createStyledItem(
        "text_item", "", "obj_subtext_id",
        "itemstyle_topictrans_plain_text");
    // Joins two resource strings with one space, so "A" and "B" give "A B".
    subText.setAttribute("value", new StringBuffer().append(PlayerContext.getResource("M_8x6MainTextMacro1")).append(" ")
                      .append(PlayerContext.getResource("M_TopicTransitObjectives2")).toString());

    items.addElement(subText);

    CourseTopic[] items1 = new CourseTopic[items.size()];
    items.copyInto(items1);
    labContainer.setItems(items1);

    Vector items2 = new Vector();
    // Fills items2 through CourseUtils.addIndexedItems with a count of 4 for the objectives list;
    // the learning points list passes 5.
    CourseUtils.addIndexedItems(
      "topicObjectiveListItem", "text_item", "objectives_list",
      "objective", "itemstyle_topictrans_obj_listitem", 4, items2);

    CourseTopic[] items3 = new CourseTopic[items2.size()];
    items2.copyInto(items3);
    txtContainer.setItems(items3);
  }

  private void addLearningPointItems(CourseNode labContainer, CourseNode txtContainer) {
    //
    // Learning points label
    //
    Asset lpLabel =
      CourseUtils.createStyledItem(
        "text_item", "", "lpsLabel", "itemstyle_topictrans_title");
    lpLabel.setAttribute("value", PlayerContext.getResource("M_TopicLPTitle"));
    labContainer.setItems(new CourseTopic[] { lpLabel });

    // The capacity of 5 matches the count passed to addIndexedItems below.
    Vector lpItems = new Vector(5);
    CourseUtils.addIndexedItems(
      "topicLPListItem", "text_item", "lp_list",
      "LP", "itemstyle_topictrans_lp_listitem", 5, lpItems);

    CourseTopic[] items3 = new CourseTopic[lpItems.size()];
    lpItems.copyInto(items3);

    txtContainer.setItems(items3);
  }

  /**
   * topicPath is the doc base plus output/<topic id>/, built from the first locator only. Later
   * requests keep that path and change only the locator.
   */
  private PageAwt createStartupPage(CcaLocator loc) {
    if (startupPage == null) {
      CourseModule item = new Node();
      item.setNodeId(startupPageName);
      item.setTypeName(startupPageName);

      item.setLocator(loc);
      item.setAttribute("style", ItemFactory.newTypedTable("pagestyle_startup"));
      // the page is as high as the player's pages (page.height is read as an attribute)
      item.setAttribute("page.height", PlayerContext.getResource("page.height"));

      String docBase = PlayerContext.getInstance().getDocBase().toString();
      // Adds a slash unless the doc base already ends in either separator. A doc base of /course
      // and topic T1 give /course/output/T1/, and /course/ gives the same.
      if (!docBase.endsWith("/") && !docBase.endsWith("\\")) {
        docBase = new StringBuffer().append(docBase).append("/").toString();
      }

      String path = new StringBuffer().append(docBase).append("output/")
          .append(loc.getTopicId()).append("/").toString();

      item.setAttribute("topicPath", path);

      item.setLocator(loc);

      startupPage = (PageLifecycle) ItemFactory.createPageItem(item);
    }

    PageAwt page = (PageAwt) startupPage;
    page.getPageData().setLocator(loc);

    startupPage.releasePageState();

    return page;
  }

  /**
   * Found in the built end page by category. It stays null when no such container exists, as in
   * the layout without a nav tour, and is refreshed on each end-page request when set.
   */
  private ab completionContainer = null;

  /**
   * Builds a titled main container with a text panel (a status item and the end message) and a
   * button panel (Continue and Exit), arranged according to supportsNavTour.
   */
  private PageAwt createEndPage(CcaLocator loc) {
    if (endPage == null) {
      CourseModule page = new Node();
      page.setNodeId(endPageName);
      page.setTypeName(endPageName);

      page.setLocator(loc);
      page.setAttribute("style", ItemFactory.newTypedTable("pagestyle_endpage"));
      // the page is as high as the player's pages (page.height is read as an attribute)
      page.setAttribute("page.height", PlayerContext.getResource("page.height"));

      CourseNode container =
        createContainer("mainContainer", "containerstyle_endpage_main", "titledContainer");
      // its title bar carries the heading CourseEndPage writes (M_TransitLessonEndHeader, ...)
      container.setAttribute("container.titlebar", "true");
      CourseNode textContainer = createTextContainer("westContainer", "containerstyle_endpage_west");
      
      CourseNode textPanel =
        createTextContainer("textContainer", "containerstyle_endpage_text");
      CourseNode buttonContainer =
        createTextContainer( "btnContainer", "containerstyle_endpage_text_south");
      
      //
      // textPanel
      //
      CourseTopic[] textItems = new CourseTopic[2];

      // status text
      textItems[0] =
        CourseUtils.createStyledItem(
          "text_item", "", "courseEndStatus_id",
          "itemstyle_endpage_text");

      Asset endText =
        CourseUtils.createStyledItem(
          "text_item", "", "courseEndText_id",
          "itemstyle_endpage_text");
      endText.setAttribute("value", SkinUtil.getTransitEndMessage());
      endText.setExclusivityId("custom_launch");
      endText.setAttribute(
        "custom_hyperlink_action", "display_compl_criteria");
      textItems[1] = endText;

      textPanel.setItems(textItems);

      //
      // Button panel
      //
      CourseTopic[] btnItems = new CourseTopic[2];

      Asset continueBtn =
        CourseUtils.createStyledItem(
         "button_item", endPageName, "courseEndContinueBtn_id",
          "itemstyle_endpage_continue_button");
     
      continueBtn.setAttribute(
          "value", PlayerContext.getResource("M_EndCourseContinueButton"));
      btnItems[0] = continueBtn;

      Asset exitBtn =
        CourseUtils.createStyledItem(
          "button_item", endPageName, "courseEndExitBtn_id",
          "itemstyle_endpage_exit_button");

      exitBtn.setAttribute("value", PlayerContext.getResource("M_EndCourseExitButton"));
      btnItems[1] = exitBtn;

      buttonContainer.setItems(btnItems);

      // With a nav tour, results are saved through a new session (saveResults(false)) before the
      // page is built. The text then goes west, the buttons east and the completion container
      // south. Without one, a background image sits on the main container and the buttons go under
      // the text.
      if (PlayerContext.getInstance().supportsNavTour()) {
        ResultsTracker tracker = (ResultsTracker)PlayerContext.getInstance().createSession();
        tracker.saveResults(false);

        // This local shadows the completionContainer field; the field is filled later by searching
        // the built page.
        CourseNode completionContainer =
          ab.createCompletionContainer("completion_criteria_end_container");

        CourseNode eastContainer = createTextContainer("eastContainer", "containerstyle_endpage_east");
        CourseNode southContainer =
      	  createContainer("southContainer", "containerstyle_endpage_south", "bottom_container");

        eastContainer.setChildren(new CourseTree[] { buttonContainer });
        southContainer.setChildren(new CourseTree[] { completionContainer });
        
        textContainer.setChildren(new CourseTree[] { textPanel });
        container.setChildren(new CourseTree[] { textContainer, eastContainer, southContainer });
      } else {
        Asset image =
          CourseUtils.createStyledItem(
            "graphic_item", "", "courseEndImage_id",
            "itemstyle_endpage_bggraphic");
        image.setAttribute("file", endCourseImagePath);
        image.setAttribute("isAsset", "true");
        
        textContainer.setChildren(new CourseTree[] { textPanel, buttonContainer });
        container.setItems(new CourseTopic[] { image });
        container.setChildren(new CourseTree[] { textContainer });
      }

      // rest of page data
      page.setContainers(new CourseTree[] { container });
      page.setAttribute("topicPath", loc);
      page.setLocator(loc);

      endPage = (PageLifecycle) ItemFactory.createPageItem(page);

      // grab reference to completion criteria container from the new page
      completionContainer =
        (ab) CourseUtils.findContainerByCategory(
          ((PageAwt) endPage).getChildComponents(), "completion_criteria_container");

      // Both buttons are added in either layout, so these lookups find them. Continue gets an
      // ExitActionListener and Exit an ExitConfirmListener.
      zb continueButton =
        (zb) (((PageAwt) endPage).getPageItemById("courseEndContinueBtn_id"));
      continueButton.setLabelHidden(true);
      continueButton.setActionListener(new ExitActionListener());
      continueButton.setToggleOnClick(true);
      continueButton.setRolloverEnabled(true);

      zb exitButton =
        (zb) (((PageAwt) endPage).getPageItemById("courseEndExitBtn_id"));
      exitButton.setLabelHidden(true);
      exitButton.setActionListener(new ExitConfirmListener());
      exitButton.setToggleOnClick(true);
      exitButton.setRolloverEnabled(true);
    }

    // Runs on every request, not only the first, so the completion criteria are laid out again
    // each time the end page is returned.
    if (completionContainer != null) {
      completionContainer.refreshLayout();
    }

    PageAwt page = (PageAwt) endPage;
    page.getPageData().setLocator(loc);

    endPage.releasePageState();

    return page;
  }

  /**
   * Only a styled, empty page with border layout is built here; no containers or items are added.
   */
  private PageAwt createTestStatusPage(CcaLocator loc) {
    if (testStatusPage == null) {
      CourseModule page = new Node();
      page.setNodeId(testStatusPageName);
      page.setTypeName(testStatusPageName);

      page.setLocator(loc);
      page.setAttribute("style", ItemFactory.newTypedTable("pagestyle_teststatus"));
      // the page is as high as the player's pages and places its parts north, center and south
      // (page.height and layout are read as attributes)
      page.setAttribute("page.height", PlayerContext.getResource("page.height"));
      page.setAttribute("layout", "border");

      testStatusPage = (PageLifecycle) ItemFactory.createPageItem(page);
    }

    PageAwt page = (PageAwt) testStatusPage;
    page.getPageData().setLocator(loc);

    testStatusPage.releasePageState();

    return page;
  }

  private PageAwt createTestSummaryPage(CcaLocator loc) {
    if (testSummaryPage == null) {
      CourseModule page = new Node();
      page.setNodeId(testSummaryPageName);
      page.setTypeName(testSummaryPageName);
      page.setLocator(loc);
      page.setAttribute("style", ItemFactory.newTypedTable("pagestyle_testsummary"));
      // the page is as high as the player's pages and places its parts north, center and south
      // (page.height and layout are read as attributes)
      page.setAttribute("page.height", PlayerContext.getResource("page.height"));
      page.setAttribute("layout", "border");

      testSummaryPage = (PageLifecycle) ItemFactory.createPageItem(page);
      
    }

    PageAwt page = (PageAwt) testSummaryPage;
    page.getPageData().setLocator(loc);

    testSummaryPage.releasePageState();

    // make sure resizeable is false
    page.getPageAttributes().setAttribute("resizeable", "false");

    return page;
  }

  /**
   * Wraps one html_page_item showing transcript.html. The locator is used only at the first build;
   * later requests return the cached page without changing its locator.
   */
  private PageAwt createTranscriptPage(CcaLocator loc) {
    if (transcriptPage == null) {
      CourseModule page = new Node();
      page.setNodeId(transcriptPageName);

      page.setLocator(loc);
      page.setTypeName(transcriptPageName);

      page.setAttribute("isSoftwareSim", "false");
      page.setAttribute("topicPath", "");

      // Guarded, so a node without a properties table just skips turning the toolbar off.
      if (page.getProperties() != null) {
        page.getProperties().setAttribute("useToolbar", "false");
      }

      CourseTopic[] pageAssets = new CourseTopic[1];

      Asset transcriptFileName =
          CourseUtils.createStyledItem("html_page_item", "html", "html_01", "");
      transcriptFileName.setAttribute("htmlFilename", "transcript.html");

      pageAssets[0] = transcriptFileName;

      page.setItems(pageAssets);

      transcriptPage = (PageLifecycle) ItemFactory.createPageItem(page);
    }

    transcriptPage.releasePageState();

    return (PageAwt) transcriptPage;
  }

  private PageAwt createAboutPage(CcaLocator loc) {
    if (aboutPage == null) {
      CourseModule page = new Node();
      page.setNodeId(aboutPageName);

      page.setLocator(loc);
      page.setTypeName(aboutPageName);

      page.setAttribute("isSoftwareSim", "false");
      page.setAttribute("topicPath", "");

      CourseTopic[] pageAssets = new CourseTopic[1];

      Asset aboutFileName =
          CourseUtils.createStyledItem("html_page_item", "html", "html_01", "");
      aboutFileName.setAttribute("htmlFilename", "about.html");

      pageAssets[0] = aboutFileName;
      page.setItems(pageAssets);
      aboutPage = (PageLifecycle) ItemFactory.createPageItem(page);
    }
    aboutPage.releasePageState();

    return (PageAwt) aboutPage;
  }

  /**
   * Like the transcript page, but the HTML file name is the course index read from the current
   * course state's course model at first build.
   */
  private PageAwt createIndexPage(CcaLocator loc) {
    if (indexPage == null) {
      CourseModule page = new Node();
      page.setNodeId(indexPageName);

      page.setLocator(loc);
      page.setTypeName(indexPageName);

      page.setAttribute("isSoftwareSim", "false");
      page.setAttribute("topicPath", "");
      
      CourseTopic[] pageAssets = new CourseTopic[1];

      Asset goToIndexFileName =
          CourseUtils.createStyledItem("html_page_item", "html", "html_01", "");
      goToIndexFileName.setAttribute(
        "htmlFilename", ((CcaPlayerContext) (PlayerContext.getInstance())).getCourseState()
                                                                          .getCourseState().getCourseModel()
                                                                          .getCourseIndex());

      pageAssets[0] = goToIndexFileName;
      page.setItems(pageAssets);

      indexPage = (PageLifecycle) ItemFactory.createPageItem(page);
    }

    indexPage.releasePageState();

    return (PageAwt) indexPage;
  }

  /**
   * The style comes from the player properties under the pagestyle_coursemap prefix, not from
   * newTypedTable as on the other pages.
   */
  private PageAwt createCourseMapPage(CcaLocator loc) {
    if (courseMapPage == null) {
      CourseModule page = new Node();
      page.setNodeId(courseMapPageName);
      page.setTypeName(courseMapPageName);
      page.setLocator(loc);
      page.setAttribute("style",
        ((CcaPlayerContext) PlayerContext.getInstance()).getPropertiesWithPrefix("pagestyle_coursemap"));
      // the page is as high as the player's pages and places its parts north and center
      // (page.height and layout are read as attributes)
      page.setAttribute("page.height", PlayerContext.getResource("page.height"));
      page.setAttribute("layout", "border");

      courseMapPage = (PageLifecycle) ItemFactory.createPageItem(page);
    }

    courseMapPage.releasePageState();

    return (PageAwt) courseMapPage;
  }

  /**
   * Captures the player context at construction; init sets it back to null.
   */
  public PageFactory() {
    player = (CcaPlayerContext) PlayerContext.getInstance();
  }

  /**
   * The checks run in this order and the first match wins. Both the S00/S02 and S01/S03 kinds get
   * the test summary page, and a locator of no listed kind gives null.
   */
  public PageAwt getPage(CcaLocator loc) {
    if (loc.isS06()) {
      return createTransitionPage(loc);
    } else if (loc.isS05()) {
      return createEndPage(loc);
    } else if (loc.isS00OrS02() || loc.isS01OrS03()) {
      return createTestSummaryPage(loc);
    } else if (loc.isS04()) {
      return createTestStatusPage(loc);
    } else if (loc.isS08()) {
      return createIndexPage(loc);
    } else if (loc.isS09()) {
      return createTranscriptPage(loc);
    } else if (loc.isS11()) {
      return createAboutPage(loc);
    } else if (loc.isCustomType()) {
      return createCourseMapPage(loc);
    } else if (loc.isStartupType()) {
      return createStartupPage(loc);
    }

    return null;
  }
}
