/*
 * Base AWT component for one course page item. init copies a CourseTopic's property set into
 * geometry, ordering, visibility and paint settings (background fill mode, border, drop shadow),
 * and paint later draws from those settings. When the item's visibility changes, setVisible may
 * show or hide the parent colorbox or embedded-text container, then reports the item's
 * status-change behaviors to the enclosing PageAwt. Action listeners are chained with
 * AWTEventMulticaster on an ItemInputListener that is installed the first time one is needed.
 * Focus events update a static pointer shared by all items and run focus behaviors.
 * freePageResources drops these references and detaches the listeners.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.LayeredPanel;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.container.ColorboxContainerAwt;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.event.DragListener;
import com.zenvinor.cca.awt.event.ActionItem;
import com.zenvinor.cca.awt.event.ItemInputListener;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.cca.util.GraphicsHelper;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.KeyShortcutHandler;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.ImageGraphics;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Leaf page item. Tree-style queries such as getPageItems return only the item itself, and the
 * many is/has type tests return fixed defaults.
 */
public class PageItemAwt extends Component implements
    ItemOrder, FocusableContent,
    ClippedPaintable, ActionItem, PageItem, ItemVisibility
{
  /**
   * Hit testing ignores the point, so every point counts as inside this item.
   */
  public boolean isInside(Point point)
  {
    return true;
  }

  /**
   * Width is kept as a double because init reads it with getDouble; getPreferredSize truncates it
   * to an int.
   */
  protected double attrWidth;
  protected int attrHeight;
  protected int attrX;
  int attrY;
  /**
   * Snapshot of attrX and attrY, taken at the end of init's geometry reads and again by
   * setAttrOrig.
   */
  protected int attrXOrig;
  protected int attrYOrig;
  /**
   * Read from the "x.alt" property and only returned by getAttrX_alt.
   */
  protected int attrXAlt;

  /**
   * Property set shared with the CourseTopic it came from; freeAllResources empties it before the
   * reference is dropped.
   */
  protected CoursePropertySet attributes;
  protected CourseTopic data = null;

  boolean loadedFlag;
  
  protected String videoGroupId2;
  protected String category2;
  String groupId;
  String itemId;
  protected int tabOrder;
  protected int tabAndReadOrder;
  /**
   * Starts as "center", but init overwrites it with the "position" property whenever the topic has
   * attributes.
   */
  String position = "center";
  boolean scrollable4;
  /**
   * Visibility that resetVisibility restores; init sets it from attributes.isVisible().
   */
  boolean initiallyVisible = true;
  protected int order;
  protected int zOrder;
  boolean displayedOnTop;
  protected boolean allowContentFocus = true;
  String winRunnerTag;

  /**
   * Own focus flag, set and cleared by processFocusEvent; hasFocus() returns it in place of AWT's
   * state.
   */
  boolean hasFocus;
  /**
   * Only one of three conditions: isFocusTraversable also requires the item to be enabled and
   * visible.
   */
  protected boolean focusTraversable;
  protected boolean dimmed;
  protected boolean overrideModalDialog;
  protected boolean overrideLockUI;
  protected boolean suppressBehaviors;
  protected boolean pageTextElement = true;

  /**
   * Set once ensureHaveActionBehavior has installed actionBehavior, so later calls reuse that
   * listener instead of installing another.
   */
  private boolean actionBehaviorSet;
  private ItemInputListener actionBehavior;
  /**
   * Multicaster chains built by the add methods; fireActionEvent and
   * processFocusEventsForBehaviors call through them.
   */
  protected FocusListener focusListener;
  protected ActionListener actionListener;

  protected boolean statusChangeDisabled;
  protected int offsetX;
  protected int offsetY;
  private String exclusivityId2;
  /**
   * Background mode used by the paint code: 1 is a solid color, 2 a two-color gradient and 4 a
   * cached solid image with backgroundAlpha. Any other value paints no background.
   */
  protected int bgFill;
  protected boolean paintBorder;
  private String borderColorPropName;
  private String innerBorderColorPropName;
  boolean borderHilight;
  private String borderColorHilightPropName;
  protected int borderWidth;
  protected int cornerRadius;
  protected boolean makeRound;
  protected int arcWidth;
  protected int arcHeight;

  private boolean headerItem;
  protected boolean paintBackground;
  private String backgroundColorPropName;
  private String backgroundPrefix;

  /**
   * Cache for mode 4, rebuilt by paintBackgroundFill whenever its size no longer matches the area
   * to fill.
   */
  protected Image backgroundImage;
  /**
   * Only read from the properties when the fill mode is 4; otherwise the default of 100 stays.
   */
  protected int backgroundAlpha = 100;

  private String bgGradientColor1PropName;
  private String bgGradientColor2PropName;
  private String foregroundColorPropName;
  private boolean newWindowLink;
  protected boolean noHiContrast;

  protected boolean paintShadow;
  protected int dropShadowWidth;

  private String topShadowColorPropName;
  private String bottomShadowColorPropName;
  protected int dropShadowOffsetX;
  protected int dropShadowOffsetY;

  protected int dropShadowTransparency2;
  protected int dropShadowTransparency;

  /**
   * Starts true, and resetHeight sets it back to true.
   */
  protected boolean heightPending = true;

  /**
   * Static, so one item at most is recorded as focused across all instances. processFocusEvent
   * keeps it current, and freePageResources clears it.
   */
  private static PageItemAwt currentlyFocusedItem = null;

  Dimension cachedSize;

  public boolean isPageTextElement() {
    return pageTextElement;
  }
  
  public void setIsPageTextElement(boolean b) {
	  this.pageTextElement = b;
  }

  public String getPageItemId() {
    return itemId;
  }

  public void setSuppressBehaviors(boolean suppressBehaviors) {
    this.suppressBehaviors = suppressBehaviors;
  }

  public boolean isNewWindowLink()
  {
    return newWindowLink;
  }

  public void setIsNewWindowLink(boolean newWindowLink)
  {
    this.newWindowLink = newWindowLink;
  }

  /**
   * Local colors force solid fill (1) regardless of the stored mode, so gradient and image
   * backgrounds are skipped in that case.
   */
  public int getBgFill() {
    if (PlayerContext.useLocalColors())
      return 1;
    return bgFill;
  }

  public String getBottomShadowColorPropName() {
    return bottomShadowColorPropName;
  }

  public void setBottomShadowColorPropName(String strBottomShadowColorPropName) {
    bottomShadowColorPropName = strBottomShadowColorPropName;
  }

  public String getTopShadowColorPropName() {
    return topShadowColorPropName;
  }

  public void setTopShadowColorPropName(String topShadowColorPropName) {
    this.topShadowColorPropName = topShadowColorPropName;
  }

  public String getBgGradientColor2PropName() {
    return bgGradientColor2PropName;
  }

  public void setBgGradientColor2PropName(String bgGradientColor2PropName) {
    this.bgGradientColor2PropName = bgGradientColor2PropName;
  }

  public String getBgGradientColor1PropName() {
    return bgGradientColor1PropName;
  }

  public void setBgGradientColor1PropName(String bgGradientColor1PropName) {
    this.bgGradientColor1PropName = bgGradientColor1PropName;
  }

  public String getForegroundColorPropName() {
    return foregroundColorPropName;
  }

  public void setForegroundColorPropName(String foregroundColorPropName) {
    this.foregroundColorPropName = foregroundColorPropName;
  }

  public String getBackgroundColorPropName() {
    return backgroundColorPropName;
  }

  public void setBackgroundColorPropName(String backgroundColorPropName) {
    this.backgroundColorPropName = backgroundColorPropName;
  }

  public void setBorderColorHilightPropName(String borderColorHilightPropName)  {
    this.borderColorHilightPropName = borderColorHilightPropName;
  }

  public String getInnerBorderColorPropName()  {
    return innerBorderColorPropName;
  }

  public void setInnerBorderColorPropName(String innerBorderColorPropName) {
    this.innerBorderColorPropName = innerBorderColorPropName;
  }

  public boolean isEmbeddedTextItem()
  {
    return false;
  }

  public DragListener getDragListener() {
    return null;
  }

  public void stopAnimation() {

  }

  public String getText()
  {
    return null;
  }

  /**
   * A positive attribute height wins; otherwise the current bounds decide. For example, attrHeight
   * 0 with bounds height 40 gives 40.
   */
  public int getDisplayHeight()
  {
    return attrHeight > 0 ? attrHeight : getBounds().height;
  }

  public void setInitiallyVisible(boolean initiallyVisible) {
    this.initiallyVisible = initiallyVisible;
  }

  /**
   * Hands the rectangle to CourseUtils.findOffsetAncestor and asks the LayeredPanel it returns to
   * repaint that area. Nothing happens when no panel is found.
   */
  public void clippedPaint(Rectangle bounds)
  {
    LayeredPanel aDrawingLayer = CourseUtils.findOffsetAncestor(this, bounds);
    if (aDrawingLayer != null)
      aDrawingLayer.clippedPaint(bounds);
    aDrawingLayer = null;
  }

  /**
   * Same as the overload but uses the item's own bounds; setVisible calls this after every call.
   */
  public void clippedPaint()
  {
    Rectangle bounds = getBounds();
    LayeredPanel aDrawingLayer = CourseUtils.findOffsetAncestor(this, bounds);
    if (aDrawingLayer != null)
      aDrawingLayer.clippedPaint(bounds);
    aDrawingLayer = null;
    bounds = null;
  }

  // Focus-gained behaviors run under a UI lock unless painting is suppressed.
  public void processFocusEventsForBehaviors(FocusEvent e)
  {
    // Only focus-gained events reach the behavior listeners, and only when at least one was added
    // through addFocusBehaviorListener.
    if ((e.getID() == FocusEvent.FOCUS_GAINED) && (focusListener != null)) {
      // While BufferedContainer is inactive, the behaviors are skipped unless this item overrides
      // the modal dialog.
      if ((BufferedContainer.inactive == false) || (overrideModalDialog == true)) {
        // waitUntilReady makes the caller block until the locked FocusGainedTask is ready. When
        // painting is suppressed, the listener runs directly on the current thread instead.
        if (BufferedContainer.suppressPaint == false)
          UiLockTask.lock(new FocusGainedTask(this, e),
              false).waitUntilReady();
        else {
          focusListener.focusGained(e);
        }
      }
    }
  }

  public boolean isToggleButton() {
    return false;
  }

  /**
   * Calls the whole listener chain in the order the add and insert methods built it. With no
   * listener, it only prints a message.
   */
  public void fireActionEvent(ActionEvent e) {
    if (actionListener != null)
      this.actionListener.actionPerformed(e);
    else {
      System.out.println(
          "wanted to fire an action event but there is no listener");
    }
  }

  public boolean isDimmed() {
    return dimmed;
  }

  public void setDimmed(boolean b)
  {
  }

  public void resetTryAgain()
  {
  }

  /**
   * Sets the flag back to its initial true value; nothing else changes here.
   */
  public void resetHeight()
  {
    heightPending = true;
  }

  /**
   * Only re-enables the component; visibility and focus are left as they are.
   */
  public void resetState()
  {
    setEnabled(true);
  }

  public void translateCoordinates()
  {
  }

  public void resetTransform()
  {
  }

  public boolean isInitiallyVisible() {
    return initiallyVisible;
  }

  /**
   * Returns the current bounds y; attrY is returned only when getBounds yields null.
   */
  public int getScrollItemInViewY()
  {
    if (getBounds() != null) {
      return getBounds().y;
    }

    return attrY;
  }
  public boolean isScrollable() {
    return scrollable4;
  }

  /**
   * Delegates to isFocusTraversable, so focus also requires the item to be enabled, visible and
   * flagged traversable.
   */
  public boolean isFocusable() {
    return isFocusTraversable();
  }

  /**
   * Goes through the overridden setVisible, so a real change also updates parent containers and
   * fires behaviors.
   */
  public void resetVisibility()
  {
    setVisible(initiallyVisible);
  }

  public void setAccessibleDescription(String characters)
  {
  }

  public void setAccessibleText(String characters)
  {
  }

  public String getAccessibleText()
  {
    return null;
  }

  public void setFocused(boolean focused)
  {
  }

  public boolean isBackgroundGraphic()
  {
    return false;
  }

  public boolean isDisplayedOnTop() {
    return displayedOnTop;
  }

  public void setDisplayedOnTop(boolean displayedOnTop) {
    this.displayedOnTop = displayedOnTop;
  }

  public String getID() {
    return itemId;
  }

  public String getPosition() {
    return position;
  }

  public void setPosition(String position) {
    this.position = position;
  }

  public ItemInputListener getActionBehavior() {
    return actionBehavior;
  }

  public String getItemValue() {
    return null;
  }

  public String getVideoGroupID() {
    return videoGroupId2;
  }

  public String getCategory() {
    return category2;
  }

  public int getTabAndReadOrder() {
    return tabAndReadOrder;
  }

  public int getTabOrder()
  {
    return tabOrder;
  }

  public int getZOrder() {
    return zOrder;
  }

  public int getOrder() {
    return order;
  }

  public void layoutNullContainer()
  {
  }

  public boolean hasCodeGrows() {
    return false;
  }

  /**
   * A leaf reports itself as its only item; the placeholder flag has no effect at this level.
   */
  public Vector getPageItemsByReadOrder(boolean ignorePlaceholders) {
    Vector v = new Vector(1);
    v.addElement(this);
    return v;
  }

  public Vector getPageItemsByReadOrder() {
    return getPageItemsByReadOrder(false);
  }

  public Vector getPageItems() {
    Vector v = new Vector(1);
    v.addElement(this);
    return v;
  }

  /**
   * For a ContainerAwt with a GridLayout, the result is one cell's width: preferred width minus
   * the gaps between columns, divided by the column count. For example, 3 columns, width 300 and
   * padX 10 give (300-20)/3 = 93 by integer division. Any other parent gives its current width, so
   * a parent is required.
   */
  public int getParentWidth()
  {
    Container parent = getParent();
    if ((parent instanceof ContainerAwt)) {
      LayoutManager layout = parent.getLayout();
      ContainerAwt contAwt = (ContainerAwt)parent;
      if ((layout instanceof GridLayout)) {
        GridLayout gridLayout = (GridLayout)layout;
        int columns = gridLayout.getColumns();
        int padX = contAwt.getPadX();
        int cellWidth = (contAwt.getPreferredWidth() - padX * (columns - 1)) / columns;
        return cellWidth;
      }

      return contAwt.getPreferredWidth();
    }

    return parent.getSize().width;
  }

  /**
   * A null layout means absolute placement, so bounds come from attrX, attrY and the preferred
   * size. Index 0 puts the item first in the child list, which is the top of AWT's z-order. With a
   * layout, the constraints decide placement.
   */
  public void addToParent(Container parent, Object constraints) {
    if (parent.getLayout() == null) {
      setBounds(getAttrX(), getAttrY(), getPreferredSize().width, getPreferredSize().height);

      parent.add(this, 0);
    } else {
      parent.add(this, constraints);
    }
  }

  public boolean hasActionBehavior()
  {
    return actionBehaviorSet;
  }

  /**
   * True when any behavior's action starts with "showLaunch". data is dereferenced without a
   * check, so init must have run with a non-null topic.
   */
  public boolean hasShowLaunchBehavior()
  {
    CourseMetadata[] behaviors = data.getBehaviors();
    if (behaviors != null) {
      for (int i = 0; i < behaviors.length; i++) {
        if (behaviors[i].getAction() != null && behaviors[i].getAction().startsWith("showLaunch")) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  /**
   * Matches the exact actions "onFocusShow" or "onFocusHide". Like hasShowLaunchBehavior, it needs
   * data to be set.
   */
  public boolean hasRolloverBehavior()
  {
    CourseMetadata[] behaviors = data.getBehaviors();
    if (behaviors != null) {
      for (int i = 0; i < behaviors.length; i++) {
        if (behaviors[i].getAction() != null && (behaviors[i].getAction().equals("onFocusShow") || behaviors[i].getAction().equals("onFocusHide"))) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  /**
   * Unlike the two checks above, this one tolerates missing data and returns false.
   */
  public boolean hasClickOnBehavior()
  {
    if (data != null) {
      CourseMetadata[] behaviors = data.getBehaviors();
      if (behaviors != null) {
        for (int i = 0; i < behaviors.length; i++) {
          if (behaviors[i].isClickOnShow()) {
            return true;
          }
        }
        return false;
      }
    }
    return false;
  }

  public CourseMetadata[] getBehaviors()
  {
    if (data != null) {
      return data.getBehaviors();
    }

    return null;
  }

  /**
   * Records the current attribute position as the original, for getAttrXOrig and getAttrYOrig.
   */
  public void setAttrOrig()
  {
    attrXOrig = attrX;
    attrYOrig = attrY;
  }

  public int getAttrYOrig() {
    return attrYOrig;
  }

  public int getAttrXOrig() {
    return attrXOrig;
  }

  /**
   * Empties the shared property set first, because freePageResources only drops this item's
   * reference to it.
   */
  public void freeAllResources()
  {
    if (attributes != null)
      attributes.clear();
    freePageResources();
  }

  /**
   * Drops every reference this item holds so a discarded page can be reclaimed. After this,
   * methods that read data, attributes or itemId return null or must not be called.
   */
  public void freePageResources()
  {
    data = null;
    attributes = null;
    backgroundColorPropName = null;
    borderColorPropName = null;
    borderColorHilightPropName = null;
    bgGradientColor1PropName = null;
    bgGradientColor2PropName = null;
    innerBorderColorPropName = null;
    exclusivityId2 = null;
    topShadowColorPropName = null;
    bottomShadowColorPropName = null;
    groupId = null;
    itemId = null;
    // The installed behavior is detached as a mouse, mouse-motion and key listener before it is
    // disposed, so no further input reaches it.
    if (actionBehavior != null ) {
      removeMouseListener(actionBehavior);
      removeMouseMotionListener(actionBehavior);
      removeKeyListener(actionBehavior);
      actionBehavior.dispose();
    }
    actionBehavior = null;
    // Setting the field to null is what discards the listener chain.
    if (actionListener != null) {
      AWTEventMulticaster.remove(actionListener, null);
      actionListener = null;
    }
    if (focusListener != null) {
      AWTEventMulticaster.remove(focusListener, null);
      focusListener = null;
    }
    category2 = null;
    // Clears the static pointer whichever item it referred to, not only when it is this one.
    currentlyFocusedItem = null;
    foregroundColorPropName = null;
    position = null;
    winRunnerTag = null;
    cachedSize = null;
  }

  public void startAnimatedItem()
  {
  }

  public void setExclusivityId(String idString)
  {
    exclusivityId2 = idString;
  }

  public String getExclusivityId()
  {
    return exclusivityId2;
  }

  public CourseTopic getData() {
    return data;
  }

  public void paintFocusBoxIfFocused(Graphics g)
  {
  }

  public static void setCurrentlyFocusedItem(PageItemAwt item) {
    currentlyFocusedItem = item;
  }

  public static PageItem getCurrentlyFocusedItem() {
    return currentlyFocusedItem;
  }

  /**
   * Event ids 1004 and 1005 are FocusEvent.FOCUS_GAINED and FOCUS_LOST. The flags are updated
   * before super dispatches to registered FocusListeners, and the behaviors run after them. On
   * focus loss, the static pointer is cleared only if it still points here, so an item that
   * already gained focus is not wiped.
   */
  public void processFocusEvent(FocusEvent e) {
    switch (e.getID())
    {
    case 1004:
      this.hasFocus = true;
      currentlyFocusedItem = this;
      break;
    case 1005:
      this.hasFocus = false;
      if (this == currentlyFocusedItem) {
        currentlyFocusedItem = null;
      }
      break;
     default:
    }
    super.processFocusEvent(e);
    processFocusEventsForBehaviors(e);
  }

  /**
   * During suppressed painting or a paint pass, the item is handed to LockUiTask instead of
   * requesting focus immediately.
   */
  public void requestFocus()
  {
    if ((BufferedContainer.suppressPaint) || (BufferedContainer.inPaintPass)) {
      LockUiTask.setLockComponent(this);
    } else {
      super.requestFocus();
    }
  }

  /**
   * Changes only this item's flag; neither the static focused item nor AWT focus is touched.
   */
  public void setHasFocus(boolean b)
  {
    this.hasFocus = b;
  }

  /**
   * Event ids 401 and 402 go to the shared KeyShortcutHandler as shown, and the superclass then
   * dispatches to key listeners as usual.
   */
  public void processKeyEvent(KeyEvent e) {
    switch (e.getID())
    {
    case 401:
      KeyShortcutHandler.getInstance().onKeyReleased(e);
      break;
    case 402:
      KeyShortcutHandler.getInstance().onKeyPressed(e);
     default: break;
    }
    super.processKeyEvent(e);
  }

  public void setWinrunnerTag(String winrunnerTag) {
    this.winRunnerTag = winrunnerTag;
  }

  public String getWinRunnerTag() {
    return winRunnerTag;
  }

  /**
   * Adds to the chain and makes the item focus-traversable, so it can receive the focus that
   * triggers these behaviors.
   */
  public void addFocusBehaviorListener(FocusListener focusAdapter)
  {
    this.focusListener = AWTEventMulticaster.add(this.focusListener,
        focusAdapter);
    setFocusTraversable(true);
  }

  /**
   * Appends the listener and marks the behavior as deferred. Every add or insert call resets that
   * flag, so the most recent registration decides it for the whole chain.
   */
  public void addActionListenerWithLock(ActionListener listener,
      int preferedMouseMode) {
    ensureHaveActionBehavior(preferedMouseMode);
    this.actionListener = AWTEventMulticaster.add(this.actionListener,
        listener);
    this.actionBehavior.setDeferred(true);
  }

  public void addActionListenerWithLock(ActionListener listener) {
    addActionListenerWithLock(listener, 0);
  }

  /**
   * Puts the listener in front of the existing chain; AWTEventMulticaster calls its first operand
   * first, so this listener runs before earlier ones.
   */
  public void insertActionListener(ActionListener listener, int preferedMouseMode)
  {
    ensureHaveActionBehavior(preferedMouseMode);
    this.actionListener = AWTEventMulticaster.add(listener,
        this.actionListener);
    this.actionBehavior.setDeferred(false);
  }

  public void insertActionListener(ActionListener listener) {
    insertActionListener(listener, 0);
  }

  /**
   * Appends to the chain and clears the deferred flag.
   */
  public void addActionListener(ActionListener listener, int preferedMouseMode)
  {
    ensureHaveActionBehavior(preferedMouseMode);
    this.actionListener = AWTEventMulticaster.add(this.actionListener,
        listener);
    this.actionBehavior.setDeferred(false);
  }

  public void addActionListener(ActionListener listener) {
    addActionListener(listener, 0);
  }

  public void setOverrideLockUI(boolean overrideLockUI)
  {
    this.overrideLockUI = overrideLockUI;
  }

  /**
   * Toggle mode is applied only to a behavior that is already installed.
   */
  public void setOverrideModalDialog(boolean overrideModalDialog)
  {
    this.overrideModalDialog = overrideModalDialog;
    if (actionBehavior != null)
      actionBehavior.setToggleMode(overrideModalDialog);
  }

  public void goToEnd()
  {
  }

  public boolean ignoreAsCurrentScrollItem()
  {
    return CourseUtils.isPromptItem(this);
  }

  public boolean isDragTargetItem() {
    return false;
  }

  public boolean isDragSourceItem() {
    return false;
  }

  /**
   * The first call installs the input listener and makes the item focus-traversable; later calls
   * only fill in a mode that is still unset. Mode 3 also binds the nearest ContainerAwt ancestor,
   * which may be null, on every call.
   */
  public void ensureHaveActionBehavior(int preferedMouseMode) {
    if (actionBehaviorSet == true)
      actionBehavior.setModeIfUnset(preferedMouseMode);
    else {
      actionBehavior = ItemInputListener.install(this, preferedMouseMode);
      setFocusTraversable(true);
      actionBehaviorSet = true;
    }
    if (preferedMouseMode == 3)
      actionBehavior.setContainer(getParentContainer());
  }

  public void ensureHaveActionBehavior() {
    ensureHaveActionBehavior(0);
  }

  public boolean doFireShowBehaviors()
  {
    return isVisible();
  }

  public boolean isDisableStatusChangeBehaviors() {
    return statusChangeDisabled;
  }

  public void enableStatusChangeBehaviors() {
    statusChangeDisabled = false;
  }

  public void disableStatusChangeBehaviors() {
    statusChangeDisabled = true;
  }

  /**
   * All three conditions are needed: enabled, visible and the traversable flag. For example, a
   * hidden item with the flag set is not traversable.
   */
  public boolean isFocusTraversable()
  {
    if ((isEnabled() == true) && (isVisible() == true) &&
        (focusTraversable == true)) {
      return true;
    }
    return false;
  }

  public void setFocusTraversable(boolean b) {
    focusTraversable = b;
  }

  public boolean isSkillTryStep()
  {
    return false;
  }

  public Runnable getResizeHandler()
  {
    return null;
  }

  public boolean isContainerAwt()
  {
    return false;
  }

  public boolean isCaptionContainer()
  {
    return false;
  }

  /**
   * Category comparisons here are case-insensitive, so "Feedback_MostlyCorrect" also matches.
   */
  public boolean isMostlyCorrectFeedbackCategory()
  {
    if ((getCategory() != null) && (getCategory().equalsIgnoreCase("feedback_mostlycorrect")))
      return true;
    return false;
  }

  public boolean isPartlyCorrectFeedbackCategory()
  {
    if ((getCategory() != null) && (getCategory().equalsIgnoreCase("feedback_partlycorrect")))
      return true;
    return false;
  }

  public boolean isIncorrectFeedbackCategory()
  {
    // Both the specific and the generic incorrect-feedback categories count.
    if ((getCategory() != null) &&
        ((getCategory().equalsIgnoreCase("feedback_incorrect")) ||
         (getCategory().equalsIgnoreCase("generic_feedback_incorrect"))))
      return true;
    return false;
  }

  public boolean isCorrectFeedbackCategory()
  {
    // Both the specific and the generic correct-feedback categories count.
    if ((getCategory() != null) &&
        ((getCategory().equalsIgnoreCase("feedback_correct")) ||
         (getCategory().equalsIgnoreCase("generic_feedback_correct"))))
      return true;
    return false;
  }

  public boolean isAssessmentFeedbackItem()
  {
    return false;
  }

  /**
   * Walks up to the nearest PageAwt. If none is found, the visible current page from the player
   * context is used, but only when the item has data and a caption-container ancestor; otherwise
   * the result is null.
   */
  public PageAwt getParentPage()
  {
    Component parent = getParent();

    while ((!(parent instanceof PageAwt)) && (parent != null)) {
      parent = parent.getParent();
    }

    if (parent == null) {
      PageAwt currentPage = ((CcaPlayerContext)PlayerContext.getInstance())
        .getCourseState().getCurrentPage();

      if ((currentPage != null) && (currentPage.isVisible()) &&
        (getData() != null) && (getParentCaptionContainer() != null)) {
        parent = currentPage;
      }
    }

    return (PageAwt)parent;
  }

  /**
   * Finds the nearest draggable ContainerAwt, then looks for another draggable one above it,
   * stopping at a PageAwt, and returns the higher one if found. For example, with page > D1 > X >
   * D2 > item, where the D containers are draggable, it returns D1. It looks only one draggable
   * level further up.
   */
  public ContainerAwt getDraggableParentContainer() {
    Component parent = getParent();

    for (; ((!(parent instanceof ContainerAwt)) || (((ContainerAwt)parent).isDraggable() == false)) && (parent != null); parent = parent.getParent());

    if (parent != null) {
      Component grandParent = parent.getParent();

      for (; ((!(grandParent instanceof ContainerAwt)) || (((ContainerAwt)grandParent).isDraggable() == false)) && ((grandParent != null) && (!(grandParent instanceof PageAwt))); grandParent = grandParent.getParent());

      if ((grandParent != null) && ((grandParent instanceof ContainerAwt)) && (((ContainerAwt)grandParent).isDraggable())) {
        parent = grandParent;
      }
    }

    return (ContainerAwt)parent;
  }

  /**
   * Nearest ancestor that is a ContainerAwt reporting isCaptionContainer, or null.
   */
  public ContainerAwt getParentCaptionContainer() {
    Component parent = getParent();

    while ((parent != null) && ((!(parent instanceof ContainerAwt)) || (((ContainerAwt)parent).isCaptionContainer() == false))) {
      parent = parent.getParent();
    }

    return (ContainerAwt)parent;
  }

  /**
   * Nearest ContainerAwt ancestor of any kind, or null.
   */
  public ContainerAwt getParentContainer() {
    Component parent = getParent();

    while ((!(parent instanceof ContainerAwt)) && (parent != null)) {
      parent = parent.getParent();
    }

    return (ContainerAwt)parent;
  }

  /**
   * The direct parent must be a ContainerAwt or null, or the cast fails. The climb stops at a
   * titled container or at the topmost ContainerAwt in an unbroken chain, so the result may not be
   * titled.
   */
  public ContainerAwt getParentTitledContainer()
  {
    ContainerAwt parent = (ContainerAwt)getParent();

    while ((parent != null) && (parent.isTitledContainer() == false) && ((parent.getParent() instanceof ContainerAwt))) {
      parent = (ContainerAwt)parent.getParent();
    }

    return parent;
  }

  /**
   * Same climb as getParentTitledContainer, stopping at a scroll container or at the last
   * ContainerAwt in the chain.
   */
  public ContainerAwt getParentScrollContainer() {
    ContainerAwt parent = (ContainerAwt)getParent();

    while ((parent != null) && (parent.isScrollContainer() == false) && ((parent.getParent() instanceof ContainerAwt))) {
      parent = (ContainerAwt)parent.getParent();
    }

    return parent;
  }

  public CoursePropertySet getAttributes() {
    return attributes;
  }

  /**
   * Colors are resolved from property names through the player's fallback lookup. Rounded borders
   * are drawn one pixel inside the bounds so the right and bottom edges stay visible; otherwise a
   * bevel border is drawn that also takes the inner color, highlight, corner radius, border width
   * and shadow width into account.
   */
  public void paintBorder(Graphics g, int xOffset, int yOffset)
  {
    if (paintBorder == true)
    {
      if (makeRound == true)
        GraphicsHelper.drawRoundRect(g, PlayerContext.getInstance().getColorWithFallback(getBorderColorPropName()), xOffset, yOffset, getBounds().width - 1, getBounds().height - 1, arcWidth, arcHeight);
      else {
        ImageGraphics.getInstance().drawBevelBorder(g, xOffset, yOffset, 
        	PlayerContext.getInstance().getColorWithFallback(getBorderColorPropName()), 
        	PlayerContext.getInstance().getColorWithFallback(getInnerBorderColorPropName()),
          borderHilight, 
          PlayerContext.getInstance().getColorWithFallback(getBorderColorHilightPropName()),
          cornerRadius, borderWidth, getBounds().width, getBounds().height, dropShadowWidth);
      }
    }
  }

  /**
   * Fills with whatever color the Graphics already holds, using cornerRadius for both arc sizes.
   */
  protected void paintRoundedFill(Graphics g, int x, int y, int width,
      int height)
  {
    if (g != null)
      g.fillRoundRect(x, y, width, height, cornerRadius, cornerRadius);
  }

  /**
   * The fill starts inside the border at offset plus borderWidth. Each mode paints only when its
   * color properties are set: solid needs the background color, gradient needs both gradient
   * colors, and image mode needs the background color.
   */
  protected void paintBackgroundFill(Graphics g, int xOffset, int yOffset, int useWidth, int useHeight)
  {
    if ((getPaintBackground() == true) && (g != null) && 
      ((getBgFill() == 1) || (getBgFill() == 2) || (getBgFill() == 4)))
    {
      int newX = xOffset + borderWidth;
      int newY = yOffset + borderWidth;

      if ((getBgFill() == 1) && (getBackgroundColorPropName() != null)) {
        GraphicsHelper.fillRectOrRound(g, PlayerContext.getInstance().getColorWithFallback(getBackgroundColorPropName()), newX, newY, useWidth, useHeight, makeRound, arcWidth, arcHeight);
      }
      else if ((getBgFill() == 2) && (getBackgroundGradient1ColorPropName() != null) && (getBackgroundGradient2ColorPropName() != null))
      {
        GraphicsHelper.fillGradientRect(g, newX, newY, useWidth, useHeight,
        		PlayerContext.getInstance().getColorWithFallback(getBackgroundGradient1ColorPropName()), 
        		PlayerContext.getInstance().getColorWithFallback(getBackgroundGradient2ColorPropName()), makeRound, arcWidth, arcHeight);
      }
      else if ((getBgFill() == 4) && (getBackgroundColorPropName() != null)) {
        // The image is rebuilt only when it is missing or the area size changed, so repaints at a
        // stable size reuse it.
        if ((backgroundImage == null) || (backgroundImage.getWidth(null) != useWidth) || (backgroundImage.getHeight(null) != useHeight)) {
          backgroundImage = GraphicsHelper.createSolidImage(useWidth, useHeight, PlayerContext.getInstance().getColorWithFallback(getBackgroundColorPropName()), backgroundAlpha, makeRound, arcWidth, arcHeight);
        }

        // If image creation yielded null, a plain fill is painted instead so the background is
        // still drawn.
        if (backgroundImage != null) {
          g.drawImage(backgroundImage, newX, newY, null);
        } else {
          GraphicsHelper.fillRectOrRound(g, PlayerContext.getInstance().getColorWithFallback(getBackgroundColorPropName()), 
          	newX, newY, useWidth, useHeight, makeRound, arcWidth, arcHeight);
        }
      }
    }
  }

  /**
   * The fill area is the bounds minus the border on both sides and the shadow on one side. For
   * example, bounds 200x100 with border 2 and shadow 5 give 191x91, drawn at offset plus 2.
   */
  protected void paintBackground(Graphics g, int xOffset, int yOffset)
  {
    if ((getPaintBackground() == true) && (g != null) &&
      ((getBgFill() == 1) || (getBgFill() == 2) || (getBgFill() == 4)))
    {
      int useWidth = getBounds().width - 2 * borderWidth - dropShadowWidth;
      int useHeight = getBounds().height - 2 * borderWidth - dropShadowWidth;
      paintBackgroundFill(g, xOffset, yOffset, useWidth, useHeight);
    }
  }

  /**
   * The background is painted first so the border is drawn over its edges.
   */
  public void paint(Graphics g, int xOffset, int yOffset) {
    paintBackground(g, xOffset, yOffset);
    paintBorder(g, xOffset, yOffset);
  }

  /**
   * Paints directly instead of going through AWT's default clear-then-paint.
   */
  public void update(Graphics g) {
    paint(g);
  }

  /**
   * Adds each ancestor's location to offset until a LayeredPanel is reached; the panel's own
   * location is not added. If no panel is found, null is returned with offset already translated.
   */
  protected LayeredPanel findClippingParent(Rectangle offset) {
    Component parent = getParent();

    while ((parent != null) && (!(parent instanceof LayeredPanel))) {
      Point location = parent.getLocation();

      offset.translate(location.x, location.y);
      parent = parent.getParent();
    }

    return (LayeredPanel)parent;
  }

  public String getGroupId() {
    return groupId;
  }

  /**
   * Returns the text after the last underscore, so "page_item_12" gives "12". An id without an
   * underscore is returned whole, because lastIndexOf yields -1.
   */
  public String getIDNum() {
    if (itemId != null)
    {
      int sep = itemId.lastIndexOf("_");
      return itemId.substring(sep + 1);
    }
    return null;
  }

  public void setID(String itemId) {
    this.itemId = itemId;
  }

  public boolean getPaintShadow()
  {
    return paintShadow;
  }

  public void setPaintShadow(boolean paintShadow)
  {
    this.paintShadow = paintShadow;
  }

  public int getBorderWidth()
  {
    return borderWidth;
  }

  public void setBorderWidth(int borderWidth)
  {
    this.borderWidth = borderWidth;
  }

  public String getBorderColorHilightPropName()
  {
    return borderColorHilightPropName;
  }

  public String getBorderColorPropName() {
    return borderColorPropName;
  }

  public void setBorderColorPropName(String borderColorPropName)
  {
    this.borderColorPropName = borderColorPropName;
  }

  public boolean getPaintBorder() {
    return paintBorder;
  }

  public void setPaintBorder(boolean paintBorder) {
    this.paintBorder = paintBorder;
  }

  public String getBackgroundGradient2ColorPropName() {
    return bgGradientColor2PropName;
  }

  public String getBackgroundGradient1ColorPropName() {
    return bgGradientColor1PropName;
  }

  /**
   * Turning the background on always selects solid fill (1), replacing any gradient or image mode;
   * turning it off selects 0.
   */
  public void setPaintBackground(boolean paintBackground) {
    this.paintBackground = paintBackground;
    if (paintBackground == true)
      bgFill = 1;
    else
      bgFill = 0;
  }

  public boolean getPaintBackground() {
    return paintBackground;
  }

  /**
   * Only stores attribute sizes. getPreferredSize uses them just when the parent's size is zero or
   * there is no parent.
   */
  public void setPreferredSize(Dimension preferredSize) {
    this.attrWidth = preferredSize.width;
    this.attrHeight = preferredSize.height;
  }

  /**
   * Each dimension falls back to the attribute separately. For example, a parent of 0x0 with
   * attrWidth 120.7 and attrHeight 30 gives 120x30.
   */
  public Dimension getPreferredSize() {
    int width = 0;
    int height = 0;

    if (getParent() != null) {
      width = getParent().getBounds().width;
      height = getParent().getBounds().height;
    }

    if (height == 0) height = this.attrHeight;
    if (width == 0) width = (int)this.attrWidth;
    return new Dimension(width, height);
  }

  public void setTabAndReadOrder(int tabAndReadOrder) {
    this.tabAndReadOrder = tabAndReadOrder;
  }

  public void setTabOrder(int tabOrder)
  {
    this.tabOrder = tabOrder;
  }

  public void setZOrder(int zOrder) {
    this.zOrder = zOrder;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public void setCategory(String category) {
    this.category2 = category;
  }

  public int getOffsetY() {
    return offsetY;
  }

  public int getOffsetX() {
    return offsetX;
  }

  public int getAttrHeight()
  {
    return attrHeight;
  }

  public void setAttrHeight(int attrHeight)
  {
    this.attrHeight = attrHeight;
  }

  public double getAttrWidth()
  {
    return attrWidth;
  }

  public void setAttrWidth(double attrWidth)
  {
    this.attrWidth = attrWidth;
  }

  public int getAttrY()
  {
    return attrY;
  }

  public void setAttrY(int attrY)
  {
    this.attrY = attrY;
  }

  public int getAttrX_alt()
  {
    return attrXAlt;
  }

  public int getAttrX()
  {
    return attrX;
  }

  public void setAttrX(int attrX)
  {
    this.attrX = attrX;
  }

  public void setVisible(boolean b)
  {
    // Parent updates and behaviors happen only on a real change; the else branch passes repeated
    // values to AWT unchanged.
    if (isVisible() != b)
    {
      super.setVisible(b);

      Component aComp = getParent();

      // Text items and skill try steps inside a colorbox or embedded-text container carry their
      // parent along. Showing one shows the parent; hiding one hides a colorbox only once it has
      // no visible items left. Because super.setVisible has already run, this item already counts
      // as hidden in that check.
      if (((this instanceof TextItem2)) || (isSkillTryStep())) {
        if ((aComp != null) && ((aComp instanceof ContainerAwt)) && 
          (
          (((ContainerAwt)aComp).isColorboxContainer() == true) || 
          (((ContainerAwt)aComp).isEmbeddedTextItem() == true)))
        {
          if ((b == false) && (((ContainerAwt)aComp).isColorboxContainer() == true)) {
            if (((ColorboxContainerAwt)aComp).hasVisibleItems() == false)
              aComp.setVisible(b);
          } else {
            aComp.setVisible(b);
          }
        }
      }
      fireBehaviors();
    } else {
      super.setVisible(b);
    }

    // Repaints the item's area after every call, even when visibility did not change.
    clippedPaint();
  }

  /**
   * Reports every change-listener behavior except "playAudio", with the current visibility. Unlike
   * fireBehaviors, this does not check suppressBehaviors or the status-change flag.
   */
  public void fireBehaviorsExceptAudio()
  {
    if ((getParentPage() != null) && (getParentPage().isVisible()))
    {
      if (getData() == null) return;
      CourseMetadata[] behaviors = getData().getBehaviors();

      if (behaviors != null) {
        for (int i = 0; i < behaviors.length; i++) {
          if ((getParentPage().isChangeListenerBehavior(behaviors[i])) && 
            (!behaviors[i].getAction().equals("playAudio")))
          {
            getParentPage().fireStatusChangeAction(getID(), behaviors[i].getTarget(), behaviors[i].getAction(), isVisible());
          }
        }
      }
    }
  }

  /**
   * Same as fireBehaviorsExceptAudio, but the skipped action is "startWith".
   */
  public void fireBehaviorsExceptAnimations()
  {
    if ((getParentPage() != null) && (getParentPage().isVisible()))
    {
      if (getData() == null) return;
      CourseMetadata[] behaviors = getData().getBehaviors();

      if (behaviors != null) {
        for (int i = 0; i < behaviors.length; i++) {
          if ((getParentPage().isChangeListenerBehavior(behaviors[i])) && 
            (!behaviors[i].getAction().equals("startWith")))
          {
            getParentPage().fireStatusChangeAction(getID(), behaviors[i].getTarget(), behaviors[i].getAction(), isVisible());
          }
        }
      }
    }
  }

  public void fireBehaviors()
  {
    // Suppression is checked before anything else, so a suppressed item never queries its parent
    // page.
    if (suppressBehaviors)
    {
		return;
    }
    
    // Nothing fires unless the item sits in a visible page and has data.
    if ((getParentPage() != null) && (getParentPage().isVisible()))
    {
      if (getData() == null) return;

      if (isDisableStatusChangeBehaviors()) {
        return;
      }

      CourseMetadata[] behaviors = getData().getBehaviors();

      if (behaviors != null) {
        // "showWith" behaviors are fired after all others.
        for (int i = 0; i < behaviors.length; i++) {
          if ((getParentPage().isChangeListenerBehavior(behaviors[i])) && 
            (!behaviors[i].getAction().equals("showWith")))
          {
            getParentPage().fireStatusChangeAction(getID(), behaviors[i].getTarget(), behaviors[i].getAction(), isVisible());
          }
        }

        // Second pass over the same array, handling only "showWith".
        for (int i = 0; i < behaviors.length; i++) {
          if ((getParentPage().isChangeListenerBehavior(behaviors[i])) && 
            (behaviors[i].getAction().equals("showWith")))
          {
            getParentPage().fireStatusChangeAction(getID(), behaviors[i].getTarget(), behaviors[i].getAction(), isVisible());     
          }
        }
      }
    }
  }

  public boolean isAsset()
  {
    return false;
  }

  public void setLoaded(boolean b)
  {
  }

  public boolean isloaded()
  {
    return false;
  }

  public void flushReference()
  {
  }

  public void loadImage()
  {
  }

  /**
   * Only the on/off switch uses the prefix; the width, colors, transparencies and offsets come
   * from unprefixed "dropShadow" keys. With a single tone, the bottom color and transparency copy
   * the top ones.
   */
  protected void initDropShadow(String preFix) {
    setPaintShadow(attributes.getBoolean(preFix + ".dropShadow"));

    if (paintShadow == true) {
      dropShadowWidth = attributes.getInt("dropShadow.width");
      setTopShadowColorPropName(attributes.getString("dropShadow.color1"));
      dropShadowTransparency = attributes.getInt("dropShadow.transparency");
 
      if (attributes.getBoolean("dropShadow.2tone")) {
        setBottomShadowColorPropName(attributes.getString("dropShadow.color2"));
        dropShadowTransparency2 = attributes.getInt("dropShadow.transparency2");
      } else {
        setBottomShadowColorPropName(topShadowColorPropName);
        dropShadowTransparency2 = dropShadowTransparency;
      }
      dropShadowOffsetX = attributes.getInt("dropShadow.offset.x");
      dropShadowOffsetY = attributes.getInt("dropShadow.offset.y");
    }
  }

  /**
   * When the border is off, its width is forced to 0, so the background paint neither offsets nor
   * shrinks for it. The highlight color is read only when highlighting is on.
   */
  protected void initBorder(String preFix) {
    this.paintBorder = attributes.getBoolean(preFix + ".border");
    if (this.paintBorder == true) {
      setBorderColorPropName(attributes.getString("border.color"));
      setInnerBorderColorPropName(attributes.getString("border.innercolor"));
      borderWidth = attributes.getInt("border.width");
      borderHilight = attributes.getBoolean("border.hilight");
      if (borderHilight == true) {
        setBorderColorHilightPropName(attributes.getString("border.color.hilight"));
      }
      cornerRadius = attributes.getInt("border.cornerRadius");
    } else {
      setBorderWidth(0);
    }
  }

  /**
   * The fill mode comes from "<prefix>.background.fill" unless local colors force 1. Modes 1 and 4
   * take either the default color or the specific color, and mode 4 also reads the alpha. Mode 2
   * reads two gradient colors. Any other mode sets no color names, and the paint code then draws
   * nothing.
   */
  protected void initBackground(String preFix)
  {
    backgroundPrefix = preFix;
    paintBackground = attributes.getBoolean(preFix + ".paintBackground");
    if (paintBackground == true) {
      if (PlayerContext.useLocalColors())
        bgFill = 1;
      else
        bgFill = attributes.getInt(preFix + ".background.fill");

      switch (getBgFill()) {
      case 1:
      case 4:
        if (attributes.getBoolean(preFix + ".background.default"))
          setBackgroundColorPropName(attributes.getString(preFix + ".background.default.color"));
        else {
          setBackgroundColorPropName(attributes.getString(preFix + ".background.color"));
        }
        if (bgFill == 4)
        {
          backgroundAlpha = attributes.getInt(preFix + ".background.alpha");
        }
        break;
      case 2:
        setBgGradientColor1PropName(attributes.getString(preFix + ".background.gradColor.1"));

        setBgGradientColor2PropName(attributes.getString(preFix + ".background.gradColor.2"));
      }
    }
  }

  public boolean isNoHiContrast()
  {
    return noHiContrast;
  }

  public void setNoHiContrast(boolean noHiContrast)
  {
    this.noHiContrast = noHiContrast;
  }

  public void init(CourseTopic rev)
  {
    data = rev;

    // A null topic stores null and returns early, so no attributes are read and no
    // FocusLogListener is added.
    if (data == null)
      return;
    attributes = data.getProperties();
    itemId = data.getId();
    groupId = data.getKey();
    setCategory(data.getCategory());
    exclusivityId2 = data.getExclusivityId();
    videoGroupId2 = data.getVideoGroupId();
    
    if (attributes != null) {
      // Arc sizes are read only for rounded items; otherwise they keep their previous values, 0 on
      // a fresh item.
      makeRound = attributes.getBoolean("item.makeRound");
      if (makeRound == true) {
        arcWidth = attributes.getInt("item.arcWidth");
        arcHeight = attributes.getInt("item.arcHeight");
      }

      setEnabled(attributes.getBoolean("item.enabled"));
      initBackground("item");
      initBorder("item");
      initDropShadow("item");

      setForegroundColorPropName(attributes.getString("item.foreground.color"));

      setNoHiContrast(attributes.getBoolean("noHiContrast"));

      attrHeight = attributes.getInt("height");
      attrWidth = attributes.getDouble("width");
      attrX = attributes.getInt("x");
      attrXAlt = attributes.getInt("x.alt");
      attrY = attributes.getInt("y");
      position = attributes.getString("position");

      // The original position is recorded before any "item.location" rectangle replaces the
      // bounds.
      attrXOrig = attrX;
      attrYOrig = attrY;

      Rectangle bounds = (Rectangle)attributes.getObject("item.location");
      if (bounds != null) {
        setBounds(bounds);
      }
      offsetX = attributes.getInt("item.insetX");
      offsetY = attributes.getInt("item.insetY");

      // This goes through the overridden setVisible, so behaviors fire here only if the visibility
      // actually changes and a visible parent page is already reachable.
      initiallyVisible = attributes.isVisible();
      setVisible(initiallyVisible);

      setOrder(attributes.getIntValue("order"));
      setZOrder(attributes.getIntValue("zorder"));
      setTabOrder(attributes.getIntValue("tabOrder"));
      setTabAndReadOrder(attributes.getIntValue("tabAndReadOrder"));

      String value = attributes.getString("item.winRunnerTag");
      if (value != null) {
        setWinrunnerTag(value);
      }
      scrollable4 = attributes.getBoolean("scrollable");
    }
    // Added on every init with a non-null topic, after all property reads.
    addFocusListener(new FocusLogListener(this));
  }

  public boolean isGraphicLabelItem()
  {
    return false;
  }

  public void setIsHeaderItem(boolean b) {
    headerItem = b;
  }

  public boolean isResourceListItem()
  {
    return false;
  }
  
  public boolean isCannedTextItem()
  {
	return false;
  }
  
  public boolean isTextItem()
  {
    return false;
  }

  public boolean isCodeInputItem()
  {
    return false;
  }

  public boolean isInputTextItem() {
    return false;
  }

  public boolean isClickinHotspot()
  {
    return false;
  }

  public boolean isGraphicPlaceholder()
  {
    return false;
  }

  public boolean isImageItem()
  {
    return false;
  }

  public boolean hasEffects()
  {
    return false;
  }

  public boolean isHyperlinkItem()
  {
    return false;
  }

  public boolean isHotspotItem()
  {
    return false;
  }

  public boolean isHeaderItem() {
    return headerItem;
  }

  public boolean allowFocusFromEvent(MouseEvent e)
  {
    return true;
  }

  public boolean isInvalidActionEnabled()
  {
    return false;
  }

  public boolean isActionEnabled()
  {
    return true;
  }

  public boolean hasFocus()
  {
    return hasFocus;
  }

  /**
   * Unlike the feedback checks, "standard" is compared case-sensitively. The item counts as
   * buildable only while it is hidden.
   */
  public boolean isBuildable()
  {
    if ((getCategory() != null) && 
      (getCategory().equals("standard")) && 
      (!isVisible()))
      return true;
    return false;
  }

  public boolean isAnimated()
  {
    return false;
  }

  public boolean isRandom()
  {
    return true;
  }

  public void toggleFontSize()
  {
  }

  public void resetOrder(int newOrder)
  {
  }

  public boolean readWhenSetVisible()
  {
    return true;
  }

  public boolean isSpeexAudioItem()
  {
    return false;
  }

  public boolean isAudioItem()
  {
    return false;
  }

  /**
   * True only when a property set exists and holds a non-null value for the key.
   */
  public boolean hasAttribute(String key)
  {
    if ((getAttributes() != null) && 
      (getAttributes().getObject(key) != null)) {
      return true;
    }
    return false;
  }

  /**
   * Interactivity is the same test as focus traversal: enabled, visible and flagged.
   */
  public boolean isInteractive() {
    return isFocusTraversable();
  }

  public boolean allowContentFocus() {
    return allowContentFocus;
  }

  public void setAllowContentFocus(boolean allowContentFocus) {
    this.allowContentFocus = allowContentFocus;
  }

  public boolean isTitled()
  {
    return false;
  }

  public boolean isNote()
  {
    return false;
  }

  public boolean isFadeImage()
  {
    return false;
  }
}
