/*
 * Relays each action event to a CheckboxSettingItem by calling toggle on the target given at
 * construction.
 */
package com.zenvinor.cca.awt.item;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder
  implements ActionListener
{
  CheckboxSettingItem target;
  private final CheckboxSettingItem owner;

  public void actionPerformed(ActionEvent e)
  {
    this.target.toggle();
  }

  public ActionForwarder(CheckboxSettingItem owner, CheckboxSettingItem theTarget)
  {
    this.owner = owner;
    this.target = theTarget;
  }
}
