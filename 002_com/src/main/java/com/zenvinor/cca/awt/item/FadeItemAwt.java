/*
 * Draws a text item whose color steps from a start RGB value toward the RGB of its foreground
 * color. The first paint while the item is neither animating nor stopped resets the current color
 * to the start, runs the onPaintStart hook and calls startFade. Each stepFade call then advances
 * the channels through stepFade2, rebuilds the painter text with a " |c " color prefix, and
 * repaints. When every channel reaches its target, setFadeComplete(true) snaps to the target and
 * puts the cached text back. Three static PlaylistThread tasks are shared by all instances;
 * createFadeTasks builds them and disposeFadeTasks tears them down.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.PlaylistThread;
import com.zenvinor.shared.awt.StateHolder;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.PausableTask;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The <code>FadeItem</code> item
 *
 * The <code>FadeItem</code> is a text item whose text color fades from
 * a start color to its foreground color.
 *
 */
public class FadeItemAwt extends TextItem2 implements StateHolder {
  /**
   * Per-item task: startFade pauses it, setVisible(false) resumes it and waits for it, and
   * freeAllResources stops and drops it. startFade does nothing while it is null.
   */
  protected PlaylistThread fader;

  /**
   * Color currently drawn, one int per channel in 0–255, formatted by getColorHex.
   */
  int currentRed;
  int currentGreen;
  int currentBlue;
  /**
   * Color the fade begins from; setStartColor copies it into the current channels.
   */
  int startRed;
  int startGreen;
  int startBlue;
  /**
   * Target color, taken from the resolved foreground color in setForegroundColorName.
   */
  int targetRed;
  int targetGreen;
  int targetBlue;
  /**
   * Per-step increments; computeSteps stores whole numbers here, so adding them to the int
   * channels drops no fraction.
   */
  double stepRed;
  double stepBlue;
  double stepGreen;
  /**
   * Set once a fade has finished or been cut short; paint only starts a fade while this is false,
   * and setFadeComplete(false) clears it.
   */
  boolean stopped;
  /**
   * True once all three channels equal their targets; stepFade2 stops advancing while it is set.
   */
  boolean fadeComplete = false;
  /**
   * Raw text cached lazily from getText2 by getDisplayText and re-applied by reapplyValue; setText
   * and freePageResources clear it.
   */
  String value3;
  /**
   * True from startFade until the fade ends or is stopped; paint starts a fade only when both this
   * and stopped are false.
   */
  boolean animating;
  boolean initialized;
  /**
   * Shared by every instance; null until createFadeTasks runs and again after disposeFadeTasks.
   */
  protected static PlaylistThread fadeTask = null;
  protected static PlaylistThread fadeTask2 = null;
  protected static PlaylistThread fadeTask3 = null;
  String pageText;
  /**
   * Formatted text with trailing newlines stripped, or empty when the plain text is empty; built
   * once by getDisplayText until reset.
   */
  String displayText;
  private static Thread fadeThread;
  private static Thread fadeThread2;
  private static Thread fadeThread3;


  /**
   * FadeItem constructor
   *
   */
  public FadeItemAwt() {
    value3 = null;
    initialized = false;
  }

  /**
   * Initialize a <code>FadeItem</code>.
   *
   * @param courseTopic The topic describing the item to be initialized.
   */
  public void init(CourseTopic courseTopic) {
    super.init(courseTopic);
    // Clearing the fade flags after the inherited setup makes a re-initialized item fade from the
    // start on its next paint.
    animating = false;
    stopped = false;
    initialized = false;
    setEnabled(false);
  }

  public void freeAllResources() {
    super.freeAllResources();
    // Once stopped, emptied and dropped, the task is skipped by startFade and setVisible.
    if (fader != null) {
      fader.stop();
      fader.resetQueue();
      fader = null;
    }
  }

