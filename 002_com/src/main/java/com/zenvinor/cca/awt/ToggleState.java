package com.zenvinor.cca.awt;

class ToggleState
{
	/**
	 * Starts false; the controller argument is not kept.
	 */
	boolean active = false;

	ToggleState(ToggleController controller)
	{
		this();
	}

	private ToggleState()
	{
	}
}
