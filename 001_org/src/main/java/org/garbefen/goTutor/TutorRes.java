package org.garbefen.goTutor;

import org.garbefen.go.swing.SGRes;
import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;

/**
 * Strings of the Go tutor applet. It has none of its own yet; it gathers the board strings it
 * shows.
 */
public class TutorRes extends Resource {
    public String propFilePath() { return "org/garbefen/goTutor/res/Res"; }

    public String toString() { return "Go Tutor Resources"; }

    public Resource[] getChildren() {
        // The bundle holds only the SGRes strings, because getContents is empty.
        return new Resource[] { new SGRes() };
    }

    public ResEntry[] getContents() { return new ResEntry[0]; }
}
