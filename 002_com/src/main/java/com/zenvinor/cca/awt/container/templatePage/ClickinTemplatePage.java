package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.TitledContainerAwt;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.AltTextItem;
import com.zenvinor.cca.awt.item.AnswerItem2;
import com.zenvinor.cca.awt.item.EmbeddedTextItem;
import com.zenvinor.cca.awt.item.ItemDataSource;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.ImageGraphics;
import com.zenvinor.shared.util.StringUtil;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A clickin page is solved by clicking its locked items. Each click on a hotspot either reveals a
 * new locked item or, if it misses, uses up an attempt. The count of locked items set in init
 * drives both the attempt budget and the completion test.
 */
public class ClickinTemplatePage extends AssessmentPage {



	/**
	 * Set whether this page has a locked item with feedback behavior.
	 * @param clickinActive - true if active
	 */
	/** Sets the hotspot whose click is evaluated next; null evaluates a click outside them. */
	void setSelectedItem(ItemDataSource source) {
		dataSource = source;
	}

	static void selectItem(ClickinTemplatePage page, ItemDataSource source) {
		page.setSelectedItem(source);
	}

	private void setClickinActive(boolean clickinActive) {
		this.clickinActive = clickinActive;
	}



	/**
	 * Return true if this page has a locked item with feedback behavior.
	 * @return boolean clickinActive
	 */
	public boolean isClickinActive() {
		return clickinActive;
	}

	private static final String    SELECTION_CORRECT           = "selection_correct";
	private static final String    SELECTION_INCORRECT         = "selection_incorrect";
	Vector              correctFeedbackItems        = new Vector();
	Vector              incorrectFeedbackItems      = new Vector();
	private   ItemDataSource      dataSource                  = null;
	int                 totalAttempts               = 0;
	int                 attemptsUsed                = 0;
	int                 itemCount                   = 0;   // total number of clickin objects counted
	int                 shownCount                  = 0;   // number of clickin objects already shown
	TitledContainerAwt  titledContainer             = null;
	Hashtable           countedItems                = new Hashtable();

	TextItem2         attemptLabel                = null;
	private   boolean             clickinActive               = false;

	/**
	 * Set number of attempts used
	 * @param nAttempts - number of attempts used
	 */
	public void setAttemptsUsed(int nAttempts) {
		attemptsUsed = nAttempts;
	}

	/**
	 * Get total number of attempts allowed
	 * @return int - total number of attempts allowed
	 */
	public int getTotalAttempts() {
		return totalAttempts;
	}

	public void setDataSource(ItemDataSource src) {
		dataSource = src;
	}

	public void freePageResources() {
		super.freePageResources();
		dataSource = null;
		itemContainer = null;
		finalItem = null;
		fontMetrics = null;
		if (hotspotItems != null) hotspotItems.removeAllElements();
		hotspotItems = null;
		mouseListener = null;
		titledContainer = null;
		if (correctFeedbackItems != null) correctFeedbackItems.removeAllElements();
		correctFeedbackItems = null;
		if (incorrectFeedbackItems != null) incorrectFeedbackItems.removeAllElements();
		incorrectFeedbackItems = null;
		attemptLabel = null;
		spaceChars = null;
		gridConstraints = null;
		savedTitle = null;
		if(countedItems != null){
			countedItems.clear();
			countedItems = null;
		}
	}


