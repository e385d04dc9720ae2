package com.zenvinor.courseid;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Store and translate the course language.
 *
 */

public class CourseIdMapper {

    /**
     * The customized flag.
     */
    private boolean customized;


    /**
     * The prefix value.
     */
    private String prefix = null;


    /**
     * The course number.
     */
    private char courseNum;


    /**
     * The language code (2 alphanumeric).
     */
    private String language;


    /**
     * The series (2 alphanumeric).
     */
    private int series;


    /**
     * Path of the language file.
     */
    public String path;


    /**
     * Input stream of the language data.
     */
    public InputStream source;


    /**
     * Default language file name.
     */
    public static String defaultLanguageFile = new String("code2lang.xml");


    /**
     * Where each language can be found ("ENG").
     */
    public Properties directories;


    /**
     * The languages ("ENG=English").
     */
    public Properties languages;


    /**
     * The xml file reader (requires mask for development-time compile).
     */
    public XMLSimpleReader testXmlReader;


    /**
     * The language XML handler.
     */
    public LangHandler langHandler;


    /**
     * See if two CourseIdMapper objects are the same.
     *
     * @param o - the object being tested
     *
     * @return true only when the CourseIdMapper objects being compared have
     *         the same language, series, course number, language, etc.
     */
    public boolean equals(Object o) {
        // Also rejects null.
        if (!(o instanceof CourseIdMapper)) {
            return false;
        }

        boolean equal = true;
        CourseIdMapper testObject = (CourseIdMapper)o;

        equal &= (this.isCustomized() == testObject.isCustomized());
        // A null prefix or language, for example after a failed parseCourseId, only equals null.
        equal &= (this.getPrefix() == null) ? (testObject.getPrefix() == null)
            : this.getPrefix().equals(testObject.getPrefix());
        equal &= (this.getLanguage() == null) ? (testObject.getLanguage() == null)
            : this.getLanguage().equals(testObject.getLanguage());
        equal &= this.getSeries() == testObject.getSeries();
        equal &= this.getCourseNum() == testObject.getCourseNum();

        return equal;
    }


    /**
     * Convert this object to a debugging string.
     *
     * @return a debug string representing this CourseIdMapper.
     */
    public String toString() {
        StringBuffer toString = new StringBuffer();

        toString.append("{customized=").append(this.isCustomized());
        toString.append(", prefix=").append(this.getPrefix());
        toString.append(", language=").append(this.getLanguage());
        toString.append(" (").append(this.getLanguageName()).append(")");
        toString.append(", series=").append(this.getSeries());
        toString.append(" (").append(this.formatSeries()).append(")");
        toString.append(", courseNum=").
            append(this.getCourseNum()).append("}");

        return toString.toString();
    }


    /**
     * Convert the integer series to an alphanumeric String.
     *
     * @return a 2-character series string. Returns an empty string when
     *         series is negative.
     */
    public String formatSeries() {
        StringBuffer series = new StringBuffer();
        if (this.series >= 0) {
            // The integer number is split into two radix-35 digits.
            int highDigit = 0;
            int lowDigit = 0;
            int temp = 0;

            // Two base-35 digits that skip 'X'. Example: 47 gives 1 and 12, rendered "1C".
            highDigit = this.series / 35;
            lowDigit = this.series % 35;

            if (highDigit == 0) {
                series.append('0');
            } else {
                temp = highDigit;
                // 'X' - 'A' + 10 is 33. Digit values from 33 up move one place to skip 'X', so 33
                // becomes 'Y' and 34 becomes 'Z'.
                if (temp >= ('X' - 'A' + 10)) {
                    temp += 1;
                }
                series.append((char)('0' + temp));
            }

            temp = lowDigit;
            if (temp >= ('X' - 'A' + 10)) {
                temp += 1;
            }
            if (temp < 10) {
                series.append((char)('0' + temp));
            } else {
                series.append((char)('A' + temp - 10));
            }
        }

        return series.toString();
    }


