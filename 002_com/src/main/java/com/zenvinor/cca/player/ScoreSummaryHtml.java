/*
 * Produces the HTML for the test summary screen from course, lesson and topic scores plus session
 * dates and time spent. getLabel() joins the inherited header, student table and score table with
 * rows built here: an optional overall course row, lesson rows and topic rows. Course settings,
 * playback state and mode, and the current locator decide whether the rows cover the whole course,
 * one lesson or one topic. Each row helper returns its markup as a string, and getLabel() appends
 * a closing tbody after each group of topic rows. buildStudentTable() fills inherited timing
 * fields before the base class renders them.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.io.courseinterface.CourseChapter;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.io.coursestats.ResultsBucket;
import com.zenvinor.cca.io.coursestats.ResultsManager;
import com.zenvinor.cca.io.coursestats.ResultsTracker;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.player.Labelled;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.player.ScoreReportBase;
import com.zenvinor.shared.util.CourseSettings;

import java.text.DateFormat;
import java.util.Date;

/**
  * Summary Report class for displaying Html on the Test Report Screen.
  * Extends ScoreReportBase
  *
  */
public class ScoreSummaryHtml extends ScoreReportBase implements Labelled
{
  /**
  * Returns the completion date string.
  */
  protected String getCompletionDate()
  {
    // A completed session shows its end date in the default locale's date format, or three dashes
    // when no end date is stored; otherwise noAssessmentText is shown.
    ResultsTracker tracker = (ResultsTracker)PlayerContext.getInstance().createSession();
    if (tracker.isSessionCompleted())
    {
      Date date = tracker.getEndDate();
      return (date == null ? "---" : DateFormat.getDateInstance().format(date));
    }
    return noAssessmentText; // not completed
  }

  protected String getStartDate()
  {
    // Same shape as getCompletionDate(), but gated on a recorded last visit and using the start
    // date.
    ResultsTracker tracker = (ResultsTracker)PlayerContext.getInstance().createSession();
    if (tracker.hasLastVisit())
    {
      Date date = tracker.getStartDate();
      return (date == null ? "---" : DateFormat.getDateInstance().format(date));
    }
    return noAssessmentText; // no start date
   }

  public StringBuffer buildStudentTable(String name, String finalScoreStr)
  {
    // CALCULATE THE TIME SPENT.
    ResultsBucket bucket = ((ResultsManager) PlayerContext.getInstance().createSession()).getResultsBucket();
    // Both fields are inherited and must be set before super.buildStudentTable() renders them.
    minTime = CourseSettings.getMinDurationSeconds();
    // The bucket duration is added to the live session seconds and the sum divided by 60 in long
    // arithmetic, dropping any remainder: 150 plus 3450 gives 60, and a total of 119 gives 1.
    timeSpent = (((ResultsManager) PlayerContext.getInstance().createSession()).getClock().getSessionSeconds() + bucket.getDuration()) / 60L;
    return super.buildStudentTable(name,finalScoreStr);
  }

  protected boolean hasTests()
  {
    boolean hasScores = false;
    CourseDocument doc = CcaPlayerContext.getCourseInfo();
    // Missing course info counts as having no tests.
    if(doc!=null) hasScores = doc.hasScoredLessons();
    return hasScores;
  }

  protected boolean isPassed()
  {
    // Course completion judged on the latest attempt (false), as ResultsTracker.isComplete
    // defines it.
    return ((ResultsTracker)PlayerContext.getInstance().createSession()).isComplete(false);
  }

  /**
   * Only angle brackets are replaced, so "a<b>" becomes "a&lt;b&gt;"; every other character passes
   * through unchanged, and null yields an empty string.
   */
  private String escapeHtml(String str)
  {
    if(str==null) return "";
    StringBuffer newStr = new StringBuffer("");
    char [] chars = str.toCharArray();
    for(int i=0;i<chars.length;i++)
    {
       boolean charHandled = true;
       switch (chars[i])
       {
         case '<':
           newStr.append("&lt;");
           break;

         case '>':
           newStr.append("&gt;");
           break;

         default:
           charHandled = false;
           break;
      }
      if(charHandled==false) newStr.append(chars[i]);
    }
    return newStr.toString();
  }

