package com.zenvinor.courseid;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Reads an XML file with the JDK's SAX parser into a handler.
 */
public class XMLSimpleReader {

    /**
     * Parse the XML file at the specified path into the handler.
     *
     * @param handler the handler that collects the languages
     * @param path the path of the XML file
     *
     * @throws IOException when the file cannot be read or is not well-formed
     */
    public void readFromXML(LangHandler handler, String path)
        throws IOException {
        try {
            // A new factory and parser on each call. The handler still keeps what earlier calls
            // collected.
            SAXParserFactory.newInstance().newSAXParser()
                .parse(new File(path), handler);
        } catch (SAXException e) {
            // The path is added so a parse error names its file; the SAXException stays as the
            // cause.
            throw new IOException(path + ": " + e.getMessage(), e);
        } catch (ParserConfigurationException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
