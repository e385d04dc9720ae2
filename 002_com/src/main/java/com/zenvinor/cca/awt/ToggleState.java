/*
 * Holds a single active flag, false until code in this package sets it.
 */
package com.zenvinor.cca.awt;

class ToggleState
{
	boolean active = false;

	ToggleState(Object controller)
	{
		this();
	}

	private ToggleState()
	{
	}
}
