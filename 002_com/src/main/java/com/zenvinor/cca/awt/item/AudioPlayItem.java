/*
 * Drives a play, pause and replay button for page audio. update() takes NavigationAudioEvent
 * arguments and checks the page and course settings. It then acts directly or maps the status
 * through applyState(), which sets one of three looks as a label, a tag and an image. setVisible()
 * rebuilds the look from the current page and controller state each time the item is shown. init()
 * must run first, because it loads the play and replay images and the three labels. A click starts
 * a reload task when the replay image shows, and stops playback otherwise.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.event.DragListener;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.awt.image.MultiFrameImage;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Observable;

/**
 * Item Class that will play audio.
 *
 */
public class AudioPlayItem extends ObserverItem {
    /**
     * The three labels are read from player resources in init(). They only take effect while a
     * tool tip is attached, because setLabelText() returns early without one.
     */
    private String pauseLabel;
    private String replayLabel;
    private String playLabel;
    /**
     * Also acts as a mode marker: actionPerformed() compares the current image against this one by
     * identity to decide what a click does.
     */
    private MultiFrameImage replayImage;
    private MultiFrameImage playImage;
    /**
     * Mirrors the highlight. It is set through setPlaying() and cleared when setEnabled() disables
     * the item. update() checks it so PLAY_STARTED is not applied twice.
     */
    boolean playing;

    /**
     * Shows the replay label and image.
     */
    public void showReplay() {
        setReplayLabel();
        setImage(replayImage);
    }

    /**
     * Only showing rebuilds the look; hiding goes straight to the superclass.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            // Dialogue launch with page audio and audio enabled always shows the pause look. The
            // second branch also requires system audio and a controller mode other than 0. Every
            // other case falls through to the replay check at the end.
            if(CourseSettings.getInstance().isCcaDialogueLaunch()
                    && getActivePage().hasAudio()
                    && CourseSettings.getInstance().isAudioEnabled()) {
                // Show pause while audio plays in dialogue launch.
                setPauseLabel();
                setPlaying(true);
            } else if ((getActivePage()).hasAudio() && com.zenvinor.shared.audio.DummyAudioInputStream.isSystemAudioAvailable()
                    && NavigationAudioController.getInstance().getMode() != 0) {
                // While the controller is in its playing state, a page outside audio mode shows
                // replay only in replay mode. An audio-mode page shows pause unless it is a video
                // page. Other combinations keep the current look.
                if (NavigationAudioController.getInstance().isInPlayingState()) {
                    PageAwt p = getActivePage();
                    if (!p.isAudioMode()) {
                        if (p.isAudioReplayMode()) {
                            // Reactivate playback.
                            NavigationAudioController.getInstance().setPlaybackActive(true);
                            setReplayLabel();
                            setImage(replayImage);
                        }
                    } else if (!p.isVideoPage()) {
                        setPauseLabel();
                        setPlaying(true);
                    }
                } else if (playing) {
                    setPauseLabel();
                    setPlaying(true);
                } else {
                    // Clears the highlight only. Unlike setEnabled(false), this leaves the item
                    // enabled.
                    setPlaying(false);

                    PageAwt p = getActivePage();
                    if (!p.isAudioMode()) {
                        if (p.isAudioReplayMode()) {
                            // Reactivate playback.
                            NavigationAudioController.getInstance().setPlaybackActive(true);
                            setReplayLabel();
                            setImage(replayImage);
                            setEnabled(true);
                        } else {
                            setPlayLabel();
                            setImage(playImage);
                        }
                    } else {
                        // An audio-mode page gets the play label, but the image is left as it was.
                        setPlayLabel();
                    }
                }
            } else {
                // Show replay if this page is in audio replay mode.
                PageAwt p = getActivePage();
                if (!p.isAudioMode()) {
                    if (p.isAudioReplayMode()) {
                        // Reactivate playback.
                        NavigationAudioController.getInstance().setPlaybackActive(true);
                        setReplayLabel();
                        setImage(replayImage);
                    }
                } else {
                    // An audio-mode page here is disabled and stopped when system audio exists or
                    // the clip stops on toggle-off. Otherwise it is enabled and marked playing.
                    if(com.zenvinor.shared.audio.DummyAudioInputStream.isSystemAudioAvailable()
                            || p.stopClipWhenToggledOff()){
                        setEnabled(false);
                        setPlaying(false);
                    } else {
                        setEnabled(true);
                        setPlaying(true);
                    }
                }
            }
        }

        // Runs for both showing and hiding, after the look above has been chosen.
        super.setVisible(visible);
    }

    /**
     * Get the current page, if any.
     *
     */
    public PageAwt getActivePage() {
        // Returns null when there is no player context. The cast assumes the instance is a
        // CcaPlayerContext.
        PageAwt p = null;
        CcaPlayerContext cpc =
                (CcaPlayerContext) com.zenvinor.shared.player.PlayerContext.getInstance();
        if (cpc != null) {
            p = cpc.getCourseState().getCurrentPage();
        }

        return p;
    }