  public void freePageResources() {
    super.freePageResources();
    // Clearing both caches makes getDisplayText rebuild them from getText2 on next use.
    pageText = null;
    value3 = null;
    displayText = null;
  }

  public static void createFadeTasks() {
    // Each slot is filled only while empty, so repeated calls leave running tasks alone; all three
    // start with the same arguments apart from the name.
    if (fadeTask == null) {
      fadeTask = new PlaylistThread();
      fadeThread = PlaylistThread.start(40,
                                        "__FADE_TASK",
                                        5,
                                        fadeTask);
    }
    if (fadeTask2 == null) {
      fadeTask2 = new PlaylistThread();
      fadeThread2 = PlaylistThread.start(40,
                                         "__FADE_TASK2",
                                         5,
                                         fadeTask2);
    }
    if (fadeTask3 == null) {
      fadeTask3 = new PlaylistThread();
      fadeThread3 = PlaylistThread.start(40,
                                         "__FADE_TASK3",
                                         5,
                                         fadeTask3);
    }
  }

  private void setStartColor()
  {
    currentRed   = startRed;
    currentGreen = startGreen;
    currentBlue  = startBlue;
  }

  public void reapplyValue()
  {
   // Does nothing until getDisplayText has cached the text; at the end of a fade this puts the
   // plain stored text back through the parent.
   if(value3 != null) {
     super.setText(value3);
   }
  }

  /**
   * Pads each channel to two hex digits and joins them red, green, blue: (10, 255, 0) gives "0a" +
   * "ff" + "00" = "0aff00". Channels must stay within 0–255 for a six-digit result.
   */
  protected String getColorHex()
  {
    String red   = Integer.toHexString(currentRed);
    String green = Integer.toHexString(currentGreen);
    String blue  = Integer.toHexString(currentBlue);

    if(red.length() == 1)
      red = new StringBuffer().append("0").append(red).toString();

    if(green.length() == 1)
      green = new StringBuffer().append("0").append(green).toString();

    if(blue.length() == 1)
      blue = new StringBuffer().append("0").append(blue).toString();

    return new StringBuffer().append(red).append(green).append(blue).toString();
  }

  protected String getDisplayText()
  {
    // The raw text is read from getText2 only once, and the formatted text is rebuilt only after
    // setText or freePageResources clears it.
    if (value3 == null) {

      value3 = this.getText2();
    }

    if (this.displayText == null)
    {
      this.displayText = TextParser.toFormattedText(value3);
      this.displayText = stripTrailingNewlines(this.displayText);

      String textPlain = TextParser.toPlainText(value3);

      // Text with no plain content displays as empty, even if formatting codes remain.
      if ((textPlain == null) || (textPlain.length() == 0)) {
        this.displayText = "";
      }
    }

    return this.displayText;
  }

  protected void onFadeStart()
  {
  }

  /**
   * Empty hook that paint calls just before starting a fade.
   */
  protected void onPaintStart()
  {
  }

  public void setForegroundColorName(String foreGroundColorName)
  {
    super.setForegroundColorName(foreGroundColorName);
    // The fade target is resolved from the same name with the player's color fallback, so the fade
    // ends on the foreground color.
    Color c = PlayerContext.getInstance().getColorWithFallback(foreGroundColorName);

    targetRed   = c.getRed();
    targetGreen = c.getGreen();
    targetBlue  = c.getBlue();
  }

  /**
   * Ends the fade at once: clears animating, sets every channel to its target, restores the cached
   * text and repaints.
   */
  public void jumpToTarget()
  {
    setFading(false);
    currentRed   = targetRed;
    currentGreen = targetGreen;
    currentBlue  = targetBlue;
    reapplyValue();
    repaint();
  }

  /**
   * stopped and fadeComplete always move together. False rewinds the channels to the start color
   * so the next paint can fade again; true snaps to the target through jumpToTarget.
   */
  public void setFadeComplete(boolean isComplete)
  {
    stopped=isComplete;
    fadeComplete = isComplete;

    if(!isComplete)
    {
      setStartColor();
    }
    else
    {
      jumpToTarget();
    }
  }