    /**
     * Get the language directory.
     *
     * @return the language directory string representing the language portion
     *         of the courseId, and an empty string when no language is known.
     */
    public String getDirectory() {
        String dir = new String();
        if (language != null) {
            // Can still return null when the language has no directory entry.
            dir = (String)directories.get(language);
        }
        return dir;
    }


    /**
     * Get the English language name.
     *
     * @return the English name for this language portion
     */
    public String getLanguageName() {
        String name = new String();
        if (language != null) {
            name = ((String)languages.get(language));
        }
        return name;
    }


    /**
     * Get the course number
     *
     * @return the course number
     */
    public char getCourseNum() {
        return this.courseNum;
    }


    /**
     * Get the series
     *
     * @return the series
     */
    public int getSeries() {
        return this.series;
    }


    /**
     * Get the prefix
     *
     * @return the prefix
     */
    public String getPrefix() {
        return this.prefix;
    }


    /**
     * Get the language
     *
     * @return the language
     */
    public String getLanguage() {
        return this.language;
    }


    /**
     * Get the customized flag.
     *
     * @return the customized flag
     */
    public boolean isCustomized() {
        return this.customized;
    }


    /**
     * Check if the language string is a legal language code.
     *
     * @param language the string being tested.
     *
     * @return true when the language string contains a legal language code.
     */
    public boolean isLegalLanguage(String language) {
        // The second character must parse as an integer from 0 to 2. Integer.valueOf throws
        // NumberFormatException when it is not a number.
        boolean valid = (language.length() == 2);
        if (valid) {
            valid &= Character.isLetterOrDigit(language.charAt(0));
            valid &= (language.charAt(0) != 'X');
            valid &= (Integer.valueOf(language.substring(1)).intValue() >= 0);
            valid &= (Integer.valueOf(language.substring(1)).intValue() <= 2);
        }

        return valid;
    }


    /**
     * Check if this class knows the currently set language.
     *
     * @return true when the currently set language is found in {@link
     *         #languages}, false otherwise.
     */
    public boolean isLanguageKnown() {
        if (languages == null) {
            return false;
        }
        return ((languages.get(language) != null) &&
                this.isLegalLanguage(language));
    }


    /**
     * Check if the current series value is in valid range.
     *
     * @return true when the current series value is valid, false otherwise.
     */
    public boolean isSeriesValid() {
        // 350 is ten times 35, so the leading base-35 digit stays in 0 to 9.
        return ((this.series >= 0) && (this.series < (35 * 10)));
    }


    /**
     * Check if the current course number value is valid.
     *
     * @return true when the current course number value is valid, false
     *         otherwise.
     */
    public boolean isCourseNumValid() {
        return Character.isLetterOrDigit(this.courseNum) &&
            (this.courseNum != 'x') && (this.courseNum != 'X');
    }


    /**
     * Check if the current prefix is valid.  The maximum length depends on
     * the customized flag.
     *
     * @return true when the prefix is valid, false otherwise.
     */
    public boolean isPrefixValid() {
        boolean valid = (this.prefix != null);
        if (valid) {
            int maxLength = 4;
            if (this.customized) {
                // One less character is allowed when customized, because the course id also
                // carries the leading 'Z'.
                --maxLength;
            }
            valid &= (this.prefix.length() > 0);
            valid &= (this.prefix.length() <= maxLength);
            valid &= (this.prefix.toUpperCase(Locale.ENGLISH).indexOf('X') ==
                      -1);
        }
        return valid;
    }


    /**
     * Test to see if this object is valid.
     *
     * @return true when the object is valid, false otherwise.
     */
    public boolean isValid() {
        if (this.prefix == null) {
            return false;
        }
        // Uses non-short-circuit '&', so every check runs even after one has failed.
        return this.isPrefixValid() & this.isSeriesValid() &
            this.isCourseNumValid() & this.isLanguageKnown();
    }


