/*
 * Builds an XmlElement tree from a byte stream by pulling tokens from XmlStreamTokenizer and
 * keeping a stack of open elements. parse takes the first start tag as root, and handleToken then
 * adds each start tag as a child of the stack top and pushes it, pops on a matching end tag, and
 * sets text on the top element. Reading stops as soon as the stack empties. root, stack and
 * parsingString are instance fields kept between calls, and parseString sets parsingString without
 * clearing it, so a later parse on the same instance also skips the declaration handling.
 */
package com.zenvinor.shared.io.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XmlParser
{
    XmlElement root;
    Vector stack;
    boolean parsingString;


    /**
     * A comment token that already ends in "-->" needs no more reading. Otherwise tokens are read
     * and dropped until one ends in "-->", because the tokenizer cuts at every '>', so a comment
     * that contains '>' arrives as several tokens.
     */
    private void skipComment(XmlStreamTokenizer tokenizer, XmlToken comment)
    {
        try
        {
            XmlToken token;
            if (comment.isCommentEnd())
            {
                return;
            }
            else
            {
                token = tokenizer.nextToken();
                while (!token.isCommentEnd())
                {
                    token = tokenizer.nextToken();
                }
            }
        }
        catch (IOException e)
        {
            throw new XmlException(e.getMessage());
        }
    }


    /**
     * The token parses its attributes again on each getAttributes call, and every pair is copied
     * onto the new element.
     */
    private XmlElement createElement(XmlToken token)
    {
        Hashtable atts = null;
        XmlElement el = new XmlElement();

        el.setName(token.getName());

        atts = token.getAttributes();
        Enumeration keys = atts.keys();

        String akey = null;
        while (keys.hasMoreElements())
        {
            akey = (String) keys.nextElement();
            el.setAttribute(akey, (String) atts.get(akey));
        }

        return el;
    }


    /**
     * CDATA is tested before start tags because a "<![CDATA" token is not a text token and would
     * otherwise count as a start tag. Each text or CDATA token replaces the top element's text, so
     * only the last piece is kept.
     */
    private void handleToken(XmlToken token)
    {
        if (!token.isComment())
        {
            if (token.isCdata())
            {
                XmlElement el = peekElement();
                if (el != null)
                {
                    el.setText(token.getContent());
                }
            }
            else if (token.isStartTag())
            {
                pushElement(createElement(token));

                if (token.isEmptyElement())
                {
                    popElement();
                }
            }
            else if (token.isEndTag())
            {
                // parse only calls this while the stack is non-empty, so peekElement is non-null
                // here. An end tag that does not match the top is not popped, and its raw content
                // becomes the top's text instead: "<a><b></c>" sets b's text to "</c>".
                if (peekElement().getName().equals(token.getName()))
                {
                    popElement();
                }
                else
                {
                    XmlElement el = peekElement();

                    if (el != null)
                    {
                        el.setText(token.getContent());
                    }
                }
            }
            else if (token.isText())
            {
                XmlElement el = peekElement();

                if (el != null)
                {
                    el.setText(token.getContent());
                }
            }
        }
    }


    private boolean isStackEmpty()
    {
        return (stack.size() == 0);
    }


    /**
     * Precondition: the stack is not empty.
     */
    private XmlElement popElement()
    {
        XmlElement el = (XmlElement) stack.elementAt(stack.size() - 1);
        stack.removeElementAt(stack.size() - 1);
        return el;
    }


    private XmlElement peekElement()
    {
        if (stack.size() > 0)
        {
            return ((XmlElement) stack.elementAt(stack.size() - 1));
        }
        else
        {
            return (null);
        }
    }


    /**
     * The element is attached to the current top before it is pushed, so the nesting follows the
     * stack order. The root is pushed onto an empty stack and gets no parent.
     */
    private void pushElement(XmlElement el)
    {
        if (el != null)
        {
            XmlElement parent = peekElement();
            if (parent != null)
            {
                parent.addChild(el);
            }

            stack.addElement(el);
        }
    }


    /**
     * The string is encoded as UTF-8. Any exception, including XmlException, is swallowed, and pom
     * then stays null, so a failed parse returns null instead of throwing.
     */
    public XmlElement parseString(String text) throws XmlException
    {
        XmlElement pom = null;
        parsingString = true;

        try
        {
            pom = parse(new ByteArrayInputStream(text.getBytes("UTF8")));
        }
        catch (Exception e)
        {
        }

        return pom;
    }


    /**
     * A null source returns whatever root holds, which is null on a fresh parser.
     */
    public XmlElement parse(InputStream source) throws XmlException
    {
        if (source != null)
        {
            XmlStreamTokenizer tokenizer = new XmlStreamTokenizer(source);

            try
            {
                XmlToken token = tokenizer.nextToken();

                // The first token has no name only when it is text, that is, content before the
                // first '<'. That one token is skipped.
                if (token != null && token.getName() == null)
                {
                    token = tokenizer.nextToken();
                }
                if (token != null)
                {
                    // Skip the XML declaration and DOCTYPE when reading a stream
                    if (false == parsingString)
                    {
                        // For streams, comments around the declaration and the DOCTYPE are
                        // skipped, and each of those two is skipped at most once.
                        while (token.isComment())
                            token = tokenizer.nextToken();

                        if (token.getName().equals("?xml"))
                            token = tokenizer.nextToken();

                        while (token.isComment())
                            token = tokenizer.nextToken();

                        if (token.getName().equals("!DOCTYPE"))
                            token = tokenizer.nextToken();
                    }


                    while (token.isComment())
                        token = tokenizer.nextToken();

                    // The first token that is not a comment must be a start tag; otherwise parsing
                    // stops with "Missing root Node".
                    if (token.isStartTag())
                    {
                        root = createElement(token);
                        pushElement(root);

                        // A self-closing root pops at once, so the loop below never runs and the
                        // root has no children.
                        if (token.isEmptyElement())
                            popElement();

                        token = tokenizer.nextToken();
                        // The loop ends at end of input or when the root's end tag empties the
                        // stack, so nothing after the root's closing tag is read.
                        while ((token != null) && !isStackEmpty())
                        {
                            // skipComment consumes the rest of a comment that spans several
                            // tokens, and handleToken then ignores the opening comment token
                            // itself.
                            if (token.isComment())
                            {
                                skipComment(tokenizer, token);
                            }

                            handleToken(token);
                            token = tokenizer.nextToken();
                        }

                        // Input that ends while elements are still open is rejected.
                        if (!isStackEmpty())
                            throw new XmlException("Missing closing tags");
                    }
                    else
                    {
                        throw new XmlException("Missing root Node");
                    }
                }
            }
            catch (IOException e)
            {
                throw new XmlException(e.getMessage());
            }
        }

        return root;
    }


    public XmlParser()
    {
        root = null;
        stack = new Vector();
        parsingString = false;
    }
}
