/*
 * Asks for a white and a black player name and, when OK is pressed, sends the role changes for the
 * game through the game's sendSetRoles calls. Both buttons report to actionPerformed, which checks
 * the event source: OK sends the roles before the window closes, and any other button just closes
 * it.
 */
package com.fenletro.client.swing;

import com.fenletro.shared.KRole;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.garbefen.garbefen.client.CGame;
import org.garbefen.garbefen.shared.Role;
import org.garbefen.garbefen.shared.User;
import org.garbefen.go.sgf.SgfRes;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.SURes;
import org.garbefen.util.swing.TBlock;

/** Set Players window */
public class SetPlayersWindow 
    extends DFrame
    implements ActionListener
{
    /** The game */
    private final CGame cGame;
    
    
    /** The white player */
    private JTextField wIn;
    
      
    /** The black player */
    private JTextField bIn;

    
  
    /** The 'Ok' button */
    private JButton okBut;
    

    
    /**
     * Constructor
     * @param game the game
     * @param parent the parent frame
     */
    public SetPlayersWindow(CGame game, JFrame parent)
    {
        super(Defs.getString(-809883780), parent);
        this.cGame = game;
        
        getMainPanel().add("xSpan=2,xGrow=f,yGrow=t", 
            new TBlock(Defs.getString(-809883779), 30));
        
        getMainPanel().add("x=0,xSpan=1,yGrow=f", 
            new JLabel(Defs.getString(SgfRes.WHITE_COLON)));
        getMainPanel().add("xGrow=t", wIn = new JTextField());
        
        getMainPanel().add("x=0,xGrow=f", 
            new JLabel(Defs.getString(SgfRes.BLACK_COLON)));
        getMainPanel().add(bIn = new JTextField());
        
        addButton(Defs.getString(SURes.CANCEL), this);
        // Only the OK button is kept in a field, because actionPerformed needs it to tell OK apart
        // from Cancel.
        okBut = addButton(Defs.getString(SURes.OK), this);
        
        pack(parent);
    }
    
    
    /**
     * This method is called when the action event occurs
     * @param e the action event from the buttons
     */
    public void actionPerformed(ActionEvent e) 
    {
        if (e.getSource() == okBut) {
            // Both names are trimmed and passed through User.canonName before they are compared,
            // so the equality test below works on canonical forms rather than the raw text.
            String w = User.canonName(wIn.getText().trim());
            String b = User.canonName(bIn.getText().trim());
            // When both fields give the same name, that user gets the single OWNER role instead of
            // both colours.
            if (w.equals(b)) {
                cGame.sendSetRoles(w, KRole.OWNER);
            } else {
                cGame.sendSetRoles(
                    new String[] { w, b},
                    new Role[] { KRole.WHITE, KRole.BLACK});
            }
        }
        // This runs for every button, so Cancel closes the window without sending anything.
        dispose();
    }    
}