	/**
	 * Show the feedback items matching the result, then show locked content items.
	 * Content items without a parent are added to the item container; others are toggled to visible.
	 * Mark all attempts as used.
	 */
	private void showVisibleItems(){
		prepareContainer();

		//	Every attempt found an item
		if(attemptsUsed > 0 && shownCount == attemptsUsed)
			applyFeedbackItems(correctItems, true);
		else if(shownCount == itemCount) // all items were found
			applyFeedbackItems(mostlyCorrectItems, true);
		else if(shownCount > 0)  // some items were found
			applyFeedbackItems(partlyCorrectItems, true);
		else
			applyFeedbackItems(incorrectItems, true);

		for (int k = 0; k < interactiveItems.length; k++) {
			if (interactiveItems[k].isLocked() && isShowingFeedback()) {
				if (((PageItemAwt) interactiveItems[k]).getParent() == null) {
					((PageItemAwt) interactiveItems[k]).addToParent(getItemContainer(), gridConstraints);
				}
				interactiveItems[k].setVisible(true);
				if (pageState == 2) {
					interactiveItems[k].setEnabled(true);
				}
				interactiveItems[k].setVisibleInPage(true);
			}
		}

		// Marking all attempts used here makes hasUsedAllAttempts true for later review and return
		// visits.
		attemptsUsed = totalAttempts;
	}

	/**
	 * Hide the given feedback items.
	 * @param items - items to hide
	 */
	protected void hideItems(Vector items) {
		if (items == null || items.size() <= 0)
			return;

		for (int i = 0; i < items.size(); i++) {
			setItemsVisibility((TextItem2) items.elementAt(i), false);
		}

	}

	protected void hideFeedbackItems(){
		hideItems(correctFeedbackItems);
		hideItems(incorrectFeedbackItems);
	}

	/**
	 * Prepare the page for display: reset the attempts, hide feedback unless all attempts
	 * were used, then complete the attempt.
	 */
	public void prepareForDisplay() {
		super.prepareForDisplay();

		resetTryAgainAllowed();

		if (!hasUsedAllAttempts())
			hideFeedbackItems();

		//	Complete the attempt if all attempts were used or all items were found
		completeAttempt();

		validate();
	}

	public void reviewPage(PageAwt extraCaseStudy){
		super.reviewPage(extraCaseStudy);
		if((hasUsedAllAttempts() || isFinalAttempt()) && promptItem != null){
			promptItem.setVisible(false);
		}
	}

	public void returnToPage(){
		super.returnToPage();
		if((hasUsedAllAttempts() || isFinalAttempt()) && promptItem != null){
			promptItem.setVisible(false);
		}
	}

	/**
	 * Update final message and case study based on user actions.
	 */
	private void completeAttempt(){
		// This runs once the budget is spent or every item has been revealed. Either condition
		// ends the exercise.
		if (hasUsedAllAttempts() || isFinalAttempt()){
			setStopFocusForward(false);

			//	Hide system-generated prompt
			if (promptItem != null)
				promptItem.setVisible(false);

			//	Show no attempts remaining in the title
			updateAttemptsTitle(0);

			if (awaitingSubmit){
				// A pending submit is counted here. attemptCount selects which feedback items
				// apply, through getIndent2 in applyFeedbackItems.
				attemptCount++;
			}


			//	Handle items based on user actions
			if (isShowingFeedback()){
				showVisibleItems();
			}
			else
				attemptsUsed = totalAttempts;


			// 	Mark the visit complete
			if(pageState == 0 || pageState == 3){
				visitState = 1;
			}

			// 	Roll up case study
			if (caseStudy != null)
				caseStudy.recordItemProgress();

			// Only a 100 percent score counts as answered correctly. Partial reveals leave
			// answeredCorrectly false.
			score2 = calculateScorePercent();

			if(score2 == 100)
				answeredCorrectly = true;
			else
				answeredCorrectly = false;

			for(int i=0; i<hotspotItems.size(); i++)
			{
				((PageItemAwt)hotspotItems.elementAt(i)).setEnabled(false);
			}

			//	Show case study "done" image where appropriate
			if( finalItem != null && isShowingFeedback()){
				finalItem.setVisible(true);
			}

			hideCaseStudyButton();

			awaitingSubmit = false;

			setNavButtons();

			updateToolbarFeedback();

			// Without feedback the page advances at once, since there is nothing further to show.
			if (!isShowingFeedback()) {
				advanceFlow();
			}
		}
	}





