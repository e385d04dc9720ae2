/*
 * Implements a clickable course-page button that shows a four-frame image, a text label drawn by a
 * TextItem2, or both. init reads the topic's properties for bounds, image, focus-box settings,
 * fonts, per-state colour keys and the text value, then builds the label. A button state of 0
 * (normal), 1 (rollover), 2 (pressed) or 3 (disabled) picks the image frame, and applyButtonState
 * picks the font and colour keys for that state. setFontStyle turns a font into a markup prefix
 * that goes in front of the label text. paint draws the image frame or a border, then the label,
 * then an optional dashed focus box. Disabling or hiding the button inside a navigation panel
 * moves the NavBarController selection to the next item.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.NavigationContainer;
import com.zenvinor.cca.awt.container.NavigationLeftPanel;
import com.zenvinor.cca.awt.container.NavigationRightPanel;
import com.zenvinor.cca.awt.DragState;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.course.CourseProperties;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.xml.ElementConstants;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.image.MultiFrameImage;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.awt.text.TextPainter;
import com.zenvinor.shared.io.ImageCache;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.player.PlayerPaths;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A button item drawn from a four-frame image and/or a text label.
 */
public class zb extends ItemBase implements PlayerPaths, ElementConstants {

   /**
    * Returned by getItemPrefix, which loadForegroundColors uses to build keys such as
    * "buttonItem.foreground.normal"; the other keys read in init are written out in full and do
    * not follow an overridden prefix.
    */
   private static final String buttonItemPrefix = "buttonItem";

   /**
    * Colour key for the disabled state; loadForegroundColors makes it fall back to the normal key.
    */
   private String disabledForeground;

   public void setShowImage(boolean s) {
      showImage = s;
   }

   public void setOutlined(boolean o) {
      outlined = o;
   }

   public void setRolloverEnabled(boolean b) {
      rolloverEnabled = b;
   }

   public void setToggleOnClick(boolean b) {
      toggleOnClick = b;
   }

   public void setDisabledBackground(String col) {
      disabledBackground = col;
   }

   public String getDisabledBackground() {
      return disabledBackground;
   }

   public void setClickOnBackground(String col) {
      clickOnBackground = col;
   }

   public String getClickOnBackground() {
      return clickOnBackground;
   }

   public void setRolloverBackground(String col) {
      rolloverBackground = col;
   }

   public String getRolloverBackground() {
      return rolloverBackground;
   }

   public void setNormalBackground(String col) {
      normalBackground = col;
   }

   public String getNormalBackground() {
      return normalBackground;
   }

   /**
    * textKey holds the style markup prefix, so the plain text is parsed out of it.
    */
   public String getText() {
      return TextParser.toPlainText(getRawText());
   }

   public String getValue() {
      return value2;
   }

   /**
    * The property set's "isAsset" flag tells the cache whether the file name refers to a course
    * asset.
    */
   public MultiFrameImage loadImage3(String file, CoursePropertySet ps) {
      return ImageCache.getImageAsset(file, ps
            .getBoolean("isAsset"));
   }

   /**
    * Only the horizontal position is tested, in component coordinates, and both ends count; with a
    * preferred width of 80, x = 80 is inside and x = 81 is not, for any y.
    */
   public boolean isInside(Point p) {
      final int x1 = 0, x2 = getPreferredSize().width;
      if (p.x >= x1 && p.x <= x2) return true;
      return false;
   }

   /**
    * Reports the toggled flag, the same flag that setHighlighted writes.
    */
   public boolean isReviewed() {
      return toggled;
   }

   /**
    * Repaints at once through clippedPaint so the new toggled state shows.
    */
   public void setHighlighted(boolean b) {
      toggled = b;
      clippedPaint();
   }

   /**
    * Each call flips the toggled flag.
    */
   public void buttonClicked() {
      setHighlighted(!isReviewed());
   }

   /**
    * Sets the active (on) state of the button and shows it; toggles, links and list items
    * override it with their own look or action.
    */
   public void setActive(boolean b) {
      setHighlighted(b);
   }

   /**
    * The cast throws ClassCastException if the factory builds something that is not a zb.
    */
   public static zb createFromClass(String clazz) {
      return (zb) ItemFactory.createItem(
            "com.zenvinor.cca.awt.item.zb", clazz);
   }

   /**
    * s is passed to the factory as the class name (createDefault passes this class's name), and
    * toto is the label text. A tooltip item named toto + "ToolTip" is attached only while the
    * course session is not yet ready.
    */
   public static zb createWithToolTip(String s, String toto, int fontSize, boolean bold, boolean ital, boolean centered) {
      zb sp = (zb) ItemFactory
            .createItemWithOptions(s, toto, fontSize, bold, ital, centered);
      if (sp != null && !CourseSettings.isSessionReady()) {
         // create the tooltip
         TextItem2 ti = (TextItem2) ItemFactory.createDefaultValueItem(
               "com.zenvinor.cca.awt.item.ToolTipTextItem", toto + "ToolTip");
         if (ti != null) {
            sp.setToolTip(ti);
         }
      }
      return sp;
   }

