/*
 * Turns a text topic whose value carries inline markup ("|E" spans, "|D" fill-ins, "|h" links)
 * into a transparent null-layout container holding the text item plus generated hotspot,
 * text-input and hyperlink children. init parses the value with parseTaggedText, builds a
 * CourseNode tree whose first item is a clone of the topic and whose other items are the generated
 * topics, passes it to super.init, then sorts the created children into textItem2, highlighters,
 * inputAreas and hyperlinkList. On each visible paint, applyPositions walks the line segments held
 * by the text item's painter properties and setPosition moves every child whose id matches a
 * segment over that span. colorCode, itemName, linkSource and linkTarget are parser scratch state
 * shared by parseTaggedText, parseTagPath and makeHotspotItem, so for each "|E" tag they must run
 * in that order.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.io.course.CourseNode;
import com.zenvinor.cca.io.course.LessonEvent;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.shared.awt.item.ItemBorder;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Children are tied together by id: the text item keeps the topic id (idPrefix), and each overlay
 * id is idPrefix, a comma and a name taken from its tag.
 */
public class EmbeddedTextItem extends ContainerAwt
{

	/**
	 * Topic descriptions built by parseTaggedText before super.init; each stays null when the text
	 * has no tag of that kind.
	 */
	CourseTopic [] hotspotItems, editableItems, hyperlinkItems;
	/**
	 * Live children found in childComponents after super.init; every highlighter is a HotspotItem,
	 * which setChildrenVisible and setPosition rely on when casting.
	 */
	PageItemAwt[] highlighters;
	PageItemAwt[] hyperlinkList;
	PageItemAwt[] inputAreas;

	InputItemView textInput;
	/**
	 * Unparsed tagged value; reSetValue and resetTryAgain restore it and setFillinValue builds its
	 * replacement text from it.
	 */
	String originalValue;
	String originalCategory;
	String embeddedName;
	String idPrefix;
	String colorCode;
	String itemName;
	/**
	 * Set by parseTagPath and consumed by makeHotspotItem, which clears both after attaching them
	 * so the next span does not inherit them.
	 */
	String linkSource = null;
	String linkTarget = null;
	protected TextItem2 textItem2 = null;

	public TextItem2 getTextItem()
	{
		return textItem2;
	}

	/**
	 * Matches by suffix and returns the first hit in array order, so a short id such as "1" also
	 * matches an id ending in "21"; returns null when there are no input areas or none match.
	 */
	public PageItemAwt getInputArea(String id)
	{
		if(inputAreas != null)
		{
			for (int i = 0; i < inputAreas.length; i++)
			{
				if(inputAreas[i].getID().endsWith(id))
				{
					return inputAreas[i];
				}
			}
		}

		return null;
	}

	public PageItemAwt [] getInputArea()
	{
		return inputAreas;
	}

	public String getOriginalCategory()
	{
		return originalCategory;
	}

	/**
	 * Hiding hides every overlay; showing shows all hyperlinks and inputs but only static
	 * highlighters, leaving non-static ones in whatever state they had.
	 */
	private void setChildrenVisible(boolean v)
	{

		// Goes through the overriding setVisible; if that changes the state it calls back into
		// this method once, and the inner call finds the state already equal, so recursion stops
		// there.
		setVisible(v);
		if(highlighters != null)
		{
			for(int i=0;i<highlighters.length;i++)
			{
				if(v == false)
				{
					highlighters[i].setVisible(v);
				}
				else if(v && ((HotspotItem)highlighters[i]).isStatic())
				{
					highlighters[i].setVisible(v);
				}
			}
		}
		if(hyperlinkList != null)
		{
			for(int i=0;i<hyperlinkList.length;i++)
			{
				hyperlinkList[i].setVisible(v);
			}
		}
		if(inputAreas != null)
		{
			for(int i=0;i<inputAreas.length;i++)
			{
				inputAreas[i].setVisible(v);
			}
		}
		validate();
	}

	public boolean isEmbeddedTextItem()
	{
		return true;
	}

	public void paint(Graphics g)
	{

		// Positions are applied before super.paint so children are drawn at bounds derived from
		// the current text layout.
		if(g != null && isVisible())
		{
		  if (textItem2 != null)
		  {
			applyPositions();
		  }
		  super.paint(g);
		}
	}

	private void unsetBoxValue(String boxValue, String number)
	{
	}

	/**
	 * When checked, writes boxValue into the input area whose id is exactly idPrefix + "," +
	 * number, e.g. prefix "q1" and number "editable2" give "q1,editable2"; stops at the first
	 * match and does nothing when none matches.
	 */
	public void setBoxValue(String boxValue, String number, boolean checked)
	{

		if(checked)
		{

			if(inputAreas != null)
			{

				for(int i = 0; i < inputAreas.length; i++)
				{
					PageItemAwt item = inputAreas[i];
					String currentID = idPrefix + "," + number;
					if(currentID.equals(item.getID()))
					{
						((InputItemView)item).setText(boxValue);
						return;
					}

				}

			}
		}
		else
		{
			unsetBoxValue(boxValue, number);
		}
	}

