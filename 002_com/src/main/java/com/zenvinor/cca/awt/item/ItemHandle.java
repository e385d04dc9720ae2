package com.zenvinor.cca.awt.item;

/**
 * 
 * ItemHandle is a Handle interface which serves handles the state of the button.
 *
 */
public interface ItemHandle {
	/**
	 * State is written as an int but read back only as the on/off answer of isOn.
	 */
	public void setState(int state);
	public boolean isOn();
	public int getIndex();
	public int getCount();
	public String getID();
}