    //Lookup corresponding resources for the pause button. Set tooltip
    private void setPauseLabel() {
        setLabelText(pauseLabel);
        setWinrunnerTag("Pause");
    }

    //Lookup corresponding resources for the replay button. Set tooltip
    private void setReplayLabel() {
        setLabelText(replayLabel);
        setWinrunnerTag("Replay");
    }

    //Lookup corresponding resources for the play button. Set tooltip
    private void setPlayLabel() {
        setLabelText(playLabel);
        setWinrunnerTag("Play");
    }

    /**
     * Maps one audio status onto the button look. Statuses with no case leave everything
     * unchanged.
     */
    private void applyState(int state) {
        // Check related conditions.
        if (CourseSettings.getInstance().isCcaDialogueLaunch()
                && !getActivePage().hasSpeexAudio()
                && (state == NavigationAudioEvent.TOGGLED_ON
                    || state == NavigationAudioEvent.TOGGLED_OFF)) {
            return;
        }

        switch (state) {
        // STOP and PLAY_DONE only change an enabled button. Replay shows when the controller
        // offers it, or when the page is in replay mode with no pending clip. Otherwise play
        // shows. Example: PLAY_DONE, no controller replay, replay-mode page, no pending clip, so
        // playback is reactivated and the replay image is set.
        case NavigationAudioEvent.STOP:
        case NavigationAudioEvent.PLAY_DONE:
            if (isEnabled())
            {
                if (NavigationAudioController.getInstance().isReplayAvailable()) {
                    setReplayLabel();
                    setImage(replayImage);
                }
                else {
                    PageAwt p = getActivePage();

                    if (p != null)
                    {
                        if (p.isAudioReplayMode() && !NavigationAudioController.getInstance().hasPendingClip()) {
                            // Reactivate playback.
                            NavigationAudioController.getInstance().setPlaybackActive(true);
                            setReplayLabel();
                            setImage(replayImage);
                        } else {
                            setPlayLabel();
                            setImage(playImage);
                        }
                    } else {
                        setPlayLabel();
                        setImage(playImage);
                    }
                }
                setPlaying(false);
            }
            break;
        // The pause look keeps the play image; only the label and tag mark the paused state.
        case NavigationAudioEvent.PLAY_STARTED:
            setPauseLabel();
            setImage(playImage);
            setPlaying(true);
            break;
        // TOGGLED_ON and status 4 share this branch. Only a disabled button with controller mode 1
        // changes.
        case NavigationAudioEvent.TOGGLED_ON:
        case 4:
            if (!isEnabled()
                    && (NavigationAudioController.getInstance()
                            .getMode()
                        == 1)) {

                // With a play pending, an already active item is just enabled and keeps its look;
                // otherwise it shows play. With no play pending it shows replay.
                if (NavigationAudioController.getInstance().isPlayPending()) {

                    if (isActive()) {
                        setEnabled(true);
                        break;
                    }
                    setPlayLabel();
                    setImage(playImage);
                } else {
                    setReplayLabel();
                    setImage(replayImage);
                }
                setPlaying(false);
                setEnabled(true);
            }
            break;
        // These statuses reset the button to a disabled play look only when the page stops its
        // clip on toggle-off; otherwise nothing changes.
        case NavigationAudioEvent.TOGGLED_OFF:
        case NavigationAudioEvent.NO_AUDIO_DEVICE:
            if (getActivePage().stopClipWhenToggledOff()) {
                setPlayLabel();
                setImage(playImage);
                setPlaying(false);
                if(isEnabled()){
                    setEnabled(false);
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * With no tool tip the label text is not changed at all.
     */
    public void setLabelText(String label) {
        if (toolTip == null) {
            return;
        }

        // The old bounds are taken before the text changes. The repaint area is the union of old
        // and new, so when the text shrinks, the area the old text covered is repainted too.
        Rectangle r = toolTip.getBounds();

        super.setLabelText(label);

        if (toolTip.isVisible()) {
            Rectangle z = toolTip.getBounds();

            z.add(r);

            toolTip.clippedPaint(z);
        }
    }

    /**
     * Acts only on NavigationAudioEvent arguments, and only while the parent is enabled.
     */
    public void update(Observable o, Object arg) {
        if (arg instanceof NavigationAudioEvent) {
            if(getParent() != null && getParent().isEnabled()) {
                int status = ((NavigationAudioEvent) arg).getStatus();

                PageAwt p = getActivePage();

                // Check related conditions.
                if (((CcaPlayerContext) PlayerContext.getInstance())
                        .getCourseState().isDialogue()
                        && !p.hasSpeexAudio()
                        && (status == NavigationAudioEvent.TOGGLED_ON
                            || status == NavigationAudioEvent.TOGGLED_OFF)) {
                    return;
                }

                // The button stays live when the page has audio and either system audio exists or
                // the clip survives toggle-off. It also stays live for dialogue without Speex
                // audio. Every other case disables it and clears playing.
                if(((p.hasAudio()
                            && (com.zenvinor.shared.audio.DummyAudioInputStream.isSystemAudioAvailable()
                                || !p.stopClipWhenToggledOff()))
                        || (((CcaPlayerContext) PlayerContext.getInstance())
                            .getCourseState().isDialogue()
                            && !p.hasSpeexAudio()))){

                    // While audio is actually playing, PLAY_STARTED is applied once, guarded by
                    // the playing flag.
                    if(NavigationAudioController.getInstance().isPlaying()) {
                        if (!playing) applyState(NavigationAudioEvent.PLAY_STARTED);
                    } else if(NavigationAudioController.getInstance().isInPlayingState()
                            && !DragListener.dragInProgress
                            && (NavigationAudioController.getInstance().isReplayAvailable() || (status != NavigationAudioEvent.STOP))
                            && NavigationAudioController.getInstance().isClipLoaded()
                            && !CourseSettings.getInstance().isCcaDialogueLaunch()
                            ){
                        // Reached when the controller is in its playing state but not playing, no
                        // drag is running, a clip is loaded and this is not a dialogue launch.
                        // Replay must also be available, or the status must not be STOP. An
                        // answered prompt forces the pause look, and TOGGLED_ON is passed on.
                        if(NavigationAudioController.getInstance().isPromptAnswered()) {
                            applyState(NavigationAudioEvent.PLAY_STARTED);
                        } else if (status == NavigationAudioEvent.TOGGLED_ON) {
                            applyState(NavigationAudioEvent.TOGGLED_ON);
                        } else if (!playing) {
                            applyState(NavigationAudioEvent.PLAY_STARTED);
                        }
                    } else {
                        // Every other case applies the raw status.
                        applyState(status);
                    }
                } else {
                    setEnabled(false);
                    setPlaying(false);
                }
            }
        }
    }

    /**
     * Enabling succeeds only with a clip player plus system audio, dialogue or a video page. Any
     * other request, including a true that fails these checks, resets the play image, clears
     * playing and the highlight, and disables the item.
     */
    public void setEnabled(boolean bool) {
        NavigationMgr courseState =
            ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState();
        PageAwt p = getActivePage();

            if (bool && (com.zenvinor.shared.audio.DummyAudioInputStream.isSystemAudioAvailable()
                    || courseState.isDialogue() || p.isVideoPage())
                    && NavigationAudioController.getInstance().hasClipPlayer())
            {
                super.setEnabled(true);
            } else {
                setImage(playImage);
                playing = false;
                setHighlighted(false);
                super.setEnabled(false);
            }
    }

    /**
     * The highlight always follows the flag. Setting true also asks setEnabled(true), which may
     * fail its checks and clear playing again before the repaint.
     */
    public void setPlaying(boolean b) {
        playing = b;
        setHighlighted(playing);
        if (playing) {
            setEnabled(true);
        }
        clippedPaint();
    }

    /**
     * The superclass handles the click first. Nothing more happens while painting is suppressed.
     */
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        if(!BufferedContainer.suppressPaint) {
            // A click on the replay image runs a ReloadRunnable in a UI lock task, with stop
            // suppressed, and waits until it is ready. A click on the play or pause look stops
            // playback.
            if( image == replayImage ) {
                ReloadRunnable r = new ReloadRunnable(this);
                LockUiTask task =
                        PlayerContext.getInstance().createTask(r, false);
                LockUiTask.setSuppressStop(true);
                task.waitUntilReady();
            } else {
                NavigationAudioController.getInstance().stopPlayback();
            }
        }
    }

    public void freePageResources()
    {
        super.freePageResources();
    }

    /**
     * Initialize this item from its content template.
     */
    public void init(final CourseTopic data) {
        // super.init() must run first because it fills attributes. The images load only when
        // attributes exist. The final setEnabled(true) still applies the audio checks and may
        // leave the item disabled.
        super.init(data);

        if (attributes != null) {
            playImage = loadImage3(attributes.getString("buttonItem.file"),  getAttributes());
            replayImage = loadImage3(attributes.getString("buttonItem.file3"),  getAttributes());
        }

        playLabel = PlayerContext.getResource("M_PlayAudio");
        replayLabel = PlayerContext.getResource("M_ReplayAudio");
        pauseLabel = PlayerContext.getResource("M_StopAudio");

        setEnabled(true);
    }

    /**
     * Constructor.
     */
    public AudioPlayItem() {
        // The tag defaults to Play before init() or any audio event chooses a look.
        super();
        setWinrunnerTag("Play");
    }
}