   /**
    * Builds a plain button of this class, with a tooltip if the session is not ready.
    */
   public static zb createDefault(String lbl, int sz, boolean bld, boolean ital, boolean centerText) {
      return createWithToolTip("com.zenvinor.cca.awt.item.zb", lbl, sz, bld, ital, centerText);
   }

   /**
    * Same as createDefault, with the text not centered.
    */
   public static zb createSimple(String lbl, int sz, boolean bld, boolean ital) {
      return createDefault(lbl, sz, bld, ital, false);
   }

   /**
    * With no layout manager or a FlowLayout, the companion items go in at index 0, the front of
    * the container's z-order. These are the tooltip (hidden, border width 1), the label (only with
    * no layout manager) and the secondary label. The button goes in after them. Any other layout
    * gets only the button, with attr as its constraint. A negative idx appends.
    */
   public void addTo(Container parentContainer, Object attr, int idx) {
      LayoutManager parentCMan = parentContainer.getLayout();
      boolean correctMan = (parentCMan == null || parentCMan instanceof FlowLayout);
      if (correctMan) {
         if (toolTip != null) {
            parentContainer.add(toolTip, 0);
            toolTip.setVisible(false);
            toolTip.setBorderWidth(1);
         }
         if (parentCMan == null && labelItem != null) {
            parentContainer.add(labelItem, 0);
         }
         if (secondaryLabel != null) {
            parentContainer.add(secondaryLabel, 0);
         }
         if (idx < 0) {
            parentContainer.add(this);
         } else {
            parentContainer.add(this, idx);
         }
      } else {
         if (idx < 0) {
            parentContainer.add(this, attr);
         } else {
            parentContainer.add(this, attr, idx);
         }
      }
   }

   /**
    * Appends, because a negative index means append in addTo.
    */
   public void addToParent(Container parentContainer, Object attr) {
      addTo(parentContainer, attr, -1);
   }

   /**
    * Stores colour references, not colours. If only ".foreground.default" is set, normal takes it,
    * and disabled, rollover and clickon all fall back to it.
    */
   protected void loadForegroundColors() {
      normalForeground = attributes.getStdColorRef(getItemPrefix() + ".foreground.normal");
      if (normalForeground == null) {
         normalForeground = attributes.getStdColorRef(getItemPrefix() + ".foreground.default");
      }
      disabledForeground = attributes.getStdColorRef(getItemPrefix() + ".foreground.disabled");
      if (disabledForeground == null) {
         disabledForeground = normalForeground;
      }
      rolloverForeground = attributes.getStdColorRef(getItemPrefix() + ".foreground.rollover");
      if (rolloverForeground == null) {
         rolloverForeground = normalForeground;
      }
      clickOnForeground = attributes.getStdColorRef(getItemPrefix() + ".foreground.clickon");
      if (clickOnForeground == null) {
         clickOnForeground = normalForeground;
      }
   }

