package org.garbefen.cgoban;

import com.fenletro.client.KClient;
import com.fenletro.client.swing.KGuiClient;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.UIManager;

import org.garbefen.go.sgf.FileIo;
import org.garbefen.go.sgf.IshiIo;
import org.garbefen.go.sgf.SgfException;
import org.garbefen.go.swing.GameWindow;
import org.garbefen.go.swing.sgf.CreateWindow;
import org.garbefen.go.swing.sgf.LoadWarningWindow;
import org.garbefen.go.swing.sgf.SSgfRes;
import org.garbefen.go.swing.sgf.SelectFile;
import org.garbefen.go.swing.sgf.SgfGamePanel;
import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.client.Connector;
import org.garbefen.garbefen.client.SocketConnector;
import org.garbefen.garbefen.client.swing.GuiClientUtil;
import org.garbefen.garbefen.shared.ClientType;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.GCLayout;
import org.garbefen.util.swing.GuiUtil;
import org.garbefen.util.swing.ImageViewer;
import org.garbefen.util.swing.JnlpIo;
import org.garbefen.util.swing.Prefs;
import org.garbefen.util.swing.SURes;

public class MainWindow extends AFrame
{
    /**
     * Kept as a field so the login, close and client listeners can re-enable it later.
     */
    private final JButton clientBut;
    private final JButton configBut;
    /**
     * The create window currently open, or null; its close listener compares the event source
     * against this field.
     */
    private CreateWindow setupSgfWindow = null;
    /**
     * True from a successful login until the client reports event type 87; the login window's
     * close listener reads it to decide whether to re-enable the client button.
     */
    private boolean connected = false;

