package org.garbefen.go.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.garbefen.games.Clock;
import org.garbefen.go.Game;
import org.garbefen.go.sgf.movie.MovieRes;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.Defs;
import org.garbefen.util.swing.GCLayout;
import org.garbefen.util.swing.Prefs;

/**
 * The box of one player beside the board: a stone of the player's color with the name, the
 * stones captured, the time left on the clock (if there is one) and the score (once the game
 * has been scored). When the clock runs low it warns the player: the time flashes and a sound
 * plays each second, as the preferences say.
 * <p>
 * The labels are put in getMainPanel(), which subclasses may place elsewhere.
 */
public class PlayerWidget extends JPanel {
    /** The sounds a player may hear as the last seconds of his time run out. */
    public enum WarnSoundOption {
        /**
         * The ordinal of each option is what the preference stores, so reordering or inserting
         * options changes what saved settings mean.
         */
        NONE(SGRes.WARN_SOUND_NONE),
        BEEP(SGRes.WARN_SOUND_BEEP),
        VOICE(SGRes.WARN_SOUND_VOICE);

        /** The string id of the option's name. */
        public final int uiRes;

        WarnSoundOption(int uiRes) {
            this.uiRes = uiRes;
        }
    }

    // Preference names
    private static final String[] WARNING_LEVEL_PREFS =
        {null, "timeWarningByoYomi", "timeWarningCanadian"};
    /**
     * Indexed like WARNING_LEVEL_PREFS by the argument of getTimeWarningLevel: 1 is byo-yomi and
     * absolute time with 10 seconds, 2 is Canadian with 30 seconds. updateTime never passes 0.
     */
    private static final int[] DEFAULT_WARNING_LEVELS = {0, 10, 30};
    private static final String WARNING_FLASH_PREF = "timeWarningFlash";
    private static final String WARNING_SOUND_PREF = "timeWarningSound";

    /** The color this box is for: 0 black, 1 white. */
    public final int role;
    private final Game game;
    private final Clock clock;
    private String name;
    private final int rank;

    private final JLabel nameLabel = new JLabel();
    private final JLabel capsLabel = new JLabel();
    private final JLabel timeLabel = new JLabel();
    private final JLabel scoreLabel = new JLabel();

    /**
     * Exists only while the clock runs and the widget is displayable; updateTime and removeNotify
     * stop it and set it back to null.
     */
    private Timer timer = null;
    /** The last whole second warned about, so each one is warned about once. */
    private int lastWarnedSecond = -1;
    /**
     * Toggled once per warned second, so the time shows highlighted for one second and plain the
     * next.
     */
    private boolean flashOn = false;

    private final EventListener gameListener = new EventListener() {
        @Override
        public void handleEvent(Event event) {
            if (event.type == Game.CAPS_EVENT || event.type == Game.SCORE_EVENT)
                updateCounts();
        }
    };

    private final EventListener clockListener = new EventListener() {
        @Override
        public void handleEvent(Event event) {
            updateTime();
        }
    };

    /**
     * @param role the player's color, 0 black or 1 white
     * @param clock the player's clock, or null for none
     * @param rank the player's rank, 0 if unknown
     */
    public PlayerWidget(int role, Game game, Clock clock, String name, int rank) {
        this.role = role;
        this.game = game;
        this.clock = clock;
        this.name = name;
        this.rank = rank;
        setBorder(BorderFactory.createRaisedBevelBorder());

        // Called while this constructor runs, before a subclass's own fields are set, so an
        // override must not rely on them.
        JComponent main = getMainPanel();
        main.setLayout(new GCLayout());
        nameLabel.setIcon(new StoneIcon(role));
        main.add("x=0,y=0,xGrow=t,fill=h", nameLabel);
        main.add("x=0,xGrow=t", capsLabel);
        if (clock != null)
            main.add("x=0", timeLabel);
        main.add("x=0", scoreLabel);
        // Fill the labels now, because the listeners are only added in addNotify.
        setPlayerName(name);
        updateCounts();
        updateTime();
    }

    /**
     * @return the panel the labels go in: this widget itself, unless a subclass puts them in
     *         a panel of their own
     */
    protected JComponent getMainPanel() {
        return this;
    }

    /** Show a new name; null or empty shows the color instead. */
    public void setPlayerName(String newName) {
        name = newName;
        nameLabel.setText(newName == null || newName.length() == 0
            ? Defs.getString(role == 0 ? SGRes.BLACK : SGRes.WHITE) : newName);
    }

    public String getPlayerName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

    private void updateCounts() {
        capsLabel.setText(Defs.getString(SGRes.CAPTURES, game.caps(role)));
        // The score is shown once the game has one.
        boolean scored = game.getScore(Game.BLACK) != 0 || game.getScore(Game.WHITE) != 0;
        // Both scores at 0 counts as not scored. A single space, not empty text, keeps the label's
        // height, so the box does not grow once a score appears.
        scoreLabel.setText(scored
            ? Defs.getString(SGRes.SCORE, Game.SCORE_FORMATTER.format(game.getScore(role)))
            : " ");
    }