    /**
     * Set the courseId attributes and test their validity.  The customized
     * flag is specified.  The language is upper-cased before it is checked
     * against {@link #languages}.
     *
     * @param prefix the prefix
     * @param language the language code (2 chars)
     * @param series the series number
     * @param courseNum the course number
     * @param customized the customized flag.
     *
     * @return true when all the course id components are valid, false
     *         otherwise.
     */
    public boolean setCourseId(String prefix, String language, int series,
                                char courseNum, boolean customized) {
        this.prefix = prefix;
        // Throws NullPointerException for a null language.
        this.language = language.toUpperCase(Locale.ENGLISH);
        this.series = series;
        this.courseNum = courseNum;
        this.customized = customized;
        return this.isValid();
    }


    /**
     * Set the courseId attributes and test their validity.  The language is
     * upper-cased before it is checked against {@link #languages}.
     *
     * @param prefix the prefix
     * @param language the language code (2 chars)
     * @param series the series number
     * @param courseNum the course number	
     *
     * @return true when all the course id components are valid, false
     *         otherwise.
     */
    public boolean setCourseId(String prefix, String language, int series,
                                char courseNum) {
        return this.setCourseId(prefix, language, series, courseNum, false);
    }


    /**
     * Set the courseId attributes and test their validity.  The language is
     * upper-cased before it is checked against {@link #languages}.
     *
     * @param prefix the prefix
     * @param language the language code (2 chars)
     * @param stringSeries the 2-digit series value
     * @param courseNum the course number
     *
     * @return true when all the course id components are valid, false
     *         otherwise.
     */
    public boolean setCourseId(String prefix, String language,
                                String stringSeries, char courseNum) {
        // An empty string gives -1, which isSeriesValid rejects.
        int series = -1;
        if (stringSeries.length() > 0) {
            series = 0;
        }

        String trimmed = stringSeries.toUpperCase(Locale.ENGLISH);
        int length = trimmed.length();
        for (int i = 0; i < length; ++i) {
            char current = trimmed.charAt(i);
            if (current == 'X') {
                series = -1;
                break;
            } else if (Character.isDigit(current)) {
                // Base-35 accumulation. Example: "1C" gives 1 * 35 + 12 = 47.
                series = (series * 35) + (current - '0');
            } else {
                if (current > 'X') {
                    // A 'Y' is moved back to 'X', so it gets the value 33 and 'Z' gets 34.
                    --current;  // bump since X isn't valid coding.
                }
                series = (series * 35) + (current - 'A') + 10;
            }
        }

        return this.setCourseId(prefix, language, series, courseNum);
    }


