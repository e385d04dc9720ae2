/*
 * Rating scale that draws a two-line horizontal rule across the attribute width, with five marker
 * images at equal steps along it. A rating comes from a click position, checked against each
 * marker's window, or from stepping up and down. isOverRating records a pending marker, and
 * setDisplayValue gives it a frame number while every other marker gets frame 0. Marker images are
 * split into four frames, each a quarter of the image width.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.image.MultiFrameImage;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Graphics;

public class RateMultiItem
	extends PageItemAwt
{

	protected MultiFrameImage unselectedImage;
	protected MultiFrameImage selectedImage;
	protected int imageOffset;
	protected int imageHeight;
	/**
	 * Frame number per marker, indexed 1 to MAX_RATING; index 0 is unused and the array exists
	 * only after init.
	 */
	protected int[] values;
	private final static int MAX_RATING = 5;
	private int rating = 0;
	/**
	 * Marker under the last isOverRating check or set by setRating; setDisplayValue gives the
	 * frame value to this marker only.
	 */
	private int pendingRating = 0;
	private String lineColor1;
	private String lineColor2;

	public RateMultiItem()
	{
		super();
		unselectedImage = null;
		selectedImage = null;
		imageOffset = 0;
		imageHeight = 0;
	}

	public void clearRating()
	{
		rating = 0;
	}

	public int getRating()
	{
		return rating;
	}

	public void freePageResources()
	{
		super.freePageResources();
		this.lineColor2 = null;
		values = null;
		unselectedImage = null;
		selectedImage = null;

	}

	/**
	 * Points outside the line or image height are ignored, and a miss between markers keeps the
	 * old rating.
	 */
	public void selectRatingAt(int x, int y)
	{
		if (x < 0 || x > this.getLineWidth())
			return;
		if (y < 0 || y > this.getImageHeight())
			return;

		int r = this.ratingAt(x);
		if (r > 0)
			rating = r;
	}

	public boolean isOverRating(int x, int y)
	{
		// Reset first so a rejected point leaves no pending marker behind.
		pendingRating = 0;
		if (x < 0 || x > this.getLineWidth())
			return false;
		if (y < 0 || y > this.getImageHeight())
			return false;

		pendingRating = ratingAt(x);
		return (pendingRating > 0);
	}

	protected void setDisplayValue(int value)
	{
		for (int i = 1; i <= MAX_RATING; i++)
		{
			if (i == pendingRating)
			{
				values[i] = value;
			}
			else
			{
				values[i] = 0;
			}
		}
	}

	private void setRating(int value)
	{
		rating = value; //update current rating marker
		pendingRating = value;
		setDisplayValue(1);
	}

	/**
	 * From no rating the first step up gives 1 and further steps stop at 5; stepping down from no
	 * rating jumps to 5 and stops at 1.
	 */
	public void increaseRating()
	{
		if (rating == 0)
			setRating(1);
		else if (rating < MAX_RATING)
			setRating(rating + 1);
	}

	public void decreaseRating()
	{

		if (rating == 0)
			setRating(MAX_RATING);
		else if (rating > 1)
			setRating(rating - 1);
	}

	private int ratingAt(int x)
	{
		int val = 0;
		if (isEnabled())
		{
			// Example: width 300 gives step 50 and imageOffset 20, so marker i takes x strictly
			// between 50i-10 and 50i+10; x 105 gives 2 and x 60 gives 0. A disabled item always
			// returns 0.
			int step = getLineWidth() / (MAX_RATING + 1);
			for (int i = 1; i <= MAX_RATING; i++)
			{
				if (x > step * i - imageOffset / 2
					&& x < step * i + imageOffset / 2)
				{
					val = i;
					break;
				}
			}
		}
		return val;
	}

	public void paint(Graphics g, int x, int y)
	{
		Graphics g2 = g.create();

		if (g2 != null)
		{
			// The rule sits at half the image height, drawn twice one pixel apart in the two line
			// colors.
			int lineY = y + imageHeight / 2;
			g2.setColor(
				PlayerContext.getInstance().getColorWithFallback(lineColor1));
			g2.drawLine(x, lineY, x + getLineWidth(), lineY);
			lineY++;
			g2.setColor(
				PlayerContext.getInstance().getColorWithFallback(lineColor2));
			g2.drawLine(x, lineY, x + getLineWidth(), lineY);
			g2.dispose();
		}
		if (selectedImage != null && unselectedImage != null)
		{
			int imageX = x;
			int scale = getLineWidth() / (MAX_RATING + 1);
			for (int i = 1; i <= MAX_RATING; i++)
			{
				// Marker i is centered at x plus i times scale, the same centers ratingAt tests.
				imageX += scale;
				if (i == rating)
				{
					selectedImage.drawFrame(
						g,
						imageX - imageOffset / 2,
						y,
						values[i]);
				}
				else
				{
					unselectedImage.drawFrame(
						g,
						imageX - imageOffset / 2,
						y,
						values[i]);
				}
			}
		}
	}

	public int getImageHeight()
	{
		return imageHeight;
	}

	public int getLineWidth()
	{
		return (int) attrWidth;
	}

	public void setSelectedImage(MultiFrameImage select)
	{
		if (select != null)
		{
			selectedImage = select;
			// The frames are cut with the selected image's own size, but the offset and height
			// used for layout come only from the unselected image.
			selectedImage.splitFrames(
				selectedImage.getHeight(),
				selectedImage.getWidth() / 4);
		}
	}

	public void setUnselectedImage(MultiFrameImage unselect)
	{
		if (unselect != null)
		{
			unselectedImage = unselect;
			imageOffset = unselect.getWidth() / 4;
			imageHeight = unselect.getHeight();
			unselectedImage.splitFrames(imageHeight, imageOffset);
		}
	}

	//init methods
	/**
	 * Initializes this item and reads the scale width and line colors from
	 * its properties.
	 */
	public void init(CourseTopic o)
	{
		super.init(o);

		// Every init makes a new array, so all markers start at frame 0.
		values = new int[MAX_RATING + 1];
		for (int i = 1; i <= MAX_RATING; i++)
		{
			values[i] = 0;
		}

		if (this.attributes != null)
		{
			this.attrWidth =
				this.attributes.getDouble(
					"rateMultiItem.likertScale.width");

			this.lineColor1 =
				this.attributes.getStdColorRef(
					"rateMultiItem.likertScale.lineColor1");
			this.lineColor2 =
				this.attributes.getStdColorRef(
					"rateMultiItem.likertScale.lineColor2");
		}

	}

}
