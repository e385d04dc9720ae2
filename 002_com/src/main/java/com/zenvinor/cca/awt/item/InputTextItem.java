package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.ImageGraphics;
import com.zenvinor.shared.util.SkinUtil;
import com.zenvinor.shared.util.VmInfo;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * A plain text input field.
 */
public class InputTextItem extends TextItem2 implements InputItemView {

    /** See Java Character Table (Unicode Reference) */

    /** Generic Currency Character: &#164; */
    public static final int GEN_CURR = 164;
    /** Euro Character: &#8364; */
    public static final int EURO = 8364;

    /** yen */
    public static final int YEN = 165;

    /** pound */
    public static final int POUND = 163;

    /** cent */
    public static final int CENT = 162;

    /** Alternate s: &#223; */
    public static final int ALT_S = 223;

    /** Question Mark: &#191; */
    public static final int QUESTION = 191;

    /** Lower Case Cedille: &#231; */
    public static final int LOWER_CEDILLE = 231;

    /** Upper Case Cedille: &#199; */
    public static final int UPPER_CEDILLE = 199;

    /** Closing Right Quote: &#187; */
    public static final int QUOTE_RIGHT = 187;

    /** Opening Left Quote: &#171; */
    public static final int QUOTE_LEFT = 171;

    /** Umlaut Character: &#34; */
    public static final int UMLAUT = 34;

    /** Tilde Character: &#126; */
    public static final int TILDE = 126;

    /** Accent Character: &#39; */
    public static final int ACUTE = 39;

    /** Grave Accent Character: &#96; */
    public static final int GRAVE = 96;

    /** Circumflex Character: &#94; */
    public static final int CIRCUMFLEX = 94;

    /** Lower Case y + Umlaut: &#255; */
    public static final int LOWER_Y_UMLAUT = 255;

    /** Upper Case Y + Umlaut: &#345; */
    public static final int UPPER_Y_UMLAUT = 345;

    /** Lower Case u + Umlaut: &#252; */
    public static final int LOWER_U_UMLAUT = 252;

    /** Upper Case U + Umlaut: &#220 */
    public static final int UPPER_U_UMLAUT = 220;

    /** Lower Case o + Umlaut: &#246 */
    public static final int LOWER_O_UMLAUT = 246;

    /** Upper Case O + Umlaut: &#214 */
    public static final int UPPER_O_UMLAUT = 214;

    /** Lower Case i + Umlaut: &#239 */
    public static final int LOWER_I_UMLAUT = 239;

    /** Upper Case I + Umlaut: &#207 */
    public static final int UPPER_I_UMLAUT = 207;

    /** Lower Case e + Umlaut: &#235 */
    public static final int LOWER_E_UMLAUT = 235;

    /** Upper Case E + Umlaut: &#203; */
    public static final int UPPER_E_UMLAUT = 203;

    /** Lower Case a + Umlaut: &#228; */
    public static final int LOWER_A_UMLAUT = 228;

    /** Upper Case A + Umlaut: &#196; */
    public static final int UPPER_A_UMLAUT = 196;

    /** Lower Case o + Tilde: &#245; */
    public static final int LOWER_O_TILDE = 245;

    /** Upper Case O + Tilde: &#213; */
    public static final int UPPER_O_TILDE = 213;

    /** Lower Case n + Tilde: &#241; */
    public static final int LOWER_N_TILDE = 241;

    /** Upper Case N + Tilde: &#209; */
    public static final int UPPER_N_TILDE = 209;

    /** Lower Case a + Tilde: &#227; */
    public static final int LOWER_A_TILDE = 227;

    /** Upper Case A + Tilde: &#195; */
    public static final int UPPER_A_TILDE = 195;

    /** Lower Case y + Accent: &#253; */
    public static final int LOWER_Y_ACUTE = 253;

    /** Upper Case Y + Accent: &#221; */
    public static final int UPPER_Y_ACUTE = 221;

    /** Lower Case u + Accent: &#250; */
    public static final int LOWER_U_ACUTE = 250;

    /** Upper Case U + Accent: &#218; */
    public static final int UPPER_U_ACUTE = 218;

    /** Lower Case o + Accent: &#243; */
    public static final int LOWER_O_ACUTE = 243;

    /** Upper Case O + Accent: &#211; */
    public static final int UPPER_O_ACUTE = 211;

    /** Lower Case i + Accent: &#237; */
    public static final int LOWER_I_ACUTE = 237;

    /** Upper Case I + Accent: &#205; */
    public static final int UPPER_I_ACUTE = 205;

    /** Lower Case e + Accent: &#233; */
    public static final int LOWER_E_ACUTE = 233;

    /** Upper Case E + Accent: &#201; */
    public static final int UPPER_E_ACUTE = 201;

    /** Lower Case a + Accent: &#225; */
    public static final int LOWER_A_ACUTE = 225;

    /** Upper Case A + Accent: &#193; */
    public static final int UPPER_A_ACUTE = 193;

    /** Lower Case u + Grave: &#249; */
    public static final int LOWER_U_GRAVE = 249;

    /** Upper Case U + Grave: &#217; */
    public static final int UPPER_U_GRAVE = 217;

    /** Lower Case o + Grave: &#242; */
    public static final int LOWER_O_GRAVE = 242;

    /** Upper Case O + Grave: &#210; */
    public static final int UPPER_O_GRAVE = 210;

    /** Lower Case i + Grave: &#236; */
    public static final int LOWER_I_GRAVE = 236;

    /** Upper Case I + Grave: &#204; */
    public static final int UPPER_I_GRAVE = 204;

    /** Lower Case e + Grave: &#232; */
    public static final int LOWER_E_GRAVE = 232;

    /** Upper Case E + Grave: &#200; */
    public static final int UPPER_E_GRAVE = 200;

    /** Lower Case a + Grave: &#224; */
    public static final int LOWER_A_GRAVE = 224;

    /** Upper Case A + Grave: &#192; */
    public static final int UPPER_A_GRAVE = 192;

    /** Lower Case u + Circumflex: &#251 */
    public static final int LOWER_U_CIRCUMFLEX = 251;

    /** Upper Case U + Circumflex: &#219 */
    public static final int UPPER_U_CIRCUMFLEX = 219;

    /** Lower Case o + Circumflex: &#244 */
    public static final int LOWER_O_CIRCUMFLEX = 244;

    /** Upper Case O + Circumflex: &#212 */
    public static final int UPPER_O_CIRCUMFLEX = 212;

    /** Lower Case i + Circumflex: &#238 */
    public static final int LOWER_I_CIRCUMFLEX = 238;

    /** Upper Case I + Circumflex: &#206 */
    public static final int UPPER_I_CIRCUMFLEX = 206;

    /** Lower Case e + Circumflex: &#234 */
    public static final int LOWER_E_CIRCUMFLEX = 234;

    /** Upper Case E + Circumflex: &#202 */
    public static final int UPPER_E_CIRCUMFLEX = 202;

    /** Lower Case a + Circumflex: &#226 */
    public static final int LOWER_A_CIRCUMFLEX = 226;

    /** Upper Case A + Circumflex: &#194 */
    public static final int UPPER_A_CIRCUMFLEX = 194;

    /** Virtual Key Code for Question Mark */
    public static final int VK_QUESTION = 47;

    /** Virtual Key Code for Comma */
    public static final int VK_COMMA = 44;

    /** Virtual Key Code for Bracket Right */
    public static final int VK_BRACERIGHT = 93;

    /** Virtual Key Code for Bracket Left */
    public static final int VK_BRACELEFT = 91;

    /** Virtual Key Code for Acute */
    public static final int VK_ACUTE = 129;

    /* Additional Virtual Key Codes */
    /** Virtual Key Code for Umlaut */
    public static final int VK_UMLAUT = KeyEvent.VK_DEAD_DIAERESIS;

    /** Virtual Key Code for Grave */
    public static final int VK_GRAVE = 128;

    /** Virtual Key Code for Tilde */
    public static final int VK_TILDE = KeyEvent.VK_DEAD_TILDE;

    /** Virtual Key Code for Minus */
    public static final int VK_MINUS = 45;

    /** Virtual Key Code for Circumflex */
    public static final int VK_CIRCUMFLEX = 54;

    /** Flag subclasses set this when the contents of this input field should be highlighted on focus gained */
    protected boolean textSelectedOnFocus = false;

    public boolean getTextSelectedOnFocus() {
    	return textSelectedOnFocus;
    }

    public void setTextSelectedOnFocus(boolean t) {
    	textSelectedOnFocus = t;
    }

    /* ***********************************************************************
     * PRIVATE MEMBER VARIABLES
     */
    
    /**
     * If this text item contains sensitive data (such as password) and
     * is therefore masked, this is the character to mask it with.
     */
    protected String maskChar;

    /** If True the value of this item is displayed with maskChar. */
    protected boolean maskText;

    /** True if this item accepts typed input. */
    protected boolean editable;

    // Decls used for second-char pending logic
    private int pendingKeyCode = 0;
    private int pendingChar = 0;
    private boolean shiftHeld = false;
    private boolean deadKeyPending = false;
    private boolean charPending = false;
    private boolean suppressKeyEvents = false;

    // If True, this TextItem is being used as the input area
    // for an EmbeddedTestItem
    private boolean embeddedInput = false;

    // The shared task that blinks the caret, and its thread
    private static CaretBlinkThread caretTask;
    private static Thread caretThread;

    private int caretRate;
    private int previousCaretIndex;

    protected int selectionStart;
    protected int selectionEnd;
    protected int lineIndex = 0;
    protected int caretIndex;

    /* ***********************************************************************
     * MODEL LOGIC
     */

    private String maskString(String aString) {
        // Masking keeps every " |n " line-break marker as it is and replaces each other character
        // with maskChar. This keeps the line count of the masked text equal to that of the real
        // text. For example, with "*" the text "ab |n c" becomes "** |n *".
        StringBuffer masked = new StringBuffer(aString.length());
        String delim = " |n ";
        int delimLength = delim.length();
        String dec = null;

        for (int i = 0; i < aString.length(); i++) {
            int nextOffest = i + delimLength;
            if (nextOffest > aString.length()) {
                nextOffest = aString.length();
            }
            dec = aString.substring(i, nextOffest);
            if (dec.equals(delim)) {
                masked.append(delim);
                // This skips the rest of the four-character delimiter. The loop's own i++ then
                // lands on the first character after it.
                i = nextOffest - 1;
            } else {
                masked.append(maskChar);
            }
        }

        return masked.toString();
    }


