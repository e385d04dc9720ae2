/*
 * Reads a published page XML file into a single keyed table of course objects and exposes the
 * document's version, template name and id. Either load or loadWithVideoItems parses the stream
 * the constructor opened and records the root attributes. Each root child is then handed to
 * XmlObjectFactory by element name: containers, styles, child page groups, and every other element
 * as an item. Both methods close the stream at the end, so one reader supports a single load call.
 * The two methods differ in where the template name comes from, the version default, htmlFilename
 * rewriting and the handling of video_item.
 */
package com.zenvinor.cca.io.xml;

import com.zenvinor.cca.io.courseinterface.CourseContainer;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.shared.io.xml.XmlElement;
import com.zenvinor.shared.io.xml.XmlParser;
import com.zenvinor.shared.player.PlayerContext;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PublishedCourseReader extends StyleOverrides {
	private PlayerContext context;
	private String version;
	private String templateFileName;
	private String id;
	/**
	 * One namespace holds several value types. "published_attributes" and "published_styles" map
	 * to attribute Hashtables, a container's name maps to its CourseTree, and a group id or item
	 * key maps to a Vector that collects, in document order, everything that shared it.
	 */
	private Hashtable items;
	private InputStream stream;

	public String getId()
	{
		return id;
	}

	public String getTemplateFileName()
	{
		return templateFileName;
	}

	public String getVersion()
	{
		return version;
	}

	/**
	 * Returns the live table, so callers see and can change the reader's own state.
	 */
	public Hashtable getItems()
	{
		return items;
	}

	public void load(String templateFileName, String filename)
		throws Exception
	{
		XmlParser parser = new XmlParser();
		XmlElement root = parser.parse(stream);

		Hashtable attributes = root.getAttributes();
		// Without a version attribute, "1" is written both to the field and into the root
		// attribute table, so it also appears under published_attributes.
		if ((String) attributes.get("version") != null)
		{
			version = (String) attributes.get("version");
		} else
		{
		 attributes.put("version", "1");
		 version = "1";
		}
		this.templateFileName = templateFileName;
		if ((String) attributes.get("id") != null)
		{
			id = (String) attributes.get("id");
		}
		// These keys are removed so that published_attributes holds only the remaining root
		// attributes; the id is kept in the id field when present.
		attributes.remove("tpl_version");
		attributes.remove("templateFileName");
		attributes.remove("id");

		items.put("published_attributes", attributes);

		Enumeration children = root.getChildren();
		while (children.hasMoreElements())
		{
			XmlElement element = (XmlElement)children.nextElement();
			String elementName = element.getName();
			// Children are matched by case-insensitive name; anything that is not container, style
			// or childpage_group falls to the last branch, video_item included.
			if (elementName.equalsIgnoreCase("container"))
			{
				CourseTree container = XmlObjectFactory.createContainer(context, element);
				if (container != null) items.put(container.getName(), container);
			} else if (elementName.equalsIgnoreCase("style"))
			{
				Hashtable styles = element.getAttributes();
				StyleOverrides.applyOverrides(context, styles);

				// Style attributes pass through applyOverrides before being stored, and a later
				// style element replaces the earlier entry.
				items.put("published_styles", styles);
			} else if (elementName.equalsIgnoreCase("childpage_group"))
			{
				CourseContainer group = XmlObjectFactory.createChildPageGroup(context, element);
				if (group != null)
				{
					// Groups with the same id accumulate in one Vector rather than replacing each
					// other.
					Vector currentGroup = (Vector)items.get(group.getId());
					if (currentGroup == null) currentGroup = new Vector();
					currentGroup.addElement(group);
					items.put(group.getId(), currentGroup);

					Enumeration link_children = element.getChildren();
					// The array is sized by childpage_link_item children, and only those children
					// are placed in it; other child elements are skipped.
					CourseTopic[] sections = new CourseTopic[element.countChildrenNamed("childpage_link_item")];
					int i = 0;
					while (link_children.hasMoreElements())
					{
							XmlElement link = (XmlElement)link_children.nextElement();
							if (!"childpage_link_item".equalsIgnoreCase(link.getName())) continue;
							// createItem returns null when building fails, so a slot of sections
							// can hold null.
							CourseTopic section = XmlObjectFactory.createItem(context, link);
							sections[i++] = section;
					}

					group.setItems(sections);
				}

			} else
			{
				CourseTopic item = XmlObjectFactory.createItem(context, element);
				// Items without a component_id key are dropped, as are elements createItem could
				// not build.
				if (item != null && item.getKey() != null)
				{
					Vector currentGroup = (Vector)items.get(item.getKey());
					// Set the htmlFileName based upon the filename sent to this method
					CoursePropertySet cPS = item.getProperties();
					// An htmlFilename or htmlFilename508 property the item already has is replaced
					// by the filename argument; an item that lacks the property does not gain it.
					if( cPS.getString( "htmlFilename" ) != null )
					{
						cPS.removeAttribute( "htmlFilename" );
						cPS.setAttribute( "htmlFilename", filename );
					}
					if( cPS.getString( "htmlFilename508" ) != null )
					{
						cPS.removeAttribute( "htmlFilename508" );
						cPS.setAttribute( "htmlFilename508", filename );
					}
					item.setProperties( cPS );

					if (currentGroup == null) currentGroup = new Vector();
					currentGroup.addElement(item);
					items.put(item.getKey(), currentGroup);
				}
			}
		}

		if (stream != null)
		{
			stream.close();
		}
	}

	// Like load, but takes the template name from the document and also reads
	// video_item elements when the template is video_caption.xml.
	public void loadWithVideoItems()
		throws Exception
	{
		// Unlike load, a missing version leaves the field as the constructor's empty string,
		// nothing is added to the attributes, and items keep their htmlFilename properties as
		// read.
		XmlParser parser = new XmlParser();
		XmlElement root = parser.parse(stream);

		Hashtable attributes = root.getAttributes();
		if ((String) attributes.get("version") != null)
		{
			version = (String) attributes.get("version");
		}
		if ((String) attributes.get("templateFileName") != null)
		{
			templateFileName = (String) attributes.get("templateFileName");
		}
		if ((String) attributes.get("id") != null)
		{
			id = (String) attributes.get("id");
		}
		attributes.remove("tpl_version");
		attributes.remove("templateFileName");
		attributes.remove("id");

		items.put("published_attributes", attributes);

		Enumeration children = root.getChildren();
		while (children.hasMoreElements())
		{
			XmlElement element = (XmlElement)children.nextElement();
			String elementName = element.getName();
			if (elementName.equalsIgnoreCase("container"))
			{
				CourseTree container = XmlObjectFactory.createContainer(context, element);
				if (container != null) items.put(container.getName(), container);
			} else if (elementName.equalsIgnoreCase("style"))
			{
				Hashtable styles = element.getAttributes();
				StyleOverrides.applyOverrides(context, styles);

				items.put("published_styles", styles);
			} else if (elementName.equalsIgnoreCase("childpage_group"))
			{
				CourseContainer group = XmlObjectFactory.createChildPageGroup(context, element);
				if (group != null)
				{
					Vector currentGroup = (Vector)items.get(group.getId());
					if (currentGroup == null) currentGroup = new Vector();
					currentGroup.addElement(group);
					items.put(group.getId(), currentGroup);

					Enumeration link_children = element.getChildren();
					CourseTopic[] sections = new CourseTopic[element.countChildrenNamed("childpage_link_item")];
					int i = 0;
					while (link_children.hasMoreElements())
					{
							XmlElement link = (XmlElement)link_children.nextElement();
							if (!"childpage_link_item".equalsIgnoreCase(link.getName())) continue;
							CourseTopic section = XmlObjectFactory.createItem(context, link);
							sections[i++] = section;
					}

					group.setItems(sections);
				}

			} else if (elementName.equalsIgnoreCase("video_item"))
			{
				// In any other template a video_item is skipped entirely, whereas load would treat
				// it as an ordinary item.
				if (templateFileName != null && templateFileName.equalsIgnoreCase("video_caption.xml"))
				{
					CourseTopic item = XmlObjectFactory.createItem(context, element);
					if (item != null && item.getKey() != null)
					{
						Vector currentGroup = (Vector)items.get(item.getKey());
						if (currentGroup == null) currentGroup = new Vector();
						currentGroup.addElement(item);
						items.put(item.getKey(), currentGroup);
					}
				}
			} else
			{
				CourseTopic item = XmlObjectFactory.createItem(context, element);
				if (item != null && item.getKey() != null)
				{
					Vector currentGroup = (Vector)items.get(item.getKey());
					if (currentGroup == null) currentGroup = new Vector();
					currentGroup.addElement(item);
					items.put(item.getKey(), currentGroup);
				}
			}
		}

		if (stream != null)
		{
			stream.close();
		}
	}

	/**
	 * The strings start empty so the getters return no null before a load; the stream is opened
	 * immediately.
	 */
	public PublishedCourseReader(PlayerContext c, String path)
		throws Exception
	{
		context = c;
		version = "";
		templateFileName = "";
		id = "";
		items = new Hashtable();
		stream = openStream(context, path);
	}
}
