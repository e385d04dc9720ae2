package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;

/**
  * Label Object
  */
public class LabelItem extends TextItem2 {

 	/**
 	 * Reads properties and sets up formattable text item
 	 * @param topic A CourseTopic object
 	 */
 	public void init(CourseTopic topic) {
 		super.init(topic);
 		if (attributes != null) {
			String text = getText2();
			if (text != null && text.length() >= 1) {
				// Appends a marker and a colon to any non-empty label text.
				setText(text + " |p :");
			}
 		}
 	}


}
