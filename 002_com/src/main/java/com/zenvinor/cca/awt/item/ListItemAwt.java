package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.course.CourseProperties;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.image.MultiFrameImage;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

/**
 * An entry of a list: a bullet image (another one while the entry is on), an optional number and
 * the label, laid out left to right and wrapped to the entry's width. The list text items
 * (text_item_list, objective and roleplay attribute lists) are plain list entries; choices,
 * resources, learning points and settings check boxes build on it.
 *
 * Attributes: listItem.insetX (left and right inset), listItem.bulletFile and
 * listItem.selectedBulletFile (bullet images), listItem.numbered (show the entry's number),
 * listItem.numOffset (gap after the number), listIndex (position in its list, counted from 1).
 */
public class ListItemAwt extends zb implements ItemControl3
{
    protected MultiFrameImage bulletImage;
    protected MultiFrameImage selectedBulletImage;
    protected int bulletWidth;

    /** the number shown before the label, null for an unnumbered entry */
    protected TextItem2 numberItem;
    protected int numberWidth;
    protected int numOffset;
    protected boolean numbered;

    /** position in the list, counted from 1 */
    protected int listIndex;

    /** the label's font, read when the label is built */
    protected Font font;

    /** set once the label is wrapped to the current width; cleared to lay it out again */
    protected boolean layoutCached;
    protected int preferredHeight;

    /** the resource list icon layout set by setIconLayout */
    protected int iconId;
    protected boolean iconNewWindow;
    protected boolean iconHighlight;
    protected boolean iconValign;

    private String disabledForegroundColorPropName;
    private String enabledForegroundColorPropName;
    private String normalBackgroundColorPropName;
    private String focusBackgroundColorPropName;
    private String activeBackgroundColorPropName;
    private String activeForegroundColorPropName;

    public void init(CourseTopic topic)
    {
        super.init(topic);
        if(attributes == null)
            return;
        // Without attributes, init stops here: no bullets, no number and an index of 0.
        offsetX = attributes.getIntValue("listItem.insetX");
        numOffset = attributes.getIntValue("listItem.numOffset");
        numbered = attributes.getBool("listItem.numbered");
        // The index is only read when the attribute is present; otherwise it stays as it was.
        if(attributes.getString("listIndex") != null)
            listIndex = attributes.getIntValue("listIndex");
        String file = attributes.getString("listItem.bulletFile");
        if(file != null && file.length() > 0)
        {
            // bulletWidth stays 0 when the image does not load, so the layout leaves no room for a
            // bullet.
            bulletImage = loadImage3(file, attributes);
            if(bulletImage != null)
                bulletWidth = bulletImage.getWidth();
        }
        file = attributes.getString("listItem.selectedBulletFile");
        if(file != null && file.length() > 0)
            selectedBulletImage = loadImage3(file, attributes);
        if(labelItem != null)
            font = labelItem.getFont();
        // A numbered entry with a known position builds its number now; others get one through a
        // later setSize2.
        if(numbered && listIndex > 0)
            setSize2(listIndex);
    }

    /**
     * The width the entry is laid out in: its bounds, else its standard width.
     */
    public int getItemWidth()
    {
        // Before the entry has bounds, its width is 0 and the standard width is used instead.
        int width = getBounds().width;
        if(width <= 0)
            width = getStdWidth();
        return width;
    }

    /**
     * The width the entry asks for: its attribute width, else the width of its parent.
     */
    public int getStdWidth()
    {
        // The attribute width wins over the parent's. With neither, the width is 0 and
        // updateLayout does nothing.
        if(getAttrWidth() > 0)
            return (int)getAttrWidth();
        Container parent = getParent();
        if(parent != null)
            return parent.getBounds().width;
        return 0;
    }

    public String getItemText()
    {
        if(labelItem != null)
            return labelItem.getText2();
        return value2;
    }

    /**
     * Wraps the label to the width left beside the bullet and number, and sizes the entry to the
     * label (at least to the bullet).
     */
    protected void updateLayout()
    {
        // Lays out again when the cache was cleared and a width is known, or whenever
        // heightPending is set.
        if(labelItem != null && ((!layoutCached && getItemWidth() > 0) || heightPending))
        {
            // For example, width 300, textOffset 5, bullet 16, number 20 plus gap 4, and offsetX 6
            // on each side leave 300-5-16-24-12 = 243.
            int textWidth = getItemWidth() - textOffset - bulletWidth
                - (numberItem != null ? numberWidth + numOffset : 0) - offsetX * 2;
            // A width of 0 or less keeps the label's previous wrap width.
            if(textWidth > 0)
                labelItem.setAttrWidth(textWidth);
            preferredHeight = labelItem.getTextHeight() + offsetY * 2;
            if(bulletImage != null)
                preferredHeight = Math.max(preferredHeight, bulletImage.getHeight() + offsetY * 2);
            layoutCached = true;
            heightPending = false;
        }
    }

    public Dimension getPreferredSize()
    {
        updateLayout();
        // Lays the label out first, so the height matches the current width.
        return new Dimension(getItemWidth(), preferredHeight);
    }

    public Dimension getMinimumSize()
    {
        // Minimum equals preferred, so a layout cannot shrink the entry below its wrapped label.
        return getPreferredSize();
    }

    public void setBounds(int x, int y, int width, int height)
    {
        // A new width wraps the label again.
        if(width != getBounds().width)
            layoutCached = false;
        super.setBounds(x, y, width, height);
    }

