/*
 * Edits one game record held in a FileIo whose SGF tree becomes the panel's game. It wires an
 * Editor, variation cut/paste/reorder menu items, save and close buttons, printing and merging of
 * another file. Callbacks turn board actions into properties on tree nodes. Saving uses the JNLP
 * service when it is available, and otherwise SelectFile and FileIo. The closeAfterSave flag
 * carries a close request through the save-as flow, so emit(2), the same signal closePressed sends
 * to quit, fires only after a save succeeds. A tree listener keeps the variation items enabled or
 * disabled according to where the active node sits among its siblings.
 */
package org.garbefen.go.swing.sgf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

import org.garbefen.go.Game;
import org.garbefen.go.Loc;
import org.garbefen.go.sgf.FileIo;
import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.SgfException;
import org.garbefen.go.sgf.SgfRes;
import org.garbefen.go.sgf.Tree;
import org.garbefen.go.swing.CommentWidget;
import org.garbefen.go.swing.Editor;
import org.garbefen.go.swing.GameLayout;
import org.garbefen.go.swing.GamePanel;
import org.garbefen.go.swing.GobanPrinter;
import org.garbefen.go.swing.NumberingWindow;
import org.garbefen.go.swing.VarLabelWindow;
import org.garbefen.go.swing.sgf.gameInfo.DisplayWindow;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.JnlpIo;
import org.garbefen.util.swing.MsgOut;
import org.garbefen.util.swing.SURes;
import org.garbefen.util.swing.SingletonWindow;

/**
 * The window that lets someone do all the interactive stuff with a game
 */
public class SgfGamePanel extends GamePanel {
	
	// ----------------------------------------------------------------
	// Constructors and initialization
	// ----------------------------------------------------------------

