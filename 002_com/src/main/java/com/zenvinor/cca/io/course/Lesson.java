/*
 * Models one lesson as an array of topics plus a cursor (index and current) that the navigation
 * methods move: getLocation places it at either end, getEndLocation steps forward,
 * getStartLocation steps back, and setLocation jumps to a given locator. Index -1 and index equal
 * to the topic count are the slots before and after the topics, where the Pr location from
 * getLastLocation and the Mr location from getFinalLocation are offered when the CourseSettings
 * flags, topic visibility, completeness and recorded status allow. The special locators are built
 * from the lesson id on first use and cached, and scores and statuses are read through a
 * ResultsTracker obtained once from the PlayerContext session.
 */
package com.zenvinor.cca.io.course;

import com.zenvinor.cca.io.courseinterface.CourseChapter;
import com.zenvinor.cca.io.courseinterface.CourseLesson;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.io.coursestats.ResultsTracker;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.LocationProvider;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.util.Vector;

/**
 *
Lesson node of a CCA course. A lesson holds its topics and steps through their locations.
 */
public class Lesson implements LocationProvider, CourseChapter
{
  /**
   * Created by the first getStats call and reused afterwards.
   */
  private ResultsTracker stats;
   public CcaLocator getCurrentLocation()
   {
     return current;
   }
   public void setLocation(CcaLocator l)
   {
      // A null locator clears current and leaves index at -1, as Course and Course2 do.
      this.current = l;
      index=-1;
      // A Pr locator keeps index at -1, the slot before the first topic; an Mr locator with topics
      // set puts index at topics.length, the slot after the last.
      if (l==null || l.isPr())
         index=-1;
      else
      if (l.isMr() && topics!=null)
         index=topics.length;
      else
      if (l==null || (!l.isTopLevel() && !l.isPage()))
         return;
      else
      {
         // Top-level or page locators are matched by case-insensitive topic id, skipping topics
         // without a locator; with no match index stays -1. Example: topic ids a, b, c and a
         // locator for B give index 1.
         for (int i=0;i<topics.length;i++)
         {
            CcaLocator cl = topics[i].getLocator();
            if (cl==null)
               continue;
            if (cl.getTopicId().equalsIgnoreCase(l.getTopicId()))
            {
               index=i;
               break;
            }
         }
         return;
      }
   }

