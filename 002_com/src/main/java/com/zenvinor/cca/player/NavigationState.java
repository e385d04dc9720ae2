/*
 * Holds the player's navigation state: the course model, the chapter and pages looked up in it,
 * the playback and page locators, four integer state codes from PlayerConstants, and the auto
 * advance flags. The load methods resolve a locator against the model and cache the result for the
 * getters and getCurrentInterface, so setCourseModel has to come before any load. Auto advance
 * requests go through updateAutoAdvance or applyPageAutoAdvance, which pick a timer action for
 * applyAutoAdvanceAction; it sets the flags and drives the shared Settings timer, and
 * canAutoAdvance combines the flags.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.io.courseinterface.CourseChapter;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CourseSlide;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.Settings;
import com.zenvinor.shared.player.PlayerContext;

/**
 * The state information used by CCAPlayer for page navigation between pages.
 */
public class NavigationState implements PlayerConstants
{

    /**
     * Starts with no course and every state code unknown or undefined. Auto advance is toggled on
     * but not enabled, and allowAutoAdvance keeps its default false, so canAutoAdvance answers
     * false until applyAutoAdvanceAction has run for a page.
     */
    public NavigationState()
    {
        baseInterface = null;
        unitInterface = null;
        lessonInterface = null;
        courseModel = null;
        playbackState = STATE_UNKNOWN;
        playbackMode = MODE_UNDEFINED;
        displayMode = DISPLAY_UNKNOWN;
        prefetchState = STATE_UNKNOWN;
        overrideActive = false;
        overrideInterface = null;
        // Auto advance is disabled by default
        autoAdvanceEnabled = false;
        autoAdvanceToggledOn = true;
        autoAdvanceStopped = false;
    }

    /**
     * True only when all four hold: enabled, toggled on, not stopped, and the last page given to
     * applyAutoAdvanceAction allowed auto advance with a non-zero estimate. After TIMER_PAUSE, for
     * example, toggled-on is false, so the answer is false whatever the page allows.
     */
    public boolean canAutoAdvance()
    {
      printAutoAdvanceState();
        return isAutoAdvanceEnabled() && isAutoAdvanceToggledOn() && !isAutoAdvanceStopped() && allowAutoAdvance;
    }

    /**
     * Auto advance flags: whether auto advance is enabled, whether it is
     * toggled on (play/pause) and whether it has been stopped.
     */
    public boolean isAutoAdvanceStopped()      { return autoAdvanceStopped; }
    public boolean isAutoAdvanceToggledOn()    { return autoAdvanceToggledOn; }
    public boolean isAutoAdvanceEnabled()      { return autoAdvanceEnabled; }


    private void printAutoAdvanceState()
    {
      if(com.zenvinor.shared.util.CourseSettings.getInstance().isFlagSet("AUTOADVANCE_DEBUG") == true)
      {
        System.out.print("======== >>> Auto Advance State: <<< ========\n");
        System.out.print("autoAdvanceEnabled = "+autoAdvanceEnabled+" \n");
        System.out.print("autoAdvanceToggledOn = "+autoAdvanceToggledOn+" \n");
        System.out.print("autoAdvanceStopped = "+autoAdvanceStopped+" \n");
        System.out.print("allowAutoAdvance = "+allowAutoAdvance+" \n");
        System.out.println("==============================");
      }
    }

