/*
 * Draws a round countdown display with the remaining seconds as centred text over a
 * gradient-filled outer disc and a solid inner disc. init reads the diameters and colour property
 * names from the item's attributes. It then creates a CountdownThread, starts it on its own
 * thread, and calls awaitFinished on it before returning. onTick takes a remaining-second count,
 * repaints, and fires a "timer expired" action event at zero. pauseTimer and resumeTimer drive the
 * countdown and keep the running flag in step. freePageResources stops the countdown and drops
 * both thread references.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.geom.Ellipse2D;

public class ActivityTimerItem extends TextItem2
{
  protected Thread timerThread;
  protected CountdownThread countdown;
  protected boolean running;
  protected int innerDiameter;
  protected String innerBackgroundProp = null;
  public static final String TIMER_EXPIRED = "timer expired";

  public void paint(Graphics gr, int inX, int inY) {
    if (isVisible()) {
      Graphics2D g2 = (Graphics2D)gr;
      Object previousAAState = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      Color upperLeftColor = PlayerContext.getInstance().getColorWithFallback(getBackgroundGradient1ColorPropName());

      Color lowerRightColor = PlayerContext.getInstance().getColorWithFallback(getBackgroundGradient2ColorPropName());

      // Both gradient points share y = inY, so the colour changes left to right across one
      // diameter.
      GradientPaint outerCirclePaint = new GradientPaint(inX, inY, upperLeftColor, inX + getDiameter(), inY, lowerRightColor);

      Ellipse2D.Float outerCircle = new Ellipse2D.Float(inX, inY, this.attrHeight, this.attrHeight);

      g2.setPaint(outerCirclePaint);
      g2.fill(outerCircle);

      // The inset centres the inner disc: an outer diameter of 100 and an inner one of 80 give an
      // inset of 10, so the inner disc is drawn at (inX+10, inY+10) with size 80.
      float innerInset = (float)(this.attrWidth - this.innerDiameter) / 2.0F;
      // This is the same object as outerCircle, so the next steps shrink that ellipse in place;
      // the outer disc has already been filled, so its drawing is unaffected.
      Ellipse2D.Float innerCircle = outerCircle;
      innerCircle.x += innerInset;
      innerCircle.y += innerInset;
      innerCircle.width -= 2.0F * innerInset;
      innerCircle.height -= 2.0F * innerInset;

      gr.setColor(PlayerContext.getInstance().getColorWithFallback(this.innerBackgroundProp));
      g2.fill(innerCircle);

      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, previousAAState);

      // The text is shifted down by half of (height minus top inset): a height of 100 and a top
      // inset of 20 move it down 40 pixels.
      super.paint(gr, inX, inY + (this.attrHeight - getTopInset()) / 2);
    }
  }

  public void onTick(int secondsRemaining) {
    setText(Integer.toString(secondsRemaining));
    clippedPaint();

    // Only a tick of exactly zero ends the run and fires the event; the command string equals
    // TIMER_EXPIRED, so listeners can compare against that constant.
    if (secondsRemaining == 0) {
      this.running = false;

      fireActionEvent(new ActionEvent(this, 1001, "timer expired"));
    }
  }

  /**
   * Only works while the text holds a number set by onTick; while the label is shown, parseInt
   * throws NumberFormatException.
   */
  public int getSecondsRemaining()
  {
    return Integer.parseInt(getText2());
  }

  public void resetVisibility() {
    showLabel();
    super.resetVisibility();
  }

  public boolean isRunning() {
    return this.running;
  }

  public void showLabel() {
    setText(getLabel2());
  }

  public void pauseTimer() {
    this.countdown.pause();
    this.running = false;
  }

  public void resumeTimer() {
    this.countdown.resume();
    this.running = true;
  }

  public boolean isFocusTraversable() {
    return false;
  }

  public Dimension getPreferredSize() {
    return new Dimension(getDiameter(), this.attrHeight);
  }

  public int getDiameter() {
    return (int)this.attrWidth;
  }

  /**
   * Pauses and then stops the countdown before dropping it, so no tick reaches this item after its
   * page resources are freed; a later init creates a fresh countdown.
   */
  public void freePageResources()
  {
    super.freePageResources();
    this.innerBackgroundProp = null;

    if (this.countdown != null) {
      this.countdown.pause();
      this.countdown.stop();
    }
    this.countdown = null;
    this.timerThread = null;
  }

  public void init(CourseTopic pageDef)
  {
    super.init(pageDef);

    if (this.attributes != null) {
      this.attrWidth = this.attributes.getIntValue("outerDiameter");
      // The item is a circle, so its height is forced to the outer diameter read as its width.
      this.attrHeight = (int)this.attrWidth;
      this.innerDiameter = this.attributes.getIntValue("innerDiameter");

      setBgGradientColor1PropName(this.attributes.getString("outer.gradColor.1"));

      setBgGradientColor2PropName(this.attributes.getString("outer.gradColor.2"));

      this.innerBackgroundProp = this.attributes.getString("inner.background.color");
    }

    // The countdown gets a reference to this item, which is how onTick is reached.
    this.countdown = new CountdownThread(this);

    this.timerThread = new Thread(this.countdown, "activityTimer");
    this.timerThread.start();
    this.countdown.awaitFinished();
  }

  public ActivityTimerItem()
  {
    this.running = false;
  }
}
