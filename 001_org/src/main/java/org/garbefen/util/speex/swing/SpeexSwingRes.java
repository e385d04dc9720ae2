package org.garbefen.util.speex.swing;

import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;
import org.garbefen.util.swing.SURes;

/**
 * Strings of the sound recording and playback controls. It has none of its own yet.
 */
public class SpeexSwingRes extends Resource {
    public String propFilePath() { return "org/garbefen/util/speex/swing/res/Res"; }

    public String toString() { return "Speex Swing Resources"; }

    /**
     * SURes is the only child resource, and this class adds no entries of its own, since
     * getContents is empty.
     */
    public Resource[] getChildren() {
        return new Resource[] { new SURes() };
    }

    public ResEntry[] getContents() { return new ResEntry[0]; }
}