	public void setValue(String value)
	{
		textInput.setText(value);
	}

	/**
	 * Clones the template into a standard text input with fixed placeholder geometry (90 by 18);
	 * setPosition later replaces its bounds with the span the painter reports.
	 */
	public CourseTopic makeTextInputItem(CourseTopic template, int locationNumber, String number, String colorCode)
	{
		CourseTopic newTextInputTopic = (CourseTopic)template.clone();
		newTextInputTopic.setBehaviors((CourseMetadata[])null);
		newTextInputTopic.setId(idPrefix+ "," + number);
		newTextInputTopic.setCategory("standard");
		newTextInputTopic.setItemType("text_input_item");
		newTextInputTopic.setAttribute("visible", "true");
		newTextInputTopic.setAttribute("embeddedInput", "true");

		int order = template.getProperties().getInt("order");
		// The new topic's order is one greater than the template's.
		newTextInputTopic.getProperties().setAttribute("order", Integer.toString(order +1));

		newTextInputTopic.getProperties().setStyle("inputTextItem.lineMode","0");
		newTextInputTopic.getProperties().setStyle("item.border", "true");
		newTextInputTopic.getProperties().setStyle("x","4");
		newTextInputTopic.getProperties().setStyle("y","-33");
		newTextInputTopic.getProperties().setStyle("textItem.insetX","0");
		newTextInputTopic.getProperties().setStyle("textItem.insetY","0");
		newTextInputTopic.getProperties().setStyle("width","90");
		newTextInputTopic.getProperties().setStyle("height","18");

		// The value is cleared so the input starts empty instead of showing the template's tagged
		// text.
		newTextInputTopic.getProperties().removeAttribute("value");
		newTextInputTopic.getProperties().setAttribute("value", "");
		newTextInputTopic.getProperties().setStyle("textItem.editable", "true");
		newTextInputTopic.getProperties().setStyle("enable", "true");
		newTextInputTopic.getProperties().setStyle("item.background.fill","1");

		String color = null;

		// A null code uses the style key name itself as the color value; otherwise a code such as
		// "ff0000" becomes "Color.ff0000", and the same value goes to all four color styles.
		if(colorCode == null)
		{
			color = "textItem.enabledForeground.color";
		}
		else
		{
			color = "Color." + colorCode;
		}
		newTextInputTopic.getProperties().setStyle("border.color", color);
		newTextInputTopic.getProperties().setStyle("item.foreground.color", color);
		newTextInputTopic.getProperties().setStyle("textItem.enabledForeground.color", color);
		newTextInputTopic.getProperties().setStyle("textItem.disabledForeground.color", color);

		return newTextInputTopic;
	}

	/**
	 * Appends the second span's text to the first span, dropping the second span's tag and color
	 * tokens; e.g. "|Estatic1.a #f foo |e" and "|Estatic1.b #f bar |e" give "|Estatic1.a #f foo
	 * bar |e".
	 */
	protected String mergeStaticTags(String firstTag, String secondTag)
	{
		String mergedTag = firstTag;
		String s1 = firstTag.substring(0,firstTag.lastIndexOf("|e"));
		String s2 = secondTag.substring(secondTag.indexOf("|Estatic"));
		s2 = s2.substring(s2.indexOf(" ")+1);
		s2 = s2.substring(s2.indexOf(" "));
		int index = s2.indexOf("|e");
		s2 = s2.substring(0,index+"|e".length());
		mergedTag =  s1 + s2;

		return mergedTag;
	}

	/**
	 * Walks the "|Estatic" spans left to right; a span whose name (between "|Estatic" and the next
	 * ".") equals the previous span's name is merged into it with mergeStaticTags, while a
	 * different name is appended as is.
	 */
	protected String stripStaticTags(String value)
	{
		String s1 = value;
		String s2 = value;

		if (s1 == null || s1.indexOf("|Estatic") == -1)
			return s1;

		String currentName = null;
		String currentText = "";
		String tmpName;
		String tmp;
		int index;
		int index2;
		int nextIndex;

		while (s1.indexOf("|Estatic") != -1)
		{
			tmp = s1.substring(s1.indexOf("|Estatic"));
			index = tmp.indexOf("|Estatic");
			index2 = tmp.indexOf(".");
			tmpName = "";

			if (index2 >=0)
			{
				tmpName = tmp.substring(index+"|Estatic".length(), index2);
			}

			// Each piece runs from the start of the remaining text through the first "|e", so
			// plain text before a span travels with that span.
			nextIndex = s1.indexOf("|e")+"|e".length();
			s2 = s1.substring(0,nextIndex);
			// When that "|e" ends the string nothing remains to scan.
			if (s2.length() == s1.length())
			{
				s1 = "";
			}
			else
			{
				s1 = s1.substring(nextIndex);
			}

			// First span: if no further static span follows, the text is rejoined and returned
			// unchanged.
			if (currentName == null)
			{
				currentName = tmpName;
				currentText = s2;
				tmp = s1;
				if (s1.indexOf("|Estatic") == -1)
				{
					s1 = s2+s1;
					return s1;
				}
				continue;
			}

			// With "|Estatic1.a #f foo |e mid |Estatic1.b #f bar |e end" the second piece is " mid
			// |Estatic1.b #f bar |e", and the merge keeps only " bar |e" of it, giving
			// "|Estatic1.a #f foo  bar |e end".
			if (tmpName.equals(currentName))
			{
				currentText = mergeStaticTags(currentText, s2);
				tmp = s1;
			}
			else
			{
				currentName = tmpName;
				currentText = currentText+s2;
				tmp = s1;
			}

			if (s1.indexOf("|Estatic") == -1)
			{
				s2 = currentText + s1;
				return s2;
			}
		} // while

		return s1;
	}