    /**
     * Enables the input events and sets the caret blink rate.
     */
    protected void initModel() {
        super.initModel();
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        enableEvents(AWTEvent.FOCUS_EVENT_MASK);
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        setCaretRate(ItemConstants.caretBlinkMs);
    }

    /* ***********************************************************************
     * BACKSPACE/DELETE Key Handlers
     */

    /**
     * Delete any character BEFORE the insertion caret, then update the
     * display appropriately and reposition the caret.
     */
    protected void deleteBeforeCaret() {        
        if (caretIndex > 0) {
            String lineText = textModel.getLine(lineIndex);
            StringBuffer newLine = new StringBuffer("");
            // first get the text to the left of the caret
            if (lineText != null && !lineText.equals("")
                   && caretIndex - 1 >= 0 && caretIndex - 1 < lineText.length()) {
                newLine.append(lineText.substring(0, caretIndex - 1));
            }
            // then append the text to the right of the caret
            if (caretIndex < lineText.length()) {
                newLine.append(lineText.substring(caretIndex, lineText.length()));
            }
            textModel.replaceLine(newLine.toString(), lineIndex);
            setText(textModel.getDisplayText());
            caretIndex--;
        }
        // We're at the beginning of the line, so
        // join it with the previous line
        else if (lineIndex > 0) {
            String lineText = textModel.getLine(lineIndex);
            String prevText = textModel.getLine(lineIndex - 1);

            StringBuffer newLine = new StringBuffer(prevText);
            newLine.append(lineText);
            textModel.removeLine(lineIndex);
            textModel.replaceLine(newLine.toString(), lineIndex - 1);
            setText(textModel.getDisplayText());
            caretIndex = prevText.length();
            lineIndex--;
        }
    }

    /**
     * Deletes text at Caret, then update the display appropriately and
     * reposition the caret.
     */
    protected void deleteAtCaret() {
        if (caretIndex >= 0) {
            String lineText = textModel.getLine(lineIndex);
            StringBuffer newLine = new StringBuffer(
               lineText.substring(0, caretIndex));

            if (caretIndex < lineText.length()) {
                newLine.append(lineText.substring(caretIndex + 1, lineText.length()));
            }
             
            textModel.replaceLine(newLine.toString(), lineIndex);
            // Re-doing formatting
            setText(textModel.getDisplayText());
        }
    }

    /**
     * Move the caret right
     */
    protected boolean moveRight() {
        boolean rc = false;
        String s = TextParser.toPlainText(painter.getLine(lineIndex + 1));
        
        if (caretIndex < s.length()) {
            caretIndex++;
            rc = true;
        } else if (lineIndex < painter.getLineCount() - 1 &&
            layoutMode != ItemConstants.stateZero) {
            lineIndex++;
            caretIndex = 0;
            rc = true;
        }
        return rc;
    }

    /**
     * Move the caret left
     */
    protected boolean moveLeft() {
        boolean rc = false;
        if (caretIndex > 0) {
            caretIndex--;
        	rc = true;
        }
        else if (lineIndex > 0) {
            lineIndex--;
            caretIndex = TextParser.toPlainText(
               painter.getLine(lineIndex + 1)).length();
            rc = true;
        }
        return rc;
    }

    /**
     * Move the caret to the next line. If the new line is shorter than
     * the current line, the caret position is set to the end of the
     * shorter line.
     */
    protected boolean moveToNextLine() {
        boolean rc = false;

        // Moving down is allowed only while the line index is below the vertical offset, and never
        // in a single-line field. The caret is pulled back to the end of a shorter line.
        if (layoutMode != ItemConstants.stateZero &&
            lineIndex < getVerticalOffset()) {

            // Scroll the new line to be visible.
            if (scrollbarHelper != null) {
                scrollbarHelper.scrollDown(lineIndex);
            }
            lineIndex++;
            rc = true;
           
            String s = TextParser.toPlainText(painter.getLine(lineIndex + 1));

            // Adjust caret pos if necessary
            if (caretIndex > s.length()) {
                caretIndex = s.length();
            }
        }
        return rc;
    }

    /**
     * Move the caret to the previous line. If the new line is shorter than
     * the current line, the caret position is set to the end of the
     * shorter line.
     */
    protected boolean moveToPreviousLine() {
        boolean rc = false;

        // Moving up scrolls first, then clamps the caret to the length of the line above.
        if (lineIndex >= 1) {

            // Scroll the new line to be visible.
            if (scrollbarHelper != null) {
                scrollbarHelper.scrollUp(lineIndex);
            }
            lineIndex--;
            
            String s = TextParser.toPlainText(painter.getLine(lineIndex + 1));
            // Adjust caret pos if necessary
            if (caretIndex > s.length()) {
                caretIndex = s.length();
            }
            rc = true;
        }
        return rc;
    }

    /**
     * Handles the editing keys: backspace, tab, enter, the arrow keys,
     * copy, paste, cut and delete.
     */
    protected void handleEditKey(int keyCode) {
        switch (keyCode) {
        case KeyEvent.VK_BACK_SPACE:
            deleteBeforeCaret();
            return;
        case KeyEvent.VK_TAB:
            transferFocus();
            deactivateCaret();
            return;
        case KeyEvent.VK_ENTER: {
            // A single line field submits the page
            if (layoutMode == ItemConstants.stateZero) {
                getParentPage().enterAction();
                return;
            }
            String lineText = textModel.getLine(lineIndex);
            // Enter at the end of a line inserts an empty line below it. Enter inside a line
            // splits it at the caret. For example, "abcd" with the caret at 2 becomes "ab" and
            // "cd", with the caret at 0 on the new line.
            if (caretIndex == lineText.length()) {
                lineIndex++;
                caretIndex = 0;
                textModel.insertLine("", lineIndex);
                setText(textModel.getDisplayText());
            } else if (caretIndex < lineText.length()) {
                // split the line at the caret
                String before = lineText.substring(0, caretIndex);
                textModel.replaceLine(before, lineIndex);
                String after = lineText.substring(caretIndex, lineText.length());
                textModel.insertLine(after, lineIndex + 1);
                caretIndex = 0;
                lineIndex++;
                setText(textModel.getDisplayText());
            }
            return;
        }
        case KeyEvent.VK_LEFT:
            moveLeft();
            return;
        case KeyEvent.VK_UP:
            moveToPreviousLine();
            return;
        case KeyEvent.VK_RIGHT:
            moveRight();
            return;
        case KeyEvent.VK_DOWN:
            moveToNextLine();
            break;
        case KeyEvent.VK_C:
            // Copy takes the selection, or the whole text when nothing is selected. Cut acts only
            // on a selection.
            if (selectionStart != selectionEnd) {
                copySelection();
            } else {
                copyText();
            }
            return;
        case KeyEvent.VK_V:
            if (isEnabled()) {
                pasteFromClipboard();
            }
            return;
        case KeyEvent.VK_X:
            if (selectionStart != selectionEnd) {
                cutSelection();
            }
            return;
        case KeyEvent.VK_DELETE:
            deleteAtCaret();
            return;
        default:
            break;
        }
    }

    /**
     * Handles composite keys on Linux when a key is released.
     */
    private void handleDeadKeyPressed( KeyEvent event ) {
        int keyCode = event.getKeyCode();

        // On Linux, any ordinary key or Enter after a dead key first inserts the bare accent and
        // then, if that key is also a dead key, its own accent. Editing keys run normally and
        // cancel the pending accent.
        if (pendingKeyCode != 0) {
            if (!isNavigationKey(keyCode) || keyCode == KeyEvent.VK_ENTER) {
                pendingChar = deadKeyAccent(pendingKeyCode, shiftHeld);
                if (isPrintableCode(pendingChar)) {
                    insertCharacter((char)pendingChar);
                }
                if (isDeadKeyEvent(event, keyCode)) {
                    pendingChar = deadKeyAccent(keyCode, event.isShiftDown());
                    if (isPrintableCode(pendingChar)) {
                        insertCharacter((char)pendingChar);
                    }
                }
                resetKeyState();
            } else if (isEditingKey(keyCode)) {
                handleEditKey(keyCode);
                this.repaint();
                resetKeyState();
            }
        } else if (isDeadKeyEvent(event, keyCode)) {
            pendingKeyCode = event.getKeyCode();
            shiftHeld = event.isShiftDown();
        }
    }

    /**
     * Handles composite keys on Linux when a key is typed.
     */
    private void handleLinuxKeyTyped( KeyEvent event ) {        
        char keyChar = event.getKeyChar();

        // A printable typed character clears every pending state before it is inserted, so a stale
        // accent cannot combine with later keys.
        if (isPrintableCode(keyChar)) {
            shiftHeld = false;
            pendingKeyCode = 0;
            pendingChar = 0;
            charPending = false;            
            insertCharacter(keyChar);
        }
        else {
              charPending = true;
              // A non-printable character that is not an accent turns the pending key code into
              // its accent character, which is then inserted by a later key.
              if (!isAccentChar(keyChar)) {
                  pendingChar = deadKeyAccent(pendingKeyCode, shiftHeld);
                  pendingKeyCode = 0;
              }
        }
    }

    /**
     * Handles composite keys on the Mac when a key is released.
     */
    private void handleMacKeyPressed( KeyEvent event ) {
        int keyCode = event.getKeyCode();

        if( keyCode == KeyEvent.VK_ENTER ) {
            charPending = false;
            return;  
        }

        if( isAccentChar(event.getKeyChar()) ) {
            // On the Mac, the first accent is stored. A later accent with a printable one already
            // stored inserts the stored one.
            if( pendingChar == 0 || !isPrintableCode(pendingChar) )
                pendingChar = event.getKeyChar();
            else
                insertCharacter((char)pendingChar);
        }
    }


