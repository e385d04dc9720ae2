/*
 * Lightweight AWT button drawn entirely in paint: background, optional bevel, dotted focus
 * rectangle, then a centred label. Each colour is held as a Color plus a resource key. Setters
 * only store values; paintBackground, applyState and applyDefaults push the stored or looked-up
 * colours onto the component through super.setForeground and super.setBackground. Key, focus and
 * mouse processing move state among NORMAL, ROLLOVER and PRESSED. setState repaints on a change
 * and applyState does not, and highlighted follows the state.
 */
package com.zenvinor.shared.awt.item;

import com.zenvinor.shared.awt.event.InteractionListener;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class ItemButton extends Component 
{

  /**
   * Text colour pair used while the state is ROLLOVER or PRESSED.
   */
  protected String rolloverTextKey;
  protected Color rolloverTextColor;

  protected String normalTextKey;
  protected Color normalTextColor;

  protected String normalBackgroundKey;
  protected Color normalBackgroundColor;

  /**
   * Normal foreground pair; applyState swaps it with the background pair while highlighted.
   */
  protected String normalForegroundKey;
  protected Color normalForegroundColor;

  protected Font font;
  protected boolean opaque;

  protected String borderSecondKey;
  protected Color borderSecondColor;

  protected String borderShadowKey;
  protected Color borderShadowColor;

  protected String borderLightKey;
  protected Color borderLightColor;

  protected int borderWidth;

  private String tooltip;
  private String helpText;

  /**
   * Set by applyState: true for ROLLOVER and PRESSED. paintFocusDots draws only while it is true.
   */
  protected boolean highlighted;
  protected boolean focusable;
  protected boolean bordered;
  protected boolean active;
  protected String label = "";
  protected int state = NORMAL;

  /**
   * applyState treats any value other than ROLLOVER and PRESSED as normal.
   */
  public static final int NORMAL = 0;
  public static final int ROLLOVER = 1;
  public static final int PRESSED = 2;
  
  public Color lookupColor(String key) {
    return PlayerContext.getInstance().getColorFromResource(key);
  }
  
  /**
   * Clears colours, border keys, font and label, but leaves the text, rollover, normal background
   * and normal foreground keys set.
   */
  public void clearColors()
  {
    font = null;
    normalForegroundColor = null;
    normalBackgroundColor = null;
    normalTextColor=null;
      
    rolloverTextColor=null;
    
    borderLightColor = null;
    borderLightKey = null;
    borderShadowColor= null;
    borderShadowKey =null;
    borderSecondColor=null;
    borderSecondKey = null;
    
    label=null;
  }
  
  protected void processKeyEvent(KeyEvent keyEvent)
  {
    // Enter or Space changes state through applyState, so no repaint happens here; super then
    // passes the event on to key listeners.
    switch (keyEvent.getID())
    {
      case KeyEvent.KEY_PRESSED:
        if (SkinUtil.isEnterOrSpaceKey(keyEvent))
        {
          applyState(PRESSED);
        }
        break;
      case KeyEvent.KEY_RELEASED:
        if (SkinUtil.isEnterOrSpaceKey(keyEvent))
        {
          applyState(NORMAL);
        }
        break;
    }
    super.processKeyEvent(keyEvent);
  }
  
  protected void processFocusEvent(FocusEvent fEvent)
  {
    // State changes before super notifies focus listeners. A listener that sets another state
    // wins, as ItemFocusHandler does with PRESSED.
    switch (fEvent.getID())
    {
      case FocusEvent.FOCUS_GAINED:
        setState(ROLLOVER);
        break;
        
      case FocusEvent.FOCUS_LOST:
        setState(NORMAL);
        break;
    }
    super.processFocusEvent(fEvent);
  }
  
  public void processMouseEvent(MouseEvent mouseEvent)
  {
      // A release resets to NORMAL from any state except ROLLOVER. Since a press sets PRESSED, a
      // press followed by a release ends in NORMAL.
      switch (mouseEvent.getID())
      {
        case MouseEvent.MOUSE_PRESSED:
          setState(PRESSED);
          break;
        case MouseEvent.MOUSE_RELEASED:
          // if highlighted, mouse pointer is still over the link
          if (getState() != ROLLOVER) 
            setState(NORMAL);
          break;
      }
      super.processMouseEvent(mouseEvent);
  }
  
  public void paint(Graphics graphics)
  {
    // Background first so later layers stay visible; label last so the text lies on top of the
    // bevel and focus dots.
    paintBackground(graphics,0,0);
    paintBevel(graphics,0,0);
    paintFocusDots(graphics,0,0);
    paintLabel(graphics);
  }
  
  public Dimension getMinimumSize()
  {
    return new Dimension(110,20);
  }  
  
  public Dimension getPreferredSize()
  {
    if (getFont()!=null && getFontMetrics(getFont())!=null && label!=null)
    {
      FontMetrics metrics = getFontMetrics(getFont());
      // Example: a label 50 pixels wide in a 15-pixel-high font gives 110 by 25, with the width
      // raised to the 110 floor.
      return new Dimension(Math.max(metrics.stringWidth(label)+20, 110), 
          Math.max(metrics.getHeight() + 10, 20));
    }
    return new Dimension(110,20);
  }
  
  public void paintLabel(Graphics graphics) 
  {
    if ((getState() == ROLLOVER) || (getState() == PRESSED)) {
      graphics.setColor(rolloverTextColor);
      graphics.setColor(lookupColor(rolloverTextKey));
    } else {
      graphics.setColor(normalTextColor);
      graphics.setColor(lookupColor(normalTextKey));
    }

    if (getFont()!=null && getFontMetrics(getFont())!=null && label!=null )
    {
      FontMetrics metrics = getFontMetrics(getFont());
      // Centres the text horizontally and puts the baseline at half height plus the maximum
      // descent. Bounds 110 by 20, a label 40 wide and a descent of 3 give x 35, y 13.
      graphics.drawString(label, (getBounds().width/2) - (metrics.stringWidth(label)/2), (getBounds().height/2) + metrics.getMaxDescent());
    }
    else
    {
      // Without metrics, the text starts at the centre point instead of being centred.
      graphics.drawString(label, (getBounds().width/2), (getBounds().height/2));
    }
  }
  
  public void paintFocusDots(Graphics parentGraphics, int xOffset, int yOffset) 
  {
    if (parentGraphics == null || !highlighted)
      return;

    Graphics paintGraphics;
    paintGraphics = parentGraphics.create();

    // Each loop advances two pixels per pass, so 1-pixel dots alternate with 1-pixel gaps.
    int spacing = 1;
    int dotsize = 1;
    int inset = 3;

    // dotted rectangle inset from the component edges
    int minx = xOffset + inset;
    int miny = yOffset + inset;
    // The rectangle is inset 3 pixels on the near sides and ends 4 short of the far edges. Bounds
    // 100 by 20 give x 3 to 96 and y 3 to 16, with dots at x 3, 5, up to 95.
    int width = getBounds().width - 7;
    int height = getBounds().height - 7;
    
    int tCurrX, tCurrY;
    tCurrX = minx;
    tCurrY = miny;
    int maxx = tCurrX + width;
    int maxy = tCurrY + height;
    int tNextX = tCurrX + spacing;
    int tNextY = tCurrY + spacing;

    // top and bottom rows
    while (tCurrX + spacing <= maxx) 
    {
      paintGraphics.fillRect(tCurrX, miny, spacing, dotsize);
      paintGraphics.fillRect(tCurrX, miny + height - dotsize, spacing, dotsize);
      tCurrX = spacing + tNextX;
      tNextX = spacing + tCurrX;
    }
    // left and right columns
    while (tCurrY + spacing <= maxy) 
    {
      paintGraphics.fillRect(minx, tCurrY, dotsize, spacing);
      paintGraphics.fillRect(minx + width - dotsize, tCurrY, dotsize, spacing);
      tCurrY = tNextY + spacing;
      tNextY = tCurrY + spacing;
    }
    paintGraphics.dispose();
  }

  public void paintBevel(Graphics parentGraphics, int xOffset, int yOffset) 
  {
    // Draws only for bordered buttons, in fixed colours. For 110 by 20, the white lines stop at x
    // 108 and y 18, the gray lines run along x 108 and y 18, and the black lines along x 109 and y
    // 19.
    if (bordered)
    {
      parentGraphics.setColor(borderSecondColor);
      parentGraphics.setColor(lookupColor(borderSecondKey));

      // paint light top/left edge
      parentGraphics.setColor(Color.white);
      parentGraphics.drawLine(xOffset, yOffset, xOffset, yOffset + getBounds().height - 2);
      parentGraphics.drawLine(xOffset, yOffset, xOffset + getBounds().width - 2, yOffset);

      // paint dark bottom/right inner edge
      parentGraphics.setColor(Color.gray);
      parentGraphics.drawLine(xOffset + 1, yOffset + getBounds().height - 2, xOffset + getBounds().width - 2,
          yOffset + getBounds().height - 2);
      parentGraphics.drawLine(xOffset + getBounds().width - 2, yOffset + 1, xOffset + getBounds().width - 2,
          yOffset + getBounds().height - 2);

      // paint black bottom/right outline
      parentGraphics.setColor(Color.black);
      parentGraphics.drawLine(xOffset, yOffset + getBounds().height - 1, xOffset + getBounds().width - 1,
          yOffset + getBounds().height - 1);
      parentGraphics.drawLine(xOffset + getBounds().width - 1, yOffset, xOffset + getBounds().width - 1,
          yOffset + getBounds().height - 1);

      // reapply the colors of the current state
      applyState(getState());
    }
  }

  public void setBordered(boolean isBordered)
  {
    bordered = isBordered;
  }
  
  /**
   * Protected fill step that paintBackground uses for the whole bounds.
   */
  protected void fillArea(Graphics graphics, int x, int y, int width, int height)
  {
    graphics.fillRect(x, y, width, height);
  }
  
  protected void paintBackground(Graphics graphics, int xOffset, int yOffset) 
  {    
    // Every paint pushes the normal pair onto the component, whatever the state. Only a bordered
    // paint restores a highlighted pair afterwards, through paintBevel.
    super.setForeground(normalForegroundColor);
    super.setForeground(lookupColor(normalForegroundKey));
   
    super.setBackground(normalBackgroundColor);
    super.setBackground(lookupColor(normalBackgroundKey));
    
    graphics.setColor(normalBackgroundColor);
    graphics.setColor(lookupColor(normalBackgroundKey));
    fillArea(graphics,xOffset,yOffset, getBounds().width, getBounds().height);
  }
 
  public int getState() 
  {
      return state;
  }
  
  public void setState(int newState) 
  {
      // Setting the same state does nothing; the repaint happens only when the button is in a
      // container.
      if (newState != state) 
      {
        applyState(newState);
        if (getParent() != null) repaint();
      }
  }
  
  public void applyState(int newState)
  {
    // ROLLOVER and PRESSED swap the normal pairs onto the component. The state is recorded last
    // and without a repaint, so callers that need one use setState.
    switch(newState) 
    {
      case ROLLOVER:
      case PRESSED:
        highlighted = true;
        super.setForeground(normalBackgroundColor);
        super.setForeground(lookupColor(normalBackgroundKey));
        super.setBackground(normalForegroundColor);
        super.setBackground(lookupColor(normalForegroundKey));        
        break;
      default:
        highlighted = false;
        super.setForeground(normalForegroundColor);
        super.setForeground(lookupColor(normalForegroundKey));
        super.setBackground(normalBackgroundColor);
        super.setBackground(lookupColor(normalBackgroundKey));
        break;
    }
    state = newState;
  }
  
  public String getLabel()
  {
    return label;
  }
  
  public void setLabel(String name)
  {
    label = name;
  }
  
  public String getHelpText()
  {
    return helpText;
  }
  
  public void setNormalBackgroundKey(String key)
  {
    normalBackgroundKey = key;
  }
  
  /**
   * Stores the colour only; the component background changes through paintBackground, applyState
   * or applyDefaults.
   */
  public void setBackground(Color color)
  {
    normalBackgroundColor = color;
  }
  
  public String getTooltip()
  {
    return tooltip;
  }
  
  /**
   * Sets only the foreground key; HyperlinkItem's override also sets the text key.
   */
  public void setNormalKey(String key)
  {
    normalForegroundKey = key;
  }

  public void setForeground(Color color)
  {
    normalForegroundColor = color;
  }
  
  public void setRolloverTextKey(String key)
  {
    rolloverTextKey = key;
  }
  
  public void setRolloverTextColor(Color color)
  {
    rolloverTextColor = color;
  }
  
  public void setNormalTextKey(String key)
  {
    normalTextKey = key;
  }
    
  public void setNormalTextColor(Color color)
  {
    normalTextColor = color;
  }
  
protected void applyDefaults() {
  // Pushes the stored colours and font onto the component; the key setters store the same keys
  // again.
  super.setForeground(normalForegroundColor); 
  setNormalKey(normalForegroundKey);
  
  super.setBackground(normalBackgroundColor);
  setNormalBackgroundKey(normalBackgroundKey);
  
  super.setFont(font);
}
  
  /**
   * InteractionListener must be a mouse, mouse-motion and key listener for these calls to compile.
   * It is added for focus only when it is also a FocusListener.
   */
  public void addItemListener(InteractionListener listener)  {
    addMouseListener(listener);
    addMouseMotionListener(listener);
    addKeyListener(listener);
    if (listener instanceof FocusListener) {
      addFocusListener( (FocusListener) listener);
    }
  }
  
  /**
   * Always traversable, regardless of the focusable field.
   */
  public boolean isFocusTraversable()
  {
    return true;
  }
  
  
  /**
   * The label starts empty and takes name at the end. Each colour is read from the player context
   * with a fixed default, and its key joins the resource name, two bars and a tag of that default.
   * applyDefaults runs last, once everything is loaded.
   */
  public ItemButton(String name)
  {
    label = "";
    active = true;
    bordered = true;
    focusable = true;
    highlighted = false;
    helpText = null;
    tooltip = null;
   
    borderWidth = PlayerContext.getIntOrDefault("border.width", 1);
    borderLightColor = PlayerContext.getInstance().getColorWithDefault("border.color", Color.decode("#FFFFFF"));
    borderLightKey = "border.color||" + SkinUtil.colorToTag(Color.decode("#FFFFFF"));
    borderShadowColor = PlayerContext.getInstance().getColorWithDefault("border.color", Color.decode("#000000"));
    borderShadowKey = "border.color||" + SkinUtil.colorToTag(Color.decode("#000000"));
    borderSecondColor = PlayerContext.getInstance().getColorWithDefault("border.color1", Color.decode("#000000"));
    borderSecondKey = "border.color1||" + SkinUtil.colorToTag(Color.decode("#000000"));
    opaque = true;
    font = new Font("SansSerif", Font.BOLD, 12);
 
    normalForegroundColor = PlayerContext.getInstance().getColorWithDefault("NormButtonTextColor", Color.decode("#FFFFFF"));
    normalForegroundKey = "NormButtonTextColor||" + SkinUtil.colorToTag(Color.decode("#FFFFFF"));
    normalBackgroundColor = PlayerContext.getInstance().getColorWithDefault("NormButtonBGColor", Color.decode("#D4D0C8"));
    normalBackgroundKey = "NormButtonBGColor||" + SkinUtil.colorToTag(Color.decode("#D4D0C8"));
    normalTextColor = PlayerContext.getInstance().getColorWithDefault("NormButtonTextColor", Color.decode("#FFFFFF"));
    normalTextKey = "NormButtonTextColor||" + SkinUtil.colorToTag(Color.decode("#FFFFFF"));
    rolloverTextColor = PlayerContext.getInstance().getColorWithDefault("M_RolloverButtonTextColor", Color.decode("#000000"));
    rolloverTextKey = "M_RolloverButtonTextColor||" + SkinUtil.colorToTag(Color.decode("#000000")); 
    
    label = name;
    setEnabled(true);  // determines if button is executable
    setVisible(true);  // visibility
    applyDefaults();
  }
  
  public ItemButton()
  {
    this("");
  }
}
