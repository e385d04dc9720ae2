/*
 * Turns mouse, drag and key input on an action item into action events, following a mode: click,
 * popup, double click, drag or drop. A matching gesture sets fromKey, lastEvent and sometimes
 * invalidPending, then calls dispatchAction, which either fires at once or, when deferred and
 * painting is not suppressed, queues run under a UI lock. fireAction reads and then resets these
 * shared flags. A gesture that belongs to another mode produces an "invalid_action" command
 * instead of an empty one. install registers one instance for mouse, motion and key events, and
 * the drag and drop paths only work once setContainer has supplied a container.
 */
package com.zenvinor.cca.awt.event;

import com.zenvinor.cca.awt.DragState;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.item.InteractiveItem;
import com.zenvinor.cca.awt.item.DragTarget;
import com.zenvinor.cca.awt.item.HotspotItem;
import com.zenvinor.cca.awt.item.HyperlinkItem;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;
import com.zenvinor.shared.util.VmInfo;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * Translates mouse and key input on an item into action events.
 */
public class ItemInputListener

    implements java.lang.Runnable, MouseMotionListener, MouseListener, KeyListener {

    /**
     * Page container of the item; drag and drop handling skips its work while this is null.
     */
    ContainerAwt container;
    /**
     * One of the MODE_ constants. MODE_NONE matches no gesture until setModeIfUnset replaces it.
     */
    protected int mode;
    public static final int MODE_NONE=-1;
    public static final int MODE_DROP=4;
    public static final int MODE_DRAG=3;
    public static final int MODE_DOUBLE_CLICK=2;
    public static final int MODE_POPUP=1;
    public static final int MODE_CLICK=0;
    /**
     * When set, clicks on toggle-button sources fire whatever the mode, and mouse input is handled
     * even while the container is inactive.
     */
    private boolean toggleMode = false;
    /**
     * When true and painting is not suppressed, actions are queued through the UI lock instead of
     * firing inline.
     */
    boolean deferred = false;
    /**
     * invalidPending and fromKey describe the gesture being dispatched; fireAction clears both at
     * its end.
     */
    boolean invalidPending = false;
    boolean fromKey = false;
    /**
     * Mouse event that last triggered a dispatch; it is attached to each MouseActionEvent.
     */
    MouseEvent lastEvent;
    
    /**
     * inside tracks whether the pointer is over the item. pressed records a press since the last
     * activation, and clicks and non-drag releases act only after such a press.
     */
    private boolean inside = false;
    private boolean pressed = false;
    /**
     * Drop target found on a release. The next valid mouse action fires on it instead of the item,
     * and it is then cleared.
     */
    private ActionItem pendingTarget = null;


    private ActionItem item;

    public ItemInputListener(ActionItem item) { this(item,MODE_CLICK); }

    public ItemInputListener(ActionItem item, int mode){
        this.item = item;
        this.mode = mode;
    }

    public void dispose() {
        item = null;
        pendingTarget = null;
        container = null;
    }

    private void trace(String p) {
    }

    /**
     * Idle timers are reset first. An invalid gesture fires "invalid_action" only if the item
     * enables invalid actions, and otherwise nothing fires. A valid gesture fires an empty command
     * on the item, or on the pending drop target for mouse input. Key gestures get a plain
     * ActionEvent; mouse gestures get a MouseActionEvent carrying lastEvent.
     */
    private void fireAction() {
        BufferedContainer.resetIdleTimers();
        if (invalidPending && item.isInvalidActionEnabled()) {
          if (fromKey) {
            item.fireActionEvent(new ActionEvent(item,ActionEvent.ACTION_PERFORMED, "invalid_action"));
          }
          else {
            item.fireActionEvent(new MouseActionEvent(item,ActionEvent.ACTION_PERFORMED, "invalid_action",0,lastEvent));
          }
        }
        else if (!invalidPending) {
            if (fromKey) {
                item.fireActionEvent(new ActionEvent(item,ActionEvent.ACTION_PERFORMED, ""));
            } else if (pendingTarget != null) {
              pendingTarget.fireActionEvent(new MouseActionEvent(pendingTarget,ActionEvent.ACTION_PERFORMED, "", 0, lastEvent));
              pendingTarget = null;
            }
            else {
              item.fireActionEvent(new MouseActionEvent(item,ActionEvent.ACTION_PERFORMED, "", 0, lastEvent));
            }
        }
      // Both flags are reset on every path, including when nothing fired, so the next gesture
      // starts from false.
      invalidPending = false;
      fromKey = false;
    }

    /**
       Runnable interface.
    */
    public void run() {
      fireAction();           
    }

    /**
     * If the item's action is disabled, nothing fires, and invalidPending and fromKey keep their
     * values until some later fireAction.
     */
    private void dispatchAction() {
      if (!BufferedContainer.suppressPaint && deferred && item.isActionEnabled()) {
        // During paint suppression a deferred listener fires inline rather than waiting on the
        // lock.
        UiLockTask.lock(this).waitUntilReady();
      }
      else if (item.isActionEnabled()) {
        fireAction();
      }
    }


    /**
       Mouse motion listener contract.
       @param e MouseEvent fired
    */
    public void mouseMoved(MouseEvent e) {
    }

    /**
       Mouse motion listener contract.
       @param e MouseEvent fired
    */
    public void mouseDragged(MouseEvent e) {
        // AWT keeps sending drag events to the pressed component after the pointer leaves it, so
        // inside is recomputed here from the point.
        boolean isInside = item.contains(e.getPoint());
	if (inside != isInside) {
            inside = isInside;
	}

      // handle drag source item
      if (e.getSource() instanceof InteractiveItem && ((InteractiveItem)e.getSource()).isDragSourceItem()){
        // The drag source moves only while a drag is active, a container is set and the item is
        // enabled.
        if (container != null && item.isEnabled()) {
          if (DragState.getInstance().isActive()) {
            ((InteractiveItem)e.getSource()).handleMouse(container, e);
          }
        }
      }
      trace("mouseDragged");
    }

    private boolean isNavigationKey(KeyEvent e) {
        boolean isNavigation = false;
        // The modifiers must be exactly Shift. Shift+N is navigation except in drag mode, and
        // Shift+D except in drop mode, where those keys drag or drop instead.
        if (mode != MODE_DRAG && e.getKeyCode() == KeyEvent.VK_N && e.getModifiers() == KeyEvent.SHIFT_MASK) {
          isNavigation = true;
        }
        else if (mode != MODE_DROP && e.getKeyCode() == KeyEvent.VK_D && e.getModifiers() == KeyEvent.SHIFT_MASK) {
          isNavigation = true;
        }
        return isNavigation;
    }

    private boolean isDragSourceKey(KeyEvent e) {
        // Shift+N starts a keyboard drag only in drag mode, on a drag-source item, with a
        // container set and the item enabled.
        return (mode == MODE_DRAG && (e.getKeyCode() == KeyEvent.VK_N) && e.getModifiers() == KeyEvent.SHIFT_MASK && (e.getSource() instanceof InteractiveItem) && ((InteractiveItem)e.getSource()).isDragSourceItem() && container != null && item.isEnabled());
    }

    private boolean isDropKey(KeyEvent e) {
        // Shift+D drops onto a drag-target source while a drag is active, without checking this
        // listener's mode.
        return (e.getKeyCode() == KeyEvent.VK_D) && e.getModifiers() == KeyEvent.SHIFT_MASK && (e.getSource() instanceof DragTarget) && ((DragTarget)e.getSource()).isDragTargetItem() && (DragState.getInstance().isActive());
    }

    private boolean isActivateKey(KeyEvent e) {
        // Enter or space activates click and double-click items; the popup key activates popup
        // items.
        return ((mode == MODE_CLICK || mode == MODE_DOUBLE_CLICK) && SkinUtil.isEnterOrSpaceKey(e)) || 
               (mode == MODE_POPUP && isPopupKey(e));
    }

    private boolean isInvalidKey(KeyEvent e) {
        // Keys meant for another mode count as invalid: Enter or space on a popup item, the popup
        // key on a click item, and either one on a drag or drop item.
        return (mode == MODE_POPUP && SkinUtil.isEnterOrSpaceKey(e)) || ((mode == MODE_CLICK || mode == MODE_DOUBLE_CLICK) && isPopupKey(e)) || ((mode==MODE_DRAG || mode==MODE_DROP) && (SkinUtil.isEnterOrSpaceKey(e) || isPopupKey(e)));
    }

    private boolean isPopupKey(KeyEvent e) {
        // Vendor type 3 uses Ctrl+Space as its popup key, and every other vendor uses Shift+F10;
        // in both cases the remaining modifiers must be up.
        return VmInfo.getVendorType()==3 ? 
                   e.getKeyCode() == KeyEvent.VK_SPACE && !e.isShiftDown() && e.isControlDown() && !e.isAltDown() :
                   e.getKeyCode() == KeyEvent.VK_F10 && e.isShiftDown() && !e.isControlDown() && !e.isAltDown();
    }

    private boolean isPrimaryClick(MouseEvent e) {
      // Click mode needs a single left click, and drop mode needs one during an active drag.
      // Double-click mode needs click count 2, and popup mode needs any popup gesture. Drag mode
      // never yields a primary click.
      return ((mode == MODE_CLICK && isLeftButton(e) && e.getClickCount() == 1) ||
          (mode == MODE_DROP && DragState.getInstance().isActive() && isLeftButton(e) && e.getClickCount() == 1) || 
          (mode == MODE_DOUBLE_CLICK && isLeftButton(e) && e.getClickCount() == 2) ||
          (mode == MODE_POPUP && isPopupMouse(e)));
    }

    private boolean isPopupMouse(MouseEvent e) {
      // A popup gesture is the platform popup trigger or the right button, or, for vendor type 3,
      // the left button with Ctrl.
      return (e.isPopupTrigger() || (e.getModifiers()&MouseEvent.BUTTON3_MASK) > 0 || VmInfo.getVendorType()==3 && ((e.getModifiers() & MouseEvent.BUTTON1_MASK) > 0) && ((e.getModifiers() & MouseEvent.CTRL_MASK) > 0)); 
    }

    private boolean isLeftButton(MouseEvent e) {
      return ((e.getModifiers()&MouseEvent.BUTTON1_MASK) > 0);
    }

    private boolean isPressMode() {
      return (mode == MODE_CLICK || mode == MODE_DOUBLE_CLICK || mode == MODE_DRAG || mode == MODE_DROP);
    }

    private boolean isReleaseAction(MouseEvent e) {
        // Invalid mouse gestures are a popup gesture on a press-mode item, a non-popup gesture on
        // a popup item, and a left button in drop mode with no active drag.
        return ((isPressMode() && isPopupMouse(e)) ||
            (mode == MODE_POPUP && !isPopupMouse(e)) ||
            (mode == MODE_DROP && isLeftButton(e) && !DragState.getInstance().isActive()));
    }

    private void handleMouse(MouseEvent e) {
        // Nothing happens while painting is suppressed, or while the container is inactive unless
        // toggle mode is on. A primary or toggle click dispatches a normal action; a release
        // action dispatches an invalid one.
        if (!BufferedContainer.suppressPaint &&
            (!BufferedContainer.inactive || toggleMode)) {
            if (isPrimaryClick(e) || isToggleClick(e)) {
                fromKey = false;
                lastEvent = e;
                dispatchAction();
            } else if (isReleaseAction(e)) {
                fromKey = false;
                lastEvent = e;
                invalidPending = true;
                dispatchAction();
            }
        }
    }

    private boolean isToggleClick(MouseEvent e) {
        boolean isToggle = false;
        if (toggleMode && e.getSource() instanceof PageItemAwt) {
            isToggle = ((PageItemAwt)e.getSource()).isToggleButton();
        }
        return isToggle;
    }

    /**
     * Picks the one event id that acts for each mode, so a gesture fires once: release for click
     * and drop, click for double click, press and release for drag, and for popup, press on vendor
     * type 3 and release elsewhere. For example, a double click sends two releases and a click
     * with count 2, but only that click passes here. MODE_NONE matches nothing.
     */
    private boolean isActivationEvent(MouseEvent mouse) {
      boolean isActivation = false;
      switch (mode) {
        case MODE_CLICK:
        case MODE_DROP:
          if (mouse.getID() == MouseEvent.MOUSE_RELEASED) {
            isActivation = true;
          }
          break;
        case MODE_POPUP:
          if (VmInfo.getVendorType() == 3 && mouse.getID() == MouseEvent.MOUSE_PRESSED) {
            isActivation = true;
          }
          else if (VmInfo.getVendorType() != 3 && mouse.getID() == MouseEvent.MOUSE_RELEASED) {
            isActivation = true;
          }
          break;
        case MODE_DOUBLE_CLICK:
          if (mouse.getID() == MouseEvent.MOUSE_CLICKED) {
            isActivation = true;
          }
          break;
        case MODE_DRAG:
          if (mouse.getID() == MouseEvent.MOUSE_PRESSED || mouse.getID() == MouseEvent.MOUSE_RELEASED) {
            isActivation = true;
          }
          break;
      }
      return isActivation;
    }

    public void mouseClicked(MouseEvent mouse) {
        if (isActivationEvent(mouse)) {
          // A click acts only after a press and while the pointer is inside or tracking is active;
          // pressed is cleared in either case.
          if (item.isEnabled() && (inside || CourseSettings.isTrackingActive()) && pressed) {
              handleMouse(mouse);
              trace("mouseClicked");
          }
          pressed = false;
        }
    }

    public void mouseReleased(MouseEvent mouse) {
          if (isActivationEvent(mouse)) {
            // If a drag is active, drop the item at the mouse location
            if (DragState.getInstance().isActive()) {
                // During an active drag, a release is a drop attempt. Visible drag targets are
                // scanned in page order, and the first one whose bounds contain the drag location
                // takes the event.
                if (container != null){
                    boolean hit = false;
                    //find the drag target if there is one
                    Vector items = container.getPageItems();
                    Point dropZoneScreenLocation, containerScreenLocation;
                    for (int i=0; i<items.size(); i++){
                        PageItem item = (PageItem)items.elementAt(i);
                        if (item.isVisible() && item.isDragTargetItem()) {
                            DragTarget target = (DragTarget)item;
                            //calculate the drop zone Rectangle relative to the container

                            dropZoneScreenLocation = ((Component)target).getLocationOnScreen();
                            containerScreenLocation = container.getLocationOnScreen();
                            // Screen positions are rebased to the container and sized by the
                            // preferred size. For example, a target at screen (300,200) in a
                            // container at (100,50) with preferred size 80x40 gives the zone
                            // (200,150,80,40).
                            Rectangle dropZone = new Rectangle((int)dropZoneScreenLocation.getX() - (int)containerScreenLocation.getX(), (int)dropZoneScreenLocation.getY() - (int)containerScreenLocation.getY(), target.getPreferredSize().width, target.getPreferredSize().height);

                            //check for target hit
                            if (dropZone.contains(DragState.getInstance().getDragLocation(mouse.getX(), mouse.getY(), container))) {
                              target.handleEvent(mouse);
                              hit = true;
                              //find the target of the drop action and save for later
                              if(item instanceof ActionItem){
                                // Only ActionItem targets become pendingTarget, which makes
                                // fireAction send the action to the drop target rather than to
                                // this item.
                                pendingTarget = (ActionItem) item;
                                }
                              fromKey = false;
                              lastEvent = mouse;
                              dispatchAction();
                              break;
                            }
                        }
                    }
                    //User missed drag target
                    if (!hit) {
                      //re-centre drag source item
                      if (DragState.getInstance().isActive()) {
                        // On a miss, the drag source is reset and an invalid action is dispatched.
                        InteractiveItem dragSourceItem = DragState.getInstance().getDragItem();
                        if (dragSourceItem != null) {
                          dragSourceItem.reset();
                        }
                        fromKey = false;
                        lastEvent = mouse;
                        invalidPending = true;
                        dispatchAction();
                      }
                    }
                }
                // The drag ends on every release made during an active drag, even when no
                // container is set.
                pressed = false;
                DragState.getInstance().setActive(false);
             } else if (item.isEnabled() && (item.isInside(mouse.getPoint()) || CourseSettings.isTrackingActive()) && pressed) {
                handleMouse(mouse);
                trace("mouseReleased");
            } else if (!item.isInside(mouse.getPoint()) && item.isHotspotItem()) {
               // support clicking outside a hotspot item
               HotspotItem wl = ((HotspotItem) item).findHighlighterAt(mouse.getPoint());
               // A release outside a hotspot item goes to the highlighter under the point, if that
               // highlighter is enabled, clickable and has an action behavior.
               if (wl != null && wl.isEnabled() && wl.isClickable() && wl.getActionBehavior() != null) {
                   wl.getActionBehavior().handleMouse(mouse);
               }
            } else if (!item.isInside(mouse.getPoint()) && item.isHyperlinkItem()) {
               // support clicking items in a multi-hyperlink outside of the item
               HyperlinkItem hlAwt = (HyperlinkItem) item;
               // For a multi-hyperlink, the event passes through translateEventToItem before the
               // child item's behavior handles it.
               HyperlinkItem hlItem = hlAwt.findItemAt(mouse.getPoint());
               if (hlItem != null && hlItem.isEnabled() && hlItem.getActionBehavior() != null) {
                   hlAwt.translateEventToItem(mouse, hlItem);
                   hlItem.getActionBehavior().handleMouse(mouse);
               }
            }
            pressed = false;
        }
    }

    /**
     * Each press on an enabled item takes focus and sets pressed. Only drag items, and popup items
     * on vendor type 3, act on the press itself, and a drag-source item also starts handling input
     * at that point.
     */
    public void mousePressed(MouseEvent mouse){
        if (item.isEnabled()) {
            item.requestFocus();
            pressed = true;
            if (isActivationEvent(mouse) && (inside || CourseSettings.isTrackingActive())) {
              handleMouse(mouse);
              trace("mousePressed");
              // handle Drag source item
              if (mouse.getSource() instanceof InteractiveItem && ((InteractiveItem)mouse.getSource()).isDragSourceItem()) {
                if (container != null && item.isEnabled()) {
                  ((InteractiveItem)mouse.getSource()).handleInput(mouse);
                }
              }
            }
        }
    }
    public void mouseExited(MouseEvent mouse){
        inside = false;
        trace("mouseExited");
    }
    /**
     * While button mouse handling is suppressed, entering the item neither sets inside nor takes
     * focus.
     */
    public void mouseEntered(MouseEvent mouse){
        if (!ButtonMouseListener.isSuppressed()) {
        inside=true;
                if (item.isEnabled() && item.allowFocusFromEvent(mouse) &&
                    !BufferedContainer.suppressPaint) {
                   item.requestFocus();
        }
        trace("mouseEntered");
        }
    }
    public void keyTyped(KeyEvent key){       }
    /**
     * Popup-key releases are consumed. Activation and invalid keys act on release, and only for
     * visible, enabled items.
     */
    public void keyReleased(KeyEvent key){
      if (item.isVisible() && item.isEnabled()) {
        if (isPopupKey(key)) {
            trace("KeyReleased popup trigger");
            key.consume();
        }
        if (isActivateKey(key)) {
          fromKey = true;
          dispatchAction();
          trace("KeyReleased");
        }
        else if (isInvalidKey(key)) {
          fromKey = true;
          invalidPending = true;
          dispatchAction();
          trace("KeyReleased - invalid");
        }
      }
    }
   /**
    * Drag and drop keys act on press, not release. A navigation key sets fromKey even when invalid
    * actions are disabled, and that value lasts until the next fireAction.
    */
   public void keyPressed(KeyEvent key){
     if (isDragSourceKey(key)){
         ((InteractiveItem)key.getSource()).handleInput(key);
         trace("keyPressed");
     }
     else if (isDropKey(key)){
           ((DragTarget)key.getSource()).handleEvent(key);
           trace("keyPressed");
           fromKey = true;
           dispatchAction();
           DragState.getInstance().setActive(false);   // don't allow multiple uses of drop key
     }
     else if (isNavigationKey(key)) {
       // Invoke the invalid action, if enabled
       fromKey = true;
       if (item.isInvalidActionEnabled()) {
         invalidPending = true;
         dispatchAction();
       }
     }
   }

    /**
     * Both install variants register a single instance for mouse, motion and key events; the
     * container still has to be set separately.
     */
    static public ItemInputListener install(ActionItem item, int mode)  {
        ItemInputListener iil = new ItemInputListener(item,mode);
        item.addMouseListener(iil);
        item.addMouseMotionListener(iil);
        item.addKeyListener(iil);
        return iil;
    }

    static public ItemInputListener install(ActionItem item){
        ItemInputListener iil = new ItemInputListener(item);
        item.addMouseListener(iil);
        item.addMouseMotionListener(iil);
        item.addKeyListener(iil);
        return iil;
    }

    /**
     * Only a MODE_NONE listener takes the new mode, so a mode given at construction is kept.
     */
    public void setModeIfUnset(int mode) {
      if (this.mode == MODE_NONE) {
        this.mode = mode;
      }
    }

    public void setToggleMode(boolean toggle) {
        toggleMode = toggle;
    }

    public void setDeferred(boolean d) {
        deferred = d;
    }

  /**
   * Sets the page that contains this item.
   *
   * @param container Page that contains the item to be sent this mouse event
   */
  public void setContainer(ContainerAwt container)
  {
      this.container = container;
  }

}
