package com.zenvinor.shared.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A class that handles receving PropertyChangeEvents and just
 * sends a description of the event to the command line.
 * Useful for debugging.
 */
class PropertyChangeLogger implements PropertyChangeListener {

	public void propertyChange( PropertyChangeEvent evt) {
		 // Old and new values are printed through string concatenation, so null values show as
		 // "null".
		 System.out.println(evt.getPropertyName() + " old value = " + evt.getOldValue() + " --> new value = " + evt.getNewValue());
	}

}
