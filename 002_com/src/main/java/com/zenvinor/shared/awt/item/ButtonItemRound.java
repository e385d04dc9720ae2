/*
 * Paints an AWT button in one of two ways: from three image strips (left, center, right), each cut
 * into four equal-width frames, or as a rounded rectangle filled from color keys. The state field
 * (0 normal, 1 highlighted, 2 pressed) picks the frame to draw. Through applyState it also picks
 * which color keys go into the linkTarget and tooltip fields, which painting later resolves. The
 * constructor sets default keys and the font, then loadResources loads the images, splits their
 * frames and sizes the component. Mouse, focus and key events change state before normal listener
 * dispatch.
 */
package com.zenvinor.shared.awt.item;

import com.zenvinor.shared.awt.image.MultiFrameImage;
import com.zenvinor.shared.util.SkinUtil;
import com.zenvinor.shared.util.VmInfo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class ButtonItemRound extends java.awt.Component implements LinkControl
{

    /**
     * Dimensions of the label
     */
 
    protected int textWidth;
    /**
     * Width of the center area, drawn stretched between the side strips. It comes from the text
     * width, or from one background frame when there is no text width.
     */
    protected int contentWidth;
    protected MultiFrameImage backgroundImage;
    /**
     * One quarter of the left image width, which is one frame. It stays 0 when there is no left
     * image.
     */
    protected int leftImageWidth;
    protected MultiFrameImage leftImage;
    protected int rightImageWidth;
    protected MultiFrameImage rightImage;

    /**
     * insetX pads the text on both sides in measureTextWidth and offsets the label from the left
     * strip. insetY shifts the label down.
     */
    protected int insetX;
    protected int insetY;

    public boolean isNewWindowLink() {
		return false;
    }

    public void setIsNewWindowLink(boolean isNew) {}

    /**
     * The linkTarget field holds the current text color key. applyState and applyDefaults set it,
     * and it is read as the label color when painting.
     */
    public String getLinkUrl(){
	return linkTarget;
    }

    public void setLinkUrl(String linkTarget){
	this.linkTarget = linkTarget;
    }

    /**
     * The tooltip field holds the current fill color key for paintRounded. applyState changes it
     * only when local colors are in use.
     */
    public String getLinkText(){
	return tooltip;
    }

    public void setLinkText(String tooltip){
	this.tooltip = tooltip;
    }

    /**
     * Recomputes the content width from the label and resizes the button.
     */
    public void updateSize() {
        // A null label keeps the previous textWidth. Example: a 60-pixel string with insetX 5
        // gives 70, and with side frames of 8 each the component becomes 86 wide.
        if (label != null) {
            textWidth = measureTextWidth();
        }
        if (textWidth != 0) {
            resizeTo(textWidth);
            contentWidth = textWidth;
        }
    }

    public void resizeTo(int width) {
         
        // The size changes only while CourseSettings.isSessionReady() is false; otherwise this
        // call does nothing.
        if (!com.zenvinor.shared.util.CourseSettings.isSessionReady())
            this.setSize(
                width + leftImageWidth + rightImageWidth,
                this.getSize().height);
        
    }

    public void setBackgroundImage(MultiFrameImage srcImage) {
        
        this.backgroundImage = srcImage;

        if (srcImage != null)
        {
            // Splitting needs a positive component height and a known image width. Each frame is a
            // quarter of the image, so a 400-pixel strip gives 100-pixel frames.
            if (this.getBounds().height > 0 && srcImage.getWidth() > 0)
            {
                srcImage.splitFrames(
                    this.getBounds().height,
                    srcImage.getWidth() / 4);
            }
        }
    }

    /**
     * Loads a button image from the image cache.
     */
    public MultiFrameImage loadImage(String filename) {
        MultiFrameImage bgImage =
            com.zenvinor.shared.io.ImageCache.getImageAsset(
                filename,
                true);
        return bgImage;
    }

    public void paintRounded(Graphics g)
    {

		g.setColor(com.zenvinor.shared.player.PlayerContext.getInstance().getColorWithFallback(this.getLinkText()));
	
		g.fillRoundRect(
			0,
			0,
			this.getBounds().width - 1,
			this.getBounds().height - 1,
			10,
			10);
		if (borderKey != null)
		{
			g.setColor(com.zenvinor.shared.player.PlayerContext.getInstance().getColorWithFallback(borderKey));
	    	g.drawRoundRect(
				0,
				0,
				this.getBounds().width - 1,
				this.getBounds().height - 1,
				10,
				10);
		}
	}

    protected String label = "";
    protected boolean ready = true;
    
    public void setLabel(String str) {
	// updateSize runs even when the label is unchanged, so setting the same text still re-measures
	// the width.
	if (str != this.label)
	{
	    if (this.label == null || !this.label.equals(str))
	    {
			this.label = str;
	    }
	}
	updateSize();
    }

    protected Font font;

    protected String tooltip = null;
    protected String linkTarget = null;

    protected boolean autoSize = true;

    protected Font defaultFont;
    protected String normalTextKey;
    protected String rolloverTextKey;

    protected String noImageBgKey;

    protected String borderKey;
    protected String noImageFgKey;
    protected String rolloverBgKey;
    protected String rolloverFgKey;
    
    public void clearResources()
    {
        // After this, applyState and applyDefaults store null color keys, and measureTextWidth
        // returns 0 because label is null.
        defaultFont = null;
	normalTextKey = null;
	noImageBgKey = null;
	rolloverTextKey = null;
	borderKey = null;
	noImageFgKey = null;
	rolloverBgKey = null;
	rolloverFgKey = null;
        label = null;
    }

    protected void processKeyEvent(KeyEvent e)
    {
        // Key presses use applyState, which does not repaint, unlike setState in the mouse and
        // focus paths. The super call afterwards still reaches key listeners.
        switch (e.getID())
	{
            case KeyEvent.KEY_PRESSED:
		if (SkinUtil
	                .isEnterOrSpaceKey(e))
	            applyState(2);
		break;
            case KeyEvent.KEY_RELEASED:
		if (SkinUtil
	                 .isEnterOrSpaceKey(e))
	            applyState(0);
		break;
           default:
		break;
	}
        
        super.processKeyEvent(e);
    }

    /**
     * Key setters only store the key. It reaches painting at the next applyState or applyDefaults.
     */
    public void setNoImageBgKey(String key)
    {
	noImageBgKey = key;
    }

    public void setNormalTextKey(String key)
    {
	normalTextKey = key;
    }

    public void setRolloverTextKey(String key)
    {
	rolloverTextKey = key;
    }

    public void setNormalTextKeyAlt(String key)
    {
	normalTextKey = key;
    }

    /**
     * The listener is added for mouse, motion and key events, and for focus events only when it
     * also implements FocusListener.
     */
    public void addItemEventListener(com.zenvinor.shared.awt.event.InteractionListener listener)
    {
        this.addMouseListener(listener);
        this.addMouseMotionListener(listener);
        this.addKeyListener(listener);
        if (listener instanceof FocusListener)
            this.addFocusListener((FocusListener)listener);
    }

    public boolean isFocusTraversable()
    {
        return true;
    }

    // 0 = normal, 1 = highlighted, 2 = pressed
    protected int state = 0;

    public void setState(int st)
    {
        // Equal states are ignored, and repaint is skipped while the component has no parent.
        if (st != state)
        {
            applyState(st);
            if (this.getParent() != null)
                this.repaint();
        }
    }
    
    /**
     * AWT calls these process methods only for event types that have a registered listener or are
     * enabled, so state changes depend on that registration.
     */
    protected void processFocusEvent(FocusEvent e)
    {
        switch (e.getID())
		{
            case FocusEvent.FOCUS_GAINED:
				setState(1);
				break;
            case FocusEvent.FOCUS_LOST:
		setState(0);
		break;
           default:
		break;
	}
        
        super.processFocusEvent(e);
    }
    
    
    public void processMouseEvent(MouseEvent e)
    {
        switch (e.getID())
	{
	    case MouseEvent.MOUSE_PRESSED:
		setState(2);
	        break;
		case MouseEvent.MOUSE_RELEASED:
		// After a press the state is 2, so a release normally returns to 0. It stays 1 only if the
		// button was already highlighted.
		if (this.getState() != 1)
			setState(0);
		break;

	    case MouseEvent.MOUSE_ENTERED:
		setState(1);
		break;
            case MouseEvent.MOUSE_EXITED:
		setState(0);
		break;
           default:
               break;
        }

  super.processMouseEvent(e);
    }

    public void applyState(int nextState)
       {
			switch (nextState)
			{
 			    case 1:
			    case 2:
				// With local colors both the text and fill keys switch. Otherwise only the text
				// key changes, and the fill key keeps its last value.
				if (com.zenvinor.shared.player.PlayerContext.useLocalColors())
				{
				    this.setLinkUrl(rolloverFgKey);
				    this.setLinkText(rolloverBgKey);
				}
				else
				    this.setLinkUrl(rolloverTextKey);    
				break;
				default:
				if (com.zenvinor.shared.player.PlayerContext.useLocalColors())
				{
				    this.setLinkUrl(noImageFgKey);
				    this.setLinkText(noImageBgKey);
				}
				else
				    this.setLinkUrl(normalTextKey);  
				break;
			}
			state = nextState;
    }

    public java.awt.Dimension getPreferredSize()
    {
	// Without a background, the width is the measured label and the height is the current bounds.
	// With one, the size is left + content + right wide by the image height.
	if (backgroundImage == null) {
		if(this.label != null)
		    return new Dimension(measureTextWidth(), this.getBounds().height);
		return new Dimension(0, 0);
	    }
        return new Dimension(
            leftImageWidth + contentWidth + rightImageWidth,
            backgroundImage.getHeight());
    }

    /**
     * returns the label
     */
    public String getLabel()
    {
	return label;
    }

    public int getState()
    {
        return state;
    }

    public int measureTextWidth()
    {
        FontMetrics fm;
	
        // Returns 0 when there is no font, no metrics or no label. updateSize and loadResources
        // treat that as no text width.
        if ((getFont() == null) || (getFontMetrics(getFont()) == null))
	    return 0;
        else if (label == null)
			return 0;
        else
            fm = getFontMetrics(getFont());
             
        return fm.stringWidth(label) + (2 * insetX);
    }

    public void drawLabel(Graphics g, int dx, int dy)
    {
        int x, y;
        int maxDescent = -1;
        FontMetrics fm;

        // Draw the text
		g.setColor(com.zenvinor.shared.player.PlayerContext.getInstance().getColorWithFallback(this.getLinkUrl()));

        if ((getFont() == null) || (getFontMetrics(getFont()) == null) || label == null)
        {
            // With no font metrics, the label starts at the center point instead of the inset. A
            // null label is not drawn.
            if (label != null)
            g.drawString(label, getBounds().width/2, 
		getBounds().height/2);
        }
        else
	{
            fm = getFontMetrics(getFont());

            // The baseline sits maxDescent below the vertical center. Example: height 24,
            // maxDescent 4 and dy 2 give y 18.
            maxDescent = fm.getMaxDescent();
            x = dx;
            y = (getBounds().height / 2) + maxDescent + dy;
            
	    g.drawString(label, x, y);
	}
    }

    protected void drawImageLayer(Graphics g, int x, int y, final MultiFrameImage image)
    {
        image.drawFrame(g, x, y, state);
    }

    // note: x, y is the offset at the parent's level
    public void paintContent(Graphics g, int x, int y)
    {
        if (!isVisible())
            return;
		
		// The rounded shape replaces the images when there is no background, or when local colors
		// are on and a label exists.
		if (this.backgroundImage == null || 
			(com.zenvinor.shared.player.PlayerContext.useLocalColors() &&
		                this.label != null))
			paintRounded(g);
		else
		{
			if (leftImage != null)
                drawImageLayer(g, x, y, leftImage);
			// The center frame is scaled to contentWidth by the background height, and the right
			// strip starts right after it.
			g.drawImage(
				this.backgroundImage.getFrame(state), x + leftImageWidth, y,
				contentWidth, this.backgroundImage.getHeight(), this);
			if (rightImage != null)
                drawImageLayer(g, x + leftImageWidth + contentWidth, y, rightImage);
		}

		this.setForeground(com.zenvinor.shared.player.PlayerContext.getInstance().getColorWithFallback(this.getLinkUrl()));

		drawLabel(g, x + leftImageWidth + insetX, y + insetY);
	}

    public void paint(Graphics g)
    {
		paintContent(g, 0, 0);
    }

    protected void applyDefaults()
    {
        // Sets the normal text and fill keys and the default font. The constructor calls this
        // before loadResources so the text can be measured.
        this.setLinkUrl(normalTextKey);
	this.setLinkText(noImageBgKey);
	super.setFont(defaultFont);
    }

    private static native void initIDs();

    public void loadResources() {
		com.zenvinor.shared.player.PlayerContext.getInstance();
		String centerFile = com.zenvinor.shared.player.PlayerContext.getResource("ButtonItemRound.centerfile");
		com.zenvinor.shared.player.PlayerContext.getInstance();
		String leftFile = com.zenvinor.shared.player.PlayerContext.getResource("ButtonItemRound.leftfile");
		com.zenvinor.shared.player.PlayerContext.getInstance();
      	String rightFile = com.zenvinor.shared.player.PlayerContext.getResource("ButtonItemRound.rightfile");
		insetX = com.zenvinor.shared.player.PlayerContext.getInt(
				"M_DialogBtn_INSET_X");
		insetY = com.zenvinor.shared.player.PlayerContext.getInt(
				"M_DialogBtn_INSET_Y");

		if (centerFile != null) {
		    // When VmInfo.isJava14Early is set, a .png name is replaced by the .gif with the same
		    // base, so button.png becomes button.gif.
		    if (VmInfo.isJava14Early && centerFile.endsWith(".png"))
		    {
			int ind = centerFile.lastIndexOf('.');
			centerFile = centerFile.substring(0, ind) + ".gif";
		    }
		    
			setBackgroundImage(
				loadImage(centerFile));
	    
			if (this.backgroundImage != null) {
					
					// MultiFrameImage.splitFrames acts only on its first call for an image, so
					// this does nothing if setBackgroundImage already split it. The component then
					// takes the size of one frame.
					this.backgroundImage.splitFrames(
	            		this.backgroundImage.getHeight(), 
	                	this.backgroundImage.getWidth() / 4);
				this.setSize(
					this.backgroundImage.getWidth() / 4, 
					this.backgroundImage.getHeight());
			}
		}
		if (leftFile != null) {
		    if (VmInfo.isJava14Early && leftFile.endsWith(".png"))
		    {
			int ind = leftFile.lastIndexOf('.');
			leftFile = leftFile.substring(0, ind) + ".gif";
		    }
		    
		    leftImage =
				loadImage(leftFile);
		}
		if (rightFile != null) {
		    if (VmInfo.isJava14Early && rightFile.endsWith(".png"))
		    {
			int ind = rightFile.lastIndexOf('.');
			rightFile = rightFile.substring(0, ind) + ".gif";
		    }
		    				
		    rightImage =
				loadImage(rightFile);
		}
		if (leftImage != null)
		{
	    	// Side strips use the preferred height, which is the background height once a
	    	// background has loaded, so all parts share one frame height.
	    	leftImageWidth = leftImage.getWidth() / 4;
	    	leftImage.splitFrames(
                this.getPreferredSize().height, 
	        	this.leftImageWidth);
		}
		if (rightImage != null)
		{
	    	rightImageWidth = rightImage.getWidth() / 4;
	    	rightImage.splitFrames(
                this.getPreferredSize().height, 
	        	this.rightImageWidth);
		}

		if (this.label != null)
     		this.textWidth = measureTextWidth();

		if (this.textWidth != 0)
		{
	    	this.contentWidth = this.textWidth;
	    	resizeTo(this.textWidth);
		} else if (this.backgroundImage != null)
	    	this.contentWidth = this.backgroundImage.getWidth() / 4;
    }

    public ButtonItemRound(String str)
    {
		this.ready = true;

		this.linkTarget = null;
		this.tooltip = null;

		this.defaultFont = new Font("SansSerif", 1, 12);

		// Each color key joins a resource name, '||' and the tag of a fallback color. Painting
		// later passes the key to getColorWithFallback.
		this.normalTextKey =
		    "M_NormButtonTextColor||"
			+ SkinUtil.colorToTag(
			java.awt.Color.decode("#000000"));

		this.rolloverTextKey =
		    "M_RolloverButtonTextColor||"
			+ SkinUtil.colorToTag(
			java.awt.Color.decode("#FFFFFF"));
		this.rightImage = this.leftImage = null;
		this.leftImageWidth = this.rightImageWidth = this.contentWidth = 0;
		this.font = null;
		this.insetX = 0;
		this.insetY = 0;

		this.borderKey =
		    "border.color||"
		+ SkinUtil.colorToTag(java.awt.Color.decode("#000000"));

		this.noImageBgKey =
            "M_NoImageButtonBGColor||"
		+ SkinUtil.colorToTag(java.awt.Color.decode("#FFFFFF"));
		this.noImageFgKey =
            "M_NoImageButtonFGColor||"
		+ SkinUtil.colorToTag(java.awt.Color.decode("#FFFFFF"));
		this.rolloverBgKey =
		    "M_NoImageButtonRolloverBGColor||"
		+ SkinUtil.colorToTag(java.awt.Color.decode("#FFFFFF"));
		this.rolloverFgKey =
		    "M_NoImageButtonRolloverFGColor||"
		+ SkinUtil.colorToTag(java.awt.Color.decode("#FFFFFF"));

		this.label = str;
		applyDefaults();
		this.setEnabled(true);
		this.setVisible(true);

        loadResources();
    }


    public ButtonItemRound()
    {
	// An empty label measures as 2 * insetX, so when insetX is 0 the content width falls back to
	// one background frame.
	this("");
    }
}
