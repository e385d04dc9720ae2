package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.item.CheckboxSettingItem;
import com.zenvinor.cca.awt.item.SettingsToolboxButton;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * Operations shared by containers that hold focusable setting items and handle their keys and
 * focus.
 */
public interface FocusableItemContainer {
  /**
   * shows the setting items and sets their states from the course settings
   */
  void initSettingStates();

  void requestFocus();

  boolean hasVisibleItems();

  Vector getItems();

  /** find the CheckboxSettingItem with the tag of resTag */
  CheckboxSettingItem findSettingItem(int resTag);

  void focusLost(FocusEvent e);

  void focusGained(FocusEvent e);

  void freeAllResources();

  /**
   * Sets the current item
   * 
   * @param buttonItem
   *          - the current item
   */
  void setCurrentItem(SettingsToolboxButton buttonItem);

  /**
   * Handles the key event
   * 
   * @param e -
   *          key event to handle
   * @return true if key was handled
   */
  boolean handleKey(KeyEvent e);

  /**
   * Width and height, despite the parameter names.
   */
  void setSize(int x, int y);

  int getPreferredHeight();

  int getPreferredWidth();

  void invalidate();

  /**
   * Toggles the size of the text items in the container
   */
  void toggleSizeOfItems();

}