    /**
     * Handles composite keys on the Mac when a key is typed.
     */
    private void handleMacKeyTyped(KeyEvent event) {
        char keyChar = event.getKeyChar();

        if (isAccentChar(keyChar)) {
            charPending = true;
            pendingChar = keyChar;
            // This test always succeeds because of the enclosing check, so a typed accent on the
            // Mac is inserted at once and the pending state is cleared.
            if (isAccentChar(pendingChar)) {
                insertCharacter((char)pendingChar);
                shiftHeld = false;
                pendingKeyCode = 0;
                pendingChar = 0;
            }
        } else if (isPrintableCode(keyChar)) {            
                shiftHeld = false;
                pendingKeyCode = 0;
                pendingChar = 0;
                charPending = false;                
                insertCharacter(keyChar);
        }
    }


    /**
     * Is this the slash (question mark) key?
     */
    private boolean isSlashKey(int keyCode) {
        return keyCode == VK_QUESTION;
    }


    /**
     * Is this the comma (cedille) key?
     */
    private boolean isCommaKey(int keyCode) {
        return keyCode == VK_COMMA;
    }

    /**
     * Virtual Key Code for the Acute Key.
     * @return VK_ACUTE
     */
    private boolean isAcuteKey(int keyCode, boolean shiftDown) {
        return keyCode == VK_ACUTE;
    }


    /**
     * Virtual Key Code for the Umlaut Key.
     * @return VK_UMLAUT
     */
    private boolean isUmlautKey(int keyCode, boolean shiftDown) {
        return keyCode == VK_UMLAUT;
    }


    /**
     * Virtual Key Code for the Grave Accent Key.
     * @return VK_GRAVE
     */
    private boolean isGraveKey(int keyCode, boolean shiftDown) {
        return keyCode == VK_GRAVE;
    }


    /**
     * Virtual Key Code for the Tilde Key.
     * @return VK_TILDE
     */
    private boolean isTildeKey(int keyCode, boolean shiftDown) {
        return keyCode == VK_TILDE;
    }

    /**
     * Virtual Key Code for the Circumflex Key.
     * @return VK_CIRCUMFLEX
     */
    private boolean isCircumflexKey(int keyCode, boolean shiftDown) {
        return shiftDown && (keyCode == VK_CIRCUMFLEX);
    }

    /**
     * Our version of a Dead Key. Returns the accent character we'll use, if that accent
     * requires another character to be pressed, or 0.
     */
    private int deadKeyAccent( int keyCode, boolean shiftDown ) {
        // Each accent has its own key code, so every dead key maps to its own accent here.
        if( isAcuteKey(keyCode, shiftDown) )
            return ACUTE;
        if( isGraveKey(keyCode, shiftDown) )
            return GRAVE;
        if( isTildeKey(keyCode, shiftDown) )
            return TILDE;
        if( isUmlautKey(keyCode, shiftDown) )
            return UMLAUT;
        return 0;
    }


    /**
     * Clears the pending dead key state.
     */
    private void resetKeyState() {
            pendingKeyCode = 0;
            pendingChar = 0;
            shiftHeld = false;
            charPending = false;
    }

    /**
     * Insert the correct character based on 'shiftDown' state.
     */
    private void insertAccented(char c1, char c2, boolean shift) {
        if (shift) {
            insertCharacter(c1);
        } else {
            insertCharacter(c2);
        }
    }

