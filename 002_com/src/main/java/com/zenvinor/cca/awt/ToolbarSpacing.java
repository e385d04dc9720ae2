package com.zenvinor.cca.awt;

/**
 * Gap and padding settings for a toolbar, together with its orientation.
 */
public interface ToolbarSpacing
{
	boolean isHorizontal();
	void setGap(int i);
	void setPadding(int i);
	int getGap();
	int getPadding();
}
