/*
 * Builds the HTML pieces of a printable learner summary page: a document head with inline styles
 * and a header bar, a student details table with optional completion status and criteria list, a
 * score table header, and a footer with a print link. buildPrintHeader opens the html and body
 * elements and buildFooter closes them, so when the pieces are joined the header goes first and
 * the footer last. Text comes from PlayerContext resources and from switches in CourseSettings and
 * CompletionCriteria. Subclasses supply the dates, whether tests exist and whether the learner
 * passed. The completed and criteriaMet flags are shared state: loadCompletionStatus sets them,
 * buildStudentTable calls it in detail mode, and buildFooter reads them afterwards.
 */
package com.zenvinor.shared.player;

import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.io.coursestats.CompletionCriteria;
import com.zenvinor.shared.io.coursestats.ScoreRoundingMgr;
import com.zenvinor.shared.util.CourseSettings;

public abstract class ScoreReportBase implements Labelled {
  /**
   * Minutes the learner has spent; compared against minTime and shown with a minute or minutes
   * suffix in the student table.
   */
  protected long timeSpent;
  /**
   * Required minutes; a value of 0 or less hides both the time-spent row and the minimum-time
   * criterion, and the constructor starts it at 0.
   */
  protected long minTime;
  /**
   * Used as the summary attribute of the student table; set by loadLabels.
   */
  protected String summary;
  protected String noAssessmentText;
  protected String studentNameLabel;
  protected String scoresLabel;
  protected String courseTitleScoreLabel;
  protected String currentScoreLabel;
  protected String highScoreLabel;
  protected String preTestScoresLabel;
  /**
   * Set by loadCompletionStatus to plain text from resources, with a trailing asterisk when the
   * course is completed but criteria are not met, matching the starred footnote in buildFooter.
   */
  protected String completionStatus;
  protected boolean criteriaMet;
  protected boolean completed;
  /**
   * Text shown instead of a percentage when formatScore gets a negative score; assigned once in
   * the constructor.
   */
  protected final String emptyScore;
  /**
   * When true, the student table gains status, completion date and time rows plus the criteria
   * block; taken from the user completion notification setting.
   */
  protected boolean showDetails;
  protected boolean showStudentName = true;
    protected String pageTitle;
    protected String printTitle;

	
  public abstract String getLabel();

  /**
   * Appended as-is into the completion date row, which only appears in detail mode.
   */
  protected abstract String getCompletionDate();

  /**
   * Appended as-is into the start date row of the student table.
   */
  protected abstract String getStartDate();

  /**
   * Together with the visitation mode, decides which criteria items buildCriteriaBlock lists.
   */
  protected abstract boolean hasTests();

  /**
   * Consulted by loadCompletionStatus only when the course is complete; false there marks the
   * status with an asterisk and red styling.
   */
  protected abstract boolean isPassed();

