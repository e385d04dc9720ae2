package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.image.ImageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.PanelItem;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.course.CourseNode;
import com.zenvinor.cca.io.coursestats.ResultsTracker;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.StringUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;


/**
 * Tooltip strings and the three status images are static, so every instance shares them. The most
 * recent refresh on any instance decides what getTimeToolTip and getCriteriaLabels return, and
 * freeAllResources on one instance disposes the images for all instances until the next init
 * reloads them.
 */
public class ab extends ContainerAwt
{
    /**
     * Statistics session created in the constructor. Every progress figure shown here (attempts,
     * visit percent, elapsed minutes, per-lesson counts) is read from it, so it must exist before
     * init builds any rows.
     */
    private ResultsTracker courseStats = null;
    /**
     * Scroll wrapper around sectionContainer, created only for the end and exit variants.
     * buildSectionTwo and layoutColumns dereference it on the non-progress path, which relies on
     * this.
     */
    private ScrollableContainerAwt scrollContainer;
    /**
     * Set only under the LESSON scoring model when the course has at least one assessment;
     * otherwise it stays null, and each use checks for that.
     */
    private zb lessonScoresItem;
    /**
     * The requirement label items are kept in fields so rebuildCriteriaRows can remove and free
     * them and layoutColumns can set their widths; each stays null when its row is not built.
     */
    private PageItemAwt visitRowItem;
    private PageItemAwt scoreRowItem;
    private PageItemAwt visitOrRowItem;
    /**
     * Outer grid row reached after the section-two wrapper is added; rebuildCriteriaRows restores
     * gridBagConstraints.gridy to this value.
     */
    private int sectionRow;

    /**
     * Right-hand status heading in the requirement header box; layoutColumns widens it so it sits
     * over the status and icon columns.
     */
    private TextItem2 courseStatusItem;

    /**
     * Tooltip for the shared OR-mode status icon; refreshView sets it and appends it to the
     * accessible text of the visit or score status.
     */
    private static String stateToolTip;
    private ImageItem statusIcon;

    private static String timeToolTip;
    private ImageItem durationIcon;
    private TextItem2 durationStatus;

    private static String answeredToolTip;
    private ImageItem answeredIcon;
    private TextItem2 answeredStatus;

    private static String visitToolTip;
    private ImageItem visitIcon;
    private TextItem2 visitStatus;

    /**
     * Extra score text created under the LESSON scoring model. It is registered as a child but is
     * not given grid constraints here, and refreshView removes it from sectionContainer and shows
     * scoreStatus again.
     */
    private TextItem2 lessonScoreStatus;
    private static String scoreToolTip = null;
    protected ImageItem scoreIcon;
    private TextItem2 scoreStatus;

    /**
     * Loaded by loadStatusImages only while startedImage is null, and disposed by
     * freeAllResources; icon widths are taken from completedImage when it loaded.
     */
    protected static TrackedImage completedImage;
    protected static TrackedImage startedImage;
    protected static TrackedImage notStartedImage;

    // these variables hold the values of the current properties so changes can be detected on refresh
    private String scoreThreshold;
    /**
     * A value above zero adds the duration row last and makes the row before it add a separator;
     * the value is also scaled by 60 in the session-expiry test in refreshDurationStatus.
     */
    private long minimumTime;
    /**
     * Only the mode is compared and refreshed later; the threshold and minimum time keep the
     * values read in the constructor.
     */
    private String criteriaMode;

    /**
     * Row cursor for sectionContainer. Each add*Row sets gridx to 0 and pre-increments gridy, then
     * changes gridwidth, weightx and insets per cell, and the next row inherits whatever values
     * are left. It is obtained lazily in addSectionTwoHeader.
     */
    private GridBagConstraints contentConstraints;
    /**
     * Row cursor for wrapperContainer: row 0 holds the section header, followed by the optional
     * requirement header box, then the scrollable or plain section box.
     */
    private GridBagConstraints wrapperConstraints;

    /**
     * sectionContainer holds the criteria rows. wrapperContainer holds the section header above
     * them and is the piece added to this container's own grid. Both are created once, in
     * buildSectionTwo.
     */
    private ContainerAwt sectionContainer;
    private ContainerAwt wrapperContainer;
    private int maxTestAttempts;
    private boolean audioNavigation;
    /**
     * Row cursor for section1Container, obtained in addSection1Header; buildSectionTwo also reads
     * its gridy to place section two below section one.
     */
    private GridBagConstraints headerConstraints;
    /**
     * Created by buildSectionOne only when audio navigation applies outside screen-reader mode or
     * when a positive attempt limit is set.
     */
    private ContainerAwt section1Container = null;

    public static final int defaultIconPercent = 4;

    /**
     * Container IDs that select the variant; isContainerId and createCompletionContainer match
     * them case-insensitively.
     */
    public static final String exitContainerId = "completion_criteria_exit_container";
    public static final String endContainerId = "completion_criteria_end_container";
    public static final String progressContainerId = "completion_criteria_progress_container";


    /**
     * May return null; see lessonScoresItem.
     */
    public zb getLessonScores()
    {
        return lessonScoresItem;
    }

    /*
     * Access for ScoreStatusActionListener, which swaps the score rows of this container.
     */
    static ContainerAwt getSectionContainer(ab owner)
    {
        return owner.sectionContainer;
    }

    static TextItem2 getScoreStatus(ab owner)
    {
        return owner.scoreStatus;
    }

    static zb getLessonScoresItem(ab owner)
    {
        return owner.lessonScoresItem;
    }

    static GridBagConstraints getContentConstraints(ab owner)
    {
        return owner.contentConstraints;
    }

    static GridBagConstraints setContentConstraints(ab owner, GridBagConstraints constraints)
    {
        // Returns the assigned value, so callers can assign and use it in one expression.
        return owner.contentConstraints = constraints;
    }

    static TextItem2 getLessonScoreStatus(ab owner)
    {
        return owner.lessonScoreStatus;
    }

    static TextItem2 setLessonScoreStatus(ab owner, TextItem2 item)
    {
        return owner.lessonScoreStatus = item;
    }

    static ScrollableContainerAwt getScrollContainer2(ab owner)
    {
        return owner.scrollContainer;
    }

    /**
     * Returns null when the session reports no assessments, so there is nothing to list; the row
     * builders lay the item out only when it is non-null. The listener receives this container and
     * reaches its fields through the static accessors above.
     */
    private zb createViewScoresItem()
    {
        zb viewScoresItem = null;

        if(courseStats.getAssessmentTotal() > 0)
        {
            viewScoresItem = zb.createWithToolTip("com.zenvinor.cca.awt.item.zb", "CC_StatusScoreLessonViewScores", 86, true, true, false);
            viewScoresItem.setLabelHidden(false);
            viewScoresItem.setUnderlined(false);
            viewScoresItem.setToggleOnClick(true);
            viewScoresItem.setOverrideLockUI(true);
            viewScoresItem.setActionListener(
                new ScoreStatusActionListener(this));
        }

        return viewScoresItem;
    }

    /**
     * Null until a duration icon has been refreshed on some instance.
     */
    public static String getTimeToolTip()
    {
        return timeToolTip;
    }

    /**
     * Fills the same three slots as buildCriteriaLabels (0 score, 1 answer-all, 2 visit) with the
     * last computed tooltips; slot 1 is never filled. For example, live mode ONLY gives {null,
     * null, visitToolTip}, and an unrecognised mode gives three nulls.
     */
    public static String[] getCriteriaLabels()
    {
        String[] labels = new String[3];
        String mode = getCriteriaMode();

        if(mode.equalsIgnoreCase("OR") || mode.equalsIgnoreCase("AND")
            || mode.equalsIgnoreCase("NO"))
        {
            labels[0] = scoreToolTip;
        }

        if(mode.equalsIgnoreCase("AND") || mode.equalsIgnoreCase("ONLY"))
        {
            labels[2] = visitToolTip;
        }

        return labels;
    }

    /**
     * Returns null for zero or negative values, so callers test minimumTime first. Otherwise the
     * number replaces the |1 token; for example, 30 yields the template text with 30 in place of
     * |1.
     */
    private static String formatMinTime(long minTime)
    {
        String text = null;

        if(minTime > 0)
        {
            text = StringUtil.replace( PlayerContext.getResource("M_ComplCriteriaMinTime"), "|1",
                                       String.valueOf( minTime ) );
        }

        return text;
    }


    /**
     * Reads the live setting, not the instance snapshot.
     */
    public static String getMinTimeText()
    {
        return formatMinTime(getMinimumTime());
    }

