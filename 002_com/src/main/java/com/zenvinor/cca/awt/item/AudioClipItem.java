/*
 * Loads this media item's audio clip handle, printing a message when loading fails.
 */
package com.zenvinor.cca.awt.item;

public class AudioClipItem extends MediaItemBase{

	public AudioClipItem() { }

  public void loadAudioFile() {
    try {
      audioHandle = load();
    }catch (Exception e) {
      System.out.println("Error loading audio");
    }
  }

}
