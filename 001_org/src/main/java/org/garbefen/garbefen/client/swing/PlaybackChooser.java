/*
 * Dialog for picking a recorded playback by year and month. The constructor fills the year and
 * month boxes, preselects the month of the newest entry in the client's playback list, and calls
 * dateChanged. dateChanged turns the selection into a one-month time range, asks the server for
 * that range and refreshes the list from the client's cached playbacks. Client events of two types
 * rerun updateList as replies arrive, until dispose removes the listener. Choosing an entry starts
 * playback when isPlaybackEnabled allows it; otherwise a warning is shown.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.UIManager;

import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.PlaybackInfo;
import org.garbefen.garbefen.shared.Subscription;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.AList;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.MsgOut;
import org.garbefen.util.swing.SURes;
import org.garbefen.util.swing.SortedListModel;
import org.garbefen.util.swing.TBlock;

public class PlaybackChooser extends DFrame
{
    public PlaybackChooser(Client client, AFrame parent)
    {
        super(Defs.getString(SCRes.PLAYBACK_TITLE), parent);

        this.client = client;

        Calendar cal = Calendar.getInstance();
        // Years run from the year of FIRST_LECTURE up to the current year; each formatted string
        // maps back to its number because the boxes hold strings.
        int lastYear = cal.get(Calendar.YEAR);
        cal.setTime(new Date(FIRST_LECTURE));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

        int minYear = cal.get(Calendar.YEAR);
        for (int year = minYear; year <= lastYear; ++year) {
            cal.set(Calendar.YEAR, year);
            String yearStr = sdf.format(cal.getTime());
            yearIn.addItem(yearStr);
            yearStringToYear.put(yearStr, new Integer(year));
        }

        // Full month names in the default locale, one per Calendar month, each mapped back to its
        // month number.
        sdf.applyPattern("MMMMM");
        for (int month = cal.getMinimum(Calendar.MONTH);
            month <= cal.getMaximum(Calendar.MONTH);
            ++month)
        {
            cal.set(Calendar.MONTH, month);
            String monthStr = sdf.format(cal.getTime());
            monthIn.addItem(monthStr);
            monthStringToMonth.put(monthStr, new Integer(month));
        }

        TreeMap<Long, PlaybackInfo> playbackList = client.getPlaybackList();
        if (!playbackList.isEmpty()) {
            cal.setTime(new Date(playbackList.lastKey().longValue()));
            // Items were added one per year from minYear and one per month from the minimum month,
            // so subtracting those gives the box index.
            yearIn.setSelectedIndex(cal.get(Calendar.YEAR) - minYear);
            monthIn.setSelectedIndex(
                cal.get(Calendar.MONTH) - cal.getMinimum(Calendar.MONTH));
        }

        getMainPanel().add("xSpan=2,yGrow=f", new TBlock(
            Defs.getString(SCRes.PLAYBACK_HINT), 15));

        getMainPanel().add("x=0,xSpan=1,xGrow=t", yearIn);
        getMainPanel().add(monthIn);

        client.addListener(clientListener);

        getMainPanel().add("x=0,xSpan=2,yGrow=t", lecturesOut);

        ActionListener dateChangeListener = new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                dateChanged();
            }
        };

        // The listeners are attached after the preselection, and dateChanged then runs once
        // directly to load the first month.
        yearIn.addActionListener(dateChangeListener);
        monthIn.addActionListener(dateChangeListener);
        dateChanged();

        lecturesOut.addListener(new EventListener() {
            public void handleEvent(Event event)
            {
                handleLectureSelection((PlaybackInfo) event.arg);
            }
        });

        addButton(Defs.getString(SURes.CLOSE), new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                dispose();
            }
        });

        pack(parent);
        setVisible(true);
    }

    /**
     * Brings lectureList in line with the client's playbacks in [startDate, endDate). Entries in
     * range but not yet listed are added, listed entries outside the range are removed, and the
     * list is sorted only if something changed. With {A, B} listed and {B, C} in range, C is
     * added, A is removed and B stays.
     */
    private void updateList()
    {
        ArrayList<PlaybackInfo> currentList = new ArrayList<PlaybackInfo>();
        for (Object obj : lectureList)
            currentList.add((PlaybackInfo) obj);

        boolean changed = false;
        Iterator<PlaybackInfo> iter =
            client.getPlaybackList().subMap(startDate, endDate).values()
            .iterator();

        while (iter.hasNext()) {
            PlaybackInfo playback = iter.next();

            if (!currentList.remove(playback)) {
                changed = true;
                lectureList.add(playback);
            }
        }

        if (changed || !currentList.isEmpty()) {
            lectureList.removeAll(currentList);
            lectureList.sortNow();
        }
    }

    public void dateChanged()
    {
        // Maps the chosen strings back to numbers and builds midnight on the first day of that
        // month, local time; adding one month gives the exclusive end, so month index 1 runs up to
        // the first instant of month index 2.
        int year = yearStringToYear.get(yearIn.getSelectedItem());
        int month = monthStringToMonth.get(monthIn.getSelectedItem());
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, cal.getMinimum(Calendar.DATE));
        cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));

        startDate = cal.getTime().getTime();

        cal.add(Calendar.MONTH, 1);
        endDate = cal.getTime().getTime();

        // The request is sent first, but the list is refreshed right away from what the client
        // already holds; replies arrive later through clientListener.
        client.sendPlaybackListReq(startDate, endDate);
        updateList();
    }

    public void dispose()
    {
        // Removes the client listener so it stops updating this closed dialog.
        client.removeListener(clientListener);
        super.dispose();
    }

    private void handleLectureSelection(PlaybackInfo playback)
    {
        if (isPlaybackEnabled(playback))
            client.sendStartPlayback(playback.id);
        else {
            new MsgOut(Defs.getString(SCRes.WARNING_TITLE),
                Defs.getString(SCRes.PLAYBACK_PLUS_ONLY,
                    Config.get("webHost")),
                2, this);
        }
    }

    public boolean isPlaybackEnabled(PlaybackInfo playback)
    {
        return isPlaybackEnabled(playback, client);
    }

    /**
     * A null playback never plays. Otherwise playback is allowed if the entry is not
     * subscriber-only, if the user's auth level is at least 4, or if the user is subscribed and
     * Subscription.isSubscribed accepts this id with the client's subscriptions.
     */
    public static boolean isPlaybackEnabled(PlaybackInfo playback,
        Client client)
    {
        return playback != null &&
            (!playback.subscribersOnly ||
             client.getMe().getAuthLevel() >= 4 ||
             client.getMe().isSubscribed() &&
                 Subscription.isSubscribed(playback.id, client.getSubscriptions())
            )
        ;
    }

    protected String getSavePositionPref()
    {
        return "i\"9}02NQ";
    }

    private JComboBox<String> yearIn = new JComboBox<String>();
    private JComboBox<String> monthIn = new JComboBox<String>();

    private SortedListModel<PlaybackInfo> lectureList =
        new SortedListModel<PlaybackInfo>(new Comparator<PlaybackInfo>() {
            // Sorts ascending by id, comparing rather than subtracting so a long difference is
            // never cut down to int; the renderer formats the same id as a date.
            public int compare(PlaybackInfo lhs, PlaybackInfo rhs)
            {
                return lhs.id > rhs.id ? 1 : (lhs.id == rhs.id ? 0 : -1);
            }
        });

    private AList<PlaybackInfo> lecturesOut =
        new AList<PlaybackInfo>(new LectureRenderer(), 4, lectureList);

    private HashMap<String, Integer> yearStringToYear =
        new HashMap<String, Integer>();
    private HashMap<String, Integer> monthStringToMonth =
        new HashMap<String, Integer>();

    private long startDate, endDate;

    private final Client client;

    /**
     * Reruns updateList for the two event types checked here; other events are ignored.
     */
    private EventListener clientListener = new EventListener() {
        public void handleEvent(Event event)
        {
            if (event.type == 112 ||
                event.type == 113)
            {
                updateList();
            }
        }
    };

    private class LectureRenderer extends DefaultListCellRenderer
    {
        /**
         * Shows the game description and the id formatted as a short date and time, separated by
         * an em dash, or an empty row for null. Entries the user cannot play are drawn disabled.
         */
        public Component getListCellRendererComponent(
            JList<? extends Object> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus)
        {
            PlaybackInfo playback = (PlaybackInfo) value;
            setText(playback == null ? "" :
                playback.gameSummary.getLocalDesc() +
                    " \u2014 " + df.format(new Date(playback.id)));
            setBackground(UIManager.getColor(isSelected ?
                "ComboBox.selectionBackground" : "org.garbefen.inputBg"));
            setEnabled(list.isEnabled() && isPlaybackEnabled(playback));
            return this;
        }

        /**
         * Minimum and preferred size are both a square one font height on each side, taken from
         * the UI defaults.
         */
        public Dimension getMinimumSize()
        {
            return new Dimension(stdH, stdH);
        }

        public Dimension getPreferredSize()
        {
            return getMinimumSize();
        }

        private DateFormat df =
            DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

        private final int stdH = UIManager.getInt("org.garbefen.fontH");
    }

    /**
     * Read as milliseconds; its year is the first entry in the year box.
     */
    private static final long FIRST_LECTURE = 1101067253126L;
}