    /**
     * Before acting, the stopped flag is cleared and allowAutoAdvance is recomputed from the page.
     * Because of this, every action except TIMER_STOP leaves stopped false, and an action value
     * with no case below changes only those two fields.
     */
    public void applyAutoAdvanceAction( PageAwt pAwt, int action )
    {
      Settings sd = Settings.getInstance();
      autoAdvanceStopped = false;
      int estDuration = pAwt.getEstimatedPageDuration();
      allowAutoAdvance = pAwt.pageAllowsAutoAdvance();

      // if allow auto advance is real, but estimated duration is 0 then it should be false
      if(allowAutoAdvance == true && estDuration == 0)
      {
        // A page that allows auto advance but estimates 0 counts as not allowing it, so
        // setDuration is never called with zero. With allow true and duration 0, for example,
        // allow ends false and the start and play actions take their pause branch.
        allowAutoAdvance = false;
      }

      switch(action)
      {
        // This is the only action that leaves stopped true, so the stop lasts until the next
        // action of any other kind.
        case TIMER_STOP:
          autoAdvanceStopped = true;
          sd.pauseTicks();
          break;

        // Starting leaves the enabled and toggled-on flags unchanged; it only sets the duration
        // and decides whether ticks pause.
        case TIMER_START:
          autoAdvanceStopped = false;

          // Lock in on duration for timer
          if( allowAutoAdvance == true )
          {
            sd.setDuration(estDuration);

            // If the page has audio, pause until the audio finishes
            if(pAwt.hasAudio() == true)
            {
              if(com.zenvinor.shared.util.CourseSettings.getInstance().isFlagSet("AUTOADVANCE_DEBUG") == true)
              {
                System.out.println("Auto Advance: Suspended, Waiting for Audio to Finish: ");
              }
              sd.pauseTicks();
            }
          }
          else if(sd.isInterrupted() == false)
          {
            // With auto advance not allowed, ticks pause unless Settings reports an interruption,
            // in which case the timer is left as it is.
            sd.pauseTicks();
          }
          break;

        // Pause auto advance
        case TIMER_PAUSE:

          // Pausing enables auto advance for a dialogue launch, or for dialogue-origin content
          // while navigation audio is on. Toggled-on still goes false either way, so
          // canAutoAdvance stays false until TIMER_PLAY.
          if( com.zenvinor.shared.util.CourseSettings.getInstance().isCcaDialogueLaunch() == true ||
              ( pAwt.isDialogueContentOrigin() == true && com.zenvinor.shared.awt.NavigationAudioController.isAudioEnabled() == true ))
          {
            autoAdvanceEnabled = true;
          }

          autoAdvanceToggledOn = false;
          sd.pauseTicks();
          break;

        // Continue auto advance
        case TIMER_PLAY:

          // Same enabling rule as TIMER_PAUSE; after it, play sets toggled-on and follows the
          // duration and audio steps of TIMER_START.
          if(com.zenvinor.shared.util.CourseSettings.getInstance().isCcaDialogueLaunch() == true ||
              ( pAwt.isDialogueContentOrigin() == true && com.zenvinor.shared.awt.NavigationAudioController.isAudioEnabled() == true ))
          {
            autoAdvanceEnabled = true;
          }

          autoAdvanceToggledOn = true;

          // Lock in the duration for timer
          if( allowAutoAdvance == true )
          {
            sd.setDuration(estDuration);

            // If the page has audio, pause until the audio finishes
            if(pAwt.hasAudio() == true)
            {
              if(com.zenvinor.shared.util.CourseSettings.getInstance().isFlagSet("AUTOADVANCE_DEBUG") == true)
              {
                System.out.println("Auto Advance: Suspended, Waiting for Audio to Finish: ");
              }
              sd.pauseTicks();
            }
          }
          else if(sd.isInterrupted() == false)
          {
            sd.pauseTicks();
          }
          break;

        // Enable auto advance and restart the timer
        case TIMER_RESET:
          // Unlike pause and play, reset enables auto advance with no condition.
          autoAdvanceEnabled = true;

          if( com.zenvinor.shared.util.CourseSettings.getInstance().isFlagSet("AUTOADVANCE_DEBUG") == true )
          {
            System.out.println("Auto Advance: Estimated Page Duration: "+estDuration);
          }

          // Lock in the duration for timer
          if( allowAutoAdvance == true )
          {
            // Within this branch the estimate is already non-zero, so this test only keeps a
            // negative estimate from reaching setDuration.
            if( estDuration > 0 )
            {
              sd.setDuration(estDuration);
            }

            // If the page has audio, pause until the audio finishes
            if(pAwt.hasAudio() == true)
            {
              sd.pauseTicks();
            }
          }
          else if(sd.isInterrupted() == false)
          {
            sd.pauseTicks();
          }
          break;

        // Disable auto advance and pause the timer
        case TIMER_CLEAR:
          // Toggled-on is left alone, so a later TIMER_RESET brings back the user's play or pause
          // choice.
          autoAdvanceEnabled = false;
          if( sd != null )
          {
            sd.pauseTicks();
          }
          break;
      }
      printAutoAdvanceState();
    }

