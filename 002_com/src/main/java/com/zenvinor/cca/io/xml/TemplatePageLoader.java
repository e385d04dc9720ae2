/*
 * Builds a course page for the player by combining an XML template with the page's published data.
 * buildPage parses the template on first use and caches it, then walks the root's children. Style
 * elements become style maps for the page or container. Container elements are built recursively
 * into CourseNode trees, and childpage_group elements load groups of child pages. Other elements
 * become items through XmlObjectFactory, matched by key against the published data and cloned once
 * per data entry. Child pages get their own loader from a Hashtable keyed by template name, which
 * is passed through every recursive call so each loader is created once per table.
 */
package com.zenvinor.cca.io.xml;

import com.zenvinor.cca.io.course.CourseNode;
import com.zenvinor.cca.io.course.Node;
import com.zenvinor.cca.io.courseinterface.CourseContainer;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseModule;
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

/**
 * The StyleOverrides helpers are called statically, so this class keeps no style state of its own
 * beyond the three fields below.
 */
public class TemplatePageLoader extends StyleOverrides {
	/**
	 * Resource path of the template XML; buildPage replaces it with the standard template path
	 * when opening it fails.
	 */
	private String templatePath;

	/**
	 * Parsed template root, loaded lazily by buildPage and reused for every later page built with
	 * this loader; setting it beforehand skips the file load entirely.
	 */
	private XmlElement templateDocument;

	/**
	 * Used to open the template resource, apply style overrides, create items and read child
	 * pages.
	 */
	private PlayerContext playerContext;

