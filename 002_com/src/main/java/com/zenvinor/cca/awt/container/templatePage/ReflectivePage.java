/*
 * Collects the text a learner types on a reflection page and builds a report from every stored
 * reflection. init loads the stem, prompt and input item, and restores any earlier entry from the
 * player's reflective data. finishPage copies the input into responseText and stores the page in
 * that shared table, keyed by its loc id string. getReflectiveReportText and its Mozilla variant
 * call buildReportHtml. That method orders the stored keys by course sequence through
 * getSortedPageKeys, then renders an HTML table per page plus a mailto link whose body comes from
 * buildEmailBody.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.item.InputItemView;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ReflectivePage extends ReflectionBasePage {

  // Labels used in the report.
  String inTopicLabel;
  String topicLabel;
  String lessonLabel;

  {
    // Runs before any constructor body, so every instance has the lesson, topic and in-topic
    // labels used by both the HTML report and the email body.
    lessonLabel = PlayerContext.strings.getValue("M_ReflectiveReportLesson");
    topicLabel = PlayerContext.strings.getValue("M_ReflectiveReportTopic");
    inTopicLabel = PlayerContext.strings.getValue("M_InTopic");
  }

  // Item setup vars
  protected InputItemView learnerTextItem;

  
  /**
   * Returns the reflective data keys in course order, or an empty vector when there is no context
   * or data. For keys "B","A" and course pages A, C, B, the result is [A, B]; a key that matches
   * no playable page is left out. A NumberFormatException thrown here is caught by
   * buildReportHtml.
   */
  protected Vector getSortedPageKeys() throws NumberFormatException {
    Vector orderedKeys = new Vector();
    Hashtable reflHash = null;

    // Shortcut
    if (PlayerContext.getInstance() == null || 
        PlayerContext.getInstance().getReflectiveData() == null) {
      return orderedKeys;
    } else {
      reflHash = PlayerContext.getInstance().getReflectiveData();
    }

    // First, determine if there are any results at all
    if (null != reflHash && reflHash.size() > 0) {
      // Now, if only one we don't need to figure out how to sort it.
      if (1 == reflHash.size()) {
        // With a single entry, the course is not walked at all, so that key is returned even if it
        // matches no playable page.
        orderedKeys.add(reflHash.keys().nextElement());
      } else if (1 < reflHash.size()) { // We need to order the results.
        // Flattening the playable pages gives the modules in course order, which fixes the order
        // of the returned keys.
        CourseModule[] cms = CourseUtils.flattenPages(CourseUtils.collectPlayablePages(CcaPlayerContext.getCourseInfo()));
        int resultsFound = 0;

        // Stops as soon as every stored key has been matched, so pages after the last match are
        // never visited.
        for (int i = 0; i < cms.length && resultsFound < reflHash.
            size(); i++) {
          // Matches because registerPage stores pages under getLocID().toString(); both sides must
          // use the same string form.
          String templocid = cms[i].getLocator().toString();

          if (reflHash.containsKey(templocid)) {
            resultsFound++;
            orderedKeys.add(templocid);
          }
        }
      }
    }

    return orderedKeys;
  }

     /**
      * Converts line breaks, then converts the text to plain text.
      */
     protected String encodeText(String text, boolean escapeSpaces)
    {
      // Convert the line breaks first, then convert to plain text.
    return TextParser.toPlainText(convertLineBreaks(text, escapeSpaces));
  }

  /**
   * Same as encodeText(text, false): each "|n" becomes "<br>" before TextParser.toPlainText; null
   * text reaches toPlainText as "".
   */
  protected String encodeHtml(String text) {
    return TextParser.toPlainText(convertLineBreaks(text, false));
  }

  /**
   * Replaces every "|n" marker with "<br>", or with "%0A" when useUrlLineBreaks is true; null
   * yields "". s2 holds the converted prefix and s1 the part not yet searched.
   */
  private String convertLineBreaks(String text, boolean useUrlLineBreaks)
    {

    if (text == null) {
      return "";
    }
     
     String lineBreakMarker = "|n";
     String newLine = "<br>";
     
     if(useUrlLineBreaks){
       newLine = "%0A";   
     }
     
     String s1 = text;
     String s2 = "";
     
     int skipLen = lineBreakMarker.length();
     // Trace for "x|ny|n": the first pass gives s2 "x<br>" and s1 "y|n"; the second gives s2
     // "x<br>y<br>" and s1 "". The result is "x<br>y<br>".
     for (int i = s1.indexOf(lineBreakMarker);  i > -1;  i = s1.indexOf(lineBreakMarker))
        {
        s2 += s1.substring(0,i) + newLine;
        s1 = s1.substring(i + skipLen, s1.length());
        }
     s1 = s2+s1;
     
     return s1;
    }
     
     /**
      * Used by escapeUrlChars to turn leftover "|n" markers into URL newlines; neither '|' nor 'n'
      * is escaped, so the markers survive escaping.
      */
     private String convertLineBreaksForUrl(String text)
     {
       return convertLineBreaks(text, true);    
     }

     private String convertLineBreaksForHtml(String text)
     {
       return convertLineBreaks(text, false);    
     }
              
    /**
     * This method should be called after any other text formatting on message fields is done
     * because it converts other characters before inserting line breaks.
     */
    private String escapeUrlChars(String text)
    {
       // Null maps to "", so callers may pass missing stem or response text.
       if(text == null)
         return "";
                    
       // '%' has to be escaped first, so that the escapes added for the
       // other characters are not escaped again.
       
       String urlMarkers  = "%'&?\"#";  // KEEP IN THIS EXACT ORDER!!!!!
       // Parallel to urlMarkers: entry j is the hex text written after '%' for character j. For
       // example, "a&b" becomes "a%26b".
       String[] percentValues = new String[6];
       percentValues[0] = "25";
       percentValues[1] = "27";
       percentValues[2] = "26";
       percentValues[3] = "3F";
       percentValues[4] = "22";
       percentValues[5] = "23";
       
       String s1 = text;
       String s2 = "";
       
       String marker = "";
       int idx = -1;
       
       // Each marker is handled over the whole string before the next one. Because '%' goes first,
       // the '%' signs added by later markers are never escaped again. For example, "50% & up"
       // becomes "50%25 & up" and then "50%25 %26 up".
       for(int j = 0; j < urlMarkers.length(); j++)
       {
          marker = urlMarkers.substring(j, j+1);
          idx = s1.indexOf(marker); // reGet position
          
          while(idx > -1)
          {
             // Reget the index because we modify the string
             idx = s1.indexOf(marker);    
             if(idx > -1)
             {
                // Moves the text before the match, plus its escape, into s2 and drops the matched
                // character from s1.
                s2 += s1.substring(0, idx) + "%" + percentValues[j];
                s1 = s1.substring(idx+1, s1.length());
             }
              
             idx = s1.indexOf(marker); // reGet position
          }
          // Rejoins the escaped prefix with the rest, so the next marker scans the full string. s2
          // must then be reset, or the prefix would be duplicated.
          s1 = s2 + s1;
          s2 = "";
       }
       
       // Convert any line breaks we may have left over
       return convertLineBreaksForUrl(s1);
    }

    /**
     * Builds a mailto body with "%0A" newlines: the title, then for each key an optional
     * lesson/topic header, followed by the stem, prompt, response and, for compare pages, the
     * compare header and text. If the result has maxLength characters or more, the fixed resource
     * M_ReflectiveReportEmailBody is returned instead. A maxLength of 0 therefore always yields
     * that fallback.
     */
    public String buildEmailBody(Vector orderedKeys, String title, int maxLength)
    {
       StringBuffer sb = new StringBuffer();
       
       String newLine = "%0A";
       
       sb.append(escapeUrlChars(title) + newLine);
       
       // Starting both at "" means the first entry gets a header unless its lesson and topic names
       // are both empty. Later headers appear only when either name changes, ignoring case.
       String tempTopic = "";
       String tempLesson = "";
       
       Enumeration keys = null;
       
       String tempLoc = null;
       
       if(orderedKeys == null)
       {
          // Without a sorted list, Hashtable key enumeration is used, whose order is not the
          // course order.
          keys = PlayerContext.getInstance().getReflectiveData().keys();
       }
       else
       {
          keys = orderedKeys.elements();
       }
       
       while(keys.hasMoreElements())
       {
          tempLoc = (String)keys.nextElement();
          // The cast expects every value in the reflective data to be a ReflectionBasePage, which
          // is what registerPage stores.
          ReflectionBasePage tempReflPage = (ReflectionBasePage)PlayerContext.getInstance().getReflectiveData().get(tempLoc);
                       
          sb.append(newLine);     
          
          // If this is a new lesson, topic combo...
          if(((tempLesson != null && !tempLesson.equalsIgnoreCase(tempReflPage.getLessonName()))
             || (tempTopic != null && !tempTopic.equalsIgnoreCase(tempReflPage.getTopicName()))))
          {
             tempLesson = tempReflPage.getLessonName();
             tempTopic = tempReflPage.getTopicName();
  
             if (tempLesson != null && tempLesson.length() > 0) 
             {
                // The lesson line is written only for a non-empty lesson name; the topic line and
                // the in-topic label are always written with a header.
                sb.append(escapeUrlChars(lessonLabel + " " + tempLesson) + newLine);
             }
            
             sb.append(escapeUrlChars(topicLabel + " " + tempTopic) + newLine + newLine);
            
             sb.append(escapeUrlChars(inTopicLabel) + newLine + newLine);
          }        
          
          // Compare pages are tested first. An entry of neither type contributes only its blank
          // line and any header.
          if(tempReflPage instanceof ReflectComparePage)
          {
             ReflectComparePage tempComparePage = (ReflectComparePage)tempReflPage;     

             // Text is percent-escaped first, and then encodeText turns any remaining markers into
             // URL newlines before plain-text conversion.
             sb.append(encodeText(escapeUrlChars(tempReflPage.getStem()),true) + newLine + newLine);
             
             // if left column header is present
             if( tempComparePage.getPrompt() != null && tempComparePage.getPrompt().length() != 0)
                sb.append(encodeText(escapeUrlChars(tempComparePage.getPrompt()),true) + newLine);
                        
             // In the compare branch a null response is skipped. In the reflective branch below,
             // null reaches escapeUrlChars and becomes "".
             if( tempReflPage.getResponseText() != null )
                sb.append(encodeText(escapeUrlChars(tempReflPage.getResponseText()),true) + newLine + newLine);
             
             // if right column header is present
             if( tempComparePage.getCompareHeader() != null && tempComparePage.getCompareHeader().length() != 0) 
                sb.append(encodeText(escapeUrlChars(tempComparePage.getCompareHeader()),true) + newLine);
             
             // Compare text is always appended, even when empty.
             sb.append(encodeText(escapeUrlChars(tempComparePage.getCompareText()),true) + newLine);
  
          }
          else if(tempReflPage instanceof ReflectivePage)
          {    
             sb.append(encodeText(escapeUrlChars(tempReflPage.getStem()),true) + newLine + newLine);
            
             // if message header is present
             if( tempReflPage.getPrompt() != null && tempReflPage.getPrompt().length() != 0)
                sb.append(encodeText(escapeUrlChars(tempReflPage.getPrompt()),true) + newLine);
             
             // input text
             sb.append(encodeText(escapeUrlChars(tempReflPage.getResponseText()),true) + newLine);
          }         
        } 
       // Check to see if it will fit into the parameter size, regardless of whether it will be mozilla or not.
       if(sb.length() >= maxLength)
          return PlayerContext.getResource("M_ReflectiveReportEmailBody");
       else
          return sb.toString();
    }
     
    public String getReflectiveReportText()
    {
      // The body length limit comes from M_Reflect_MailToBody_Max; a limit of 0 makes the mailto
      // body the fallback resource text.
      return buildReportHtml(PlayerContext.getIntOrDefault("M_Reflect_MailToBody_Max", 0));
    }

    public String getReflectiveReportText4Mozilla()
    {
      // Same report, but the mailto body is limited by the M_Reflect_MailToBody_Max_NS setting
      // instead.
      return buildReportHtml(PlayerContext.getIntOrDefault("M_Reflect_MailToBody_Max_NS", 0));
    }

    /**
     * Builds the full HTML report: a header with the course title and logo, a mailto link, then
     * one table per stored page, grouped under lesson/topic headers the same way as
     * buildEmailBody. Returns "" when the course model is null.
     */
    protected String buildReportHtml(int mailToLen)
    {
       StringBuffer sb = new StringBuffer();
       
       // Get the keys of the reflective data in course order.
       Vector orderedKeys = null;
       // If sorting fails, orderedKeys stays null, and both this method and buildEmailBody fall
       // back to hashtable order.
       try {
          orderedKeys = getSortedPageKeys();
       } catch (NumberFormatException ex) {
          System.out.println("Could not sort Reflective Report results, they will not be in order");
       }       

       // Requires the player context to be a CcaPlayerContext; the cast fails otherwise.
       CcaPlayerContext pc = (CcaPlayerContext)PlayerContext.getInstance();
       CourseDocument course = pc.getCourseState().getCourseState().getCourseModel();
       if(course == null)
       {
          System.out.println("Course object in PlayerContext was null");
          return "";
       }
       
       sb.append("<DIV>");
       sb.append("<TABLE border=0 cellPadding=7 cellSpacing=0 width=\"100%\">");
       sb.append("<TBBODY>");
       sb.append("<TR>");
       sb.append("<TD height=52 vAlign=top width=\"86%\">");
       sb.append("<P><FONT face=Arial size=5><B>" + course.getTitle() + "</B></FONT></P>");
       sb.append("</TD>");
       sb.append("<TD height=52 vAlign=top align=\"right\" width=\"14%\">");
       sb.append("<P><FONT size=2><B><I>");
       // Logo width and height come from resources, and the source and alt text come from the
       // player context.
       sb.append("<IMG border=0 hspace=0 src=\"" + PlayerContext.getInstance().getLogoImageUrl()
                 + "\" width=\"" + PlayerContext.getResource("M_8x6Logo_WIDTH") + "\""
                 + " height=\"" + PlayerContext.getResource("M_8x6Logo_HEIGHT") + "\""
                 + " alt=\"" + PlayerContext.getInstance().getLogoDescription() + "\"" + " />");
       sb.append("</I></B></FONT></P>");
       sb.append("</TD>");
       sb.append("</TR>");
       sb.append("</TBBODY>");
       sb.append("</TABLE>");        
       sb.append("</DIV>"); 

       sb.append("<BLOCKQUOTE>");
       sb.append("<P><FONT size=2><B></B></FONT></P>");
       sb.append("</BLOCKQUOTE>");
       
       sb.append("<div align=\"right\" >");
       // The body text is already percent-escaped by buildEmailBody, including the single quote
       // that delimits this HREF value.
       sb.append("<A onmouseover=\"this.style.textDecoration='underline';\" onmouseout=\"this.style.textDecoration='none';\" style=\"text-decoration: none; color: #247B97;\" HREF='mailto:?subject="+
           PlayerContext.strings.getValue("M_ReflectiveReportEmailSubject")+"&body="+              
           buildEmailBody(orderedKeys, course.getTitle(), mailToLen)+
           "'" + ">" + PlayerContext.strings.getValue("M_ReflectiveReportEmailLink") + "</A>" );
       sb.append("</div>");
       
       String tempTopic = "";
       String tempLesson= "";
       
       Enumeration keys = null;
          
       String tempLoc = null;   
       
       if(orderedKeys == null)
       {
          keys = PlayerContext.getInstance().getReflectiveData().keys();
       }
       else
       {
          keys = orderedKeys.elements();
       }
       
       while(keys.hasMoreElements())
       {
          tempLoc = (String)keys.nextElement();

          ReflectionBasePage tempReflPage = (ReflectionBasePage)PlayerContext.getInstance().getReflectiveData().get(tempLoc);

          // If this is a new lesson, topic combo...
          if(((tempLesson != null && !tempLesson.equalsIgnoreCase(tempReflPage.getLessonName()))
             || (tempTopic != null && !tempTopic.equalsIgnoreCase(tempReflPage.getTopicName()))))
          {
             tempLesson = tempReflPage.getLessonName();
             tempTopic = tempReflPage.getTopicName();
  
             // The table is opened only when a header is written and is closed after the topic
             // row.
             sb.append("<table border=\"0\" width=\"100%\">");
             if (tempLesson != null && tempLesson.length() > 0) 
             {
                sb.append("<P></P><P>");
                sb.append("<tr><td width=\"5%\" style=\"padding-right:10px; padding-bottom:5px; font-family:verdana, arial, helvetica, sans-serif; font-size:12px; font-weight:bold;\">" + lessonLabel + "</td>");
                sb.append("<td style=\"padding-left:10px; padding-bottom:5px; font-family:verdana, arial, helvetica, sans-serif; font-size:12px;\">" + tempLesson + "</td></tr>");
                sb.append("</P>");
             }
            
             sb.append("<P>");
             sb.append("<tr><td width=\"5%\" style=\"padding-right:10px; font-family:verdana, arial, helvetica, sans-serif; font-size:12px; font-weight:bold;\">" + topicLabel + "</td>");
             sb.append("<td style=\"padding-left:10px; font-family:verdana, arial, helvetica, sans-serif; font-size:12px;\">" + tempTopic + "</td></tr>");
             sb.append("</table>");
             sb.append("</P>");
            
             sb.append("<P style=\"margin:0px; padding-left:5px; font-family:verdana, arial, helvetica, sans-serif; font-size:12px;\">");
             sb.append(inTopicLabel);
             sb.append("</P><hr/><br/>");
          }        
          
          // Two-column layout: the prompt and compare header form the header row, and the response
          // and compare text fill the row below. Each header cell is added only when its text is
          // non-empty.
          if(tempReflPage instanceof ReflectComparePage)
          {
             ReflectComparePage tempComparePage = (ReflectComparePage)tempReflPage;     

             sb.append("<TABLE style=\"border: 1px solid #e5e8dd;\" cellPadding=7 cellSpacing=1 width=\"100%\">");
             sb.append("<TBBODY>");
             sb.append("<TR>");
             sb.append("<TD style=\"border-bottom: 1px solid #e5e8dd; font-family:verdana, arial, helvetica, sans-serif; font-size:12px;\" vAlign=top colspan=\"2\" height=\"26\">");
             sb.append("<P>");
             sb.append(encodeHtml(tempReflPage.getStem()));
             sb.append("</P>");
             sb.append("</TR>");
             sb.append("<TR>");
             //add column headers if there are headers.
             if( tempComparePage.getPrompt() != null && tempComparePage.getPrompt().length() != 0) 
               sb.append("<TD style=\"border-bottom: 1px solid #e5e8dd; border-right: 1px solid #e5e8dd; font-family:verdana, arial, helvetica, sans-serif; font-size:12px;\" vAlign=top width=\"46%\" height=\"48\"><B>" + encodeHtml(tempComparePage.getPrompt()) + "</B></TD>");
             if( tempComparePage.getCompareHeader() != null && tempComparePage.getCompareHeader().length() != 0)   
               sb.append("<TD style=\"border-bottom: 1px solid #e5e8dd; font-family:verdana, arial, helvetica, sans-serif; font-size:12px;\" vAlign=top width=\"54%\" height=\"48\"><B>" + encodeHtml(tempComparePage.getCompareHeader()) + "</B></TD>");
            
             sb.append("</TR>");
             sb.append("<TR>");
             sb.append("<TD style=\"border-right: 1px solid #e5e8dd; font-family:verdana, arial, helvetica, sans-serif; font-size:12px;\" vAlign=top width=\"46%\">");
             // A null response leaves the left cell empty rather than printing text.
             if( tempReflPage.getResponseText() != null )
                sb.append(encodeHtml(tempReflPage.getResponseText()));
             sb.append("</TD>");
             sb.append("<TD style=\"font-family:verdana, arial, helvetica, sans-serif; font-size:12px;\" vAlign=top width=\"54%\">");
             sb.append(encodeHtml(tempComparePage.getCompareText()));
             sb.append("</TD>");
             sb.append("</TR>");
             sb.append("</TBBODY>");
             sb.append("</TABLE>");
             sb.append("<BR><BR><BR>");
          }
          else if(tempReflPage instanceof ReflectivePage)
          {    
             // A plain reflection gets a single column: the stem across the top and the response
             // beneath.
             sb.append("<TABLE style=\"border: 1px solid #e5e8dd;\" cellPadding=7 cellSpacing=1 width=\"100%\">");
             sb.append("<TBBODY>");
             sb.append("<TR>");
             sb.append("<TD style=\"border-bottom: 1px solid #e5e8dd; font-family:verdana, arial, helvetica, sans-serif; font-size:12px;\" vAlign=top colspan=\"2\" height=\"26\">");
             sb.append("<P>");
             sb.append(encodeHtml(tempReflPage.getStem()));
             sb.append("</P>");
             sb.append("</TD>");
             sb.append("</TR>");
             sb.append("<TR>");
             sb.append("<TD style=\"font-family:verdana, arial, helvetica, sans-serif; font-size:12px;\" vAlign=top>");
             sb.append(encodeHtml(tempReflPage.getResponseText()));
             sb.append("</TD>");
             sb.append("</TR>");
             sb.append("</TBBODY>");
             sb.append("</TABLE>");
             sb.append("<BR><BR><BR>");
          }         
       } 
       
       return sb.toString();
    } 
    

    /**
     * Both names are later compared case-insensitively by the report builders to decide where new
     * lesson/topic headers go.
     */
    public void setupPage(boolean enabled)
    {
      super.setupPage(enabled);
    

      // Store the current topic and lesson names for the report.
      topicName = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getPath();
      lessonName = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getLocale();

    }
    
   /**
    * The page is stored when the input has text, or when it is empty but an entry already exists
    * under this loc id. So clearing earlier text stores an empty response, while an empty first
    * visit stores nothing. getLocID() must be non-null here.
    */
   public void finishPage()
   {

      String modifiedText = getResponseTextFromContext(getLocID().toString());
      
      // If learner text is not blank or there is a modified text        
      if(learnerTextItem != null 
         && learnerTextItem.getText2() != null 
             && (learnerTextItem.getText2().length() != 0 || modifiedText != null))
      {        
         responseText = learnerTextItem.getText2();
         
         registerPage();
         
         if ( CourseSettings.getInstance().isAudioEnabled() ) {
           // The audio observer is removed only after the page was registered and only when audio
           // is enabled.
           NavigationAudioController.getInstance().deleteObserver(this);
         }
      }
    }


     public void donePage()
     {    
      // Makes the input read-only once the page is done, so the registered response no longer
      // changes on screen.
      if (learnerTextItem != null)
         learnerTextItem.setEditable (false);
     }

    /**
     * Returns the mnemonic id of the input item, or null if there is none.
     * @return java.lang.String
     */
    protected String getMnemonicId() 
    {
        String mnemonicId = null;
        // Reads the "mneumonic_id" attribute of the input item; the result stays null when there
        // is no item or no attributes.
        if(learnerTextItem != null && ((PageItemAwt)learnerTextItem).getAttributes() != null) {
            mnemonicId = ((PageItemAwt)learnerTextItem).getAttributes().getString("mneumonic_id");
        }        

        return mnemonicId;
    }

    
     public void freePageResources()
     {    
     }
     

     public void resetItemsVisibility()
     {
        // Re-enables the input after the base reset, so the learner can type again.
        super.resetItemsVisibility();
        if(learnerTextItem != null)
          learnerTextItem.setEnabled(true);    
     }
     

   /**
    * Called once to initialize the page.  Use this to initialize the sub-component
    * Items.
    *
    * @param page The current CourseModule
    */
    public void init(CourseModule page)
      {  
       // Base init must run first, so the page items exist before they are looked up by category.
       super.init(page);
          
       // The stem and prompt are taken from the first items of categories "stem" and
       // "prompt_reflect", and are null when those items are absent.
       stem2 = getItemText("stem");
       prompt = getItemText("prompt_reflect");
             
       // The cast requires the first "learner_entered_text" item to be an InputItemView.
       learnerTextItem = (InputItemView)getFirstItemByCategory("learner_entered_text");

       if(learnerTextItem != null)
       {
         learnerTextItem.setEditable (true);
             
         if(getLocID() != null)
         {
          // Restores the text stored on an earlier visit, so the learner sees and can edit their
          // previous entry.
          String previousText = getResponseTextFromContext(getLocID().toString());   
            
          if(previousText != null && learnerTextItem != null)
          {
             learnerTextItem.setText(previousText);
          }
         }
         learnerTextItem.setEnabled (true);
      }
   }
    public ReflectivePage() {
	      super();
	
   }
  
}