	/**
	 * True only when some "|Estatic" tag token, read up to its first space, contains a ".";
	 * "|Estatic1.a" gives true, "|Estatic1" alone gives false. value must not be null.
	 */
	protected boolean containsStaticTag(String value)
	{
		String input = value;
		String s1 = value;

		if (s1.indexOf("|Estatic") == -1)
			return false;

		while (s1.indexOf("|Estatic") != -1)
		{
			int index;
			int nextIndex;
			s1 = input.substring(input.indexOf("|Estatic"));
			index = s1.indexOf(" ");

			String s2 = s1.substring(0, index);
			index = s2.indexOf(".");
			if (index != -1)
			{
				return true;
			}

			nextIndex =  s1.indexOf("|e")+"|e".length();
			input = s1.substring(nextIndex);
			s1 = input;
		}

		return false;
	}

	private void applyPositions()
	{

		// Each element of the painter properties is cast to ItemBorder; null elements are skipped.
		if(textItem2 != null && textItem2.getPainterProperties()!= null)
		{
			Enumeration e = textItem2.getPainterProperties().elements();

			while(e.hasMoreElements())
			{
				ItemBorder lineSeg = (ItemBorder)e.nextElement();

				if(lineSeg != null)
				{
					setPosition(lineSeg);
				}
			}

		}

	}

	/**
	 * Puts the unparsed tagged value back into the text item, undoing setFillinValue.
	 */
	public void reSetValue()
	{
		if(textItem2 != null)
		{
			textItem2.setText(originalValue);
		}
	}

	public void setInputBoxWidth(int value)
	{
		if(textItem2 != null)
		{
			textItem2.setLineSpacing(value);
		}
	}

	/**
	 * Replaces only the first "|D" tag of originalValue and the token after it; e.g. "Pay
	 * |Deditable1 3 dollars" with value "42" becomes "Pay |Xeditable1 42 |x " + formatPrefix + "
	 * dollars". Without a "|D" tag the original text is set again.
	 */
	public void setFillinValue(String value)
	{
		String temp = originalValue;
		int startIndex = originalValue.indexOf("|D");
		if(startIndex >= 0)
		{
			String tag = originalValue.substring(startIndex);
			int index = tag.indexOf(" ");
			if(index > 0)
			{
				String num = tag.substring(2, index);
				String rest = tag.substring(index+1);
				index = rest.indexOf(" ");

				if(index > 0)
				{
					// When formatPrefix already ends in a space, the space after the dropped token
					// is skipped too so the prefix's space stands in for it.
					if((textItem2.formatPrefix.endsWith(" ")) && (rest.length()>index+1))
					{
						index++;
					}
					temp = originalValue.substring(0, startIndex) + "|X" + num + " " + value + " |x " + textItem2.formatPrefix + rest.substring(index);
				}
				else
				{
					temp = originalValue.substring(0, startIndex) + "|X" + num + " " + value + " |x";
				}
			}
		}

		textItem2.setText(temp);
	}