   /**
    * super.init always runs first. A null topic stops right after it, and a topic without
    * properties only enables the button.
    */
   public void init(CourseTopic topic) {
      super.init(topic);
      if (topic == null) {
         return;
      }
      attributes = topic.getProperties();
      if (attributes == null) {
         setEnabled(true);
         return;
      }
      // Each offset is subtracted only when it is no larger than the coordinate. With x = 10, an
      // xoffset of 4 gives x = 6, while an xoffset of 12 leaves x at 10. The y offset is stored as
      // labelOffsetY either way.
      Rectangle b = (Rectangle) attributes.getObject("item.location");
      if (b != null) {
         int off = attributes.getInt("item.xoffset");
         if (off <= b.x) {
            b.x -= off;
         }
         off = attributes.getInt("item.yoffset");
         labelOffsetY = off;
         if (off <= b.y) {
            b.y -= off;
         }
         setBounds(b);
      } else if ((getAttrWidth() >= 0) && (getAttrHeight() > 0)) {
         setBounds(getAttrX(), getAttrY(), (int) getAttrWidth(),
               getAttrHeight());
      }

      // The item's own "buttonItem.file" wins; an empty or missing value falls back to the style's
      // entry.
      String img = attributes.getString("buttonItem.file");
      if (img == null || img.length() == 0) {
         img = attributes.getStyleString("buttonItem.file");
      }

      if (img != null) {
         setImage(loadImage3(img, attributes));
         // The four frames sit side by side, so a 400x30 image gives four 100x30 frames and a
         // 100x30 button. Integer division drops any leftover columns.
         if (image != null) {
            image.splitFrames(image.getHeight(), (image.getWidth() / 4));
            // the image holds four frames side by side
            setSize(image.getWidth() / 4, image.getHeight());
         }
      }
      focusBoxOffset = attributes.getIntValue("buttonItem.focusBoxOffset");

      // A zero value leaves the constructor default, 2 for the line length and 1 for the line
      // width.
      int tmp = attributes.getIntValue("buttonItem.focusBoxLineLength");
      if (tmp != 0) {
         focusBoxLineLength = tmp;
      }

      tmp = attributes.getIntValue("buttonItem.focusBoxLineWidth");
      if (tmp != 0) {
         focusBoxLineWidth = tmp;
      }
      underlined = attributes.getBool("buttonItem.underlined");
      // toggleOnClick comes from "buttonItem.underlineOnRollover"; setButtonState uses it to
      // underline the text in states 1 and 2.
      setToggleOnClick(attributes.getBool("buttonItem.underlineOnRollover"));

      // Any of these fonts may be null. setFont2 ignores null, so that state then keeps the
      // previous text style.
      normalFont = attributes.getFont("buttonItem.font");
      rolloverFont = attributes.getFont("buttonItem.font.rollover");
      clickOnFont = attributes.getFont("buttonItem.font.clickon");
      disabledFont = attributes.getFont("buttonItem.font.disabled");

      normalBackground = attributes.getStdColorRef("buttonItem.background.normal");
      rolloverBackground = attributes.getStdColorRef("buttonItem.background.rollover");
      clickOnBackground = attributes.getStdColorRef("buttonItem.background.clickon");
      disabledBackground = attributes.getStdColorRef("buttonItem.background.disabled");

      centered = attributes.getBool("buttonItem.isCentered");
      currentFont = normalFont;

      loadForegroundColors();

      textOffset = attributes.getIntValue("buttonItem.textOffset");

      // An explicit "value" property wins. Otherwise the locale-specific style key
      // "buttonItem.text.<locale>" names a resource that supplies the text.
      if (attributes.getString("value") != null) {
         value2 = attributes.getString("value");
      } else if (PlayerContext.getInstance().getLocale() != null) {
         String valueLookupKey = attributes.getStyleString("buttonItem.text." + PlayerContext.getInstance().getLocale());
         if (valueLookupKey != null && valueLookupKey.length() > 0) {
            value2 = PlayerContext.getResource(valueLookupKey);
         }
      }

      // The label is created only for a non-empty value. applyButtonState comes after it because
      // setFontStyle does nothing until labelText is set.
      if (value2 != null && value2.length() > 0) {
         setTextWithFlag(value2, true);
      }
      applyButtonState(buttonState);
      setEnabled(true);
   }

   /**
    * Subclasses override this to read their foreground colours under another prefix.
    */
   protected String getItemPrefix() {
      return buttonItemPrefix;
   }

   /**
    * Per-page release: references are dropped but the image is not disposed. freeAllResources
    * disposes it.
    */
   public void freePageResources() {
      super.freePageResources();
      clearResources();
   }

   /**
    * Afterwards the foreground getters fall back to black and the background getters fall back to
    * the base background property name. Both labels are freed and dropped, so a later
    * setTextWithFlag creates a new label.
    */
   private void clearResources() {
      image = null;
      clickOnForeground = disabledForeground = normalForeground =
            rolloverForeground = null;
      normalBackground = rolloverBackground = clickOnBackground =
            disabledBackground = null;

      currentFont = normalFont = rolloverFont = clickOnFont = disabledFont = null;
      textPrefix = null;

      labelText = null;
      if (secondaryLabel != null) {
         secondaryLabel.freePageResources();
         secondaryLabel = null;
      }
      if (labelItem != null) {
         labelItem.freePageResources();
         labelItem = null;
      }

      value2 = null;
   }

   /**
    * Disposes the image before clearResources drops the reference, since clearResources only nulls
    * it.
    */
   public void freeAllResources() {
      super.freeAllResources();
      if (image != null) {
         image.dispose();
         image = null;
      }
      clearResources();
   }

   /**
    * Adds the centering amount to the current offset rather than replacing it, so paint guards it
    * with fontApplied. For example, height 30, label height 6 and offset 1 give 1 + (30 - 6) / 2 =
    * 13.
    */
   protected void adjustTextY(Font f) {
      int h = getLabelHeight(f);
      int y =
            labelOffsetY + ((getBounds().height - h) / 2);
      labelOffsetY = y;
   }

   /**
    * Either way the offset goes back to 0. With hidden false, fontApplied becomes true and paint
    * no longer recenters; with hidden true, the next paint that has text recenters from 0.
    */
   public void setLabelHidden(boolean hidden) {
      fontApplied = !hidden;
      labelOffsetY = 0;
   }

   /**
    * When a label exists, the button needs a parent, because the measurement uses the parent's
    * Graphics.
    */
   private int getLabelHeight(Font f) {
      if (labelItem != null) {
         return labelItem.getDescent2(getParent().getGraphics(), f);
      } else {
         return 0;
      }
   }

   /**
    * Draws at the component's own origin.
    */
   public void paint(Graphics gc) {
      paint(gc, 0, 0);
   }

