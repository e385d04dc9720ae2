/*
 * Checks the course id parser against the code2lang.xml table in the test resources and against a
 * small table read from a stream. Parsing splits an id into prefix, language, series and course
 * number. A refused id leaves those fields empty. An id built with setCourseId parses back into a
 * mapper that equals the one that built it.
 */
package com.zenvinor.courseid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.jupiter.api.Test;

class CourseIdMapperTest {

    /**
     * loadFromFile takes a path string, so the resource URL is turned into a file path first.
     */
    private static CourseIdMapper shippedTable() throws Exception {
        CourseIdMapper mapper = new CourseIdMapper();
        mapper.loadFromFile(new File(CourseIdMapperTest.class.getResource("/code2lang.xml").toURI()).getPath());
        return mapper;
    }

    @Test
    void readsAnIdAgainstTheShippedLanguageTable() throws Exception {
        CourseIdMapper mapper = shippedTable();
        // Lower-case input is accepted, and getCourseId at the end gives it back upper-cased as
        // ZABC0152.
        assertTrue(mapper.parseCourseId("zabc0152"));
        assertTrue(mapper.isCustomized());
        assertEquals("ABC", mapper.getPrefix());
        assertEquals("00", mapper.getLanguage());
        assertEquals("English", mapper.getLanguageName());
        assertEquals("en", mapper.getDirectory());
        assertEquals(40, mapper.getSeries());
        assertEquals('2', mapper.getCourseNum());
        assertEquals("ZABC0152", mapper.getCourseId());
    }

    @Test
    void refusesShortIdsUnknownLanguagesAndXSeries() throws Exception {
        CourseIdMapper mapper = shippedTable();
        // Five characters are refused, and the prefix stays null after the refusal.
        assertFalse(mapper.parseCourseId("COM12"));
        assertNull(mapper.getPrefix());

        // An id whose language part is not in the table is refused, and no course id is kept.
        assertFalse(mapper.parseCourseId("COMMQ142"));
        assertFalse(mapper.isLanguageKnown());
        assertNull(mapper.getCourseId());

        // An X in the series part is refused, and isSeriesValid then reports false.
        assertFalse(mapper.parseCourseId("COMM0X42"));
        assertFalse(mapper.isSeriesValid());
    }

    @Test
    void everyLanguageRevisionAndSeriesRoundTrips() {
        // A plain key=value table read through loadFromStream, so this test needs no resource
        // file.
        String table = "00=English\n11=One\n12=Two\n";
        CourseIdMapper writer = new CourseIdMapper();
        writer.loadFromStream(new ByteArrayInputStream(table.getBytes()));
        CourseIdMapper reader = new CourseIdMapper();
        reader.loadFromStream(new ByteArrayInputStream(table.getBytes()));
        for (String language : new String[] {"00", "11", "12"}) {
            // Every series from 0 to 349 in each of the three languages is written, parsed by a
            // second mapper and compared with equals, so the series format must be reversible over
            // that whole range.
            for (int series = 0; series < 350; ++series) {
                assertTrue(writer.setCourseId("COMM", language, series, '2'));
                String id = writer.getCourseId();
                assertTrue(reader.parseCourseId(id), id);
                assertEquals(writer, reader, id);
            }
        }
        // A series can also be given in its two-character form: 0Y is read as 33, and formatSeries
        // writes it back unchanged.
        assertTrue(writer.setCourseId("COMM", "00", "0Y", '2'));
        assertEquals(33, writer.getSeries());
        assertEquals("0Y", writer.formatSeries());
    }

    @Test
    void aMissingLanguageFileLeavesEveryIdRefused() {
        CourseIdMapper mapper = new CourseIdMapper();
        // A path that does not exist gives an empty language table rather than an exception, and
        // with no languages every id is refused.
        mapper.loadFromFile(new File("no-such-dir", "code2lang.xml").getPath());
        assertTrue(mapper.getLanguages().isEmpty());
        assertFalse(mapper.parseCourseId("COMM0142"));
    }
}
