package com.fenletro.client.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.go.Rules;
import org.garbefen.go.swing.RulesWidget;
import org.garbefen.go.swing.SGRes;
import org.garbefen.util.Defs;

/** A RulesWidget with additional functionality provided by KGS clients*/
class LitRulesWidget extends RulesWidget
    implements ActionListener
{
    /** Timer for Blitz/Blink */
    private Timer timer = new Timer(500, this);
    
    /** true if rules should be editable */
    private boolean editRules = true;
    
    /** true if hcap should be editable */
    private boolean editHcap = true;
    
    /** true if we're using nigiri */
    private boolean useNigiri;
    
    /** true if we're blinking Blitz */
    private boolean blinkBlitz;
    

    
    /** 
     * Constructor
     * @param rules the initial rules
     * @param isEditable true if the rules can be edited
     */
    public LitRulesWidget(Rules rules, boolean isEditable)
    {
        super(rules, true, true, isEditable);
        if (isEditable) {
            BlitzListener timeChangeListener = new BlitzListener();
            // Fields 4 to 8 are the time settings (time system, main time, byo-yomi time, periods,
            // stones), as highlightChanges shows. A change to any of them can change the blitz
            // category.
            addFieldChangeListener(4, timeChangeListener);
            addFieldChangeListener(5, timeChangeListener);
            addFieldChangeListener(6, timeChangeListener);
            addFieldChangeListener(7, timeChangeListener);
            addFieldChangeListener(8, timeChangeListener);
        }
    }
    
    /**
     * This method is called to set whether nigiri should be used
     * @param useNigiri true if nigiri is used
     */
    public void setUseNigiri(boolean useNigiri)
    {
        this.useNigiri = useNigiri;
        // Fields 2 and 3 are handicap and komi. Their editability depends on useNigiri, so both
        // are refreshed.
        setField(2);
        setField(3);
    }
        
    
    /**
     * This method is called to set whether all rules should be editable
     * @param editable true if all rules, except handicap, should be editable
     */
    public void setRulesEditable(boolean editable)
    {
        editRules = editable;
        // Refreshes all nine fields, 0 to 8, because every field's editability depends on
        // editRules.
        for (int f = 0; f < 9; f++) {
            setField(f);
        }
    }
    
    
    
    /**
     * This method is called to set whether handicap settings should be editable
     * @param editable true if handicap settings should be editable
     */
    public void setHcapEditable(boolean editable)
    {
        editHcap = editable;
        setField(2);
        setField(3);
    }
    
        

    /** 
     * This method is called to set whether to blink the blitz status
     * @param blink true if the blitz status should blink
     */
    public void setBlinkBlitz(boolean blink)
    {
        // Acts only on a real change, so repeated calls with the same value do not re-run the
        // blitz test.
        if (blinkBlitz != blink) {
            blinkBlitz = blink;
            testBlitzChange();
        }
    }
    
        


    /**
     * Test if a field is editable
     * @param field the field to test
     * @return true if the field is editable
     */
    protected boolean isEditable(int field)
    {
        // Handicap and komi follow editHcap and are locked while nigiri is used. Every other field
        // follows editRules. The superclass can still refuse any field.
        return ((field != 3 && field != 2)
            ? editRules : (editHcap && !useNigiri)) 
            && super.isEditable(field);
    }
        
    /** @return the maximum komi */
    protected float getMaxKomi() { return 100; }
    
    /** @return the maximum handicap */
    protected int getMaxHandicap() { return 9; }
    
    
    /**
     * This method is called to highlight the portion of the rules that
     * are inconsistent with another set of rules.
     * @param expectedRules the rules to match or null to turn off highlights
     */
    public void highlightChanges(Rules expectedRules)
    {
        Rules rules = getRules();
        if (expectedRules == null) {
            // With null, the rules are compared with themselves, so every highlight is cleared.
            expectedRules = rules;
        }
        setHighlight(0, rules.getType() != expectedRules.getType());
        setHighlight(1, rules.getSize() != expectedRules.getSize());
        setHighlight(2, 
            rules.getHandicap() != expectedRules.getHandicap());
        setHighlight(3, rules.getKomi() != expectedRules.getKomi());
        setHighlight(4, 
            rules.getTimeSystem() != expectedRules.getTimeSystem());
        setHighlight(5, 
            rules.getMainTime() != expectedRules.getMainTime());
        setHighlight(6, 
            rules.getByoYomiTime() != expectedRules.getByoYomiTime());
        setHighlight(7, 
            rules.getByoYomiPeriods() != expectedRules.getByoYomiPeriods());
        setHighlight(8, 
            rules.getByoYomiStones() != expectedRules.getByoYomiStones());
    }
        

    

    /**
     * This method is called to tell us that the rules have changed.
     * @param newRules the new rules
     */
    public void setRules(Rules newRules)
    {
        super.setRules(newRules);
        testBlitzChange();
    }


    /** Test if blitz status changed */
    private void testBlitzChange()
    {
        // Field input that does not verify is not evaluated, and the title and blinking stay as
        // they were.
        if (!verifyInput(false)) {
            return;
        }
        
        // Scaling by 19*19 and comparing with 450*sz*sz makes the limits grow with board area. On
        // 19x19 the limits are 450 and 900. On 9x9 they are about 101 and 202.
        long estTime = getRules().estimateTimePerPlayer() * 19L * 19L;
        int sz = getRules().getSize();
        int stringId;
        if (estTime <= 450 * sz * sz) {
            stringId = SCRes.BLITZ;
        } else if (estTime <= 900 * sz * sz) {
            stringId = SCRes.FAST;
        } else {
            stringId = SGRes.MEDIUM;
        }
        String tsTitle = Defs.getString(stringId);
        boolean shouldBlink = false;
        Font font = getFont();
        // Only the two shorter categories are shown bold, and only they may blink.
        if (stringId != SGRes.MEDIUM) {
            font = font.deriveFont(Font.BOLD);
            shouldBlink = blinkBlitz;
        }
        // The timer is null after removeNotify, so nothing is updated once the widget is removed.
        // Otherwise it acts only when the title or the blink state differs.
        if (timer != null
            && (!tsTitle.equals(timeSystemBorder.getTitle())
            || shouldBlink != timer.isRunning()))
        {
            timeSystemBorder.setTitle(tsTitle);
            if (shouldBlink) {
                if (!timer.isRunning()) {
                    // The font is set once when blinking starts. actionPerformed then toggles only
                    // the colour.
                    timeSystemBorder.setTitleFont(font);
                    timer.start();
                }
            } else {
                timeSystemBorder.setTitle(Defs.getString(stringId));
                // Restores the foreground colour, since blinking may have left the title in the
                // background colour.
                timeSystemBorder.setTitleColor(getForeground());
                timeSystemBorder.setTitleFont(font);
                timer.stop();
            }
            repaint();
        }
    }
    

    /**
     * Stop the timer and release it.
     */
    public void removeNotify()
    {
        if (timer != null) {
            // Nulling the timer makes later testBlitzChange calls skip all border updates.
            timer.stop();
            timer = null;
        }
        super.removeNotify();
    }

    
    /**
     * Toggle blink for Blitz rules
     * @param ev unused
     */
    public void actionPerformed(ActionEvent ev)
    {
        Color fg = getForeground();
        // Swaps the title between foreground and background colour on every 500 ms tick, which
        // makes it blink.
        timeSystemBorder.setTitleColor(
            timeSystemBorder.getTitleColor().equals(fg) ? getBackground() : fg);
        repaint();
    }

    
    
    /** 
     * Listen for rule changes and test if blitz status changed
     */
    private class BlitzListener
        implements ActionListener, Runnable
    {
        private boolean set = false;
        
        /**
         * Receive an action
         * @param ev unused
         */
        public void actionPerformed(ActionEvent ev)
        {
            // Several field changes in one burst queue a single test. run clears the flag so that
            // the next change queues another.
            if (!set) {
                // The test is deferred until after the current event has been handled.
                SwingUtilities.invokeLater(this);
                set = true;
            }
        }
        
        /**
         * Delayed handling for Blitz test
         */
        public void run()
        {
            set = false;
            testBlitzChange();
        }
    }
}
