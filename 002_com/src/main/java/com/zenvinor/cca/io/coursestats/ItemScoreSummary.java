/*
 * Holds a lesson's or topic's current, best and last score, with -1.0 meaning none, plus a
 * preassess flag and a status that defaults to 8. getScoreText formats the current score for
 * output, and toString builds a one-line log form that uses the status letter from
 * AiccStatusRecord. The objective count is looked up once and then cached.
 */
package com.zenvinor.cca.io.coursestats;

import com.zenvinor.cca.io.course.CourseContext;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.shared.io.coursestats.ScoreRoundingMgr;
import com.zenvinor.shared.util.CourseSettings;

/**
 * Simply stores score and status information for a single CCA lesson or topic.
 */
public class ItemScoreSummary {

    /**
     * Label written before the objective count in toString.
     */
    static final String PREFIX_NOBJ = "NOBJ:";

    protected CcaLocator item;
    protected double bestScore;
    protected double score;
    protected double lastScore = -1.0;

    protected boolean lastIsPreassess = false;

    protected int status;
    private int objectiveCount;
    protected boolean dirty = false;


    public ItemScoreSummary(CcaLocator loc) {
        this.bestScore = -1.0;
        this.score = -1.0;
        this.lastIsPreassess = false;
        this.dirty = false;
        // Initial status 8, the same default used by ActivityStats.
        this.status = 8;
        this.objectiveCount = -999;

        this.item = loc;
    }

    /**
     * -999 means "not fetched yet". The lesson lookup is used for every item, topics included.
     */
    public int getObjectiveCount() {
        if (this.objectiveCount == -999) {
            this.objectiveCount = CourseContext.getInstance().getObjectiveCountForLesson(item);
        }
        return this.objectiveCount;
    }

    // get a string representing the topics score
    public String getScoreText() {
        String text = "";

        if (this.score != -1.0) {
            if (this.lastIsPreassess &&
                (CourseSettings.getInstance().isLmsSupportsPreassessments())) {

                // preassess flag is used instead of score
                double scoreUnit = this.score + 1.0;
                text += "-" + ScoreRoundingMgr.roundAndFormatScore(scoreUnit, 2);

            } else {
                text += ScoreRoundingMgr.roundAndFormatScore(this.score, 2);
            }
        }
        return text;
    }


    public CcaLocator getItem() {
        return this.item;
    }

    public boolean isPreassess() {
        return this.lastIsPreassess;
    }

    public double getScore() {
        return this.score;
    }

    public double getLastScore() {
        return this.lastScore;
    }

    public double getBestScore() {
        return this.bestScore;
    }

    /**
     * Only the current and last scores count; bestScore is ignored.
     */
    public boolean hasScore() {
        boolean result = false;
        if (this.score != -1.0 || this.lastScore != -1.0)
            result = true;
        return result;
    }

    public String toString() {
        return (this.item.toString() +
            " | " +
            PREFIX_NOBJ +
            this.getObjectiveCount() +
            " | " +
            this.score +
            "," +
            this.bestScore +
            "," +
            this.lastScore +
            " | STATUS: " +
            AiccStatusRecord.formatStatusLetter(this.getStatus()) +
            " | lastIsPreassess: " +
            this.isPreassess());
    }

    public int getStatus() {
        return this.status;
    }

}
