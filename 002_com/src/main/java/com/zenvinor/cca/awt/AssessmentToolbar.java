/*
 * Builds and drives a three-part toolbar for assessment playback. A left panel holds the status
 * and answer-later buttons, a stretching center panel holds the take, retake, take-incomplete and
 * end-test buttons, and a right panel holds a second end-test button. Each button is built on
 * first use by its paired setter, wired to its own listener and added to one panel; that setter
 * then enables and shows it, or disables and hides it, with the same flag. Background settings are
 * loaded twice at construction, once for normal playback and once under the ".test" prefix, and
 * the overridden background getters pick between the two sets whenever the course playback state
 * is 1. refresh releases the panels and clears every field, including the navigation manager that
 * those getters dereference.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.item.ItemBase;
import com.zenvinor.cca.awt.item.ButtonItem;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.player.PlayerConstants;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.ComponentPanel;
import com.zenvinor.shared.awt.PlayerWindowControl;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.awt.item.ItemControl;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Assessment Interaction Toolbar for CCA
 */
public class AssessmentToolbar extends ContainerAwt implements PlayerConstants, ComponentPanel, PlayerWindowControl {

	/**
	 * Taken from the course state in the constructor. isTestMode and most background getters
	 * dereference it without a null check, so they depend on it being set, which holds from
	 * construction until refresh clears it.
	 */
	private NavigationMgr state;

    // class name of the button items, looked up by the item factory
    String itemClassName = "com.zenvinor.cca.awt.item.ButtonItem";

    /**
     * End-test button placed in the right panel. It shares endTestKey and the N mnemonic with the
     * center end-test button, but only setDisplayed changes it.
     */
    ButtonItem endTestRightButton;

    /**
     * Right-aligned panel given zero horizontal weight in the constructor, so it keeps its
     * preferred width.
     */
    ContainerAwt rightContainer;

    /**
     * Key passed to the item factory when the take-incomplete button is built.
     */
    String takeIncompleteKey = "TestPrepTakeIncompleteFailedPartsButton";

    ButtonItem takeIncompleteButton;

    /**
     * Read from the player context at the very end of the constructor, so it is 0 until then.
     * setLocked keeps the status test button visible on a true request only when this is 2, unless
     * the playback mode is 77.
     */
    private int mode3;

    String retakeTestKey = "AssessmentRetakeTestButton";

    ButtonItem retakeTestButton;

    ButtonItem takeTestButton;
    /**
     * createTakeTestButton passes its own literal key rather than this field; only refresh touches
     * this field.
     */
    String takeTestKey = "AssessmentTakeTestButton";

    ButtonItem endTestButton;
    /**
     * Used by both end-test buttons, the center one and the right one.
     */
    String endTestKey = "AssessmentEndTestButton";

    /**
     * Center panel, the only one with horizontal weight, so it absorbs all spare width and centers
     * its buttons within it.
     */
    ContainerAwt centerContainer5;

    /**
     * Status button in the normal style. The status test button below uses the same statusKey and
     * S mnemonic, but the test style.
     */
    ButtonItem statusButton;

    ButtonItem statusTestButton;
    String statusKey = "AssessmentStatusButton";

    /**
     * Left-panel button built with the test style; it is the only button also registered through
     * ItemBase.register.
     */
    ButtonItem answerLaterButton;
    String answerLaterKey = "AssessmentAnswerLaterButton";

    /**
     * Left-aligned panel with zero horizontal weight, holding both status buttons and the
     * answer-later button.
     */
    ContainerAwt leftContainer;

    /**
     * Test-mode counterparts of the inherited background fields. loadTestBackgroundSettings fills
     * them, and the overriding getters return them when the playback state is 1.
     */
    protected ImageItemAwt rightImage2;
    protected ImageItemAwt centerImage2;
    protected ImageItemAwt leftImage3;
    /**
     * Stays false, so no test background is painted, unless the ".test.paintBackground" setting
     * turns it on.
     */
    protected boolean paintBackground2 = false;
    protected boolean scaleBgImage2;
    protected TrackedImage bgImageObj2;
    private String bgGradientColor2PropName2;
    protected Color gradientColor2;
    private String bgGradientColor1PropName2;
    protected Color gradientColor1;
    private String backgroundColorPropName2;
    /**
     * Test fill kind as handled by the switch in loadTestBackgroundSettings: 1 flat color, 2
     * gradient, 3 image; 0 and any other value load nothing.
     */
    protected int bgFill2 = 0;