    /** Show the clock's time, and warn when it runs low. */
    private void updateTime() {
        if (clock == null)
            return;
        double left = clock.getTimeLeft();
        // Rounded up, so 0.2 seconds left shows as 1, and 0 shows only when no time is left. For
        // example, 75.3 gives 76, passed on as 1 minute and 16 seconds.
        int secs = (int) Math.ceil(left);
        String text = Defs.getString(MovieRes.MIN_SEC, new Object[] {secs / 60, secs % 60});
        if (clock.isOvertime())
            text = Defs.getString(SGRes.OVERTIME, new Object[] {text, clock.getCount()});
        timeLabel.setText(text);

        boolean running = clock.isRunning();
        // Only while displayable. addNotify calls this again, so a clock that is already running
        // gets its timer once the widget is shown.
        if (running && timer == null && isDisplayable()) {
            // Five ticks a second, so each change of the whole second is shown and warned about
            // within 0.2 seconds.
            timer = new Timer(200, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    updateTime();
                }
            });
            timer.start();
        } else if (!running && timer != null) {
            timer.stop();
            timer = null;
        }

        int level = getTimeWarningLevel(clock.getTimeSystem() == Clock.CANADIAN ? 2 : 1);
        // Warns only while the clock runs, in overtime or absolute time, and for 1 to level
        // seconds. Main time before byo-yomi or Canadian overtime never warns.
        boolean inWarning = running && clock.getTimeSystem() != Clock.NONE
            && (clock.isOvertime() || clock.getTimeSystem() == Clock.ABSOLUTE)
            && secs <= level && secs > 0;
        // The timer ticks five times a second; this keeps it to one warning per second.
        if (inWarning && secs != lastWarnedSecond) {
            lastWarnedSecond = secs;
            warn(secs);
        } else if (!inWarning) {
            lastWarnedSecond = -1;
            setFlash(false);
        }
    }

    private void warn(int secs) {
        if (getWarningFlashOption())
            setFlash(!flashOn);
        switch (getWarningSoundOption()) {
        case BEEP:
            Defs.ringBell();
            break;
        case VOICE:
            // The voice counts only from 10 down, so with a higher level the seconds above 10 are
            // silent.
            if (Defs.isSoundEnabled() && secs <= 10)
                Sounds.get(Integer.toString(secs)).play();
            break;
        default:
            break;
        }
    }

    private void setFlash(boolean on) {
        if (flashOn != on) {
            flashOn = on;
            Color hi = UIManager.getColor("org.garbefen.highlightBg");
            // A JLabel paints its background only when it is opaque.
            timeLabel.setOpaque(on);
            timeLabel.setBackground(on ? (hi == null ? Color.red : hi) : null);
            timeLabel.repaint();
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Listeners are added only while displayable and removed in removeNotify, so the game and
        // clock call this widget only while it is shown. Events sent in between are caught up
        // below.
        game.addListener(gameListener);
        if (clock != null)
            clock.addListener(clockListener);
        updateCounts();
        updateTime();
    }

    @Override
    public void removeNotify() {
        game.removeListener(gameListener);
        if (clock != null)
            clock.removeListener(clockListener);
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        super.removeNotify();
    }

    // ------------------------------------------------------------------
    // Preferences
    // ------------------------------------------------------------------

    /**
     * @param timeSystem 1 for byo-yomi (and absolute time), 2 for Canadian overtime
     * @return the seconds left at which the player is warned
     */
    public static int getTimeWarningLevel(int timeSystem) {
        return Prefs.getInt(WARNING_LEVEL_PREFS[timeSystem], DEFAULT_WARNING_LEVELS[timeSystem]);
    }

    public static void setTimeWarningLevel(int timeSystem, int seconds) {
        Prefs.putInt(WARNING_LEVEL_PREFS[timeSystem], seconds);
    }

    public static boolean getWarningFlashOption() {
        return Prefs.getBoolean(WARNING_FLASH_PREF, true);
    }

    public static void setWarningFlashOption(boolean flash) {
        Prefs.putBoolean(WARNING_FLASH_PREF, flash);
    }

    public static WarnSoundOption getWarningSoundOption() {
        int i = Prefs.getInt(WARNING_SOUND_PREF, WarnSoundOption.BEEP.ordinal());
        WarnSoundOption[] options = WarnSoundOption.values();
        // A stored ordinal out of range falls back to BEEP, the default.
        return i >= 0 && i < options.length ? options[i] : WarnSoundOption.BEEP;
    }

    public static void setWarningSoundOption(WarnSoundOption option) {
        Prefs.putInt(WARNING_SOUND_PREF, option.ordinal());
    }

    /** A small stone of the player's color, beside the name. */
    private static class StoneIcon implements Icon {
        private final int color;

        StoneIcon(int color) {
            this.color = color;
        }

        @Override
        public int getIconWidth() {
            int fontH = UIManager.getInt("org.garbefen.fontH");
            return fontH > 0 ? fontH : 15;
        }

        @Override
        public int getIconHeight() {
            return getIconWidth();
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // A copy, so the rendering hint and color do not reach the caller's Graphics; it is
            // disposed at the end.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // drawOval covers the width plus one pixel, so s is one less than the icon width.
            int s = getIconWidth() - 1;
            g2.setColor(color == 0 ? Color.black : Color.white);
            g2.fillOval(x, y, s, s);
            g2.setColor(Color.black);
            g2.drawOval(x, y, s, s);
            g2.dispose();
        }
    }
}