  /**
   * Builds one topic row with three score cells in first, best, this attempt order. Each cell is
   * a score when attempted, noAssessmentText when assessed but unattempted, or a non-breaking space
   * when the page has no assessment. Null page gives an empty string.
   */
  private String topicRowHtml(CoursePage page, boolean extraBorder)
  {
    if(page==null) return "";
    // extraBorder adds borderbottom to the header class and to the class shared by all three data
    // cells.
    String headerClass = "topicheader";
    String headerDataClass = "scoredata";
    if(extraBorder)
    {
      headerClass = headerClass + " borderbottom";
      headerDataClass = headerDataClass + " borderbottom";
    }
    // The title is reduced to plain text and then escaped before it goes into the markup.
    String htmlStr = new StringBuffer()
                         .append("<tr class=\"topicrow\">")
                         .append("<th class=\"")
                         .append(headerClass)
                         .append("\" scope=\"row\"><div style=\"padding-top:5px; padding-bottom:10px; border-bottom:0px solid #606659;\">")
                         .append(escapeHtml(TextParser.toPlainText(page.getTitle())))
                         .append("</div></th>")
                         .append("<td class=\"")
                         .append(headerDataClass)
                         .append("\">")
                         .toString();

    // The same three-way choice repeats for each cell, differing only in which score getter feeds
    // formatScore.
    if(page.hasAssessment())
    {
      if(page.isAttempted())
        htmlStr = new StringBuffer().append(htmlStr).append(formatScore(page.getFirstScore(),5)).toString();
      else
        htmlStr = new StringBuffer().append(htmlStr).append(noAssessmentText).toString();
    }
    else htmlStr = new StringBuffer().append(htmlStr).append("&nbsp;").toString();

    htmlStr = new StringBuffer().append(htmlStr).append("</td><td class=\"").append(headerDataClass).append("\">").toString();

    if(page.hasAssessment())
    {
      if(page.isAttempted())
        htmlStr = new StringBuffer().append(htmlStr).append(formatScore(page.getBestScore(),5)).toString();
      else
        htmlStr = new StringBuffer().append(htmlStr).append(noAssessmentText).toString();
    }
    else htmlStr = new StringBuffer().append(htmlStr).append("&nbsp;").toString();

    htmlStr = new StringBuffer().append(htmlStr).append("</td>").toString();
    htmlStr = new StringBuffer().append(htmlStr).append("<td class=\"").append(headerDataClass).append("\">").toString();
    // The third cell reads getSecondScore(), which the method comment calls this attempt's score.
    if(page.hasAssessment())
    {
      if(page.isAttempted())
        htmlStr = new StringBuffer().append(htmlStr).append(formatScore(page.getSecondScore(),5)).toString();
      else
        htmlStr = new StringBuffer().append(htmlStr).append(noAssessmentText).toString();
    }
    else htmlStr = new StringBuffer().append(htmlStr).append("&nbsp;").toString();

    // Closes the row only; no tbody is opened or closed here.
    htmlStr = new StringBuffer().append(htmlStr).append("</td></tr>").toString();
    return htmlStr;
  }

