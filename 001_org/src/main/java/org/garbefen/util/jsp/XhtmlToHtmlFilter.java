package org.garbefen.util.jsp;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
* Turns XHTML into HTML by dropping the slash of "/>" and stripping "<!" comments
*/
public class XhtmlToHtmlFilter extends FilterWriter {

    /**
     * A '/' is held back until the next character shows whether it begins "/>".
     */
    private boolean slashHeld;
    /**
     * A '<' is held back until the next character shows whether it begins "<!".
     */
    private boolean ltHeld;
    private int     inComment; // 0      => not in a comment
                               // 1..2   => matching the opening "--"
                               // 3..5   => inside, matching the closing "-->"

    public XhtmlToHtmlFilter(Writer out) {
        super(out);
        slashHeld = false;
        ltHeld = false;
        inComment = 0;
    }

    @Override public void write(int c) throws IOException {
        if (testChar((char) c)) {
            out.write(c);
        }
    }

    private boolean testChar(char c) throws IOException {
        if (slashHeld) {
            // When a '>' follows, the held slash is dropped and the '>' is written.
            if (c == '>') { // "/>" becomes ">"
                slashHeld = false;
                return true;
            } else {
                // Any other character releases the held slash, then the character itself is
                // processed normally below.
                out.write('/');
                slashHeld = false;
            }
        } else if (ltHeld) {
            ltHeld = false;
            if (c == '!') {
                // The "<!" is held until the opening dashes show whether a comment follows.
                inComment = 1;
                return false;
            } else {
                out.write('<');
                return true;
            }
        } else if (inComment > 0) {
            // Steps through "---->": states 1 and 2 need the opening dashes, 3 to 5 need "-->". A
            // mismatch in the opening releases the held text and the character is processed
            // normally below; a mismatch inside goes back to state 3.
            if (inComment < 3 && c != '-') {
                out.write("<!-", 0, inComment + 1);
                inComment = 0;
            } else {
                if (c == "---->".charAt(inComment - 1))
                    ++inComment;
                else
                    inComment = 3;
                if (inComment == 6) inComment = 0;
                return false;
            }
        }
        switch (c) {
            case '/':
                slashHeld = true;
                return false;
            case '<':
                ltHeld = true;
                return false;
            default:
                return true;
        }
    }

    /**
     * Runs of characters that pass are written as one slice; each dropped character ends the
     * current slice.
     */
    @Override public void write(char[] cbuf, int off, int len) throws IOException {
        int start = off;
        while (--len >= 0) {
            if (testChar(cbuf[off]))
                ++off;
            else {
                if (start < off)
                    out.write(cbuf, start, off - start);
                start = ++off;
            }
        }
        if (start < off)
            out.write(cbuf, start, off - start);
    }

    @Override public void write(String str, int off, int len) throws IOException {
        int start = off;
        while (--len >= 0) {
            if (testChar(str.charAt(off)))
                ++off;
            else {
                if (start < off)
                    out.write(str, start, off - start);
                start = ++off;
            }
        }
        if (start < off)
            out.write(str, start, off - start);
    }

    /**
     * A held '<' is never written here, so input ending in '<' loses that character.
     */
    @Override public void close() throws IOException {
        if (slashHeld) out.write('/');
        slashHeld = false;
        out.close();
    }
}
