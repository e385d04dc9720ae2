/*
 * Turns ItemButton into a link. The constructor reads text and rollover colours from the player
 * context, with fixed defaults, and stores each with a matching resource key. It attaches two
 * separate ItemMouseHandler instances (one as key listener, one as mouse listener) plus an
 * ItemFocusHandler, and all three target this item. A click or an Enter or Space release reaches
 * activate, which opens the url field through openLink. paint lets ItemButton draw the label and
 * then adds an underline.
 */
package com.zenvinor.shared.awt.item;

import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A borderless, underlined ItemButton that opens its link when clicked
 * or activated from the keyboard.
 */
public class HyperlinkItem extends ItemButton
{

  /**
   * Each Color field is paired with a key built from the resource name, two bars and a tag of the
   * default. The constructor passes both to ItemButton, whose painting resolves colours through
   * lookupColor on the key.
   */
  protected String backgroundKey;
  protected Color backgroundColor;
  protected String rolloverKey;
  protected Color rolloverColor;
  protected String normalKey;
  protected Color normalColor;
  /**
   * Link target: a null or empty value opens nothing, and a value without a scheme marker is
   * resolved under output/html/ of the document base.
   */
  protected String url;
  
  /**
   * Package-level entry for the handlers, because openDefaultLink is private.
   */
  static void activate(HyperlinkItem item)
  {
    item.openDefaultLink();
  }  
  
  public Dimension getMinimumSize()
  {
    if (getFont()!=null && getFontMetrics(getFont())!=null)
    {
      FontMetrics metrics = getFontMetrics(getFont());
      return new Dimension(metrics.stringWidth(" "), metrics.getHeight());
    }
    return new Dimension(20,20);
  }
  
  private void openLink(String url) 
  {
    if (url!=null && !url.equals("")) 
    {
      PlayerContext context = PlayerContext.getInstance();
      try 
      {
        URL intermediateURL = null;
        // A link counts as relative when it contains neither :// nor file: in any case. For
        // example, help.html is resolved against the document base, while any text containing ://
        // is used as given.
        if ( (url.indexOf("://")<0) && (url.toLowerCase().indexOf("file:")<0) )
        {
          // Two-argument URL resolution replaces the last path segment of the base, so a base
          // ending in course/index.html gives course/output/html/help.html.
          intermediateURL = new URL(context.getDocBase(),"output/html/"+url);
        }
        else
        {
          intermediateURL = new URL(url);
        }
        try
        {
          context.setOptionsTitle(PlayerContext.strings.getValue("M_ExtHTMLContentLinkOptions"));
          context.setCurrentPageUrl(intermediateURL.toString());
          // The resolved URL is recorded as the current page and is also the one loaded in the frame.
          context.loadInFrame(new URL(intermediateURL.toString()),"_blank");
        }
        catch(MalformedURLException mue){}
      } 
      catch (MalformedURLException e) 
      {
        // A malformed link only prints the raw text; nothing opens and no exception leaves the
        // method.
        System.out.println("Unable to display the following link: "+url);
      } 
    }
  }
  
  private void openDefaultLink() 
  {
    openLink(url);
  }
  
  public Dimension getPreferredSize()
  {
    if (getFont()!=null && getFontMetrics(getFont())!=null && getLabel()!=null)
    {
      FontMetrics metrics = getFontMetrics(getFont());
      // Label width plus 12 pixels, with no 110-pixel floor as in ItemButton, so a link sizes to
      // its text.
      return new Dimension(metrics.stringWidth(getLabel())+12, metrics.getHeight());
    }
    return new Dimension(110,20);
  }
  
  public void paintUnderline(Graphics parentGraphics, int xOffset, int yOffset) 
  {
    if (parentGraphics != null) 
    {
      // Drawing on a copy leaves the caller's graphics untouched. The copy inherits the current
      // colour, which after super.paint is the label colour.
      Graphics ulineGraphics = parentGraphics.create();
      int width = getBounds().width - 4;
      // The line sits 4 pixels above the bottom plus yOffset. With bounds 100 by 20 and paint's
      // offset of 2, it fills row 18 from x 0 to 95.
      ulineGraphics.fillRect(xOffset, yOffset + (getBounds().height - 4), width, 1);
      ulineGraphics.dispose();
    }
  }
  
  public void paint(Graphics graphics)
  {
    super.paint(graphics);
    paintUnderline(graphics, 0, 2);
  }
  
  public void setRolloverKey(String key) { setRolloverTextKey(key); }
  public void setRolloverColor(Color color) { setRolloverTextColor(color); }
  
  /**
   * Unlike ItemButton.setNormalKey, these set both the label key or colour and the normal
   * foreground pair.
   */
  public void setNormalKey(String key) { setNormalTextKey(key); this.normalForegroundKey=key;}
  public void setForeground(Color color) { setNormalTextColor(color); this.normalForegroundColor=color;}  

  public void updateItemState(ItemButton button, int state)
  {
    if (state != button.getState())
    {
      button.applyState(state);
      if (getParent() != null)
        button.repaint();
    }
  }
  
  public HyperlinkItem(String name)
  {
    this(name, CourseSettings.getInstance().getProperty("URL_LMS_COMM_ERROR_HELP"));
  }
  
  public HyperlinkItem(String name, String link)
  {
    super(name);
    normalColor = PlayerContext.getInstance().getColorWithDefault("M_HyperlinkNormalColor", Color.decode("#FFFFFF"));
    normalKey = "M_HyperlinkNormalColor||Color." + Color.decode("#FFFFFF").getRGB();
    rolloverColor = PlayerContext.getInstance().getColorWithDefault("M_HyperlinkRolloverColor", Color.decode("#D4D0C8"));
    rolloverKey = "M_HyperlinkRolloverColor||"+SkinUtil.colorToTag(Color.decode("#D4D0C8"));
    backgroundColor = PlayerContext.getInstance().getColorWithDefault("M_HyperlinkBackgroundColor", Color.decode("#000000"));
    backgroundKey = "M_HyperlinkBackgroundColor||"+SkinUtil.colorToTag(Color.decode("#000000"));
    url = link;
    setLabel(name);
    // Without a border, paintBevel draws nothing and so also skips its applyState call.
    setBordered(false);
    setNormalTextColor(normalColor);
    setNormalTextKey( normalKey);
    setRolloverColor(rolloverColor);
    setRolloverKey( rolloverKey);
    setBackground(backgroundColor);
    setNormalBackgroundKey(backgroundKey);
    addKeyListener(new ItemMouseHandler(this,this));
    addMouseListener(new ItemMouseHandler(this,this));
    addFocusListener(new ItemFocusHandler(this,this));
  }
  
  public HyperlinkItem()
  {
    this("",CourseSettings.getInstance().getProperty("URL_LMS_COMM_ERROR_HELP"));
  }
}
