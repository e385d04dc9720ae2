package com.zenvinor.shared.awt;

import com.zenvinor.shared.player.PlayerContext;

/**
 * Where the browser frame that shows an HTML page stands against the player.
 */
public class FrameLayoutUtil
{
  /** The page's frame lies over the player's content region and follows its display mode. */
  public static final int LAYOUT_CONTENT_REGION = 0;
  /** The player runs in an embedded frame, so the page's frame is a frame of its own. */
  public static final int LAYOUT_OWN_FRAME = 1;

  public static int getLayoutType(Object page)
  {
    // The page argument is not read. Every page gets the same layout, decided only by the
    // embedded-frame test.
    return PlayerContext.getInstance().isEmbeddedFrame() ? LAYOUT_OWN_FRAME : LAYOUT_CONTENT_REGION;
  }
}
