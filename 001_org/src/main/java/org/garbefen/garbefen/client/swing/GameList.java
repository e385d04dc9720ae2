/*
 * Abstract sorted list of the entries in a CGameContainer, with a popup menu to join, re-sort and,
 * at higher authority levels, flag or delete games. Container events add, remove or re-sort
 * entries, and each added entry also gets this list as a listener. A join started here is marked
 * by mapping the channel id to this list in client.objects until the next sync. If the channel
 * fires event 15 while still mapped, the mark is dropped and a challenge is handed to the
 * subclass's buildChalWin. Subclasses supply the cell renderer and buildChalWin.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.ListCellRenderer;

import org.garbefen.garbefen.client.CChallenge;
import org.garbefen.garbefen.client.CChannel;
import org.garbefen.garbefen.client.CGame;
import org.garbefen.garbefen.client.CGameComparator;
import org.garbefen.garbefen.client.CGameContainer;
import org.garbefen.garbefen.client.CGameListEntry;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.shared.IBundle;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.AList;
import org.garbefen.util.swing.APopupMenu;
import org.garbefen.util.swing.MsgOut;
import org.garbefen.util.swing.SURes;
import org.garbefen.util.swing.SortedListModel;

/**
 * An abstract list of games, with a popup menu for joining and sorting them.
 */
