/*
 * Opens a tabbed translation window with four ResEditor tabs, each covering one resource tree
 * across the configured locale list. The editors are built in a fixed order, and each receives the
 * packages already claimed by the ones before it. Every editor is then given the full list as its
 * peers and added as a tab under its own name. Closing the window asks the first editor to quit.
 */
package org.garbefen.cgoban;

import com.fenletro.client.android.AndRes;
import com.fenletro.client.swing.KSRes;
import com.fenletro.jsp.KJspRes;
import com.fenletro.server.KRes;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.garbefen.goTutor.TutorRes;
import org.garbefen.garbefen.Config;
import org.garbefen.resource.ResEntry;
import org.garbefen.resource.Resource;
import org.garbefen.resource.swing.ResEditor;

public class Translator extends JFrame
{
    private ArrayList<ResEditor> editors;

    public static void main(String[] args) {
        new Translator();
    }

    public Translator() {
        super("Resource Editor");
        JTabbedPane tabPane = new JTabbedPane();
        getContentPane().add(tabPane);
        ArrayList<String> usedPkgs = new ArrayList<String>();
        editors = new ArrayList<ResEditor>();
        // After each editor is built its packages are added to usedPkgs, so each later editor
        // receives everything the earlier ones used.
        ResEditor clientEditor = new ResEditor("Client & SGF Editor",
            new MasterRes(), Config.get("localeList"), usedPkgs);
        usedPkgs.addAll(clientEditor.getPackagesUsed());
        ResEditor dwpEditor = new ResEditor("Web Pages",
            new KJspRes(), Config.get("localeList"), usedPkgs);
        usedPkgs.addAll(dwpEditor.getPackagesUsed());
        ResEditor tutorEditor = new ResEditor("Go Tutor Applet",
            new TutorRes(), Config.get("localeList"), usedPkgs);
        usedPkgs.addAll(tutorEditor.getPackagesUsed());
        ResEditor androidEditor = new ResEditor("Android",
            new AndRes(), Config.get("localeList"), usedPkgs);
        usedPkgs.addAll(androidEditor.getPackagesUsed());
        editors.add(clientEditor);
        editors.add(dwpEditor);
        editors.add(tutorEditor);
        editors.add(androidEditor);
        // Each editor gets the same list as peers, which includes itself.
        for (ResEditor edit: editors) {
            edit.setPeers(editors);
            tabPane.add(edit, edit.getName());
        }
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent anEvent) {
                // Quitting goes through the first editor only.
                editors.get(0).quitPressed();
            }
        });
        pack();
        setVisible(true);
    }

    /**
     * Groups three resource sets as children; with no file path and no entries of its own, it
     * serves only as the first tab's root.
     */
    private static class MasterRes extends Resource
    {
        @Override
        public Resource[] getChildren() {
            return new Resource[] { new CGobanRes(), new KSRes(), new KRes() };
        }

        @Override
        public String propFilePath() {
            return null;
        }

        @Override
        public ResEntry[] getContents() {
            return new ResEntry[0];
        }
    }
}
