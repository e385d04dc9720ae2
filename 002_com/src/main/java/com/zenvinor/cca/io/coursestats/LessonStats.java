package com.zenvinor.cca.io.coursestats;

/**
 * The results bucket used when a single topic is launched as its own SCORM SCO
 * (CCA topic SCO launch); it holds the same data as a course bucket.
 */
public class LessonStats extends ResultsBucket {

    /**
     * Adds nothing to ResultsBucket; only the type tells a topic SCO launch apart.
     */
    public LessonStats() {
        super();
    }
}
