package com.zenvinor.cca.video;

import com.zenvinor.shared.audio.SSAudio;
import com.zenvinor.shared.player.PlayerContext;

import java.util.Observer;

/**
 * Video Audio Class Handles the video player audio requests
 */
public class VideoAudio extends SSAudio {
	/**
	 * Set only by play() and resume(); halt() sends the pause command only while this is true.
	 */
	private boolean playing = false;

	/**
	 * Prefix for every command URL; the command is appended as query parameters.
	 */
	static public String apiUrl = "assets/html/videoApi.htm?";

	/**
	 * Send a command URL to the hidden page frame.
	 * 
	 * @param command the command URL
	 */
	protected static void sendCommand(String command) {
		// All commands go to the hidden page frame, which hosts the video page.
		PlayerContext.getInstance().showJs(command, "PageHTMLHiddenFrame");
	}

	/**
	 * Halt the current audio clip.
	 *
	 */
	public void halt() {

		if (this.playing) {
			// The status notice goes out before the pause command, and only when a clip was
			// playing.
			notifyNoAudioStatus(STATUS_STOP);

			String command = apiUrl + "x-cmd=pauseVideo";
			sendCommand(command);

		}
		this.playing = false;
	}

	/**
	 * Start playing the audio clip.
	 *
	 */
	public void play() {
		// Only one clip plays at a time: another current clip is halted before this one takes
		// over.
		if (currentAudio != null && currentAudio != this) {
			currentAudio.halt();
		}
		currentAudio = this;
		String command;
		// A clipOffset of 1 means the clip was started before, so play continues it; any other
		// value restarts it from the beginning.
		if (clipOffset == 1) {
			// The mute flag is the inverse of audioEnabled, so the video starts in the current
			// mute state.
			command = apiUrl + "x-cmd=playVideo&x-mute="
					+ (!audioEnabled);
		} else {
			command = apiUrl + "x-cmd=restartVideo&x-mute="
					+ (!audioEnabled);
		}

		// Later play() calls continue the clip rather than restart it.
		clipOffset = 1;

		sendCommand(command);
		this.playing = true;
	}

	/**
	 * Resume the audio clip.
	 *
	 */
	public void resume() {
		currentAudio = this;
		clipOffset = 1;
		// Resume only updates state and observers; it sends no command to the frame.
		notifyNoAudioStatus(STATUS_PLAY_STARTED);

		this.playing = true;
	}

	/**
	 * Unload the current audio clip.
	 *
	 */
	public void unload() {
		notifyNoAudioStatus(STATUS_PLAY_DONE);
		this.playing = false;

	}

	/**
	 * Toggles whether the video sound is muted.
	 *
	 * @return the value of audioEnabled
	 */
	public boolean toggleAudio() {
		String command = apiUrl;
		if (audioEnabled) {
			audioEnabled = false;
			// Status 8 and the muteVideo command go together, as do 9 and unmuteVideo below.
			notifyStatus(STATUS_AUDIO_TOGGLED_OFF);
			command += "x-cmd=muteVideo";
		} else {
			audioEnabled = true;

			notifyStatus(STATUS_AUDIO_TOGGLED_ON);
			command += "x-cmd=unmuteVideo";
		}

		sendCommand(command);

		return audioEnabled;
	}

	/**
	 * @return false
	 */
	public boolean setClipDoneWhenToggleOn() {
		return false;
	}

	/**
	 * This method add an observer to notify you of audio changes
	 * 
	 * @param o the observer
	 */
	public void addObserver(Observer o) {
		// The observer is registered on both observables, so it receives both kinds of notice.
		noAudioObservable.addObserver(o);
		observable.addObserver(o);
	}

	/**
	 * Creates a VideoAudio object.
	 */
	public VideoAudio() {
		audioAvailable = true;
		audioCheckPending = true;
		// A one-byte placeholder, so clipData is never null for this clip.
		clipData = new byte[1];
		this.playing = false;
	}
}
