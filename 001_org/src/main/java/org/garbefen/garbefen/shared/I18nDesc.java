package org.garbefen.garbefen.shared;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.garbefen.util.DbConn;

/** Translated descriptions for tournaments, prizes, etc.
  */
@SuppressWarnings("serial")
public class I18nDesc extends HashMap<String, String> {

    /** The type of a description */
    public enum Type {
        /** A schedule item */
        SCHEDULE_ITEM(false, true),

        /** A tournament prize */
        TOURN_PRIZE(true, true),

        /** A tournament sponsor */
        TOURN_SPONSOR(true, true),

        /** General tourn information */
        TOURN_INFO(true, true),

        /** The name of a product */
        PRODUCT_NAME(false, false);

        /** The name of this type in the database */
        public final String sqlName;

        /** Whether this description type belongs to a tournament */
        public final boolean isTourn;

        /** Whether the description type is XHTML */
        public final boolean isXhtml;

        /**
         * sqlName is the lowercase constant name, for example TOURN_PRIZE becomes "tourn_prize".
         * Renaming a constant changes the stored desc_type.
         */
        Type(boolean isTourn, boolean isXhtml)
        {
            sqlName = name().toLowerCase(Locale.US);
            this.isTourn = isTourn;
            this.isXhtml = isXhtml;
        }

        /** Get a descType based on its sql name
          * @param sqlName The name of the desc type
          * @return The desc type
          * @throws IllegalArgumentException If the name is invalid
          */
        public static Type get(String sqlName)
        {
            // The volatile field is read once into a local. Later calls skip the lock.
            HashMap<String, Type> lntt = nameToType;
            if (lntt == null) {
                initNameToType();
                lntt = nameToType;
            }
            Type result = lntt.get(sqlName);
            if (result == null) {
                throw new IllegalArgumentException("Invalid type sql name: " + sqlName);
            }
            return result;
        }

        /**
         * Volatile, so a thread that sees the map as non-null also sees it fully filled.
         */
        private static volatile HashMap<String, Type> nameToType;

        private static void initNameToType()
        {
            synchronized (Type.class) {
                // Checked again under the lock, so concurrent first calls build the map only once.
                if (nameToType == null) {
                    HashMap<String, Type> lntt = new HashMap<String, Type>();
                    for (Type type: values()) {
                        lntt.put(type.sqlName, type);
                    }
                    nameToType = lntt;
                }
            }
        }
    }

    private Type descType = null;
    /**
     * Not serialized: a deserialized copy counts as not stored, so it accepts put and setDescType.
     */
    private transient boolean inDb = false;

    /** Construct a new I18nDesc */
    public I18nDesc()
    {
    }

    /** Construct a new I18nDesc
     * @param newDescType The description type
     */
    public I18nDesc(Type newDescType)
    {
        setDescType(newDescType);
    }

    /** Read the descriptions for the given entity ID and description type.
     * @param db The database to read from
     * @param sourceId The entity ID
     * @param newDescType The description type
     * @throws SQLException If there is a database error
     */
    public I18nDesc(DbConn db, int sourceId, Type newDescType)
        throws SQLException
    {
        setDescType(newDescType);
        load(db, sourceId);
    }

    /** Make a copy of a I18nDesc.
     * @param base The base object to copy
     */
    public I18nDesc(I18nDesc base)
    {
        super(base);
        // A copy starts with inDb false even when base was loaded, so it can be edited.
        setDescType(base.descType);
    }

    /** Change the description type for this
     * @param newDescType The new description type
     * @throws IllegalStateException If the descriptions are already in the database
     */
    public void setDescType(Type newDescType)
    {
        if (newDescType == null) {
            throw new IllegalArgumentException("Can't set type to null");
        }
        // The type is part of each stored row's key, so it is fixed once loaded.
        if (inDb) {
            throw new IllegalStateException("Already in DB");
        }
        descType = newDescType;
    }

    /** Get the description type
     * @return The description type
     */
    public Type getDescType()
    {
        return descType;
    }