    /**
     * Set the courseId attributes from the courseId String.
     *
     * @param courseId the courseId String to test
     *
     * @return true when all the courseId components are valid, false otherwise
     */
    public boolean parseCourseId(String courseId) {
        // All fields are reset first, so a rejected id never leaves values from the previous
        // parse.
        customized = false;
        prefix = null;
        series = -1;
        courseNum = '\000';
        // Placeholder language that is reset whenever the id is long enough to parse.
        language = new String("ZZ");

        // Check length.
        if ((courseId == null) || (courseId.length() < 6) ||
            (courseId.length() > 8)) {
            return false;
        }
        String id = courseId.toUpperCase(Locale.ENGLISH);

        // Check for customized course ID
        if (id.startsWith("Z")) {
            customized = true;
        }

        // Get prefix
        int prefixLength = id.length() - 4;
        if (prefixLength < 1) {
            prefix = "";
        } else if (customized) {
            prefix = id.substring(1, prefixLength);
        } else {
            prefix = id.substring(0, prefixLength);
        }

        // Get series and courseNum
        if (id.length() > 4) {
            // Example for "COMM0142": courseNum is '2' and the series character is '4'.
            int seriesIndex = id.length() - 1; // final digit is courseNum
            int index = seriesIndex - 1; // S of R (series, revision_language)
            courseNum = id.charAt(seriesIndex);
            char temp = id.charAt(index);
            char seriesChar = temp;
            if (Character.isDigit(temp)) {
                series = temp - '0';
            } else if (Character.isLetter(temp) && temp != 'X') {
                series = 10 + temp - 'A';
                if (temp > 'X') {
                    --series;
                }
            } else if (temp == 'X') { // invalidates series
                series = -1;
            }

            // Get language code
            --index; // index now pointing to revision of reVision_language
            int languageIndex = 0;
            int revision = 0;
            temp = id.charAt(index);
            if (Character.isDigit(temp)) {
                // A digit revision adds 35 times its value. For "COMM0142", '1' gives 4 + 35 = 39
                // with language index 0.
                series += 35 * (temp - '0');
            } else if (!Character.isLetter(temp)) {
                series = -1; // invalid character for revision
            } else if (temp > 'T') {
                // languageIndex must be in 'A' .. 'T' range
                series = -1;
            } else {
                // The letters 'A' to 'J' mean language index 1 and 'K' to 'T' mean index 2, each
                // giving a revision of 0 to 9. For example, 'M' gives index 2 and revision 2.
                if (temp >= 'A') {
                    ++languageIndex;
                    revision = temp - 'A';
                }
                if (temp >= 'K') {
                    ++languageIndex;
                    revision = temp - 'K';
                }

                if (series >= 0) {
                    series += (35 * revision);
                }
            }

            // An 'X' series character invalidates the series even after
            // the revision digit was added.
            if (seriesChar == 'X') {
                series = -1;
            }
            // The language code is the character before the revision plus the index 0, 1 or 2.
            // "COMM0142" gives "00".
            language =
                new String(id.substring(index - 1, index) + languageIndex);
        }

        return this.isValid();
    }


    /**
     * Get the course id rendered from the component values.
     *
     * @return the course id string, or null when the course id is not valid
     */
    public String getCourseId() {
        // Only valid values are rendered, so the output matches parseCourseId's layout. "COMM0142"
        // round-trips unchanged.
        if (!this.isValid()) {
            return null;
        }

        StringBuffer courseId = new StringBuffer();
        if (customized) {
            courseId.append('Z');
        }
        courseId.append(prefix);
        courseId.append(language.charAt(0));

        // revision is '0', '1' or '2'; it selects the base of the first
        // series character.
        char revision = language.charAt(1);
        // This mirrors parseCourseId: revision 0 writes a digit, 1 uses 'A' to 'J', and 2 uses 'K'
        // to 'T'.
        char revisionBase = '0';
        if (revision == '1') {
            revisionBase = 'A';
        } else if (revision == '2') {
            revisionBase = 'A' + 10;
        }

        // The integer number is split into two radix-35 digits.
        int highDigit = 0;
        int lowDigit = 0;
        int temp = 0;

        highDigit = series / 35;
        lowDigit = series % 35;

        // A leading digit of 0 writes the revision base itself: '0', 'A' or 'K'.
        if (highDigit == 0) {
            courseId.append(revisionBase);
        } else {
            temp = highDigit;
            if (temp >= ('X' - 'A' + 10)) {
                temp += 1;
            }
            courseId.append((char)(revisionBase + temp));
        }

        temp = lowDigit;
        if (temp >= ('X' - 'A' + 10)) {
            temp += 1;
        }
        if (temp < 10) {
            courseId.append(((char)('0' + temp)));
        } else {
            courseId.append(((char)('A' + temp - 10)));
        }

        courseId.append(courseNum);

        return courseId.toString();
    }


    /**
     * Convert a language name to it's language code equivalent.  The language
     * name lookup is case-insensitive.
     *
     * @param language the language to convert (ENGLISH)
     *
     * @return the code for the requested language
     */
    public String getLanguageCode(String language) {
        String code = null;
        if (languages != null) {
            Enumeration keys = languages.keys();
            while (keys.hasMoreElements()) {
                Object current = keys.nextElement();
                // Throws NullPointerException for a null language. The first match in hash order
                // wins.
                if (language.equalsIgnoreCase((String)languages.get(current))) {
                    code = (String)current;
                    break;
                }
            }
            if (code != null) {
                code = code.toUpperCase(Locale.ENGLISH);
            }
        }
        return code;
    }


