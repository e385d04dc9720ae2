// Stand-in for the browser's Java plug-in: it does the browser's part for the course player
// applet and no more. A Frame holds the applet, an AppletStub gives its parameters and its code
// and document base, and the AppletContext records the pages the applet asks it to show (under
// SCORM it hands the eval.htm requests to lms.ScormApiAdapter, which answers through remoteControl).
// For a video page it answers as the browser page with the video plug-in does: the wrapper page
// reports that it is loaded, the caption area and the display that they are shown, and the video
// plays for VIDEO_SECONDS (paused, played on and restarted by the player's videoApi.htm commands),
// reporting each start (the first caption's cue with a start from the beginning) and its end.
// An HTML page of the player (start.htm?x-htmlFile=<wrapper>?x-location=<document>, sent to the page
// frame PageHTMLHiddenFrame) shows as the browser shows it: the document, in the page frame laid
// over the player's page area, until the player finishes the page (finish.htm) or sends a page whose
// document is not there; while the player has a dialog open over its page (the page's script
// function setExitDialogOpen, "true" then "false") the page frame gives way to it. The player's exit
// page (exitnp.htm, sent once it has ended its LMS session and freed its resources) ends the launch
// page: the browser leaves it, which stops and destroys the applet, and the host closes its window
// (the exit page itself is not in the tree). The caption
// area the player opens above its header (showCaptionArea.htm or display.htm with
// x-showCap=<height>) is left free as the page does it: the applet grows by that height, so the
// player's page keeps its size. A page sent to the frame HiddenFrame that opens a window of its own
// (WINDOW_PAGES: startwin.htm, assets/scores.htm) has its script's part done: the host asks the
// player, with the remote requests the page's script makes, for the window's title and document,
// and shows that document in a window over the player with that title and a Close button.
package com.zenvinor.cca.host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import lms.ScormApiAdapter;

/**
 * Usage: PlayerHost [searchString [documentBase]]
 * <p>
 * The code base is the folder holding PagePlayer.properties on the class path. The document base
 * defaults to samples/lms/player/cca/index.htm under it, so a locator without a path finds its
 * course in samples/Content/cca/&lt;course&gt;/: the player looks three folders above the page
 * (two with SCP_MAIN_DIR=scp in the search string).
 */
public class PlayerHost implements AppletStub, AppletContext {

    public static final String DEFAULT_SEARCH = "CBTLAUNCH=sample01_t1p1v01";
    public static final String DEFAULT_PAGE = "samples/lms/player/cca/index.htm";
    /** How long the browser page's video plays (the stand-in has no video file to time). */
    public static final int VIDEO_SECONDS = 5;

