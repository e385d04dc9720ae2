/*
 * A skill check page built on the skill try page that records, per step, whether it was answered
 * correctly, and uses that count to choose between correct, partly correct and incorrect feedback
 * and to compute the score percent. init sets the container ids and creates incorrectStepItems
 * before running the inherited setup, then wires the skip and steps buttons and loads the feedback
 * texts. Step clicks and focus go through onStepItemAction, which either moves to the next choice
 * of a step or finishes the step through setRunning, or counts a failed try and shows step
 * feedback. initState gives page state 2 two attempts and visible controls, and every other state
 * one attempt with hidden controls.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.item.BehaviorItem;
import com.zenvinor.cca.awt.item.ChoiceItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Component;
import java.util.Vector;

public class SkillCheckContainer extends SkillTryPage
{
  /**
   * Suffix of the skill check prompt keys.
   */
  static final String skillcheckSuffix = ".skillcheck";

  /**
   * The steps button.
   */
  protected PageItemAwt stepsButton = null;

  protected PageItemAwt skipButton = null;


  protected Vector incorrectStepItems;

  protected TextItem2 promptStep2;

  /** State of steps answered */
  boolean[] stepAnswered = null;
  private String remainingHint;
  private String feedbackIncorrect2;

  protected boolean allRevealed = false;
  
  /**
   * Sets a flag indicating whether the user's answer is correct.
   */
  public void setAnsweredCorrectly(boolean answeredCorrectly)
  {
    super.setAnsweredCorrectly(answeredCorrectly);

	// Sets every step to the same result, so this needs stepAnswered to have been allocated by
	// collectSkillTrySteps.
	for (int i = 0; i < stepAnswered.length; i++)
	{
	  stepAnswered[i] = answeredCorrectly;
	}
  }

  /**
   * Resets the state to prepare for a new try.
   */
  public void resetState()
  {
    super.resetState();

    if (stepsButton != null)
      stepsButton.setEnabled(true);

	// Shows the second step prompt again and clears allRevealed, so updateTitle goes back to
	// numbered step titles.
	onStepVisibility(true);
    allRevealed = false;

	// The null check covers a reset before collectSkillTrySteps has allocated the array or after
	// freePageResources has cleared it.
	if (stepAnswered != null)
	{
		for (int i = 0; i < stepAnswered.length; i++)
		{
		    stepAnswered[i] = false;
		}
  	}
  }
  
  /**
     * handle features associated with asking the user for an answer
     * reset control visibility, set up user interface to activate user input
     */  

  public void beginAnswering()
     {
	     // Hides the try again button, shows submit and sets awaitingSubmit, then clears the
	     // feedback and the step state and lays the page out again.
	     resetInteractiveItems();

	     if (tryAgainButton != null)
	     {
			tryAgainButton.setVisible(false);
	     }

	     setSubmitVisible(true);
	     awaitingSubmit = true;
	     
	     hideAllFeedback();
	     resetState();
	     doLayout();
     }
     
  /**
   * Displays the items in the Vector.
   */
  private void showItemsFrom(Vector updateItems)
  {
	// Nothing is shown for an empty list or while the skill check is inactive.
	if (updateItems == null || updateItems.size() <= 0 || !isSkillcheckActive())
	  return;

	for (int i = 0; i < updateItems.size(); i++)
	{
	  TextItem2 textItem = (TextItem2)updateItems.elementAt(i);
	  // For a scrolling item the text depends on the answered count. With none answered in page
	  // state 2 it shows the second incorrect text, but it is skipped in review before any try.
	  // With some but not all answered it gets the answered count as hint and the total as label,
	  // for example 2 of 5 gives "2" and "5".
	  if (textItem.isScrolling())
	  {
		int answered = countAnswered();
		if (answered == 0 && pageState == 2)
		{
		  if (inReview && tryCount == 0)
			continue;
		  textItem.setText(feedbackIncorrect2);
		}
		else if (answered != steps.size())
		{
		  textItem.setHint("" + answered);
		  textItem.setLabelText("" + steps.size());
		}
	  }

	  // Every item in the list is shown, including the non-scrolling ones that were left
	  // unchanged.
	  setItemsVisibility(textItem, true);
	}
  }

  protected void onPageStart()
  {
	hideAllFeedback();

    // Show the feedback, correct and incorrect differently
	int answered = countAnswered();
	// Picks one feedback group by count. For example, with 3 steps, 3 answered shows correct
	// items, 0 shows incorrect items, and 1 or 2 shows partly correct items. With no steps, 0
	// equals the size, so the correct branch wins.
	if (answered == steps.size())
	{
   	  if (correctItems != null && correctItems.size() > 0)
	  	showItemsFrom(correctItems);
	}
	else if (answered == 0)
	{
     	if (incorrectItems != null && incorrectItems.size() > 0)
		  showItemsFrom(incorrectItems);
	}
	else if (partlyCorrectItems != null && partlyCorrectItems.size() > 0)
	{
		showItemsFrom(partlyCorrectItems);
	}
  }

  /** Update the displayed feedback */
  void updateFeedbackVisibility()
  {
    if(!isSkillcheckActive())
      return;

    // The prompt is hidden before either kind of feedback appears.
    promptItem.setVisible(false);
    
    if (answeredCorrectly)
    {
    	if (correctItems != null && correctItems.size() > 0)
			for (int idx = 0; idx < correctItems.size(); idx++)
			{
	  			TextItem2 pi = (TextItem2)correctItems.elementAt(idx);
	  			setItemsVisibility(pi, true);
			}
    }
	else if (incorrectStepItems != null && incorrectStepItems.size() > 0)
	{
		// A wrong answer shows the step feedback for the current stepIndex.
		showStepFeedback(incorrectStepItems, stepIndex);
	}
  }

  public void showStepFeedback(Vector feedback, int index)
  {
    if (feedback == null || feedback.size() <= 0 || !isSkillcheckActive())
      return;

	  for (int idx = 0; idx < feedback.size(); idx++)
   	  {
		TextItem2 ti = (TextItem2)feedback.elementAt(idx);
		// Scrolling feedback is only shown in page state 2; on the last allowed try the remaining
		// hint is added after its second text.
		if (ti.isScrolling() && pageState == 2)
		{
	  	  if (tryCount == maxAttempts)
		 	ti.setText(ti.getText2() + " |p   " + remainingHint);

		  setItemsVisibility(ti, true);
	  	}
   	  }

	// The step's text names the page item that holds its own feedback. Once tryCount reaches
	// maxAttempts, an item in the step_incorrect category is no longer shown.
	ChoiceItem currentStep = (BehaviorItem)steps.elementAt(index);
	if (currentStep.getText() != null)
	{
	  PageItemAwt item = getPageItemById(currentStep.getText());
	  if (item != null && 
		  (tryCount < maxAttempts || !item.getCategory().equals("step_incorrect")))
		setItemsVisibility(item, true);
	}
  }

  /**
   * Hides all items currently being shown.
   */
  protected void hideAllFeedback()
  {
    super.hideAllFeedback();

    if (incorrectStepItems != null)
    {
      for (int i = 0; i < incorrectStepItems.size(); i++)
      {
        TextItem2 textItem = (TextItem2)incorrectStepItems.elementAt(i);
        textItem.setVisible(false);
      }
    }

    // Also hides each step's own feedback item, looked up by the step text, so no earlier step
    // feedback stays visible.
    for (int stp = 0; stp < steps.size(); stp++)
    {
	  BehaviorItem currentStep = (BehaviorItem)steps.elementAt(stp);
	  PageItemAwt feedback = getPageItemById(currentStep.getText());
	  if (feedback != null)
		setItemsVisibility(feedback, false);
    }
  }

  void setControlsVisible(boolean visible)
  {
    // Each control is only toggled when its visibility differs from the requested one.
    if (skipButton != null && visible != skipButton.isVisible())
      setItemsVisibility(skipButton, visible);
    if (stepsButton != null && visible != stepsButton.isVisible())
      setItemsVisibility(stepsButton, visible);
    if (promptItem != null && visible != promptItem.isVisible())
      setItemsVisibility(promptItem, visible);
  }

  protected void resetPageView()
  {
    // The controls are hidden before the inherited view reset runs.
    setControlsVisible(false);
    super.resetPageView();
  }

  public void setAnswersEnabled(boolean flag)
  {
    awaitingSubmit = false;
    hidePrompts();

    resetPageView();
    onPageStart();
  }

  public void showAllSteps()
  {
    // On the first step the second prompt is hidden and the title updated before the steps appear.
    if(stepIndex == 0)
      onStepVisibility(false);

    for (int i = 0; i < steps.size(); i++)
    {
	  BehaviorItem step = (BehaviorItem)steps.elementAt(i);
 	  setItemsVisibility(step, true);
    }

    // allRevealed makes updateTitle show the generic skill check title instead of a step number.
    allRevealed = true;
    updateHeader();
    validate();
    resized();
  }

  protected void revealSteps(boolean allSteps)
  {
    if(stepIndex == 0)
      onStepVisibility(false);

    for (int i = 0; i < steps.size(); i++)
    {
	  BehaviorItem step = (BehaviorItem)steps.elementAt(i);
	  // Answered steps are refreshed and every step is locked after a click. With allSteps false,
	  // only hidden steps are shown, with status change behaviors disabled around the call;
	  // already visible steps are left as they are.
	  if (stepAnswered[i])
	    step.refresh();
	  step.disableAfterClick(true); // disable step on click
      if(allSteps == false)
	  { // show only correct selection
	    // set barrier
	    step.disableStatusChangeBehaviors();

        // only set visible items that were originally invisible
	    if(step.isVisible() == false)
	      setItemsVisibility(step, true);

 	    // reset barrier
	    step.enableStatusChangeBehaviors();
	  }
      else
  	    setItemsVisibility(step, true);

      // Validation and resizing run once for each step inside the loop.
      validate();
      resized();
	}
  }

  protected void onStepItemAction(PageItemAwt itm, boolean fake)
  {
	if (steps == null)
	  return;

	ChoiceItem topStep = (BehaviorItem)steps.elementAt(stepIndex);
    // A fake action always counts as wrong; otherwise isCurrentStepTarget decides.
    answeredCorrectly = fake ? false : isCurrentStepTarget(itm);

    if (!answeredCorrectly)
    {
        topStep.setChoiceFlags(itemIndex, false, inReview, true);

	    setSubmitVisible(false);
        // In page state 2 a wrong answer uses up a try. With maxAttempts 2, the first miss makes
        // tryCount 1 and offers try again; the second makes it 2, disables the steps button, moves
        // focus to the prompt and leaves the step unanswered.
        if (pageState == 2)
        {
          tryCount++;
          if (tryCount < maxAttempts)
          {
            if (tryAgainButton != null)
            {
	    	  tryAgainButton.setVisible(true);
			  tryAgainButton.requestFocus();
            }
          }
          else
          {
            if (stepsButton != null)
			  stepsButton.setEnabled(false);
            if (promptItem != null)
              promptItem.requestFocus();
		    stepAnswered[stepIndex] = false;
          }

          updateFeedbackVisibility();
        }
        else
        {
	      // In other states a wrong answer reveals the correct steps and records progress, and the
	      // flow only moves on when the skill check is inactive.
	      revealSteps(false);
          recordItemProgress();

          if (!isSkillcheckActive())
   			advanceFlow();
        }
    }
    else
    {
	  // The item with ID skilltry_sb first evaluates the current choice before it is selected.
	  if(itm != null && itm.getID() != null && itm.getID().equals("skilltry_sb")) // are we on SHOW ME! button ?
	    topStep.evaluateCurrent();

	  topStep.selectChoice(itemIndex, false, inReview);

	  clippedPaint();
      hideAllFeedback(); // hide feedback for previous step

      // A step with more choices moves itemIndex within it. The last choice marks the step
      // answered and hands over to setRunning; hasNextStep is read first because setRunning may
      // call advanceToNextStep.
      if(topStep.hasNext())
		itemIndex = topStep.advance(inReview);
	  else
	  {
	    stepAnswered[stepIndex] = true;
	    boolean seq = hasNextStep();
	    setRunning(answeredCorrectly);

		itemIndex = 0;
	    // The flow only advances when there was no next step and the skill check is inactive.
	    if(!isSkillcheckActive() && !seq)
			advanceFlow();
	  }
    }
  }

  protected void onStepItemFocus(PageItemAwt itm)
  {
    // Focusing a step item counts as a real, non-fake action on it.
    onStepItemAction(itm, false);
  }

  public boolean hasUsedAllAttempts()
  {
    // True only on the last step once attemptCount equals maxAttempts, for example attemptCount 2
    // of 2 with stepIndex 3 of 4 steps; it reads attemptCount, not tryCount.
    return (attemptCount == maxAttempts && stepIndex == (steps.size() - 1));
  }

  protected void onStepVisibility(boolean visible)
  {
    // When hiding, the title is updated for the current step first.
    if(!visible)
      updateTitle(stepIndex);

	setItemsVisibility(promptStep2, visible);
    resized();
  }

  /**
   * Hides the show-me item at the specified index and shows the page feedback.
   *
   * @param selectableIndex the index of the show-me item.
   */
  public void endShowMe(int selectableIndex)
  {
    // The bounds and null checks let an out-of-range index skip the hide while the rest still
    // runs.
    if(showMeItems != null && showMeItems.length > selectableIndex && showMeItems[selectableIndex] != null)
      showMeItems[selectableIndex].setVisible(false);

    setRunning(false);
    inReview = false;

    onPageStart();
    validate();
    resized();
    // Painting is skipped when the DISABLE_ANIMATION flag is set.
    if (!CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION"))
    	clippedPaint();
	NavBarController.getInstance().setPageAwtVisible(this, true);
  }

  protected double calculateScorePercent()
  {
	int count = countAnswered();
	double total=0.0;
	// The score is the percent of steps answered, for example 2 of 4 gives 50.0. With no steps it
	// stays 0.0 instead of dividing by zero.
	if(stepAnswered.length>0)
		total = (count * 100.0 / stepAnswered.length);

	return total;
  }

  public void prepareForDisplay()
  {
	super.prepareForDisplay();

    // Reselects the last choice of the current step, hides submit, and reveals all steps, not just
    // the correct ones.
    ChoiceItem cs = (BehaviorItem)steps.elementAt(stepIndex);
	if (cs != null)
	{
	  // select the last answer selected in the current step
      cs.selectChoice(itemIndex, false, inReview);
	}

    // hide the submit button
    setSubmitVisible(false);

	// reveal all (not just the correct) steps ...
	revealSteps(true);
	// Passing the step count shows the final step number, for example 5 for 5 steps.
	updateTitle(steps.size()); // display the title of the last step
  }

  private int countAnswered()
  {
	int count = 0;

	for (int i = 0; i < stepAnswered.length; i++)
	{
	  if (stepAnswered[i])
	    count++;
	}

	return count;
  }

  protected boolean isSkillcheckActive()
  {
    // Active when both feedback and review are on, or when the playback state is 0.
    return ((showFeedback && reviewEnabled) || (getNavigationMgr().getCourseState().getPlaybackState() == 0));
  }

  public String getStandardPrompt()
  {
	String prompt = "";
	String groupName = null;

	// More than one step picks the key text.prompt_std.skillcheck.multi, otherwise the .single
	// one; the key's value is then resolved as a resource, and the submit prompt and test hint are
	// appended with spaces.
	if(steps != null && steps.size() > 1)
      groupName = skillcheckSuffix + ".multi";
    else
      groupName = skillcheckSuffix + ".single";

	String key = null;
	if (getPageAttributes() != null)
	{
	  key = getPageAttributes().getString("text." + "prompt_std" + groupName);
	  if (key != null && key.length() > 0)
	    prompt = PlayerContext.getResource(key);
	}

	if (isUseSubmit())
      prompt += " " + getSubmitPrompt();
    if (isSkillcheckActive())
      prompt += " " + getTestHint();

	return prompt;
  }

  protected String getContainerName()
  {
    return "skillcheck_container";
  }

  protected void updateTitle(int index)
  {
    if (headerContainer != null)
    {
      // Step 0 or a fully revealed page shows the generic title. Otherwise the step container text
      // is used, with the index and step count as macros, for example " 2" and " 5".
      if(index == 0 || allRevealed)
      {
		headerContainer.setTitle(PlayerContext.getResource("M_Title_SkillCheck_Step"));
	  }
	  else
	  {
	    headerContainer.setTitle(getPageText(getStepContainerId()));
	    headerContainer.setMacro(" " + (index==0?1:index));
	    if (steps!=null){
	    	headerContainer.setMacro2(" "+steps.size());
	    }
	  }
      headerContainer.validate();
      headerContainer.clippedPaint();
    }
  }

  protected void updateHeader()
  {
    updateTitle(stepIndex);
  }

  public void setRunning(boolean flag)
  {
    // Only on the very first step is the second prompt hidden here.
    if(stepIndex == 0) // hide prompt only for the very first item
 	  onStepVisibility(false);

    BehaviorItem step = (BehaviorItem)steps.elementAt(stepIndex); // current step

    // The step is only finished when the answer was right or the page is in review. A right answer
    // with steps left advances, and on the last step the final title is shown and progress
    // recorded.
    boolean mustRevealAnswer = (flag || inReview);

   	if (mustRevealAnswer)
   	{
	  // flag the step as checked
	  if(flag && inReview == false)
	    step.refresh();

      // disable clicking of the step
      step.disableAfterClick(true);

      if(flag && hasNextStep()) // move to next step
	    advanceToNextStep();
 	  else if(hasNextStep() && !inReview)
	    showStepFeedback(incorrectStepItems, stepIndex);
 	  else if(!hasNextStep())
	  {
	    updateTitle(steps.size());
	    recordItemProgress();
	  }

      validate();
      resized();
    }
  }

  private void loadFeedbackText()
  {
	String key = null;

	if (getPageAttributes() != null)
	{
	  // The second incorrect text and remainingHint are only loaded when the page attributes
	  // exist; showItemsFrom and showStepFeedback use them.
	  key = getPageAttributes().getString("text." + "fii_skillcheck.feedback_incorrect");
	  if (key != null && key.length() > 0)
	    feedbackIncorrect2 = PlayerContext.getResource(key);

      remainingHint = PlayerContext.getResource("M_Assessment_Skillcheck_ShowMe_Remaining");
	}
  }

  private String getTestHint()
  {
	String testHint = "";

	if (getPageAttributes() != null)
	{
	  // The test hint only applies when the playback state is not 0.
	  if (getNavigationMgr().getCourseState().getPlaybackState() != 0)
	  {
		String key = getPageAttributes().getString("text." + "prompt_std" + ".skillcheck" + ".test");
		if (key != null && key.length() > 0)
		  testHint = PlayerContext.getResource(key);
	  }
	}

	return testHint;
  }

  protected void initState()
  {
	super.initState();

	// in page state 2, allow a second try and show the controls
	if (pageState == 2)
    {
	  tryAgainAllowed = true;
	  setMaxAttempts(2);

	  setControlsVisible(true);
    }
	else
    {
	  tryAgainAllowed = false;
	  setMaxAttempts(1);
	  setControlsVisible(false);
	}
  }

  /**
   * Returns the item that should receive the initial focus.
   */

  public Component getFirstItemFocus()
  {
    Component focus = null;

    // Use the current item
    if (isStopFocusForward())
    {
      // Focus order: the currently focused visible item when stop focus forward is set (clearing
      // that flag), then a focusable step item, then try again, prompt, steps, skip, and finally
      // the inherited choice.
      PageItemAwt itmFocus = (PageItemAwt) PageItemAwt.getCurrentlyFocusedItem();
      if (itmFocus != null && itmFocus.isVisible())
      {
        setStopFocusForward(false);
        return itmFocus;
      }
    }

    focus = getFocusableStepItem();
    if (focus != null)
      return focus;

	if (focus == null && tryAgainButton != null && tryAgainButton.isVisible())
      focus = tryAgainButton;
    if (focus == null && promptItem != null && promptItem.isVisible())
      focus = promptItem;
    if (focus == null && stepsButton != null && stepsButton.isVisible())
      focus = stepsButton;
    if (focus == null && skipButton != null && skipButton.isVisible())
      focus = skipButton;

    if(focus == null)
      focus = super.getFirstItemFocus(); // try back up the container hierarchy

    return focus;
  }


  /**
     * frees all resources owned one-to-one by this container
     */  
    public void freePageResources()
    {
	// Clears this page's own references before the inherited resources are freed.
	stepAnswered = null;
    feedbackIncorrect2 = null;
    remainingHint = null;
    promptStep2 = null;
    if(incorrectStepItems != null)
    {
	incorrectStepItems.removeAllElements();
	incorrectStepItems = null;
    }
	skipButton = null;
	stepsButton = null;
	super.freePageResources();
    }


  /**
     * handle click on a skill try step: an action on the step's own action item
     * is only passed on when the step is visible, any other one only when the
     * step is selected
     */ 

  public void fireStatusChangeAction(String src, String category, String val, boolean viaClick)
  {
	PageItemAwt item = getPageItemById(src);
    // Actions that do not come from a click on a skill try step always pass through unchanged.
    if(viaClick && item != null && item.isSkillTryStep())	{
		PageItemAwt actionItem = getPageItemById(((BehaviorItem) item).getText());
		if(actionItem != null && actionItem.getID().equals(category))  {
			if(item.isVisible() == false) {
				return;
			}
		} else if(((BehaviorItem)item).isSelected() == false) {
			return;
		}
    }

    super.fireStatusChangeAction(src, category, val, viaClick);
  }

  protected void collectSkillTrySteps()
  {
	super.collectSkillTrySteps();
	// The array is sized to the steps that super has just collected; every later stepAnswered
	// index relies on this size.
	stepAnswered = new boolean[steps.size()];
	for (int i = 0; i < stepAnswered.length; i++)
		stepAnswered[i] = false;
  }

  protected void addFeedbackItem(PageItemAwt fbItem)
  {
    super.addFeedbackItem(fbItem);
	if(fbItem.getCategory() != null)
	{
	  // Categories are matched ignoring case. Step-incorrect items go to incorrectStepItems, and
	  // non-scrolling incorrect text items are also added to partlyCorrectItems.
	  if(fbItem.getCategory().equalsIgnoreCase("generic_feedback_incorrect_step"))
      	incorrectStepItems.addElement(fbItem);
	  else if(fbItem.getCategory().equalsIgnoreCase("generic_feedback_incorrect") &&
			  fbItem.isTextItem() && !((TextItem2)fbItem).isScrolling())
	  	partlyCorrectItems.addElement(fbItem);
	}
  }

  protected void classifyItem(PageItemAwt item)
  {
    super.classifyItem(item);

    // The prompt_step item is kept as promptStep2 only when it is a TextItem2.
    if(item.getID().equals("prompt_step"))
    {
      if(item instanceof TextItem2)
        promptStep2 = (TextItem2)item;
    }
  }

	/**
	* Indicates whether this container uses special drag-and-drop behavior.
	*
	* @return <B>true</B> if drag item coordinates should be absolutely positioned.
	*/

	public boolean isDragContainer()
	{
        // Always true for this container.
        return true;
	}

  /**
   * Sets up components on the page.
   */
  public void init(CourseModule pCra)
  {
	// The ids and the incorrectStepItems vector are set before super.init runs, because
	// addFeedbackItem appends to that vector.
	stepContainerId = "skillcheck_step_container";
	pageId = "skillcheck_container";

    incorrectStepItems = new Vector();

    super.init(pCra);

	// The skip button gets an enable-and-refresh task and the steps button a disable-and-refresh
	// task.
	skipButton = getButton("skilltrySkip", new EnableAndRefreshTask(this));
	stepsButton = getButton("skilltrySteps", new DisableAndRefreshTask(this));

    loadFeedbackText();
    keyboardHintKey = "M_SkillcheckPageScreenHint";
  }

}