    /**
     * Contains the main key compose key handling logic. Compose keys are arranged and
     * grouped by an international keyboard button. Each international button produces a
     * specific virtual key code (see code below for data). This function will
     * check the status of the pending key-code as a result of a previous deadKey
     * (or the shiftHeld status) and it will insert the appropriate character when
     * the final key is pressed.
     */
    private boolean handleAccentKey(int keyCode, boolean altDown, boolean shiftDown,
            boolean previousShiftDown) {
        boolean consumed = true;

        // Each dead key has its own key code, so the pending key code decides which accented
        // letter is inserted in each letter case.
        switch (keyCode) {
        case VK_COMMA:
            // The ALT symbol keys act only when no dead key is pending, so an accent in progress
            // is not mixed with a symbol.
            if (altDown && pendingKeyCode == 0) {
                insertAccented((char) UPPER_CEDILLE, (char) LOWER_CEDILLE, shiftDown);
            } else {
                consumed = false;
            }
            break;
        case VK_MINUS:
            if (altDown && pendingKeyCode == 0) {
                if (shiftDown) {
                    consumed = false;
                } else {
                    insertCharacter((char) YEN);
                }
            } else {
                consumed = false;
            }
            break;
        case VK_QUESTION:
            if (altDown && pendingKeyCode == 0) {
                insertAccented((char) QUESTION, (char) QUESTION, shiftDown);
            } else {
                consumed = false;
            }
            break;
        case KeyEvent.VK_4:
            if (altDown && pendingKeyCode == 0) {
                // deadKeyPending stops the next key press from being read as an ALT+numpad digit.
                // handleKeyPress clears the flag on the first key that gets past the digit
                // collection.
                deadKeyPending = true;
                insertAccented((char) POUND, (char) GEN_CURR, shiftDown);
            } else {
                consumed = false;
            }
            break;
        case KeyEvent.VK_5:
            if (altDown && pendingKeyCode == 0) {
                deadKeyPending = true;
                if (shiftDown) {
                    consumed = false;
                } else {
                	insertCharacter((char) EURO);
                }
            } else {
                consumed = false;
            }
            break;
        case KeyEvent.VK_C:
            if (altDown && pendingKeyCode == 0) {
                if (shiftDown) {
                    insertCharacter((char) CENT);
                } else {
                    consumed = false;
                }
            } else {
                consumed = false;
            }
            break;
        case KeyEvent.VK_E:
            // isCircumflexKey needs the saved shift state plus key code 54 (the 6 key), so an
            // unshifted 6 never starts a circumflex.
            if (isCircumflexKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_E_CIRCUMFLEX, (char) LOWER_E_CIRCUMFLEX, shiftDown);
            } else if (isUmlautKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_E_UMLAUT, (char) LOWER_E_UMLAUT, shiftDown);
            } else if (isGraveKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_E_GRAVE, (char) LOWER_E_GRAVE, shiftDown);
            } else if (isAcuteKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_E_ACUTE, (char) LOWER_E_ACUTE, shiftDown);
            } else {
                consumed = false;
            }
            break;
        case KeyEvent.VK_N:
            if (isTildeKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_N_TILDE, (char) LOWER_N_TILDE, shiftDown);
            } else {
                consumed = false;
            }
            break;
        case KeyEvent.VK_I:
            if (isCircumflexKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_I_CIRCUMFLEX, (char) LOWER_I_CIRCUMFLEX, shiftDown);
            } else if (isUmlautKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_I_UMLAUT, (char) LOWER_I_UMLAUT, shiftDown);
            } else if (isGraveKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_I_GRAVE, (char) LOWER_I_GRAVE, shiftDown);
            } else if (isAcuteKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_I_ACUTE, (char) LOWER_I_ACUTE, shiftDown);
            } else {
                consumed = false;
            }
            break;
        case KeyEvent.VK_S:
            if (altDown && pendingKeyCode == 0) {
                if (shiftDown) {
                    consumed = false;
                } else {
                    insertCharacter((char) ALT_S);
                }
            } else {
                consumed = false;
            }
            break;
        case KeyEvent.VK_O:
            if (isCircumflexKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_O_CIRCUMFLEX, (char) LOWER_O_CIRCUMFLEX, shiftDown);
            } else if (isTildeKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_O_TILDE, (char) LOWER_O_TILDE, shiftDown);
            } else if (isUmlautKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_O_UMLAUT, (char) LOWER_O_UMLAUT, shiftDown);
            } else if (isGraveKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_O_GRAVE, (char) LOWER_O_GRAVE, shiftDown);
            } else if (isAcuteKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_O_ACUTE, (char) LOWER_O_ACUTE, shiftDown);
            } else {
                consumed = false;
            }
            break;
        case KeyEvent.VK_U:
            if (isCircumflexKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_U_CIRCUMFLEX, (char) LOWER_U_CIRCUMFLEX, shiftDown);
            } else if (isUmlautKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_U_UMLAUT, (char) LOWER_U_UMLAUT, shiftDown);
            } else if (isGraveKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_U_GRAVE, (char) LOWER_U_GRAVE, shiftDown);
            } else if (isAcuteKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_U_ACUTE, (char) LOWER_U_ACUTE, shiftDown);
            } else {
                consumed = false;
            }
            break;
        case KeyEvent.VK_Y:
            if (isUmlautKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_Y_UMLAUT, (char) LOWER_Y_UMLAUT, shiftDown);
            } else if (isAcuteKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_Y_ACUTE, (char) LOWER_Y_ACUTE, shiftDown);
            } else {
                consumed = false;
            }
            break;
        case KeyEvent.VK_A:
            if (isCircumflexKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_A_CIRCUMFLEX, (char) LOWER_A_CIRCUMFLEX, shiftDown);
            } else if (isTildeKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_A_TILDE, (char) LOWER_A_TILDE, shiftDown);
            } else if (isUmlautKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_A_UMLAUT, (char) LOWER_A_UMLAUT, shiftDown);
            } else if (isGraveKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_A_GRAVE, (char) LOWER_A_GRAVE, shiftDown);
            } else if (isAcuteKey(pendingKeyCode, previousShiftDown)) {
                insertAccented((char) UPPER_A_ACUTE, (char) LOWER_A_ACUTE, shiftDown);
            } else {
                consumed = false;
            }
            break;
        case VK_BRACELEFT:
            if (altDown && pendingKeyCode == 0) {
                insertAccented((char) QUOTE_LEFT, (char) QUOTE_LEFT, shiftDown);
            } else {
                consumed = false;
            }
            break;
        case VK_BRACERIGHT:
            if (altDown && pendingKeyCode == 0) {
                insertAccented((char) QUOTE_RIGHT, (char) QUOTE_RIGHT, shiftDown);
            } else {
                consumed = false;  
            }
            break;
        default:
            consumed = false;
        }

        return consumed;
    }


    private void handleAltKey( KeyEvent event, int keyCode ) {
        if( keyCode == VK_BRACELEFT || keyCode == VK_BRACERIGHT ) {
            // The bracket keys ignore shift, because both cases insert the same quote mark.
            handleAccentKey(keyCode, event.isAltDown(), false, false); 
        }
        else if( isCommaKey(keyCode) || isSlashKey(keyCode) ||
                 keyCode == VK_MINUS || keyCode == KeyEvent.VK_S || keyCode == KeyEvent.VK_C ||
                 keyCode == KeyEvent.VK_4 || keyCode == KeyEvent.VK_5 ) {
            handleAccentKey(keyCode, event.isAltDown(), event.isShiftDown(), false);
        }
    }
    
    private boolean usesLinuxComposeKeys() {
    	// Linux compose handling, or any older JVM flagged by VmInfo, applies only outside the
    	// English locale.
    	return  (VmInfo.isJava14Old && !isEnglishLocale()) || (System.getProperty("os.name").equalsIgnoreCase("Linux")  && !isEnglishLocale());
    }

    private boolean usesKeyComposition() {
        // This is the set used by usesLinuxComposeKeys plus the Mac, again only for non-English
        // locales.
        return  (VmInfo.isJava14Old && !isEnglishLocale()) || (System.getProperty("os.name").toLowerCase().indexOf("mac") != -1  && !isEnglishLocale()) || (System.getProperty("os.name").equalsIgnoreCase("Linux")  && !isEnglishLocale());
    }

    /**
     * Is this event a dead key event? Return True if so.
     */
    private boolean isDeadKeyEvent(KeyEvent event, int keyCode) {
        // In the English locale no key is ever treated as a dead key.
        if ( !isEnglishLocale() &&
             ( isCircumflexKey(keyCode, event.isShiftDown()) ||
               isTildeKey(keyCode, event.isShiftDown()) ||
               isUmlautKey(keyCode, event.isShiftDown()) ||
               isGraveKey(keyCode, event.isShiftDown())  ||
               isAcuteKey(keyCode, event.isShiftDown()) ) ) {
            return true;
        }
        return false;
    }

    /**
     * See if this accent can be used as a second-char Pending Character. Return TRUE if so.
     */
    private boolean isAccentChar(int keyCode) {
        return (keyCode == ACUTE ||
                keyCode == CIRCUMFLEX ||
                keyCode == GRAVE ||
                keyCode == TILDE ||
                keyCode == UMLAUT);
    }


    private boolean isEnglishLocale() {
        // A course with no COURSE_LOCALE setting counts as English, which turns off all accent
        // handling.
        return CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en").equals("en");
    }
    
    /**
     * Returns true if we have a printable
     * character code.
     */
    private boolean isPrintableCode(int keyCode) {
        // Printable means ASCII 32 to 126, or Latin-1 161 to 255 except 173, or the euro sign
        // 8364. Control codes, 127 to 160, and every other character are rejected.
        return ( keyCode >= 32 && keyCode <= 126 ) ||
               ( keyCode >= 161 && keyCode <= 255 && keyCode != 173 ) ||
               ( keyCode == EURO);
    }

    private boolean isControlKey(int keyCode) {
        return (keyCode == KeyEvent.VK_CONTROL ||
              keyCode == KeyEvent.VK_SHIFT ||
              keyCode == KeyEvent.VK_ENTER ||
              keyCode == KeyEvent.VK_PAGE_DOWN ||
              keyCode == KeyEvent.VK_PAGE_UP ||
              keyCode == KeyEvent.VK_HOME ||
              keyCode == KeyEvent.VK_INSERT ||
              keyCode == KeyEvent.VK_SCROLL_LOCK ||
              keyCode == KeyEvent.VK_PAUSE |
              keyCode == KeyEvent.VK_CAPS_LOCK ||
              keyCode == KeyEvent.VK_ESCAPE ||
              keyCode == KeyEvent.VK_NUM_LOCK ||
              (keyCode >= KeyEvent.VK_F1 &&
               keyCode <= KeyEvent.VK_F12) ||
              keyCode == KeyEvent.VK_END);
    }

    /**
     * Returns true if the 'keyCode' is an editing key: backspace, delete,
     * the arrow keys or tab.
     */
    private boolean isEditingKey(int keyCode) {
        return keyCode == KeyEvent.VK_BACK_SPACE ||
               keyCode == KeyEvent.VK_DELETE     ||
               keyCode == KeyEvent.VK_LEFT       ||
               keyCode == KeyEvent.VK_RIGHT      ||
               keyCode == KeyEvent.VK_UP         ||
               keyCode == KeyEvent.VK_DOWN       ||
               keyCode == KeyEvent.VK_TAB;
    }


    /**
     * Return True IFF the keyCode is a navigation key (e.g. interacting
     * with the textItem outside of a 'plain-text' context).
     */
    private boolean isNavigationKey(int keyCode) {
        return (isEditingKey(keyCode) || isControlKey(keyCode));
    }

    /**
     * Return the correct handler function. Encapsulates all key-handling logic
     * (Control, Function, Alpha, etc.) as well as zero-state functionality.
     * @see #isPrintableCode(int)
     * @see #isEditingKey(int)
     */
    private void handleKeyPress( KeyEvent event ) {
        int keyCode = event.getKeyCode();
        char keyChar = event.getKeyChar();

        // Special Check for backwards tab
        if( event.isShiftDown() && keyCode == KeyEvent.VK_TAB ) {
            deactivateCaret();
            return;
        }

        // Handle the ALT compose keys now
        if( !isEnglishLocale() && event.isAltDown() && !usesLinuxComposeKeys() ) {
            handleAltKey( event, keyCode );
        }

        /* First check to see if we need to grab additional keys. */
        if( pendingKeyCode == 0 && !charPending && isDeadKeyEvent(event, keyCode) ) {
            pendingKeyCode = event.getKeyCode();
            shiftHeld = event.isShiftDown();
            if( isAccentChar(keyChar) )
                pendingChar = keyChar;
            event.consume();
            return;
        }
        else if( (pendingKeyCode != 0) && !isEnglishLocale() ) {
            // A pending accent is combined with this key. The shift state saved with the accent
            // (shiftHeld) picks the accent, and the current shift state picks upper or lower case.
            boolean consumed = handleAccentKey(keyCode, event.isAltDown(),
                                               event.isShiftDown(), shiftHeld);
            if( consumed ) {
                event.consume();
                pendingKeyCode = 0;
                pendingChar = 0;
                shiftHeld = false;
                return;
            }
            else if( keyCode != KeyEvent.VK_ENTER && (keyCode == KeyEvent.VK_SHIFT ||
                     isNavigationKey(keyCode)) ) {
                // Keep the pending key for the next key press
            }
            else {
                pendingKeyCode = 0;
                shiftHeld = false;
                // Space or Enter after a dead key inserts the bare accent character and nothing
                // else. For example, acute followed by space gives the apostrophe (39).
                if( keyCode == KeyEvent.VK_SPACE || keyCode == KeyEvent.VK_ENTER ) {
                    if( isPrintableCode(pendingChar)) {
                        insertCharacter((char)pendingChar);
                        pendingChar = 0;
                    }
                    return;
                }
            }
        }

        // From here on the event is always consumed, so the key does not reach other listeners.
        event.consume();

        // While ALT is held, collect the typed digits of an ALT+numpad
        // character code.
        if( event.isAltDown() && !deadKeyPending) {
            if (keyCode != KeyEvent.VK_ALT) {
                int digit = toDigitKey(keyCode);
                pendingText += (char) digit;
            }
            return;
        }

        // Reaching this line ends any ALT currency sequence set up in handleAccentKey. The next
        // ALT press collects digits again.
        deadKeyPending = false;

        //Default to ignore this event.
        if (!isFocusTraversable()) {
            return;
        }

        //If the keyCode is 'undefined', return.
        if (!Character.isDefined((char)keyCode)) {
            return;
        }
            
        //Handle the CTRL+C/CTRL+X/CTRL+V Event
        if (event.isControlDown()) {
            if (keyCode == KeyEvent.VK_C || keyCode == KeyEvent.VK_V || keyCode == KeyEvent.VK_X) {
                handleEditKey(keyCode);
            }
            return;
        }
            
        //Handle the editing actions.
        if (isEditingKey(keyCode)) {
            handleEditKey(keyCode);
            this.repaint();
            return;
        }
            
        //Handle the control key events.
        if (isControlKey(keyCode)) {
            return;
        }
        //Handle all other keypress events.
        else {
            // When key composition is off, or a character is pending, a pending accent is flushed
            // first and then the typed character is inserted. When composition is on and nothing
            // is pending, the character is left to the KEY_TYPED handler instead.
            if( !usesKeyComposition() || charPending ) {
                if( isPrintableCode(pendingChar) )
                    insertCharacter((char)pendingChar);

                pendingChar = 0;

                if( isPrintableCode(keyChar))
                    insertCharacter(keyChar);
                else if( isDeadKeyEvent(event, keyCode) && charPending ) {
                    pendingChar = deadKeyAccent(keyCode, event.isShiftDown());
                    if( isPrintableCode(pendingChar) )
                        insertCharacter((char)pendingChar);
                    pendingChar = 0;
                }
            }
        }
    }

    /**
     * Inserts 'keyChar' into the text model at the position given by caretIndex.
     * The text content after the insertion is updated in the display model and a
     * repaint is done.
     */
    protected void insertCharacter(char keyChar) {

        // If this item is NOT editable, return
        if (!getEditable()) {
            return;
        }

        // Ignore characters contained in 'content'
        if (containsChar(keyChar)) {
            return;
        }

        // Get the font metrics
        FontMetrics fm = super.painter.getMetrics();
        
        // The component font is used when the painter has no metrics yet.
        if (fm == null) {
            fm = getFontMetrics(getFont());
        }

        // get the width of the next character
        int charWidth;
        if(maskText) {
            charWidth = fm.stringWidth(maskChar);
        } else {
            charWidth = fm.stringWidth(keyChar + "");
        }

        Point caretPoint = this.getCaretPoint(this.caretIndex);
        int caretAdvancePx = charWidth + caretPoint.x + (2 * offsetX);

        // See if the 'keyChar' is too wide for the input box
        if (layoutMode == ItemConstants.stateZero && caretAdvancePx >= getBounds().width) {
            return;
        }

        // get the current line of text to be modified
        String lineText = textModel.getLine(lineIndex);

		// A space cannot be typed into an empty line.
		if (lineText == null || lineText.length() == 0) {
			// A beep signals that a leading space on an empty line is refused.
			if (keyChar == ' ') {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
        }

		// get the textual width of the current line
		String truncText = maskText ? maskString(lineText) : lineText;            
		// The width is measured on the masked text when masking is on, because that is what gets
		// painted. For example, "abc" masked is measured as "***".
		int lineWidth = charWidth + (2 * offsetX) + fm.stringWidth(truncText);

		StringBuffer stringBuffer = new StringBuffer(lineText);

		// still more room on this line. Insert the char and we're done.
		if (lineWidth < getBounds().width) {                                        
			if(this.caretIndex < stringBuffer.length() ) {
				stringBuffer.insert(caretIndex, keyChar);
			} else {
				stringBuffer.append(keyChar);
			}
            
			textModel.replaceLine(stringBuffer.toString(), lineIndex);
			this.caretIndex++;
	    }

	    else {
            insertWrapped(new StringBuffer().append(keyChar), lineIndex, caretIndex, true );
	    }

	    // When getOffset() is 1, the field holds a single character, so each key replaces the
	    // whole content and the caret goes back to index 0.
	    if( getOffset() == 1 ) {
	        setText(String.valueOf(keyChar));
	        caretIndex = 0;
	    }

		setText (textModel.getDisplayText());
        selectionEnd = selectionStart = this.caretIndex;
            
            // Move the caret back if the text was truncated.
            
            if (truncateAtMaxLength() ) {
                selectionEnd = selectionStart = this.caretIndex--;
            }
            
            if (layoutMode == ItemConstants.stateZero && truncateToWidth() ) {
                selectionEnd = selectionStart = this.caretIndex--;
            }
            
            clippedPaint();
    }


    /** How 'wide' will the input width be? */
    public int calcBoxWidth(String stim) {        
        return measureWidth(ImageGraphics.getInstance(), stim);
    }


		/**
		 * Return the painter's text of line 'index.'
		 */
		protected final String getLineText(int index) {
            Object index2 = null;
			return super.painter.getLine(index + 1);
		}

    /* ***********************************************************************
     * CONTENT METHODS
     * 
     */


       /**
        * Truncates the content of this text field so that it fits within
        * the available pixels. Returns True if something was actually clipped.
        * Compensates for border and offset pixels.
        */
       private boolean truncateToWidth() {
           boolean truncated = false;
           // The available width is the inset less the border and padding on both sides. Zero
           // means the width is not known yet, so nothing is clipped.
           int effectiveWidth = this.getItemWidth() - (borderWidth * 2) - (offsetX * 2);
           if (effectiveWidth == 0) {
               return false;
           }

           FontMetrics fm = super.painter.getMetrics();
           if (fm == null) {
               fm = getFontMetrics(getFont());
           }
           int currentWidth = fm.stringWidth(getText2());
           if (effectiveWidth <= currentWidth) {
               // The character index at the right edge marks the cut point, so only characters
               // that fit fully are kept.
               int maxIndex = getIndexAtPoint(new Point(effectiveWidth, 0));
               truncated = true;
               setText(getText2().substring(0, maxIndex));
           }
           return truncated;
       }

       /**
        * Truncates the content of this text field so that it is less than
        * or equal to the indicated number of characters. Returns True if something
        * was actually clipped.
        */
       private boolean truncateAtMaxLength() {
           boolean truncated = false;
           // getOffset() serves as the maximum number of characters, and 0 means no limit. For
           // example, with a limit of 5, "abcdefg" becomes "abcde".
           int effectiveLength = getOffset();
           if (effectiveLength == 0) {
               return false;
           }
           else if (effectiveLength >= getText2().length()) {
               return false;
           }
           else {
               truncated = true;
               setText(getText2().substring(0,effectiveLength));
               return truncated;
           }
       }

       private int toDigitKey(int keyCode) {
           switch (keyCode) {
           case KeyEvent.VK_0:
           case KeyEvent.VK_NUMPAD0: return KeyEvent.VK_0;

           case KeyEvent.VK_1:
           // This mapping follows the numpad layout with Num Lock off, where End is 1, Down is 2
           // and so on, and Insert is 0.
           case KeyEvent.VK_END: 
           case KeyEvent.VK_NUMPAD1: return KeyEvent.VK_1;

           case KeyEvent.VK_2:
           case KeyEvent.VK_DOWN: 
           case KeyEvent.VK_NUMPAD2: return KeyEvent.VK_2;

           case KeyEvent.VK_3:
           case KeyEvent.VK_PAGE_DOWN: 
           case KeyEvent.VK_NUMPAD3: return KeyEvent.VK_3;

           case KeyEvent.VK_4:
           case KeyEvent.VK_LEFT: 
           case KeyEvent.VK_NUMPAD4: return KeyEvent.VK_4;

           case KeyEvent.VK_5:
           case KeyEvent.VK_CLEAR: 
           case KeyEvent.VK_NUMPAD5: return KeyEvent.VK_5;

           case KeyEvent.VK_6:
           case KeyEvent.VK_RIGHT: 
           case KeyEvent.VK_NUMPAD6: return KeyEvent.VK_6;

           case KeyEvent.VK_7:
           case KeyEvent.VK_HOME: 
           case KeyEvent.VK_NUMPAD7: return KeyEvent.VK_7;

           case KeyEvent.VK_8: 
           case KeyEvent.VK_UP:
           case KeyEvent.VK_NUMPAD8: return KeyEvent.VK_8;

           case KeyEvent.VK_9: 
           case KeyEvent.VK_PAGE_UP: 
           case KeyEvent.VK_NUMPAD9: return KeyEvent.VK_9;

           case KeyEvent.VK_INSERT: return KeyEvent.VK_0;
           }
           return keyCode;
       }
    private boolean containsChar(char d) {
        
        if (super.content == null) {
            return false;
        }
        
        // Characters that appear in the content string are never inserted.
        for (int i = super.content.length(); i > 0; i--) {
            if (super.content.charAt(i-1) == d) {
                return true;
            }
        }
        return false;
    }

    /*
     * ******************************************************************
     * PAINTING METHODS
     */

    public final void paintCaret() {
        if (!isShowing()) { 
            deactivateCaret();
            return;
        }
        // if there is no graphics to paint on, got to return
        Graphics graphic = getGraphics();
        // There is nothing to draw on until the component has a peer.
        if (graphic == null) {
            return;
        }

        // The caret is painted in XOR mode against the background color.
        String caretColor = getBackgroundColorPropName();
        if (caretColor == null) {
        	caretColor = SkinUtil.colorToTag(Color.white);
        }
        
        int caretHeight = 0;
        int caretWidth = 1;
        
        FontMetrics fm = super.painter.getMetrics();
        if (fm != null) {
            caretHeight = fm.getDescent();
        }
        
        // The caret height is the line height less the descent. A result of 0 falls back to 10
        // pixels.
        caretHeight = getPainterLines() - caretHeight;
        if (caretHeight == 0) caretHeight = 10;

        try {
            // In XOR mode against the background colour, the same bar is erased by drawing it
            // again, which is how the blink is painted.
            graphic.setXORMode(PlayerContext.getInstance().getColorWithFallback(caretColor));
            graphic.setColor(PlayerContext.getInstance().getColorWithFallback(getForegroundColorPropName()));
            Point p = getCaretPoint(caretIndex);

            int caretX = p.x + super.paintArea.x + offsetX + borderWidth -1;
            int caretY = p.y + super.paintArea.y + offsetY + borderWidth -1;
            caretY = caretY > 0 ? caretY : offsetY + borderWidth;

			// If this TextItem has a scrollbar, prevent painting the caret if it is outside
			// the scrollbar visible portion.
			if (scrollbarHelper != null) {
				int start = scrollbarHelper.getScrollValue();
				int end = scrollbarHelper.getMaxScroll();
				// If the scrollbar length hasn't been set, don't do this check (ie size = 0)
				if (end > 0 && (caretY < start || caretY > end)) {
					return;
				}
			}

            drawCaretBar(graphic, caretX, caretY, caretWidth, caretHeight);
        }

        // Ignore null values while painting the caret
        catch (NullPointerException npe) {
        }
        graphic.setPaintMode();
        graphic.dispose();
    }

    public void setForegroundColorPropName(String color){
        super.setForegroundColorPropName(color);
        setDisabledForegroundColor(color);
        setEnabledForegroundColor(color);
        setForegroundColorName( color );
    }


    /**
     * Set the current view of the text item with the String
     * value.
     */
    public void setText(String stim) {
        // heightPending is set even when stim is null.
        heightPending = true;
        if (stim != null) {

            this.sized = false;
            // A single-line field drops trailing newlines so the text cannot grow a second line.
            if (layoutMode == ItemConstants.stateZero) {
                stim = stripTrailingNewlines(stim);
            }

            if (!stim.equals(textModel.getDisplayText())) {
                textModel.setLines(stim);
            }

            String s = textModel.getDisplayText();
            if(maskText) {
                s = maskString(s);
            }
            // The painter receives the prefix, a space and the text, masked when masking is on.
            // The model keeps the unmasked text.
            formattedText = formatPrefix + " " + s;

            updatePainter(formattedText);
            invalidate();
            setSelectable(true);
            this.repaint();            
        }
    }

    public String getText2() {
        if (textModel != null) {
            return textModel.getDisplayText();
        }

        return null;
    }

    /**
     * Apply the text to the text model.
     */
    protected void applyText(String s) {
        textModel.setLines(s);
    }


    /**
     * Paint this TextItemAwt onto the provided Graphics context. The
     * seemingly redundant 'x','y' arguments are to allow this method to be called from
     * Container.paintComponents() (see the Java docs).
     */
    public void paint(Graphics graphic, int x, int y) {
        
        if (graphic == null){
            // A null graphic with the item hidden only stops the caret. Otherwise the item's own
            // graphics are used.
            if (!isShowing()) {
                deactivateCaret();
                return;
            }            
            graphic = this.getGraphics();
        }
      
        super.paint(graphic, x, y);
    }

    private void cutSelection() {
        
        if (selectionStart == selectionEnd) {
            return;
        }
        
        String oldText = getText2();
        
        this.caretIndex = selectionStart;        
        
        String beforeCut = new String(oldText.substring(0, selectionStart));
        String afterCut = new String(oldText.substring(selectionEnd));
        // The text put on the clipboard is trimmed, but the whole selected range is still removed
        // from the field.
        String cut = oldText.substring(selectionStart, selectionEnd).trim();
        StringSelection sh = new StringSelection (cut);
        getToolkit().getSystemClipboard().setContents (sh, sh);
        
        setText(beforeCut + afterCut);        
    }
    
    private void handleSelectionRange(int start, int end) {
    }


    private void copyText() {
        String oldText = getText2();
        StringSelection sh = new StringSelection (oldText);        
        getToolkit().getSystemClipboard().setContents (sh, sh);
    }

    public final String getSelectedText() {
        return getText2().substring(selectionStart, selectionEnd);
    }

    private void copySelection() {        
        String selectedText = getSelectedText();
        StringSelection sh = new StringSelection (selectedText);
        getToolkit().getSystemClipboard().setContents (sh, sh);
    }

    /**
     * Return the text without any tags
     * @see com.zenvinor.shared.io.TextParser
     */
    protected final String resolveText(String stim){
        return (TextParser.toPlainText(stim));
    }

    /**
     * Tells if this InputTextItem content has a real pipe tag in it.
     * return True if there is at least one, False otherwise
     */
	protected boolean hasPipeTag() {
        boolean hasTag = false;
        String modStim = getText2();
        if (modStim.lastIndexOf("|") == -1) return hasTag;
        
        char stimBuf[] = modStim.toCharArray();
        for (int i = 0; i < modStim.length(); i++) {
        	// A '|' counts as a tag unless an 'n' follows it, because "|n" is a line break and not
        	// a tag. A '|' in the last position does count.
        	if (stimBuf[i] == '|' &&
        	    (i + 1 >= stimBuf.length || stimBuf[i+1] != 'n')){ //condition for |newLine or |n
        	    	hasTag = true;
        	    	break;
        	    }
        }
        return hasTag;
	}
	
    /**
     * Puts a space before each | and after each |n tag found in the stim,
     * returns this modified stim as a String.
     * (i.e. Harrison|Bergeron becomes Harrison |Bergeron).
     * @param modStim - the stim to be scanned for |'s
     */
    protected final String fixPipeSpacing(String modStim){
        char stimBuf[] = modStim.toCharArray();
        String pipeSpaceStim = "";
        
        for (int i = 0; i < stimBuf.length; i++) {
           try {
            // Each '|' gets a space before it, and each "|n" gets a space after it, and the result
            // is rescanned recursively. For example, "Harrison|Bergeron" becomes "Harrison
            // |Bergeron". Index errors at the start or end of the text are swallowed, so that
            // position stays unchanged.
            if(stimBuf[i] == '|' &&
               stimBuf[i-1] != ' '){
                pipeSpaceStim =
                   modStim.substring(0,i) + " " +
                   modStim.substring(i, stimBuf.length);
                pipeSpaceStim = fixPipeSpacing(pipeSpaceStim);
            } else if (stimBuf[i] == '|' && 
            //stringIndexOutOfBoundsException possible here...
            stimBuf[i+1] == 'n' && stimBuf[i+2] != ' '){
                pipeSpaceStim = 
                    modStim.substring(0,i+2) + " " +
                    modStim.substring((i+2), stimBuf.length);
                pipeSpaceStim = fixPipeSpacing(pipeSpaceStim);
            }           
            
           }catch(ArrayIndexOutOfBoundsException ae){
               
           }catch(StringIndexOutOfBoundsException se){
               
           }   
            
        }
        // Text with nothing to change is returned as it was passed in.
        if(pipeSpaceStim.length() == 0) pipeSpaceStim = modStim;
        
        return pipeSpaceStim;        	
    }

    private void pasteFromClipboard() {                        
        try {
            // Runs of spaces in the pasted text are collapsed, the text is inserted at the caret
            // as if the whole content were one line, and the pipe spacing is then fixed. Non-text
            // clipboard contents are ignored.
            String s = collapseSpaces((String) getToolkit().getSystemClipboard().getContents(this).getTransferData(DataFlavor.stringFlavor));
            String oldText = getText2();
            StringBuffer buffer = new StringBuffer();
            buffer.append(oldText.substring(0, caretIndex));
            buffer.append(s);
            buffer.append(oldText.substring(caretIndex));
            
            String stim = buffer.toString();
            stim = fixPipeSpacing(stim);
            
            setText(stim);
        } catch(UnsupportedFlavorException ex) {            
        } catch(IOException ex) {            
        }        
    }

    /*
     * INSERT CHARACTER SUB_ROUTINES
     */
    
    /**
     * Insert the String 'keyChar' into the indicated 'line, caret'
     * position.  If there is not enough room on the current
     * line for keyChar, the text wraps.
     */    
    private void insertWrapped(StringBuffer s, int line, int pos, boolean left) {
        String lineText = textModel.getLine(line);
        
        StringBuffer stringBuffer = new StringBuffer(lineText);
        
        FontMetrics fm = super.painter.getMetrics();      
        if (fm == null) {
            fm = getFontMetrics(getFont());
        }
        
        int i = lineText.length();
        String subString = new String(lineText);
        
        // We have to get it to the next or a future sub line
        // get the textual width of the current line
        int lineWidth = fm.stringWidth(s.toString()) + (2 * offsetX) + fm.stringWidth(lineText);
        // The line is shortened one word at a time, from the last space, until the inserted text
        // plus what remains fits. A line with no space to break at beeps and leaves the text
        // unchanged.
        if (lineWidth >= getBounds().width) {        	    
            while (lineWidth >= getBounds().width) {                                      
                i = subString.lastIndexOf(" ");                                       

                if (i == -1) break;               
                
                subString = subString.substring(0, i);
                lineWidth = fm.stringWidth(s.toString()) + (2 * offsetX) + fm.stringWidth(subString);
            }

            if (i == -1) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }

            // break it in two                                        
            StringBuffer buffer0 = new StringBuffer(lineText.substring(0, i)); 
            StringBuffer buffer1 = new StringBuffer("");            
            
            // check if there is other stuff to add
            if ( i < lineText.length()) {    
                buffer1 = new StringBuffer(lineText.substring(i + 1, lineText.length()));                
            } else {
                buffer1 = s;
            }                                                
            
            // The caret moves only when left is true, meaning this call made the original
            // insertion. In the recursive calls for wrapped remainders, left is false so the caret
            // stays put.
            if( pos < buffer0.length() ) {                
		if( left ) {
            		this.caretIndex = pos + 1;
		}
                buffer0 = buffer0.insert(pos, s );                                                                                                         
            } else if (pos == buffer0.length()) {
		if( left ) {
            		this.caretIndex = pos + 1;
		}
            	buffer0.append(s.toString());
            } else {
                // If the insertion point lies past the break, the text goes on the wrapped part
                // and the caret follows it to the next line.
                buffer1 = buffer1.append(s.toString());
		if ( left ) {
	                this.caretIndex = buffer1.length();   
               	 	lineIndex++;
		} 
            }
            
            textModel.replaceLine(buffer0.toString(), line);                                   
                                                
            // The remainder goes to the start of the next line, which can wrap again in turn.
            insertWrapped( buffer1, line + 1, 0, false);                                                                         
        } else {                        
            if( pos < stringBuffer.length() )
            {
		// Text carried over from a wrap gets a trailing space before the existing words of the
		// next line, so the words stay apart.
		if( !left )
			s.append(" ");
                stringBuffer.insert(pos, s);
            }
            else
                stringBuffer.append(s.toString());            
                
            textModel.replaceLine(stringBuffer.toString(), line);
        }               
    }   
        
    /* ***********************************************************************
     * COMPONENT METHODS
     */

    /**
     * Mouse motion is ignored.
     */
    public void processMouseMotionEvent(MouseEvent e) {
    }    

    /**
     * What index corresponds to this Point()? Use the 'y' position to
     * see which line to use, the 'x' position can then be used to find
     * out which character in the line is represented.
     */
    public final int getIndexAtPoint(Point p) {        
        double yCoord = p.y;
        int xCoord = p.x;

        if ((xCoord == 0) && (yCoord == 0)) {
            return 0;
        }
        
        // Fall back to the component's font metrics
        FontMetrics fm = super.painter.getMetrics();
        if (fm == null && getFont() != null) {
            fm = getFontMetrics(getFont());
        }
        
        int paintLines = getPainterLines();
        
        //get the line number of the clicked point
        int lcnt = (int) java.lang.Math.floor(yCoord/paintLines);
        
        // A single-line field always uses line 0. A click below the last painted line clamps to
        // the last line.
        if(layoutMode == ItemConstants.stateZero) {
            lineIndex = 0;
        } else if (lcnt < super.painter.getLineCount()) {
            lineIndex = lcnt;
        } else if (textModel.getLineCount() > 0) {
            // Set the line index to the last line in the layout
            lineIndex = super.painter.getLineCount() - 1;
        }

        // Painter lines are numbered from 1 and the model lines from 0, which is why every painter
        // lookup passes lineIndex + 1.
        String s = TextParser.toPlainText(painter.getLine(lineIndex + 1));
        int clickIndex = 0;
        if (s != null) {
            char[] chars = s.toCharArray();        
            int width = fm.stringWidth(s);
            int xOffset = borderWidth + offsetX;

            // Character widths are added from the left padding until they pass x, and the
            // character count reached is the index. A click past the end of the text returns the
            // line length.
            if (width >= xCoord) {
                //what character does this point corresponds to?
                for (int i = 0; i < chars.length; i++) {
                    int charWidth = fm.charWidth(chars[i]);
                    xOffset += charWidth;
                    if( xOffset > xCoord ) break;
                    clickIndex++;
                }
                // check if it is greater than the length of this
                // line
                if (s.length() < clickIndex)
                    clickIndex = s.length() + 1;
                return clickIndex;
            } else {
                return s.length();
            }            
        }
        
        return 0;
    }


    /**
     * INTERACTION - Positions the caret.
     */
	protected void processMouseEvent(MouseEvent event) {
		try {
			super.processMouseEvent(event);
        }
            // Ignore null pointer failures in the superclass
        catch (NullPointerException npe) {
        }
        
        switch (event.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                if (event.getClickCount() == 2) {
                }                
                else {
                    previousCaretIndex = caretIndex;
                    caretIndex = getIndexAtPoint(new Point(event.getX(), event.getY()));
                    // Focus is requested and the caret started only when a click moves the caret.
                    // A double click leaves the caret where it was.
                    if (isEnabled() && caretIndex != previousCaretIndex) {
                        requestFocus();
                        activateCaret();
                        paintCaret();
                        repaint();                        
                    }
                }
                break;
            case MouseEvent.MOUSE_ENTERED:
                // Moving the mouse over the field takes focus. The text cursor is shown only on an
                // enabled, editable field.
                if (!this.hasFocus()) requestFocus();
                if (editable && isEnabled()) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));                    
                }
                break;
            case MouseEvent.MOUSE_EXITED:
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				break;
        }
    }


    /**
     * INTERACTION - Sets focus, activate and deactivate insertion point
     * caret.
     */
	public void processFocusEvent(FocusEvent pe) {
		try {
			super.processFocusEvent( pe);
        }
            // Ignore null pointer failures in the superclass
        catch (NullPointerException npe) {
        }
        
        switch (pe.getID()) {
            case FocusEvent.FOCUS_GAINED:
				activateCaret();

				break;
            case FocusEvent.FOCUS_LOST:
				deactivateCaret();

        }
    }

    public void processKeyEvent(KeyEvent event) {
	// When BufferedContainer is inactive, all key events are dropped.
	if (BufferedContainer.inactive ) {
		return;
		}
        try {
            super.processKeyEvent(event);
        }
            // Ignore null pointer failures in the superclass
        catch (NullPointerException npe) {
        }

        switch( event.getID() ) {
            case KeyEvent.KEY_TYPED:
                // Without key composition, or while ALT is held, KEY_TYPED is ignored, because
                // KEY_PRESSED has already inserted the character.
                if( !usesKeyComposition() || event.isAltDown() )
                    return;

                char keyChar = event.getKeyChar();

                // Short-Circuit for Control-Keys
                if( Character.isISOControl(keyChar) )
                    return;

                // On a Mac or on Linux with a non-English locale, typed characters go through the
                // platform's own accent handling.
                if( System.getProperty("os.name").toLowerCase().indexOf("mac") != -1 && !isEnglishLocale() ) {
                    handleMacKeyTyped(event);
                    return;
                }
                else if( System.getProperty("os.name").equalsIgnoreCase("Linux") && !isEnglishLocale() ) {
                    handleLinuxKeyTyped(event);
                    return;
                }                

                if( isPrintableCode(keyChar) ) {
                    resetKeyState();
                    charPending = false;
                    this.insertCharacter(keyChar);
                }
                return;

            case KeyEvent.KEY_PRESSED:
                // While suppressKeyEvents is set, key presses are swallowed. handleKeyPress is
                // called again, and the flag cleared, only on release of a pending key.
                if (suppressKeyEvents) {
                    event.consume();
                    return;
                }

                handleKeyPress(event);
                return;

            case KeyEvent.KEY_RELEASED:
                int keyCode = event.getKeyCode();
                keyChar = event.getKeyChar();

                // On release, a pending dead key records the accent character the release reports.
                if (pendingKeyCode != 0 && !isEnglishLocale() && isAccentChar(keyChar))
                    pendingChar = keyChar;

                if( usesKeyComposition() ) {
                    if( System.getProperty("os.name").toLowerCase().indexOf("mac") != -1 && !isEnglishLocale() )
                        handleMacKeyPressed(event);
                    else if( System.getProperty("os.name").equalsIgnoreCase("Linux") && !isEnglishLocale() )
                        handleDeadKeyPressed(event);
                }

                // Handle the Return/Enter Key right away.
                if (keyCode == KeyEvent.VK_ENTER) {
                    event.consume();
                    handleEditKey(keyCode);
                    this.repaint();
                    return;
                }
                else if (keyCode == KeyEvent.VK_ALT) {
                    // Releasing ALT sends the collected ALT+numpad character code
                    try {
                        // pendingText holds the digits typed with ALT held. They are parsed as a
                        // decimal character code and sent again as a KEY_PRESSED event with that
                        // character. For example, "233" gives é. Empty or non-numeric text is
                        // ignored, and the buffer is always reset.
                        int digit = Integer.parseInt(pendingText);
                        KeyEvent e = new KeyEvent(this, KeyEvent.KEY_PRESSED,
                               0, 0, KeyEvent.VK_UNDEFINED, (char) digit);

                        this.dispatchEvent(e);
                    }
                    catch (NumberFormatException nfe) {
                        // Do nothing
                    }
                    pendingText = new String();
                }
                else if (charPending) {                    
                    suppressKeyEvents = false;
                    this.handleKeyPress(event);
                }                
                charPending = false;                
        }
	}

    /**
     * Replaces the |D input area tags with the current value of the
     * input area, or with the input area message.
     */
    protected String replaceInputAreaTags(String label) {
        String result = "";
        if (label == null) return label; // nothing to do
        
        // start at the beginning
        int index = label.indexOf("|D");
        int editableIndex = label.indexOf("|Deditable");

        int nextOffset = 0;
        String inputAreaName = "";
        String inputValue = "";

        while (index != -1) {
            // A tag runs to the second space after "|D". The name is the text between "|D" and the
            // first space. For example, "|Dq1 x rest" replaces "|Dq1 x" with the value and keeps "
            // rest".
            int nameEnd = label.indexOf(" ", index);
            int tagEnd = nameEnd == -1 ? -1 : label.indexOf(" ", nameEnd + 1);
            
            // if this is embedded in an EmbeddedTestItem, then need to
            // use the current value of the input area on the Test
            if (editableIndex != -1) {
                inputValue = "";
                EmbeddedTextItem parentItem = (EmbeddedTextItem)getParent();
                if (parentItem != null) {
                    if (nameEnd != -1) {
                        inputAreaName = label.substring(index + 2, nameEnd);
                    }
                    else {
                        inputAreaName = label.substring(index + 2);
                    } 
                    // The cast on getParent() means this path assumes the parent is an
                    // EmbeddedTextItem whenever "|Deditable" is present.
                    ItemControl4 inputArea = (InputItemView)parentItem.getInputArea(inputAreaName);
                    if (inputArea != null) {
                        inputValue = inputArea.getText2();
                    }
                }
            }

            String content = PlayerContext.getResource("M_InputArea");
            if (!inputValue.equals("")) {
                content = inputValue;
            }
        
            result += label.substring(nextOffset, index) + content;

            if (tagEnd != -1) {
                // The remaining label is scanned from the end of the tag. Because of this,
                // nextOffset stays 0 and each pass copies from the start of the remainder.
                label = label.substring(tagEnd, label.length());
            }
            else {
                label = "";
            }
            
            index = label.indexOf("|D");
            editableIndex = label.indexOf("|Deditable");
        }         

        result += label;
        return result;       
    }
  
    /**
     * Replaces the |h link tags with the link text followed by the
     * link tooltip message.
     */
    protected String replaceLinkTags(String label) {
        String result = "";
        if (label == null) return label; // nothing to do
        
        // start at the beginning
        String hyperlinkTip = PlayerContext.getResource("M_LinkToolTip");
        
        int index = label.indexOf("|h");
        int nextOffset = 0;
        int startOffset, endOffset;

        while (index != -1) {
            // The link text starts after the second space following "|h" and ends at "|p". That
            // text is kept and followed by the M_LinkToolTip message. A tag with no end drops the
            // rest of the label.
            startOffset = label.indexOf(" ", label.indexOf(" ", index) + 1 );
            if (startOffset != -1) {
                endOffset = label.indexOf("|p", startOffset);                                
                if ((endOffset > startOffset) && (startOffset != -1)) {                                       
                    result += label.substring(nextOffset, index);                                                                            
                    result += label.substring(startOffset + 1, endOffset);
                    
                    result += hyperlinkTip;           
                    
                    // convert rest of string
                    label = label.substring(endOffset + 2, label.length());
                }
                else {
                    label = "";
                }
           } else {
               label = "";
           }
                       
            index = label.indexOf("|h");
        }                 
        result += label;
        return result;       
    }

    /**
     * Retrieve index of the last character in selection
     */
	public int getSelectionEnd() {
		return this.selectionEnd;
	}
	
    /**
     * Retrieve index of the first character in selection
     */
	public int getSelectionStart() {
		return this.selectionStart;
	}
	
    /*
     * Create the searcher that will determine the sub-text
     * returned by the getAtIndex, getBeforeIndex, and getAfterIndex methods.
     * Might be null if the TextFinder class is not available.
     */
    protected LocalizedText createTextSearcher() {
        LocalizedText searcher = null;
        try {
            // The searcher class is loaded by name and may be absent, in which case this returns
            // null. getAtIndex checks for null, but getBeforeIndex and getAfterIndex call it
            // directly.
            searcher = (LocalizedText)Class.forName("com.zenvinor.cca.awt.item.accessibility.TextFinder").newInstance();
        } 
        catch (Exception e) {            // do nothing
        }
        
        if (searcher != null) {
            if (super.painter != null) {
                // The search text is the painted caret line when a painter exists, otherwise the
                // whole text with tags removed.
                searcher.setLocale(TextParser.toPlainText(painter.getLine(lineIndex + 1)), getLocale());
            }
            else {
                searcher.setLocale(resolveText(getText2()), getLocale());
            }
        }
        return searcher;
    }
    
	public String getBeforeIndex(int part, int offset)  {
		return createTextSearcher().formatValue(part, offset, ItemConstants.noSelection);
	}

	public String getAfterIndex(int part, int offset)  {
		return createTextSearcher().formatValue(part, offset, ItemConstants.eventOne);		
	}
	
	/**
	 * Get the sub-portion of text which corresponds to the Java Accessibility
	 * constant.
	 */		
	public String getAtIndex(int part, int offset) {
	    LocalizedText textFinder = createTextSearcher();
	    
	    if (textFinder != null) {
	        return textFinder.formatValue(part, offset, ItemConstants.eventZero);
	    }
	    
	    return "";
	}
	
    public int getCaretPosition() {
		return this.caretIndex;
	}

	public int getCharCount() {
		return getText2().length();
	}

	public Rectangle getCharacterBounds(int i)  {     
		// The rectangle has the width and height of the character but sits at origin 0,0, not at
		// the character's position.
		char c = getText2().charAt(i);
		FontMetrics fm = super.painter.getMetrics();
		int charWidth = fm.charWidth(c);
        int charHeight = fm.getHeight();
        return new Rectangle(charWidth, charHeight);
	}

	public void freeAllResources() {
		super.freeAllResources();
		// The caret task is static, so freeing one item stops the caret for every InputTextItem
		// until initCaretThread runs again.
		if (InputTextItem.caretTask != null) {
			caretTask.terminate();
			caretThread=null;
			caretTask=null;
		}			
	}

    public void setCaretRate(int rate) {
		caretRate = rate;
	}
    
    public int getCaretRate() {
		return(caretRate);
	}

    /**
     * Sets the width attribute of this input item to 'count'.
     */
	public void resetInputItemLength(int count) {
		attrWidth = count;
	}
	
	public void setCaretIndex(int i) {
		caretIndex = i;
	}

    /*
     * CURSOR/CARET RELATED METHODS 
     *  
     */

    /** 
     * Return the visual point ( x,y ) that corresponds to the insertion
     * point about which the caret should be displayed.
     */
    private final Point getCaretPoint(int caretIndex) {
        int x = 0;
        int y = 0;
        FontMetrics fm = super.painter.getMetrics();
        if (fm == null)
            fm = getFontMetrics(getFont());

        String lineText = null;

        // Below the first line, y is the line index times the line height. An embedded input on
        // line 0 uses the painter's top offset plus one pixel.
        if (this.lineIndex >= 1) {
            y = this.lineIndex * getPainterLines();
        }
        else if (embeddedInput) {
            y += super.painter.getTopOffset() + 1;
        }

        int c = this.caretIndex;
        String previousText = "";

        // An editable item measures its raw model line. A read-only item measures the painted
        // line, which can still contain tags.
        if (this.editable) {
            lineText = textModel.getLine(this.lineIndex);
        }
        else {
            lineText = painter.getLine(this.lineIndex + 1);
        }
        
        if (maskText) {
            lineText = maskString(lineText);
        }

        // A caret at or past the end of the line sits after the whole line.
        if ((lineText != null) && (c < lineText.length())) {
            x = fm.stringWidth(lineText.substring(0, c));
        }
        else if (lineText != null) {
            x = fm.stringWidth(lineText);
        }

        return new Point(x, y);
    }
    
    public void clearValue() {
		setText("");
		setSized(true);
    }
    
    private final void drawCaretBar(Graphics graphic,
                                    int x, int y, int caretWidth, int caretHeight) {
        graphic.drawLine(x, y, x, y + caretHeight);
    }
    
    private final String collapseSpaces(String source) {
    	// StringTokenizer skips empty tokens, so spaces are collapsed to single spaces and
    	// trimmed. For example, " a  b " becomes "a b".
    	StringTokenizer st = new StringTokenizer(source, " ");
        String x = "";
        while (st.countTokens() > 0) {
            if (st.countTokens() > 1) {
                x += st.nextToken() + " ";
            } else {
                x += st.nextToken();
            }
        }
        return x;
	}

    /* ***********************************************************************
     * ACTIVATION/DEACTIVATION LOGIC
     */

    /**
     * Make the caret blink in this item, if the item can take input.
     *
     * @see com.zenvinor.cca.awt.item.CaretBlinkThread
     */
    protected void activateCaret() {		
        // The blink task is static and shared, so only one item blinks at a time. Activating
        // rebinds the task to this item, after stopping it so the old item does not keep a caret.
        if ((caretTask == null) ||
             !isEnabled() || !isVisible() || !getEditable() || getParent() == null ||
             !getParent().isVisible() || !getParent().isValid()) {
            return;
        }
        
        caretTask.stopBlinking();
        caretTask.setTextItem(this);
        caretTask.startBlinking();		    
    }

    public boolean isInteractive() {
        return this.isFocusTraversable() && this.isInputTextItem();
    }



    /**
     * Is this Item an interactive, text-input control?
     */
    public boolean isInputTextItem() {
        return true;
    }


    /**
     * Can this Item receive focus?
     *
     * @return boolean True if visible; unless a screen reader is used,
     *                   the item must also be enabled and editable.
     */
    public boolean isFocusTraversable() {
    	// With a screen reader, a visible but disabled or read-only item can still take focus, so
    	// it can be read.
    	if (com.zenvinor.shared.util.CourseSettings.getInstance().isScreenReader()) {
    		return this.isVisible();
        }
    		
    	return this.isVisible() && this.isEnabled() && this.getEditable();
    	
    }
    
	/**
	 * Stop the caret and repaint this item.
	 */
	protected void deactivateCaret() {
		if (caretTask != null) {
			caretTask.stopBlinking();
		}
		this.repaint();
	}
    
    public void resetVisibility() { 
        if (!embeddedInput) {
			super.resetVisibility();
        }
        // Resetting visibility always puts the caret at the start of the first line, even for
        // embedded inputs.
        this.caretIndex = 0;
        lineIndex = 0;
    }

    /* ***********************************************************************
     * THREAD MANAGEMENT METHODS
     */
    public static void exitCaretThread()
    {
        // This terminates the shared blink task and clears both static references so a later init
        // can start a new one.
        if (caretTask != null) {
            caretTask.terminate();
            caretThread=null;
            caretTask=null;
        }
    }

    
    /**
     * Stops the caret thread.
     */
    public void freeResources() {
        exitCaretThread();
    }
    
    /**
     * Returns true if this item is editable.
     */
    public boolean getEditable() {
        return editable;
    }

    /**
     * Sets the editable flag for this item.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        // Making an item read-only drops only key events. The mouse and focus events stay on, so
        // it can still be clicked and read.
        if (!editable) {
        	deactivateCaret();
        	this.disableEvents(AWTEvent.KEY_EVENT_MASK);
        }
        else {
            this.enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
            this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
            this.enableEvents(AWTEvent.FOCUS_EVENT_MASK);
            this.enableEvents(AWTEvent.KEY_EVENT_MASK);			
        }
    }

    /**
     * Set the Enabled state. A disabled item hides its caret and
     * receives no focus, key or mouse events.
     */
    public void setEnabled( boolean enabled ) {
    	super.setEnabled(enabled);
    	// A disabled item drops mouse, focus and key events and stops its caret.
    	if( !enabled ) {
    		this.deactivateCaret();
    		this.disableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    		this.disableEvents(AWTEvent.MOUSE_EVENT_MASK);
    		this.disableEvents(AWTEvent.FOCUS_EVENT_MASK);
    		this.disableEvents(AWTEvent.KEY_EVENT_MASK);
    	}
    	else {
            this.enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
            this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
            this.enableEvents(AWTEvent.FOCUS_EVENT_MASK);
            this.enableEvents(AWTEvent.KEY_EVENT_MASK);			
    	}
    }    
    
    public static void initCaretThread()
    {
        if (caretTask==null) {
        	// The blink thread is started only while the session is not yet ready, and only once,
        	// since the task is reused until exitCaretThread clears it.
        	if (!CourseSettings.isSessionReady()) {
	            caretTask=new CaretBlinkThread();
	            caretThread=
	                CaretBlinkThread.startCaretThread (
	                    ItemConstants.caretBlinkMs,
	                    "__CARET_TASK",
	                    Thread.MIN_PRIORITY,
	                    caretTask);
	        }
        }
    }
        
    public int getItemHeight() {
    	// A non-empty item whose laid-out height would exceed its height attribute reports that
    	// larger height while a height update is pending.
    	if ((attrHeight != 0) && (getText2() != null) && (!getText2().equals(""))) {
    		int layoutHeight = measureDefaultHeight() + (this.offsetY * 2);
	    	if ((layoutHeight >= attrHeight) && heightPending && this.isVisible()) {
	    		return layoutHeight;
	    	}
    	}
    	return super.getItemHeight();
    }

    public void init(CourseTopic c) {        
        // The shared caret thread is started on the first init, and the caret is reset to the
        // start before the superclass init lays out the content.
        if (caretThread==null) {
            initCaretThread();           
        }
        
        lineIndex = 0;
        this.caretIndex = 0;
        
        super.init(c);

        if (attributes != null) {
            setEditable(attributes.getBool("textItem.editable"));
            embeddedInput = attributes.getBooleanOrDefault("embeddedInput", false);
            // single line (0) unless the style asks for more, as InputTextItem2 reads it
            setLayoutMode(attributes.getIntValue("inputTextItem.lineMode"));

            // maskChar keeps its default "*" unless the attributes supply one.
            maskText = attributes.getBooleanOrDefault("maskText", false);
            if(maskText) {
                String s = attributes.getString("maskChar");
                if(s != null) {
                    this.maskChar = s;
                }
            }
        }
        super.painter.setInputMode(true);
        super.painter.setEmbedded(embeddedInput);
    }
    
    public InputTextItem() {
        super();
        editable = false;
        maskText = false;
        maskChar = "*";

        pendingKeyCode = 0;
        pendingChar = 0;
        shiftHeld = false;
        deadKeyPending = false;
        charPending = false;
        suppressKeyEvents = false;
        embeddedInput = false;
        textSelectedOnFocus = false;
    }
}
