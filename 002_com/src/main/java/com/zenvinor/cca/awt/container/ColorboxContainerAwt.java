/*
 * Container configured from a course tree's "colorbox" properties: init stores the data and
 * properties, runs the parent init, then reads corner rounding, background, border, shadow,
 * insets, padding, position and layout. When "colorbox.closeButton" is true and the layout is a
 * GridBagLayout, a close button is placed in the north-east corner and wired to a
 * ColorboxCloseTask. Showing or hiding the box also enables or disables that button, and shows or
 * hides a titled ContainerAwt parent. freePageResources releases the button and its listener.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.ItemBase;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.shared.awt.item.ItemComponent;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class ColorboxContainerAwt extends ContainerAwt
{
  //-----------------------------------------------------------------------------
  // Instance Data
  //-----------------------------------------------------------------------------
  private zb closeButton = null;
  /**
   * Set from colorbox.closeButton in init; while it is false, enableClose does nothing even if a
   * button exists.
   */
  private boolean closeButtonEnabled = false;
  ColorboxCloseTask closeListener;

  public void setVisible(boolean v)
  {
    super.setVisible(v);
    enableClose(v);
    Component p = getParent();

    if (p != null && (p instanceof ContainerAwt))
    {
      ContainerAwt parentCA = (ContainerAwt)p;
      if (parentCA.isTitledContainer())
      {
        parentCA.setVisible(v);
      }
    }
  }

  public boolean isColorboxContainer()
  {
    return true;
  }

  public void enableClose( boolean doEnable )
  {
    if (closeButtonEnabled && closeButton != null)
    {
      closeButton.setEnabled( doEnable );
      closeButton.setVisible( doEnable );
    }
  }
//----------------------------------------------------------------
   public void freePageResources()
   {
     super.freePageResources();
     if ( closeButton != null )
     {
       closeButton.freePageResources();
     }
     // The listener is cleared and the button unregistered before closeButton is nulled below,
     // because unregister is passed that same button reference.
     if (closeListener != null)
     {
       closeListener.clear();
       ItemBase.unregister(closeButton);
       closeListener = null;
     }
     closeButton = null;
   }
   
  // ----------------------------------------------------------------
  private void addCloseButton()
  {
    // Only a GridBagLayout gets the button; with any other layout closeButton stays null, so
    // enableClose skips it and hasVisibleItems compares against null.
    if ( getLayout() instanceof GridBagLayout )
    {
      closeButton = zb.createSimple("PopupCloseButton", 88,
              true, true);

      customTabAndReadOrder=true;
      closeButton.setTabAndReadOrder(1);

      // Negative top and right insets cancel this container's own insets so the button sits flush
      // in the outer top-right corner; for example, insets of 5 give Insets(-5, 0, 0, -5).
      Insets insets = new Insets( -getInsets().top, 0, 0, -getInsets().right);
      gridBagConstraints.insets = insets;
      gridBagConstraints.anchor =  GridBagConstraints.NORTHEAST;
      add(closeButton, gridBagConstraints);
      // The shared constraints are set back to NORTHWEST so children added later are not anchored
      // to the corner.
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      
      closeListener = new ColorboxCloseTask(this, this);
      closeButton.addActionListener(closeListener);
    }
  }

  // ----------------------------------------------------------------
  public void init( CourseTree data )
  {
    if ( data != null )
    {
      containerData = data;
      attributes = data.getProperties();
      super.init( containerData );

      if ( attributes != null )
      {
        roundCorners = attributes.getBoolean("colorbox.makeRound");
        if (roundCorners)
        {
          arcWidth = attributes.getInt("colorbox.arcWidth");
          arcHeight = attributes.getInt("colorbox.arcHeight");
        }
        loadBackgroundConfig("colorbox");
        loadBorderConfig("colorbox");
        loadShadowConfig("colorbox");
        attrWidth = attributes.getDouble( "width" );
        attrX = attributes.getInt("x");
        attrY = attributes.getInt("y");
        loadInsetConfig("colorbox");

        padX = attributes.getInt( "colorbox.padX" );
        padY = attributes.getInt( "colorbox.padY" );
        position = attributes.getString("position");

        closeButtonEnabled = attributes.getBoolean( "colorbox.closeButton" );

        // The layout must be set before addCloseButton, which adds the button only when the layout
        // is a GridBagLayout.
        setLayoutType( attributes.getString( "layout" ) );

        if ( closeButtonEnabled )
        {
          addCloseButton();
          // The new button starts enabled and visible only if the container's own visible property
          // is true.
          enableClose( attributes.getBoolean( "visible" ) );
        }
      }
    }
  }

  /**
   * Returns true when any child other than the close button is visible, so a box holding only its
   * close button counts as empty; a null child list gives false.
   */
  public boolean hasVisibleItems()
  {
    if ( childComponents != null )
    {
      for ( int i = 0; i < childComponents.size(); i++ )
      {
        ItemComponent ic = (PageItem) childComponents.elementAt(i);

        if ( ic.isVisible() && ic != closeButton)
        {
          return true;
        }
      }
    }
    else
    {
      return false;
    }

    return false;
  }
} // end of class
