package com.zenvinor.cca.io;

import com.zenvinor.cca.io.course.Course2;
import com.zenvinor.cca.io.courseinterface.CourseChapter;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CourseLesson;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseSlide;
import com.zenvinor.cca.io.xml.ElementConstants;
import com.zenvinor.cca.io.xml.CourseReader;
import com.zenvinor.cca.io.xml.CourseXmlLoader;
import com.zenvinor.cca.io.xml.PublishedCourseReader;
import com.zenvinor.cca.io.xml.TemplatePageLoader;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.shared.util.CourseSettings;

import java.util.Hashtable;
import java.util.Vector;

/** 
 * CourseContentLoader loads and fetches course content.  It is responsible for obtaining content for topics,
 * chapters and the course from the course data files.
 */
public class CourseContentLoader implements ElementConstants {
    private Hashtable  templateCache;   // cache of TemplatePageLoaders, 1 per file
    private CcaPlayerContext   player;
    private CourseDocument     course;

    /**
     * Releasing disposes the course and drops the cache. Any later call that reads the course or
     * the template cache will throw until a new loader is built.
     */
    public void release() {
        if (course != null) {
            course.dispose();
        }
        this.course = null;
        this.player = null;

        if (templateCache != null) {
            templateCache.clear();
        }
        this.templateCache = null;
    }

    /**
     * Load and Parse the requested template file (i.e. - html.xml, multitable.xml, etc..)
     * If the template has already been loaded and cached, no need to reload it and an instance 
     * of the TemplatePageLoader for that file will be returned from the shared cache.
     * 
     * @param fileName - name of the template file to load and retrieve
     * @return	TemplatePageLoader instance
     */
    protected TemplatePageLoader loadTemplate(String fileName) {
        TemplatePageLoader	template  = null;
        StringBuffer  filePath;

        try {
            // A template that failed to construct is never cached, so each request for it retries
            // the load and returns null.
            template = (TemplatePageLoader)templateCache.get(fileName);

            if (template == null) {
                // Template paths are relative to assets/templates/, e.g. "html.xml" becomes
                // "assets/templates/html.xml".
                filePath = new StringBuffer().append("assets/templates/").append(fileName);
                template = new TemplatePageLoader(player, filePath.toString());
                templateCache.put(fileName, template);
            }
        }

        catch (Exception e) {
            System.out.println("Exception loading template file: " + fileName);
            System.out.println("  Exception: " + e.toString());
        }

        return template;
    }

    private CourseModule findPage(String searchPageId, CourseModule[] pages) {
        if (pages == null) {
            return null;
        }

        for (int i = 0; i < pages.length; i++) {
            if (searchPageId.equalsIgnoreCase(pages[i].getId())) {
                return pages[i];
            }
        }

        return null;
    }

    public CourseModule findPageForItem(CcaLocator item) {
        CoursePage	    topic;
        CourseModule	    page = null;
        CourseModule[]	pages;
        CourseLesson[]	objectives;
        CourseSlide[]	    slides;
        String		    pageId;

        pageId = item.getPageId();

        // An empty or null page id returns null before any topic is touched, so no XML is read for
        // a locator that names only a topic.
        if (pageId == null || pageId.equals("")) {
            return null;
        }

        // Loading pages here means slides are parsed before the lookup. A topic without slides
        // already parsed is filled in at this call, so getSlides() below sees its child pages.
        topic     = getTopic(item, true, false);  // Ensure we load the pages
        pages = null;

        if (topic == null) {
            return null;
        }

        // Look for the page in the slides, then objective pages, and finally main-line pages
        slides = topic.getSlides();

        if (slides.length > 0) {
            for (int i = 0; i < slides.length; i++) {
                page = findPage(pageId, slides[i].getPages());

                if (page != null) {
                    return page;
                }
            }
        }

        // Objective pages load on a second pass because loadTopic only parses objective pages when
        // loadObjectivePages is true, and then skips the main-line page load.
        topic		= getTopic(item, false, true);  // Ensure we load the objective pages

        if (topic == null) {
            return null;
        }

        objectives	= topic.getObjectives();

        if (objectives.length > 0) {
            for (int i = 0; i < objectives.length; i++) {
                page = findPage(pageId, objectives[i].getPages());

                if (page != null) {
                    return page;
                }
            }
        }

        page = findPage(pageId, topic.getPages());

        if (page != null) {
            return page;
        }

        return page;
    }

