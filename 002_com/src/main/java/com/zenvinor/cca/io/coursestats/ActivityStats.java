/*
 * Tracks one lesson's or topic's progress and scores. One packed int holds a one-bit completion
 * flag in bit 0 and the status value in the remaining bits, and each of the three scores starts at
 * -1.0, meaning "no score yet". Page visits go through updateStatus or updateFromChildren into an
 * ItemRegistry that is created on first use; the registry returns the new status value, which
 * replaces the status bits while bit 0 is kept. setScore records scores, and a last score of
 * exactly 100 sets bit 0, which isPreassess then reports. The objective count is fetched from
 * CourseContext once and cached.
 */
package com.zenvinor.cca.io.coursestats;

import com.zenvinor.cca.io.course.CourseContext;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.shared.io.coursestats.ItemRegistry;
import com.zenvinor.shared.io.coursestats.LessonSummaryConstants;
import com.zenvinor.shared.util.CourseSettings;

import java.util.Vector;

/**
 * Stores status and score information for a single CCA lesson or topic.
 */

public class ActivityStats implements LessonSummaryConstants {

    protected CcaLocator item;
    private int flags;

    private ItemRegistry tracker; // for topic-status

    protected double preScore = -1.0, bestScore = -1.0, lastScore = -1.0;

    protected boolean updated = false, locked = false;
    protected int objectiveCount = -999;

    /**
     * Reports whether the locator's string form is already an entry in the tracker, creating the
     * tracker first if there is none.
     */
    public boolean recordStatus(CcaLocator itemLoc) {

        // ensure existence of tracker
        if (this.tracker == null)
            this.tracker = this.ensureTracker();

        // has it been recorded yet?
        return this.tracker.hasItem(itemLoc.toString());
    }

    public boolean updateStatus(CcaLocator itemLoc) {
        boolean statusChanged = false;
        if (this.tracker == null)
            this.tracker = this.ensureTracker();
        int statusPrior = this.getStatusBits();
        // addEntry returns the whole new status value. Comparing it with the current status bits
        // tells the caller whether this visit moved the status.
        int statusNew = this.tracker.addEntry(itemLoc.toString());
        if (statusPrior != statusNew)
            statusChanged = true;
        // setStatusBits drops bit 0 of the new value, so the completion flag survives the update.
        this.setStatusBits(statusNew);
        return statusChanged;

    }

    /**
     * The tracker's limit is the topic's page count from CourseContext, or 0 when there is no
     * item. With create false this returns null if no tracker exists yet.
     */
    public ItemRegistry getTracker(boolean create) {
        if (this.tracker == null && create) {
            int limit = 0;
            if (this.item != null) {
                limit = CourseContext.getInstance().getPageCountForTopic(this.item);
            }
            this.tracker = new ItemRegistry(limit);
        }
        return this.tracker;
    }

    ;

    public ItemRegistry ensureTracker() {
        return this.getTracker(true);
    }

    ;

    /**
     * Walks the pages of the item's topic in order and records each one until it reaches the page
     * whose raw id matches, ignoring case, then stops. The matching page itself is recorded only
     * when audio navigation is off. Example: for pages A, B, C and item B, A and B are recorded,
     * or only A with audio navigation. Without a topic or a page list nothing is recorded and
     * false is returned.
     */
    public boolean updateFromChildren(CcaLocator itemLoc) {
        boolean statusChanged = false;

        CcaLocator topic = itemLoc.getTopic();
        if (topic != null) {
            Vector peers = CourseContext.getInstance().getPageIDsForTopic(topic);
            if (peers != null) {
                CcaLocator peer;
                for (int a = 0; a < peers.size(); a++) {
                    peer = (CcaLocator) peers.elementAt(a);
                    if (peer.getRawId().equalsIgnoreCase(itemLoc.getRawId())) {
                        if (!CourseSettings.getInstance().isAudioNavigationEnabled())
                            statusChanged |= this.updateStatus(peer);
                        break;
                    } else
                        statusChanged |= this.updateStatus(peer);
                }
            }
        }
        return statusChanged;
    }

    ;

    /**
     * Status 2 gives "i" and 4 gives "c"; any other value, including the default 8, gives "n". Bit
     * 0 is masked off first, so flags 3 still yields "i".
     */
    public String getStatusCode() {
        int bits = this.getStatusBits();
        String code = "n";

        if (bits == 2)
            code = "i";
        else if (bits == 4)
            code = "c";

        return code;
    }