  /**
   * Opens a tbody that the caller must close. The cells run first, best, then this attempt's
   * score; the first two are dropped for E3 launches, leaving only this attempt's cell with the
   * right-hand radius class.
   */
  private String lessonRowHtml(CourseChapter chapter)
  {
    // A null chapter adds nothing, so no tbody is opened.
    if(chapter==null) return "";
    String htmlStr = new StringBuffer()
                         .append("<tbody><tr class=\"lessonrow\">")
                         .append("<th class=\"lessonheader radiusleft\" scope=\"row\">")
                         .append(TextParser.toPlainText(chapter.getTitle()))
                         .toString();
    htmlStr = new StringBuffer().append(htmlStr).append("</th>").toString();

    // E3 launches skip the first and best cells, leaving the header and a single score cell.
    if(!CourseSettings.getInstance().isE3Launch())
    {
      htmlStr = new StringBuffer().append(htmlStr).append("<td class=\"lessondata\">").toString();
      // Unscored chapters get a non-breaking space; scored but unattempted ones get
      // noAssessmentText.
      if(chapter.isScored())
      {
        if(chapter.isAttempted())
          htmlStr = new StringBuffer().append(htmlStr).append(formatScore(chapter.getFirstScore(),3)).toString();
        else
          htmlStr = new StringBuffer().append(htmlStr).append(noAssessmentText).toString();
      }
      else htmlStr = new StringBuffer().append(htmlStr).append("&nbsp;").toString();

      htmlStr = new StringBuffer().append(htmlStr).append("</td><td class=\"lessondata\">").toString();
      if(chapter.isScored())
      {
        if(chapter.isAttempted())
          htmlStr = new StringBuffer().append(htmlStr).append(formatScore(chapter.getBestScore(),3)).toString();
        else
          htmlStr = new StringBuffer().append(htmlStr).append(noAssessmentText).toString();
      }
      else htmlStr = new StringBuffer().append(htmlStr).append("&nbsp;").toString();

      htmlStr = new StringBuffer().append(htmlStr).append("</td>").toString();
    }

    htmlStr = new StringBuffer().append(htmlStr).append("<td class=\"lessondata radiusright\">").toString();
    if(chapter.isScored())
    {
      if(chapter.isAttempted())
        htmlStr = new StringBuffer().append(htmlStr).append(formatScore(chapter.getSecondScore(),3)).toString();
      else
        htmlStr = new StringBuffer().append(htmlStr).append(noAssessmentText).toString();
    }
    else htmlStr = new StringBuffer().append(htmlStr).append("&nbsp;").toString();

    // getLabel() appends this chapter's topic rows after this markup and then closes the tbody.
    htmlStr = new StringBuffer().append(htmlStr).append("</td>").toString();
    return htmlStr;
  }

  private String courseRowHtml(CourseDocument doc)
  {
    // Unlike lesson and topic rows there is no blank-cell case: without scored lessons all three
    // cells show noAssessmentText.
    if(doc==null) return "";
    String htmlStr = new StringBuffer()
                         .append("<tbody><tr class=\"courserow\">")
                         .append("<th class=\"courseheader\" scope=\"row\">")
                         .append(TextParser.toPlainText(PlayerContext.getResource("M_HeaderOverallScoresLabel")))
                         .toString();
    htmlStr = new StringBuffer().append(htmlStr).append("</th>").toString();
    htmlStr = new StringBuffer().append(htmlStr).append("<td class=\"coursedata\">").toString();
    if(doc.hasScoredLessons())
      htmlStr = new StringBuffer().append(htmlStr).append(formatScore(doc.getFirstScore(),1)).toString();
    else
      htmlStr = new StringBuffer().append(htmlStr).append(noAssessmentText).toString();

    htmlStr = new StringBuffer().append(htmlStr).append("</td><td class=\"coursedata\">").toString();
    if(doc.hasScoredLessons())
      htmlStr = new StringBuffer().append(htmlStr).append(formatScore(doc.getBestScore(),1)).toString();
    else
      htmlStr = new StringBuffer().append(htmlStr).append(noAssessmentText).toString();

    htmlStr = new StringBuffer().append(htmlStr).append("</td>").toString();
    htmlStr = new StringBuffer().append(htmlStr).append("<td class=\"coursedata\">").toString();
    if(doc.hasScoredLessons())
      htmlStr = new StringBuffer().append(htmlStr).append(formatScore(doc.getSecondScore(),1)).toString();
    else
      htmlStr = new StringBuffer().append(htmlStr).append(noAssessmentText).toString();

    htmlStr = new StringBuffer().append(htmlStr).append("</td>").toString();
    return htmlStr;
  }