  public boolean isFadeSupported()
  {
    return false;
  }

  /**
   * Rewinds the fade and restores the cached text, so the item refades on its next paint.
   */
  public void resetVisibility()
  {
    setFadeComplete(false);
    reapplyValue();
  }

  public void setVisible(boolean visible)
  {
    // Hiding mid-fade first resumes the task and polls every 250 ms until it reports complete,
    // blocking the calling thread until then. Interruptions during the sleep are ignored.
    if(!visible && animating && fader !=null) {
      fader.resume();
      while(!fader.isComplete()) {
        try { Thread.sleep(250); } catch (Exception ex) { }
      }
      setFading(false);
    }
    super.setVisible(visible);
  }

  /**
   * Dispose the background elements.
   */

  static public void disposeFadeTasks() {
    // Stopping, emptying and nulling each slot lets a later createFadeTasks build fresh tasks.
    if (fadeTask != null) {
      fadeTask.stop();
      fadeTask.resetQueue();
      fadeTask = null;
      fadeThread = null;
    }
    if (fadeTask2 != null) {
      fadeTask2.stop();
      fadeTask2.resetQueue();
      fadeTask2 = null;
      fadeThread2 = null;
    }
    if (fadeTask3 != null) {
      fadeTask3.stop();
      fadeTask3.resetQueue();
      fadeTask3 = null;
      fadeThread3 = null;
    }
  }

  /**
   * Waits on each existing shared task through PausableTask.awaitStart before touching colors. It
   * then ends a running fade at its target and marks it stopped, so paint will not restart it.
   */
  public void stopAnimation() {
  	if (fadeTask != null) {
      PausableTask.awaitStart(fadeTask);
    }
  	if (fadeTask2 != null) {
      PausableTask.awaitStart(fadeTask2);
    }
  	if (fadeTask3 != null) {
      PausableTask.awaitStart(fadeTask3);
    }

  	if (animating) {
  	  jumpToTarget();
  	  animating = false;
  	  stopped = true;
  	}
  }

  public boolean isFading()
  {
    return this.animating;
  }

  public void startFade()
  {
    // Only a fresh fade that has a task starts. The item is marked animating before the task is
    // paused, so later paints skip the start branch.
    if((!this.stopped) && (this.fader != null))
    {
      setFading(true);
      this.fader.pause();
    }
  }

  /**
   * Adds each step to its channel and clamps the channel to its target once it reaches or passes
   * it. A channel whose step rounded to zero is clamped on the first call. Returns 1 while any
   * channel still differs and 0 once all match; the 0 path calls setFadeComplete(true), including
   * when the fade was already complete. Example: 0 to 255 with step 26 reaches 260 on the tenth
   * call and is clamped to 255.
   */
  protected int stepFade2()
  {
    boolean finishedFading = false;

    if(!fadeComplete)
    {
      currentRed   += stepRed;
      currentGreen += stepGreen;
      currentBlue  += stepBlue;

      if((stepRed > 0 && currentRed < targetRed) || (stepRed < 0 && currentRed > targetRed))
      {
      }
      else
      {
        currentRed = targetRed;
      }

      if((stepGreen > 0 && currentGreen < targetGreen) || (stepGreen < 0 && currentGreen > targetGreen))
      {
      }
      else
      {
        currentGreen = targetGreen;
      }

      if((stepBlue > 0 && currentBlue < targetBlue) || (stepBlue < 0 && currentBlue > targetBlue))
      {
      }
      else
      {
        currentBlue = targetBlue;
      }

      if(currentRed == targetRed && currentGreen == targetGreen && currentBlue == targetBlue)
      {
        this.fadeComplete = true;
        finishedFading = false;
      }
      else
      {
        finishedFading = true;
      }
    }
    else
    {
      finishedFading = false;
    }

    if(finishedFading == false)
    {
      setFadeComplete(true);
    }

    return finishedFading ? 1 : 0;
  }