	/**
	 * The segment carries eight x and y coordinates relative to the text item; its text names the
	 * tag, and everything from the first "." on is dropped, so "editable1.x" matches child id
	 * idPrefix + ",editable1".
	 */
	public void setPosition(ItemBorder line)
	{
		int [] x = null;
		int [] y = null;
		x = line.xCoords;
		y = line.yCoords;
		String idFromPainter = line.getText();

		// strip off extra period if present
		int dotIndex = idFromPainter.indexOf(".");
		if(dotIndex > 0)
		{
			idFromPainter = idFromPainter.substring(0,dotIndex);
		}

		// Text-wrap box used for inputs: width x[2]-x[1], height y[0]-y[1], shifted by the text
		// item's origin.
		int textWidth = x[2] - x[1];
		int textHeight = y[0] - y[1];

		Rectangle textWrapBoundingBox = new Rectangle(textItem2.getBounds().x + x[1],textItem2.getBounds().y + y[1],textWidth,textHeight);

		if(highlighters != null)
		{
			for(int i=0;i<highlighters.length;i++)
			{
				PageItemAwt item = highlighters[i];
				// Highlighter box starts at x[7],y[1] and spans to the farther of x[2] and x[5],
				// plus one pixel; e.g. x[7]=10, x[2]=60, x[5]=80, y[1]=5, y[6]=41 give width 71
				// and height 37.
				int w = Math.max((x[2] - x[7] + 1), (x[5] - x[7] + 1));
				int h = (y[6] - y[1] + 1);
				Rectangle bbox = new Rectangle(textItem2.getBounds().x + x[7], textItem2.getBounds().y + y[1], w, h);
				String itemID = idPrefix + "," + idFromPainter;
				String otherID = item.getID();
				if(itemID.equals(otherID))
				{
					// Bounds and outline are rebuilt only when the box changed, so repeated paints
					// with the same layout do no extra work.
					if(bbox.width != item.getAttrWidth() || bbox.height != item.getAttrHeight() || bbox.x != item.getBounds().x || bbox.y != item.getBounds().y)
					{
						item.setAttrX(bbox.x);
						item.setAttrY(bbox.y);
						item.setAttrHeight(bbox.height);
						item.setAttrWidth(bbox.width);
						item.setBounds(bbox);

						// The outline uses all eight points, so it follows spans that wrap over
						// lines rather than just the bounding box.
						Polygon p = new Polygon(x, y, x.length);
						p.translate(-x[7], -y[1]); // move the outline to the item's own origin
						((HotspotItem)item).setOutline(p);

					}
				}
			}
		}


		if(inputAreas != null)
		{
			for (int i = 0; i < inputAreas.length; i++)
			{
				PageItemAwt item = inputAreas[i];
				// Inputs sit one pixel inside the wrap box on each side; e.g. x[1]=20, x[2]=110
				// give width 88 starting at 21.
				Rectangle bbox = new Rectangle(textWrapBoundingBox.x+1,textWrapBoundingBox.y,textWrapBoundingBox.width-2,textWrapBoundingBox.height);
				String itemID = idPrefix + "," + idFromPainter;
				String otherID = item.getID();
				if(itemID.equals(otherID))
				{
					if(bbox.width != item.getAttrWidth() || bbox.height != item.getAttrHeight() || bbox.x != item.getBounds().x || bbox.y != item.getBounds().y)
					{
						item.setAttrWidth(bbox.width);
						item.setAttrHeight(bbox.height);
						item.setBounds(bbox);
						item.offsetX = 2;

					}
				}
			}
		}

		if(hyperlinkList != null)
		{
			for(int i=0;i<hyperlinkList.length;i++)
			{
				PageItemAwt item = hyperlinkList[i];
				String otherID = item.getID();
				// Hyperlink ids are also cut at their first "." before comparing with the
				// painter's name.
				dotIndex = otherID.indexOf(".");
				if(dotIndex > 0)
				{
					otherID = otherID.substring(0,dotIndex);
				}

				String itemID = idPrefix + "," + idFromPainter;

				if(itemID.equals(otherID))
				{
					Rectangle current = item.getBounds();

					// Same box as highlighters but without the extra pixel, compared with the
					// item's whole current bounds.
					int w = Math.max((x[2] - x[7]), (x[5] - x[7]));
					int h = (y[6] - y[1]);
					Rectangle bbox = new Rectangle(textItem2.getBounds().x + x[7],textItem2.getBounds().y + y[1],w,h);

					if(!current.equals(bbox))
					{
						item.setBounds(bbox);
						Polygon p = new Polygon(x, y, x.length);
						p.translate(-x[7], -y[1]); // move the hit area to the item's own origin
						((HyperlinkItem)item).setHitArea(p);

					}
				}
			}
		}
	}

	/**
	 * Link ids number from one in tag order, e.g. "q1,hyperLink2" for the second "|h" tag; the 10
	 * by 10 box at 0,0 is a placeholder until setPosition runs.
	 */
	private CourseTopic makeHyperlinkItem(CourseTopic template, int hyperlinkNumber, String target, String value)
	{
		CourseTopic newHyperlinkTopic = (CourseTopic)template.clone();
		newHyperlinkTopic.setBehaviors((CourseMetadata[])null);
		newHyperlinkTopic.setId(idPrefix + "," + "hyperLink" + hyperlinkNumber);
		newHyperlinkTopic.setCategory("");
		newHyperlinkTopic.setItemType("hyperlink_item");

		int order = template.getProperties().getInt("order");
		newHyperlinkTopic.getProperties().setAttribute("order", Integer.toString(order +1));

		newHyperlinkTopic.getProperties().setStyle("x", "0");
		newHyperlinkTopic.getProperties().setStyle("y", "0");
		newHyperlinkTopic.getProperties().setStyle("width", "10");
		newHyperlinkTopic.getProperties().setStyle("height", "10");
		newHyperlinkTopic.getProperties().setAttribute("link", target);
		newHyperlinkTopic.getProperties().setAttribute("value", value);
		newHyperlinkTopic.setVideoGroupId("");
		newHyperlinkTopic.setAttribute("visible", "true");

		return newHyperlinkTopic;
	}