    /**
     * Builds requirement labels in three slots: 0 for the score (or, in OR mode, the whole
     * combined sentence), 1 for the answer-all text and 2 for page visitation. The scoring model
     * chooses the course-wide phrase (OVERALL) or the per-lesson phrase. For example, mode AND
     * with threshold 80 and answer-all not required gives slot 0 = score phrase + " 80" + percent
     * suffix, slot 1 = null and slot 2 = the page-visitation text. Unrecognised modes leave every
     * slot null.
     */
    private static String[] buildCriteriaLabels(String mode, String tempscore)
    {
        String[] labels = new String[3];
        String text;

        String visitBegin = "";
        String visitMid = "";

        String scoreBegin = "";
        String scoreEnd = "";

        if(mode.equalsIgnoreCase("OR"))
        {
            if(CourseSettings.getInstance().getScoringModel().equalsIgnoreCase("OVERALL"))
                scoreBegin = PlayerContext.getResource("M_ComplCriteriaMeetCourseScoreThreshold") + " " + tempscore + CourseUtils.getPercentSuffix();
            else
                scoreBegin = PlayerContext.getResource("M_ComplCriteriaMeetScoreThreshold") + " " + tempscore + CourseUtils.getPercentSuffix() + " " + PlayerContext.getResource("M_ComplCriteriaForLesson");
            // The page-visitation text gets a lowercase first letter so it reads mid-sentence
            // after OR. The resource must be non-empty, because substring(0, 1) throws on an empty
            // string.
            text = new StringBuffer().append(PlayerContext.getResource("M_ComplCriteriaPageVisitation")).toString();
            text = new StringBuffer().append(text.substring(0, 1).toLowerCase()).append(text.substring(1)).toString();
            // When answer-all is required, the sentence starts with "answer-all text AND ", and
            // the score phrase, now mid-sentence, also gets a lowercase first letter.
            if(hasVisitationMode())
            {
                visitBegin = new StringBuffer().append(getVisitationModeText()).append(" ").append(PlayerContext.getResource("M_ComplCriteriaVisitationModeAnd").toUpperCase()).append(" ").toString();
                scoreBegin = new StringBuffer().append(scoreBegin.substring(0, 1).toLowerCase()).append(scoreBegin.substring(1)).toString();
            }
            // The resulting shape is [answer-all AND ] score phrase OR page visitation, with the
            // connectives in upper case.
            labels[0] = new StringBuffer().append(visitBegin).append(scoreBegin).append(" ").append(PlayerContext.getResource("M_ComplCriteriaVisitationModeOr").toUpperCase()).append(" ").append(text).toString();
        }

        // AND and NO list the score and answer-all on separate rows; slot 1 is null when not all
        // assessments are required.
        if(mode.equalsIgnoreCase("AND") || mode.equalsIgnoreCase("NO"))
        {
            if(CourseSettings.getInstance().getScoringModel().equalsIgnoreCase("OVERALL"))
                scoreBegin = PlayerContext.getResource("M_ComplCriteriaMeetCourseScoreThreshold") + " " + tempscore + CourseUtils.getPercentSuffix();
            else
                scoreBegin = PlayerContext.getResource("M_ComplCriteriaMeetScoreThreshold") + " " + tempscore + CourseUtils.getPercentSuffix() + " " + PlayerContext.getResource("M_ComplCriteriaForLesson");
            labels[0] = scoreBegin;
            labels[1] = getVisitationModeText();
        }

        // Page visitation gets its own row in AND and ONLY modes; NO mode never lists it.
        if(mode.equalsIgnoreCase("AND") || mode.equalsIgnoreCase("ONLY"))
        {
            labels[2] = PlayerContext.getResource("M_ComplCriteriaPageVisitation");
        }

        return labels;
    }

    /**
     * Uses the live settings rather than the values cached at construction.
     */
    public static String[] getDefaultCriteriaLabels()
    {
        return buildCriteriaLabels(getCriteriaMode(), getScoreThresholdProperty());
    }

    public static String getSectionTwoHeader()
    {
        return PlayerContext.getResource( "M_CC_SectionTwoHeader" );
    }

    public static String getSectionTwoHeaderPt()
    {
        return PlayerContext.getResource("M_CC_SectionTwoHeader_PT");
    }

    /**
     * Null unless all assessments are required, which tells row builders and callers that there is
     * no answer-all text.
     */
    private static String formatCompleteAllText(boolean allRequired)
    {
        String ret = null;

        if(allRequired)
        {
            ret = PlayerContext.getResource( "M_ComplCriteriaCompleteAllTestQuestions" );
        }

        return ret;
    }

    public static String getVisitationModeText()
    {
        return formatCompleteAllText(hasVisitationMode());
    }

    /**
     * Null for zero or negative counts; for example, 3 replaces |1 in the attempts template.
     */
    private static String formatMaxAttempts(int maxAttempts)
    {
        String text = null;

        if(maxAttempts > 0)
        {
            text = StringUtil.replace( PlayerContext.getResource("M_CC_MaxTestAttempts"), "|1",
                                       String.valueOf( maxAttempts ) );
        }

        return text;
    }

    public static String getMaxAttemptsText()
    {
        return formatMaxAttempts(getMaxTestAttempts());
    }

    /**
     * Null when audio navigation is off or a screen reader is in use, which is the same test
     * buildSectionOne uses to decide whether to add the audio row.
     */
    private static String getAudioNavigationText(boolean nav)
    {
        String text = null;

        if(nav && !CourseSettings.getInstance().isScreenReader())
        {
            text = PlayerContext.getResource( "M_CC_AudioNavigation" );
        }

        return text;
    }

    public static String getAudioText()
    {
        return getAudioNavigationText(isAudioNavigation());
    }

    /**
     * Null when the section is not needed; addSection1Header passes true because its caller has
     * already decided.
     */
    private static String getSectionOneHeader(boolean required)
    {
        String text = null;

        if(required)
            text = PlayerContext.getResource("M_CC_SectionOneHeader");

        return text;
    }

    /**
     * Non-null when audio navigation is on or a positive attempt limit is set.
     */
    public static String getSectionOneLabel()
    {
        return getSectionOneHeader( isAudioNavigation() || getMaxTestAttempts() > 0 );
    }

    /**
     * Three-state icon: no attempts gives not started, all attempted gives completed, and anything
     * in between gives started. The tooltip is computed only when the icon exists, so the
     * accessible text appends it only in that case.
     */
    private void refreshAnsweredStatus()
    {
        if(answeredIcon != null)
        {
            answeredToolTip = null;
            if(courseStats.getAssessmentsAttempted() == 0)
            {
                answeredIcon.setImage(notStartedImage);
                answeredToolTip = PlayerContext.getResource("M_NotStartedToolTipText");
            }
            else if(courseStats.isAllAssessmentsAttempted())
            {
                answeredIcon.setImage(completedImage);
                answeredToolTip = PlayerContext.getResource("M_CompletedToolTipText");
            }
            else
            {
                answeredIcon.setImage(startedImage);
                answeredToolTip = PlayerContext.getResource("M_StartedToolTipText");
            }
        }

        if(answeredStatus != null)
        {
            answeredStatus.setText(getAnswerStatusText());
            if(answeredIcon != null)
                answeredStatus.setAccessibleText(new StringBuffer().append(getAnswerStatusText()).append(" ").append(answeredToolTip).toString());
        }
    }

    /**
     * The icon shows completed once the session reports expiry for 60 times the cached minimumTime
     * (the 60L literal makes the product a long); otherwise it shows started, and there is no
     * not-started state. The text comes from the duration argument; for example, 1 uses the
     * singular template.
     */
    private void refreshDurationStatus(long duration)
    {
        if(durationIcon != null)
        {
            timeToolTip = null;
            if(courseStats.isSessionExpired(60L * minimumTime))
            {
                durationIcon.setImage(completedImage);
                timeToolTip = PlayerContext.getResource("M_CompletedToolTipText");
            }
            else
            {
                durationIcon.setImage(startedImage);
                timeToolTip = PlayerContext.getResource("M_StartedToolTipText");
            }
        }

        if(durationStatus != null)
        {
            durationStatus.setText(formatDuration(duration));

            if(durationIcon != null)
                durationStatus.setAccessibleText(new StringBuffer().append(formatDuration(duration)).append(" ").append(timeToolTip).toString());
        }
    }

    /**
     * Maps the visit percentage to an icon: 0 is not started, below 100 is started, and 100 or
     * more is completed. For example, 45 shows started with the text from formatVisitCount(45);
     * negative values also fall into started.
     */
    private void refreshVisitStatus(int comp)
    {
        if(visitIcon != null)
        {
            visitToolTip = null;
            if(comp == 0)
            {
                visitIcon.setImage(notStartedImage);
                visitToolTip = PlayerContext.getResource("M_NotStartedToolTipText");
            }
            else if(comp < 100)
            {
                visitIcon.setImage(startedImage);
                visitToolTip = PlayerContext.getResource("M_StartedToolTipText");
            }
            else
            {
                visitIcon.setImage(completedImage);
                visitToolTip = PlayerContext.getResource("M_CompletedToolTipText");
            }
        }

        if(visitStatus != null)
        {
            visitStatus.setText(formatVisitCount(comp));
            if(visitIcon != null)
                visitStatus.setAccessibleText(new StringBuffer().append(formatVisitCount(comp)).append(" ").append(visitToolTip).toString());
        }
    }

    /**
     * Icon: the -1 sentinel means no score (not started); otherwise the session's hasNoSession
     * result chooses completed or started.
     */
    private void refreshScoreStatus(double score)
    {
        {
            if(scoreIcon != null)
            {
                scoreToolTip = null;
                if(score == -1)
                {
                    scoreIcon.setImage(notStartedImage);
                    scoreToolTip = PlayerContext.getResource("M_NotStartedToolTipText");
                }
                else if(courseStats.hasNoSession())
                {
                    scoreIcon.setImage(completedImage);
                    scoreToolTip = PlayerContext.getResource("M_CompletedToolTipText");
                }
                else
                {
                    scoreIcon.setImage(startedImage);
                    scoreToolTip = PlayerContext.getResource("M_StartedToolTipText");
                }
            }

            if(scoreStatus != null)
            {
                String text;
                // OVERALL shows the formatted course score. Other models show how many lessons
                // meet the cached threshold out of the assessment total; for example, threshold
                // "80" with 2 of 5 lessons passing gives "2 <of> 5".
                if (CourseSettings.getInstance().getScoringModel().equalsIgnoreCase("OVERALL"))
                    text = formatScore(score);
                else
                {
                    // The threshold is parsed here, so a non-numeric setting throws
                    // NumberFormatException; an empty setting has already been turned into "0".
                    int target = Integer.parseInt(scoreThreshold);
                    text = Integer.toString(courseStats.countCompleted(target, true)) + " " + PlayerContext.getResource("M_of") + " " + Integer.toString(courseStats.getAssessmentTotal());
                }
                scoreStatus.setText(text);

                String accessibleText = text;

                // Replaces the visible "---" placeholder with a spoken no-score word for
                // accessibility.
                if (text.indexOf("---") >= 0)
                    accessibleText = com.zenvinor.shared.util.StringUtil.replace(text, "---", PlayerContext.getResource("M_NoScore"));

                // The tooltip is appended only when the icon exists, since only then was it
                // computed.
                if(scoreIcon != null)
                    scoreStatus.setAccessibleText(new StringBuffer().append(accessibleText).append(", ").append(scoreToolTip).toString());
                else
                    scoreStatus.setAccessibleText(accessibleText);
            }
        }
    }

