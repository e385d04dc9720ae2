package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.DragState;
import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.LayeredPanel;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.ScrollableContainer;
import com.zenvinor.cca.awt.container.templatePage.AssessmentPage;
import com.zenvinor.cca.awt.event.ParentPageProvider;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.AnswerItem2;
import com.zenvinor.cca.awt.item.ClippedPaintable;
import com.zenvinor.cca.awt.item.ItemVisibility;
import com.zenvinor.cca.awt.item.ItemOrder;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.io.xml.ElementConstants;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.cca.util.GraphicsHelper;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.GridOverlay;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.ImageGraphics;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class ContainerAwt
    extends Container
    implements ItemOrder, ScrollableContainer, ParentPageProvider, ClippedPaintable, ElementConstants, PageItem, ItemVisibility
{

  protected int bottomShadowTransparency;
  /**
   * @see com.zenvinor.cca.awt.container.ContainerAwt#getBottomShadowColorPropName()
   * @see com.zenvinor.cca.awt.container.ContainerAwt#setBottomShadowColorPropName(String bottomShadowColorPropName)
   */
  private String bottomShadowColorPropName;

  protected int topShadowTransparency;
  /**
   * @see com.zenvinor.cca.awt.container.ContainerAwt#getTopShadowColorPropName()
   * @see com.zenvinor.cca.awt.container.ContainerAwt#setTopShadowColorPropName(String topShadowColorPropName)
   */
  private String topShadowColorPropName;
  protected int shadowOffsetY;
  protected int shadowOffsetX;
  protected int shadowWidth;
  protected boolean paintShadow;
  protected int outlineBorderWidth;
  protected int topBorderWidth;
  protected int borderWidth;
  /**
   * @see com.zenvinor.cca.awt.container.ContainerAwt#getOutlineBorderColorPropName()
   * @see com.zenvinor.cca.awt.container.ContainerAwt#setOutlineBorderColorPropName(String outlineBorderColorPropName)
   */
  private String outlineBorderColorPropName;
  /**
   * @see com.zenvinor.cca.awt.container.ContainerAwt#getBorderColorHilightPropName()
   * @see com.zenvinor.cca.awt.container.ContainerAwt#setBorderColorHilightPropName(String borderColorHilightPropName)
   */
  private String borderColorHilightPropName;
  /**
   * @see com.zenvinor.cca.awt.container.ContainerAwt#getInnerBorderColorPropName()
   * @see com.zenvinor.cca.awt.container.ContainerAwt#setInnerBorderColorPropName(String innerBorderColorPropName)
   */
  private String innerBorderColorPropName;
  /**
   * @see com.zenvinor.cca.awt.container.ContainerAwt#getBorderColorPropName()
   * @see com.zenvinor.cca.awt.container.ContainerAwt#setBorderColorPropName(String borderColorPropName)
   */
  private String borderColorPropName;
  protected boolean scaleBgImage;
  protected boolean borderHilight;
  protected boolean borderOverToolBar;
  protected boolean topOnlyBorder;
  protected boolean paintOutline;
  protected boolean paintBorder;
  protected ImageItemAwt rightImage;
  protected ImageItemAwt centerImage;
  protected ImageItemAwt leftImage;
  protected int arcHeight;
  protected int arcWidth;
  protected boolean roundCorners;
  protected int borderCornerRadius;
  private GridOverlay nullLayoutPainter;
  protected boolean nullLayoutPaintEnabled;
  protected int backgroundAlpha;
  /**
   * @see com.zenvinor.cca.awt.container.ContainerAwt#getBgGradientColor2PropName()
   * @see com.zenvinor.cca.awt.container.ContainerAwt#setBgGradientColor2PropName(String bgGradientColor2PropName)
   */
  private String bgGradientColor2PropName;
  /**
   * @see com.zenvinor.cca.awt.container.ContainerAwt#getBgGradientColor1PropName()
   * @see com.zenvinor.cca.awt.container.ContainerAwt#setBgGradientColor1PropName(String bgGradientColor1PropName)
   */
  private String bgGradientColor1PropName;
  /*
   * flag to force using a background image as 3 pieces (left,
   * center, right)
   */
  protected boolean threeImgOverride;
  protected int bgFill;
  protected boolean paintBackground;
  protected Image bgImage;
  protected TrackedImage bgImageObj;
  /**
   * @see com.zenvinor.cca.awt.container.ContainerAwt#getBackgroundColorPropName()
   * @see com.zenvinor.cca.awt.container.ContainerAwt#setBackgroundColorPropName(String backgroundColorPropName)
   */
  private String backgroundColorPropName;
  protected int rowCount; // row count used when laying out a grid
  protected int gridRows;
  protected int gridColumns;
  protected String position; // container position in the layout
  protected int padX; // the pad of when laid out in grid form
  protected int padY;
  protected java.awt.GridBagConstraints gridBagConstraints;
  protected int insetRight;
  protected int insetLeft;
  protected int insetBottom;
  protected int insetTop;
  protected int insetY;
  protected int insetX;
  protected java.awt.Insets insets;
  protected int totalHeight;
  private boolean preferredWidthComputed;
  protected int attrHeightOrig;
  protected int heightMax;
  protected int heightMin;
  protected int attrHeight;
  protected double attrWidthMax;
  protected double attrWidthMin;
  protected double attrWidth;
  protected Dimension preferredSize;
  protected boolean htmlCapLocationSet;
  protected boolean transformComplete;
  protected int attrXOrig;
  protected int attrYOrig;
  protected int attrY;
  protected int attrX;
  public boolean childrenSorted;
  protected int tabAndReadOrder; // determines tab hierarchy
  protected int tabOrder;
  protected int zOrder;
  protected int order;
  protected boolean resizeToScrollableComp;
  protected boolean scrollable2; // whether the container is to be wrapped in a scrollable container

  protected com.zenvinor.cca.awt.event.DragListener dragListener;
  protected boolean draggable;
  protected boolean containerVisibleAlways;
  protected String category; // category attribute for grouping buttons
  protected String itemId;
  protected boolean customTabAndReadOrder;
  protected java.util.Vector pageItemsByReadOrder;
  protected java.util.Vector pageItems; // flattened page items of all children
  protected java.util.Vector tabOrderedComponents;
  public java.util.Vector childComponents;

  protected com.zenvinor.cca.io.courseinterface.CourseTree containerData;
  protected com.zenvinor.cca.io.courseinterface.CoursePropertySet attributes;

  /*
   * indicates that the object should be painted above all others
   */
  boolean displayedOnTop;

  private String stylePrefix = null;

  /**
   * This is intended to be an override, or stub. It allows the interface to be defined
   * without regard to inheriting.
   * 
   * @return java.lang.String for the page ID
   */
  public String getPageItemId()
  {
    return null;
  }

  /**
   * gets the propName for getting the color
   * 
   * @return Returns the bottomShadowColorPropName.
   */
  public String getBottomShadowColorPropName()
  {
    return this.bottomShadowColorPropName;
  }

  /**
   * set the color propName for the shadow. Used to get the color from a colors.*.Props file
   * 
   * @param bottomShadowColorPropName The bottomShadowColorPropName to set.
   */
  public void setBottomShadowColorPropName(String bottomShadowColorPropName)
  {
    this.bottomShadowColorPropName = bottomShadowColorPropName;
  }

  /**
   * gets the propName for getting the color
   * 
   * @return Returns the topShadowColorPropName.
   */
  public String getTopShadowColorPropName()
  {
    return this.topShadowColorPropName;
  }

  /**
   * sets the color propName for the shadow. Used to get the color from a colors.*.Props file
   * 
   * @param topShadowColorPropName The topShadowColorPropName to set.
   */
  public void setTopShadowColorPropName(String topShadowColorPropName)
  {
    this.topShadowColorPropName = topShadowColorPropName;
  }

  /**
   * gets the string for the propName for getting the color
   * 
   * @return Returns the outlineBorderColorPropName.
   */
  public String getOutlineBorderColorPropName()
  {
    return this.outlineBorderColorPropName;
  }

  /**
   * sets the color propName for the outline border. Used to get the color from a colors.*.Props file
   * 
   * @param outlineBorderColorPropName The outlineBorderColorPropName to set.
   */
  public void setOutlineBorderColorPropName(String outlineBorderColorPropName)
  {
    this.outlineBorderColorPropName = outlineBorderColorPropName;
  }

  /**
   * gets the color hilight property name
   * 
   * @return Returns the borderColorHilightPropName.
   */
  public String getBorderColorHilightPropName()
  {
    return this.borderColorHilightPropName;
  }

  /**
   * sets the border color hilight propName. Used to get the color from a colors.*.Props file
   * 
   * @param borderColorHilightPropName The borderColorHilightPropName to set.
   */
  public void setBorderColorHilightPropName(String borderColorHilightPropName)
  {
    this.borderColorHilightPropName = borderColorHilightPropName;
  }

  /**
   * This is intended as an override or stub. It enables ContainerAwt related classes to not be
   * dependent on the same inheritance path.
   * 
   * @return boolean to indicate if this item is an Assessment Feedback item.
   */
  public boolean isAssessmentFeedbackItem()
  {
    return false;
  }

  /**
   * paintNullLayoutDecor Paints a grid overlay on top of the container when the layout is null,
   * the course setting allows it and the decor is enabled for this container.
   * 
   * @param g java.awt.Graphics to indicate the component to paint
   */
  private void paintNullLayoutDecor(Graphics g)
  {
    // The grid overlay is drawn only for null-layout containers, only while
    // CourseSettings.isSuspended() holds, and only if this container enables it.
    if (getLayout() == null && CourseSettings.isSuspended())
    {
      if (nullLayoutPaintEnabled)
      {

        // The overlay is created lazily with the size at first paint and is not resized if the
        // container later changes size.
        if (nullLayoutPainter == null)
        {
          nullLayoutPainter = new GridOverlay(this, getBounds().width, getBounds().height);
        }
        nullLayoutPainter.paintGrid(g);
      }
    }
  }

  /**
   * getAttriHeightOrig
   * 
   * @return int
   */
  public int getAttriHeightOrig()
  {
    return attrHeightOrig;
  }

  /**
   * No op stub.
   */
  public void stopAnimation()
  {
  }

  /**
   * This is intended as a stub or override. It allows for this method to exist as a common method
   * for differing classes.
   * 
   * @return java.lang.String , null by default.
   */
  public java.lang.String getText()
  {
    return null;
  }

  /**
   * Returns null for the parent. Should be overridden by children that can return a real reference.
   * 
   * @return com.zenvinor.cca.awt.container.ScrollableContainerAwt
   */
  public ScrollableContainerAwt getScrollContainer()
  {
    return null;
  }

  /**
   * gets the offset from the top of the item to where the scroll item is in view
   * 
   * @return int , -1 if none are in view, otherwise the offset from the top of the plane that holds
   *         this item.
   */
  public int getScrollItemInViewY()
  {
    // -1 means nothing in view; Math.max keeps the largest offset seen, so any non-negative hit
    // replaces it.
    int minY = -1;
    // walk through the objects and find
    // the one that is highest and visible looking
    // at all children.
    //
    if (childComponents != null)
    {

      PageItem pi;
      // In scroll-grow pages every visible child is visited so the deepest in-view offset wins;
      // otherwise the loop stops at the first hit.
      if (this.getParentPage() != null && this.getParentPage().isPageScrollGrow())
      {
        // need to move thru them all, may be used for scrolling.
        for (int idx = 0; idx < childComponents.size(); idx++)
        {
          pi = (PageItem) childComponents.elementAt(idx);
          if (pi.isVisible())
          {
            if (pi.isContainerAwt())
            {

              // A nested container counts only when it reports an in-view item; its offset is
              // added to its own y, e.g. y=40 plus inner 15 gives 55.
              if (((ContainerAwt) pi).getScrollItemInViewY() >= 0)
              {
                // is someone in view
                minY = Math.max(minY, pi.getBounds().y + ((ContainerAwt) pi).getScrollItemInViewY());
              }
            }
            else
            {
              if (pi.ignoreAsCurrentScrollItem() == false)
              {
                minY = Math.max(minY, pi.getBounds().y);
              }
            }
          }
        } // for

      }
      else
      {
        // The minY < 0 guard ends the scan once any child has produced an offset, so the first
        // visible child in vector order decides the result.
        for (int idx = 0; idx < childComponents.size() && minY < 0; idx++)
        {
          pi = (PageItem) childComponents.elementAt(idx);
          if (pi.isVisible())
          {
            if (pi.isContainerAwt())
            {
              if (((ContainerAwt) pi).getScrollItemInViewY() >= 0)
              {
                minY = Math.max(minY, pi.getBounds().y + ((ContainerAwt) pi).getScrollItemInViewY());
              }
            }
            else
            {
              if (pi.ignoreAsCurrentScrollItem() == false)
              {
                minY = Math.max(minY, pi.getBounds().y);
              }
            }
          }
        }
      }

    }
    return minY;
  }

  /**
   * return whether or not this is scrollable.
   * 
   * @return boolean
   */
  public boolean isScrollable()
  {
    return scrollable2;
  }

  /**
   * @return String indicating which group of items this belongs to that would only allow one to be
   *         visible at a time.
   */
  public java.lang.String getExclusivityId()
  {
    return null;
  }

  /**
   * indicates if the object is to be displayed on top of all others
   * 
   * @return boolean
   */
  public boolean isDisplayedOnTop()
  {
    return (draggable || this.displayedOnTop);
  }

  /**
   * paintAll paints all information associated with this component and its children. This method
   * takes into account items that should be displayed on top of all others.
   * 
   * @param g java.awt.Graphics
   */
  public void paintAll(Graphics g)
  {
    // Children flagged as displayed-on-top are painted a second time after the normal pass so they
    // end up above their siblings.
    super.paintAll(g);
    // paint the ones that must be on top last
    // this will make them have the highest z-order
    // when painted on the screen
    Component comp;
    Rectangle bounds;
    // Walks from the last index down; each on-top child gets a Graphics clipped and translated to
    // its bounds, which is disposed right after.
    for (int idx = this.getComponentCount() - 1; idx > -1; idx--)
    {
      comp = this.getComponent(idx);
      if (comp.isVisible())
      {
        if (comp instanceof ItemVisibility)
        {
          if (((ItemVisibility) comp).isDisplayedOnTop())
          {
            // paint component
            bounds = comp.getBounds();
            Graphics clippedGraphics = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
            comp.paint(clippedGraphics);
            clippedGraphics.dispose();
          }
        }
      }
    }

    // The drag image is painted last so it stays above everything, including on-top children.
    if (isDragContainer())
    {
      // paint drag image if there is any
      DragState.getInstance().paintDragImage(g, this);
    }
  }

  /**
   * sets whether this object is displayed above all others.
   * 
   * @param onTop boolean
   */
  public void setDisplayedOnTop(boolean onTop)
  {
    this.displayedOnTop = onTop;
  }

  /**
   * null setFocus implementation. Should be overridden in children.
   * 
   * @param focus boolean indicating if the focus should be gained or removed
   */
  public void setFocused(boolean focus)
  {
  }

  /*
   * (non-Javadoc)
   * @see com.zenvinor.cca.awt.item.ItemVisibility#getAccessibleText()
   */
  /**
   * for conformance, not implemented
   * 
   * @return String
   */
  public java.lang.String getAccessibleText()
  {
    return null;
  }

  /**
   * ContainerAwt is never a background graphic.
   * 
   * @return boolean
   */
  public boolean isBackgroundGraphic()
  {
    return false;
  }

  /**
   * returns the item value of this item; containers have none.
   * 
   * @return String
   */
  public java.lang.String getItemValue()
  {
    return null;
  }

  /**
   * set the category of the container based as indicated in the XML.
   * 
   * @param stringIn String
   */
  public void setCategory(String stringIn)
  {
    category = stringIn;
  }

  /**
   * get the category for this item
   * 
   * @return String
   */
  public java.lang.String getCategory()
  {
    return category;
  }

  /**
   * hasCodeGrows override. indicates if the code grows the text.
   * 
   * @return boolean
   */
  public boolean hasCodeGrows()
  {
    return false;
  }

  /**
   * hasShowLaunchBehavior override. indicates if this object has the show or launch behavior.
   * 
   * @return boolean
   */
  public boolean hasShowLaunchBehavior()
  {
    return false;
  }

  /**
   * hasRolloverBehavior override. indicates if this item has rollover behavior.
   * 
   * @return boolean
   */
  public boolean hasRolloverBehavior()
  {
    return false;
  }

  /**
   * hasClickOnBehavior override. indicates if this item has the click on behavior.
   * 
   * @return boolean
   */
  public boolean hasClickOnBehavior()
  {
    return false;
  }

  /**
   * containers are not focus traversable.
   * 
   * @return boolean
   */
  public boolean isFocusTraversable()
  {
    return false;
  }

  /**
   * no op that should be implemented in the child that resets the state of the object back to the
   * original state when the object was first instantiated.
   */
  public void resetState()
  {
  }

  /**
   * used to indicate if this should be initially visible at startup. Defaults to isVisible in the
   * parent as an override. Intended for overrides only.
   * 
   * @return boolean
   */
  public boolean isInitiallyVisible()
  {
    return isVisible();
  }

  /**
   * freeAllResources will free both page and store items for the current container.
   */
  public void freeAllResources()
  {
    // Clearing the layout first stops a layout manager from working on children while they are
    // being freed.
    setLayout(null);
    if (attributes != null)
    {
      attributes.clear();
    }
    if (leftImage != null)
    {
      leftImage.freeAllResources();
      leftImage = null;
    }
    if (centerImage != null)
    {
      centerImage.freeAllResources();
      centerImage = null;
    }
    if (rightImage != null)
    {
      rightImage.freeAllResources();
      rightImage = null;
    }
    if (containerData != null)
    {
      containerData.release();
    }
    Component component;

    // Children are freed before the background image and before freePageResources, which clears
    // the child list and removes all components.
    for (int index = 0; index < getComponentCount(); index++)
    {
      component = getComponent(index);
      if (component instanceof ItemVisibility)
      {
        ((ItemVisibility) component).freeAllResources();
      }
    }

    if (bgImageObj != null)
    {
      bgImageObj.dispose();
      bgImageObj = null;
    }
    // Must run last: it nulls attributes, containerData and the child vectors that the steps above
    // still use.
    this.freePageResources();
  }

  /**
   * freePageResources frees the page specific resources of the children and this container and
   * nulls out the references so they can be garbage collected.
   */
  public void freePageResources()
  {
    int count;

    count = getComponentCount();

    Component comp;

    // Child page resources are freed while the children are still attached; removeAll at the end
    // detaches them.
    for (int index = 0; index < count; index++)
    {

      comp = getComponent(index);
      if (comp instanceof ItemVisibility)
      {
        ((ItemVisibility) comp).freePageResources();
      }
    }

    attributes = null;
    containerData = null;

    if (childComponents != null)
    {
      childComponents.removeAllElements();
      childComponents = null;
    }

    if (bgImageObj != null)
    {
      // The tracked image is only checked and dropped here, not disposed; freeAllResources
      // disposes it before calling this method.
      bgImageObj.checkLoaded();
      bgImageObj = null;
    }
    if (bgImage != null)
    {
      bgImage.flush();
      bgImage = null;
    }

    if (pageItems != null)
    {

      for (int idx = 0; idx < pageItems.size(); idx++)
      {
        ((PageItem) pageItems.elementAt(idx)).freePageResources();
      }
      pageItems.removeAllElements();
      pageItems = null;
    }
    // The tab order cache holds references to components, so it is cleared along with the other
    // child lists.
    this.clearTabOrderCache();
    if (pageItemsByReadOrder != null)
    {
      for (int idx = 0; idx < pageItemsByReadOrder.size(); idx++)
      {
        ((PageItem) pageItemsByReadOrder.elementAt(idx)).freePageResources();
      }
      pageItemsByReadOrder.removeAllElements();
      pageItemsByReadOrder = null;
    }

    itemId = null;
    borderColorPropName = null;
    innerBorderColorPropName = null;
    topShadowColorPropName = null;
    bottomShadowColorPropName = null;
    category = null;
    dragListener = null;
    gridBagConstraints = null;
    insets = null;
    position = null;
    preferredSize = null;
    bgGradientColor1PropName = null;
    bgGradientColor2PropName = null;
    nullLayoutPainter = null;
    // removeAll is overridden here and also clears the tab order cache.
    this.removeAll();
  }

  /**
   * Tell if the given comp is an html item.
   */
  protected boolean isHtmlItem(Component comp)
  {
    // Only PageItem components whose category is exactly "html" count; null or non-PageItem
    // components yield false.
    boolean _rc = false;

    if (comp != null)
    {
      if (comp instanceof PageItem)
      {
        PageItem pageItem = (PageItem) comp;

        if (pageItem.getCategory() != null && pageItem.getCategory().equals("html"))
        {
          _rc = true;
        }
      }
    }

    return _rc;
  }

  /**
   * translateCoordinates will translate the coordinates of the current object and its children.
   */
  public void translateCoordinates()
  {
    // Children are always translated first, even when this container skips its own step, so nested
    // null-layout containers are handled too.
    if (!transformComplete)
    {

      if (childComponents != null)
      {
        for (int idx = 0; idx < childComponents.size(); idx++)
        {
          ((PageItem) childComponents.elementAt(idx)).translateCoordinates();
        }
      }
      // only null layout containers with an ID get their children translated here.
      if (this.getLayout() != null || this.getID() == null)
      {
        transformComplete = true;
        return;
      }

      // Double-checked under the AWT tree lock so two threads cannot both offset the same
      // children.
      synchronized (getTreeLock())
      {
        if (!transformComplete)
        {
          transformComplete = true;
          // offset based on the center.
          Point location;
          Dimension dim;
          if (childComponents != null)
          {
            Dimension thisDim = this.getSize();
            // A size of 1 pixel or less means the container has not been laid out yet, so the
            // preferred size is used as the reference for centering.
            if (thisDim.width <= 1 || thisDim.height <= 1)
            {
              thisDim = this.getPreferredSize();
            }

            Component comp;
            for (int idx = 0; idx < childComponents.size(); idx++)
            {
              comp = (Component) childComponents.elementAt(idx);
              dim = comp.getPreferredSize();
              location = comp.getLocation();
              // Html items keep their raw location; all others are shifted relative to the
              // container's centre before clamping to the parent.
              if (!this.isHtmlItem(comp))
              {
                location = com.zenvinor.cca.util.CourseUtils.centerOffset(thisDim, location.x, location.y);
              }
              // The result is clamped to the parent's width and height, and the child is resized
              // to its preferred size.
              comp.setBounds(com.zenvinor.cca.util.CourseUtils.clampToParentWidth(location.x, comp),
                             com.zenvinor.cca.util.CourseUtils.clampToParentHeight(location.y, comp), dim.width,
                             dim.height);
            }
          }
        }
      }
    }
  }

  /**
   * original y coordinate in the xml.
   * 
   * @return int
   */
  public int getAttrYOrig()
  {
    return attrYOrig;
  }

  /**
   * getAttrXOrig
   * 
   * @return int
   */
  public int getAttrXOrig()
  {
    return attrXOrig;
  }

  /**
   * sets the transformed location back to the location that it was when first loaded.
   */
  public void resetTransform()
  {
    // The reverse of translateCoordinates: children are reset first, then the transform flag is
    // cleared so a later translate runs again.
    if (childComponents != null)
    {
      for (int idx = 0; idx < childComponents.size(); idx++)
      {
        ((PageItem) childComponents.elementAt(idx)).resetTransform();
      }
      this.transformComplete = false;
      // Only null-layout containers with an ID had their children moved, so only they get the XML
      // coordinates back.
      if (this.getLayout() == null && this.getID() != null)
      {
        PageItem pi;
        for (int idx = 0; idx < childComponents.size(); idx++)
        {
          pi = (PageItem) childComponents.elementAt(idx);
          pi.setLocation(pi.getAttrXOrig(), pi.getAttrYOrig());
        }
      }
    }
  }

  /**
   * getBehaviors returns the behaviors of this item. No op stub.
   * 
   * @return com.zenvinor.cca.io.courseinterface.CourseMetadata[]
   */
  public com.zenvinor.cca.io.courseinterface.CourseMetadata[] getBehaviors()
  {
    return null;
  }

  /**
   * gets the tab and read order based on the xml. Not always used unless the switch is set to
   * hasCustomOrder in the xml.
   * 
   * @return int
   */
  public int getTabAndReadOrder()
  {
    return tabAndReadOrder;
  }

  /**
   * get the tabOrder for an item.
   * 
   * @return int
   */
  public int getTabOrder()
  {
    return tabOrder;
  }

  /**
   * get the z order for an item.
   * 
   * @return int
   */
  public int getZOrder()
  {
    return zOrder;
  }

  /**
   * get the order based on the xml, used also in drawing the item. Not used for tabbing order.
   * 
   * @return int
   */
  public int getOrder()
  {
    return order;
  }

  /**
   * get the item ID based on the item ID in the xml
   * 
   * @return String
   */
  public String getID()
  {
    return itemId;
  }

  /**
   * computeInsets take the main inset setting, and adds the border width as insets
   */
  protected void computeInsets()
  {
    // adjust container size based on border size.
    int topBorderSize = (topOnlyBorder) ? topBorderWidth : getBorderWidth();

    // The larger of side inset and general inset is used. Bottom and right also make room for the
    // shadow, e.g. insetY 4, border 2, shadow 3 gives bottom 9.
    insets = new java.awt.Insets(Math.max(insetTop, this.insetY) + topBorderSize,
                                 Math.max(insetLeft, this.insetX) + getBorderWidth(),
                                 Math.max(insetBottom, this.insetY) + getBorderWidth() + shadowWidth,
                                 Math.max(insetRight, this.insetX) + getBorderWidth() + shadowWidth);
  }

  /**
   * sets the inset x and inset y.
   * 
   * @param xIn int
   * @param yIn int
   */
  public void setInsets(int xIn, int yIn)
  {
    // Per-side insets are zeroed so that computeInsets uses only the uniform x/y values.
    this.insetX = xIn;
    this.insetY = yIn;
    this.insetTop = 0;
    this.insetLeft = 0;
    this.insetBottom = 0;
    this.insetRight = 0;
    computeInsets();
  }

  /**
   * set the inset top,bottom,left and right on the bounding box of the container.
   * 
   * @param top int
   * @param left int
   * @param bottom int
   * @param right int
   */
  public void setInsets(int top, int left, int bottom, int right)
  {
    // adjust container size based on border size.
    int topBorderSize = (topOnlyBorder) ? topBorderWidth : getBorderWidth();
    // Unlike computeInsets, the given values are used directly and insetX/insetY are zeroed; the
    // per-side fields are not updated here.
    insets = new java.awt.Insets(top + topBorderSize, left + getBorderWidth(), bottom + getBorderWidth() + shadowWidth,
                                 right + getBorderWidth() + shadowWidth);
    insetX = 0;
    insetY = 0;
  }

  /**
   * Reads in all the configuration properties for the insets.
   */
  protected void loadInsetConfig(String propertyPrefix)
  {
    // reading the 2 int settings will set the insetX,insetY and insets.
    setInsets(attributes.getInt(propertyPrefix + ".insetX"), attributes.getInt(propertyPrefix + ".insetY"));

    // but reading this one should null out the insetX and insetY
    if (attributes.getString(propertyPrefix + ".inset.left") != null)
    {
      insetX = 0;
      insetY = 0;
      insetLeft = attributes.getInt(propertyPrefix + ".inset.left");
      insetRight = attributes.getInt(propertyPrefix + ".inset.right");
      insetTop = attributes.getInt(propertyPrefix + ".inset.top");
      insetBottom = attributes.getInt(propertyPrefix + ".inset.bottom");
      // NOTE: This needs to be called for new insets to take effect.
      this.setInsets(insetTop, insetLeft, insetBottom, insetRight);
    }
  }

  /**
   * isTransformComplete method. Returns boolean indicating if the transform was completed.
   */
  public boolean isTransformComplete()
  {
    return transformComplete;
  }

  /**
   * set the item ID for this object
   * 
   * @param stringIn
   */
  public void setID(String stringIn)
  {
    itemId = stringIn;
  }

  /**
   * clippedPaint - paint a specific portion of this ClippedPaintable item. The LayeredPanel
   * containing this item is looked up and asked to do the clipped painting.
   * 
   * @param clip - java.awt.Rectangle containing the region of this item to be painted (relative to
   * the item's coordinates).
   */
  public void clippedPaint(Rectangle clip)
  {
    // Painting is delegated to the nearest LayeredPanel ancestor; nothing is painted if none is
    // found.
    LayeredPanel bufferableContainer = CourseUtils.findOffsetAncestor(this, clip);

    if (bufferableContainer != null)
    {
      bufferableContainer.clippedPaint(clip);
    }
  }

  /**
   * clippedPaint - paint this ClippedPaintable item using the clippedPaint service of the
   * LayeredPanel containing this item, with this item's own bounds as the clip.
   */
  public void clippedPaint()
  {
    Rectangle itemRegion = getBounds();
    LayeredPanel bufferableContainer = CourseUtils.findOffsetAncestor(this, itemRegion);

    if (bufferableContainer != null)
    {
      bufferableContainer.clippedPaint(itemRegion);
    }
  }

  /**
   * if the container has child components, returns isvisible of those children, otherwise, it will
   * just return its isvisible setting.
   * 
   * @return boolean
   */
  public boolean isVisible()
  {
    // super check
    if (!super.isVisible())
    {
      // A hidden container is never visible, whatever its children are.
      return false;
    }
    // A background image, a null layout or the always-visible flag make the container visible even
    // when it has no visible children.
    if (this.getBgImageObj() != null)
    {
      return true;
    }
    if (getLayout() == null)
    {
      return true;
    }
    if (containerVisibleAlways)
    {
      return true;
    }
    // With no child list, a container with an ID is treated as invisible; one without an ID uses
    // the AWT flag.
    if (childComponents == null)
    {
      if (getID() == null)
      {
        return super.isVisible();
      }
      else
      {
        return false;
      }
    }
    // Otherwise the container counts as visible only if at least one child is visible, so empty
    // layout containers disappear.
    for (int idx = 0; idx < childComponents.size(); idx++)
    {
      if ((((Component) childComponents.elementAt(idx)).isVisible()) == true)
      {
        return true;
      }
    }
    return false;
  }

  /**
   * returns the insets. Never returns nulls, returns zero-size insets if insets is null.
   * 
   * @return java.awt.Insets
   */
  public Insets getInsets()
  {
    // A fresh zero Insets is returned each time, so callers may change it without affecting this
    // container.
    if (insets == null)
    {
      return new Insets(0, 0, 0, 0);
    }
    return insets;
  }

  /**
   * update calls paint unless painting is suppressed.
   * 
   * @param g java.awt.Graphics
   */
  public void update(Graphics g)
  {
    // Skipping paint while painting is suppressed also skips the background clear that
    // Container.update would do.
    if (!BufferedContainer.suppressPaint)
    {
      paint(g);
    }
  }

  /**
   * paint the border on this container at the coordinate specified. Note: The coordinates are the
   * relative coordinates from the parent coordinate system.
   * 
   * @param g java.awt.Graphics
   * @param startX int
   * @param startY int
   */
  protected void paintBorderAt(Graphics g, int startX, int startY)
  {
    if (paintBorder)
    {
      // The top-only band spans the full width; when the assessment toolbar overlaps, a single
      // line also closes the bottom edge.
      if (topOnlyBorder)
      {
        // draw top border only.
        ImageGraphics.getInstance().drawHorizontalBand(g, startX, startY,
                                                       PlayerContext.getInstance().getColorWithFallback(getBorderColorPropName()),
                                                       PlayerContext.getInstance().getColorWithFallback(getInnerBorderColorPropName()), borderWidth,
                                                       getBounds().width, shadowWidth);
        // need to draw any missing border
        if (hasToolbarOverlap())
        {
          // Drawn at height - 1 so the line falls on the last visible pixel row.
          ImageGraphics.getInstance().drawHorizontalLine(g, startX, getBounds().height - 1, PlayerContext.getInstance().getColorWithFallback(getBorderColorPropName()),
                                                         getBounds().width);
        }
      }
      else
      {

        if (roundCorners)
        {
          // draw round rect outline border
          GraphicsHelper.drawRoundRect(g, PlayerContext.getInstance().getColorWithFallback(getBorderColorPropName()), startX, startY, getBounds().width - 1 - shadowWidth,
                                       getBounds().height - 1 - shadowWidth, arcWidth, arcHeight);
        }
        else
        {
          // draw non-round, bevelled outline border
          ImageGraphics.getInstance().drawBevelBorder(g, startX, startY, PlayerContext.getInstance().getColorWithFallback(getBorderColorPropName()),
                                                      PlayerContext.getInstance().getColorWithFallback(getInnerBorderColorPropName()), borderHilight,
                                                      PlayerContext.getInstance().getColorWithFallback(getBorderColorHilightPropName()), borderCornerRadius, borderWidth,
                                                      getBounds().width, getBounds().height, shadowWidth);
        }
      }

      // The outline is only drawn inside a painted border, inset by borderWidth on every side.
      if (paintOutline)
      {
        // draw an extra border around the container
        ImageGraphics.getInstance().drawBevelBorder(g, startX + borderWidth, startY + borderWidth,
                                                    PlayerContext.getInstance().getColorWithFallback(getOutlineBorderColorPropName()),
                                                    PlayerContext.getInstance().getColorWithFallback(getInnerBorderColorPropName()), false, null, 0, outlineBorderWidth,
                                                    getBounds().width - (borderWidth * 2), getBounds().height - (borderWidth * 2), 0);
      }
    }
  }

  /**
   * paint the drop shadow on the container at the specified x and y coordinates.
   * 
   * @param g java.awt.Graphics
   * @param startX int
   * @param startY int
   */
  protected void paintShadowAt(Graphics g, int startX, int startY)
  {
    if (paintShadow)
    {
      // Drawing goes into a copy of the Graphics so any state changes made by the helper do not
      // reach the caller.
      Graphics g1 = g.create();
      if (roundCorners)
      {
        // Draw round rect with drop shadow.
        GraphicsHelper.drawShadowRoundRect(g1, shadowWidth, // width
                                           arcWidth, arcHeight, // arc's,
                                           startX, startY, shadowOffsetX, shadowOffsetY, PlayerContext.getInstance().getColorWithFallback(getTopShadowColorPropName()),
                                           topShadowTransparency, PlayerContext.getInstance().getColorWithFallback(getBottomShadowColorPropName()), bottomShadowTransparency,
                                           this.getBounds().width, this.getBounds().height);
      }
      else
      {
        GraphicsHelper.drawBevelBox(g1, shadowWidth, this.borderCornerRadius, startX, startY, shadowOffsetX,
                                    shadowOffsetY, PlayerContext.getInstance().getColorWithFallback(getTopShadowColorPropName()), this.topShadowTransparency,
                                    PlayerContext.getInstance().getColorWithFallback(getBottomShadowColorPropName()), this.bottomShadowTransparency, this.getBounds().width,
                                    this.getBounds().height);
      }
      g1.dispose();
    }
  }

  /**
   * paintBackgroundFill handles the background fill paints, backgroundImage, and shadow
   * 
   * @param g java.awt.Graphics
   */
  protected void paintBackgroundFill(Graphics g)
  {
    if (g == null)
    {
      return;
    }
    // Colour fills (1 solid, 2 gradient, 4 alpha image) only run when paintBackground is set; fill
    // 3 uses images and is handled in the else branch.
    if (getPaintBackground() && (getBgFill() == 1 || getBgFill() == 2 || getBgFill() == 4))
    {
      // this will only paint the background for the specified configuration,
      // with border ( and shadow ) on top.

      int width;
      int height;
      int x;
      int y;

      // compute container area that we can fill in.
      x = (topOnlyBorder) ? 0 : borderWidth;
      y = this.topBorderWidth;
      // For example, width 200, border 2 and shadow 3 give 200 - 4 - 3 = 193.
      width = getSize().width - (2 * x) - shadowWidth;
      height = this.computeInnerHeight();

      if (getBgFill() == 1 && getBackgroundColorPropName() != null)
      {
        GraphicsHelper.fillRectOrRound(g, PlayerContext.getInstance().getColorWithFallback(getBackgroundColorPropName()), x, y, width, height, roundCorners,
                                       arcWidth, arcHeight);
      }

      else if (getBgFill() == 2 && getBgGradientColor1PropName() != null && getBgGradientColor2PropName() != null)
      {
        GraphicsHelper.fillGradientRect(g, x, y, width, height, PlayerContext.getInstance().getColorWithFallback(getBgGradientColor1PropName()),
                                        PlayerContext.getInstance().getColorWithFallback(getBgGradientColor2PropName()), roundCorners, arcWidth, arcHeight);
      }
      else if (getBgFill() == 4 && getBackgroundColorPropName() != null)
      {

        // If bgImage width and height match the desired area, then don't bother recreating the
        // image.
        if (bgImage == null || (bgImage.getWidth(null) != width || bgImage.getHeight(null) != height))
        {
          bgImage = GraphicsHelper.createSolidImage(width, height, PlayerContext.getInstance().getColorWithFallback(getBackgroundColorPropName()), backgroundAlpha,
                                                    roundCorners, arcWidth, arcHeight);

        }
        if (bgImage != null)
        {
          g.drawImage(bgImage, x, y, null);
        }
        else
        {
          // attempt to draw regular rectangle if there was a problem creating image.
          GraphicsHelper.fillRectOrRound(g, PlayerContext.getInstance().getColorWithFallback(getBackgroundColorPropName()), x, y, width, height,
                                         (roundCorners),
                                         arcWidth, arcHeight);
        }
      }
    }
    else
    {
      if (getBgFill() == 3)
      {

        int xStart = 0;
        int yStart = 0;
        int finalWidth = 0;

        // When something sits right below the container, only the stretched centre image is drawn;
        // the side images are skipped.
        if (this.hasOverlapItemBelow())
        {
          if (this.centerImage != null)
          {
            // we can just use the center image in this case,
            // because nothing will be bleeding through from
            // the background.
            finalWidth = getSize().width - (2 * borderWidth);
            g.drawImage(this.centerImage.getSourceImage().getImage(), xStart, yStart, finalWidth,
                        getSize().height - (2 * borderWidth), this);
          }
        }
        else
        {
          // Three-image mode needs all three images; if any is missing nothing is drawn.
          if (centerImage != null && rightImage != null && leftImage != null)
          {
            leftImage.paint(g, xStart, yStart);
            // The centre stretches over what remains between the side images and borders, e.g. 300
            // - 20 - 20 - 4 = 256.
            finalWidth = getSize().width - leftImage.getSourceImage().getWidth()
                         - rightImage.getSourceImage().getWidth() - (2 * borderWidth);
            xStart += leftImage.getSourceImage().getWidth();
            g.drawImage(this.centerImage.getSourceImage().getImage(), xStart, yStart, finalWidth,
                        getSize().height - (2 * borderWidth), this);
            xStart += finalWidth;
            rightImage.paint(g, xStart, yStart);
          }
        }

      } // end if del 3 image background fill

    }
    // check bg image obj
    if (this.getBgImageObj() != null)
    {
      if (getScaleBgImage())
      {
        // draw the image at a scaled factor
        g.drawImage(this.getBgImageObj().getImage(), 0, 0, getSize().width - (2 * borderWidth),
                    getSize().height - (2 * borderWidth), this);
      }
      else
      {
        // When not scaled the image is centred, and the offset never goes below 0 if the image is
        // larger than the container.
        int width = Math.max(0, (this.getBounds().width - this.getBgImageObj().getWidth()) / 2);
        int height = Math.max(0, (this.getBounds().height - this.getBgImageObj().getHeight()) / 2);
        g.drawImage(this.getBgImageObj().getImage(), width, height, this);
      }
    }

    // to pick up the null layout decor
    paintNullLayoutDecor(g);

    // The shadow is painted after the background and the decor.
    if (paintShadow)
    {
      paintShadowAt(g, 0, 0);
    }
  }

  /**
   * test to see if the toolbar for assessments is under this border.
   * 
   * @return boolean
   */
  protected boolean hasToolbarOverlap()
  {
    // Overlap only counts when the border is flagged over the toolbar and a subclass reports a
    // toolbar height greater than 0.
    return (borderOverToolBar && this.getToolbarHeightForAssessments() > 0);
  }

  /**
   * computeInnerHeight does computation as to what the inner background height is, accounting for
   * top only border, or toolbar overlap.
   * 
   * @return int
   */
  protected int computeInnerHeight()
  {
    // The bottom border is subtracted unless only a top border is drawn and there is no toolbar
    // line at the bottom.
    int height = (getSize().height - this.topBorderWidth - shadowWidth);
    if (topOnlyBorder == false || hasToolbarOverlap())
    {
      height -= borderWidth;
    }
    return height;
  }

  /**
   * hasOverlapItemBelow checks if another item lies right below the container, to indicate that
   * only the center image of the 3 image background should be stretched. Only applies when the
   * threeImgOverride flag is set.
   * 
   * @return boolean indicating if another component is found just below the container
   */
  protected boolean hasOverlapItemBelow()
  {
    Component coveringComp = null;
    // Only the point just below the bottom-left corner is tested, in the parent's coordinates.
    if (threeImgOverride && this.getParent() != null && this.getBounds() != null)
    {
      coveringComp = this.getParent().getComponentAt(new Point(this.getBounds().x, this.getBounds().y
                                                              + this.getBounds().height));
    }

    // getComponentAt can return this container or the parent itself; only another component counts
    // as an overlap.
    if (coveringComp != null && coveringComp != this)
    {
      return true;
    }
    return false;
  }

  /**
   * get the inset x
   * 
   * @return int
   */
  public int getInsetX()
  {
    return insetX;
  }

  /**
   * get the inset y
   * 
   * @return int
   */
  public int getInsetY()
  {
    return insetY;
  }

  /**
   * returns the display height of the object.
   * 
   * @return int display height needed
   */
  public int getDisplayHeight()
  {

    Component comps[];
    int displayHeight = 0;
    LayoutManager layout = getLayout();
    Dimension d;
    if (layout == null)
    {
      // spin through and look at all components
      double maxY = 0.0;
      double minY = 0.0;
      comps = this.getComponents();
      Component comp;
      for (int index = 0; index < getComponentCount(); index++)
      {
        comp = comps[index];
        if (comp.getBounds() != null)
        {
          // use the bounds, the components may not be laid out yet.
          maxY = Math.max(maxY, comp.getBounds().y + comp.getBounds().height);
          minY = Math.min(minY, comp.getBounds().y);
        }
      }
      displayHeight = (int) (maxY - minY);
    }
    else
    {
      d = layout.preferredLayoutSize(this);
      displayHeight = d.height;
      // A layout that reports no more than the insets means there is no content, so it counts as 0
      // height.
      if (displayHeight <= (getInsets().top + getInsets().bottom))
      {
        displayHeight = 0;
      }
    }

    // heightMin is always honoured as the lower limit.
    return Math.max(displayHeight, heightMin);
  }

  /**
   * set the preferred size for this object
   * 
   * @param preferredSizeIn java.awt.Dimension
   */
  public void setPreferredSize(Dimension preferredSizeIn)
  {
    preferredSize = preferredSizeIn;
  }

  /**
   * getPreferredHeight finds the preferred height based on existing attributes.
   * 
   * @return int
   */
  public int getPreferredHeight()
  {
    int preferredHeight;
    // An explicit height wins but is clamped to [heightMin, heightMax]; a heightMax of 0 means no
    // upper limit.
    if (this.attrHeight != 0)
    {
      // attr height indicates that we have a specific height,
      // bounded by the min and max heights.
      preferredHeight = this.attrHeight;
      // This replaces the plain assignment above with the height raised to at least heightMin.
      preferredHeight = Math.max(this.attrHeight, heightMin);
      if (heightMax != 0)
      {
        preferredHeight = Math.min(preferredHeight, heightMax);
      }
    }
    else
    {
      // no specific height attribute so we derive the height
      // just from the objects contents.
      if (heightMax != 0)
      {
        // Without an explicit height, the content height is used, capped by heightMax when it is
        // set.
        preferredHeight = Math.min(getDisplayHeight(), heightMax);
      }
      else
      {
        preferredHeight = getDisplayHeight();
      }
    }
    return preferredHeight;
  }

  /**
   * getPreferredWidth Returns the width of the object as based on the preferred width, and width
   * min and max settings. ( non-text based )
   * 
   * @return int
   */
  public int getPreferredWidth()
  {
    // The wide or narrow page-style overrides are applied once, and only after a parent page can
    // be found; before that this block is retried on every call.
    if (!preferredWidthComputed)
    {
      if (CourseUtils.findParentPage(this) != null)
      {
        preferredWidthComputed = true;

        // set the widths and the x y positions based on the narrow/wide page style, IF
        // that parent page is in such a page style.
        if (CourseUtils.findParentPage(this).isWidePageStyle())
        {
          double tmpWidth = attributes.getDouble("width.widePageStyle");
          if (tmpWidth > 0)
          {
            attrWidth = tmpWidth;
          }
          if ((attributes.getString("x.widePageStyle")) != null)
          {
            attrX = attributes.getInt("x.widePageStyle");
          }
          if ((attributes.getString("y.widePageStyle")) != null)
          {
            attrY = attributes.getInt("y.widePageStyle");
          }
        }
        else
        {
          if (CourseUtils.findParentPage(this).isNarrowPageStyle())
          {
            double tmpWidth = attributes.getDouble("width.narrowPageStyle");
            if (tmpWidth > 0)
            {
              attrWidth = tmpWidth;
            }
            if ((attributes.getString("x.narrowPageStyle")) != null)
            {
              attrX = attributes.getInt("x.narrowPageStyle");
            }
            if ((attributes.getString("y.narrowPageStyle")) != null)
            {
              attrY = attributes.getInt("y.narrowPageStyle");
            }
          }
        }
        // If a page style moved the container, it is relocated and the new values become the
        // originals, so resetTransform goes back to them.
        if (attrXOrig != attrX || attrYOrig != attrY)
        {
          this.setLocation(attrX, attrY);
          attrXOrig = attrX;
          attrYOrig = attrY;
        }

      }
    }

    // width may be a percentage or pixel indication. If the width is a percentage,
    // make it a percentage of the parent container's width
    // you would expect a "width" attribute to work in about the same way as
    // "x" and "y". therefore it should not take into account border width.
    int finalWidth = (int) attrWidth;
    // Width 0 or less means fill the parent's inner width; a value between 0 and 1 is a fraction
    // of it, e.g. 0.5 of 600 gives 300; 1 or more is pixels.
    if (attrWidth <= 0.0 && getParent() != null)
    {
      finalWidth = this.getParentWidth() - getParent().getInsets().left - getParent().getInsets().right;
    }
    else if (attrWidth > 0.0 && attrWidth < 1.0 && getParent() != null)
    {
      // intended to be a percentage ( 0 < n < 1)
      finalWidth = (int) ((this.getParentWidth() - getParent().getInsets().left - getParent().getInsets().right) * attrWidth);
    }
    // attrWidthMin is a lower bound only; attrWidthMax is not applied here.
    finalWidth = (int) Math.max(attrWidthMin, finalWidth);

    return finalWidth;
  }

  /**
   * returns the minimum size of the container.
   * 
   * @return java.awt.Dimension
   */
  public java.awt.Dimension getMinimumSize()
  {
    if (getLayout() == null)
    {
      int minimumHeight = super.getMinimumSize().height;
    }

    // With both width and height set, the preferred size is also the minimum size so layout
    // managers cannot shrink it.
    if (attrWidth != 0 && attrHeight != 0)
    {
      return this.getPreferredSize();
    }
    else
    {
      return super.getMinimumSize();
    }
  }

  /**
   * getPreferredSize overloaded to return the preferred size based on the width and height
   * settings.
   * 
   * @return java.awt.Dimension
   */
  public java.awt.Dimension getPreferredSize()
  {

    // An explicit preferred size always wins; otherwise it is recomputed on every call from the
    // attributes.
    if (preferredSize == null)
    {
      return new java.awt.Dimension(getPreferredWidth(), getPreferredHeight());
    }
    else
    {
      return preferredSize;
    }
  }

  /**
   * validate lays out the null layout children first when invalid. Then it
   * calls super method validate to lay out any layout based children.
   */
  public void validate()
  {
    // Null-layout children get their preferred sizes before the normal validate, which only lays
    // out containers that have a layout manager.
    if (!isValid())
    {
      layoutNullContainer();
    }

    super.validate();
  }

  /**
   * layoutNullContainer iterates thru the children and resets their bounds to their preferred
   * sizes when the layout is null.
   */
  public void layoutNullContainer()
  {
    if (childComponents != null)
    {
      // Recurses first so nested containers report settled preferred sizes before this level sizes
      // them.
      for (int idx = 0; idx < childComponents.size(); idx++)
      {
        ((PageItem) childComponents.elementAt(idx)).layoutNullContainer();
      }
    }
    if (getLayout() == null && childComponents != null)
    {
      Dimension dim;
      Point location;

      for (int idx = 0; idx < childComponents.size(); idx++)
      {
        Component comp = (Component) childComponents.elementAt(idx);
        dim = comp.getPreferredSize();
        location = comp.getLocation();
        // Locations are kept and only the size is reset to the preferred size.
        comp.setBounds(location.x, location.y, dim.width, dim.height);
      }
    }
  }

  /**
   * doLayout adjusts the row padding of discovery text containers before laying out.
   */
  public void doLayout()
  {
    // Discovery text rows have their padding fixed before each layout, because child visibility
    // may have changed.
    if (category != null && category.equalsIgnoreCase("discovery_text_container"))
    {
      LayoutManager lm = getLayout();
      if (lm instanceof GridBagLayout)
      {
        alignDiscoveryTextRows();
      }
    }

    super.doLayout();
  }

  /**
   * reset the padY in discovery text content to match the configured padY of container. The first
   * visible child gets no top pad.
   */
  private void alignDiscoveryTextRows()
  {
    LayoutManager layout = getLayout();

    if (childComponents != null && layout instanceof GridBagLayout)
    {
      GridBagLayout gbl = (GridBagLayout) layout;
      GridBagConstraints gbc;

      Component c;
      int firstPad = 0;
      boolean hasRover = false;

      for (int i = 0; i < childComponents.size(); i++)
      {

        c = (Component) childComponents.elementAt(i);
        gbc = gbl.getConstraints(c);

        if (c.isVisible())
        {
          // The first visible child gets top inset 0 and every later visible child gets padY;
          // hidden children are left as they are, so a hidden first item leaves no gap.
          if (hasRover == false)
          {
            hasRover = true;
            if (gbc.insets.top != firstPad)
            {
              // setConstraints is called because GridBagLayout.getConstraints returns a copy;
              // changing it alone has no effect.
              gbc.insets.top = firstPad;
              gbl.setConstraints(c, gbc);
            }
            continue;
          }

          if (gbc.insets.top != padY)
          {
            gbc.insets.top = padY;
            gbl.setConstraints(c, gbc);
          }
        }
      }
    }
  }

  /**
   * setter for bg image object. Any image placed here will be used as the background image for the
   * container.
   * 
   * @param bgImageObjIn com.zenvinor.shared.awt.image.TrackedImage
   * @see com.zenvinor.shared.awt.image.TrackedImage
   */
  protected void setBgImageObj(TrackedImage bgImageObjIn)
  {
    this.bgImageObj = bgImageObjIn;
  }

  /**
   * addItemsFromData adds all of the items from the data, given a list of course topic objects.
   * Used for populating all objects with properties only. No-op with null array.
   * 
   * @param topics com.zenvinor.cca.io.courseinterface.CourseTopic[]
   * @see com.zenvinor.cca.io.courseinterface.CourseTopic
   */
  protected void addItemsFromData(com.zenvinor.cca.io.courseinterface.CourseTopic[] topics)
  {
    if (topics != null)
    {

      CourseTopic topic;
      if (childComponents == null)
      {
        childComponents = new java.util.Vector();
      }

      for (int idx = 0; idx < topics.length; idx++)
      {
        // Topics are only built when this container has a topicPath, which each topic inherits
        // along with the parent page id.
        if (attributes != null && attributes.getObject("topicPath") != null)
        {
          topic = topics[idx];
          if (topic != null)
          {
            // make sure the objects are looking up the resources
            // relevant to their location
            topic.setAttribute("topicPath", attributes.getObject("topicPath"));
            topic.setAttribute("parentPageId", getParentPageId());

            PageItem pi = (PageItem) ItemFactory.createItemFromPropertiesOnly(topic);
            // A background graphic becomes this container's background image and is not added as a
            // child.
            if (pi != null && pi.isBackgroundGraphic())
            {
              this.setBgImageObj(((ImageItemAwt) pi).getSourceImage());
              // On assessment pages the source image is flushed right after it is taken as the
              // background.
              if (this instanceof AssessmentPage)
              {
                if (((ImageItemAwt) pi).getSourceImage() != null)
                {
                  ((ImageItemAwt) pi).getSourceImage().flushImage();
                }
              }
            }
            else
            {
              // A scrollable item is wrapped in a new ScrollableContainerAwt and the wrapper is
              // added to the children instead of the item.
              if (pi instanceof ScrollableContainer && ((ScrollableContainer) pi).isScrollable())
              {
                ScrollableContainerAwt scrollContainer = (ScrollableContainerAwt) ItemFactory.instantiate("com.zenvinor.cca.awt.container.ScrollableContainerAwt");
                childComponents.addElement(scrollContainer);
                scrollContainer.init(pi, false);
              }
              else
              {
                childComponents.addElement(pi);
                if (pi.isAssessmentFeedbackItem())
                {
                  // Initialize InputValue from the singular variant of the topic
                  TextItem2 ti = (TextItem2) pi;
                  if (ti.hasSingularForm())
                  {
                    // The singular variant is built by creating the item again under the name with
                    // "_singular" added; the original name is restored afterwards.
                    String tempName = topic.getCategory();
                    topic.setCategory(tempName + "_singular");
                    ti.setInputValue(((TextItem2) ItemFactory.createItemFromPropertiesOnly(topic)).getInputValue());
                    topic.setCategory(tempName);
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Returns the parentPageId attribute if set, otherwise null.
   */
  protected Object getParentPageId()
  {
    Object _rc = null;

    if (attributes != null)
    {
      _rc = attributes.getObject("parentPageId");
    }

    return _rc;
  }

  /**
   * addContainersFromData add the container object given the course tree data. No-op
   * implementation, will simply return if the array of course trees is null.
   * 
   * @param courseTrees com.zenvinor.cca.io.courseinterface.CourseTree[]
   * @see com.zenvinor.cca.io.courseinterface.CourseTree
   */
  protected void addContainersFromData(com.zenvinor.cca.io.courseinterface.CourseTree[] courseTrees)
  {

    ContainerAwt container;

    if (courseTrees != null)
    {
      if (childComponents == null)
      {
        childComponents = new java.util.Vector();
      }
      com.zenvinor.cca.io.courseinterface.CourseTree tree;

      for (int idx = 0; idx < courseTrees.length; idx++)
      {
        tree = courseTrees[idx];
        // make sure the objects are looking up the resources
        // relevant to their location
        tree.setAttribute("topicPath", attributes.getObject("topicPath"));
        tree.setAttribute("parentPageId", getParentPageId());
        container = (ContainerAwt) ItemFactory.createItemFromInfoOnly(tree);
        if (container.isScrollable())
        {
          ScrollableContainerAwt scrollContainer = (ScrollableContainerAwt) ItemFactory.instantiate("com.zenvinor.cca.awt.container.ScrollableContainerAwt");
          childComponents.addElement(scrollContainer);
          scrollContainer.init(container, container.resizeToScrollableComp);
          // sets the category that will determine background layout for the objects
          scrollContainer.setCategory(tree.getCategory() + "_scrollable");
        }
        else
        {
          childComponents.addElement(container);
        }
      }
    }
  }

  /**
   * getGridBagConstraints returns a basic grid bag constraints configuration for laying out the
   * children of this container. Also reads the grid columns and rows.
   * 
   * @return java.awt.GridBagConstraints with values set for use by the container.
   */
  public GridBagConstraints getGridBagConstraints()
  {

    int fill = GridBagConstraints.NONE;
    int anchor = GridBagConstraints.NORTHWEST;

    // this is to allow the gridBagLayout to work without specifying either
    // of these parameters in the container.
    if (attributes != null)
    {
      // With attributes present, fill and anchor come from the container's style, else from the
      // player's default styles, and the NONE/NORTHWEST defaults are replaced.
      fill = attributes.getIntValue("container.gblayout.fill");
      anchor = attributes.getIntValue("container.gblayout.anchor");

      // this is the "grid" parameters for the container.
      gridColumns = attributes.getInt("container.gblayout.cols");
      gridRows = attributes.getInt("container.gblayout.rows");
    }

    GridBagConstraints gbc = new GridBagConstraints();
    // These are the default settings for the gridBagConstraints
    gbc.gridx = 0;
    // gridy -1 is GridBagConstraints.RELATIVE, so each child goes below the previous one in a
    // single column.
    gbc.gridy = -1;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    // A small weighty keeps rows at their preferred height; the last child gets 1.0 in
    // layoutChildren to take the remaining space.
    gbc.weighty = 0.01;
    gbc.anchor = anchor;
    gbc.fill = fill;
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.ipadx = 0;
    gbc.ipady = 0;
    return gbc;
  }

  /**
   * sets the layout for this container, with the layout as specified in the layout
   * parameter. supported layouts are 'flow', 'flow_right', 'border', 'column' and 'grid'; any
   * other value gives a null layout.
   * 
   * @param layout String
   */
  protected void setLayoutType(String layout)
  {
    if (layout != null && (layout.equalsIgnoreCase("flow")
                           || layout.equalsIgnoreCase("flow_right")))
    {

      // Both "flow" and "flow_right" use a GridBagLayout, and shared constraints are set up for
      // adding children.
      setLayout(new GridBagLayout());
      gridBagConstraints = getGridBagConstraints();

    }
    else if (layout != null && layout.equalsIgnoreCase("border"))
    {
      setLayout(new BorderLayout(padX, padY));
    }
    else if (layout != null && layout.equalsIgnoreCase("column"))
    {
      int align = attributes.getInt("container.flowlayout.align");
      setLayout(new FlowLayout(align, padX, padY));
    }
    else if (layout != null && layout.equalsIgnoreCase("grid"))
    {
      int cols = attributes.getInt("container.gridlayout.cols");
      // Zero rows with a fixed column count lets GridLayout add as many rows as the children need.
      setLayout(new GridLayout(0, cols, padX, padY));
    }
    else
    {
      // default to null
      setLayout(null);
    }
  }

  /**
   * layoutChildren layouts out all children, given an added vector of child components.
   * 
   * @param children a Vector of PageItem objects
   * @param isGridByRows - true if children are to be laid out into the grid by rows. false indicates
   * that the children are laid out by columns.
   * @see com.zenvinor.cca.awt.item.PageItem
   */
  protected void layoutChildren(java.util.Vector children, boolean isGridByRows)
  {
    if (children != null)
    {

      // must do the sort here cuz once child items have been added, 
      // we cannot re-sort the items again.
      //
      if (childrenSorted == false)
      {
        children = com.zenvinor.cca.util.CourseUtils.sortByOrder(children);
        this.childComponents = children;
        childrenSorted = true;
      }

      LayoutManager layout = getLayout();
      // The multi-column grid paths run only for GridBagLayout with more than one column.
      if (layout instanceof GridBagLayout && gridColumns > 1)
      {
        // indicate if the gridlayout is completed by rows or by columns.
        if (isGridByRows)
        {
          layoutGridByRows(children);
        }
        else
        {
          layoutGridByColumns(children);
        }
      }
      else
      {
        // the first item gets no top pad, the following ones get padY
        Insets paddingInsets = new Insets(padY, 0, 0, 0);
        for (int idx = 0; idx < children.size(); idx++)
        {
          PageItem pi = (PageItem) children.elementAt(idx);
          if (layout instanceof GridBagLayout)
          {

            // The first child was added with zero insets; padding starts from the second child.
            if (idx == 1)
            {
              gridBagConstraints.insets = paddingInsets;
            }
            if (idx == (children.size() - 1))
            {
              // takes up remaining space
              gridBagConstraints.weighty = 1.0;
            }
            pi.addToParent(this, gridBagConstraints);
          }
          else
          {
            if (layout instanceof BorderLayout)
            {
              pi.addToParent(this, CourseUtils.toBorderLayoutPosition(pi.getPosition()));
            }
            else
            {
              // other types of layout.
              pi.addToParent(this, null);
            }
          }
        }
      }
    }
  }

  /**
   * layoutChildrenDefault calls layoutChildren with a false value, laying out by columns.
   * 
   * @param children java.util.Vector
   * @see com.zenvinor.cca.awt.container.ContainerAwt#layoutChildren(Vector children, boolean isGridByRows)
   */
  protected void layoutChildrenDefault(java.util.Vector children)
  {
    layoutChildren(children, false);
  }

  /**
   * returns the total height that the grid by rows laid out for total height.
   * 
   * @return int
   */
  public int getTotalHeight()
  {
    return totalHeight;
  }

  /**
   * layoutGridByRows adds each item to the grid by rows first, skipping "Dummy" items, and sums up
   * the row heights into the total height.
   * 
   * @param children Vector object passed in
   */
  protected void layoutGridByRows(Vector children)
  {
    if (children != null)
    {
      gridBagConstraints.weightx = 0.0;
      rowCount = 1;
      PageItem current;
      double currHeight;
      int rowHeight = 0;
      totalHeight = 0;
      int childCnt = children.size();
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      for (int idx = 0; idx < childCnt; idx++)
      {
        current = (PageItem) children.elementAt(idx);
        // Items with the page id "Dummy" take no grid cell.
        if (!"Dummy".equals(current.getPageItemId()))
        {
          current.addToParent(this, gridBagConstraints);
          gridBagConstraints.gridx++;
          currHeight = current.getPreferredSize().getHeight();
          if (currHeight > rowHeight)
          {
            rowHeight = (int) currHeight;
          }
          // When a row fills up, the next row starts and the tallest height of the finished row is
          // added, e.g. rows of 20 and 30 give 50.
          if (gridBagConstraints.gridx >= gridColumns)
          {
            gridBagConstraints.gridy++;
            rowCount++;
            totalHeight += rowHeight;
            rowHeight = 0;
            gridBagConstraints.gridx = 0;
          }
        }

      }
      // Adds the last, possibly partial, row; if the count divides evenly this adds 0.
      totalHeight += rowHeight;
    }
  }

  /**
   * layoutGridByColumns figures out the number of rows that can be added suitable for the number of
   * columns, and adds each item accordingly into the column first ( no left padX after the first
   * column ).
   * 
   * @param children Vector passed in containing the widgets
   */
  protected void layoutGridByColumns(Vector children)
  {
    if (children != null)
    {
      gridBagConstraints.weightx = 0.0;

      int rowsNeeded = 1;
      // A single row holds up to gridColumns children; with more children the configured gridRows
      // is used, e.g. 7 children and 2 rows give 4 columns.
      if (children.size() > gridColumns)
      {
        // if there are more children than what is configured for columns,
        // then we will use the gridRows Attribute instead of the
        // computed value.
        rowsNeeded = gridRows;
      }
      double count = children.size();
      int colNeeded = (int) Math.ceil((count / rowsNeeded));
      PageItem current;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;

      for (int idx = 0; idx < count; idx++)
      {
        current = (PageItem) children.elementAt(idx);
        // Items in the last row get weighty 1.0 to fill the leftover vertical space.
        if (gridBagConstraints.gridy == (rowsNeeded - 1))
        {
          // stretch as needed all to occcupy the vertical space.
          // math is done from row 0
          gridBagConstraints.weighty = 1.0;
        }
        current.addToParent(this, gridBagConstraints);
        gridBagConstraints.gridx++;
        // Every item after the first in a row is offset left by padX; the left offset resets to 0
        // at each new row.
        gridBagConstraints.insets.left = padX;
        if (gridBagConstraints.gridx >= colNeeded)
        {
          gridBagConstraints.gridy++;
          // From the second row on, rows keep a padY top inset.
          gridBagConstraints.insets.top = padY;
          gridBagConstraints.insets.left = 0;

          if (gridBagConstraints.gridy == (rowsNeeded - 1))
          {
            // this is the safety net. Make sure all columns
            // are covered. If there are less than the columns
            // to fill, then re-adjust the gridBagConstraints
            //
            int rem = (int) count - (idx + 1);
            if (rem < colNeeded)
            {
              colNeeded = rem;
              gridBagConstraints.gridwidth = (int) Math.ceil(gridColumns / (double) (colNeeded));
            }
          }
          gridBagConstraints.gridx = 0;
        }
      }
    }
  }

  /**
   * gets the shadow width for this object
   * 
   * @return int
   */
  public int getShadowWidth()
  {
    return shadowWidth;
  }

  /**
   * getBorderWidth
   * 
   * @return int
   */
  public int getBorderWidth()
  {
    return this.borderWidth;
  }

  /**
   * setBorderWidth
   * 
   * @param i int
   */
  public void setBorderWidth(int i)
  {
    borderWidth = i;
  }

  /**
   * get the border corner radius
   * 
   * @return int
   */
  public int getBorderCornerRadius()
  {
    return borderCornerRadius;
  }

  /**
   * get the inner border color property name ( from colors.*.Props usually !)
   * 
   * @return String
   */
  public String getInnerBorderColorPropName()
  {
    return innerBorderColorPropName;
  }

  /**
   * get the border color property name ( from colors.*.Props usually !)
   * 
   * @return String
   */
  public String getBorderColorPropName()
  {
    return this.borderColorPropName;
  }

  /**
   * set the container border radius.
   * 
   * @param i int
   */
  public void setBorderRadius(int i)
  {
    borderCornerRadius = i;
  }

  /**
   * Sets the inner border color property name ( from colors.*.Props usually !)
   * 
   * @param innerBorderColor String
   */
  public void setInnerBorderColorPropName(String innerBorderColor)
  {
    this.innerBorderColorPropName = innerBorderColor;
  }

  /**
   * set the border color property name ( from colors.*.Props usually !)
   * 
   * @param borderColor String
   */
  public void setBorderColorPropName(String borderColor)
  {
    this.borderColorPropName = borderColor;
  }

  /**
   * returns paintBorder value
   * 
   * @return boolean
   */
  public boolean getPaintBorder()
  {
    return paintBorder;
  }

  /**
   * use to set a top only border; sets both the paint border and the top only flags.
   * 
   * @param topOnly boolean
   */
  public void setPaintTopBorder(boolean topOnly)
  {
    // A top-only border also turns on border painting; false turns both off.
    paintBorder = topOnly;
    this.topOnlyBorder = topOnly;
  }

  /**
   * set the paint border.
   * 
   * @param paintBdr boolean indicating if we are painting the border
   */
  public void setPaintBorder(boolean paintBdr)
  {
    paintBorder = paintBdr;
  }

  /**
   * returns whether or not the drop shadow is painted
   * 
   * @return boolean
   */
  public boolean getPaintShadow()
  {
    return paintShadow;
  }

  /**
   * sets paintShadow to the value passed in.
   * 
   * @param paintDroppedShadow
   */
  public void setPaintShadow(boolean paintDroppedShadow)
  {
    paintShadow = paintDroppedShadow;
  }

  /**
   * return whether or not the background is painted.
   * 
   * @return boolean
   */
  public boolean getPaintBackground()
  {
    return paintBackground;
  }

  /**
   * return if we are scaling the background image
   * 
   * @return boolean
   */
  public boolean getScaleBgImage()
  {
    return scaleBgImage;
  }

  /**
   * getter for background image object.
   * 
   * @return com.zenvinor.shared.awt.image.TrackedImage
   */
  public TrackedImage getBgImageObj()
  {
    return bgImageObj;
  }

  /**
   * return the center image wrapper object.
   * 
   * @return com.zenvinor.cca.awt.image.ImageItemAwt
   */
  public ImageItemAwt getCenterImage()
  {
    return this.centerImage;
  }

  /**
   * getHeightMax gets the max height value
   * 
   * @return int > 0 if set otherwise 0
   */
  public int getHeightMax()
  {
    return heightMax;
  }

  /**
   * setter for bgGradientColor2PropName
   * 
   * @param bgGradientColor2PropName java.lang.String
   */
  public void setBgGradientColor2PropName(String bgGradientColor2PropName)
  {
    this.bgGradientColor2PropName = bgGradientColor2PropName;
  }

  /**
   * getter for bgGradientColor2PropName attribute
   * 
   * @return java.lang.String
   */
  public String getBgGradientColor2PropName()
  {
    return bgGradientColor2PropName;
  }

  /**
   * setter for bgGradientColor1PropName attribute
   * 
   * @param bgGradientColor1PropName java.lang.String
   */
  public void setBgGradientColor1PropName(String bgGradientColor1PropName)
  {
    this.bgGradientColor1PropName = bgGradientColor1PropName;
  }

  /**
   * getter for bgGradientColor1PropName attribute
   * 
   * @return java.lang.String
   */
  public String getBgGradientColor1PropName()
  {
    return bgGradientColor1PropName;
  }

  /**
   * getter for background color name attribute
   * 
   * @return String
   */
  public String getBackgroundColorPropName()
  {
    return this.backgroundColorPropName;
  }

  /**
   * setter for background color name attribute
   * 
   * @param propName
   */
  public void setBackgroundColorPropName(String propName)
  {
    this.backgroundColorPropName = propName;
  }

  /**
   * sets the background fill
   * 
   * @param bgFill int
   */
  public void setBgFill(int bgFill)
  {
    this.bgFill = bgFill;
  }

  /**
   * returns the background fill
   * 
   * @return int
   */
  public int getBgFill()
  {
    // With local colours the fill is always reported as solid (1), whatever is stored.
    if (PlayerContext.useLocalColors())
    {
      return 1;
    }
    return bgFill;
  }

  /**
   * sets the paint background fill variable to the passed in value.
   * 
   * @param paintBackgroundFill
   */
  public void setPaintBackground(boolean paintBackgroundFill)
  {
    paintBackground = paintBackgroundFill;
    // Turning the background on defaults to a solid fill; loadBackgroundConfig then sets the
    // actual fill type.
    if (paintBackground)
    {
      setBgFill(1);
    }
    else
    {
      setBgFill(0);
    }
  }

  /**
   * paint for the container object: background, children, then border.
   * 
   * @param g java.awt.Graphics
   */
  public void paint(Graphics g)
  {
    if (g != null)
    {
      if (isVisible())
      {

        // The order is background, children, border, so the border is drawn over the children's
        // edges.
        paintBackgroundFill(g);

        try
        {
          // NullPointerExceptions from painting children are ignored so the border is still drawn.
          super.paint(g);
        }
        catch (NullPointerException npe)
        {
          // ignored
        }

        if (this.paintBorder == true)
        {
          paintBorderAt(g, 0, 0);
        }
      }
    }
  }

  /**
   * Assume that the container is not a drag container.
   * 
   * @return false.
   */
  public boolean isDragContainer()
  {
    return false;
  }

  /**
   * setter for the position attribute
   * 
   * @param positionIn String
   */
  public void setPosition(String positionIn)
  {
    position = positionIn;
  }

  /**
   * get the position of the container (as set in the xml)
   * 
   * @return String
   */
  public String getPosition()
  {
    return position;
  }

  /**
   * get the padY from the padY setting in the attributes
   * 
   * @return int
   */
  public int getPadY()
  {
    return padY;
  }

  /**
   * getPadX value from the attributes.
   * 
   * @return int
   */
  public int getPadX()
  {
    return padX;
  }

  /**
   * getAttrHeightMax returns int representing the attribute defined max height.
   * 
   * @return int
   */
  public int getAttrHeightMax()
  {
    return heightMax;
  }

  /**
   * getter for attrWidthMin
   * 
   * @return double
   */
  public double getAttrWidthMin()
  {
    return attrWidthMin;
  }

  /**
   * getter for attrHeight
   * 
   * @return int
   */
  public int getAttrHeight()
  {
    return attrHeight;
  }

  /**
   * getter for attributes
   * 
   * @return com.zenvinor.cca.io.courseinterface.CoursePropertySet
   */
  public CoursePropertySet getAttributes()
  {
    return attributes;
  }

  /**
   * getter for attrWidthMax attribute
   * 
   * @return double
   */
  public double getAttrWidthMax()
  {
    return attrWidthMax;
  }

  /**
   * getter for attribute attrWidth
   * 
   * @return double
   */
  public double getAttrWidth()
  {
    return attrWidth;
  }

  /**
   * getter for attrY attribute, for current x y coordinate from parent
   * 
   * @return int
   */
  public int getAttrY()
  {
    return attrY;
  }

  /**
   * getter for attrX
   * 
   * @return int
   */
  public int getAttrX()
  {
    return attrX;
  }

  /**
   * add a PageItem object to the child components.
   * 
   * @param object com.zenvinor.cca.awt.item.PageItem
   * @see com.zenvinor.cca.awt.item.PageItem
   */
  public void addChildComponent(PageItem object)
  {
    if (childComponents == null)
    {
      childComponents = new java.util.Vector();
    }
    childComponents.addElement(object);
  }

  /**
   * getter for childComponents attribute
   * 
   * @return java.util.Vector
   */
  public java.util.Vector getChildComponents()
  {
    return childComponents;
  }

  /**
   * getter for containerData attribute
   * 
   * @return com.zenvinor.cca.io.courseinterface.CourseTree
   */
  public CourseTree getContainerData()
  {
    return containerData;
  }

  /**
   * accessor method for clearing page items.
   */
  public void clearPageItems()
  {
    if (childComponents != null)
    {
      childComponents.removeAllElements();
      childComponents = null;
    }

    if (pageItems != null)
    {

      for (int idx = 0; idx < pageItems.size(); idx++)
      {
        ((PageItem) pageItems.elementAt(idx)).freePageResources();
      }
      pageItems.removeAllElements();
      pageItems = null;
    }
    this.removeAll();
  }

  /**
   * Returns a flattened list of non-containers in read order. If refresh is specified, then the
   * underlying cached list will be refreshed before returning.
   * 
   * @param refresh java.lang.boolean to indicate if the list should be recomputed
   * @return java.util.Vector list of non-containers in read order
   */
  public Vector getPageItemsByReadOrder(boolean refresh)
  {
    // Returns null when there are no children; otherwise the flattened list is cached until
    // refresh is true.
    if (this.childComponents == null)
    {
      return null;
    }

    if (this.pageItemsByReadOrder == null || refresh)
    {
      this.pageItemsByReadOrder = new Vector(this.childComponents.size());
      java.util.Vector childrenByReadOrder = com.zenvinor.cca.util.CourseUtils.sortComponents(childComponents, false);

      Vector nextChildrenByReadOrder;
      for (int i = 0; i < childrenByReadOrder.size(); i++)
      {
        if (childrenByReadOrder.elementAt(i) != null)
        {
          // Each child gives its own flattened list, so nested containers end up as their leaf
          // items, merged in read order.
          nextChildrenByReadOrder = ((PageItem) childrenByReadOrder.elementAt(i)).getPageItemsByReadOrder(refresh);
          if (nextChildrenByReadOrder != null)
          {
            for (int j = 0; j < nextChildrenByReadOrder.size(); j++)
            {
              this.pageItemsByReadOrder.addElement(nextChildrenByReadOrder.elementAt(j));
            }
          }
        }
      }
    }
    return pageItemsByReadOrder;
  }

  /**
   * Returns a flattened list of non-containers in read order.
   * 
   * @return java.util.Vector list of non-containers in read order
   */
  public Vector getPageItemsByReadOrder()
  {
    return this.getPageItemsByReadOrder(false);
  }

  /**
   * Reinitializes the cache of tab ordered components. This would be reinitialized on first access
   * of tab ordered components if left null.
   * 
   * @see com.zenvinor.cca.awt.container.ContainerAwt#getTabOrderedComponent(int)
   */
  protected void clearTabOrderCache()
  {
    if (this.tabOrderedComponents != null)
    {
      this.tabOrderedComponents.removeAllElements();
      this.tabOrderedComponents = null;
    }
  }

  /**
   * removeAll removes all awt components from this container.
   */
  public void removeAll()
  {
    // Every change to the AWT children clears the tab order cache so it is rebuilt on the next
    // lookup.
    super.removeAll();
    this.clearTabOrderCache();
  }

  /**
   * remove this component specifically from the awt container.
   * 
   * @param component java.awt.component
   */
  public void remove(Component component)
  {
    super.remove(component);
    this.clearTabOrderCache();
  }

  /**
   * remove the object located by index
   * 
   * @param index int
   */
  public void remove(int index)
  {
    super.remove(index);
    this.clearTabOrderCache();
  }

  /**
   * add a comp with the corresponding constraints and index
   * 
   * @param comp Component
   * @param constraints Object
   * @param index int
   */
  public void add(Component comp, Object constraints, int index)
  {
    super.add(comp, constraints, index);
    this.clearTabOrderCache();
  }

  /**
   * add the comp with the corresponding constraints.
   * 
   * @param comp java.awt.Component
   * @param constraints java.lang.Object
   */
  public void add(Component comp, Object constraints)
  {
    super.add(comp, constraints);
    this.clearTabOrderCache();
  }

  /**
   * add the comp at the specified index.
   * 
   * @param comp java.awt.Component
   * @param index int
   * @return Component added
   */
  public Component add(Component comp, int index)
  {
    Component comp2 = super.add(comp, index);
    this.clearTabOrderCache();
    return comp2;
  }

  /**
   * add component with the corresponding name tag.
   * 
   * @param name java.lang.String
   * @param comp java.awt.Component
   * @return Component
   */
  public Component add(String name, Component comp)
  {
    Component comp2 = super.add(name, comp);
    this.clearTabOrderCache();
    return comp2;
  }

  /**
   * add the specified component and this will add the component at the end.
   * 
   * @param comp java.awt.Component
   * @return Component
   */
  public Component add(Component comp)
  {
    Component comp2 = super.add(comp);
    this.clearTabOrderCache();
    return comp2;
  }

  /**
   * Gets the component at the corresponding tab order. Tab order must be enabled, otherwise the
   * getComponent method will be invoked directly.
   * 
   * @param position int
   * @return java.awt.Component component for the corresponding tab order position
   */
  public Component getTabOrderedComponent(int position)
  {
    // With custom tab order the sorted cache is built once; a position outside it falls back to
    // plain component order.
    if (this.customTabAndReadOrder)
    {
      if (this.tabOrderedComponents == null)
      {
        CourseUtils.suppressCoveredLabelFocus(this.getComponents());
        this.tabOrderedComponents = CourseUtils.toSortedVector(this.getComponents());
      }
      if (position >= 0 && position < this.tabOrderedComponents.size())
      {
        return (Component) this.tabOrderedComponents.elementAt(position);
      }
    }
    return this.getComponent(position);
  }

  /**
   * returns a vector of page items
   * 
   * @return java.util.Vector
   */
  public java.util.Vector getPageItems()
  {

    // Builds the flattened list once; it is not rebuilt until clearPageItems or freePageResources
    // nulls it.
    if (childComponents == null)
    {
      return null;
    }

    if (pageItems == null)
    {
      pageItems = new java.util.Vector(childComponents.size());

      for (int idx = 0; idx < childComponents.size(); idx++)
      {
        if (childComponents.elementAt(idx) != null)
        {

          java.util.Vector items = ((PageItem) childComponents.elementAt(idx)).getPageItems();
          if (items != null)
          {
            for (int jdx = 0; jdx < items.size(); jdx++)
            {
              pageItems.addElement(items.elementAt(jdx));
            }
          }
        }
      }
    }
    return pageItems;
  }

  /**
   * customizes the tryAgain action on this object
   */
  public void resetTryAgain()
  {
    if (childComponents != null)
    {
      for (int idx = 0; idx < childComponents.size(); idx++)
      {
        // Answer items are skipped, so their state survives a try again.
        if (!(childComponents.elementAt(idx) instanceof AnswerItem2))
        {
          ((PageItem) childComponents.elementAt(idx)).resetTryAgain();
        }
      }
    }
  }

  /**
   * resets the visibility of all children.
   */
  public void resetVisibility()
  {

    if (childComponents != null)
    {
      for (int idx = 0; idx < childComponents.size(); idx++)
      {
        ((PageItem) childComponents.elementAt(idx)).resetVisibility();
      }
    }
  }

  /**
   * gets the parent containers preferred width. If the parent is not a container ( but
   * extends Component ) then just return its width.
   * 
   * @return int
   */
  public int getParentWidth()
  {
    Component comp = this.getParent();
    if (comp != null)
    {
      // A ContainerAwt parent reports its preferred width, not its current size, so widths work
      // before layout has run.
      if (comp instanceof ContainerAwt)
      {
        return ((ContainerAwt) comp).getPreferredWidth();
      }
      return comp.getSize().width;
    }
    return 0;
  }

  /**
   * add to the parent. This implementation checks to see if the parents layout is null, if so, it
   * sets the bounds of the item. Otherwise, if the layout is not null, it adds it to the parent at
   * the specified position.
   * 
   * @param parent java.awt.Container
   * @param position java.lang.Object
   */
  public void addToParent(Container parent, Object position)
  {
    if (parent.getLayout() == null)
    {
      // Null-layout parents get the XML position and preferred size; index 0 puts the child at the
      // front of the parent's list.
      this.setBounds(attrX, attrY, getPreferredSize().width, getPreferredSize().height);
      parent.add(this, 0);
    }
    else
    {
      parent.add(this, position);
    }
  }

  /**
   * getter to return the drag listener
   * 
   * @return com.zenvinor.cca.awt.event.DragListener
   */
  public com.zenvinor.cca.awt.event.DragListener getDragListener()
  {
    return dragListener;
  }

  /**
   * removes the dragListener stored in this object from the container object.
   */
  public void removeDraggableListener()
  {
    if (dragListener != null)
    {
      removeMouseListener(dragListener);
      removeMouseMotionListener(dragListener);
      removeKeyListener(dragListener);
    }
  }

  /**
   * adds the dragListener if it isn't already there.
   */
  public void addDraggableListener()
  {
    // Only one drag listener is added, no matter how many times this is called.
    if (dragListener == null)
    {
      dragListener = new com.zenvinor.cca.awt.event.DragListener(this);
      addMouseListener(dragListener);
      addMouseMotionListener(dragListener);
      addKeyListener(dragListener);
    }
  }

  /**
   * getParentCaptionContainer walks up the parents to find the closest caption container.
   * 
   * @return com.zenvinor.cca.awt.container.ContainerAwt
   */
  public ContainerAwt getParentCaptionContainer()
  {
    Component comp = this.getParent();
    while (comp != null
           && !(comp instanceof ContainerAwt && ((ContainerAwt) comp).isCaptionContainer() == true))
    {
      comp = comp.getParent();
    }
    return (ContainerAwt) comp;
  }

  /**
   * gets a parent page.
   * 
   * @return com.zenvinor.cca.awt.PageAwt
   */
  public PageAwt getParentPage()
  {
    Component parentComp = this.getParent();
    while (parentComp != null && !(parentComp instanceof PageAwt))
    {
      if (parentComp instanceof ContainerAwt)
      {
        // Container ancestors are asked for their page, so an override higher up can decide.
        parentComp = ((ContainerAwt) parentComp).getParentPage();
      }
      else
      {
        parentComp = parentComp.getParent();
      }
    }

    // fall back to the current html page when inside a caption container.
    if (parentComp == null)
    {
      // With no page found, the current visible html page is used, but only when this container
      // sits in a caption container.
      PageAwt page = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getCurrentPage();
      if (page != null && page.isPageHtml() && page.isVisible())
      {
        if (getParentCaptionContainer() != null)
        {
          parentComp = page;
        }
      }
    }

    // ok to return null, check for this in clients.
    if (parentComp instanceof PageAwt)
    {
      return (PageAwt) parentComp;
    }

    return null;
  }

  /**
   * indicates if the item is draggable
   * 
   * @return boolean
   */
  public boolean isDraggable()
  {
    return draggable;
  }

  /**
   * setCursor override. If the drag is in progress, it will block all setting cursors for anyone
   * inside the container's dispatch chain.
   * 
   * @param cursor java.awt.Cursor
   */
  public void setCursor(Cursor cursor)
  {
    // Cursor changes are ignored during a drag; otherwise they go to the parent page, then to the
    // parent, so the whole page shows one cursor.
    if (! com.zenvinor.cca.awt.event.DragListener.dragInProgress)
    {
      ContainerAwt parentPage = this.getParentPage();
      if (parentPage == this)
      {
        super.setCursor(cursor);
      }
      else if (parentPage != null)
      {
        parentPage.setCursor(cursor);
      }
      else if (super.getParent() != null)
      {
        super.getParent().setCursor(cursor);
      }
      else
      {
        super.setCursor(cursor);
      }
    }
  }

  /**
   * goToEnd no op. INTENDED FOR OVERRIDE!!
   */
  public void goToEnd()
  {
  }

  /**
   * set HTML cap location.
   * 
   * @param x - x coordinate
   * @param y - y coordinate
   */
  public void setHTMLCapLocation(int x, int y)
  {
    super.setLocation(x, y);
    this.htmlCapLocationSet = true;
  }

  /**
   * setter for attrHeight
   */
  public void setAttrHeight(int heightIn)
  {
    this.attrHeight = heightIn;
  }

  /**
   * setter for attrWidth
   */
  public void setAttrWidth(double attrWidthIn)
  {
    this.attrWidth = attrWidthIn;
  }

  /**
   * isHyperlinkItem ( defaults false )
   * 
   * @return false.
   */
  public boolean isHyperlinkItem()
  {
    return false;
  }

  /**
   * Returns false.
   */
  public boolean isHotspotItem()
  {
    return false;
  }

  /**
   * Returns false.
   */
  public boolean isGraphicPlaceholder()
  {
    return false;
  }

  /**
   * Indicates if the item is a canned text item.
   * 
   * @return boolean false by default.
   */
  public boolean isCannedTextItem()
  {
    return false;
  }

  /**
   * isTextItem indicates whether this is a text item.
   */
  public boolean isTextItem()
  {
    return false;
  }

  /**
   * indicates whether this container is ignored as the current scroll item.
   * 
   * @return boolean
   */
  public boolean ignoreAsCurrentScrollItem()
  {
    return CourseUtils.isPromptItem(this);
  }

  /**
   * ContainerAwt is not a drag target. FOR OVERIDE ONLY
   * 
   * @return false.
   */
  public boolean isDragTargetItem()
  {
    return false;
  }

  /**
   * Indicate if this is embedded text or not ( false ).
   * 
   * @return false.
   */
  public boolean isEmbeddedTextItem()
  {
    return false;
  }

  /**
   * return the resizeHandler, none for containers.
   * 
   * @return java.lang.Runnable
   */
  public Runnable getResizeHandler()
  {
    return null;
  }

  /**
   * initSize ( no op )
   */
  public void initSize()
  {
  }

  /**
   * return if this is a scrollable container.
   * 
   * @return boolean
   */
  public boolean isScrollContainer()
  {
    return false;
  }

  /**
   * containerAwt is a container awt object. We can therfore assume this will return true here.
   * 
   * @return boolean
   */
  public boolean isContainerAwt()
  {
    return true;
  }

  /**
   * indication if this container is a caption container. Overriden in caption container.
   * 
   * @return boolean is a caption container.
   */
  public boolean isCaptionContainer()
  {
    return false;
  }

  /**
   * set the parent page, ( no op ), override only
   * 
   * @param page
   */
  public void setParentPage(PageAwt page)
  {
    // override for anything that needs it, otherwise default is no-op
  }

  /**
   * setShiftTabKeyListener ( noop )
   */
  public void setShiftTabKeyListener()
  {
    // override for objects that need to respond to this type of listener
  }

  /**
   * removeShiftTabKeyListener ( noop )
   */
  public void removeShiftTabKeyListener()
  {
    // override for objects that need to respond to this type of listener
  }

  /**
   * returing false indicates that this is not a colorbox.
   * 
   * @return boolean
   */
  public boolean isColorboxContainer()
  {
    return false;
  }

  /**
   * Toggles the font size of all the items on the page.
   */
  public void toggleSizeOfItems()
  {
    // getPageItems is used without a null check here, and each entry must be a PageItemAwt.
    for (int i = 0; i < this.getPageItems().size(); i++)
    {
      ((PageItemAwt) this.getPageItems().elementAt(i)).toggleFontSize();
    }
  }

  /**
   * isTitledContainer ( no op // no title )
   * 
   * @return boolean
   */
  public boolean isTitledContainer()
  {
    return false;
  }

  public void setTitle(String title) {}
  public void hideContainer(boolean hide) {}

  /**
   * rebuild the page items from the container data and lay them out.
   */
  public void recreatePageItems()
  {
    // Adds to the existing children; call clearPageItems first to avoid duplicates.
    this.addItemsFromData(containerData.getItems());
    layoutChildrenDefault(this.childComponents);
  }

  /**
   * Sets the chosen property values for the drop shadow: paintShadow, shadowWidth, shadow colors,
   * shadow transparencies, shadowOffset's, based on the attributes in the configuration prefix.
   * 
   * @param propertyPrefix String indicating the prefix to look up
   */
  protected void loadShadowConfig(String propertyPrefix)
  {
    // 3d drop shadowData
    setPaintShadow(attributes.getBoolean(propertyPrefix + ".dropShadow"));
    if (paintShadow)
    {
      // The width, colour, transparency and offset keys are read without the prefix; only the
      // switches use it.
      shadowWidth = attributes.getInt("dropShadow.width");
      setTopShadowColorPropName(attributes.getStdColorRef("dropShadow.color1"));
      topShadowTransparency = attributes.getInt("dropShadow.transparency");

      if (attributes.getBoolean(propertyPrefix + ".dropShadow.2tone") == true)
      {
        // optional 2 tone shadow
        setBottomShadowColorPropName(attributes.getStdColorRef("dropShadow.color2"));
        bottomShadowTransparency = attributes.getInt("dropShadow.transparency2");
      }
      else
      {
        // Without the two-tone option the bottom shadow copies the top colour and transparency.
        setBottomShadowColorPropName(getTopShadowColorPropName());
        bottomShadowTransparency = topShadowTransparency;
      }
      shadowOffsetX = attributes.getInt("dropShadow.offset.x");
      shadowOffsetY = attributes.getInt("dropShadow.offset.y");
    }
  }

  /**
   * load the border configuration based on the property prefix.
   * 
   * @param propertyPrefix String indicating the root token for the sub properties
   */
  protected void loadBorderConfig(String propertyPrefix)
  {
    // The "border" category always paints a border, whatever the prefix switch says.
    if ((attributes.getString("category") != null)
        && attributes.getString("category").equals("border"))
    {
      // forces paint border where the category specifies it
      setPaintBorder(true);
    }
    else
    {
      setPaintBorder(attributes.getBoolean(propertyPrefix + ".border"));
    }

    if (paintBorder == true)
    {
      topOnlyBorder = attributes.getBoolean(propertyPrefix + ".border.topOnly");
      borderOverToolBar = attributes.getBoolean(propertyPrefix + ".border.overToolBar");
      borderHilight = attributes.getBoolean(propertyPrefix + ".border.hilight");
      if (borderHilight == true)
      {
        setBorderColorHilightPropName(attributes.getStdColorRef(propertyPrefix + ".border.color.hilight"));
      }

      setBorderColorPropName(attributes.getStdColorRef(propertyPrefix + ".border.color"));
      setInnerBorderColorPropName(attributes.getStdColorRef(propertyPrefix + ".border.innercolor"));
      setBorderRadius(attributes.getInt("border.cornerRadius"));
      // The width goes to topBorderWidth for top-only borders and borderWidth stays as it was;
      // otherwise borderWidth is set.
      if (topOnlyBorder)
      {
        topBorderWidth = attributes.getInt("border.width");
      }
      else
      {
        setBorderWidth(attributes.getInt("border.width"));
      }

    }
    else
    {
      setBorderWidth(0);
    }
  }

  /**
   * load the background and its properties attached to the container.
   * 
   * @param propertyPrefix String holding the property prefix to look up
   */
  protected void loadBackgroundConfig(String propertyPrefix)
  {

    this.stylePrefix = propertyPrefix;

    setPaintBackground(attributes.getBoolean(propertyPrefix + ".paintBackground"));
    // Called after setPaintBackground, so the configured fill type replaces the default set there.
    setBgFill(attributes.getInt(propertyPrefix + ".background.fill"));

    if (paintBackground)
    {

      switch (getBgFill())
      {

      // solid fill ( 4: with alpha ).
      case 1:
      case 4:

        if (attributes.getBoolean(propertyPrefix + ".background.default") == true)
        {
          setBackgroundColorPropName(attributes.getStdColorRef(propertyPrefix + ".background.default.color"));
        }
        else
        {
          setBackgroundColorPropName(attributes.getStdColorRef(propertyPrefix + ".background.color"));
        }
        // Uses the stored bgFill, not getBgFill, so the alpha is read even when local colours
        // force a solid fill.
        if (bgFill == 4)
        {
          backgroundAlpha = (attributes.getInt(propertyPrefix + ".background.alpha"));
        }
        break;

      // gradient fill
      case 2:
        setBgGradientColor1PropName(attributes.getStdColorRef(propertyPrefix + ".background.gradColor.1"));
        setBgGradientColor2PropName(attributes.getStdColorRef(propertyPrefix + ".background.gradColor.2"));

        break;

      // image fill
      case 3:
        // One background image wins over the three-image setup; the side and centre images are
        // read only when it is absent.
        String bgImg = attributes.getString(propertyPrefix + ".background.image");
        if (bgImg != null)
        {

          // single image background
          ImageItemAwt bgImgWrapper = CourseUtils.createAssetImage(bgImg, true);
          bgImgWrapper.setFileName(bgImg);
          this.setBgImageObj(bgImgWrapper.getSourceImage());

          this.scaleBgImage = attributes.getBoolean(propertyPrefix + ".background.image.scale");
        }
        else
        {
          // 3 image is the default
          String lImgFile = attributes.getString(propertyPrefix + ".background.leftfile");
          if (lImgFile != null)
          {
            leftImage = CourseUtils.createAssetImage(lImgFile, false);
          }
          String cImgFile = attributes.getString(propertyPrefix + ".background.centerfile");
          if (cImgFile != null)
          {
            centerImage = CourseUtils.createAssetImage(cImgFile, false);
          }
          String rImgFile = attributes.getString(propertyPrefix + ".background.rightfile");
          if (rImgFile != null)
          {
            rightImage = CourseUtils.createAssetImage(rImgFile, false);
          }
          this.threeImgOverride = attributes.getBoolean(propertyPrefix + ".background.fill.threeImgOverride");
        }
        break;

      default:
        break;
      }
    }
  }

  /*-------------------------------------------------------------------------------------------
                   constructor and initializer
   -------------------------------------------------------------------------------------------*/

  /**
   * the container's load point and all objects should be loaded.
   * 
   * @param info com.zenvinor.cca.io.courseinterface.CourseTree
   */
  public void init(CourseTree info)
  {
    containerData = info;

    if (info != null)
    {
      itemId = info.getId();
      // attributes for this container were pre-loaded from the xml file
      attributes = info.getProperties();

      // A category set before init is kept.
      if (category == null) // could be set upstream
      {
        category = info.getCategory();
      }
      // no null layout decor for button panels
      if (category != null && category.equalsIgnoreCase("button_container"))
      {
        nullLayoutPaintEnabled = false;
      }

      if (attributes != null)
      {
        // As for items, an absent "visible" attribute means visible.
        setVisible(attributes.isVisible());
        containerVisibleAlways = attributes.getBoolean("container.visible.always");
        draggable = attributes.getBoolean("isDraggable");
        customTabAndReadOrder = attributes.getBoolean("hasCustomTabAndReadOrder");
        roundCorners = attributes.getBoolean("container.makeRound");
        if (roundCorners)
        {
          arcWidth = attributes.getInt("container.arcWidth");
          arcHeight = attributes.getInt("container.arcHeight");
        }
        // Background, border and shadow are loaded before insets, since loadInsetConfig uses the
        // border and shadow widths.
        loadBackgroundConfig("container");
        loadBorderConfig("container");
        loadShadowConfig("container");

        // now the positioning and other stuff
        padY = attributes.getInt("container.padY");
        padX = attributes.getInt("container.padX");
        attrWidth = attributes.getDouble("width");
        attrHeight = attributes.getInt("height");
        attrHeightOrig = attrHeight;
        attrWidthMin = attributes.getDouble("width.min");
        attrWidthMax = attributes.getDouble("width.max");
        heightMin = attributes.getInt("height.min");
        heightMax = attributes.getInt("height.max");
        attrX = attributes.getInt("x");
        attrY = attributes.getInt("y");
        // The original coordinates are kept for resetTransform and the page-style check in
        // getPreferredWidth.
        attrXOrig = attrX;
        attrYOrig = attrY;

        // default insets
        loadInsetConfig("container");

        // get the layout type
        setLayoutType(attributes.getStyleString("layout"));

        position = attributes.getString("position");
        order = attributes.getInt("order");
        zOrder = attributes.getInt("zorder");
        tabOrder = attributes.getInt("tabOrder");
        tabAndReadOrder = attributes.getInt("tabAndReadOrder");
        scrollable2 = attributes.getBoolean("scrollable");
        resizeToScrollableComp = attributes.getBoolean("resizeToScrollableComp");
      }
      // only allow draggability on objects set to be draggable
      if (draggable)
      {
        addDraggableListener();
      }
      // add the items from info, if there is info.
      this.addItemsFromData(this.containerData.getItems());
      this.addContainersFromData(this.containerData.getChildren());
      layoutChildrenDefault(this.childComponents);
    }
  }

  /**
   * resetHeight resets the height of each of the page items.
   */
  public void resetHeight()
  {
    if (this.getPageItems() != null)
    {
      for (int i = 0; i < pageItems.size(); i++)
      {
        if (pageItems.elementAt(i) instanceof PageItemAwt)
        {
          ((PageItemAwt) pageItems.elementAt(i)).resetHeight();
        }
      }
    }
  }

  /**
   * requestFocus. Stub to allow ItemVisibility to be implemented properly. Returns false.
   * 
   * @param temporary boolean
   * @return boolean
   */
  public boolean requestFocus(boolean temporary)
  {
    return false;
  }

  /**
   * Override Container requestFocus in order to lock this component when paint is suppressed or
   * in progress.
   */
  public void requestFocus()
  {
    // While painting is suppressed or a paint pass is running, this component is registered with
    // LockUiTask before focus is requested.
    if (BufferedContainer.suppressPaint || BufferedContainer.inPaintPass)
    {
      LockUiTask.setLockComponent(this);
    }
    super.requestFocus();
  }

  /**
   * getToolbarHeightForAssessments, for overriding; helps in calculating the inner height.
   */
  public int getToolbarHeightForAssessments()
  {
    return 0;
  }

  /**
   * @return isNote method returns boolean for specific types of containers.
   */
  public boolean isNote()
  {
    return false;
  }

  /**
   * Returns null. For overriding.
   */
  public Component getFirstInteractiveItem(ContainerAwt cont)
  {
    return null;
  }

  /**
   * Returns null. For overriding.
   */
  public Component getFirstItemFocus()
  {
    return null;
  }

  /**
   * constructor with no parameters required for constructing of ContainerAwt
   */
  public ContainerAwt()
  {
    super();
    this.displayedOnTop = false;
    this.customTabAndReadOrder = false;
    this.containerVisibleAlways = false;
    this.draggable = false;
    this.scrollable2 = false;
    this.resizeToScrollableComp = false;
    order = 0;
    zOrder = 0;
    this.tabOrder = 0;
    this.tabAndReadOrder = 0;
    this.childrenSorted = false;
    this.attrX = 0;
    this.attrY = 0;
    this.attrYOrig = 0;
    this.attrXOrig = 0;
    this.transformComplete = false;
    this.htmlCapLocationSet = false;
    this.attrWidth = 0;
    this.attrWidthMin = 0.0;
    this.attrWidthMax = 0.0;
    this.attrHeight = 0;
    this.heightMin = 0;
    this.heightMax = 0;
    this.attrHeightOrig = 0;
    this.preferredWidthComputed = false;
    this.totalHeight = 0;
    this.insets = new Insets(0, 0, 0, 0);
    this.insetX = 0;
    this.insetY = 0;
    this.insetTop = 0;
    this.insetBottom = 0;
    this.insetLeft = 0;
    this.insetRight = 0;
    this.gridBagConstraints = null;
    padY = 0;
    padX = 0;
    gridColumns = 1;
    gridRows = 1;
    rowCount = 0;
    this.backgroundColorPropName = null;
    this.bgImage = null;
    this.paintBackground = false;
    this.bgFill = 0;
    this.threeImgOverride = false;
    this.bgGradientColor1PropName = null;
    this.bgGradientColor2PropName = null;
    // Background alpha defaults to 100.
    this.backgroundAlpha = 100;
    this.nullLayoutPaintEnabled = true;
    this.nullLayoutPainter = null;
    // The corner radius defaults to 1, not 0.
    this.borderCornerRadius = 1;
    this.roundCorners = false;
    arcWidth = 0;
    arcHeight = 0;
    this.leftImage = null;
    this.centerImage = null;
    this.rightImage = null;
    this.paintBorder = false;
    this.paintOutline = false;
    this.topOnlyBorder = false;
    this.borderOverToolBar = false;
    this.borderHilight = false;
    this.scaleBgImage = false;
    this.borderColorPropName = null;
    this.innerBorderColorPropName = null;
    this.borderColorHilightPropName = null;
    this.outlineBorderColorPropName = null;
    this.borderWidth = 0;
    this.topBorderWidth = 0;
    this.outlineBorderWidth = 0;
    this.paintShadow = false;
    this.shadowWidth = 0;
    this.topShadowColorPropName = null;
    this.bottomShadowColorPropName = null;
  }
}