  public String getLabel()
  {
    CourseDocument courseDoc = CcaPlayerContext.getCourseInfo();
    StringBuffer scoreBuffer = new StringBuffer().append(buildPrintHeader());

    // append the course title
    scoreBuffer.append(buildStudentTable(TextParser.toPlainText(courseDoc.getTitle()), formatScore(courseDoc.getBestScore(), 1)));
    // The two bus variants skip the score table and, below, every score row, yet still receive the
    // closing markup and footer.
    if(!CourseSettings.getInstance().isCcaBusImpact() && !CourseSettings.getInstance().isCcaBusChall())
      scoreBuffer.append(buildScoreTable());

    CcaPlayerContext context = (CcaPlayerContext)PlayerContext.getInstance();
    NavigationMgr navigator = context.getCourseState();
    // navMode is the playback state and pageType the playback mode; both only steer which rows are
    // listed below.
    int navMode = navigator.getCourseState().getPlaybackState();
    int pageType = navigator.getCourseState().getPlaybackMode();

    // The locator may be null, and each condition that reads it checks for null first.
    CcaLocator locator = navigator.getSessionManager().getLocator();

    if(!CourseSettings.getInstance().isCcaBusChall() && !CourseSettings.getInstance().isCcaBusImpact())
    {
      // The full course breakdown covers assessments and test prep, the listed playback modes,
      // custom locators, states 0 and -1, and state 2 paired with the listed modes; anything else
      // falls to the section or top-level checks.
      if (CourseSettings.getInstance().isAssessmentOrTestPrep() || pageType == 80 ||pageType == 89 ||
          pageType == 82 ||
          (locator!=null && (locator.isMrCustom() || locator.isPrCustom())) || 0 == navMode || -1 == navMode || (2 == navMode && (81 == pageType || 86 == pageType || 87 == pageType || 88 == pageType)))
      {
        // Off unless the property is set, since the default passed is false.
        if(CourseSettings.getInstance().getBooleanProperty("CCA_DISPLAY_TABULAR_COURSE_SCORES_ON_TEST_SUMMARY",false))
        {
           scoreBuffer.append(courseRowHtml(courseDoc));
        }
        // Becomes true on reaching the final chapter, before that chapter's topics are written.
        boolean foundLastPage = false;
        for(int i=0;i<courseDoc.getChapters().length;i++)
        {
          // HIDE_CMAP_LESSONS drops only the lesson row; topic rows and the closing tbody are
          // still written.
          if(!CourseSettings.getInstance().isFlagSet("HIDE_CMAP_LESSONS"))
            scoreBuffer.append(lessonRowHtml(courseDoc.getChapters()[i]));

          if(i == courseDoc.getChapters().length-1)
            foundLastPage = true;

          for(int j=0;j<courseDoc.getChapters()[i].getTopics().length;j++)
          {
            // Each topic is bordered except the last one of a non-final chapter: with two chapters
            // of three topics, only chapter 0's third topic has no border, as foundLastPage is
            // already true while chapter 1's topics run.
            boolean borderFlag = true;
            if(j==courseDoc.getChapters()[i].getTopics().length-1)
            {
              if(foundLastPage == false)
                borderFlag = false;
            }
            scoreBuffer.append(topicRowHtml(courseDoc.getChapters()[i].getTopics()[j],borderFlag));
          }
          scoreBuffer.append("</tbody>");
        }
      }
      else if (locator!=null && (locator.isPrSection() || locator.isMrSection()))
      {
        // Section locators list only the lesson held in the course state, with every topic row
        // bordered.
        CourseChapter chapter = navigator.getCourseState().getLessonInterface();
        // lesson data
        if(!CourseSettings.getInstance().isFlagSet("HIDE_CMAP_LESSONS"))
          scoreBuffer.append(lessonRowHtml(chapter));
        for (int i = 0; i < chapter.getTopics().length; i++)
          scoreBuffer.append(topicRowHtml(chapter.getTopics()[i],true));
        scoreBuffer.append("</tbody>");
        // end lesson data
      }
      else if (locator!=null && (locator.isPrTopLevel() || locator.isMrTopLevel()))
      {
        // Top-level locators list only the current page, as one bordered topic row.
        CoursePage page =  navigator.getCourseState().getCurrentInterface();
        scoreBuffer.append(topicRowHtml(page,true));
        scoreBuffer.append("</tbody>");
      }
    }

    // Appended in every case, including when no score rows were added.
    scoreBuffer.append("</table></div>");

    scoreBuffer.append(buildFooter());

    return scoreBuffer.toString();
  }
}
