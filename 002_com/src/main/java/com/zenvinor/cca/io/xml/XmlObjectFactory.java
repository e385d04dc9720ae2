/*
 * Turns parsed XML elements into the course model objects used by the readers: plain containers,
 * child page groups, and items with their behaviors, styles and type-specific data. Each public
 * create method builds a new object and fills its dedicated fields from well-known attributes. It
 * then copies the remaining attributes as generic key/value attributes and reads selected child
 * elements. Any exception while building makes the method return null, so callers must check the
 * result. Animation and graphic items also get nested tables of stages, paths, filters and effects
 * built from their children.
 */
package com.zenvinor.cca.io.xml;

import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.course.CourseNode;
import com.zenvinor.cca.io.course.CourseUnit;
import com.zenvinor.cca.io.course.LessonEvent;
import com.zenvinor.cca.io.courseinterface.CourseContainer;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.shared.io.xml.XmlElement;
import com.zenvinor.shared.player.PlayerContext;

import java.util.Enumeration;
import java.util.Hashtable;

public class XmlObjectFactory extends StyleOverrides {
	/**
	 * Copies every attribute except id, matched without regard to case, onto the container; in
	 * createContainer the id becomes the container's name instead.
	 */
	private static void applyContainerAttributes(CourseTree container, Hashtable attributes) {
		Enumeration keys = attributes.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			if (key.equalsIgnoreCase("id")) {
				continue;
			}
			container.setAttribute(key, (String)attributes.get(key));
		}
	}

	/**
	 * Skips the four attributes that createItem already stores through setters; everything else,
	 * video_group_id included, also becomes a generic attribute.
	 */
	private static void applyItemAttributes(CourseTopic item, Hashtable attributes) {
		Enumeration keys = attributes.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			if (key.equalsIgnoreCase("id")) continue;
			if (key.equalsIgnoreCase("component_id")) continue;
			if (key.equalsIgnoreCase("exclusivityId")) continue;
			if (key.equalsIgnoreCase("category")) continue;

			item.setAttribute(key, (String)attributes.get(key));
		}
	}

	/**
	 * Builds two tables keyed by id: stages, each holding the stage's attributes plus a "filter"
	 * table of its filter children, and paths. Both are set on the item even when empty, and a
	 * repeated id replaces the earlier entry.
	 */
	private static CourseTopic readAnimationStages(CourseTopic item, XmlElement element) {
		Enumeration children = element.getChildren();
		Hashtable stages = new Hashtable();
		Hashtable paths = new Hashtable();
		while (children.hasMoreElements()) {
			XmlElement childElement = (XmlElement)children.nextElement();
			String elementName = childElement.getName();
			if (elementName.equalsIgnoreCase("stage")) {
				Hashtable stg = new Hashtable();
				Hashtable atts = childElement.getAttributes();
				String id = (String)atts.get("id");
				StyleOverrides.copyAttributes(stg, atts, true);
				// A stage without an id is skipped, since Hashtable rejects a null key.
				if (id != null)
					stages.put(id, stg);

				Hashtable filters = new Hashtable();
				Enumeration subgroupChildren = childElement.getChildren();
				while (subgroupChildren.hasMoreElements()) {
					XmlElement elem = (XmlElement)subgroupChildren.nextElement();
					String n = elem.getName();
					if (n.equalsIgnoreCase("filter")) {
						Hashtable flt = new Hashtable();
						atts = elem.getAttributes();
						id = (String)atts.get("id");
						// Filters without an id are skipped, as are paths below.
						if (id != null) {
							StyleOverrides.copyAttributes(flt, atts, true);
							filters.put(id, flt);
						}
					}
				}
				// stg is already stored in stages, so adding the filter table here updates that
				// stored stage; a stage with no filters gets an empty table.
				stg.put("filter", filters);
			} else if (elementName.equalsIgnoreCase("path")) {
				Hashtable pth = new Hashtable();
				Hashtable atts = childElement.getAttributes();
				String id = (String)atts.get("id");
				if (id != null) {
					StyleOverrides.copyAttributes(pth, atts, true);
					paths.put(id, pth);
				}
			}
		}
		item.setAttribute("stage", stages);
		item.setAttribute("path", paths);

		return item;
	}

	/**
	 * Collects filter children by id into one "filter" attribute, set only when at least one was
	 * found. Each ShowEffectItem or HideEffectItem is stored as a table under its element name as
	 * written.
	 */
	private static CourseTopic readGraphicFilters(CourseTopic item, XmlElement element) {
		Enumeration children = element.getChildren();
		Hashtable filters = new Hashtable();
		while (children.hasMoreElements()) {
			XmlElement childElement = (XmlElement)children.nextElement();
			String elementName = childElement.getName();
			if (elementName.equalsIgnoreCase("filter")) {
				Hashtable flt = new Hashtable();
				Hashtable atts = childElement.getAttributes();
				String id = (String)atts.get("id");
				if (id != null) {
					StyleOverrides.copyAttributes(flt, atts, true);
					filters.put(id, flt);
				}
			} else if (elementName.equalsIgnoreCase("ShowEffectItem") || elementName.equalsIgnoreCase("HideEffectItem"))
			{
				Hashtable fx = new Hashtable();
				Hashtable atts = childElement.getAttributes();
				StyleOverrides.copyAttributes(fx, atts, true);

				Enumeration subgroupChildren = childElement.getChildren();
				// Each mode of an effect gets its own table of its child's attributes.
				while (subgroupChildren.hasMoreElements()) {
					XmlElement elem = (XmlElement)subgroupChildren.nextElement();
					Hashtable mode = new Hashtable();
					atts = elem.getAttributes();
					String m = (String)atts.get("mode");
					// A child with no mode, or with mode none, is left out; for example, a child
					// with mode="fade" adds an entry "fade" holding that child's attributes next
					// to the effect's own attributes.
					if (m != null && !m.equalsIgnoreCase("none")) {
						StyleOverrides.copyAttributes(mode, atts, true);
						fx.put(m, mode);
					}
				}
				item.setAttribute(elementName, fx);
			}
		}
		if (filters.size() > 0)
			item.setAttribute("filter", filters);

		// The item is changed in place; the returned reference is the same object, and createItem
		// ignores it.
		return item;
	}


	/**
	 * Reads only the id and component_id attributes; child elements are left for the caller, which
	 * fills in the group's items itself.
	 */
	public static CourseContainer createChildPageGroup(PlayerContext c, XmlElement element) {
		CourseContainer container;

		try {
			container = new CourseUnit();
			Hashtable atr = element.getAttributes();
			if ((String)atr.get("id") != null)
				container.setId((String)atr.get("id"));
			if ((String)atr.get("component_id") != null)
				container.setKey((String)atr.get("component_id"));

		} catch (Exception e) {
			container = null;
		}

		return container;
	}
	public static CourseTree createContainer(PlayerContext c, XmlElement element) {
		CourseTree container;

		try {
			container = new CourseNode();

			Hashtable atr = element.getAttributes();
			// With no id, the container's name is never set.
			if ((String)atr.get("id") != null)
				container.setName((String)atr.get("id"));

			// top element may have attributes
			applyContainerAttributes(container, atr);

			Enumeration children = element.getChildren();
			while (children.hasMoreElements()) {
				XmlElement childElement = (XmlElement)children.nextElement();
				String elementName = childElement.getName();
				// Each non-empty style child is run through applyOverrides and stored as the
				// "style" attribute; a later style child replaces an earlier one, and one that
				// yields an empty table leaves the attribute as it was.
				if (elementName.equalsIgnoreCase("style")) {
					atr = childElement.getAttributes();
					Hashtable st = new Hashtable();
					StyleOverrides.copyAttributes(st, atr, false);
					if (!st.isEmpty()) {
						StyleOverrides.applyOverrides(c, st);
						container.setAttribute("style", st);
					}
				}
			}

		} catch (Exception e) {
			container = null;
		}

		return container;
	}

	public static CourseTopic createItem(PlayerContext c, XmlElement element) {
		CourseTopic item;

		try {
			item = new Asset();
			Hashtable atr = element.getAttributes();

			// The item type is the element's own name, such as animation_item, which also selects
			// the extra processing at the end.
			item.setItemType(element.getName());
			if ((String)atr.get("id") != null)
				item.setId((String)atr.get("id"));
			if ((String)atr.get("component_id") != null)
				item.setKey((String)atr.get("component_id"));
			if ((String)atr.get("exclusivityId") != null)
				item.setExclusivityId((String)atr.get("exclusivityId"));
			if ((String)atr.get("category") != null)
				item.setCategory((String)atr.get("category"));
			if ((String)atr.get("video_group_id") != null)
				item.setVideoGroupId((String)atr.get("video_group_id"));

			// top element may have attributes
			applyItemAttributes(item, atr);

			// process metadata
			int i = 0;
			// Sized by the count of behavior children and filled in order, so each slot matches
			// the behavior's position among them.
			CourseMetadata[] metadata = new CourseMetadata[element.countChildrenNamed("behavior")];

			Enumeration children = element.getChildren();
			while (children.hasMoreElements()) {
				XmlElement childElement = (XmlElement)children.nextElement();
				String elementName = childElement.getName();
				if (elementName.equalsIgnoreCase("behavior")) {
					CourseMetadata entry = new LessonEvent();

					atr = childElement.getAttributes();
					// The behavior's id becomes the entry's name, type becomes its action, subtype
					// becomes its type and target stays its target; absent attributes leave those
					// fields unset.
					if ((String)atr.get("id") != null)
						entry.setName((String)atr.get("id"));
					if ((String)atr.get("type") != null)
						entry.setAction((String)atr.get("type"));
					if ((String)atr.get("subtype") != null)
						entry.setType((String)atr.get("subtype"));
					if ((String)atr.get("target") != null)
						entry.setTarget((String)atr.get("target"));

					metadata[i++] = entry;
				} else if (elementName.equalsIgnoreCase("style")) {
					atr = childElement.getAttributes();
					Hashtable st = new Hashtable();
					StyleOverrides.copyAttributes(st, atr, false);
					if (!st.isEmpty()) {
						StyleOverrides.applyOverrides(c, st);
						item.setAttribute("style", st);
					}
				} else {
					// Any other child with text is stored as an attribute named after the child;
					// for example, <caption>Hi</caption> becomes attribute caption with value Hi.
					if (childElement.getText() != null) {
						item.setAttribute(childElement.getName(), childElement.getText());
					}
					applyItemAttributes(item, atr);
				}
			}
			// Behaviors are set only when at least one exists, so an item without behavior
			// children keeps whatever default it has.
			if (metadata.length > 0)
				item.setBehaviors(metadata);

			if (element.getName().equalsIgnoreCase("animation_item")) {
				readAnimationStages(item, element);
			}
			if (element.getName().equalsIgnoreCase("graphic_item")) {
				readGraphicFilters(item, element);
			}

		} catch (Exception e) {
			item = null;
		}

		return item;
	}
}
