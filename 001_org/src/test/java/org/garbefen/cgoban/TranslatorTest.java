/*
 * Opens the Translator window on the Swing thread and finds its first ResEditor by walking the
 * component tree. In that editor it picks the it_IT locale, types "Esci" into column 3 of the row
 * for key "Quit" of "CGoban Resources", and presses Save. It then checks the saved properties file
 * on the class path, and that a KCBundle for Locale.ITALY yields the new text while an
 * untranslated key still gives "Configure". The window is disposed and the file deleted in every
 * case.
 */
package org.garbefen.cgoban;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.garbefen.garbefen.shared.IBundle;
import org.garbefen.resource.swing.ResEditor;
import org.garbefen.util.Defs;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.fenletro.client.KCBundle;

/** The Translator saves a translation into the table's file, and the client's bundle uses it. */
public class TranslatorTest {
    @Test
    @Timeout(60)
    public void savedTranslationIsUsedByTheBundle() throws Exception {
        // The test is skipped, not failed, on a machine without a display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Translator[] translator = new Translator[1];
        // The one-element array carries the window out of the lambda, since a lambda can only
        // capture effectively final locals.
        SwingUtilities.invokeAndWait(() -> translator[0] = new Translator());
        File saved = null;
        try {
            // find lists matches depth first, so get(0) is the first editor in the tree; it throws
            // if there is none.
            ResEditor editor = find(translator[0], ResEditor.class).get(0);
            assertEquals("Client & SGF Editor", editor.getName());
            JTable table = find(editor, JTable.class).get(0);
            // The locale change, the cell edit and the click all run in one task on the Swing
            // thread, so Save sees the edited cell.
            SwingUtilities.invokeAndWait(() -> {
                find(editor, JComboBox.class).get(0).setSelectedItem("it_IT");
                for (int row = 0; row < table.getRowCount(); ++row) {
                    // Both columns are matched, so a "Quit" key in another resource group is left
                    // alone.
                    if ("Quit".equals(table.getValueAt(row, 1))
                        && "CGoban Resources".equals(table.getValueAt(row, 0))) {
                        table.setValueAt("Esci", row, 3);
                    }
                }
                for (JButton button : find(editor, JButton.class)) {
                    // Every button labelled "Save" in the editor is clicked, not only the first.
                    if (button.getText().equals("Save")) {
                        button.doClick();
                    }
                }
            });
            // The path must be a file in a directory, not inside a jar, for new File(url.toURI())
            // to work.
            URL url = getClass().getClassLoader().getResource(
                "org/garbefen/cgoban/res/Res_it_IT.properties");
            assertNotNull(url);
            saved = new File(url.toURI());
            // The check includes the newline, so a longer value that starts with "Esci" would not
            // pass.
            assertTrue(new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8")
                .contains("Quit=Esci\n"));

            // A new bundle is built after the save, so it reads the file as it is now.
            IBundle.set(new KCBundle("org.garbefen.cgoban.res.Res", Locale.ITALY, false));
            assertEquals("Esci", Defs.getString(CGobanRes.QUIT));
            assertEquals("Configure", Defs.getString(CGobanRes.CONFIGURE));
        } finally {
            // Disposal runs on the Swing thread, and saved is only set once the file was found, so
            // a failed lookup deletes nothing.
            SwingUtilities.invokeAndWait(() -> translator[0].dispose());
            if (saved != null) {
                saved.delete();
            }
        }
    }

    /**
     * Recurses into every child container, so components nested at any depth are found; a parent
     * is listed before its children.
     */
    private static <T> List<T> find(Container parent, Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Component child : parent.getComponents()) {
            if (type.isInstance(child)) {
                result.add(type.cast(child));
            }
            if (child instanceof Container) {
                result.addAll(find((Container)child, type));
            }
        }
        return result;
    }
}