	public SgfGamePanel(FileIo sgf) {
		// The loaded tree becomes the panel's game tree, and every later getSgfTree call here
		// reads it.
		init(sgf.tree, new GameLayout(this));

		sgfFile = sgf;
		setGameInfoMenuItems();
		setNodeChangeEnabled(true);

		// Plain Save needs a known file, so for a new, unnamed game only Save As works at first.
		saveBut.setEnabled(sgfFile.getFile() != null);

		cutMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The cut node is kept as the clipboard so that paste can insert a copy of it.
				// Paste is enabled only once something has been cut.
				getSgfTree().delete(sgfClipboard =
				  getSgfTree().getActiveNode());
				pasteMI.setEnabled(true);
			}
		});
		pasteMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// A copy is inserted, so one cut can be pasted any number of times.
				getSgfTree().insertCopy(sgfClipboard);
			}
		});
		pasteMI.setEnabled(false);
		// Each mover hands its direction to the active node's parent: -1 for up, +1 for down.
		upMI.addActionListener(new NodeMover(-1));
		downMI.addActionListener(new NodeMover(+1));
		getSgfTree().addListener(treeEventListener);
		// Called once with a null event to set the starting state of the variation items; the
		// listener never reads its argument.
		treeEventListener.handleEvent(null);

		editor = new Editor(this);
		editor.addToolMenu(new JComponent[] {
			null, cutMI, pasteMI, null, upMI, downMI
		});
		editor.addMap();
		editor.setTool(0);
	}

	public void changeActiveNode(Node node) {
		getSgfTree().setActiveNode(node);
	}

	// ----------------------------------------------------------------
	// The button handlers
	// ----------------------------------------------------------------

	public void closePressed() {
		((CommentWidget)getCommentWidget()).updateComments();
		// The comment text has just been flushed into the tree, before this modified check runs.
		if (sgfFile.isModified()) {
			final String saveQuit = Defs.getString(SURes.YES);
			final String justQuit = Defs.getString(SURes.NO);
			final String noCancel = Defs.getString(SgfRes.CANCEL_CLOSE);
			// Offers three choices: save then close, close without saving, or cancel. A game with
			// no file gets the SAVE_NEW wording.
			new MsgOut(Defs.getString(SSgfRes.SAVE_CHANGES_TITLE), sgfFile.getFile() == null ?
					Defs.getString(SSgfRes.SAVE_NEW) :
					Defs.getString(SSgfRes.SAVE_CHANGES, sgfFile.getFile()),
					2, this, new String[]{saveQuit, justQuit, noCancel},
					new ActionListener() {
						public void actionPerformed(ActionEvent event) {
							String cmd = event.getActionCommand();
							if (cmd.equals(noCancel)) return;
							if (cmd.equals(justQuit)) emit(2);
							else {
								// An unnamed game goes through Save As with a close requested, so
								// closing waits until that save succeeds.
								if (sgfFile.getFile() == null)
									saveAsPressed(true);
								else {
									// If the save fails, the error is shown and the panel stays
									// open.
									try {
										sgfFile.save();
										emit(2);
									} catch (IOException excep) {
										String message = excep.getMessage();
										// Some exceptions carry no message, so their toString text
										// is used instead.
										if (message == null) message = excep.toString();
										new Errout(Defs.getString(SSgfRes.SAVE_FAILED,
										  new Object[] {sgfFile.getFile(), message}));
									}
								}
							}
						}
					});
		} else
			emit(2);
	}

	protected AFrame buildGameInfoWindow() {
		return new DisplayWindow(getSgfTree(), this, true);
	}

	public void savePressed() {
		// When the JNLP service is present, Save takes the save-as route with no close requested.
		if (JnlpIo.isAvailable()) {
			saveAsPressed(false);
			return;
		}
		try {
			((CommentWidget)getCommentWidget()).updateComments();
			sgfFile.save();
		} catch (IOException excep) {
			String message = excep.getMessage();
			if (message == null) message = excep.toString();
			new Errout(Defs.getString(SSgfRes.SAVE_FAILED,
			  new Object[] {sgfFile.getFile(), message}));
		}
	}

	public void saveAsPressed(boolean closeWanted) {
		((CommentWidget)getCommentWidget()).updateComments();
		// Stored in a field because the chooser route ends in saveFileAs, which reads the flag and
		// then clears it.
		closeAfterSave = closeWanted;
		if (JnlpIo.isAvailable()) {
			// The JNLP service takes an input stream, so the game is first written into memory.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				sgfFile.save(out);
			} catch (IOException excep) {
				Logger.getLogger("global").log(Level.WARNING, "SgfGamePanel.saveAsPressed: Error writing to byte array output", excep);
				return;
			}
			JnlpIo.FileAccessResult far = JnlpIo.saveAsFile(sgfFile.getFile(), new ByteArrayInputStream(out.toByteArray()));
			// A null result falls through to the SelectFile chooser below. A non-null result ends
			// here whether or not a file was picked.
			if (far != null) {
				if (far.isFileSelected()) {
					String fileName = far.getFileName();
					// Records the chosen name on the FileIo when the service reports one.
					if (fileName != null)
						sgfFile.setFile(new File(fileName));
					if (closeAfterSave)
						emit(2);
				}
				return;
			}
		}
		// The chooser starts at the current file's folder, or at the remembered directory for a
		// new game.
		File fName = SelectFile.getFile(this, Defs.getString(SSgfRes.SAVE_SGF_TITLE), sgfFile.getFile(), true);
		if (fName != null) saveFileAs(fName);
	}

	public void saveFileAs(File fileOut) {
		if (fileOut != null) {
			try {
				sgfFile.save(fileOut);
				// After a successful save the game has a file, so plain Save becomes usable.
				saveBut.setEnabled(true);
				if (closeAfterSave)
					emit(2);
			} catch (IOException excep) {
				closeAfterSave = false;
				new Errout(Defs.getString(SSgfRes.SAVE_FAILED,
				  new Object[] {fileOut, excep.toString()}));
			}
		}
		// Cleared on every route through this method so an old close request cannot affect a later
		// save.
		closeAfterSave = false;
	}

	protected String helpUrl() {
		return "app/editor.html#goban";
	}

	/**
	 * The buttons come in a fixed order: help, game info, pass, save, save as, close, then
	 * whatever the superclass adds.
	 */
	protected void buildControlButtonList(ArrayList<JComponent> list) {
		saveBut = new JButton(Defs.getString(SSgfRes.SAVE));
		saveBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) { savePressed(); }
		});

		JButton saveAsBut = new JButton(Defs.getString(SSgfRes.SAVE_AS));
		saveAsBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) { saveAsPressed(false); }
		});

		list.add(helpBut);
		list.add(gameInfoBut);
		list.add(getGobanWidget().passBut);
		list.add(saveBut);
		list.add(saveAsBut);
		list.add(closeBut);
		super.buildControlButtonList(list);
	}

	private void setGameInfoMenuItems() {
		// Print
		JMenuItem printMI = new JMenuItem(Defs.getString(SSgfRes.PRINT));
		printMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				PrinterJob job = PrinterJob.getPrinterJob();
				job.setPageable(new GobanPrinter(getSgfTree()));
				job.setJobName(getTitleText());
				// Printing happens only if the user confirms the print dialog. A failure is
				// reported with the exception text.
				if (job.printDialog()) {
					try {
						job.print();
					} catch (PrinterException excep) {
						new Errout(Defs.getString(SSgfRes.PRINT_FAILED,
						  new Object[] {excep.toString()}));
					}
				}
			}
		});

		// Edit Rules
		rulesMI.setText(Defs.getString(SSgfRes.EDIT_RULES));

		// Node list
		JMenuItem nodeListMI = new JMenuItem(Defs.getString(SSgfRes.NODE_NAMES));
		nodeListMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// An already open node-name window is raised instead of a second one being
				// created.
				if (!nodeNameListWin.raiseIfOpen())
					nodeNameListWin.setWindow(new NodeNameListWin(
					  getSgfTree(), SgfGamePanel.this));
			}
		});
		
		// Merge game
		JMenuItem mergeMI = new JMenuItem(Defs.getString(SSgfRes.MERGE));
		mergeMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) { mergePressed(); }
		});

		setGameInfoMenuItems(new JMenuItem[] {
			rulesMI, scoreEstMI, nodeListMI, null, printMI, mergeMI, null,
			NumberingWindow.createMenuItem(this),
			VarLabelWindow.createMenuItem(this)
		});
	}

	// ----------------------------------------------------------------
	// Callbacks
	// ----------------------------------------------------------------

	public void addProp(Node node, Prop prop) {
		// A null node means the tree's active node.
		if (node == null)
			node = getSgfTree().getActiveNode();

		/* A move always goes into a new node; a setup stone does too
		 * if this node already holds a move.
		 */
		if ((prop.type == Prop.MOVE || prop.type == Prop.ADD_STONE) && (prop.type == Prop.MOVE || node.findProp(Prop.MOVE) != null)) {
			// When the target was the active node, the new child becomes active; otherwise the
			// active node stays where it was.
			Node child = getSgfTree().addNode(node);
			if (node == getSgfTree().getActiveNode())
				getSgfTree().setActiveNode(child);
			node = child;
		}
		node.add(prop);
	}

	public void removeProp(Node node, Prop prop) {
		node.remove(prop);
	}

	public void addNode(Node parent, boolean makeChildActive) {
		Node child = getSgfTree().addNode(parent);
		if (makeChildActive)
			getSgfTree().setActiveNode(child);
	}

	/**
	 * Returns false and changes nothing once play is over. Otherwise any old whose-move property
	 * on the active node is removed. The new one is added only if it does not conflict, but the
	 * game's turn is set either way.
	 */
	protected boolean changeWhoseMove(int newWhoseMove) {
		if (getGame().isPlayOver()) return false;
		getSgfTree().getActiveNode().removeType(Prop.WHOSE_MOVE);
		Prop toAdd = new Prop(Prop.WHOSE_MOVE, newWhoseMove);
		if (!getSgfTree().getActiveNode().hasConflicts(toAdd))
			getSgfTree().add(toAdd);
		getGame().setWhoseMove(newWhoseMove);
		return true;
	}

	/**
	 * When removing the score, dame and territory properties are deleted from the active node one
	 * at a time until none are found. Otherwise the editor is asked to repaint with the pass
	 * location.
	 */
	protected void changeScoreMarks(boolean removingScore) {
		Tree tree = getSgfTree();
		Node activeNode = tree.getActiveNode();
		Prop removed;
		if (removingScore) {
			removingScore = false;
			while ((removed = tree.getActiveNode().findProp(Prop.DAME))
			  != null)
				activeNode.remove(removed);

			while ((removed = tree.getActiveNode().findProp(Prop.TERRITORY))
			  != null)
				activeNode.remove(removed);
		} else {
			/* Force repaint for now-live stones */
			editor.changeLiveness(Loc.PASS, false);
		}
	}

	// ----------------------------------------------------------------
	// Merging games
	// ----------------------------------------------------------------

	private void mergePressed() {
		// Opens the chooser in open mode with nothing preselected.
		File fName = SelectFile.getFile(this, Defs.getString(SSgfRes.MERGE), (String)null, false);
		if (fName == null) return;
		FileIo fio = null;
		String error = null;
		try {
			// Read errors and parse errors are both reported with the file name, and the merge
			// stops.
			fio = new FileIo(fName, null);
		} catch (IOException excep) {
			error = excep.toString();
		} catch (SgfException excep) {
			error = excep.getMessage();
		}
		if (error != null) {
			new Errout(Defs.getString(SSgfRes.LOAD_FAILED,
			  new Object[] {fName, error}), this);
			return;
		}

		// Boards of different sizes are refused, and both sizes are shown to the user.
		int mergeSize = fio.tree.root.findProp(Prop.RULES).getRules().getSize();
		if (mergeSize != getGame().size) {
			new Errout(Defs.getString(SSgfRes.MERGE_SIZE, new Object[] {
			  new Integer(getGame().size), new Integer(mergeSize)}), this);
			return;
		}

		Tree tree = getSgfTree();
		// Compares the stones and moves stored on each root node.
		ArrayList<Prop> myRootChanges = getRootChanges(tree);
		ArrayList<Prop> mergeRootChanges = getRootChanges(fio.tree);
		Node parent = tree.root;
		// Equal lists (the same properties in the same order) let the merged variations hang
		// straight off the root. Otherwise a new root child first empties every point this game's
		// root set, then places the other file's root stones.
		if (!myRootChanges.equals(mergeRootChanges)) {
			parent = tree.addNode(tree.root);
			for (Iterator<Prop> iter = myRootChanges.iterator(); iter.hasNext(); ) {
				Prop p = iter.next();
				parent.add(new Prop(Prop.ADD_STONE, Game.EMPTY, p.getLoc()));
			}
			for (Iterator<Prop> iter = mergeRootChanges.iterator(); iter.hasNext(); ) {
				Prop p = iter.next();
				if (p.type == Prop.ADD_STONE) {
					System.err.println("Adding " + p);
					parent.add(p);
				} else {
					// A move on the other file's root becomes a setup stone of the same color.
					parent.add(new Prop(Prop.ADD_STONE, p.getColor(), p.getLoc()));
				}
			}
		}
		// Each child of the merged root is inserted with the merge point active. The user's active
		// node is restored afterwards.
		Node oldActiveNode = tree.getActiveNode();
		for (Iterator<Node> iter = fio.tree.root.children().iterator(); iter.hasNext(); ) {
			Node child = iter.next();
			tree.setActiveNode(parent);
			tree.insertCopy(child);
		}
		tree.setActiveNode(oldActiveNode);
	}

	/**
	 * Keeps moves and setup stones of a non-empty color. Setup properties that empty a point are
	 * left out.
	 */
	private static ArrayList<Prop> getRootChanges(Tree tree) {
		ArrayList<Prop> result = new ArrayList<Prop>();
		for (Iterator<Prop> iter = tree.root.iterator(); iter.hasNext(); ) {
			Prop p = iter.next();
			if ((p.type == Prop.ADD_STONE && p.getColor() != Game.EMPTY) || p.type == Prop.MOVE)
				result.add(p);
		}
		return result;
	}

	// ----------------------------------------------------------------
	// Class NodeMover
	// ----------------------------------------------------------------

	private class NodeMover implements ActionListener {
		/* Constructor */
		public NodeMover(int direction) { this.direction = direction; }

		public void actionPerformed(ActionEvent event) {
			// The tree listener disables these items whenever the active node has no parent.
			getSgfTree().getActiveNode().parent.moveActiveChild(direction);
		}

		private final int direction;
	}

	// ----------------------------------------------------------------
	// Protected stuff
	// ----------------------------------------------------------------

	protected FileIo getSgfFile() { return sgfFile; }
	protected JButton getSaveButton() { return saveBut; }

	// ----------------------------------------------------------------
	// Data members
	// ----------------------------------------------------------------

	private FileIo sgfFile;
	/**
	 * Holds at most one open node-name window.
	 */
	private final SingletonWindow nodeNameListWin = new SingletonWindow();
	/**
	 * Set by saveAsPressed, then read and cleared by saveFileAs.
	 */
	private boolean closeAfterSave = false;
	private JButton saveBut;
	private final Editor editor;
	private final JMenuItem cutMI = new JMenuItem(Defs.getString(SSgfRes.CUT_VARIATION));
	private final JMenuItem pasteMI = new JMenuItem(Defs.getString(SSgfRes.PASTE_VARIATION));
	private final JMenuItem upMI = new JMenuItem(Defs.getString(SSgfRes.VARIATION_UP));
	private final JMenuItem downMI = new JMenuItem(Defs.getString(SSgfRes.VARIATION_DOWN));
	/**
	 * The node last cut. It stays null until the first cut, and paste remains disabled until then.
	 */
	private Node sgfClipboard = null;

	/**
	 * Recomputes the variation items on each tree event. Cut needs a parent; up needs siblings and
	 * not being the first child; down needs siblings and not being the last child.
	 */
	private final EventListener treeEventListener = new EventListener() {
		public void handleEvent(Event event) {
			Node active = getSgfTree().getActiveNode();
			Node activeParent = active.parent;
			cutMI.setEnabled(activeParent != null);
			// Example: as the second of three children, both up and down are enabled. As the first
			// of three, only down is.
			upMI.setEnabled(activeParent != null && activeParent.countChildren() > 1 && active != activeParent.getChild(0));
			downMI.setEnabled(activeParent != null && activeParent.countChildren() > 1 && active != activeParent.getChild(activeParent.countChildren()-1));
		}
	};
}