	/**
	 * The id uses the current itemName field, so two spans with the same name give children with
	 * the same id; colorCode is used as given for fill and border.
	 */
	private CourseTopic makeHotspotItem(CourseTopic template, boolean visible, String colorCode, String isClickable, String isStatic)
	{
		CourseTopic newHotspotTopic = (CourseTopic)template.clone();
		newHotspotTopic.setBehaviors((CourseMetadata[])null);
		newHotspotTopic.setId(idPrefix + "," + itemName);
		newHotspotTopic.setCategory("");
		newHotspotTopic.setItemType("hotspot_item");

		newHotspotTopic.setAttribute("highlighter", "true");
		int order = template.getProperties().getInt("order");
		newHotspotTopic.getProperties().setAttribute("order", Integer.toString(order +1));

		newHotspotTopic.getProperties().setStyle("x", "0");
		newHotspotTopic.getProperties().setStyle("y", "0");
		newHotspotTopic.getProperties().setStyle("width", "182");
		newHotspotTopic.getProperties().setStyle("height", "18");
		newHotspotTopic.getProperties().setStyle("hotspotItem.isTextHighlighter", "true");
		newHotspotTopic.getProperties().setAttribute("clickable", isClickable);
		newHotspotTopic.getProperties().setAttribute("static", isStatic);
		newHotspotTopic.setVideoGroupId(null);

		newHotspotTopic.getProperties().setStyle("hotspotItem.fillColor", colorCode);
		newHotspotTopic.getProperties().setStyle("hotspotItem.border.color", colorCode);

		if(visible)
		{
			newHotspotTopic.setAttribute("visible", "true");
		}
		else
		{
			newHotspotTopic.setAttribute("visible", "false");
		}

		// A parsed link becomes a single LessonEvent named after the item, with linkSource as
		// action and linkTarget as target.
		if(linkTarget != null)
		{
			LessonEvent m = new LessonEvent();
			m.setName(itemName);
			m.setAction(linkSource);
			m.setTarget(linkTarget);
			CourseMetadata [] r = new CourseMetadata[1];
			r[0] = m;
			newHotspotTopic.setBehaviors(r);
			linkSource = null;
			linkTarget = null;
		}

		return newHotspotTopic;
	}

	/**
	 * Splits on dots: "hl1" sets itemName and clears the link; "hl1.go.click.page3" gives itemName
	 * "hl1", skips "go", and sets linkSource "click" and linkTarget "page3" (the rest, dots
	 * included). Paths like "hl1.go" or "hl1.go.x" leave the link fields unchanged.
	 */
	private void parseTagPath(String path)
	{
		int index = path.indexOf(".");
		int index2 = -1;

		if(index < 0)
		{
			itemName = path;
			linkTarget = null;
			linkSource = null;
		}
		else if(index >= 0)
		{
			itemName = path.substring(0, index);
			path = path.substring(index+1);
			index = path.indexOf(".");

			if(index >= 0)
			{
				path = path.substring(index+1);
				index2 = path.indexOf(".");
				if(index2 > 0)
				{
					linkSource = path.substring(0,index2);
					linkTarget = path.substring(index2+1);
				}

			}
		}
	}