    /** Load the I18nDesc from the database.  The descType must be set.
     * @param db The database connection to load from
     * @param sourceId The entity ID to load
     * @throws SQLException If there is a database problem
     * @throws IllegalStateException If the description type is not set
     */
    private void load(DbConn db, int sourceId)
        throws SQLException
    {
        if (descType == null) {
            throw new IllegalStateException();
        }
        ResultSet rs = null;
        try {
            PreparedStatement ps = db.get(
                "SELECT locale, description " +
                " FROM i18n_descriptions " +
                " WHERE source_id = ? AND desc_type = ?"
            );
            ps.setInt(1, sourceId);
            ps.setString(2, descType.sqlName);
            rs = ps.executeQuery();
            while (rs.next()) {
                // super.put stores loaded values exactly as found and skips the empty-string rule
                // in put.
                super.put(rs.getString("locale"), rs.getString("description"));
            }
            // From now on put throws; all changes must go through sync.
            inDb = true;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
    }

    /** Save the descriptions.  The object must not be stored yet, and we assume only one thread
     * will ever attempt to store this object at the same time for the same entity ID.
     * @param db The database connection to write to
     * @param sourceId The ID of the entity whose description we're storing
     * @throws SQLException If there is a problem storing the description
     */
    public void store(DbConn db, int sourceId)
        throws SQLException
    {
        if (inDb) {
            throw new IllegalStateException("Already in database");
        }
        if (descType == null) {
            throw new IllegalStateException("DescType not set");
        }

        // Reads the current rows into a separate object and syncs them to this one's contents.
        // Stored locales missing here are deleted. This object is then reloaded so it matches the
        // database and becomes read-only.
        I18nDesc storage = new I18nDesc(db, sourceId, descType);
        storage.sync(db, sourceId, this);

        clear();
        load(db, sourceId);
    }

    /** Get the value for a given locale id.  If the we don't have that locale, we fall back on
     * en_US, then the first value in the i18nDesc, then null.
     * @param localeName The requested locale.
     * @return The given locale, or the default one if no such locale exists.
     */
    public String get(Object localeName)
    {
        // Checked first so the last-resort fallback never calls next() on an empty iterator.
        if (isEmpty()) {
            return null;
        }
        String result = super.get(localeName);
        if (result != null) {
            return result;
        }
        if (!localeName.equals("en_US")) {
            result = super.get("en_US");
            if (result != null) {
                return result;
            }
        }
        // HashMap order decides which translation this is, so the choice is not fixed across
        // builds or contents.
        return values().iterator().next();
    }

    /** Add, remove, and update translations to get the descriptions to match newDescs.
     * @param db The database connection to use
     * @param sourceId The source ID to use
     * @param newDescs The new descriptions.
     * @return Whether any changes were made in the database
     * @throws SQLException If there was a problem changing a translation
     */
    public boolean sync(DbConn db, int sourceId, I18nDesc newDescs)
        throws SQLException
    {
        // The receiver must mirror the database, and the argument must be unsaved edits.
        if (!inDb || newDescs.inDb) {
            throw new IllegalStateException();
        }

        boolean change = false;

        Iterator<Map.Entry<String, String>> iter = newDescs.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String localeId = entry.getKey();
            String value = entry.getValue();
            // super.get is required. The overridden get falls back to en_US, which would make a
            // missing locale look present and skip its INSERT.
            String prevValue = super.get(localeId);
            PreparedStatement ps = null;
            if (prevValue == null) {
                ps = db.get(
                    "INSERT INTO i18n_descriptions " +
                    "   (source_id, desc_type, locale, description) " +
                    " VALUES" +
                    "   (?, ?, ?, ?)"
                );
                ps.setInt(1, sourceId);
                ps.setString(2, descType.sqlName);
                ps.setString(3, localeId);
                ps.setString(4, value);
            } else if (!prevValue.equals(value)) {
                ps = db.get(
                    "UPDATE i18n_descriptions " +
                    " SET description = ? " +
                    " WHERE source_id = ? AND desc_type = ? AND locale = ?"
                );
                ps.setString(1, value);
                ps.setInt(2, sourceId);
                ps.setString(3, descType.sqlName);
                ps.setString(4, localeId);
            }
            if (ps != null) {
                ps.execute();
                // Each statement must touch exactly one row. On a mismatch, statements already run
                // are not undone here.
                if (ps.getUpdateCount() != 1) {
                    throw new RuntimeException("Update count(" + ps + ") = " +
                        ps.getUpdateCount());
                }
                // super.put, because put throws once inDb is set.
                super.put(localeId, value);
                change = true;
            }
        }
        // Locales just inserted are all in newDescs, so this pass only deletes locales that are
        // stored but no longer wanted.
        Iterator<String> keyIter = keySet().iterator();
        while (keyIter.hasNext()) {
            String localeId = keyIter.next();
            if (!newDescs.containsKey(localeId)) {
                PreparedStatement ps = db.get(
                    "DELETE FROM i18n_descriptions " +
                    " WHERE source_id = ? AND desc_type = ? AND locale = ?"
                );
                ps.setInt(1, sourceId);
                ps.setString(2, descType.sqlName);
                ps.setString(3, localeId);
                ps.execute();
                if (ps.getUpdateCount() != 1) {
                    throw new RuntimeException("Update count(" + ps + ") = " +
                        ps.getUpdateCount());
                }
                change = true;
                // Removing through the iterator avoids ConcurrentModificationException and skips
                // the inDb check in put.
                keyIter.remove();
            }
        }
        return change;
    }

    /** Store a description in this object.
     * @param key The key to store
     * @param value The value to store for the key
     * @return The previous value of key
     */
    @Override
    public String put(String key, String value)
    {
        if (inDb) {
            throw new IllegalStateException();
        }
        // An empty string counts as no translation. put("fr", "") removes fr instead of storing
        // it.
        if (value != null && value.length() == 0) {
            value = null;
        }
        return (value == null) ? super.remove(key) : super.put(key, value);
    }

    @Override
    public boolean equals(Object o)
    {
        // inDb is ignored. Two descriptions are equal when they have the same class, the same type
        // and the same locale map.
        return o != null && getClass().equals(o.getClass()) &&
            descType == ((I18nDesc) o).descType && super.equals(o);
    }
}
