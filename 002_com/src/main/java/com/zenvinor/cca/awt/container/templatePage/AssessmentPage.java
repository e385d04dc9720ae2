package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.AssessmentToolbar;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.PageSection;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.item.AnswerItem2;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.EmbeddedTextItem;
import com.zenvinor.cca.awt.item.InputItemView;
import com.zenvinor.cca.awt.item.ItemControl;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.awt.media.AnimationManager;
import com.zenvinor.cca.io.course.TestSession;
import com.zenvinor.cca.io.courseinterface.CourseLesson;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.coursestats.ResultsTracker;
import com.zenvinor.cca.io.xml.ElementConstants;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.player.PlayerConstants;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.io.coursestats.LessonSummaryConstants;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.player.PlayerPaths;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.ImageGraphics;
import com.zenvinor.shared.util.SkinUtil;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base class for assessment pages: scoring, tracking, feedback and try-again handling.
 */
public class AssessmentPage extends PageAwt implements RoleplayPageHost, ElementConstants, PlayerPaths,
													   PlayerConstants, LessonSummaryConstants
{
	public boolean doneButtonWasEnabled; // keeps track of the state of the done button

	protected boolean pageCommitted; // once the page has been committed to a try, don't set up the same page again during the try
	protected String keyboardHintKey;
	protected int tryCount; // internal count that keeps track of user attempts, whether or not "try again" is turned on
	private boolean singleResponse;

	/**
	* True while the page waits for the user to submit an answer.
	*/
	protected boolean awaitingSubmit;
	protected PageItemAwt reviewCaseStudyButton;
	protected PageItemAwt tryAgainButton;
	protected PageItemAwt doneButton;
	protected PageAwt parentPage;

	/**
	 * If not null, indicates that this AssessmentPage is associated with a case study.
	 * Controls the display of the review case study button and page navigation.
	 */
	protected MultiPageTemplate caseStudy;

	/**
	 * Array of all the answer items on the page.
	 */
	protected ItemControl[] interactiveItems;

	/**
	 * The current state of the page, set from the course load mode.
	 */
	protected int pageState;

	/**
	* The maximum number of attempts allowed
	*/
	protected int maxAttempts;
	/**
	 *	The number of attempts used
	 */
	protected int attemptCount;
	/**
	 *  Dirty bit
	 */
	protected boolean dirty;
	public boolean trackingEnabled;
	/**
	 * The percentage score achieved on the page
	 */
	public double score2;
	/**
	 * If true, the page is never reported as answered incorrectly
	 */
	protected boolean noScoring;
	/**
	* True if every answer on the page is correct
	*/
	public boolean answeredCorrectly;
	/**
	 * Mirrors the player's answers-visible flag
	 */
	protected boolean reviewEnabled;

	/**
	 * Mirrors the player's feedback-visible flag
	 */
	protected boolean showFeedback;

	/** the player's navigation manager */
	private NavigationMgr pageFlow;
	private boolean retryItemPresent;

	/**
	 * The item with the id "prompt_nasba", if the page has one.
	 */
	protected TextItem2 nasbaPrompt;

	/**
	 * The prompt item for assessment pages.
	 */
	protected TextItem2 promptItem;

	protected Vector mostlyCorrectItems;
	protected Vector partlyCorrectItems;
	protected Vector incorrectItems;
	protected Vector correctItems;
	public boolean tryAgainAllowed;

	/**
	* User state of this page: 0 initially, 1 once answered, 2 when left for later.
	*/
	public int visitState;

	/** The point value of the question, initially 1 point per question */
	public int pointValue = 1;
	/** If set, scores are recorded as fully correct no matter how the user responds
	 */
	public static boolean forceCorrect = false;

    static final  String MULTI_FEEDBACK_PREFIX  = "text.feedback_last.multi.";
    static final String SINGLE_FEEDBACK_PREFIX = "text.feedback_last.single.";

	private static final String MULTI_SUFFIX = ".multi";
	private static final String SINGLE_SUFFIX = ".single";

	public void setStateAudioDurationItems(boolean state)
	{

		super.setStateAudioDurationItems(state);

		// restore "persistent" items (when turning on) or turn them off when turning off
		if (doneButton != null) {
			// Turning back on restores the enabled state saved when it was turned off, not a fixed
			// true.
			if (state)
				doneButton.setEnabled(doneButtonWasEnabled);
			else {
				// save the state only now, so that it is restored to the same original state in all cases
				doneButtonWasEnabled = doneButton.isEnabled();
				doneButton.setEnabled(state);
			}
		}

		updateToolbarFeedback();

		// support reviewing during audio or duration
		if (reviewCaseStudyButton != null)
			getCurrentItem().setEnabled(true);

		// when enabling audio/duration and case study is displayed re-initialize page index
		if (state == true && (getCaseStudyParent()) != null)
			caseStudy.resetLastVisitedPage();
	}

	public boolean allowsVideoDisable()
	{
		boolean ret=true;
		if (caseStudy != null)
			if (!caseStudy.allowsVideoDisable())
				ret=false;
		return ret;
	}

	/**
	* Returns the embedded item whose container is the question stem, or null if there is none.
	*/
	public PageItemAwt findStemItem()
	{
		PageItemAwt[] stemContainerItems = getPageItemsByCategory("embedded");
		if (stemContainerItems.length > 0) {
			for (int i =0; i < stemContainerItems.length; i++) {
				ContainerAwt cont = (ContainerAwt)stemContainerItems[i].getParent();
				if (cont.isEmbeddedTextItem()) {
					if(((EmbeddedTextItem)cont).getOriginalCategory() != null && ((EmbeddedTextItem)cont).getOriginalCategory().equals("stem"))
						return stemContainerItems[i];
				}
			}
		}
		return null;
	}

	protected void setCaseStudyTitle(zb triggerBtn, PageAwt targetCaseStudy) {
	  	if (targetCaseStudy != null) {
			String title = SkinUtil.getLastSegment(triggerBtn.getRawText().trim());
			ContainerAwt caseStudyContainer = CourseUtils.findContainerByCategory(targetCaseStudy.getChildComponents(), "case_study_container");
			if (caseStudyContainer != null) {
				caseStudyContainer.setTitle(title);
			}
		}
	}

	public String getKeyboardHint()
	{
		if (keyboardHintKey != null)
			return PlayerContext.getResource(keyboardHintKey);
		else
			return null;
	}

	/**
	* returns all answer items on the page
	*/
	public ItemControl[] getInteractiveItems()
	{
		return interactiveItems;
	}

	public int getPageState()
	{
		return pageState;
	}

	public PageItemAwt getTryAgainButton()
	{
		return tryAgainButton;
	}

	/**
	 * Sets the page state.
	 */
	public void setPageState(int state)
	{
		pageState = state;
	}

	public Vector getCorrectItems()
	{
		return correctItems;
	}

	public Vector getIncorrectItems()
	{
		return incorrectItems;
	}

	public void freePageResources()
	{
		super.freePageResources();

		if (interactiveItems != null)
		{
			for (int i = 0; i < interactiveItems.length; i++)
			{
				interactiveItems[i] = null;
			}
		}
		interactiveItems = null;
		caseStudy = null;
		reviewCaseStudyButton = null;
		if (correctItems != null)
		{
			correctItems.removeAllElements();
		}
		correctItems = null;
		doneButton = null;
		if (incorrectItems != null)
		{
			incorrectItems.removeAllElements();
		}
		incorrectItems = null;
		nasbaPrompt = null;
		if (partlyCorrectItems != null)
		{
			partlyCorrectItems.removeAllElements();
		}
		partlyCorrectItems = null;
		if (mostlyCorrectItems != null)
		{
			mostlyCorrectItems.removeAllElements();
		}
		mostlyCorrectItems = null;
		parentPage = null;

		promptItem = null;
		tryAgainButton = null;
	}

	/**
	 * Resizes all embedded input items and replaces the number that follows
	 * the first "|D" marker in the code (or embedded) text items with the item number.
	 */
	protected void layoutEmbeddedItems(int itemNumber, int inputBoxWidth)
	{
		Vector embdItems = getChildComponents();
		if (embdItems != null) {
			for (int i=0; i < embdItems.size(); i++) {
				if (embdItems.elementAt(i) instanceof EmbeddedTextItem) {
					EmbeddedTextItem embdItem = (EmbeddedTextItem)embdItems.elementAt(i);
					embdItem.reSetValue();
					embdItem.setInputBoxWidth(inputBoxWidth);
					Vector childItems = embdItem.getChildComponents();
					for (int j=0; j < childItems.size(); j++) {
						if (childItems.elementAt(j) instanceof InputItemView) {
							InputItemView iiv = (InputItemView) childItems.elementAt(j);
							iiv.resetInputItemLength(inputBoxWidth);
						}
					}
				}
			}
		}

	    PageItemAwt[] codeInserts = getPageItemsByCategory("code");
		
		// fall back to the embedded text items when the page has no code items
		if (codeInserts.length == 0)
		{
			codeInserts = getPageItemsByCategory("embedded");
		}
	    for (int i = 0; i < codeInserts.length; i++)
	    {
	    	// The item is painted first so that getText2 returns its laid-out text.
	    	codeInserts[i].paint(ImageGraphics.getInstance());
			String tempString = ((TextItem2)codeInserts[i]).getText2();
			String itemNumberString = "";

			StringTokenizer st = new StringTokenizer(tempString, " ");
			while (st.hasMoreElements()) {
				String token = st.nextToken();
				if (token.startsWith("|D")) {
					itemNumberString = token;
					break;
				}
			}

			// Compares references, not contents: only a token taken from the text differs from the
			// literal "" here.
			if (itemNumberString != "") {
				// Assumes a token follows the "|D" marker; nextToken throws if the marker is the
				// last word.
				String oldNumber = st.nextToken();
				String substituteString = itemNumberString + " " + oldNumber;
				// Only the first "|D <number>" pair is replaced, e.g. "|D 7 x" with itemNumber 3
				// becomes "|D 3 x".
				int i1 = tempString.indexOf(substituteString);

				if (i1 != -1) {
					 String str = tempString.substring(0, i1) + itemNumberString + " " + itemNumber
						 + tempString.substring(i1 + substituteString.length(), tempString.length());
					 ((TextItem2)codeInserts[i]).setText(str);
					 // Painted again so the new number shows.
					 codeInserts[i].paint(ImageGraphics.getInstance());
				}
			}
		}
	}

	/**
	* Resets the answer items and the try again state and hides all feedback,
	* so that the page can be answered again.
	*/
	public void beginAnswering()
	{
		resetInteractiveItems();
		resetTryAgain();

		if (doneButton != null) {
			setItemsVisibility(doneButton, true);

			// retrieve the most current state upon making this visible again.
			doneButtonWasEnabled = doneButton.isEnabled();
		}

		if (tryAgainButton != null) {
			setItemsVisibility(tryAgainButton, false);
		}

		awaitingSubmit = true;

		hideAllFeedback();

		setNavButtons();
	}

	public void setNavButtons()
	{
		if (!getNavigationMgr().isNavigationBlocked()
			&& !CourseSettings.isSuspended() && pageState == 2)
		{
			getNavigationMgr().setToolbarState(true, true);
		} else {
			getNavigationMgr().setToolbarState(false, false);
		}

		if (caseStudy != null && reviewCaseStudyButton != null)
		{
			if (pageState == 2)
			{
				if (awaitingSubmit)
				{
					getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
				} else {
					getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);
				}
			} else {
				if (getVisitState() == 1)
				{
					getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);
				} else {
					getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
				}
			}
		} else {
			if (pageState == 2) {
				getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
			} else if (getVisitState() == 1) {
				if (isFeedbackAvailable()) {
					getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
				} else {
					getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_DISABLED);
				}
			} else {
				if (isFeedbackAvailable()) {
					getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
				} else {
					getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
				}
			}
		}

		if (CourseSettings.getInstance().isAudioNavigationEnabled() && isAudioDurationInProgress()) {
	       getNavigationMgr().setIndexVisible(false);
		}
	}

	public boolean isFeedbackAvailable()
	{
		boolean ret = false;

		if (CourseSettings.getInstance().isAssessmentOrTestPrep() &&
			getNavigationMgr().getSessionManager().isRetryQuestion(this) == false &&
			getNavigationMgr().getSessionManager().getFeedbackMode() == TestSession.STUDY_MODE &&
			getNavigationMgr().getCourseState().getPlaybackMode() != 77)
		{
			ret =true;
		}
		return ret;
	}

	public void setToolbarButtons()
	{
		super.setToolbarButtons();
		updateToolbarFeedback();
	}

	/**
	* Sets up the page to display. Most of the work is done in
	* PageAwt
	*/
	public void setupPage(boolean fromTOC)
	{
		if (CourseSettings.getInstance().isScreenReader() && PlayerContext.getInstance().isAccessibleAvailable()) {
			com.zenvinor.shared.awt.item.ItemControl focusItem = NavBarController.getInstance().getFocusItem();
			if (focusItem != null) {
				focusItem.setOverrideFocus(true);
			}
		}

		if (canSetup())
		{
			super.setupPage(fromTOC);
			pageCommitted = false;

			// make sure case study button becomes visible on each new page load
			if (caseStudy != null && reviewCaseStudyButton != null && getNavigationMgr().getCurrentPage() != caseStudy)
			{
				setItemsVisibility(reviewCaseStudyButton, true);
			}

			// turn on the predefined "prompt_std" item
			showPromptItem();
		} else {
			returnToPageWithoutSetup(); // partially set-up the page
		}

		// stick the original state in the saved var when setting up the page initially
		doneButtonWasEnabled = true;
	}

	protected boolean canSetup()
	{
		boolean canSetup=false;
		// Load mode 0, active tracking or an unfinished setup always allow a full setup.
		if(getNavigationMgr().getCourseState().getPrefetchState() == 0 || CourseSettings.isTrackingActive() || !setupComplete)
			canSetup=true;
		else if(getAttemptPoints() == 0 && getRetryPoints() == 0)
			canSetup=true;
		return canSetup;
	}

	public void returnToPageWithoutSetup()
	{
		returnToPage();
	}

	public void onDone()
	{
		setItemsVisibility(doneButton, false);

		submitAnswers();

		// tryCount grows on every submit, whether or not try again is allowed.
		tryCount++;

		// Outside state 2 and when not reviewing, the flow moves straight to the next page.
		if (pageState != 2 && !isReviewing())
		{
			advanceFlow();
		} else {
			// In state 2 or review the try again button is shown only while attempts remain and
			// the answer is wrong.
			if (tryCount < maxAttempts && !isAnsweredCorrectly() && tryAgainButton != null)
			{
				setItemsVisibility(tryAgainButton, true);
				tryAgainButton.requestFocus();
			}
		}
		// Cleared last so the navigation set during submitAnswers still sees the page as awaiting
		// submit.
		awaitingSubmit = false;
	}

	public boolean isReviewing()
	{
		return (reviewEnabled || showFeedback);
	}

	public boolean isSingleResponse()
	{
		return singleResponse;
	}

	public void setSingleResponse(boolean singleResponse)
	{
		this.singleResponse = singleResponse;
	}

	public void releaseItems()
	{
		interactiveItems = null;
		pageFlow = null;
	}

	protected void selectOnlyItem(String itemID)
	{
		ItemControl currentItem = null;

		for (int i = 0; i < interactiveItems.length; i++)
		{
			// clear out all selected status except for the current item and set the current item
			currentItem = interactiveItems[i];
			if (currentItem.getID().equals(itemID))
			{
				currentItem.setSelectedFlag(true);
			} else {
				currentItem.setSelectedFlag(false);
			}
			currentItem.clippedPaint();
		}	 
	}

	/**
	* Click-on-show actions are only passed on once all attempts are used, the page
	* is answered correctly, or the page allows them.
	*/
	public void fireBehaviorAction(String nasbaObjId, String nasbaAction, String clickType)
	{
		// Without an action or click type nothing is passed on.
		if (nasbaAction == null || clickType == null) return;

		if (clickType.equals("clickOnShow"))
		{
			setStopFocusForward(true); // do not continue keyboard navigation on clicks - respect the current item as focus

			// A click-on-show action stays hidden until all attempts are used, the answer is
			// correct, or a subclass allows it.
			if (hasUsedAllAttempts() || isAnsweredCorrectly() || allowsClickOnShow(nasbaAction, clickType))
			{
				super.fireBehaviorAction(nasbaObjId, nasbaAction, clickType);
				selectOnlyItem(nasbaObjId);
			}
		} else {
			super.fireBehaviorAction(nasbaObjId, nasbaAction, clickType);
		}
	}

	public boolean allowsClickOnShow(String id, String type)
	{
		return false;
	}

	public PageItemAwt getCurrentItem()
	{
		return reviewCaseStudyButton;
	}

	public boolean isAwaitingSubmit()
	{
		return awaitingSubmit;
	}

	/**
	* Returns the feedback text shown after the last attempt, or null if the template has none.
	*/
	public String getLastFeedbackText()
	{
		String text = null;
		String key;
		if (isSingleResponse())
		{
			key = getPageAttributes().getString(SINGLE_FEEDBACK_PREFIX + getTemplateName());
		} else {
			key = getPageAttributes().getString(MULTI_FEEDBACK_PREFIX + getTemplateName());
		}
		if (key != null && key.length() > 0)
			text = PlayerContext.getResource(key);
		return text;
	}

	private void showFeedbackItems(Vector items)
	{
		// Feedback appears only when feedback is visible or the page is in state 2.
		if (items != null && (showFeedback || pageState == 2) && items.size() > 0)
		{
			for (int i = 0; i < items.size(); i++)
			{
				TextItem2 item = (TextItem2)items.elementAt(i);
				// The last feedback text is set only once attempts are used up with answers
				// visible.
				if (hasUsedAllAttempts() && reviewEnabled)
					item.setSuffixHint(getLastFeedbackText());
				// && binds tighter than ||: items shown on every attempt appear always, others
				// only on their own attempt number and when feedback may show.
				if (item.isScrolling() || item.getIndent2() == attemptCount && canShowFeedback())
					setItemsVisibility(item, true);
			}
		}
	}

	/**
	* Shows the feedback items that match the current result of the page.
	*/
	void updateFeedbackVisibility()
	{
		// Nothing is shown unless feedback is visible or the page is in state 2.
		if (!showFeedback && pageState != 2)
			return;

		// Order matters: correct first, then incorrect, then partly, then mostly correct; only one
		// group is shown.
		if (answeredCorrectly)
		{
			if (correctItems != null && correctItems.size() > 0)
			{
				for (int i = 0; i < correctItems.size(); i++)
				{
					TextItem2 item = (TextItem2)correctItems.elementAt(i);
					if (item.isScrolling() || item.getIndent2() == attemptCount && canShowFeedback())
						setItemsVisibility(item, true);
				}
			}
		} else if (isAnsweredIncorrectly()) {
			if (incorrectItems != null && incorrectItems.size() > 0)
				showFeedbackItems(incorrectItems);
		} else if (partlyCorrectItems != null && partlyCorrectItems.size() > 0) {
			showFeedbackItems(partlyCorrectItems);
		} else if (mostlyCorrectItems != null && mostlyCorrectItems.size() > 0) {
			showFeedbackItems(mostlyCorrectItems);
		}
	}

	protected void resetFeedbackVisibility(Vector items)
	{
		if (items != null && showFeedback && items.size() > 0)
		{
			for (int i = 0; i < items.size(); i++)
			{
				((TextItem2)items.elementAt(i)).resetVisibility();
			}
		}
	}

	protected void resetAllFeedbackVisibility()
	{
		if (correctItems != null)
			resetFeedbackVisibility(correctItems);
		if (incorrectItems != null)
			resetFeedbackVisibility(incorrectItems);
		if (partlyCorrectItems != null)
			resetFeedbackVisibility(partlyCorrectItems);
		if (mostlyCorrectItems != null)
			resetFeedbackVisibility(mostlyCorrectItems);
	}

	public boolean canShowFeedback()
	{
		// In state 2 feedback is always allowed; otherwise one of the three course options must
		// allow it.
		if (pageState != 2)
		{
			CcaPlayerContext context = (CcaPlayerContext)PlayerContext.getInstance();
			if (!context.isFeedbackVisible()
				&& !CourseSettings.getInstance().isAssessmentOrTestPrep()
				&& !CourseSettings.getInstance().isPracticeMode())
			{
				return false;
			}
		}
		return true;
	}

	void hideAllFeedback()
	{
		if (correctItems != null)
		{
			for (int i = 0; i < correctItems.size(); i++)
				((TextItem2)correctItems.elementAt(i)).setVisible(false);
		}
		if (incorrectItems != null)
		{
			for (int i = 0; i < incorrectItems.size(); i++)
				((TextItem2)incorrectItems.elementAt(i)).setVisible(false);
		}
		if (partlyCorrectItems != null)
		{
			for (int i = 0; i < partlyCorrectItems.size(); i++)
				((TextItem2)partlyCorrectItems.elementAt(i)).setVisible(false);
		}
		if (mostlyCorrectItems != null)
		{
			for (int i = 0; i < mostlyCorrectItems.size(); i++)
				((TextItem2)mostlyCorrectItems.elementAt(i)).setVisible(false);
		}
		validate();
	}

	public void resetTryAgain()
	{
		ItemControl[] items = interactiveItems;
		// Throws if called before init has built interactiveItems.
		for (int i = 0; i < items.length; i++)
		{
			if (items[i] instanceof AnswerItem2)
				((PageItem)items[i]).resetTryAgain();
		}
		if (caseStudy != null)
			setItemsVisibility(getCurrentItem(), true);
		for (int i = 0; i < getPageItems().size(); i++)
		{
			// Every other container item is cast to ResettableItem, so each must implement it.
			if (!(getPageItems().elementAt(i) instanceof AnswerItem2))
				((PageItem)getPageItems().elementAt(i)).resetTryAgain();
		}
		validate();
	}

	void hidePrompts()
	{
		if (promptItem != null && promptItem.isVisible())
			setItemsVisibility(promptItem, false);
		if (nasbaPrompt != null && nasbaPrompt.isVisible())
			setItemsVisibility(nasbaPrompt, false);
	}

	protected void showPromptItem()
	{
		if (promptItem != null)
		{
			if (promptItem.getExclusivityId() != null)
				turnOffExclusiveItems(promptItem.getID(), promptItem.getExclusivityId());
			setItemsVisibility(promptItem, true);
		}
	}

	void showNasbaPrompt()
	{
		if (nasbaPrompt != null
			&& (pageState == 2 || ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getSessionManager().isNasbaPromptEnabled())
			&& isRetryItemPresent())
		{
			setItemsVisibility(nasbaPrompt, true);
		}
	}

	private void clearNasbaExclusivity()
	{
		if (nasbaPrompt != null && pageState == 2 && nasbaPrompt.getExclusivityId() != null)
			turnOffExclusiveItems(nasbaPrompt.getID(), nasbaPrompt.getExclusivityId());
	}

	public boolean isAnsweredIncorrectly()
	{
		// With no scoring the page is never reported wrong.
		if (noScoring)
			return false;
		// Single-response pages are wrong unless fully correct; others only when the score is
		// exactly 0.
		if (singleResponse)
			return !answeredCorrectly;
		if (score2 == 0.0)
			return true;
		return false;
	}

	public boolean isAnsweredCorrectly()
	{
		return answeredCorrectly;
	}

	public void setNoScoring(boolean noScoring)
	{
		this.noScoring = noScoring;
	}

	public void setAnsweredCorrectly(boolean answeredCorrectly)
	{
		this.answeredCorrectly = answeredCorrectly;
	}

	/**
	* Records the score of this page for its objective.
	*/
	public void updateScores()
	{
		// The forced result takes effect before the score is recorded below.
		if (forceCorrect)
		{
			answeredCorrectly = true;
			attemptCount = 1;
		}
		// Case study pages are not recorded here.
		if (!isBranchPage())
		{
			CcaLocator objective = getObjective();
			if (objective == null)
			{
				System.out.println("AssessmentPage.updateScores: null objective " + this);
			} else if (getVisitState() == 1 || CourseSettings.getInstance().isAssessmentOrTestPrep()) {
				// Without full attempt points the attempts and feedback are reset once the
				// score has been taken.
				double currentScore = getCurrentScore();
				if (!hasFullPoints())
					resetForRetry();
				ResultsTracker tracker = (ResultsTracker)PlayerContext.getInstance().getCourseStats();
				// Weighted scores use recordScoreRounded (not rounded again); a weight of 1.0 uses the
				// three-argument form.
				if (getScoreWeight() < 1.0)
					tracker.recordScoreRounded(objective, currentScore, pageState == 0, false);
				else
					tracker.recordScore(objective, currentScore, pageState == 0);
			}
		}
	}

	/**
	* Records the result of the page for its objective. A case study records when one of its
	* questions has been answered.
	*/
	public void recordItemProgress()
	{
		updateScores();
	}

	/**
	* Brings the toolbar and the navigation in line with the answers given.
	*/
	public void updateItemStates()
	{
		updateToolbarFeedback();
		setNavButtons();
	}

	public void resetForRetry()
	{
		resetAttempts();
		resetAllFeedbackVisibility();
		pageCommitted = false;
	}

	/**
	 * The objective the question belongs to ("<topic>o<n>"), or null for a page of no objective.
	 */
	public CcaLocator getObjective()
	{
		if (pageData == null || pageData.getObjectiveId() == null)
			return null;
		return LocatorIdFactory.createLocatorIdInCurrent(pageData.getCourseId(), pageData.getObjectiveId());
	}

	protected CourseLesson getCourseLesson()
	{
		CourseLesson lesson = pageData.getObjective();
		if (lesson == null && caseStudy != null)
			lesson = caseStudy.getPageData().getObjective();
		return lesson;
	}

	/**
	* Returns the share of the lesson score this page is worth, 1.0 for case study pages and in review.
	*/
	public double getScoreWeight()
	{
		double weight = 1.0;
		// Case study pages and state 2 keep weight 1.0.
		if (caseStudy == null)
		{
			int assessmentType = getNavigationMgr().getSessionManager().getAssessmentType();
			if (pageState != 2)
			{
				// Types 74, 75 and 76 divide by the test question count; others by the binding or
				// full lesson count.
				if (assessmentType != 74 && assessmentType != 75 && assessmentType != 76)
				{
					if (pageState == 3)
						weight = 1.0 / getCourseLesson().getPreTestQuestionCount();
					else
						weight = 1.0 / getCourseLesson().getPostTestQuestionCount();
				} else {
					weight = 1.0 / getCourseLesson().getTopicTestQuestionCount();
				}
			}
		}
		return weight;
	}

	public double getScore(boolean unweighted)
	{
		double weight = getScoreWeight();
		if (answeredCorrectly)
		{
			// A correct answer with weight 0.25 scores 25.0; unweighted it scores 100.0.
			if (weight < 1.0 && !unweighted)
				return 100.0 * weight;
			return 100.0;
		}
		// Single-response pages have no partial credit.
		if (isSingleResponse())
			return 0.0;
		// Partial scores count only after at least one attempt.
		if (attemptCount > 0)
		{
			if (weight < 1.0 && !unweighted)
				return score2 * weight;
			return score2;
		}
		return 0.0;
	}

	public double getCurrentScore()
	{
		return getScore(false);
	}

	public boolean hasUsedAllAttempts()
	{
		// Uses ==, so an attempt count past maxAttempts is not counted as used up.
		return attemptCount == maxAttempts;
	}

	protected void hideCaseStudyButton()
	{
		if (caseStudy != null)
		{
			setItemsVisibility(getCurrentItem(), false);
			if (caseStudy.hasVisited())
				caseStudy.updateItemStates();
		}
	}

	protected boolean isAnswerItem(PageItemAwt item)
	{
		if (item != null && item instanceof AnswerItem2)
			return true;
		return false;
	}

	protected boolean isPromptOrFeedbackItem(PageItemAwt item)
	{
		if (item != null)
		{
			if (item.getCategory() != null && item.getCategory().equals("canned"))
				return true;
			if (item.getCategory() != null && item.getCategory().equals("prompt_std"))
				return true;
			if (item.isAssessmentFeedbackItem())
				return true;
		}
		return false;
	}

	protected boolean isAssessmentItem(PageItemAwt item)
	{
		return isPromptOrFeedbackItem(item) || isAnswerItem(item);
	}

	/**
	* Rebuilds the reading order: visible prompts and feedback first, then the answer items.
	*/
	public void buildReadOrder(boolean read)
	{
		if (super.pageTextBuffer != null)
		{
			super.pageTextBuffer.reset();
			if (getPageItems() != null)
			{
				Vector pageItems = getPageItems();
				for (int i = 0; i < pageItems.size(); i++)
				{
					PageItemAwt item = (PageItemAwt)pageItems.elementAt(i);
					if (item.isVisible() && isPromptOrFeedbackItem(item))
						super.pageTextBuffer.appendItem(item);
				}
				for (int i = 0; i < pageItems.size(); i++)
				{
					PageItemAwt item = (PageItemAwt)pageItems.elementAt(i);
					if (item.isVisible() && isAnswerItem(item))
						super.pageTextBuffer.appendItem(item);
				}
			}
			if (read)
				super.pageTextBuffer.read();
		}
	}

	/**
	* Scores the current answers and updates feedback, toolbar and navigation.
	*/
	public void submitAnswers()
	{
		// Only states 0 and 3 mark the page as answered.
		if (pageState == 0 || pageState == 3)
		{
			setVisitState(1);
			if (caseStudy != null)
				caseStudy.recordItemProgress();
		}
		score2 = calculateScorePercent();
		if (score2 == 100.0)
			answeredCorrectly = true;
		else
			answeredCorrectly = false;
		boolean finished = false;
		// The attempt is counted before the finished test, so the last allowed attempt finishes
		// the page.
		attemptCount++;
		if (answeredCorrectly || hasUsedAllAttempts())
			finished = true;
		hideCaseStudyButton();
		updateToolbarFeedback();
		setAnswersEnabled(finished);
		setNavButtons();
		setNavButtonOverride();
		buildReadOrder(true);
	}

	public void startRetry()
	{
		// Runs once per try: only outside state 2, before commit, and on an unanswered page unless
		// revisits are allowed.
		if (pageState != 2 && !pageCommitted
			&& (this.visitState != 1 || getNavigationMgr().getSessionManager().isRevisitAllowed()))
		{
			pageCommitted = true;
			prepareForRetry();
			setPageTitle(getNavigationMgr().getSessionManager().getPageTitle(this));
			// Read before setVisitState so a page already answered does not count a second
			// attempt.
			int previousState = this.visitState;
			if (pageState == 0 || pageState == 3)
				setVisitState(1);
			score2 = calculateScorePercent();
			if (score2 == 100.0)
				answeredCorrectly = true;
			else
				answeredCorrectly = false;
			if (previousState != 1)
				attemptCount++;
			hideCaseStudyButton();
			setAnswersEnabled(true);
			buildReadOrder(true);
		}
	}

	public void prepareForRetry()
	{
		// Only pages not yet answered get a fresh setup.
		if (visitState != 1)
			setupPage(true);
		if (doneButton != null)
		{
			setItemsVisibility(doneButton, false);
			doneButtonWasEnabled = doneButton.isEnabled();
		}
		if (tryAgainButton != null)
			setItemsVisibility(tryAgainButton, false);
	}

	public void returnToPage()
	{
		if (CourseSettings.getInstance().isScreenReader() && PlayerContext.getInstance().isAccessibleAvailable()) {
			com.zenvinor.shared.awt.item.ItemControl focusItem = NavBarController.getInstance().getFocusItem();
			if (focusItem != null) {
				focusItem.setOverrideFocus(true);
			}
		}
		// The page observes navigation audio only while it plays.
		if (isAudioDurationInProgress() && NavigationAudioController.getInstance().isPlaying())
		{
			// While navigation audio plays the done button will be restored as enabled.
			doneButtonWasEnabled = true;
			NavigationAudioController.getInstance().addObserver(this);
		}
		super.returnToPage();
	}

	/**
	* Returns the standard prompt text for single or multiple response pages, or an empty string.
	*/
	public String getStandardPrompt()
	{
		String ret = "";
		String suffix = isSingleResponse() ? SINGLE_SUFFIX : MULTI_SUFFIX;
		if (getPageAttributes() != null)
		{
			String id = getPageAttributes().getString("text.prompt_std" + suffix);
			if (id != null && id.length() > 0) ret = PlayerContext.getResource(id);
		}
		return ret;
	}

	/**
	* Returns the text of the visible prompt: the nasba prompt, the prompt item,
	* or a blank string if neither is visible.
	*/
	public String getVisiblePrompt()
	{
		if (nasbaPrompt != null && nasbaPrompt.isVisible())
			return nasbaPrompt.getAccessibleText();
		else if (promptItem != null && promptItem.isVisible())
			return promptItem.getAccessibleText();
		else
			return "";
	}

	public void setAttemptCount(int count)
	{
		this.attemptCount = count;
		// Both counters are set together so try again limits match restored attempts.
		tryCount = count;
	}

	public int getAttemptCount()
	{
		return attemptCount;
	}

	public boolean isTryAgainAllowed()
	{
		return tryAgainAllowed;
	}

	public void setVisitState ( int state)
	{
		visitState = state;
	}

	/**
	 * Returns the visit state, 0, 1 or 2.
	 */
	public int getVisitState()
	{
		return visitState;
	}

	public boolean isComplete()
	{
		return (getVisitState() != 0);
	}

	public int getCorrectPoints()
	{
		if (visitState == 1 && isAnsweredCorrectly())
		{
			return pointValue;
		} else {
			return 0;
		}
	}

	public int getEarnedPoints()
	{
		if (visitState == 1 && getCurrentScore() > 0)
		{
			return pointValue;
		} else {
			return 0;
		}
	}

	/**
	 * In retry mode points go to questions that are not retried; otherwise to answered pages.
	 */
	public int getAttemptPoints()
	{
		if (getNavigationMgr().getSessionManager().isRetryMode())
		{
			if (!getNavigationMgr().getSessionManager().isRetryQuestion(this))
			{
				return pointValue;
			} else {
				return 0;
			}
		} else {
			if (visitState == 1)
			{
				return pointValue;
			} else {
				return 0;
			}
		}
	}

	/**
	 * In retry mode points go to retried questions; otherwise to pages left for later.
	 */
	public int getRetryPoints()
	{
		if (getNavigationMgr().getSessionManager().isRetryMode())
		{
			if (getNavigationMgr().getSessionManager().isRetryQuestion(this))
			{
				return pointValue;
			} else {
				return 0;
			}
		} else {
			if (visitState == 2)
			{
				return pointValue;
			} else {
				return 0;
			}
		}
	}

	public boolean hasFullPoints()
	{
		// Full points means every point of the question counts as attempted.
		return (getPointValue() == getAttemptPoints());
	}

	public int getPointValue()
	{
		return pointValue;
	}

	public boolean isAttempted (  )
	{
		return (getVisitState() == 2);
	}

	public boolean hasVisited()
	{
		return (getVisitState() != 0);
	}

	protected void initState()
	{
		int loadMode =
			getNavigationMgr().getCourseState().getPrefetchState();
		int courseStatus =
			getNavigationMgr().getCourseState().getPlaybackMode();

		// Load mode 0 is state 2, where try again allows two attempts; mode 1 with status 72 or 70
		// is state 3; all else is state 0.
		if (loadMode == 0)
		{
			pageState = 2;
			if (isTryAgainAllowed())
				maxAttempts = 2;
		} else if (loadMode == 1 &&
					(courseStatus == MODE_COURSE_PRETEST || courseStatus == MODE_LESSON_PRETEST))
		{
			pageState = 3;
		} else {
			pageState = 0;
		}
		
		//hard code force correct for QA testing
		if ( CourseSettings.getInstance().isFlagSet("FORCE_CORRECT"))
			forceCorrect = true;

		if (interactiveItems != null)
		{
			for ( int i = 0; i < interactiveItems.length ; i++)
				interactiveItems[i].setIndex(pageState);
		}
	}

	/**
	 * classify the prompt and nasba prompt TextItemAwts
	 */
	protected void classifyItem(PageItemAwt item)
	{
		if (item.getID().equals("prompt_std") && item instanceof TextItem2) {

			promptItem = (TextItem2)item;

		} else if (item.getID().equals("prompt_nasba") && item instanceof TextItem2) {

			nasbaPrompt = (TextItem2)item;

		} else if (item.getCategory().equals("prompt_std")) {

			promptItem = (TextItem2)item;
		}
	}

	protected void addFeedbackItem(PageItemAwt item)
	{
		if (item.isCorrectFeedbackCategory()) {
			correctItems.addElement(item);
		} else if (item.isIncorrectFeedbackCategory()) {
			incorrectItems.addElement(item);
		} else if (item.isPartlyCorrectFeedbackCategory()) {
			partlyCorrectItems.addElement(item);
		} else if (item.isMostlyCorrectFeedbackCategory()) {
			mostlyCorrectItems.addElement(item);
		}
	}

	protected void addEmbeddedFeedbackItem(EmbeddedTextItem parentItem, PageItemAwt feedbackItem)
	{
		if (parentItem.isEmbeddedCorrectFeedbackCategory())
			correctItems.addElement(feedbackItem);
		else if (parentItem.isEmbeddedIncorrectFeedbackCategory())
			incorrectItems.addElement(feedbackItem);
		else if (parentItem.isEmbeddedPartlyCorrectFeedbackCategory())
			partlyCorrectItems.addElement(feedbackItem);
		else if (parentItem.isEmbeddedMostlyCorrectFeedbackCategory())
			mostlyCorrectItems.addElement(feedbackItem);
	}

	public boolean isRetryItemPresent()
	{
		return retryItemPresent;
	}

	private void setRetryItemPresent(boolean retryItemPresent)
	{
		this.retryItemPresent = retryItemPresent;
	}

	private void initItems()
	{
		Vector tInteractiveItems = new Vector();
		PageItemAwt item;

		Vector items = getPageItems();
		for ( int i= 0; i < items.size(); i++) {
			item = (PageItemAwt)items.elementAt(i);

			// Feedback items go to the feedback groups; embedded ones use their parent's category.
			if (item.isAssessmentFeedbackItem()) {
				if (item.getParentContainer() != null && item.getParentContainer().isEmbeddedTextItem()) {
					EmbeddedTextItem parentItem = (EmbeddedTextItem)item.getParentContainer();
					if (parentItem.isChildAssessmentFeedbackItem())
						addEmbeddedFeedbackItem(parentItem, item);
				} else
					addFeedbackItem(item);
			} else if (item instanceof AnswerItem2) {
				tInteractiveItems.addElement(item);
				// One answer item with feedback behavior marks the page, which the nasba prompt
				// needs.
				if (((AnswerItem2)item).hasFeedbackBehavior())
					setRetryItemPresent(true);
			}
			// Both canned and prompt_std items go to classifyItem, which picks the prompt items.
			if (item.getCategory() != null) {
				if (item.getCategory().equals("canned") ) {
					classifyItem(item);
				} else if (item.getCategory().equals("prompt_std")) {
					classifyItem(item);
				}
			}
		}

		// interactiveItems contains only the answer items
		interactiveItems = new ItemControl[tInteractiveItems.size()];
		for (int i = 0; i < tInteractiveItems.size(); i++)
		{
			interactiveItems[i] = (ItemControl)tInteractiveItems.elementAt(i);
		}
	}

	public boolean hasItems()
	{
		return (interactiveItems != null && interactiveItems.length > 0);
	}

	/**
	 * Sets the page background image.
	 * @param image The background image.
	 */
	protected void setBgImageObj(TrackedImage image)
	{
		// suppress the graphic when the page data asks for it
		if (image != null && pageData != null
			&& pageData.getObjectiveId() != null
			&& !pageData.getObjectiveId().equals("")
		 && pageData.getProperties().getBoolean("hideBGGraphicInTest"))
		{
			// make sure that the suppressed background image is freed and not tracked
			image.dispose();
			// Released and cleared so the dropped image is neither shown nor tracked.
			super.pageBackgroundImage = null;
			return;
		}

		super.pageBackgroundImage = image;
	}

	public void loadImages()
	{
		super.loadImages();
		// The case study this question belongs to is shown again from it, so its images load too.
		if (caseStudy != null)
		{
			caseStudy.loadImages();
		}
	}

	public void setupBuildItems()
	{
	}

    /**
	* Prevents navigation beyond the current page when the course is paused.
	* When a case study is active, returns to the case study instead of advancing.
	*/
	public boolean next()
	{
		flushBackgroundImages();
		// Status 77 sends the user to the return page instead of moving forward.
		if (getNavigationMgr().getCourseState().getPlaybackMode() == 77 )
		{
			getNavigationMgr().enterReturnPage(false);
			return false;
		}

		if (caseStudy != null)
		{
			// The && binds tighter than ||, so the refresh-pending check applies only to the
			// last-page branch, not to the outcome-ready branch.
			if ((pageState == 2		&& caseStudy.hasVisited())
				||(pageState != 2	 && caseStudy.getChildPageIndex(this) == caseStudy.getChildPageCount() - 1)
				// not while a refresh is pending on the case study
				&& !caseStudy.isRefreshPending() )
			{
				caseStudy.flushBackgroundImages();
				return true;
			}
			else
			{
				// Otherwise this page is finished and the case study is shown again, with its
				// animation group started first.
				finishPage();
				// start the animation for the case study
				AnimationManager.getInstance().playGroup(caseStudy.getLocID().toString() );
				getNavigationMgr().changeToPage ( caseStudy );
				return false;
			}
		}
		return true;
	}

	/**
	* Goes to the next page.
	*/
	public void advanceFlow()
	{
		pageFlow.goForward();
	}

	public void answerLater()
	{
		setVisitState(2);
	}

	protected void setMaxAttempts(int max)
	{
		maxAttempts = max;
	}

	/**
	* Refreshes the page contents by replaying its behaviors.
	*/
	public void resetPage()
	{
		// The reset flag is set only while the behaviors replay.
		super.pageReset = true;

		firePlayWithBehaviors();

		super.pageReset = false;
	}

	/**
	* Returns the part of the id after the first underscore, or an empty string.
	*/
	public String getIdSuffix(String id)
	{
		String idSuffix = "";
		// "a_b_c" gives "b_c"; an id without an underscore gives "".
		int index = id.indexOf("_");
		if (index != -1 && index < id.length())
		{
			idSuffix = id.substring(index+1, id.length());
		}
		return idSuffix;
	}

    public boolean isAssessmentPage()
    {
        return true;
    }

	protected void refreshPlayerFlags()
	{
		showFeedback = ((CcaPlayerContext)PlayerContext.getInstance()).isFeedbackVisible();
		reviewEnabled = ((CcaPlayerContext)PlayerContext.getInstance()).isAnswersVisible();
	}

	public void init(CourseModule module)
	{
		super.init(module);

		// The feedback vectors must exist before initItems fills them.
		incorrectItems = new Vector();
		partlyCorrectItems = new Vector();
		mostlyCorrectItems = new Vector();
		correctItems = new Vector();

		initItems();

		if (getPageAttributes() != null)
			tryAgainAllowed = getPageAttributes().getBoolean("try_again");

		// Buttons are looked up after the items are sorted; each may be null if the page has none.
		doneButton = getButton("done", new UrlLoadTask(this));
		tryAgainButton = getButton("tryAgain", new PageActionTask(this));
		reviewCaseStudyButton = getButton("reviewCaseStudy", new NavigationRefreshTask(this));

		pageFlow = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState();

		refreshPlayerFlags();
	}

	public AssessmentPage()
	{
		visitState = 0;

		tryAgainAllowed = false;

		retryItemPresent = false;
		noScoring = false;

		trackingEnabled = true;

		maxAttempts = 1;

		caseStudy = null;
		parentPage = null;
		doneButton = null;
		tryAgainButton = null;
		reviewCaseStudyButton = null;

		awaitingSubmit = true;
		singleResponse = false;

		tryCount = 0;

		keyboardHintKey = null;

		pageCommitted = false;
		doneButtonWasEnabled = false;

	}

	public void reviewPage(PageAwt previousPage)
	{
		if (getNavigationMgr().getSessionManager().isRetryMode())
		{
			refreshPlayerFlags();
			// In retry mode the flags are refreshed first, since startRetry scores with them.
			startRetry();
		} else if (!setupComplete) {
			setupPage(true);
			start();
			// Pages set up here on review are marked as left for later.
			setVisitState(2);
		}
		
		super.reviewPage(previousPage);
	}

	public boolean start()
	{
		initState();
		// Try again is allowed only in state 2; initState must set the state first.
		resetTryAgainAllowed();

		refreshPlayerFlags();

		// force reset of index page (from case study) on first load during audio or duration
		if (CourseSettings.getInstance().isAudioNavigationEnabled() && caseStudy != null) {
			caseStudy.resetLastVisitedPage();
		}

		return super.start();
	}

	protected void resetTryAgainAllowed()
	{
		// Outside state 2 try again is switched off whatever the page attribute says.
		if (pageState != 2)
		{
			tryAgainAllowed = false;
		}
	}

	protected void resetInteractiveItems()
	{
		if (interactiveItems != null)
		{
			for (int i = 0; i < interactiveItems.length; i++)
			{
				interactiveItems[i].resetState2();
			}
		}
		awaitingSubmit = true;

		// turn on the predefined "prompt_std" item
		showPromptItem();

		repaint();
	}

	protected void resetAttempts()
	{
		if (interactiveItems != null)
		{
			for (int i = 0; i < interactiveItems.length; i++)
			{
				interactiveItems[i].resetVisibility();
			}
		}

		setAnsweredCorrectly(false);
		attemptCount = 0;
	}

	public void setAnswersEnabled(boolean enable)
	{
		if (interactiveItems != null)
		{
			for (int i = 0; i < interactiveItems.length; i++)
			{
				// The second flag shows answers in review or state 2.
				interactiveItems[i].setOptions(enable, reviewEnabled || pageState == 2);
			}
		}

		awaitingSubmit = false;
		// Prompts are hidden before the feedback is shown, and the nasba prompt is shown last.
		hidePrompts(); // this method also turns off the Nasba prompt if present
		clearNasbaExclusivity();
		updateFeedbackVisibility();

		// The nasba prompt appears only once the page is finished.
		if (answeredCorrectly || hasUsedAllAttempts())
			showNasbaPrompt();
	}

	public void resetItemsVisibility()
	{
		super.resetItemsVisibility();
		reloadItems();
		awaitingSubmit = true;
	}

	/**
	* @return True if any of the items have been reviewed (have a current state reflecting that
	* the user has answered, presumably).
	*/
	public boolean hasAnyAnswer()
	{
		ItemControl item;
		if (interactiveItems != null)
		{
			for ( int i = 0; i < interactiveItems.length; i++)
			{
				item = interactiveItems[i];
				// One reviewed item is enough.
				if (item.isReviewed()) return true;
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	* Calculates the percent correct wrt the current state of the items.
	*/
	protected double calculateScorePercent()
	{
		int totalCorrect = 0;
		int totalPossible = 0;

		ItemControl item;
		double scorePercent = 0;
		if (interactiveItems != null)
		{
			for (int i = 0; i < interactiveItems.length; i++)
			{
				item = interactiveItems[i];
				// Each item's attempt count is summed as its correct parts and its index as its
				// possible parts.
				totalCorrect += item.getAttemptCount();
				totalPossible += item.getIndex();
			}
		}

		// With no answer given the score is 0 without dividing, so an empty or untouched page
		// never divides by a zero total.
		if (!hasAnyAnswer()) {
			scorePercent = 0;
		} else {
			// Percent of correct parts over possible parts, e.g. 3 of 4 gives 75.0; only 100.0
			// counts as answered correctly.
			scorePercent = totalCorrect * 100.0 / totalPossible;
		}
		return scorePercent;
	}

	/**
	* Clears all items in prep for re-answering.
	*/
	public void reloadItems()
	{
		// Reloading returns the page to the unvisited state with no attempts.
		setVisitState(0);

		answeredCorrectly = false;
		attemptCount = 0;
		tryCount = 0;

		resetInteractiveItems();
	}

	protected boolean supportsReview()
	{
		return true;
	}

	public String getBadge()
	{
		String badge = "";
		// A badge exists only in states 0 and 3.
		if (pageState == 0 || pageState == 3) {
			badge = getNavigationMgr().getSessionManager().getBadge();
		}
		return badge;
	}

	/**
	 * Not supported for assessments
	 */
	public synchronized Vector getPageItems2()
	{
		return null;
	}

	/**
	 * Not supported for assessment pages.
	 */
	public synchronized void advance()
	{
	}

	public void setPage(PageAwt page) {
		parentPage = page;
	}

	public PageAwt getCaseStudyParent()
	{
		return caseStudy;
	}


	public void setState(MultiPageTemplate file){
		caseStudy=file;
	}

	public boolean isPageLocked()
	{
		return false;
	}

	public boolean isBranchPage(){
		return (caseStudy != null);
	}

	protected void updateToolbarFeedback()
	{
		// The assessment toolbar is used only in states 0 and 3; it is shown in the toolbar row.
		if (pageState == 3 || pageState == 0) {
			((CcaPlayerContext)PlayerContext.getInstance()).loadExtensionHelper().unlock();
			AssessmentToolbar qbTrans = (AssessmentToolbar)((CcaPlayerContext)PlayerContext.getInstance()).loadExtensionHelper().getNavigatorPanel();
			if (qbTrans != null) {
				qbTrans.setVisible(true);
				// The toolbar waits until the page is answered.
				if (visitState == 1) {
					qbTrans.setWaiting(false);
				} else {
					qbTrans.setWaiting(true);
				}
				qbTrans.setLocked(true);
				if (getNavigationMgr().getCourseState().getPlaybackMode() != 77) {
					qbTrans.setDisplayed(true);
				}

				// Answer later and status are off during audio or duration.
				if (isAudioDurationInProgress()) {
					qbTrans.setAnswerLaterEnabled(false);
					qbTrans.setStatusTestEnabled(false);
				} else {
					qbTrans.setAnswerLaterEnabled(true);
					qbTrans.setStatusTestEnabled(true);
				}
			}
		}
	}
}