    public void paint(Graphics g, int x, int y)
    {
        // A hidden entry paints nothing, not even its background.
        if(!isVisible())
            return;
        paintBackground(g, x, y);
        paintBorder(g, x, y);
        int xpos = x + offsetX;
        // The selected bullet is used only while the entry is toggled on and that image loaded;
        // otherwise the normal bullet is used.
        MultiFrameImage bullet = (isToggledOn() && selectedBulletImage != null) ? selectedBulletImage : bulletImage;
        if(bullet != null)
            bullet.drawImage(g, xpos, y + offsetY);
        // The text starts after bulletWidth plus textOffset, the same space updateLayout takes off
        // the label width.
        xpos += bulletWidth + textOffset;
        paintNumber(g, xpos, y, numberItem);
    }

    /**
     * Paints the number (when the entry has one) and the label after it. Subclasses place and
     * colour the text by overriding it and passing the label itself.
     */
    protected void paintNumber(Graphics g, int x, int y, TextItem2 item)
    {
        // A subclass that passes the label itself gets it painted once, not as number and label
        // both.
        if(item != null && item != labelItem)
        {
            paintImage(g, x, y, item);
            // The label follows after the number width plus the gap, as updateLayout reserves.
            x += numberWidth + numOffset;
        }
        if(labelItem != null)
            paintImage(g, x, y, labelItem);
    }

    protected void paintImage(Graphics g, int x, int y, TextItem2 item)
    {
        if(item != null)
            item.paint(g, x, y + offsetY);
    }

    /**
     * Sets the entry's position in its list; a numbered entry shows it.
     */
    public void setSize2(int index)
    {
        listIndex = index;
        // Only numbered entries with attributes build a number item; others just store the index.
        if(numbered && attributes != null)
        {
            // For example, position 3 shows "3.".
            numberItem = createNumberItem(index + ".");
            numberWidth = numberItem != null ? numberItem.getItemWidth() : 0;
            // A new number width changes the room left for the label, so it is wrapped again.
            layoutCached = false;
        }
    }

    private TextItem2 createNumberItem(String text)
    {
        Asset asset = new Asset();
        // The number item is built from a clone of the entry's attributes, with value replaced by
        // the number text.
        CourseProperties copy = (CourseProperties)((CourseProperties)attributes).clone();
        copy.setAttribute("value", text);
        asset.setProperties(copy);
        TextItem2 item = (TextItem2)ItemFactory.instantiate("com.zenvinor.cca.awt.item.TextItem2");
        item.init(asset);
        return item;
    }

    public int getListIndex()
    {
        return listIndex;
    }

    public boolean isToggledOn()
    {
        // An entry counts as toggled on while it is reviewed.
        return isReviewed();
    }

    public void setActive(boolean on)
    {
        // Colours switch only when an active colour name is set. Off goes back to the normal
        // background and the enabled foreground.
        if(activeBackgroundColorPropName != null)
            setBackgroundColorPropName(on ? activeBackgroundColorPropName : normalBackgroundColorPropName);
        if(activeForegroundColorPropName != null)
            setForegroundColorPropName(on ? activeForegroundColorPropName : enabledForegroundColorPropName);
        super.setActive(on);
    }

    public boolean isSelectedState()
    {
        // A list entry never reports itself as selected.
        return false;
    }

    public TextItem2 getPage()
    {
        return labelItem;
    }

    public String getLabelText()
    {
        return labelText;
    }

    public void setLabel(String text)
    {
        labelText = text;
    }

    public String getHint()
    {
        return attributes != null ? attributes.getString("hint") : null;
    }

    /**
     * The icon a resource entry shows: its kind, and whether it opens a new window, is
     * highlighted and centred vertically.
     */
    public void setIconLayout(int id, boolean newWindow, boolean highlight, boolean valign)
    {
        iconId = id;
        iconNewWindow = newWindow;
        iconHighlight = highlight;
        iconValign = valign;
        setIsNewWindowLink(newWindow);
        // The icon settings change what is beside the label, so it is laid out again.
        layoutCached = false;
    }

    public String getDisabledForegroundColorPropName()
    {
        return disabledForegroundColorPropName;
    }

    public void setDisabledForegroundColorPropName(String name)
    {
        disabledForegroundColorPropName = name;
    }

    public String getEnabledForegroundColorPropName()
    {
        return enabledForegroundColorPropName;
    }

    public void setEnabledForegroundColorPropName(String name)
    {
        enabledForegroundColorPropName = name;
    }

    public void setNormalBackgroundColorPropName(String name)
    {
        normalBackgroundColorPropName = name;
    }

    public void setFocusBackgroundColorPropName(String name)
    {
        focusBackgroundColorPropName = name;
    }

    public String getFocusBackgroundColorPropName()
    {
        return focusBackgroundColorPropName;
    }

    public void setActiveBackgroundColorPropName(String name)
    {
        activeBackgroundColorPropName = name;
    }

    public void setActiveForegroundColorPropName(String name)
    {
        activeForegroundColorPropName = name;
    }

    /**
     * The background the entry has when it is off.
     */
    public String getBaseBackgroundColorPropName()
    {
        // Without a normal background name, the current background name is returned.
        return normalBackgroundColorPropName != null ? normalBackgroundColorPropName : getBackgroundColorPropName();
    }

    /**
     * The foreground the entry has when it is off.
     */
    public String getBaseForegroundColorPropName()
    {
        return getForegroundColorPropName();
    }

    public void freePageResources()
    {
        super.freePageResources();
        // The number item is dropped and the label is laid out again on the next size request.
        numberItem = null;
        layoutCached = false;
    }

    public void freeAllResources()
    {
        super.freeAllResources();
        bulletImage = null;
        selectedBulletImage = null;
        numberItem = null;
        font = null;
    }
}
