package org.garbefen.resource.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;
import org.garbefen.resource.XhtmlEntry;

/**
 * Edits the translations of a tree of string tables. One row per entry shows the table, the key,
 * the English text and the translation for the chosen locale; the translation can be edited, and
 * Save writes each changed table's file, <code>propFilePath() + "_" + locale + ".properties"</code>
 * (UTF-8, one "key=text" line per translated entry), where the table's translations are loaded
 * from: the folder of that name on the class path, or else beside the table's class.
 * <p>
 * Tables are edited by package (<code>Resource.getKeyPrefix()</code>): tables whose package
 * another editor already edits are left out, so that each package's files have one editor.
 */
public class ResEditor extends JPanel implements ActionListener {
    private final List<Resource> tables = new ArrayList<Resource>();
    /**
     * Insertion-ordered, so getPackagesUsed lists packages in tree order.
     */
    private final LinkedHashSet<String> packagesUsed = new LinkedHashSet<String>();
    private final List<Row> rows = new ArrayList<Row>();

    /** Translations by locale, then by table. */
    private final Map<String, Map<Resource, Properties>> translations =
        new HashMap<String, Map<Resource, Properties>>();
    /** Tables changed and not yet saved, by locale. */
    private final Map<String, HashSet<Resource>> changed = new HashMap<String, HashSet<Resource>>();

    /**
     * Until setPeers is called, allEditors holds this editor only.
     */
    private List<ResEditor> peers = new ArrayList<ResEditor>();

    private final JComboBox<String> localeChooser;
    /** The locale whose translations are shown and edited. */
    private String shownLocaleId;
    private final JButton saveBut = new JButton("Save");
    private final JButton quitBut = new JButton("Quit");
    private final JTable table;
    private final Model model = new Model();
    private final JTextArea noteOut = new JTextArea(5, 60);

    /** One entry of a table. */
    private static class Row {
        final Resource res;
        final ResEntry entry;

        Row(Resource res, ResEntry entry) {
            this.res = res;
            this.entry = entry;
        }
    }

    /**
     * Construct a new editor.
     * @param name The name of the editor, shown on its tab
     * @param root The root of the tree of tables to edit
     * @param localeList The locales to translate to: space separated groups of ids
     *   ("de fr zh_CN/zh_TW"), of which the first of each group is the one edited; a group that
     *   starts with "!" is not yet in use, but may be edited
     * @param usedPackages The packages already edited elsewhere, which are left out
     */
    public ResEditor(String name, Resource root, String localeList,
        Collection<String> usedPackages)
    {
        super(new BorderLayout());
        setName(name);
        for (Resource res: Resource.getTree(root)) {
            String pkg = res.getKeyPrefix();
            // The check is by package, so several tables of one package in this tree are all kept,
            // while a package another editor edits is dropped whole.
            if (res.propFilePath() == null || usedPackages.contains(pkg)) {
                continue;
            }
            tables.add(res);
            packagesUsed.add(pkg);
            for (ResEntry entry: res.getContents()) {
                rows.add(new Row(res, entry));
            }
        }

        ArrayList<String> locales = new ArrayList<String>();
        // "!" is stripped and only the first id of a group is kept: "!zh_CN/zh_TW" gives "zh_CN",
        // and "pt-BR" gives "pt". An empty list splits into one empty group, which is skipped, as
        // are repeats.
        for (String group: localeList.trim().split(" +")) {
            if (group.startsWith("!")) {
                group = group.substring(1);
            }
            String id = group.split("[/-]+")[0];
            if (!id.isEmpty() && !locales.contains(id)) {
                locales.add(id);
            }
        }
        localeChooser = new JComboBox<String>(locales.toArray(new String[locales.size()]));
        // Shows the first locale, or null if there is none.
        shownLocaleId = (String)localeChooser.getSelectedItem();
        localeChooser.addActionListener(this);
        saveBut.addActionListener(this);
        quitBut.addActionListener(this);
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel("Locale:"));
        top.add(localeChooser);
        top.add(saveBut);
        top.add(quitBut);
        add(top, BorderLayout.NORTH);

