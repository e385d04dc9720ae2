/*
 * Base renderer that draws GameSummary cells itself, using one component for every cell. Each
 * summary is passed to getListCellRendererComponent, which stores it and picks a background. Swing
 * then calls paint, which hands the stored summary to the subclass's paint(Graphics, GameSummary).
 * The stored state therefore belongs to whichever cell is being drawn.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import org.garbefen.garbefen.shared.GameSummary;
import org.garbefen.util.LongHashMap;
import org.garbefen.util.swing.AList;

public abstract class GameSummaryRenderer extends JComponent
						   implements ListCellRenderer<GameSummary<?>> {
	
	protected final Font stdFont;
	protected final Font boldFont;
	protected final Font italFont;
	protected final int fontH;
	
	protected GameSummary<?> currentGame = null;
	/**
	 * This map is null until setTags is called and is not read here; it is kept for subclasses.
	 */
	protected LongHashMap<String> tags = null;
	
	public GameSummaryRenderer() {
		super();
		stdFont = UIManager.getFont("Label.font");
		boldFont = stdFont.deriveFont(Font.BOLD);
		italFont = stdFont.deriveFont(Font.ITALIC);
		// UIManager.getInt gives 0 when the key is missing, which would make every cell 2 pixels
		// wide and 0 high.
		fontH = UIManager.getInt("org.garbefen.fontH");
	}
	
	/**
	 * Set a map of tag IDs to descriptions.
	 */
	
	public void setTags(LongHashMap<String> newTags) {
		tags = newTags;
	}
	
	@SuppressWarnings("rawtypes")
	public Component getListCellRendererComponent(
			JList<? extends GameSummary<?>> list, 
			GameSummary<?> newCurrentGame,
			int index, 
			boolean isSelected,
			boolean cellHasFocus) {
		currentGame = newCurrentGame;
		// The cast requires the list to be an AList inner list. The hovered row gets the selection
		// background, and isSelected and cellHasFocus are not used.
		AList.InnerList l = (AList.InnerList)list;
		setBackground(UIManager.getColor(l.mouseUnder() == newCurrentGame ?
			"org.garbefen.selTextBg" : "org.garbefen.inputBg"));
		return this;
	}
	
	public void paint(Graphics g) {
		if (currentGame != null) {
			paint(g, currentGame);
		}
	}
	
	public Dimension getMinimumSize() {
		// Room for about 18 font heights of text, plus 2 for the border
		return new Dimension(2 + fontH * 18, fontH);
	}
	
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
	
	   //
	   /////////////////////////////////////////////////////////////////////////
	   // Abstract method
	   // 

	/**
	 * Paint an object of the specific type
	 */
	protected abstract void paint(Graphics g, GameSummary<?> game);
}
