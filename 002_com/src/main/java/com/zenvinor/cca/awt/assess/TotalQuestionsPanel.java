/*
 * Small score box showing total questions, questions answered and questions correct, each as a
 * label and value pair with a horizontal line beneath. init takes the test session and decides
 * whether the correct-answers row starts visible; addItemsFromData creates the value and label
 * fields; setLayoutType installs a fresh grid bag; layoutChildrenDefault places the three rows.
 * layoutChildrenDefault depends on the fields from addItemsFromData and the layout from
 * setLayoutType being present. updateValues later refreshes the texts from the session and shows
 * or hides the correct row as score visibility changes.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.PanelItem;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.course.TestSession;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

public class TotalQuestionsPanel
    extends ContainerAwt
{

    /**
     * Both insets are rebuilt on each layoutChildrenDefault; gapInsets leaves padY pixels under
     * each divider line.
     */
    private Insets zeroInsets;

    private Insets gapInsets;

    private GridBagConstraints gridConstraints;

    private GridBagLayout gridLayout;

    /**
     * Shown text for each value: the "|> " prefix followed by a count or by the no-assessment
     * resource text.
     */
    private String totalValue = "";

    private String answeredValue = "";

    private String correctValue = "";

    /**
     * Two wordings for the answered label; updateValues picks answeredLabelB when the test is
     * evaluated and answeredLabel otherwise.
     */
    private String answeredLabel;

    private String answeredLabelB;

    /**
     * Only the line under the correct row is kept here so it can be hidden with that row; the
     * other two lines are not stored.
     */
    private PanelItem divider;

    private TextItem2 correctLabelField;

    private TextItem2 correctValueField;

    private TextItem2 answeredLabelField;

    private TextItem2 answeredValueField;

    private TextItem2 totalValueField;

    /**
     * Set in init; updateScoreVisibility and updateValues dereference it, so neither may run
     * before init.
     */
    private TestSession test = null;

    /**
     * Starting visibility of the correct-answers row and its line, computed in init.
     */
    private boolean retakeAllowed = true;

    private boolean pretestMode;

    public void resetVisibility()
    {
        super.resetVisibility();
        updateScoreVisibility();
    }

    /**
     * Re-reads the evaluated state every time, so visibility follows the session; a hidden correct
     * label is also marked not required.
     */
    protected void updateScoreVisibility()
    {
        pretestMode = test.isEvaluated();
        boolean infoVisible = ((CcaPlayerContext)PlayerContext.getInstance()).isTestStatusVisible(pretestMode);

        if (correctLabelField != null)
        {
            correctLabelField.setRequired( !infoVisible );
            correctLabelField.setVisible(infoVisible);
        }
        if (correctValueField != null)
        {
            correctValueField.setVisible(infoVisible);
        }

        if ( divider != null ) {
            divider.setVisible(infoVisible);
        }
    }


    /**
     * Example: possible score 10, 7 pages counted and score 5 give "|> 10", "|> 7" and "|> 5"; any
     * negative count shows the no-assessment text after the prefix instead. The correct value is
     * only rewritten while it is visible, so a hidden field keeps its earlier text.
     */
    public void updateValues()
    {
        int totalCount = test.getPossibleScore();
        int answeredCount = test.countPages(false);
        int score = test.getScore();

        updateScoreVisibility();

        totalValue = "|> ";
        if (totalCount >= 0)
        {
            totalValue += totalCount;
        }
        else
        {
            totalValue += PlayerContext.getInstance().getResource("M_ItemNoAssessment");
        }

        totalValueField.setText(totalValue);

        answeredValue = "|> ";
        if (answeredCount >= 0)
        {
            answeredValue += answeredCount;
        }
        else
        {
            answeredValue += PlayerContext.getInstance().getResource("M_ItemNoAssessment");
        }


        answeredValueField.setText(answeredValue);


        if ((( CcaPlayerContext)PlayerContext.getInstance()).isTestStatusVisible(pretestMode))
        {
            correctValue = "|> ";
            if (score >= 0)
            {
                correctValue += score;
            }
            else
            {
                correctValue += PlayerContext.getInstance().getResource("M_ItemNoAssessment");
            }
            correctValueField.setText(correctValue);
        }


        if ( test.isEvaluated() ) {
                answeredLabelField.setText(answeredLabelB);
        } else {
            answeredLabelField.setText(answeredLabel);
        }
    }


    /**
     * Places the correct-answers label in column 0 and its value right-aligned in column 1 on the
     * row after the answered line, then a two-column line below them. That line's weighty of .99,
     * against .01 for the answered line and 0 elsewhere, gives nearly all spare height to this
     * last row, keeping the content packed at the top.
     */
    private void layoutRetakeRow( boolean retakeAllowed_r) {
        gridConstraints.gridx = 0;
        gridConstraints.gridy++;
        gridConstraints.gridwidth = 1;
        gridConstraints.weighty = 0.;

        gridConstraints.insets = zeroInsets;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridLayout.setConstraints(correctLabelField, gridConstraints);
        // Marked not required when hidden, matching the rule in updateScoreVisibility.
        correctLabelField.setRequired( !retakeAllowed_r);
        correctLabelField.setVisible(retakeAllowed_r);
        childComponents.addElement(correctLabelField);
        add(correctLabelField, gridConstraints);

        gridConstraints.gridx = 1;
        gridConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridLayout.setConstraints(correctValueField, gridConstraints);
        correctValueField.setVisible(retakeAllowed_r);
        childComponents.addElement(correctValueField);
        add(correctValueField, gridConstraints);

        gridConstraints.gridx = 0;
        gridConstraints.gridy++;
        gridConstraints.gridwidth = 2;

        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridConstraints.insets = gapInsets;
        gridConstraints.weighty = .99;
        divider = (PanelItem) ItemFactory.createItemFromPropertiesOnly( CourseUtils.
            createStyledItem("line_item", "dummy", "li_1",
                             "itemstyle_horizontal_line2"));
        gridLayout.setConstraints(divider, gridConstraints);
        add(divider, gridConstraints);
    }


    /**
     * Continues from the row after the total line: the answered label and value, then a line with
     * weighty .01.
     */
    private void layoutAnsweredRow() {
        gridConstraints.gridx = 0;
        gridConstraints.gridy++;
        gridConstraints.gridwidth = 1;
        gridConstraints.weighty = 0.;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridConstraints.insets = zeroInsets;
        gridLayout.setConstraints(answeredLabelField, gridConstraints);
        childComponents.addElement(answeredLabelField);
        add(answeredLabelField, gridConstraints);

        gridConstraints.gridx = 1;
        gridConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridLayout.setConstraints(answeredValueField, gridConstraints);
        childComponents.addElement(answeredValueField);
        add(answeredValueField, gridConstraints);

        gridConstraints.gridx = 0;
        gridConstraints.gridy++;
        gridConstraints.gridwidth = 2;
        gridConstraints.weighty = 0.01;
        gridConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.insets = gapInsets;
        PanelItem dummy = (PanelItem) ItemFactory.createItemFromPropertiesOnly( CourseUtils.
            createStyledItem("line_item", "dummy", "li_1", "itemstyle_horizontal_line2"));
        gridLayout.setConstraints(dummy, gridConstraints);
        add(dummy, gridConstraints);
    }

    /**
     * Resets gridy to 0, so it must run before the other two row layouts, which only increment.
     * Together they use grid rows 0 to 5: total, line, answered, line, correct, line. The weightx
     * of 1 set here stays in effect for every later cell.
     */
    private void layoutTotalRow() {
        Asset totalLabelAsset = CourseUtils.createStyledItem("text_item", "", "total_ques_label_id",
                                     "textstyle_ts_scorebox");
        totalLabelAsset.setAttribute("value", PlayerContext.getInstance().
                                         getResource("M_TSTotalQuestions"));
        // The total label is built here and not kept in a field; its text never changes after
        // layout.
        PageItemAwt totalLabel = (PageItemAwt) ItemFactory.createItemFromPropertiesOnly(totalLabelAsset);

        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        gridConstraints.weighty = 0.;
        gridConstraints.weightx = 1.;
        gridConstraints.gridwidth = 1;
        gridConstraints.gridheight = 1;
        gridConstraints.insets = zeroInsets;
        gridConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridLayout.setConstraints(totalLabel, gridConstraints);
        childComponents.addElement(totalLabel);
        add(totalLabel, gridConstraints);

        gridConstraints.gridx = 1;
        gridConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridLayout.setConstraints(totalValueField, gridConstraints);
        childComponents.addElement(totalValueField);
        add(totalValueField, gridConstraints);

        gridConstraints.gridx = 0;
        gridConstraints.gridy++;
        gridConstraints.gridwidth = 2;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridConstraints.insets = gapInsets;
        PanelItem dummy = (PanelItem) ItemFactory.createItemFromPropertiesOnly( CourseUtils.
            createStyledItem("line_item", "dummy", "li_1", "itemstyle_horizontal_line2"));
        gridLayout.setConstraints(dummy, gridConstraints);
        add(dummy, gridConstraints);
    }

    protected void layoutChildrenDefault(Vector vector)
    {
        gapInsets = new Insets(0, 0, this.padY, 0);
        zeroInsets = new Insets(0, 0, 0, 0);


        layoutTotalRow();

        layoutAnsweredRow();

        layoutRetakeRow(retakeAllowed);
    }

    /**
     * The type argument is ignored; a new grid bag layout and a fresh constraints object replace
     * any previous ones.
     */
    protected void setLayoutType(String type)
    {
        gridLayout = new GridBagLayout();
        gridConstraints = new GridBagConstraints();
        setLayout(gridLayout);
    }

    public void freeAllResources()
    {
        // The superclass is released first, then every field reference is cleared; updateValues
        // would fail after this.
        super.freeAllResources();

        gridConstraints = null;
        gridLayout = null;

        totalValue = null;
        answeredValue = null;
        correctValue = null;

        answeredLabel = null;
        answeredLabelB = null;

        correctLabelField = null;
        correctValueField = null;
        divider = null;
        answeredLabelField = null;
        answeredValueField = null;
        totalValueField = null;

        test = null;
    }

    /**
     * Each field is built from a styled text asset whose value is the current display string; the
     * two answered labels are read from resources here so updateValues can swap between them.
     */
    protected void addItemsFromData(CourseTopic[] data)
    {
        if (childComponents == null)
        {
            childComponents = new Vector();
        }

        Asset totalValueAsset = CourseUtils.createStyledItem("text_item", "", "total_ques_val_id", "textstyle_ts_scorebox");
        totalValueAsset.setAttribute("value", totalValue);
        totalValueField = (TextItem2) ItemFactory.createItemFromPropertiesOnly(totalValueAsset);

        Asset answeredLabelAsset = CourseUtils.createStyledItem("text_item", "", "total_ques_ans_label_id",
                                     "textstyle_ts_scorebox");
        answeredLabel = PlayerContext.getInstance().getResource("M_TSTotalQuestionsAnswered");
        answeredLabelB = PlayerContext.getInstance().getResource("M_TSTotalQuestionsAnsweredB");

        answeredLabelAsset.setAttribute("value", answeredLabel);

        answeredLabelField = (TextItem2) ItemFactory.createItemFromPropertiesOnly(answeredLabelAsset);

        Asset answeredValueAsset = CourseUtils.createStyledItem("text_item", "", "total_ques_ans_val_id",
                                     "textstyle_ts_scorebox");
        answeredValueAsset.setAttribute("value", answeredValue);
        answeredValueField = (TextItem2) ItemFactory.createItemFromPropertiesOnly(answeredValueAsset);

        Asset correctLabelAsset = CourseUtils.createStyledItem("text_item", "", "total_correct_ques_id", "textstyle_ts_scorebox");
        correctLabelAsset.setAttribute("value", PlayerContext.getInstance().getResource("M_TSTotalQuestionsCorrect"));
        correctLabelField = (TextItem2) ItemFactory.createItemFromPropertiesOnly(correctLabelAsset);

        Asset correctValueAsset = CourseUtils.createStyledItem("text_item", "", "total_correct_ques_val_id",
                                    "textstyle_ts_scorebox");
        correctValueAsset.setAttribute("value", correctValue);
        correctValueField = (TextItem2) ItemFactory.createItemFromPropertiesOnly(correctValueAsset);
    }

    public void init(CourseTree tree) {
        // The session manager is used as the test session that supplies counts and scores.
        test = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getSessionManager();

        pretestMode = test.isEvaluated();
        // Uses the same isTestStatusVisible check as updateScoreVisibility, so the correct row
        // starts in the state later updates would give it.
        retakeAllowed = ((CcaPlayerContext)PlayerContext.getInstance()).isTestStatusVisible(pretestMode);
        super.init(tree);
    }

    public TotalQuestionsPanel()
    {
        test = null;
        answeredValue = "";
        correctValue = "";
        retakeAllowed = true;
    }


}
