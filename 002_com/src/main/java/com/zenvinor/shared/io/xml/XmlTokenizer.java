/*
 * A character-at-a-time state machine that cuts input into tokens. Each '>' closes a tag token
 * that includes it, and a '<' arriving while text is buffered first emits that text and then
 * starts the new tag. Whitespace that arrives right after a token boundary is dropped, so tokens
 * never start with whitespace. A subclass calls accept for each character and takeToken at end of
 * input.
 */
package com.zenvinor.shared.io.xml;

public class XmlTokenizer
{
    private StringBuffer buffer = new StringBuffer(256);
    private boolean atBoundary = true;


    public XmlToken accept(char c)
    {
        XmlToken token = null;

        if (atBoundary && Character.isWhitespace(c)) {
            return null;
        }
        else {
            atBoundary = false;
        }

        switch (c)
        {
            case '<':
            if (buffer.length() > 0)
            {
                // takeToken resets atBoundary, so whitespace just after this '<' is also dropped:
                // "< a>" is buffered as "<a>".
                token = takeToken();
                buffer.append(c);
            }
            else
            {
                buffer.append(c);
            }
            break;
            case '>':
            buffer.append(c);
            token = takeToken();
            buffer.setLength(0);
            break;
            default:
            buffer.append(c);
        }

        return token;
    }


    /**
     * Called at each boundary and at end of input. An empty buffer gives null.
     */
    public XmlToken takeToken()
    {
        XmlToken token = null;

        atBoundary = true;

        if (buffer.length() > 0)
        {
            token = new XmlToken(buffer.toString());
            buffer.setLength(0);
        }

        return token;
    }
}