    public MainWindow() {
        super(Defs.getString(CGobanRes.CGOBAN_MAIN_WINDOW));
        Container topPane = getContentPane();
        ((JPanel)topPane).setBorder(null);
        // OverlayLayout stacks the children, and the panel added first sits above the image added
        // after it, so the buttons are drawn over the greeting picture.
        topPane.setLayout(new OverlayLayout(topPane));
        JPanel pane = new JPanel(new GCLayout());
        int fontH = UIManager.getInt("org.garbefen.fontH");
        pane.setBorder(BorderFactory.createEmptyBorder(
                    fontH, fontH, 0, fontH));
        // Transparency is needed here, or the panel would hide the image beneath it.
        pane.setOpaque(false);
        topPane.add(pane);

        topPane.add(new ImageViewer(
            GuiUtil.loadImage("org/garbefen/cgoban/images/greeting.png")));

        // Empty labels act as spacers in the grid; the first carries the grow flags so it takes up
        // spare space.
        pane.add("xGrow=t,yGrow=t,xBorder=l,yBorder=l", new JLabel());
        pane.add("x=0", new JLabel());
        pane.add("x=0", new JLabel());

        pane.add("x=0",
            clientBut = new JButton(Defs.getString(CGobanRes.GARBEFEN_CLIENT)));
        clientBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent anEvent) {
                MainWindow.this.clientButtonPressed();
            }
        });

        JButton abut;
        pane.add(abut =
            new JButton(Defs.getString(CGobanRes.EDIT_SGF_FILE)));
        abut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent anEvent) {
                MainWindow.this.editButtonPressed();
            }
        });
        pane.add(abut =
            new JButton(Defs.getString(CGobanRes.CREATE_SGF_FILE)));
        abut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent anEvent) {
                MainWindow.this.createButtonPressed();
            }
        });

        configBut =
            new JButton(Defs.getString(CGobanRes.CONFIGURE));
        configBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent anEvent) {
                MainWindow.this.configButtonPressed();
            }
        });
        pane.add("x=0,yBorder=0", configBut);

        pane.add(abut =
            new JButton(Defs.getString(SURes.HELP)));
        abut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent anEvent) {
                GuiUtil.loadHelp("app/main.html");
            }
        });

        pane.add(abut =
            new JButton(Defs.getString(CGobanRes.QUIT)));
        abut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent anEvent) {
                MainWindow.this.quitButtonPressed();
            }
        });
        // A null version.beta gives no suffix; otherwise its value follows the word beta, e.g.
        // beta "3" appends beta3 to the formatted major, minor and bugfix numbers.
        String beta = Config.get("version.beta");
        JLabel label = new JLabel(
            Defs.getString(CGobanRes.V_X_X_X, new Object[] {
                Integer.valueOf(Config.get("version.major")),
                Integer.valueOf(Config.get("version.minor")),
                Integer.valueOf(Config.get("version.bugfix"))
            })
            + (beta == null ? "" : "beta" + beta));
        Font boldFont = label.getFont().deriveFont(Font.BOLD);
        label.setFont(boldFont);
        JPanel pane2 = new JPanel(new BorderLayout());
        pane2.setOpaque(false);
        pane.add("x=0,xSpan=3,yGrow=f", pane2);
        pane2.add(BorderLayout.LINE_START, label);
        label = new JLabel("\u00a9 Alex Sample", JLabel.RIGHT);
        label.setFont(boldFont);
        pane2.add(BorderLayout.LINE_END, label);

        pack();
        setResizable(false);
        setVisible(true);
    }

    /**
     * Forces a square frame: the inner area takes the larger of its width and height for both
     * sides, then the insets are added back. For example, an inner 300x400 with insets of 4 at the
     * sides, 30 on top and 4 below gives w = 400, so the result is 408 wide and 434 high.
     */
    public Dimension getDefaultPreferredSize() {
        Dimension size = super.getDefaultPreferredSize();
        Insets insets = getInsets();
        int w = size.width - (insets.left + insets.right);
        int h = size.height - (insets.top + insets.bottom);
        if (w < h)
            w = h;
        size.width = w + insets.left + insets.right;
        size.height = w + insets.top + insets.bottom;
        return size;
    }

    // Menu callbacks.
    //
    public void clientButtonPressed() {
        // This method is public and can be called directly, so it returns early while the button
        // is disabled.
        if (!clientBut.isEnabled())
            return;
        // Only builds without a beta value disable the button, so beta builds can open several
        // login windows at once.
        if (Config.get("version.beta") == null)
            clientBut.setEnabled(false);
        final LoginWindow loginWindow = new LoginWindow(this);
        loginWindow.setListener(new ActionListener() {
            public void actionPerformed(ActionEvent anEvent) {
                // A cancel command or a missing user name just re-enables the button; otherwise a
                // client is built from the entered credentials, a client type chosen by whether
                // JNLP services are available, and a socket connector.
                if (anEvent.getActionCommand().equals("Cancel")
                    || loginWindow.loginPanel.getUser() == null) {
                    MainWindow.this.clientBut.setEnabled(true);
                } else {
                    // Set before the login window is disposed below, so its windowClosed listener
                    // sees true and leaves the button disabled.
                    MainWindow.this.connected = true;
                    KGuiClient kgc = new KGuiClient(
                        loginWindow.loginPanel.getUser(),
                        loginWindow.loginPanel.getPassword(),
                        (JnlpIo.isAvailable() ? ClientType.JAVAWS :
                            ClientType.STANDALONE),
                        makeConnector())
                    {
                        // Substitutes a CGuiClientUtil wrapping this client for the GUI utility
                        // the client would otherwise build.
                        @Override
                        protected GuiClientUtil buildGuiClientUtil() {
                            return new CGuiClientUtil((KClient)getClient());
                        }
                    };
                    // Event type 87 from the client clears the connected flag and makes the button
                    // usable again.
                    kgc.getClient().addListener(new EventListener() {
                        public void handleEvent(Event cliEvent) {
                            if (cliEvent.type == 87) {
                                MainWindow.this.connected = false;
                                MainWindow.this.clientBut.setEnabled(true);
                            }
                        }
                    });
                    kgc.go();
                }
                loginWindow.dispose();
            }
        });
        // Covers the login window being closed without going through the action listener; the
        // button is re-enabled unless a client was started.
        loginWindow.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent anEvent) {
                if (!MainWindow.this.connected)
                    MainWindow.this.clientBut.setEnabled(true);
            }
        });
    }

    private void quitButtonPressed() {
        System.exit(0);
    }

    /**
     * The button stays disabled until the config window closes, which allows one config window at
     * a time.
     */
    private void configButtonPressed() {
        configBut.setEnabled(false);
        ConfigWindow win = new ConfigWindow(this);
        win.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent anEvent) {
                MainWindow.this.configBut.setEnabled(true);
            }
        });
    }

    /**
     * Any earlier create window is disposed first, so at most one is open.
     */
    private void createButtonPressed() {
        // Get rid of anything from last time.
        if (setupSgfWindow != null) {
            setupSgfWindow.dispose();
            setupSgfWindow = null;
        }
        setupSgfWindow = new CreateWindow();
        setupSgfWindow.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent anEvent) {
                // Disposing an earlier window posts its close event later, when the field already
                // points at the new window; this check keeps that stale event from opening an
                // editor or clearing the field.
                if (anEvent.getSource() == setupSgfWindow ) {
                    // An editor is opened only when the create window produced a tree.
                    if (setupSgfWindow.getTree() != null) {
                        new GameWindow(SSgfRes.EDITOR_TITLE, null,
                                new SgfGamePanel(new FileIo(
                                    setupSgfWindow.getTree())));
                    }
                    setupSgfWindow = null;
                }
            }
        });
    }

    /**
     * A null result from openFile means no JNLP file service, so a file chooser picks a local
     * file; otherwise a file is used only if one was selected, and the service's stream comes with
     * it.
     */
    private void editButtonPressed() {
        JnlpIo.FileAccessResult inResult =
            JnlpIo.openFile(null, new String[] { "sgf" });
        File toLoad = null;
        InputStream in = null;
        if (inResult == null) {
            toLoad = SelectFile.getFile(this,
                Defs.getString(CGobanRes.CGOBAN_LOAD_SGF_FILE), (File)null, false);
        } else if (inResult.isFileSelected()) {
            toLoad = new File(inResult.getFileName());
            in = inResult.getInputStream();
        }
        if (toLoad != null || in != null)
            makeSgfGameWindow(toLoad, in, this);
    }

    /**
     * Files whose names end in .go are read by IshiIo from the file alone. Other files go through
     * FileIo with both the file and the stream, and its load warnings are shown over the new
     * window. On failure, the SgfException message or the IOException text goes into an error
     * window and null is returned. inFile must be non-null, since its name is tested and reported.
     */
    public static GameWindow makeSgfGameWindow(File inFile,
            InputStream in, AFrame parent)
    {
        String error = "";
        try {
            if (inFile.toString().endsWith(".go")) {
                return new GameWindow(SSgfRes.EDITOR_TITLE, parent,
                        new SgfGamePanel(new FileIo(IshiIo.read(inFile))));
            } else {
                FileIo fileIo = new FileIo(inFile, in);
                GameWindow gameWin = new GameWindow(SSgfRes.EDITOR_TITLE,
                        parent, new SgfGamePanel(fileIo));
                LoadWarningWindow.create(fileIo.getLoadWarnings(), gameWin);
                return gameWin;
            }
        } catch (SgfException excep) {
            error = excep.getMessage();
        } catch (IOException excep) {
            error = excep.toString();
        }
        new Errout(Defs.getString(SSgfRes.LOAD_FAILED,
            new Object[] { inFile, error }), parent);
        return null;
    }

    /**
     * Host and port come from stored preferences, falling back to the defaultHost and defaultPort
     * configuration values.
     */
    public static Connector makeConnector() {
        return new SocketConnector(
            Prefs.getString("n0&FI uj", Config.get("defaultHost")),
            Prefs.getInt("ia9sW4oV", Config.getInt("defaultPort")));
    }
}
