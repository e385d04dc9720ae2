/*
 * Checks that XhtmlToHtmlFilter turns XHTML empty-element tags into HTML ones and drops comments.
 * Text, slashes inside attribute values and a bare '<' must come out unchanged. The output must be
 * the same whether the input arrives in one write, one char at a time or in chunks of seven.
 */
package org.garbefen.util.jsp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class XhtmlToHtmlFilterTest {
    private static final String XHTML = "<p>a/b <br/><img src=\"x/y.png\" alt=\"\" /></p>"
        + "<!-- note -- with dashes --><p>1 < 2</p>";
    /**
     * Each '/' just before '>' is gone but the space before it stays, and the comment with inner
     * '--' is dropped whole.
     */
    private static final String HTML = "<p>a/b <br><img src=\"x/y.png\" alt=\"\" ></p><p>1 < 2</p>";

    @Test
    void emptyTagsAndCommentsBecomeHtmlWhateverTheWritesAre() throws IOException {
        StringWriter whole = new StringWriter();
        XhtmlToHtmlFilter filter = new XhtmlToHtmlFilter(whole);
        filter.write(XHTML);
        filter.close();
        assertEquals(HTML, whole.toString());

        StringWriter bytes = new StringWriter();
        filter = new XhtmlToHtmlFilter(bytes);
        // One char per write, so every tag and the comment's end are split across calls.
        for (char c : XHTML.toCharArray())
            filter.write(c);
        filter.close();
        assertEquals(HTML, bytes.toString());

        StringWriter chunks = new StringWriter();
        filter = new XhtmlToHtmlFilter(chunks);
        char[] chars = XHTML.toCharArray();
        for (int off = 0; off < chars.length; off += 7)
            filter.write(chars, off, Math.min(7, chars.length - off));
        filter.close();
        assertEquals(HTML, chunks.toString());
    }

    @Test
    void aDeclarationThatIsNoCommentIsKept() throws IOException {
        StringWriter out = new StringWriter();
        XhtmlToHtmlFilter filter = new XhtmlToHtmlFilter(out);
        // CDATA and '<!-x>' start with '<!' but not '<!--', so they are kept; only the trailing
        // part is a comment.
        filter.write("<p><![CDATA[a]]></p><!-x><p>b</p><!-- c -->");
        filter.close();
        assertEquals("<p><![CDATA[a]]></p><!-x><p>b</p>", out.toString());
    }
}
