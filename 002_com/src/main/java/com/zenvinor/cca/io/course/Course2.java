package com.zenvinor.cca.io.course;

import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;
import java.util.Vector;

/**
 * Defines the elements that make up a Course.  That is, a list of lessons,
 * topics, and the pages within those topics.
 */

public class Course2 implements com.zenvinor.cca.player.PlayerConstants,
  com.zenvinor.cca.player.LocationProvider, com.zenvinor.cca.io.courseinterface.CourseDocument {

  private int currentTopicPages;
  private int totalPages;
  private com.zenvinor.cca.io.coursestats.ResultsTracker resultsTracker;
  // index of the lesson that holds the current location, -1 if none
  private int currentIndex = -1;
  private com.zenvinor.cca.util.CcaLocator currentLocation;

  public String toString() {
    StringBuffer outputBuffer = new StringBuffer();
    outputBuffer.append("Course ID: " + getId() + "\n");
    outputBuffer.append("Course Name: " + getTitle() + "\n");
    outputBuffer.append("Course Lang: " + getLanguage() + "\n");
    outputBuffer.append("Course Dtd Version: " + getDtdVersion() + "\n");
    outputBuffer.append("Course Version: " + getCourseVersion() + "\n");
    outputBuffer.append("Course StructureVersion: " + getStructureVersion() + "\n");
    outputBuffer.append("Course Nasba Ready: " + isNasbaReady() + "\n");
    outputBuffer.append("Course Customized: " + isCustomized() + "\n");
    outputBuffer.append("Course Skillbriefs: " + getSkillbriefs() + "\n");
    outputBuffer.append("Course Jobaids: " + getJobaids() + "\n");
    outputBuffer.append("Course Transcripts: " + hasTranscripts() + "\n");
    outputBuffer.append("Course Resources: " + getResources() + "\n");
    outputBuffer.append("Course Glossary: " + getGlossary() + "\n");
    outputBuffer.append("Course Description: " + getDescription() + "\n");
    outputBuffer.append("Course Goal: " + getGoal() + "\n");
    outputBuffer.append("Course Type: " + getCourseType() + "\n");
    outputBuffer.append("Course Testable Objectives: " + getTestableObjectiveCount() + "\n");
    if(getPointerColor() != null) {
      outputBuffer.append("Course Pointer Color: " + getPointerColor() + "\n");
    }
    if(getHighlightColor() != null) {
      outputBuffer.append("Course Highlight Color: " + getHighlightColor() + "\n");
    }
    if(getHighlightAlpha() != null) {
      outputBuffer.append("Course Highlight Alpha: " + getHighlightAlpha().intValue() + "\n");
    }
    if(getCourseOverview() != null) {
      outputBuffer.append("CourseOverview Name: " + getCourseOverview().getTitle() + "\n");
      outputBuffer.append("CourseOverview Id: " + getCourseOverview().getId() + "\n");
      outputBuffer.append("CourseOverview Filename: " + getCourseOverview().getFileName() + "\n");
    } else {
      outputBuffer.append("CourseOverview None\n");
    }
    if(lessons != null) {
      outputBuffer.append("Lessons in Course: " + lessons.length + "\n");
      outputBuffer.append("Lesson Data:\n");
      for(int n = 0; n < lessons.length; n++) {
        outputBuffer.append(lessons[n].toString());
      }
    } else {
      outputBuffer.append("Lessons uninitialized for course" + "\n");
    }

    return outputBuffer.toString();
  }

  private boolean transcripts;

  private boolean nasbaReady;

  private boolean customized;

  private int preTestMaxQuestions;

  private int postTestMaxQuestions;

  private int topicTestMaxQuestions;
  private int preTestPercentage;
  private int topicTestPercentage;
  private int postTestPercentage;

  private boolean minimizeQuestionRepeat;
  private boolean minimizeQuestionRepeatLocked;       // if true, the minimizeQuestionRepeat value is final and cannot change

  private String frameName;
  private String courseTranscript;
  private boolean courseTranscriptSet;         // set when a narration value is accepted
  private boolean psvCourse;
  private String skillbriefs;
  private String resources;
  private String jobaids;
  private String glossary;
  private int dtdVersion;
  private String courseVersion;
  private String courseType;          // course type
  private String structureVersion;
  private String id;
  private String name;
  private String goal;
  private String description;
  private String narratedAnimation;
  private String language;
  private String courseIndex;
  private String disableAudio;
  private String skipAllowedValue;

  private String flagValue;

  private String courseAudioFormats;
  private String courseLanguagePrefix;
  private String practiceLab;

  private String duration;
  private String frameColor;

  private String pointerColor;
  private String highlightColor;
  private Integer highlightAlpha;
  private String dialogueVersion;
  private String restrictedValue;

  private boolean courseFlag;
  private com.zenvinor.cca.io.courseinterface.CoursePage currentTopic;

  // cached values, computed once on first request
  private com.zenvinor.cca.io.courseinterface.CourseLesson[] lessonCache;
  private com.zenvinor.cca.io.courseinterface.CourseChapter[] lessons;
  private com.zenvinor.cca.io.courseinterface.CoursePage[] topics;

  // lazily created locators
  private com.zenvinor.cca.util.CcaLocator rootIdentifier;
  private com.zenvinor.cca.util.CcaLocator rootIdentifierFactory;
  private com.zenvinor.cca.util.CcaLocator dcLocator;
  private com.zenvinor.cca.util.CcaLocator secondaryIdentifierFactory;
  private com.zenvinor.cca.util.CcaLocator tertiaryIdentifierFactory;
  private com.zenvinor.cca.util.CcaLocator quaternaryIdentifierFactory;
  private com.zenvinor.cca.util.CcaLocator quinaryIdentifierFactory;
  private com.zenvinor.cca.util.CcaLocator senaryIdentifierFactory;
  private com.zenvinor.cca.util.CcaLocator septenaryIdentifierFactory;
  private com.zenvinor.cca.util.CcaLocator octonaryIdentifierFactory;
  private com.zenvinor.cca.util.CcaLocator nonaryIdentifierFactory;
  private com.zenvinor.cca.util.CcaLocator denaryIdentifierFactory;
  private com.zenvinor.cca.util.CcaLocator undenaryIdentifierFactory;

  public String getPracticeLab() {
    return practiceLab;
  }

  public void setPracticeLab(String practiceLab) {
    this.practiceLab = practiceLab;
  }

  public com.zenvinor.cca.util.CcaLocator getCurrentLocation() {
    return currentLocation;
  }

  public void setLocation(com.zenvinor.cca.util.CcaLocator loc) {
    currentLocation = loc;
    currentIndex = -1;

    /* always set the location to the lesson that holds the target */
    if(loc != null && (loc.isTopic() || loc.isPage())) {
      currentLocation = getLessonForTopic(loc);
    } else if(loc != null && loc.isNode()) {

      // Overview and course node locators are kept as given. Any other node is mapped to its
      // lesson in the same way as a topic.
      if (!(loc.isOverview() || loc.isCourse())) {
        currentLocation = getLessonForTopic(loc);
      }
    }

    /* set currentIndex according to the resulting lesson locator */
    if (currentLocation != null && currentLocation.isLesson()) {
      for (int i=0; i<lessons.length; i++) {
        com.zenvinor.cca.util.CcaLocator lessonLoc = lessons[i].getLessonLocator();
        if (lessonLoc != null && lessonLoc.getLessonId().equalsIgnoreCase(currentLocation.getLessonId())) {
          currentIndex = i;
          break;
        }
      }
    }
  }

  /**
   * step back to the previous enabled lesson, or to the current topic
   * when the first lesson has been passed
   */
  public com.zenvinor.cca.util.CcaLocator getStartLocation() {
    // When the current location is the course-level locator and no lesson is selected, the index
    // is parked one past the last lesson, so the decrement below lands on the last lesson. With 5
    // lessons the index becomes 5, then 4.
    if(currentLocation != null && currentLocation.isCourse() && currentIndex == -1 && lessons != null && lessons.length > 0) {
      currentIndex = lessons.length;
    }

    // The location is cleared before stepping, so a null result means no earlier enabled lesson
    // exists and no selectable current topic applies.
    currentLocation = null;
    currentIndex--;

    // The current topic is only reached after stepping back past lesson 0. It sits before the
    // first lesson in this ordering.
    if(currentIndex == -1 && hasCurrentTopic() && currentTopic.isSelectable()) {
      currentLocation = currentTopic.getLocator();
    } else {
      boolean found = false;
      if(lessons != null && lessons.length > 0) {
        // The scan walks backwards, skipping null or disabled lessons. The bounds check also
        // covers an index above the range, which setLocation can leave behind.
        while(currentIndex >= 0 && currentIndex < lessons.length && !found) {
          com.zenvinor.cca.io.courseinterface.CourseChapter l = lessons[currentIndex];
          if(l != null && l.isEnabled()) {
            currentLocation = l.getLessonLocator();
            found = true;
          }
          if(!found) {
            currentIndex--;
          }
        }

        // If nothing is found, the index is pinned at -1 so a later getEndLocation starts again
        // from lesson 0.
        if (!found) {
          currentIndex = -1;
        }
      }
    }

    return currentLocation;
  }

  /**
   * check whether a previous location is available
   *
   * @return boolean       true if {@link #getStartLocation} would return a location
   */
  public boolean isReady() {
    boolean ready = false;

    // While the course state reports busy, this method always answers false without touching the
    // position.
    if(((com.zenvinor.cca.player.CcaPlayerContext) PlayerContext.getInstance()).getCourseState().isBusy()) {
      return ready;
    }

    // do not change the current index when calling #isReady()
    int oldCurrentIndex = this.currentIndex;
    com.zenvinor.cca.util.CcaLocator oldCurrentLocation = this.currentLocation;

    if(getStartLocation() != null) {
      ready = true;
    }

    //reset the current index
    this.currentIndex = oldCurrentIndex;
    this.currentLocation = oldCurrentLocation;
    return ready;
  }

  /**
   * obtain the location according to the flag
   *
   * @param flag       if true the first enabled lesson is returned, otherwise the last one;
   *                   the current topic is preferred when it is selectable
   * @return null            possible
   *
   * @see #getStartLocation
   * @see #getEndLocation
   */
  public com.zenvinor.cca.util.CcaLocator getLocation(boolean flag) {
    //initialize
    currentLocation = null;
    currentIndex = -1;

    // A selectable current topic takes priority over every lesson. In that case currentIndex stays
    // at -1 whatever the flag.
    if(hasCurrentTopic() && currentTopic.isSelectable()) {
      currentLocation = currentTopic.getLocator();
    } else if(lessons != null && lessons.length > 0) {
      boolean found = false;
      int delta = flag ? 1 : -1;

      // With flag true the scan starts at index 0 and moves up. With flag false it starts at the
      // last index and moves down. If nothing is enabled, the index ends out of range and the
      // result is null.
      currentIndex = flag ? 0: lessons.length - 1;

      while(currentIndex >= 0 && (currentIndex <= lessons.length - 1) && !found) {
        com.zenvinor.cca.io.courseinterface.CourseChapter l = lessons[currentIndex];
        if(l != null && l.isEnabled()) {
          currentLocation = l.getLessonLocator();
          found = true;
        } else {
          currentIndex += delta;
        }
      }
    }

    return currentLocation;
  }

  /**
   * step forward to the next enabled lesson; past the last lesson the
   * course-level locator is returned
   */
  public com.zenvinor.cca.util.CcaLocator getEndLocation() {
    // The course-level locator with index -1 is the end marker, so a further step forward returns
    // null and leaves the state untouched.
    if(currentLocation != null && currentLocation.isCourse() && currentIndex == -1) {
      return null;
    }

    currentLocation = null;
    // From index -1, which means no lesson is selected or the current topic is in use, the first
    // step lands on lesson 0.
    currentIndex++;

    if(lessons != null && lessons.length > 0 && currentIndex >= 0) {
      boolean found = false;

      while(currentIndex >= 0 && currentIndex < lessons.length && !found) {
        com.zenvinor.cca.io.courseinterface.CourseChapter l = lessons[currentIndex];

        if(l != null && l.isEnabled()) {
          currentLocation = l.getLessonLocator();
          found = true;
        }
        if(!found) {
          currentIndex++;
        }
      }

      // Running off the end of the array yields the course-level locator, which callers see as a
      // position past the last lesson. With no lessons the result stays null.
      if(!found && currentIndex == lessons.length) {
        currentLocation = getQuinaryIdentifierFactory();
      }
    }

    return currentLocation;
  }

  /**
   * obtain the results tracker
   */
  private com.zenvinor.cca.io.coursestats.ResultsTracker getCourseStats() {
    // The session is created on first use and then reused for every later score, count and
    // completion query.
    if (resultsTracker == null) {
      resultsTracker = (com.zenvinor.cca.io.coursestats.ResultsTracker) PlayerContext.getInstance().createSession();
    }

    return resultsTracker;
  }

  private boolean hasCurrentTopic() {
    return getCourseOverview() != null;
  }

  public String getFrameColor() {
    return frameColor;
  }

  public String getDuration() {
    return duration;
  }

  public Integer getHighlightAlpha() {
    return highlightAlpha;
  }

  public String getHighlightColor() {
    return highlightColor;
  }

  public String getPointerColor() {
    return pointerColor;
  }

  public boolean hasVideo() {
    return videoFlag;
  }

  public void setHasVideo(boolean videoFlag) {
    this.videoFlag = videoFlag;
  }

  private boolean videoFlag;

  /**
   * Obtain the number of topics in a lesson.
   *
   * @return
   *   Zero is possible.  One is returned for the current topic.
   * @see #getObjectiveCountForLesson(CcaLocator)
   * @see #getLessonForTopic(CcaLocator)
   * @see #getTopicIDsForLesson(CcaLocator)
   */

  public int getTopicCountForLesson(com.zenvinor.cca.util.CcaLocator lessonLoc) {
    // The lessonLoc argument must be non-null, because it is dereferenced before any check.
    if (lessonLoc.isCurrentTopic()) {
      // the current topic counts as one
      return 1;
    } else {
      int pages = 0;
      com.zenvinor.cca.io.courseinterface.CourseChapter lesson = getChapter(lessonLoc);
      if (lesson != null) {
        com.zenvinor.cca.io.courseinterface.CoursePage[] topics = lesson.getTopics();
        if (topics != null) {
          pages = topics.length;
        }
      }

      return pages;
    }
  }

  /**
   * Obtain the location of the current topic (that is, an overview).
   *
   * @return
   *   Location object of current overview topic.
   * @see #getTopic
   * @see #getFirstAvailableTopic
   */
  public com.zenvinor.cca.util.CcaLocator getCurrentTopic() {
    com.zenvinor.cca.util.CcaLocator loc = null;

    com.zenvinor.cca.io.courseinterface.CoursePage currentTopic = getCourseOverview();
    if (currentTopic != null) {
      loc = currentTopic.getLocator();
    }

    return loc;
  }

  /**
   * Find the number of pages in a given topic.  The topic
   * is specified by the passed location
   * object.
   *
   * @param topicLoc
   *   The location of the topic whose page count is to be returned
   * @return
   *   Number of pages in the passed topic, zero if it cannot be found.
   * @see #getPageCountForTopic
   * @see #getPageIDsForTopic
   */
  public int getNumberOfPagesForTopic(com.zenvinor.cca.util.CcaLocator topicLoc) {
    int pages = 0;
    com.zenvinor.cca.io.courseinterface.CoursePage topic = getTopic(topicLoc);
    if (topic != null) {
      com.zenvinor.cca.io.courseinterface.CourseModule[] topicPages = topic.getPages();
      if (topicPages != null) {
        pages = topicPages.length;
      } else {
        System.out.println("Error: Course.getNumberOfPagesForTopic(): could not obtain any Pages for Topic object " + topicLoc);
      }
    } else {
      System.out.println("Error: Course.getNumberOfPagesForTopic(): could not obtain Topic object for " + topicLoc);
    }

    return pages;
  }

  /**
   * Find the number of pages in a given topic, loading the topic's
   * pages first if they are not available yet.
   *
   * @param topicLoc
   *   The location of the topic whose page count is to be returned
   * @return
   *   Number of pages in the passed topic, zero if it cannot be found.
   * @see #getNumberOfPagesForTopic
   */
  public int getPageCountForTopic(com.zenvinor.cca.util.CcaLocator topicLoc) {
    int pages = 0;

    com.zenvinor.cca.io.courseinterface.CoursePage topic = getTopic(topicLoc);
    if (topic != null) {
      com.zenvinor.cca.io.courseinterface.CourseModule[] topicPages = topic.getPages();
      // When a topic's pages have not been read yet, the topic is loaded through the course loader
      // and the pages are read again. If they are still null, the count is 0.
      if (topicPages == null) {
        // this method will populate the array of pages for topic
        ((com.zenvinor.cca.player.CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getCourseLoader().getTopic(topic.getLocator(), true, false);
        topicPages = topic.getPages();
      }

      if (topicPages != null) {
        pages = topicPages.length;
      }
    } else {
      System.out.println("Error: Course.getPageCountForTopic(): could not obtain Topic object for " + topicLoc);
    }

    return pages;
  }

  /**
   * Find the number of pages in the Course.&nbsp; Optionally includes the
   * number of pages in the Current Topic.
   *
   * @param q
   *   true to return count including current topic, false otherwise
   * @return
   *   Number of pages in the Course.
   * @see #getTopicCountWithCourse
   */
  public int getTotalPageCount(boolean q) {
    // The totals are computed once and cached. A course whose true total is 0 is recounted on
    // every call. Because the cache is never reset, lessons set after the first call are not
    // counted.
    if(totalPages == 0) {
      com.zenvinor.cca.util.CcaLocator topicId = getCurrentTopic();
      if(topicId != null) {
        // The current topic's pages are kept apart from totalPages, so callers can choose to add
        // them through q.
        currentTopicPages = getPageCountForTopic(topicId);
      }
      if(lessons != null) {
        com.zenvinor.cca.io.courseinterface.CoursePage[] topics;
        for(int n = 0; n < lessons.length; n++) {
          topics = lessons[n].getTopics();
          if(topics != null) {
            for (int t = 0; t < topics.length; t++) {
              topicId = topics[t].getLocator();
              int tmp = getPageCountForTopic(topicId);
              totalPages += tmp;
            }
          }
        }
      }
    }
    int total = totalPages;
    if(q) {
       // Example: lessons with 12 and 8 pages and a current topic with 3 pages give 20 when q is
       // false and 23 when q is true.
       total +=currentTopicPages;
    }
    return total;
  }

  /**
   * Find the pageIDs in a given topic.  The topic passed
   * is specified by the passed location
   * object.
   *
   * @param topicLoc
   *   The location of the topic whose pageIDs are to be returned
   * @return
   *   Vector of the page locators of the passed topic.
   * @see #getPageCountForTopic
   */
  public Vector getPageIDsForTopic(com.zenvinor.cca.util.CcaLocator topicLoc) {
    Vector results = new Vector();

    com.zenvinor.cca.io.courseinterface.CoursePage topic = getTopic(topicLoc);
    if (topic != null) {
      com.zenvinor.cca.io.courseinterface.CourseModule[] topicPages = topic.getPages();
      if (topicPages == null) {
        // this method will populate the array of pages for topic
        ((com.zenvinor.cca.player.CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getCourseLoader().getTopic(topic.getLocator(), true, false);
        topicPages = topic.getPages();
      }

      if (topicPages != null) {
        // populate the array
        for (int n = 0; n < topicPages.length; n++) {
          results.addElement(topicPages[n].getLocator());
        }
      } else {
        return results;
      }
    } else {
      System.out.println("Error: Course.getPageIDsForTopic(): could not obtain Topic object for " + topicLoc);
    }

    return results;
  }

  /**
   * Obtain an array of topics in this Course.&nbsp; If the current topic is not
   * null, it will be included first.
   *
   * @return
   *   Array of Topic objects from this Course
   * @see #getTopic
   * @see #getFirstAvailableTopic
   */
  public com.zenvinor.cca.io.courseinterface.CoursePage[] getTopics() {
    // The array is built once and cached. dispose clears it. It reads lessons without a null
    // check, so setLessons must have been called with a non-null array first.
    if (topics == null) {
      int topicCount = getTopicCount();
      int topicCounter = 0;

      // see if there is a current topic
      com.zenvinor.cca.io.courseinterface.CoursePage currentTopic = getCourseOverview();
      // The current topic, when present, occupies slot 0, and the lesson topics follow in lesson
      // order. The array size is the lesson topic count plus one.
      if (currentTopic != null) {
        // if so, increment the count
        topicCount++;
        // and add it to the array
        topics = new com.zenvinor.cca.io.courseinterface.CoursePage[topicCount];
        topics[topicCounter] = currentTopic;
        topicCounter++;
      } else {
        // if not, just create the array
        topics = new com.zenvinor.cca.io.courseinterface.CoursePage[topicCount];
      }

      // loop through the topics and add them
      for (int n = 0; n < lessons.length; n++) {
        com.zenvinor.cca.io.courseinterface.CoursePage[] lessonTopics = lessons[n].getTopics();
        if (lessonTopics != null) {
          for (int i = 0; i < lessonTopics.length; i++) {
            topics[topicCounter] = lessonTopics[i];
            topicCounter++;
          }
        }
      }
    }

    return topics;
  }

  /**
   * Get the number of topics in this Course, including the current,
   * ungrouped one, if such one exists (indicated by a true q).
   *
   * @param q
   *   true if current overview topic to be included in count
   * @return
   *   number of Topics in this Course.
   * @see #getTotalPageCount
   */
  public int getTopicCountWithCourse(boolean q) {
    //increment topicCount to include the current topic if not null
    int topicCount = getTopicCount();
    if (q) {
      //see if there is a current topic
      com.zenvinor.cca.io.courseinterface.CoursePage currentTopic = getCourseOverview();
      if (currentTopic != null) {
        //if so, increment the count
        topicCount++;
      }
    }

    return topicCount;
  }

  /**
   * Get the number of topics in this Course.&nbsp; This does not include
   * the current topic.
   *
   * @return
   *   number of Topics in this Course
   */
  public int getTopicCount() {
    int topicCount = 0;

    if (lessons != null) {
      // loop through the lessons, and add the number of topics in each
      for (int n = 0; n < lessons.length; n++) {
        com.zenvinor.cca.io.courseinterface.CoursePage[] lessonTopics = lessons[n].getTopics();
        if (lessonTopics != null) {
          topicCount += lessonTopics.length;
        }
      }
    }

    return topicCount;
  }

  /**
   * Get the number of scored lessons in this Course.
   *
   * @return
   *   number of scored Lessons in this Course
   */
  public int getLessonCount() {
    int lessonCount = 0;

    if (lessons != null) {
      // loop through the lessons, and count them
      for (int n = 0; n < lessons.length; n++) {
        // Only scored lessons are counted. Unscored lessons are present but excluded.
        if (lessons[n].isScored()) {
          lessonCount++;
        }
      }
    }

    return lessonCount;
  }

  /**
   * Get the number of testable objectives in this Course.&nbsp;
   *
   * @return
   *   number of testable objectives in this Course
   * @see #getObjectiveCountForLesson
   */
  public int getTestableObjectiveCount() {
    int objectiveCount = 0;

    if (lessons != null) {
      // loop through the lessons, and add the number of testable objectives in each
      for (int n = 0; n < lessons.length; n++) {
        com.zenvinor.cca.io.courseinterface.CoursePage[] lessonTopics = lessons[n].getTopics();
        if (lessonTopics != null) {
          // loop through the topics for this lesson, and count objectives
          for (int i = 0; i < lessonTopics.length; i++) {
            objectiveCount += lessonTopics[i].getObjectiveCount();
          }
        }
      }
    }

    return objectiveCount;
  }

  /**
   * Obtain the number of testable objectives in a lesson.
   *
   * @return
   *   Zero is possible, and is returned for the current topic.
   * @see #getLessonForTopic(CcaLocator)
   * @see #getTopicIDsForLesson(CcaLocator)
   * @see #getTopicCountForLesson(CcaLocator)
   */
  public int getObjectiveCountForLesson(com.zenvinor.cca.util.CcaLocator lessonLoc) {
    if (lessonLoc.isCurrentTopic()) {
      // return zero if current topic
      return 0;
    } else {
      int objectiveCount = 0;
      com.zenvinor.cca.io.courseinterface.CourseChapter topic = getChapter(lessonLoc);
      if (topic != null) {
        com.zenvinor.cca.io.courseinterface.CoursePage[] pages = topic.getTopics();
        if (pages != null) {
          // loop through the topics for this lesson, and count objectives
          for (int i = 0; i < pages.length; i++) {
            objectiveCount += pages[i].getObjectiveCount();
          }
        }
      }

      return objectiveCount;
    }
  }

  /**
   * Retrieve the Lesson description.
   *
   * @param lessonLoc
   *   The Location of the lesson in question
   * @return
   *   The Lesson's description, empty if the lesson cannot be found
   * @see #getLesson
   */
  public String getLessonDescription(com.zenvinor.cca.util.CcaLocator lessonLoc) {
    String result = "";

    com.zenvinor.cca.io.courseinterface.CourseChapter l = getChapter(lessonLoc);
    if (l != null) {
      result = l.getTitle();
    }

    return result;
  }

  /**
   * Obtain the locator of the lesson holding the given topic; the current
   * topic's locator is returned as is.
   */
  public com.zenvinor.cca.util.CcaLocator getLessonForTopic(com.zenvinor.cca.util.CcaLocator givenLoc) {
    com.zenvinor.cca.util.CcaLocator loc = null;

    if (givenLoc.isCurrentTopic()) {
      return givenLoc;
    } else if(lessons != null) {
      boolean found = false;
      // The lessons are searched in order, and the first lesson containing a topic with the same
      // topic key is returned. The result is null if none matches or if lessons is unset.
      for(int n = 0; n < lessons.length && !found; n++) {
        com.zenvinor.cca.io.courseinterface.CoursePage[] topics = lessons[n].getTopics();
        if(topics != null) {
          for(int i = 0; i < topics.length && !found; i++) {
            // This compares topic keys, not whole locators, so a page locator inside the topic
            // also matches.
            if(topics[i].getLocator().getTopicId().equals(givenLoc.getTopicId())) {
              loc = lessons[n].getLessonLocator();
              found = true;
            }
          }
        }
      }
    }

    return loc;
  }

  /**
   * Obtain the topic IDs in a lesson.
   *
   * @return
   *   Empty is possible.  For the current topic its own location is returned.
   * @see #getLessonForTopic(CcaLocator)
   * @see #getTopicCountForLesson
   */
  public Vector getTopicIDsForLesson(com.zenvinor.cca.util.CcaLocator lessonLoc) {
    Vector results = new Vector();

    if (lessonLoc.isCurrentTopic()) {
      // return the ID of the current topic
      results.addElement(lessonLoc);
    } else {
      com.zenvinor.cca.io.courseinterface.CourseChapter lesson = getChapter(lessonLoc);
      if (lesson != null) {
        com.zenvinor.cca.io.courseinterface.CoursePage[] pages = lesson.getTopics();
        if (pages != null) {
          for (int n = 0; n < pages.length; n++) {
            results.addElement(pages[n].getLocator());
          }
        } else {
          return results;
        }
      } else {
        System.out.println("Error: Course.getTopicIDsForLesson(): could not obtain Lesson object for " + lessonLoc);
      }
    }

    return results;
  }

  public Vector getLessonIdentifiers() {
    Vector retVal = new Vector();

    if (lessons != null) {
      for (int i=0; i<lessons.length; i++) {
        retVal.addElement(lessons[i].getLessonLocator());
      }
    }

    return retVal;
  }

  /**
   * Obtain the number of test objectives in a given topic.
   *
   * @param topicLoc
   *   The location of the topic whose test objective count is to be returned
   * @return
   *   Number of test objectives in the passed topic; zero for the current topic
   *   or when the topic cannot be found.
   * @see #getObjectiveCountForLesson
   */
  public int getNumberOfObjectivesForTopic(com.zenvinor.cca.util.CcaLocator topicLoc) {
    if (topicLoc.isCurrentTopic()) {
      // end early if this is a current topic
      return 0;
    }

    int pages = 0;
    com.zenvinor.cca.io.courseinterface.CoursePage topic = getTopic(topicLoc);
    if (topic != null) {
      pages = topic.getObjectiveCount();
    } else {
      System.out.println("Error: Course.getNumberOfObjectivesForTopic(): could not obtain Topic object for " + topicLoc);
    }

    return pages;
  }

  public boolean isMinimizeQuestionRepeat() {
    return minimizeQuestionRepeat;
  }

  public int getPreTestMaxQuestions() {
	  return preTestMaxQuestions;
  }

  public int getPostTestMaxQuestions() {
    return postTestMaxQuestions;
  }

  public int getTopicTestMaxQuestions() {
	  return topicTestMaxQuestions;
  }

  public int getPreTestPercentage() {
	  return preTestPercentage;
  }

  public int getTopicTestPercentage() {
	  return topicTestPercentage;
  }

  public int getPostTestPercentage() {
	  return postTestPercentage;
  }

  public void setMinimizeQuestionRepeat(boolean locVal, boolean lock) {
    // A locking call always stores its value and sets the lock. Unlocked calls are ignored once a
    // lock has been set. Example: calling setMinimizeQuestionRepeat(true, true) and then setMinimizeQuestionRepeat(false, false) leaves
    // the value true.
    if(lock) {
      boolean lock2 = lock;
      minimizeQuestionRepeatLocked = lock2;

      boolean loc2 = locVal;
      minimizeQuestionRepeat = loc2;
    } else if(!minimizeQuestionRepeatLocked) {
      boolean value = locVal;
      minimizeQuestionRepeat = value;
    }
  }

  /**
   * An empty, missing or non-numeric string gives -1, the same default the constructor uses.
   * Examples: "30" gives 30, "" gives -1, "abc" gives -1.
   */
  public void setMaxQuestionsPreTest(String maxQuestions) {
	  if (maxQuestions == null || maxQuestions.equals("")) {
		  preTestMaxQuestions = -1;
	  } else {
		  try {
			  preTestMaxQuestions = (Integer.parseInt(maxQuestions));
		  } catch(NumberFormatException nfe) {
			  preTestMaxQuestions = -1;
		  }
	  }
  }

  public void setMaxQuestionsPostTest(String postTestMaxQuestions) {
    if(postTestMaxQuestions == null || postTestMaxQuestions.equals("")) {
      this.postTestMaxQuestions = -1;
    } else {
      try {
        this.postTestMaxQuestions = (Integer.parseInt(postTestMaxQuestions));
      } catch(NumberFormatException nfe) {
        this.postTestMaxQuestions = -1;
      }
    }
  }

  public void setMaxQuestionsTopicTest(String maxQuestions) {
	  if (maxQuestions == null || maxQuestions.equals("")) {
		  topicTestMaxQuestions = -1;
	  } else {
		  try {
			  topicTestMaxQuestions = (Integer.parseInt(maxQuestions));
		  } catch(NumberFormatException nfe) {
			  topicTestMaxQuestions = -1;
		  }
	  }
  }

  public void setShowPercentageQuestionsPreTest(String percentage) {
	  if (percentage == null || percentage.equals("")) {
		  preTestPercentage = -1;
	  } else {
		  try {
			  preTestPercentage = (Integer.parseInt(percentage));
		  } catch(NumberFormatException nfe) {
			  preTestPercentage = -1;
		  }
	  }
  }

  public void setShowPercentageQuestionsPostTest(String percentage) {
	  if (percentage == null || percentage.equals("")) {
		  postTestPercentage = -1;
	  } else {
		  try {
			  postTestPercentage = (Integer.parseInt(percentage));
		  } catch(NumberFormatException nfe) {
			  postTestPercentage = -1;
		  }
	  }
  }

  public void setShowPercentageQuestionsTopicTest(String percentage) {
	  if (percentage == null || percentage.equals("")) {
		  topicTestPercentage = -1;
	  } else {
		  try {
			  topicTestPercentage = (Integer.parseInt(percentage));
		  } catch(NumberFormatException nfe) {
			  topicTestPercentage = -1;
		  }
	  }
  }

  public void setHighlightColor(String highlightColor) {
    // The array holds at most four numbers. A fifth comma-separated value overflows the array and
    // throws ArrayIndexOutOfBoundsException. A non-numeric part throws NumberFormatException,
    // because that exception is not caught here.
    int[] rgb = new int[4];

    // a comma-delimited list of three or four numbers
    String data = String.valueOf(highlightColor) + ",";
    int start = 0;
    int end = 0;
    int count = 0;
    while ((end = data.indexOf(",", start)) >= 0) {
      String substring = data.substring(start, end).trim();
      rgb[count++] = Integer.parseInt(substring);
      start = end+1;
    }

    // With fewer than three numbers, the existing color and alpha are left unchanged.
    if (count < 3) {
      System.out.println("WARNING: unable to parse course attribute \"highlightColor\"");
      return;
    }

    Color awtColor = new Color(rgb[0], rgb[1], rgb[2]);
    this.highlightColor = SkinUtil.colorToTag(awtColor);
    // Alpha is only replaced when a fourth value is given. A three-value color keeps any earlier
    // alpha.
    if (count == 4) {
      highlightAlpha = new Integer(rgb[3]);
    }
  }

  public void setFillAlpha(String highlightAlpha) {
    this.highlightAlpha = new Integer(highlightAlpha);
  }

  // methods to store "raw" string values for the highlightColor and pointerColor

  public void setFillColor(String highlightColor) {
    this.highlightColor = SkinUtil.wrapColorName(highlightColor);
  }

  public void setFrameColor(String bc) {
    frameColor = SkinUtil.wrapColorName(bc);
  }

  public void setCoursePublishedDuration(String ac) {
    duration = ac;
  }

  public void setPointerColor(String pointerColor) {
    this.pointerColor = pointerColor;
  }

  /**
   * @return
   *   true if a non-empty frameName value is set
   * @see #getFrameName
  */
  public boolean hasColorValue() {
    return( (frameName != null) && (!frameName.equals("")) );
  }

  public void setFrameName(String zb) {
    this.frameName = zb;
    if(zb != null && !zb.equals("")) {
      this.frameName = zb;
    }
  }

  /**
   * @return
   *   True if a non-empty skillbriefs value is set
  */
  public boolean hasSkillbriefs() {
    if ((skillbriefs != null) && (!skillbriefs.equals(""))) {
      return true;
    }
    return false;
  }

  public void setSkillbriefs(String briefings) {
    skillbriefs = briefings;
  }

  public void setResources(String desc) {
    this.resources = desc;
  }

  /**
   * @return
   *   True if a non-empty resources value is set
  */
  public boolean hasResources() {
    return( (resources != null) && (!resources.equals("")) );
  }

  public void setNasbaReady(boolean d) {
    nasbaReady = d;
  }

  public void setTitle(String name) {
    this.name = name;
  }

  /**
   * Set the array of Lesson objects in this Course.
   *
   * @param lessonList
   *   Array of lesson objects that represents lessons in this course
   * @see #getLesson
   */
  public void setChapters(com.zenvinor.cca.io.courseinterface.CourseChapter[] lessonList) {
    lessons = lessonList;
  }

  /**
   * @see #getHasNarratedAnimation
   */
  public void setHasNarratedAnimation(String hb) {
    narratedAnimation = hb;
  }

  public void setLanguage(String lang) {
    language = lang;
  }

  public void setJobaids(String desc) {
    jobaids = desc;
  }

  /**
   * sets the courseTranscript attribute; it is only accepted for courses with the transcripts flag set
   * and a non-blank value
  */
  public void setCourseTranscript(String value) {
    courseTranscriptSet = false;
    // The value is only accepted when the transcripts flag is already set, so setTranscripts must be called before
    // this method. Null, empty or single-space values are rejected and clear courseTranscriptSet, but the
    // previous courseTranscript value is kept.
    if(transcripts && (value != null) && !value.equals("") && !value.equals(" ")) {
      courseTranscript = value;
      courseTranscriptSet = true;
    }
  }

  public void setTranscripts(boolean hasTranscripts) {
    transcripts = hasTranscripts;
  }

  public void setGlossary(String glossary) {
    this.glossary = glossary;
  }

  /**
   * Sets the course xml dtd version
   *
   * @param i
   *  the course's dtd version number
  */
  public void setDtdVersion(int i) {
    dtdVersion = i;
  }

  public void setCustomized(boolean customized) {
    this.customized = customized;
  }

  /**
   * Sets the structure version
   *
   * @param structureVersion
   *  the structure version number
  */
  public void setStructureVersion(String structureVersion) {
    this.structureVersion = structureVersion;
  }

  public void setCourseVersion(String courseVersion) {
    this.courseVersion = courseVersion;
  }

  public void setCourseType(String type) {
    courseType = type;
  }

  public void setCourseOverview(com.zenvinor.cca.io.courseinterface.CoursePage currentTopic) {
    this.currentTopic = currentTopic;
  }

  /**
   * Sets the ID of the course
   *
   * @param id
   *  the id of the course
  */
  public void setId(String id) {
    this.id = id;
  }

  public void setCourseAudioFormats(String audioFormats) {
    courseAudioFormats = audioFormats;
  }

  /**
   * Sets the Course Goal
   *
   * @param goal
   *  The goal of the course
  */
  public void setGoal(String goal) {
    this.goal = goal;
  }

  /**
   * Sets the course description
   *
   * @param desc
   *  the description
  */
  public void setDescription(String desc) {
    description = desc;
  }

  public void setCourseLanguagePrefix(String lc) {
    courseLanguagePrefix = lc;
  }

  public String getCourseLanguagePrefix() {
    return courseLanguagePrefix;
  }

  public void setPsvCourse(boolean value) {
    psvCourse = value;
  }

  public boolean isPsvCourse() {
    return psvCourse;
  }

  /**
   * @return
   *   True if the course type is BC or CH
  */
  public boolean isBookmarkable() {
    return( (courseType != null) && (courseType.equalsIgnoreCase("BC") || courseType.equalsIgnoreCase("CH")));
  }

  /**
   * @return
   *   True if the course type is BI
  */
  public boolean isBriefing() {
    return( (courseType != null) && (courseType.equalsIgnoreCase("BI")) );
  }

  /**
   * @return
   *   True if the course type is TP, FE or PE
  */
  public boolean isPracticeOrTest() {
    return( (courseType != null) && (courseType.equalsIgnoreCase("TP") || courseType.equalsIgnoreCase("FE") || courseType.equalsIgnoreCase("PE")) );
  }

  public boolean isAssessment() {
    return( (courseType != null) && (courseType.equalsIgnoreCase("AO") || courseType.equalsIgnoreCase("TP") || courseType.equalsIgnoreCase("FE") || courseType.equalsIgnoreCase("PE")) );
  }

  public boolean isNavigable() {

    // a supplied flag value overrides the determination by course type
    if (this.hasFlagValue()) {
      return isFlagTrue();
    }

    boolean retVal = courseType == null ? false :
        (courseType.equalsIgnoreCase("SH") ||
            courseType.equalsIgnoreCase("LC") ||
            courseType.equalsIgnoreCase("CO"));
    return retVal;
  }

  public boolean isSkipAllowed() {
    boolean retVal = false;
    if (skipAllowedValue != null) {
      retVal = skipAllowedValue.equalsIgnoreCase("true");
    }
    return retVal;
  }

  public void setSkipAllowed(String skipAllowed) {
    this.skipAllowedValue = skipAllowed;
  }

  public String getCourseIndex() {
  	return courseIndex;
  }

  public void setCourseIndex(String courseIndex) {
  	this.courseIndex = courseIndex;
  }

  public boolean isAudioDisabled() {
    if (disableAudio != null) {
      // Only the text "true", compared case-insensitively, counts as hidden. Any other text counts
      // as not hidden.
      return new Boolean(disableAudio).booleanValue();
    }
    return false;
  }

  public void setDisableAudio(String hidden) {
    disableAudio = hidden;
  }

  private boolean isFlagTrue() {
    boolean retVal = new Boolean(flagValue).booleanValue();
    return retVal;
  }

  private boolean hasFlagValue() {
    return flagValue != null;
  }

  public void setFlagValue(String flag) {
    flagValue = flag;
  }

  public boolean isNasbaReady() {
    return nasbaReady;
  }

  public boolean isCustomized() {
    return customized;
  }

  public boolean isSelfMonitored() {
    if (restrictedValue != null) {
      return new Boolean(restrictedValue).booleanValue();
    }
    return false;
  }

  public void setSelfMonitored(String restricted) {
    restrictedValue = restricted;
  }

  /**
   * @return
   *   true when every scored lesson is passed and, unless running standalone,
   *   the results tracker reports the course complete
   */
  public boolean isCourseComplete() {
    if (lessons != null) {
      for (int n = 0; n < lessons.length; n++) {
        // Any scored lesson that is not passed blocks completion, even in standalone mode.
        if (lessons[n].isScored() && !lessons[n].isPassed()) {
          return false;
        }
      }
    }
    // Outside standalone mode, the results tracker must also report the course complete.
    // Standalone mode relies on the lesson check alone.
    if (!com.zenvinor.shared.util.CourseSettings.getInstance().isStandaloneLaunch()) {
      return getCourseStats().isComplete(false);
    }
    return true;
  }

  public boolean hasScoredLessons() {
    if (lessons != null) {
      for (int n = 0; n < lessons.length; n++) {
        if (lessons[n].isScored()) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  /**
   * @see #hasColorValue
  */
  public String getFrameName() {
    return frameName;
  }

  /**
   * Returns the courseTranscript attribute
   *
   * @return
   *  courseTranscript attribute
  */
  public String getCourseTranscript() {
    return courseTranscript;
  }

  /**
   * @return
   *  true if a narration value was accepted by {@link #setKcValue}
  */
  public boolean hasCourseTranscripts() {
    return courseTranscriptSet;
  }

  public boolean hasTranscripts() {
    return transcripts;
  }

  public String getSkillbriefs() {
    return skillbriefs;
  }

  public String getResources() {
    return resources;
  }

  public int getTestType() {
    return getCourseStats().getBookmarkStatus(getPreTestItem());
  }

  public boolean isRetestAllowed() {
    int max = CourseSettings.getMaxTestAttempts();
    if (!CourseSettings.getInstance().isAttemptLimitEnabled() || max == 0) {
      return true;
    }
    return getCourseStats().getBookmarkAttempts(getUndenaryIdentifierFactory()) < max;
  }

  public boolean isTopicLoaded() {
    com.zenvinor.cca.io.courseinterface.CoursePage[] topics = getTopics();
    if (topics != null) {
      for (int i = 0; i < topics.length; i++) {
        if (topics[i] != null && topics[i].isTopicLoaded()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The course pretest: the course id with the "cpr" extension.
   */
  public com.zenvinor.cca.util.CcaLocator getPreTestItem() {
    if (preTestItem == null) {
      preTestItem = com.zenvinor.cca.util.LocatorIdFactory.createCprInCurrent();
    }
    return preTestItem;
  }

  private com.zenvinor.cca.util.CcaLocator preTestItem;

  public int getBookmarkCount() {
    int count;
    count = getCourseStats().getBookmarkAttempts(getOctonaryIdentifierFactory());
    return count;
  }

  public com.zenvinor.cca.util.CcaLocator getRootIdentifierFactory() {
    if(rootIdentifierFactory == null) {
      rootIdentifierFactory = com.zenvinor.cca.util.LocatorIdFactory.createCsInCurrent10();
    }

    return rootIdentifierFactory;
  }

  public com.zenvinor.cca.util.CcaLocator getSecondaryIdentifierFactory() {
    if(secondaryIdentifierFactory == null) {
      secondaryIdentifierFactory = com.zenvinor.cca.util.LocatorIdFactory.createCsInCurrent11();
    }

    return secondaryIdentifierFactory;
  }

  public com.zenvinor.cca.util.CcaLocator getTertiaryIdentifierFactory() {
    if(tertiaryIdentifierFactory == null) {
      tertiaryIdentifierFactory = com.zenvinor.cca.util.LocatorIdFactory.createCsInCurrent08();
    }

    return tertiaryIdentifierFactory;
  }

  public com.zenvinor.cca.util.CcaLocator getQuaternaryIdentifierFactory() {
    if(quaternaryIdentifierFactory == null) {
      quaternaryIdentifierFactory = com.zenvinor.cca.util.LocatorIdFactory.createCsInCurrent07();
    }

    return quaternaryIdentifierFactory;
  }

  /**
   * Course-level locator, also returned by {@link #getEndLocation} past the last lesson
   */
  public com.zenvinor.cca.util.CcaLocator getQuinaryIdentifierFactory() {
    if(quinaryIdentifierFactory == null) {
      quinaryIdentifierFactory = com.zenvinor.cca.util.LocatorIdFactory.createCsInCurrent05();
    }

    return quinaryIdentifierFactory;
  }

  public com.zenvinor.cca.util.CcaLocator getSenaryIdentifierFactory() {
    if(senaryIdentifierFactory == null) {
      senaryIdentifierFactory = com.zenvinor.cca.util.LocatorIdFactory.createCsInCurrent01();
    }

    return senaryIdentifierFactory;
  }

  public com.zenvinor.cca.util.CcaLocator getSeptenaryIdentifierFactory() {
    if(septenaryIdentifierFactory == null) {
      septenaryIdentifierFactory = com.zenvinor.cca.util.LocatorIdFactory.createCsInCurrent00();
    }

    return septenaryIdentifierFactory;
  }

  public com.zenvinor.cca.util.CcaLocator getOctonaryIdentifierFactory() {
    if(octonaryIdentifierFactory == null) {
      octonaryIdentifierFactory = com.zenvinor.cca.util.LocatorIdFactory.createCsInCurrent04();
    }

    return octonaryIdentifierFactory;
  }

  public com.zenvinor.cca.util.CcaLocator getNonaryIdentifierFactory() {
    if(nonaryIdentifierFactory == null) {
      nonaryIdentifierFactory = com.zenvinor.cca.util.LocatorIdFactory.createCsInCurrent03();
    }

    return nonaryIdentifierFactory;
  }

  public com.zenvinor.cca.util.CcaLocator getDenaryIdentifierFactory() {
    if(denaryIdentifierFactory == null) {
      denaryIdentifierFactory = com.zenvinor.cca.util.LocatorIdFactory.createCsInCurrent02();
    }

    return denaryIdentifierFactory;
  }

  public com.zenvinor.cca.util.CcaLocator getUndenaryIdentifierFactory() {
    if(undenaryIdentifierFactory == null) {
      undenaryIdentifierFactory = com.zenvinor.cca.util.LocatorIdFactory.createCmrInCurrent();
    }

    return undenaryIdentifierFactory;
  }

  /**
   * Retrieves the name of a given topic
   *
   * @param topicLoc
   *   The location of the topic whose name is to be returned
   * @return
   *   String representing the human-readable name of the topic found at the passed location
   * @see #getTopic
   */
  public String getTopicName(com.zenvinor.cca.util.CcaLocator topicLoc) {
    String results = "";

    com.zenvinor.cca.io.courseinterface.CoursePage topic = getTopic(topicLoc);
    if (topic != null) {
      results = topic.getTitle();
    }

    return results;
  }

  /**
   * Retrieves a given topic
   *
   * @param topicLoc
   *   The location of the topic to retrieve
   * @return
   *   Topic object found at the passed location
   * @see #getTopicName
   * @see #getCurrentTopic
   */
  public com.zenvinor.cca.io.courseinterface.CoursePage getTopic(com.zenvinor.cca.util.CcaLocator topicLoc) {
    com.zenvinor.cca.io.courseinterface.CoursePage topic = null;

    if (topicLoc.isCurrentTopic()) {
      topic = getCourseOverview();
    } else {
      if (lessons != null) {
        for (int n = 0; n < lessons.length; n++) {
          com.zenvinor.cca.io.courseinterface.CoursePage[] topics = lessons[n].getTopics();
          if (topics != null) {
            for (int i = 0; i < topics.length; i++) {
              // This uses full locator equality, unlike the key comparisons in other lookups. When
              // several lessons contain a match, the break only leaves the inner loop, so a match
              // in a later lesson replaces an earlier one.
              if (topics[i].getLocator().equals(topicLoc)) {
                topic = topics[i];
                break;
              }
            }
          }
        }
      } else {
        return topic;
      }
    }

    return topic;
  }

  /**
   * Obtain the topic that the Player will use on entry: the current
   * topic if it is selectable, otherwise the first topic of the first
   * enabled lesson that has one.
   *
   * @return
   *   Topic object that can be used as a starting point to the course.
   * @see #getTopic
   * @see #getCurrentTopic
   */
  public com.zenvinor.cca.io.courseinterface.CoursePage getFirstAvailableTopic() {
    com.zenvinor.cca.io.courseinterface.CoursePage topic = null;

    // first see if this course has a current topic, and if so, use it
    if ( (!hasCurrentTopic()) || (!getCourseOverview().isSelectable()) ) {
      // if not, see if the first lesson can be used
      for (int n = 0; n < lessons.length; n++) {
        if (lessons[n].isEnabled() && lessons[n].getFirstTopic() != null) {
          return lessons[n].getFirstTopic();
        }
      }
    } else {
      // if so, return it
      topic = getCourseOverview();
    }

    return topic;
  }

  public com.zenvinor.cca.io.courseinterface.CourseChapter getNextChapter(com.zenvinor.cca.util.CcaLocator lessonLoc) {
    com.zenvinor.cca.io.courseinterface.CourseChapter result = null;

    if((lessonLoc != null) && (lessons != null)) {
      String id = lessonLoc.getLessonId();

      // The loop stops one short of the end, so the last lesson has no successor and the result is
      // null. Disabled successors are skipped by recursing from them.
      for(int n = 0; n < (lessons.length - 1); n++) {
        if(lessons[n].getLessonLocator().getLessonId().equals(id)) {
          if(lessons[n + 1].isEnabled()) {
            return lessons[n + 1];
          } else {
            return getNextChapter(lessons[n + 1].getLessonLocator());
          }
        }
      }
    }

    return result;
  }

  public com.zenvinor.cca.io.courseinterface.CoursePage getNextTopic(com.zenvinor.cca.util.CcaLocator topicLoc) {
    com.zenvinor.cca.io.courseinterface.CoursePage result = null;

    if(topicLoc != null) {
      String id = topicLoc.getTopicId();
      com.zenvinor.cca.util.CcaLocator loc = getLessonForTopic(topicLoc);

      if(loc != null) {
        com.zenvinor.cca.io.courseinterface.CourseChapter l = getChapter(loc);

        if(l != null) {
          com.zenvinor.cca.io.courseinterface.CoursePage[] topics = l.getTopics();
          if(topics != null) {
            // A match in the last topic of a lesson is not handled here. It falls through to the
            // lookup of the next lesson below.
            for (int n = 0; n < (topics.length - 1); n++) {
              if (topics[n].getLocator().getTopicId().equals(id)) {
                if (topics[n+1].isSelectable()) {
                  result = topics[n+1];
                } else {
                  result = getNextTopic(topics[n+1].getLocator());
                }
                break;
              }
            }
          }

          // if we didnt find a match, go to the next lesson
          if (result == null) {
            // The search keeps moving to later enabled lessons until one has a first topic, and
            // ends at null after the last lesson.
            while ((result == null) && l != null) {
              l = getNextChapter(l.getLessonLocator());
              if (l != null) {
                result = l.getFirstTopic();
              }
            }
          }

        }
      }
    }

    return result;
  }

  public com.zenvinor.cca.io.courseinterface.CourseChapter getChapter(com.zenvinor.cca.util.CcaLocator loc) {
    com.zenvinor.cca.io.courseinterface.CourseChapter result = null;

    if(loc != null) {
      String key = loc.getLessonId();

      if(lessons != null) {
        for(int n = 0; n < lessons.length; n++) {
          if(lessons[n].getLessonLocator().getLessonId().equals(key)) {
            return lessons[n];
          }
        }
      } else {
        return result;
      }
    }

    return result;
  }

  public com.zenvinor.cca.io.courseinterface.CourseChapter[] getChapters() {
    return lessons;
  }

  public double getFirstScore() {
    com.zenvinor.cca.util.CcaLocator current = getRootIdentifier();
    return getCourseStats().getBookmarkScore(current, 3);
  }

  public double getBestScore() {
    com.zenvinor.cca.util.CcaLocator current = getRootIdentifier();
    return getCourseStats().getBookmarkScore(current, 1);
  }

  public double getSecondScore() {
    com.zenvinor.cca.util.CcaLocator current = getRootIdentifier();
    return getCourseStats().getBookmarkScore(current, 2);
  }


  public boolean isDialogueCourse() {
    // Versions with two characters or fewer are treated as pre-dialogue without being parsed.
    if ((getDialogueVersion() == null) || (getDialogueVersion().length() <= 2)) {
      return false;
    }

    double loc = 1.0;

      try {
        // The text is cut off one digit after the first dot. Example: "4.25" gives 4.2. A version
        // with no dot cuts to its first character. A parse failure keeps the default of 1.0, which
        // is below the threshold.
        String version = getDialogueVersion().trim();
        loc = (Double
               .valueOf(version
                        .substring(0, Math.min(version.indexOf('.') + 2, version.length()))))
          .doubleValue();
      } catch (NumberFormatException ne) {
        if( com.zenvinor.shared.util.CourseSettings.getInstance().isFlagSet("DEBUG") ) {
          System.out.println("Unable to parse the version used to create the Dialogue course");
        }
      }

    if( com.zenvinor.shared.util.CourseSettings.getInstance().isFlagSet("DEBUG") ) {
      System.out.println("___ Dialogue made with version: " + loc);
    }

    // Courses made with version 4.0 or later count as dialogue courses.
    if (loc < 4.0) {return false;}
    else{return true;}

  }

  /**
   * Return the dialogue version that this course was created with
   *
   * @return
   *   String representing the version. null returned if it doesn't exist
   */
  public String getDialogueVersion() {
    return dialogueVersion;
  }

  public void setDialogueVersion(String dialogueVersion) {
    this.dialogueVersion = dialogueVersion;
  }

  /**
   * @see #setHbValue
   */
  public String getHasNarratedAnimation() {
    return narratedAnimation;
  }

  public String getLanguage() {
    return language;
  }

  public void setCourseFlag(int flag) {
    if(flag == 0) {
      courseFlag = false;
    } else {
      courseFlag =true;
    }
  }

  public boolean getCourseFlag() {
    return courseFlag;
  }

  public String getJobaids() {
    return jobaids;
  }

  public String getGlossary() {
    return glossary;
  }

  public int getDtdVersion() {
    return dtdVersion;
  }

  public String getCourseVersion() {
    return courseVersion;
  }

  public String getCourseType() {
    return courseType;
  }

  public String getTitle() {
    return name;
  }

  public com.zenvinor.cca.io.courseinterface.CoursePage getCourseOverview() {
    return currentTopic;
  }

  /**
   * Gets the structure version of the course
   *
   * @return
   *  The structure version
  */
  public String getStructureVersion() {
    return structureVersion;
  }

  public String getId() {
    return id;
  }

  public String getCourseAudioFormats() {
    return courseAudioFormats;
  }

  /**
   * Gets the text for the goal tag
   *
   * @return
   *   The text for the goal of this course
  */
  public String getGoal() {
    return goal;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Locator used when reading the course scores
  */
  public com.zenvinor.cca.util.CcaLocator getRootIdentifier() {
    if (rootIdentifier == null) {
      rootIdentifier = com.zenvinor.cca.util.LocatorIdFactory.createCvInCurrent();
    }

    return rootIdentifier;
  }

  /**
   * retrieve a list of resource lessons contained in this course.
   *
   * @return
   *   CourseLesson[] of resources, collected from all lessons.
   *
   * @see com.zenvinor.cca.io.courseinterface.CourseLesson
   */
  public com.zenvinor.cca.io.courseinterface.CourseLesson[] getObjectives() {

    if( lessonCache == null ) {

      // we need to compile the array
      Vector list = new Vector();

      // This reads lessons without a null check. The resources are cached on first call, and
      // lessons set later are not reflected.
      for( int i=0; i<lessons.length; i++ ) {

        com.zenvinor.cca.io.courseinterface.CourseLesson[] currentLessons = lessons[i].getObjectives();

        if( currentLessons != null ) {

          for( int j=0; j<currentLessons.length; j++ ) {

            list.addElement( currentLessons[j] );
          }
        }
      }

      lessonCache = new com.zenvinor.cca.io.courseinterface.CourseLesson[ list.size() ];

      for( int k=0; k<list.size(); k++ ) {

        lessonCache[ k ] =  (com.zenvinor.cca.io.courseinterface.CourseLesson)list.elementAt( k );
      }
    }

    return lessonCache;
  }

  /**
   * Release the lessons and the cached topic list
  */
  public void dispose() {
    // Each lesson is released and its slot is nulled in place, so the caller's array passed to
    // setLessons is emptied too. The lessons reference itself is kept, and later lookups will meet
    // null entries.
    if(lessons != null) {
      for(int n = 0; n < lessons.length; n++) {
        if(lessons[n] != null) {
          lessons[n].release();
        }
        lessons[n] = null;
      }
    }

    if(topics != null) {
      for(int n = 0; n < topics.length; n++) {
        topics[n] = null;
      }

      topics = null;
    }
  }

  private int jobAidsCount;
  private String propertyOverrides;
  private String enabled508;

  public void setJobAidsCount(int count) {
    jobAidsCount = count;
  }

  public int getJobAidsCount() {
    return jobAidsCount;
  }

  /**
   * @see #getPropertyOverrides
   */
  public void setPropertyOverrides(String overrides) {
    propertyOverrides = overrides;
  }

  /**
   * @return
   *   the settings the course overrides, as "KEY=VALUE,KEY=VALUE"; null if none
   */
  public String getPropertyOverrides() {
    return propertyOverrides;
  }

  public void setEnabled508(String enabled) {
    enabled508 = enabled;
  }

  public String getEnabled508() {
    return enabled508;
  }

  /**
   * @return
   *   true if the practice lab value is the text "true", in any case
   */
  public boolean isPracticeLab() {
    return practiceLab != null && new Boolean(practiceLab).booleanValue();
  }

  private String hideTopicTransition;
  private String skinId;

  public void setHideTopicTransition(String b) {
    hideTopicTransition = b;
  }

  public boolean hidesTopicTransition() {
    return hideTopicTransition != null && new Boolean(hideTopicTransition).booleanValue();
  }

  public void setSkinId(String id) {
    skinId = id;
  }

  public String getSkinId() {
    return skinId;
  }

  /**
   * The web reporter is on with the GOTRAIN setting.
   */
  public boolean usesWebReporter() {
    return CourseSettings.getInstance().isGoTrain();
  }

  /**
   * @return
   *   True if the course type is CS
   */
  public boolean isCaseStudy() {
    return( (courseType != null) && (courseType.equalsIgnoreCase("CS")) );
  }

  /**
   * @return
   *   True if the course type is SC (a case study selector course)
   */
  public boolean isCaseStudySelector() {
    return( (courseType != null) && (courseType.equalsIgnoreCase("SC")) );
  }

  /**
   * Write the scores still pending to the results tracker.
   */
  public void commitScores() {
    getCourseStats().flushPendingScores();
  }

  public Course2() {
    currentLocation = null;
    dialogueVersion = null;
    pointerColor = null;
    highlightColor = null;
    duration = null;
    frameColor = null;
    videoFlag = false;
    psvCourse = false;

    this.courseLanguagePrefix = null;
    this.practiceLab = null;

    // The numeric settings start at -1, the same value their setters use for absent or unparsable
    // input.
    postTestPercentage = -1;
    topicTestMaxQuestions = -1;
    postTestMaxQuestions = -1;
    topicTestPercentage = -1;
    preTestPercentage = -1;
    preTestMaxQuestions = -1;

    minimizeQuestionRepeat =false;
    minimizeQuestionRepeatLocked = false;

    totalPages = 0;
    currentTopicPages = 0;
  }
}
