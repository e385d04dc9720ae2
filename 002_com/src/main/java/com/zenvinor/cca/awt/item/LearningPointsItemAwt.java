package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageSection;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.ScrollableContainerAwt;
import com.zenvinor.cca.io.xml.StyleOverrides;
import com.zenvinor.cca.player.PlayerConstants;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

/**
* This is the toggle button that is used to show and hide the <b>"Learning Points"</b> dialog.
*/
public class LearningPointsItemAwt extends ToggleButtonItem implements ActionListener, PlayerConstants {

    static String hideLabel;
    static String showLabel = null;
    ScrollableContainerAwt scrollPane = null;
    
    com.zenvinor.cca.player.NavigationMgr playerSession = ((com.zenvinor.cca.player.CcaPlayerContext)PlayerContext.getInstance()).getCourseState();

    ContainerAwt navPanel, dialog2, listContainer;

    /**
    * This function is called when there is an action associated with this button.
    * It schedules a deferred refresh of this item unless the UI is locked.
    * @param anEvent ActionEvent
    */
    public void actionPerformed( ActionEvent anEvent ) 
    {
        // The refresh is deferred and run on the UI lock thread; a click while a lock task is
        // running is ignored.
        if ( !LockUiTask.running ) 
          UiLockTask.lock( new DeferredRefresh(this), false ).waitUntilReady();
    }

    /**
    * Opens or closes the learning points dialog, as the navigation bar asks its toolbox buttons.
    */
    public void setResourcesShown(boolean show)
    {
        setDialogVisible(show);
    }

