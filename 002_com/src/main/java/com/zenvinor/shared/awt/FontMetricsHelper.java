/*
 * Returns font metrics for a font, preferring fixed values from the PlayerContext resources over
 * measured ones. Each getter builds a key from the upper-cased font name, the style and the size,
 * appends a metric suffix and parses the resource as an int. Any exception from the lookup or the
 * parse falls back to the Graphics font metrics. A null font, or a failed lookup with no Graphics,
 * yields 0.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.player.PlayerContext;

import java.awt.Font;
import java.awt.Graphics;

public abstract class FontMetricsHelper {
  public static int getLeading(Font font, Graphics g) {
    String fontKey;
    int value = 0;
    if (font != null) {
      try {
        // For example, a bold Dialog font of size 12 gives the key DIALOG_1_12, which is read here
        // as DIALOG_1_12_LEADING.
        fontKey = toFontKey(font) + "_" + font.getStyle() + "_" + font.getSize();
        value = Integer.parseInt(PlayerContext.getInstance().getResource(fontKey + "_LEADING"));
      } catch (Exception e) {
        if (g != null)
          value = g.getFontMetrics(font).getLeading();
      }
    }
    return value;
  }

  public static int getHeight(Font font, Graphics g) {
    String fontKey;
    int value = 0;
    if (font != null) {
      try {
        fontKey = toFontKey(font) + "_" + font.getStyle() + "_" + font.getSize();
        value = Integer.parseInt(PlayerContext.getInstance().getResource(fontKey + "_HEIGHT"));
      } catch (Exception e) {
        if (g != null)
          value = g.getFontMetrics(font).getHeight();      }
    }
    return value;
  }

  public static int getDescent(Font font, Graphics g) {
    String fontKey;
    int value = 0;
    if (font != null) {
      try {
        fontKey = toFontKey(font) + "_" + font.getStyle() + "_" + font.getSize();
        value = Integer.parseInt(PlayerContext.getInstance().getResource(fontKey + "_DESCENT"));
      } catch (Exception e) {
        if (g != null)
          value = g.getFontMetrics(font).getDescent();
      }
    }
    return value;
  }

  public static int getAscent(Font font, Graphics g) {
    String fontKey;
    int value = 0;
    if (font != null) {
      try {
        fontKey = toFontKey(font) + "_" + font.getStyle() + "_" + font.getSize();
        value = Integer.parseInt(PlayerContext.getInstance().getResource(fontKey + "_ASCENT"));
      } catch (Exception e) {
        if (g != null)
          value = g.getFontMetrics(font).getAscent();
      }
    }
    return value;
  }

  private static String toFontKey(Font font) {
    String fontName = font.getName().toUpperCase();
    // Monospaced fonts share the HELVETICA resource entries.
    return (fontName.equals("MONOSPACED") ? "HELVETICA" : fontName);
  }
}
