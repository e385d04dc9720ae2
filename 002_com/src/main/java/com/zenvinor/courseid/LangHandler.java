package com.zenvinor.courseid;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML handler that collects the language table of a code2lang.xml file.
 * Each element
 * <code>&lt;language code="00" name="English" directory="en"/&gt;</code>
 * gives the entry "00=English=en"; without a directory it is "00=English".
 */
public class LangHandler extends DefaultHandler {

    /**
     * The languages read so far, code to "name" or "name=directory".
     */
    private Properties langs = new Properties();


    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        // Matched by qName, so a prefixed element such as x:language is skipped, as is one lacking
        // code or name.
        if ("language".equals(qName)) {
            String code = attributes.getValue("code");
            String name = attributes.getValue("name");
            String directory = attributes.getValue("directory");
            if ((code != null) && (name != null)) {
                if (directory != null) {
                    name = name + "=" + directory;
                }
                // A later element with the same code replaces the earlier entry.
                langs.put(code, name);
            }
        }
    }


    /**
     * Get the languages read.
     *
     * @return the language codes mapped to "name" or "name=directory"
     */
    public Properties getLangs() {
        // The live table, not a copy; parsing further files into this handler adds to it.
        return langs;
    }
}