    /**
     * hide only makes the panel invisible. Otherwise, the progress variant rebuilds its rows if
     * the live criteria mode differs from the cached one and then only becomes visible, because it
     * has no status items. The end and exit variants refresh each status that was built, then the
     * combined OR-mode icon, then the scroll area.
     */
    public void refreshView(boolean hide)
    {
        if (hide)
        {
            setVisible( false );
        }
        else
        {
            if(isProgressContainer() && (!criteriaMode.equalsIgnoreCase(getCriteriaMode())))
                rebuildCriteriaRows();

            setVisible( true );


            if(! isProgressContainer())
            {
                if(scoreStatus != null)
                {
                    // Reverses the score-row swap made by the listener: lessonScoreStatus is taken
                    // out of sectionContainer and scoreStatus is shown before the score is
                    // recomputed.
                    if (lessonScoreStatus != null)
                    {
                        sectionContainer.remove(lessonScoreStatus);
                        scoreStatus.setVisible(true);
                    }

                    // Refresh the score
                    refreshScoreStatus(getScore());

                    if(lessonScoresItem != null)
                    {
                         lessonScoresItem.setVisible(true);
                    }
                }

                if(visitStatus != null)
                {
                    refreshVisitStatus(getCompletedPercent());
                }

                if(answeredStatus != null)
                    refreshAnsweredStatus();

                if(durationStatus != null)
                    refreshDurationStatus(getElapsedTime());

                // statusIcon exists only in OR mode, where one icon covers all criteria.
                if(statusIcon != null)
                {
                    stateToolTip = null;
                    int completedPercent = getCompletedPercent();
                    // Completion starts from the session's hasNoSession result; when all
                    // assessments are required, every assessment must also have been attempted.
                    boolean completed = courseStats.hasNoSession();

                    if(hasVisitationMode())
                        completed = (courseStats.isAllAssessmentsAttempted() && completed);

                    // Examples: 0% visited with score -1 gives not started; 60% visited and not
                    // completed gives started; 100% visited, or completed with some visits or a
                    // score, gives completed.
                    if( completedPercent == 0 && getScore() == -1 )
                    {
                        statusIcon.setImage(notStartedImage);
                        stateToolTip = PlayerContext.getResource("M_NotStartedToolTipText");
                    }
                    else if(completedPercent < 100 && !completed)
                    {
                        statusIcon.setImage(startedImage);
                        stateToolTip = PlayerContext.getResource("M_StartedToolTipText");
                    }
                    else
                    {
                        statusIcon.setImage(completedImage);
                        stateToolTip = PlayerContext.getResource("M_CompletedToolTipText");
                    }


                    // The state is spoken after the visit status, or after the score status when
                    // there is no visit status.
                    if(null != visitStatus)
                        visitStatus.setAccessibleText(new StringBuffer().append(visitStatus.getAccessibleText()).append(".  ").append(stateToolTip).toString());
                    else if(null != scoreStatus)
                        scoreStatus.setAccessibleText(new StringBuffer().append(scoreStatus.getAccessibleText()).append(".  ").append(stateToolTip).toString());

                }

                // The status texts may have changed size, so the scroll area is revalidated and
                // its scroll values recomputed before repainting.
                if (scrollContainer != null)
                {
                    scrollContainer.validate();
                    scrollContainer.updateValues( true );
                    scrollContainer.repaint();
                }
            }
        }
    }

    /**
     * Current status texts in the same slot order as the criteria labels. Slot 1 is never filled,
     * and the other slots stay null when the matching status item was not built, as in the
     * progress variant.
     */
    public String[] getCriteriaStatusLabels()
    {
        String[] labels = new String[3];

        if(scoreStatus != null)
        {
            labels[0] = formatScore(getScore());
        }

        if(visitStatus != null)
        {
            labels[2] = formatVisitCount(getCompletedPercent());
        }

        return labels;
    }

    /**
     * A layout refresh is a full refresh that leaves the panel visible.
     */
    public void refreshLayout()
    {
        refreshView(false);
    }

    /**
     * Compares this container's ID case-insensitively.
     */
    private boolean isContainerId(String testId)
    {
        boolean ret = false;

        if(getID().equalsIgnoreCase(testId))
            ret = true;

        return ret;
    }

    protected boolean isExitContainer()
    {
        return isContainerId(exitContainerId);
    }

    protected boolean isEndContainer()
    {
        return isContainerId(endContainerId);
    }

    protected boolean isProgressContainer()
    {
        return isContainerId(progressContainerId);
    }

    private long getElapsedTime()
    {
        return courseStats.getElapsedMinutes();
    }

    /**
     * Visits count audio only when course audio is not disabled and the player context is enabled;
     * the session applies that flag when computing the percentage.
     */
    private int getCompletedPercent()
    {
        boolean audio = false;

        if (!CcaPlayerContext.getCourseInfo().isAudioDisabled() && CcaPlayerContext.isEnabled() )
            audio = true;

        return courseStats.getPercentComplete(audio);
    }

    /**
     * -1 is treated throughout as meaning no score yet.
     */
    private double getScore()
    {
        return CcaPlayerContext.getCourseInfo().getSecondScore();
    }

    /**
     * Skipped in the progress variant. The line spans all four table columns at the current gridy,
     * which the caller has already advanced, and gridwidth and fill are restored afterwards so the
     * next row's cells are not stretched. The separator does not advance gridy itself; the next
     * row's pre-increment moves past it.
     */
    protected void addSeparator(GridBagLayout layout)
    {
        if(!isProgressContainer())
        {
            contentConstraints.gridx = 0;
            contentConstraints.gridwidth = 4;
            contentConstraints.fill = GridBagConstraints.HORIZONTAL;
            PanelItem separator = (PanelItem)ItemFactory.createItemFromPropertiesOnly(CourseUtils.createStyledItem("line_item","dummy","li_1","itemstyle_horizontal_line_cc"));
            layout.setConstraints( separator, contentConstraints );
            sectionContainer.add( separator, contentConstraints );
            sectionContainer.addChildComponent(separator);
            contentConstraints.gridwidth = 1;
            contentConstraints.fill = GridBagConstraints.NONE;
        }
    }

    public String getDurationText()
    {
        return formatDuration(getElapsedTime());
    }

    /**
     * Only exactly 1 uses the singular template; 0 and larger values use the plural one.
     */
    private String formatDuration(long duration)
    {
        String key = null;

        if (duration == 1)
            key = "M_CC_StatusDurationS";
        else
            key = "M_CC_StatusDurationP";

        return StringUtil.replace( PlayerContext.getResource( key ), "|1",
                                    String.valueOf( duration ) );

    }

    /**
     * Status cells take focus in every variant except exit, like the other items here.
     */
    private TextItem2 createCompletedStatusItem()
    {
        TextItem2 durationItem = (TextItem2) ItemFactory.createItemFromPropertiesOnly(CourseUtils.createStyledItem2("text_item", "", "section2_status_completed_id", "textstyle_criteria_req_status_col2"));
        durationItem.setFocusTraversable(!isExitContainer());

        return durationItem;
    }

    private String formatVisitCount(int v)
    {
        return StringUtil.replace ( PlayerContext.getResource("M_CC_StatusVisit"), "|1", String.valueOf( v ) );
    }

    /**
     * "---" marks that no questions have been attempted yet; otherwise the same heading is
     * followed by complete or not-complete wording.
     */
    private String getAnswerStatusText()
    {
        String ret = null;

        if(courseStats.getAssessmentsAttempted() == 0)
        {
            ret = new StringBuffer().append(PlayerContext.getResource("M_CC_StatusAnswerTestQuestions")).append(" ").append("---").toString();
        }
        else if(courseStats.isAllAssessmentsAttempted())
        {
            ret = new StringBuffer().append(PlayerContext.getResource("M_CC_StatusAnswerTestQuestions")).append(" ").append(PlayerContext.getResource("M_CC_StatusAnswerTestQuestionsComplete")).toString();
        }
        else
        {
            ret = new StringBuffer().append(PlayerContext.getResource("M_CC_StatusAnswerTestQuestions")).append(" ").append(PlayerContext.getResource("M_CC_StatusAnswerTestQuestionsNotComplete")).toString();
        }

        return ret;
    }

    private TextItem2 createAnsweredStatusItem()
    {
        TextItem2 answeredItem = (TextItem2) ItemFactory.createItemFromPropertiesOnly(CourseUtils.createStyledItem2("text_item", "", "section2_status_answered_id", "textstyle_criteria_req_status_col2"));
        answeredItem.setFocusTraversable(!isExitContainer());

        return answeredItem;
    }

    private TextItem2 createViewedStatusItem()
    {
        TextItem2 visitItem = (TextItem2) ItemFactory.createItemFromPropertiesOnly(CourseUtils.createStyledItem2("text_item", "", "section2_status_viewed_id", "textstyle_criteria_req_status_col2"));
        visitItem.setFocusTraversable(!isExitContainer());

        return visitItem;
    }

    /**
     * Negative scores (the -1 sentinel) show "---"; other scores show one decimal place plus the
     * percent suffix, placed into the course or lesson score template according to the scoring
     * model.
     */
    private String formatScore(double d)
    {
        String text = "---";

        if(d >= 0)
        {
            text = new StringBuffer().append(CourseUtils.formatScoreWithPlaces(d, 1)).append(CourseUtils.getPercentSuffix()).toString();
        }

        if (CourseSettings.getInstance().getScoringModel().equalsIgnoreCase("OVERALL"))
            return StringUtil.replace(PlayerContext.getResource("M_CC_StatusScoreCourse"), "|1", text);

        return StringUtil.replace( PlayerContext.getResource("M_CC_StatusScore"), "|1", text);
    }

