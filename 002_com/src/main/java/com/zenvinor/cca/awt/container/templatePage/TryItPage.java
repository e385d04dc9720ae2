/*
 * Guided try-it page that leads the learner through steps, where each step is a toggle-visibility
 * item with weighted choices. onStepItemAction checks whether the acted-on item is the current
 * step target. A correct action selects the current choice and advances itemIndex; on the last
 * choice it calls setRunning, which moves to the next step or ends the page. onPageStart is the
 * end state: it hides the prompt, show-me and submit controls and shows the correct-feedback
 * items. A step item gaining focus counts as an action on it.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.ChoiceItem;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.awt.item.ToggleVisibilityItem;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.shared.player.PlayerContext;

import java.util.Vector;

public class TryItPage extends SkillTryPage
{

  static final String TRYIT_SUFFIX = ".tryit";
  
  public void resetPage() 
  {
    ((PageAwt) this).pageReset = true;
    // pageReset is true only while the play-with behaviors fire, and is set back to false
    // afterwards.
    firePlayWithBehaviors();
    ((PageAwt) this).pageReset = false;
  }
 
  private boolean hasMoreItemsInStep(int aStepIndex) 

  {

    // This uses the current stepIndex, not aStepIndex, which here serves as a position within the
    // step.
    ChoiceItem item = (ToggleVisibilityItem)steps.elementAt(stepIndex);

    int i = aStepIndex;
    for(int j = 0; j < itemIndex; j++)
      i -= item.getChoiceWeight(j);

	  // For example, with weights 2 and 3, itemIndex 1 and aStepIndex 3: 3-2 gives 1, and 1 is
	  // less than 3-1, so the result is true.
	  return i < item.getChoiceWeight(itemIndex) - 1;


  }

  private void updateStepItem(ToggleVisibilityItem item, boolean selectLast)
  {
    item.selectChoice(itemIndex, false, inReview);
    if (item.hasNext())
       itemIndex = item.advance(inReview);
    else
    {
      // On the last choice, selectLast finishes the step through setRunning; otherwise the item is
      // deactivated, disabled and repainted.
      if (selectLast) {
        setRunning(true);
      } else {
        item.setActive(false);
        item.setEnabled(false);
        item.clippedPaint();
      }
    }
  }

  public void endShowMe(int stepNumber)
  {
    // The bounds and null checks guard the show-me lookup; the page then leaves review mode and
    // returns to its end state.
    if(showMeItems != null && showMeItems.length > stepNumber && showMeItems[stepNumber] != null)
      showMeItems[stepNumber].setVisible(false);
    inReview = false;
    onPageStart();
	NavBarController nbc = NavBarController.getInstance();
	nbc.setPageAwtVisible(this, true);
  }

  protected void showFeedbackItems(Vector items)
  {
    if(items != null && items.size() > 0)
    {
      TextItem2 item;
      for (int i = 0; i < items.size(); i++)
      {
        item = (TextItem2)items.elementAt(i);
        // Scrolling text items are skipped, and only non-scrolling feedback is made visible.
        if(item.isScrolling() == false)
          setItemsVisibility(item, true);
      }
    }
  }

  /**
   * Hides the prompt, show-me and submit items and shows the correct feedback items
   */

  public void onPageStart()
  {

    ((AssessmentPage) this).promptItem.setVisible(false);

    // hide the show-me button
    showMeButton.setVisible(false);

    clippedPaint();
    // hide the submit button
    setSubmitVisible(false);

    if(correctItems != null && correctItems.size() > 0)
      showFeedbackItems(correctItems);

  }

  protected void onStepItemAction(PageItemAwt item, boolean itemError)
  {
    if(steps == null)
      return;

    ChoiceItem tv = (ToggleVisibilityItem)steps.elementAt(stepIndex);
    ((AssessmentPage) this).answeredCorrectly = itemError ? false : isCurrentStepTarget(item);

    if(((AssessmentPage) this).answeredCorrectly) {
      // The skilltry_sb item evaluates the current choice before it is selected.
      if(item != null && item.getID() != null && item.getID().equals(
          "skilltry_sb"))
      {
         tv.evaluateCurrent();
       }
      tv.selectChoice(itemIndex, false, inReview);
      clippedPaint();
      // Inside a step itemIndex moves on; after the last choice, setRunning gets true.
      if (tv.hasNext())
        itemIndex = tv.advance(inReview);
      else
        setRunning(((AssessmentPage) this).answeredCorrectly);
    }
  }// end onStepItemAction

  protected void onStepItemFocus(PageItemAwt item)
  {
    onStepItemAction(item, false);
  }

  public String getStandardPrompt()
  {
    // The result starts empty, so a page with no attributes or no prompt text gets an empty
    // string, possibly followed by the submit prompt.
    String s = "";
    if(getPageAttributes() != null) {
      // get the prompt
      String text = getPageAttributes().getString("text.prompt_std.tryit");
      if(text != null && text.length() > 0)
        s = PlayerContext.getResource(text);
      if (isUseSubmit()) {
        s += " " + getSubmitPrompt();
      }
    }
    return s;
  }


  public void setRunning(boolean aRunning)
  {
      ToggleVisibilityItem tv = (ToggleVisibilityItem)steps.elementAt(stepIndex);
      // In review mode the step is disabled after a click even when not running, but only aRunning
      // advances; the end state is reached only when no step remains.
      if(aRunning || inReview) {
        tv.disableAfterClick(true);
        if(aRunning && hasNextStep())
          advanceToNextStep();
        else if (!hasNextStep())
          onPageStart();
        validate();
        resized();
      }
    }

  public boolean isDragContainer()
  {
    return true;
  }

  public void init(CourseModule m)
  {
    stepContainerId = "tryit_step_container";
    pageId = "tryit_container";
    super.init(m);
    // The hint key is set after super.init, so this value stands over any hint key set during
    // init.
    keyboardHintKey = "M_TryItPageScreenHint"; //Set the keyboard hint
  }

}
