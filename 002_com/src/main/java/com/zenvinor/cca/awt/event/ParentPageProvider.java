package com.zenvinor.cca.awt.event;

import com.zenvinor.cca.awt.PageAwt;

/**
 * Provides the parent page to recipients.
 */
public interface ParentPageProvider {
  /**
   * Returns the page that hosts the implementor.
   */
  public PageAwt getParentPage();
}
