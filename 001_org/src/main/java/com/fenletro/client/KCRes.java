package com.fenletro.client;

import org.garbefen.garbefen.client.ClientRes;
import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;

/**
 * Strings of the client model. It has none of its own yet; it gathers the client strings
 * below it.
 */
public class KCRes extends Resource {
    public String propFilePath() { return "com/fenletro/client/res/Res"; }

    public String toString() { return "KGS Client Resources"; }

    public Resource[] getChildren() {
        // A new child on each call; KCBundle.findResource searches this tree for tables.
        return new Resource[] { new ClientRes() };
    }

    /**
     * An empty array, not null.
     */
    public ResEntry[] getContents() { return new ResEntry[0]; }
}
