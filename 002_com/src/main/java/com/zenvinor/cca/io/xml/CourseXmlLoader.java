/*
 * Reads a course XML document into a CoursePage and CourseDocument-driven structures: top-level
 * page stubs, objectives with their own page stubs and question counts, and learning-point slides
 * with their page stubs. The constructor opens the XML stream, loadCourse parses it once, fills
 * course_page and then closes it, and close releases the stream if loading never finished. For
 * each objective, the pre-test, post-test and topic-test counts each resolve a percentage and a
 * maximum from several sources in turn, then computeQuestionCount turns them into a whole number.
 * In screen reader mode, markTranscriptPage reads each slide page's own XML through playerContext
 * and may shrink the slides to a single transcript slide.
 */
package com.zenvinor.cca.io.xml;

import com.zenvinor.cca.io.course.Group;
import com.zenvinor.cca.io.course.Module;
import com.zenvinor.cca.io.course.Node;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CourseLesson;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.io.courseinterface.CourseSlide;
import com.zenvinor.shared.io.coursestats.ResultsUtil;
import com.zenvinor.shared.io.xml.XmlElement;
import com.zenvinor.shared.io.xml.XmlParser;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CourseXmlLoader extends StyleOverrides
{
  /**
   * Used only by markSoftwareSimPage, for the document base and for opening each page file.
   */
  private PlayerContext playerContext;
  /**
   * Opened by the constructor and consumed by one call to loadCourse, which closes it when it
   * finishes; a second loadCourse call would read an already closed stream.
   */
  private InputStream inputStream;
/**
 * Method to determine topic test question count
 * 
 * @return question count
 */

protected int topicTestQuestionCount( CourseDocument cd, 
                                      Hashtable atts, 
                                      int stubnum ) {
  // if count set not found & not showing all questions, ...
  int q_count = -1; int cur_q_count = -1;
  // Showing all assessments means 100 percent with no cap, so every page stub in the objective
  // becomes a question.
  if ( CourseSettings.getInstance().isDisplayAllAssessments() ) {
    // showing all assessments...
    q_count = 100;
    cur_q_count = -1;
  } else {  // search for count set...
    // For the topic test the percentage comes from the document first, then show_all_questions
    // (100), then the property, with -1 meaning unset at each step; unlike the pre- and post-test
    // counts, no objective attribute can override it.
    cur_q_count = cd.getTopicTestPercentage();
    if( cur_q_count != -1 ){
      // xml has set
      q_count = cur_q_count;
    } else if( isTrue( (String)atts.get("show_all_questions") ) ){
      q_count = 100;
    } else {
      // get property file set
      q_count = CourseSettings.getInstance().getIntPropertyWithDefault( "CCA_DISPLAY_PERCENTAGE_QUESTIONS_TOPIC_TEST", -1 );
    }
    // get the max
    if( isTrue( (String)atts.get("show_all_questions") ) ){
      // show_all_questions lifts any cap, even one set in the document or property file.
      cur_q_count = -1;
    } else {
      // A value of -1 from the document falls through to the property; -1 there too leaves the
      // count uncapped.
      cur_q_count = cd.getTopicTestMaxQuestions();
      if( cur_q_count != -1 ){
        // xml has set
      } else {
        // get property file set
        cur_q_count = CourseSettings.getInstance().getIntPropertyWithDefault( "CCA_MAXIMUM_QUESTIONS_TOPIC_TEST", -1 );
      }
    }
  }
  // calculate question count to use
  q_count = computeQuestionCount( q_count, stubnum, cur_q_count );
  // For example, document percentage 50, 6 stubs and a property maximum of 2 give 3 before the cap
  // and 2 after it.
  return q_count;
} // topicTestQuestionCount

/**
 * Same resolution as the topic test, except that non-empty objective attributes are checked before
 * the document values for both the percentage and the maximum.
 */
protected int postTestQuestionCount( CourseDocument cd, 
                                     Hashtable atts, 
                                     int stubnum ){
  // if count set not found & not showing all questions, ...
  int q_count = -1; int cur_q_count = -1;

  if ( CourseSettings.getInstance().isDisplayAllAssessments() ) {
    // showing all assessments...
    q_count = 100;
    cur_q_count = -1;
  } else {  
    // search for count set...
    String count_s = (String)atts.get( "showPercentageQuestionsPostTest" );
	
    // A non-empty attribute wins outright; Integer.parseInt throws NumberFormatException on
    // non-numeric text, which propagates out of loadCourse.
    if( (count_s != null) && !count_s.equals("") ){
      q_count = Integer.parseInt( count_s );
    } else {
      // cur_q_count is borrowed here to hold the document percentage; it is reassigned below as
      // the maximum.
      cur_q_count = cd.getPostTestPercentage();
      if( cur_q_count != -1 ){
        // xml has set
        q_count = cur_q_count;
      } else if( isTrue( (String)atts.get("show_all_questions") ) ){
        q_count = 100;
      } else {
        // get property file set
        q_count = CourseSettings.getInstance().getIntPropertyWithDefault( "CCA_DISPLAY_PERCENTAGE_QUESTIONS_POST_TEST", -1 );
      }
    }
    // get the max
    if( isTrue( (String)atts.get("show_all_questions") ) ){
      cur_q_count = -1;
    } else {
      String max_s = (String)atts.get( "maxQuestionsPostTest" );

      // An explicit maxQuestionsPostTest attribute takes precedence over the document and property
      // maximums.
      if( (max_s != null) && !max_s.equals("") ){
        cur_q_count = Integer.parseInt( max_s );
      } else {
        cur_q_count = cd.getPostTestMaxQuestions();
        if( cur_q_count != -1 ){
          // xml has set
        } else {
          // get property file set
          cur_q_count = CourseSettings.getInstance().getIntPropertyWithDefault( "CCA_MAXIMUM_QUESTIONS_POST_TEST", -1 );
        }
      }
    }
  }
  // calculate question count to use
  q_count = computeQuestionCount( q_count, stubnum, cur_q_count );
  return q_count;
} // postTestQuestionCount
                                 
/**
 * Mirrors postTestQuestionCount, reading the pre-test attribute names, document getters and
 * property keys instead.
 */
protected int preTestQuestionCount( CourseDocument cd, 
                                    Hashtable atts, 
                                    int stubnum ){
  // if count set not found & not showing all questions, ...
  int q_count = -1; int cur_q_count = -1;

  if ( CourseSettings.getInstance().isDisplayAllAssessments() ) {
    // showing all assessments...
    q_count = 100;
    cur_q_count = -1;
  } else {  
    // search for count set...
    String count_s = (String)atts.get( "showPercentageQuestionsPreTest" );
    // A non-empty showPercentageQuestionsPreTest attribute skips the document and property
    // percentage lookups.
    if( (count_s != null) && !count_s.equals("") ){
      q_count = Integer.parseInt( count_s );
    } else {
      cur_q_count = cd.getPreTestPercentage();
      if( cur_q_count != -1 ){
        // xml has set
        q_count = cur_q_count;
      } else if( isTrue( (String)atts.get("show_all_questions") ) ){
        q_count = 100;
      } else {
        // get property file set
        q_count = CourseSettings.getInstance().getIntPropertyWithDefault( "CCA_DISPLAY_PERCENTAGE_QUESTIONS_PRE_TEST", -1 );
      }
    }
    // get the max
    if( isTrue( (String)atts.get("show_all_questions") ) ){
      cur_q_count = -1;
    } else {
      // Objective-level maximum, read only when show_all_questions is not true.
      String max_s = (String)atts.get( "maxQuestionsPreTest" );

      if( (max_s != null) && !max_s.equals("") ){
        cur_q_count = Integer.parseInt( max_s );
      } else {
        cur_q_count = cd.getPreTestMaxQuestions();
        if( cur_q_count != -1 ){
          // xml has set
        } else {
          // get property file set
          cur_q_count = CourseSettings.getInstance().getIntPropertyWithDefault( "CCA_MAXIMUM_QUESTIONS_PRE_TEST", -1 );
        }
      }
    }
  }
  // calculate question count to use
  q_count = computeQuestionCount( q_count, stubnum, cur_q_count );
  return q_count;
} // preTestQuestionCount

/**
 * Works out how many questions to deliver from a percentage of stubnum, a cap and a floor; for
 * example 30 percent of 7 stubs is 2.1, which ResultsUtil.round turns into a whole number before
 * the cap and floor apply.
 */
protected int computeQuestionCount( int percentage, 
                                    int stubnum, 
                                    int max_questions ){
  // calculate and return number of questions to deliver...
  int qc = 1;
  // A percentage of -1 means no source set one, so the result stays 1 whatever stubnum is.
  if( percentage != -1 ){
    double dblqc = ( percentage * stubnum ) / 100.0;
    qc = (int)ResultsUtil.round( dblqc );
    // Only a positive maximum caps the count; -1 or 0 leave the rounded value as it is.
    if( (max_questions != -1) && (max_questions > 0) && (qc > max_questions) ){
      qc = max_questions;
    }
    // A 0 percent setting, or an objective with no page stubs, still yields one question.
    if( qc < 1 ){
      qc = 1;
    }
  } // endif not default
  return qc;
} // computeQuestionCount

/**
 * Opens docBase/output/<course page id>/<stub file name>, parses the root element's attributes and
 * reports whether isSoftwareSim is true, also flagging the stub when it is.
 */
protected boolean markSoftwareSimPage( CoursePage cp, 
                                       CourseModule  stub ){
  boolean software_sim = false;
  try {
    // get and parse page xml...
    String course_sim_root = playerContext.getDocBase().toString();
    // Adds a separator so the document base joins to the output directory without a missing slash.
    if( !course_sim_root.endsWith("/") ){
      course_sim_root += "/";
    }
    String sim_page_dir = course_sim_root + 
                          "output/" +
                          cp.getId() + 
                          "/";
    String sim_page_file_name = sim_page_dir + stub.getFileName();
    InputStream sim_page_xml_stream = openStream( playerContext, sim_page_file_name );
    // get the values...
    Hashtable simp_table = new XmlParser().parse( sim_page_xml_stream ).getAttributes();
    // A page without the attribute counts as a non-sim page, and its stub is left unchanged.
    if( simp_table.get( "isSoftwareSim" ) == null ){
      return software_sim;
    }
    if( isTrue( (String)simp_table.get( "isSoftwareSim" ) ) ){
      software_sim = true;
      stub.setSoftwareSim( true );
    }
  } catch( Exception x ){
    // Any failure to open or parse the page is logged and treated as a non-sim page, so loading
    // goes on.
    System.out.println( "Exception parsing page: " + x.toString() + 
                        "\n    Unable to parse page: " + stub.getFileName() );
    x.printStackTrace();
  }
  return software_sim;
} // markSoftwareSimPage

// Makes the slide holding the first software sim page the only (transcript) slide; otherwise all slides are set.
protected void markTranscriptPage( CoursePage course_page, 
                                   CourseSlide[] course_slides ) {   
  // Set once a sim page is found, so that both loops stop and the full slide list is not applied
  // afterwards.
  boolean added_transcript_page = false;
  // search slides for the first software sim page...
  for( int slide_ix = 0; slide_ix < course_slides.length; slide_ix++ ) {
    CourseModule[] page_stubs = course_slides[slide_ix].getPages();
    for( int stub_ix = 0; stub_ix < page_stubs.length; stub_ix++ ) {
      // Each stub's page file is opened and parsed in slide order until the first sim page, so
      // stubs before it are read too.
      if( markSoftwareSimPage( course_page, page_stubs[stub_ix] ) ) {
        added_transcript_page = true;
        // The transcript location is built from the course transcripts attribute under misc/, and
        // the stub is switched to the html.xml template.
        page_stubs[stub_ix].setAttribute("transcript_loc", "misc/" + course_page.getTranscripts() );
		page_stubs[stub_ix].setAttribute("templateHtml", "html.xml" );
        CourseModule[] trans_page = new CourseModule[1];
        trans_page[0] = page_stubs[stub_ix];
        // The matching slide keeps only this stub; its other stubs and every other slide are
        // dropped from course_page.
        course_slides[slide_ix].setPages( trans_page );
        CourseSlide[] trans_slide_num = new CourseSlide[1];
        trans_slide_num[0] = course_slides[slide_ix];
        // Overwrites the slide's title from the course XML with the fixed transcript title.
        trans_slide_num[0].setTitle("Transcript");
        course_page.setSlides( trans_slide_num );
        break;
      }
    }
    if( added_transcript_page ) {
      break;
    }
  }
  // With no sim page found, course_page gets the slides unchanged.
  if( !added_transcript_page ) {
    course_page.setSlides( course_slides );
  }
} // markTranscriptPage

/**
 * Parses the course stream once, then fills course_page in a single pass over the root's direct
 * children; exceptions from parsing or number conversion leave course_page partly filled.
 */
public void loadCourse( CoursePage course_page,
                        CourseDocument cd ) throws Exception
{
  // get the course dom...
  XmlParser cdp = new XmlParser();
  XmlElement cdoc =  cdp.parse( inputStream );

  // create arrays to hold data...
  int num_objectives = cdoc.countChildrenNamed("Objective");
  // Each array is sized by a count of direct children, and the loop fills the next slot for each
  // matching element, so the counters end equal to the lengths.
  CourseLesson [] objectives = new CourseLesson[ num_objectives ];
  int num_slides = cdoc.countChildrenNamed("LearningPoint");
  CourseSlide [] slides = new CourseSlide[ num_slides ];
  int num_pages = cdoc.countChildrenNamed("PageStub");
  CourseModule [] pages = new CourseModule[ num_pages  ];
  int c_objective = 0; int c_slide = 0; int c_page = 0; 
  
  // get the course attributes...
  Hashtable atts = cdoc.getAttributes();
  String courseid = (String)atts.get("id");
  course_page.setId( courseid );
  course_page.setLanguage( (String)atts.get("language") );
  // dtdVersion is read as an integer, with 0 as the default.
  course_page.setDtdVersion( parseIntOrDefault( (String)( atts.get("dtdVersion")), 0 ) );
  course_page.setSkillBriefs( (String)atts.get("skillbriefs") );
  course_page.setJobAids( (String)atts.get("jobaids") );
  course_page.setTranscripts( (String)atts.get("transcripts") );
  course_page.setResources( (String)atts.get("resources") );
  course_page.setGlossary( (String)atts.get("glossary") );
  course_page.setApproxDuration( (String)atts.get("topicApproxDuration") );
  
  // get the course element children...
  Object c;
  // Children are matched by name without regard to case; elements with other names are ignored.
  for( Enumeration e = cdoc.getChildren(); e.hasMoreElements(); ) {
    c = e.nextElement();
    XmlElement el = (XmlElement)c;
    String elname = el.getName();
    if( elname.equalsIgnoreCase("topicTitle") ){
      course_page.setTitle( el.getText() );
    } else if( elname.equalsIgnoreCase("topicType") ){
      // (translate the type constant)...
      course_page.setTopicType( SkinUtil.spacesToUnderscores(el.getText()) );
    } else if( elname.equalsIgnoreCase("PageStub") ) {
      // (top level page)...
      pages[c_page] = new Node();
      // The counter is advanced before the attributes are set, which is why the slot is addressed
      // as c_page - 1.
      c_page++;
      // get and assign the page attributes...
      Hashtable pat = el.getAttributes();
      pages[(c_page - 1)].setFileName( (String)pat.get("file") );
      pages[(c_page - 1)].setId( (String)pat.get("id") );
      pages[(c_page - 1)].setCourseId( courseid );
      // Stubs take course_page's output path as it stands at this point, so that path is expected
      // to be set before loadCourse runs.
      pages[(c_page - 1)].setContentRoot( course_page.getOutputPath() );
    } else if( elname.equalsIgnoreCase("Objective") ) {
      // (Objectives)... 
      objectives[c_objective] = new Group();
      c_objective++;
      // get and assign the page attributes...
      Hashtable oat = el.getAttributes();
      String objective_id = (String)oat.get("id");
      objectives[(c_objective - 1)].setId( objective_id );
      objectives[(c_objective - 1)].setTested( isTrue( (String)oat.get("tested") ) );
      objectives[(c_objective - 1)].setObjectiveType( (String)oat.get("objectiveType") );
      // The number of direct page stubs is both the base for the three question counts and the
      // size of the objective's page array.
      int stubnum = el.countChildrenNamed("PageStub");
      // All three counts read the objective's own attributes oat together with the shared document
      // settings.
      objectives[c_objective - 1].setPreTestQuestionCount( preTestQuestionCount( cd, oat, stubnum ) );
      objectives[c_objective - 1].setPostTestQuestionCount( postTestQuestionCount( cd, oat, stubnum ) );
      objectives[c_objective - 1].setTopicTestQuestionCount( topicTestQuestionCount( cd, oat, stubnum ) );
      // get and assign the objective pages (page stubs)...
      CourseModule[] objpages = new CourseModule[stubnum];
      int o_pg_cnt = 0;
      for( Enumeration e1 = el.getChildren(); e1.hasMoreElements(); ) {
        XmlElement el1 = (XmlElement)e1.nextElement();
        String elname1 = el1.getName();
        if( elname1.equalsIgnoreCase("text")  ) {
          // objective text...
          objectives[c_objective - 1].setText( el1.getText() );
        }
        if( elname1.equalsIgnoreCase("PageStub") ) {
          Hashtable patsch = el1.getAttributes();
          // load page stubs...
          objpages[o_pg_cnt] = new Node();
          o_pg_cnt++;
          objpages[(o_pg_cnt - 1)].setFileName( (String)patsch.get("file") );
          objpages[(o_pg_cnt - 1)].setId( (String)patsch.get("id") );
          objpages[(o_pg_cnt - 1)].setCourseId( courseid );
          objpages[(o_pg_cnt - 1)].setContentRoot( course_page.getOutputPath() );
          objpages[(o_pg_cnt - 1)].setObjectiveId( objective_id );
          // Each objective stub points back to its objective by both id and object.
          objpages[(o_pg_cnt - 1)].setObjective( objectives[(c_objective - 1)] );
        }
      }
      objectives[(c_objective - 1)].setPages( objpages ); 
    } else if( elname.equalsIgnoreCase("LearningPoint") ) {
      // (LearningPoints/slides)...
      slides[c_slide] = new Module();
      c_slide++;
      // get and assign the slide attributes...
      Hashtable sat = el.getAttributes();
      String assigned_lp_id = (String)sat.get("id");
      // The learning point id is kept so that each of its stubs can record it below.
      slides[(c_slide - 1)].setId( assigned_lp_id );
      slides[(c_slide - 1)].setVideo( isTrue( (String)sat.get("hasVideo") ) ); 
      Vector vec_obj_links = new Vector();
      int num_slide_pages = el.countChildrenNamed("PageStub");
      CourseModule[] slidepages = new CourseModule[num_slide_pages];
      int sp_cnt = 0;
      for( Enumeration e1 = el.getChildren(); e1.hasMoreElements(); ) {
        XmlElement el1 = (XmlElement)e1.nextElement();
        String elname1 = el1.getName();
        if( elname1.equalsIgnoreCase("title") ){
          // slide title...
          slides[c_slide - 1].setTitle( el1.getText() );
        } else if( elname1.equalsIgnoreCase("linkToObjective") ) {
          vec_obj_links.addElement( el1.getText() );
        } else if( elname1.equalsIgnoreCase("PageStub") ) {
          Hashtable satsch = el1.getAttributes();
          // load page stubs...
          slidepages[sp_cnt] = new Node();
          sp_cnt++;
          slidepages[(sp_cnt - 1)].setFileName( (String)satsch.get("file") );
          slidepages[(sp_cnt - 1)].setId( (String)satsch.get("id") );
          slidepages[(sp_cnt - 1)].setCourseId( courseid );
          slidepages[(sp_cnt - 1)].setContentRoot( course_page.getOutputPath() );
          // Slide stubs record the learning point id rather than an objective.
          slidepages[(sp_cnt - 1)].setLearningPointId( assigned_lp_id );
        }
      } // end children
      slides[(c_slide - 1)].setPages( slidepages );
    } else if( elname.equalsIgnoreCase("topicIntro") ) {
      course_page.setIntro( el.getText() );
    }
  } // end course children
  
  // Objectives are set even when the array is empty.
  course_page.setObjectives( objectives );
  
  // In screen reader mode the slide list may be replaced by a single transcript slide.
  if( CourseSettings.getInstance().isScreenReader() ) {
    this.markTranscriptPage( course_page, slides ); 
  } else {
    course_page.setSlides( slides );
  }
  
  // With no top-level stubs, setPages is not called, so course_page keeps whatever pages it
  // already had.
  if( pages.length > 0 ){
    course_page.setPages( pages );
  }

  // Closed only on the success path; if an exception is thrown earlier the stream stays open until
  // close is called.
  inputStream.close();
} // loadCourse

/**
 * Releases the stream and ignores any IOException, so it can be called after loadCourse has
 * already closed it.
 */
public void close() {
  if( inputStream != null ){
    try {
      inputStream.close();
    } catch( IOException x ) { }
  }
}

public CourseXmlLoader( PlayerContext playerContext, String xmlcourse ) throws Exception
{
  // The stream is opened here, so a path that cannot be opened makes construction throw.
  this.inputStream = openStream( playerContext, xmlcourse );
  this.playerContext = playerContext;
}
}
