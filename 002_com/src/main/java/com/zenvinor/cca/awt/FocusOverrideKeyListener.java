/*
 * Handles TAB and SHIFT+TAB for one watched item and moves focus through the player's own
 * navigation instead of the default traversal. keyPressed first turns the key into a forward or
 * backward request, then looks up the current page from the player context. On an HTML page it
 * acts only while the watched item is the focused item, and the overrideFocus flag chooses how
 * backward focus is handled. On any other page, forward focus goes to the help button and backward
 * focus goes through FocusNavigator. Each outcome is logged under the DB_FOCUS flag.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.shared.awt.FocusNavigator;
import com.zenvinor.shared.awt.item.ItemControl;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A key listener which handles TAB and SHIFT+TAB on a watched component
 * and moves focus using our own focus logic, logging the result.
 */
class FocusOverrideKeyListener extends KeyAdapter
{
  Component   watchedComponent ;
  /**
   * When true, both directions go through FocusNavigator on HTML pages. When false, backward focus
   * leaves the item for the caption container or the HTML page.
   */
  boolean     overrideFocus ;
  private     ContentToolbarManager owner ;
  
  public FocusOverrideKeyListener(ContentToolbarManager owner, 
                                  ItemControl watchedItem,
                                  boolean  overrideFocus)
  {
    this.owner = owner;
    this.watchedComponent = ( Component )watchedItem;
    this.overrideFocus = overrideFocus;
  }
  
  /**
   * KeyListener API: Called when Key is Pressed (DOWN and held).
   * We only respond to TAB or SHIFT+TAB here.
   *
   */
  public void keyPressed( KeyEvent e )
  {
    boolean doFocusNext = false;
    boolean doFocusPrevious = false;
    
    int keyCode = e.getKeyCode();
    int modifiers = e.getModifiers();
    
    // Forward needs no modifiers at all, so Ctrl+TAB sets neither flag. Backward only tests the
    // shift bit, so Ctrl+Shift+TAB still counts as backward.
    if( ( keyCode == KeyEvent.VK_TAB ) && ( modifiers == 0 ) )
    {
      doFocusNext = true;
    }
    else
    if( ( keyCode == KeyEvent.VK_TAB ) && ( ( modifiers & KeyEvent.SHIFT_MASK ) == KeyEvent.SHIFT_MASK ) )
    {
      doFocusPrevious = true;
    }
    Component comp;
    
    // The page lookup runs for every key press, but only the two flags lead to any action below.
    PageAwt page = ((com.zenvinor.cca.player.CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getCurrentPage();
    if( page.isPageHtml() )
    {
      PageItem focusedComponent = PageItemAwt.getCurrentlyFocusedItem();
      
      // This is an identity comparison: the listener does nothing unless the focused item is the
      // very component it was built for.
      if( ( focusedComponent != null ) &&
          ( focusedComponent == watchedComponent ) )
      {
        if( overrideFocus )
        {
          if( doFocusNext )
          {
            comp = FocusNavigator.focusNext( watchedComponent);
            if( null == comp ) {
              SkinUtil.logIfFlag( "FOCUS-OVERRIDE: Failed to find FORWARD focus from " + focusedComponent.toString(), "DB_FOCUS" );
            } else {
              SkinUtil.logIfFlag( "FOCUS-OVERRIDE: Setting FORWARD from " + focusedComponent.toString()+ " to " + comp.toString(), "DB_FOCUS" );
            }
          }
          else if( doFocusPrevious )
          {
            comp = FocusNavigator.focusPrevious( watchedComponent ,0);
            if( null == comp ) {
              SkinUtil.logIfFlag( "FOCUS-OVERRIDE: Failed to find BACKWARD focus from " + focusedComponent.toString(), "DB_FOCUS" );
            } else {
              SkinUtil.logIfFlag( "FOCUS-OVERRIDE: Setting BACKWARD from " + focusedComponent.toString()+ " to " + comp.toString(), "DB_FOCUS" );
            }
          }
        }
        else
        {
          if( doFocusPrevious )
          {
            // With a caption container present, that container is asked to take focus backward
            // first. Only if it refuses does focus leave to the HTML page.
            if( ((com.zenvinor.cca.player.CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getDisplay().hasCaptionContainer() )
            {
              if( ((com.zenvinor.cca.player.CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getDisplay().requestContainerFocus( false ) )
              {
                SkinUtil.logIfFlag( "FOCUS-OVERRIDE: Setting BACKWARD to Overlay from " + focusedComponent.toString(), "DB_FOCUS" );
              }
              else
              {
                SkinUtil.logIfFlag( "FOCUS-OVERRIDE: Setting BACKWARD to HTML from " + focusedComponent.toString(), "DB_FOCUS" );
                page.exitFocus();
              }
            }
            else
            {
              SkinUtil.logIfFlag( "FOCUS-OVERRIDE: Setting BACKWARD to HTML from " + focusedComponent.toString(), "DB_FOCUS" );
              page.exitFocus();
            }
          }
          else if( doFocusNext )
          {
            comp = FocusNavigator.focusNext( watchedComponent );
            
            if( null == comp ) {
              SkinUtil.logIfFlag( "FOCUS-OVERRIDE: Failed to find FORWARD focus from " + focusedComponent.toString(), "DB_FOCUS" );
            } else {
              SkinUtil.logIfFlag( "FOCUS-OVERRIDE: Setting FORWARD from " + focusedComponent.toString()+ " to " + comp.toString(), "DB_FOCUS" );
            }
          }
        }
      }
    }
    else
    {
      // Unlike the HTML branch, this branch does not check that the watched item currently has
      // focus.
      if( doFocusNext )
      {
        SkinUtil.logIfFlag( "FOCUS-OVERRIDE: WARNING *** Setting FORWARD from " + PageItemAwt.getCurrentlyFocusedItem().toString()+ " to Help Button", "DB_FOCUS" );
        ((com.zenvinor.cca.player.CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getPanel().focusHelpButton();
      }
      else if( doFocusPrevious )
      {
        comp = FocusNavigator.focusPrevious( watchedComponent , 0);
        if( null == comp ) {
          SkinUtil.logIfFlag( "FOCUS-OVERRIDE: WARNING *** Failed to find FORWARD focus from " + PageItemAwt.getCurrentlyFocusedItem().toString(), "DB_FOCUS" );
        } else {
          SkinUtil.logIfFlag( "FOCUS-OVERRIDE: WARNING *** Setting FORWARD from " + PageItemAwt.getCurrentlyFocusedItem().toString() + " to " + comp.toString(), "DB_FOCUS" );
        }
      }
    }
  }
}