    /**
     * Applies an auto advance action to the current page:
     *
     * TIMER_ACTIONS
     * --------------------------------------------------------
     * action = 0  - stop the auto advance process
     * action = 1  - start the timer
     * action = 2  - pause the auto advance
     * action = 3  - continue the auto advance
     * action = 4  - enable auto advance and restart the timer
     * action = 5  - disable auto advance
     */
    public void updateAutoAdvance( int pAction )
    {
      // Any exception from the lookup or from applying the action is discarded, so the caller sees
      // no error, and flags changed before the failure stay changed.
      try
      {
        // The page comes from the player context's course state, not from the caller, so the
        // action applies to whichever page is current at the call.
        PageAwt pageAwt = ( (CcaPlayerContext) PlayerContext.getInstance() ).getCourseState().getCurrentPage();
        // The caller's action is used only when dialogue auto advance is configured or the page
        // came from dialogue content, and the page is not an about page; every other case becomes
        // TIMER_CLEAR.
        if( com.zenvinor.shared.util.CourseSettings.getInstance().isDialogueAutoAdvance() == true ||
              pageAwt.isDialogueContentOrigin() == true )
        {
          if( pageAwt.isAboutPage() == true )
          {
              applyAutoAdvanceAction( pageAwt, TIMER_CLEAR );
          }
          else
          {
              applyAutoAdvanceAction( pageAwt, pAction );
              pageAwt = null;
          }
          return;
        }

        applyAutoAdvanceAction( pageAwt, TIMER_CLEAR );
      }
      catch( Exception ex ){}
    }

    // Use this method to schedule any auto advance timer manipulations
    public void scheduleAutoAdvance( int pAction )
    {
        // Runs at once on the calling thread; nothing is queued, so the result is the same as
        // calling updateAutoAdvance.
        updateAutoAdvance( pAction );
    }

    // Applies the auto advance state for the given page
    public void applyPageAutoAdvance( PageAwt pageAwt )
    {
      // The checks run in order and the first match wins. The two clearing branches go through
      // updateAutoAdvance, so they clear the context's current page rather than the page passed
      // in.
      if( pageAwt.getLocID().isS07() == true )
      {
        updateAutoAdvance( TIMER_CLEAR );
      }
      else if( com.zenvinor.shared.util.CourseSettings.getInstance().isDialogueAutoAdvance() == true )
      {
          // With dialogue auto advance configured, every page that fails the isS07 check gets
          // TIMER_RESET, which enables auto advance.
          applyAutoAdvanceAction( pageAwt, TIMER_RESET );
      }
      else if( com.zenvinor.shared.util.CourseSettings.getInstance().isCcaAutoAdvance() == true && pageAwt.isDialogueContentOrigin() == false )
      {
          updateAutoAdvance( TIMER_CLEAR );
      }
      else
      {
          // The enabled flag carries over from the previous page: if it was enabled the timer
          // restarts with TIMER_RESET, and if not the page stays cleared.
          applyAutoAdvanceAction( pageAwt, (isAutoAdvanceEnabled() == true ) ? TIMER_RESET : TIMER_CLEAR );
      }
    }


    /**
     * Names each of the four state codes. A code with no case here adds no line for its section,
     * so the output can hold fewer than four lines between the rulers.
     */
    public String toString()
    {
        StringBuffer retval = new StringBuffer();
        retval.append("----------------------- Navigation State --------------------- \n");
        switch(playbackState)
        {
            case STATE_UNKNOWN:
                retval.append("Playback State: STATE_UNKNOWN \n");
            break;

            case STATE_PLAYBACK:
                retval.append("Playback State: STATE_PLAYBACK \n");
            break;

            case STATE_TEST:
                retval.append("Playback State: STATE_TEST \n");
            break;

            case STATE_TRANSITION:
                retval.append("Playback State: STATE_TRANSITION \n");
            break;
        }
        switch(displayMode)
        {
            case DISPLAY_UNKNOWN:
                retval.append("Display Mode: DISPLAY_UNKNOWN \n");
            break;

            case DISPLAY_JAVA:
                retval.append("Display Mode: DISPLAY_JAVA \n");
            break;

            case DISPLAY_HTML:
                retval.append("Display Mode: DISPLAY_HTML \n");
            break;
        }
        switch(playbackMode)
        {
            case MODE_UNDEFINED:
                retval.append("Playback Mode: MODE_UNDEFINED \n");
            break;

            case MODE_TOPIC:
                retval.append("Playback Mode: MODE_TOPIC \n");
            break;

            case MODE_TOPIC_REVIEW:
                retval.append("Playback Mode: MODE_TOPIC_REVIEW \n");
            break;

            case MODE_PAGEHTML:
                retval.append("Playback Mode: MODE_PAGEHTML \n");
            break;

            case MODE_LESSON_PRETEST:
                retval.append("Playback Mode: MODE_LESSON_PRETEST \n");
            break;

            case MODE_LESSON_TEST:
                retval.append("Playback Mode: MODE_LESSON_TEST \n");
            break;

            case MODE_COURSE_PRETEST:
                retval.append("Playback Mode: MODE_COURSE_PRETEST \n");
            break;

            case MODE_COURSE_TEST:
                retval.append("Playback Mode: MODE_COURSE_TEST \n");
            break;

            case MODE_TOPIC_RETEST:
                retval.append("Playback Mode: MODE_TOPIC_RETEST \n");
            break;

            case MODE_TOPIC_TEST:
                retval.append("Playback Mode: MODE_TOPIC_TEST \n");
            break;

            case MODE_COURSE_MAP:
                retval.append("Playback Mode: MODE_COURSE_MAP \n");
            break;

            case MODE_TOPIC_TRANSITION:
                retval.append("Playback Mode: MODE_TOPIC_TRANSITION \n");
            break;

            case MODE_END_PLAYBACK:
                retval.append("Playback Mode: MODE_END_PLAYBACK \n");
            break;

            case MODE_TEST_PREVIEW:
                retval.append("Playback Mode: MODE_TEST_PREVIEW \n");
            break;

            case MODE_TEST_SUMMARY:
                retval.append("Playback Mode: MODE_TEST_SUMMARY \n");
            break;

            case MODE_TEST_STATUS:
                retval.append("Playback Mode: MODE_TEST_STATUS \n");
            break;
        }
        switch(prefetchState)
        {
            case STATE_UNKNOWN:
                retval.append("Prefetch State: STATE_UNKNOWN \n");
            break;

            case STATE_PLAYBACK:
                retval.append("Prefetch State: STATE_PLAYBACK \n");
            break;

            case STATE_TEST:
                retval.append("Prefetch State: STATE_TEST \n");
            break;

            case STATE_TRANSITION:
                retval.append("Prefetch State: STATE_TRANSITION \n");
            break;
        }
        retval.append("------------------------------ end ---------------------------- \n");
        return retval.toString();
    }

