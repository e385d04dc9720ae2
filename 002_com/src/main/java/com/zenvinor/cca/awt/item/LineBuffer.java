package com.zenvinor.cca.awt.item;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * Stores text either as raw text or as a list of lines and notifies
 * listeners when the stored text changes.
 * 
 */
public class LineBuffer {

	/**
	 * Kept apart from lines and buffer. getText and setText never touch those, and setText fires
	 * no change event.
	 */
	private String text;
	private StringBuffer buffer;
	private Vector lines;
	private PropertyChangeSupport propertySupport;

	/**
	 * Returns the stored text value.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the stored text value.
	 * 
	 * @param value
	 */
	public void setText(String value) {
		this.text = value;
	}

	public String getDisplayText() {
		// Non-empty lines take precedence over the raw buffer.
		if (lines != null && lines.size() > 0) {
			return joinLines();
		} else if (buffer != null)
			return buffer.toString();
		// After clear both are null, so the display text is "" and the length is 0.
		return "";
	}

	public int getLength() {
		if (lines != null && lines.size() > 0) {
			return joinLines().length();
		} else if (buffer != null) {
			return buffer.length();
		}

		return 0;
	}

	public LineBuffer() {
		this("");
	}

	/**
	 * Initializes the LineBuffer
	 * 
	 * @param value
	 */
	public LineBuffer(String value) {
		lines = new Vector();
		buffer = new StringBuffer();
		propertySupport = new PropertyChangeSupport(this);
		text = null;
		// The value goes into the raw buffer while text stays null. A null value appends the
		// characters "null".
		buffer.append(value);
	}

	/**
	 * Clears the internal buffers.
	 * 
	 */
	public void clear() {
		text = null;
		if (lines != null)
			lines.removeAllElements();
		// After this, only insertLine and setLines recreate the list, so call one of them before
		// replaceLine, removeLine, getLine or joinLines.
		lines = null;
		buffer = null;
	}

	/**
	 * Converts the internal line buffer into a String.
	 * 
	 */
	public String joinLines() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			buffer.append(line);
			if (i < lines.size() - 1) {
				// Lines ["a", "b"] join to "a |n b". Splitting that again with setLines gives "a "
				// and " b".
				buffer.append(" |n ");
			}
		}
		return buffer.toString();
	}

	/**
	 * The number of lines in the LineBuffer.
	 * 
	 * @return the number of lines, or 0 if there are none
	 */
	public int getLineCount() {
		if (lines != null && lines.size() > 0) {
			return lines.size();
		}
		return 0;
	}

	/**
	 * Inserts a new line into the Line Buffer.
	 * 
	 * @param value
	 *            new Line that we are inserting.
	 * @param n
	 *            Index of the line that we are inserting in.
	 */
	public void insertLine(String value, int n) {
		if (lines == null)
			lines = new Vector();
		// An index past the end appends. A negative index makes insertElementAt throw.
		if (n >= lines.size()) {
			lines.addElement(value);
		} else {
			lines.insertElementAt(value, n);
		}
		// Old and new values are both null, so PropertyChangeSupport always delivers the event.
		propertySupport.firePropertyChange(ItemConstants.textChangeEvent, null,
				null);
	}

	/**
	 * Replaces an existing line.
	 * 
	 * @param value
	 * @param n
	 */
	public void replaceLine(String value, int n) {
		// An n equal to the size appends. Any other out-of-range n changes nothing but still fires
		// the event.
		if (n == lines.size()) {
			lines.addElement(value);
		} else if (n >= 0 && n < lines.size()) {
			lines.removeElementAt(n);
			lines.insertElementAt(value, n);
		}
		propertySupport.firePropertyChange(ItemConstants.textChangeEvent, null,
				null);
	}

	/**
	 * Removes an existing line.
	 * 
	 * @param n
	 */
	public void removeLine(int n) {
		// Fires only when a line is actually removed. A negative n makes removeElementAt throw.
		if (n < lines.size()) {
			lines.removeElementAt(n);
			propertySupport.firePropertyChange(ItemConstants.textChangeEvent,
					null, null);
		}
	}

	/**
	 * Replaces the raw text.
	 * 
	 * @param value
	 */
	public void setRawText(String value) {
		// Lines are left in place, so the display text keeps coming from the lines while any
		// exist.
		buffer = new StringBuffer();
		buffer.append(value);
		propertySupport.firePropertyChange(ItemConstants.textChangeEvent, null,
				null);
	}

	/**
	 * Converts a String into a collection of Lines.
	 * 
	 * @param value
	 */
	public void setLines(String value) {
		if (lines != null)
			lines.removeAllElements();
		else
			lines = new Vector();
		// value must be non-null. For example, "a|nb|n" yields "a", "b" and a trailing "".
		while (value.indexOf("|n") != -1) {
			int index = value.indexOf("|n");
			String line = value.substring(0, index);
			lines.addElement(line);
			value = value.substring(index + 2);
		}
		if (value != null)
			lines.addElement(value);
		propertySupport.firePropertyChange(ItemConstants.textChangeEvent, null,
				null);
	}

	/**
	 * Returns a line at a particular index.
	 * 
	 * @param n
	 * @return the line, or an empty string if the index is out of range
	 */
	public String getLine(int n) {
		if (n >= 0 && n < lines.size()) {
			return (String) lines.elementAt(n);
		}
		return "";
	}

	public void removeChangeListener(PropertyChangeListener listener) {
		propertySupport.removePropertyChangeListener(listener);
	}

	public void addChangeListener(PropertyChangeListener listener) {
		propertySupport.addPropertyChangeListener(listener);
	}

}
