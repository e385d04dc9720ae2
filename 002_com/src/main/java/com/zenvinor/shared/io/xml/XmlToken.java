/*
 * Wraps one raw piece of input from the tokenizer and classifies it by looking at its first and
 * last characters. Content is trimmed first. Content that does not start with '<' is flagged as
 * text and entity-decoded, and everything else counts as a tag, including comments, CDATA and
 * declarations. The tag name and the attributes are derived from the raw content when asked for,
 * and the name is cached after its first use.
 */
package com.zenvinor.shared.io.xml;

import java.util.Hashtable;

public class XmlToken
{
    String name;
    String content;
    boolean text;


    /**
     * Returns the index of the first non-whitespace character at or after pos, or -1 if only
     * whitespace remains or pos is past the end.
     */
    public int skipWhitespace(int pos)
    {
        int size = content.length();

        for (int i = pos; i < size; i++)
        {
            if (!Character.isWhitespace(content.charAt(i)))
                return i;
        }

        return -1;
    }


    /**
     * Walks the raw tag: `<a x="1" y=2 z>` gives x → "1" (quoted, up to the matching quote), y →
     * "2" (unquoted, up to whitespace or '>'), and z → "" (no '='). Values are entity-decoded, and
     * a repeated name keeps its last value.
     */
    public Hashtable getAttributes()
    {
        Hashtable attributes = new Hashtable();

        int size = content.length();
        char buffer[] = new char[size];
        content.getChars(0, size, buffer, 0);

        // End tags and text tokens give an empty table.
        if (!isStartTag())
            return attributes;

        int i = 0;
        while (buffer[i] != '>' && !Character.isWhitespace(buffer[i]))
        {
            i++;
        }

        // A tag with no whitespace before '>', such as "<a>", has no attributes.
        if (buffer[i] == '>')
            return attributes;

        int attChar;
        while ((attChar = skipWhitespace(i)) != -1)
        {
            if (buffer[attChar] == '>')
                break;

            i = attChar;
            while (buffer[i] != '=' && buffer[i] != '>' &&
                   !Character.isWhitespace(buffer[i]))
            {
                i++;
            }
            String name = content.substring(attChar, i);

            if ((i = skipWhitespace(i)) == -1)
                break;

            if (buffer[i] == '=')
            {
                if ((i = skipWhitespace(i + 1)) == -1)
                    break;

                char quote = buffer[i];
                if (quote == '\'' || quote == '"')
                {
                    int endIndex = content.indexOf(quote, i + 1);

                    if (endIndex != -1)
                    {
                        String value = content.substring(i + 1, endIndex);
                        attributes.put(name, XmlEntities.decode(value));
                        i = endIndex + 1;
                    }
                }
                else
                {
                    int next = i;

                    while (buffer[i] != '>' && !Character.isWhitespace(buffer[i]))
                    {
                        i++;
                    }

                    String value = content.substring(next, i);
                    attributes.put(name, XmlEntities.decode(value));
                    // Steps past the whitespace or '>' that ended the unquoted value; past the
                    // end, skipWhitespace returns -1 and the loop ends.
                    i += 1;
                }
            }
            else
            {
                attributes.put(name, "");
            }
        }

        return attributes;
    }


    /**
     * Text tokens keep a null name. The scan stops at whitespace, at '>', or at '/' after the
     * first position: "<br/>" gives "br", "</a>" gives "a", and "<?xml version" gives "?xml".
     */
    public String getName()
    {
        if ((name == null) && isTag())
        {
            int pos = 1;
            while (!Character.isWhitespace(content.charAt(pos)) && content.charAt(pos) != '>' &&
                   (pos == 1 || content.charAt(pos) != '/'))
            {
                pos++;
            }

            if (isEndTag())
                name = XmlEntities.decode(content.substring(2, pos));
            else
                name = XmlEntities.decode(content.substring(1, pos));
        }

        return name;
    }


    /**
     * Only the "<![CDATA" prefix is checked. The element text later receives the whole raw
     * content, markers included.
     */
    public boolean isCdata()
    {
        if (content.length() >= 8)
        {
            return (content.charAt(0) == '<' && content.charAt(1) == '!' &&
                    content.charAt(2) == '[' && content.charAt(3) == 'C' &&
                    content.charAt(4) == 'D' && content.charAt(5) == 'A' &&
                    content.charAt(6) == 'T' && content.charAt(7) == 'A');
        }

        return false;
    }


    /**
     * Only the trailing "-->" is checked, so the last piece of a comment split at an inner '>'
     * also counts as an end.
     */
    public boolean isCommentEnd()
    {
        int size = content.length();

        if (size >= "-->".length())
        {
            return (content.charAt(size - 1) == '>' &&
                    content.charAt(size - 2) == '-' &&
                    content.charAt(size - 3) == '-');
        }

        return false;
    }


    public boolean isComment()
    {
        if (content.length() >= "<!--".length())
        {
            return (isTag() && content.charAt(1) == '!' &&
                    content.charAt(2) == '-' && content.charAt(3) == '-');
        }

        return false;
    }


    public boolean isEndTag()
    {
        if (content.length() > 1)
        {
            return (content.charAt(0) == '<' && content.charAt(1) == '/');
        }

        return false;
    }


    /**
     * True when '/' is the next-to-last character, as in "<br/>".
     */
    public boolean isEmptyElement()
    {
        if (isStartTag() && content.length() >= 3)
        {
            return (content.charAt(content.length() - 2) == '/');
        }

        return false;
    }


    public boolean isStartTag()
    {
        return (isTag() && !isEndTag());
    }


    public boolean isTag()
    {
        return !text;
    }


    public boolean isText()
    {
        return text;
    }


    public String getContent()
    {
        return content;
    }


    /**
     * Content that is empty after trimming stays a tag, because text is set only for non-empty
     * content.
     */
    public XmlToken(String contentString)
    {
        content = contentString.trim();
        if ((content.length() > 0) && (content.charAt(0) != '<'))
        {
            text = true;
            content = XmlEntities.decode(content);
        }
    }
}
