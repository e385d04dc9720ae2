package org.garbefen.util.xml;

/**
 * Turning plain text into HTML.
 */
public class HtmlUtil {
    private HtmlUtil() {}

    /**
     * The text with &lt;, &gt;, &amp; and &quot; escaped and each line break made a break tag.
     *
     * @param xhtml whether to write the break tags as XHTML ("&lt;br/&gt;") rather than HTML
     * @param wholeDocument whether to wrap the result in html tags, as Swing needs to render a
     *     label or tool tip as HTML
     */
    public static String textToHtml(String text, boolean xhtml, boolean wholeDocument) {
        // The extra 32 chars leave room for the html tags and a few entities before the builder
        // grows.
        StringBuilder sb = new StringBuilder(text.length() + 32);
        if (wholeDocument)
            sb.append("<html>");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            // "\r\n" makes one break, and a lone "\r" also makes one. So "a\r\nb" gives "a<br>b",
            // not two breaks.
            case '\r':
                if ((i + 1 < text.length()) && (text.charAt(i + 1) == '\n'))
                    i++;
                sb.append(xhtml ? "<br/>" : "<br>");
                break;
            case '\n': sb.append(xhtml ? "<br/>" : "<br>"); break;
            default: sb.append(c);
            }
        }
        if (wholeDocument)
            sb.append("</html>");
        return sb.toString();
    }
}
