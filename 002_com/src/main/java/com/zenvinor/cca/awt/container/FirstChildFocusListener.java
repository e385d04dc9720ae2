/*
 * Passes focus on to the first child of the owner's points container whenever the listened
 * component gains focus; losing focus is ignored.
 */
package com.zenvinor.cca.awt.container;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FirstChildFocusListener implements FocusListener
{
	private final LearningPointsContainerAwt owner;

	/**
	 * Needs at least one child, since Vector.elementAt(0) throws on an empty vector.
	 */
	public void focusGained(FocusEvent arg0)
	{
		((Component) owner.pointsContainer.childComponents.elementAt(0)).requestFocus();

	}

	public void focusLost(FocusEvent arg0)
	{
	}

	FirstChildFocusListener(LearningPointsContainerAwt paramLearningPointsContainerAwt)
	{
		this.owner = paramLearningPointsContainerAwt;
	}
}