    /**
     * Figure out which unknown language codes are may be available next.
     *
     * @return the next available language string for a new language.
     */
    public String getNextLanguage() {
        String next = null;
        boolean found = true;
        // Codes are tried in revision order, then by first character: "00", "10", ..., "Z0", "01",
        // and so on. The result is null when every code is taken or when languages is null.
        for (int revision = 0; revision < 3; ++revision) {
            for (int language0 = 0; language0 < 35; ++language0) {
                StringBuffer nextLanguage = new StringBuffer();
                if (language0 < 10) {
                    nextLanguage.append(language0);
                } else {
                    nextLanguage.append((char)('A' + language0 - 10));
                }
                nextLanguage.append(revision);

                found = true;
                if (languages != null) {
                    found = (languages.containsKey(nextLanguage.toString()));
                }

                if (!found) {
                    next = nextLanguage.toString();
                    break;
                }
            }

            if (!found) {
                break;
            }
        }

        return next;
    }


    /**
     * Get the language codes mapped to their names and learning system
     * directories.  This implementation builds its own properties set.
     *
     * @return a Java Properties set with the language code as the key and
     *         "name=directory" as the value. Never returns null.
     */
    public Properties getLanguageProperties() {
        Properties languageProperties = new Properties();

        Enumeration keys = languages.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            // Recombines the "name=directory" form that parseLanguageSource split apart. A missing
            // directory appears as "null".
            languageProperties.put(key, ((String)languages.get(key)) +
                                   "=" + ((String)directories.get(key)));
        }