    /**
     * Return the NavigationMgr object
     */
    static NavigationMgr getState(AssessmentToolbar toolbar) {
        // Returns null once refresh has run.
        return toolbar.state;
    }

	/**
	 * Always returns null; the toolbar keeps no value.
	 */
	public String getValue() {
		return null;
	}

	/**
	 * Left empty, like the other keyed item operations that follow. The buttons live in their own
	 * fields and change only through the dedicated setters.
	 */
	public void setBlocked(boolean state) {
	}

	public void addItem(String key, String label, String action, boolean enabled, int idx) {
	}

	public void setItemVisible(String key, boolean state) {
	}

	public void insertItem(String key, String label, String action, boolean enabled, int idx) {
	}

	public void setItemState(String key, boolean state, boolean setData) {
	}

	public void setItemEnabled(String key, boolean state) {
	}

	// true if any toolbar item is visible and enabled
	public boolean isActive() {
		boolean active = false;
		// Walks every direct child of the three panels through getItems and stops at the first one
		// that is both visible and enabled. Buttons hidden by reset2 therefore count as inactive;
		// for example, if the only shown button is disabled, the result is false.
		Iterator iterator = getItems().iterator();
		while (iterator.hasNext() && !active) {
			Component component = (Component) iterator.next();
			active = component.isVisible() && component.isEnabled();
		}
		return active;
	}


	public void setTitle2(String newTitle) {
	}

	/**
	 * Returns null for every key.
	 */
	public Object getProperty(String item) {
		return null;
	}

	public String getLabel() {
		return null;
	}

    public boolean isTestMode() {
        // Playback state 1 is the one value every test-mode branch in this class checks for.
        if ((state.getCourseState().getPlaybackState() == 1)) {
            return true;
        }
        return false;
    }

    /**
     * Hides every child of the three panels without removing or disposing it, so a later setter
     * can show a button again without rebuilding it. Null panels are skipped, so this also runs
     * safely after refresh.
     */
    public void reset2() {
        if (leftContainer != null) {
            Component[] children = leftContainer.getComponents();
            for (int i = 0; i < children.length; i++) {
                children[i].setVisible(false);
            }
        }
        if (centerContainer5 != null) {
            Component[] children = centerContainer5.getComponents();
            for (int i = 0; i < children.length; i++) {
                children[i].setVisible(false);
            }
        }
        if (rightContainer != null) {
            Component[] children = rightContainer.getComponents();
            for (int i = 0; i < children.length; i++) {
                children[i].setVisible(false);
            }
        }
    }

    /**
     * Left empty; reset2 is the method that hides the buttons.
     */
    public void reset() {
    }

    private void createTakeTestButton() {
        takeTestButton = (ButtonItem) ItemFactory.createAccessibleItemDefault(itemClassName,
                BUTTON_STYLE,
                "TopicLessonTestButton",
                KeyEvent.VK_A,
                true,
                true);

        // The listener receives the toolbar itself, so button clicks can act on it.
        TakeTestListener listener = new TakeTestListener(this);
        takeTestButton.addActionListener(listener);
        takeTestButton.addToParent(centerContainer5, null);
        // Re-lays out the toolbar now that the center panel has a new child.
        validate();
    }

    public void setTakeTestVisible(boolean state) {
        // The first call builds the button even when state is false. From then on, enabled and
        // visible always follow state together.
        if (takeTestButton == null)
            createTakeTestButton();
        if (takeTestButton != null) {
            takeTestButton.setEnabled(state);
            takeTestButton.setVisible(state);
        }
    }

    private void createRetakeTestButton() {
        retakeTestButton = (ButtonItem) ItemFactory.createAccessibleItemDefault(itemClassName,
                BUTTON_STYLE,
                retakeTestKey,
                KeyEvent.VK_A,
                true,
                true);

        RetakeTestListener listener = new RetakeTestListener(this);
        retakeTestButton.addActionListener(listener);
        retakeTestButton.addToParent(centerContainer5, null);
        validate();
    }