    private TextItem2 createScoreStatusItem()
    {
        TextItem2 scoreItem = (TextItem2) ItemFactory.createItemFromPropertiesOnly(CourseUtils.createStyledItem2("text_item", "", "section2_status_score_id", "textstyle_criteria_req_status_col2"));
        scoreItem.setFocusTraversable(!isExitContainer());

        return scoreItem;
    }

    /**
     * Duration row: the label goes in column 0, and the end and exit variants add status text in
     * columns 1-2 and an icon in column 3. It is the last row built, so it neither advances gridy
     * afterwards nor adds a separator.
     */
    private void addDurationRow(String rowItem, String textStyle)
    {
        GridBagLayout layout = (GridBagLayout)sectionContainer.getLayout();

        contentConstraints.gridx = 0;
        ++contentConstraints.gridy;

        Asset durationAsset = CourseUtils.createStyledItem2(rowItem, "", "section2_duration_id", textStyle);
        // Non-null because the caller adds this row only when minimumTime is above zero.
        durationAsset.setAttribute("value", formatMinTime(minimumTime));
        PageItemAwt durText = (PageItemAwt)ItemFactory.createItemFromPropertiesOnly(durationAsset);
        durText.setFocusTraversable(!isExitContainer());
        layout.setConstraints( durText, contentConstraints);
        sectionContainer.add(durText, contentConstraints);
        sectionContainer.addChildComponent(durText);

        if(isEndContainer() || isExitContainer())
        {
            ++contentConstraints.gridx;
            contentConstraints.weightx = 0;

            // status text
            contentConstraints.gridwidth = 2;

            durationStatus = createCompletedStatusItem();
            durationStatus.setFocusTraversable(!isExitContainer());

            layout.setConstraints(durationStatus, contentConstraints);
            sectionContainer.add(durationStatus, contentConstraints);
            sectionContainer.addChildComponent(durationStatus);

            contentConstraints.gridx += 2;
            contentConstraints.gridwidth = 1;

            durationIcon = (ImageItem) ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.image.ImageItem", "StatusIconHeader");

            // The icon width follows completedImage so all icons line up; this is skipped if the
            // image failed to load.
            if (completedImage != null)
                durationIcon.setAttrWidth(completedImage.getWidth());

            // Runs after both the status item and the icon exist, since it updates both.
            refreshDurationStatus(getElapsedTime());

            // The top and right insets of 5 apply only to the icon cell and are reset to 0
            // afterwards.
            contentConstraints.insets.top = 5;
            contentConstraints.insets.right = 5;

            layout.setConstraints(durationIcon, contentConstraints);
            sectionContainer.add(durationIcon, contentConstraints);
            sectionContainer.addChildComponent(durationIcon);

            contentConstraints.insets.top = 0;
            contentConstraints.insets.right = 0;
            // weightx returns to 1.0 so the next row's label column absorbs any extra width.
            contentConstraints.weightx = 1.0;
        }
    }

    /**
     * Answer-all row, labelled from slot 1, with the same column layout as the duration row.
     */
    private void addAnsweredRow(String rowItem, String textStyle, String[] rowLabels)
    {
        GridBagLayout layout = (GridBagLayout)sectionContainer.getLayout();

        contentConstraints.gridx = 0;
        ++contentConstraints.gridy;

        Asset answeredAsset = CourseUtils.createStyledItem2(rowItem, "", "section2_answerall_id", textStyle);
        answeredAsset.setAttribute("value", rowLabels[1]);
        PageItemAwt vis = (PageItemAwt)ItemFactory.createItemFromPropertiesOnly(answeredAsset);
        vis.setFocusTraversable(!isExitContainer());
        layout.setConstraints( vis, contentConstraints);
        sectionContainer.add(vis, contentConstraints);
        sectionContainer.addChildComponent(vis);

        if(isEndContainer() || isExitContainer())
        {
            ++contentConstraints.gridx;
            contentConstraints.weightx = 0;

            // status text
            contentConstraints.gridwidth = 2;

            answeredStatus = createAnsweredStatusItem();
            answeredStatus.setFocusTraversable(!isExitContainer());

            layout.setConstraints(answeredStatus, contentConstraints);
            sectionContainer.add(answeredStatus, contentConstraints);
            sectionContainer.addChildComponent(answeredStatus);

            contentConstraints.gridx += 2;
            contentConstraints.gridwidth = 1;

            answeredIcon = (ImageItem) ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.image.ImageItem", "StatusIconHeader");

            if (completedImage != null)
                answeredIcon.setAttrWidth(completedImage.getWidth());

            refreshAnsweredStatus();

            contentConstraints.insets.top = 5;
            contentConstraints.insets.right = 5;

            layout.setConstraints(answeredIcon, contentConstraints);
            sectionContainer.add(answeredIcon, contentConstraints);
            sectionContainer.addChildComponent(answeredIcon);

            contentConstraints.insets.top = 0;
            contentConstraints.insets.right = 0;
            contentConstraints.weightx = 1.0;
        }

        // Advances past the row so a separator can occupy the next gridy.
        ++contentConstraints.gridy;

        // A separator is added only when another row follows: in AND mode the visit row always
        // follows, and in NO mode only the duration row can follow, when minimumTime is above
        // zero.
        if(criteriaMode.equalsIgnoreCase("AND") || (criteriaMode.equalsIgnoreCase("NO") && (minimumTime > 0)) )
            addSeparator(layout);

    }

    /**
     * Page-visitation row labelled from slot 2, with the same column layout as the duration row.
     */
    private void addVisitRow(String rowItem, String textStyle, String[] rowLabels)
    {
        GridBagLayout layout = (GridBagLayout)sectionContainer.getLayout();

        contentConstraints.gridx = 0;
        ++contentConstraints.gridy;

        Asset vrowasg = CourseUtils.createStyledItem2(rowItem, "", "section2_visit_or_id", textStyle);;

        vrowasg.setAttribute("value", rowLabels[2]);

        visitRowItem = (PageItemAwt)ItemFactory.createItemFromPropertiesOnly(vrowasg);
        visitRowItem.setFocusTraversable(!isExitContainer());

        contentConstraints.insets.top = 0;
        contentConstraints.insets.right = 0;

        layout.setConstraints( visitRowItem, contentConstraints);
        sectionContainer.add(visitRowItem, contentConstraints);
        sectionContainer.addChildComponent(visitRowItem);


        if(isEndContainer() || isExitContainer())
        {
            ++contentConstraints.gridx;
            contentConstraints.weightx = 0;

            // status text
            contentConstraints.gridwidth = 2;

            visitStatus = createViewedStatusItem();
            visitStatus.setFocusTraversable(!isExitContainer());

            layout.setConstraints(visitStatus, contentConstraints);
            sectionContainer.add(visitStatus, contentConstraints);
            sectionContainer.addChildComponent(visitStatus);

            contentConstraints.gridwidth = 1;
            contentConstraints.gridx += 2;


            visitIcon = (ImageItem) ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.image.ImageItem", "StatusIconHeader");

            if (completedImage != null)
                visitIcon.setAttrWidth(completedImage.getWidth());

            refreshVisitStatus(getCompletedPercent());

            contentConstraints.insets.top = 5;
            contentConstraints.insets.right = 5;

            layout.setConstraints(visitIcon, contentConstraints);
            sectionContainer.add(visitIcon, contentConstraints);
            sectionContainer.addChildComponent(visitIcon);

            contentConstraints.insets.top = 0;
            contentConstraints.insets.right = 0;
            contentConstraints.weightx = 1.0;
        }

        ++contentConstraints.gridy;

        // A separator is added only when the duration row follows.
        if(minimumTime > 0)
            addSeparator(layout);
    }

