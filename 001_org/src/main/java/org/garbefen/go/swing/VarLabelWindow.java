/*
 * A dialog that adds or removes letter labels on the variation points of the whole SGF tree. The
 * combo offers none, some and all, with some selected at the start. Pressing OK walks every node;
 * for each node with children it either labels each child's move point in that node or removes
 * those labels. The dialog closes when the tree's active node changes, and dispose detaches that
 * listener.
 */
package org.garbefen.go.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.garbefen.go.Loc;
import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.Tree;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.SURes;
import org.garbefen.util.swing.SingletonWindow;

public class VarLabelWindow extends DFrame implements ActionListener {
   private final JButton okBut;
   private final JComboBox<String> combo = new JComboBox<String>();
   private final GamePanel parent;
   private final EventListener treeListener = new EventListener() {
      @Override
      public void handleEvent( final Event event) {
         if (event.type == Tree.ACTIVE_NODE_EVENT) {
            VarLabelWindow.this.dispose();
         }
      }
   };

   public VarLabelWindow( final GamePanel parent) {
      super( Defs.getString( SGRes.VAR_LABELS), parent);
      this.parent = parent;
      getMainPanel().add( new JLabel( Defs.getString( SGRes.VAR_LABEL_HINT)));
      getMainPanel().add( "x=0", this.combo);
      this.combo.addItem( Defs.getString( SGRes.LABEL_NONE));
      this.combo.addItem( Defs.getString( SGRes.LABEL_SOME));
      this.combo.addItem( Defs.getString( SGRes.LABEL_ALL));
      this.combo.setSelectedIndex( 1);
      this.okBut = addButton( Defs.getString( SURes.OK), this);
      addButton( Defs.getString( SURes.CANCEL), this);
      parent.getSgfTree().addListener( this.treeListener);
      pack( parent);
      setVisible( true);
   }


   @Override
   public void actionPerformed( final ActionEvent event) {
      if (event.getSource() == this.okBut) {
         // Mode 0 removes labels from every node with children. Mode 1 removes them where a node
         // has exactly one child and adds them where it has several. Mode 2 labels every node with
         // children.
         final int mode = this.combo.getSelectedIndex();
         for (final Node.NodeIterator nodes = this.parent.getSgfTree().nodes();
            nodes.hasNext();)
         {
            final Node node = nodes.nextNode();
            if (node.countChildren() > 0) {
               if (mode == 0 || (mode == 1 && node.countChildren() == 1)) {
                  unlabelChildren( node);
               }
               else {
                  labelChildren( node);
               }
            }
         }
      }
      // Cancel, and OK once its work is done, both just close the dialog.
      dispose();
   }


   @Override
   public void dispose() {
      // Detaching here covers OK, Cancel and the active-node close alike.
      this.parent.getSgfTree().removeListener( this.treeListener);
      super.dispose();
   }


   private void labelChildren( final Node node) {
      final String letters = Defs.getString( SGRes.VAR_LETTERS);
      int letter = 0;
      for (final Iterator<Node> iter = node.children().iterator(); iter.hasNext();) {
         final Node child = iter.next();
         final Prop param = child.findProp( Prop.MOVE);
         if (param != null) {
            // Passes have no point to label, and a point that already carries a mark in the parent
            // node is left alone.
            if (param.getLoc() != Loc.PASS && !hasMarkAt( node, param.getLoc())) {
               this.parent.addProp( node, new Prop( Prop.LABEL, param.getLoc(),
                  letters.substring( letter, letter+1)));
            }
            // Every child with a move uses up a letter, even a pass or a skipped point, so letters
            // follow child order. Past the last letter the final one repeats: with three letters
            // and five moves the indexes are 0,1,2,2,2.
            if (letter+1 < letters.length()) ++letter;
         }
      }
   }


   /**
    * True when the node holds any mark property at loc.
    */
   private boolean hasMarkAt( final Node node, final Loc loc) {
      for (final Iterator<Prop> iter = node.iterator(); iter.hasNext();) {
         final Prop param = iter.next();
         if (param.isMark() && param.getLoc().equals( loc)) return true;
      }
      return false;
   }


   private void unlabelChildren( final Node node) {
      final String letters = Defs.getString( SGRes.VAR_LETTERS);
      int letter = 0;
      for (final Iterator<Node> iter = node.children().iterator(); iter.hasNext();) {
         final Node child = iter.next();
         final Prop param = child.findProp( Prop.MOVE);
         if (param != null) {
            final Prop oldLabel = node.findProp( Prop.LABEL, param.getLoc());
            // Letters are counted as in labelChildren, so only a label whose text is the letter
            // labelChildren would have given is removed; other labels at that point stay.
            if (oldLabel != null && oldLabel.getText().equals(
               letters.substring( letter, letter+1)))
            {
               this.parent.removeProp( node, oldLabel);
            }
            if (letter+1 < letters.length()) ++letter;
         }
      }
   }

   public static JMenuItem createMenuItem( final GamePanel gameWin) {
      final JMenuItem mi = new JMenuItem( Defs.getString( SGRes.VAR_LABELS));
      mi.addActionListener( new ActionListener() {
         final private SingletonWindow win = new SingletonWindow();
         @Override
         public void actionPerformed( final ActionEvent event) {
            // The holder is disposed before the new dialog is stored in it.
            this.win.dispose();
            this.win.setWindow( new VarLabelWindow( gameWin));
         }
      });
      return mi;
   }
}