    protected void loadPages(String pathRef, CoursePage topic) {
        CourseModule[]	pages;
        CourseSlide[]		slides;
        boolean     transParsed = false;

        pages = topic.getPages();

        // The pages array is read before this guard; a topic already loaded or marked unavailable
        // returns without parsing anything.
        if (topic.isPagesLoaded() || !topic.isAvailable()) {
            return;
        }

        if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
            System.out.println("Loading and parsing page XML files for Topic: " + topic.getId() + " [" + topic.getTitle() + "]");
        }

        // A topic with no direct pages takes its pages from its slides. The loaded flag is set
        // inside the slide loop, so a topic with zero slides stays unloaded and is tried again on
        // the next call.
        if (pages == null) {
            slides = topic.getSlides();

            for (int i = 0; i < slides.length; i++) {
                // The result is overwritten per slide, but the parsed flag is set as soon as any
                // slide reports a converted page, so one converted slide is enough.
                transParsed = parsePages(slides[i].getPages(), pathRef, topic.getId());

                if (transParsed) {
                    topic.setConvertedE3(true);
                }

                topic.setPagesLoaded(true);
            }

            return;
        } else {
            transParsed = parsePages(pages, pathRef, topic.getId());
        }

        if (transParsed) {
            topic.setConvertedE3(true);
        }

