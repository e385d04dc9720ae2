package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.event.ButtonMouseListener;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.KeyShortcutHandler;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.StringUtil;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>Defines common item features (buttons and images) and behavior
 * (e.g mouse listener, drawing borders, etc).</p>
 * <p>This class handles all basic item features.  This includes init(), drawing(),
 * and the 4 button image system (one image per button state).</p>
 */
public class ItemBase extends PageItemAwt implements com.zenvinor.shared.awt.item.ItemControl {
    
    protected boolean overrideFocus;
    protected Rectangle bounds;
    protected ActionListener actionListener2;
    protected com.zenvinor.cca.awt.event.ButtonMouseListener mouseHandler;
    //shortcuts
    protected boolean altKey;
    protected boolean shiftKey;
    protected boolean ctrlKey;
    protected int keyCode;
    //rollover text
    protected TextItem2 toolTip;
    // color support
    private String borderColor;
    private String highlightColor2;
    
    // Image and text data
    /**
     * the text cache key for this item
     */
    protected String textKey = "";
    protected com.zenvinor.shared.awt.image.TrackedImage[] images;
    
    /**
     * state of the button... based on the 4 images/states
     */
    protected int buttonState;
    // Use a key lookup for keyboard shortcuts...
    protected static Hashtable registry = null; // button => action listener
    
    
    /**
     * Gets the name of this item as displayed on the screen, or as the string
     * that identifies the item in production courses
     * <br>1.  If has displayable text use that
     * <br>2.  if has a tooltip check to see if it has text and use it
     * <br>3.  If has an ID, use it
     */
    public String getName()
    {	
    	// Falls back in order: text key, then tooltip text, then ID; if none of them has text, the
    	// name is "NO_NAME".
    	String strName = "NO_NAME";
    	
    	if (StringUtil.isNotEmpty(textKey))
    	{
    		strName = TextParser.toPlainText(textKey);
    	}
    	else if (null != toolTip && StringUtil.isNotEmpty(toolTip.getText2()))
    	{			
    		strName = TextParser.toPlainText(toolTip.getText2());
    	}
    	else if (StringUtil.isNotEmpty(getID()))
    	{
    		strName = getID();
    	}
    	
    	return strName;
	
    }
	
	/**
	 * Checks if the item has text that should be displayed on the screen.
	 * If it does, and the item opens a new window, appends a note saying so,
	 * and returns it.
	 */
	protected String decorateName(String sName)
	{

		// For empty or null input the result is "No Name", and the new-window note is not added.
		String strNewName = "No Name";

		if (StringUtil.isNotEmpty(sName))
		{			

			if(isNewWindowLink())
			{
				strNewName = new String(sName + 
	            		PlayerContext.getResource("M_OpensNewWindow") );
			}
			else
			{
				strNewName = sName;
			}
		}

		return strNewName;

	}


    /**
     * Marks this item as opening a new window and adds a note
     * about it to its accessible name.
     */
    public void markAsNewWindowLink()
	{
    	// The item is marked as a new-window link only when an accessible context exists; without
    	// one, the call does nothing.
    	if( null != getAccessibleContext())
    	{
			setIsNewWindowLink(true);
	
	    	//check if has text first
	    	if (StringUtil.isNotEmpty(getAccessibleContext().getAccessibleName()))
	    	{
	    		getAccessibleContext().setAccessibleName(decorateName(getAccessibleContext().getAccessibleName()));
	    	}
	    	else
	    	{
	    		getAccessibleContext().setAccessibleName(decorateName(getAccessibleText()));
	    		
	    	}
    	}

	}
    
    
    public boolean getOverrideFocus()
    {
    	return overrideFocus;
    }

    public void setOverrideFocus(boolean b)
    {
    	overrideFocus = b;
    }
    
    /**
     * set color of border
     * @param borderColor
     */
    public void setBorderColor(String borderColor)
    {
    	this.borderColor = borderColor;
    }
    
    /**
     * get color of border for this item
     * @return
     */
    public String getBorderColor()
    {
    	return borderColor;
    }
    
    /**
     * get color to be used for the highlighted border edges
     * @return
     */
    public String getHighlightColor()
    {
    	return highlightColor2;
    }
    
    /**
     * set color to be used for the highlighted border edges
     * @param highlightColor
     */
    public void setHighlightColor(String highlightColor)
    {
    	this.highlightColor2 = highlightColor;
    }

    public boolean isContentActive()
    {
    	return true;
    }

