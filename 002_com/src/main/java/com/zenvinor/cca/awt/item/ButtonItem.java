/*
 * Draws a resizable button from a center image plus optional left and right cap images, each a
 * strip of four frames side by side. A label item is overlaid on it, shifted right by textOffset.
 * init reads the image names from the topic's style properties and sizes the three pieces from the
 * frame widths and the label's preferred width. It also reads whether the button is centered on
 * its x attribute. When local colors are in use and a label exists, painting draws a border
 * instead of the center image, and the color getters return fixed property names. setContentWidth
 * and setCenterWidth resize only while the course session is not ready.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.xml.StyleOverrides;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.VmInfo;
import com.zenvinor.cca.player.NavigationMgr;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Hashtable;

public class ButtonItem extends zb implements PlayerItem {

	/**
	 * Starts with fontApplied set, so the lazy font adjustment in paint is skipped while the flag
	 * stays set.
	 */
	public ButtonItem()	{
		setVisible(true);
		fontApplied = true;
	}

	/**
	 * With local colors, each color getter returns a fixed property name instead of the inherited
	 * value.
	 */
	public String getClickOnForeground() {
		if (PlayerContext.useLocalColors()) {
			return "buttonItem.foreground.rollover";
		} else {
			return super.getClickOnForeground();
		}
	}

	public String getRolloverForeground() {
		if (PlayerContext.useLocalColors()) {
			return "resizablebuttonItem.foreground.rollover";
		} else {
			return super.getRolloverForeground();
		}
	}

	public String getNormalForeground() {
		if (PlayerContext.useLocalColors()) {
			return "buttonItem.foreground.normal";
		} else {
			return super.getNormalForeground();
		}
	}

	public String getBorderColor() {
		if (PlayerContext.useLocalColors()) {
			return "dropShadow.topColor";
		}
		else
			return super.getBorderColor();
	}

	public String getHighlightColor() {
		if (PlayerContext.useLocalColors()) {
			return "dropShadow.bottomColor";
		}
		else
			return super.getHighlightColor();
	}

	/**
	 * The fallback here is this class's own backgroundColor field, not a superclass value.
	 */
	public String getBackgroundColor() {
		if (PlayerContext.useLocalColors()) {
			return "buttonItem.background.rollover";
		}
		return backgroundColor;
	}

	public String getNormalBackground() {
		if (PlayerContext.useLocalColors()) {
			return "buttonItem.background.normal";
		} else {
			return super.getNormalBackground();
		}
	}

	/**
	 * Local colors are applied only when the state actually changes, and always before the
	 * superclass call.
	 */
	public void setButtonState(int p_state) {
		if (buttonState != p_state) {
			applyButtonState2(p_state);
		}
		super.setButtonState(p_state);
	}

   /**
    * Does nothing without local colors or a label. State 0 applies the normal colors and pushes
    * the foreground to the label; states 1 and 2 apply the rollover colors; other states leave the
    * colors unchanged.
    */
   public void applyButtonState2(int p_state) {
		if (!PlayerContext.useLocalColors() || labelItem == null) return;
		setPaintBackground(true);
		switch(p_state)	{
			case ItemStates.STATE_0:

					setForegroundColor(getNormalForeground());
					setBackgroundColorPropName(getNormalBackground());
					if ( labelItem != null && getForegroundColor() != null) {
						labelItem.setForegroundColorName(getForegroundColor());
						labelItem.repaint();
					}
			break;
			case ItemStates.STATE_1:
			case ItemStates.STATE_2:
					setForegroundColor(getRolloverForeground());
					setBackgroundColorPropName(getBackgroundColor());
			break;
		}

	}

	 /**
	  * Recomputes the center width from the label's preferred width; a width of 0 leaves the sizes
	  * untouched.
	  */
	 public void updateContentWidth() {
		if(labelItem != null)
       contentWidth = labelItem.getPreferredSize().width;
    if(contentWidth != 0){
       setContentWidth(contentWidth);
       centerWidth = contentWidth;
    }
	}

	public void init(CourseTopic topic) {
		String aFile;
		// The topic is marked as an asset before the superclass init runs.
		topic.setAttribute("isAsset", "true");
		super.init(topic);
		if(topic != null) {
        attributes = topic.getProperties();

        if(attributes != null) {
            //load the image data for the center image
            aFile = attributes.getStyleString("resizebuttonItem.centerfile");
            if(aFile != null) {
              //use GIF icons instead of PNG ones on this VM
              if (VmInfo.isJava14Early) {
                if (aFile.endsWith(".png")) {
                  int index = aFile.lastIndexOf('.');
                  aFile = aFile.substring(0, index)+".gif";
                }
              }
              setImage(loadImage3(aFile, attributes));
              if(image != null){
                // The strip holds four frames across, so a 400x30 image gives 100x30 frames and an
                // initial size of 100x30.
                image.splitFrames(image.getHeight(), image.getWidth()/4);
                setSize(image.getWidth()/4, image.getHeight());
              }
            }

            aFile = attributes.getStyleString("resizebuttonItem.leftfile");
            String aFile2 = attributes.getStyleString("resizebuttonItem.rightfile");

            if(aFile != null)
                leftImage = loadImage3(aFile, attributes);
            if(aFile2 != null)
                rightImage = loadImage3(aFile2,  attributes);

            // Cap frames use the component's current preferred height rather than the cap image's
            // own height.
            if (leftImage != null) {
              	leftWidth = leftImage.getWidth() / 4;
                leftImage.splitFrames(getPreferredSize().height, leftWidth);
            }

            if (rightImage != null) {
              	rightWidth = rightImage.getWidth() / 4;
                rightImage.splitFrames(getPreferredSize().height, rightWidth);
            }

            // The label's preferred width takes precedence as the center width; only when it is 0
            // does the center fall back to a quarter of the center image's width.
            if(labelItem != null)
               contentWidth = labelItem.getPreferredSize().width;
            if(contentWidth != 0){
               setContentWidth(contentWidth);
               centerWidth = contentWidth;
            } else if(image != null){
                centerWidth = image.getWidth()/4;
            }

            centerOnX = attributes.getBool("buttonItem.centerOnX");
        }
      }
	}

	boolean centerOnX;

	/**
	 * Without a center image, the size is the label's preferred size, or 0x0 with no label.
	 * Otherwise the width is the sum of the three pieces (caps of 10 and a center of 80 give 100)
	 * and the height is the image's.
	 */
	public Dimension getPreferredSize(){
    if(image == null){
        if(labelItem != null)
            return labelItem.getPreferredSize();
        else
            return new Dimension(0, 0);
    } else
        return new Dimension(leftWidth + centerWidth + rightWidth, image.getHeight());

  }

  /**
   * The total width is the content plus both caps; nothing changes once the session is ready.
   */
  public void setContentWidth(int width){
  	if (!CourseSettings.isSessionReady()) {
        setSize(width + leftWidth + rightWidth, getSize().height);
        if(labelItem != null)
          labelItem.setSize(width, (labelItem.getSize()).height);
    }
  }

  public int getCenterWidth(){
    return centerWidth;
  }

  /**
   * A width larger than the label centers it: width 100 with a 60-wide label gives textOffset 20.
   * centerWidth is updated only when a label exists.
   */
  public void setCenterWidth(int width){
  	if (!CourseSettings.isSessionReady()) {
    setSize(width + leftWidth + rightWidth, getSize().height);
    if(labelItem != null){
       if(width > labelItem.getWidth())
        textOffset = (width - labelItem.getWidth()) / 2;

       labelItem.setSize(width, (labelItem.getSize()).height);
       centerWidth = width;
    }
	}
  }

	private String backgroundColor = null;
	protected int centerWidth;
	protected int rightWidth;
	protected int leftWidth;

  protected com.zenvinor.shared.awt.image.MultiFrameImage rightImage = null;
  protected com.zenvinor.shared.awt.image.MultiFrameImage leftImage = null;

  protected int contentWidth;

	/**
	 * The image path draws the left cap, then the frame for the current button state stretched to
	 * centerWidth, then the right cap. The other path draws a border and at most one cap: the
	 * right cap if rollover is enabled, otherwise the left cap if the item is outlined.
	 */
	public  void paint( Graphics g, int x, int y) {
		//lazy load this property
		if (!fontApplied && textKey != null && textKey.length() != 0) {
			fontApplied = true;
			adjustTextY(currentFont);
		}

            if (!isVisible()) return ;
            if (image != null && (!PlayerContext.useLocalColors() || labelItem == null)) {
                if(leftImage != null)
                    paintImage(g, x, y, leftImage);

               g.drawImage(image.getFrame(buttonState), x+leftWidth, y, centerWidth, image.getHeight(), this);

                if(rightImage != null)
                    paintImage(g, x+leftWidth+centerWidth, y, rightImage);
            } else {
            	paintBorder3(g);
                if(this.rolloverEnabled && rightImage != null)  {
                    paintImage(g, x + leftWidth +centerWidth, y, rightImage);
                } else if (outlined && leftImage != null) {
                    paintImage(g, x, y, leftImage);
                }
            }


            // The label is recolored on every paint and drawn after the images, offset by the left
            // cap width plus textOffset.
            if (labelItem != null)	{
          		labelItem.setForegroundColorName(getForegroundColor());
    			labelItem.paint(g, x + textOffset + leftWidth, y + labelOffsetY);
          	}

        //debug info
          if (CourseSettings.getInstance().isFlagSet("RECT_DEBUG")) {
          	// With the RECT_DEBUG flag set, a black outline of the bounds is drawn at the origin,
          	// ignoring the x and y offsets.
          	Rectangle r = this.getBounds();
          	g.setColor(Color.black);
          	g.drawRect(0,0, r.width - 1, r.height -1);
          }

	}

	public void paint( Graphics g )	{
	    paint(g, 0, 0);
	}

	/**
	 * With a null layout, the item places itself at its x and y attributes at its preferred size
	 * and is inserted at index. When centerOnX is set it shifts left by half its width, so a
	 * 120-wide button at x 300 starts at 240. Otherwise the constraints go to the layout and index
	 * is ignored.
	 */
	public void addTo(Container parentContainer, Object constraints, int index) {
		//container requires no special layout handling - item positions itself absolutely

		if(parentContainer.getLayout()==null){
			int offsetX = getAttrX();
			int offsetY = getAttrY();

			if(centerOnX){
				int sizeX = getPreferredSize().width;
				offsetX -= (sizeX/2);
			}

			setBounds(offsetX, offsetY, getPreferredSize().width, getPreferredSize().height);
			parentContainer.add(this,index);
    } else {
    	parentContainer.add(this,constraints);
    }
	}

	public void addToParent(Container parentContainer, Object constraints) {
		addTo(parentContainer,constraints,0);
	}

	/**
	 * Full cleanup disposes the cap images, whereas page cleanup only drops the references to
	 * them.
	 */
	public void freeAllResources() {
		super.freeAllResources();
		if(leftImage != null)
			leftImage.dispose();
		if(rightImage != null)
			rightImage.dispose();
		leftImage = null;
		rightImage = null;
		backgroundColor = null;
	}

	public void freePageResources() {
		super.freePageResources();
		leftImage = null;
		rightImage = null;
	}

    public void setPage(NavigationMgr page) {
    }

	/**
	 * Widens the center part by extraWidth; the label moves right by all of it when only the
	 * left side is padded, by half when both sides are.
	 */
	public void addPadding(int extraWidth, boolean leftPad, boolean rightPad) {
		// With only right padding, the label keeps its offset; 31 extra pixels on both sides shift
		// it by 15.
		centerWidth += extraWidth;
		if (leftPad && rightPad) {
			textOffset += extraWidth / 2;
		} else if (leftPad) {
			textOffset += extraWidth;
		}
		setSize(leftWidth + centerWidth + rightWidth, getSize().height);
	}


	/**
	 * Builds an asset of type button_item_ plus the indicator, with its text taken from resource
	 * M_ plus the message indicator and a style table holding the skin type after overrides. The
	 * factory result is cast to ButtonItem, and an extra width of -1 means no padding.
	 */
	public static ButtonItem createButtonItem(String p_skinType, String p_indicator, String p_messageIndicator, int p_extraWidth, boolean p_leftPad, boolean p_rightPad)   {
		ButtonItem item = null;
		Asset asset = new Asset();
		asset.setItemType("button_item_"+p_indicator);
		asset.setAttribute("value", PlayerContext.getResource("M_"+p_messageIndicator));
		Hashtable styles = new Hashtable();
		styles.put("type", p_skinType);
		StyleOverrides.applyOverrides(PlayerContext.getInstance(), styles);
		asset.setAttribute("style", styles);

		item = (ButtonItem) ItemFactory.createItemFromPropertiesOnly(asset);
		if (p_extraWidth  != -1) item.addPadding(p_extraWidth, p_leftPad, p_rightPad);
		return item;
	}

}
