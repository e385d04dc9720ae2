package com.fenletro.client.swing;

import java.awt.LayoutManager2;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.WindowConstants;

import org.garbefen.go.sgf.FileIo;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.SgfEvent;
import org.garbefen.go.sgf.Tree;
import org.garbefen.go.swing.CommentLogViewer;
import org.garbefen.go.swing.Editor;
import org.garbefen.go.swing.GameWindow;
import org.garbefen.go.swing.sgf.SSgfRes;
import org.garbefen.go.swing.sgf.SgfGamePanel;
import org.garbefen.go.swing.sgf.movie.Controller;
import org.garbefen.go.swing.sgf.movie.PlayerPanel;
import org.garbefen.garbefen.client.CPlayback;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.swing.AudioWidget;
import org.garbefen.garbefen.client.swing.GuiClientUtil;
import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.speex.StreamPlayer;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.Defs;
import org.garbefen.util.swing.MsgOut;

/** A window that keeps track of a playback in progress */
public class PlaybackWindow
    extends AFrame
    implements EventListener
{
    /** Controller for playback */
    private class KController extends Controller
    {
        /** 
         * This method is used to set the playback parameters.
         * @param speed the new speed
         * @param position the new position (-1 means end)
         */
        public void setPlaybackParams(float speed, long position)
        {
            // A request for the end (-1) is ignored once the game is over.
            if (position == -1 && isOver) {
                return;
            }
            playback.sendSetPosition(speed, position);
            speedChanged(speed);
        }
        
        /**
         * This method is used to get the current position of the playback
         * @return the position of the playback, in milliseconds
         */
        public long getPlaybackPosition()
        {
            // Extrapolates from the last server position using wall time and speed. For example,
            // 60000 ms received 2000 ms ago at speed 1.5 gives 63000.
            return lastPosition
                + (long)((System.currentTimeMillis() - whenLastPositionReceived)
                * getPlaybackSpeed());
        }
        
        /**
         * This method is used to get the total length of the playback
         * @return the length of the playback, in milliseconds
         */
        public long getPlaybackLength()
        {
            return playback.length;
        }
    }
    
    
    /** Player panel for playbacks in progress*/
    private class KPlayerPanel extends PlayerPanel
    {
        /** Menu item: save as game download */
        private JMenuItem saveAsMI;
        
        /** Menu item: view in-memory local game download */
        private JMenuItem viewOfflineMI;
        
        /**
         * Constructor
         * @param tree the sgf tree
         * @param controller the movie controller
         */
        public KPlayerPanel(Tree tree, Controller controller)
        {
            super(tree, controller, null);
            // Audio starts suppressed. Events 30 and 31 in handleEvent later toggle it.
            setAudioSuppressed(true); 
        }
        

        /**
         * This method is called to initialize the user interface.
         * @param tree the sgf Tree
         * @param layout the basic layout manager (can be null)
         */
        protected void init(Tree tree, LayoutManager2 layout)
        {
            super.init(tree, layout);
            
            boolean isApp = Defs.isApp();
            ArrayList<JMenuItem> list = new ArrayList<JMenuItem>();
            if (scoreEstMI != null && estimator != null) {
                list.add(scoreEstMI);
                list.add(null);
            }
            saveAsMI = new JMenuItem(
                Defs.getString(SCRes.SAVE_AS));
            saveAsMI.addActionListener(this);
            // Saving and the offline view are enabled only when Defs.isApp() is true.
            saveAsMI.setEnabled(isApp);
            list.add(saveAsMI);
            viewOfflineMI = new JMenuItem(
                Defs.getString(SCRes.VIEW_OFFLINE));
            viewOfflineMI.addActionListener(this);
            viewOfflineMI.setEnabled(isApp);
            list.add(viewOfflineMI);
            setGameInfoMenuItems(
                list.toArray(new JMenuItem[0]));
            
            // Add the map, with no listener attached.
            new Editor(this).addMap().setListener(null);
        }

        
        /**
         * Build the comment widget
         * @return the comment widget
         */
        protected JComponent buildCommentWidget()
        {
            return new CommentLogViewer(getSgfTree());
        }
        
      
        /**
         * Add buttons to the button row
         * @param buttons the list of buttons
         */
        protected void buildControlButtonList(ArrayList<JComponent> buttons)
        {
            buttons.add(helpBut);
            buttons.add(gameInfoBut);
            super.buildControlButtonList(buttons);
            buttons.add(closeBut);
        }
        

        /**
         * Handle an action
         * @param ev the event
         */
        public void actionPerformed(ActionEvent ev)
        {
            if (ev.getSource() == saveAsMI) {
                GuiClientUtil.get(client).save(this, playback.gameSummary,
                    PlaybackWindow.this.tree);
            } else if (ev.getSource() == viewOfflineMI) {
                new GameWindow(SSgfRes.EDITOR_TITLE, null, new SgfGamePanel(
                    new FileIo(new Tree(PlaybackWindow.this.tree))));
            } else {
                super.actionPerformed(ev);
            }
        }
        
        
        /**
         * This method is called to get the URL for the help page.
         * @return the URL for the help page
         * (just the bottom portion separated by slashes)
         */
        protected String helpUrl() { return "playback.html"; }
        
        
        /** This method is called to cancel the window */
        public void closePressed()
        {
            // This only sends the unjoin request. The window is disposed when event type 16
            // arrives.
            playback.sendUnjoinRequest();
        }
        

        /** 
         * Is the stone volume slider needed? 
         * @return false, the stone volume slider is not needed.
         */
        protected boolean isStoneVolumeSliderNeeded() { return false; }
    
        
    }


    /** The playback being observed */
    private final CPlayback playback;
    
    
    /** The client */
    private Client client;
    
    
    /** The 'real' time of the last received position */
    private long lastPosition;
    
    
    /** The time the last position was received */
    private long whenLastPositionReceived;
    
    
    /** The player panel */
    private PlayerPanel playerPanel;
    
    
    /** The controller */
    private Controller controller;
    
    
    /** Is the game over? */
    private boolean isOver = false;
    

    /** Our copy of the tree */
    private Tree tree = new Tree();
    
    

    /** The output stream of server-sourced audio, on the client */
    PipedOutputStream audioOut = new PipedOutputStream();
    
    /** The audio player */
    StreamPlayer streamPlayer = null;

    
    
    /**
     * Constructor
     * @param client the client
     * @param playback the playback
     * @param clientWindow the client window
     */
    public PlaybackWindow(Client client, CPlayback playback, 
        AFrame clientWindow)
    {
        super(clientWindow);
        this.client = client;
        setTitle(Defs.getString(-809883778, new Object[] {
            playback.gameSummary.getLocalDesc(), new Date(playback.gameSummary.id)}));
        this.playback = playback;
        // Closing the window does not hide it directly. The listener below sends the unjoin
        // request instead, the same as the close button.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent ev) {
                playback.sendUnjoinRequest();
            }
        });
        // Registered last, after the fields used by handleEvent have been set.
        playback.addListener(this);
    }
    
    
    /**
     * This method is called when a playback event occurs.
     * @param event the event
     */
    public void handleEvent(Event event)
    {
        switch (event.type) {
            case 135:
                SgfEvent sgfEvent = (SgfEvent)event.arg;
                // SGF event types below 10 are applied to the local tree. Types 10 and above go to
                // handlePlaybackEvent.
                if (sgfEvent.type < 10) {
                    tree.apply(sgfEvent);
                } else {
                    handlePlaybackEvent(sgfEvent);
                }
                break;
            case 16:
                dispose();
                break;
            case 30:
                playerPanel.setAudioSuppressed(true);
                break;
            case 31:
                playerPanel.setAudioSuppressed(false);
                break;
            case 24:
                handleAudioEvent((DataInputStream)event.arg);
                break;
        }
    }
    
    
    /**
     * This method is called when a playback event occurs.
     * @param event the event
     */
    private void handlePlaybackEvent(Event event)
    {
        switch (event.type) {
            case 10:
                // The active node is moved to the root before the root's children are deleted.
                tree.setActiveNode(tree.root);
                // Child 0 is deleted repeatedly until none remain.
                while (tree.root.countChildren() > 0) {
                    tree.delete(tree.root.getChild(0));
                }
                // Root properties are removed through the iterator, which leaves an empty root.
                for (Iterator<Prop> iter = tree.root.iterator(); iter.hasNext();) {
                    iter.next();
                    iter.remove();
                }
                isOver = false;
                break;
            case 11:
                // The panel and controller are built only once, and later type-11 events are
                // ignored. The window becomes visible only at this point.
                if (playerPanel == null) {
                    controller = new KController();
                    controller.init();
                    // The controller starts at speed 0.
                    controller.speedChanged(0);
                    playerPanel = new KPlayerPanel(tree, controller);
                    getContentPane().add(playerPanel);
                    pack();
                    setVisible(true);
                    GuiClientUtil.addToWindowList(client, this);
                }
                break;
            case 12:
                isOver = true;
                // When playback ends, the speed is set to 0.
                controller.speedChanged(0);
                new MsgOut(Defs.getString(SCRes.NOTICE_TITLE), 
                    Defs.getString(-809883771), 
                    1, this);
                break;
            case 14:
                // Position and receipt time together form the base for getPlaybackPosition's
                // extrapolation.
                lastPosition = ((Number)event.arg).longValue();
                whenLastPositionReceived = System.currentTimeMillis();
                // The controller does not exist before the first type-11 event.
                if (controller != null) {
                    controller.updatePlaybackProgress();
                }
                break;
        }
    }

    
    
    /**
     * This method is called when an audio event occurs.
     * @param event the event
     */
    private void handleAudioEvent(DataInputStream event)
    {
        // After dispose has closed the pipe, late audio packets are dropped.
        if (audioOut == null) {
            return;
        }
        try {
            // Each packet starts with a frames-per-packet short. The first accepted packet fixes
            // it for the player, and an out-of-range value is dropped before any player exists.
            short framesPerPacket = event.readShort();
            if (streamPlayer == null) {
                if (framesPerPacket < 0 
                    || framesPerPacket > AudioWidget.MAX_FRAMES_PER_PACKET) 
                {
                    return;
                }
                streamPlayer = new StreamPlayer(new PipedInputStream(audioOut), 
                    framesPerPacket);
                streamPlayer.setDropLimit(600);
                streamPlayer.start();
            
            } else {
                // Packets whose frame count differs from the running player's are dropped.
                if (framesPerPacket != streamPlayer.getFramesPerPacket()) {
                    return;
                }
            }
            
            // The rest of the stream is treated as audio payload, sized by available().
            byte[] newData = new byte[event.available()];
            event.readFully(newData);
            
            audioOut.write(newData);
            
        } catch (IOException excep) {
            // On an I/O error the trace is printed and the packet is lost.
            excep.printStackTrace();
        }
    }

    
    
    /**
     * This method is called to get the ID for this window's size in 
     * the preferences.
     * @return the ID for this window's size in the preferences
     */
    protected String getSavePositionPref()
    {
        return "/UQ@sLL|";
    }

    
    /** Dispose the window */
    public void dispose()
    {
        // The pipe is closed and nulled only if a player was started, and only after the player is
        // closed.
        if (streamPlayer != null) {
            streamPlayer.close();
            streamPlayer = null;
            try {
                audioOut.close();
            } catch (IOException excep) {
                throw new RuntimeException(excep);
            }
            audioOut = null;
        }
        super.dispose();
    }

}
