package com.zenvinor.cca.awt.item;

/**
 * Example of providing a validated document source.
 * 
 */
public class DelegatingItem
		extends WidthLimitedDocument
		implements ValidatedDocument {

	/**
	 * Determine if document type can be valid.
	 * 
	 * @return true if document can contain a valid entry.
	 */
	public boolean isValid() {
		// Validity comes entirely from WidthLimitedDocument.
		return super.isValid();
	}

	// A reference to the parent text field
	private final MaskedTextField source;

	/**
	 * DelegatingItem
	 */
	public DelegatingItem(MaskedTextField source) {
		// The same field is passed to the superclass and also kept here.
		super(source);
		this.source = source;
	}
}
