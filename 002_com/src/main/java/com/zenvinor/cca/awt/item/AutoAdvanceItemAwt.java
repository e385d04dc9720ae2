package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.player.NavigationState;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This is the toggle button that is used to display and reverse the state
 * of Auto-Advance on screen
 */
public class AutoAdvanceItemAwt extends ToggleButtonItem implements ActionListener 
{
    /**
     * The navigation state that controls auto-advance.
     */    
    protected NavigationState advancePlayer;    
    String onText3, offText2;

    /**
     * Handles the button's action and applies the toggled auto-advance state.
     * @param anEvent ActionEvent
     */
    public void actionPerformed(ActionEvent anEvent) 
    {
        super.actionPerformed(anEvent);

		// The toggled state is not applied while painting is suppressed.
		if ( !BufferedContainer.suppressPaint )
		{
			applyAutoAdvance(isReviewed());
		}
    }

    /**
     * Set tooltip text and winrunnertag of autoadvance button to auto-advance off state.  Tell
     * player that user has turned auto-advance "off".
     */
    public void setAutoAdvanceOff()
    {
        if ( toolTip != null ) toolTip.setText( offText2 );
        winRunnerTag = "Turn Auto Advance Off";
        NavigationAudioController.getInstance().setAutoAdvanceOff( true );
    }

    /**
     * Set tooltip text and winrunnertag of autoadvance button to auto-advance on state.  Tell 
     * player that user has turned auto-advance "on".
     */
    public void setAutoAdvanceOn()
    {
    	if (toolTip != null) toolTip.setText(onText3);
        winRunnerTag = "Turn Auto Advance On";
        NavigationAudioController.getInstance().setAutoAdvanceOff( false );
    }
    
    /**
     * Disables the item if auto-advance is not enabled; otherwise enables it
     * (when its parent is enabled) and shows it.
     */ 
    public void updateEnabled()
    {
    	if (!advancePlayer.isAutoAdvanceEnabled())
    	{
    		setEnabled(false);
    	}
    	else
	    {        
	        if (getParent() != null)
	        {	            
	            // The item is enabled only when its parent is enabled, but it is shown in either
	            // case.
	            if(getParent().isEnabled())
	            {
	                setEnabled(true);
	            }
	        }
	        setVisible(true);
	    }
    }
    
    private void applyAutoAdvance(boolean setOn)
    {
    	if( setOn )
		{
			// The toggle passes 3 when on and 2 when off to the navigation state's schedule call.
			advancePlayer.scheduleAutoAdvance(3);
		}
		else 
		{		
			advancePlayer.scheduleAutoAdvance(2);
		}
        
        updateEnabled();
    }

	public void setActive(boolean arg)
	{
	    super.setActive(arg);
	    
	    // setActive(false) sets the "on" text and tag, and true sets the "off" text and tag, so
	    // the tooltip offers the opposite of the current state.
	    if (arg == false) setAutoAdvanceOn();
	    else              setAutoAdvanceOff();
	    
	    clippedPaint();
	    
	    if (toolTip != null && toolTip.isVisible() )
	    {
	        toolTip.clippedPaint();
	    }
	}
    
    protected boolean isAutoAdvanceAvailable()
    {
        if (advancePlayer.isAutoAdvanceEnabled() && advancePlayer.isAutoAdvanceToggledOn())return true;else return false;
    }

    public void refreshAutoAdvance()
    {
        NavBarController.getInstance().applyToBothPages(advancePlayer.isAutoAdvanceToggledOn());

        updateEnabled();
    }

    /**
	* Returns the advancePlayer associated with this player component.
	*/
	public NavigationState getAdvancePlayer()
	{
		return advancePlayer;
	}
	/**
	* Sets the advancePlayer associated with this player component.
	*/
	public void loadActionHandler(NavigationState courseState)
	{
		advancePlayer = courseState;
	}

    /**
     * Initializes the component. Gets the attributes and the button images.
     */
    public void init(com.zenvinor.cca.io.courseinterface.CourseTopic itemInfo) 
    {
        // If dialogue auto-advance is off, nothing is initialized, and advancePlayer stays null;
        // updateEnabled and the other methods that use it would then throw.
        if (CourseSettings.getInstance().isDialogueAutoAdvance())//only init if dialogue auto-advance is turned on
        {
            super.init(itemInfo);
            
            if (itemInfo != null)
            {
              attributes = itemInfo.getProperties();
              
              if (attributes != null)
              {                
                // The listener set by super.init is removed before this item registers itself
                // below, so the action is not handled twice.
                removeActionListener(actionListener); 
                
                String btnPropFile = attributes.getStyleString("buttonItem.file2");
                try
                {
                    setOnImage(loadImage3(btnPropFile, getAttributes()));
                }
                catch (Exception e)
                {}
              }
            }
            setActionListener(this);

            advancePlayer = ((com.zenvinor.cca.player.CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getCourseState();	
            
            // The item starts with auto-advance applied as on.
            applyAutoAdvance(true);
        }
    }

    /**
    * Constructor
    */
    public AutoAdvanceItemAwt()  
    {
        super();
        
        this.offText2 = PlayerContext.getInstance().getResource("M_AutoAdvanceOff");
        this.onText3 = PlayerContext.getInstance().getResource("M_AutoAdvanceOn");
    }
}