  /**
   * Rounds halves away from zero: 2.5 gives 3.0, and -2.5 gives -3.0 through the recursive call on
   * its magnitude.
   */
  public double roundHalfAway(double d)
  {
    if(d < 0)
    {
      return -roundHalfAway(-d);
    }
    else
    {
      return Math.floor(d+0.5);
    }
  }

  /**
   * Splits each channel's distance evenly over iSteps and rounds it. iSteps must be non-zero,
   * since zero gives an infinite or NaN step. Example: 0 to 10 over 40 steps is 0.25, which rounds
   * to 0, so stepFade2 snaps that channel to its target at once.
   */
  protected void computeSteps(int iSteps)
  {
    stepRed   = ((double)targetRed - (double)startRed) / (double)iSteps;
    stepGreen = ((double)targetGreen - (double)startGreen) / (double)iSteps;
    stepBlue  = ((double)targetBlue - (double)startBlue) / (double)iSteps;

    stepRed   = roundHalfAway(stepRed);
    stepGreen   = roundHalfAway(stepGreen);
    stepBlue   = roundHalfAway(stepBlue);
  }

  protected void updateText(String sText)
  {
    // Selection is forced off after every text update.
    super.updateText(sText);
    this.setSelectable(false);
  }

  /**
   * Feeds the painter the color code and the display text: for color (10, 255, 0) and text Hi the
   * string is " |c 0aff00 Hi".
   */
  protected void updateColorText()
  {
    updatePainter(" |c " + getColorHex() + " " + getDisplayText());
  }

  public void setFading(boolean aFading)
  {
    animating = aFading;
  }

  /**
   * One animation step. While painting is suppressed it returns false without advancing. Otherwise
   * it advances the colors, redraws the colored text only while the fade continues, and always
   * repaints the clipped area. Returns true while more steps are needed.
   */
  public boolean stepFade()
  {
    int bRed = 0;

    if (BufferedContainer.suppressPaint) {
      return bRed == 1;
    }

    bRed = stepFade2();
    if (bRed != 0) {
      updateColorText();
    }

    clippedPaint();
    return bRed == 1;
  }

  /**
   * Null is ignored, and so is text equal to the current text, so a running or finished fade is
   * not restarted. New text clears both caches, rebuilds the display text and rewinds to the start
   * color, so the next paint fades it in.
   */
  public void setText(String Text)
  {
    if (Text == null) {
      return;
    }

    String currentText = this.getText2();

    if (Text.equals(currentText) != true)
    {
      super.setText(Text);
      value3 = null;
      displayText = null;
      getDisplayText();
      animating = false;
      this.setFadeComplete(false);
    }
  }

  public void paint(Graphics g)
  {
    // With painting suppressed or the DISABLE_ANIMATION course flag set, the text is drawn plainly
    // and no fade starts.
    if(BufferedContainer.suppressPaint || CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION"))
    {
      super.paint(g);
      return;
    }

    // Only the first paint of an idle, unstopped item starts the fade, and it draws in the start
    // color first.
    if((animating == false) && (stopped==false))
    {
      setStartColor();
      super.paint(g);
      onPaintStart();
      startFade();
    }
    else
    {
      super.paint(g);
    }
  }

  /**
   * Ends this item's fade, then calls stopAll on each shared task. Unlike disposeFadeTasks, this
   * leaves the task references set.
   */
  public void freeFadeTasks()
  {
    stopAnimation();

    if(fadeTask != null)
    {
      fadeTask.stopAll();
    }

    if(fadeTask2 != null)
    {
      fadeTask2.stopAll();
    }

    if(fadeTask3 != null)
    {
      fadeTask3.stopAll();
    }
  }
}
