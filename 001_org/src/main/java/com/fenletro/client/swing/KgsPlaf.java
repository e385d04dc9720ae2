package com.fenletro.client.swing;

import com.fenletro.client.swing.plaf.ButtonUI;
import com.fenletro.client.swing.plaf.ScrollBarUI;
import com.fenletro.client.swing.plaf.TabbedPaneUI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.garbefen.util.swing.GuiUtil;
import org.garbefen.util.swing.Prefs;

/**
 * The KGS Look and feel
 */
public class KgsPlaf extends MetalLookAndFeel {
    /**
     * User preference for size of font
     */
    public final static String FONT_SIZE_PREF = "v.93.DUX";

    /**
     * The pixel size of the background image. We always do 5 squares across, so
     * that's how many lines we get in the picture.
     */
    private final static int bgImgSize = 40;

    /**
     * The theme set for this Plaf
     */
    private static final Theme theme = new Theme(Prefs.getInt(FONT_SIZE_PREF,
            12));

    /**
     * Initialize the KGS look&feel with default values
     */
    public KgsPlaf() {
        // The theme must be set before the defaults are copied, since the garbefen colors and font
        // height are taken from it.
        setCurrentTheme(theme);
        Hashtable<Object, Object> defaults = UIManager.getDefaults();
        // Entries are copied into the live UIManager defaults, replacing any with the same key.
        for (Map.Entry<Object, Object> entry : defaultValues.entrySet()) {
            defaults.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * A map of default values for the Look&Feel
     */
    private final static HashMap<Object, Object> defaultValues = createDefaultValues();

    /**
     * @return the HashMap used for default values
     */
    private static HashMap<Object, Object> createDefaultValues() {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        ColorUIResource black = new ColorUIResource(Color.black);
        result.put("Label.foreground", black);
        result.put("Button.margin", new InsetsUIResource(2, 10, 2, 10));
        result.put("AFrame.backgroundPaint", createBackgroundPaint());
        result.put("AFrame.defaultIcon", GuiUtil.loadImage("org/garbefen/garbefen/client/images/icon.png"));
        result.put("TitledBorder.titleColor", black);
        // garbefen colors
        result.put("org.garbefen.inputBg", theme.getWhite());
        result.put("org.garbefen.outputBg", new ColorUIResource(230, 230, 230));
        result.put("org.garbefen.stdBg", theme.getSecondary3());
        // The simul window compares tab backgrounds with this color to tell which games are ready,
        // so it must not equal any other tab background.
        result.put("org.garbefen.selTextBg", theme.getPrimary3());
        result.put("org.garbefen.activeBg", theme.getSecondary2());
        result.put("org.garbefen.highlightBg", new Color(128, 255, 255));
        // Use the Metal icons for option panes.
        result.put("OptionPane.errorIcon", makeIcon(MetalLookAndFeel.class,
        "icons/Error.gif"));
        result.put("OptionPane.informationIcon", makeIcon(MetalLookAndFeel.class,
        "icons/Inform.gif"));
        result.put("OptionPane.warningIcon", makeIcon(MetalLookAndFeel.class,
        "icons/Warn.gif"));
        result.put("OptionPane.questionIcon", makeIcon(MetalLookAndFeel.class,
        "icons/Question.gif"));
        // Pixel height of "Xy0" in the control font, rounded up, so one line of text with
        // ascenders and descenders fits.
        result.put("org.garbefen.fontH", new Integer((int) Math.ceil(theme
                .getControlTextFont().getStringBounds("Xy0",
                        new FontRenderContext(new AffineTransform(), false,
                                false)).getHeight())));
        // Registers the KGS component UI classes by name in place of the Metal ones.
        result.put("ButtonUI", ButtonUI.class.getName());
        result.put("ScrollBarUI", ScrollBarUI.class.getName());
        result.put("TabbedPaneUI", TabbedPaneUI.class.getName());
        return result;
    }

    /**
     * Create the background paint
     *
     * @return The paint
     */
    private static Paint createBackgroundPaint() {
        // The stripe positions are random, so the background differs on each launch.
        Random rnd = new Random();
        BufferedImage bgImage = new BufferedImage(bgImgSize, bgImgSize,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = (Graphics2D) bgImage.getGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                RenderingHints.VALUE_STROKE_PURE);
        g2d.setColor(new Color(46, 139, 87));
        g2d.fillRect(0, 0, bgImgSize, bgImgSize);
        g2d.setColor(new Color(55, 167, 104));
        g2d.setStroke(new BasicStroke(2.8400002f, BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_BEVEL));
        // 14/15 of 40 gives lines about 37.3 pixels long, running diagonally down and left.
        final float lineLen = 14f / 15 * bgImgSize;
        GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, 40);
        for (int i = 0; i < 5; i++) {
            float offset = rnd.nextFloat() * bgImgSize;
            // For i from 0 to 4 the stripes start 8 pixels apart, shifted left by a random offset
            // of up to 40 pixels.
            float primaryX = i * bgImgSize / 5f - offset;
            float primaryY = 1f / 15 * bgImgSize + offset;
            path.moveTo(primaryX, primaryY);
            path.lineTo(primaryX - lineLen, primaryY + lineLen);
            // Each stripe is also drawn one tile up and right, and again one tile right below, so
            // parts cut off at an edge reappear on the opposite edge and the tile repeats without
            // seams.
            path.moveTo(primaryX + bgImgSize, primaryY - bgImgSize);
            path.lineTo(primaryX + bgImgSize - lineLen, primaryY
                    - bgImgSize + lineLen);
            primaryX += bgImgSize;
            path.moveTo(primaryX, primaryY);
            path.lineTo(primaryX - lineLen, primaryY + lineLen);
            path.moveTo(primaryX + bgImgSize, primaryY - bgImgSize);
            path.lineTo(primaryX + bgImgSize - lineLen, primaryY
                    - bgImgSize + lineLen);
        }
        g2d.draw(path);

        // The anchor rectangle matches the image size, so the pattern repeats every 40 pixels.
        return new TexturePaint(bgImage, new Rectangle2D.Float(0, 0,
                bgImgSize, bgImgSize));
    }

    /**
     * The KGS Look&Feel theme
     */
    private static class Theme extends DefaultMetalTheme {
        /**
         * The font used for all text
         */
        private FontUIResource stdFont;

        /**
         * Constructor for the theme
         *
         * @param fontSize the size of the font to use
         */
        public Theme(int fontSize) {
            // One font of the chosen size serves every text role in the theme.
            stdFont = new FontUIResource("SansSerif", Font.PLAIN, fontSize);
        }

        /**
         * @return gets the control text font for this
         * @see javax.swing.plaf.metal.MetalTheme#getControlTextFont()
         */
        @Override
        public FontUIResource getControlTextFont() {
            return stdFont;
        }

        /**
         * @return gets the name of this for this
         * @see javax.swing.plaf.metal.MetalTheme#getName()
         */
        @Override
        public String getName() {
            return "KGS";
        }

        /**
         * @see javax.swing.plaf.metal.MetalTheme#getWhite()
         */
        @Override
        protected ColorUIResource getWhite() {
            return myWhite;
        }

        /**
         * @see javax.swing.plaf.metal.DefaultMetalTheme#getPrimary1()
         */
        @Override
        protected ColorUIResource getPrimary1() {
            return blueShading;
        }

        /**
         * @see javax.swing.plaf.metal.DefaultMetalTheme#getPrimary2()
         */
        @Override
        protected ColorUIResource getPrimary2() {
            return markFocus;
        }

        /**
         * @see javax.swing.plaf.metal.DefaultMetalTheme#getPrimary3()
         */
        @Override
        protected ColorUIResource getPrimary3() {
            return prim3;
        }

        /**
         * @see javax.swing.plaf.metal.DefaultMetalTheme#getSecondary1()
         */
        @Override
        protected ColorUIResource getSecondary1() {
            return sec1;
        }

        /**
         * @see javax.swing.plaf.metal.DefaultMetalTheme#getSecondary2()
         */
        @Override
        protected ColorUIResource getSecondary2() {
            return activeBg;
        }

        /**
         * @see javax.swing.plaf.metal.DefaultMetalTheme#getSecondary3()
         */
        @Override
        protected ColorUIResource getSecondary3() {
            return stdBg;
        }

        /**
         * @see javax.swing.plaf.metal.DefaultMetalTheme#getSystemTextFont()
         */
        @Override
        public FontUIResource getSystemTextFont() {
            return stdFont;
        }

        /**
         * @see javax.swing.plaf.metal.DefaultMetalTheme#getUserTextFont()
         */
        @Override
        public FontUIResource getUserTextFont() {
            return stdFont;
        }

        /**
         * @see javax.swing.plaf.metal.DefaultMetalTheme#getMenuTextFont()
         */
        @Override
        public FontUIResource getMenuTextFont() {
            return stdFont;
        }

        /**
         * @see javax.swing.plaf.metal.DefaultMetalTheme#getWindowTitleFont()
         */
        @Override
        public FontUIResource getWindowTitleFont() {
            return stdFont;
        }

        /**
         * @see javax.swing.plaf.metal.DefaultMetalTheme#getSubTextFont()
         */
        @Override
        public FontUIResource getSubTextFont() {
            return stdFont;
        }

        /** The blue shading (primary 1) */
        public static final ColorUIResource blueShading = new ColorUIResource(
                102, 102, 153);

        /** The marking and focus color (primary 2) */
        private final ColorUIResource markFocus = new ColorUIResource(153, 153,
            204);

        /** Primary 3 color, also used for selected text background */
        private static final ColorUIResource prim3 = new ColorUIResource(204,
                204, 255);

        /** Secondary 1 color */
        private static final ColorUIResource sec1 = new ColorUIResource(102,
                102, 102);

        /** The active background (secondary 2) */
        public static final ColorUIResource activeBg = new ColorUIResource(153,
                153, 153);

        /** The standard background (secondary 3) */
        public static final ColorUIResource stdBg = new ColorUIResource(204,
                204, 204);

        /** White */
        public static final ColorUIResource myWhite = new ColorUIResource(
                Color.white);
    }
}
