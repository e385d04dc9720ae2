package com.zenvinor.cca.awt.item;

public class ToolTipTextItem extends TextItem2 {
	
	public void setText(String newValue) {
		super.setText(newValue);
		
		// Widens the item when the text width plus both offsets exceeds its current width.
		int buttonWidth = measureTextWidth() + 2*offsetX ;
		if (buttonWidth > getBounds().width) {
			setAttrWidth(buttonWidth);
		}
	}
}
