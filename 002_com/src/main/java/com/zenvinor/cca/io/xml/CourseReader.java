/*
 * Builds a CourseDocument from a course XML file whose stream is opened when the reader is
 * constructed. loadCourse parses the whole document, copies the root element's attributes into
 * course-level settings, then walks the root's children. That walk fills in titles, an optional
 * course overview page, highlighter and color settings, and one chapter per lesson element with
 * its topic pages. Lessons are gathered into an array that is handed to the course only after the
 * walk. The stream is closed at the end, so a reader serves a single load.
 */
package com.zenvinor.cca.io.xml;

import com.zenvinor.cca.io.course.Course;
import com.zenvinor.cca.io.course.Lesson;
import com.zenvinor.cca.io.courseinterface.CourseChapter;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.shared.io.xml.XmlElement;
import com.zenvinor.shared.io.xml.XmlParser;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.SkinUtil;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Gets openStream, parseIntOrDefault and isTrue from StyleOverrides.
 */
public class CourseReader extends StyleOverrides
{
  /**
   * Opened by the constructor and closed at the end of loadCourse; nothing reopens it, so only the
   * first loadCourse call has input to parse.
   */
  private InputStream stream;

  public void loadCourse(CourseDocument course) throws Exception {
    XmlParser parser = new XmlParser();
    XmlElement root = parser.parse(this.stream);

    // Sized from the number of lesson children of the root before the walk; lessonCount is the
    // next free slot and grows by one for each lesson element handled below.
    CourseChapter[] lessonList = new CourseChapter[root.countChildrenNamed("lesson")];
    int lessonCount = 0;

    Hashtable atr = root.getAttributes();

    // Root attributes absent from the document come back from the Hashtable as null and are passed
    // on as null to the string setters.
    course.setId((String)atr.get("courseNumber"));
    course.setLanguage((String)atr.get("language"));
    course.setCourseLanguagePrefix((String)atr.get("courseLanguagePrefix"));

    // Numeric attributes go through parseIntOrDefault with 0 as the fallback, and flags such as
    // nasbaReady go through isTrue.
    course.setDtdVersion(parseIntOrDefault((String)atr.get("dtdVersion"), 0));

    course.setCourseType((String)atr.get("courseType"));
    course.setCourseVersion((String)atr.get("courseVersion"));

    course.setNasbaReady(isTrue((String)atr.get("nasbaReady")));
    course.setCustomized(isTrue((String)atr.get("customized")));

    course.setSkillbriefs((String)atr.get("skillbriefs"));
    course.setJobaids((String)atr.get("jobaids"));
    course.setJobAidsCount(parseIntOrDefault((String)atr.get("jobAidsCount"), 0));
    course.setTranscripts(isTrue((String)atr.get("transcripts")));
    course.setCourseTranscript((String)atr.get("courseTranscript"));
    course.setResources((String)atr.get("resources"));
    course.setCourseIndex((String)atr.get("courseIndex"));
    course.setGlossary((String)atr.get("glossary"));
    course.setPsvCourse(isTrue((String)atr.get("isPSVCourse")));

    course.setCourseAudioFormats((String)atr.get("courseAudioFormats"));

    String version = (String)atr.get("structureVersion");
    // A missing or empty structureVersion becomes "1", with a warning printed to standard output;
    // the other string attributes are passed through unchecked.
    if ((version == null) || (version.equals(""))) {
      version = "1";

      System.out.println("WARNING: did not find Structure Version in course, defaulting to 1");
    }
    course.setStructureVersion(version);

    course.setSelfMonitored((String)atr.get("selfMonitored"));

    course.setDisableAudio((String)atr.get("disableAudio"));

    course.setDialogueVersion((String)atr.get("dialogueVersionBuiltWith"));
    course.setHasNarratedAnimation((String)atr.get("hasNarratedAnimation"));

    course.setPracticeLab((String)atr.get("isPracticeLab"));
    course.setHideTopicTransition((String)atr.get("hideTopicTransition"));
    course.setSkinId((String)atr.get("skinId"));

    course.setPropertyOverrides((String)atr.get("propertyOverrides"));

    course.setMaxQuestionsPreTest((String)atr.get("maxQuestionsPreTest"));
    course.setMaxQuestionsPostTest((String)atr.get("maxQuestionsPostTest"));
    course.setMaxQuestionsTopicTest((String)atr.get("maxQuestionsTopicTest"));

    course.setShowPercentageQuestionsPreTest((String)atr.get("showPercentageQuestionsPreTest"));
    course.setShowPercentageQuestionsPostTest((String)atr.get("showPercentageQuestionsPostTest"));
    course.setShowPercentageQuestionsTopicTest((String)atr.get("showPercentageQuestionsTopicTest"));
    course.setHasVideo(isTrue((String)atr.get("hasVideo")));
    course.setCoursePublishedDuration((String)atr.get("coursePublishedDuration"));

    course.setEnabled508((String)atr.get("enabled508"));

    //Always override the minimizeQuestionRepeat attribute unless the attribute does not exist.
    if((String)atr.get("minimizeQuestionRepeat") != null)
      course.setMinimizeQuestionRepeat(isTrue((String)atr.get("minimizeQuestionRepeat")),  true);

    // Root children are handled in document order; if an element such as courseTitle appears more
    // than once, the later value replaces the earlier one.
    Enumeration children = root.getChildren();
    while (children.hasMoreElements()) {
      XmlElement element = (XmlElement)children.nextElement();
      String elementName = element.getName();
      if (elementName.equalsIgnoreCase("courseTitle")) {
        course.setTitle(element.getText());
      }
      if (elementName.equalsIgnoreCase("courseDescription")) {
        course.setDescription(element.getText());
      }
      if (elementName.equalsIgnoreCase("courseGoal")) {
        course.setGoal(element.getText());
      }
      // The course overview is a single CoursePage built from the element's id, file and hasVideo
      // attributes; only its topicType child is read, with spaces turned into underscores by
      // SkinUtil.
      if (elementName.equalsIgnoreCase("CourseOverview"))
      {
        CoursePage topic = new Course();

        atr = element.getAttributes();
        topic.setId((String)atr.get("id"));
        topic.setFileName((String)atr.get("file"));
        topic.setVideo(isTrue((String)atr.get("hasVideo")));

        Enumeration subgroupChildren = element.getChildren();
        while (subgroupChildren.hasMoreElements()) {
          element = (XmlElement)subgroupChildren.nextElement();
          elementName = element.getName();
          if (elementName.equalsIgnoreCase("topicType")) {
            topic.setTopicType(SkinUtil.spacesToUnderscores(element.getText()));
          }

        }

        course.setCourseOverview(topic);
      }
      if (elementName.equalsIgnoreCase("lesson"))
      {
        atr = element.getAttributes();
        // i is the topic position within this lesson, so it starts again at 0 for each lesson.
        int i = 0;

        CourseChapter lesson = new Lesson();
        lessonList[(lessonCount++)] = lesson;
        lesson.setId((String)atr.get("id"));
        // lessonCount was already incremented above, so subtracting one gives a zero-based number:
        // the first lesson gets 0, the third gets 2.
        lesson.setNumber((lessonCount - 1));

        // Sized by the lesson's TopicStub children; only lessonTitle and TopicStub children are
        // read, and any other child is ignored.
        CoursePage[] topicList = new CoursePage[element.countChildrenNamed("TopicStub")];

        Enumeration subgroupChildren = element.getChildren();
        while (subgroupChildren.hasMoreElements()) {
          element = (XmlElement)subgroupChildren.nextElement();
          elementName = element.getName();
          if (elementName.equalsIgnoreCase("lessonTitle")) {
            lesson.setTitle(element.getText());
          }

          if (elementName.equalsIgnoreCase("TopicStub"))
          {
            CoursePage topic = new Course();

            topicList[i] = topic;

            atr = element.getAttributes();
            topic.setId((String)atr.get("id"));
            topic.setFileName((String)atr.get("file"));
            // The index is the stub's zero-based position among this lesson's stubs; for example,
            // the second TopicStub gets index 1, and i moves on to 2 right after.
            topic.setIndex(i);

            topic.setVideo(isTrue((String)atr.get("hasVideo")));

            i++;

            Enumeration topicChildren = element.getChildren();
            while (topicChildren.hasMoreElements()) {
              element = (XmlElement)topicChildren.nextElement();
              elementName = element.getName();
              if (elementName.equalsIgnoreCase("topicTitle")) {
                topic.setTitle(element.getText());
              }

              if (elementName.equalsIgnoreCase("topicType")) {
                topic.setTopicType(SkinUtil.spacesToUnderscores(element.getText()));
              }
              // assessments carries the topic's testable_objectives count, which falls back to 0
              // through parseIntOrDefault.
              if (elementName.equalsIgnoreCase("assessments"))
              {
                atr = element.getAttributes();
                topic.setObjectiveCount(parseIntOrDefault((String)atr.get("testable_objectives"), 0));
              }
            }

          }

        }

        // The topic array is attached only after all of the lesson's children have been read.
        lesson.setTopics(topicList);
      }
      if (elementName.equalsIgnoreCase("pointerColor")) {
        course.setPointerColor(element.getText());
      }
      if (elementName.equalsIgnoreCase("highlightColor")) {
        course.setHighlightColor(element.getText());
      }
      // The fill child supplies fill alpha and color, and the frame child supplies frame name and
      // color; a repeated fill or frame overwrites the values of the one before it.
      if (elementName.equalsIgnoreCase("highlighter"))
      {
        Enumeration subgroupChildren = element.getChildren();
        while (subgroupChildren.hasMoreElements()) {
          element = (XmlElement)subgroupChildren.nextElement();
          elementName = element.getName();

          if (elementName.equalsIgnoreCase("fill"))
          {
            atr = element.getAttributes();
            course.setFillAlpha((String)atr.get("alpha"));
            course.setFillColor((String)atr.get("color"));
          }

          if (elementName.equalsIgnoreCase("frame"))
          {
            atr = element.getAttributes();
            course.setFrameName((String)atr.get("name"));
            course.setFrameColor((String)atr.get("color"));
          }

        }

      }

    }

    // Chapters are set once, after the walk, in the order the lesson elements appeared.
    course.setChapters(lessonList);

    this.stream.close();
  }

  /**
   * Opens the input right away through the inherited openStream; loadCourse later parses from that
   * stream.
   */
  public CourseReader(PlayerContext c, String path)
    throws Exception
  {
    this.stream = openStream(c, path);
  }
}