        table = new JTable(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                showNote();
            }
        });
        noteOut.setEditable(false);
        noteOut.setLineWrap(true);
        noteOut.setWrapStyleWord(true);
        add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table),
                new JScrollPane(noteOut)),
            BorderLayout.CENTER);
    }

    /** @return The packages whose tables this editor edits */
    public Collection<String> getPackagesUsed() {
        return new ArrayList<String>(packagesUsed);
    }

    /**
     * Set the editors of the other tabs, whose changes are saved too when quitting.
     * @param newPeers All editors, this one included
     */
    public void setPeers(List<ResEditor> newPeers) {
        peers = newPeers;
    }

    public void actionPerformed(ActionEvent event) {
        Object src = event.getSource();
        if (src == localeChooser) {
            // A pending edit is committed while the old locale is still shown. setValueAt reads
            // the locale at commit time, so switching first would file the text under the new
            // locale.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            shownLocaleId = (String)localeChooser.getSelectedItem();
            model.fireTableDataChanged();
            showNote();
        } else if (src == saveBut) {
            save();
        } else if (src == quitBut) {
            quitPressed();
        }
    }

    /**
     * Quit: offer to save the changes of every editor, then close the window.
     */
    public void quitPressed() {
        boolean unsaved = false;
        for (ResEditor editor: allEditors()) {
            // A cell still being edited is committed so it counts as a change.
            if (editor.table.isEditing()) {
                editor.table.getCellEditor().stopCellEditing();
            }
            unsaved |= editor.hasChanges();
        }
        if (unsaved) {
            int answer = JOptionPane.showConfirmDialog(this,
                "Save the changed translations before quitting?", getName(),
                JOptionPane.YES_NO_OPTION);
            // Choosing No quits without saving. A failed save returns before dispose, so the
            // window stays open and later editors are left unsaved.
            if (answer == JOptionPane.YES_OPTION) {
                for (ResEditor editor: allEditors()) {
                    if (!editor.save()) {
                        return;
                    }
                }
            }
        }
        Window window = SwingUtilities.getWindowAncestor(this);
        // Null when the panel is not in a window.
        if (window != null) {
            window.dispose();
        }
    }

    private List<ResEditor> allEditors() {
        // A copy, so peers is never modified.
        List<ResEditor> result = new ArrayList<ResEditor>(peers);
        if (!result.contains(this)) {
            result.add(this);
        }
        return result;
    }

    private boolean hasChanges() {
        for (HashSet<Resource> set: changed.values()) {
            if (!set.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private String getLocaleId() {
        return shownLocaleId;
    }

    private void showNote() {
        int index = table.getSelectedRow();
        if (index < 0) {
            noteOut.setText("");
            return;
        }
        // The view index is converted to a model index before indexing rows.
        ResEntry entry = rows.get(table.convertRowIndexToModel(index)).entry;
        StringBuilder text = new StringBuilder(entry.text);
        if (entry instanceof XhtmlEntry) {
            text.append("\n\nXHTML, placed in: ").append(((XhtmlEntry)entry).location);
        }
        if (entry.note != null) {
            text.append("\n\n").append(entry.note);
        }
        // Each sample set is formatted with the English text and, if present, the translation for
        // the shown locale.
        for (Object[] example: entry.examples) {
            String translation = getTranslations(getLocaleId(), rows.get(
                table.convertRowIndexToModel(index)).res).getProperty(entry.key);
            text.append("\n\nExample: ").append(format(entry.text, example));
            if (translation != null) {
                text.append("\n         ").append(format(translation, example));
            }
        }
        noteOut.setText(text.toString());
        noteOut.setCaretPosition(0);
    }

    /**
     * A bad pattern yields the exception's message instead of throwing, so it shows in the note
     * pane.
     */
    private static String format(String pattern, Object[] args) {
        try {
            return new MessageFormat(pattern).format(args);
        } catch (IllegalArgumentException excep) {
            return excep.getMessage();
        }
    }

    /** The translations of a table for a locale, loaded the first time they are wanted. */
    private Properties getTranslations(String localeId, Resource res) {
        // Each table and locale is read once. Later edits live only in this cache until saved.
        Map<Resource, Properties> byTable = translations.get(localeId);
        if (byTable == null) {
            byTable = new HashMap<Resource, Properties>();
            translations.put(localeId, byTable);
        }
        Properties props = byTable.get(res);
        if (props == null) {
            props = new Properties();
            URL url = res.getClass().getClassLoader().getResource(fileName(res, localeId));
            if (url != null) {
                try (InputStream in = url.openStream()) {
                    props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                } catch (IOException excep) {
                    // The properties are cached even after a read error, so the message appears
                    // once per table and locale.
                    JOptionPane.showMessageDialog(this, "Cannot read " + url + ": " + excep,
                        getName(), JOptionPane.ERROR_MESSAGE);
                }
            }
            byTable.put(res, props);
        }
        return props;
    }

    private static String fileName(Resource res, String localeId) {
        // For example, "a/b/res/Res" and "zh_CN" give "a/b/res/Res_zh_CN.properties".
        return res.propFilePath() + "_" + localeId + ".properties";
    }

    /**
     * Save every changed table of every locale.
     * @return true if all were saved
     */
    private boolean save() {
        // A pending edit is committed so it is saved too.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        for (Map.Entry<String, HashSet<Resource>> locale: changed.entrySet()) {
            // A copy, because saved tables are removed from the set inside the loop. The first
            // failure stops the save. Tables already written are unmarked, and the rest stay
            // marked.
            for (Resource res: new ArrayList<Resource>(locale.getValue())) {
                File file;
                try {
                    file = findFile(res, locale.getKey());
                    write(file, res, getTranslations(locale.getKey(), res));
                } catch (IOException | URISyntaxException excep) {
                    JOptionPane.showMessageDialog(this, "Cannot save " + res + " for "
                        + locale.getKey() + ": " + excep, getName(), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                // Unmarked only after its file was written.
                locale.getValue().remove(res);
            }
        }
        return true;
    }

    /**
     * Where a table's file for a locale goes: into the folder of its files on the class path, or if
     * there is none yet, into the class path folder the table's class was loaded from.
     */
    private static File findFile(Resource res, String localeId)
        throws IOException, URISyntaxException
    {
        String path = fileName(res, localeId);
        int slash = path.lastIndexOf('/');
        ClassLoader loader = res.getClass().getClassLoader();
        // With no slash, slash is -1 and the class path root itself is looked up.
        URL dir = loader.getResource(path.substring(0, slash + 1));
        // Only a file: URL is a folder that can be written. A jar entry is not.
        if (dir != null && "file".equals(dir.getProtocol())) {
            return new File(new File(dir.toURI()), path.substring(slash + 1));
        }
        String className = res.getClass().getName();
        URL classUrl = res.getClass().getResource(
            className.substring(className.lastIndexOf('.') + 1) + ".class");
        if (classUrl != null && "file".equals(classUrl.getProtocol())) {
            File root = new File(classUrl.toURI()).getParentFile();
            // Climbs one folder per package part. For a.b.C the class lies in root/a/b, and the
            // split length 3 gives two climbs up to root.
            for (int i = className.split("\\.").length - 1; i > 0; --i) {
                root = root.getParentFile();
            }
            return new File(root, path);
        }
        throw new IOException("No folder on the class path for " + path);
    }

    /** Write a table's translations, in the order of its entries. */
    private static void write(File file, Resource res, Properties props) throws IOException {
        // Creates the folder if this is its first file.
        file.getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file),
                StandardCharsets.UTF_8)) {
            out.write("# " + res + "\n");
            // Only keys of the table's entries are written, in entry order. Other keys in props
            // are dropped from the file.
            for (ResEntry entry: res.getContents()) {
                String text = props.getProperty(entry.key);
                if (text != null) {
                    out.write(escape(entry.key, true) + "=" + escape(text, false) + "\n");
                }
            }
        }
    }

    /** Escape text the way a properties file needs it. */
    private static String escape(String text, boolean isKey) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            switch (c) {
            case '\\': result.append("\\\\"); break;
            case '\n': result.append("\\n"); break;
            case '\r': result.append("\\r"); break;
            case '\t': result.append("\\t"); break;
            case '\f': result.append("\\f"); break;
            // These mark key ends and comments when read back. Properties.load drops a backslash
            // before any other character, so escaping them in values does no harm.
            case '=': case ':': case '#': case '!':
                result.append('\\').append(c);
                break;
            // A space must be escaped everywhere in a key, since it ends the key. In a value only
            // a leading space needs escaping, because load strips leading whitespace from values.
            case ' ':
                if (isKey || i == 0) {
                    result.append('\\');
                }
                result.append(c);
                break;
            default:
                // Non-ASCII text is written as is, because the file is UTF-8 and is read back as
                // UTF-8.
                result.append(c);
            }
        }
        return result.toString();
    }

    /** The rows of the table: table, key, English, translation (editable). */
    private class Model extends AbstractTableModel {
        private final String[] columns = { "Table", "Key", "English", "Translation" };

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return columns.length;
        }

        public String getColumnName(int column) {
            return columns[column];
        }

        public boolean isCellEditable(int row, int column) {
            // Only the translation column is editable, and only while a locale is shown.
            return column == 3 && getLocaleId() != null;
        }

        public Object getValueAt(int index, int column) {
            Row row = rows.get(index);
            switch (column) {
            case 0: return row.res.toString();
            case 1: return row.entry.key;
            case 2: return row.entry.text;
            default:
                String localeId = getLocaleId();
                return (localeId == null) ? null
                    : getTranslations(localeId, row.res).getProperty(row.entry.key);
            }
        }

        public void setValueAt(Object value, int index, int column) {
            Row row = rows.get(index);
            String localeId = getLocaleId();
            // Null and empty both remove the translation.
            String text = (value == null) ? "" : value.toString();
            Properties props = getTranslations(localeId, row.res);
            if (text.isEmpty()) {
                // Removing a key that was never there is not a change.
                if (props.remove(row.entry.key) == null) {
                    return;
                }
            } else {
                try {
                    // The text must parse as a MessageFormat pattern. If it does not, a dialog is
                    // shown and nothing is stored.
                    new MessageFormat(text, Locale.ROOT);
                } catch (IllegalArgumentException excep) {
                    JOptionPane.showMessageDialog(ResEditor.this, "Not a valid message: "
                        + excep.getMessage(), getName(), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // setProperty returns the old value. Identical text is not marked as changed.
                if (text.equals(props.setProperty(row.entry.key, text))) {
                    return;
                }
            }
            // Marks the table as changed for the locale the edit was made in.
            HashSet<Resource> set = changed.get(localeId);
            if (set == null) {
                set = new HashSet<Resource>();
                changed.put(localeId, set);
            }
            set.add(row.res);
            fireTableCellUpdated(index, column);
            showNote();
        }
    }
}
