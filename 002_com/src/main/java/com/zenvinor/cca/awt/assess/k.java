/*
 * An index entry for one assessment question: a grid with the question label and, beside it, a
 * status icon or score chosen from the test session and the page's visit state. A click on the
 * label, or releasing space or Enter on it, opens that question's review page through
 * SelectQuestionTask under the UI lock. It does so only while the entry is enabled and active. The
 * one-argument constructor builds a blank entry that holds only an id, which is used as its
 * background style; the page constructors add the question parts.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.templatePage.RoleplayPageHost;
import com.zenvinor.cca.awt.container.templatePage.AssessmentPage;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.sb;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.course.TestSession;
import com.zenvinor.cca.io.course.CourseProperties;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public class k
    extends ContainerAwt
    implements KeyListener, MouseListener
{
  /**
   * Course state taken from the shared player context in the page constructor; buildItems reads
   * its session manager.
   */
  protected NavigationMgr player;
  protected PageItemAwt statusImage;
  protected PageItemAwt scoreItem;
  protected com.zenvinor.cca.awt.item.zb questionItem;
  protected AssessmentPage page;
  /**
   * The id passed to the constructor. loadBackgroundConfig writes it as the container background
   * color style, so the index container passes a background key here.
   */
  String itemId2;
  /**
   * Letter offset added after the question number: 0 gives 'a' and 1 gives 'b'; a negative value
   * adds no letter.
   */
  int index;
  /**
   * Zero-based question number; the label shows it plus one.
   */
  int number;
  Rectangle bounds;
  private boolean reviewMode;
  private GridBagLayout layout5;
  /**
   * Set by buildItems. isActive returns it, and activate does nothing while it is false.
   */
  private boolean enabled = false;

  /**
   * Two entries are equal only when they hold the same label object. Blank entries have no label,
   * so any two of them compare equal.
   */
  public boolean equals(Object obj)
  {
    boolean eq = false;
    if (obj instanceof k &&
        ( (k) obj).questionItem == questionItem)
    {
      eq = true;
    }
    return eq;
  }

  public void keyTyped(KeyEvent event)
  {

  }

  public void keyReleased(KeyEvent key)
  {
    // Space (32) or Enter (10) activates the entry and consumes the release; other keys pass
    // through.
    if (!(key.getKeyCode() != 32 && key.getKeyCode() != 10))
    {
      activate();
      key.consume();
    }
  }

  public void keyPressed(KeyEvent key)
  {

  }

  public void mouseClicked(MouseEvent mouse)
  {
    // A click activates the entry; the press and release are consumed as well.
    activate();
    mouse.consume();
  }

  public void mousePressed(MouseEvent mouse)
  {
    mouse.consume();
  }

  public void mouseReleased(MouseEvent mouse)
  {
    mouse.consume();
  }

  public void mouseEntered(MouseEvent mouse)
  {

  }

  public void mouseExited(MouseEvent mouse)
  {

  }

  // Builds the question label and the status indicator next to it.
  private void buildItems()
  {
    String qName = null;

    if (childComponents == null)
    {
      childComponents = new Vector();
    }

    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.insets = new Insets(0, 0, 0, 0);
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;

    // Example: with number 2 and index 1, this gives " 3", then (char)(97+1) = 'b' is added, so
    // the label reads the M_Question text followed by " 3b".
    String questionNum = " " + String.valueOf(number + 1);
    if (index >= 0)
    {
      qName = String.valueOf( (char) ( (char) 97 + index));
      questionNum += qName;
    }
    String itemText = PlayerContext.getResource("M_Question") + questionNum;
    questionItem = (com.zenvinor.cca.awt.item.zb) sb.
        createForPage(itemText, "TSQuestion");

    questionItem.setFocusTraversable(true);
    questionItem.addMouseListener(this);
    questionItem.addKeyListener(this);

    // Enabled is chosen in order: an evaluated session always enables. Otherwise visit state 0
    // disables, state 1 with hidden status disables, and any other state enables.
    TestSession player = this.player.getSessionManager();
    if (player.isEvaluated())
    {
      enabled = true;
    }
    else if (page.getVisitState() == 0)
    {
      enabled = false;
    }
    // Single-question page whose status is hidden: underline the label and
    // disable toggling on click.
    else if (page.getVisitState() == 1 &&
             !( (CcaPlayerContext) PlayerContext.getInstance()).
             isTestStatusVisible(reviewMode))
    {
      enabled = false;
      questionItem.setUnderlined(true);
      questionItem.setToggleOnClick(false);
    }
    else
    {
      enabled = true;
    }
    questionItem.setEnabled(enabled);

    childComponents.addElement(questionItem);
    // The label takes column 0 with weight 1, so it absorbs extra width. The status part goes to
    // column 1 with weight 0, anchored top right.
    questionItem.addToParent(this, gridBagConstraints);
    gridBagConstraints.gridx++;

    gridBagConstraints.weightx = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.fill = GridBagConstraints.NONE;

    // if test is over, and question is not answered, show icon.
    if (player.isEvaluated() && player.isUnanswered( (RoleplayPageHost) page))
    {
      statusImage = PageItemFactory.createGraphicItem(
          "testStatusPage.notAnsweredImage", "graphic_item");
      childComponents.addElement(statusImage);
      statusImage.addToParent(this, gridBagConstraints);
    }
    // score for single question exams is shown
    else if (page.getVisitState() == 1 &&
             ( (CcaPlayerContext) PlayerContext.getInstance()).
             isTestStatusVisible(reviewMode))
    {
      // The score uses one decimal place from CourseUtils plus the percent suffix, shown in a text
      // item built from properties only.
      String msg = "|> " +
          CourseUtils.formatScoreWithPlaces(page.getScore(true), 1) +
          CourseUtils.getPercentSuffix();
      CourseTopic courseTopic = new Asset();
      courseTopic.setProperties(PageItemFactory.buildTextItemSpec(
          "testStatusPage.scoreLabel", msg));
      courseTopic.setItemType("text_item");
      scoreItem = (PageItemAwt) ItemFactory.createItemFromPropertiesOnly(
          courseTopic);
      scoreItem.setFocusTraversable(false);
      childComponents.addElement(scoreItem);
      scoreItem.addToParent(this, gridBagConstraints);

    }
    // if the question is to be answered later, show icon.
    else if (page.getVisitState() == 2)
    {
      statusImage = PageItemFactory.createGraphicItem(
          "testStatusPage.answerLaterImage", "graphic_item");
      // The list lays its cells out by their minimum sizes; at its size the mark keeps the row
      // high enough for it.
      statusImage.setMinimumSize(statusImage.getPreferredSize());

      childComponents.addElement(statusImage);
      statusImage.addToParent(this, gridBagConstraints);
    }
  }

  /**
   * The type argument is ignored; each call installs a new grid bag layout and new constraints.
   */
  protected void setLayoutType(String type)
  {
    layout5 = new GridBagLayout();
    gridBagConstraints = new GridBagConstraints();
    setLayout(layout5);
  }

  protected void loadBackgroundConfig(String properties)
  {
    // Creates attributes when they are absent, so the background style can be set before the base
    // class loads the background config.
    if (attributes == null)
    {
      attributes = new CourseProperties();
    }
    attributes.setStyle("container.background.color", itemId2);
    super.loadBackgroundConfig(properties);
  }

  public void activate()
  {
    // isEnabled is the component state and isActive is the enabled field; a set
    // BufferedContainer.inactive also blocks it. The call waits until the review task is ready.
    if (isEnabled() && isActive() && !BufferedContainer.inactive)
    {
      UiLockTask.lock(new SelectQuestionTask(this), false).waitUntilReady();
    }
  }

  /**
   * Clears the page parts and sets enabled to false, so activate has no effect after release.
   */
  public void freePageResources()
  {
    super.freePageResources();
    page = null;
    questionItem = null;
    statusImage = null;
    scoreItem = null;
    index = -1;
    bounds = null;
    enabled = false;
  }

  public void resetVisibility()
  {

  }

  public boolean isActive()
  {
    return enabled;
  }

  public String getItemId()
  {
    return itemId2;
  }

  public k(String id)
  {
    // Assigned before super.init, so the id is already in place for anything init does with the
    // background.
    itemId2 = id;
    super.init(CourseUtils.createStyledContainer("cont_assess_index_item",
                                                 "containerstyle_teststatus_ai",
                                                 "teststatus_aii_container"));
  }

  public k(AssessmentPage reference, int itemNumber,
           int pairIndex,
           String itemId0)
  {
    // Base setup runs first through this(itemId0). page, number, index and player must be set
    // before buildItems reads them, and reviewMode records whether the session was evaluated at
    // build time.
    this(itemId0);
    page = reference;
    number = itemNumber;
    index = pairIndex;
    player = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState();
    reviewMode = player.getSessionManager().isEvaluated();
    buildItems();
  }

  public k(AssessmentPage ref, int itemNumber,
           String itemId)
  {
    // Passes index -1, so the label has no letter.
    this(ref, itemNumber, -1, itemId);
  }
}
