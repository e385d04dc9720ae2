/*
 * Timer task that, while audio is enabled and the owner is running, advances the owner's counter
 * and mirrors it in a progress bar and a "current_time" text item. The constructor sets the bar's
 * total, finds the label, optionally resets the counter, and shows the label only when audio is
 * on. Duration comes from SSThreadSound and is treated as 0 whenever the owner is not running.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.shared.audio.SSThreadSound;

import java.util.TimerTask;
import java.util.Vector;

class MediaTimeTask extends TimerTask
{
  private final ProgressBarContainerAwt owner;
  private ProgressBarContainerAwt mediaContainer;
  private TextItem2 timeLabel;

  private void updateTimeLabel(int value)
  {
    if (this.timeLabel != null) {
      // Minutes are taken from value modulo 3600 and padded to two digits, so 125 gives "02".
      int minutes = (int)Math.floor(value % 3600 / 60);

      String minutesStr = String.valueOf(minutes);

      int seconds = (int)Math.floor(value % 360 % 60);

      String seconds2 = String.valueOf(seconds);

      String currTime = (
        minutes < 10 ? "0" + minutes : minutesStr) + ":" + (
        seconds < 10 ? "0" + seconds : seconds2);

      int durHour = (int)Math.floor(getMediaDuration() % 3600 / 60);

      int durMin = (int)Math.floor(getMediaDuration() % 360 % 60);

      currTime = currTime + " / " + durHour + ":" + (
        durMin < 10 ? "0" + durMin : String.valueOf(durMin));

      this.timeLabel.setText(currTime);

      this.timeLabel.repaint();
    }
  }
  public void run() {
    if ((com.zenvinor.shared.awt.NavigationAudioController.isAudioEnabled()) && (this.owner.getRunning())) {
      if (this.mediaContainer != null) {
        // The bar receives the counter before it is incremented, and the label shows the counter
        // times refreshInterval.
        this.mediaContainer.updateProgress(ProgressBarContainerAwt.getCounter(this.owner));
      }

      updateTimeLabel((int)(ProgressBarContainerAwt.getCounter(this.owner) * this.owner.refreshInterval));
      ProgressBarContainerAwt.incrementCounter(this.owner);
      // Clamps the counter at duration divided by refreshInterval; a duration of 30 with an
      // interval of 2 stops it at 15, matching the total the constructor gave the bar.
      if (ProgressBarContainerAwt.getCounter(this.owner) > (int)(getMediaDuration() / this.owner.refreshInterval)) {
        ProgressBarContainerAwt.setCounter(this.owner, (int)(getMediaDuration() / this.owner.refreshInterval));
      }
    }
  }

  public MediaTimeTask(ProgressBarContainerAwt owner, ProgressBarContainerAwt mediaCon, boolean reset)
  {
    this.owner = owner;
    this.mediaContainer = mediaCon;

    if (mediaCon != null) {
      // Same ratio as the clamp in run; while the owner is not running the duration is 0, so the
      // total is 0.
      mediaCon.setTotal((int)(getMediaDuration() / owner.refreshInterval));
    }

    // With a null mediaCon there are no items to search, so no time label is found.
    Vector vItems = mediaCon != null ? mediaCon.getPageItems() : new Vector();
    PageItemAwt tmpItem;
    for (int i = 0; i < vItems.size(); i++) {
      tmpItem = (PageItemAwt)vItems.elementAt(i);

      if ((tmpItem != null) && 
        (tmpItem.getID().equalsIgnoreCase("current_time"))) {
        this.timeLabel = ((TextItem2)tmpItem);
        break;
      }

    }

    if (reset) {
      // A reset puts the counter, the bar and the label back at zero before the first tick.
      ProgressBarContainerAwt.setCounter(owner, 0);
      if (mediaCon != null) {
        mediaCon.setProgress(ProgressBarContainerAwt.getCounter(owner));
        mediaCon.repaint();
      }
      updateTimeLabel(0);
    }

    // The time label is shown only while audio is enabled; a null label (no "current_time" item)
    // is left alone.
    if (this.timeLabel != null) {
      if (com.zenvinor.shared.awt.NavigationAudioController.isAudioEnabled()) {
        if (!this.timeLabel.isVisible())
          this.timeLabel.setVisible(true);
      }
      else if (this.timeLabel.isVisible())
        this.timeLabel.setVisible(false);
    }
  }

  private int getMediaDuration()
  {
    if (!this.owner.getRunning()) {
      return 0;
    }

    return SSThreadSound.getDuration();
  }
}
