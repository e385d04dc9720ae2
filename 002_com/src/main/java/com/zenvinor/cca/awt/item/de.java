/*
 * Creates this button type through ItemFactory by class name and, only while the course session is
 * not ready, attaches a tooltip text item whose default value is the button text plus "ToolTip".
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.shared.util.CourseSettings;

/**
 * Button item that is created together with its tooltip.
 */
public class de
	extends zb
{

	public static de createWithTooltip(
		String text,
		int order,
		boolean dimmed,
		boolean stretch,
		boolean additive)
	{
		de tooltipItem = null;

		tooltipItem =
			(de) ItemFactory.createItemWithOptions(
				"com.zenvinor.cca.awt.item.de",
				text,
				order,
				dimmed,
				stretch,
				additive);

		if (tooltipItem != null)
		{
			// Once the session is ready, the button is returned without a tooltip.
			if (!CourseSettings.isSessionReady())
			{
				TextItem2 toolTip =
					(TextItem2) ItemFactory.createDefaultValueItem(
						"com.zenvinor.cca.awt.item.ToolTipTextItem",
						text + "ToolTip");

				if (toolTip != null)
				{
					tooltipItem.setToolTip(toolTip);
				}
			}
		}

		return tooltipItem;

	}

}