    public String describe() {
        // build up a description suitable for console logging
        String code = this.getStatusCode();

        // The ",p" suffix marks bit 0 being set.
        if (this.isPreassess())
            code += ",p";

        String str = " | score summary: pre[" + this.preScore + "] best[" + this.bestScore +
            "] last[" + this.lastScore + "] | obj count:" + this.objectiveCount;

        return (this.item.toString() + " | status:" + code + str);
    }

    public String toString() {
        return this.describe();
    }

    /**
     * Only a score of exactly 100 sets bit 0; any other score clears it again.
     */
    private void setLastScore(double score) {
        this.lastScore = score;
        if (score == 100)
            this.setCompletionFlag(1);
        else
            this.setCompletionFlag(0);
    }

    /**
     * The first score, when neither a last score nor a pre score exists, becomes preScore, and
     * shouldLock sets both locked and updated. Later scores leave preScore alone and clear
     * updated. Because bestScore starts at -1.0, any score of 0 or more replaces it. Example: 60
     * then 100 gives pre 60, best 100, last 100 and bit 0 set.
     */
    public void setScore(double score, boolean shouldLock) {
        if (!this.hasScore()) {
            this.preScore = score;
            if (shouldLock) {
                locked = true;
                updated = true;
            } else {
                locked = false;
                updated = false;
            }
        } else
            updated = false;

        if (score > this.bestScore)
            this.bestScore = score;

        this.setLastScore(score);
    }

    ;

    public ActivityStats(CcaLocator loc) {
        // Default flags 8 means status bits 8 and completion bit 0, so getStatusCode returns "n".
        this(loc, 8);
    }

    public ActivityStats(CcaLocator loc, int flags) {
        this.item = loc;
        this.setFlags(flags);
        // Items for which isMrSection, isPrSection or isCustomType is true skip the
        // objective-count lookup here; all other items cache the count now.
        if (!this.item.isMrSection() && !this.item.isPrSection() && !this.item.isCustomType())
            this.getObjectiveCount();
    }


    /**
     * -1.0 is the "none" sentinel; bestScore is not consulted.
     */
    public boolean hasScore() {
        boolean result = false;
        if (this.lastScore != -1.0 || this.preScore != -1.0)
            result = true;
        return result;
    }

    public boolean isPreassess() {
        boolean isPreassess = false;
        if (this.getCompletionFlag() == 1)
            isPreassess = true;
        return isPreassess;
    }

    ;

    /**
     * Only bit 0 of the argument is used, so 3 acts like 1 and 2 acts like 0.
     */
    public void setCompletionFlag(int flag) {
        // set the completion flag while preserving the status bits
        this.flags = (this.flags
            & ~1
        )
            |
            (flag
                & 1
            );
    }

    /**
     * Example: with flags 1, setStatusBits(5) gives (1 & 1) | (5 & ~1) = 1 | 4 = 5, so bit 0 of
     * the argument never leaks in.
     */
    public void setStatusBits(int statusBits) {
        // set the status bits while preserving the completion flag
        this.flags = (this.flags
            & 1
        )
            |
            (statusBits
                & ~1
            );
    }


    public int getCompletionFlag() {
        // extract only the completion type bit
        return (this.flags
            &
            1
        );
    }

    public int getStatusBits() {
        // extract only the status bits
        return (this.flags
            &
            ~1
        );
    }

    ;

    /**
     * setFlags replaces the status bits and the completion bit together, without masking.
     */
    protected void setFlags(int newFlags) {
        this.flags = newFlags;
    }

    /**
     * Returns the packed value with the completion bit included.
     */
    public int getRawStatus() {
        return this.flags;
    }

    public CcaLocator getItem() {
        return this.item;
    }

    public double getLastScore() {
        return this.lastScore;
    }

    public double getPreScore() {
        return this.preScore;
    }

    public double getBestScore() {
        return this.bestScore;
    }

    /**
     * -999 marks "not fetched yet". Lessons use the lesson objective count and other items use the
     * topic's. The value is cached, so later changes in CourseContext are not seen.
     */
    public int getObjectiveCount() {
        // Summaries are kept for topics and for lessons' objectives (updateLessonStatuses).
        if (this.objectiveCount == -999)
            this.objectiveCount = this.item.isLesson()
                ? CourseContext.getInstance().getObjectiveCountForLesson(item)
                : CourseContext.getInstance().getNumberOfObjectivesForTopic(item);
        return this.objectiveCount;
    }

}
