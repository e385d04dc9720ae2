/*
 * Invalidates a TextAreaItem's layout whenever its document gains or loses text or the listened
 * component is resized; attribute-only document changes do nothing.
 */
package com.zenvinor.cca.awt.item;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ResizeRefreshListener extends ComponentAdapter implements DocumentListener
{
  private final TextAreaItem textArea;

  /**
   * Shared by insert and remove events; the event itself is not inspected.
   */
  private void onDocumentChange(DocumentEvent documentEvent)
  {
    this.textArea.invalidateLayout();
  }

  public void changedUpdate(DocumentEvent e) {
  }

  public void removeUpdate(DocumentEvent e) {
    onDocumentChange(e);
  }

  public void insertUpdate(DocumentEvent e) {
    onDocumentChange(e);
  }

  public void componentResized(ComponentEvent e)
  {
    this.textArea.invalidateLayout();
  }

  ResizeRefreshListener(TextAreaItem textArea) {
    this.textArea = textArea;
  }
}