    /**
     * Sets the text of the tooltip, if there is one.
     * @param labelText String The text for the label.
     */
    public void setLabelText(String labelText)
    {
        if (toolTip != null)
        {
          toolTip.setText(labelText);
        }
    }

    /**
     * Sets a tooltip item that will be used to display text
     * when the button is moused over.
     */
    public void setToolTip(TextItem2 toolTipItem) 
    {
        this.toolTip = toolTipItem;
    }

    /**
     * The tooltip item that shows the button's label text, or null.
     */
    public TextItem2 getToolTip()
    {
        return toolTip;
    }
    
    /**
     * @see com.zenvinor.shared.awt.item.ItemControl
     */
    public com.zenvinor.shared.awt.item.ItemComponent getItemStyle()
    {
        return toolTip;
    }

    /**
     * Handles the TextItem (show the item when focus is on and vice-versa).
     * @param fe FocusEvent
     */
    public void processFocusEvent(FocusEvent fe)
    {
        // While the buffered container is dirty, the focus event is dropped whole, including the
        // call to super below.
        if ( com.zenvinor.shared.awt.BufferedContainer.dirty == true )
        {
            return;
        }
        
        switch (fe.getID())
        {
            case FocusEvent.FOCUS_GAINED:
            {
                if (toolTip != null)
                {
                    // The tooltip is shown only if the item itself is visible and no modal dialog
                    // has made the container inactive.
                    if (isVisible() && !toolTip.isVisible() && !com.zenvinor.shared.awt.BufferedContainer.inactive)
                    {
                        toolTip.setVisible(true);
                    }
                }
                break;
            }
            case FocusEvent.FOCUS_LOST:
            {
                if (toolTip != null)
                {
                  toolTip.setVisible(false);
                }
                break;
            }
            default: break;
        }
        super.processFocusEvent(fe);
    }

    /**
     * Not used.
     * @param event The KeyEvent 
     */
    public void keyTyped(KeyEvent event)
    {
    }

    /**
     * Not used.
     * @param event the KeyEvent
     */
    public void keyReleased(KeyEvent event)
    {
    }

    /**
     * Not used.
     * @param event the KeyEvent
     */
    public void keyPressed(KeyEvent event)
    {
    }

    /**
     * Initializes the component. Gets the attributes and sets up the listeners.
     */
    public void init(com.zenvinor.cca.io.courseinterface.CourseTopic itemInfo) 
    {
        super.init(itemInfo);
        if (itemInfo != null)
        {
        attributes = (itemInfo.getProperties());
          if (attributes != null)
          {
            setBorderColor(attributes.getStdColorRef("border.color"));
          }
        }
        initListeners();
        // Items with rollover behavior do not take content focus.
        if (hasRolloverBehavior() == true)
        {
            setAllowContentFocus(false);
        }
    }

    public void freePageResources()
    {
        super.freePageResources();
        if (toolTip != null)
        {
            toolTip.freePageResources();
            toolTip = null;
        }
        textKey = null;
        bounds = null;
        removeListeners();
        
        // remove item from registry when freed
        if (actionListener2 != null && registry != null )
        {
            registry.remove(this);
        }
        actionListener2 = null;
        images = null;
    }
    
    /**
     * Free and clear all the component resources in the registry.
     * At the end, null the registry in order for the GC to collect it.
     */    
    public static void freeAllRegisteredItems()
    {
        // The registry is static and shared by all items; once it is set to null, the next
        // register call creates a new one.
        if ( registry != null )
        {
            ItemBase item;
            Enumeration enumeration =  registry.keys();
            while ( enumeration.hasMoreElements() )
            {
                item = ( ItemBase ) enumeration.nextElement();
                // freeAllResources releases the item's listeners and images only; the registry is
                // cleared after the loop so the enumeration is not changed while it runs.
                item.freeAllResources();
            }
            registry.clear();
            registry = null;
        } 
    }
    
    public void paintBorder3(Graphics g)
    {
        paintBackground(g, 0, 0);

        // the border is only drawn when both colors are set
        if (getHighlightColor() != null && getBorderColor() != null)
        {
            if (buttonState == 2) 
            {
                g.setColor(PlayerContext.getInstance().getColorWithFallback(getHighlightColor()));
            } 
            else 
            {
                g.setColor(PlayerContext.getInstance().getColorWithFallback(getBorderColor()));
            }
    
            // draw left and top border
            g.fillRect(0, 0, getBounds().width, 1);
            g.fillRect(0, 0, 1, getBounds().height);
    
            if (buttonState == 2) 
            {
                g.setColor(PlayerContext.getInstance().getColorWithFallback(getBorderColor()));
            } 
            else 
            {
                g.setColor(PlayerContext.getInstance().getColorWithFallback(getHighlightColor()));
            }

            // draw bottom and right line/border
            if (!hasBottomBorderSpace())
            {
                g.fillRect(1, getBounds().height - 1, getBounds().width, 1);
            }
            g.fillRect(getBounds().width - 1, 0, 1, getBounds().height);
        }
    }

