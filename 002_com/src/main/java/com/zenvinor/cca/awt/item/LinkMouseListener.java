/*
 * Mouse listener for hyperlinks inside embedded text, layered on the shared button listener.
 * Entering and leaving a link sets and clears the focused-link id and highlight colour on the
 * parent text item's painter. Events then go to the superclass handling. Moves, presses, releases,
 * enters and exits that fall outside the link's hit area are passed on to the HyperlinkItem's own
 * handlers.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.event.ButtonMouseListener;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.item.ItemControl;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * Handle mouse moves, clicks, and state changes for hyperlinks.
 */
class LinkMouseListener extends ButtonMouseListener {
    
    public void mouseMoved(MouseEvent mouseEvent) {
        // Hover effects are skipped while buffered painting is suppressed, while the item is
        // disabled, or while this listener is suppressed.
        if (!BufferedContainer.suppressPaint && item.isEnabled() && !suppressed) {
            // check whether the pointer is inside the link itself
            if (buttonItem.isInside(mouseEvent.getPoint())) {
                // The pointer is over the link, so it is highlighted, focused, given a hand cursor
                // and put in button state 1. The event is consumed so nothing else handles it.
                item.setHighlightState(1);
                item.requestFocus();
                item.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                item.setButtonState(1);
                mouseEvent.consume();
            } else {
                ((HyperlinkItem)buttonItem).onMouseMove(mouseEvent);
            }
        }
    }
    
    public void mouseExited(MouseEvent mouseEvent) {
        // The link is assumed to sit directly inside an EmbeddedTextItem; the cast fails for any
        // other parent.
        EmbeddedTextItem embeddedTextItem = (EmbeddedTextItem) hyperlinkAwt.getParent();
        embeddedTextItem.textItem2.painter.setSelectedColor(null);
        embeddedTextItem.textItem2.painter.setFocusedLinkId(null);
        super.mouseExited(mouseEvent);
        ((HyperlinkItem)buttonItem).onMouseExit(mouseEvent);
        
    }
    
    public void mouseEntered(MouseEvent mouseEvent) {
        EmbeddedTextItem embeddedTextItem = (EmbeddedTextItem) hyperlinkAwt.getParent();
        // The focused colour is passed as a style tag that combines a named skin key with a red
        // colour tag. Together with the link target id, this tells the painter which link to draw
        // highlighted.
        embeddedTextItem.textItem2.painter.setSelectedColor("M_TextPainterFocusedLinksTextColor||" + SkinUtil.colorToTag(Color.red));
        embeddedTextItem.textItem2.painter.setFocusedLinkId(HyperlinkItem.getTarget(hyperlinkAwt));
        super.mouseEntered(mouseEvent);
        // The superclass handles the button part first; only an entry outside the hit area is
        // forwarded as a link enter.
        if (!buttonItem.isInside(mouseEvent.getPoint())) {
            ((HyperlinkItem)buttonItem).onMouseEnter(mouseEvent);
        }
    }
    
    public void mousePressed(MouseEvent mouseEvent) {
        super.mousePressed(mouseEvent);
        if (!buttonItem.isInside(mouseEvent.getPoint())) {
            ((HyperlinkItem)buttonItem).onMousePressed(mouseEvent);
        }
    }
    
    public void mouseReleased(MouseEvent mouseEvent) {
        super.mouseReleased(mouseEvent);
        // A release outside the hit area is forwarded to the link as onMouseOver.
        if (!buttonItem.isInside(mouseEvent.getPoint())) {
            ((HyperlinkItem)buttonItem).onMouseOver(mouseEvent);
        }
    }
    
    /**
     * The link this listener serves; it is used to find the parent text item and the target id.
     */
    private final HyperlinkItem hyperlinkAwt;
    
    public LinkMouseListener(HyperlinkItem hyperlinkAwt, ItemControl control) {
        super(control);
        this.hyperlinkAwt = hyperlinkAwt;
        
    }
    
}
