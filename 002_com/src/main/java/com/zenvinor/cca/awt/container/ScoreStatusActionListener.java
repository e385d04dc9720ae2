/*
 * Replaces the owner's score status and lesson scores items with one text line per scored lesson.
 * It hides both items and reuses the score status grid-bag constraints widened to two columns. It
 * then builds the text, creates the text item once, adds it, and refreshes the scroll container if
 * there is one.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.courseinterface.CourseChapter;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScoreStatusActionListener implements ActionListener
{
    public ScoreStatusActionListener(final ab owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        GridBagLayout gbl = (GridBagLayout)ab.getSectionContainer(owner).getLayout();
        ab.getScoreStatus(owner).setVisible(false);
        ab.getLessonScoresItem(owner).setVisible(false);
        // GridBagLayout.getConstraints returns a copy, so widening gridwidth does not change the
        // hidden score status item's own constraints.
        ab.setContentConstraints(owner,gbl.getConstraints(ab.getScoreStatus(owner))); 
        ab.getContentConstraints(owner).gridwidth = 2; 
        boolean firstItem = true;
        String scoreStatus = "";
        String scoreString = "";
        CourseChapter []arrLessons = CcaPlayerContext.getCourseInfo().getChapters();
        if(arrLessons != null)
        {
            for(int i = 0; i < arrLessons.length; i++)
            {
                CourseChapter lesson = arrLessons[i];
                // Unscored lessons are skipped but still count in the numbering, since the label
                // uses the array index plus one: with lessons [unscored, scored], the only line is
                // labelled lesson 2.
                if(!lesson.isScored())
                continue;
                double lessonScore = lesson.getSecondScore();
                if(!firstItem)
                scoreStatus += " |n ";
                scoreString = "---";
                // A negative score shows as "---"; otherwise it is formatted with one decimal
                // place plus the percent suffix, and lines after the first are joined with " |n ".
                if(lessonScore >=0)
                scoreString = CourseUtils.formatScoreWithPlaces(lessonScore,1)+CourseUtils.getPercentSuffix();
                
                scoreStatus = scoreStatus + PlayerContext.getResource("M_CC_LessonScore")+" "+(i + 1) +": "+scoreString;
                firstItem = false;
            }

        }
        // The text item is created and registered as a child only on the first action, and later
        // actions just change its text. It takes focus only when the owner is not an exit
        // container.
        if (ab.getLessonScoreStatus(owner) == null) {
			String itemClass = "text_item";
			Asset instance = CourseUtils
					.createStyledItem2(itemClass, "",
							"section2_status_score_id",
							"textstyle_criteria_req_status_col2");
			ab.setLessonScoreStatus(owner,(TextItem2)ItemFactory
					.createItemFromPropertiesOnly(instance));
			ab.getLessonScoreStatus(owner)
					.setFocusTraversable(!owner.isExitContainer());
			ab.getSectionContainer(owner)
					.addChildComponent(ab.getLessonScoreStatus(owner));
		}

        ab.getLessonScoreStatus(owner).setText(scoreStatus);
        gbl.setConstraints(ab.getLessonScoreStatus(owner),
        		ab.getContentConstraints(owner)); 
        ab.getSectionContainer(owner).add(ab.getLessonScoreStatus(owner),
        		ab.getContentConstraints(owner)); 
        // gridwidth goes back to 1 so later users of the owner's stored constraints get a single
        // column again.
        ab.getContentConstraints(owner).gridwidth = 1;
        if(ab.getScrollContainer2(owner) != null)
        {
        ab.getScrollContainer2(owner).validate();

        //update the scrollbar
        ab.getScrollContainer2(owner).updateValues(true);

        //repaint whole page
        ab.getScrollContainer2(owner).repaint();
        }
    }

    private final ab owner;
}