	/**
	 * Tokenizes on whitespace and dispatches on the second character of each markup token; between
	 * "|E" and "|e" plain tokens are gathered into editValue, each followed by a space. A failure
	 * on one token is printed and parsing continues with the next token.
	 */
	private String parseTaggedText(String text, CourseTopic t)
	{
		StringTokenizer st;

		int hyperlinkCount = 0;
		int markupIndex = 0;
		int state = 0;

		String tempFillText;
		String editValue = "";
		Integer firstIndex;
		String tempValue = "";
		String s = text;

		Vector hspotVector = new Vector(2);
		Vector editVector = new Vector(2);
		Vector linkVector = new Vector(2);

		CourseTopic currentHotspotItem = null;

		if(text != null)
		{
			if (containsStaticTag(s))
			{
				s = stripStaticTags(s);
			}

			st = new StringTokenizer(s);
			String token2;

			if(st != null)
			{
				while(st!=null && st.hasMoreTokens())
				{
					token2 = st.nextToken();

					try
					{

						// A token counts as markup only when it starts with '|' and has at least
						// two characters, so a lone "|" is plain text.
						if(token2.length() >= 2 && token2.charAt(0) == '|')
						{
							markupIndex = 1;
						}
						else
						{
							markupIndex = 0;
						}

						// "|n" and "|w" are kept as text inside a span rather than treated as
						// tags.
						if(markupIndex==0 || token2.equals("|n") || token2.equals("|w"))
						{
							if(state == 1)
							{
								editValue = editValue + token2 + " ";
							}
							continue;
						}

						if(token2.charAt(1) == 'E')
						{
							state = 1;
							colorCode = st.nextToken(); // the color token follows the tag
							if(colorCode.length() > 0)
							{
								// The first character of the color token is dropped, e.g.
								// "#ff0000" becomes "ff0000".
								colorCode = colorCode.substring(1);
							}
							else
							{
								colorCode = "775533";
							}

							// A bare "|E" leaves itemName from the previous tag.
							if(token2.length() > 2)
							{
								String pathName = token2.substring(2);
								parseTagPath(pathName);
							}

							boolean isClickable;
							boolean isStatic;

							// Static means the name starts with "static" in any case and is longer
							// than that word, so "Static2" is static and "static" is not.
							if(itemName != null && itemName.length() > "static".length() && itemName.substring(0,"static".length()).equalsIgnoreCase("static"))
							{
								isStatic = true;
							}
							else
							{
								isStatic = false;
							}

							// This flag feeds makeHotspotItem's visible argument; the clickable
							// attribute comes from whether a link target was parsed.
							if(isStatic && t.getProperties().getBoolean("visible"))
							{
								isClickable = true;
							}
							else
							{
								isClickable = false;
							}

							String isClickableString = "false";

							if(linkTarget != null)
							{
								isClickableString = "true";
							}

							currentHotspotItem = makeHotspotItem(t, isClickable, colorCode, isClickableString, isStatic ? "true" : "false");

						}

						else if(token2.charAt(1) == 'c')
						{
							// Unlike "|E", the "|c" color token is kept whole; later "|D" inputs
							// use it.
							colorCode = st.nextToken(); // the color token follows the tag
						}

						else if(token2.charAt(1) == 's')
						{
							// the following token is skipped
							String soundfileName = st.nextToken();
						}

						else  if(token2.charAt(1) == 'e')
						{
							// Closes the span: the collected text becomes the hotspot's value and
							// a clone is stored; a "|e" without an open span only resets the
							// state.
							if(currentHotspotItem != null)
							{
								currentHotspotItem.setAttribute("value", editValue);
								hspotVector.addElement(currentHotspotItem.clone());
							}

							currentHotspotItem = null;
							editValue = "";
							state = 0;
						}

						else  if(token2.charAt(1) == 'D')
						{
							tempFillText = st.nextToken();
							tempValue = token2.substring(2);
							// A count that is not an integer throws here and the tag is skipped by
							// the catch below.
							firstIndex = Integer.valueOf(tempFillText);

							if(firstIndex.intValue() > 0)
							{
								// Only positive counts with names longer than and starting with
								// "editable" make an input, e.g. "|Deditable1 3" gives an input
								// with id idPrefix + ",editable1".
								if(tempValue.length() > "editable".length() && tempValue.substring(0,"editable".length()).equalsIgnoreCase("editable"))
								{
									editVector.addElement(makeTextInputItem(t, firstIndex.intValue(), tempValue, colorCode));
								}
							}
							// other fill-in tags are ignored
						}
						else  if(token2.charAt(1) == 'h')
						{
							hyperlinkCount++;
							String link = null;
							// The target may be the next token ("|h page3") or joined to the tag
							// ("|hpage3"); the link text is then collected up to "|p".
							if(token2.equals("|h"))
							{
								// the link target is the next token
								link = st.nextToken();
							}
							else
							{
								link = token2.substring(2);
							}
							String s2 = "";
							token2 = st.nextToken();

							// collect the link text up to the closing |p
							while((st!=null && st.hasMoreTokens()) && !(token2.equals("|p")))
							{

								s2 = s2 + token2 + " ";
								token2 = st.nextToken();

							}
							linkVector.addElement(makeHyperlinkItem(t, hyperlinkCount, link, s2));
						}
					}

					catch(Exception e)
					{
						System.out.println("error in parsing " + e);
					}
				}
			}
		}

		// Arrays are only replaced when something was found, so an empty result leaves the field
		// as it was; every generated topic gets its index as tabOrder.
		if(hspotVector.size() > 0)
		{
			hotspotItems = new CourseTopic[hspotVector.size()];
		}

		for (int i = 0; i < hspotVector.size(); i++)
		{
			hotspotItems[i] = (CourseTopic)hspotVector.elementAt(i);
			{
				hotspotItems[i].setAttribute("tabOrder", Integer.toString(i));
				hotspotItems[i].setAttribute("tabAndReadOrder", "2");
			}

		}

		if(editVector.size() > 0)
		{
			editableItems = new CourseTopic[editVector.size()];
		}

		for (int i = 0; i < editVector.size(); i++)
		{
			editableItems[i] = (CourseTopic)editVector.elementAt(i);
			editableItems[i].setAttribute("tabOrder", Integer.toString(i));
			editableItems[i].setAttribute("tabAndReadOrder", "2");
		}

		if(linkVector.size() > 0)
		{
			hyperlinkItems = new CourseTopic[linkVector.size()];
		}

		for (int i = 0; i < linkVector.size(); i++)
		{
			hyperlinkItems[i] = (CourseTopic)linkVector.elementAt(i);
			hyperlinkItems[i].setAttribute("tabOrder", Integer.toString(i));
			hyperlinkItems[i].setAttribute("tabAndReadOrder", "2");
		}

		// Returns the text after static merging with all markup still in it; init stores this as
		// the text item's value.
		return s;
	}