   /**
    * A non-interactive button always shows frame 3, the disabled frame; otherwise the frame index
    * equals buttonState.
    */
   protected void paintImage(Graphics gc, int x, int y, MultiFrameImage img) {
      if (!isInteractive2()) {
         img.drawFrame(gc, x, y, 3);
         return;
      }
      img.drawFrame(gc, x, y, buttonState);
   }

   /**
    * Reports the preferred size as the minimum, so layouts never shrink the button below it.
    */
   public Dimension getMinimumSize() {
      return getPreferredSize();
   }

   public void resetHeight() {
      super.resetHeight();
      if (labelItem != null) {
         labelItem.resetHeight();
      }
   }

   /**
    * With an image, the attribute size is used when both dimensions are nonzero; otherwise a
    * quarter of the image width is used. A 400x30 image gives 100x30. With only a label, its width
    * and preferred height are used. With neither, the result is 1x1.
    */
   public Dimension getPreferredSize() {
      if (image != null) {
         if (attrHeight != 0 && attrWidth != 0) {
            return new Dimension((int) attrWidth, attrHeight);
         }
         return new Dimension(image.getWidth() / 4, image.getHeight());
      }
      if (labelItem != null) {
         return new Dimension(labelItem.getItemWidth(), labelItem
               .getPreferredSize().height);
      }
      return new Dimension(1, 1);
   }

   /**
    * Resolves the named colour through the player context, which supplies a fallback colour, then
    * draws the box.
    */
   public void paintFocusBoxNamed(Graphics gc, int x, int y, String colorName, int inset, int borderWidth) {
      final PlayerContext bsvr = PlayerContext.getInstance();
      paintFocusBox(gc, x, y, bsvr.getColorWithFallback(colorName), inset, borderWidth);
   }

   /**
    * Draws on a copy of the Graphics so the colour change does not leak to the caller, and
    * disposes the copy at the end. Each dash is followed by a gap of the same length. Both loops
    * stop at x + inset or y + inset. focusBoxLineLength must stay positive, or the start positions
    * never advance.
    */
   public void paintFocusBox(Graphics gc, int x, int y, Color c, int inset, int borderWidth) {
      int xDelta;
      int yDelta;
      int xStart_top;
      int xStart_botom;
      int yStart_right;
      int yStart_left;
      int xLimit;
      int yLimit;
      int xTop_tmp;
      int xBottom_tmp;
      int yRight_tmp;
      int yLeft_tmp;

      if (gc == null) {
         return;
      }
      gc = gc.create();

      gc.setColor(c);

      xStart_botom = xStart_top = x;
      yStart_left = yStart_right = y;

      // Both loops use inset as their length limit, including the vertical one.
      xLimit = x + inset;
      yLimit =
            y + inset;

      xDelta = xStart_top + focusBoxLineLength;
      yDelta = yStart_left + focusBoxLineLength;

      // dashed lines: one dash, then a gap of the same length
      while (xStart_top + focusBoxLineLength <= xLimit) {
         xTop_tmp = Math.min(xDelta, xLimit);
         xBottom_tmp = Math.min(xDelta, xLimit);
         gc.fillRect(
               xStart_top,
               y,
               focusBoxLineLength,
               focusBoxLineWidth);
         gc.fillRect(
               xStart_botom,
               y + borderWidth,
               focusBoxLineLength,
               focusBoxLineWidth);
         xStart_botom = xBottom_tmp + focusBoxLineLength;
         xStart_top = xTop_tmp + focusBoxLineLength;
         xDelta = xStart_top + focusBoxLineLength;
      }
      // The vertical dashes go at x and at x + inset, stepping the same way as the horizontal
      // ones.
      while (yStart_left + focusBoxLineLength <= yLimit) {
         yRight_tmp = Math.min(yDelta, yLimit);
         yLeft_tmp = Math.min(yDelta, yLimit);
         gc.fillRect(
               x,
               yStart_right,
               focusBoxLineWidth,
               focusBoxLineLength);
         gc.fillRect(
               x + inset,
               yStart_left,
               focusBoxLineWidth,
               focusBoxLineLength);
         yStart_left = yLeft_tmp + focusBoxLineLength;
         yStart_right = yRight_tmp + focusBoxLineLength;
         yDelta = yStart_left + focusBoxLineLength;

      }
      gc.dispose();
   }

   /**
    * The first paint after text is set centers the label once. The synchronized block keeps two
    * painting threads from both applying the offset.
    */
   public void paint(Graphics gc, int x, int y) {
      boolean skipUnnecessaryImagePaint = false;
      synchronized (this) {
         if (!fontApplied && (textKey != null && textKey.length() != 0)) {
            fontApplied = true;
            adjustTextY(currentFont);
         }
      }
      if (!isVisible()) {
         return;
      }
      // The image is drawn unless local colours are in use and a label exists; in that case a
      // border is drawn instead.
      if (image != null && (!PlayerContext.useLocalColors() || labelItem == null)) {
         paintImage(gc, x, y, image);
         skipUnnecessaryImagePaint = true;
      } else {
         paintBorder3(gc);
      }
      // the image is drawn over the border only when showImage is set
      if (showImage && image != null && !skipUnnecessaryImagePaint) {
         paintImage(gc, x, y, image);
      }

      // The label gets the current state's colour key on every paint, so a state change only needs
      // a repaint.
      if (labelItem != null && !attributes.getBool("buttonItem.hidelabel")) {

         labelItem.setForegroundColorName(getForegroundColor());
         labelItem.paint(gc, textOffset, labelOffsetY);
      }
      if (showFocusBox) {
         // Passes width as inset and height as borderWidth, so the two rows of horizontal dashes
         // are drawn at the top and at the height offset.
         paintFocusBox(gc, 0, 0, java.awt.Color.black, getBounds().width, getBounds().height);
      }
   }

