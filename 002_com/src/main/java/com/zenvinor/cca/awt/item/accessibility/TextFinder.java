package com.zenvinor.cca.awt.item.accessibility;

import com.zenvinor.cca.awt.item.ItemConstants;
import com.zenvinor.cca.awt.item.LocalizedText;

import java.text.BreakIterator;
import java.util.Locale;

import javax.accessibility.AccessibleText;

/**
 * The text searcher of an accessible text item (InputTextItem.getAtIndex, getBeforeIndex,
 * getAfterIndex): the character, word or sentence at, before or after an index of the item's
 * text, found with the break rules of the item's locale.
 */
public class TextFinder implements LocalizedText {

    private String text = "";
    private Locale locale = Locale.getDefault();

    public void setLocale(String text, Locale locale) {
        // Null text becomes empty, so formatValue then returns null for every index.
        this.text = (text == null) ? "" : text;
        // A null locale keeps the one set before (the default at first).
        if (locale != null) {
            this.locale = locale;
        }
    }

    /**
     * part is an AccessibleText constant (CHARACTER, WORD, SENTENCE), index a position in the
     * text and direction ItemConstants.noSelection (before), eventZero (at) or eventOne (after);
     * null when there is no such part.
     */
    public String formatValue(int part, int index, int direction) {
        // An index outside the text has no part; empty text always gives null.
        if (index < 0 || index >= text.length()) {
            return null;
        }
        BreakIterator parts;
        switch (part) {
            case AccessibleText.CHARACTER:
                parts = BreakIterator.getCharacterInstance(locale);
                break;
            case AccessibleText.WORD:
                parts = BreakIterator.getWordInstance(locale);
                break;
            case AccessibleText.SENTENCE:
                parts = BreakIterator.getSentenceInstance(locale);
                break;
            default:
                return null;
        }
        parts.setText(text);
        // following(index) is the boundary after index and previous() the one at or before it, so
        // start and end enclose the part containing index. Words of "ab cd" at index 1: end 2,
        // start 0, "ab".
        int end = parts.following(index);
        int start = parts.previous();
        if (direction == ItemConstants.noSelection) {
            // Start 0 means index lies in the first part, so nothing comes before it.
            if (start <= 0) {
                return null;
            }
            end = start;
            start = parts.preceding(end);
        } else if (direction == ItemConstants.eventOne) {
            // End at the text length means index lies in the last part. Words of "ab cd", index 1
            // after: start 2, end 3, " ". Any other direction value gives the part at index.
            if (end >= text.length()) {
                return null;
            }
            start = end;
            end = parts.following(start);
        }
        return text.substring(start, end);
    }
}
