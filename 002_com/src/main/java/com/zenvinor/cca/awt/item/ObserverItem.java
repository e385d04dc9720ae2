package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

/**
 * Base class of toggle button items that observe changes and handle actions.
 */
public abstract class ObserverItem
	extends ToggleButtonItem
	implements ActionListener, Observer
{

	protected boolean ready = false;

	public abstract void update(Observable obs, Object obj);

	public void init(CourseTopic o)
	{
		super.init(o);
		if (o != null)
		{
			this.attributes = o.getProperties();
			// Handles its own clicks and observes the navigation audio; it starts disabled until an
			// update enables it.
			setActionListener(this);
			com.zenvinor.cca.awt.NavigationAudioController.getInstance().addObserver(this);
			// In screen-reader mode the item and its tooltip are hidden.
			if (CourseSettings.getInstance().isScreenReader())
			{
				this.setVisible(false);
				toolTip.setVisible(false);
			}
			this.setEnabled(false);
		}
	}

}
