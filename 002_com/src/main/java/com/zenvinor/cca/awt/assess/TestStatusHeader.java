/*
 * Builds and maintains the header above the test status index: a badge title, an optional learner
 * name, a score box, two instruction lines and a legend for the answer-later and not-answered
 * markers. addItemsFromData and addContainersFromData create the children from resources, and
 * layoutChildrenDefault places them in the GridBagLayout installed by setLayoutType. init stores
 * the test session, whose isEvaluated flag drives refreshLabels and resetVisibility as they switch
 * instruction text and legend entries between the in-progress and evaluated states. Badge and
 * instruction items sit inside nested containers and are found lazily by id through the parent
 * page.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.course.TestSession;
import com.zenvinor.cca.io.course.CourseNode;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentListener;
import java.util.Vector;

public class TestStatusHeader extends ContainerAwt {

	/**
	 * Registered in init and removed in freeAllResources.
	 */
	private ComponentListener resizeListener = null;
	private String instructionTwoBText;
	private String instructionTwoText;
	private TestSession assessmentState = null;
	private boolean testMode;
	
	private PageItemAwt notAnsweredImage;
	private PageItemAwt answerLaterImage;
	private ContainerAwt instructionContainer ;
	private TotalQuestionsPanel scoreBox ;
	private ContainerAwt legendContainer ;
	private TextItem2 learnerNameLabel;
	private GridBagLayout gridLayout;
	private ContainerAwt badgeContainer;
	protected TextItem2 badgeLabel;
	private TextItem2 notAnsweredLabel;
	private TextItem2 answerLaterLabel;
	private TextItem2 instructionTwoItem;
	private TextItem2 instructionOneItem;
	
/**
 * Copies each nested container's on-screen width into its width attribute and invalidates it so it
 * rebuilds. A width of 0, as before the first layout, or an unchanged width causes no rebuild. For
 * example, a score box laid out at 180 pixels with attribute 150 is set to 180 and invalidated,
 * and a second call with the same width does nothing. validate runs on every call.
 */