   /**
    * Buttons with a key code are also registered with ItemBase so the key can fire the listener.
    */
   public void addActionListener(ActionListener alistener) {
      super.addActionListener(alistener);
      if (hasKeyCode()) {
         ItemBase.register(this, alistener);
      }
   }

   /**
    * Works on a clone so the label's style keys do not change the button's own properties. The
    * normal font's family, size and style, the value, and any nonzero attribute width and height
    * are copied in as textItem styles. Returns null when there are no properties.
    */
   protected TextItem2 createLabelItem(boolean frLangOnly) {
      if (attributes != null) {
         Asset asset = new Asset();
         CourseProperties copy_of_a = (CourseProperties) attributes.clone();
         copy_of_a.setStyle("textItem.font.family", normalFont
               .getName());
         copy_of_a.setStyle("textItem.font.size", String
               .valueOf(normalFont.getSize()));
         copy_of_a.setStyle("textItem.font.style", String
               .valueOf(normalFont.getStyle()));
         copy_of_a.setAttribute("value", value2);
         if (attrWidth != 0) {
            copy_of_a.setStyle("width", String.valueOf(attrWidth));
         }
         if (attrHeight != 0) {
            copy_of_a.setStyle("height", String.valueOf(attrHeight));
         }
         asset.setProperties(copy_of_a);
         TextItem2 ti =
               (TextItem2) ItemFactory
                     .instantiate("com.zenvinor.cca.awt.item.TextItem2");
         ti.init(asset);
         return ti;
      }
      return null;
   }

   /**
    * The image must be a TrackedImage here, or the cast throws ClassCastException.
    */
   public String getImageName() {
      if (image != null) {
         return ((TrackedImage) image).name;
      }
      return null;
   }

   public TextItem2 getLabelItem() {
      return labelItem;
   }

   /**
    * The result includes the style markup prefix; getText strips it.
    */
   public String getRawText() {
      return textKey;
   }

   /**
    * An empty label is stored with no prefix. Anything else gets the prefix, so "|f Arial |s 12 |p
    * " and "OK" become "|f Arial |s 12 |p OK". The label item is created on first use.
    */
   public void setTextWithFlag(String lbl, boolean visible) {
      if (lbl != null && lbl.length() == 0) {
         textKey = lbl;
      } else {
         textKey = textPrefix + lbl;
      }
      labelText = lbl;
      if (labelItem == null) {
         labelItem = createLabelItem(true);
         labelItem.setText(textKey);
      } else {
         labelItem.setText(textKey);
      }

      if (labelItem != null) {
         labelItem.setVisible(visible);
      }
   }

   /**
    * Does nothing until a label text exists. Font style codes 0 to 3 pair with the tokens p, b, i
    * and z. Bold 12-point Arial that is centered and underlined becomes "|u |r |f Arial |s 12 |b
    * ", with the underline token outermost.
    */
   public void setFontStyle(String sfont, int sz, boolean bld, boolean ital, boolean centerText) {
      if (labelText == null || labelText.length() <= 0) {
         return;
      }
      // At size 10 or below, bold and italic are dropped, so a 9-point bold font is written as
      // "|p" with style 0.
      if (sz <= 10) {
         ital = bld = false;
      }
      if (!bld && !ital) {
         textPrefix = new StringBuffer("|f ")
               .append(sfont).append(" |s ").append(sz).append(" |p ")
               .toString();
         currentFont = TextPainter.getMappedFont(sfont, 0, sz);
      } else if (bld && !ital) {
         textPrefix = new StringBuffer("|f ")
               .append(sfont).append(" |s ").append(sz).append(" |b ")
               .toString();
         currentFont = TextPainter.getMappedFont(sfont, 1, sz);
      } else if (!bld && ital) {
         textPrefix = new StringBuffer("|f ")
               .append(sfont).append(" |s ").append(sz).append(" |i ")
               .toString();
         currentFont = TextPainter.getMappedFont(sfont, 2, sz);
      } else {
         textPrefix = new StringBuffer("|f ")
               .append(sfont).append(" |s ").append(sz).append(" |z ")
               .toString();
         currentFont = TextPainter.getMappedFont(sfont, 3, sz);
      }
      if (centerText) {
         textPrefix = new StringBuffer("|r ")
               .append(textPrefix).toString();
      }
      if (underlined) {
         textPrefix = new StringBuffer("|u ")
               .append(textPrefix).toString();
      }
      centered = centerText;
      // Reapplies the stored plain text so the new prefix takes effect at once.
      setTextWithFlag(labelText, true);
   }