    /**
     * Score row labelled from slot 0. Column trace: the label is at 0 and the status at 1; under
     * OVERALL the status spans columns 1-2, under LESSON column 2 holds the view-scores item, and
     * in both cases the icon lands at column 3 after two increments.
     */
    private void addScoreRow(String rowItem, String textStyle, String[] rowLabels)
    {
        GridBagLayout layout = (GridBagLayout)sectionContainer.getLayout();

        contentConstraints.gridx = 0;
        ++contentConstraints.gridy;

        // score row
        Asset scoreRowAsset = CourseUtils.createStyledItem2(rowItem, "", "section2_visit_or_id", textStyle);
        scoreRowAsset.setAttribute("value", rowLabels[0]);
        scoreRowItem = (PageItemAwt)ItemFactory.createItemFromPropertiesOnly(scoreRowAsset);
        scoreRowItem.setFocusTraversable(!isExitContainer());

        contentConstraints.insets.top = 0;
        contentConstraints.insets.right = 0;

        layout.setConstraints( scoreRowItem, contentConstraints);
        sectionContainer.add(scoreRowItem, contentConstraints);
        sectionContainer.addChildComponent(scoreRowItem);

        if(isEndContainer() || isExitContainer())
        {
            ++contentConstraints.gridx;
            contentConstraints.weightx = 0;

            // status text
            if (CourseSettings.getInstance().getScoringModel().equalsIgnoreCase("OVERALL"))
                contentConstraints.gridwidth = 2;

            this.scoreStatus = createScoreStatusItem();
            this.scoreStatus.setFocusTraversable(!isExitContainer());

            layout.setConstraints(this.scoreStatus, contentConstraints);
            sectionContainer.add(this.scoreStatus, contentConstraints);
            sectionContainer.addChildComponent(this.scoreStatus);

            ++contentConstraints.gridx;

            if (CourseSettings.getInstance().getScoringModel().equalsIgnoreCase("LESSON"))
            {
                // Created and registered as a child but not placed in the grid here; see
                // lessonScoreStatus.
                lessonScoreStatus = (com.zenvinor.cca.awt.item.TextItem2)ItemFactory.createItemFromPropertiesOnly(CourseUtils.createStyledItem2("text_item", "", "section2_status_score_id", "textstyle_criteria_req_status_col2"));
                lessonScoreStatus.setFocusTraversable(!isExitContainer());

                sectionContainer.addChildComponent(lessonScoreStatus);

                lessonScoresItem = createViewScoresItem();

                if(lessonScoresItem != null)
                {
                    contentConstraints.insets.top = 5;
                    layout.setConstraints(lessonScoresItem, contentConstraints);
                    sectionContainer.add(lessonScoresItem, contentConstraints);
                    sectionContainer.addChildComponent(lessonScoresItem);
                    contentConstraints.insets.top = 0;
                }
            }

            ++contentConstraints.gridx;

            scoreIcon = (ImageItem) ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.image.ImageItem", "StatusIconHeader");

            if (completedImage != null)
                scoreIcon.setAttrWidth(completedImage.getWidth());

            refreshScoreStatus(getScore());

            // gridwidth returns to 1 here, so the two-column span set under OVERALL does not carry
            // into the icon cell.
            contentConstraints.gridwidth = 1;
            contentConstraints.insets.top = 5;
            contentConstraints.insets.right = 5;

            layout.setConstraints(scoreIcon, contentConstraints);
            sectionContainer.add(scoreIcon, contentConstraints);
            sectionContainer.addChildComponent(scoreIcon);

            contentConstraints.insets.top = 0;
            contentConstraints.insets.right = 0;
            contentConstraints.weightx = 1.0;
        }

        ++contentConstraints.gridy;

            // conditional separator
        if((criteriaMode.equalsIgnoreCase("AND")) || (criteriaMode.equalsIgnoreCase("NO") && (minimumTime > 0)) )
            addSeparator(layout);



    }

    /**
     * OR mode puts the combined sentence in column 0 and stacks its statuses in columns 1-2 beside
     * it, with one shared icon at column 3 on the first row.
     */
    private void addVisitOrRow(String rowItem, String textStyle, String[] rowLabels)
    {
        GridBagLayout layout = (GridBagLayout)sectionContainer.getLayout();

        contentConstraints.gridx = 0;
        ++contentConstraints.gridy;

        Asset visitRowAsset = CourseUtils.createStyledItem2(rowItem, "", "section2_visit_or_id", textStyle);

        visitRowAsset.setAttribute("value", rowLabels[0]);
        visitOrRowItem = (PageItemAwt)ItemFactory.createItemFromPropertiesOnly(visitRowAsset);
        visitOrRowItem.setFocusTraversable(!isExitContainer());

        // The label spans one row per stacked status: 3 when answer-all, score and visit are
        // shown, and 2 for score and visit.
        if(isEndContainer() || isExitContainer())
        {
            if (hasVisitationMode())
                contentConstraints.gridheight = 3;
            else
                contentConstraints.gridheight = 2;
        }

        contentConstraints.insets.top = 0;
        contentConstraints.insets.right = 0;

        layout.setConstraints( visitOrRowItem, contentConstraints);
        sectionContainer.add(visitOrRowItem, contentConstraints);
        sectionContainer.addChildComponent(visitOrRowItem);
        // Reset so each stacked status cell occupies a single row.
        contentConstraints.gridheight = 1;

        if(isEndContainer() || isExitContainer())
        {
            ++contentConstraints.gridx;
            contentConstraints.weightx = 0;

            // gridx goes from 0 to 1 to 3 for the icon, then back to 1 for the status stack.
            contentConstraints.gridx += 2;
            statusIcon = (ImageItem) ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.image.ImageItem", "StatusIconHeader");

            if (completedImage != null)
                statusIcon.setAttrWidth(completedImage.getWidth());

            contentConstraints.gridwidth = 1;
            contentConstraints.insets.top = 5;
            contentConstraints.insets.right = 5;

            layout.setConstraints(statusIcon, contentConstraints);
            sectionContainer.add(statusIcon, contentConstraints);
            sectionContainer.addChildComponent(statusIcon);

            contentConstraints.gridx -= 2;
            contentConstraints.insets.top = 0;
            contentConstraints.insets.right = 0;

            if(hasVisitationMode())
            {
                contentConstraints.gridwidth = 2;
                answeredStatus = createAnsweredStatusItem();
                answeredStatus.setFocusTraversable(!isExitContainer());

                layout.setConstraints(answeredStatus, contentConstraints);
                sectionContainer.add(answeredStatus, contentConstraints);
                sectionContainer.addChildComponent(answeredStatus);

                ++contentConstraints.gridy;
                contentConstraints.gridwidth = 1;
            }

            if (CourseSettings.getInstance().getScoringModel().equalsIgnoreCase("OVERALL"))
                contentConstraints.gridwidth = 2;

            scoreStatus = createScoreStatusItem();
            scoreStatus.setFocusTraversable(!isExitContainer());

            scoreStatus.setAttrHeight(0);

            layout.setConstraints(scoreStatus, contentConstraints);
            sectionContainer.add(scoreStatus, contentConstraints);
            sectionContainer.addChildComponent(scoreStatus);

            if (CourseSettings.getInstance().getScoringModel().equalsIgnoreCase("LESSON"))
            {
                lessonScoreStatus = (com.zenvinor.cca.awt.item.TextItem2)ItemFactory.createItemFromPropertiesOnly(CourseUtils.createStyledItem2("text_item", "", "section2_status_score_id", "textstyle_criteria_req_status_col2"));
                lessonScoreStatus.setFocusTraversable(!isExitContainer());

                sectionContainer.addChildComponent(lessonScoreStatus);

                lessonScoresItem = createViewScoresItem();

                if(lessonScoresItem != null)
                {
					// The view-scores item goes in column 2 beside a one-column score status, and
					// gridx then returns to 1 for the visit status.
					contentConstraints.gridx++;
					contentConstraints.gridwidth = 1;
                	contentConstraints.gridheight = 1;
					contentConstraints.insets.top = 4;

                    layout.setConstraints(lessonScoresItem, contentConstraints);
                    sectionContainer.add(lessonScoresItem, contentConstraints);
                    sectionContainer.addChildComponent(lessonScoresItem);
                    contentConstraints.insets.top = 0;
                    contentConstraints.gridx--;
                }
            }

            // The visit status sits on the row below the score and spans columns 1-2.
            contentConstraints.gridwidth = 2;
            ++contentConstraints.gridy;
            visitStatus = createViewedStatusItem();
            visitStatus.setFocusTraversable(!isExitContainer());

            layout.setConstraints(visitStatus, contentConstraints);
            sectionContainer.add(visitStatus, contentConstraints);
            sectionContainer.addChildComponent(visitStatus);

            contentConstraints.weightx = 1.0;
        }

        ++contentConstraints.gridy;

        if(minimumTime > 0 )
            addSeparator(layout);
    }

    /**
     * Header row inside the requirement box: a left-anchored requirement label that takes the
     * spare width (weightx 1) and a right-anchored status label with weightx 0. gridx -1 is
     * GridBagConstraints.RELATIVE, so the second item lands to the right of the first on row 0.
     */
    private void addCourseRequirementRows(ContainerAwt wrapper)
    {
        GridBagLayout layout = (GridBagLayout)wrapper.getLayout();

        // course/status headers
        GridBagConstraints headerItemConstraints = new GridBagConstraints();

        // Header colour for the exit variant; an empty string is used when the property is
        // missing.
        String fg = PlayerContext.lookupProperty("textstyle_criteria_req_header.item.foreground.color.exitCourse", "");

        Asset cReqAsset = CourseUtils.createStyledItem2("text_item", "", "section2_course_req_id", "textstyle_criteria_req_header");

        if(isExitContainer())
        {
            // Removing and then setting the attribute replaces the styled foreground with the exit
            // colour.
            cReqAsset.getProperties().removeAttribute("item.foreground.color");
            cReqAsset.getProperties().setAttribute("item.foreground.color", fg);
        }

        TextItem2 courseReqItem = (TextItem2)ItemFactory.createItemFromPropertiesOnly(cReqAsset);
        courseReqItem.setFocusTraversable(!isExitContainer());
        courseReqItem.setText(PlayerContext.getResource("M_CC_CourseReq"));

        headerItemConstraints.gridx = -1;
        headerItemConstraints.gridy = 0;
        headerItemConstraints.weighty = 1;
        headerItemConstraints.gridwidth = 1;
        headerItemConstraints.gridheight = 1;
        headerItemConstraints.fill = GridBagConstraints.NONE;
        headerItemConstraints.anchor = GridBagConstraints.WEST;
        headerItemConstraints.weightx = 1.0;

        layout.setConstraints(courseReqItem, headerItemConstraints);
        wrapper.add(courseReqItem, headerItemConstraints);
        wrapper.addChildComponent(courseReqItem);

        Asset csAsset = CourseUtils.createStyledItem2("text_item", "", "section2_course_status_id", "textstyle_criteria_req_header");

        if(isExitContainer())
        {
            csAsset.getProperties().removeAttribute("item.foreground.color");
            csAsset.getProperties().setAttribute("item.foreground.color", fg);
        }

        courseStatusItem = (TextItem2)ItemFactory.createItemFromPropertiesOnly(csAsset);
        courseStatusItem.setFocusTraversable(!isExitContainer());
        courseStatusItem.setText(PlayerContext.getResource("M_CC_CourseStatus"));
        headerItemConstraints.anchor = GridBagConstraints.EAST;
        headerItemConstraints.weightx = 0.0;

        layout.setConstraints(courseStatusItem, headerItemConstraints);
        wrapper.add(courseStatusItem, headerItemConstraints);
        wrapper.addChildComponent(courseStatusItem);
    }