    /**
    * Sets the visible state of the Learning Points Dialog.  This method will display/hide the 
    * dialog.
    */
    public void setDialogVisible(boolean tf)
    {
        PageSection panel = (PageSection) NavBarController.getInstance().getCurrentPage();
    
        if(!tf)
        {
            // Closing the dialog clears the inactive flag, which makes hotkeys and tooltips work
            // for other items again.
            BufferedContainer.inactive = false;    
            
            ((com.zenvinor.cca.player.CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getDisplay().setModalContainer(null);
            
            panel.removeTickMark();
        }
        else
        {
            // the other side panels close first (their buttons show them closed)
            NavBarController.getInstance().hideIfShown();
            NavBarController.getInstance().dismissIfBusy();
            panel.showTickMark(panel.getLeftContainer(), this);
            
            if ( playerSession == null )
            {
                playerSession = ((com.zenvinor.cca.player.CcaPlayerContext)PlayerContext.getInstance()).getCourseState();
            }
            
            if(CourseSettings.getInstance().isCcaDialogueLaunch() || playerSession.isDialogue())
            {
                playerSession.getCourseState().updateAutoAdvance(0);
            }
            if ( playerSession.getCurrentPage() != null )
            {    
                playerSession.getCurrentPage().dialogOpened();
            }

            NavigationAudioController.stopAudioInternal(CourseSettings.getInstance().isCcaDialogueLaunch() || playerSession.isDialogue());
            
            // Opening the dialog sets inactive, so only items with overrideModalDialog respond to
            // hotkeys.
            BufferedContainer.inactive = true;
            
            // The list container must exist before getDialog runs, because the dialog takes it as
            // its content panel when it is first created.
            getListContainer();//this call initializes the listContainer
            
            ((com.zenvinor.cca.awt.container.ScrollableContainer)listContainer).updateScrollbar();
            
            listContainer.setSize(listContainer.getPreferredWidth(), listContainer.getPreferredHeight());
            
            getDialog();          
            if( navPanel != null )
            {
                ((com.zenvinor.cca.awt.container.LearningPointsNavContainerAwt)navPanel).updateButtonStates();
            }
            
            ((com.zenvinor.cca.player.CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getDisplay().setModalContainer(dialog2);
            
            
            if(tf)listContainer.requestFocus();
        }
    }

    /**
    * Creates the learning points dialog container.
    * @return ContainerAwt the created root container
    */
    private ContainerAwt createDialog( LearningPointsItemAwt pointsItem ) 
    {
         com.zenvinor.cca.io.course.CourseNode node = 
          com.zenvinor.cca.util.CourseUtils.createStyledContainer("container_lplist_dialog", "containerstyle_lplist_dialog", "learning_points_dialog");
                    
         node.setAttribute("topicPath", "topic");
         // a dialog over the page: filled with its style's background colour
         node.setAttribute("container.paintBackground", "true");
         node.setAttribute("container.background.fill", "1");
                    
         ContainerAwt created = (ContainerAwt)com.zenvinor.cca.awt.ItemFactory.createItemFromInfoOnly(node);

         ((com.zenvinor.cca.awt.container.LearningPointsContainerAwt) created).setPointsItem( pointsItem );

         return( created );
    }
    
    private ContainerAwt createNavPanel( LearningPointsItemAwt pointsItem )
    {
        com.zenvinor.cca.io.course.CourseNode node = 
        com.zenvinor.cca.util.CourseUtils.createStyledContainer("container_lplist_nav_panel", "containerstyle_lplist_navpanel", "learning_points_nav_panel");
        
        node.setAttribute("topicPath", "topic");
        return (ContainerAwt)com.zenvinor.cca.awt.ItemFactory.createItemFromInfoOnly(node);
    }
    
    private ContainerAwt createListContainer( LearningPointsItemAwt pointsItem )
    {
        com.zenvinor.cca.io.course.CourseNode node = 
            com.zenvinor.cca.util.CourseUtils.createStyledContainer("container_lplist_dialog", "containerstyle_lplist_container", "learning_points_container");

        // Business challenge and business impact courses use a different right inset
        if ( CourseSettings.getInstance().isCcaBusChall() || CourseSettings.getInstance().isCcaBusImpact() )
        {
          com.zenvinor.cca.io.courseinterface.CoursePropertySet attr = node.getProperties();  
          if (attr != null)
          {
            // In business challenge and business impact courses, the right inset is replaced by
            // the style's rightBIBC value; this assumes the style is already in the style cache.
            String rightBibc = (String) ((Hashtable)(StyleOverrides.styleCache.get("containerstyle_lplist_container"))).get("container.inset.rightBIBC");
            attr.removeStyle("container.inset.right");
            attr.setStyle("container.inset.right", rightBibc);
          }
        }

        Vector items = new Vector(5);
        // Adds 5 indexed learning-point text items to the list.
        com.zenvinor.cca.util.CourseUtils.addIndexedItems("topicLPListItem", "text_item", "lp_list", "LP", "itemstyle_lp_listitem", 5, items);
        com.zenvinor.cca.io.courseinterface.CourseTopic[] tTopics = new com.zenvinor.cca.io.courseinterface.CourseTopic[items.size()];
        items.copyInto(tTopics);
        node.setItems(tTopics);
 
        node.setAttribute("topicPath", "topic");
      
        ContainerAwt created = (ContainerAwt)com.zenvinor.cca.awt.ItemFactory.createItemFromInfoOnly(node);

        ((com.zenvinor.cca.awt.container.ScrollableContainer)created).setListener(pointsItem);
        ((com.zenvinor.cca.awt.container.ScrollableContainer)created).initItems();
        ((com.zenvinor.cca.awt.container.ScrollableContainer)created).initScrollbar();

        return created;
    }
    
    /**
     * Creates (if needed) and returns the Learning Points dialog. 
     * @return ContainerAwt
     */
    public ContainerAwt getDialog() 
    {
      if( dialog2 == null)
      {
        dialog2 = createDialog( this );
        dialog2.setAttrWidth(PlayerContext.getInstance().getSectionIndex());
        ( (com.zenvinor.cca.awt.container.LearningPointsContainerAwt) dialog2 ).setContentPanel( listContainer );
        
        // Business challenge and business impact courses get no nav panel, so null is passed to
        // the dialog as its points container.
        if (navPanel == null)
        {
            // No navigation panel for business challenge and business impact courses
            if ( !(CourseSettings.getInstance().isCcaBusChall()) && !(CourseSettings.getInstance().isCcaBusImpact()) ) 
            {
                navPanel = createNavPanel( this );  
            }
            (( (com.zenvinor.cca.awt.container.LearningPointsContainerAwt)dialog2) ).setPointsContainer(navPanel);
        }
      }
      
       return dialog2;        
    }
    
    public ContainerAwt getListContainer()
    {
        if (listContainer == null)
        {
            listContainer = createListContainer(this);
        }    
        return listContainer;
    }
    
    /**
     * The labels are static, so freeing them here also clears them for every other instance of
     * this class.
     */
    public void freeAllResources()
    {
        super.freeAllResources();
        
        // Set free for GC
        showLabel = null;
        hideLabel = null;
    }
    
    public void freePageResources()
    {
        super.freePageResources();
        
        // Set free for GC
        playerSession = null;
        listContainer = null;
    }
    
    
    private void applyHideLabel()
    {
        setLabelText( hideLabel );
        setWinrunnerTag("Hide Learning Points");
    } 
    
    private void applyShowLabel()
    {
        setLabelText( showLabel );
        setWinrunnerTag("Show Learning Points");
    } 
    
    /**
    * Sets the active state of the button.  This method only reflects the state of the button.  It does
    * not set the dialog's state.  See also {@link #setDialogVisible} 
    */
    public void setActive(boolean active) 
    {
        // only while the UI is not locked, or from the lock thread itself
        if ( !LockUiTask.running || LockUiTask.isOnLockThread() ) 
        {
            super.setActive(active);
            
            this.toggled = active;        
            if(!toggled)  applyShowLabel();
            else          applyHideLabel();
            
            clippedPaint();
        }
    }

    /**
    * Initializes the component. Get the attributes and sizes.
    * It also retrieves text for this button.
    */
    public void init(com.zenvinor.cca.io.courseinterface.CourseTopic itemInfo)
    {
        super.init(itemInfo); // sets up attributes object
        
        // Labels and tooltip are loaded only before the session is ready; on later inits the
        // static labels from the first load are reused.
        if (!CourseSettings.isSessionReady())
        {
          showLabel = PlayerContext.getInstance().getResource("M_LearningPointsButtonOn");
          hideLabel = PlayerContext.getInstance().getResource("M_LearningPointsButtonOff");
        
          TextItem2 toolTipItem = (TextItem2)ItemFactory.createDefaultValueItem(
                  "com.zenvinor.cca.awt.item.ToolTipTextItem", "LearningPointsButtonToolTip");
          if (toolTipItem != null)
              setToolTip(toolTipItem);                
        }
        
        setActionListener(this);// handles the action when the button is pushed
        // The override is needed so that this button still acts while its own dialog has the
        // container inactive.
        setOverrideModalDialog( true );// this item acts even while the dialog it launched is up
        setActive(false);// set the default button state to off 
    }

}
