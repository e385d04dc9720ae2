package org.garbefen.garbefen.shared;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;

/**
 * The strings of one locale, looked up by id. Built from a string table and every table below it
 * (Resource.getChildren): the English text of each entry, or its translation where the table's
 * properties file for the locale has one. A text given arguments is a java.text.MessageFormat
 * pattern; a text given none is returned as it stands.
 */
public class IBundle {
    public final Locale locale;

    /** Id to text. */
    private final HashMap<Integer, String> texts = new HashMap<Integer, String>();

    /** The bundle the client shows its text in. */
    private static volatile IBundle current;

    public IBundle(Resource root, Locale locale) {
        this.locale = locale;
        // Ids are shared by all tables. A later table in getTree order that repeats an id replaces
        // the earlier text.
        for (Resource res : Resource.getTree(root)) {
            Properties trans = res.loadTranslations(locale);
            for (ResEntry entry : res.getContents()) {
                String text = trans.getProperty(entry.key);
                // An entry the properties file does not translate keeps its English text.
                texts.put(entry.id, (text == null) ? entry.text : text);
            }
        }
    }

    /** The bundle installed with set, or null before any. */
    public static IBundle get() {
        return current;
    }

    public static void set(IBundle bundle) {
        current = bundle;
    }

    /**
     * @throws MissingResourceException if no table of the bundle holds id
     */
    public String str(int id) {
        String text = texts.get(id);
        if (text == null)
            throw new MissingResourceException("No string " + id + " for " + locale,
                    getClass().getName(), Integer.toString(id));
        return text;
    }

    /** The text of id with its {n} placeholders filled from args. */
    public String str(int id, Object[] args) {
        // The text is a MessageFormat pattern, so its apostrophes quote and must be doubled.
        // Numbers follow the locale: 6.5 shows as "6,5" in German.
        return new MessageFormat(str(id), locale).format(args);
    }

    /** The kind of a game as used inside sentences ("demonstration", "ranked game"). */
    public String getGameTypeDescription(GameType type) {
        // Every game type needs a string at GAME_TYPE_DESC_BASE plus its id, or str throws.
        return str(SharedRes.GAME_TYPE_DESC_BASE + type.id);
    }

    /**
     * A game result as shown in game lists: the winner's colour and margin ("W+6.5", "B+0.5"),
     * positive scores being wins for white, or a draw for 0.
     */
    public String formatScore(float score) {
        // 6.5 gives WHITE_WINS_BY with 6.5, and -0.5 gives BLACK_WINS_BY with 0.5. NaN fails both
        // tests and shows as a draw.
        if (score > 0)
            return str(SharedRes.WHITE_WINS_BY, new Object[] {score});
        else if (score < 0)
            return str(SharedRes.BLACK_WINS_BY, new Object[] {-score});
        else
            return str(SharedRes.JIGO);
    }
}
