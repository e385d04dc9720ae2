/*
 * A one-pixel item styled by the TSQuestionDivider widget name; the index container places one in
 * the row beneath each index item to separate the rows.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.item.PanelItem;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Divider line separating questions on the test status page.
 */
class QuestionDivider extends PanelItem    {

    /**
     * Minimum, preferred and maximum are all 1x1, so any extra size comes from the layout
     * constraints.
     */
    public Dimension getMaximumSize()
    {
        return new Dimension(1,1);
    }

    public Dimension getMinimumSize()
    {
        return new Dimension(1,1);
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(1,1);
    }

    Rectangle bounds;
    private final AssessmentIndexContainer owner;

    /**
     * Widget constructor
     */
    public QuestionDivider(AssessmentIndexContainer owner)    {
        super("TSQuestionDivider");
        this.owner = owner;
        setBounds(0, 0, 1, 1);
    }
}
