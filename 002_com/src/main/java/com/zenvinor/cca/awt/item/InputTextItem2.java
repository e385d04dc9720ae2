/*
 * Presents an input field by delegating to a Swing text component. init reads the topic's
 * attributes, and createComponent builds a MaskedTextField when maskText is set or a TextAreaItem
 * otherwise; both are then handled as a JTextArea. Most setters store the value on the item and
 * forward it to the component when one exists. Getters read the component first and fall back to
 * stored fields or the parent. Text is converted between the component's line separator and " |n "
 * markers in both directions, and freePageResources drops the component, after which forwarding
 * stops.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.ImageGraphics;
import com.zenvinor.shared.util.StringUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class InputTextItem2 extends PageItemAwt implements InputItemView
{
  /**
   * From here through setHint2 the methods are fixed stubs: setters ignore their argument and
   * getters return constants (1 for getVerticalOffset and getAscent2, otherwise 0). Callers get no
   * caret, measurement or highlight behavior from this item.
   */
  public final int getIndexAtPoint(Point p) { return 0; }
  public void paintCaret() { return; }
  public void setCaretIndex(int i) { return; }
  public void setCaretRate(int i) { return; }
  public int getCaretRate() { return 0; }
  public void setAnswered(boolean isAnswered) { return; }
  public void setSelectable(boolean isSelectable) { return; }
  public void setDisplayed(boolean isDisplayed) { return; }
  public void setHighlighted(boolean isHighlighted) { return; }
  public void setLabelText(String s) {return;}
  public void setRolloverEnabled(boolean b) {return;}
  public void setRequired(boolean required) { return; }
  public void setLineCount(int count) { return; }
  public void paintBorder2(Graphics g) { return; }
  public int getVerticalOffset() {return 1;}
  public int getItemWidth() { return 0; }
  public int getItemHeight() { return 0; }
  public int getBaselineOffset() { return 0; }
  public final int getTopInset() { return 0; }
  public final int measureTextWidth() { return 0; }
  public final void deactivate() { return; }
  public void activate() { return; }
  public int getDescent2(Graphics g0, Font font) {return 0;}
  public int getAscent2(Graphics g0, Font font) {return 1;}
  public int getStringWidth(Font font, Graphics g0, String str) {return 0;}
  public int getStringWidthFor(Font font, Component c, String str) {return 0;}
  public void setHint2(String s) {return;}
  /**
   * Uses the component's highlight flag. The setter skips when there is no component, but the
   * getter below needs one.
   */
  public void setTextSelectedOnFocus(boolean value)
  {
    if(textComponent != null)
      textComponent.setHighlighted(value);
  }

  public boolean getTextSelectedOnFocus()
  {
    return textComponent.isHighlighted();
  }

  /**
   * Stores the value as offsetY, the vertical padding used by applyBorder and getLineHeight.
   */
  public void setCaretPosition(int position)
  {
    offsetY = position;
  }

  public int getOffsetX()
  {
    return offsetX;
  }

  public int getOffsetY()
  {
    return offsetY;
  }

  /**
   * Stores the value as offsetX, the left and right padding in applyBorder.
   */
  public void setMaxLength(int maxLength)
  {
    this.offsetX = maxLength;
  }

  /**
   * Returns the maxLength field, which starts at Integer.MAX_VALUE.
   */
  public int getOffset()
  {
    return maxLength;
  }

  /**
   * Sets lineMode; in createComponent and applyBorder, stateZero means a single unwrapped line.
   */
  public void setLinkIndex(int indent)
  {
    this.lineMode = indent;
  }

  public int getIndent()
  {
    return lineMode;
  }

  /**
   * Also kept on the item, so getEditable still answers after the component is freed.
   */
  public void setEditable(boolean editable)
  {
    this.editable = editable;
    if(textComponent != null)
      textComponent.setEditable(editable);
  }

  public boolean getEditable()
  {
    return editable;
  }

  public void resetInputItemLength(int inputLength)
  {
    setAttrWidth(inputLength);
  }

  public final String getAltText()
  {
    return getText2();
  }

  /**
   * Example: text abc gives " edit abc".
   */
  public String getAccessibleText() {
    return new StringBuffer().append(" edit ").append(getText2()).toString();
  }

  /**
   * Returns the component's value with line separators turned into " |n " markers, or an empty
   * string when there is no component.
   */
  public String getText2()
  {
    if(textComponent != null)
      return toDisplayNewlines(textComponent.getTextValue());
    else
      return "";
  }

  /**
   * i is a start index and j a length, so getTextAt(2, 3) takes characters 2 to 4 of the raw value
   * before marker conversion. Out-of-range values throw StringIndexOutOfBoundsException.
   */
  public String getTextAt(int i, int j)
  {
    if(textComponent != null)
      return toDisplayNewlines(textComponent.getTextValue().substring(i, i + j));
    else
      return "";
  }

  /**
   * Hands the text to the component's appendText after turning " |n " markers back into
   * lineSeparator; ignored when there is no component.
   */
  public void setText(String text)
  {
    if(textComponent != null)
      textComponent.appendText(fromDisplayNewlines(text));
  }

  /**
   * Forwards the color name to the component's setHint without storing it on the item.
   */
  public void setForegroundColorName(String colorName)
  {
    if(textComponent != null)
      textComponent.setHint(colorName);
  }

  public final String getSelectedText()
  {
    if(textComponent != null)
      return textComponent.getSelectedText();
    else
      return "";
  }

  /**
   * Uses the component's text height when present, otherwise the stored attribute height.
   */
  public int getDisplayHeight()
  {
    int result = getAttrHeight();
    if(textComponent != null)
      result = textComponent.getTextHeight();
    return result;
  }

  /**
   * Returns null when there is no component.
   */
  public Dimension getPreferredSize()
  {
    Dimension size = null;
    if(textComponent != null)
      size = textComponent.getPreferredSize();
    return size;
  }

  public void clearValue()
  {
    if(textComponent != null)
      textComponent.clearSelection();
  }

  public void freeResources()
  {
  }

  /**
   * Embedded inputs keep their current visibility; all others return to initiallyVisible.
   */
  public void resetVisibility() {
    if (!embedded) {
      setVisible(initiallyVisible);
    }
  }

  /**
   * During a suppressed or in-progress paint, the component is handed to
   * LockUiTask.setLockComponent instead of taking focus directly.
   */
  public void requestFocus() {

    if (textComponent != null) {
      if (!BufferedContainer.suppressPaint && !BufferedContainer.inPaintPass) {
        textComponent.requestFocus();
      } else {
        LockUiTask.setLockComponent((Component)textComponent);
      }
    }
  }

  /**
   * Reports the component's parent, since addToParent places the component, not this item, in the
   * container.
   */
  public Container getParent()
  {
    if (textComponent != null)
      return textComponent.getParent();
    return super.getParent();
  }

  /**
   * Both this and isShowing need a component, because they dereference it without a null check.
   */
  public Point getLocationOnScreen()
  {
    return textComponent.getLocationOnScreen();
  }

  public boolean isShowing()
  {
    return textComponent.isShowing();
  }

  /**
   * Measures the plain form of the text in the item's font on the shared ImageGraphics context;
   * returns 0 when there is no component.
   */
  public int calcBoxWidth(String text)
  {
    if (textComponent != null)
    {
      Graphics g = ImageGraphics.getInstance();
      g.setFont(getFont());
      return g.getFontMetrics().stringWidth(TextParser.toPlainText(text));
    }
    return 0;
  }

  /**
   * Example: "a" + lineSeparator + "b" becomes "a |n b"; null passes through.
   */
  private String toDisplayNewlines(String s)
  {
    if (s != null && s.indexOf(lineSeparator) >= 0)
      s = StringUtil.replace(s, lineSeparator, " |n ");
    return s;
  }

  /**
   * Reverses toDisplayNewlines: "a |n b" becomes "a" + lineSeparator + "b".
   */
  private String fromDisplayNewlines(String s)
  {
    if (s != null && s.indexOf(" |n ") >= 0)
      s = StringUtil.replace(s, " |n ", lineSeparator);
    return s;
  }

  /**
   * A font named Default, in any case, is replaced with the player's default font. The argument
   * must be non-null because its name is read first. The chosen font is kept on the item, so
   * getFont can return it without a component.
   */
  public void setFont(Font font)
  {
    if (font.getName().equalsIgnoreCase("Default"))
      this.font = PlayerContext.getInstance().getDefaultFont();
    else
      this.font = font;
    if (textComponent != null && this.font != null)
      textComponent.setFont(this.font);
  }

  /**
   * The four attribute setters below store their value and forward it to a component method:
   * height to setCursorPosition, width to setScale, attrY to setWidth and attrX to setHeight.
   */
  public void setAttrHeight(int height)
  {
    this.attrHeight = height;
    if (textComponent != null)
    {
      textComponent.setCursorPosition(height);
    }
  }

  public void setAttrWidth(double width)
  {
    this.attrWidth = width;
    if (textComponent != null)
    {
      textComponent.setScale(width);
    }
  }

  public void setAttrY(int attrY)
  {
    this.attrY = attrY;
    if (textComponent != null)
    {
      textComponent.setWidth(attrY);
    }
  }

  public void setAttrX(int attrX)
  {
    this.attrX = attrX;
    if (textComponent != null)
    {
      textComponent.setHeight(attrX);
    }
  }

  /**
   * The component releases its page resources before its reference is dropped. The font is cleared
   * too, so getFont returns null until setFont runs again.
   */
  public void freePageResources()
  {
    super.freePageResources();

    if (textComponent != null)
    {
      textComponent.freePageResources();
      textComponent = null;
    }
    font = null;
  }

  public boolean isInputTextItem()
  {
    return true;
  }

  public boolean isInputFieldFlag()
  {
    return false;
  }

  /**
   * Each order setter below stores its value on the inherited field and forwards it:
   * tabAndReadOrder to setTextIndent, tabOrder to setTopOffset, zOrder to setBottomOffset and
   * order to setLeftOffset.
   */
  public void setTabAndReadOrder(int tabAndReadOrder)
  {
    super.tabAndReadOrder = tabAndReadOrder;
    if (textComponent != null)
    {
      textComponent.setTextIndent(tabAndReadOrder);
    }
  }

  public void setTabOrder(int value)
  {
    super.tabOrder = value;
    if (textComponent != null)
    {
      textComponent.setTopOffset(value);
    }
  }

  public void setZOrder(int value)
  {
    super.zOrder = value;
    if (textComponent != null)
    {
      textComponent.setBottomOffset(value);
    }
  }

  public void setOrder(int order)
  {
    super.order = order;
    if (textComponent != null)
    {
      textComponent.setLeftOffset(order);
    }
  }

  /**
   * Get the current location.
   * @return A Point
   */
  public Point getLocation() {
    if (textComponent != null) {
      return textComponent.getLocation();
    }
    return super.getLocation();
  }

  /**
   * Without a component the bounds change is dropped and not applied to the item.
   */
  public void setBounds(int x, int y, int width, int height) {
    if (textComponent != null) {
      textComponent.setBounds(x, y, width, height);
    }
  }


  public void setBounds(Rectangle r) {
    if (textComponent != null) {
      textComponent.setBounds(r);
    }
  }

  public Rectangle getBounds() {
    if (textComponent != null) {
      return textComponent.getBounds();
    }
    return super.getBounds();
  }

  public void setVisible(boolean isVisible)
  {
    super.setVisible(isVisible);
    if (textComponent != null)
    {
      textComponent.setVisible(isVisible);
    }
  }

  /**
   * Stores the flag and passes it to the component's setEditing.
   */
  public void setInitiallyVisible(boolean isVisible)
  {
    super.initiallyVisible = isVisible;
    if (textComponent != null)
    {
      textComponent.setEditing(isVisible);
    }
  }

  public void setSize(int width, int height)
  {
    if (textComponent != null)
    {
      textComponent.setSize(width, height);
    }
  }

  /**
   * Key listeners are attached to the component, so they receive keystrokes typed into the field;
   * without a component the call does nothing.
   */
  public synchronized void removeKeyListener(KeyListener keyListener)
  {
    if (textComponent != null)
    {
      ((Component)textComponent).removeKeyListener(keyListener);
    }
  }

  public synchronized void addKeyListener(KeyListener keyListener)
  {
    if (textComponent != null)
    {
      ((Component)textComponent).addKeyListener(keyListener);
    }
  }

  /**
   * With a null layout, the component is placed at attrX, attrY at its preferred size and inserted
   * at index 0, which AWT paints above its siblings. With a layout it is added with the given
   * constraints. Nothing is added when there is no component.
   */
  public void addToParent(Container parent, Object constraints)
  {
    if (this.textComponent != null)
    {
      LayoutManager layout = parent.getLayout();
      Component component = (Component)textComponent;
      if (layout == null)
      {
        component.setBounds(getAttrX(), getAttrY(), this.getPreferredSize().width, this.getPreferredSize().height);
        parent.add(component, 0);
      }
      else
      {
        parent.add(component, constraints);
      }
    }
  }

  /**
   * Reads getText5 from the component directly, with no " |n " conversion; returns null when there
   * is no component.
   */
  public String getRawText() {
    if (textComponent != null) {
      return textComponent.getText5();
    }
    return null;
  }

  /**
   * Builds the border only once, guarded by borderApplied. The outer line border, in the color
   * named by getBorderColorPropName, is used only when paintBorder is set and the item does not
   * scroll. The inner empty border carries the padding.
   */
  protected void applyBorder(Graphics g) {
    if (!borderApplied) {
      Border innerBorder = null;
      Border border;

      // if only one line of text, then need to compensate so that the input area has the same height as
      // requested for the text attribute
      if (lineMode == ItemConstants.stateZero) {
        // For a single line the top inset is -(ascent - measured height) - borderWidth. Example:
        // ascent 12, height 15 and borderWidth 1 give textDescent -3 and a top inset of 2.
        int fontHeight = new TextMeasurer(this, getFont()).getHeight();
        int textDescent = g.getFontMetrics(getFont()).getAscent() - fontHeight;
        innerBorder = BorderFactory.createEmptyBorder(0 - textDescent - borderWidth, // top
                                                       offsetX,  // left
                                                       offsetY,  // bottom
                                                       offsetX); // right
      } else {
        // multi-line text area
        if (offsetY > 0 || offsetX > 0) {
          // Multi-line padding uses offsetY above and below and offsetX at the sides, and is
          // skipped when neither is positive.
          innerBorder = BorderFactory.createEmptyBorder(offsetY,  // top
                                                         offsetX,  // left
                                                         offsetY,  // bottom
                                                         offsetX); // right
        }
      }

      if (paintBorder && !isScrollable()) {
        Color borderColor = PlayerContext.getInstance().getColorWithFallback(getBorderColorPropName());
        border = BorderFactory.createLineBorder(borderColor);
        if (innerBorder != null) {
          border = BorderFactory.createCompoundBorder(border, innerBorder);
        }
      } else {
        // don't show border
        border = innerBorder; // either null or margin border
      }

      ((JTextArea)textComponent).setBorder(border);
      borderApplied = true;
    }
  }

  public void setAccessibleText2(String value) {
    if (textComponent != null) {
      textComponent.setText2(value);
    }
  }

  public Font getFont()
  {
    if (textComponent != null)
      return textComponent.getFont();
    else
      return font;
  }

  /**
   * The name is also passed to the component's setLabel.
   */
  public void setBackgroundColorPropName(String s)
  {
    super.setBackgroundColorPropName(s);
    if (textComponent != null)
    {
      textComponent.setLabel(s);
    }
  }

  public void setDisabledColorName(String disabledColor)
  {
    if (textComponent != null) {
      textComponent.setDisabledColor(disabledColor);
    }
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    if (textComponent != null)
    {
      ((Component)textComponent).setEnabled(enabled);
    }
  }

  public void setForegroundColorPropName(String foregroundColor) {
    super.setForegroundColorPropName(foregroundColor);
    if (textComponent != null)
    {
      textComponent.setHint(foregroundColor);
    }
  }

  /**
   * Adds offsetY above and below to the width a TextMeasurer reports for the current font. init
   * uses this as the height only when fontHeightMode is on and the result is positive.
   */
  protected int getLineHeight() {
    TextMeasurer		sample	 = new TextMeasurer(this, getFont());
    return sample.getWidth() + 2*offsetY;
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
  }


  /**
   * The maskText attribute chooses the component, so getAttributes must already be available.
   * Word-boundary wrapping is on for every lineMode except stateZero, so lineMode must be set
   * before this runs.
   */
  protected void createComponent() {
    
      if (getAttributes().getBoolean("maskText")) {
          textComponent = new MaskedTextField(this);
      } else {
          textComponent = new TextAreaItem(this);
      }
      
      if (lineMode != ItemConstants.stateZero)
      {
        ((JTextArea)textComponent).setLineWrap(true);
        ((JTextArea)textComponent).setWrapStyleWord(true);
      }
      else
      {
        ((JTextArea)textComponent).setLineWrap(false);
      }
  }

  /**
   * Initialize the input text item.
   *
   * @param courseTopic The topic describing the item to be initialized.
   */
  public void init(CourseTopic courseTopic)
  {
    // The order of steps matters. lineMode and the flags are read before createComponent, so
    // wrapping is chosen correctly. The attribute setters run after it, so they reach the
    // component. The stored geometry and order values are then pushed through their setters again
    // to apply them to the new component.
    super.init(courseTopic);
    if (courseTopic != null)
    {
      attributes = courseTopic.getProperties();
      setLinkIndex(attributes.getInt("inputTextItem.lineMode"));
      scrollable4 = attributes.getBoolean("scrollable");
      fontHeightMode = attributes.getBoolean("inputTextItem.setFontHeight");
    }

    createComponent(); 

    if (attributes != null)
    {
      setEditable(attributes.getBoolean("textItem.editable"));
      setFont(attributes.getFont("textItem.font"));
      // setRequired, setAnswered and setHighlighted are stubs in this class, so those three
      // attributes have no effect here.
      setRequired(attributes.getBoolean("textItem.hideText"));
      setText(attributes.getString("value"));
      setAccessibleText2(attributes.getString("alttextValue"));

      // data to be passed to the input document
      setMaxLength(attributes.getInt("textItem.insetX"));
      setCaretPosition(attributes.getInt("textItem.insetY"));
      setAnswered(attributes.getBoolean("textItem.centerOnX"));
      setHighlighted(attributes.getBoolean("textItem.autoSize"));
      enabledColor = attributes.getStdColorRef("textItem.enabledForeground.color");
      setForegroundColorPropName(enabledColor);
      disabledColor = attributes.getStdColorRef("textItem.disabledForeground.color");
      setDisabledColorName(disabledColor);
      // embeddedInput defaults to false when absent; when true it exempts the item from
      // resetVisibility.
      embedded = attributes.getBooleanOrDefault("embeddedInput", false);
    }

    setAttrX(attrX);
    setAttrY(attrY);
    setAttrWidth(attrWidth);

    if (fontHeightMode && getLineHeight() > 0)
      setAttrHeight(getLineHeight());
    else
      setAttrHeight(attrHeight);

    setInitiallyVisible(initiallyVisible);
    setVisible(initiallyVisible);
    setOrder(order);
    setZOrder(zOrder);
    setTabOrder(super.tabOrder);
    setTabAndReadOrder(tabAndReadOrder);
    if (getBackgroundColorPropName() != null) {
      setBackgroundColorPropName(getBackgroundColorPropName());
    }

    // From here on, " |n " markers map to and from \n instead of the system line separator.
    lineSeparator = "\n";

    ((JTextArea)textComponent).setOpaque(paintBackground);

  }

  /** Max length. */
  private int maxLength = Integer.MAX_VALUE;

  /** the line mode; single line when it is stateZero */
  protected int lineMode = ItemConstants.stateOne;

     /**
      * Copy of the component's editable state, kept so getEditable answers without a component.
      */
     protected boolean editable = false;

  /** The text component delegate */
  PageItemApi textComponent;

    /** The default Font */
    protected Font font;

  /** Foreground color attribute name **/
  private String enabledColor;

  /** Disabled foreground color attribute name **/
  private String disabledColor;

   /**
    * Separator that " |n " markers stand for; it starts as the system value and init replaces it
    * with \n.
    */
   public String lineSeparator = System.getProperty ("line.separator");

    protected boolean embedded = false;

    /** should set font height */
    protected boolean fontHeightMode = false;

    protected Runnable pendingAction;

  /**
   * Set by applyBorder after its first run, so later calls keep the existing border.
   */
  boolean borderApplied = false;
}