public void updateWidths() {
        
       double dbl = 0.0;
        
       if (this.scoreBox != null ) {
                dbl = this.scoreBox.getBounds().width;
                if (dbl > 0 && dbl != this.scoreBox.getAttrWidth()) {
                       this.scoreBox.setAttrWidth(dbl);
                       this.scoreBox.invalidate(); //update (force a rebuild of the component)
                        
                }
        }
        
        if (this.instructionContainer != null){
                dbl = this.instructionContainer.getBounds().width;
                 
                if (dbl >0 && dbl != this.instructionContainer.getAttrWidth()){
                       this.instructionContainer.setAttrWidth(dbl);
                       this.instructionContainer.invalidate(); //update (force a rebuild of the component)
                        if (this.getInstructionOneItem() != null) this.getInstructionOneItem().invalidate();
                        if (this.getInstructionTwoItem() != null) this.getInstructionTwoItem().invalidate();
                }
        }

        this.validate();
 }

	/**
	 * Sets the badge title by test type, then the second instruction line by evaluation state,
	 * then updates the score values and lays out again. The first matching branch wins, so a
	 * test-prep course gets the test-prep title whatever the locator reports. If no branch
	 * matches, the label text is set to null.
	 */
	public void refreshLabels() {

	    final CcaLocator loc = getParentPage().getNavigationMgr().getSessionManager().getTestLocator();
	    if (badgeLabel == null) {
	        // The badge item lives inside badgeContainer, so it is looked up once by its id on the
	        // parent page and then cached.
	        this.badgeLabel = (TextItem2) getParentPage().getPageItemById("badge_id");
	    }
	    if (badgeLabel != null) {
	        String labelText = null;
	        if (CourseSettings.getInstance().isAssessmentOrTestPrep()) {
	            labelText = PlayerContext.getResource("M_TSTitleTestPrep");
	        } else if (loc.isPrSection()) {
	            labelText = PlayerContext.getResource("M_TSTitleLessonPretest");
	        } else if (loc.isMrSection()) {
	            labelText = PlayerContext.getResource("M_TSTitleLesson");
	        } else if (loc.isPrTopLevel()) {
	            labelText = PlayerContext.getResource("M_TSTitleTopicPretest");
	        } else if (loc.isMrTopLevel()) {
	            labelText = PlayerContext.getResource("M_TSTitleTopic");
	        } else if (loc.isPrCustom()) {
	            labelText = PlayerContext.getResource("M_TSTitleCoursePretest");
	        } else if (loc.isMrCustom()) {
	            labelText = PlayerContext.getResource("M_TSTitleCourse");
	        }

	        badgeLabel.setText(labelText);
	    }

	    if (this.getInstructionTwoItem() != null) {
	        if (assessmentState.isEvaluated()) {
	            this.getInstructionTwoItem().setText(instructionTwoBText);
	        } else {
	            this.getInstructionTwoItem().setText(instructionTwoText);
	        }
	    }

	    scoreBox.updateValues();
	    doLayout();
	}

	/**
     *   Sets the visibility for all the child components.   
     */

    public void resetVisibility() {
    	super.resetVisibility();
    	
    	testMode =assessmentState.isEvaluated();
    	
    	if(((CcaPlayerContext)PlayerContext.getInstance()).isTestStatusVisible(testMode)){
	    	this.getInstructionTwoItem().setVisible(true);
    	}else{
    		this.getInstructionTwoItem().setVisible(false);
    	}
    	
    	// Before evaluation, the first instruction is shown and the legend explains the
    	// answer-later marker. After evaluation, only the not-answered marker is explained.
    	if(assessmentState.isEvaluated()){
    		this.getInstructionOneItem().setVisible(false);
    		this.answerLaterLabel.setVisible(false);
    		this.answerLaterImage.setVisible(false);
    		this.notAnsweredLabel.setVisible(true);
    		this.notAnsweredImage.setVisible(true);
    		
    	}else{
    		
    		this.getInstructionOneItem().setVisible(true);
    		this.answerLaterLabel.setVisible(true);
    		this.answerLaterImage.setVisible(true);
    		this.notAnsweredLabel.setVisible(false);
    		this.notAnsweredImage.setVisible(false);
    	}
    	doLayout();

    }

	/**
	 * Resolves the instruction item by id on first use. While there is no parent page it returns
	 * null, and it tries again on the next call.
	 */
	private TextItem2 getInstructionTwoItem() {
	    if (this.instructionTwoItem == null && this.getParentPage()!=null){
	        this.instructionTwoItem = (TextItem2)getParentPage().getPageItemById("ts_instr2_id");
	    }
	    return this.instructionTwoItem;
	}
	private TextItem2 getInstructionOneItem() {
	    if (this.instructionOneItem == null && this.getParentPage()!=null){
	        this.instructionOneItem = (TextItem2)getParentPage().getPageItemById("ts_instr1_id");
	    }
	    return this.instructionOneItem;
	}

	
	/**
	 * Places the legend container across both columns of the current row, then fills it with its
	 * own GridBagLayout in a single row. The header text in column 0 takes all spare width with
	 * weightx 1. Columns 1 to 4 hold the answer-later label and image and the not-answered label
	 * and image at weightx 0. One constraints object is reused between items because GridBagLayout
	 * keeps its own copy for each component.
	 */
	private void layoutLegend(){
	    
	    gridBagConstraints.gridx = 0;
	       gridBagConstraints.weightx = 1.0;
	       gridBagConstraints.gridwidth = 2;
	       gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
	       gridBagConstraints.insets = new Insets(0, 0, padY, 0);
	       
	       gridLayout.setConstraints(legendContainer,gridBagConstraints);
	       childComponents.addElement(legendContainer);
	       add(legendContainer,gridBagConstraints);
	       
	       GridBagLayout gridLayoutLcl = new GridBagLayout();
	       GridBagConstraints gridBagConstraintsLcl = getGridBagConstraints(); 
	       legendContainer.setLayout(gridLayoutLcl);
	       
	       // The list we are showing a key for
	       final Asset listItem = CourseUtils.createStyledItem("text_item", "", "ts_lh_id",  "textstyle_ts_legend");
	       listItem.setAttribute("value", PlayerContext.getResource("M_TSListHeader"));
	       PageItemAwt labelList = (PageItemAwt)ItemFactory.createItemFromPropertiesOnly(listItem);
	       gridBagConstraintsLcl.gridx = 0;
	       gridBagConstraintsLcl.gridy = 0;
	       gridBagConstraintsLcl.gridwidth = 1; 
	       gridBagConstraintsLcl.weightx = 1.0; 
	       gridBagConstraintsLcl.weighty = 1.0; 
	       gridBagConstraintsLcl.insets = new Insets(0,0,0,0);
	       gridBagConstraintsLcl.anchor = GridBagConstraints.WEST;
	       gridBagConstraintsLcl.fill = GridBagConstraints.HORIZONTAL;
	       gridLayoutLcl.setConstraints(labelList,gridBagConstraintsLcl);
	       legendContainer.addChildComponent(labelList);
	       this.legendContainer.add(labelList, gridBagConstraintsLcl);
	      
	       
	       
	       // answerLaterLabel
	       gridBagConstraintsLcl.weightx = 0.0; 
	       gridBagConstraintsLcl.gridx = 1;
	       gridBagConstraintsLcl.anchor = GridBagConstraints.EAST;
	       gridBagConstraintsLcl.fill = GridBagConstraints.HORIZONTAL;
	       gridBagConstraintsLcl.insets = new Insets(0,0,0,5);
	       gridLayoutLcl.setConstraints(answerLaterLabel,gridBagConstraintsLcl);
	       legendContainer.addChildComponent(answerLaterLabel);
	       this.legendContainer.add(answerLaterLabel, gridBagConstraintsLcl);
	       
	       
	       // Images use fill NONE so they keep their natural size, while labels fill their cells.
	       // The 5-pixel right inset separates each label from what follows it.
	       gridBagConstraintsLcl.gridx = 2;
	       gridBagConstraintsLcl.insets = new Insets(0,0,0,0);
	       gridBagConstraintsLcl.fill = GridBagConstraints.NONE;
	       gridLayoutLcl.setConstraints(answerLaterImage,gridBagConstraintsLcl);
	       legendContainer.addChildComponent(answerLaterImage);
	       this.legendContainer.add(answerLaterImage, gridBagConstraintsLcl);
	       
	       
	       
	       
	       // Not Answered Label
	       gridBagConstraintsLcl.gridx = 3;
	       gridBagConstraintsLcl.fill = GridBagConstraints.HORIZONTAL;
	       gridBagConstraintsLcl.insets = new Insets(0,0,0,5);
	       gridLayoutLcl.setConstraints(notAnsweredLabel,gridBagConstraints);
	       legendContainer.addChildComponent(notAnsweredLabel);
	       this.legendContainer.add(notAnsweredLabel, gridBagConstraintsLcl);
	       
	       //notAnsweredImage
	       gridBagConstraintsLcl.gridx = 4;
	       gridBagConstraintsLcl.insets = new Insets(0,0,0,5);
	       gridBagConstraintsLcl.fill = GridBagConstraints.NONE;
	       gridLayoutLcl.setConstraints(notAnsweredImage,gridBagConstraintsLcl);
	       legendContainer.addChildComponent(notAnsweredImage);
	       this.legendContainer.add(notAnsweredImage, gridBagConstraintsLcl);
	       
	       
	}

	
	/**
	 * Puts the instructions in column 1 of the score box's row. They inherit gridwidth 1 and the
	 * NORTHWEST anchor from layoutScore, so this must run right after it. Only here is gridy
	 * advanced, which sends the legend to the next row.
	 */
	private void layoutInstructions(){
	    gridBagConstraints.gridx = 1;
	       gridBagConstraints.weightx = 1.0;
	       gridBagConstraints.insets = new Insets(0, padX, padY, 0);
	       
	       gridLayout.setConstraints(instructionContainer,gridBagConstraints);
	       childComponents.addElement(instructionContainer);
	       add(instructionContainer,gridBagConstraints);
	       
	       
	       gridBagConstraints.gridy++;
	       
	}
	
	/**
	 * weightx 0 keeps the score box at its preferred width, so the instructions beside it get the
	 * spare space.
	 */
	private void layoutScore(){
	    gridBagConstraints.gridx = 0;
	       gridBagConstraints.gridwidth = 1;
	       gridBagConstraints.weightx = 0.0;
	       gridBagConstraints.insets = new Insets(0, 0, padY, 0);
	       gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	       gridLayout.setConstraints(scoreBox,gridBagConstraints);
	       childComponents.addElement(scoreBox);
	       add(scoreBox,gridBagConstraints);
	}
	
	  /**
	   * Adds the learner name on its own row only when names are displayed, reusing the full-width
	   * constraints left by layoutBadge. When the name is skipped, gridy is not advanced and the
	   * score row moves up. add without constraints keeps the constraints already registered
	   * through setConstraints.
	   */
	  private void layoutLearnerName() {
	        if (CourseSettings.isDisplayStudentName()) {
	            gridBagConstraints.insets = new Insets(0, 0, padY, 0);
	            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	            gridLayout.setConstraints(learnerNameLabel, gridBagConstraints);
	            childComponents.addElement(learnerNameLabel);
	            add(learnerNameLabel);
	            gridBagConstraints.gridy++;
	        }
	    }
	    
	/**
	 * Starts the grid at row 0, with the badge spanning both columns and filling its cell. This is
	 * why it must come first.
	 */
	private void layoutBadge(){
	    gridBagConstraints.gridx = 0;
	       gridBagConstraints.gridy = 0;
	       gridBagConstraints.weightx = 1.0;
	       gridBagConstraints.gridwidth = 2;
	       gridBagConstraints.insets = new Insets(0, 0, padY, 0);
	       gridBagConstraints.anchor = GridBagConstraints.NORTH;
	       gridBagConstraints.fill = GridBagConstraints.BOTH;
	       gridLayout.setConstraints(badgeContainer,gridBagConstraints);
	       childComponents.addElement(badgeContainer);
	       add(badgeContainer,gridBagConstraints);
	       
	       gridBagConstraints.gridy++;
	       
	}
	public void freeAllResources() {
		if (this.resizeListener != null){
			this.removeComponentListener(resizeListener);
			resizeListener = null;
		}
		super.freeAllResources();
		gridLayout = null;
		assessmentState = null;
		badgeLabel =null;
		scoreBox =null;
        instructionContainer =null; 
        instructionOneItem =null;  
        instructionTwoItem =null;
        instructionTwoText = null;
        instructionTwoBText = null;
        answerLaterImage = null;
        notAnsweredImage = null;
        answerLaterLabel = null;
        notAnsweredLabel = null;
	}

	/**
	 * Builds the learner name label and the legend labels and images from resources. Each legend
	 * label is its resource text followed by " = ", so a resource "Later" gives "Later = ", which
	 * the legend then follows with its image. Both labels use the skipped-question tooltip.
	 */
	protected void addItemsFromData(CourseTopic[] items) {
		if (childComponents == null) childComponents = new Vector<>();
		
		learnerNameLabel = (TextItem2)ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.item.TextItem2","LearnerNameLabel");
		// Defaults to a single space. When names are hidden, layoutLearnerName leaves the label
		// out of the grid.
		String learnerNameText = " ";
		CourseSettings settings = CourseSettings.getInstance();
		if (settings.isDisplayStudentName()) {
		    final StringBuffer sb = new StringBuffer();
	        sb.append(PlayerContext.getResource("M_LearnerNameLabel"));
	        sb.append(" ");
	        sb.append(PlayerContext.getInstance().getLearnerName());
	        learnerNameText = sb.toString();
		}
		learnerNameLabel.setText(learnerNameText);
		
		Asset labelItem;
		
		labelItem = CourseUtils.createStyledItem("text_item", "", "ts_al_id",  "textstyle_ts_legend");
		StringBuffer sb =  new StringBuffer();
		sb.append(PlayerContext.getResource("M_AssessmentAnswerLaterButton"));
		sb.append(" = ");
		labelItem.setAttribute("value", sb.toString());
		
		labelItem.setAttribute("alttextValue", PlayerContext.getResource("M_TSQuestionSkippedTooltip"));
		this.answerLaterLabel = (TextItem2)ItemFactory.createItemFromPropertiesOnly(labelItem);
		
		labelItem = CourseUtils.createStyledItem("text_item", "", "ts_na_id",  "textstyle_ts_legend");
		sb = new StringBuffer();
		sb.append(PlayerContext.getResource("M_TSNotAnswered"));
		sb.append(" = ");
		labelItem.setAttribute("value", sb.toString());
		labelItem.setAttribute("alttextValue", PlayerContext.getInstance().getResource("M_TSQuestionSkippedTooltip"));
		this.notAnsweredLabel = (TextItem2)ItemFactory.createItemFromPropertiesOnly(labelItem);

		// The answer-later image is read from one of two resource prefixes, depending on whether
		// local colors are in use.
		if (PlayerContext.useLocalColors()) {
		    this.answerLaterImage = PageItemFactory.createGraphicItem("testStatusPage.answerLaterImage", "graphic_item");
		}else {
		    this.answerLaterImage = PageItemFactory.createGraphicItem("testStatusPage.answerLaterImageHdr", "graphic_item");
		}
		
		this.notAnsweredImage = PageItemFactory.createGraphicItem("testStatusPage.notAnsweredImage", "graphic_item");
		
	}
	
	/**
	 * Creates the nested containers. The badge container holds a placeholder item that
	 * refreshLabels later finds by badge_id and retitles. Next come the score box, the instruction
	 * container with items ts_instr1_id and ts_instr2_id, and an empty legend container that
	 * layoutLegend fills. The second instruction starts with the in-progress text, and both
	 * variants are kept for refreshLabels.
	 */
	protected void addContainersFromData(CourseTree[] containers) {
		if(childComponents == null) childComponents = new Vector<>();
		
		
		CourseNode note =  CourseUtils.createStyledContainer("badge_container", "containerstyle_badge",  "top_container");
		
		 note.setAttribute("topicPath", "");
		 
		 Asset item = CourseUtils.createStyledItem("text_item","","badge_id","textstyle_badge");
	        item.setAttribute("value","Badge");
	       
		 
		 note.setItems(new Asset[]{item});
		 this.badgeContainer =  (ContainerAwt)ItemFactory.createItemFromInfoOnly(note);
		   
		 // The result is cast to TotalQuestionsPanel, so this container style must produce one.
		 this.scoreBox = (TotalQuestionsPanel)ItemFactory.createItemFromInfoOnly(CourseUtils.createStyledContainer("cont_teststatus_score",
				 																						 "containerstyle_teststatus_scorebox", 
																										 "teststatus_score_container"));
		 
		 note =  CourseUtils.createStyledContainer("cont_teststatus_instruct",  "containerstyle_teststatus_instruct",  "text_item_container");
		 
		 item = CourseUtils.createStyledItem("text_item","","ts_instr1_id","textstyle_body_inst");
	     item.setAttribute("value", PlayerContext.getResource("M_TSInstruct1"));
	     
	     Asset item2 = CourseUtils.createStyledItem("text_item","","ts_instr2_id","textstyle_body_inst");
	     instructionTwoText =  PlayerContext.getResource("M_TSInstruct2");
	     instructionTwoBText =  PlayerContext.getResource("M_TSInstruct2B");
	     item2.setAttribute("value", instructionTwoText);
	     
	     note.setItems(new Asset[]{item,item2});
	     note.setAttribute("topicPath", "");
		 this.instructionContainer = (ContainerAwt)ItemFactory.createItemFromInfoOnly(note);
		 
		 this.legendContainer = (ContainerAwt)ItemFactory.createItemFromInfoOnly(CourseUtils.createStyledContainer("legend_container", 
				 																						 "containerstyle_teststatus_legend", 
																										 "text_item_container"));
		 
		
	}
	
	/**
	 * Order matters because the steps share gridBagConstraints and advance gridy. With names
	 * shown, the rows are badge 0, name 1, score and instructions 2, legend 3. With names hidden,
	 * each row after the badge is one lower.
	 */
	protected void layoutChildrenDefault(Vector children) {
	  layoutBadge();
	  layoutLearnerName();
	  layoutScore();
	  layoutInstructions();
	  layoutLegend();
	}
	
	/**
	 * Installs a GridBagLayout and the shared constraints object whose state each layout step
	 * passes on to the next.
	 */
	protected void setLayoutType(String layout) {
		this.gridLayout = new GridBagLayout();
		this.gridBagConstraints = getGridBagConstraints();
		gridBagConstraints.gridheight = 1;
		setLayout(gridLayout);
	}
	
	/**
	 * The session and testMode are set before super.init, so that resetVisibility and
	 * refreshLabels, which read them, can run once the children exist.
	 */
	public void init(CourseTree node) {
	    
	    this.assessmentState =   ((CcaPlayerContext) PlayerContext.getInstance())
        .getCourseState().getSessionManager();
	    
	    this.testMode = assessmentState.isEvaluated();
		super.init(node);
		resizeListener = new ResizeAdapter2(this);
		addComponentListener(resizeListener);
	}
}
