package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.video.VideoAudio;
import com.zenvinor.shared.util.DynamicClassHelper;

/**
 * The audio object of a video page. Its clip is a VideoAudio, which sends the play, pause and mute
 * commands to the browser page that plays the video; the page reports back when the video starts
 * and ends, and the item passes that on to the clip's observers.
 */
public class VideoItemAwt extends MediaItemBase
{
  /**
   * A video has no clip data of its own: the clip is made by name, like the audio clips.
   */
  public Object load()
  {
    // Empty arrays select the constructor that takes no arguments.
    return DynamicClassHelper.newSSVideo(new Class[0], new Object[0]);
  }

  /**
   * The controller frees the clip it replaces, so a video page shown again starts without one; the
   * browser's report that the video started makes a new clip.
   */
  public void freeResources()
  {
    // Only the reference is dropped here; the controller that replaces the clip frees it.
    audioHandle = null;
    super.freeResources();
  }

  /**
   * Halts the video; the next play continues where it stopped.
   */
  public void stopPlayback()
  {
    if (audioHandle != null)
      ((VideoAudio) audioHandle).halt();
  }

  /**
   * Makes the next play start the video from the beginning.
   */
  public void resetPlayback()
  {
    // Goes through the helper instead of audioHandle, so it works even when no clip is loaded.
    DynamicClassHelper.invokeSSAudioMethod(null, "resetClipBookmark", null, null, "VideoItemAwt.resetPlayback()");
  }

  /**
   * The browser reports that the video started playing.
   */
  public void playStarted()
  {
    if (audioHandle == null)
      loadAudioHandle();
    // Loading can still leave no clip, so the handle is checked again.
    if (audioHandle != null)
      ((VideoAudio) audioHandle).resume();
  }

  /**
   * The browser reports that the video played to its end.
   */
  public void playEnded()
  {
    // The clip is unloaded; the next start report loads a new one.
    if (audioHandle != null)
      ((VideoAudio) audioHandle).unload();
  }
}
