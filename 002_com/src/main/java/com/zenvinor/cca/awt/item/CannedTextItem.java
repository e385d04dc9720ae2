package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.container.templatePage.AssessmentPage;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.xml.ElementConstants;
import com.zenvinor.shared.player.PlayerContext;

/**
 *  This item extends TextItem2.  It renders rich text from
 *  canned message strings that are identified by a unique
 *  group id.
 */
public class CannedTextItem extends TextItem2
                            implements ElementConstants {
    /** Whether or not the standard prompt is already set */
    private boolean needsRefresh = true;

    /** Constant for formatting answers as a list */
    final static String multiSuffix = ".multi.";

    /** Constant for formatting answers with slash delims. */
    final static String singleSuffix = ".single.";

    /**
     * Set the label text for this item.  This method
     * is overridden so that the text of the label will be properly formatted.
     *
     * @param text  String to use for text value.
     */
    public void setLabelText(String text) {
        super.setLabelText(text);
        // The text is reformatted after each label or hint change, so the shown rich text follows
        // the new value.
        buildFormattedText(getText2());
    }

    public void setHint(String prompt)
    {
        super.setHint(prompt);
        buildFormattedText(getText2());
    }

    public void setVisible(boolean visible) {
        // The standard prompt is fetched again only after a reset cleared needsRefresh; the flag
        // is then set so later shows skip the fetch.
        if (visible && !needsRefresh) {
            if (getGroupId().equalsIgnoreCase("prompt_std")) {
                if (getParentPage() instanceof AssessmentPage) {
                    String std = ((AssessmentPage)
                                   getParentPage()).getStandardPrompt();
                    setText(std);
                    needsRefresh = true;
                }
            }
        }
        super.setVisible(visible);
    }

    /**
     * Indicates whether this item is a <code>CannedTextItem</code>.
     *
     * @return always true.
     */
    public boolean isCannedTextItem() {
        return true;
    }

    /**
     * Reset item state.
     */
    public void resetState()
    {
        needsRefresh = false;
    }

    public void resetVisibility()
    {
        super.resetVisibility();
        needsRefresh = false;
    }

    /**
     *  Initialize this object using the passed content data.
     *
     *  @param data The data whose content defines this object.
     */
    public void init(final CourseTopic data) {
        super.init(data);

        if (attributes != null) {
            if (getGroupId().equalsIgnoreCase("prompt_std")) {
                // A standard prompt gets its text from the assessment page when shown, not from
                // the resource bundle.
                needsRefresh = false;
            } else {
                String bundleLabel = "";
                String tmpLabel = attributes.getString(
                                    new StringBuffer().append("text.")
                                        .append(getGroupId())
                                        .toString());
                if (tmpLabel != null) {
                    // An empty key leaves an empty label and skips the resource lookup.
                    if (tmpLabel.length() > 0) {
                        bundleLabel = PlayerContext.getResource(tmpLabel);
                    }
                    if (tmpLabel.equals("M_Assessment_Nasba_Prompt")) {
                        //Looks for the right key to display correct prompt
                        String singlePrompt = tmpLabel + "_singular";
                        String singlePromptString = PlayerContext.getResource(singlePrompt);
                        setInputValue(singlePromptString);
                    }
                    setText(bundleLabel);
                }
            }
        }
    }
}