   /**
    * Steps the cursor back one place and returns the nearest selectable topic at or before it, or
    * the final (Mr) location when stepping back from the slot past the end.
    */
   public CcaLocator getStartLocation() {
        current = null;
        index--;
        boolean f = false;

        if (topics != null) {
            int len = topics.length;

            if (len > 0) {
                // Checked after the decrement, so this branch needs the cursor to have been at
                // len+1; stepping back from len lands on the last topic instead.
                if (index == len) {
                    CourseSettings cs = CourseSettings.getInstance();

                    if (cs.isLessonTestingAllowed() && (cs.isStandaloneLaunch())) {
                        if (anyTopicVisible() && allTopicsComplete()) {
                            current = getFinalLocation();
                            f = true;
                        }
                    }
                }

                // Walks backward past unselectable or null topics; if none is selectable index
                // drops to -1.
                while (((index >= 0) && (index < len)) && !f) {
                    CoursePage topic = topics[index];
                    if ((topic != null) && topic.isSelectable()) {
                        current = topic.getLocator();
                        f = true;
                    }

                    if (!f) {
                        index--;
                    }
                }
            }
        }

        // With no topic found at index -1, the Pr location is offered under the same conditions as
        // getLocation(true). A cursor already at -1 drops to -2, goes to the else branch, is reset
        // to -1 and returns null, so stepping back again from the front does not offer Pr.
        if (!f) {
            if (index == -1) {
                CourseSettings cs = CourseSettings.getInstance();

                if (cs.isLessonTestingAllowed() && (cs.isPreTestAllowed()) && anyTopicVisible() && (getLastStatus() != 4) && (getLastStatus() != 16) &&
                        allTopicsComplete()) {
                    current = getLastLocation();
                }
                else {
                    index = -1;
                }
            }
            else {
                index = -1;
            }
        }

        return current;
    }
   /**
    * Probes getStartLocation, which moves the cursor, then restores index and current, so the
    * answer does not change navigation state; returns false without probing while the course state
    * is locked.
    */
   public boolean isReady()
   {
      boolean b = false;
      CcaPlayerContext pc = (CcaPlayerContext)PlayerContext.getInstance();
      NavigationMgr cs = pc.getCourseState();
      if (cs.isLocked())
         return b;
      else
      {
         int oldIndex=index;
         CcaLocator oldLocator=current;
         if (getStartLocation()!=null)
            b=true;
         index=oldIndex;
         current=oldLocator;
      }
      return b;
   }
   /**
    * canRepeat true starts at the front (Pr location or first selectable topic moving forward);
    * false starts at the back (Mr location or last selectable topic moving backward).
    */
   public CcaLocator getLocation(boolean canRepeat)
   {
      // Pr is offered at the front under the same conditions getStartLocation uses at index -1,
      // and Mr at the back under the same conditions as the end branch of getEndLocation.
      current = null;
      if (topics==null)
         return null;
      int len = topics.length;
      if (len <= 0)
         return null;
      if (canRepeat)
      {
         CourseSettings cs = CourseSettings.getInstance();
         if (cs.isLessonTestingAllowed() && cs.isPreTestAllowed() && anyTopicVisible() && allTopicsComplete()
            && getLastStatus() != 4
            && getLastStatus() != 16)
         {
            index=-1;
            current=getLastLocation();
            return current;
         }
         else
            index=0;
      }
      else
      {
         CourseSettings cs = CourseSettings.getInstance();
         if (cs.isLessonTestingAllowed() && cs.isStandaloneLaunch() && anyTopicVisible() && allTopicsComplete())
         {
            index=len;
            current=getFinalLocation();
            return current;
         }
         else
            index=len-1;
      }
      boolean f = false;
      // The scan moves forward from 0 or backward from len-1; if nothing is selectable index ends
      // at len or -1 and null is returned. Example: three topics with only the middle one
      // selectable and canRepeat false: index goes 2, then 1, returning topic 1's locator.
      int delta = canRepeat?1:-1;
      while (index>=0 && index<len && !f)
      {
         CoursePage topic = topics[index];
         if (topic!=null && topic.isSelectable())
         {
            current = topic.getLocator();
            f=true;
         }
         else
            index+=delta;
      }
      return current;
   }
   /**
    * Steps the cursor forward to the next selectable topic; past the end it offers the Mr location,
    * then the first location if the course state allows ending.
    */
   public CcaLocator getEndLocation()
   {
      current = null;
      index++;
      if (topics==null)
         return null;
      int len = topics.length;
      if (len <= 0)
         return null;
      // After the increment, index is negative only if it started below -1; null is then returned
      // and index is left there.
      if (index<0)
         return null;
      boolean f = false;
      while (index>=0 && index<len && !f)
      {
         if (index<len)
         {
            CoursePage topic = topics[index];
            if (topic!=null && topic.isSelectable())
            {
               current = topic.getLocator();
               f=true;

            }
         }
         if (!f)
            index++;
      }
      // The scan ended at len or beyond without a selectable topic. Only at exactly len can Mr be
      // offered; a further call from len moves index to len+1 and goes straight to the end-allowed
      // check, which yields the first location or null.
      if (!f)
      {
         if (index==len)
         {
            CourseSettings cs = CourseSettings.getInstance();
            if (cs.isLessonTestingAllowed() && cs.isStandaloneLaunch() && anyTopicVisible() && allTopicsComplete())
            {
               current = getFinalLocation();
               return current;
            }
         }
         NavigationMgr cs = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState();
         if (cs.isEndAllowed())
         {
            current = getFirstLocation();
         }
      }
      return current;
   }
   private ResultsTracker getStats()
   {
      if (stats == null)
         stats = (ResultsTracker)PlayerContext.getInstance().createSession();
      return stats;
   }
   /**
    * Reads the objective count from the navigator in CourseContext, so one must be installed with
    * setInstance before this is called.
    */
   public String toString()
   {
      StringBuffer buf = new StringBuffer();
      buf.append("  Lesson Num: " + getNumber() + "\n");
      buf.append("  Lesson ID: " + getId() + "\n");
      buf.append("  Lesson Name: " + getTitle() + "\n");
      int testCount = CourseContext.getInstance().getObjectiveCountForLesson(getLessonLocator());
      buf.append("  Lesson Testable Objectives: " + testCount + "\n");
      if (topics!=null)
      {
         buf.append("  Topics in Lesson: " + topics.length + "\n"
            + "  Topic Data:\n");
         for (int i=0;i<topics.length;i++)
         {
            buf.append(topics[i].toString());
         }
      }
      else
         buf.append("  Topics uninitialized for lesson\n");
      return buf.toString();
   }
   public void setTopics(CoursePage[] t)
   {
      this.topics = t;
   }
   public void setTitle(String s)
   {
      this.name=s;
   }
   public void setNumber(int num)
   {
      this.number= num;
   }
   public void setId(String s)
   {
      this.id=s;
   }
   /**
    * Returns false at the first visible topic that is not complete. If the loop finishes, then
    * when isSetupComplete2 holds or the course is a case study, any topic with a status other than
    * 4, visible or not, makes the result false, unless isTestAccessEnabled forces true. Example:
    * two visible complete topics with statuses 4 and 2 in a case study give false. With no topics
    * the result is true.
    */
   public boolean allTopicsComplete()
   {
      int state = 4;
      if (topics != null && topics.length > 0)
      {
         for (int i=0;i<topics.length;i++)
         {
            if (topics[i].isVisible() && !topics[i].isComplete())
               return false;
           if ((PlayerContext.getInstance().isSetupComplete2() || CcaPlayerContext.getCourseInfo().isCaseStudy()) && topics[i].getStatus() != 4)
               state = 8;
         }
      }
      if (CourseSettings.isTestAccessEnabled())
         return true;
      return state == 4;
   }
   public boolean anyTopicComplete()
   {
      if (topics == null || topics.length <= 0)
         return false;
      for (int i=0;i<topics.length;i++)
         if (topics[i].isComplete())
            return true;
      return false;
   }
   /**
    * Does not check topics for null, so callers test topics first, as isEnabled and the navigation
    * methods do.
    */
   public boolean anyTopicVisible()
   {
      for (int i=0;i<topics.length;i++)
         if (topics[i].isVisible())
            return true;
      return false;
   }
   public String getKey() { return this.key; }
   public CoursePage getCompletedTopic()
   {
      CoursePage topic = null;
      if (topics==null)
         return topic;
      for (int i=0;i<topics.length;i++)
         if (topics[i].isComplete())
            return topics[i];
      return topic;
   }
   /**
    * Exact, case-sensitive topic id match, unlike the case-insensitive matching in setLocation.
    */
   public CoursePage topicFor(CcaLocator loc)
   {
      CoursePage topic = null;
      if (loc==null)
         return topic;
      String tid = loc.getTopicId();
      if (topics!=null)
      {
         for (int i=0;i<topics.length;i++)
            if (topics[i].getLocator().getTopicId().equals(tid))
               return topics[i];
      }
      return topic;
   }
   public CoursePage[] getTopics() { return this.topics; }
   public CcaLocator getFirstLocation() {
      if (firstLocation == null) {
         firstLocation = LocatorIdFactory.createSection05InCurrentB(id);
      }

      return firstLocation;
   }
   /**
    * Bookmark status at the Pr location; getStartLocation and getLocation(true) do not offer Pr
    * when it is 4 or 16.
    */
   public int getLastStatus()
   {
     return getStats().getBookmarkStatus(getLastLocation());
   }
   public CcaLocator getSecondLocation() {
      if (secondLocation == null) {
          secondLocation = LocatorIdFactory.createSection01InCurrentB(id);
      }

      return secondLocation;
   }
   public CcaLocator getFinalLocation() {
      if (finalLocation == null) {
         finalLocation = LocatorIdFactory.createMrInCurrentB(id);
      }

      return finalLocation;
   }
   public int getFinalStatus()
   {
     return getStats().getBookmarkStatus(getFinalLocation());
   }
   public CcaLocator getAltLocation() {
      if (altLocation == null) {
          altLocation = LocatorIdFactory.createSection03InCurrentB(id);
      }

      return altLocation;
   }
   public CcaLocator getAltLocation2() {
      if (altLocation2 == null) {
          altLocation2 = LocatorIdFactory.createSection02InCurrentB(id);
      }

      return altLocation2;
   }
   public CcaLocator getThirdLocation() {
      if (thirdLocation == null) {
          thirdLocation = LocatorIdFactory.createSection00InCurrentB(id);
      }

      return thirdLocation;
   }
   public CcaLocator getLastLocation() {
      if (lastLocation == null) {
          lastLocation = LocatorIdFactory.createPrInCurrentB(id);
      }

      return lastLocation;
   }
   /**
    * Gathers each topic's objectives in topic order on the first call and caches the array, so
    * topics set afterwards are not reflected.
    */
   public CourseLesson[] getObjectives()
   {
      if (objectives == null)
      {
         Vector v = new Vector();
         for (int i=0;i<topics.length;i++)
         {
            CourseLesson[] l = topics[i].getObjectives();
            if (l!=null)
               for (int j=0;j<l.length;j++)
                  v.addElement(l[j]);
         }
         objectives = new CourseLesson[v.size()];
         for (int i=0;i<v.size();i++)
            objectives[i]=(CourseLesson)v.elementAt(i);
      }
      return objectives;
   }
   public Vector getTopicLocators()
   {
      Vector v = new Vector();
      if (topics!=null)
      {
         for (int i=0;i<topics.length;i++)
            v.addElement(topics[i].getLocator());
      }
      return v;
   }
   public double getSecondScore()
   {
      // The second argument selects which score is read: 2 for the last score, 3 for the first, 1 for
      // the best, all at the lesson locator.
      return getStats().getBookmarkScore(getLessonLocator(), 2);
   }
   public double getFirstScore()
   {
      return getStats().getBookmarkScore(getLessonLocator(), 3);
   }
   public double getBestScore()
   {
      return getStats().getBookmarkScore(getLessonLocator(), 1);
   }
   public CcaLocator getLessonLocator()
   {
      if (lessonLocator == null)
         lessonLocator = LocatorIdFactory.createVersionInCurrentB(id);
      return lessonLocator;
   }
   public String getTitle() { return this.name; }
   public int getNumber() { return this.number; }
   public String getId() {return this.id;}
   /**
    * Resets each non-null topic and nulls its slot but keeps the array, so getTopics afterwards
    * returns an array of nulls with the same length.
    */
   public void release()
   {
      if (topics != null) {
          for (int i = 0; i < topics.length; i++) {
              if (topics[i] != null) {
                  topics[i].reset();
              }
              topics[i] = null;
          }
      }
   }