    private void addSectionTwoContainer()
    {
        // Adds the requirement box on the next wrapper row, spanning 4 columns and filling in both
        // directions, then fills it through addCourseRequirementRows; gridwidth returns to 1 for
        // later wrapper rows.
        GridBagLayout layout = (GridBagLayout)wrapperContainer.getLayout();

        wrapperConstraints.gridx = 0;
        ++wrapperConstraints.gridy;
        wrapperConstraints.gridwidth = 4;
        wrapperConstraints.fill = GridBagConstraints.BOTH;
        wrapperConstraints.anchor = GridBagConstraints.WEST;

        CourseNode t2wrapItem = CourseUtils.createStyledContainer("section2_req_cont_id", "containerstyle_criteria_req_container", "plain_container");
        t2wrapItem.setAttribute("topicPath", "");

        if(isExitContainer())
        {
            // The exit variant replaces the box background the same way the headers replace their
            // foreground.
            String bg = PlayerContext.lookupProperty("containerstyle_criteria_req_container.container.background.color.exitCourse", "");

            t2wrapItem.getProperties().removeAttribute("container.background.color");
            t2wrapItem.getProperties().setAttribute("container.background.color", bg);
        }

        ContainerAwt wrapper = (ContainerAwt)ItemFactory.createItemFromInfoOnly(t2wrapItem);

        layout.setConstraints( wrapper, wrapperConstraints);
        wrapperContainer.add(wrapper, wrapperConstraints);
        wrapperContainer.addChildComponent(wrapper);

        addCourseRequirementRows(wrapper);

        wrapperConstraints.gridwidth = 1;
    }

    private void addSectionTwoHeader()
    {
        // Resets both row cursors to 0 and places the header in wrapper row 0. The constraint
        // objects are fetched from the containers only on the first call, so later calls reuse and
        // reset the same objects.
        GridBagLayout layout = (GridBagLayout)wrapperContainer.getLayout();

        if(wrapperConstraints == null)
            wrapperConstraints = wrapperContainer.getGridBagConstraints();

        wrapperConstraints.gridx = 0;
        wrapperConstraints.gridy = 0;
        wrapperConstraints.weighty = 0;

        if(contentConstraints == null)
            contentConstraints = sectionContainer.getGridBagConstraints();

        // Later criteria cells inherit this anchor, since no row builder changes it.
        contentConstraints.anchor = GridBagConstraints.NORTHWEST;

        contentConstraints.gridx = 0;
        contentConstraints.gridy = 0;
        contentConstraints.weighty = 0;

        TextItem2 sectionTwoHeader = (TextItem2)ItemFactory.createItemFromPropertiesOnly(CourseUtils.createStyledItem2("text_item", "", "section2_header_id", "textstyle_criteria_section_header"));
        sectionTwoHeader.setFocusTraversable(!isExitContainer());

        String headerText;
        // The progress variant uses its own header wording.
        if(isProgressContainer())
            headerText = getSectionTwoHeaderPt();
        else
            headerText = getSectionTwoHeader();
        sectionTwoHeader.setText(headerText);

        layout.setConstraints(sectionTwoHeader, wrapperConstraints);
        wrapperContainer.add(sectionTwoHeader, wrapperConstraints);
        wrapperContainer.addChildComponent(sectionTwoHeader);
    }

    /**
     * Builds a box around the requirements
     */
    private void buildSectionTwo()
    {
        // Places wrapperContainer in this container's grid and fills its header, then puts
        // sectionContainer under it (inside a scroll container except in the progress variant). It
        // then adds the rows the cached criteria mode calls for, refreshes them, and sets the
        // scroll height.
        GridBagLayout layout = (GridBagLayout)getLayout();

        String style = "containerstyle_criteria_req_section_container";

        int column = 0;
        gridBagConstraints.gridx = column;

        // Progress variant: section two sits at row 0, column 0, beside section one in column 1.
        // Otherwise the outer gridy becomes headerConstraints.gridy + 1 when section one was
        // built, or is advanced by one when it was not.
        if(isProgressContainer())
        {
            style = "containerstyle_criteria_req_section_container_pt";
            gridBagConstraints.gridy = 0;
        }
        else
        {
            if(headerConstraints != null)
                gridBagConstraints.gridy = headerConstraints.gridy + 1;
            else
                gridBagConstraints.gridy++;
        }

        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;

        // The containers are created once; a repeated call reuses them and does not add the
        // wrapper again.
        if(wrapperContainer == null)
        {
            CourseNode wrapItem = CourseUtils.createStyledContainer("sec2wrapper", style, "plain_container");
            wrapItem.setAttribute("topicPath", "");
            wrapperContainer = (ContainerAwt)ItemFactory.createItemFromInfoOnly(wrapItem);

            CourseNode boxItem = CourseUtils.createStyledContainer("section2", style, "plain_container");
            boxItem.setAttribute("topicPath", "");
            sectionContainer = (ContainerAwt)ItemFactory.createItemFromInfoOnly(boxItem);

            layout.setConstraints( wrapperContainer, gridBagConstraints );
            add(wrapperContainer, gridBagConstraints);
            addChildComponent(wrapperContainer);

            // increment row to include wrapper
            ++gridBagConstraints.gridy;
        }

        addSectionTwoHeader();
        // Recorded for rebuildCriteriaRows.
        sectionRow = gridBagConstraints.gridy;

        // Only the table variants get the requirement/status header box.
        if(isEndContainer() || isExitContainer())
        {
            addSectionTwoContainer();
        }

        // Moves past the header (and the box, if added) so the section box takes the next wrapper
        // row.
        ++wrapperConstraints.gridy;

        layout = (GridBagLayout)wrapperContainer.getLayout();

        if(!isProgressContainer())
        {
            // The scroll container wraps sectionContainer, and heightMax 225 is the height the end
            // variant uses below.
            scrollContainer = (ScrollableContainerAwt)ItemFactory.instantiate("com.zenvinor.cca.awt.container.ScrollableContainerAwt");
            scrollContainer.init(sectionContainer, false);
            scrollContainer.heightMax = 225;

            ((ContainerAwt)scrollContainer).insets.top = 5;

            layout.setConstraints( scrollContainer, wrapperConstraints );
            wrapperContainer.add(scrollContainer, wrapperConstraints);
            wrapperContainer.addChildComponent(scrollContainer);
        }
        else
        {
            layout.setConstraints( sectionContainer, wrapperConstraints );
            wrapperContainer.add(sectionContainer, wrapperConstraints);
            wrapperContainer.addChildComponent(sectionContainer);

        }

        // Progress rows are bulleted list items; the table variants use plain text in the table
        // style.
        String rowItem = "text_item_list";
        String textStyle = "textstyle_criteria_bullet";

        if(isEndContainer() || isExitContainer())
        {
            rowItem = "text_item";
            textStyle = "textstyle_criteria_table";
        }

        // Uses the cached mode and threshold, so the labels match the snapshot rather than the
        // live setting.
        String[] rowLabels = buildCriteriaLabels(criteriaMode, scoreThreshold);

        // Row order by mode: OR gives the combined row; AND gives score, answer-all (if required)
        // and visit; NO gives score and answer-all; ONLY gives visit. A positive minimum time adds
        // the duration row last.
        if (criteriaMode.equalsIgnoreCase("OR"))
            addVisitOrRow(rowItem, textStyle, rowLabels);

        if(criteriaMode.equalsIgnoreCase("AND") || criteriaMode.equalsIgnoreCase("NO"))
        {
            // score row
            addScoreRow(rowItem, textStyle, rowLabels);

            // visitation mode row?
            if(hasVisitationMode())
            {
                addAnsweredRow(rowItem, textStyle, rowLabels);
            }
        }

        // visit row
        if(criteriaMode.equalsIgnoreCase("AND") || criteriaMode.equalsIgnoreCase("ONLY"))
        {
            addVisitRow(rowItem, textStyle, rowLabels);
        }

        // duration row?
        if(minimumTime > 0)
        {
            addDurationRow(rowItem, textStyle);
        }

        // Fills the status texts and icons now that every row exists.
        refreshLayout();

        // The exit variant sizes the scroll area to its content; the end variant fixes it at
        // heightMax.
        if(!isProgressContainer() && scrollContainer != null)
        {
            if (isExitContainer())
                scrollContainer.attrHeight = scrollContainer.getPreferredHeight();
            else
                scrollContainer.attrHeight = scrollContainer.heightMax;
        }
    }

    private void rebuildCriteriaRows()
    {
        // Called only by refreshView for the progress variant, which has label items but no status
        // items, so only the three tracked labels are removed from sectionContainer's AWT children
        // and its child list, then freed. The duration label is not tracked and stays where it
        // was.
        GridBagLayout layout = (GridBagLayout)getLayout();

        if(visitOrRowItem != null)
        {
            sectionContainer.remove(visitOrRowItem);
            sectionContainer.getChildComponents().remove(visitOrRowItem);
            visitOrRowItem.freeAllResources();
            visitOrRowItem = null;
        }

        if(scoreRowItem != null)
        {
            sectionContainer.remove(scoreRowItem);
            sectionContainer.getChildComponents().remove(scoreRowItem);
            scoreRowItem.freeAllResources();
            scoreRowItem = null;
        }

        if(visitRowItem != null)
        {
            sectionContainer.remove(visitRowItem);
            sectionContainer.getChildComponents().remove(visitRowItem);
            visitRowItem.freeAllResources();
            visitRowItem = null;
        }

        getParentPage().getPageItemsByReadOrder(true);

        // The rebuild restarts the criteria rows from the first row of the section box, as
        // addSectionTwoHeader does, so the new rows replace the old ones rather than appending
        // below them.
        gridBagConstraints.gridy = sectionRow;
        // contentConstraints.gridy returns to 0; each add*Row pre-increments it, so the first new
        // row lands at 1, as on the first build.
        contentConstraints.gridy = 0;

        // The new mode is cached before the labels are built so the next refreshView sees no
        // change; the threshold keeps its constructor value.
        this.criteriaMode = getCriteriaMode();

        // Bullet styles are fixed here because only the progress variant is rebuilt.
        String rowItem = "text_item_list";
        String textStyle = "textstyle_criteria_bullet";

        String[] rowLabels = buildCriteriaLabels(criteriaMode, scoreThreshold);

        if (criteriaMode.equalsIgnoreCase("OR"))
            addVisitOrRow(rowItem, textStyle, rowLabels);

        if(criteriaMode.equalsIgnoreCase("AND") || criteriaMode.equalsIgnoreCase("NO"))
        {
            // score row
            addScoreRow(rowItem, textStyle, rowLabels);

            // visitation mode row?
            if(hasVisitationMode())
                addAnsweredRow(rowItem, textStyle, rowLabels);
        }

        // visit row
        if(criteriaMode.equalsIgnoreCase("AND") || criteriaMode.equalsIgnoreCase("ONLY"))
            addVisitRow(rowItem, textStyle, rowLabels);

    }

