package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.xml.ElementConstants;
import com.zenvinor.shared.player.PlayerContext;

/**
 * AssessmentFeedbackItem shows assessment feedback text.
 *
 */
public class AssessmentFeedbackItem
	extends TextItem2
	implements ElementConstants
{
	public boolean isInlineCode()
	{
		// Only the "feedback_mostlycorrect" category counts; a null category returns false.
		if (getCategory() != null && getCategory().equals("feedback_mostlycorrect"))
		{
			return true;
		}
		else
			return false;
	}

	/**
	 * getIndent2 Returns the attempt number this feedback is associated with
	 * 
	 * @return int the associated attempt number
	 */
	public int getIndent2()
	{
		// Defaults to 1 when the feedback uses the default localized text.
		return attemptNumber;
	}

	/**
	 * setSuffixHint Appends the hint to the current text when the default feedback text is used
	 */
	public void setSuffixHint(String suffixHint)
	{
		// The hint is only appended when default feedback text is used; a null hint leaves the
		// text unchanged.
		if (isScrolling() && suffixHint != null)
		{

			setText(getText2() + " " + suffixHint);
		}
	}

	/**
	 * isScrolling
	 */
	public boolean isScrolling()
	{
		return usingDefaultText;
	}

	/**
	 * isAssessmentFeedbackItem
	 * 
	 * @return boolean
	 */
	public boolean isAssessmentFeedbackItem()
	{
		return true;
	}

	/**
	 * resetVisibility
	 */
	public void resetVisibility()
	{
		super.resetVisibility();

		// Restores the stored feedback text, dropping any hint appended by setSuffixHint.
		setText(feedbackText);
	}

	/**
	 * setContentHint Sets the text to be stored for later display to the feedback
	 * area
	 * 
	 * @param text
	 *          the text to be set
	 */
	public void setContentHint(String text)
	{
		// Stored only; the text is shown on the next resetVisibility.
		this.feedbackText = text;
	}

	public String getPrefixText()
	{
		return feedbackText;
	}

	/**
	 * init
	 * 
	 */

	public void init(CourseTopic topic)
	{
		String backupInput = null;
		super.init(topic);

		if (attributes != null)
		{

			// An explicit value takes precedence over the localized default text.
			feedbackText = attributes.getString("value");
			if (feedbackText == null)
			{
				// The default key is built from the item ID and category, e.g.
				// "text.q1.feedback_correct".
				String stringLocalized = "text." + getID() + "." + getCategory();

				String key = attributes.getString(stringLocalized);
				if (key != null && key.length() > 0)
				{
					feedbackText = PlayerContext.getResource(key);
					// These two keys also have a singular form, used as the input value.
					if (key.equals("M_Assessment_Clickin_Correct_Feedback")
						|| key.equals("M_Assessment_Clickin_Incorrect_Feedback"))
					{
						String tempString = key + "_singular";
						backupInput = PlayerContext.getResource(tempString);
					}
				}
				// Set even when no key was found, so feedbackText may stay null here.
				usingDefaultText = true;
				attemptNumber = 1;
			}
			else
			{ //Only do this if we don't use a standard string
				// Only explicit feedback carries its own attempt number.
				attemptNumber = attributes.getIntValue("associatedAttempt");
			}

			setText(feedbackText);

			if (backupInput != null)
			{
				setInputValue(backupInput);
			}
		}
	}

	public void freePageResources()
	{
		super.freePageResources();
		// Dropped on page change; init must run again before the text is available.
		feedbackText = null;
	}

	public AssessmentFeedbackItem()
	{

		feedbackText = null;
		usingDefaultText = false;
		attemptNumber = 1;

	}

	String feedbackText;
	boolean usingDefaultText;
	int attemptNumber;
}