   /**
    * The first topic, or null when the lesson has none.
    */
   public CoursePage getFirstTopic()
   {
      if (topics == null || topics.length == 0)
         return null;
      return topics[0];
   }
   /**
    * A lesson can be entered when one of its topics is visible.
    */
   public boolean isEnabled()
   {
      return topics != null && anyTopicVisible();
   }
   public boolean isHidden()
   {
      return !isEnabled();
   }
   /**
    * A lesson is scored when its topics have testable objectives.
    */
   public boolean isScored()
   {
      return CourseContext.getInstance().getObjectiveCountForLesson(getLessonLocator()) > 0;
   }
   public boolean isPassed()
   {
      return getStats().getBookmarkStatus(getLessonLocator()) == 4;
   }
   public boolean isAttempted()
   {
      return getStats().getBookmarkAttempts(getLessonLocator()) > 0;
   }
   /**
    * Unlimited when the attempt limit is off or the maximum is 0; otherwise attempts at the Mr
    * location are compared. Example: with a maximum of 3, 2 attempts allow a retest and 3 do not.
    */
   public boolean isRetestAllowed()
   {
      int max = CourseSettings.getMaxTestAttempts();
      if (!CourseSettings.getInstance().isAttemptLimitEnabled() || max == 0)
         return true;
      return getStats().getBookmarkAttempts(getFinalLocation()) < max;
   }

   /**
    * Locator last chosen by a navigation method; getStartLocation, getLocation and getEndLocation
    * clear it before searching.
    */
   private CcaLocator current;

   /**
    * Topic cursor: -1 is before the first topic and topics.length is past the last; getEndLocation
    * can push it to topics.length+1.
    */
   private int index=-1;

       private String key;

   private CoursePage[] topics;

   private CourseLesson[] objectives;

   //attributes
   private int number;
   private String name;
   private String id;

   /**
    * Cached on first use from id, so a later setId does not change these locators.
    */
   private CcaLocator firstLocation;
   private CcaLocator secondLocation;
   private CcaLocator thirdLocation;
   private CcaLocator lastLocation;
   private CcaLocator altLocation;
   private CcaLocator altLocation2;
   private CcaLocator finalLocation;
   private CcaLocator lessonLocator;

}
