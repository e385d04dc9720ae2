/*
 * Audio item that starts in the active state and builds its caption as query parameters for a
 * Flash loader page. It always reports itself visible, and hide does nothing.
 */
package com.zenvinor.cca.awt.item;

/**
 * The FlashAudio item.
 */
public class FlashAudioItem extends AudioItem implements ItemControl2 {


  public String getCaption() {
    return new StringBuffer()
        .append("&x-lcmsaudio=true")
        .append("&x-swftoggle=toggleoff")
        .append("&x-maintoggle=")
        .append(isVisibleNow())
        .toString();
  }

  public boolean isVisibleNow() {
    return true;
  }

  public void hide() {}

  /**
   * Constructs a Flash <code>AudioItem</code>.
   */
  public FlashAudioItem() {
    baseUrl = "assets/html/flashaudioload.htm?x-lcmsaudio=true";
    state = AudioItem.activeState;
  }
}