        topic.setPagesLoaded(true);

    }

    /**
     * Parse the requested page XML file and return all the item tags that control the page layout.
     * Find the template assigned for the page layout and parse it.
     * Build the html as directed by this information.
     * 
     * @param page - the page to load and parse
     * @param fileName - output path of the topic directory holding the page XML file
     * @param topicPath - id of the topic the page belongs to
     * @return	CourseModule 
     */
    public CourseModule parsePage(CourseModule page, String fileName, String topicPath) {
        PublishedCourseReader	pageXml		    = null;
        TemplatePageLoader	template_xml	= null;
        StringBuffer  filePath = null;
        String		  pageName;
        String        transLoc        = "misc/transcript.html";
        String        template        = "html.xml";

        try {
            pageName  = page.getFileName();
            filePath  = new StringBuffer().append(fileName).append(pageName);  // Create complete path
            pageXml   = new PublishedCourseReader(player, filePath.toString());

            // If Screen Reader mode is active, replace this page with the transcript page
            if (CourseSettings.getInstance().isScreenReader() && page.isSoftwareSim()) {
            	CoursePropertySet props = page.getProperties();
            	if(props.getString("transcript_loc") != null) {
            		transLoc = props.getString("transcript_loc");
            	}
            	if(props.getString("templateHtml") != null) {
            		template = props.getString("templateHtml");
            	}
                pageXml.load(template, transLoc);
            } else {
            	pageXml.loadWithVideoItems();	// Load XML doc for this page
            }

            // Load and parse the requested template for this page's display items.
            template_xml = loadTemplate(pageXml.getTemplateFileName());

            // A missing template returns null, but an exception returns the page unchanged and not
            // marked loaded.
            if (template_xml == null) {
                return null;
            }

            template_xml.buildPage(page, pageXml.getItems(), fileName, templateCache, topicPath);
            // The topic directory is stored on the page and its child pages so later lookups can
            // resolve relative assets against it.
            page.setAttributeDeep("topicPath", fileName);
            page.setLoaded(true);
        }

        catch (Exception e) {
            System.out.println("Exception parsing page: " + e.toString() + "\n    Unable to parse page: " + page.getId());
            e.printStackTrace();
            
        }

        return page;
    }
    
    /**
     * Every page is parsed even after a converted page is found. The return value is true if any
     * page carries the convertedE3 property.
     */
    public boolean parsePages(CourseModule[] pages, String topicOutputPath, String topicId) {
    	boolean isE3 = false;
        for (int i = 0; i < pages.length; i++) {
            parsePage(pages[i], topicOutputPath, topicId);
            if(pages[i].getProperties().getObject("convertedE3") != null) {
            	isE3 = true;
            }
        }
        return isE3;
    }
    
    /**
     * loadObjectivePages loads the objective pages for a topic.
     * 
     * @param path the path to the topic
     * @param topic the topic object containing the objectives
     */
    protected void loadObjectivePages(String path, CoursePage topic) {
        CourseModule[]	pages;
        CourseLesson[]		objectives;

        if (topic.isObjectivesLoaded()) {
            return;
        }

        if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
            System.out.println("Loading and parsing OBJECTIVE page XML files for Topic: " + topic.getId() + " [" + topic.getTitle() + "]");
        }

        objectives = topic.getObjectives();

        for (int i = 0; i < objectives.length; i++) {
            pages = objectives[i].getPages();

            // The loaded flag is set only once some objective has pages; a topic whose objectives
            // all lack pages is rescanned on every call.
            if (pages != null) {
                parsePages(pages, path, topic.getId());
                topic.setObjectivesLoaded(true);
            } else {
                continue;
            }
        }
    }

    protected void loadTopic(CoursePage topic, boolean getPages, boolean loadObjectivePages) {
    	// Locking on the topic keeps two threads from parsing the same topic XML or setting its
    	// flags at once.
    	synchronized (topic) {
            CourseXmlLoader		topicXml	= null;
            StringBuffer      topicOutputPath	= null;
            String            serverPath;
    		String            baseUrl;
            
            baseUrl     = player.getDocBase().toString();
            // Sanity check will ensure the course base path ends with a '/'
            baseUrl  = (baseUrl.endsWith("/") || baseUrl.endsWith("\\")) ? baseUrl : baseUrl + "/";

            serverPath  = "output/";
            topicOutputPath = new StringBuffer()
                    .append(baseUrl).append(serverPath).append(topic.getId()).append("/");

            // Pass back this topic's output path (where the XML files are located) in the topic object
            // to be used later to load it's pages and it's objective pages.
            topic.setOutputPath(topicOutputPath.toString());

            try {
                // Parse the topic XML file if it hasn't already been parsed.
                if (!topic.isTopicLoaded()) {
                    if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                        System.out.println("Loading and parsing Topic XML file: " + topic.getId() + " [" + topic.getTitle() + "]");
                    }

                    // Parse the topic's XML file
                    topicXml = new CourseXmlLoader(player, topicOutputPath.toString() + topic.getFileName());
                    // An unavailable topic keeps its loader unclosed here and stays unparsed; its
                    // loaded flag is never set on this path.
                    if (topic.isAvailable()) {
                        topicXml.loadCourse(topic, course);
                        topic.setTopicLoaded(true);
                        topicXml.close();
                    }
                }
            } catch (Exception e) {
                if (topicXml != null) topicXml.close();
                // Any failure to read the topic marks it unavailable and cancels page loading for
                // this call, though objective pages may still be attempted.
                topic.setAvailable(false);
                getPages  = false;
            }

            // If we're suppose to load the pages for this Topic & we can access the course content do so.
            if (getPages && !loadObjectivePages) {
                loadPages(topicOutputPath.toString(), topic);
            } else if (loadObjectivePages){
                loadObjectivePages(topicOutputPath.toString(), topic);
            }

            // A topic with neither pages nor items is marked unavailable, so later getTopic
            // lookups through the lesson list skip it.
            if ((topic.getPages() == null || topic.getPages().length == 0)  && topic.countPages() == 0) {
                topic.setAvailable(false);
            }
        }

    }

    public CoursePage getTopic(CcaLocator locator, boolean getPages, boolean getObjectives) {
        CourseChapter[] lessons;
        CoursePage[]       topics;
        CoursePage topic;
        String        topicId;

        topicId = locator.getTopicId();

        if (topicId == null || topicId.equals("")) {
            return null;
        }

        // The current topic is matched case-sensitively and returned even if it is unavailable,
        // while the lesson scan below compares ids ignoring case and skips unavailable topics.
        if (course.getCurrentTopic() != null && course.getCurrentTopic().getTopicId().equals(topicId)) {
            topic = course.getCourseOverview();
            loadTopic(topic, getPages, getObjectives);
            return topic;
        }

        lessons	 = course.getChapters();

        for (int i = 0; i < lessons.length; i++) {
            topics  = lessons[i].getTopics();

            for (int j = 0; j < topics.length; j++) {
                if (topics[j].getId().equalsIgnoreCase(topicId)) {
                    if (topics[j].isAvailable()) {
                        loadTopic(topics[j], getPages, getObjectives);
                        return topics[j];
                    }
                }
            }
        }

        return null;
    }

    public CoursePage findTopic(CcaLocator locator) {
        return getTopic(locator, false, false);
    }

    public CoursePage fetchTopic(CcaLocator locator) {
        return getTopic(locator, false, false);
    }

    public void loadModuleTopics(CcaLocator locator) {
        CourseChapter[]	 lessons;
        CcaLocator        locatorElement;
        CcaLocator 		  topicLocator;
        Vector            topicLocators;
        String            chapterId;

        chapterId = locator.getLessonId();

        if (chapterId == null || chapterId.equals("")) {
            return;
        }

        lessons = course.getChapters();
        topicLocators	= null;
        locatorElement	= null;

        for (int i = 0; i < lessons.length; i++) {
            // Every lesson whose name matches, ignoring case, is processed, not just the first.
            if (lessons[i].getId().equalsIgnoreCase(chapterId)) {
                topicLocators = lessons[i].getTopicLocators();

                for (int j = 0; j < topicLocators.size(); j++) {
                    topicLocator = (CcaLocator)topicLocators.elementAt(j);

                    // Only top-level locators are loaded. Nested ones are reached through their
                    // parent topic. Null entries in the vector are skipped.
                    if (topicLocator != null && topicLocator.isTopLevel()) {
                        getTopic(topicLocator, false, false);
                    }
                }
            }
        }

        return;
    }

    public void parseModuleTopics(CcaLocator locator) {
        CourseChapter[]	 lessons;
        CcaLocator        locatorElement;
        CcaLocator 		  topicLocator;
        Vector            topicLocators;
        String            chapterId;

        chapterId = locator.getLessonId();

        if (chapterId == null || chapterId.equals("")) {
            return;
        }

        lessons = course.getChapters();
        topicLocators	= null;
        locatorElement	= null;

        for (int i = 0; i < lessons.length; i++) {
            if (lessons[i].getId().equalsIgnoreCase(chapterId)) {
                topicLocators = lessons[i].getTopicLocators();

                for (int j = 0; j < topicLocators.size(); j++) {
                    topicLocator = (CcaLocator)topicLocators.elementAt(j);

                    if (topicLocator != null && topicLocator.isTopLevel()) {
                        fetchTopic(topicLocator);
                    }
                }
            }
        }
        return;
    }

    public void loadAllTopics() {
        CourseChapter[]	 lessons;
        CcaLocator        locatorElement;
        CcaLocator 		  topicLocator;
        Vector            topicLocators;

        lessons = course.getChapters();
        topicLocators	= null;
        locatorElement	= null;

        for (int i = 0; i < lessons.length; i++) {
            topicLocators = lessons[i].getTopicLocators();

            for (int j = 0; j < topicLocators.size(); j++) {
                topicLocator = (CcaLocator)topicLocators.elementAt(j);

                if (topicLocator != null && topicLocator.isTopLevel()) {
                    getTopic(topicLocator, false, false);
                }
            }
        }

        return;
    }

    public void parseAllTopics() {
        CourseChapter[]	 lessons;
        CcaLocator        locatorElement;
        CcaLocator 		  topicLocator;
        Vector            topicLocators;

        lessons = course.getChapters();
        topicLocators	= null;
        locatorElement	= null;

        for (int i = 0; i < lessons.length; i++) {
            topicLocators = lessons[i].getTopicLocators();

            for (int j = 0; j < topicLocators.size(); j++) {
                topicLocator = (CcaLocator)topicLocators.elementAt(j);

                if (topicLocator != null && topicLocator.isTopLevel()) {
                    fetchTopic(topicLocator);
                }
            }
        }

        return;
    }

    /**
     * createTopicFile will create a CourseXmlLoader for the topic passed and close it again.
     * If that fails, the topic is marked as unavailable.
     * 
     * @param topic the topic to pre-check
     */
    private boolean createTopicFile(CoursePage topic) {
    	String		baseUrl;
        String		serverPath;
        StringBuffer  topicOutputPath = null;

        baseUrl     = player.getDocBase().toString();
        baseUrl  = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";

        serverPath  = "output/";
        topicOutputPath = new StringBuffer()
                .append(baseUrl).append(serverPath).append(topic.getId()).append("/");

        // A topic already loaded is reported as reachable without reopening its file.
        if (!topic.isTopicLoaded()) {
            try {
                // Open and close the topic's XML file
                CourseXmlLoader topicXml = new CourseXmlLoader(player, topicOutputPath.append(topic.getFileName()).toString());
                topicXml.close();
            } catch (Exception e) {
                topic.setAvailable(false);
                return false;
            }
        }

        return true;
    }
    
    /**
     * createAllTopicFiles will create the topic Xml file for the current topic and every topic in the course.
     */
    public void createAllTopicFiles() {
        // The current topic is checked first and may be checked again when the chapter scan
        // reaches it.
        CoursePage topic = course.getCourseOverview();
    	
    	if (topic != null) {
    		createTopicFile(topic);
    	}
    	
    	CourseChapter[] chapters = course.getChapters();
        CoursePage[]		topics;
    	
    	if (chapters != null) {
    		for (int i = 0; i < chapters.length; i++) {
    			topics = chapters[i].getTopics();
    			if(topics != null){
    				for (int j = 0; j < topics.length; j++) {
    					topic = topics[j];
    					if (topic != null) {
    						createTopicFile(topic);
    					}
    				}
    			}
    		}
    	}
    }

    public void loadCourse() {
        // A fresh course replaces any earlier one. If reading fails the empty course is kept, so
        // callers get a course object rather than null.
        course = new Course2();

        try {
            new CourseReader(player, player.getCourseDataUrl()).loadCourse(course);
        } catch (Exception e) {
            System.out.println("Failed to load the course: " + e);
            // shown as the player's error once the player has a window
            player.showDialog("Failed to load the course: " + e);
        }

        if (CourseSettings.getInstance().getBooleanProperty("DEBUG", false)) {
            System.out.println(course.toString());
        }
    }

    public CourseDocument getCourse() {
        return course;
    }

    /**
     * Loads the objective (question) pages of the topic a topic pretest or test belongs to.
     */
    public void prefetchTopicTest(CcaLocator test) {
        getTopic(test, false, true);
    }

    /**
     * Loads the objective pages of every top-level topic of the lesson a lesson pretest or test
     * belongs to.
     */
    public void prefetchLessonTest(CcaLocator test) {
        String chapterId = test.getLessonId();
        CourseChapter[] lessons = course.getChapters();

        for (int i = 0; i < lessons.length; i++) {
            if (lessons[i].getId().equalsIgnoreCase(chapterId)) {
                prefetchTestTopics(lessons[i].getTopicLocators());
            }
        }
    }

    /**
     * Loads the objective pages of every top-level topic of the course.
     */
    public void prefetchCourseTest() {
        CourseChapter[] lessons = course.getChapters();

        for (int i = 0; i < lessons.length; i++) {
            prefetchTestTopics(lessons[i].getTopicLocators());
        }
    }

    private void prefetchTestTopics(Vector topicLocators) {
        for (int j = 0; j < topicLocators.size(); j++) {
            CcaLocator topicLocator = (CcaLocator)topicLocators.elementAt(j);

            if (topicLocator != null && topicLocator.isTopLevel()) {
                getTopic(topicLocator, false, true);
            }
        }
    }

    /**
     * Drops the parsed page templates; they are read again when next needed.
     */
    public void clearCache() {
        templateCache.clear();
    }



    /**
     * Inititalize the template page cache.
     */
    protected void initTemplateCache() {
        templateCache    = new Hashtable();
    }

    /**
     * CourseContentLoader constructor
     * 
     * @param player - the player instance.
     */
    public CourseContentLoader(CcaPlayerContext player) {
        // The cache is created before the player is stored; loadTemplate depends on it being
        // non-null.
        initTemplateCache();
        this.player = player;
    }
}