	/**
	 * True only for a graphic_item whose category is other_ide, both compared case-insensitively;
	 * null type or category gives false.
	 */
	private boolean isOtherIdeItem(CourseTopic topic) {
		if (topic.getItemType() != null && topic.getItemType().equalsIgnoreCase("graphic_item")) {
			if (topic.getCategory() != null) {
				if ("other_ide".equalsIgnoreCase(topic.getCategory())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True only for a text_item whose category is ce, compared case-insensitively; nulls give
	 * false.
	 */
	private boolean isCodeEditorTextItem(CourseTopic topic) {
		if (topic.getItemType() != null && topic.getItemType().equalsIgnoreCase("text_item")) {
			if (topic.getCategory() != null) {
				if ("ce".equalsIgnoreCase(topic.getCategory())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Looks at the category alone, so any item type with category Code_Editor qualifies.
	 */
	private boolean isCodeEditor(CourseTopic topic) {
		if (topic.getCategory() != null && topic.getCategory().equalsIgnoreCase("Code_Editor")) {
			return true;
		}
		return false;
	}

	/**
	 * Looks at the item type alone, case-insensitively.
	 */
	private boolean isSplitterItem(CourseTopic topic) {

		if (topic.getItemType() != null && topic.getItemType().equalsIgnoreCase("splitter_item")) {
			return true;
		}
		return false;
	}

	/**
	 * Looks at the category alone, so any item type with category dummy qualifies.
	 */
	private boolean isDummyItem(CourseTopic topic) {
		if (topic.getCategory() != null && topic.getCategory().equalsIgnoreCase("dummy")) {
			return true;
		}
		return false;
	}

	/**
	 * The item type is dereferenced before any null check, so it must be non-null; the category
	 * may be null.
	 */
	private boolean isCannedGraphicItem(CourseTopic topic) {
		if (topic.getItemType().equalsIgnoreCase("graphic_item") && topic.getCategory() != null
				&& topic.getCategory().equalsIgnoreCase("canned")) {
			return true;
		}
		return false;
	}

	private boolean isCannedTextItem(CourseTopic topic) {
		// The type must be non-null here, or this throws.
		if (topic.getItemType().equalsIgnoreCase("text_item") && "canned".equalsIgnoreCase(topic.getCategory())) {
			return true;
		}
		return false;
	}

	/**
	 * Matches a text_item whose category is one of nine feedback or selection categories,
	 * case-insensitively; the item type must be non-null. countItems and buildItems treat these
	 * items specially: they stay in the page alongside their data copies.
	 */
	private boolean isFeedbackTextItem(CourseTopic topic) {
		if (topic.getItemType().equalsIgnoreCase("text_item") && topic.getCategory() != null
				&& (topic.getCategory().equalsIgnoreCase("feedback_correct")
						|| topic.getCategory().equalsIgnoreCase("feedback_incorrect")
						|| topic.getCategory().equalsIgnoreCase("feedback_partlycorrect")
						|| topic.getCategory().equalsIgnoreCase("feedback_mostlycorrect")
						|| topic.getCategory().equalsIgnoreCase("generic_feedback_correct")
						|| topic.getCategory().equalsIgnoreCase("generic_feedback_incorrect")
						|| topic.getCategory().equalsIgnoreCase("generic_feedback_incorrect_step")
						|| topic.getCategory().equalsIgnoreCase("selection_correct")
						|| topic.getCategory().equalsIgnoreCase("selection_incorrect"))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null when the link item has a jumpTo property, meaning the link points at an
	 * existing node and no page is built. Otherwise it reads the file named by the link's file
	 * property, resolved by plain concatenation onto courseRoot, and builds it with the loader for
	 * that file's template. If any step throws, the message is printed and the Node is still
	 * returned, possibly only partly filled.
	 */
	private CourseModule loadChildPage(CourseTopic childPageLink, String courseRoot, Hashtable templateLoaders,
			String parentPage) {
		CourseModule childPage = new Node();
		String childFileName = "";

		try {
			CoursePropertySet props = childPageLink.getProperties();

			if (props.getObject("jumpTo") != null) {
				// if this links to an existing node, return null so this doesn't get added as a
				// child page
				return null;
			} else {
				childFileName = props.getString("file");

				// The reader's items Hashtable becomes the pagePackage of the child's buildPage,
				// so its keys match the keys of the child template's items.
				PublishedCourseReader reader = new PublishedCourseReader(playerContext,
						courseRoot + childFileName);
				reader.loadWithVideoItems();
				String templateName = reader.getTemplateFileName();

				// Reusing a cached loader also reuses its parsed template document, so the
				// template file is read once per shared table.
				TemplatePageLoader loader = (TemplatePageLoader)templateLoaders.get(templateName);

				if (loader == null) {
					loader = new TemplatePageLoader(playerContext, "assets/templates/" + templateName);
					templateLoaders.put(templateName, loader);
				}

				// The parentPage passed in is forwarded unchanged, so every page in a nested chain
				// records the same parent path, not the page directly above it.
				loader.buildPage(childPage, reader.getItems(), courseRoot, templateLoaders, parentPage);
				childPage.setNodeId(childFileName);
				childPage.setId(reader.getId());
				childPage.setParentPath(parentPage);
			}
		} catch (Exception e) {
			System.out.println(
					"Exception parsing child page: " + e.toString() + "\n    Unable to parse page: " + childFileName);
		}

		return childPage;
	}

	/*
	 * Counts the child page link items in the built items array.
	 */
	private int countChildPageLinks(CourseTopic[] items) {
		int count = 0;

		for (int x = 0; x < items.length; x++) {
			if (items[x].getItemType().equalsIgnoreCase("childpage_link_item")) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Computes the exact size of the array buildItems fills, so the two must agree on which items
	 * produce slots. An item whose key has a data Vector counts one per entry. A button_item with
	 * a key but no data counts one. Special items add one more as the comment below describes. For
	 * example, a plain item with 3 entries gives 3, and a canned text item with no key gives 1.
	 */
	private int countItems(Vector xmlItems, Hashtable itemData) {
		int count = 0;
		CourseTopic item;
		Vector itemCollection;

		for (int x = 0; x < xmlItems.size(); x++) {
			item = (CourseTopic) xmlItems.elementAt(x);

			if (item.getKey() != null) {
				itemCollection = (Vector) itemData.get(item.getKey());

				if (itemCollection != null) {
					count += itemCollection.size();
				} else {
					if (item.getItemType().equalsIgnoreCase("button_item")) {
						count++;
					}
				}
			}

			// Feedback items add one extra slot on top of any data entries, so a feedback item with
			// 2 entries counts as 3; other special items add one only when they have no data.
			if (isSpecialItem(item) && (item.getKey() == null || itemData.get(item.getKey()) == null || isFeedbackTextItem(item))) {
				// this is a special item, it counts as one on top of any data entries it gets
				count++;
			}
		}

		return count;
	}

	/**
	 * Copies every container XML attribute onto the tree except id and category, which
	 * buildContainer sets through their own setters.
	 */
	private void applyContainerAttributes(CourseTree container, Hashtable attribs) {
		String name;
		Enumeration enume = attribs.keys();

		while (enume.hasMoreElements()) {
			name = (String) enume.nextElement();
			if (!name.equalsIgnoreCase("id") && !name.equalsIgnoreCase("category")) {
				container.setAttribute(name, (String) attribs.get(name));
			}
		}
	}

	/**
	 * Called twice by buildPage, first with the template attributes and then with the published
	 * ones, so a published value replaces a template value with the same name.
	 */
	private void applyPageAttributes(CourseModule page, Hashtable pageAttributes) {
		String name;

		if (page != null && pageAttributes != null) {
			Enumeration enume = pageAttributes.keys();

			while (enume.hasMoreElements()) {
				name = (String) enume.nextElement();

				if (name != "name") {
					page.setAttribute(name, (String) pageAttributes.get(name));
				}
			}
		}
	}

	/**
	 * pageProperties maps a container id to a CourseTree of published overrides. Its attributes
	 * are merged over the container's, and a non-empty published category replaces the container's
	 * category.
	 */
	private void applyTemplateContainer(CourseTree container, Hashtable pageProperties) {
		/*
		 * The container properties found in the page properties need to be merged into the container properties of the
		 * template.
		 */

		CourseTree templateProperties = (CourseTree) pageProperties.get(container.getId());
		if (templateProperties != null) {
			mergeHashtables(container.getProperties().getAttributes(),
					templateProperties.getProperties().getAttributes());

			String cat = templateProperties.getProperties().getString("category");
			if (cat != null && cat.length() > 0) {
				container.setCategory(cat);
			}
		}
	}

	/**
	 * Merges overrides into base in place, recursing into nested tables. String values always
	 * replace. A Hashtable value is stored when base lacks the key, or merged recursively when
	 * base also holds a Hashtable. It is skipped when base holds something else. Non-String keys
	 * and other value types are ignored. For example, base {color=red, font={size=10}} merged with
	 * {color=blue, font={bold=true}} gives {color=blue, font={size=10, bold=true}}.
	 */
	private void mergeHashtables(Hashtable base, Hashtable overrides) {
		Object value;
		Object key;
		String keyAsString;

		if (base == null || overrides == null) {
			return;
		}

		Enumeration enume = overrides.keys();

		while (enume.hasMoreElements()) {
			key = enume.nextElement();

			if (key != null && key instanceof String) {
				keyAsString = (String) key;
				value = overrides.get(keyAsString);

				if (value != null && value instanceof String) {
					base.put(keyAsString, value);
				} else if (value != null && value instanceof Hashtable) {
					if (base.get(keyAsString) == null) {
						base.put(keyAsString, value);
					} else if (base.get(keyAsString) instanceof Hashtable) {
						mergeHashtables((Hashtable) (base.get(keyAsString)), (Hashtable) (value));
					}
				}
			}
		}
	}

	/**
	 * The override behaviors always become the result, but each one whose name matches a base
	 * behavior (case-insensitive, first match) first takes the base behavior's target. The
	 * override set decides which behaviors exist, while targets from the template are kept.
	 */
	private void mergeItemOptions(CourseTopic base, CourseTopic overrides) {
		CourseMetadata baseOption;
		CourseMetadata newOption;

		CourseMetadata[] baseStyleOptions = base.getBehaviors();
		CourseMetadata[] newStyleOptions = overrides.getBehaviors();

		if (baseStyleOptions == null) {
			// nothing to copy: the override set is taken as it is
			base.setBehaviors(newStyleOptions);
			return;
		}

		if (newStyleOptions == null) {
			// remove the base options and quit
			base.setBehaviors((CourseMetadata[]) null);
			return;
		}

		for (int x = 0; x < newStyleOptions.length; x++) {
			newOption = newStyleOptions[x];

			for (int y = 0; y < baseStyleOptions.length; y++) {
				baseOption = baseStyleOptions[y];

				if (baseOption.getName().equalsIgnoreCase(newOption.getName())) {
					newOption.setTarget(baseOption.getTarget());
					break;
				}
			}
		}

		base.setBehaviors(overrides.getBehaviors());
	}

	/**
	 * Applies one published data entry to a cloned template item: behaviors, properties and key
	 * always, while category and id are replaced only when the entry gives a non-empty value.
	 */
	private void mergeItem(CourseTopic baseItem, CourseTopic newItem) {
		mergeItemOptions(baseItem, newItem);

		if (baseItem.getProperties() != null && newItem.getProperties() != null) {
			mergeHashtables(baseItem.getProperties().getAttributes(), newItem.getProperties().getAttributes());
		}

		baseItem.setKey(newItem.getKey());

		// do we have a subtype to override?
		if (newItem.getCategory() != null && newItem.getCategory().length() > 0) {
			baseItem.setCategory(newItem.getCategory());
		}

		// do we have a filename to override?
		if (newItem.getId() != null && newItem.getId().length() > 0) {
			baseItem.setId(newItem.getId());
		}
	}

	/**
	 * Special items are kept in the page even without data, unlike ordinary items, which appear
	 * only when the published data has entries for their key.
	 */
	private boolean isSpecialItem(CourseTopic item) {
		return isFeedbackTextItem(item) || isCannedTextItem(item) || isCannedGraphicItem(item) || isDummyItem(item)
				|| isSplitterItem(item) || isCodeEditor(item) || isCodeEditorTextItem(item)
				|| isOtherIdeItem(item);
	}

	/**
	 * Expands the template items into the final item list in template order. An item with data
	 * yields one merged clone per entry, and a feedback item also keeps itself ahead of its
	 * clones. A button or special item without data is kept as it is, and any other item without
	 * data is dropped. Returns an empty array, never null, when nothing qualifies.
	 */
	private CourseTopic[] buildItems(Vector xmlItems, Hashtable pageData) {
		Vector itemCollection;
		CourseTopic item;
		CourseTopic newItem;
		int currentIndex = 0;

		int count = countItems(xmlItems, pageData);
		CourseTopic[] newItems = new CourseTopic[count];

		if (count > 0) {
			for (int x = 0; x < xmlItems.size(); x++) {
				item = (CourseTopic) xmlItems.elementAt(x);
				itemCollection = (Vector) pageData.get(item.getKey());

				if (itemCollection != null) {
					if (isFeedbackTextItem(item)) {
						item.setKey(item.getKey());
						newItems[currentIndex++] = item;
					}

					for (int y = 0; y < itemCollection.size(); y++) {
						// Cloning per entry keeps the merges from changing the template item,
						// which is shared by every copy and cached in the parsed template.
						newItem = (CourseTopic) item.clone();
						mergeItem(newItem, (CourseTopic) itemCollection.elementAt(y));
						newItems[currentIndex++] = newItem;
					}
				} else if (item.getItemType().equalsIgnoreCase("button_item") || isSpecialItem(item)) {
					item.setKey(item.getKey());
					newItems[currentIndex++] = item;
				}
			}
		}

		return newItems;
	}

	/**
	 * Builds one container and stores it in parentArray[myIndex] before reading its children.
	 * Nested containers are built by recursion into an array sized from the count of container
	 * children and filled in document order through childIndex.
	 */
	private void buildContainer(XmlElement container, Hashtable pagePackage, CourseTree[] parentArray, int myIndex) {
		XmlElement child;
		CourseTopic item;
		Hashtable styles;
		int childIndex = 0;
		Vector containerItems = new Vector();
		int childCount;
		String elementName;

		CourseTree newContainer = new CourseNode();

		// Storing the node first lets the parent array hold it even though children are attached
		// afterwards.
		parentArray[myIndex] = newContainer;

		childCount = container.countChildrenNamed("container");

		CourseTree[] childContainerArray = new CourseTree[childCount];

		// Setting the array before the loop works because recursion fills the same array object.
		if (childContainerArray.length > 0) {
			parentArray[myIndex].setChildren(childContainerArray);
		}

		// Get styles and properties as attributes
		Hashtable props = container.getAttributes();

		String id = (String) props.get("id");

		if (id != null) {
			newContainer.setId(id);
		}

		newContainer.setCategory((String) props.get("category"));

		applyContainerAttributes(newContainer, props);

		/*
		 * Items of the container are looked up by key in the page package Hashtable and merged with the data found
		 * there.
		 */
		Enumeration childNodes = container.getChildren();

		while (childNodes.hasMoreElements()) {
			child = (XmlElement) childNodes.nextElement();

			elementName = child.getName();

			if (elementName.equalsIgnoreCase("style")) {
				// copy the style attributes, apply the overrides and then any subtype specific overrides
				Hashtable styleAttributes = child.getAttributes();
				styles = new Hashtable();

				StyleOverrides.copyAttributes(styles, styleAttributes, false);
				if (!styles.isEmpty()) {
					StyleOverrides.applyOverrides(playerContext, styles);
					newContainer.setAttribute("style", styles);
				}

				// Published container overrides are merged here, after the template styles are
				// attached, so published attributes win over template ones.
				applyTemplateContainer(newContainer, pagePackage);
				String subtypeName = resolveSubtype(child, (Hashtable) pagePackage.get("published_styles"));
				if (subtypeName != null && !subtypeName.equals("")) {
					// styles is the map already stored on the container, so changing it here
					// changes the container's style.
					StyleOverrides.applyTypeOverrides(playerContext, styles, subtypeName);
				}
			} else if (elementName.equalsIgnoreCase("container")) {
				buildContainer(child, pagePackage, childContainerArray, childIndex++);
			} else {
				item = XmlObjectFactory.createItem(playerContext, child);

				if (item != null) {
					containerItems.addElement(item);
				}
			}
		}

		CourseTopic[] treeItems = buildItems(containerItems, pagePackage);

		if (treeItems != null && treeItems.length > 0) {
			newContainer.setItems(treeItems);
		}
	}

	/**
	 * Looks up a Vector of CourseContainer objects under the group element's id and stores each
	 * container in the result by its own id. Each item of a container is loaded as a child page,
	 * and pages has one slot per item. A slot stays null where loadChildPage returns null for a
	 * jumpTo link. An empty or missing Vector gives an empty table.
	 */
	private Hashtable buildChildPageGroup(XmlElement pageGroupXml, Hashtable pagePackage, String courseDir,
			Hashtable templateLoaders, String parentPage) {
		Hashtable pageGroup = new Hashtable();
		String containerID = pageGroupXml.getAttribute("id");

		Vector additionalData = (Vector) pagePackage.get(containerID);

		if (additionalData != null && additionalData.size() > 0) {
			Enumeration enume = additionalData.elements();
			CourseModule[] pages;
			CourseTopic[] items;

			while (enume.hasMoreElements()) {
				CourseContainer container = (CourseContainer) enume.nextElement();

				pageGroup.put(container.getId(), container);

				items = container.getItems();

				pages = new CourseModule[items.length];

				for (int x = 0; x < items.length; x++) {
					CourseModule subPageData = loadChildPage(items[x], courseDir, templateLoaders, parentPage);

					if (subPageData != null) {
						// Ensures each loaded child page has a style table, creating an empty one
						// when its template set none.
						Hashtable pageTree = (Hashtable) subPageData.getProperties().getAttributes().get("style");

						if (pageTree == null) {
							pageTree = new Hashtable();
							subPageData.getProperties().getAttributes().put("style", pageTree);
						}

						pages[x] = subPageData;
					}
				}

				container.setPages(pages);
			}
		}

		return pageGroup;
	}

	/**
	 * Returns the type of the subtype child whose name matches the published subtype,
	 * case-insensitively. When several match, the last one wins. Returns an empty string when
	 * there is no published subtype, an empty one, or no published styles; with no match it also
	 * returns empty.
	 */
	private String resolveSubtype(XmlElement styleElement, Hashtable defaultSubtypes) {
		if (defaultSubtypes == null)
			return "";

		String pageSubtype = (String) defaultSubtypes.get("subtype");
		if (pageSubtype == null || pageSubtype.equals(""))
			return "";

		String resolvedType = "";

		Enumeration enume = styleElement.getChildren();
		XmlElement styleElementChild;
		while (enume.hasMoreElements()) {
			styleElementChild = (XmlElement) enume.nextElement();
			if (styleElementChild.getName().equals("subtype")) {
				String styleDomain = styleElementChild.getAttribute("name");
				if (styleDomain != null && !styleDomain.equals("")) {
					if (styleDomain.equalsIgnoreCase(pageSubtype)) {
						// we've got a case-insensitive match, take its override type
						resolvedType = styleElementChild.getAttribute("type");
					}
				}
			}
		}

		return resolvedType;
	}

	/**
	 * pagePackage is the published page data: item keys map to data Vectors, container ids to
	 * override trees, and the keys published_attributes and published_styles hold page-level
	 * tables. templateLoaders must be shared with every nested call so child pages reuse loaders.
	 */
	public void buildPage(CourseModule newPage, Hashtable pagePackage, String courseDir, Hashtable templateLoaders,
			String parentPage) throws Exception {
		XmlElement pageRoot;
		CourseTopic item;

		if (templateDocument == null) {
			XmlParser parser = new XmlParser();

			InputStream templateFile = null;

			try {
				templateFile = playerContext.openResourceStream("", templatePath, true);
			} catch (Exception pnf) {
				// The fallback path is stored in the field, so this loader keeps reporting the
				// standard template path from then on.
				templatePath = new String("assets/templates/expos_standard.xml");
				templateFile = playerContext.openResourceStream("", templatePath, true);

			}

			templateDocument = parser.parse(templateFile);
			templateFile.close();
		}

		pageRoot = templateDocument;

		/*
		 * capture the template's version, and check it against the template version used to create the page
		 */
		Hashtable templateAttributes = pageRoot.getAttributes();
		Hashtable publishedTemplateAttributes = (Hashtable) pagePackage.get("published_attributes");

		if (publishedTemplateAttributes != null) {
			try {
				// A missing or non-numeric version on either side throws here and is reported by
				// the catch below without stopping the build; only a newer page version prints the
				// warning.
				int pageVersion = Integer.parseInt((String) publishedTemplateAttributes.get("version"));
				int playerVersion = Integer.parseInt((String) templateAttributes.get("version"));

				if (pageVersion > playerVersion) {
					System.out.println("WARNING: Page " + newPage.getTitle()
							+ " was created with a newer template version than is availabe");
					System.out.println("WARNING: to the running player. This may affect the functionality of the page.");
				}
			} catch (Exception ex) {
				System.out.println(
						"Template version information not available for page: " + newPage.getTitle());
			}
		}

		int containerIndex = 0;

		CourseTree[] containerArray = new CourseTree[pageRoot.countChildrenNamed("container")];

		XmlElement child;
		Vector containerItems = new Vector();
		String elementName;

		String name = (String) templateAttributes.get("name");

		if (name != null) {
			// by default, this will set the template.xml name.
			newPage.setTypeName(name);
		}

		applyPageAttributes(newPage, templateAttributes);

		applyPageAttributes(newPage, (Hashtable) pagePackage.get("published_attributes"));

		Enumeration enume = pageRoot.getChildren();

		while (enume.hasMoreElements()) {
			child = (XmlElement) enume.nextElement();

			elementName = child.getName();

			if (elementName.equalsIgnoreCase("style")) {
				// copy the style attributes, apply the overrides, the published styles and any subtype specific overrides
				Hashtable styleAttributes = child.getAttributes();
				Hashtable styles = new Hashtable();
				StyleOverrides.copyAttributes(styles, styleAttributes, false);
				if (!styles.isEmpty()) {
					StyleOverrides.applyOverrides(playerContext, styles);
					// Published page styles are merged after the template overrides and before
					// subtype overrides, so subtype settings take precedence over both.
					mergeHashtables(styles, (Hashtable) pagePackage.get("published_styles"));
					String subtypeName = resolveSubtype(child, (Hashtable) pagePackage.get("published_styles"));
					if (subtypeName != null && !subtypeName.equals("")) {
						StyleOverrides.applyTypeOverrides(playerContext, styles, subtypeName);
					}
					newPage.setAttribute("style", styles);
				}
			} else if (elementName.equalsIgnoreCase("container")) {
				buildContainer(child, pagePackage, containerArray, containerIndex++);
			} else if (elementName.equalsIgnoreCase("childpage_group")) {
				Hashtable pageGroups = buildChildPageGroup(child, pagePackage, courseDir, templateLoaders, parentPage);

				if (pageGroups.size() > 0) {
					newPage.setChildPageGroups(pageGroups);
				}
			} else if (elementName.equalsIgnoreCase("video_item")) {
				// video items are skipped here
			} else {
				// As in buildContainer, a null item from the factory is not added.
				item = XmlObjectFactory.createItem(playerContext, child);
				if (item != null) {
					containerItems.addElement(item);
				}
			}
		}

		CourseTopic[] treeItems = buildItems(containerItems, pagePackage);

		if (treeItems != null && treeItems.length > 0) {
			newPage.setItems(treeItems);
		}

		if (containerArray.length > 0) {
			newPage.setContainers(containerArray);
		}

		// The array is sized by link items, but slots stay null at the end when a link returns
		// null for a jumpTo.
		CourseModule[] childPages = new CourseModule[countChildPageLinks(treeItems)];
		CourseModule childPage;
		int currentChildPage = 0;

		for (int x = 0; x < treeItems.length; x++) {
			if (treeItems[x].getItemType().equalsIgnoreCase("childpage_link_item")) {
				// Each link's page is built recursively with its own template, which can in turn
				// load further child pages.
				childPage = loadChildPage(treeItems[x], courseDir, templateLoaders, parentPage);
				if (childPage != null) {
					childPages[currentChildPage++] = childPage;
				}
			}
		}

		if (childPages != null && childPages.length > 0) {
			newPage.setChildPages(childPages);
		}
	}

	public XmlElement getTemplateDocument() {
		return templateDocument;
	}

	public void setTemplateDocument(XmlElement element) {
		templateDocument = element;
	}

	/**
	 * Only stores its arguments; the template is opened and parsed on the first buildPage call.
	 */
	public TemplatePageLoader(PlayerContext playerContext, String templatePath) throws Exception {
		this.playerContext = playerContext;
		this.templatePath = templatePath;
	}
}