   /**
    * Null-safe bridge from a Font to setFontStyle; a null font leaves the text style unchanged.
    */
   protected void setFont2(Font f, boolean centerText) {
      if (f != null) {
         setFontStyle(f.getName(), f.getSize(), f.isBold(), f
               .isItalic(), centerText);
      }
   }

   /**
    * Restyles only when the state changes, and does it before the superclass call. setUnderlined
    * then runs applyButtonState again with whatever buttonState holds after that call, so the
    * prefix picks up or drops the underline token.
    */
   public void setButtonState(int state) {
      if (buttonState != state) {
         applyButtonState(state);
      }
      super.setButtonState(state);
      if (toggleOnClick) {
         // underline while rolled over or pressed
         if (state == 1 || state == 2) {
            setUnderlined(true);
         } else {
            setUnderlined(false);
         }
      }
   }

   public String getForegroundColor() {
      return foregroundColor;
   }

   public void setForegroundColor(String col) {
      foregroundColor = col;
   }

   /**
    * Each case sets the foreground key, rebuilds the text through setFont2 and sets the background
    * key. Only the disabled and normal cases also push the colour to the secondary label. Unknown
    * states change nothing.
    */
   protected void applyButtonState(int state) {
      switch (state) {
         case 2: // pressed
            setForegroundColor(getClickOnForeground());
            setFont2(getClickOnFont(), centered);
            setBackgroundColorPropName(getClickOnBackgroundColor());
            break;
         case 3: // disabled
            setForegroundColor(getDisabledForeground());
            setFont2(getDisabledFont(), centered);
            if (secondaryLabel != null && getForegroundColor() != null) {
               secondaryLabel.setDisabledForegroundColor(getForegroundColor());
               secondaryLabel.setForegroundColorPropName(getForegroundColor());
               secondaryLabel.repaint();
            }
            setBackgroundColorPropName(getDisabledBackgroundColor());
            break;
         case 1: // rollover
            setForegroundColor(getRolloverForeground());
            setFont2(getRolloverFont(), centered);
            setBackgroundColorPropName(getRolloverBackgroundColor());
            break;
         case 0: // normal
            setForegroundColor(getNormalForeground());
            setFont2(getNormalFont(), centered);
            if (secondaryLabel != null && getForegroundColor() != null) {
               secondaryLabel.setEnabledForegroundColor(getForegroundColor());
               secondaryLabel.setForegroundColorPropName(getForegroundColor());
               secondaryLabel.repaint();
            }
            setBackgroundColorPropName(getNormalBackgroundColor());
            break;
         default:
            break;
      }
   }

   public TextItem2 getSecondaryLabel() {
      return secondaryLabel;
   }

   /**
    * Visibility is passed on to both labels. The item style is only ever hidden here, never shown
    * again.
    */
   public void setVisible(boolean b) {
      super.setVisible(b);
      if (labelItem != null) {
         labelItem.setVisible(b);
      }

      if (secondaryLabel != null) {
         secondaryLabel.setVisible(b);
      }

      if (getItemStyle() != null) {
         if (!b) {
            getItemStyle().setVisible(b);
         }
      }

      // Hiding the NavBarController's selected item inside a visible, enabled navigation panel
      // moves the selection to the next item.
      if (isInSpecialContainer()) {
         if (!b) {
            if (getParent() != null && getParent().isVisible() && getParent().isEnabled()) {
               if (NavBarController.getInstance().selectedItem != null && NavBarController.getInstance().selectedItem.equals(this)) {
                  NavBarController.getInstance().selectNextItem();
               }
            }
         }
      }
   }

   public void setSecondaryLabel(TextItem2 label) {
      this.secondaryLabel = label;
   }

   /**
    * Returns early when the text is null, there is no secondary label, or the text is unchanged.
    * Otherwise the label is hidden while its text changes, then its earlier visibility is
    * restored.
    */
   public void setSecondaryText(String lbl) {
      boolean visibleFlag;
      if (lbl == null || secondaryLabel == null) {
         return;
      }
      if (secondaryLabel.getText2().equals(lbl)) {
         return;
      }
      visibleFlag = secondaryLabel.isVisible();
      secondaryLabel.setVisible(false);
      secondaryLabel.setText(lbl);
      secondaryLabel.setVisible(visibleFlag);
   }

   /**
    * Assumes the player context is a CcaPlayerContext; the cast fails otherwise.
    */
   public void actionPerformed(ActionEvent arg0) {
      ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().refreshDisplay();
   }

   public Font getClickOnFont() {
      return clickOnFont;
   }

   public Font getDisabledFont() {
      return disabledFont;
   }

   public Font getNormalFont() {
      return normalFont;
   }