public abstract class GameList extends AList<CGameListEntry>
							   implements EventListener {
	
	/**
	 * Bit values for the constructor's flags, which may be ORed together; for example 1 | 4 gives
	 * 5.
	 */
	public static final int FLAG_OPEN_GAMES_ONLY = 1;
	
	public static final int FLAG_SHOW_ROOM_NAME = 2;
	
	public static final int FLAG_ACTIVE_GAMES_ONLY = 4;
	
	private static final String OPEN_GAMES_SORT_PREF = "v7Sc6C\\)";
	
	private final APopupMenu gamePop;
	private final JMenuItem joinGameMI;
	private final JMenuItem sortGamesByNameMI;
	private final JMenuItem sortGamesByRankMI;
	private final JMenuItem sortGamesByObserversMI;
	private final JMenuItem sortGamesByOpenMI;
	/**
	 * These four items are null unless the user's authority level is high enough: 3 for eventBoxMI
	 * and 4 for the other three. menuOpened checks them for null, and handleAction compares them
	 * only with a non-null source.
	 */
	private final JCheckBoxMenuItem eventBoxMI;
	private final JCheckBoxMenuItem subscriberBoxMI;
	private final JCheckBoxMenuItem recordedMI;
	private final JMenuItem killGameMI;

	/**
	 * The model's comparator is a CGameComparator that setSortType changes in place before asking
	 * the model to re-sort.
	 */
	private SortedListModel<CGameListEntry> model;

	private final CGameContainer gameContainer;

	protected final Client client;

	private User me;

	/**
	 * User interface representing a number of games to which we can join.
	 * @param gameContainer
	 * @param client
	 * @param flags
	 * @param cellRenderer
	 */
	public GameList(CGameContainer gameContainer, Client client, int flags,
			ListCellRenderer<CGameListEntry> cellRenderer) {
		super(cellRenderer, 2, null, null, false);
		this.gameContainer = gameContainer;
		gameContainer.addListener(this);
		this.client = client;
		
		// Only the two restricting flags matter for sorting. Example: flags 2 gives 0, so games
		// sort by OPEN; flags 3 gives 1, so they sort by RANK.
		int sortFlags = flags & (FLAG_OPEN_GAMES_ONLY | FLAG_ACTIVE_GAMES_ONLY);

		CGameComparator gameSorter = new CGameComparator(sortFlags == 0 ? CGameComparator.OPEN : CGameComparator.RANK);
		model = new SortedListModel<CGameListEntry>(gameSorter);
		setListModel(model);
		// The list listens to itself, so its own events reach handleEvent with this as the source
		// and start a join.
		addListener(this);
		gamePop = new GamePop();
		addPopup(gamePop);
		
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				handleAction(event.getSource());
			}
			
		};
		
		joinGameMI = new JMenuItem(Defs.getString(SCRes.JOIN_GAME));
		gamePop.add(joinGameMI);
		joinGameMI.addActionListener(actionListener);
		gamePop.addSeparator();

		// sort type menu items
		ButtonGroup sorts = new ButtonGroup();
		int sortType = gameSorter.getSortType();
		sortGamesByNameMI = new JRadioButtonMenuItem(Defs.getString(SCRes.SORT_BY_NAME));
		sorts.add(sortGamesByNameMI);
		sortGamesByNameMI.setSelected(sortType == CGameComparator.NAME);
		sortGamesByNameMI.addActionListener(actionListener);		
		sortGamesByRankMI = new JRadioButtonMenuItem(Defs.getString(SCRes.SORT_BY_RANK));
		sorts.add(sortGamesByRankMI);
		sortGamesByRankMI.setSelected(sortType == CGameComparator.RANK);
		sortGamesByRankMI.addActionListener(actionListener);
		sortGamesByOpenMI = new JRadioButtonMenuItem(Defs.getString(SCRes.SORT_BY_OPEN));
		sorts.add(sortGamesByOpenMI);
		sortGamesByOpenMI.setSelected(sortType == CGameComparator.OPEN);
		// The popup shows open, rank, name and then observers, whatever order the items were
		// created in.
		gamePop.add(sortGamesByOpenMI);
		sortGamesByOpenMI.addActionListener(actionListener);
		// Sorting by open seats is offered only when neither restricting flag is set; flags 4, for
		// example, disables it.
		sortGamesByOpenMI.setEnabled((flags & (FLAG_OPEN_GAMES_ONLY | FLAG_ACTIVE_GAMES_ONLY)) == 0);
		gamePop.add(sortGamesByRankMI);
		gamePop.add(sortGamesByNameMI);
		
		sortGamesByObserversMI = new JRadioButtonMenuItem(Defs.getString(SCRes.SORT_BY_OBSERVERS));
		sorts.add(sortGamesByObserversMI);
		sortGamesByObserversMI.setSelected(sortType == CGameComparator.OBSERVERS);
		// Sorting by observers is disabled only by FLAG_OPEN_GAMES_ONLY.
		sortGamesByObserversMI.setEnabled((flags & FLAG_OPEN_GAMES_ONLY) == 0);
		gamePop.add(sortGamesByObserversMI);
		sortGamesByObserversMI.addActionListener(actionListener);
		me = client.getMe();

		// submitter options
		if (me.getAuthLevel() >= 3) {
			gamePop.addSeparator();
			eventBoxMI = new JCheckBoxMenuItem(Defs.getString(SCRes.EVENT));
			gamePop.add(eventBoxMI);
			eventBoxMI.addActionListener(actionListener);
		} else {
			eventBoxMI = null;
		}
		
		// subscriber options
		if (me.getAuthLevel() >= 4) {
			subscriberBoxMI = new JCheckBoxMenuItem(Defs.getString(SCRes.SUBSCRIBERS_ONLY));
			gamePop.add(subscriberBoxMI);
			subscriberBoxMI.addActionListener(actionListener);

			gamePop.addSeparator();
			gamePop.add(recordedMI = new JCheckBoxMenuItem(Defs.getString(SCRes.RECORDED)));
			recordedMI.addActionListener(actionListener);


			// aje options
			gamePop.addSeparator();
			gamePop.add(killGameMI = new JMenuItem(Defs.getString(SCRes.DELETE_GAME_MI)));
			killGameMI.addActionListener(actionListener);
		} else {
			killGameMI = null;
			subscriberBoxMI = null;
			recordedMI = null;
		}
	}
	
	/**
	 * To be called from an event handler method
	 * @param src the menu item that was chosen
	 */
	private void handleAction(Object src) {
		// The target is the entry the popup was shown for and may be null. The sort items ignore
		// it, and the other items are disabled by menuOpened when it is null.
		final CGameListEntry target = (CGameListEntry)gamePop.getTarget();
		if (src == joinGameMI) {
			joinRequested(target);
		} else if (src == sortGamesByRankMI) {
			setSortType(CGameComparator.RANK);
		} else if (src == sortGamesByNameMI) {
			setSortType(CGameComparator.NAME);
		} else if (src == sortGamesByObserversMI) {
			setSortType(CGameComparator.OBSERVERS);
		} else if (src == sortGamesByOpenMI) {
			setSortType(CGameComparator.OPEN);
		} else if (src == eventBoxMI) {
			target.sendSetEvent(eventBoxMI.isSelected());
		} else if (src == subscriberBoxMI) {
			target.sendSetSubscribersOnly(subscriberBoxMI.isSelected());
		} else if (src == recordedMI) {
			target.sendSetRecorded(recordedMI.isSelected());
		} else if (src == killGameMI) {
			final CGameListEntry gameTarget = target;
			// Deleting needs confirmation in a dialog naming the game type and the owner's name;
			// the request is sent only from the callback.
			new MsgOut(Defs.getString(SCRes.CONFIRM_TITLE),
				Defs.getString(SCRes.DELETE_GAME,
					new Object[] {IBundle.get().getGameTypeDescription(gameTarget.gameType),
									   gameTarget.getPlayer(gameTarget.gameType.owner).name}),
									   3, this,
									   new String[] {Defs.getString(SURes.YES),
														  Defs.getString(SURes.CANCEL)}, new ActionListener() {
							public void actionPerformed(ActionEvent event) {
								// The button is identified by comparing against the localized YES
								// label, so both must come from the same Defs string.
								if (event.getActionCommand().equals(Defs.getString(SURes.YES)))
									target.sendDeleteRequest();
							}
						}
					);
		}
	}
	
	private void setSortType(int sortType) {
		CGameComparator comparator = (CGameComparator)model.getComparator();
		comparator.setSortType(sortType);
		model.sortNow();
	}
	
	public void handleEvent(Event event) {
		// The list's own events carry the channel to join in arg; all other events come from the
		// container or from entries.
		if (event.source == this) {
			joinRequested((CChannel)event.arg);
		} else {
			switch(event.type) {
				// Some types carry the entry as the event source and others as arg, so the cast
				// target differs by case.
				case 38:
				case 40:
					doAdd((CGameListEntry)event.source);
					break;
				case 57:
					doAdd((CGameListEntry)event.arg);
					break;
				case 58:
					doRemove((CGameListEntry)event.arg);
					break;
				case 59:
					model.changed((CGameListEntry)event.arg);		
					break;
				case 42:
					model.changed((CGameListEntry)event.source);		
					break;
				case 22:
					// This removes the entry from the model but leaves this list registered as its
					// listener.
					if (event.source != gameContainer)
						model.remove((CGameListEntry)event.source);
					break;
				case 15:
					if (event.source != gameContainer) {
						CGameListEntry chan = (CGameListEntry)event.source;
						// The mapping equals this only while a join started by doJoin is still
						// marked, so other lists' joins are ignored here.
						if (client.objects.get(new Integer(chan.id)) == this) {
							client.objects.remove(new Integer(chan.id));
							if (chan instanceof CChallenge)
								buildChalWin((CChallenge)chan);
						}
					}
					break;
			}
		}
	}
	
	private void doAdd(CGameListEntry chan) {
		// A listener is added only when the model accepted the entry, so repeated add events do
		// not register this list twice.
		if (model.add(chan)) {
			chan.addListener(this);
		}
	}

	private void doRemove(CGameListEntry chan) {
		if (chan == null)
			return;
		model.remove(chan);
		chan.removeListener(this);
		// If a join from this list is still pending, leaving the list also withdraws it with an
		// unjoin request.
		if (client.objects.get(new Integer(chan.id)) == this)
			chan.sendUnjoinRequest();
	}
	
	private void joinRequested(final CChannel chan) {
		// Above authority level 3, joining a private game without a main role in it asks for
		// confirmation first; every other case joins directly.
		if (me.getAuthLevel() >= 4 &&
			chan instanceof CGame &&
			((CGame)chan).isPrivate() &&
			!((CGame)chan).gameType.isMainRole(((CGame)chan).getRole())) {
				new MsgOut(Defs.getString(SCRes.CONFIRM_TITLE),
					Defs.getString(SCRes.JOIN_PRIVATE), 3, null,
					new String[] {Defs.getString(SURes.YES),
						   Defs.getString(SURes.CANCEL)}, new ActionListener() {
							public void actionPerformed(ActionEvent event) {
								if (event.getActionCommand().equals(Defs.getString(SURes.YES)))
									doJoin((CGame)chan);
							}
						}
					);
		} else {
			doJoin(chan);
		}
	}
	
	private void doJoin(final CChannel chan) {
		// An already joined channel is rejoined, and a closed one is skipped without any request.
		if (chan.isJoined()) {
			chan.rejoin();
		} else if (!chan.isClosed()) {
			chan.addListener(this);
			client.objects.put(new Integer(chan.id), this);
			chan.sendJoinRequest();
			// The marker is cleared once the sync completes, so client.objects only names this
			// list for the duration of the join round trip.
			client.sendSync(new Runnable() {
					public void run() {
						client.objects.remove(new Integer(chan.id));
					}
				}
			);
		}

	}
	
	private void menuOpened(CGameListEntry target) {
		// Join and delete need any entry, while the flag check boxes need a CGame and then show
		// that game's current flags.
		boolean hasGame = target != null;
		joinGameMI.setEnabled(hasGame);
		if (killGameMI != null)
			killGameMI.setEnabled(hasGame);
			
		hasGame = hasGame && target instanceof CGame;
		if (eventBoxMI != null) {
			eventBoxMI.setEnabled(hasGame);
			if (hasGame)
				eventBoxMI.setSelected(target.isEvent());
		}
		if (subscriberBoxMI != null) {
			subscriberBoxMI.setEnabled(hasGame);
			// recordedMI is set in the same branch as subscriberBoxMI, so it is non-null whenever
			// subscriberBoxMI is.
			recordedMI.setEnabled(hasGame);
			if (hasGame) {
				subscriberBoxMI.setSelected(target.isSubscribersOnly());
				recordedMI.setSelected(target.isRecorded());
			}
		}		
	}
	
	/**
	 * Build a windows associated with the specified challenge.  The
	 * challenge is guaranteed to have just become abandoned by the
	 * GameContainer holding it, so this is an appropriate
	 * time to associate a window.
	 */
	protected abstract void buildChalWin(CChallenge<?> chal);
	
	public void addNotify() {
		gameContainer.addListener(this);
		// The list is loaded from the container's current games on every display, and doAdd skips
		// entries the model already holds.
		Iterator<CGameListEntry> iter = gameContainer.getGames().values().iterator();
		while (iter.hasNext()) {
			doAdd(iter.next());
		}
		model.sortNow();

		super.addNotify();
	}
	
	public void removeNotify() {
		gameContainer.removeListener(this);
		// Each remaining entry is removed through doRemove, so pending joins from this list are
		// withdrawn as well.
		Iterator<CGameListEntry> iter = model.iterator();
		while (iter.hasNext()) {
			doRemove(iter.next());
		}
		super.removeNotify();
	}

	private class GamePop extends APopupMenu {
		public GamePop() {
			super(Defs.getString(SCRes.GAME_MENU));
		}
		
		public void show(Component comp, int x, int y, Object target) {
			// The menu items are updated for this target before the menu appears.
			menuOpened((CGameListEntry)target);
			super.show(comp, x, y, target);
		}
	}

}