  /** Formats a score as a percentage, or returns the empty marker for a negative score. */
  public String formatScore(double score, int totalItemCount) {
	String percentageSymbolFormatted = "";
	String localeFormat = PlayerContext.getInstance().getLocale();
	// These four locales put a space between the number and the percent sign; buildCriteriaText
	// applies the same rule to the threshold.
	if ("ru".equals(localeFormat) || "fr".equals(localeFormat) || "frca".equals(localeFormat) || "cs".equals(localeFormat))
		 percentageSymbolFormatted += " ";
	percentageSymbolFormatted += '%';
    // Example: with locale fr a score the rounding manager formats as 85 becomes "85 %", with en
    // it becomes "85%"; any negative score returns emptyScore without calling the rounding
    // manager.
    return score < 0 ? emptyScore : ScoreRoundingMgr.roundAndFormatScore(score, totalItemCount) + percentageSymbolFormatted;
  }
  
/**
  * builds the score table header used in the printable summary page
  * @return the generated StringBuffer
  */

public StringBuffer buildScoreTable() {
	  
	  String printScores = PlayerContext.getResource("M_PrintPageScores");
	  String currentScore = PlayerContext.getResource("M_ItemCurrentScore");
	  String firstScore;
	  
	  // When pre-tests are allowed, the first-score column is labelled as the pre-test score
	  // instead.
	  if (CourseSettings.getInstance().isPreTestAllowed())
		  firstScore = PlayerContext.getResource("M_ItemPreTestScore");
	  else
		  firstScore = PlayerContext.getResource("M_ItemFirstScore");
	  
	  String bestScore = PlayerContext.getResource("M_ItemBestScore");

	  StringBuffer content = new StringBuffer(); 
		  
	  content.append("<div class=\"scoretable\">");
	  
	  // The summary attribute joins the labels directly; preTestScoresLabel is empty unless
	  // pre-tests are allowed (see loadLabels).
	  content.append("<table summary=\""+scoresLabel+preTestScoresLabel+highScoreLabel+currentScoreLabel+"\" width=\""+PlayerContext.getInt("M_PrintTable_WIDTH")+"\">");
      content.append("<caption>Score details</caption>");
      content.append("<colgroup span=\"1\"></colgroup>"); 
      
      content.append("<colgroup span=\"3\"></colgroup>"); 
      content.append("<thead ><tr>");   
      content.append("<td height=\"30\" colspan=\"1\" class=\"titlecolumn radiusleft\">"+printScores+"</td>");
      

      // first and best score columns are left out for E3 launches
	  if ( !CourseSettings.getInstance().isE3Launch()) { 
		  // E3 launches skip these two headers, leaving only the label cell and the current score
		  // column.
		  content.append("<th class=\"scoreheader\" scope=\"col\">"+firstScore+"</th>");
		  content.append("<th class=\"scoreheader\" scope=\"col\">"+bestScore+"</th>"); 
      }
	  content.append("<th class=\"scoreheader radiusright\" scope=\"col\">"+currentScore+"</th>");

      content.append("</tr><td height=\"10\"></td></thead>");

	  // The div and table are still open at return; rows and closing tags come from whatever
	  // appends to the returned buffer.
	  return content;

}
  