	void prepareContainer(){
		if(nasbaPrompt != null && (pageState == 2 ||((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getSessionManager().isNasbaPromptEnabled()) && isClickinActive()){
			// With exactly one item, its input value replaces the prompt text. An empty or null
			// value keeps the existing text.
			if(itemCount == 1)	//	If one item, apply its input value as text
			{
				String value = nasbaPrompt.getInputValue();
				if (value != null && value.length() > 0)
					nasbaPrompt.setText(value); // update text if found
			}

			// 	Show the prompt
			setItemsVisibility(nasbaPrompt, true);
		}
	}





	/**
	 * Evaluate a click while items and attempts remain.
	 * If a clickin item was clicked, show it and the correct feedback;
	 * otherwise count the attempt and show the incorrect feedback.
	 */
	public void updateFeedbackVisibility() {

		// Clicks are ignored once every item is shown or the attempt budget is spent. This keeps
		// shownCount at or below itemCount and attemptsUsed at or below totalAttempts.
		if (itemCount > shownCount && totalAttempts > attemptsUsed) {
			//	A hotspot was clicked
			if ( dataSource != null && dataSource.isItemReady()) {

				revealClickOnItem();

				// With a single item found on the first attempt, the per-click correct feedback is
				// skipped. The final feedback from completeAttempt covers that case.
				if ( itemCount != 1 || attemptsUsed != 1)
					applyFeedbackItems(correctFeedbackItems, false);
			} else {
				//	No hotspot was clicked; count the attempt
				countAttempt();
				applyFeedbackItems(incorrectFeedbackItems, false, false);
			}

			//	Show proper feedback and completion items
			completeAttempt();
			validate();
		}
	}


	public int getItemCount(){
		return itemCount;
	}

	/**
	 * Set count of items shown so far, only when the session is ready.
	 * @param nShown - number of items shown
	 */
	public void setShownCount(int nShown){
		if(CourseSettings.isSessionReady())
			shownCount = nShown;
	}

	/**
	 * Also reset the shown count and the attempts used.
	 */
	protected void resetAttempts() {
		super.resetAttempts();
		shownCount = 0;
		attemptsUsed = 0;
	}

	/**
	 * Display contiguous feedback items
	 * @param items - Vector containing objects which display feedback
	 * @param makeVisible - Join texts into the first item and show it instead of showing each item
	 * @param omitPrompt - Set to true/false to omit/include the clickin feedback text
	 */
	private void applyFeedbackItems(Vector items, boolean makeVisible, boolean omitPrompt) {
		// When makeVisible is true, the texts of all matching items are joined with "  |p "
		// separators into one item, and only that item is shown. Otherwise each matching item is
		// shown on its own.
		if (items == null || items.size() <= 0)
			return;

		int startIndx = 0;
		TextItem2 item = (TextItem2) items.elementAt(startIndx);
		for (int i = startIndx; i < items.size(); i++) {
			TextItem2 ti = (TextItem2) items.elementAt(i);
			// getCategory is dereferenced without a null check, so every item in these vectors
			// must have a category.
			if(ti.getCategory().equals("feedback_incorrect")){
				//	For incorrect feedback, apply input value only on the first attempt
				if( attemptsUsed == 1 ){
					String inputVal = ti.getInputValue();
					if(inputVal != null && inputVal.length() > 0){
						ti.setContentHint(inputVal);
					}
				}

			}
			else if(itemCount == 1 ){
				String inputVal = ti.getInputValue();
				if(inputVal != null && inputVal.length() > 0){
					ti.setContentHint(inputVal);
				}
			}

			// 	Show correct / relevant feedback content
			if (ti.isScrolling() || ti.getIndent2() == attemptCount) {
				if (ti.getExclusivityId() != null && !makeVisible)
					turnOffExclusiveItems(ti.getID(), ti.getExclusivityId());
				applyFeedbackText(ti, makeVisible, omitPrompt);

				if (makeVisible) {
					if (i > 0) {
						// For feedback embedded in an assessment feedback container, the
						// accumulated text moves into the current item. That item then becomes the
						// one shown at the end.
						if (ti.getParentContainer() != null && ti.getParentContainer().isEmbeddedTextItem() && (((EmbeddedTextItem) ti.getParentContainer()).isChildAssessmentFeedbackItem())) {
							String text = item.getText2() + "  |p ";
							item = ti;
							item.setText(text + ti.getText2());

						} else {
							item.setText(item.getText2() + "  |p " + ti.getText2());
						}
					}
				} else {
					setItemsVisibility(ti, true);
				}
			}
		}
		if (makeVisible) {
			setItemsVisibility(item, true);
		}
	}


	private void applyFeedbackItems(Vector items, boolean makeVisible) {
		applyFeedbackItems(items, makeVisible, true);
	}


	/**
	 * Update item text based on current status
	 * @param ti - Item which is setting feedback
	 * @param showFinalFeedback - true if user is viewing completion messages
	 * @param omitDefaultPrompt - set to true or false to omit or include the clickin feedback text.
	 */
	private void applyFeedbackText(TextItem2 ti, boolean showFinalFeedback, boolean omitDefaultPrompt) {
		String text = ti.getPrefixText();
		// Before feedback is shown and while attempts remain, the prefix is replaced entirely by
		// the "make a selection" message. The inner check repeats the outer condition.
		if(!isShowingFeedback() && !hasUsedAllAttempts() ){

			if (!hasUsedAllAttempts()) {
				text = PlayerContext.getResource("M_Assessment_Clickin_Make_Selection");
			}

		} else {
			if ( !omitDefaultPrompt) {
				String prompt = findClickinFeedbackText();
				if (prompt != null)
					text += "  |p " + prompt;
			}
			if (isFinalAttempt()) {
				if (!showFinalFeedback) { // notify that correct selection(s) were made
					text += "  " + PlayerContext.getResource("M_Assessment_Clickin_Selection_Correct_Selected");
				}
			} else {
				if (!showFinalFeedback){
					if (hasUsedAllAttempts()) {
						if (itemCount == 1) {
							text += "  " + PlayerContext.getResource("M_Assessment_Clickin_Selection_No_Attempts_singular");
						} else {
							text += "  " + PlayerContext.getResource("M_Assessment_Clickin_Selection_No_Attempts");
						}
					} else {
						text += "  " + PlayerContext.getResource("M_Assessment_Clickin_Make_Selection");
					}

				}
			}
		}

	ti.setText(text);

	}


	private boolean isFinalAttempt() {
		// This is true once every locked item has been revealed, whatever number of attempts
		// remain.
		if (itemCount == shownCount) {
			return true;
		}
		return false;
	}


	protected void addFeedbackItem(PageItemAwt itemForRemoval) {
		super.addFeedbackItem(itemForRemoval);

		TextItem2 item = (TextItem2) itemForRemoval;
		if (item.getCategory() != null) {
			if (item.getCategory().equalsIgnoreCase(SELECTION_CORRECT)) {
				correctFeedbackItems.addElement(item);
			} else if (item.getCategory().equalsIgnoreCase(SELECTION_INCORRECT)) {
				incorrectFeedbackItems.addElement(item);
			}
		}
	}


	/**
	 * Count an attempt and update the attempts title while items remain
	 */
	private void countAttempt(){
		// The title is refreshed only while unrevealed items remain. Once all items are found,
		// completeAttempt sets the title to zero remaining.
		attemptsUsed++;

		if (itemCount > shownCount) {
			updateAttemptsTitle(totalAttempts - attemptsUsed);
		}
	}


	protected boolean isShowingFeedback() {
		return (showFeedback && reviewEnabled) || pageState == 2;
	}


	/**
	 * Toggles visiblity of item associated with first countable hotspot found
	 */
	private void revealClickOnItem(){
		PageItemAwt item = findClickinHotspot();

		//	Count each item only once
		if(item != null && countedItems.get(item) == null){
			countedItems.put(item, item);
			shownCount++;

			countAttempt();

			if (item != null && !item.isVisible()) {
				item.addToParent(getItemContainer(), gridConstraints);

				if(isShowingFeedback())
					item.setVisible(true);

				item.setEnabled(false);
			}
		((AltTextItem)item).setRevealed(true);
		}
	}


	/**
	 * Based on DataSource container, retrieve the item shown on click
	 */
	private PageItemAwt findClickinHotspot(){
		PageItemAwt item = null;

		if ( dataSource != null ) {
			CourseMetadata[] cds = dataSource.getData().getBehaviors();

			if (cds != null) {
				for(int d = 0; d < cds.length; d++){
					CourseMetadata cd = cds[d];
					String id = cd.getTarget();
					// The loop returns the first clickOnShow behavior whose target is an
					// AltTextItem. Every other match is cleared, so a loop with no match returns
					// null.
					item = (PageItemAwt)targetItems.get(id);
					if(cd.getName() != null && cd.getName().equals("clickOnShow") && (item instanceof AltTextItem)){
						return item;
					}
					else{
						item = null;
					}
				}
			}
		}

		return item;
	}





	private String findClickinFeedbackText(){
		String text = null;
		PageItemAwt item = findClickinHotspot();

		if(item != null){
		CourseMetadata[] cds = item.getData().getBehaviors();

			if(cds == null)
				return text;

			//	Find feedback text for the shown item
			for(int d = 0; d < cds.length; d++){
				CourseMetadata cd = cds[d];
				// getBehavior and getType are called without null checks. Every behavior reaching
				// this loop must carry both.
				if (cd.getName().equals("clickOnShow")) {
					if(cd.getType().equals("feedback_behavior")){
						String id = cd.getTarget();
						TextItem2 feedbackText = (TextItem2)targetItems.get(id);
						if(feedbackText != null){
							text = feedbackText.getText2();
						}
						break;
					}
				}
			}
		}

		return text;
	}

	/**
	 * Update the attempts label and the container title with the attempts remaining.
	 * @param attemptsRemaining - Number of attempts value to apply
	 */
	public void updateAttemptsTitle(int attemptsRemaining){

		String message = null;

		// The first-attempt wording is used when the remaining count equals or exceeds the total.
		// The "one left" wording applies only when its resource is not empty.
		if ( attemptsRemaining >= this.totalAttempts ){		//For first attempt(s)

			if (totalAttempts < 2 && StringUtil.isNotEmpty(PlayerContext.getResource("M_Title_Clickin_Attempts_Only_One"))){ // If single attempt
				message = PlayerContext.getResource("M_Title_Clickin_Attempts_Only_One");
			}else{
				message = PlayerContext.getResource("M_Title_Clickin_Attempts");
			}

		} else {
			if ( attemptsRemaining <= 1 && StringUtil.isNotEmpty(PlayerContext.getResource("M_Title_Clickin_Attempts2_One_Left")) ){		//For remaining attempts
				message = PlayerContext.getResource("M_Title_Clickin_Attempts2_One_Left");
			}
			else {
				message = PlayerContext.getResource("M_Title_Clickin_Attempts2");
			}

			//	Force recalculation of the title padding
			titleChanged = true;
		}

		attemptLabel.setText(message);

		if (titledContainer == null || titleChanged)
		{
			if  ( titledContainer == null)
			{
				// Both branches rely on interactiveItems[0] sitting inside a titled container.
				titledContainer = (TitledContainerAwt)(((PageItemAwt) interactiveItems[0]).getParentTitledContainer());

			}
			valueWidth = attemptLabel.getStringWidth(titledContainer.getTitle().getFont(), ImageGraphics.getInstance(), TextParser.toPlainText(attemptLabel.formatTemplate( String.valueOf(attemptsRemaining), null)));

			prefixWidth = attemptLabel.getStringWidth(titledContainer.getTitle().getFont(), ImageGraphics.getInstance(), titlePrefix);

			//	Account for 1 or 2 spaces in title prefix
			int nTitleSep = 1;
			if (titlePrefix.endsWith(" "))
				nTitleSep++;

			//	Save size of title and find pad requirements
			titleWidth = titledContainer.getTitle().getItemWidth();
			titleOffsetX = titledContainer.getTitle().getOffsetX() ;
			fontMetrics = ClickinTemplatePage.this.getFontMetrics(titledContainer.getTitle().getFont());
			spaceWidth = fontMetrics.stringWidth(" ");
			// Pad spaces fill the title width left after the prefix, the value, both side offsets
			// and the separator spaces. For example, with (400 - 100 - 50 - 10*2 - 5*1) / 5,
			// padCount is 45. A negative result would make the array allocation below fail.
			int padCount = (titleWidth - prefixWidth - valueWidth  - titleOffsetX * 2 - spaceWidth * nTitleSep)/spaceWidth;

			//	Create pad "segment", each unit containing space, break char, width char
			spaceChars = new char[padCount*3];
			char breakChar = '|';
			char widthChar = 'w';
			int index = 0;
			for(int j=0; j<padCount; j++){
				spaceChars[index++] = ' ';
				spaceChars[index++] = breakChar;
				spaceChars[index++] = widthChar;
			}

		}

		// Zero remaining with none used restores the title saved in init. This case arises when
		// totalAttempts is 0.
		if (attemptsRemaining == 0 && attemptsUsed == 0)
			titledContainer.setTitle(savedTitle); // restore default title
		else
		{
			savedTitle = titlePrefix + String.valueOf(spaceChars) + " " + message;

			/* Update macro with attempts remaining */
			titledContainer.setTitle(savedTitle);
			titledContainer.setMacro( String.valueOf(attemptsRemaining));
		}

		titleChanged = false;

	}


	/**
	 * Return the container of the first interactive item.
	 */
	private ContainerAwt getItemContainer(){

		if(itemContainer == null){
			itemContainer = ((PageItemAwt)interactiveItems[0]).getParentContainer();
		}
		return itemContainer;
	}



	public void resetItemsVisibility(){
		super.resetItemsVisibility();

		countedItems.clear();
		attemptsUsed = 0;
		shownCount = 0;

		//	Show system-generated prompt
		if (promptItem != null)
			promptItem.setVisible(true);

		// 	Toggle visible attempt value
		updateAttemptsTitle( totalAttempts );

		// 	Initialize the grid constraints for container
		getItemContainer().removeAll();
		gridConstraints = getItemContainer().getGridBagConstraints();

		for(int i=0; i<hotspotItems.size(); i++){
			((PageItemAwt)hotspotItems.elementAt(i)).setEnabled(true);
		}
	}


	/**
	 * Check whether all allocated attempts have been used.
	 */
	public boolean hasUsedAllAttempts(){
		return (totalAttempts == attemptsUsed);
	}





	public boolean allowsClickOnShow(String id, String behavior){
		boolean allows = false;
		if(behavior.equals("clickOnShow")){
			PageItemAwt item = (PageItemAwt)targetItems.get(id);

			if(item instanceof ImageItemAwt)
				allows = true;
		}
		return allows;
	}


	/**
	 * Set the total attempts from the item count, with two extra attempts in review state,
	 * and refresh the attempts title when no attempts were used.
	 */
	protected void resetTryAgainAllowed() {

		if(pageState == 2){
			// In page state 2 the budget is the item count plus 2 spare misses. Otherwise each
			// miss leaves an item unrevealed.
			totalAttempts = itemCount + 2;
		} else{
			totalAttempts = itemCount;
		}

		//	Init to force refresh of attempts title
		titleChanged = true;

		if(attemptsUsed == 0){
					updateAttemptsTitle( totalAttempts );
		}

		super.resetTryAgainAllowed();
	}


	public PageItemAwt getAttemptLabel(){
		return attemptLabel;
	}

	protected TitledContainerAwt getTitledContainer(){
		if (titledContainer == null && interactiveItems != null && interactiveItems.length > 0) {
			titledContainer = (TitledContainerAwt)(((PageItemAwt) interactiveItems[0]).getParentTitledContainer());
	}
		return titledContainer;
	}


	/**
	 * @see com.zenvinor.cca.awt.container.templatePage.AssessmentPage#getFirstItemFocus()
	 */
	public Component getFirstItemFocus(){

		if(awaitingSubmit){
			return  (Component) NavBarController.getInstance().getFocusItem();
		}

		return super.getFirstItemFocus();
	}

	PageItemAwt         finalItem        = null;
	Vector              hotspotItems     = new Vector();
	MouseListener       mouseListener    = null;
	GridBagConstraints  gridConstraints  = null;
	ContainerAwt        itemContainer    = null;
	int                 titleWidth       = 0;
	int                 titleOffsetX     = 0;
	FontMetrics         fontMetrics      = null;
	int                 spaceWidth       = 0;
	int                 padCount         = 0;
	char[]              spaceChars       = null;
	String              savedTitle       = null;
	boolean             titleChanged     = false;
	String              titlePrefix      = "";
	int prefixWidth;
	int valueWidth;

	/**
	 * Perform framework setup and
	 * loop through page items to collect hotspot items and attach listeners to them,
	 * count locked interactive items, and set up the attempts label and title.
	 */
	public void init(CourseModule module) {
		super.init(module);

		Vector items = getPageItems();
		for (int i = 0; i < items.size(); i++) {
			PageItemAwt pageItem = (PageItemAwt) items.elementAt(i);

			// get handle on hotspot items
			if (pageItem.isClickinHotspot()) {
				hotspotItems.addElement(pageItem);
				pageItem.addActionListener(new AudioAwareActionListener());
				// The last hotspot found becomes the initial data source. findClickinHotspot
				// depends on that data source, so this assignment must come first.
				dataSource = (ItemDataSource) pageItem;

				AnswerItem2 item = (AnswerItem2) findClickinHotspot();
				if(item != null){

					dataSource.setVisibleState(item.isLocked());
					dataSource.setOwner(item);
				}
			}

	}

		// count locked items; used to determine when all attempts are used
		for (int j = 0; j < interactiveItems.length; j++) {

			// Only locked items count toward itemCount. One locked AnswerItem2 with a feedback
			// behavior is enough to activate the clickin prompt.
			if (interactiveItems[j].isLocked()) {
				itemCount++;
				if (interactiveItems[j] instanceof AnswerItem2 && ((AnswerItem2) interactiveItems[j]).hasFeedbackBehavior())
				{
					setClickinActive(true);
				}
			}

		}




		//	Create the page click handler
		PageItemAwt clickinGroup = getPageItemById("clickin_gi");
		if(clickinGroup != null){
			clickinGroup.setVisible(true);
			clickinGroup.addMouseListener(new PageClickHandler());
		}

		// retrieve handle on completion label, if applicable
		finalItem = getPageItemById("final_gi");

		//	Init. label for variable attempts
		attemptLabel = new TextItem2();
		attemptLabel.setText(PlayerContext.getResource("M_Title_Clickin_Attempts"));

		titledContainer = getTitledContainer();
		if(titledContainer != null){
			savedTitle = titledContainer.getTitle().getText2();
			// The original title is used as the prefix before the pad and the attempts message.
			titlePrefix = savedTitle;
		}
	}



	/**
	 * Evaluates a click on a hotspot item.
	 */
	private class AudioAwareActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			dataSource = (ItemDataSource) e.getSource();
			updateFeedbackVisibility();
		}

	}



	/**
	 * Evaluates a click outside the hotspot items.
	 */
	private class PageClickHandler extends MouseAdapter {

		public void mousePressed(MouseEvent e) {
			// A click outside the hotspots clears the data source so updateFeedbackVisibility
			// treats it as a miss.
			dataSource = null;
			updateFeedbackVisibility();
		}

	}

}
