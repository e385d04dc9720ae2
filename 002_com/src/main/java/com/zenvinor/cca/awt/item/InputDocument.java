package com.zenvinor.cca.awt.item;

/**
 * Example of providing a validated document source.
 * 
 */
public class InputDocument
		extends javax.swing.text.PlainDocument
		implements ValidatedDocument {

	/**
	 * Determine if document type can be valid.
	 * 
	 * @return true if document can contain a valid entry.
	 */
	public boolean isValid() {
		// Always valid: this document never rejects its content.
		return true;
	}

	// A reference to the parent text field
	private final MaskedTextField source;

	/**
	 * InputDocument
	 */
	public InputDocument(MaskedTextField source) {
		// Kept for reference to the text field that owns this document.
		this.source = source;
	}
}