    public void setReadOnly(boolean state) {
        // Outside assessment or test-prep courses this call does nothing, and the retake button is
        // never built.
        if (CourseSettings.getInstance().isAssessmentOrTestPrep()) {
            if (retakeTestButton == null)
                createRetakeTestButton();

            if (retakeTestButton != null) {
                retakeTestButton.setEnabled(state);
                retakeTestButton.setVisible(state);
            }
        }
    }

    public Component getRetakeTestButton() {
        return retakeTestButton;
    }

    private void createTakeIncompleteButton() {
        takeIncompleteButton = (ButtonItem) ItemFactory.createAccessibleItemDefault(itemClassName,
                BUTTON_STYLE,
                takeIncompleteKey,
                KeyEvent.VK_I,
                true,
                true);

        TakeIncompleteListener listener = new TakeIncompleteListener(this);
        takeIncompleteButton.addActionListener(listener);
        takeIncompleteButton.addToParent(centerContainer5, null);
        validate();
    }

    public void setMuted(boolean state) {
        // Same gate as setReadOnly: outside assessment or test-prep courses the take-incomplete
        // button is neither built nor changed.
        if (CourseSettings.getInstance().isAssessmentOrTestPrep()) {
            if (takeIncompleteButton == null)
                createTakeIncompleteButton();
            if (takeIncompleteButton != null) {
                takeIncompleteButton.setEnabled(state);
                takeIncompleteButton.setVisible(state);
            }
        }
    }
    // End test button in the right container
    private void createEndTestRightButton() {
        // Built through createAccessibleItem, which takes one more flag than the
        // createAccessibleItemDefault call used for the other buttons. The two end-test buttons
        // are the only ones built this way.
        endTestRightButton = (ButtonItem) ItemFactory.createAccessibleItem(itemClassName,
                BUTTON_STYLE,
                endTestKey,
                KeyEvent.VK_N,
                false,
                true,
                true);

        EndTestRightListener listener = new EndTestRightListener(this);
        endTestRightButton.addActionListener(listener);
        endTestRightButton.addToParent(rightContainer, null);
        validate();
    }
    // Only shown when the CCA_DISPLAY_END_TEST_BUTTON setting is on
    public void setDisplayed(boolean state) {
        // The setting defaults to false, so unless a course turns it on this call neither builds
        // nor changes the right end-test button.
        if (CourseSettings.getInstance().getBooleanProperty("CCA_DISPLAY_END_TEST_BUTTON", false)) {
            if (endTestRightButton == null)
                createEndTestRightButton();
            if (endTestRightButton != null) {
                endTestRightButton.setEnabled(state);
                endTestRightButton.setVisible(state);
            }
        }

    }

    private void createEndTestButton() {
        endTestButton = (ButtonItem) ItemFactory.createAccessibleItem(itemClassName,
                BUTTON_STYLE,
                endTestKey,
                KeyEvent.VK_N,
                false,
                true,
                true);

        EndTestListener listener = new EndTestListener(this);
        endTestButton.addActionListener(listener);
        endTestButton.addToParent(centerContainer5, null);
        validate();
    }

    /**
     * False until setSelected has created the end test button, so the check does not create it.
     */
    public boolean isActive2() {
        return (endTestButton != null && endTestButton.isEnabled() && endTestButton.isVisible());
    }

    /**
     * Unlike setDisplayed, this has no setting gate: the first call always builds the center
     * end-test button.
     */
    public void setSelected(boolean state) {
        if (endTestButton == null)
            createEndTestButton();
        if (endTestButton != null) {
            endTestButton.setEnabled(state);
            endTestButton.setVisible(state);
        }
    }

    private void createAnswerLaterButton() {
        answerLaterButton = (ButtonItem) ItemFactory.createAccessibleItemDefault(itemClassName,
                TEST_BUTTON_STYLE,
                answerLaterKey,
                KeyEvent.VK_A,
                true,
                true);

        AnswerLaterListener listener = new AnswerLaterListener(this);
        answerLaterButton.addActionListener(listener);
        // Registers the button together with its listener in addition to the plain action listener
        // added above.
        ItemBase.register(answerLaterButton, listener);
        answerLaterButton.addToParent(leftContainer, null);
        validate();
    }