    /**
     * Drops every cached course reference and both locators. It keeps the four state codes, the
     * override flag and the auto advance flags, which resetCourseState treats differently for the
     * state codes.
     */
    public void reset()
    {
        courseModel = null;
        unitInterface = null;
        lessonInterface = null;
        pageRegistry = null;
        playbackLocation = null;
        baseInterface = null;
        pageLocation = null;
        overrideInterface = null;
    }

    public CourseChapter getLessonInterface()
    {
        return lessonInterface;
    }

    /**
     * A null locator clears the cached chapter. With no course model loaded, the chapter cached
     * earlier is kept and returned unchanged.
     */
    public CourseChapter loadLessonInterface(CcaLocator lcoID)
    {
        if (lcoID == null)
        {
            lessonInterface = null;
        }
        else if(courseModel != null)
        {
            lessonInterface = courseModel.getChapter(lcoID);
        }
        return lessonInterface;
    }

    public CourseSlide getUnitInterface()
    {
        return unitInterface;
    }

    public CoursePage getOverrideInterface()
    {
        return overrideInterface;
    }

    /**
     * When playbackLocation.isMrSection() is true and a chapter is cached, the page comes from
     * that chapter. Otherwise the model first finds the chapter holding the page; if it finds
     * none, the previous override is kept and returned. A non-null locator needs playbackLocation
     * set, since isMrSection is called on it.
     */
    public CoursePage loadOverrideInterface(CcaLocator locID)
    {
        if (locID == null)
        {
            overrideInterface = null;
        }
        else if (playbackLocation.isMrSection() && lessonInterface != null)
        {
            overrideInterface = lessonInterface.topicFor(locID);
        }
        else
        {
            CcaLocator topicLocation = courseModel.getLessonForTopic(locID);
            if (topicLocation != null)
                overrideInterface = courseModel.getChapter(topicLocation).topicFor(locID);
        }
        return overrideInterface;
    }

    public boolean isOverrideActive()
    {
        return overrideActive;
    }

    /**
     * This loads nothing. If loadOverrideInterface has not filled the override,
     * getCurrentInterface returns null while the flag is true.
     */
    public void setOverrideActive(boolean isOverrideActive)
    {
        overrideActive = isOverrideActive;
    }

    public CoursePage getCurrentInterface()
    {
        if (overrideActive)
            return overrideInterface;
        else
            return baseInterface;
    }

    public boolean hasBaseInterfaceId()
    {
        if (baseInterface != null)
        {
            if (baseInterface.getId() != null && !baseInterface.getId().equals(""))
                return true;
            else
                return false;
        }
        else
            return false;
    }