    private final Applet applet;
    /** The applet's height without a caption area. */
    private final int height;
    private final URL codeBase;
    private final URL documentBase;
    private final Map params = new HashMap();
    private final List shown = Collections.synchronizedList(new ArrayList());
    private final Frame frame;
    /** The launch page: the applet, and the page frame over the player's page area. */
    private final Panel page;
    /** The page frame PageHTMLHiddenFrame, shown while it holds a document and no dialog is open. */
    private final Panel pageFrame = new Panel(new BorderLayout());
    private final JEditorPane pageDocument = new JEditorPane();
    /** The page frame holds a document; the player has a dialog open over its page. */
    private boolean documentShown;
    private boolean dialogOpen;
    /** The player's page area, which the page frame covers. */
    private static final String PAGE_AREA = "com.zenvinor.cca.awt.container.PageWrapper";
    /** The SCORM side of the page (its eval.htm frame and the LMS's API), or null. */
    private ScormApiAdapter scorm;
    /** The page's script: its reports reach the applet one after the other, after the request. */
    private final ExecutorService script = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "page script");
        t.setDaemon(true);
        return t;
    });
    private final ScheduledExecutorService videoClock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "video");
        t.setDaemon(true);
        return t;
    });
    /** The video's end while it plays, else null; the play time left, in ms. */
    private ScheduledFuture videoEnd;
    private long videoLeft;
    private long videoPlayedFrom;
    /** The wrapper of a video page is loaded and waits for its page to be displayed. */
    private boolean videoPending;
    /**
     * The pages sent to HiddenFrame that open a window of their own: the page, then the remote
     * requests its script makes for the window's title and for its document (markup to show, or
     * a file relative to the page).
     */
    private static final String[][] WINDOW_PAGES = {
        {"startwin.htm", "getExternalHTMLDisplayOptions", "getExternalHTMLFileToDisplay"},
        {"scores.htm", "getExternalHTMLDisplayOptions", "getPrintableText"}};
    /** The window each of these pages opened (a browser opens a named window again). */
    private final Map windows = new HashMap();

    public PlayerHost(Applet applet, URL codeBase, URL documentBase, String searchString,
                      int width, int height) {
        this.applet = applet;
        this.height = height;
        this.codeBase = codeBase;
        this.documentBase = documentBase;
        params.put("searchString", searchString);
        params.put("width", String.valueOf(width));
        params.put("height", String.valueOf(height));
        params.put("version", "4");
        // the page has the video plug-in (the sample course has video)
        params.put("videoInstalled", "true");
        frame = new Frame("Course player");
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        applet.setStub(this);
        applet.setPreferredSize(new Dimension(width, height));
        page = new Panel(null) {
            public Dimension getPreferredSize() {
                return applet.getPreferredSize();
            }

            public void doLayout() {
                applet.setBounds(0, 0, getWidth(), getHeight());
            }
        };
        pageDocument.setEditable(false);
        pageFrame.add(new JScrollPane(pageDocument));
        pageFrame.setVisible(false);
        // the page frame first: it lies over the applet
        page.add(pageFrame);
        page.add(applet);
        frame.add(page);
        // the page's script: the page frame gives way while the player has a dialog open
        BrowserWindow.getWindow(applet).setMember("setExitDialogOpen", (Function<Object[], Object>) args -> {
            EventQueue.invokeLater(() -> {
                dialogOpen = "true".equals(args[0]);
                pageFrame.setVisible(documentShown && !dialogOpen);
                pageFrame.validate();
            });
            return null;
        });
    }

    /** Opens the page as a browser does: show it, then init and start the applet. */
    public void open() {
        frame.pack();
        frame.setVisible(true);
        applet.init();
        applet.start();
        frame.validate();
    }

    public void close() {
        applet.stop();
        applet.destroy();
        frame.dispose();
    }

    public Frame getFrame() {
        return frame;
    }

    /** The pages asked for so far, each as "target url". */
    public List getShownDocuments() {
        synchronized (shown) {
            return new ArrayList(shown);
        }
    }

    public void setParameter(String name, String value) {
        params.put(name, value);
    }

    /** A SCORM launch: the adapter answers the player's eval.htm requests. */
    public void setScormAdapter(ScormApiAdapter adapter) {
        scorm = adapter;
    }

    /**
     * The page frame shows the document named by a start.htm request (the wrapper page's
     * x-location) over the player's page area; finish.htm, or a document not there, hides it.
     */
    private void showPageFrame(URL url, String target) {
        if (!target.equals("PageHTMLHiddenFrame")) {
            return;
        }
        String query = url.getQuery() == null ? "" : url.getQuery();
        String document = null;
        if (url.getPath().endsWith("/start.htm") && query.startsWith("x-htmlFile=")) {
            document = query.substring("x-htmlFile=".length()).split("&")[0];
            if (document.contains("x-location=")) {
                document = document.substring(document.indexOf("x-location=") + "x-location=".length());
            }
        } else if (!url.getPath().endsWith("/finish.htm")) {
            return;
        }
        String shown = document;
        EventQueue.invokeLater(() -> {
            Component area = find(applet, PAGE_AREA);
            boolean showing = false;
            if (shown != null && area != null) {
                try {
                    URL file = new URL(codeBase, shown);
                    // opened each time: setPage does not load the same page again
                    file.openStream().close();
                    pageDocument.setPage(file);
                    placePageFrame(area);
                    showing = true;
                } catch (IOException e) {
                    // a document that is not there leaves the page area to the player
                }
            }
            documentShown = showing;
            pageFrame.setVisible(showing && !dialogOpen);
            pageFrame.validate();
        });
    }

    /** Does the script's part of a page of WINDOW_PAGES that is there, once it is loaded. */
    private void openPageWindow(URL url, String target) {
        for (String[] page : WINDOW_PAGES) {
            if (target.equals("HiddenFrame") && url.getPath().endsWith("/" + page[0])) {
                try {
                    url.openStream().close();
                } catch (IOException e) {
                    return;
                }
                script.execute(() -> {
                    String title = remoteControl(page[1]);
                    String document = remoteControl(page[2]);
                    EventQueue.invokeLater(() -> showWindow(page[0], title, url, document));
                });
            }
        }
    }

    /** Shows the document in the page's window over the player, with its title and a Close button. */
    private void showWindow(String name, String title, URL page, String document) {
        JEditorPane pane = new JEditorPane();
        pane.setEditable(false);
        try {
            if (document.startsWith("<")) {
                pane.setContentType("text/html");
                // shown from its top as a browser shows it: the text is read already (its meta
                // charset is no reason to read it again) and its XML declaration is not shown
                pane.getDocument().putProperty("IgnoreCharsetDirective", Boolean.TRUE);
                pane.setText(document.replaceFirst("^<\\?xml[^>]*>", ""));
                pane.setCaretPosition(0);
            } else {
                pane.setPage(new URL(page, document));
            }
        } catch (IOException e) {
            // a document that is not there opens no window
            return;
        }
        Dialog window = new Dialog(frame, title, false);
        Button close = new Button("Close");
        close.addActionListener(e -> window.dispose());
        window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                window.dispose();
            }
        });
        window.add(new JScrollPane(pane));
        window.add(close, BorderLayout.SOUTH);
        window.setSize(600, 440);
        window.setLocationRelativeTo(frame);
        Dialog open = (Dialog) windows.put(name, window);
        if (open != null) {
            open.dispose();
        }
        window.setVisible(true);
    }

    /** Lays the page frame over the player's page area. */
    private void placePageFrame(Component area) {
        pageFrame.setBounds(SwingUtilities.convertRectangle(area.getParent(), area.getBounds(), page));
    }

    /** Leaves the caption area of x-showCap (none without it) free above the player's header. */
    private void leaveCaptionArea(String query) {
        int at = query.indexOf("x-showCap=");
        int caption = at < 0 ? 0 : Integer.parseInt(query.substring(at + "x-showCap=".length()).split("&")[0]);
        EventQueue.invokeLater(() -> {
            if (applet.getPreferredSize().height != height + caption) {
                applet.setPreferredSize(new Dimension(applet.getPreferredSize().width, height + caption));
                frame.pack();
                Component area = find(applet, PAGE_AREA);
                if (area != null) {
                    placePageFrame(area);
                }
            }
        });
    }

    private static Component find(Container in, String className) {
        for (Component c : in.getComponents()) {
            Component found = c.getClass().getName().equals(className) ? c
                    : c instanceof Container ? find((Container) c, className) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the video page does with a page the applet shows in one of its frames. */
    private void answerVideoPage(URL url) {
        String file = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
        String query = url.getQuery() == null ? "" : url.getQuery();
        if (file.equals("start.htm")) {
            synchronized (this) {
                stopVideo();
                videoLeft = 0;
                videoPending = query.contains("Wrapper.htm") && query.contains("x-videoMode=true");
            }
            if (query.contains("Wrapper.htm")) {
                report("wrapperLoaded");
            }
        } else if (file.equals("videoApi.htm")) {
            synchronized (this) {
                if (query.contains("x-cmd=pauseVideo") && videoEnd != null) {
                    stopVideo();
                    videoLeft -= System.currentTimeMillis() - videoPlayedFrom;
                } else if (query.contains("x-cmd=playVideo") && videoEnd == null && videoLeft > 0) {
                    playVideo(videoLeft);
                    report("videoStarted");
                } else if (query.contains("x-cmd=restartVideo")) {
                    stopVideo();
                    playVideo(VIDEO_SECONDS * 1000L);
                    report("videoStarted");
                    report("showCaption?0");
                }
            }
        } else if (file.equals("showCaptionArea.htm") || file.equals("display.htm")) {
            leaveCaptionArea(query);
            report("displayFlashComplete");
            // the video starts once its page is displayed
            synchronized (this) {
                if (file.equals("display.htm") && videoPending) {
                    videoPending = false;
                    playVideo(VIDEO_SECONDS * 1000L);
                    report("videoStarted");
                    // the first caption's cue is at the start of the video
                    report("showCaption?0");
                }
            }
        }
    }

    private void playVideo(long left) {
        videoLeft = left;
        videoPlayedFrom = System.currentTimeMillis();
        videoEnd = videoClock.schedule(() -> {
            synchronized (this) {
                videoEnd = null;
                videoLeft = 0;
            }
            report("videoComplete");
        }, left, TimeUnit.MILLISECONDS);
    }

    private void stopVideo() {
        if (videoEnd != null) {
            videoEnd.cancel(false);
            videoEnd = null;
        }
    }

    private void report(String request) {
        script.execute(() -> remoteControl(request));
    }

    /** What the page's script does: document.applets[0].remoteControl(request); its answer. */
    private String remoteControl(String request) {
        try {
            return (String) applet.getClass().getMethod("remoteControl", String.class).invoke(applet, request);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The class path folder that holds the player's start files. */
    public static URL defaultCodeBase() throws Exception {
        URL props = PlayerHost.class.getResource("/PagePlayer.properties");
        if (props == null) {
            throw new IllegalStateException("PagePlayer.properties is not on the class path");
        }
        return new URL(props, ".");
    }

    // AppletStub

    public boolean isActive() {
        return frame.isShowing();
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        return (String) params.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setSize(width, height);
        frame.pack();
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    public void showDocument(URL url, String target) {
        shown.add(target + " " + url);
        System.out.println("showDocument " + target + " " + url);
        if (scorm != null) {
            scorm.showDocument(url, target, this::remoteControl);
        }
        answerVideoPage(url);
        showPageFrame(url, target);
        openPageWindow(url, target);
        if (url.getPath().endsWith("/exitnp.htm")) {
            // the browser leaves the page on its own thread, not the applet's event thread
            new Thread(this::close, "leave page").start();
        }
    }

    public void showStatus(String status) {
        System.out.println("status " + status);
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator getStreamKeys() {
        return Collections.emptyIterator();
    }

    public static void main(String[] args) throws Exception {
        String search = args.length > 0 ? args[0] : DEFAULT_SEARCH;
        URL codeBase = defaultCodeBase();
        URL page = args.length > 1 ? new URL(codeBase, args[1]) : new URL(codeBase, DEFAULT_PAGE);
        Applet player = (Applet) Class.forName("com.zenvinor.cca.player.CCAPlayer")
                .getDeclaredConstructor().newInstance();
        // 800 wide; 630 high holds the player's bars (170 px) and the 780x440 page with its margins
        PlayerHost host = new PlayerHost(player, codeBase, page, search, 800, 630);
        host.frame.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }
        });
        host.open();
    }
}