	/**
	 * Replaces the five HTML-special characters with entities so the learner name cannot break the
	 * surrounding markup; every other character is copied unchanged.
	 */
	private static String escapeHtml(String str) {
		StringBuffer out = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Picks where to split a string into two lines: the first space at or after 55% of its length,
	 * or that 55% point itself if no space follows. Example: a 40-character text gives hint 22; if
	 * the next space is at 25, 25 is returned. Callers take substring(0, index) and
	 * substring(index + 1), so the character at the index, normally that space, is dropped.
	 */
	protected int findBreakIndex(String str){
			
		// The cast truncates toward zero, so a 9-character string gives 4.
		int hintBreak = (int)(str.length() * .55);
		int breakIndex = 0;
		
		breakIndex = str.indexOf((int)' ', hintBreak);
		
		if (breakIndex == -1)
			breakIndex = hintBreak;
		
		return breakIndex;
	}
  /**
   * builds the footer used in the printable summary page
   * @return the generated StringBuffer
   */
  public StringBuffer buildFooter()	{
											
	StringBuffer footer = new StringBuffer();
	

	
	String line1 = "";
	String line2 = "";
	
	String footnote = "";
	
	// completed and criteriaMet come from loadCompletionStatus, so this footnote appears only if
	// that ran earlier, for example through buildStudentTable with showDetails on.
	if (completed && !criteriaMet)
	{
		
		footer.append("<div id=\"footnote\"><p>");

		footnote+="*";
		footnote+= PlayerContext.getResource("M_CoursePreviouslyCompleted");
		
		int breakIndex = -1;
		// Splits after the first period so the first sentence sits on its own line, keeping the
		// period in line1. Example: "*Done. Retake." has '.' at 5, giving "*Done." and " Retake.".
		breakIndex = footnote.indexOf('.');
		
		// A period that ends the text would leave line2 empty, so that case falls through to the
		// middle split instead.
		if (breakIndex != -1 && breakIndex < footnote.length()-1){
			line1 = footnote.substring(0, breakIndex+1);
			line2 = footnote.substring(breakIndex+1);
		}
		
		else{
			// no sentence break: split near the middle at a space
			breakIndex = findBreakIndex(footnote);
			line1 = footnote.substring(0, breakIndex);
			line2 = footnote.substring(breakIndex+1);
		}
		footer.append(line1+"<br/>");
		footer.append(line2);
		
		
		footer.append("</p></div>");
	}
	
	//PRINT THIS PAGE
	
	String footnote_=PlayerContext.getResource("M_PrintMessage");
	String printMsgFirstLine, printMsgSecondLine;
	
	int breakIndex = findBreakIndex(footnote_);
	printMsgFirstLine = footnote_.substring(0, breakIndex);
	printMsgSecondLine = footnote_.substring(breakIndex+1);
	
	footnote_ = PlayerContext.getResource("M_PrintPage");
	
	// The link opens the browser's print dialog; the @media print rule from buildPrintHeader hides
	// this #footer on paper.
	footer.append("<div id=\"footer\"><br/><a style=\"text-decoration: none; color: #247B97;\" href=\"javascript:window.print()\">"+footnote_);
	footer.append("<img border=\"0\" hspace=\"10\"");
	footer.append("src=\""+PlayerContext.getInstance().getCodeBase()+"assets/img8x6/menupnl/print_page.png\" width=\"16\" height=\"16\" />");
	footer.append("</a><p>");
	// Closes the body and html elements opened in buildPrintHeader, so anything appended after the
	// footer lands outside the document.
	footer.append("</p></div></body></html>");
	
	return footer;
  	}
  
  /**
   * Public and non-final, so a subclass can change the text that follows a per-lesson threshold.
   */
  public String getLessonCriteriaText(){  
	  
	  return PlayerContext.getResource("M_ComplCriteriaForLesson");
  }
  
  public String buildCriteriaText() {
	
	StringBuffer criteriaText = new StringBuffer();

	// The threshold becomes, for example, "80%", or "80 %" for ru, fr, frca and cs.
	String markWithNumber = Integer.toString(CompletionCriteria.getScoreThreshold());
	String languageCode  =  PlayerContext.getInstance().getLocale();
	if ("ru".equals(languageCode) || "fr".equals(languageCode) || "frca".equals(languageCode) || "cs".equals(languageCode))
		markWithNumber += " ";
	markWithNumber += "%";

	// The OVERALL scoring model gives one course sentence, "<course threshold text> 80%". Any
	// other model gives "<lesson threshold text> 80% <lesson criteria text>". The model name is
	// compared ignoring case.
	if (CompletionCriteria.getScoringModel().equalsIgnoreCase("OVERALL")){
		criteriaText.append(new StringBuffer().append(PlayerContext.getResource("M_ComplCriteriaMeetCourseScoreThreshold")).append(" ").toString() );
		criteriaText.append(markWithNumber);
	}
	else{

		criteriaText.append(new StringBuffer().append(PlayerContext.getResource("M_ComplCriteriaMeetScoreThreshold")).append(" ").toString());
		criteriaText.append(new StringBuffer().append(markWithNumber).append(" ").toString());
		criteriaText.append(getLessonCriteriaText());	    
	}	
	
	return criteriaText.toString();
}

  /**
   * Builds the criteria div listing what completion requires; isPrintCriteria records whether any
   * content was added, and decides whether the block is replaced by a blank one at the end.
   */
  public String buildCriteriaBlock() {
    StringBuffer content = new StringBuffer();
    boolean isPrintCriteria = false;

    // For CCA launches the player's own markup of the criteria (getLaunchUrl) is shown instead of
    // the built list. A null leaves the block empty, which triggers the blank fallback below.
    if (CourseSettings.getInstance().isCcaLaunch()) {
    	String criteria = PlayerContext.getInstance().getLaunchUrl();
    	
        if (criteria != null) {
          content.append(criteria);
          isPrintCriteria = true;
        }
        
      } else {
	
		String testCriteria = "";
		
		boolean requireAll = CompletionCriteria.getRequireAllAssessments();
	    
		int visitationMode = CompletionCriteria.getVisitationMode();
	    
	    String criteriaHeader;
	    
	    // Mode 2 uses the "or" header variant; every other mode uses the plain header.
	    if (visitationMode == 2)		    	
	    	criteriaHeader = PlayerContext.getResource("M_ComplCriteriaHeaderOr");
	    else
	    	criteriaHeader = PlayerContext.getResource("M_ComplCriteriaHeader");
		
		content.append("<div class=\"criteria\"><p class=\"criteria-intro\">");
		content.append(new StringBuffer().append(criteriaHeader).append("</p>").toString());
		
		content.append("<ul class=\"criteria-list\">");	
		
		//Append ComplCriteriaCompleteTests if lesson has test
		//and visitation mode is not equal to 1
		
		if (visitationMode != 1 && hasTests()) {
			// Visitation mode 1 never lists the test criterion, even when tests exist.
			isPrintCriteria = true;
			content.append("<li class=\"criterion\">");
			
			if (requireAll) {
				// With requireAll set, the item reads "<complete tests> <and> <threshold text>",
				// so the threshold sentence is lower-cased below to continue mid-sentence.
				content.append(new StringBuffer().append(PlayerContext.getResource("M_ComplCriteriaCompleteTests")).append(" ").toString());
				content.append(new StringBuffer().append(PlayerContext.getResource("M_ComplCriteriaVisitationModeAnd")).append(" ").toString());
   
				String tempBuffer = buildCriteriaText();
				String tempStr; 
				// Reads the course locale setting, defaulting to en, not the player locale used
				// for percent spacing.
				String language = CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en");
				
				// German lowers only the first letter, other languages lower the whole text
				if (language.equalsIgnoreCase("de"))
					tempStr = new StringBuffer().append(tempBuffer.substring(0, 1).toLowerCase()).append(tempBuffer.substring(1)).toString();
				else
					tempStr = tempBuffer.toLowerCase();
					
				
				content.append(tempStr);
			} else {
				content.append(buildCriteriaText()); 
			}
			content.append("</li>");
		}
	    
		//Append ComplCriteriaPageVisitation if contains test and visiation mode not is equal to zero
		//or does not contain test and visitation mode not equal to zero and three	    
	    if ((hasTests() && visitationMode != 0)
			|| (!hasTests() && visitationMode != 0 && visitationMode != 3)) {
        	// Page visitation is listed for any mode except 0 when tests exist, and for modes
        	// other than 0 and 3 when none exist. Example: mode 3 with tests lists both tests and
        	// pages; mode 3 without tests adds no page item; mode 1 with tests lists only pages.
        	isPrintCriteria = true;
			content.append("<li class=\"criterion\">");	
			content.append(PlayerContext.getResource("M_ComplCriteriaPageVisitation"));
			content.append("</li>");
		}
		if (minTime > 0) {
        	isPrintCriteria = true;
			content.append("<li class=\"criterion\">");	
			// The |1 placeholder in the resource text is replaced by minTime, so a minTime of 30
			// puts 30 into the sentence.
			content.append(com.zenvinor.shared.util.StringUtil.replace(PlayerContext.getResource("M_ComplCriteriaMinTime"), "|1", String.valueOf(minTime)));			
			content.append("</li>");
        }
	    
	    content.append("</ul>");
	    content.append("</div>");
        
      }
      
      // When no branch added anything, including a CCA launch with no launch markup, the built
      // header and empty list are discarded for a blank criteria block.
      if (!isPrintCriteria) {
          content = new StringBuffer();
          content.append("<div class=\"criteria\"><p class=\"criteria-intro\">"); 
          content.append(" ");
          content.append("</div>");
      }
     
      return content.toString();
  }
  
	protected void loadCompletionStatus() {
	// State is refreshed first so that the exit-complete flag read next reflects it.
	PlayerContext.getInstance().refreshState();

	completed = PlayerContext.getInstance().isExitComplete();
		
	if (completed)
	{
			completionStatus = TextParser.toPlainText(PlayerContext.getResource("M_CompletionStatusCompleted"));
		
		// criteriaMet is set only on the completed branch; otherwise it keeps its previous value,
		// which the footnote and red styling ignore because both also require completed.
		criteriaMet = isPassed();
		if (!criteriaMet)
			completionStatus += "*";
	}
	else
			completionStatus = TextParser.toPlainText(PlayerContext.getResource("M_CompletionStatusStarted"));
  }

  /**
   * Emits rows for name, course title, start date and best score, then the optional status rows;
   * courseTitle and bestScore are appended as given, and only the learner name is escaped.
   */
  public StringBuffer buildStudentTable(String courseTitle, String bestScore) {
	  	StringBuffer content = new StringBuffer();
		content.append("<div class=\"student-table\"><table summary=\""+summary+"\" width=\""+PlayerContext.getInt("M_PrintTable_WIDTH")+"\">");
		content.append("<caption>"+PlayerContext.getResource("M_StudentDetailsCaption")+"</caption>");
		
		if (showStudentName) {
			content.append("<tr><th class=\"label\" align=\"left\" scope=\"row\">");
			content.append(PlayerContext.getResource("M_StudentName"));
			content.append("</th><td class=\"data\" align=\"left\">");
			// String.valueOf turns a null name into the text "null" before escaping, so escapeHtml
			// never receives null here.
			content.append(escapeHtml(String.valueOf(PlayerContext.getInstance().getLearnerName())));
			content.append("</td></tr>");
		}
		
		content.append("<tr><th class=\"dark-label\" align=\"left\" scope=\"row\">");
		content.append(PlayerContext.getResource("M_CourseTitle"));
		content.append("</th><td class=\"dark-data\">");
		content.append(courseTitle);
		content.append("</td></tr>");

		content.append("<tr><th class=\"label\" align=\"left\" scope=\"row\">");
		content.append(PlayerContext.getResource("M_StartDate"));
		content.append("</th><td class=\"data\">");
		content.append(getStartDate());
		content.append("</td></tr>");

		content.append("<tr><th class=\"dark-label\" align=\"left\" scope=\"row\">");
		content.append(TextParser.toPlainText(PlayerContext.getResource("M_BestCourseScoreLabel")));
		content.append("</th><td class=\"dark-data\">");
		content.append(bestScore);
		content.append("</td></tr>");
		
		if (showDetails){
		  // Called here so completed, criteriaMet and completionStatus are current for the rows
		  // below and for a later buildFooter.
		  loadCompletionStatus();
		  content.append("<tr><th class=\"label\" align=\"left\" scope=\"row\">");
		  content.append(TextParser.toPlainText(PlayerContext.getResource("M_CompletionStatusButton")));
		  
            if (completed && !criteriaMet)
                content.append("</th><td class=\"data-red\">");
            else
                content.append("</th><td class=\"data\">");
		  content.append(completionStatus);
		  content.append("</td></tr>");
			  
		  content.append("<tr><th class=\"dark-label\" align=\"left\" scope=\"row\">");
		  content.append(PlayerContext.getResource("M_ComplDate"));
		  content.append("</th><td class=\"dark-data\">");
		  content.append(getCompletionDate());	  		
		  content.append("</td></tr>");
		  
		  if (minTime > 0) {
			content.append("<tr><th class=\"label\" align=\"left\" scope=\"row\">");
			content.append(PlayerContext.getResource("M_ComplCriteriaTimeSpent"));
			
            // Time below the minimum is highlighted in red, like a completion that did not meet
            // its criteria.
            if (timeSpent < minTime)
                content.append("</th><td class=\"data-red\">");
            else
                content.append("</th><td class=\"data\">");
			
			// Only a value of exactly 1 takes the singular; 0 and 2 both use the plural.
			final String suffix = timeSpent == 1 ? PlayerContext.getResource("M_Minute") : PlayerContext.getResource("M_Minutes");
            content.append(timeSpent + " " + suffix);
			content.append("</td></tr>");
		  }
		  	  
		}
		
		content.append("</table></div>");
			
		// The criteria block follows the table only in detail mode; otherwise a line break takes
		// its place.
		if (showDetails)
			content.append(buildCriteriaBlock());
		else
			content.append("<br/>");
		
		return content;
	  }
  
  /**
     * builds the print header used in the printable summary page
     * @return the generated StringBuffer
     */
	public StringBuffer buildPrintHeader(){
			
		StringBuffer headerHTML = new StringBuffer();
		
		
		int firstColumn_WIDTH = PlayerContext.getInt("M_PrintSummaryInfoFirstColumn_WIDTH");
		// The data column gets what is left of the table width; for example, a table width of 600
		// and a first column of 200 give 400 px.
		int secondColumn_WIDTH = PlayerContext.getInt("M_PrintTable_WIDTH") - firstColumn_WIDTH;
		
		    headerHTML.append("<?xml version=\"1.0\"?>");
		    headerHTML.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		    headerHTML.append("<html xml:lang=\"en\" lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\"><head>");  
			  headerHTML.append("<title>");
			  headerHTML.append(pageTitle);
			  headerHTML.append("</title>");
			  
			  headerHTML.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />\n");
			  headerHTML.append("<meta http-equiv=\"content-style-type\" content=\"text/css2\" /><style type=\"text/css\">\n");
			  
			  headerHTML.append("body { color: #000000; margin: 0; padding: 0; background: #ffffff; }\n");
			  headerHTML.append("table { border-collapse: collapse; clear: left; margin-left: 0; margin-right: auto; }\n");
			  headerHTML.append("td { border-collapse: collapse; margin: 2px; padding: 2px; white-space: nowrap; font: normal 73% verdana, arial, helvetica, sans-serif; }\n");
              headerHTML.append("td.dark-data { border-bottom: 1px solid #e5e8dd; color: #494B43; text-align: left; white-space: nowrap; background: #ffffff;  width: ").append(secondColumn_WIDTH).append("px; white-space: -moz-pre-wrap !important;}\n");
			  headerHTML.append("td.dark-data-red { color: #800000; font-weight: bold; text-align: left; white-space: nowrap; background: #c2cfda; }\n");			  
			  headerHTML.append("th { border-collapse: collapse; margin: 2px; padding: 2px; font: bold 73% verdana, arial, helvetica, sans-serif; }\n");
			  headerHTML.append("th.dark-label { padding: 7px 0px 7px; border-bottom: 1px solid #e5e8dd; color: #494B43; text-align: left; white-space: nowrap; width: ").append(firstColumn_WIDTH).append("px; background: #ffffff; }\n");
			  headerHTML.append("th.label { padding: 7px 0px 7px; border-bottom: 1px solid #e5e8dd; text-align: left; width: ").append(firstColumn_WIDTH).append("px; white-space: nowrap; color:  #494B43; background:#ffffff;}\n");
			  headerHTML.append("td.data { border-bottom: 1px solid #e5e8dd; text-align: left; white-space: nowrap; color: #494B43; background: #ffffff;}\n");
			  headerHTML.append("td.data-red { border-bottom: 1px solid #e5e8dd; color: #800000; font-weight: bold; text-align: left; white-space: nowrap; background: #ffffff; }\n");
			  headerHTML.append(".coursetable { margin-bottom: 10px; margin-left: 10px; margin-top: 2px; }\n");
			  headerHTML.append(".coursedata {color: #000000; text-align: center; width: 90px; background: #e5e8dd; }\n");
			  headerHTML.append(".courseheader { border-collapse: collapse; color: #494B43; margin: 2px; padding: 6px 2px 2px 2px; text-align: left; font: bold 73% verdana, arial, helvetica, sans-serif; background: #efefef; }\n");
			  headerHTML.append(".courserow { color: #000000; background: #e5e8dd; }\n");
			  headerHTML.append(".lessondata { color: #494B43; text-align: center; width: 90px; background: #e5e8dd; }\n");
			  headerHTML.append(".lessonheader { border-collapse: collapse; color: #494B43; margin: 2px; padding: 6px 2px 4px 6px; text-align: left; font: bold 73% verdana, arial, helvetica, sans-serif; background: #e5e8dd; }\n");
			  headerHTML.append(".lessonrow { color: #000000; background: #e5e8dd; }\n");
			  headerHTML.append(".nametable { margin-bottom: 0px; margin-left: 10px; margin-top: 20px; }\n");
			  headerHTML.append(".pagetitle { color: #494B43; position: relative; left: 0px; top: 16px; font: bold 100% verdana, arial, helvetica, sans-serif; background: transparent; }\n");
			  headerHTML.append(".scoredata { border-collapse: collapse; color: #494B43; margin: 2px; padding: 2px; text-align: center; width: 90px; font: normal 73% verdana, arial, helvetica, sans-serif; background: #ffffff; }\n");
			  headerHTML.append(".borderbottom { border-bottom: 1px solid #e5e8dd; }\n");
			  headerHTML.append(".scoreheader { border-collapse: collapse; color: #FFFFFF; margin: 2px; padding: 2px 2px 1px 1px; text-align: center; width: 90px; font: bold 73% verdana, arial, helvetica, sans-serif; background: #494B43; }\n");
			  headerHTML.append(".scoretable { margin-left: 10px; margin-top: 0px; }\n");
			  headerHTML.append(".radiusleft  { -webkit-border-radius: 10px 0px 0px 10px; -moz-border-radius: 10px 0px 0px 10px; border-radius: 10px 0px 0px 10px; }\n");
			  headerHTML.append(".radiusright { -webkit-border-radius: 0px 10px 10px 0px; -moz-border-radius: 0px 10px 10px 0px; border-radius: 0px 10px 10px 0px; }\n");
			  headerHTML.append(".zenvinor-logo { position: absolute; left: 10px; top: 14px; float: left; }\n");
			  headerHTML.append(".printpage-btn  { position: absolute; left: 650px; top: 20px; float: right; }\n");
			  headerHTML.append(".titlecolumn { width: 450px; color: #FFFFFF; padding-left: 6px; font: bold 73% verdana, arial, helvetica, sans-serif; background: #494B43; }\n");
			  headerHTML.append(".topicheader { border-collapse: collapse; color: #494B43; margin: 2px; padding: 5px 0px 0px 24px; text-align: left; font: normal 73% verdana, arial, helvetica, sans-serif; background: #ffffff; }\n");
			  headerHTML.append(".topicrow { color: #000000; background: #ffffff; }\n");
			  headerHTML.append("#footer { clear: left; color: #494B43; padding-top: 20px; text-align: center; text-indent: 10px; width: ");
			  headerHTML.append(PlayerContext.getInt("M_PrintFooter_WIDTH"));
			  headerHTML.append("px; font: bold 73% verdana, arial, helvetica, sans-serif; background: transparent; }\n");
			  headerHTML.append("#header { border-width: 0; color: #000000; margin: 0; padding: 0; text-align: center; width: ");
        headerHTML.append(PlayerContext.getInt("M_PrintHeader_WIDTH"));
			  headerHTML.append("px; border-bottom: 2px solid #e5e8dd; height:56px;}\n");
			  headerHTML.append("caption { display: none; }\n");
			  headerHTML.append("#footnote { clear: left; color: #800000; padding-top: 20px; text-align: center; text-indent: 10px; width: ");
			  headerHTML.append(PlayerContext.getInt("M_PrintFooter_WIDTH"));
			  headerHTML.append("px; font: bold 73% verdana, arial, helvetica, sans-serif; background: transparent; }\n");
			  headerHTML.append(".student-table { margin-bottom: 0px; margin-left: 10px; margin-top: 20px; }\n");
			  headerHTML.append(".criteria { margin-top: 0px; margin-bottom: 0px; margin-left: 15px; color: #494B43; font: bold 73% verdana, arial, helvetica, sans-serif; }\n");
			  headerHTML.append("p.criteria-intro { margin-bottom: 10px;  }\n");
			  headerHTML.append("ul.criteria-list { margin-top: 10px; margin-bottom: 10px;}\n");
			  headerHTML.append("li.criterion { display: list-item; font-weight: 500;}\n");
			  // Hides the footer with its print link when the page is printed.
			  headerHTML.append("@media print {div#footer {display: none;}}\n");
			  headerHTML.append("</style>");
				
		    headerHTML.append("</head><body>");
		    
			  headerHTML.append("<div id=\"header\">");
			  
			  // Setting HIDE_HEADER_LOGO to true drops the logo image; by default it is shown.
			  if (!(CourseSettings.getInstance().getBooleanProperty("HIDE_HEADER_LOGO", false))) {
        			  headerHTML.append("<img class=\"zenvinor-logo\" src=\"");
        			  headerHTML.append(PlayerContext.getInstance().getLogoImageUrl()+"\" width=\"");
        			  headerHTML.append(PlayerContext.getResource("M_8x6Logo_WIDTH") + "\" height=\"");
        			  headerHTML.append(PlayerContext.getResource("M_8x6Logo_HEIGHT")+"\" alt=\"");
        			  headerHTML.append(PlayerContext.getInstance().getLogoDescription()+"\""+" />");
			    }
			  
			  headerHTML.append("<a href=\"javascript:window.print()\">");        
			  headerHTML.append("<img class=\"printpage-btn\" border=\"0\" style=\"left=");
			  // Places the print icon its own 16 px width in from the table width.
			  headerHTML.append(PlayerContext.getInt("M_PrintTable_WIDTH") - 16);
			  headerHTML.append("px;\" ");
			  headerHTML.append("src=\""+PlayerContext.getInstance().getCodeBase()+"assets/img8x6/menupnl/print_page.png\" width=\"16\" height=\"16\" alt=\"");
			  headerHTML.append(PlayerContext.getResource("M_PrintPage"));
			  headerHTML.append("\" /></a>");
			  
			  headerHTML.append("<div align=\"center\" >");
			  headerHTML.append("<h1 class=\"pagetitle\">");
			  headerHTML.append(printTitle);
            headerHTML.append("</h1>");
			  headerHTML.append("</div>");
			  
			  headerHTML.append("</div>");
		 
		return headerHTML;
	}

	/**
	 * Reads the report labels from resources; the pre-test label is empty when pre-tests are not
	 * allowed, which drops it from the score table summary.
	 */
	public void loadLabels() {
		noAssessmentText = PlayerContext.getResource("M_ItemNoAssessment");
		printTitle = PlayerContext.getResource("M_PrintTitle");
		pageTitle = PlayerContext.getResource("M_PrintPageTitle");
		preTestScoresLabel = CourseSettings.getInstance().isPreTestAllowed() ? PlayerContext.getResource("M_TPreTestScores") : "";
		highScoreLabel = PlayerContext.getResource("M_THighScore");
		currentScoreLabel = PlayerContext.getResource("M_TCurrentScore");
		courseTitleScoreLabel = PlayerContext.getResource("M_TCourseTitleScore");
		scoresLabel = PlayerContext.getResource("M_TScores");
		studentNameLabel = PlayerContext.getResource("M_TStudentName");
		summary = PlayerContext.getResource("M_TEnhancedStudentSummary");
	}


  /**
   * Sets defaults, then reads settings: showStudentName and showDetails are overwritten from
   * CourseSettings, with showDetails set after loadLabels runs, so the earlier defaults for both
   * do not survive construction.
   */
  public ScoreReportBase() {
	  showDetails = false;
	  emptyScore = "---";
    completed = false;
    criteriaMet = false;
    completionStatus = "";
    minTime = 0;
    timeSpent = 0;
	
	showStudentName = CourseSettings.getInstance().isDisplayStudentName();
    loadLabels();	  	
	showDetails = CourseSettings.getInstance().isUserCompletionNotification();
  }

}
