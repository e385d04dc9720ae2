package com.zenvinor.cca.io.course;

import com.zenvinor.cca.io.courseinterface.CourseLesson;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.io.courseinterface.CourseSlide;
import com.zenvinor.cca.io.coursestats.ResultsTracker;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.LocationProvider;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.player.PlayerConstants;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

/**
 * A course page: its objectives, topics and slides, and the current navigation position.
 */
public class Course
    implements LocationProvider, PlayerConstants, CoursePage
{
    
    /** the course name */
    private String courseName;

    /** is resume allowed ? */
    private boolean resumeAllowed;

    /** is the intro shown ? */
    private boolean introShown;

    /** is the intro played */
    private boolean introPlayed;

    /** are the lessons shown ? */
    private boolean lessonsShown;

    /** the course title */
    private String courseTitle;

    /** the current lesson ID */
    private String lessonId;

    /** the current topic title */ 
    private String topicTitleValue;
    
    /** the current topic's feedback */
    private String feedback;
    
    /** the current topic's type */
    private String topicType;
    
    /** the current topic's number */
    private int topicNumber;
    
    /** the topic title */
    private String title;
    
    /**
     * @return The lesson Key
     */
    public String getLessonKey() {
        return lessonKey;
    }
    
    /**
     * @param lessonKey The lessonKey to set.
     */
    public void setLessonKey(String lessonKey) {
        this.lessonKey = lessonKey;
    }
    
    /** the current topic ID */
    private String topicId;
    
    /** The current LessonKey */
    private String lessonKey;
    
    /** the skillbriefs filename */
    private String skillbriefsFile;

    /** the resources filename */
    private String resourcesFile;

    /** the topics of this course */
    private CourseModule[] topics;

    /** the objectives of this topic */
    private CourseLesson[] objectives;

    /** the number of testable objectives */
    private int objectiveCount;

    /** the Current CCA Locator we're at or have visited */
    private CcaLocator currentLocation;
    
    /** The array of slides for this course. */
    private CourseSlide[] slides;

    /** the language */
    private String language;

    /** the filename */
    private String filename;

    /** The course's glossary filename */
    private String glossaryFile;

    /** the glossary */
    private String glossary;

    /** is the course started ? */    
    private boolean started;

    /** can this be completable */
    private boolean completable = true;
    
    /** The results tracker used for ranks and scores */
    private com.zenvinor.cca.io.coursestats.ResultsTracker tracker;

    /** the sequence number */    
    private int sequence;
    
    /** the index of the current topic */
    private int topicIndex;
    
    /** lessons section 05 */
    private CcaLocator section05Locator;
    
    /** lessons section 09 */
    private CcaLocator section09Locator;
    
    /** lessons section 06 */
    private CcaLocator section06Locator;

    /** The PR CcaLocator */
    private CcaLocator prLocator;

    /** The MR CcaLocator */
    private CcaLocator mrLocator;

    /** The locator of this topic */
    private CcaLocator locator;
    
    /**
     * Gets the name for this course.
     * 
     * @return The name for this course.
     */
    public String getCourseName()
    {
        return courseName;
    }
    
    /**
     * Sets the name for this course.
     * 
     * @param courseName The new name for this course.
     */
    public void setCourseName(String courseName)
    {
        this.courseName = courseName;
    }

    /**
     * @return Returns the current location.
     */
    public CcaLocator getCurrentLocation()
    {
        return currentLocation;
    }
    
    /**
     * @return Returns the resumeAllowed.
     */
    public boolean isResumeAllowed()
    {
        return resumeAllowed;
    }
    
    /**
     * @param resumeAllowed The resumeAllowed to set.
     */
    public void setResumeAllowed(boolean resumeAllowed)
    {
        this.resumeAllowed = resumeAllowed;
    }
    
    /**
     * Returns the position of the page whose locator has the topic and page ids of the given
     * locator, ignoring case, or -1 when there is none or no pages exist. Pages without a locator
     * are skipped.
     */
    private int findTopicIndex(CcaLocator page)
    {
        int index = -1;
        if (getPages() != null)
        {
            for (int i = 0; i < getPages().length; i++)
            {
                CcaLocator loc = topics[i].getLocator();
                if (loc != null && loc.getTopicId().equalsIgnoreCase(page.getTopicId())
                        && loc.getPageId().equalsIgnoreCase(page.getPageId()))
                {
                    return i;
                }
            }    
        }
        return index;
    }
    
    /**
     * Sets the Current CCA Locator. 
     * 
     * @param loc The CcaLocator to which we've jumped. 
     */
    public void setLocation(CcaLocator loc)
    {
        this.currentLocation = loc;
        // The index is reset first so that a null locator, a non-topic locator or a section
        // locator leaves the course positioned before the first topic.
        topicIndex = -1;
        if (loc != null && loc.isPage() && !loc.hasStatusCode())
        {
            topicIndex = findTopicIndex(loc);
        }
    }
    
    /**
     * Moves to the previous topic and returns its locator. Stepping back before the
     * first topic gives the intro page, unless topic transitions are hidden.
     * 
     * @return The new current location, or null.
     */
    public CcaLocator getStartLocation()
    {
        // This moves the position: callers that only want to look must save and restore topicIndex
        // and currentLocation, as isReady does.
        currentLocation = null;
        topicIndex--;
        
        // Index -1 means the step went from the first topic back to before the start. The intro
        // section is given there unless this is the course overview or topic transitions are
        // hidden.
        if (topicIndex == -1 && !isCourseOverview() && !CourseSettings.getInstance().isFlagSet("HIDE_TOPIC_TRANSITION"))
        {
            // Section 06 is the normal start page, and section 09 is used when an alternate start
            // is used or forced.
            if (!CourseSettings.getInstance().usesAlternateStart() &&
                    !CourseSettings.getInstance().forcesAlternateStart())
            {
                currentLocation = this.getSection06Locator();
            }
            else
            {
                currentLocation = this.getSection09Locator();
            }
        }
        else if (getPages() != null && topicIndex >= 0 && topicIndex < topics.length)
        {
            CourseModule t = topics[topicIndex];
            if (t != null)
            {
                currentLocation = t.getLocator();
            }
        }
        else
        {
            // Out of range, for example stepping back from -1 to -2, or there are no topics: the
            // index is pinned at -1 so that repeated calls cannot run further below zero.
            topicIndex = -1;
        }
        
        return currentLocation;
    }

    /**
     * Tests whether a previous location exists, leaving the current position unchanged.
     * 
     * @return A boolean indicating whether a previous location exists.
     */
    public boolean isReady()
    {
        // Runs the real backwards step and then puts back the saved index and location, so the
        // caller's position is unchanged whatever getStartLocation did.
        boolean value = false;
        int index = topicIndex;
        CcaLocator loc = currentLocation;
        if (getStartLocation() != null)
        {
            value = true;
        }
        topicIndex = index;
        currentLocation = loc;
        return value;
    }
    
    /**
     * Resets the position to the start (forwards) or the end (backwards) of the course.
     * 
     * @return The new current location, or null.
     */
    public CcaLocator getLocation(boolean forwards)
    {
        // The old position is always discarded here; when the chosen topic entry is null the
        // result is null, with topicIndex still set.
        currentLocation = null;
        topicIndex = -1;
        
        // Going forwards starts on the intro section unless this is the course overview or
        // transitions are hidden. An empty or missing topic list also gives the intro section in
        // either direction, because there is no topic to land on.
        if ((!isCourseOverview() && forwards && 
            !CourseSettings.getInstance().isFlagSet("HIDE_TOPIC_TRANSITION")) || 
                getPages() == null || topics.length == 0)
        {
            if (!CourseSettings.getInstance().usesAlternateStart() &&
                    !CourseSettings.getInstance().forcesAlternateStart())
            {
                currentLocation = this.getSection06Locator();
            }
            else
            {
                currentLocation = this.getSection09Locator();
            }
        }
        else if (getPages() != null && topics.length > 0)
        {
            // For example, with 4 topics, forwards gives index 0 and backwards gives index 3.
            topicIndex = forwards ? 0 : topics.length - 1;
            CourseModule t = topics[topicIndex];
            if (t != null)
            {
                currentLocation = t.getLocator();
            }
        }
        return currentLocation;
    }
    
    /**
     * Moves to the next topic and returns its locator. Stepping past the last topic
     * gives the test page when a test may be started.
     * 
     * @return The new current location, or null.
     */
    public CcaLocator getEndLocation()
    {
        currentLocation = null;
        // Incrementing from -1 lands on the first topic, so this works straight after setLocation
        // to a non-topic locator.
        topicIndex++;
        
        NavigationMgr navMgr = ((CcaPlayerContext) PlayerContext.getInstance())
                .getCourseState();
        // The player context is cast to CcaPlayerContext before this check, so calling with no
        // topics still needs that context.
        if (getPages() != null && topicIndex >= 0)
        {
            if (topicIndex < topics.length)
            {
                CourseModule t = topics[topicIndex];
                if (t != null)
                {
                    currentLocation = t.getLocator();
                }
            }
            else if (topicIndex == topics.length)
            {
                if (navMgr.canStartTest() && !navMgr.isMapNavigation())
                {
                    currentLocation = this.getSection05Locator();
                }
            }
        }
        return currentLocation;
    }

    /**
     * Tests whether the course contains the specified location.
     * 
     * @param loc The location to test for.
     * 
     * @return A boolean indicating whether the course contains the specified location.
     */
    public boolean containsTopic(CcaLocator loc)
    {
        if (loc == null)
            return false;
        if (objectives != null)
        {
            for (int i = 0; i < objectives.length; i++)
            {
                // Only a non-null objectives array is searched; each objective decides by its own topic
                // references, and the first match wins.
                if (objectives[i].containsTopicRef(loc))
                    return true;
            }
        }
        else
            return false;
        return false;
    }

    /**
     * Tests whether a course has a specific topic.
     * 
     * @param loc The locator of the topic.
     * 
     * @return A boolean indicating whether the course has the specified topic.
     */
    public boolean hasPage(CcaLocator loc)
    {
        if (loc == null)
        {
            return false;
        }
        
        // Matches by topic and page id, ignoring case and version, not by full locator equality.
        if (findTopicIndex(loc) >= 0)
        {
            return true;
        }
        return false;
    }
    
    /**
     * @return The index of the current topic
     */
    public int getTopicIndex()
    {
        return topicIndex;
    }

    /**
     * Gets the locator for the topic following the topic specified by the argument. If the
     * argument is the last topic in the course, or if the argument is not a topic in
     * the course then this returns null.
     * 
     * @param loc The locator for the topic whose successor should be returned.
     *              
     * @return The locator for the topic following the specified topic.
     */
    public CcaLocator getNextPage(CcaLocator loc)
    {
        CcaLocator nextLoc = null;
        if (loc != null && getPages() != null)
        {
            int curIndex = -1;
            if (topics != null)
            {
                // Topics are compared by locator equals, unlike findTopicIndex, which compares
                // topic and page ids. A topic with a null locator would throw here.
                for (int i = 0; i < topics.length; i++)
                {
                    if (topics[i].getLocator().equals(loc))
                    {
                        curIndex = i;
                        break;
                    }
                }
            }
            
            // The last topic has no successor, so the index must be below length - 1.
            if (curIndex >= 0 && curIndex < topics.length - 1)
            {
                nextLoc = topics[curIndex + 1].getLocator();
            }
        }    
        return nextLoc;
    }
    
    /**
     * Gets the locator for the topic prior to the topic specified by the argument. If 
     * the argument is the first topic in the course, or if the argument is not a topic
     * in the course then this returns null.
     * 
     * @param loc the locator for the topic whose predecessor should be returned.
     * 
     * @return The locator for the topic prior to the specified topic.
     */
    public CcaLocator getPreviousPage(CcaLocator loc)
    {
        CcaLocator prevLoc = null;
        if (loc != null && getPages() != null)
        {
            int curIndex = -1;
            if (topics != null)
            {
                for (int i = 0; i < topics.length; i++)
                {
                    if (topics[i].getLocator().equals(loc))
                    {
                        curIndex = i;
                        break;
                    }
                }
            }
            
            if (curIndex > 0)
            {
                prevLoc = topics[curIndex - 1].getLocator();
            }
        }    
        return prevLoc;
    }
    
    /**
     * Peeks at the topic before topicIndex without moving. For example, topicIndex 2 gives
     * topics[1], while topicIndex 0 or -1 gives null.
     */
    public CcaLocator getPreviousLocation()
    {
        int index = topicIndex - 1;
        if (getPages() != null && index >= 0 && index < getPages().length)
        {
            CourseModule topic = getPages()[index];
            if (topic != null)
            {
                return topic.getLocator();
            }
        }
        return null;
    }
    
    /**
     * Returns a String-representation of the course data.
     */
    public String toString()
    {
        StringBuffer s = new StringBuffer();
        s.append("    Topic Num: " + getIndex() + "\n");
        s.append("    Topic ID: " + getId() + "\n");
        s.append("    Topic Name: " + getTitle() + "\n");
        s.append("    Topic Glossary: " + getGlossary() + "\n");
        s.append("    Topic Lang: " + getLanguage() + "\n");
        s.append("    Topic Filename: " + getFileName() + "\n");
        s.append("    Topic Resources Filename: " + getResources() + "\n");
        s.append("    Topic Skillbriefs Filename: " + getSkillBriefs() + "\n");
        s.append("    Topic Testable Objectives: " + getObjectiveCount() + "\n");
        return s.toString();
    }

    public boolean isStarted()
    {
        return started;
    }

    public void setStarted(boolean started)
    {
        this.started = started;
    }

    public void setIntroShown(boolean introShown)
    {
        this.introShown = introShown;
    }

    public void setIntroPlayed(boolean introPlayed)
    {
        this.introPlayed = introPlayed;
    }

    public void setLessonsShown(boolean lessonsShown)
    {
        this.lessonsShown = lessonsShown;
    }

    public void setLessonId(String id)
    {
        lessonId = id;
    }

    public void setFeedback(String feedback)
    {
        this.feedback = feedback;
    }

    public void setTopicType(String type)
    {
        topicType = type;
    }

    public void setIndex(int number)
    {
        topicNumber = number;
    }

    public void setId(String topicId)
    {
        this.topicId = topicId;
    }

    public void setObjectiveCount(int count)
    {
        this.objectiveCount = count;
    }

    public int getObjectiveCount()
    {
        return objectiveCount;
    }

    public void setFileName(String filename)
    {
        this.filename = filename;
    }

    public void setSkillBriefs(String file)
    {
        this.skillbriefsFile = file;
    }

    public void setResources(String file)
    {
        this.resourcesFile = file;
    }

    public void setPages(CourseModule[] topics)
    {
        this.topics = topics;
    }

    public void setObjectives(CourseLesson[] objectives)
    {
        this.objectives = objectives;
    }

    public void setTitle(String name)
    {
        title = name;
    }

    public void setSlides(CourseSlide[] slides)
    {
        this.slides = slides;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public void setGlossaryFile(String file)
    {
        this.glossaryFile = file;
    }

    public void setGlossary(String glossary)
    {
        this.glossary = glossary;
    }

    public void setSequence(int sequence)
    {
        this.sequence = sequence;
    }

    public boolean isIntroShown()
    {
        return introShown;
    }

    public boolean isIntroPlayed()
    {
        return introPlayed;
    }

    public boolean isLessonsShown()
    {
        return lessonsShown;
    }

    public boolean isOverview()
    {
        if (topicType != null)
            return topicType.equalsIgnoreCase("Overview");
        else
            return false;
    }
    
    /**
     * @return Returns the completable.
     */
    public boolean isCompletable()
    {
        return completable;
    }
    
    /**
     * @param completable The completable to set.
     */
    public void setCompletable(boolean completable)
    {
        this.completable = completable;
    }

    public boolean isCourseOverview()
    {
        if (topicType != null)
            return topicType.equalsIgnoreCase("CourseOverview");
        else
            return false;
    }

    public boolean hasTopics()
    {
        // Based on the stored testable-objective count, not on the length of the topics array; the
        // two can differ.
        if (getObjectiveCount() > 0)
            return true;
        else
            return false;
    }

    public String getLessonId()
    {
        return lessonId;
    }

    public int getTopicRank()
    {
        return getTracker().getBookmarkAttempts(getPrLocator());
    }

    public int getLessonRank()
    {
        return getTracker().getBookmarkAttempts(getLocator());
    }

    public String getTopicTitleValue()
    {
        return topicTitleValue;
    }
    
    public boolean hasFeedback()
    {
        return feedback != null && feedback.length() > 0;
    }

    public String getFeedback()
    {
        return feedback;
    }

    public String getTopicType()
    {
        return topicType;
    }

    public int getIndex()
    {
        return topicNumber;
    }

    public String getId()
    {
        return topicId;
    }

    /**
     * The section and page locators are built once from the topic id in effect at first call and
     * cached. Changing the topic id later does not rebuild them until reset clears them.
     */
    public CcaLocator getSection05Locator()
    {
        if (section05Locator == null)
        {
            section05Locator = LocatorIdFactory.createSection05InCurrent(getId());
        }
        return section05Locator;
    }
    
    public CcaLocator getSection09Locator()
    {
        if (section09Locator == null)
        {
            section09Locator = LocatorIdFactory.createSection09InCurrent(getId());
        }
        return section09Locator;
    }
    
    public CcaLocator getSection06Locator()
    {
        if (section06Locator == null)
        {
            section06Locator = LocatorIdFactory.createSection06InCurrent(getId());
        }
        return section06Locator;
    }
    
    public CcaLocator getPrLocator()
    {
        if (prLocator == null)
        {
            prLocator = LocatorIdFactory.createPrInCurrent(getId());
        }
        return prLocator;
    }
    
    public CcaLocator getMrLocator()
    {
        if (mrLocator == null)
        {
            mrLocator = LocatorIdFactory.createMrInCurrent(getId());
        }
        return mrLocator;
    }
    
    public String getSkillBriefs()
    {
        return skillbriefsFile;
    }

    public String getResources()
    {
        return resourcesFile;
    }

    public CourseModule[] getPagesCopy()
    {
        return CourseUtils.flattenPages(topics);
    }
    
    /**
     * Returns the topics, collecting them from the slides on first use.
     */
    public CourseModule[] getPages()
    {
        // The topics are built lazily by concatenating the modules of every slide in slide order.
        // Slides with null modules are skipped, and when there are no modules at all topics stays
        // null and is retried on the next call.
        if (topics == null && slides != null && slides.length > 0)
        {
            // The first pass sizes the array exactly; for example, slides with 2, null and 3
            // modules give 5 entries.
            int total = 0;
            for (int i = 0; i < slides.length; i++)
            {
                if (slides[i].getPages() != null)
                {
                    total += slides[i].getPages().length;
                }
            }
            if (total > 0)
            {
                int cur = 0;
                CourseModule[] temp = new CourseModule[total];
                for (int i = 0; i < slides.length; i++)
                {
                    CourseModule[] modules = slides[i].getPages();
                    if (modules == null)
                    {
                        continue;
                    }
                    for (int j = 0; j < modules.length; j++)
                    {
                        temp[cur++] = modules[j];
                    }
                }    
                setPages(temp);
            }
            
        }
        return topics;
    }

    public CourseLesson[] getObjectives()
    {
        return objectives;
    }

    public int countPages()
    {
        if (getPages() != null)
        {
            return topics.length;
        }
        
        return 0;
    }
    
    public String getTitle()
    {
        if (isCourseOverview())
        {
            return PlayerContext.getInstance().getResource("M_CourseOverview");
        }
        else if (isOverview())
        {
            return PlayerContext.getInstance().getResource("M_LessonOverview");
        }
        return title;
    }

    public String getFileName()
    {
        return filename;
    }

    public CourseSlide[] getSlides()
    {
        return slides;
    }

    public double getBestScore()
    {
        return getTracker().getBookmarkScore(getLocator(), 1);
    }
    
    public double getFirstScore()
    {
        return getTracker().getBookmarkScore(getLocator(), 3);
    }

    public double getSecondScore()
    {
        return getTracker().getBookmarkScore(getLocator(), 2);
    }
   
    public String getLanguage()
    {
        return language;
    }

    public String getGlossaryFile()
    {
        return glossaryFile;
    }

    public String getGlossary()
    {
        return glossary;
    }

    public int getSequence()
    {
        return sequence;
    }
    
    public CcaLocator getLocator()
    {
        if (locator == null)
        {
            locator = LocatorIdFactory.createVersionInCurrent(topicId);
        }
        return locator;
    }
    
    /**
     * @return Returns the tracker.
     */
    private ResultsTracker getTracker()
    {
        if (tracker == null)
        {
            // The session created by the player context is cast to ResultsTracker and kept for
            // every later rank and score lookup.
            tracker = (ResultsTracker) 
                PlayerContext.getInstance().createSession(); 
        }
        return tracker;
    }

    /**
     * Releases the data held by this course.
     */
    public void reset()
    {
        topicType = null;
        lessonId = null;
        courseTitle = null;
        title = null;
        filename = null;
        topicId = null;
        lessonKey = null;
        // Each topic clears itself, but the topics array, topicIndex and currentLocation are kept;
        // only the slides and cached locators are dropped.
        if (topics != null)
        {
            for (int i = 0; i < topics.length; i++)
            {
                topics[i].reset();
            }
        }
        slides = null;
       
        // Clearing the cached locators lets them be rebuilt from the next topic id.
        locator = null;
        mrLocator = null;
        prLocator = null;
        section06Locator = null;
        section09Locator = null;
        section05Locator = null;
        glossaryFile = null;
        language = null;
        feedback = null;
    }

    public int indexOf(CcaLocator loc)
    {
        // An unknown locator, or no topics, gives 0, which is the same as a match on the first
        // topic.
        int index = 0;
        if (topics != null)
        {
            for (int i = 0; i < topics.length; i++)
            {
                if (topics[i].getLocator().equals(loc))
                {
    	            return i;
                }
            }    
        }
        
        return index;
    }

    /** the topic attributes read from the topic file */
    private String jobAids;
    private String transcripts;
    private int dtdVersion;
    private String approxDuration;
    private String intro;

    /** does the topic have video ? */
    private boolean video;

    /** the folder holding the topic file and its pages */
    private String outputPath;

    /** load state of the topic file, its pages and its objective pages */
    private boolean topicLoaded;
    private boolean pagesLoaded;
    private boolean objectivesLoaded;
    private boolean convertedE3;

    /** a topic whose file cannot be read is not available */
    private boolean available = true;

    private boolean visible = true;

    public void setJobAids(String file)
    {
        jobAids = file;
    }

    public String getJobAids()
    {
        return jobAids;
    }

    public void setTranscripts(String file)
    {
        transcripts = file;
    }

    public String getTranscripts()
    {
        return transcripts;
    }

    public void setDtdVersion(int version)
    {
        dtdVersion = version;
    }

    public int getDtdVersion()
    {
        return dtdVersion;
    }

    public void setApproxDuration(String duration)
    {
        approxDuration = duration;
    }

    public String getApproxDuration()
    {
        return approxDuration;
    }

    public void setIntro(String intro)
    {
        this.intro = intro;
    }

    public String getIntro()
    {
        return intro;
    }

    public void setVideo(boolean video)
    {
        this.video = video;
    }

    public boolean isVideo()
    {
        return video;
    }

    public void setOutputPath(String path)
    {
        outputPath = path;
    }

    public String getOutputPath()
    {
        return outputPath;
    }

    public void setTopicLoaded(boolean loaded)
    {
        topicLoaded = loaded;
    }

    public boolean isTopicLoaded()
    {
        return topicLoaded;
    }

    public void setPagesLoaded(boolean loaded)
    {
        pagesLoaded = loaded;
    }

    public boolean isPagesLoaded()
    {
        return pagesLoaded;
    }

    public void setObjectivesLoaded(boolean loaded)
    {
        objectivesLoaded = loaded;
    }

    public boolean isObjectivesLoaded()
    {
        return objectivesLoaded;
    }

    public void setConvertedE3(boolean converted)
    {
        convertedE3 = converted;
    }

    public boolean isConvertedE3()
    {
        return convertedE3;
    }

    public void setAvailable(boolean available)
    {
        this.available = available;
    }

    public boolean isAvailable()
    {
        return available;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isVisible()
    {
        return visible;
    }

    /**
     * A topic can be entered when it is available and visible.
     */
    public boolean isSelectable()
    {
        return isAvailable() && isVisible();
    }

    /**
     * @return whether the topic has testable objectives
     */
    public boolean hasAssessment()
    {
        return getObjectiveCount() > 0;
    }

    /**
     * @return whether the results mark the topic complete
     */
    public boolean isComplete()
    {
        // isBookmarkComplete answers for one page; the topic's own status is 4 once all its
        // pages are recorded.
        return getStatus() == 4;
    }

    /**
     * @return whether the results record the topic as started or complete
     */
    public boolean isAttempted()
    {
        int status = getStatus();
        return status == 2 || status == 4;
    }

    /**
     * @return the results status of the topic
     */
    public int getStatus()
    {
        return getTracker().getBookmarkStatus(getLocator());
    }

    /**
     * Creates a new instance of a Course data object.
     */
    public Course()
    {
        started = false;
        topicIndex = -1;
        currentLocation = null;
        // topicIndex starts at -1, so the first getEndLocation lands on topic 0.
        introShown = introPlayed = lessonsShown = resumeAllowed = false;
    }
}
