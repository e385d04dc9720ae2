/*
 * Lays out a titled learning-points panel in a BorderLayout. init sets the layout and takes the
 * course-state navigation manager. setPointsContainer puts the points in the center and adds a
 * close button once. setContentPanel places the content west, or in the center for two course
 * settings. Focus requests go to the content panel when it has components, and otherwise to the
 * inherited behaviour.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.LearningPointsItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.player.PlayerConstants;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;

/**
 * Container which holds the learning points
 */
public class LearningPointsContainerAwt
    extends TitledContainerAwt implements PlayerConstants
{


  private NavigationMgr playerModel;
  protected LearningPointsItemAwt pointsItem;

  protected zb closeButton;
  protected ContainerAwt pointsContainer = null;
  protected ContainerAwt contentPanel = null;

  /**
   * Package-visible static access to the navigation manager stored by init; it returns null before
   * init runs.
   */
  static NavigationMgr getPlayerModel(LearningPointsContainerAwt theContainer)
  {
        return theContainer.playerModel;
  }

  /**
   * Override inherited method to request focus to the client area of the container.
   */
  public void requestFocus()
  {
    if (contentPanel != null && contentPanel.getComponentCount() > 0)
    {
      contentPanel.requestFocus();
    }
    else
    {
      super.requestFocus();
    }
  }

  public void setPointsItem(LearningPointsItemAwt theItem)
  {
    pointsItem = theItem;
  }

  protected void buildCloseButton()
  {
    //make a close button
    closeButton = (zb) ItemFactory.createDefaultValueItem(
        "com.zenvinor.cca.awt.item.zb",
        "CloseLearningPointsButton"
        );
    // The position string "east" is turned into a BorderLayout region by CourseUtils when the
    // button is added below.
    closeButton.setPosition("east");
    closeButton.addActionListener(
        new HotspotToggleListener( this));
    closeButton.addKeyListener(new TabKeyAdapter(this));
    SkinUtil.disableFocusTraversalKeys(closeButton);
    closeButton.setAllowContentFocus(false);
    closeButton.setOverrideModalDialog(true);
    // add close button to source list
    childComponents.addElement(closeButton);
    this.add(closeButton,CourseUtils.toBorderLayoutPosition(closeButton.getPosition()));
  }

  public void setPointsContainer(ContainerAwt thePoints)
  {
    if(thePoints != null)
    {
        // The points are wrapped in a centered FlowLayout panel with zero gaps, so they keep their
        // preferred size inside the BorderLayout center region.
        Container pointsPanel = new ContainerAwt();
        pointsPanel.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
        thePoints.addToParent(pointsPanel, null);
        this.add(pointsPanel,"Center");
        addChildComponent(thePoints);
        pointsContainer = thePoints;
    }
    // The close button is built only on the first call, so repeated calls never add a second one.
    if(closeButton == null)
    {
        buildCloseButton();
    }
  }

  public void setContentPanel(ContainerAwt theContent)
  {
    String position = "West";
    if(CourseSettings.getInstance().isCcaBusChall() || CourseSettings.getInstance().isCcaBusImpact()) {
      position = "Center";
    }
    theContent.addToParent(this, position);
    addChildComponent(theContent);
    contentPanel = theContent;
    // theContent must be a LearningPointsContainer with at least one item. Its first item loses
    // the default focus traversal keys and gets a tab navigation key listener instead.
    SkinUtil.disableFocusTraversalKeys(((LearningPointsContainer)contentPanel).getItems()[0]);
    ((LearningPointsContainer)contentPanel).getItems()[0].addKeyListener(new TabNavigationKeyAdapter(this));
  }


  public void init(CourseTree theTree)
  {
    super.init(theTree);
    setLayout(new BorderLayout());
    playerModel = ( (CcaPlayerContext) PlayerContext.getInstance()).
        getCourseState();
  }


  public LearningPointsContainerAwt()
  {
  }

}