    /**
     * The chapter holding the page is loaded first through loadLessonInterface, so this call also
     * replaces the cached chapter. Without a model the chapter cached earlier is used. If
     * getLessonForTopic returns null the chapter is cleared, and then only a course locator gets a
     * base page (the overview); otherwise the previous base page is kept.
     */
    public CoursePage loadBaseInterface(CcaLocator locID)
    {
        if (locID == null)
        {
            baseInterface = null;
        }
        else
        {
            if( courseModel!=null )
            {
                CcaLocator ctID = courseModel.getLessonForTopic(locID);
                loadLessonInterface(ctID);
            }
            if (lessonInterface != null)
            {
                baseInterface = lessonInterface.topicFor(locID);
            }
            else if(locID.isCourse())
            {
                baseInterface = courseModel.getCourseOverview();
            }
        }
        return baseInterface;
    }

    public CourseModule getPageRegistry()
    {
        return pageRegistry;
    }

    public void setPageRegistry(CourseModule registry)
    {
        pageRegistry = registry;
    }

    public CourseDocument getCourseModel()
    {
        return courseModel;
    }

    /**
     * Clearing first means no cached chapter, page or locator from the previous model survives.
     * The model must be non-null, since usesWebReporter is called on it; a web-reporter course
     * also turns the table of contents display off globally.
     */
    public void setCourseModel(CourseDocument courseModel)
    {
        resetCourseState();
        this.courseModel = courseModel;
        
        if(courseModel.usesWebReporter())
        {
        	com.zenvinor.shared.util.CourseSettings.setDisplayTableOfContents(false);
        }
    }
    
    /**
     * Unlike reset, this also returns the state codes to unknown or undefined. It leaves the
     * override page, the override flag and the auto advance flags in place.
     */
    private void resetCourseState()
    {
        courseModel = null;
        lessonInterface = null;
        baseInterface = null;
        unitInterface = null;
        pageRegistry = null;
        playbackLocation = null;
        pageLocation = null;
        playbackState = STATE_UNKNOWN;
        prefetchState = STATE_UNKNOWN;
        playbackMode = MODE_UNDEFINED;
        displayMode = DISPLAY_UNKNOWN;
    }

    public int getDisplayMode()
    {
        return displayMode;
    }

    public void setDisplayMode(int mode)
    {
        displayMode = mode;
    }

    /**
     * 1 while a tutorial popup is open over the page (the page then locks the navigation bar),
     * else 0. No tutorial popup is part of this player, so nothing opens one.
     */
    public int getTutorialState()
    {
        return tutorialState;
    }

    public int getPlaybackMode()
    {
        return playbackMode;
    }

    public void setPlaybackMode(int playbackMode)
    {
        this.playbackMode = playbackMode;
    }

    public int getPlaybackState()
    {
        return playbackState;
    }

    public void setPlaybackState(int state)
    {
        this.playbackState = state;
    }

    public int getPrefetchState()
    {
        return prefetchState;
    }

    public void setPrefetchState(int state)
    {
        prefetchState = state;
    }

    public CcaLocator getPageLocation()
    {
        return pageLocation;
    }

    public CcaLocator getPlaybackLocation()
    {
        return playbackLocation;
    }

    /**
     * In loadOverrideInterface, this location decides whether the override is taken from the
     * cached chapter.
     */
    public void setPlaybackLocation(CcaLocator location)
    {
        this.playbackLocation = location;
    }

    public void setPageLocation(CcaLocator location)
    {
        this.pageLocation = location;
    }


    /**
     * The model and the chapter and page entries below stay cached until the next load, reset or
     * resetCourseState.
     */
    CourseDocument courseModel;
    CourseSlide unitInterface;
    CourseChapter lessonInterface;
    CoursePage baseInterface;
    CoursePage overrideInterface;
    /**
     * Picks overrideInterface over baseInterface in getCurrentInterface; the constructor sets it
     * false and resetCourseState leaves it alone.
     */
    boolean overrideActive;
    CcaLocator pageLocation;
    CcaLocator playbackLocation;
    int playbackState;
    int playbackMode;
    int displayMode;
    int prefetchState;
    int tutorialState;
    /**
     * Enabled is set by TIMER_RESET and, for dialogue content, by pause and play, and cleared by
     * TIMER_CLEAR; toggled-on follows pause and play; stopped is set only by TIMER_STOP.
     */
    boolean autoAdvanceEnabled;
    boolean autoAdvanceToggledOn;
    boolean autoAdvanceStopped;
    /**
     * Recomputed from the page at the start of each applyAutoAdvanceAction call; false until the
     * first call.
     */
    private boolean allowAutoAdvance;
    CourseModule pageRegistry = null;

}
