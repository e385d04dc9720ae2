/*
 * Replaces the five predefined XML entity references, in named or decimal form, with their
 * characters, and copies any other text between '&' and ';' unchanged. decode scans left to right
 * from '&' to the next ';' and appends the text in between as it goes. passThrough returns its
 * argument as it is.
 */
package com.zenvinor.shared.io.xml;

public class XmlEntities
{
    public static String decode(String str)
    {
        StringBuffer sb = new StringBuffer();
        int start = 0, end;

        if (str != null)
        {
            while ((end = str.indexOf('&', start)) != -1)
            {
                int semi = str.indexOf(';', end);

                // An '&' with no ';' anywhere after it ends the scan, and the tail from start is
                // appended unchanged below; "a &b" stays "a &b".
                if (semi == -1)
                    break;

                sb.append(str.substring(start, end));

                // The next search starts after the ';', so decoded output is never decoded again:
                // "&amp;lt;" becomes "&lt;", not "<".
                start = semi + 1;

                // Spans from '&' to the first ';' after it, so "&x &lt;" gives the entity "&x
                // &lt;", which is kept literally.
                String entity = str.substring(end, semi + 1);

                if (entity.equals("&lt;") || entity.equals("&#60;"))
                    sb.append('<');
                else if (entity.equals("&gt;") || entity.equals("&#62;"))
                    sb.append('>');
                else if (entity.equals("&amp;") || entity.equals("&#38;"))
                    sb.append('&');
                else if (entity.equals("&quot;") || entity.equals("&#34;"))
                    sb.append('\"');
                else if (entity.equals("&apos;") || entity.equals("&#39;"))
                    sb.append('\'');
                else
                    sb.append(entity);
            }

            sb.append(str.substring(start));
        }

        // A null input gives an empty string.
        return sb.toString();
    }


    public static String passThrough(String str)
    {
        return(str);
    }
}
