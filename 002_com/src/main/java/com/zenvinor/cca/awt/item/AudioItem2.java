/*
 * Plays either one audio clip or a sequence of child clips through a single AudioClipController
 * and its thread. Both are static, so every instance shares them. playItem pauses that player,
 * creates it if it is absent, registers this item with NavigationAudioController, and loads clips
 * on demand. It then either queues the child clips on the player or plays the single handle
 * through calls made by method name via DynamicClassHelper. A composite item takes its handle from
 * its first child, and both kinds of cleanup recurse through the children before dropping the
 * list.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.shared.awt.AudioClipController;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.DynamicClassHelper;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class AudioItem2 extends MediaItemBase {

	public void freeAllResources() {
		super.freeAllResources();
		children = null;
	}
	public void freePageResources() {
		super.freePageResources();
		// Each child frees its own page resources before the list is emptied and set to null.
		if (children != null) {
			 for (Enumeration e = this.children.elements(); e.hasMoreElements();) {
				 AudioItem2 ii = (AudioItem2) e.nextElement();
				 ii.freePageResources();
			 }
			 children.removeAllElements();
			 children = null;
		}
	}

	/**
	 * The shared player is paused before halt is called on the handle; with no handle, only a
	 * localized message is printed.
	 */
	public void haltAudio() {
		if (audioHandle != null) {
			pause();
			DynamicClassHelper.invokeSSAudioMethod(audioHandle,"halt", null, null, "IntAudioItem.halt()");
		} else {
			System.out.println(PlayerContext.getInstance().strings.getValue("M_NoAudioToStop"));
		}
	}

	/**
	 * Drops both the shared player and its thread reference, so the next createPlayer call on any
	 * instance builds a new pair.
	 */
	public void release() {
		if(audioPlayer != null) {
			audioPlayer.stop();
			audioPlayer = null;
                        playerThread = null;
		}
	}

	public synchronized void pause() {
		if(audioPlayer != null)	{
			audioPlayer.pause();
		}
	}

	/**
	 * The shared player is created only when absent, and the thread reference returned with it is
	 * kept in the static field.
	 */
	public void createPlayer() {
		if (audioPlayer == null) {
			audioPlayer = new AudioClipController ();
			playerThread = AudioClipController.startThread(500,"_E3AUDIO_Thread",5, audioPlayer);
		}
	}

	public void playItem() {
		pause();
		createPlayer();
		NavigationAudioController.getInstance().setAudioPriority(1);
		NavigationAudioController.getInstance().setAudioItem(this);

		// The item is registered as current before this check, so it stays registered even when
		// audio is not allowed.
		if(!com.zenvinor.shared.awt.NavigationAudioController.isAudioAllowed() ) return;

		// With no handle yet, the shared player is resumed and the clip is loaded.
		if(audioHandle == null) {
			audioPlayer.resume();
			loadAudioFile();
		}
		if (audioHandle != null) {
			// A clip size of 0 while audio is enabled causes a reload before playing.
			if (((Long) DynamicClassHelper.invokeSSAudioMethod(audioHandle,"getClipSize", null, null, "IntAudioItem.play()")).longValue() == 0 && com.zenvinor.shared.awt.NavigationAudioController.isAudioEnabled())
				loadAudioFile();
			// With two or more children, the child clips are queued on the shared player in child
			// order; with one child or none, the single handle is played directly.
			if (children != null && children.size() > 1) {
				NavigationAudioController.getInstance().replaceClipPlayer(audioHandle);
				audioPlayer.playClips(getClipEnumeration());
			} else  {

				NavigationAudioController.getInstance().replaceClipPlayer(audioHandle);

				// Playback happens only when the tracking result is 0; any other value leaves the
				// clip unplayed.
				switch (UiLockTask.trackObject(audioHandle)) {

					case 0:

						if (com.zenvinor.shared.awt.NavigationAudioController.getCurrent().isClipActive()) {
							audioPlayer.resume();
						}
						DynamicClassHelper.invokeSSAudioMethod(audioHandle,"play", null, null, "IntAudioItem.play()");

				}
			}
		} else {
			// If loading still gave no handle, the controller's priority and current item are
			// reset to 0 and null.
			System.out.println(PlayerContext.getInstance().strings.getValue("M_NoAudioToPlay"));
			NavigationAudioController.getInstance().setAudioPriority(0);
			NavigationAudioController.getInstance().setAudioItem((AudioItem2) null);
		}
	}

	public String getName() {
		return super.audioPath;
	}

	public void setName(String p_name) {
		super.audioPath = p_name;
	}

	/**
	 * Builds the play queue from each child's clip, reloading any child whose clip size is 0
	 * before taking its handle.
	 */
	private Enumeration getClipEnumeration() {
		Vector v = new Vector();

		for (Enumeration e = this.children.elements(); e.hasMoreElements();) {
			AudioItem2 ii = (AudioItem2) e.nextElement();

			long size = ((Long) DynamicClassHelper.invokeSSAudioMethod(ii.getAudioClip(),"getClipSize", null, null, "IntAudioItem.play()")).longValue();

			if (size == 0) {
				ii.loadAudio();
			}
			v.addElement(ii.getAudioClip());
		}

		return v.elements();
	}

	/**
	 * Loads only this item's own handle; an IOException keeps the previous handle and is printed
	 * only when the DEBUG flag is set.
	 */
	private void loadAudio() {

		try {
			audioHandle = load();
		} catch (IOException ioe) {
			if (CourseSettings.getInstance().isFlagSet("DEBUG"))
				System.out.println("Unable to load audio clip: "+super.audioPath);
		}
	}

	private void loadChildAudio() {
		if (!CourseSettings.getInstance().isAudioEnabled()) return;

		for (Enumeration e = this.children.elements(); e.hasMoreElements();) {
			AudioItem2 ii = (AudioItem2) e.nextElement();
			ii.loadAudio();
		}
	}


	/**
	 * A composite delegates to its first child, recursing through nested composites; a leaf
	 * returns its own handle.
	 */
	public Object getAudioClip() {
		if (children == null || children.size() <= 0) {
			return audioHandle;
		}
		return ((AudioItem2) children.elementAt(0)).getAudioClip();

	}


	/**
	 * A leaf loads its own clip, while a composite loads every child recursively and then adopts
	 * the first child's handle.
	 */
	public void loadAudioFile() {

		try {
			if (children == null || children.size() == 0)
				audioHandle = load();
			else {
				for (int i = 0 ; i < children.size() ; i++) {
					AudioItem2 ii = (AudioItem2) children.elementAt(i);
					ii.loadAudioFile();
				}
				this.audioHandle = getAudioClip();

			}
		} catch (IOException ioe) {
			if (CourseSettings.getInstance().isFlagSet("DEBUG"))
				System.out.println("Unable to load audio file: "+super.audioPath);
		}
	}

	public void setChildren(Vector p_children) {
		children = p_children;
	}

	/**
	 * Joins path and file name and appends .we unless the name already ends with it in any letter
	 * case; for example, path "a/" and file "b" give "a/b.we". Any exception from loading is
	 * swallowed, and the shared player is then created if needed.
	 */
	public void setSourceFile(String p_aFile, String p_path) {
		super.audioPath = p_path + p_aFile;
		if (super.audioPath.toLowerCase().endsWith(".we") != true) super.audioPath = super.audioPath + ".we";

		setAudioTypeFromPath(super.audioPath);

		try {

			loadAudio(super.audioPath);

		} catch (Exception e) {

		}

		createPlayer();
	}

	/**
	 * Static, so one player thread serves every instance.
	 */
	private static Thread playerThread = null;

	public static AudioClipController audioPlayer;

	// private variables
	private Vector children;

}
