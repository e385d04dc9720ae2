/*
 * Builds and runs the player settings dialog. buildSettingItems creates checkbox assets keyed by
 * resTag: 0 high contrast, 1 animation off, 2 keyboard access, 3 video off, and 4 a dummy focus
 * item that always comes first. init puts these on the course tree before the titled base class
 * initializes, then adds the OK and Cancel buttons, a close button and a label. initSettingStates
 * copies the current CourseSettings into the checkboxes, and applySettings writes the checked
 * states back and notifies PlayerContext of changes. findSettingItem searches centerContainer3's
 * items, so both depend on init having run.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.item.ButtonItem;
import com.zenvinor.cca.awt.item.CheckboxSettingItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.SettingsToolboxButton;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Titled container that shows the player settings check boxes together with
 * OK and Cancel buttons, a close button and a settings label.
 */
public class SettingsContainerAwt extends TitledContainerAwt implements
    FocusListener, FocusableItemContainer {
  ButtonItem cancelButton = null;

  ButtonItem okButton = null;

  /**
   * Course state taken from CcaPlayerContext and assigned in init; toggleSelectedSetting relies on
   * it.
   */
  NavigationMgr playerControls;

  /**
   * Acts only while the current item reports an open dialog. Hotspot focus on the current page is
   * turned off during the click and turned back on afterwards, and captions are switched off when
   * the page has none. Requires setCurrentItem and init to have run.
   */
  public void toggleSelectedSetting() {
    if (currentItem.isDialogOpen()) {
      playerControls.getCurrentPage().setHotspotsFocusEnabled(false);
      currentItem.buttonClicked();
      currentItem.setDialogOpen(currentItem.isDialogOpen());
      currentItem.requestFocus();
      if (!playerControls.getCurrentPage().hasCaptions()) {
        playerControls.toggleCaptions(false);
      }

      playerControls.getCurrentPage().setHotspotsFocusEnabled(true);
    } // end if

  }

  /**
   * Sets the keyboard access mode and reinitializes the player through onInit on every call,
   * whether or not the value changed.
   */
  private void applySetting(boolean setting) {
    // set the setting in CourseSettings
    CourseSettings.getInstance().setKeyboardAccessMode(setting);

    // let the player reinitialize whatever depends on the keyboard setting
    if (PlayerContext.getInstance() != null) {
      PlayerContext.getInstance().onInit();
    }
  }

  /**
   * Each block handles one resTag and is skipped when that checkbox was not built for the current
   * locale or launch mode.
   */
  public void applySettings() {
    CheckboxSettingItem setting = findSettingItem(0);
    if (setting != null) {
      boolean oldUseHighContrastMode = CourseSettings.getInstance()
          .isHighContrastMode();

      CourseSettings.getInstance().put("HIGH_CONTRAST_MODE",
          String.valueOf(setting.isChecked()));

      // Listeners are refreshed only when the stored high contrast flag actually flips.
      if (CourseSettings.getInstance().isHighContrastMode() != oldUseHighContrastMode) {
        PlayerContext.getInstance().refreshListeners();
      }
    }

    setting = findSettingItem(1);
    if (setting != null) {
      String hidden = CourseSettings.getInstance().getProperty(
          "DISABLE_ANIMATION");
      // A missing DISABLE_ANIMATION value is treated as false.
      if (Boolean.valueOf(hidden).booleanValue() != setting.isChecked()) {
        PlayerContext.getInstance().setAnimationDisabled(setting.isChecked());
      }
    }

    setting = findSettingItem(2);
    if (setting != null) {
      applySetting(setting.isChecked());
    }

    setting = findSettingItem(3);
    if (setting != null) {
      boolean oldUserVideoSetting = CourseSettings.isUserVideoEnabled();

      // Note inverse logic below, because setting is whether "video off" is
      // checked, but
      // USER_VIDEO_ENABLED is a positive statement that it is desired
      boolean newUserVideoSetting = !setting.isChecked();

      // If the user's preference for video changed, we need to save that
      // preference
      // in the CourseSettings, and also call to the PlayerContext to update
      // any listeners which want to be notified of such a change.
      if (newUserVideoSetting != oldUserVideoSetting) {
        CourseSettings.getInstance().put("USER_VIDEO_ENABLED",
            newUserVideoSetting ? "true" : "false");
        PlayerContext.getInstance().fireVideoModeChanged(newUserVideoSetting);
        // Turning video off locks both pages in the navigation bar; turning it back on unlocks
        // them.
        NavBarController.getInstance().setBothPagesLocked(!newUserVideoSetting);
      }
    }

  }

  protected zb closeButton = null;

  /**
   * Builds the close button and routes its actions and keys back to this container. The button is
   * placed first in childComponents so that focusGained can send focus to it, and it sits in its
   * own container, sized to the button, on the east side.
   */
  protected void addCloseButton() {
    closeButton = (zb) ItemFactory.createDefaultValueItem(
        "com.zenvinor.cca.awt.item.zb", "CloseSettingsButton");
    closeButton.addActionListener(new RefreshActionListener(this));
    closeButton.addKeyListener(new TabNavigationKeyListener(this));

    SkinUtil.disableFocusTraversalKeys(closeButton);
    closeButton.setAllowContentFocus(false);
    closeButton.setEnabled(true);
    closeButton.setOverrideModalDialog(true);

    //put the button first among the child components
    if (childComponents == null) {
      childComponents = new Vector();
      childComponents.addElement(closeButton);
    } else {
      childComponents.insertElementAt(closeButton, 0);
    }

    //wrap the close button in its own container
    ContainerAwt closeBtnContainer = createContainer();
    closeBtnContainer.setPreferredSize(new Dimension(closeButton.getWidth(),
        closeButton.getHeight()));
    closeBtnContainer.add(closeButton);

    add(closeBtnContainer, BorderLayout.EAST);
  }

  // focusLost event do nothing
  public void focusLost(FocusEvent e) {
  }

  //focusGained
  public void focusGained(FocusEvent e) {
    // always focus on the first element (close button)
    closeButton.requestFocus();
  }

  protected SettingsToolboxButton currentItem;

  public void setCurrentItem(SettingsToolboxButton buttonItem) {
    currentItem = buttonItem;
  }

  /**
   * Handles the key event
   * 
   * @return true if key was handled
   */
  public boolean handleKey(KeyEvent e) {
    return false;
  }

  /** requestFocus to page */
  public void requestFocus() {
    // The dummy item at index 0 is skipped. When the list holds only the dummy or no items at all,
    // focus goes to the container itself.
    if (getItems() != null && getItems().size() > 1) {
      // the first element in the items list is a dummy element
      // so come into the first real item
      ((Component) getItems().elementAt(1)).requestFocus();
    } else {
      super.requestFocus();
    }
  }

  /** find the CheckboxSettingItem in the settings list with the tag of resTag */
  public CheckboxSettingItem findSettingItem(int resTag) {
    // Returns the first item whose resTag matches and whose category is settings_list, or null
    // when none matches. Every item must be a PageItemAwt or the cast fails.
    CheckboxSettingItem result = null;
    if (centerContainer3 != null) {
      Enumeration eol = getItems().elements();

      PageItemAwt item = null;
      while (eol.hasMoreElements()) {
        item = (PageItemAwt) eol.nextElement();

        if (item.getAttributes().getInt("resTag") == resTag
            && item.getCategory() != null
            && item.getCategory().equals("settings_list")) {
          result = (CheckboxSettingItem) item;
          break;
        }
      } //end while
    } // end if
    return result;
  }

  public Vector getItems() {
    return centerContainer3.getPageItems();
  }

  public boolean hasVisibleItems() {
    boolean result = false;
    // Every item must be a CheckboxSettingItem. The result becomes true as soon as one non-dummy
    // item is both visible and enabled.
    if (centerContainer3 != null) {
      Enumeration eol = getItems().elements();

      CheckboxSettingItem item = null;
      while (eol.hasMoreElements()) {
        item = (CheckboxSettingItem) eol.nextElement();
        int resTag = item.getAttributes().getInt("resTag");
        // skip dummy item
        if (resTag == 4) {
          continue;
        }

        if (item.isVisible() && item.isEnabled()) {
          result = true;
          break;
        }
      } //end while
    } // end if
    return result;
  }

  /** shows the setting items and sets their states from the course settings
   */
  public void initSettingStates() {

    CheckboxSettingItem setting = findSettingItem(0);
    if (setting != null) {
      setting.setVisible(true);
      setting.setEnabled(true);

      String stringVal = (String) CourseSettings.getInstance().get(
          "HIGH_CONTRAST_MODE");

      // new Boolean(String) is true only for "true", ignoring case, so a missing or any other
      // value leaves the checkbox cleared.
      Boolean value = new Boolean(stringVal);

      boolean bVal = false;
      if (value != null) {
        bVal = value.booleanValue();
      }

      setting.setActive(bVal);
      setting.setChecked(bVal);
    }

    setting = findSettingItem(1);
    if (setting != null) {
      setting.setVisible(true);
      setting.setEnabled(true);

      String stringVal = (String) CourseSettings.getInstance().get(
          "DISABLE_ANIMATION");

      Boolean value = new Boolean(stringVal);

      boolean bVal = false;
      if (value != null) {
        bVal = value.booleanValue();
      }

      setting.setActive(bVal);
      setting.setChecked(bVal);
    }

    setting = findSettingItem(2);
    if (setting != null) {
      setting.setVisible(true);
      setting.setEnabled(true);

      setting
          .setActive(CourseSettings.getInstance().isKeyboardAccessMode());
      setting.setChecked(CourseSettings.getInstance().isKeyboardAccessMode());
    }

    setting = findSettingItem(3);
    if (setting != null) {
      setting.setVisible(true);
      // The video checkbox is always shown but is enabled only when the player reports that it can
      // print; checked means video is off.
      setting.setEnabled(PlayerContext.getInstance().canPrint());
      setting.setActive(!CourseSettings.isUserVideoEnabled());
      setting.setChecked(!CourseSettings.isUserVideoEnabled());
    }

  }

  /**
   * Creates a text_item asset styled with itemstyle_set_listitem whose value is the label text.
   * Its resTag attribute is stored as a string and is what findSettingItem later matches.
   */
  public Asset createSettingItem(String title, String text, int resTag,
      String textClass) {
    Asset asset = CourseUtils.createStyledItem("text_item", textClass, title,
        "itemstyle_set_listitem");
    asset.setAttribute("value", text);
    asset.setAttribute("resTag", Integer.toString(resTag));
    return asset;
  }

  public CourseTopic[] buildSettingItems() {
    CourseTopic courseTopic[] = null;
    Vector vec = new Vector();

    boolean isSection508 = PlayerContext.getInstance().isSection508Locale(
        PlayerContext.getInstance().getLocale());

    //create a dummy item
    vec.addElement(createSettingItem("Dummy", "", 4,
        "settings_list"));

    // High contrast and animation off appear only in Section 508 locales. Keyboard access
    // additionally requires that neither business mode flag is set. Video off depends on launch
    // mode and video being enabled, not on the locale.
    if (isSection508) {
      Asset asset = createSettingItem("HiContrast",
          PlayerContext.getResource("M_508RunPlayerWithHiColor"),
          0, "settings_list");

      vec.addElement(asset);
    }

    if (isSection508) {
      Asset asset = createSettingItem(
          "AnimOff",
          PlayerContext.getResource("M_508RunPlayerWithoutAnimations"),
          1, "settings_list");
      vec.addElement(asset);
    }

    if (isSection508 && !CourseSettings.getInstance().isCcaBusImpact()
        && !CourseSettings.getInstance().isCcaBusChall()) {
      Asset asset = createSettingItem(
          "EnhKeyboard",
          PlayerContext
              .getResource("M_508RunPlayerWithKeyboardAccessibility"),
          2, "settings_list");
      vec.addElement(asset);
    }

    if ((CourseSettings.getInstance().isCcaLaunch())
        && (CourseSettings.isVideoEnabled())) {
      Asset asset = createSettingItem("VideoOff",
          PlayerContext.getResource("M_508RunPlayerWithoutVideo"),
          3, "settings_list");
      vec.addElement(asset);
    }

    // convert to array
    courseTopic = new CourseTopic[vec.size()];
    vec.copyInto(courseTopic);

    return courseTopic;
  }

  public ContainerAwt createContainer() {
    return new ContainerAwt();
  }

  /**
   * Creates OK and Cancel buttons from styled assets, each routing clicks and activation keys to
   * this container, and adds them in a left-aligned row on the south side.
   */
  public void layoutButtons() {
    ContainerAwt buttonContainer = createContainer();

    buttonContainer.setPreferredSize(new Dimension(getWidth(), 50));
    buttonContainer.setLayout(new FlowLayout(FlowLayout.LEFT, 40, 0));
    buttonContainer.setInsets(145, 0);

    Asset asset = CourseUtils.createStyledItem2("button_item", "ok",
        "okBtn_id", "itemstyle_dialog_button");
    asset.setAttribute("value", PlayerContext.getResource("M_DialogOK"));
    okButton = (ButtonItem) ItemFactory.createItemFromPropertiesOnly(asset);

    okButton.addMouseListener(new MouseClickAdapter(this));
    okButton.addKeyListener(new ActivateKeyListener(this));
    okButton.setOverrideModalDialog(true);

    okButton.setFocusTraversable(true);

    buttonContainer.add(okButton);
    asset = CourseUtils.createStyledItem2("button_item", "cancel",
        "cancelBtn_id", "itemstyle_dialog_button");
    asset.setAttribute("value", PlayerContext.getResource("M_DialogCancel"));
    cancelButton = (ButtonItem) ItemFactory
        .createItemFromPropertiesOnly(asset);

    cancelButton.addMouseListener(new MouseClickAdapter(this));
    cancelButton.addKeyListener(new ActivateKeyListener(this));
    cancelButton.setOverrideModalDialog(true);

    cancelButton.setFocusTraversable(true);

    buttonContainer.add(cancelButton);
    add(buttonContainer, BorderLayout.SOUTH);

    //widen the narrower button to the width of the wider one
    int maxValue = cancelButton.getCenterWidth();
    if (maxValue < okButton.getCenterWidth()) {
      maxValue = okButton.getCenterWidth();
    }

    if (maxValue > okButton.getCenterWidth()) {
      okButton.setCenterWidth(maxValue);
    } else if (maxValue > cancelButton.getCenterWidth()) {
      cancelButton.setCenterWidth(maxValue);
    }
  }

  //add a container with only the "Settings" label, placed on the west side
  public void addSettingsLabel() {
    // Width, height and top inset come from integer player resources.
    ContainerAwt labelContainer = new ContainerAwt();
    labelContainer.setPreferredSize(new Dimension(PlayerContext.getInstance()
        .getIntFromResource("SettingsLabel_WIDTH"), PlayerContext
        .getInstance().getIntFromResource("SettingsLabel_HEIGHT")));
    labelContainer.setInsets(PlayerContext.getInstance().getIntFromResource(
        "SettingsLabel_TOP"), 0, 0, 0);

    labelContainer.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

    TextItem2 slider = (TextItem2) ItemFactory.createDefaultValueItem(
        "com.zenvinor.cca.awt.item.TextItem2", "SettingsLabel");
    slider.setEnabled(false); // never enabled
    slider.setText("|b " + PlayerContext.getResource("M_SettingsButtonToolTip"));

    labelContainer.add(slider);

    add(labelContainer, BorderLayout.WEST);
  }

  public void init(CourseTree courseTree) {
    // The setting items are placed on the course tree before super.init is handed that tree.
    CourseTopic courseItems[] = buildSettingItems();
    courseTree.setItems(courseItems);

    super.init(courseTree); //initialize the base class

    int delta = PlayerContext.getInt("M_SettingsContainer_INSET");
    setInsets(delta, delta);

    // The buttons, close button and label are added after the base initialization.
    // centerContainer3 is used next, so it must exist once super.init returns.
    layoutButtons();
    addCloseButton();
    addSettingsLabel();

    Insets insets = centerContainer3.getInsets();
    centerContainer3
        .setInsets(PlayerContext.getInt("M_SettingsCenterContainer_TOPINSET"),
            insets.left, insets.bottom, insets.right);

    playerControls = ((CcaPlayerContext) PlayerContext.getInstance())
        .getCourseState();

    // add focus listeners
    // a dummy item listens to the focus of the container
    CheckboxSettingItem item = findSettingItem(4);
    item.addFocusListener(this);

    if (centerContainer3 != null) {
      Vector tmpItems = getItems();
      if (tmpItems != null) {
        Enumeration eol = tmpItems.elements();

        CheckboxSettingItem csItem = null;
        while (eol.hasMoreElements()) {
          csItem = (CheckboxSettingItem) eol.nextElement();
          int resTag = csItem.getAttributes().getInt("resTag");
          // skip dummy item
          if (resTag == 4) {
            continue;
          }

          // only the first real item gets the key listener
          SkinUtil.disableFocusTraversalKeys(csItem);
          csItem.addKeyListener(new TitledTabKeyListener(this));
          break;
        }
      }
    }
  }

  public SettingsContainerAwt() {
    super();
  }
}
