/*
 * Decodes an InputStream as UTF-8 and feeds it one character at a time into the inherited accept
 * state machine, returning the first token that completes. At end of input, takeToken flushes any
 * partial buffered content as a final token, or returns null if nothing is buffered. Each read
 * failure becomes an IOException whose message points at the file's encoding.
 */
package com.zenvinor.shared.io.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class XmlStreamTokenizer extends XmlTokenizer
{
    BufferedReader reader;
    InputStream stream;


    public XmlToken nextToken() throws IOException
    {
        XmlToken token = null;
        int     c      = -1;

        try
        {
            c = reader.read();
        }
        catch (Exception e)
        {
            throw new IOException("\nError reading XML file.\nEnsure XML declaration contains correct encoding.");
        }
        while (c != -1)
        {
            // The loop condition rules out -1, so the cast always gets a real character.
            token = accept((char) c);
            if (token != null)
                return token;
            else {
                try
                {
                    c = reader.read();
                }
                catch (Exception e)
                {
                    throw new IOException("\nError reading XML file.\nEnsure XML declaration contains correct encoding.");
                }
            }
        }

        return takeToken();
    }


    /**
     * If building the reader fails, a message is printed and reader stays null. The
     * NullPointerException that nextToken then hits is caught and reported as the encoding
     * IOException.
     */
    public XmlStreamTokenizer(InputStream source)
    {
        stream = source;

        try
        {
            InputStreamReader in = new InputStreamReader(source, "UTF8");
            reader  = new BufferedReader(in);
        }
        catch (Exception e)
        {
            System.out.println("!!!ERROR - Unsupported character encoding");
        }
    }
}
