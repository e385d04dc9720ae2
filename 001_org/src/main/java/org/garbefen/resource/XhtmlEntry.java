package org.garbefen.resource;

/**
 * A string table entry whose text is an XHTML fragment, placed in a web page where its Location
 * says. A translation must be a fragment that is valid in that place.
 */
public class XhtmlEntry extends ResEntry {

    /** The XHTML context a fragment is placed in. */
    public enum Location {
        /** Inside title tags: plain text only. */
        TITLE,
        /** A page or section header. */
        HEADER,
        /** The inside of a paragraph. */
        PARAGRAPH,
        /** Any content of the page body, including block elements. */
        BODY,
        /** A table cell. */
        CELL,
        /** A table cell that labels another. */
        CELL_LABEL,
        /** A list item. */
        LI,
        /** An attribute value: plain text only. */
        ATTRIBUTE,
        /** The inside of a form. */
        FORM,
        /** A span inside a button. */
        BUTTON_SPAN,
        /** A span inside a paragraph. */
        P_SPAN
    }

    /**
     * Shown to translators in the note pane of ResEditor.
     */
    public final Location location;

    public XhtmlEntry(String key, int id, Location location, String text) {
        // These constructors always leave android at YES.
        super(key, id, text);
        this.location = location;
    }

    public XhtmlEntry(String key, int id, Location location, String text, String note) {
        super(key, id, text, note);
        this.location = location;
    }

    public XhtmlEntry(String key, int id, Location location, String text, String note,
            Object[][] examples) {
        // A null examples table becomes empty in ResEntry.
        super(key, id, text, note, examples);
        this.location = location;
    }
}