    /**
     * Unlike setWaiting, this never creates the button and leaves its visibility alone, so it has
     * no effect before the button exists.
     */
    public void setAnswerLaterEnabled(boolean state) {
        if (answerLaterButton != null)
            answerLaterButton.setEnabled(state);
    }

    public void setWaiting(boolean state) {
        // The first call builds the button even for false. setAnswerLaterEnabled, by contrast,
        // only toggles it once it exists.
        if (answerLaterButton == null)
            createAnswerLaterButton();
        if (answerLaterButton != null) {
            answerLaterButton.setEnabled(state);
            answerLaterButton.setVisible(state);
        }
    }
    /**
     * Enables or disables the status test button, only if it already exists.
     */
    public void setStatusTestEnabled(boolean state) {
        if (statusTestButton != null)
            statusTestButton.setEnabled(state);
    }

    private void createStatusTestButton() {
        // Uses the test style and goes into the left panel, next to the normal status button,
        // which has the same key.
        statusTestButton = (ButtonItem) ItemFactory.createAccessibleItemDefault(itemClassName,
                TEST_BUTTON_STYLE,
                statusKey,
                KeyEvent.VK_S,
                true,
                true);

        StatusTestListener listener = new StatusTestListener(this);
        statusTestButton.addActionListener(listener);
        statusTestButton.addToParent(leftContainer, null);
        validate();
    }

    public void setLocked(boolean state) {
        if (statusTestButton == null)
            createStatusTestButton();
        if (statusTestButton != null) {
            // enabled starts as the request. A false request skips the block below, so the button
            // ends both disabled and hidden.
            boolean enabled = state;

            // Playback mode 77 bypasses every check, so a true request then shows and enables the
            // button directly.
            if (state &&
                this.state.getCourseState().getPlaybackMode() != 77) {
                // Any mode3 other than 2 turns a true request into hidden, and the next test then
                // also makes it disabled.
                if (mode3 != 2) {
                    state = false;
                }

                // Enabling further needs a defined playback mode and a playback state other than
                // -1. Example: mode3 2, mode 5 and state -1 give visible true but enabled false.
                if (this.state.getCourseState().getPlaybackMode() != MODE_UNDEFINED &&
                    this.state.getCourseState().getPlaybackState() != -1) {
                    enabled = state;
                } else {
                    enabled = false;
                }
            }
            // Enabled and visible can differ only in the visible-but-disabled outcome traced
            // above.
            statusTestButton.setEnabled(enabled);
            statusTestButton.setVisible(state);
        }
    }

    private void createStatusButton() {
        statusButton = (ButtonItem) ItemFactory.createAccessibleItemDefault(itemClassName,
                BUTTON_STYLE,
                statusKey,
                KeyEvent.VK_S,
                true,
                true);

        StatusListener listener = new StatusListener(this);
        statusButton.addActionListener(listener);
        statusButton.addToParent(leftContainer, null);
        validate();
    }

    public void setHighlighted(boolean setWhite) {
        if (statusButton == null)
            createStatusButton();
        if (statusButton != null) {
            // The parameter works like state in the other setters: the status button is enabled
            // and shown, or disabled and hidden, together.
            statusButton.setEnabled(setWhite);
            statusButton.setVisible(setWhite);
        }
    }

    public void refresh() {
        // Each panel's resources are freed before its field is cleared. After this method runs,
        // getItems, isTestMode and every background getter except getBgImageObj dereference null
        // fields, so refresh belongs at the end of the toolbar's use.
        if (leftContainer != null) {
            leftContainer.freeAllResources();
            leftContainer = null;
        }
        if (centerContainer5 != null) {
            centerContainer5.freeAllResources();
            centerContainer5 = null;
        }
        if (rightContainer != null) {
            rightContainer.freeAllResources();
            rightContainer = null;
        }
        statusKey = null;
        statusTestButton = null;
        answerLaterKey = null;
        answerLaterButton = null;
        takeTestKey = null;
        takeTestButton = null;
        retakeTestButton = null;
        retakeTestKey = null;
        takeIncompleteButton = null;
        takeIncompleteKey = null;
        endTestKey = null;
        endTestButton = null;
        endTestRightButton = null;

        // Only the single test background image is disposed; the three test slice images are just
        // dropped.
        if (bgImageObj2 != null) {
            bgImageObj2.dispose();
            bgImageObj2 = null;
        }
        leftImage3 = null;
        centerImage2 = null;
        rightImage2 = null;

        gradientColor1 = null;
        bgGradientColor1PropName2 = null;
        gradientColor2 = null;
        bgGradientColor2PropName2 = null;
        backgroundColorPropName2 = null;
        itemClassName = null;
        state = null;
    }