    /**
     * Draws (paints) the button over the offscreen buffer.
     * @param g Graphics
     */
    public void paint(java.awt.Graphics g)
    {
        if (isVisible()) 
        {
            if (images != null) 
            {
                // buttonState indexes the image array directly, so it must stay within 0 to 3;
                // setAllImages always builds an array of 4, but an array passed to setImages must
                // also hold at least 4 entries.
                images[buttonState].drawImage(g, new Rectangle(0, 0,
                    getBounds().width, getBounds().height));
            } 
            else 
            {
                paintBorder3(g);
            }
        }
    }

    /**
     * Set if the button is enabled or disable; also update the button image.
     * The comparing avoid the button to be repaint if there is no change
     * to the state
     * @param enabled boolean 
     */
    public void setEnabled(boolean enabled) 
    {
        // Returning early when the state is unchanged avoids a repaint and avoids resetting the
        // button state, for example from pushed to normal.
        if (this.isEnabled() == enabled) 
        {
            return;
        }

        super.setEnabled(enabled);

        //Set the image based on the mode
        if (enabled) 
        {
            setButtonState(0);
        } 
        else 
        {
            // State 3 marks the item disabled; isActive reads the same value.
            setButtonState(3);
            if (toolTip != null)
            {
                toolTip.setVisible(false);
            }
        }
        clippedPaint(); //shows button's new state
    }

    /**
     * ButtonClicked shell to be implemented by subclasses.
     *
     */
    public void buttonClicked()
    {
    }
 
    /**
     * @return true if the button is not in the disabled state; otherwise, false.
     */
    public boolean isActive()
    {
        return (buttonState != 3);
    }

    /**
     * Sets the button's state and repaints it, if the state changed.
     * @param bstate int
     */
    public void setHighlightState(int bstate)
    {
        if (bstate != buttonState) 
        {
            setButtonState(bstate);
            clippedPaint();
            if(getParent() != null)
                getParent().repaint();
        }
    }
    
    public int getItemState()
    {
    return buttonState;
    }
    /**
     * <p>Sets the current button state.</p>
     * <p><b>Possible values:</b></p>
     * <ul>
     * <li>0 - normal</li>
     * <li>2 - push</li>
     * <li>3 - disabled</li>
     * </ul>
     * @param bstate int
     */
    public void setButtonState(int bstate) 
    {
        this.buttonState = bstate;
    }

