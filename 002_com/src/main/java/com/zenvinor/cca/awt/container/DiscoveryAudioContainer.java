/*
 * Container for an audio player's progress bar and previous/next buttons. After the parent adds
 * the data containers, addContainersFromData builds a ProgressBarContainerAwt holding a hidden
 * current-time text item and appends it to the child list. setParentPage stops that progress bar.
 * On a buildable page it creates the buttons once or shows them again; on any other page it hides
 * any existing buttons. The buttons are built from styled item configs through ItemFactory, and
 * each gets its own listener.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.item.ButtonItem;
import com.zenvinor.cca.awt.item.ButtonItem2;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.course.CourseNode;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.io.xml.StyleOverrides;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerContext;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A ContainerAwt for Discovery's audio player, with previous/next audio
 * buttons and a progress container.
 */
public class DiscoveryAudioContainer extends ContainerAwt
{
//-----------------------------------------------------------------------------
// Instance Data
//-----------------------------------------------------------------------------
boolean controlsCreated = false;
/**
 * Created in addContainersFromData; setParentPage calls setRunning on it without a null check, so
 * it must exist before the parent page is set.
 */
ProgressBarContainerAwt    progressContainer;
ButtonItem2 nextButton;
ButtonItem prevButton;

  /**
   * Disables and hides whichever buttons exist; a null button, from a failed factory call or freed
   * resources, is skipped.
   */
  protected void hideNavButtons()
  {
    if (null != nextButton)
    {
      nextButton.setEnabled( false );
      nextButton.setVisible( false );
    }

    if (null != prevButton)
    {
      prevButton.setEnabled( false );
      prevButton.setVisible( false );
    }
  }

  protected void showNavButtons()
  {
    if (null != nextButton)
    {
      nextButton.setEnabled( true );
      nextButton.setVisible( true );
    }
    if (null != prevButton)
    {
      prevButton.setEnabled( true );
      prevButton.setVisible( true );
    }
  }

  protected void layoutChildren( Vector items, boolean force )
  {
    super.layoutChildren( items, force );
  }

  public void setParentPage( PageAwt parentPage )
  {
    super.setParentPage(parentPage);
    progressContainer.setRunning( false );

    // A non-buildable page never creates the buttons; if they were made for an earlier buildable
    // page, they are hidden rather than removed.
    if ( parentPage.isBuildable() )
    {
      if ( controlsCreated )
      {
        showNavButtons();
      }
      else
      {
        createNavButtons();
      }
    }
    else
    {
      if ( controlsCreated )
      {
        hideNavButtons();
      }
    }
  }

  /**
   * Unlike hideNavButtons, these setters do not check for null, so they may only be called once
   * the buttons have been created.
   */
  public void setNextButtonEnabled(boolean enable)
  {
    nextButton.setEnabled( enable );
  }

  public void setPrevButtonEnabled(boolean enable)
  {
    prevButton.setEnabled( enable );
  }

  // ----------------------------------------------------------------
  protected void addContainersFromData( CourseTree[] conts )
  {
    super.addContainersFromData(conts);
      createProgressBar();
  }

  // ----------------------------------------------------------------
  /**
   * Add the next/prev buttons
   */
  private void createNavButtons()
  {
    // The flag keeps repeated calls from adding a second pair of buttons; it is set even if a
    // factory call returned null, so a missing button is not built again.
    if ( !controlsCreated )
    {
      // Create Previous button item and add it
      String prevID = "previousBtn_id";
      String prevStyle = "itemstyle_discovery_previous_button";
      Asset prevConfig = CourseUtils.createStyledItem( "button_item", "discoveryAudioPrev", prevID, prevStyle);
      // The button text comes from a player resource string, but setLabelHidden below keeps it
      // from showing as a label.
      prevConfig.setAttribute( "value", PlayerContext.getResource( "M_PreviousAudio" ) );
      prevButton = (ButtonItem)ItemFactory.createItemFromPropertiesOnly( prevConfig );

      if ( prevButton != null )
      {
        prevButton.addToParent( this,null );
        prevButton.setLabelHidden( true );

        // Previous clicks go to a DiscoveryAudioPlayerListener and next clicks to a
        // DiscoveryAudioToolboxListener; both are given this container.
        DiscoveryAudioPlayerListener l = new DiscoveryAudioPlayerListener( this );

        prevButton.setActionListener( l );
        prevButton.setToggleOnClick(true);
        prevButton.setOutlined(true);
        prevButton.validate();
      }

      // Create next button item and add it
      String nextID = "nextBtn_id";
      String nextStyle = "itemstyle_discovery_next_button";
      Asset nextConfig = CourseUtils.createStyledItem( "button_item", "discoveryAudioNext", nextID, nextStyle );
      nextConfig.setAttribute( "value", PlayerContext.getResource( "M_NextAudio" ) );
      nextButton = (ButtonItem2)ItemFactory.createItemFromPropertiesOnly( nextConfig );

      if ( nextButton != null )
      {
        nextButton.addToParent( this,null );
        nextButton.setLabelHidden( true );
        nextButton.setAutoSize(false);
        DiscoveryAudioToolboxListener l = new DiscoveryAudioToolboxListener( this );
        
        nextButton.setActionListener( l );
        nextButton.setToggleOnClick( true );
        nextButton.setRolloverEnabled( true );
        nextButton.updateWidth();
      }
      controlsCreated = true;
    }
  }

  private void createProgressBar()
  {

    CourseNode progContainer = CourseUtils.createStyledContainer( "cont_prog", "containerstyle_timeline_prog", "progress_container" );
    // The progress container gets this container's topicPath and parent page id, so it refers to
    // the same topic and page.
    progContainer.setAttribute( "topicPath", attributes.getObject( "topicPath" ) );
    progContainer.setAttribute( "parentPageId",getParentPageId() );

    // If the timeline progress style is in the style cache, its order value is copied onto the
    // container; otherwise no order is set.
    Hashtable h = (Hashtable)StyleOverrides.styleCache.get( "containerstyle_timeline_prog" );

    if ( h != null )
    {
      progContainer.setAttribute( "order", h.get("order"));
    }

    Asset currentTimeConfig = CourseUtils.createStyledItem( "text_item", "prompt_animation", "current_time", "textstyle_current_time" );
    // The current-time text starts empty and hidden.
    currentTimeConfig.setAttribute( "value", "" );
    currentTimeConfig.setAttribute( "visible", "false" );

    CourseTopic[] assets = { currentTimeConfig };
    progContainer.setItems(assets);

    // The cast assumes the factory builds a ProgressBarContainerAwt from this config.
    progressContainer = (ProgressBarContainerAwt) ItemFactory.createItemFromInfoOnly( progContainer );

    // The child list is created here when it is null so the progress container can still be
    // appended as the last child.
    if ( childComponents == null)
    {
      childComponents = new Vector();
    }

    childComponents.addElement( progressContainer );
  }

  // ----------------------------------------------------------------
  public void freeAllResources()
  {
    // Only the button references are dropped; controlsCreated stays true, so a later setParentPage
    // on a buildable page calls showNavButtons, which skips the null buttons instead of building
    // new ones.
    super.freeAllResources();
    prevButton = null;
    nextButton = null;
  }

  // ----------------------------------------------------------------
  public void init( CourseTree data)
  {
    super.init( data );
  }

} // end of class