    public boolean getPaintBackground() {
        // In test mode this returns the test flag; otherwise it reads the inherited field
        // directly.
        if (state.getCourseState().getPlaybackState() == 1) {
            return paintBackground2;
        } else {
            return super.paintBackground;
        }
    }

    public boolean getScaleBgImage() {
        if (state.getCourseState().getPlaybackState() == 1)
            return scaleBgImage2;
        else
            return super.scaleBgImage;
    }

    public TrackedImage getBgImageObj() {
        // The only getter that checks state and the course state for null, so after refresh it
        // falls back to the inherited image instead of dereferencing null.
        if ((state != null) && (state.getCourseState() != null)
            && (state.getCourseState().getPlaybackState() == 1)) {
            return bgImageObj2;
        } else {
            return super.bgImageObj;
        }
    }

    public ImageItemAwt getCenterImage() {
        if (state.getCourseState().getPlaybackState() == 1) {
            return centerImage2;
        } else {
            return super.centerImage;
        }
    }

    public ImageItemAwt getRightImage() {
        if (state.getCourseState().getPlaybackState() == 1) {
            return rightImage2;
        } else {
            return super.rightImage;
        }
    }

    public ImageItemAwt getLeftImage() {
        if (state.getCourseState().getPlaybackState() == 1) {
            return leftImage3;
        } else {
            return super.leftImage;
        }
    }

    public String getBackgroundColorPropName() {
        if (state.getCourseState().getPlaybackState() == 1) {
            return backgroundColorPropName2;
        } else {
            return super.getBackgroundColorPropName();
        }
    }

    public String getBgGradientColor2PropName() {
        if (state.getCourseState().getPlaybackState() == 1) {
            return bgGradientColor2PropName2;
        } else {
            return super.getBgGradientColor2PropName();
        }
    }

    public String getBgGradientColor1PropName() {
        if (state.getCourseState().getPlaybackState() == 1) {
            return bgGradientColor1PropName2;
        } else {
            return super.getBgGradientColor1PropName();
        }
    }

    public int getBgFill() {
        // loadBackgroundConfig switches on this method, so in playback state 1 that switch sees
        // bgFill2 rather than the value it just set.
        if (state.getCourseState().getPlaybackState() == 1) {
            return bgFill2;
        } else {
            return super.getBgFill();
        }
    }

    protected void loadBackgroundConfig(String prefix) {
        // The returned instance is not used; the reads below all go through static PlayerContext
        // methods.
        PlayerContext.getInstance();

        setPaintBackground(PlayerContext.getBoolean(
                prefix + ".paintBackground"));

        // Reads the inherited field that setPaintBackground just set, not the overridden
        // getPaintBackground.
        if (paintBackground == true) {
            setBgFill(PlayerContext.getInt(
                    prefix + ".background.fill"));

            // In normal playback this reads the fill just set. In playback state 1 it returns
            // bgFill2, which is still 0 when the constructor runs this method before
            // loadTestBackgroundSettings, so the default case runs and no normal fill details
            // load.
            switch (getBgFill()) {
                case 1:
                    // Stores only the property name, not a resolved color.
                    setBackgroundColorPropName(
                            prefix + ".background.color");
                    break;

                case 2:
                    setBgGradientColor1PropName(
                            prefix + ".background.gradColor.1");
                    setBgGradientColor2PropName(
                            prefix + ".background.gradColor.2");
                    break;

                case 3:
                   // set flag for whether or not to scale the image
                   // to fit the size of the panel
                   String filename =
                       PlayerContext.getResource(prefix + ".background.image");
                   // A single background image takes precedence; the left, center and right slices
                   // are looked up only when no single image resource exists.
                   if (filename != null) {
                       ImageItemAwt image = CourseUtils.createAssetImage(filename, true);
                       image.reloadImage(filename);
                       // The source image is taken after reloadImage has run on the same file
                       // name.
                       setBgImageObj(image.getSourceImage());

                       // Written straight to the inherited field, since no setter is called for
                       // the scale flag.
                       super.scaleBgImage = PlayerContext.getBoolean(
                               prefix + ".background.image.scale");
                   }
                   else {
                   // left, center & right background images
                   String leftFileName =
                       PlayerContext.getResource(prefix + ".background.leftfile");
                   if (leftFileName != null)
                       super.leftImage = CourseUtils.createAssetImage(leftFileName, false);

                   String centerFileName =
                       PlayerContext.getResource(prefix + ".background.centerfile");
                   // centerImage and rightImage here are the inherited fields, just like
                   // super.leftImage above; the test slices go to the separate fields instead.
                   if (centerFileName != null)
                       centerImage = CourseUtils.createAssetImage(centerFileName, false);

                   String rightFileName =
                       PlayerContext.getResource(prefix + ".background.rightfile");
                   if (rightFileName != null)
                       rightImage = CourseUtils.createAssetImage(rightFileName, false);
                   }
                   break;

                default:
                    break;
            }
        }
    }

