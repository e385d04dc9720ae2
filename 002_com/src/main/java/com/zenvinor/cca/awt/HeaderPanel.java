/*
 * Builds and tears down a header bar laid out with a GridBagLayout: an optional logo, the given
 * title container, a custom text, a keyboard hint text and an absolutely positioned panel holding
 * help and exit buttons with their tooltips. buildHeader must run before setEnabled, because
 * setEnabled dereferences both buttons and only buildHeader creates them; freeAllResources
 * releases and nulls them again. Sizes and offsets come from PlayerContext integer and resource
 * lookups, and visibility from CourseSettings flags and the course document. Static accessors give
 * package code the navigation manager and hover cursor, and setCursor2 replaces that cursor.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.event.ExitConfirmListener;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.ImageGraphics;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

public class HeaderPanel extends ContainerAwt {
    //   constructor
    public HeaderPanel() {
        // The shared PlayerContext singleton is cast to CcaPlayerContext, so constructing this
        // panel under any other context type throws ClassCastException.
        player = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState();
    }

    private ContainerAwt buttonPanel;
    private com.zenvinor.cca.player.NavigationMgr player;
    /**
     * Starts as the default cursor, can be swapped through setCursor2 and is nulled by
     * freeAllResources.
     */
    private Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    protected zb helpButton;
    protected zb exitButton;
    com.zenvinor.cca.awt.item.TextItem2 keyboardHintText;
    com.zenvinor.cca.awt.item.TextItem2 customHeaderText;
    com.zenvinor.cca.awt.image.ImageItemAwt logo;
	
	/**
	 * @param headerPanel the panel to read from
	 *
	 * @return the panel's player
	 */
	static com.zenvinor.cca.player.NavigationMgr getPlayer(HeaderPanel headerPanel) {
		return headerPanel.player;
	}

	/**
	 * @param headerPanel the panel to read from
	 *
	 * @return the panel's cursor
	 */
	static Cursor getCursor(HeaderPanel headerPanel) {
		return headerPanel.cursor;
	}

	/**
	 * @param headerPanel the panel to update
	 * @param cursor the new cursor
	 *
	 * @return the cursor that was set
	 */
	static Cursor setCursor2(HeaderPanel headerPanel, Cursor cursor) {
		headerPanel.cursor = cursor;
		// Returns the argument so a caller can use the assignment inline.
		return cursor;
	}

	//   Free all resources
    public void freeAllResources() {
        // Parent cleanup runs first, then removeAll detaches every child before each owned item
        // frees itself.
        super.freeAllResources();
        removeAll();
        cursor = null;
        // Every field is null-checked because the logo may never have been created and buildHeader
        // may not have run; nulling each afterwards makes a second call skip them.
        if (logo != null) {
            logo.freeAllResources();
            logo = null;
        }
        if (exitButton != null) {
            exitButton.freeAllResources();
            exitButton = null;
        }
        if (helpButton != null) {
            helpButton.freeAllResources();
            helpButton = null;
        }
        if (customHeaderText != null) {
            customHeaderText.freeAllResources();
            customHeaderText = null;
        }
        if (keyboardHintText != null) {
            keyboardHintText.freeAllResources();
            keyboardHintText = null;
        }
        if (buttonPanel != null) {
            buttonPanel.freeAllResources();
            buttonPanel = null;
        }
    }

    /**
     * Return the value of the custom keyboard hint text element.
     *
     * @return the keyboard hint text element.
     */
    public com.zenvinor.cca.awt.item.TextItem2 getKeyboardHintText() {
        return keyboardHintText;
    }

    /**
     * Return the value of the custom header text element.
     *
     * @return the custom header text element.
     */
    public com.zenvinor.cca.awt.item.TextItem2 getCustomHeaderText() {
        return customHeaderText;
    }

    /**
     * Return the value of the exitB button element.
     *
     * @return the exit button element.
     */
    public zb getExitButton() {
        return exitButton;
    }

    /**
     * Return the value of the helpB button element.
     *
     * @return the help button element.
     */
    public zb getHelpButton() {
        return helpButton;
    }

    public void buildHeader(TitleContainer titleContainer) {
        // A fresh vector on each build, so items recorded by an earlier build are not kept.
        childComponents = new Vector();

        setInsets(PlayerContext.getInt("northHeaderPanel.insetX"), PlayerContext.getInt("northHeaderPanel.insetY"));

        GridBagLayout headerLayout = new GridBagLayout();
        GridBagConstraints gbConstraints = new GridBagConstraints();
        setLayout(headerLayout);

        // Left inset of the title defaults to the title container's own x attribute; the no-logo
        // branch below replaces it with an alternate value.
        int nLogoOffset = titleContainer.getAttrX();

        //deal with logo and tab names

        gbConstraints.gridx = 0;
        // Column 0 spans both rows for the logo; the title takes columns 1-2 of row 0, the two
        // texts share row 1, and the button panel spans both rows in column 3.
        gbConstraints.gridy = 0;
        gbConstraints.weightx = 0.0;
        gbConstraints.weighty = 1.0;
        gbConstraints.gridwidth = 1;
        gbConstraints.gridheight = 2;
        gbConstraints.anchor = GridBagConstraints.WEST;
        gbConstraints.fill = GridBagConstraints.NONE;

        logo = (com.zenvinor.cca.awt.image.ImageItemAwt) ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.image.ImageItemAwt", "Logo");

        // The logo is skipped when the factory returns null or HIDE_HEADER_LOGO is true; that
        // property defaults to false.
        if (logo != null && !CourseSettings.getInstance().getBooleanProperty("HIDE_HEADER_LOGO", false)) {
			if (CourseSettings.getInstance().isFlagSet("IS_LOGO_SKIN")) {
				// With IS_LOGO_SKIN set, the image is reloaded from the context's logo URL after
				// marking the path as custom.
				logo.getAttributes().setAttribute("isCustomAssetPath", "true");

				logo.reloadImage(PlayerContext.getInstance().getLogoImageUrl());
				if (CourseSettings.getInstance().isFlagSet("DEBUG"))
					System.out.println("New Logo File: " + PlayerContext.getInstance().getLogoImageUrl());
			}
            logo.setVisible(true);

            // The logo's own y and x attributes become its top and left insets in the grid cell.
            gbConstraints.insets = new Insets(logo.getAttrY(), logo.getAttrX(), 0, 0);
            headerLayout.setConstraints(logo, gbConstraints);
            add(logo, gbConstraints);
            childComponents.addElement(logo);
            logo.setIsHeaderItem(true);
        }
        else {
            nLogoOffset = PlayerContext.getInt("M_8x6TitleBox_X_alt");
            if (null != titleContainer && null != titleContainer.getTitleLabel()) {
                // Without a logo, the title label is recorded in childComponents in its place.
                childComponents.addElement(titleContainer.getTitleLabel());
            }
        }

        // insert title box
        CourseDocument theCourse = CcaPlayerContext.getCourseInfo();
        gbConstraints.gridx = 1;
        gbConstraints.gridwidth = 2;
        gbConstraints.gridheight = 1;
        gbConstraints.weightx = 1.0;
        gbConstraints.insets = new Insets(titleContainer.getAttrY(), nLogoOffset, 0, 0);

        if (theCourse.isCustomized()) {
            // Customized courses override only the top inset; the left inset stays nLogoOffset.
            gbConstraints.insets.top = PlayerContext.getInt("M_8x6TitleBox_Y_alt");
        }

        gbConstraints.anchor = GridBagConstraints.NORTH;
        gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        headerLayout.setConstraints(titleContainer, gbConstraints);
        add(titleContainer, gbConstraints);

        //row 1
        gbConstraints.gridx = 1;
        gbConstraints.gridy = 1;
        gbConstraints.weightx = 0.5;
        gbConstraints.weighty = 0.0;
        gbConstraints.gridwidth = 1;
        gbConstraints.gridheight = 1;
        gbConstraints.anchor = GridBagConstraints.CENTER;
        gbConstraints.fill = GridBagConstraints.NONE;
        gbConstraints.insets = new Insets(0, 0, 0, 0);

        customHeaderText = (com.zenvinor.cca.awt.item.TextItem2) ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.item.TextItem2", "CustomHeaderText");

        // The resource text gets a fixed suffix appended before it is set.
        customHeaderText.setText(new StringBuffer().append(PlayerContext.getResource("M_CustomText")).append(" |Q").toString());

        // The property name carries a colour tag built from a fixed Color after the separator.
        customHeaderText.setForegroundColorPropName(new StringBuffer().append("M_CustomTextFG||").append(SkinUtil.colorToTag(new Color(0x494B43))).toString());

        Font tmpFont = customHeaderText.getFont();
        if (customHeaderText.getText2() != null) {
            tmpFont = TextParser.parseFont(customHeaderText.getText2());
        }
        // Width is the measured text width plus the horizontal offset on both sides; for text
        // measuring 100 with offset 4 the width is 108. The font comes from parsing getText2 when
        // present, else the item's font.
        customHeaderText.setAttrWidth(customHeaderText.getStringWidth(tmpFont, ImageGraphics.getInstance(), customHeaderText.getAccessibleText()) + 2 * customHeaderText.getOffsetX());
        if (!theCourse.isCustomized()) {
            // Hidden for non-customized courses but still added below, so its grid cell is kept.
            customHeaderText.setVisible(false);
        }
        add(customHeaderText, gbConstraints);
        customHeaderText.setIsHeaderItem(true);
        childComponents.addElement(customHeaderText);

        //row2
        gbConstraints.gridx = 2;
        keyboardHintText = (com.zenvinor.cca.awt.item.TextItem2) ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.item.TextItem2", "KeyboardHintPrompt");
        keyboardHintText.setEnabled(false);
        keyboardHintText.setText(PlayerContext.getResource("M_KeyboardHintPrompt"));
        keyboardHintText.setForegroundColorPropName(new StringBuffer().append("M_KeyboardHintPromptFG||").append(SkinUtil.colorToTag(new Color(0x494B43))).toString());

        Font tmpFont1 = keyboardHintText.getFont();

        if (keyboardHintText.getText2() != null) {
            tmpFont1 = TextParser.parseFont(keyboardHintText.getText2());
        }

        keyboardHintText.setAttrWidth(keyboardHintText.getStringWidth(tmpFont1, ImageGraphics.getInstance(), keyboardHintText.getAccessibleText()) + 2 * keyboardHintText.getOffsetX());
        gbConstraints.insets = new Insets(0, 0, 0, 0);
        add(keyboardHintText, gbConstraints);
        keyboardHintText.setIsHeaderItem(true);
        // The hint is always hidden and disabled at build time; showing it is left to other code.
        keyboardHintText.setVisible(false);
        childComponents.addElement(keyboardHintText);

        //nav buttons etc
        gbConstraints.gridx = 3;
        gbConstraints.gridy = 0;
        gbConstraints.weightx = 0.0;
        gbConstraints.weighty = 1.0;
        gbConstraints.gridheight = 2;
        gbConstraints.anchor = GridBagConstraints.NORTHEAST;

        helpButton = zb.createDefault("HelpButton", 72, true, true, false);

        //add tooltip
        com.zenvinor.cca.awt.item.TextItem2 helpToolTip = (com.zenvinor.cca.awt.item.TextItem2) ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.item.TextItem2", "HelpButtonToolTip");
        if (helpToolTip != null) {
            helpButton.setToolTip(helpToolTip);
            helpToolTip.setText(PlayerContext.getResource("M_HelpButtonToolTip"));
        }
        helpButton.setIsNewWindowLink(true);
        helpButton.setAccessibleText("HelpButton");

        int helpBInset = PlayerContext.getInt("M_8x6HelpButton_INSET_RIGHT");
        helpButton.addMouseListener(new CursorHoverListener(this, helpButton));
        helpButton.addKeyListener(new TabFocusKeyAdapter(this));
        SkinUtil.disableFocusTraversalKeys(helpButton);
        helpButton.addActionListener(new SwfStopListener(this));
        helpButton.setOverrideModalDialog(true);
        helpButton.setIsPageTextElement(false);
        // Horizontal room reserved for the help button: attrY + attrWidth + inset; with attrY 5,
        // width 30 and inset 10 this is 45.
        int helpButtonExtent = (int) (helpButton.getAttrY() + helpButton.getAttrWidth() + helpBInset);

        exitButton = zb.createDefault("ExitButton", 69, true, true, false);
        com.zenvinor.cca.awt.item.TextItem2 exitToolTip = (com.zenvinor.cca.awt.item.TextItem2) ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.item.TextItem2", "ExitButtonToolTip");
        if (exitToolTip != null) {
            exitButton.setToolTip(exitToolTip);
            exitToolTip.setText(PlayerContext.getResource("M_ExitButtonToolTip"));
        }
        int exitBInset = PlayerContext.getInt("M_8x6ExitButton_INSET_RIGHT");
        exitButton.addMouseListener(new CursorHoverListener(this, exitButton));
        exitButton.addActionListener(new ExitConfirmListener());
        exitButton.setOverrideModalDialog(true);
        exitButton.setIsPageTextElement(false);
        // Panel width sums both button extents; continuing the example with exit attrY 5, width 30
        // and inset 8 gives 45 + 43 = 88.
        int buttonPanelWidth = helpButtonExtent + (int) (exitButton.getAttrY() + exitButton.getAttrWidth() + exitBInset);

        // exit button sits at the right end of the button panel, the help button just left of it
        exitButton.setLocation(buttonPanelWidth - (exitButton.getWidth() + exitBInset), exitButton.getAttrY());
        // Reads the same property as helpBInset, used here as the gap between the two buttons.
        int helpButtonGap = PlayerContext.getInt("M_8x6HelpButton_INSET_RIGHT");
        // Help x = exit x - (help width + exit attrX + gap); with 50, 30, 2 and 10 that is 8.
        helpButton.setLocation(exitButton.getX() - (helpButton.getWidth() + exitButton.getAttrX() + helpButtonGap), helpButton.getAttrY());

        gbConstraints.gridx = 3;
        gbConstraints.gridy = 0;
        gbConstraints.weightx = 0.0;
        gbConstraints.weighty = 1.0;
        gbConstraints.gridwidth = 1;
        gbConstraints.gridheight = 2;
        gbConstraints.anchor = GridBagConstraints.NORTHEAST;
        gbConstraints.fill = GridBagConstraints.VERTICAL;

        gbConstraints.insets = new Insets(0, 0, 0, 0);

        buttonPanel = (ContainerAwt) ItemFactory.instantiate("com.zenvinor.cca.awt.container.ContainerAwt");
        // Null layout keeps the explicit setLocation positions computed above.
        buttonPanel.setLayout(null);
        buttonPanel.setAttrWidth(buttonPanelWidth);
        // Height is copied from this header's height attribute at build time and is not recomputed
        // later.
        buttonPanel.setAttrHeight(getAttrHeight());
        buttonPanel.setSize(buttonPanelWidth, getAttrHeight());

        headerLayout.setConstraints(buttonPanel, gbConstraints);
        add(buttonPanel, gbConstraints);

        // Tooltips are added before the buttons, so they sit at lower indices and AWT paints them
        // above the buttons.
        if (helpToolTip != null) {
            buttonPanel.add(helpToolTip);
        }

        if (exitToolTip != null) {
            buttonPanel.add(exitToolTip);
        }

        buttonPanel.add(helpButton);
        buttonPanel.add(exitButton);

    }

    public void setEnabled(boolean enabled) {
        // Only direct children are updated by the loop; both buttons live inside buttonPanel, so
        // they are set explicitly, which requires buildHeader to have run.
        super.setEnabled(enabled);
        int i = 0;
        while (i < getComponentCount()) {
            getComponent(i++).setEnabled(enabled);
        }
        helpButton.setEnabled(enabled);
        exitButton.setEnabled(enabled);
    }

}
