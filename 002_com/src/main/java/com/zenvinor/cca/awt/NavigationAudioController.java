/*
 * Extends the shared navigation audio controller with a lazily created singleton that routes play,
 * stop and toggle requests to one of several targets: the active item-level clip (ItemControl2),
 * the page's AudioItem2, hidden script in an HTML page's extension panel, or the inherited clip
 * player. Most paths update inherited flags (clipPlaying, clipActive, audioEnabled, audioStatus)
 * and then fire NavigationAudioEvent codes, some with the inherited quiet flag set around them.
 * getInstance creates the instance and registers it as the current controller, release drops it,
 * and the static stop path reaches every field through getInstance. The static processing flag
 * marks a stopPlayback call in progress, so stopAudioInternal and setActiveItem can tell a user
 * stop from other stops. A block of page-state flags at the end is set and read by callers, and
 * reset clears them together with the clip bookmark.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.ItemControl2;
import com.zenvinor.cca.awt.item.AudioItem2;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.player.CCAPlayer;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.ComponentPanel;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.DynamicClassHelper;

import java.util.Observable;
import java.util.Observer;

public class NavigationAudioController extends com.zenvinor.shared.awt.NavigationAudioController implements Observer {

    /**
     * True only while stopPlayback runs; it is static so the static stopAudioInternal can read it.
     */
    private static boolean processing = false;
    /**
     * Static, so every instance shares one mode; setMode writes it through this.
     */
    protected static int mode;
    /**
     * Mode values stored through setMode; isInPlayingState compares against STATE_PLAYING.
     */
    public static final byte STATE_HIDDEN = 4;
    public static final byte STATE_PLAYING = 3;
    private ItemControl2 activeItem;
    private AudioItem2 audioItem;

    /**
     * Created lazily by getInstance and cleared by release, after which the next getInstance
     * builds a fresh controller.
     */
    private static NavigationAudioController instance;

    /**
     * Maps the inherited audioStatus to flag changes and events, treating negatives as 0; the
     * observer and argument are not read. Statuses 0 and 10 clear clipPlaying and fire STOP, 1
     * fires PLAY_STARTED then sets clipPlaying, 3 clears audioEnabled, 2 sets status 1 and enables
     * audio, 4 fires code 4 and 5 fires NO_AUDIO_DEVICE; any other value does nothing.
     */
    public void handleSwfStatus(Observable _observer, Object _arg) {
        if(!audioSupported) return;

        int status = audioStatus < 0 ? 0 : audioStatus;
        try {
            if (status == 0 || status == 10 ) {
                clipPlaying = false;
                fireEvent(new NavigationAudioEvent(NavigationAudioEvent.STOP));
            } else if (status == 1) {
                fireEvent(new NavigationAudioEvent(NavigationAudioEvent.PLAY_STARTED));
                clipPlaying = true;
            } else if (status == 3) {
                audioEnabled = false;
                fireEvent(new NavigationAudioEvent(NavigationAudioEvent.TOGGLED_OFF));
            } else if (status == 2) {
                setAudioStatus(1);
                audioEnabled = true;
                fireEvent(new NavigationAudioEvent(NavigationAudioEvent.TOGGLED_ON));
            } else if (status == 4) {
                fireEvent(new NavigationAudioEvent(4));
            } else if (status == 5) {
                fireEvent(new NavigationAudioEvent(NavigationAudioEvent.NO_AUDIO_DEVICE));
            }
        }
        catch(Exception e) {
            // An exception thrown while firing is printed and swallowed, and flags already changed
            // before it stay changed.
            System.out.println("Unable to set SWF STATUS constants");
            e.printStackTrace();
        }

    }
  
    public boolean hasClipPlayer() {
        // True when any of the three playback targets is set.
        return clipPlayer != null || audioItem != null || activeItem != null;
    }

    /**
     * Frees the active item's page resources in preference to the audio item's, and falls back to
     * the inherited release only when neither is set; in every branch the singleton is dropped.
     */
    public void release() {
        if(activeItem != null) {
            activeItem.freePageResources();
            clipPlayer = null;
            currentController = null;
        }
        else if(audioItem != null) {
            audioItem.freePageResources();
            clipPlayer = null;
            currentController = null;
        }
        else super.release();
        instance = null;
    }

    public void update(Observable _observer, Object _arg) {
        // Status notifications go to handleSwfStatus only while an item-level clip is active;
        // otherwise the inherited handling runs.
        if(activeItem != null) handleSwfStatus(_observer, _arg);
        else super.update(_observer, _arg);
    }

    public void onShow() {
    }

    /**
     * With a focused active item, the item gets the current enabled flag and then the flag flips,
     * and the toggle event is skipped in a dialogue launch. An unfocused item toggles through the
     * audio status, stopping audio or marking a clip pending instead. Without an active item the
     * inherited toggle runs first, and an HTML page then calls script in its extension panel.
     */
    public void toggleAudio() {
        if(activeItem != null) {
            if(activeItem.isFocused()) {
                // setEnabledState receives the value from before the flip, for example true when
                // audio was on and is being turned off.
                activeItem.setEnabledState(audioEnabled);
                audioEnabled = !audioEnabled;
                if(!CourseSettings.getInstance().isCcaDialogueLaunch())
                    fireEvent(audioEnabled ? new NavigationAudioEvent(NavigationAudioEvent.TOGGLED_ON) : new NavigationAudioEvent(NavigationAudioEvent.TOGGLED_OFF));
            }
            else {
                if(audioEnabled) {
                    setAudioStatus(STATE_OFF);
                    stopCurrentAudio();
                    fireEvent(new NavigationAudioEvent(NavigationAudioEvent.TOGGLED_OFF));
                    audioEnabled = false;
                }
                else {
                    setAudioStatus(STATE_ON);
                    audioEnabled = true;
                    setClipActive(true);
                    fireEvent(new NavigationAudioEvent(NavigationAudioEvent.TOGGLED_ON));
                    audioEnabled = true;
                }
            }
        }
        else {
            super.toggleAudio();

            // No current page (no player context yet): only the flag above changes.
            PageAwt page = getCurrentPage();
            if (page != null && page.isPageHtml()){
                // The extension panel's label is used as the prefix of the script names called on
                // it.
                ComponentPanel contAudio = ((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().getNextPage();

                if(audioEnabled){ //audio is turned on
                    if(contAudio!=null){
                        PlayerContext.getInstance().executeHiddenJs(contAudio.getLabel() + "setAudioOn");

                        if(audioSupported){
                            // Video pages keep their existing audio item; other pages get a fresh
                            // AudioItem2 stored directly, without going through setAudioItem.
                            if(page.isVideoPage()==false){
                                audioItem = new AudioItem2();
                            }

                            setAudioStatus(STATE_ON);
                            fireEvent(new NavigationAudioEvent(4));
                        }
                    }
                }else{  //audio is turned off
                    if (page.stopClipWhenToggledOff())
                        NavigationAudioController.stopCurrentAudio();
                    if(contAudio!=null){

                        PlayerContext.getInstance().executeHiddenJs(contAudio.getLabel() + "audiooff");

                    }
                }
            }
        }
    }


    /**
     * Only stores the raw status; handleSwfStatus reads it on the next update that reaches it.
     */
    public void setSwfStatus(int _status){
        audioStatus = _status;
    }

    /**
     * Switching to a different audio item first detaches the clip player and the active item. The
     * new item is stored on the singleton. A non-null item's clip becomes the clip player and code
     * 4 fires with quiet set; clearing an item that was set fires NO_AUDIO_DEVICE.
     */
    public void setAudioItem(AudioItem2 _audioItem) {
        if(audioItem != null) {
            if(audioItem != _audioItem) {
                setClipPlayer(null);
                activeItem = null;
            }
        }

        AudioItem2 oldItem = audioItem;
        NavigationAudioController controller = getInstance();
        controller.audioItem = _audioItem;

        if(_audioItem == null) {
            if(oldItem != null) {
                fireEvent(new NavigationAudioEvent(NavigationAudioEvent.NO_AUDIO_DEVICE));
            }
        }
        else {
            setClipPlayer(_audioItem.getAudioClip());
            quiet = true;
            fireEvent(new NavigationAudioEvent(4));
            quiet = false;
        }
    }

    /**
     * Replacing a different active item detaches the clip player, clears the old item's state
     * unless it is visible now, and hides it. A null item puts the mode in STATE_HIDDEN and fires
     * NO_AUDIO_DEVICE. A non-null item fires code 4 and then PLAY_STARTED or STOP with quiet set
     * around them, and afterwards clipPlaying is set true through setAudioEnabled.
     */
    public void setActiveItem(ItemControl2 _item) {

        if(activeItem !=  null) {
            if(activeItem !=  _item) {
                setClipPlayer(null);
                if(!activeItem.isVisibleNow()) activeItem.clearState();
                activeItem.hide();
            }
        }

        NavigationAudioController controller = getInstance();
        controller.activeItem = _item;

        if(_item == null) {
            setClipPlayer(null);
            setMode(NavigationAudioController.STATE_HIDDEN);
            fireEvent(new NavigationAudioEvent(NavigationAudioEvent.NO_AUDIO_DEVICE));
        }
        else {
            quiet = true;
            fireEvent(new NavigationAudioEvent(4));
            // Plays when audio is enabled, or when a stopPlayback call is running with no clip
            // playing.
            if (audioEnabled || (processing && !isClipPlaying())) {
                setAudioStatus(STATE_ON);
                fireEvent(new NavigationAudioEvent(NavigationAudioEvent.PLAY_STARTED));
            } else {
                setAudioStatus(STATE_OFF);
                fireEvent(new NavigationAudioEvent(NavigationAudioEvent.STOP));
            }
            quiet = false;
            setAudioEnabled(true);
        }
    }

    public ItemControl2 getActiveItem() {
        return activeItem;
    }

    /**
     * True only in STATE_PLAYING.
     */
    public boolean isInPlayingState() {
        return  mode == NavigationAudioController.STATE_PLAYING;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int _mode) {
        // Writes the static mode, so the change is seen through every instance.
        this.mode = _mode;
    }

    /**
     * Activating marks an item clip as playing with no pending restart, sets the status on and the
     * mode to playing, and fires code 4 then PLAY_STARTED; autoplay is flagged when
     * NavBarController's current page is locked.
     */
    public void setPlaybackActive(boolean _active) {
        if(_active) {
            if(activeItem !=  null) {
                clipPlaying = true;
                setClipActive(false);
            }
            setAudioStatus(STATE_ON);
            setMode(NavigationAudioController.STATE_PLAYING);
            if(((PageSection)NavBarController.getInstance().getCurrentPage()).isLocked()) {
                setAutoPlayInProgress(true);
            }
            fireEvent(new NavigationAudioEvent(4));
            fireEvent(new NavigationAudioEvent(NavigationAudioEvent.PLAY_STARTED));
        }
        else {
            if(activeItem !=  null) {
                clipPlaying = false;
            }
            setAudioStatus(STATE_OFF);
            PageAwt page = getCurrentPage();
            // Deactivating goes to STATE_HIDDEN and fires STOP and NO_AUDIO_DEVICE only when there
            // is no clip player or audio is off, no item is active, and the page is not a video
            // page with audio enabled. Every other case keeps the mode at playing and fires code 4
            // then STOP.
            if(clipPlayer == null || !audioEnabled) {
                if((activeItem == null) && !(page != null && page.isVideoPage() && audioEnabled))
                {
                    fireEvent(new NavigationAudioEvent(NavigationAudioEvent.STOP));
                    fireEvent(new NavigationAudioEvent(NavigationAudioEvent.NO_AUDIO_DEVICE));
                    setMode(NavigationAudioController.STATE_HIDDEN);
                }
                else {
                    setMode(NavigationAudioController.STATE_PLAYING);
                    fireEvent(new NavigationAudioEvent(4));
                    fireEvent(new NavigationAudioEvent(NavigationAudioEvent.STOP));
                }
            }
            else {
                setMode(NavigationAudioController.STATE_PLAYING);
                fireEvent(new NavigationAudioEvent(4));
                fireEvent(new NavigationAudioEvent(NavigationAudioEvent.STOP));
            }
        }
    }

    /**
     * Null clears each of the three targets that is set. An ItemControl2 becomes the active item,
     * and any other object goes to the inherited clip player handling.
     */
    public void replaceClipPlayer(Object _clipPlayer) {

        if(_clipPlayer == null) {
            if(activeItem != null) {
                setActiveItem(null);
            }

            if(audioItem != null) {
                audioItem = null;
            }

            if(clipPlayer != null) {
                super.replaceClipPlayer(null);
            }
        }
        else if(_clipPlayer instanceof ItemControl2) setActiveItem((ItemControl2)_clipPlayer);
        else super.replaceClipPlayer(_clipPlayer);
    }

    //this toggles audio bar for user
    public void stopPlayback() {

      // Serves as the user's play/stop toggle, with processing set while it runs. A playing clip
      // is stopped, a pending page clip restarts from its bookmark, an active item is deselected
      // or replayed depending on its visibility, and a bare clip player is played.
      processing = true;
      if(clipPlaying) {
          if(activeItem != null) {
              setClipActive(false);
              activeItem.refresh();
          }
          else {
              stopCurrentAudio();
          }
      }
      else if(clipActive && activeItem == null) {
          setAudioStatus(STATE_ON);
          resetClipBookmark();

          PageAwt page = getCurrentPage();
          if(page != null && page.isPageHtml()) {
              CoursePropertySet props = page.getPageAttributes();
              if(((props != null) && (props.getBoolean("convertedE3") || props.getBoolean("isSoftwareSim")))
                      || CourseSettings.getInstance().isFlagSet("SECTION_508_MODE") ||
                      CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION")) {
                  if(!page.isVideoPage()) {
                      playClip();
                  }
                  else {
                      page.resetPage();
                  }
              }
              else {
                  page.resetPage();
              }
          }
          else if (page != null) {
              page.resetPage();
          }

          setClipActive(false);
      }
      else if(activeItem != null) {
          setAudioStatus(STATE_ON);
          if(activeItem.isVisibleNow()) {
              activeItem.setSelected(false);
              setClipActive(false);
          }
          else {
              playClip();
          }
      }
      else if(clipPlayer != null) {
          playClip();
      }

      processing = false;
    }

    /**
     * Stops audio for whichever target is active, and does nothing when audio is unsupported.
     * Outside a stopPlayback call and not over a popup, it marks a clip pending so playback can
     * restart later. An active item is handled here only when painting is not suppressed: over a
     * popup audio is disabled and playback deactivated, otherwise a visible item reloads and a
     * hidden one switches to caption mode.
     */
    public static void stopAudioInternal(boolean _overPopup) {
        if(audioSupported)
        {
            if(!processing && !_overPopup) {
                getInstance().setClipActive(true);
            }
            getInstance().setPaused(false);
            getInstance().setAutoPlayInProgress(false);

            if(getInstance().activeItem != null && ! BufferedContainer.suppressPaint) {
                if(getInstance().activeItem.isVisibleNow()) {

                    try {

                        if(_overPopup) {
                            if(getInstance().isClipPlaying()) {
                                getInstance().setClipActive(false);
                            }
                            getInstance().setAudioEnabled(false);
                            getInstance().setPlaybackActive(false);
                        }
                        else {
                            getInstance().activeItem.reload();
                        }

                    }
                    catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    try {

                        if(_overPopup) {

                            getInstance().setAudioEnabled(false);
                            getInstance().setPlaybackActive(false);

                        }
                        else {
                            getInstance().activeItem.enableCaptionMode();
                        }

                    }
                    catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Returns so that the page-mode path below does not also run for the active item.
                return;
            }

            // page mode audio
            try {

                getInstance().setPlaybackActive(false);

                // isPageMode is false only when an item is active, which here means painting was
                // suppressed above; that item is refreshed.
                if(!getInstance().isPageMode()) {
                    if(getInstance().isClipPlaying()) {
                        getInstance().setClipActive(false);
                    }
                    getInstance().setAudioEnabled(false);
                    getInstance().getActiveItem().refresh();
                }
                else {
                    try {
                        // In page mode a new AudioItem2 is created by reflection and paused, and
                        // then StopCurrentAudioStat is invoked through DynamicClassHelper.
                        AudioItem2 audioItem = (AudioItem2) Class.forName("com.zenvinor.cca.awt.item.AudioItem2").newInstance();
                        audioItem.pause();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    DynamicClassHelper.invokeSSAudioMethod(null, "StopCurrentAudioStat", null, null, "CCANavigationAudioController.stopClip()");
                }
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    public static void stopCurrentAudio() {
        stopAudioInternal(false);
    }

    /**
     * Sets clipPlaying, not the audioEnabled flag; setActiveItem, stopAudioInternal and setPlaying
     * depend on that.
     */
    public void setAudioEnabled(boolean _enabled) {
        clipPlaying = _enabled;
    }

    /**
     * Uses the first available target. An active item is hidden first when a restart is pending
     * and then finishes loading. On a non-video HTML page without a loaded audio clip, the
     * extension panel's callAudio script runs and PLAY_STARTED fires. Otherwise the audio item
     * plays, or the inherited clip player plays, resetting its bookmark first when a restart is
     * pending.
     */
    protected void playClip() {

        PageAwt page = getCurrentPage();
        ComponentPanel contAudio = null;
        if(page != null && page.isPageHtml()) contAudio = ((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().getNextPage();

        if(activeItem  != null) {
            if(clipActive) {
                activeItem.hide();
            }
            activeItem.finishLoad();
        }
        else if((audioItem == null || audioItem.getAudioClip() == null) && contAudio != null && !page.isVideoPage()) {
            PlayerContext.getInstance().executeHiddenJs(contAudio.getLabel()+"callAudio");
            fireEvent(new NavigationAudioEvent(NavigationAudioEvent.PLAY_STARTED));
        }
        else if(audioItem != null) {
            audioItem.playItem();
        }
        else if(clipPlayer != null) {
            if(clipActive) resetClipBookmark();
            super.playClip();
        }
    }

    public boolean isProcessing() {
        return processing;
    }

    public PageAwt getCurrentPage() {
        PageAwt page = null;
        // Null when no player context exists or no page is shown yet.
        CcaPlayerContext context = (CcaPlayerContext) CCAPlayer.getPlayerAppletContext();
        // Falls back to the shared player context when there is no applet context.
        if (context == null && PlayerContext.getInstance() instanceof CcaPlayerContext) {
            context = (CcaPlayerContext) PlayerContext.getInstance();
        }
        if(context != null && context.getCourseState() != null) page = context.getCourseState().getCurrentPage();
        return page;
    }

    /**
     * The first call creates the controller, enables the audio status and makes it the current
     * controller; the check is not synchronized.
     */
    public static NavigationAudioController getInstance() {
        if(instance ==  null) {
            instance = new NavigationAudioController();
            enableAudioStatus();
            currentController = instance;
        }
        return instance;
    }

    public boolean isPageMode() {
        // Page mode means that no item-level clip is active.
        return activeItem == null;
    }

    // ------------------------------------------------------------------
    // State the pages, the audio buttons and the next button read and set
    // ------------------------------------------------------------------

    /** The page waits for a click on one of its items before its audio plays. */
    private boolean clickPending;
    /**
     * The audio icon shows the flush look: the page goes on by itself when its clip ends, which is
     * the controller's autoplay in progress (the end of the clip is then delivered on the lock
     * thread, where the page moves on).
     */
    private boolean flushMode;
    /** The page's clip has been loaded into the clip player. */
    private boolean clipReady;
    /** The page moves on when its clip ends. */
    private boolean advanceOnClose;
    /** The clip of the page has played to its end. */
    private boolean playbackComplete;

    public void setClickPending(boolean pending) {
        clickPending = pending;
    }

    /** A play is pending: the page waits for a click before its clip plays. */
    public boolean isPlayPending() {
        return clickPending;
    }

    /**
     * Also sets the inherited autoplay flag, so isAutoPlayPending follows flush mode until
     * something else changes it.
     */
    public void setFlushMode(boolean flush) {
        flushMode = flush;
        setAutoPlayInProgress(flush);
    }

    /** Replay is offered once the audio icon is in flush mode. */
    public boolean isReplayAvailable() {
        return flushMode;
    }

    public void setClipReady(boolean ready) {
        clipReady = ready;
    }

    /** True once the page's clip was loaded and a clip player still holds it. */
    public boolean isClipLoaded() {
        return clipReady && clipPlayer != null;
    }

    /** A clip is queued to play from its start (see setClipActive). */
    public boolean hasPendingClip() {
        return clipActive;
    }

    public boolean isPlaybackRequested() {
        // Reads the same clipActive flag as hasPendingClip.
        return clipActive;
    }

    public boolean isPlaying() {
        return clipPlaying;
    }

    public void setPlaying(boolean playing) {
        // Goes through setAudioEnabled, which writes clipPlaying, so isPlaying reads the value
        // back.
        setAudioEnabled(playing);
    }

    /** The prompt of an autoplay sequence is answered while the autoplay goes on. */
    public boolean isPromptAnswered() {
        return autoPlayInProgress;
    }

    public boolean isAutoPlayPending() {
        return isAutoPlayInProgress();
    }

    public boolean isAudioAvailable() {
        // True only when audio is supported and also enabled.
        return audioSupported && audioEnabled;
    }

    /** The page's own audio item (not an item-level clip) is registered. */
    public boolean hasPageAudioItem() {
        return audioItem != null;
    }

    public static boolean hasAudioToggle() {
        return isAudioEnabled();
    }

    public void setAdvanceOnClose(boolean advance) {
        advanceOnClose = advance;
    }

    /** With auto-advance off, autoplay ends after the current clip. */
    public void setAutoAdvanceOff(boolean off) {
        setEndAutoPlayAfterClip(off);
    }

    public void setPlaybackComplete(boolean complete) {
        playbackComplete = complete;
    }

    public boolean isPlaybackComplete() {
        return playbackComplete;
    }

    public void setActive(boolean active) {
        setPlaybackActive(active);
    }

    /** The audio mode: 1 while an audio item plays, 0 when there is nothing to play. */
    public void setAudioPriority(int priority) {
        setMode(priority);
    }

    public void setStatusCode(int code) {
        // Writes the same static mode as setAudioPriority and setMode.
        setMode(code);
    }

    public void setCurrentItem(ItemControl2 item) {
        setActiveItem(item);
    }

    public void setHasAudio(boolean hasAudio) {
        setClipActive(hasAudio);
    }

    /**
     * Clears the page state kept here and the clip bookmark, so the next page starts fresh.
     */
    public static void reset() {
        // Instance flags are cleared only when a controller exists; the clip bookmark is reset in
        // either case.
        if (instance != null) {
            instance.clickPending = false;
            instance.flushMode = false;
            instance.clipReady = false;
            instance.advanceOnClose = false;
            instance.playbackComplete = false;
        }
        resetClipBookmark();
    }
}
