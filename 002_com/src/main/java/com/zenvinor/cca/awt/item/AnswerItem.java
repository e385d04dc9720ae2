package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.templatePage.AssessmentPage;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.xml.ElementConstants;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.io.ImageCache;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * This class will create a PageItem that has an answer associated with it.
 */
public class AnswerItem
		extends TextItem2
		implements ElementConstants, VisibleDataItem {

	/**
	 * descentOffset In a text component, the amount to offset graphic marks
	 * renderered against the baseline for no descent (e.g. the caps)
	 * 
	 * @return y offset adjusted for the text baseline
	 */
	protected int descentOffset() {
		// Only items that use text height move the image down by the font descent.
		if (isUsesTextHeight()) {
			FontMetrics fmSymbol = getFontMetrics(font);
			return fmSymbol.getDescent();
		}
		return 0;
	}

	/**
	 * paint() Receives a handle that allows this canvas to paint on a
	 * visualization area of the screen. The graphics object will be used to
	 * draw images, outlines, borders, and text onto the area.
	 * 
	 * @param g
	 *            a graphics object with the visualization area associated
	 */
	public void paint(Graphics g, int offsetX, int offsetY) {
		if ((g != null) && isVisible()) {
			PageAwt page = getParentPage();
			// The correct-answer image is drawn only on assessment pages with answers visible,
			// before a correct answer is given.
			if (page != null
					&& page.isAssessmentPage()
					&& ((CcaPlayerContext) PlayerContext.getInstance())
							.isAnswersVisible()
					&& ((AssessmentPage) page).isAnsweredCorrectly() == false
					&& image != null) {
				// The image is drawn at offsetY plus descentOffset on the y axis.
				g.drawImage(image.getImage(), offsetX, offsetY + descentOffset(), null,
						this);

			}
		}

		// Text is painted after the image, so it is drawn over it.
		super.paint(g, offsetX, offsetY);
	}

	/**
	 * freeAllResources Clean up the allocation of resources for this item, such
	 * as cached items
	 */
	public void freeAllResources() {
		super.freeAllResources();

		// freeAllResources disposes the image; freePageResources below only drops the reference.
		if (this.image != null) {
			this.image.dispose();
			this.image = null;
		}
	}

	/**
	 * freePageResources Clean up the allocation of page-specific resources for
	 * this item. This method called during transition to a new page. When
	 * implementing this method, call super.freePageResources() - NOT the other
	 * way around.
	 */
	public void freePageResources() {
		super.freePageResources();
		answerValue = null;
		image = null;
	}

	/**
	 * is the answer marked as correct?
	 * 
	 * @return boolean yes or no
	 */
	public boolean isVisibleFlag() {
		return correct;
	}

	/**
	 * is the answer the preferred answer?
	 * 
	 * @return boolean yes or no
	 */
	public boolean isSelectable() {
		return preferredAnswer;
	}

	/**
	 * retrieves the answer value
	 * 
	 * @return String the answer label
	 */
	public String getLabel() {
		return answerValue;
	}

	/**
	 * init Initialize the component given the set of configuration data.
	 * 
	 * @param topic
	 *            the configuration data for the item to create.
	 */
	public void init(CourseTopic topic) {
		super.init(topic);

		if (topic != null) {
			this.attributes = topic.getProperties();

			if (this.attributes != null) {
				this.answerValue = attributes.getString("value");
				// Markup is removed and whitespace trimmed before the value is stored.
				this.answerValue = TextParser
						.toPlainText(this.answerValue).trim();

				this.preferredAnswer = attributes
						.getBoolean("preferred_answer");

				this.correct = attributes.getBoolean("isCorrect");

				String imagefile = attributes.getString("answerItem.correctImagefile");
				// The literal string "null" in configuration means no image.
				if ((imagefile != null) && (imagefile.equals("null") == false)) {

					// Load the image
					image = ImageCache.getImageAsset(imagefile, false);
					if (image != null) {
						// This field is filled from the image width, not its height.
						imageHeight = image.getWidth();
					}
				}
				padX = attributes.getInt("answerItem.padX");
			}
		}
	}

	/**
	 * A short answer is never shown in a pop-up box.
	 */
	public boolean isPopUpBox() {
		return false;
	}

	/**
	 * A short answer stays in place.
	 */
	public boolean fliesInAndOut() {
		return false;
	}

	/**
	 * The answer is named by its item id.
	 */
	public String getItemName() {
		return getID();
	}

	public AnswerItem() {
		image = null;
	}

	private String answerValue;
	public boolean preferredAnswer = false;
	public boolean correct = false;

	protected TrackedImage image = null;
	protected int imageHeight = 0;
	protected int padX = 0;
}
