package com.zenvinor.courseid;

import java.io.IOException;

/**
 * Mask class that loads the XML reader classes by name, so the XML parser
 * is only needed on the run-time classpath.
 */
public class XMLSimpleReaderMask {

    /**
     * Read the language XML data into the specified language mapper.
     *
     * @param languageMapper the CourseIdMapper to be configured from an XML
     *        stream (or mapping file)
     */
    public void readLanguages(CourseIdMapper languageMapper) {
        try {
            // Forces the reader classes to load inside this try, so a missing class is caught and
            // printed here.
            Class.forName("com.zenvinor.courseid.XMLSimpleReader");
            Class.forName("com.zenvinor.courseid.LangHandler");

            XMLSimpleReader testXmlReader = new XMLSimpleReader();
            LangHandler langHandler = new LangHandler();

            testXmlReader.readFromXML(langHandler, languageMapper.path);

            // Replaces the mapper's languages. parseLanguageSource then splits their values.
            languageMapper.languages = langHandler.getLangs();
        } catch (NoClassDefFoundError e) {
            System.err.println(e);
        } catch (ClassNotFoundException e) {
            System.err.println(e);
        } catch (IOException e) {
            System.err.println(e);
        }
    }
}
