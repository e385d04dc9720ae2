/*
 * Declares an interface for a configurable item with a label, RGBA color, index, description,
 * count and size; the three level constants rise from LOW (1) to HIGH (3).
 */
package com.zenvinor.shared.audio;

public abstract interface AudioConfig
{
	public static final int LEVEL_HIGH = 3;
	public static final int LEVEL_MEDIUM = 2;
	public static final int LEVEL_LOW = 1;

	public abstract void setLabel(String label);

	public abstract void setColor(byte red, byte green, byte blue, byte alpha);

	public abstract void setIndex(int index);

	public abstract void setDescription(String description);

	public abstract void setCount(int count);

	public abstract String getLabel();

	public abstract int getCount();

	public abstract int getIndex();

	public abstract String getDescription();

	public abstract int getSize();
}
