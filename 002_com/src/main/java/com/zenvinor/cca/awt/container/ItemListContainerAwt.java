/*
 * Shows a list of page items: showItems makes the given vector itself the child list, clears the
 * container, lays the items out with the default rules, makes each one visible and then relays
 * out.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.item.PageItem;

import java.util.Vector;

public class ItemListContainerAwt extends ContainerAwt
{

    public ItemListContainerAwt()
    {
    }

 public void showItems(Vector theVector)
    {

        childComponents =   theVector;
        
        removeAll();
       
        gridBagConstraints = getGridBagConstraints();

        layoutChildrenDefault(theVector);
        
        // Every element must be a PageItem, or the cast fails.
        for (int i = 0; i< theVector.size(); i++)
        {
            
                
            ((PageItem) theVector.elementAt(i)).setVisible(true);   
          
        }
        

        doLayout();
    }

}
