/*
 * Drives an audio player page by sending URL-style commands built on baseUrl, and mirrors its play
 * state into the shared audio manager. init, addTip or setAudioFileWithDefault build audioFile
 * from a topic path plus an audio folder. finishLoad then sends a play or a toggleon command for
 * that file and records it in lastPlayedFile. hide, activate and init clear lastPlayedFile, so the
 * next finishLoad sends play even for the same file.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.NavigationAudioController;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

public class AudioItemSwf extends AudioItem implements ItemControl2 {
  
	public AudioItemSwf() {
    baseUrl = "assets/html/flashaudioload.htm?";
    lastPlayedFile = null;
    audioManager = null;
    audioFile = null;
  }
  
  public void hide() {
    lastPlayedFile = null;
  }

  public void activate() {
	// Clearing lastPlayedFile makes the next finishLoad send x-swftoggle=play rather than
	// toggleon.
	lastPlayedFile = null;
	getAudioManager().setCurrentItem(this);
	getAudioManager().setHasAudio(false);
  }
  
  public void onPlayEnd() {
  }

  public void enableCaptionMode() {
    // The halt command carries x-maintoggle=true only while the item is visible. In either case
    // the manager is then told there is no audio and nothing playing.
    if (isVisibleNow()) {
      sendCommand(baseUrl + "&x-swftoggle=halt&x-maintoggle=true");
    } else {
      sendCommand(baseUrl + "&x-swftoggle=halt");
    }
	getAudioManager().setHasAudio(false);
	getAudioManager().setPlaying(false);
  }

  public void refresh() {
    // A visible item reloads. A hidden one sends toggleoff and clears the manager's audio and
    // playing flags.
    if (isVisibleNow()) {
      reload();
    } else {
      sendCommand(baseUrl + "&x-swftoggle=toggleoff");
      getAudioManager().setHasAudio(false);
      getAudioManager().setPlaying(false);
    }
  }

  public void setMuted(boolean muted) {
  }

  public void finishLoad() {
	  // When trackObject returns 1 the whole load is skipped, and no manager flags change.
	  if (UiLockTask.trackObject(this) == 1) return;
    String command = null;
    // In the active state no command is sent and only the manager flags are set. Otherwise nothing
    // happens at all unless audio is allowed.
    if (state == activeState) {
		getAudioManager().setCurrentItem(this);
		getAudioManager().setHasAudio(true);
		getAudioManager().setPlaying(true);
    } else if (NavigationAudioController.isAudioAllowed()) {
      if (audioFile != null) {
        //check if we are loading a new audio file, if so send play
        if (lastPlayedFile == null || lastPlayedFile != audioFile) {
          command = baseUrl + "&x-audiofile=" + audioFile + "&x-swftoggle=play";
        } else {
          command = baseUrl + "&x-audiofile=" + audioFile + "&x-swftoggle=toggleon";
        }
        lastPlayedFile = audioFile;
        if (CourseSettings.getInstance().isFlagSet("AUTOADVANCE_DEBUG")) {
          System.out.println("Auto Advance: Audio File to play: " + audioFile);
        }
        // The flag is the inverse of isAudioEnabled: enabled audio sends x-audio_disabled=false.
        command = command + (NavigationAudioController.isAudioEnabled() ?
                             "&x-audio_disabled=false" : "&x-audio_disabled=true");
        // send command swf movie
		getAudioManager().setCurrentItem(this);
		// The manager is updated before the command goes out.
		getAudioManager().setHasAudio(true);
		getAudioManager().setPlaying(true);
        sendCommand(command);
	    command = null;
      } else {
        // With no audio file the manager drops this item, and lastPlayedFile is reset so a later
        // file is sent with play.
        System.out.println(PlayerContext.getInstance().getResource("M_NoAudioToPlay"));
		getAudioManager().setCurrentItem(null);
		getAudioManager().setHasAudio(false);
        lastPlayedFile = null;
      }
    }	
  }

  public void setEnabledState(boolean enabled) {
    if (isFocused() == false)
      return;
    // isFocused always returns true here, so the guard never returns early. The x-mute value sent
    // equals the enabled argument.
    String command = baseUrl + "&x-audioFile=" + audioFile;
    sendCommand(command + (enabled ? "&x-mute=true" : "&x-mute=false"));
  }

  public boolean isFocused() {
    return true;
  }

  public void init(CourseTopic t) {
	 super.init(t);
	 System.out.println("AudiItemSWF, init - item");
     if (t != null && t.getProperties() != null) {
        // build the audio path from the topic path and the configured audio folder
        String pathToContent = (String) t.getProperties().getObject("topicPath");
        String swfAudioLocation = CourseSettings.getInstance().getProperty("SWF_AUDIO_PATH","media/audio/");
        String audioPath = pathToContent + swfAudioLocation;
        String audioFileName = (String) t.getProperties().getObject("audioFilename");
        audioFile = audioPath + audioFileName;
        onAudioFileSet(audioFile);
     }
     lastPlayedFile = null;
    }

 public void addTip(String audio, String pathToContent, int state) {
    // Unlike init, this path always uses the fixed "media/audio/" folder and not SWF_AUDIO_PATH.
    // The state stored afterwards is the value finishLoad compares with activeState.
    String audioPath = pathToContent + "media/audio/";
    audioFile = audioPath + audio;
    onAudioFileSet(audioFile);
    this.state = state;
  }
  
  public void setAudioFileWithDefault(String filename, String topicPath) {
	addTip(filename, topicPath, defaultPriority);
  }
}
