/*
 * Routes AWT key events for the player and handles a fixed set of shortcuts itself. dispatchKey
 * skips every key during a paint pass, then offers it to an item control, then to the player
 * context, and only then to handleKey. The reload and refresh handlers, the item control and the
 * singleton are static, so every instance shares them and reset clears them together. handleKey
 * acts once per press: a press sets keyHeld and a release clears it, so auto-repeat presses are
 * ignored until the key comes up.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.awt.item.ItemControl;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.DebugLog;

import java.awt.event.KeyEvent;

/**
 * Key shortcut handler shared by the player modules.
 * 
 * Following keys are handled:
 *	Ctrl +Y          toggles DEBUG mode
 *	Ctrl +Shift +Y   toggles LMS_DEBUG mode
 *	Alt +F5          reload handler
 *	F5               refresh handler
 *	Ctrl +Alt +P     player context action (not in test prep)
 *	Ctrl +Alt +N     player context action (not in test prep)
 *
 * An action value of 0 means key pressed, 2 means key released.
 */
public class KeyShortcutHandler {

	// set while a key is held down so repeated presses are ignored until release
	private boolean keyHeld = false;  
	
	/**
	 * Installed once by setItemKeyHandler; later calls are ignored until reset clears it.
	 */
	private static ItemControl itemKeyHandler;  
	
	/**
	 * Clears the singleton and every static handler, so the next getInstance builds a fresh object
	 * and setItemKeyHandler can accept a new control; keyHeld lives on the discarded instance.
	 */
	public static void reset() {
		instance = null;
		refreshHandler = null;

		itemKeyHandler = null;
		reloadHandler = null;
	}

    /**
     * Returns true only when a shortcut fired. For example, F5 with no refresh handler still sets
     * keyHeld and returns false, and F5 is not acted on again until its release clears the flag.
     */
    protected boolean handleKey(KeyEvent event, int action) {
        
    	if (action == 2) {
			keyHeld = false;
			return false;
		}
		else if (action != 0) {
			return false;
		}
		else if (keyHeld) {
			return false;
		}
		else if (event.getKeyCode() == KeyEvent.VK_CONTROL
			|| event.getKeyCode() == KeyEvent.VK_SHIFT
			|| event.getKeyCode() == KeyEvent.VK_ALT
			|| event.getKeyCode() == KeyEvent.VK_ALT_GRAPH
			|| event.getKeyCode() == KeyEvent.VK_META) {
			// A bare modifier press returns before keyHeld is set, so holding Ctrl does not block
			// the Y that follows it.
			return false;
		}

		keyHeld = true;

		if (event.getKeyCode() == KeyEvent.VK_Y 
			&& event.isControlDown()
			&& ! event.isShiftDown()
			&& ! event.isAltDown()) {

				// Ctrl+Y without Shift or Alt flips DEBUG, and both branches beep so the toggle is
				// audible.
				if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
					CourseSettings.getInstance().put("DEBUG", "false");
					System.out.println("Player: DEBUG Mode disabled");

					java.awt.Toolkit.getDefaultToolkit().beep();
				} else {
					CourseSettings.getInstance().put("DEBUG", "true");
					System.out.println("Player: DEBUG Mode enabled");
					java.awt.Toolkit.getDefaultToolkit().beep();
				}
            	return true;
        }
        	     
		if (event.getKeyCode() == KeyEvent.VK_Y 
			&& event.isControlDown()
			&& event.isShiftDown()
			&& ! event.isAltDown()) {

				// LMS_DEBUG is switched on with the value 2 and off with false, and the debug log
				// level is reinitialised after either branch.
				if (CourseSettings.getInstance().isLmsDebugEnabled()) {
					CourseSettings.getInstance().put("LMS_DEBUG", "false");
					System.out.println("Player: LMS_DEBUG Mode disabled");
					java.awt.Toolkit.getDefaultToolkit().beep();
				} else {
					CourseSettings.getInstance().put("LMS_DEBUG", "2");
					System.out.println("Player: LMS_DEBUG Mode enabled");
					java.awt.Toolkit.getDefaultToolkit().beep();
				}
				
				DebugLog.initLevel();
			
				return true;
			}
        if (event.getKeyCode() == KeyEvent.VK_F5) {
            // Alt+F5 goes to the reload handler and plain F5 to the refresh handler; only the
            // reload path consumes the event, and an unset handler lets the key fall through to
            // false.
            if (event.isAltDown() && reloadHandler != null) {
                reloadHandler.refresh();
                event.consume();
                return true;
            } 
            else {
                if (!event.isAltDown() && refreshHandler != null) {
                    refreshHandler.refreshView();
                    return true;
                }
            }
        }
        else if (event.getKeyCode() == KeyEvent.VK_P && event.isControlDown() && event.isAltDown() 
				&& ! CourseSettings.getInstance().isTestPrepLaunch()) {
            // During an active session in an E3 launch the shortcut is refused; otherwise the
            // player context is cancelled.
            if (PlayerContext.getInstance().isSessionActive() && CourseSettings.getInstance().isE3Launch())
                return false;
            else {
                PlayerContext.getInstance().onCancel();
                return true;
            }
	    }
        else if (event.getKeyCode() == KeyEvent.VK_N && event.isControlDown() && event.isAltDown() 
        		&& ! CourseSettings.getInstance().isTestPrepLaunch()){
        	if (PlayerContext.getInstance().isSessionActive() && CourseSettings.getInstance().isE3Launch())
                return false;
            else {
                PlayerContext.getInstance().showFinal();
            	return true;
            }
	    }

		return false;
    }
    
    public boolean dispatchKey(KeyEvent e, int action) {
        // While painting is suppressed or a paint pass runs, every key is swallowed as handled, so
        // presses and releases in that window never reach handleKey.
        if (BufferedContainer.suppressPaint || BufferedContainer.inPaintPass) {
            return true;
        }

        if (itemKeyHandler != null && itemKeyHandler.isKeyAccepted(e, action))
        	return true;	
        
        
        // The player context sees the key before the built-in shortcuts; if it takes it, handleKey
        // is not called and keyHeld is unchanged.
        if (PlayerContext.getInstance().handleKey(e))
            return true;
        else 
            return handleKey(e, action);
    }
    
    /**
     * Press and release map to the action codes 0 and 2 that handleKey checks.
     */
    public boolean onKeyPressed(KeyEvent e) {
        return dispatchKey(e, 0);
    }
    
    public boolean onKeyReleased(KeyEvent e) {
        return dispatchKey(e, 2);
    }

	public static void setReloadHandler(Refreshable handler) {
		reloadHandler = handler;
	}
	
	public static void setRefreshHandler(Refreshable2 handler) {
		refreshHandler = handler;
	}
	
	public void setItemKeyHandler(ItemControl control) {
		if (itemKeyHandler == null)
			itemKeyHandler = control;
	}


    private static Refreshable reloadHandler;
    private static Refreshable2 refreshHandler;
	static protected KeyShortcutHandler instance;
    
	/**
	 * Lazily creates the shared instance, which reset discards.
	 */
	public static KeyShortcutHandler getInstance() {
    	if (null == instance)
    		instance = new KeyShortcutHandler();
        
        return instance;
    }
            
}
