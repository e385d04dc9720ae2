/*
 * Shows caption text in one lazily built, read-only AWT dialog whose state lives entirely in
 * static fields. update stores the latest text and pushes it into the text area when one exists.
 * toggleDialog builds the dialog on first use and shows or hides it, and the show and hide
 * overrides keep the open flag in step. freeResources hides and disposes the dialog and clears the
 * shared fields, so the next toggleDialog rebuilds it.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextArea;

public class CaptionsDialog extends Dialog {
  protected static TextArea captionArea;

  protected static String backgroundSpec;
  protected static boolean open = false;
  protected static String captionText;
  protected static Component owner;
  protected static CaptionsDialog instance;

  public static void freeResources() {
    owner = null;
    if (instance != null) {
      instance.hide();
      instance.dispose();
      instance = null;
    }
    captionText = null;
    owner = null;
    captionArea = null;
  }

  /**
   * Starts at the component's parent, not the component itself, and walks every ancestor,
   * overwriting the result at each Frame. It therefore returns the outermost Frame, or null if
   * there is none.
   */
  public static Frame getFrame(Component awtComponent) {
    Frame enclosingFrame = null;
    Component parent = awtComponent;

    do {
      parent = parent.getParent();

      if (parent instanceof Frame) {
        enclosingFrame = (Frame) parent;
      }
    } while (parent != null);

    return enclosingFrame;
  }

  /**
   * The component is recorded as owner only when the dialog is first built; later calls reuse the
   * dialog and ignore it.
   */
  public static void toggleDialog(boolean booleanVal, Component awtComponent) {
    // lazy construction
    if (instance == null) {
      String title = PlayerContext.getInstance().getResource("M_CaptionsBoxTitle");
      owner = awtComponent;
      instance = new CaptionsDialog(getFrame(owner), title);
    }

    if (booleanVal) {
      instance.show();
    } else {
      instance.hide();
    }
  }

  public static boolean isOpen() {
    return open;
  }

  public void hide() {
    open = false;
    super.hide();
  }

  public void show() {
    open = true;

    // Text is reloaded and scrolled to the top only when the dialog goes from hidden to shown, so
    // re-showing an open dialog keeps the scroll position.
    boolean wasVisible = instance.isVisible();
    super.show();

    //
    // Set the text.
    //
    if (!wasVisible) {
      captionArea.setText(captionText);
      captionArea.setCaretPosition(0);
    }
  }

  public static void update(String captions) {
    captionText = captions;

    if (captionArea != null) {
      captionArea.setText(captionText);
      captionArea.setCaretPosition(0);
    }
  }

  public Dimension getMinimumSize() {
    return new Dimension(100, 50);
  }

  protected void addCloseListener() {
    addWindowListener(new CaptionsWindowListener(this, this));
  }

  protected CaptionsDialog(Frame f, String title) {
    super(f, title);

    backgroundSpec =
      new StringBuffer().append("M_CaptionDialogBG||").append(SkinUtil.colorToTag(Color.white)).toString();

    setLayout(new BorderLayout(5, 5));

    boolean isMac = false;

    // Reading a system property can throw a SecurityException; any failure leaves the Mac default
    // off.
    try {
      isMac = (System.getProperty("os.name").toUpperCase().indexOf("MAC") != -1);
    } catch (Exception e) {}

    int numRows;

    // Mac gets a taller default text area
    if (isMac) {
      numRows = PlayerContext.getIntOrDefault("M_CaptionDialog_TextLine", 5);
    } else {
      numRows = PlayerContext.getIntOrDefault("M_CaptionDialog_TextLine", 2);
    }

    int numCols = PlayerContext.getIntOrDefault("M_CaptionDialog_TextColumn", 75);

    captionArea = new TextArea(captionText, numRows, numCols, TextArea.SCROLLBARS_VERTICAL_ONLY);

    captionArea.setBackground(PlayerContext.getInstance().getColorWithFallback(backgroundSpec));
    captionArea.setEditable(false);

    add("Center", captionArea);

    pack();

    // Needs pack() first, since the dialog's size is used: it is centred over the current page and
    // sits just above it, clamped at the screen top. A page at (100, 300), 800 wide, with a 600 by
    // 120 dialog gives x = 100 + 400 - 300 = 200 and y = 180.
    Component component = (Component) NavBarController.getInstance().getCurrentPage();
    Point loc = component.getLocationOnScreen();
    int y = Math.max(((loc.y - getSize().height)), 0);
    setLocation(((loc.x + ((component.getSize().width / 2) - (getSize().width / 2)))), y);

    setResizable(true);
    addCloseListener();
  }
}