    private void addMaxAttemptsRow()
    {
        // Adds one row below the section-one header. The exit variant replaces the bullet's
        // horizontal inset with an exit-specific value, or 0 when that property is unset.
        GridBagLayout layout = (GridBagLayout)section1Container.getLayout();

        ++headerConstraints.gridy;

        Asset maxAsset = CourseUtils.createStyledItem2("text_item_list", "", "section1_maxtest_id", "textstyle_criteria_bullet");
        maxAsset.setAttribute("value", formatMaxAttempts(maxTestAttempts));

        if(isExitContainer())
        {
            int inset = PlayerContext.getIntOrDefault("textstyle_criteria_bullet.listItem.insetX.exitCourse", 0);
            maxAsset.getProperties().removeAttribute("listItem.insetX");
            maxAsset.getProperties().setAttribute("listItem.insetX", String.valueOf(inset));
        }

        PageItemAwt maxtry = (PageItemAwt)ItemFactory.createItemFromPropertiesOnly(maxAsset);
        maxtry.setFocusTraversable(!isExitContainer());

        layout.setConstraints( maxtry, headerConstraints);
        section1Container.add(maxtry, headerConstraints);
        section1Container.addChildComponent(maxtry);
    }

    private void addAudioRow()
    {
        // The caller adds this row only when audio navigation applies, so the text is non-null.
        GridBagLayout layout = (GridBagLayout)section1Container.getLayout();

        ++headerConstraints.gridy;

        Asset audioAsset = CourseUtils.createStyledItem2("text_item_list", "", "section1_audio_id", "textstyle_criteria_bullet");
        audioAsset.setAttribute("value", getAudioNavigationText(audioNavigation));

        if(isExitContainer())
        {
            int inset = PlayerContext.getIntOrDefault("textstyle_criteria_bullet.listItem.insetX.exitCourse", 0);
            audioAsset.getProperties().removeAttribute("listItem.insetX");
            audioAsset.getProperties().setAttribute("listItem.insetX", String.valueOf(inset));
        }

        PageItemAwt audio = (PageItemAwt)ItemFactory.createItemFromPropertiesOnly(audioAsset);

        layout.setConstraints( audio, headerConstraints);
        section1Container.add(audio, headerConstraints);
        section1Container.addChildComponent(audio);
    }

    private void addSection1Header()
    {
        // Places the header at row 0 of section1Container; the rows added after it pre-increment
        // headerConstraints.gridy.
        GridBagLayout layout = (GridBagLayout)section1Container.getLayout();

        if(headerConstraints == null)
            headerConstraints = section1Container.getGridBagConstraints();

        headerConstraints.gridx = 0;
        headerConstraints.gridy = 0;

        Asset hdrAsset = CourseUtils.createStyledItem2("text_item", "", "section1_header_id", "textstyle_criteria_section_header");
        hdrAsset.setAttribute("value", getSectionOneHeader(true));

        PageItemAwt sectionOneHeader = (TextItem2)ItemFactory.createItemFromPropertiesOnly(hdrAsset);
        sectionOneHeader.setFocusTraversable(!isExitContainer());

        layout.setConstraints(sectionOneHeader, headerConstraints);
        section1Container.add(sectionOneHeader, headerConstraints);
        section1Container.addChildComponent(sectionOneHeader);
    }

    private void buildSectionOne()
    {
        // Builds section one only when audio navigation applies outside screen-reader mode or a
        // positive attempt limit is set. The progress variant puts it in column 1, beside section
        // two; the exit variant puts it at column 0, row 0, above section two. gridx is reset to 0
        // afterwards.
        GridBagLayout layout = (GridBagLayout)getLayout();

        String style = "containerstyle_criteria_req_section_container";

        if(isProgressContainer())
        {
            gridBagConstraints.gridx = 1;
            style = "containerstyle_criteria_req_section_container_pt";
        }
        else
            gridBagConstraints.gridx = 0;

        gridBagConstraints.gridy = 0;

        if((audioNavigation && !CourseSettings.getInstance().isScreenReader()) || (maxTestAttempts > 0))
        {
            if(section1Container == null)
            {
                CourseNode boxItem = CourseUtils.createStyledContainer("section1", style, "plain_container");
                boxItem.setAttribute("topicPath", "");
                section1Container = (ContainerAwt)ItemFactory.createItemFromInfoOnly(boxItem);

                layout.setConstraints( section1Container, gridBagConstraints );
                add(section1Container, gridBagConstraints);
                addChildComponent(section1Container);
            }

            addSection1Header();

            if(audioNavigation && !CourseSettings.getInstance().isScreenReader())
                addAudioRow();

            if(maxTestAttempts > 0)
                addMaxAttemptsRow();
        }

        gridBagConstraints.gridx = 0;
    }

    /**
     * Lay out the components needed to display completion criteria
     */
    protected void buildContent()
    {
        // The end variant has no section one. Section one is built first so buildSectionTwo can
        // place itself using headerConstraints.
        if(isProgressContainer() || isExitContainer())
            buildSectionOne();

        buildSectionTwo();
    }

    /**
     * Order matters: the superclass init runs first, and the images are loaded before the rows so
     * icon widths can be read from completedImage. buildContent then relies on the settings
     * snapshot taken in the constructor.
     */
    public void init(com.zenvinor.cca.io.courseinterface.CourseTree courseItem)
    {
        // Call the parent class's version of init now
        super.init(courseItem);
        loadStatusImages();
        buildContent();
    }

    private void loadStatusImages()
    {
        // Runs only while startedImage is null, so the images load once for all instances and
        // again after freeAllResources. All three are registered with one tracker and awaited
        // together. An IOException is ignored, leaving any image not yet assigned null, and the
        // icon-width code checks for that.
        if(startedImage == null)
        {
            // load status images
            String notStartedImagePath = PlayerContext.getResource("M_CCAItemStatus_IMAGE_NOTSTARTED");
            String startedImagePath = PlayerContext.getResource("M_CCAItemStatus_IMAGE_STARTED");
            String completedImagePath = PlayerContext.getResource("M_CCAItemStatus_IMAGE_COMPLETE");

            java.awt.MediaTracker tracker = (com.zenvinor.shared.io.ImageCache.newTracker());
            try
            {
                notStartedImage = (com.zenvinor.shared.io.ImageCache.loadImageTracked(notStartedImagePath, tracker));
                startedImage = (com.zenvinor.shared.io.ImageCache.loadImageTracked(startedImagePath, tracker));
                completedImage = (com.zenvinor.shared.io.ImageCache.loadImageTracked(completedImagePath, tracker));

                com.zenvinor.shared.io.ImageCache.waitForImages(tracker);
            }
            catch(java.io.IOException e)
            {
            }

        }
    }

    public void freeAllResources()
    {
        // Frees the status and label items and clears the icon references. The static images are
        // disposed too, so other live instances lose them until an init reloads them.
        super.freeAllResources();

        if (scoreStatus != null)
        {
            scoreStatus.freeAllResources();
            scoreStatus = null;
        }

        if (lessonScoreStatus != null)
        {
            lessonScoreStatus.freeAllResources();
            lessonScoreStatus = null;
        }

        if (visitStatus != null)
        {
            visitStatus.freeAllResources();
            visitStatus = null;
        }

        if(durationStatus != null)
        {
            durationStatus.freeAllResources();
            durationStatus = null;
        }

        if(courseStatusItem != null)
        {
            courseStatusItem.freeAllResources();
            courseStatusItem = null;
        }

        if(visitOrRowItem != null)
        {
            visitOrRowItem.freeAllResources();
            visitOrRowItem = null;
        }

        if(scoreRowItem != null)
        {
            scoreRowItem.freeAllResources();
            scoreRowItem = null;
        }

        if(visitRowItem != null)
        {
            visitRowItem.freeAllResources();
            visitRowItem = null;
        }

        if(answeredStatus != null)
        {
            answeredStatus.freeAllResources();
            answeredStatus = null;
        }

        if(completedImage != null)
        {
            completedImage.dispose();
            completedImage = null;
        }

        if(startedImage != null)
        {
            startedImage.dispose();
            startedImage = null;
        }

        if(notStartedImage != null)
        {
            notStartedImage.dispose();
            notStartedImage = null;
        }

        scoreIcon = null;
        durationIcon = null;
        visitIcon = null;
        answeredIcon = null;
        statusIcon = null;
    }