   public Font getRolloverFont() {
      return rolloverFont;
   }

   /**
    * Each background getter falls back to the base background property name when no key is set for
    * its state.
    */
   public String getDisabledBackgroundColor() {
      return disabledBackground != null ? disabledBackground : getBackgroundColorPropName();
   }

   public String getClickOnBackgroundColor() {
      return clickOnBackground != null ? clickOnBackground : getBackgroundColorPropName();
   }

   public String getRolloverBackgroundColor() {
      return rolloverBackground != null ? rolloverBackground : getBackgroundColorPropName();
   }

   public String getNormalBackgroundColor() {
      return normalBackground != null ? normalBackground : getBackgroundColorPropName();
   }

   public void setClickOnForeground(String clickOnForeground) {
      this.clickOnForeground = clickOnForeground;
   }

   public String getClickOnForeground() {
      // Each foreground getter falls back to black's colour tag, so none of them returns null.
      return clickOnForeground != null ? clickOnForeground : SkinUtil.colorToTag(Color.black);
   }

   public void setDisabledForeground(String disabledForeground) {
      this.disabledForeground = disabledForeground;
   }

   public String getDisabledForeground() {
      return disabledForeground != null ? disabledForeground : SkinUtil.colorToTag(Color.black);
   }

   public void setNormalForeground(String normalForeground) {
      this.normalForeground = normalForeground;
   }

   public String getNormalForeground() {
      return normalForeground != null ? normalForeground : SkinUtil.colorToTag(Color.black);
   }

   public void setRolloverForeground(String rolloverForeground) {
      this.rolloverForeground = rolloverForeground;
   }

   public String getRolloverForeground() {
      return rolloverForeground != null ? rolloverForeground : SkinUtil.colorToTag(Color.black);
   }

   /**
    * Calls the superclass directly, skipping the navigation-selection handling in setEnabled
    * below.
    */
   public void disableWithoutEvent() {
      super.setEnabled(false);
   }

   /**
    * Stores the property names themselves as the colour references. A disabled look uses the
    * disabled key for every state and also turns off underlining and interactivity, which makes
    * paintImage show frame 3.
    */
   public void applyEnabledColors(boolean enable) {
      setToggleOnClick(enable);
      if (!enable) {
         setNormalForeground("buttonItem.foreground.disabled");
         setClickOnForeground("buttonItem.foreground.disabled");
         setRolloverForeground("buttonItem.foreground.disabled");
      } else {
         setNormalForeground("buttonItem.foreground.normal");
         setClickOnForeground("buttonItem.foreground.clickon");
         setRolloverForeground("buttonItem.foreground.rollover");
      }
      setForegroundColor(getNormalForeground());
      // Only the interactive flag changes here; the enabled state is left as it is.
      setInteractive(enable);

   }

   public boolean isInteractive2() {
      return interactive;
   }

   public void setInteractive(boolean active) {
      interactive = active;
   }

   /**
    * Unlike setInteractive, this also changes the enabled state, so disabling here can move the
    * navigation selection.
    */
   public void setInteractiveAndEnabled(boolean active) {
      interactive = active;
      setEnabled(active);
   }

