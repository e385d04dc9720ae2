/*
 * Renders one entry of a learning-points list and keeps its looks in step with its state. Each
 * entry paints a background, an optional bottom border, a label with an indicator image, a video
 * marker and a separator line. init reads the lp.* attributes and loads the images, and applyStyle
 * can then override them with the tp.lp.* set. The mode setters, setCurrent, setEnabled and
 * setInteractive2 swap the indicator image, colours and listeners. Focus gains ask the owning
 * container to scroll, and syncLocation tells the navigation manager to start this entry's topic
 * after flushing animations of nearby pages. freeAllResources disposes the images and releases the
 * child page.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.TopicTransitionPage;
import com.zenvinor.cca.awt.container.LearningPointsContainer;
import com.zenvinor.cca.awt.event.ToggleFocusListener;
import com.zenvinor.cca.awt.media.AnimationRegistry;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.io.ImageCache;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.EventListener;

/**
 * Learning point entry with an indicator image, an optional video marker and a separator line.
 */
public class LearningPointsItem
extends ListItemAwt implements FocusListener {
    /**
     * Set through setScrollContainer and null after construction; while null, gaining focus does
     * not trigger any scrolling.
     */
    protected LearningPointsContainer scrollContainer;
    protected int separatorDescent;
    protected int separatorIndent;
    /**
     * Length of the separator line. init sets it to the container width (the BIBC variant in BIBC
     * mode), and applyStyle replaces it with getItemWidth().
     */
    protected int itemWidth;
    /**
     * Added to preferredHeight in getPreferredSize and getItemWidth, so the separator gets its own
     * strip under the text.
     */
    protected int separatorHeight;
    protected String separatorColor;

    /**
     * Chooses currentBackground in getBackgroundColorPropName and currentForeground in
     * updateStateColors; only setCurrent changes it.
     */
    boolean current;
    String currentForeground;
    String focusForeground;
    String foreground;
    String currentBackground;
    /**
     * X offsets used only by the compact paint path, read from lp.item.image.indent and
     * lp.item.text.indent.
     */
    int imageIndent;
    int textIndent;
    boolean hasVideo2;
    /**
     * normalTopic, pointerMode and topicInfo are kept mutually exclusive by their setters;
     * clearModes resets all three.
     */
    boolean normalTopic;
    boolean pointerMode;
    boolean fixed;
    boolean topicInfo;

    boolean highlighted;

    /**
     * When true, paintNumber draws indicatorImage. init clears it, while setCurrent and the mode
     * setters turn it on.
     */
    boolean showIndicator;
    /**
     * While non-null, isInside reports every point as inside; it is freed together with this item.
     */
    LearningPointsItemAwt childPage;
    TrackedImage videoImage;
    TrackedImage videoDisabledImage;
    TrackedImage indicatorImage;
    NavigationMgr player;
    CcaLocator locationId;


    /**
     * Resolves a class by name and rethrows a missing class as NoClassDefFoundError;
     * hasMouseListener uses it to fill its cached MouseListener class.
     */
    static Class class$(String x0) {
        try
        {
            return Class.forName(x0);
        }
        catch (ClassNotFoundException x1)
        {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }

    /**
     * Selects the compact paint and background rules; isSelectedState also reports it.
     */
    boolean compact = false;

    public void focusLost(FocusEvent fe) {
    }

    /**
     * Lets the container bring a keyboard-focused entry into view.
     */
    public void focusGained(FocusEvent fe) {
        if (null != this.scrollContainer) {
            this.scrollContainer.scrollIfNeeded(this);
        }
    }

   public void setScrollContainer(LearningPointsContainer learningPointsContainer)
    {
            this.scrollContainer = learningPointsContainer;
    }


    public void resetState() {
        super.resetState();
   }

    public void setHighlighted(boolean newHighlighted)
    {
        highlighted = newHighlighted;
    }

    public boolean isHighlighted()
    {
        return highlighted;
    }

    /**
     * Draws only a bottom line at y + height - 1 across the full width, for example at y 19 for y
     * 0 and height 20. A copy of the Graphics is used so the colour change does not leak to later
     * painting.
     */
    public void paintBorder(Graphics g, int x, int y) {
        if (paintBorder) {
            Graphics g2 = g.create();
            g2.setColor(PlayerContext.getInstance().getColorWithFallback(getBorderColorPropName()));
            int maxY = y + getBounds().height - 1;
            g2.drawLine(x, maxY, x + getBounds().width, maxY);
            g2.dispose();
        }
    }

    /**
     * The vertical position comes from preferredHeight, not y: with x 0, indent 10, itemWidth 200
     * and preferredHeight 30 the line runs from (10,29) to (210,29).
     */
    public void drawSeparator(Graphics g, int x, int y) {
        int maxY = preferredHeight - 1;
        int minX = x + separatorIndent;
        g.setColor(PlayerContext.getInstance().getColorWithFallback(separatorColor));
        g.drawLine(minX, maxY, minX + itemWidth, maxY);
    }


    /**
     * Compact mode shifts the background right by imageIndent and never draws the border. Both
     * paths draw the separator last so it sits on top of the background.
     */
    public void paint(Graphics graphics, int x, int y) {
        if (compact) {
            paintBackground(graphics, imageIndent, 0);
            super.paint(graphics, x, y);
        }
        else {
            paintBackground(graphics, 0, 0);
            if (this.paintBorder) {
                paintBorder(graphics, 0, 0);
            }
            super.paint(graphics, x, y);
        }
        drawSeparator(graphics, x, y);
    }


    /**
     * A current entry always uses its current background, whatever the superclass would pick.
     */
    public String getBackgroundColorPropName() {
        if (current) {
            return currentBackground;
        }
        else {
            return super.getBackgroundColorPropName();
        }
    }


    /**
     * Compact entries always paint their background while focused, which serves as the focus
     * highlight.
     */
    public boolean getPaintBackground() {
        if (compact) {
            if (hasFocus()) {
                return true;
            }
            else {
                return this.paintBackground;
            }
        }
        else {
            return this.paintBackground;
        }
    }


    /**
     * Measures the label's secondary text in the current font; the non-compact path uses it to put
     * the indicator just right of that text.
     */
    public int indicatorWidth(Graphics graphics) {
        return labelItem.getStringWidth(currentFont, graphics, labelItem.getText2());
    }


    /**
     * Both branches paint labelItem rather than the passed numberItem. The foreground is chosen on
     * every paint: the focus colour while focused, the normal property otherwise.
     */
    protected void paintNumber(Graphics graphics, int x, int y, TextItem2 numberItem) {
        if (compact) {
            if (showIndicator) {
                indicatorImage.drawImage(graphics, imageIndent, y);
            }
            if (hasFocus()) {
                labelItem.setForegroundColorName(focusForeground);
            }
            else {
                labelItem.setForegroundColorName(this.getForegroundColorPropName());
            }
            super.paintNumber(graphics, this.textIndent, y, labelItem);
            // In compact mode the indicator sits at imageIndent and the label text at textIndent.
            int indentedIndent = labelItem.getItemWidth() - this.textIndent;
            if (hasVideo() && CourseSettings.isVideoEnabled()) {
                // video marker is vertically centered at the right edge
                y = preferredHeight - videoImage.getHeight();
                if (y > 1) {
                    y /= 2;
                }
                // The user video setting chooses the normal or disabled marker. Both are placed
                // using the normal marker's width, so they line up when the widths match.
                if (CourseSettings.isUserVideoEnabled()) {
                    videoImage.drawImage(graphics, getItemWidth() - videoImage.getWidth(), y);
                }
                else {
                    videoDisabledImage.drawImage(graphics, getItemWidth() - videoImage.getWidth(), y);
                }
            }
        }
        else {
            if (showIndicator) {
                int textWidth = indicatorWidth(graphics);
                // The indicator x is 2 * x + textWidth, for example 28 for x 4 and a text width of
                // 20.
                indicatorImage.drawImage(graphics, 2 * x + textWidth, y);
                labelItem.setForegroundColorName(getDisabledForeground());
            }
            if (hasFocus()) {
                labelItem.setForegroundColorName(focusForeground);
            }
            else {
                labelItem.setForegroundColorName(this.getForegroundColorPropName());
            }
            super.paintNumber(graphics, x, y, labelItem);
            if (hasVideo() && CourseSettings.isVideoEnabled()) {
                y = preferredHeight - videoImage.getHeight();
                if (y > 1) {
                    y /= 2;
                }
                if (CourseSettings.isUserVideoEnabled()) {
                    videoImage.drawImage(graphics, getItemWidth() - videoImage.getWidth(), y);
                }
                else {
                    videoDisabledImage.drawImage(graphics, getItemWidth() - videoImage.getWidth(), y);
                }
            }
        }
    }


    /**
     * The ToggleFocusListener is kept in mouseHandler so setInteractive2 can remove and re-add it
     * and hasMouseListener can look for it.
     */
    public void initListeners() {
        mouseHandler = new ToggleFocusListener(this);
        addInteractionListener(mouseHandler);
        mouseHandler.setActive(true);

        addActionListener(new ActionHandler(this));
    }


    /**
     * Only normal-topic and topic-info entries get a new image here; pointer-mode entries or
     * entries with no mode keep their current indicator.
     */
    private void loadIndicatorImage(boolean state) {
        if (normalTopic) {
            if (state) {
                indicatorImage = ImageCache.getImage("menupnl/lp_pt_active.gif", true);
            }
            else {
                indicatorImage = ImageCache.getImage("menupnl/lp_pt_disabled.gif", true);
            }
        }
        else if (topicInfo) {
            if (state) {
                indicatorImage = ImageCache.getImage("menupnl/lp_nt_active.gif", true);
            }
            else {
                indicatorImage = ImageCache.getImage("menupnl/lp_nt_disabled.gif", true);
            }
        }
    }


    /**
     * Disabled entries use the disabled foreground. Enabled ones use the current or the normal
     * foreground, depending on current.
     */
    private void updateStateColors(boolean state) {
        loadIndicatorImage(state);
        if (!state) {
            setForegroundColorPropName(getDisabledForeground());
        }
        else {
            if (current) {
                setForegroundColorPropName(currentForeground);
            }
            else {
                setForegroundColorPropName(foreground);
            }
        }
    }


    /**
     * Ignored unless the entry is a normal topic or topic info. The call in init therefore changes
     * nothing unless a mode was set before it.
     */
    public void setEnabled(boolean boolean2) {
        if (normalTopic || topicInfo) {
            super.setEnabled(boolean2);
            updateStateColors(boolean2);
        }
    }


    /**
     * Turning interactivity off detaches mouseHandler from mouse, motion, key and, if it
     * implements FocusListener, focus events, and blocks content focus. Traversability is only
     * touched when focus traversal is not fixed by CourseSettings.
     */
    public void setInteractive2(boolean interactivity) {
        updateStateColors(interactivity);
        if (!interactivity) {
            removeMouseListener(mouseHandler);
            removeMouseMotionListener(mouseHandler);
            removeKeyListener(mouseHandler);
            if (mouseHandler instanceof FocusListener) {
                removeFocusListener((FocusListener)mouseHandler);
            }
            setAllowContentFocus(false);
            if (!CourseSettings.getInstance().isFocusTraversalFixed()) {
                setFocusTraversable(false);
            }
        }
        else {
            // The registration check keeps mouseHandler from being added twice, which would
            // deliver each event twice.
            if (!hasMouseListener()) {
                addInteractionListener(mouseHandler);
                setAllowContentFocus(true);
                if (!CourseSettings.getInstance().isFocusTraversalFixed()) {
                    setFocusTraversable(true);
                }
            }
        }
    }


    /**
     * Filled on first use by hasMouseListener and reused after that.
     */
    static Class class$java$awt$event$MouseListener;

    /**
     * Looks through the registered MouseListeners for one equal to mouseHandler.
     */
    public boolean hasMouseListener() {
        EventListener l[] = null;
        l = getListeners((class$java$awt$event$MouseListener == null ? class$java$awt$event$MouseListener = class$("java.awt.event.MouseListener") : class$java$awt$event$MouseListener));
        for (int i = 0; i < l.length; ++i) {
            if (l[i].equals(mouseHandler)) {
                return true;
            }
        }
        return false;
    }


    public void setLocationId(CcaLocator locationId) {
        this.locationId = locationId;
    }


    /**
     * With a target set and a different page showing, this flushes animations of the current page
     * and its previous and next pages, then starts the target. If the target is already showing,
     * nothing happens. With no current page it starts the target directly. With no target it
     * starts createSection09InCurrent for the current interface, but only in BIBC mode or the BIBC
     * player.
     */
    public void syncLocation() {
        if (locationId != null) {
            PageAwt playerPage = player.getCurrentPage();
            if (playerPage != null) {
                if (!playerPage.getLocID().equals(locationId)) {
                    CoursePage page = player.getCourseState().getCurrentInterface();
                    CcaLocator currentTopic = playerPage.getLocID();
                    CcaLocator toc1 = page.getPreviousPage(currentTopic);
                    CcaLocator toc2 = page.getNextPage(currentTopic);
                    AnimationRegistry.getInstance().flushPage(currentTopic.toString());
                    // Skipping the target keeps its animations registered for the topic about to
                    // start.
                    if (toc1 != null && !toc1.equals(locationId)) {
                        AnimationRegistry.getInstance().flushPage(toc1.toString());
                    }
                    if (toc2 != null && !toc2.equals(locationId)) {
                        AnimationRegistry.getInstance().flushPage(toc2.toString());
                    }
                    player.startTopic(locationId);
                }
            }
            else {
                player.startTopic(locationId);
            }
        }
        else if (CourseSettings.getInstance().isBibcMode() || CourseSettings.getInstance().isBibcPlayer()) {
            // This local shadows the field, so the field stays null.
            CcaLocator locationId = LocatorIdFactory.createSection09InCurrent(player.getCourseState().getCurrentInterface().getId());
            player.startTopic(locationId);
        }
    }


    public boolean isSelectedState() {
        return compact;
    }


    public void setChildPage(LearningPointsItemAwt page) {
        childPage = page;
    }


    public void setPlayer(NavigationMgr navigationMgr) {
        player = navigationMgr;
    }


    /**
     * A current entry shows the lp_current indicator with the current colours. Clearing the flag
     * hides and drops the indicator and restores the normal colours.
     */
    public void setCurrent(boolean value9) {
        showIndicator = value9;
        this.current = value9;
        if (current) {
            setForegroundColorPropName(currentForeground);
            setBackgroundColorPropName(currentBackground);
            indicatorImage = ImageCache.getImage("menupnl/lp_current.gif", true);
        }
        else {
            setBackgroundColorPropName(getNormalBackground());
            setForegroundColorPropName(foreground);
            indicatorImage = null;
        }
    }


    /**
     * Each image is disposed and nulled, and the child page is released recursively. Player and
     * locationId are dropped, so syncLocation and reportBounds need setPlayer before the next use.
     */
    public void freeAllResources() {
        super.freeAllResources();
        if (indicatorImage != null) {
            indicatorImage.dispose();
            indicatorImage = null;
        }
        if (videoImage != null) {
            videoImage.dispose();
            videoImage = null;
        }
        if (videoDisabledImage != null) {
            videoDisabledImage.dispose();
            videoDisabledImage = null;
        }
        if (childPage != null) {
            childPage.freeAllResources();
            childPage = null;
        }
        locationId = null;
        player = null;
    }


    /**
     * Keeps the images but drops the navigation references.
     */
    public void freePageResources() {
        super.freePageResources();
        locationId = null;
        player = null;
    }


    public boolean hasVideo() {
        return hasVideo2;
    }


    public void setVideo(boolean value) {
        hasVideo2 = value;
    }


    /**
     * Switching back with false only clears the flag; the colours and indents set here remain.
     */
    public void setCompact(boolean mode) {
        compact = mode;
        if (compact) {
            setBackgroundColorPropName(getNormalBackground());
            setForegroundColorPropName(foreground);
            setForegroundColor(getForegroundColorPropName());
            setBorderColorPropName(getForegroundColorPropName());
            textIndent = attributes.getIntValue("lp.item.text.indent");
            imageIndent = attributes.getIntValue("lp.item.image.indent");
            this.paintBackground = true;
        }
    }


    /**
     * Each mode setter clears the other two flags and shows the indicator. This one and
     * setPointerMode also turn background painting off.
     */
    public void setNormalTopic() {
        normalTopic = true;
        topicInfo = false;
        pointerMode = false;
        showIndicator = true;
        this.paintBackground = false;
    }


    public boolean isNormalTopic() {
        return normalTopic;
    }


    public void setPointerMode() {
        pointerMode = true;
        topicInfo = false;
        normalTopic = false;
        showIndicator = true;
        this.paintBackground = false;
    }


    public boolean isPointerMode() {
        return pointerMode;
    }


    /**
     * Leaves showIndicator and indicatorImage as they are.
     */
    public void clearModes() {
        topicInfo = false;
        pointerMode = false;
        normalTopic = false;
        setPaintBackground(false);
    }


    /**
     * Unlike the other mode setters, this one loads its own icon and leaves background painting
     * unchanged.
     */
    public void setTopicInfo() {
        topicInfo = true;
        pointerMode = false;
        normalTopic = false;
        showIndicator = true;
        indicatorImage = ImageCache.getImage("menupnl/icon_topic_info.gif", true);
    }


    /**
     * Overrides the init colours and separator settings with the tp.lp.* attributes;
     * separatorColor keeps its init value. The flag stored in fixed later decides which view
     * reportBounds scrolls.
     */
    public void applyStyle(boolean flag) {
        fixed = flag;
        bgFill = attributes.getIntValue("tp.lp.item.background.fill");
        foreground = attributes.getStdColorRef("tp.lp.item.foreground.color");
        focusForeground = attributes.getStdColorRef("tp.lp.item.focus.foreground.color");
        setNormalBackground(attributes.getStdColorRef("tp.lp.item.background.color"));
        setRolloverBackground(attributes.getStdColorRef("tp.lp.item.focus.background.color"));
        setClickOnBackground(getRolloverBackground());
        setBackgroundColorPropName(getNormalBackground());
        setForegroundColorPropName(foreground);
        setForegroundColor(getForegroundColorPropName());
        setBorderColorPropName(getForegroundColorPropName());
        textIndent = attributes.getIntValue("lp.item.text.indent");
        imageIndent = attributes.getIntValue("lp.item.image.indent");
        paintBackground = true;
        // The label starts in the focus colour; paintNumber re-chooses it on each paint.
        labelItem.setForegroundColorName(focusForeground);
        // separator
        separatorHeight = attributes.getIntValue("tp.lp.resource.item.separator.height");
        // getItemWidth may also narrow the label and reset preferredHeight when a video marker is
        // shown.
        itemWidth = this.getItemWidth();
        separatorIndent = attributes.getIntValue("tp.lp.resource.item.separator.indent");
        separatorDescent = attributes.getIntValue("tp.lp.resource.item.separator.descent");
    }


    public boolean isFixed() {
        return fixed;
    }


    public boolean isTopicInfo() {
        return topicInfo;
    }


    /**
     * Reports the vertical span, for example 40 to 65 for y 40 and height 25. Fixed entries scroll
     * their parent page, which must be a TopicTransitionPage; others scroll the player display.
     */
    public void reportBounds() {
        int y = getBounds().y;
        int y2 = y + getBounds().height;
        if (fixed) {
            ((TopicTransitionPage)getParentPage()).scrollTo(y, y2);
        }
        else {
            player.getDisplay().scrollTo(y, y2);
        }
    }


    /**
     * A child page makes the whole entry hit-testable, whatever the point.
     */
    public boolean isInside(Point point) {
        if (childPage != null) {
            return true;
        }
        else {
            return super.isInside(point);
        }
    }


    /**
     * Returns the superclass width unchanged but narrows the label for the video marker. With
     * width 300, a marker 24 wide and textIndent 8, the label gets 268. Without a loaded marker
     * the label gets the full width. The height is only recomputed, as 2 * offsetY + text height +
     * separatorHeight, when the label width actually changes.
     */
    public int getItemWidth() {
        int superHeight = super.getItemWidth();
        if (hasVideo() && CourseSettings.isVideoEnabled() && labelItem != null) {
            // narrow the label so the video marker fits beside it
            int minusImage = 0;
            if (videoImage != null) {
                minusImage = videoImage.getWidth() + textIndent;
            }
            int availableTextWidth = superHeight - minusImage;
            if (labelItem.getAttrWidth() != availableTextWidth) {
                labelItem.setAttrWidth(availableTextWidth);
                CoursePropertySet attrs = labelItem.getAttributes();
                if (attrs != null) {
                    attrs.setAttribute("width", String.valueOf(availableTextWidth));
                }
                preferredHeight = 2 * offsetY + labelItem.getTextHeight() + this.separatorHeight;
            }
        }
        return superHeight;
    }


    /**
     * An empty text collapses the entry to zero height; null text is laid out normally. Otherwise
     * heightPending makes updateLayout recompute preferredHeight, for example 24 plus separator 1
     * is 25.
     */
    public Dimension getPreferredSize() {
        if (getItemText() != null && getItemText().equals("")) {
            return new Dimension(getItemWidth(), 0);
        }
        heightPending = true;
        updateLayout();
        preferredHeight += separatorHeight;
        if (getAttrHeight() > 0) {

            // The attribute height is a minimum: a shorter layout is stretched to match it.
            preferredHeight = Math.max(preferredHeight, getAttrHeight());
        }
        // getItemWidth() runs before preferredHeight is read, so a label resize inside it replaces
        // the height computed above.
        return new Dimension(getItemWidth(), preferredHeight);
    }


    /**
     * super.init runs first so attributes are available for the reads below. The default pointer
     * indicator is loaded here but stays hidden until a mode setter or setCurrent turns
     * showIndicator on.
     */
    public void init(CourseTopic topic) {
        super.init(topic);
        showIndicator = false;
        setEnabled(true);
        setFocusTraversable(true);
        // The entry listens to its own focus so focusGained can ask the container to scroll.
        addFocusListener(this);

        setBackgroundColorPropName(attributes.getStdColorRef("item.background.color"));
        bgFill = attributes.getIntValue("lp.item.background.fill");
        indicatorImage = ImageCache.getImage("menupnl/lp_pointer.gif", true);
        videoImage = ImageCache.getImage("cmap/video.png", true);
        videoDisabledImage = ImageCache.getImage("cmap/video_disabled.png", true);
        foreground = attributes.getStdColorRef("lp.item.foreground.color");
        currentForeground = attributes.getStdColorRef("lp.item.current.foreground.color");
        focusForeground = attributes.getStdColorRef("lp.item.focus.foreground.color");
        setNormalBackground(attributes.getStdColorRef("lp.item.background.color"));
        setRolloverBackground(attributes.getStdColorRef("lp.item.focus.background.color"));
        setClickOnBackground(this.getRolloverBackground());
        currentBackground = attributes.getStdColorRef("lp.item.current.background.color");
        // separator
        separatorColor = attributes.getStdColorRef("resource.item.separator.color");
        separatorHeight = attributes.getIntValue("lp.resource.item.separator.height");
        // width of the learning points container
        itemWidth = PlayerContext.getInstance().getWidthForCca("LearningPointsContainer");
        if (CourseSettings.getInstance().isBibcMode() || CourseSettings.getInstance().isBibcPlayer()) {
            itemWidth = PlayerContext.getInstance().getWidthForCca("LearningPointsContainerBIBC");
        }
        separatorIndent = attributes.getIntValue("resource.item.separator.indent");
        separatorDescent = attributes.getIntValue("resource.item.separator.descent");
    }


    /**
     * Starts as a non-current, non-interactive-mode entry with no video and zero indents; compact
     * starts false from its field initializer.
     */
    public LearningPointsItem() {
        super();
        topicInfo = false;
        fixed = false;
        normalTopic = false;
        pointerMode = false;
        hasVideo2 = false;
        textIndent = 0;
        imageIndent = 0;
        current = false;
        scrollContainer = null;
    }
}