    public ab()
    {
        // The session is created and its pending scores flushed before any figure is read, and the
        // settings snapshot is taken here, before init builds anything.
        headerConstraints = null;

        audioNavigation = false;
        maxTestAttempts = 0;
        wrapperContainer = null;
        sectionContainer = null;
        wrapperConstraints = null;
        contentConstraints = null;

        scoreStatus = null;
        scoreIcon = null;
        lessonScoreStatus = null;

        visitStatus = null;
        visitIcon = null;

        answeredStatus = null;
        answeredIcon = null;

        durationStatus = null;
        durationIcon = null;

        statusIcon = null;
        courseStatusItem = null;

        visitOrRowItem = null;
        scoreRowItem = null;
        visitRowItem = null;

        lessonScoresItem = null;
        scrollContainer = null;

        courseStats = null;
        courseStats = (ResultsTracker)PlayerContext.getInstance().createSession();
        courseStats.flushPendingScores();


        audioNavigation = isAudioNavigation();
        maxTestAttempts = getMaxTestAttempts();

        // cache copies of properties that may change
        this.criteriaMode = getCriteriaMode();
        this.minimumTime = getMinimumTime();
        this.scoreThreshold = getScoreThresholdProperty();

    }

    private static boolean hasVisitationMode()
    {
        // Reports whether every assessment must be attempted; the answer-all row and text depend
        // on it.
        return CourseSettings.isRequireAllAssessments();
    }

    private static String getScoreThresholdProperty()
    {
        // An empty threshold becomes "0" so later parsing succeeds.
        String tempscore = CourseSettings.getInstance().getCcaCompletionThreshold();

        if (tempscore.equalsIgnoreCase(""))
            tempscore = "0";

        return tempscore;
    }

    private static long getMinimumTime()
    {
        return CourseSettings.getMinDurationSeconds();
    }


    private static String getCriteriaMode()
    {
        return CourseSettings.getInstance().getContentVisitation();
    }

    private static int getMaxTestAttempts()
    {
        // A missing or empty setting gives 0; any other non-numeric text makes parseInt throw
        // NumberFormatException.
        String num = CourseSettings.getInstance().getProperty("CCA_MAX_TEST_ATTEMPTS", "0");

        if (num.equalsIgnoreCase(""))
            num = "0";

        return Integer.parseInt(num);
    }

    private static boolean isAudioNavigation()
    {
        boolean result = false;

        // Only "true", after trimming and in any letter case, enables audio navigation.
        String auditory = CourseSettings.getInstance().getProperty("CCA_AUDIO_NAVIGATION", "false");

        if(auditory.trim().equalsIgnoreCase("true"))
            result = true;

        return result;
    }

    // sizes the columns of the criteria table from the available width
    private void layoutColumns(int w)
    {
        // Progress variant: each tracked item gets half the width and keeps its preferred height;
        // for example, 500 gives 250.
        if (isProgressContainer())
        {
            int tw = w/2;
            if(scoreRowItem != null)
                scoreRowItem.setPreferredSize(new Dimension(tw, scoreRowItem.getPreferredSize().height));
            if(visitOrRowItem != null)
                visitOrRowItem.setPreferredSize(new Dimension(tw, visitOrRowItem.getPreferredSize().height));
            if(visitRowItem != null)
                visitRowItem.setPreferredSize(new Dimension(tw, visitRowItem.getPreferredSize().height));
            if(durationStatus != null)
                durationStatus.setPreferredSize(new Dimension(tw, durationStatus.getPreferredSize().height));
        }
        else
        {
            // Table variants: column widths are percentages of w, defaulting to 7, 19 and 4, and
            // can be overridden by end or exit properties.
            int col2Percent = 7;
            int lsColPercent = 19;
            int iconBorderPercent = 4;

            if (isEndContainer())
            {
                col2Percent = PlayerContext.getIntOrDefault( "containerstyle_completion_criteria_end_container.col2Percent", col2Percent);
                lsColPercent = PlayerContext.getIntOrDefault( "containerstyle_completion_criteria_end_container.viewLessonScoresColPercent", lsColPercent);
                iconBorderPercent = PlayerContext.getIntOrDefault( "containerstyle_completion_criteria_end_container.iconColPercent", iconBorderPercent );
            }
            else if (isExitContainer())
            {
                col2Percent = PlayerContext.getIntOrDefault( "containerstyle_completion_criteria_exit_container.col2Percent", col2Percent);
                lsColPercent = PlayerContext.getIntOrDefault( "containerstyle_completion_criteria_exit_container.viewLessonScoresColPercent", lsColPercent);
                iconBorderPercent = PlayerContext.getIntOrDefault( "containerstyle_completion_criteria_exit_container.iconColPercent", iconBorderPercent );
            }

            int width = scrollContainer.getWidth();
            // Example: w = 600 gives a col2 width of 42, a view-scores column of 114 and an icon
            // column of 24; integer division has already dropped any fraction.
            int col2Width = (int)Math.floor((w*col2Percent)/100);
            int lsColWidth = (int)Math.floor((w*lsColPercent)/100);
            int iconBorderWidth = (int)Math.floor((w*iconBorderPercent)/100);

            //Margins
            int leftRightMargins = super.insets.left + super.insets.right + super.insetLeft + super.insetRight + insetX + super.insetY;
            int scrollbarX = scrollContainer.getScrollBar().getScrollbarWidth();

            // The label column gets what the scroll area leaves. For example, scroll width 580,
            // scrollbar 16 and margins 20 with the widths above give 580 - 42 - 114 - 24 - 16 - 20
            // = 364.
            int maxWidth = width - col2Width - lsColWidth - iconBorderWidth - scrollbarX - leftRightMargins;

            // The status heading spans the status, view-scores, icon and scrollbar widths (42 +
            // 114 + 24 + 16 = 196 in the example) so it sits over those columns.
            if(courseStatusItem != null)
                courseStatusItem.setPreferredSize(new Dimension(col2Width + lsColWidth + iconBorderWidth + scrollbarX, courseStatusItem.getPreferredSize().height));

            if(scoreRowItem != null)
            {
                scoreRowItem.setAttrWidth(maxWidth);
                scoreRowItem.invalidate();
            }

            if(visitOrRowItem != null)
            {
                visitOrRowItem.setAttrWidth(maxWidth);
                visitOrRowItem.invalidate();
            }

            if(visitRowItem != null)
            {
                visitRowItem.setAttrWidth(maxWidth);
                visitRowItem.invalidate();
            }

            if(durationStatus != null)
            {
                durationStatus.setAttrWidth(maxWidth);
                durationStatus.invalidate();
            }

            if(scoreStatus != null)
            {
                // When the view-scores item is visible outside OVERALL, the score text gets col2
                // and the item gets the view-scores column; otherwise the score text takes both,
                // 156 in the example.
                if (!CourseSettings.getInstance().getScoringModel().equalsIgnoreCase("OVERALL") && lessonScoresItem != null && lessonScoresItem.isVisible())
                {
                    scoreStatus.setAttrWidth(col2Width);
                    scoreStatus.invalidate();
                    lessonScoresItem.setPreferredSize(new Dimension(lsColWidth, lessonScoresItem.getPreferredSize().height));
                }
                else
                {
                    scoreStatus.setAttrWidth(col2Width + lsColWidth);
                    scoreStatus.invalidate();
                }

                // In OR mode there is no score icon, so the shared status icon gets the icon width
                // instead.
                if(scoreIcon != null)
                    scoreIcon.setPreferredSize(new Dimension(iconBorderWidth, scoreIcon.getPreferredSize().height));
                else
                    statusIcon.setPreferredSize(new Dimension(iconBorderWidth, statusIcon.getPreferredSize().height));
            }

            if(lessonScoreStatus != null)
            {
                lessonScoreStatus.setAttrWidth(col2Width + lsColWidth);
                lessonScoreStatus.invalidate();
            }

            if(visitStatus != null)
            {
                visitStatus.setAttrWidth(col2Width + lsColWidth);
                visitStatus.invalidate();
                if(visitIcon != null)
                    visitIcon.setPreferredSize(new Dimension(iconBorderWidth, visitIcon.getPreferredSize().height));
            }

            // The duration status is sized a second time here with the status-column width, which
            // replaces the label width set above.
            if(durationStatus != null)
            {
                durationStatus.setAttrWidth(col2Width + lsColWidth);
                durationStatus.invalidate();
                durationIcon.setPreferredSize(new Dimension(iconBorderWidth, durationIcon.getPreferredSize().height));
            }

            if(answeredStatus != null)
            {
                answeredStatus.setAttrWidth(col2Width + lsColWidth);
                answeredStatus.invalidate();
                // OR mode has no answer icon, only the shared status icon.
                if(!criteriaMode.equalsIgnoreCase("OR"))
                    answeredIcon.setPreferredSize(new Dimension(iconBorderWidth, answeredIcon.getPreferredSize().height));
            }
        }
    }

    public Dimension getPreferredSize()
    {
        // Column widths are recomputed from the preferred width on every query, before the
        // superclass measures.
        layoutColumns(getPreferredWidth());

        return super.getPreferredSize();
    }

    public static CourseNode createCompletionContainer(String classId)
    {
        // Maps an ID to its container style; the progress ID and any unknown ID use the main
        // style.
        String style = "containerstyle_completion_criteria_main_container";

        if(classId.equalsIgnoreCase(progressContainerId))
            style = "containerstyle_completion_criteria_main_container";
        else if(classId.equalsIgnoreCase(endContainerId))
            style = "containerstyle_completion_criteria_end_container";
        else if(classId.equalsIgnoreCase(exitContainerId))
            style = "containerstyle_completion_criteria_exit_container";

        CourseNode node = CourseUtils.createStyledContainer(classId, style, "completion_criteria_container");
        node.setAttribute("topicPath", "");

        return node;
    }

    public static ab create(String classId)
    {
        // The factory instantiates the class by name, and init builds the whole panel, so the
        // returned container is fully populated.
        CourseNode container = createCompletionContainer(classId);
        ab highlightContainer = (ab)ItemFactory.instantiate("com.zenvinor.cca.awt.container.ab");
        highlightContainer.init(container);

        return highlightContainer;
    }
}