        return languageProperties;
    }


    /**
     * Get the directories used to organize trees for languages.
     *
     * @return the directories Properties object (may be null)
     */
    public Properties getDirectories() {
        return directories;
    }


    /**
     * Get the languages supported by this application build.
     *
     * @return the languages Properties object (may be null)
     */
    public Properties getLanguages() {
        return languages;
    }


    /**
     * Configure this object using the language codes and names mapped to
     * their learning system directory in the specified file.
     *
     * @param languageFile the language name/directory properties filename.
     */
    public void loadFromFile(String languageFile) {
        path = languageFile;
        parseLanguageSource();
    }


    /**
     * Configure this object using the language codes and names mapped to
     * their learning system directory in the specified input stream.
     *
     * @param languageInputStream the input stream containing the language
     *        name/directory properties.
     */
    public void loadFromStream(InputStream languageInputStream) {
        path = new String("");
        source = languageInputStream;
        parseLanguageSource();
    }


    /*
     * Load the properties from the initialized input stream.
     */
    private void loadPropertiesStream() {
        try {
            // Load failures are only printed, which leaves languages empty.
            languages.load(source);
        } catch (FileNotFoundException e) {
            System.err.println(e);
        } catch (IOException e) {
            System.err.println(e);
        }
    }


    /*
     * Load the properties from the initialized file path.
     */
    private void loadPropertiesFile() {
        try {
            // The stream is not closed here.
            FileInputStream fin = new FileInputStream(path);
            languages.load(fin);
        } catch (FileNotFoundException e) {
            System.err.println(e);
        } catch (IOException e) {
            System.err.println(e);
        }
    }


    /*
     * Load the languages from the xml source.
     */
    private void loadXmlLanguages() throws IOException {
        // The XML reader is reached by reflection, so a missing XML class gives a printed error
        // rather than a failure to load this class.
        try {
            ((XMLSimpleReaderMask)Class.forName(
                "com.zenvinor.courseid.XMLSimpleReaderMask").newInstance())
                .readLanguages(this);
        } catch (NoClassDefFoundError e) {
            System.err.println(e);
        } catch (ClassNotFoundException e) {
            System.err.println(e);
        } catch (IllegalAccessException e) {
            System.err.println(e);
        } catch (java.lang.InstantiationException e) {
            System.err.println(e);
        }
    }


    /*
     * Figure out which language source to load.
     */
    private void parseLanguageSource() {
        this.languages = new Properties();
        // The source is chosen by the path suffix. loadFromStream sets an empty path, so stream
        // input always goes to the properties branch.
        if (path.endsWith(".xml")) {
            try {
                this.loadXmlLanguages();
            } catch (IOException e) {
                System.err.println(e);
            }
        } else if (path.endsWith(".properties")) {
            this.loadPropertiesFile();
        } else {
            this.loadPropertiesStream();
        }

        this.directories = new Properties();
        StringTokenizer mapTokenizer = null;
        Properties newLangs = new Properties();
        Enumeration keys = languages.keys();
        String current = null;
        Object key = null;
        while (keys.hasMoreElements()) {
            key = keys.nextElement();
            current = (String)languages.get(key);
            // Each value is "name" or "name=directory". The name is kept in languages and the
            // directory goes into directories.
            mapTokenizer = new StringTokenizer(current, "=");
            newLangs.put(key, mapTokenizer.nextElement());
            if (mapTokenizer.hasMoreElements()) {
                this.directories.put(key, mapTokenizer.nextElement());
            }
        }
        this.languages = newLangs;
    }


    /**
     * Basic unit tests for this class.
     *
     * @param args the command-line arguments (ignored)
     */
    public static void main(String[] args) {
        CourseIdMapper mapper = new CourseIdMapper();
        mapper.loadFromFile(defaultLanguageFile);
        System.out.println("Languages: " + mapper.getLanguages());
        System.out.println("Directories: " + mapper.getDirectories());
        System.out.println("LangProps: " + mapper.getLanguageProperties());
        System.out.println("Next Language: " + mapper.getNextLanguage());
        System.out.println("isLegalLanguage(X0): " +
                           mapper.isLegalLanguage("X0"));
        System.out.println("isLegalLanguage(Y0): " +
                           mapper.isLegalLanguage("Y0"));
        System.out.println("isLegalLanguage(Z): " +
                           mapper.isLegalLanguage("Z3"));
        System.out.println("setCourseId(COMM0142)" +
                           mapper.parseCourseId("COMM0142"));
        System.out.println("mapper=" + mapper);
        System.out.println("getCourseId()=" + mapper.getCourseId());
        System.out.println("valid->  prefix(" + mapper.isPrefixValid() +
                           "), language(" + mapper.isLanguageKnown() +
                           "), series(" + mapper.isSeriesValid() +
                           "), courseNum(" + mapper.isCourseNumValid() + ")");
        System.out.println("setCourseId(COMM,00,14,2)=" +
                           mapper.setCourseId("COMM", "00", 14, '2'));
        System.out.println("mapper=" + mapper);
        System.out.println("getCourseId()=" + mapper.getCourseId());
        System.out.println("valid->  prefix(" + mapper.isPrefixValid() +
                           "), language(" + mapper.isLanguageKnown() +
                           "), series(" + mapper.isSeriesValid() +
                           "), courseNum(" + mapper.isCourseNumValid() + ")");
        try {
            // One reader for the whole loop: a new reader per line would lose the lines the
            // previous one had already buffered from piped input.
            BufferedReader d = new BufferedReader(new InputStreamReader(System.in));
            String lineIn = "COMM0142";
            while ((lineIn != null) && (lineIn.length() > 0)) {
                System.out.println("setCourseId(" + lineIn + ")=" +
                                   mapper.parseCourseId(lineIn));
                System.out.println("getCourseId()=" + mapper.getCourseId());
                System.out.println("mapper=" + mapper);
                System.out.println("valid->  prefix(" + mapper.isPrefixValid() +
                                   "), language(" + mapper.isLanguageKnown() +
                                   "), series(" + mapper.isSeriesValid() +
                                   "), courseNum(" + mapper.isCourseNumValid() +
                                   ")");
                System.out.println("\nCourseId? ");

                lineIn = d.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
