package com.fenletro.server;

import com.fenletro.shared.KSharedRes;
import org.garbefen.garbefen.server.ServerRes;
import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;

/**
 * Strings of the server. It has none of its own yet; it gathers the server strings below it.
 */
public class KRes extends Resource {
    public String propFilePath() { return "com/fenletro/server/res/Res"; }

    public String toString() { return "KGS Server Resources"; }

    /**
     * The server's strings come from these children; getContents below adds none.
     */
    public Resource[] getChildren() {
        return new Resource[] { new ServerRes(), new KSharedRes() };
    }

    /**
     * An empty array, not null.
     */
    public ResEntry[] getContents() { return new ResEntry[0]; }
}
