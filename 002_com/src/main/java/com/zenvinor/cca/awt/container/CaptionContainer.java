/*
 * Caption panel drawn on top of a page, placed at the origin and stretched to its parent's width.
 * init adds an optional close button whose enabled state follows navigation audio events received
 * as an Observer, then sets up the scrollbar. Layout is lazy: a size change clears
 * htmlCapLocationSet and the next paint resizes the items and scroll container. Showing the panel
 * requires the page to be finished or tracking to be active.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.FocusNavigator;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.KeyListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class CaptionContainer extends TitledContainerAwt
  implements Observer
{
  /**
   * Stays null unless addCloseButton created it, so every use checks for null first.
   */
  private zb closeButton = null;
  protected final CaptionContainer selfRef = this;
  protected PageAwt parentPage = null;
  protected KeyListener shiftTabKeyListener = null;
  protected Component shiftTabComponent = null;

  public void removeShiftTabKeyListener()
  {
    // Acts only when both parts are set, and restores the focus traversal keys that
    // setShiftTabKeyListener turned off.
    if ((this.shiftTabKeyListener != null) && (this.shiftTabComponent != null))
    {
      this.shiftTabComponent.removeKeyListener(this.shiftTabKeyListener);
      this.shiftTabKeyListener = null;
      SkinUtil.enableFocusTraversalKeys(this.shiftTabComponent);
      this.shiftTabComponent = null;
    }
  }

  public void setShiftTabKeyListener()
  {
    // An installed listener is kept as is, so repeated calls never add it twice; with no focusable
    // child nothing is installed and a later call tries again.
    if (this.shiftTabKeyListener != null) {
      return;
    }

    findShiftTabComponent();

    if (this.shiftTabComponent != null) {
      this.shiftTabKeyListener = new TabFocusKeyListener(this, this.shiftTabComponent);
      this.shiftTabComponent.addKeyListener(this.shiftTabKeyListener);
      SkinUtil.disableFocusTraversalKeys(this.shiftTabComponent);
    }
  }

  protected void findShiftTabComponent()
  {
    this.shiftTabComponent = FocusNavigator.findFirstFocusable(this);
  }

  public void addToParent(Container aParent, Object aConstraint)
  {
  }

  public boolean requestFocus(boolean fwd)
  {
    Component focusComp;
    // Forward focus goes to the first focusable child, backward to the last; the return value
    // tells whether any child took the request.
    if (fwd)
      focusComp = FocusNavigator.findFirstFocusable(this);
    else {
      focusComp = FocusNavigator.findLastFocusable(this);
    }
    if (null != focusComp) {
      focusComp.requestFocus();
    }

    return null != focusComp;
  }

  public void requestFocus() {
    requestFocus(true);
  }

  public boolean isDisplayedOnTop()
  {
    return true;
  }

  public Runnable getResizeHandler() {
    // Created once and reused; resetTransform runs the same instance.
    if (this.resizeHandler == null) {
      this.resizeHandler = new ContainerLayoutTask(this);
    }

    return this.resizeHandler;
  }

  public void setParentPage(PageAwt aPage)
  {
    this.parentPage = aPage;
  }

  public PageAwt getParentPage()
  {
    return this.parentPage;
  }

  public void update(Observable o, Object arg)
  {
    if ((arg instanceof NavigationAudioEvent)) {
      // Only the toggled on and off statuses change the button; other statuses and other argument
      // types are ignored.
      switch (((NavigationAudioEvent)arg).getStatus()) {
      case NavigationAudioEvent.TOGGLED_ON:
        if (this.closeButton != null)
          this.closeButton.setEnabled(true);
        break;
      case NavigationAudioEvent.TOGGLED_OFF:
        if (this.closeButton != null)
          this.closeButton.setEnabled(false);
        break;
      }
    }
  }

  protected void addCloseButton()
  {
    // The button is only built when audio, tracking or display of all assessments is on.
    if ((!CourseSettings.getInstance().isAudioEnabled()) && 
      (!CourseSettings.getInstance().isTrackingActive()) && (!CourseSettings.getInstance().isDisplayAllAssessments()))
    {
      return;
    }

    this.closeButton = ((zb)ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.item.zb", "DialogCloseButton"));

    this.closeButton.setPosition("east");
    this.closeButton.addActionListener(new ContentCloseActionListener(this, this));
    this.closeButton.setID("CaptionContainerCloseBtn");

    if (this.childComponents == null)
    {
      this.childComponents = new Vector();

      this.childComponents.addElement(this.closeButton);
    }
    else {
      // Index 0 puts the close button first among the child components.
      this.childComponents.insertElementAt(this.closeButton, 0);
    }

    add(this.closeButton, CourseUtils.toBorderLayoutPosition(this.closeButton.getPosition()));

    // With audio navigation on, the button starts disabled and the container does not observe
    // audio toggles; otherwise audio events drive its enabled state.
    if (CourseSettings.getInstance().isAudioNavigationEnabled())
    {
      this.closeButton.setEnabled(false);
    }
    else
      NavigationAudioController.getInstance().addObserver(this);
  }

  public void freePageResources()
  {
    super.freePageResources();

    if (this.closeButton != null)
    {
      // Observable.deleteObserver leaves the list unchanged for an observer that was never added,
      // as when audio navigation was on.
      NavigationAudioController.getInstance().deleteObserver(this);

      this.closeButton.freePageResources();
    }

    this.closeButton = null;
    this.parentPage = null;

    removeShiftTabKeyListener();
  }

  public int getPreferredHeight()
  {
    // In simulation-only mode the height comes from attributes: the PSV maximum when the course is
    // PSV, the user chose maximum video and video is enabled, else the extended maximum.
    if ((PlayerContext.getInstance().isSimulationOnly()) && (this.attributes != null)) {
      if ((CcaPlayerContext.getCourseInfo().isPsvCourse()) && 
        (CourseSettings.getInstance().getBooleanProperty("USER_VIDEO_MAX", false)) && 
        (CourseSettings.isVideoEnabled()))
      {
        return this.attributes.getInt("height.psv.max");
      }

      return this.attributes.getInt("height.extended.max");
    }

    return this.heightMax;
  }

  public int getPreferredWidth()
  {
    if (getParent() != null) {
      return getParentWidth();
    }

    if ((PlayerContext.getInstance().isSimulationOnly()) && (this.attributes != null)) {
      return this.attributes.getInt("width.extended");
    }

    return (int)this.attrWidth;
  }

  public void paint(Graphics g)
  {
    // The layout runs once per size change; the flag is set only when a parent exists, so without
    // one this block repeats on every paint.
    if (!this.htmlCapLocationSet) {
      if (getParent() != null) {
        setBounds(0, 0, getParent().getBounds().width, getPreferredHeight());
        this.htmlCapLocationSet = true;
      }

      toggleSizeOfItems();

      getScrollContainer().initSize(false);

      getScrollContainer().updateValues(2);
    }

    // Keeps the width in step with a parent resized since the last layout.
    if (getParent() != null) {
      int w = getParent().getBounds().width;

      if (getBounds().width != w) {
        setBounds(0, 0, w, getPreferredHeight());
      }
    }

    super.paint(g);
  }

  public void setBounds(int x, int y, int w, int h)
  {
    // Always anchored at the origin; the width follows the parent when there is one.
    if (getParent() != null) {
      w = getParent().getBounds().width;
    }

    // Any change of size clears the flag so the next paint lays out the items again.
    if ((getBounds().width != w) || (getBounds().height != h)) {
      this.htmlCapLocationSet = false;
    }

    super.setBounds(0, 0, w, h);
  }
  public void resetTransform() {
    // Bounds are refreshed before the flag is cleared and the base transform reset, and the resize
    // handler runs last, on the new size.
    if (getParent() != null) {
      setBounds(0, 0, getParent().getBounds().width, getPreferredHeight());
    }

    this.htmlCapLocationSet = false;

    super.resetTransform();

    if (this.resizeHandler != null)
      this.resizeHandler.run();
  }

  public void setVisible(boolean vis)
  {
    if (vis)
    {
      // A request to show succeeds only when the page is finished or tracking is active; otherwise
      // the panel is hidden instead, and either way a clipped repaint follows.
      if ((NavBarController.getInstance().isCurrentPageFinished()) || 
        (CourseSettings.isTrackingActive()))
      {
        if (this.closeButton != null) {
          // Enabled only while audio is on and audio navigation is off.
          this.closeButton.setEnabled(
            (com.zenvinor.shared.awt.NavigationAudioController.isAudioEnabled()) && 
            (!CourseSettings.getInstance().isAudioNavigationEnabled()));
        }

        super.setVisible(vis);
      }
      else
      {
        super.setVisible(false);
      }
    }
    else
    {
      super.setVisible(vis);
    }

    clippedPaint();
  }

  public void resetVisibility()
  {
    super.resetVisibility();

    // Passes the page-finished state; setVisible can still show the panel when tracking is active.
    boolean vis = NavBarController.getInstance().isCurrentPageFinished();

    setVisible(vis);
  }

  public boolean isCaptionContainer()
  {
    return true;
  }

  public void init(CourseTree tree)
  {
    super.init(tree);

    // Added after the base init has built the children and before the scrollbar is set up.
    addCloseButton();

    initScrollbar();
  }
}
