/*
 * Caption item for one role-play score slot. init reads the score type and maps it to an index,
 * and sets a default text from the resource M_RolePlay_Rating_ plus the score when no text is
 * given. setState stores a value and rewrites the caption as the format prefix, a space and the
 * value.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.container.templatePage.RoleplayConstants;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Rectangle;

public class RatingItem extends TextCaptionItem implements ItemHandle, RoleplayConstants
{

    private int ratingValue;
    private int scoreType;
    private int ratingIndex;

    protected Rectangle getCaptionBounds()
    {
        return new Rectangle(offsetX, offsetY, super.baseSize, getPainterLines());
    }

    /**
     * Only score type 3 counts as on.
     */
    public boolean isOn()
    {
        return scoreType == 3;
    }

    public int getCount()
    {
        return scoreType;
    }

    public int getIndex()
    {
        return ratingIndex;
    }

    public int getRatingValue()
    {
        return ratingValue;
    }
    public void setState(int i)
    {
        ratingValue = i;
        // Example: prefix "Rating" and value 4 give the caption "Rating 4".
        setCaptionText(getFormatPrefix() + " " + String.valueOf(ratingValue), getForegroundColorPropName());
	setBaseSize(10);
    }

    public void init(CourseTopic coursetopic)
    {
        super.init(coursetopic);
        scoreType = attributes.getInt("score");
        // Score types 0, 1 and 2 map to indexes 0, 1 and 3; any other type maps to -1.
        switch(scoreType)
        {
		case 0:
			ratingIndex = 0;
			break;
		case 1:
			ratingIndex = 1;
			break;
		case 2:
			ratingIndex = 3;
			break;
		default:
			ratingIndex = -1;
			break;
        }
        if(getText2() == null || getText2().equals(""))
            setText(PlayerContext.getResource((new StringBuffer()).append("M_RolePlay_Rating_").append(Integer.toString(scoreType)).toString()));
    }
    public RatingItem()
    {
        // The value stays -1 until setState is called.
        ratingValue = -1;
    }
}
