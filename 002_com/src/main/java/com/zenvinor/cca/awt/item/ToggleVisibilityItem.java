package com.zenvinor.cca.awt.item;

/**
 * A step of a "try it" page (answer_item_tryit_list): a list of choices the learner works through
 * one after the other; working a choice shows the items its behaviors target and hides the others.
 */
public class ToggleVisibilityItem extends ChoiceItem
{
    /**
     * Applies the behaviors of the current choice, which show its targets.
     */
    public void refresh()
    {
        if(choices != null && choices.size() > 0)
        {
            // An index at or past the last choice applies no behaviors, but the item is still
            // repainted.
            int index = ChoiceItem.currentIndexOf(this);
            if(index < choices.size())
                ((ItemGroup)choices.elementAt(index)).applyBehaviors();
        }
        clippedPaint();
    }
}