   /**
    * True when the parent is one of the three navigation containers, whose selection
    * NavBarController tracks.
    */
   public boolean isInSpecialContainer() {
      return getParent() instanceof NavigationLeftPanel
            || getParent() instanceof NavigationRightPanel
            || getParent() instanceof NavigationContainer;
   }

   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      // a disabled navigation item passes the current selection on
      if (isInSpecialContainer()) {
         if (!enabled) {
            // The selection moves only when the parent is visible and enabled and this button is
            // the selected item.
            if (getParent() != null && getParent().isVisible() && getParent().isEnabled()) {
               if (NavBarController.getInstance().selectedItem != null && NavBarController.getInstance().selectedItem.equals(this)) {
                  NavBarController.getInstance().selectNextItem();
               }
            }
         }
      }
   }

   /**
    * Defaults: label offset 1, dash length 2, dash width 1, interactive; every flag and style
    * field is otherwise off or null.
    */
   public zb() {
      textPrefix = "";
      textOffset = 0;
      labelOffsetY = 1;
      normalForeground = rolloverForeground = clickOnForeground =
            disabledForeground = foregroundColor = null;
      normalFont = rolloverFont = clickOnFont = disabledFont = currentFont = null;
      fontApplied = centered = underlined = toggled = false;
      focusBoxOffset = 0;
      focusBoxLineLength = 2;
      focusBoxLineWidth = 1;
      showFocusBox = false;
      buttonState2 = 0;
      toggleOnClick = rolloverEnabled = outlined = showImage = pressed = false;
      interactive = true;
   }

   /**
    * Splits the image by the current bounds height, and only when that height and the image width
    * are positive. init later splits it again by the image's own height.
    */
   public void setImage(MultiFrameImage img) {
      image = img;
      if (img != null && getBounds().height > 0 && img.getWidth() > 0) {
         img.splitFrames(getBounds().height, img.getWidth() / 4);
      }
   }

   /**
    * Reapplies the current state so the rebuilt prefix adds or drops the underline token.
    */
   public void setUnderlined(boolean underlined) {
      this.underlined = underlined;
      applyButtonState(buttonState);
   }

   /**
    * Replaces the action listeners with the given one.
    */
   public void setActionListener(ActionListener listener) {
      // A null listener is ignored and the existing listeners stay. Otherwise the multicaster is
      // cleared before the new listener is added, so key-code registration runs again.
      if (listener != null) {
         super.actionListener = null;
         addActionListener(listener);
      }
   }

   /**
    * Only the multicaster changes here; it becomes null when the last listener is removed.
    */
   public void removeActionListener(ActionListener listener) {
      super.actionListener = java.awt.AWTEventMulticaster.remove(super.actionListener, listener);
   }

   /**
    * A zero width is stored but not passed on. A nonzero width goes to the label and its width
    * style, and the layout is validated again.
    */
   public void setAttrWidth(double width) {
      attrWidth = width;
      if (labelItem != null && attrWidth != 0) {
         labelItem.setAttrWidth(attrWidth);
         CoursePropertySet labelAttributes = labelItem.getAttributes();
         if (labelAttributes != null) {
            labelAttributes.setStyle("width", String.valueOf(attrWidth));
         }
         validate();
      }
   }

   /**
    * Ignored while the button is not interactive or a drag is active. The cursor goes to the
    * enclosing page if there is one, otherwise to the parent container, and only as a last resort
    * to the button itself.
    */
   public void setCursor(Cursor cursor) {
      if (!isInteractive2() || DragState.getInstance().isActive()) {
         return;
      }
      // the cursor is set on the enclosing page or container
      ContainerAwt page = getParentPage();
      if (page != null) {
         page.setCursor(cursor);
         return;
      }
      ContainerAwt container = getParentContainer();
      if (container != null) {
         container.setCursor(cursor);
      } else {
         super.setCursor(cursor);
      }
   }

   /**
    * Reads from the page only; without a page it returns the button's own cursor, not the
    * container's.
    */
   public Cursor getCursor() {
      Component page = getParentPage();
      if (page != null) {
         return page.getCursor();
      }
      return super.getCursor();
   }

   /** The button's text value. */
   protected String value2;

   /**
    * True once the label has been vertically centered; false makes the next paint with text center
    * it again.
    */
   protected boolean fontApplied;

   /** Font matching the current text style. */
   protected Font currentFont;

   /** Text of the label button, without the style prefix. */
   protected String labelText = "";

   /**
    * Markup prefix built by setFontStyle; starts empty.
    */
   protected String textPrefix;

   /** Button image with four frames, one per state. */
   protected MultiFrameImage image;

   /** TextItem used to draw the text on the button. */
   protected TextItem2 labelItem;

   protected int buttonState2;

   /**
    * Vertical position used to paint the label: 1 at first, possibly the y offset from init, plus
    * the centering added by adjustTextY.
    */
   protected int labelOffsetY;

   /**
    * Horizontal position where the label is painted.
    */
   protected int textOffset;

   /** The text color for the normal state. */
   private String normalForeground;

   /** The text color used for rollover. */
   private String rolloverForeground;

   /** The text color used for the mouse down state. */
   private String clickOnForeground;

   /**
    * Background colour keys per state; null means the base background property name is used.
    */
   protected String clickOnBackground;

   protected String rolloverBackground;

   protected String normalBackground;

   protected String disabledBackground;

   /**
    * Fonts per state; a null font leaves the text style unchanged when that state is applied.
    */
   protected Font normalFont;

   protected Font rolloverFont;

   protected Font clickOnFont;

   protected Font disabledFont;

   /**
    * Whether the text is centered; setFontStyle writes it and applyButtonState passes it on.
    */
   boolean centered;

   /**
    * When set, setFontStyle puts the underline token outermost in the prefix.
    */
   boolean underlined;

   boolean toggled;

   // -----------------------------
   // Focus Box Data
   // -----------------------------
   protected int focusBoxLineWidth;

   /**
    * Length of each dash and of each gap in the focus box.
    */
   protected int focusBoxLineLength;

   protected int focusBoxOffset;

   /**
    * When set, paint draws a black dashed box over the whole button.
    */
   protected boolean showFocusBox;

   /**
    * Extra label that shares the button's visibility and its normal and disabled colours.
    */
   protected TextItem2 secondaryLabel;

   /**
    * When set, the text is underlined in rollover and pressed states.
    */
   protected boolean toggleOnClick;

   protected boolean rolloverEnabled;

   protected boolean outlined;

   /**
    * When set, the image is drawn even on the path where the border was painted.
    */
   protected boolean showImage;

   protected boolean pressed;

   /**
    * When false, paintImage shows the disabled frame and setCursor does nothing.
    */
   protected boolean interactive;

   /**
    * Colour key of the current state, passed to the label on each paint.
    */
   private String foregroundColor;
}
