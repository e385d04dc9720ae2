package com.telvelor.hypertalk.ui.panels;

import com.telvelor.hypertalk.PropertyManager;

import javax.swing.JPanel;

/**
 * A settings page: it checks what was entered and stores it in the program's properties.
 */
public abstract class ValidatablePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * @return true when the settings entered on this panel can be stored
	 */
	public abstract boolean validateSettings();

	/**
	 * Stores the settings entered on this panel.
	 * @param propManager The properties to store them in
	 */
	public abstract void updateProperties(PropertyManager propManager);
}