	public void resetTransform()
	{
	}

	public void translateCoordinates()

	{
	}

	/**
	 * Children and a colorbox parent are updated only when visibility actually changes.
	 */
	public void setVisible(boolean flag)
	{
		if(isVisible() != flag)
		{
			super.setVisible(flag);

			Container parent = getParent();

			if(parent != null && parent instanceof ContainerAwt)
			{
				if(((ContainerAwt) parent).isColorboxContainer())
				{
					// The parent is shown or hidden together with this item when it is a colorbox
					// container.
					Container pp = getParent();
					pp.setVisible(flag);
				}

			}

			setChildrenVisible(flag);
			clippedPaint();
		}
		else
		{
			super.setVisible(flag);
		}
	}

	public void init(CourseTopic t)
	{

		if(t != null)
		{
			String topicCategory = t.getCategory();

			attributes = t.getProperties();
			idPrefix = t.getId();


			embeddedName = t.getId() + "embedded";


			t.setId(idPrefix);

			// Captured before the category is overwritten, since isChildAssessmentFeedbackItem
			// reads it on the next line.
			originalCategory = t.getCategory();

			// The topic carries the temporary category only while it is cloned below; it is
			// restored to topicCategory at the end.
			if (isChildAssessmentFeedbackItem())
			{
				t.setCategory("embedded_feedback");
			}
			else
			t.setCategory("embedded");

			// codeti items without a painted background are kept out of high contrast
			if(t.getCategory().equals("codeti"))
			{
				if(!attributes.getBool("item.paintBackground"))
			    attributes.setStyle("noHiContrast", "true");

			}

			CourseTree tree = new CourseNode();
			// The container works on a clone with null layout; children are placed by setPosition,
			// not by a layout manager.
			CoursePropertySet propertySet = (CoursePropertySet)attributes.clone();
			propertySet.setStyle("layout", "null");

			// make sure container is completely transparent
			propertySet.setStyle("container.border", "false");
			propertySet.setStyle("container.paintBackground", "false");
			propertySet.setStyle("container.dropShadow", "false");
			propertySet.setStyle("container.insetX", "0");
			propertySet.setStyle("container.insetY", "0");
			propertySet.setStyle("container.colorbox", "false");

			propertySet.setStyle("hasCustomTabAndReadOrder", "true");

			// attributes is the object from t.getProperties(), so the parsed value is written into
			// the topic's properties before t is cloned.
			String value = attributes.getString("value");
			if(value != null)
			{
				originalValue = value;
				String newValue = parseTaggedText(value, t);
				attributes.setAttribute("value", newValue);
			}

			int hotspotCount = 0;
			int editableCount = 0;
			int hyperlinkCount = 0;

			if(hotspotItems != null)
			{
				hotspotCount =  hotspotItems.length;
			}
			if(editableItems != null)
			{
				editableCount =  editableItems.length;
			}
			if(hyperlinkItems != null)
			{
				hyperlinkCount =  hyperlinkItems.length;
			}

			// Children are ordered text item, hotspots, inputs, links; the text item gets read
			// order 1 and the generated items 2.
			CourseTopic [] childTopics = new CourseTopic[1+hotspotCount+editableCount+hyperlinkCount];

			childTopics[0] = (CourseTopic)t.clone();
			childTopics[0].setAttribute("tabAndReadOrder", "1");

			for(int i=0;i<hotspotCount;i++)
			{
				childTopics[i+1] = hotspotItems[i];

			}

			for(int i=0;i<editableCount;i++)
			{
				childTopics[i+1+hotspotCount] = editableItems[i];

			}

			for(int i=0;i<hyperlinkCount;i++)
			{
				childTopics[i+1+hotspotCount+editableCount] = hyperlinkItems[i];

			}

			tree.setItems(childTopics);
			tree.setProperties(propertySet);
			tree.setName(embeddedName);

			super.init(tree);

			// sort the children created by super.init

			Vector hspotVector = new Vector(2);
			Vector editVector = new Vector(2);
			Vector linkVector = new Vector(2);

			for(int i=0;i<childComponents.size();i++)
			{
				PageItemAwt item = (PageItemAwt)childComponents.elementAt(i);

				// The text item is recognized by keeping the topic id; the others by type, checked
				// in that order.
				if(item.getID().equals(idPrefix))
				{
					textItem2 = (TextItem2)item;
				}
				else if ((item instanceof HotspotItem))
				{
					hspotVector.addElement(item);
				}
				else if(item.isInputTextItem())
				{
					editVector.addElement(item);

				}
				else if((item instanceof HyperlinkItem))
				{
					linkVector.addElement(item);
				}
			}

			if(hspotVector.size() > 0)
			{
				highlighters = new PageItemAwt[hspotVector.size()];

				for (int i = 0; i < highlighters.length; i++)
				{
					highlighters[i] = (PageItemAwt)hspotVector.elementAt(i);
				}
			}

			if(linkVector.size() > 0)
			{
				hyperlinkList = new PageItemAwt[linkVector.size()];

				for (int i = 0; i < hyperlinkList.length; i++)
				{
					hyperlinkList[i] = (PageItemAwt)linkVector.elementAt(i);
				}
			}

			if(editVector.size() > 0)
			{
				inputAreas = new PageItemAwt[editVector.size()];

				for (int i = 0; i < inputAreas.length; i++)
				{
					inputAreas[i] = (PageItemAwt)editVector.elementAt(i);
					inputAreas[i].setEnabled(true);
				}
			}

			if(inputAreas != null && inputAreas.length > 0)
			{
				// The first input's border width is used as the painter padding for every span.
				int borderW = inputAreas[0].getBorderWidth();
				textItem2.painter.setPadding(borderW);
			}

			// Placed at the container origin, so setPosition's offsets by the text item's bounds
			// add nothing.
			textItem2.setLocation(0,0);

			// Overlay visibility follows the text item's own visibility.
			setChildrenVisible(textItem2.isVisible());

			t.setCategory(topicCategory);

		}

	nullLayoutPaintEnabled = false;

	}