    private boolean isHotkeyActive(ItemBase ib)
    {
        // An item accepts its hotkey only when it is enabled, visible, and either on no page or on
        // a visible page.
        if (ib != null && ib.isEnabled() && ib.isVisible()
                && (ib.getParentPage() == null || ib.getParentPage().isVisible()))
        {
            return true;
        }
        
        // the navigation and focus controls of the panel always accept their hotkeys
        if (((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getPanel().getNavContainer() == ib)return true;
        if (((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getPanel().getFocusControl() == ib)return true;
        return false;
    }
    
    /**
     * Returns whether this item may take action while a modal dialog is up.
     */
    private boolean isContentFocusAllowed()
    {
        return overrideModalDialog;
    }
    
    /**
     * Returns true if the bottom border line should not be drawn.
     */
    protected boolean hasBottomBorderSpace()
    {
        return false;
    }
    
    /**
     * Handle all the keyboard events (shortcuts). 
     * All the button-shortcuts are registered with this method
     * and gets the first attempt in handling the events.
     * @param evt KeyEvent
     * @return true if the component handles the key; otherwise, false.
     */
    public boolean isKeyAccepted(KeyEvent evt, int bstate)
    {
        if (registry == null) return false;

        // Search through the keymapping
        Enumeration enumeration =  registry.keys();
        while ( enumeration.hasMoreElements() )
        {
            ItemBase ib = (ItemBase) enumeration.nextElement();
            // The first registered item whose key code and all three modifier flags match exactly
            // takes the key; a shortcut with Ctrl does not match a press without Ctrl, and the
            // reverse also holds.
            if (    ( ( ib.keyCode ==  evt.getKeyCode() ) &&
                      ( ib.ctrlKey == evt.isControlDown() ) &&
                      ( ib.altKey ==  evt.isAltDown()     ) &&
                      ( ib.shiftKey == evt.isShiftDown()  ) &&
                        ( isHotkeyActive(ib)                  ) ) &&
                        ((!com.zenvinor.shared.awt.BufferedContainer.inactive) || ib.isContentFocusAllowed()) )
            {
                
                try 
                { 
                    // Key press and key release both call this method: the press passes the pushed
                    // state to show the button held down, and the release passes 0 to restore it
                    // and fire the action.
                    ib.setHighlightState(bstate); // hilite/unhilite while pressed/released
                    
                    if (bstate == 0 ) // any key released
                    {
                        BufferedContainer.resetIdleTimers();
                        ib.buttonClicked();
                        
                        ((ActionListener) registry.get(ib)).actionPerformed(null); //registry only contains action listeners
                        evt.consume();
                        
                    }
                }
                catch ( Exception  ex)
                {
                } 
                // The key is reported as handled once a match is found, even when the action
                // threw, so no later item gets the same key.
                return true;
            }
        }
        // Did not handle the key
        return false;
    }

    /**
     * Returns a string of the standard format currently being used for WinRunner shortcuts.
     */
    public static String getWinRunnerKeyList()
    {
        String strListing = "";
        int keyCode;
        boolean ctrlKey ;
        boolean altKey ;
        boolean shiftKey ;
        
        if ( registry != null )
        {
            StringBuffer buffer = new StringBuffer();
            ItemBase item;
            Enumeration enumeration =  registry.keys();
            while ( enumeration.hasMoreElements() )
            {
                
                item = ( ItemBase ) enumeration.nextElement();
                
                keyCode = item.keyCode;
                ctrlKey = item.ctrlKey;
                altKey = item.altKey;
                shiftKey = item.shiftKey;
                
                // Try and get the best naming scheme, based on what the item has available....
            
                String strName = item.getWinRunnerTag();
                
                // A name is chosen in this order: WinRunner tag, tooltip text, startup page value,
                // then its secondary label; if all are null, "unknown" is used.
                if ( strName == null )
                {
                    if (item.getItemStyle() != null)
                    {
                        strName = item.getItemStyle().getText();
                    }
                    if ( (strName == null) && (item instanceof zb) )
                    {
                        strName = ( (zb) item).getValue();
                        
                        // If null, go get the title
                        if (strName == null)
                        {
                            TextItem2 ti = ((zb) item).getSecondaryLabel();
                            if (ti != null)
                            {
                                strName = ti.getText2();
                            }
                        }
                    }
                    
                    if (strName == null)
                    {
                        strName = "unknown";
                    }
                }
                // Counts the modifiers already written so that " + " goes only between parts; for
                // example Ctrl and Shift with key A give "Ctrl + Shift + A".
                int toggle = 0;
                buffer.append("[" + strName + "] : ");
                
                if (ctrlKey) 
                { 
                    buffer.append("Ctrl"); 
                    toggle++;
                }
                if (altKey){ 
                if (toggle > 0) buffer.append(" + ");
                buffer.append("Alt"); 
                toggle++;
                }
                if (shiftKey){ 
                if (toggle > 0) buffer.append(" + ");
                buffer.append("Shift"); 
                toggle++;
                }
                    
                if (toggle > 0) buffer.append(" + ");
                buffer.append(KeyEvent.getKeyText(keyCode)+"\n");
            }
            strListing =  buffer.toString();
            
        }
        return strListing;
    }

    /**
     * Check given key against action key attributes of this ItemBase.
     * 
     * @param keyEvent the key event to check
     * @return true if key matched, or false otherwise.
     */
    public boolean matchesKey(KeyEvent keyEvent) 
    {
       boolean Result = false;
       
       if (keyCode == keyEvent.getKeyCode() && 
           ctrlKey == keyEvent.isControlDown() && 
           altKey == keyEvent.isAltDown() && 
           shiftKey == keyEvent.isShiftDown())
       {
          Result = true;
       }
       
       return Result;
    }
    /**
     * Returns true if this item has assigned keycode.
     * 
     * @return true if a key code is set, or false otherwise.
     */
    public boolean hasKeyCode() 
    {
       // A key code of 0 or less counts as no shortcut.
       if(keyCode>0)
        return true;
       else
       return false;
    }    
    /**
     * Set a keyboard shortcut for this page item (ItemBase).
     * The hotkey is registered when the action listener is set,
     * or immediately, if the action listener was already defined
     * @param keyCode int key code, see KeyEvent for definitions
     * @param ctrl boolean
     * @param shift boolean
     * @param alt boolean
     */
    public void setHotkey(int keyCode, boolean ctrl, boolean shift, boolean alt) 
    { 
        // The key code and modifiers are stored first so that register re-adds the item under the
        // new key; if no listener is set yet, the item is registered later, when one is set.
        KeyShortcutHandler.getInstance().setItemKeyHandler(this);
        this.keyCode = keyCode;
        ctrlKey = ctrl;
        shiftKey = shift;
        altKey = alt;
        
        if (actionListener2 != null)//if a listener is already added, register it again for the new hotkey
            register(this,actionListener2);
    }
    public void setHotkeyNoAlt(int keyCode, boolean ctrl, boolean shift) {  setHotkey( keyCode,  ctrl,  shift,  false);  }
    public void setHotkeyNoShift(int keyCode, boolean ctrl) {  setHotkeyNoAlt( keyCode,  ctrl, false);  }
      
    /**
     * Method to add the InteractionListener to both the mouse and key listener.
     * @param il The InteractionListener to add.
     */
    public void addInteractionListener(com.zenvinor.shared.awt.event.InteractionListener il) 
    {
        addMouseListener(il);
        addMouseMotionListener(il);
        
        addKeyListener(il);
        if (il instanceof FocusListener)
        {
            addFocusListener((FocusListener)il);
        }
    }
    
    /**
     * The listener that handles the item's mouse and keys (a drag container hands its options and
     * targets to it).
     */
    public com.zenvinor.cca.awt.event.ButtonMouseListener getItemListener()
    {
        return mouseHandler;
    }

    /**
     * Should be set if this item needs to interact with modal components.
     */
    public void setOverrideModalDialog(boolean arg)
    {
        super.setOverrideModalDialog(arg);
        
        if (mouseHandler != null)
        {
            mouseHandler.setActive(arg);
        }
    }
    
    /**
     * Create listeners and add them to the page item. 
     */    
    protected void initListeners() 
    {
    	mouseHandler = new com.zenvinor.cca.awt.event.ButtonMouseListener(this);
        addInteractionListener(mouseHandler);
    }
    
    /**
     * Frees all resources and removes all listeners.
     */
    public void freeAllResources()
    {
        super.freeAllResources();
        removeListeners();
        if (images != null)
        {
            for (int i=0; i<images.length; i++)
            {
                if (images[i] != null)
                    images[i].dispose();
            }
        }
        images = null;
    }
    
    private void removeListeners()
    {
        if (mouseHandler != null)
        {
            removeMouseListener(mouseHandler);
            removeMouseMotionListener(mouseHandler);
            removeKeyListener(mouseHandler);
            mouseHandler = null;
        }
    }
    
    public ButtonMouseListener getMouseHandler()
    {
        return mouseHandler;
    }
    
    public void setAllImages(com.zenvinor.shared.awt.image.TrackedImage timg)
    {
        // The same image object fills all four states, so every state draws the same picture.
        images = new com.zenvinor.shared.awt.image.TrackedImage[4];
        for (int index = 0; index < images.length; index++)
        {
            images[index] = timg;
        }
    }

    /**
     * Constructor
     */
    public ItemBase()
    {
        super();        
        this.bounds = null;
        this.overrideFocus = false;
    }
    
    /**
     * Return an array of TrackedImages. Array of 4 images.
     * Based on the button state the proper image will be displayed.
     * @return TrackedImage[]
     */
    public com.zenvinor.shared.awt.image.TrackedImage[] getImages() {
        return (images);
    }

    /**
     * Set the Tracked images that must be displayed based on the button's state.
     * @param _images TrackedImage[]
     */
    public void setImages(com.zenvinor.shared.awt.image.TrackedImage[] _images) {
        images = _images;
    }
    
    /**
     * Register a component and its action listener for a particular key.
     * @param component the component providing the activation key.
     * @param actionListener the action listener to fire when component activated via hotkey.
     */
    public static void register( Object component, Object actionListener )
    {
       if (registry == null)
          initRegistry();
       if (registry != null)
            registry.put(component,actionListener);
    }
    
    public static void unregister( Object component )
    {
       if (registry != null)
            registry.remove(component);
    }
    
    public boolean isDragEnabled()
    {
        return false;
    }
    
    public static void initRegistry()
    {
        registry = new Hashtable();
    }

}
