/*
 * Paints a horizontal progress bar inside its insets and drives it from navigation audio events
 * received through Observer.update. On PLAY_STARTED, a java.util.Timer runs a MediaTimeTask at a
 * fixed rate of refreshInterval seconds; STOP and PLAY_DONE cancel that timer. Audio toggles
 * instead run one MediaTimeTask on its own thread. The bar image is loaded lazily from the
 * itemstyle_graphic_tl style and drawn at a width proportional to progress over total.
 * Package-level static helpers give other code in the package access to the private counter.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.io.xml.StyleOverrides;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.audio.SSThreadSound;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.awt.NavigationAudioController;

import java.awt.Graphics;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

/**
 * ContainerAwt that observes navigation state changes and paints a progress
 * bar.
 */
public class ProgressBarContainerAwt extends ContainerAwt implements Observer {
  private int progress;

  private int total;

  private ImageItemAwt image = null;

  /**
   * Period between timer runs. It is multiplied by 1000 and truncated to whole milliseconds when
   * scheduling, so the default gives 500 ms.
   */
  public double refreshInterval = 0.5; // in seconds

  private int counter = 0;

  private Timer timer = null;

  private boolean running = false;

  /**
   * Post-increment: it returns the value before adding one, so a counter of 4 returns 4 and
   * becomes 5.
   */
  static int incrementCounter(ProgressBarContainerAwt container) {
    return container.counter++;
  }

  static int getCounter(ProgressBarContainerAwt container) {
    return container.counter;
  }

  static int setCounter(ProgressBarContainerAwt container, int value) {
    container.counter = value;
    return value;
  }

  /**
   * Starts or stops the progress updates according to the navigation state.
   * @param observed The Observable object
   * @param arg The current NavigationAudioEvent
   */
  public void update(Observable observed, Object arg) {
    // The argument must be a NavigationAudioEvent; any other object throws ClassCastException here.
    NavigationAudioEvent state = (NavigationAudioEvent) arg;
    switch (state.getStatus()) {
    case NavigationAudioEvent.PLAY_STARTED: {
      setRunning(true);
      // Only one timer exists at a time, so a repeated PLAY_STARTED while it runs leaves it alone.
      // A bookmark of 0 marks playback from the start and is passed to the task as onStart.
      if (timer == null) {
        timer = new Timer();
        boolean onStart = (SSThreadSound.getBookmark() == 0);

        // This task will be fired every refreshInterval until cancelled
        MediaTimeTask mediaTimeTask = new MediaTimeTask(this, this,
            onStart);
        double res = refreshInterval * 1000; // Convert to milliseconds from seconds
        timer.scheduleAtFixedRate(mediaTimeTask, 0, (int) res);
      }
      break;
    }
    case NavigationAudioEvent.TOGGLED_ON: {
      MediaTimeTask mediaTimeTask = new MediaTimeTask(this, this, true);
      Thread mediaTimeThread = new Thread(mediaTimeTask);
      mediaTimeThread.start();
      break;
    }
    case NavigationAudioEvent.TOGGLED_OFF: {
      // When audio is toggled off, a one-off refresh runs only if audio is now disabled overall.
      if (!NavigationAudioController.isAudioEnabled()) {
        MediaTimeTask mediaTimeTask = new MediaTimeTask(this, this, true);
        Thread mediaTimeThread = new Thread(mediaTimeTask);
        mediaTimeThread.start();
      }
      break;
    }
    case NavigationAudioEvent.STOP:
    case NavigationAudioEvent.PLAY_DONE: {
      if (timer != null) {
        // A cancelled java.util.Timer cannot take new tasks, so the field is cleared and the next
        // PLAY_STARTED creates a fresh timer.
        timer.cancel();
        timer = null;
      }
      break;
    }
    default: {
    }
    }
  }

  /**
   * Mutator method for running.
   * @param running The running to set.
   */
  public void setRunning(boolean running) {
    this.running = running;
  }

  /**
   * Accessor method for running.
   * @return Returns the running value.
   */
  public boolean getRunning() {
    return running;
  }

  public ProgressBarContainerAwt() {
    super();
    progress = 0;
    total = 0;
    refreshInterval = 0.5;
    counter = 0;
    timer = null;
    running = false;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  public void setProgress(int value) {
    progress = value;
  }

  /**
   * Stores the argument as the new progress value and repaints the bar right away through
   * getGraphics, which may be null; paintProgress allows for that.
   */
  public void updateProgress(int addition) {
    setProgress( addition);
    Graphics g = getGraphics();
    
    paintProgress(g);
  }

  private void paintProgress(Graphics g) {
    // If no image file is configured, the bar is skipped and loading is retried on the next paint.
    if (image == null) {
      loadImage();
      if (image == null) {
        return;
      }
    }

    Insets insets = getInsets();
    int x = insets.left;
    int y = insets.top + 2;
    int w = 0;

    // Multiplying before dividing keeps integer precision. For example, width 200 with insets 5
    // and 5, progress 3 and total 10 gives 190 * 3 / 10 = 57. With a total of 0 the width stays 0.
    if (total > 0) {
      w = (getWidth() - (insets.left + insets.right)) * progress / total;
    }

    if (g != null) {
      g.drawImage(image.getSourceImage().getImage(), x, y, w, image
          .getSourceImage().getHeight(), this);
    }
  }

  public void paint(Graphics g) {
    super.paint(g);
    this.paintProgress(g);
  }

  private void loadImage() {
    Hashtable styleImage = (Hashtable) StyleOverrides.styleCache.get("itemstyle_graphic_tl");

    String name = (String) styleImage.get("imagefile");
    if (name != null && !name.equals("")) {
      image = CourseUtils.createAssetImage(name, false);
    }
  }

  public void init(CourseTree courseTree) {
    super.init(courseTree);
  }

}
