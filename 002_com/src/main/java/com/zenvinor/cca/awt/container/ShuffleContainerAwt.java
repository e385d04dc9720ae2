/*
 * Lays out page items in an order that may be shuffled, depending on the first item's random flag,
 * two course settings and the shuffled attribute. After the parent layout runs, each item gets its
 * 1-based position through resetOrder, so order numbers follow the final list. The list used is
 * kept in items, which getItems returns, until freePageResources empties and drops it.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.util.CourseSettings;

import java.util.Vector;

public class ShuffleContainerAwt extends ContainerAwt
{
	
	public String shuffleSetting = null;
	
	public Vector getItems()
	{
		return items;
	}
	
	protected void layoutChildrenDefault(Vector children)
	{
		if(children!= null && children.size() > 0)
		{
			items = children;
			shuffleSetting = getAttributes().getString("shuffled");
			// Only the first child is checked; its random flag decides shuffling for the whole
			// list.
			if( ( (PageItemAwt)children.elementAt(0) ).isRandom() )
			{
				childrenSorted = true;
				// shuffle unless the shuffled option is present and not "true"
				if( !CourseSettings.getInstance().isDisplayAllAssessments() && CourseSettings.isRandomTestAnswers() )
				{
					if(shuffleSetting != null)
					{
						if(shuffleSetting.equalsIgnoreCase("true"))
						{
							items = CourseUtils.shuffleVector(children);
						}
						else
						{
							items = children;
						}
					}
					else
					{
						items = CourseUtils.shuffleVector(children);
					}
				}
			}
			else
				items = children;//likely not needed here
			super.layoutChildrenDefault(items);
			int len = items.size();
			// For example, three items get orders 1, 2 and 3 in final list order.
			for(int index = 0; index < len; index++)
			{
				( (PageItemAwt) items.elementAt(index)).resetOrder( (index+1) );
			}
		}
	}

	Vector items;
	public void freePageResources()
	{
		super.freePageResources();
		if(items != null)
		{
			items.removeAllElements();
		}
		items = null;
	}
	
}
