package org.garbefen.garbefen;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The settings of the programs (servers, version, locales), read once from
 * org/garbefen/garbefen/Config.properties on the class path.
 */
public class Config {
    private static final String FILE = "org/garbefen/garbefen/Config.properties";
    private static final Properties props = new Properties();

    static {
        // Failing here makes the class unusable; every later use of Config fails with
        // NoClassDefFoundError.
        try (InputStream in = Config.class.getClassLoader().getResourceAsStream(FILE)) {
            if (in == null)
                throw new ExceptionInInitializerError(FILE + " not found");
            // Read as UTF-8; Properties.load on a bare stream would read ISO-8859-1.
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException excep) {
            throw new ExceptionInInitializerError(excep);
        }
    }

    private Config() {}

    /** The value of key, or null if the file does not set it. */
    public static String get(String key) {
        return props.getProperty(key);
    }

    /** The value of key as a number. */
    public static int getInt(String key) {
        // Throws NullPointerException if the key is unset, NumberFormatException if it is not a
        // number.
        return Integer.parseInt(get(key).trim());
    }
}