	public boolean isEmbeddedMostlyCorrectFeedbackCategory()
	{
		if( originalCategory != null && originalCategory.equalsIgnoreCase("feedback_mostlycorrect"))
		{
			return true;
		}
		return false;
	}

	public boolean isEmbeddedPartlyCorrectFeedbackCategory()
	{
		if( originalCategory != null && originalCategory.equalsIgnoreCase("feedback_partlycorrect"))
		{
			return true;
		}
		return false;
	}

	public boolean isEmbeddedIncorrectFeedbackCategory()
	{
		if( originalCategory != null && (originalCategory.equalsIgnoreCase("feedback_incorrect") || originalCategory.equalsIgnoreCase("generic_feedback_incorrect")))
		{
			return true;
		}
		return false;
	}

	public boolean isEmbeddedCorrectFeedbackCategory()
	{
		if( originalCategory != null && (originalCategory.equalsIgnoreCase("feedback_correct") || originalCategory.equalsIgnoreCase("generic_feedback_correct")))
		{
			return true;
		}
		return false;
	}

	/**
	 * True for any of the four feedback kinds; comparisons ignore case and a null category gives
	 * false.
	 */
	public boolean isChildAssessmentFeedbackItem()
	{
		if(isEmbeddedCorrectFeedbackCategory ()||isEmbeddedIncorrectFeedbackCategory ()||isEmbeddedPartlyCorrectFeedbackCategory ()||isEmbeddedMostlyCorrectFeedbackCategory())
		{
			return true;
		}
		return false;
	}

	public void freePageResources() // releases the references held for the page
	{
		super.freePageResources();
		hyperlinkItems = null;
		hyperlinkList = null;
		editableItems = null;
		inputAreas = null;
		hotspotItems = null;
		highlighters = null;
		if(textItem2!= null)
		{
			textItem2.freePageResources();
			textItem2 = null;
		}
		if(textInput != null)
		{
			textInput.freePageResources();
			textInput = null;
		}
		colorCode = null;
		itemName = null;

		 idPrefix = null;
		 originalValue = null;
		 embeddedName = null;
		 linkSource = null;
		 itemName = null;
		 linkTarget = null;
	}

	/**
	 * Same as reSetValue but needs textItem2 set, i.e. after init and before freePageResources.
	 */
	public void resetTryAgain()
	{
		 textItem2.setText(originalValue);
	}

	public int getScrollItemInViewY()
	{
		// Falls back to attrY when there is no text item.
		if(textItem2!= null && textItem2.getBounds() != null)
		{
			return textItem2.getBounds().y;
		}
		return this.attrY;
	}

	public PageItemAwt [] getHighlighters()
	{
		return highlighters;
	}

	public PageItemAwt [] getHyperlinkList()
	{
		return hyperlinkList;
	}

	/**
	 * With both attribute sizes set the preferred size is used; otherwise the height is at least
	 * heightMin and the width comes from the superclass.
	 */
	public Dimension getMinimumSize()
	{
		if(attrWidth != 0 && attrHeight != 0)
		{
			return getPreferredSize();
		}
		int h = Math.max(heightMin, getDisplayHeight());
		int w = super.getMinimumSize().width;
		return new Dimension(w, h);
	}

	public EmbeddedTextItem()
	{
		linkSource = null;
		linkTarget = null;
		// Empty strings keep the category checks false and originalValue non-null before init.
		originalValue = "";
		embeddedName = "";
		originalCategory = "";
	}
}