    protected void loadTestBackgroundSettings(String prefix) {
        PlayerContext.getInstance();

        // Kept in the toolbar's own field, so the inherited paintBackground stays as the normal
        // loader set it.
        paintBackground2 = PlayerContext.getBoolean(prefix + ".paintBackground");

         if (paintBackground2 == true){
            // If useLocalColors is true, force fill to flat
            if (PlayerContext.useLocalColors()) {
                bgFill2 = 1;
            } else {
                bgFill2 = PlayerContext.getInt(prefix + ".background.fill");
            }

            // The switch reads bgFill2, which both branches above set, so it always sees the test
            // fill and the inherited normal fill is left untouched.
            switch (bgFill2){
                case 1:
                    backgroundColorPropName2 = prefix + ".background.color";
                    break;
                case 2:
                    // Unlike the normal loader, this resolves both gradient colors into fields as
                    // well as storing their property names.
                    gradientColor1 = PlayerContext.getInstance()
                                                 .getColor(prefix + ".background.gradColor.1");
                    bgGradientColor1PropName2 = prefix + ".background.gradColor.1";

                    gradientColor2 = PlayerContext.getInstance()
                                                 .getColor(prefix + ".background.gradColor.2");
                    bgGradientColor2PropName2 = prefix + ".background.gradColor.2";
                    break;
                case 3:
                    //set flag for whether or not to scale the image  to fit the size of the panel
                    String filename =
                        PlayerContext.getResource(prefix + ".background.image");
                    // Same precedence as the normal loader: a single image wins, and the slices
                    // are read only when it is absent.
                    if (filename != null) {
                        ImageItemAwt image = CourseUtils.createAssetImage(filename, true);
                        image.reloadImage(filename);
                        bgImageObj2 = image.getSourceImage();
                        scaleBgImage2 = PlayerContext.getBoolean(prefix + ".background.image.scale");
                    } else {
                        // left, center & right background images
                        String leftFileName = PlayerContext.getResource(prefix + ".background.leftfile");
                        if (leftFileName != null)
                            leftImage3 = CourseUtils.createAssetImage(leftFileName, false);
                        String centerFileName = PlayerContext.getResource(prefix + ".background.centerfile");
                        if (centerFileName != null)
                            centerImage2 = CourseUtils.createAssetImage(centerFileName, false);
                        String rightFileName = PlayerContext.getResource(prefix + ".background.rightfile");
                        if (rightFileName != null)
                            rightImage2 = CourseUtils.createAssetImage(rightFileName, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

	public boolean addChild(ItemControl item) {
		boolean isAdded = false;
			// Adds nothing. It is true only when the item is non-null, the toolbar is visible, the
			// item is a direct child of one of the panels (getItems lists only those), the item's
			// parent is visible, and the item is visible and enabled.
			if(null != item && this.isVisible() && this.getItems().contains(item) && item.getParent().isVisible() && item.isVisible() && item.isEnabled()) isAdded = true ;

		return isAdded;
	}

	public List getItems() {
		// Builds a fresh list on each call, in panel order left, center, right, with only each
		// panel's direct children. It needs all three panels non-null.
		List items = new ArrayList();
		for( int i=0; i < leftContainer.getComponents().length ; i++) {
			items.add(leftContainer.getComponent(i));
		}
		for( int i=0; i < centerContainer5.getComponents().length ; i++) {
			items.add(centerContainer5.getComponent(i));
		}
		for( int i=0; i < rightContainer.getComponents().length ; i++) {
			items.add(rightContainer.getComponent(i));
		}
		return items;
	}
	/**
		 * This needs to just search for the first "interactive" item in the toolbar.
		 * <p>
		 *
		 * @param p the ContainerAwt to search
		 * @return the first "active" Component in the ContainerAwt, or <code>null</code>
		 */
	public Component getFirstInteractiveItem(ContainerAwt p) {
			// Depth-first search: nested ContainerAwt children are searched but never returned
			// themselves. A leaf counts only if it is showing on screen and enabled. For example,
			// a hidden status button on the left and an enabled, visible take-test button in the
			// center give the take-test button.
			Component retval = null;
			Component[] comps = p.getComponents();
			for(int i=0; i<p.getComponentCount(); i++) {
				Component thisComp = comps[i];
				if(thisComp instanceof ContainerAwt) {
					retval = this.getFirstInteractiveItem((ContainerAwt)thisComp);
					if(retval != null) {
						break;
					}
				}
				else {
					if(thisComp.isShowing() && thisComp.isEnabled()) {
						retval = thisComp;
						break;
					}
				}
			}

			return retval;
		}
	// For item styles
	protected static final String TEST_BUTTON_STYLE = "ToolbarTestButton";
	protected static final String NAV_BUTTON_STYLE = "ToolbarNavButton";
	protected static final String BUTTON_STYLE = "ToolbarButton";

    public AssessmentToolbar() {
        // Must be set before loadBackgroundConfig, whose getBgFill call reads the playback state
        // through it.
        state = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState();

        setInsets(PlayerContext.getInstance().getIntFromResource("AssessmentToolbar_INSET_X"),
                  PlayerContext.getInstance().getIntFromResource("AssessmentToolbar_INSET_Y")
        );

        // Used below as the horizontal gap of all three panels' FlowLayouts.
        padX = ((CcaPlayerContext) PlayerContext.getInstance()).getIntFromResource("AssessmentToolbar_PADX");

        //load background settings from course config
        loadBackgroundConfig("assessmentToolbar");
        // Runs after the normal loader, so during the normal load bgFill2 is still 0.
        loadTestBackgroundSettings("assessmentToolbar.test");

        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        GridBagConstraints gbc = new GridBagConstraints();
        // Every panel stretches to the full toolbar height. The same constraints object is reused
        // and only weightx changes, and with no gridx set the panels line up left to right in the
        // order they are added.
        gbc.fill = gbc.BOTH;
        gbc.weighty = 1;

        // left container: status and answer later buttons
        leftContainer = (ContainerAwt) ItemFactory.instantiate("com.zenvinor.cca.awt.container.ContainerAwt");
        leftContainer.setLayout(new FlowLayout(FlowLayout.LEFT, padX, 0));
        gbc.weightx = 0;
        add(leftContainer, gbc);

        // center container: take, retake, take incomplete and end test buttons
        centerContainer5 = (ContainerAwt) ItemFactory.instantiate("com.zenvinor.cca.awt.container.ContainerAwt");
        centerContainer5.setLayout(new FlowLayout(FlowLayout.CENTER, padX, 0));
        // The center panel is the only one with weight, so it takes all the extra width.
        gbc.weightx = 1.0;
        add(centerContainer5, gbc);

        // right container: end test button
        rightContainer = (ContainerAwt) ItemFactory.instantiate("com.zenvinor.cca.awt.container.ContainerAwt");
        rightContainer.setLayout(new FlowLayout(FlowLayout.RIGHT, padX, 0));
        gbc.weightx = 0;
        add(rightContainer, gbc);

        // The status test button is built eagerly and then hidden. setLocked(false) skips the
        // branch that reads mode3, so reading mode3 afterwards is fine.
        createStatusTestButton();
        setLocked(false);

        // Read last, so mode3 is 0 until this line.
        mode3 = ((CcaPlayerContext) PlayerContext.getInstance()).getTestStatusButton();
    }

}
