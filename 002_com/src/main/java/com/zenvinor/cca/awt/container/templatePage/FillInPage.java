/*
 * Multiple-choice page whose standard prompt is the player resource named by the page attribute
 * text.prompt_std.fillin; the prompt is empty when the attributes or that value are missing or
 * empty.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.shared.player.PlayerContext;

public class FillInPage extends MultiChoicePage {
    private static final String fillInPromptKey = "text.prompt_std.fillin";

    public String getStandardPrompt() {
        String prompt = "";
        if (getPageAttributes() != null) {
            String text = getPageAttributes().getString(fillInPromptKey);
            if (text != null && text.length() > 0) {
                prompt = PlayerContext.getResource(text);
            }
        }
        return prompt;
    }
}
