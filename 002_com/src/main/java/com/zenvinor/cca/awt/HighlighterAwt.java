/*
 * Resolves a course element name, such as text_item or multiple_choice_standard, to the fully
 * qualified name of the class that renders it, and can also resolve that class name to an
 * accessibility replacement. getInstance creates one shared instance and fills the static
 * componentClasses table through loadComponentMappings. That method ends by calling
 * loadAccessibilityMappings, which builds the second table only when both the course settings and
 * the player context report accessibility mode. getComponentClass applies a few setting-driven
 * overrides before the table lookup and falls back to PageItemAwt; getItemClass then refines that
 * answer from the item's own properties. reset discards the instance and both tables, so the next
 * getInstance rebuilds them from the current settings.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.xml.ElementConstants;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.util.Hashtable;

/**
 * Maps element names to the classes that render them.
 *
 */
public class HighlighterAwt implements ElementConstants {

    /* Table for mapping non-accessible components to accessible versions */
    static Hashtable accessibilityClasses;

    /* Table for mapping elements to components */
    static Hashtable componentClasses;

    /* retained singleton
     */
    private static HighlighterAwt instance = null;

    /* This method returns the appropriate accessible implementation for the
     * supplied class name if it exists.  Otherwise it returns the same class
     * name as was passed in.
     *
     * @param	className	class file name as returned by the corresponding
     * get*Class() method for one of the component types
     */
    public String getAccessibilityClass(String className) {

	// A null class name is returned as null. The table is never queried with it, because Hashtable
	// throws on a null key. Without accessibility mode the table is never built.
	if (className != null && accessibilityClasses != null) {
	    // Hashtable.get returns null for a name with no entry. Every entry built by
	    // loadAccessibilityMappings maps a class name to itself, so with the table present a found
	    // name and a missing one both come back unchanged. For example,
	    // com.zenvinor.cca.awt.PageHtml returns through this lookup, while
	    // com.zenvinor.cca.awt.item.AudioItem2, which has no entry, returns through the final
	    // statement.
	    String accessibilityClass = (String)accessibilityClasses.get(className);
	    if (accessibilityClass != null) {
		return accessibilityClass;
	    }
	}

	// Reached for a null name, when the table was not built, and for any name the table lacks.
	// Hashtable holds no null values, so the result is null only when className itself was null.
	return className;
    }

    /**
     * Get the component class name mapped to an element name.
     *
     * @param className the key to get the class name.
     * @return the class name, or the generic page item class if not mapped
     */
    public Object getComponentClass(String className) {
		// A null element name skips every branch and drops to the PageItemAwt default below.
		// Together with the table fallback, this means the method never returns null.
		if (className != null) {
			String result = "";
			Object classRef;
	
			// The three overrides are tested before the table, so for these names the table entry
			// is used only while the matching setting is off. indexOf makes this a substring test:
			// any name containing enhanced_html_caption, not only that exact key, goes to
			// ExclusivePage while alternate caption pages are on.
			if (className.indexOf("enhanced_html_caption") >= 0 && CourseSettings.useAlternateCaptionPages()) {
				classRef = "com.zenvinor.cca.awt.container.templatePage.ExclusivePage";			
			} else if (className.equalsIgnoreCase("video_caption") && CourseSettings.useAlternateCaptionPages()) {
				// Matches video_caption in any letter case, e.g. VIDEO_CAPTION, but only as the
				// whole name. html_simdia_video_caption and case_study_simdia_video_caption fail
				// this exact test, and they do not contain enhanced_html_caption either, so they
				// keep their table entries.
				classRef = "com.zenvinor.cca.awt.ItemPage";			
			} else	if (className.startsWith("expos_caption") && CourseSettings.isVideoCaptioningEnabled()) {
					// A prefix test, gated by a different setting than the two branches above.
					// expos_caption, and any longer name that starts with it, goes to
					// VideoTemplatePage while video captioning is on. discovery_expos_caption does
					// not start with this prefix, so it keeps its PageAwt entry.
					classRef = "com.zenvinor.cca.awt.container.templatePage.VideoTemplatePage";
			} else {
				// Lookup for all other names, and for the override names while their setting is
				// off; e.g. video_caption then gives com.zenvinor.cca.awt.VideoPageAwt. The lookup
				// is case sensitive, so Text_Item finds no entry even though text_item has one.
				// The table is filled by loadComponentMappings, which getInstance runs on first
				// use.
				classRef = componentClasses.get(className);
			}
			
	    // A name absent from the table leaves null here and falls through to the PageItemAwt
	    // default.
	    if (classRef != null) {
				return classRef;
			}
		}
	
		/* Return a default rather than throw an exception here. */
		return "com.zenvinor.cca.awt.item.PageItemAwt";
    }
    
    /**
     * Refines getComponentClass for items whose class depends on their own content. The element
     * name picks a base class. For the text and feedback classes, marked values switch the result
     * to EmbeddedTextItem. For InputTextItem, an editable flag switches it to InputTextItem2.
     * Every other class name is passed through unchanged. The property check in the text branch is
     * skipped when item is null.
     */
    public Object getItemClass(String className, CourseTopic item ) {
		Object classRef = getComponentClass( className ); 
		if( classRef == null || !(classRef instanceof String))   
		    return classRef;
		String classString = (String) classRef;
		// Only the two classes that plain text and feedback elements map to are candidates for the
		// embedded variant. For example, text_item_feedback_correct gives AssessmentFeedbackItem
		// and is checked, while text_item_syntax gives TitledContainerAwt and is returned as is,
		// even though its name starts with text_item.
		if( classString.equals( "com.zenvinor.cca.awt.item.TextItem2") ||
		    classString.equals( "com.zenvinor.cca.awt.item.AssessmentFeedbackItem") ) {
		    // text items whose value carries "|h" or "|E" markup use the embedded text item
		    boolean isEmbeded = false;
		    // The two embedded element names are excluded, so text_item_embedded keeps TextItem2
		    // and text_item_embedded_feedback keeps AssessmentFeedbackItem whatever their values
		    // hold. A null className maps to PageItemAwt above and cannot reach this branch. Names
		    // outside the text_item prefix skip the check even when their class is TextItem2.
		    if( className != null && 
		       	  className.startsWith( "text_item") &&
		       	  !className.equals( "text_item_embedded" ) &&
		        !className.equals( "text_item_embedded_feedback" ) && 
		        item != null) {
		       	// Either the property set or its value may be absent. Both cases leave isEmbeded
		       	// false, and the base class is returned.
		       	CoursePropertySet itemProps = item.getProperties();
		       	if( itemProps != null ) {
					String itemValue = itemProps.getString( "value");
					// One marker anywhere in the value is enough, and a single indexOf hit per
					// marker is all that is checked. Example: text_item_standard whose value is
					// 'Press |hEnter' gives EmbeddedTextItem, while the same element with 'Press
					// Enter' stays TextItem2.
					if( itemValue != null && ( itemValue.indexOf( "|h") != -1 || itemValue.indexOf( "|E") != -1)) {
					    isEmbeded = true;
					}
		       	}
		    }
		    if( isEmbeded ) 
		       	return "com.zenvinor.cca.awt.item.EmbeddedTextItem";
		}
		else if( classString.equals( "com.zenvinor.cca.awt.item.InputTextItem")) {
		    // Reached for the elements mapped to InputTextItem, such as text_input_item_standard
		    // or text_input_item_action_code. This branch calls getProperties on item without the
		    // null test used above, so callers resolving these elements must pass a non-null item.
		    CoursePropertySet itemProps = item.getProperties();
		    if( itemProps != null ) {
				// getBoolean on textItem.editable picks the variant: true gives InputTextItem2,
				// and false keeps InputTextItem, as does a missing property set.
				if( itemProps.getBoolean( "textItem.editable")) 
				    return  "com.zenvinor.cca.awt.item.InputTextItem2";
			}
		}
		// Reached for every class outside the two special groups, and for those groups when no
		// switch applied. For example, button_item_ok returns ButtonItem unchanged.
		return classString;
		
    }

    /**
     * Map a class name to its accessible class
     *
     * @param className the key to put the class name
     * @param accessibilityClass the class name for the key
     */
    public void putAccessibilityClass(String className, String accessibilityClass) {
        // Within this class, the only caller is loadAccessibilityMappings, after it has created
        // the table. Hashtable rejects a null key or value with NullPointerException, and putting
        // a key a second time keeps only the later value, so repeated identical entries leave one
        // mapping.
        accessibilityClasses.put(className, accessibilityClass);
    }

    /**
     * Map an element name to a component class
     *
     * @param className the key to put the class name
     * @param componentClass the class name for the key
     */
    public void putComponentClass(String className, String componentClass) {
        // Within this class, the only caller is loadComponentMappings, after it has created the
        // table. The stored value is just a class name string; getComponentClass hands it back
        // without checking that such a class exists. A repeated key replaces the earlier value.
        componentClasses.put(className, componentClass);
    }


    /**
     * Creates the single instance and loads both tables on the first call. synchronized keeps
     * concurrent first callers from building two instances; a second caller waits until loading
     * has finished. Later calls return the same object until reset clears it. The accessibility
     * flags are read during this load, so a mode change takes effect only after reset and another
     * getInstance.
     */
    public static synchronized HighlighterAwt getInstance() {
		if (instance == null) {
	
		    instance = new HighlighterAwt();
		    // The tables are static fields, so they belong to the class rather than to this
		    // object. Loading inside the synchronized block means no other getInstance caller
		    // receives the instance before both tables are filled.
		    instance.loadComponentMappings();
		}
		return instance;
    }
    
    /**
     * Drops the singleton, then empties and discards both static tables, so the next getInstance
     * reloads everything and reads the accessibility flags again. When accessibility mode was off,
     * accessibilityClasses is already null and is skipped. The fields are package visible, so
     * clearing before nulling also empties a table that other code in the package may still hold.
     */
    public void reset() {
    	instance = null;
    	if( componentClasses != null ) {
    		componentClasses.clear();
    		componentClasses = null;
    	}
    	if( accessibilityClasses != null ) {
    		accessibilityClasses.clear();
    		accessibilityClasses = null;
    	}    
    }

    /**
     *
     * Only create this instance through getInstance
     *
     */
    private HighlighterAwt() {
    }

    /**
     * Load up the accessibility class name hashtable with the appropriate
     * strings, keyed by the non-accessible class name.  The table is only
     * built when accessibility is enabled.
     */
    private void loadAccessibilityMappings() {
	    CourseSettings settings = CourseSettings.getInstance();
    	
	    // Both flags must be true. If either is false, the table is left as it stood, which is
	    // null on first load or after reset, and getAccessibilityClass then returns every name
	    // unchanged.
	    if( settings.isAccessibilityMode() && PlayerContext.getInstance().isAccessibleMode() ) {
            // Initial capacity 80; Hashtable rehashes as entries are added. Keys are class names,
            // not element names, so a lookup uses the result of getComponentClass or getItemClass.
            // For example, text_item first resolves to com.zenvinor.cca.awt.item.TextItem2, which
            // is a key here.
            accessibilityClasses = new Hashtable( 80 );
			
			// PageAwt components
			putAccessibilityClass(
					"com.zenvinor.cca.awt.PageAwt", 
					"com.zenvinor.cca.awt.PageAwt");
		
			// Keys are full class names of the normal components and values are their accessible
			// replacements. Both are plain strings, so a renamed class must be updated in both
			// tables. The separate accessible classes are not part of this build: each component
			// gives screen readers its text itself (AccessibleTextBuilder), so every entry names the
			// component's own class.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.PageHtml", 
					"com.zenvinor.cca.awt.PageHtml");
		
			// Covers the enhanced_html_caption page. While alternate caption pages are on,
			// getComponentClass returns ExclusivePage instead; that class has no entry, so it
			// comes back unchanged.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.EnhancedVideoPageAwt", 
					"com.zenvinor.cca.awt.EnhancedVideoPageAwt");
		
			// Covers video_caption. The ItemPage override used while alternate caption pages are
			// on has no entry and is likewise returned unchanged.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.VideoPageAwt",  
					"com.zenvinor.cca.awt.VideoPageAwt");
		
			putAccessibilityClass(
					"com.zenvinor.cca.awt.HeaderPanel",
					"com.zenvinor.cca.awt.HeaderPanel");
		
			putAccessibilityClass(
					"com.zenvinor.cca.awt.PageSection",
					"com.zenvinor.cca.awt.PageSection");
		
			putAccessibilityClass(
					"com.zenvinor.cca.awt.PageView",
					"com.zenvinor.cca.awt.PageView");
		
			putAccessibilityClass(
					"com.zenvinor.cca.awt.z",
					"com.zenvinor.cca.awt.z");
		
			// end page
			putAccessibilityClass(
					"com.zenvinor.cca.awt.CourseEndPage",
					"com.zenvinor.cca.awt.CourseEndPage");   
		
		    // transitionPage
			putAccessibilityClass(
					"com.zenvinor.cca.awt.TopicTransitionPage",
					"com.zenvinor.cca.awt.TopicTransitionPage");
			
			//    startupPage
			putAccessibilityClass(
					"com.zenvinor.cca.awt.StartupPage",
					"com.zenvinor.cca.awt.StartupPage");
		
			
			// item components
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.TextItem2", 
					"com.zenvinor.cca.awt.item.TextItem2");
			// Covers both the text_item_code element, which maps here directly, and the variant
			// getItemClass substitutes for marked text and feedback items.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.EmbeddedTextItem", 
					"com.zenvinor.cca.awt.item.EmbeddedTextItem");
		
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.TextCaptionItem",
					"com.zenvinor.cca.awt.item.TextCaptionItem");
			// Same key and value as the entry just above, so the later put replaces it with an
			// identical mapping.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.TextCaptionItem",
					"com.zenvinor.cca.awt.item.TextCaptionItem");
			// Class of most feedback and response text elements, such as
			// text_item_feedback_correct and text_item_roleplay_response_text. When getItemClass
			// swaps these to EmbeddedTextItem, the entry above is the one that applies.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.AssessmentFeedbackItem",
					"com.zenvinor.cca.awt.item.AssessmentFeedbackItem");
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.LabelItem",
					"com.zenvinor.cca.awt.item.LabelItem");
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.ListItemAwt",
					"com.zenvinor.cca.awt.item.ListItemAwt");
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.LearningPointsItemAwt",
					"com.zenvinor.cca.awt.item.LearningPointsItemAwt");
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.ToggleResourcesButtonItem",
					"com.zenvinor.cca.awt.item.ToggleResourcesButtonItem");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.SettingsToolboxButton", 
					"com.zenvinor.cca.awt.item.SettingsToolboxButton");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.MatchingOptionItem",
					"com.zenvinor.cca.awt.item.MatchingOptionItem");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.HyperlinkItem",
					"com.zenvinor.cca.awt.item.HyperlinkItem");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.CannedTextItem",
					"com.zenvinor.cca.awt.item.CannedTextItem");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.RatingItem",
					"com.zenvinor.cca.awt.item.RatingItem");   
			
			// InputTextItem2, which getItemClass picks for editable inputs, has no entry here. It
			// falls through getAccessibilityClass unchanged.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.InputTextItem", 
					"com.zenvinor.cca.awt.item.InputTextItem");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.LearningPointsItem", 
					"com.zenvinor.cca.awt.item.LearningPointsItem");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.ResourceListItem",
					"com.zenvinor.cca.awt.item.ResourceListItem");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.zb",
					"com.zenvinor.cca.awt.item.zb");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.zb", 
					"com.zenvinor.cca.awt.item.zb");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.ButtonItem",
					"com.zenvinor.cca.awt.item.ButtonItem");
			
			// Covers button_item_discoveryAudioNext, the only element mapped to ButtonItem2.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.ButtonItem2",
					"com.zenvinor.cca.awt.item.ButtonItem2");
			
			// Covers childpage_link_item.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.LinkItem",
					"com.zenvinor.cca.awt.item.LinkItem"); 
			
			// kbd_toggle button item
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.ToggleButtonItem2",
					"com.zenvinor.cca.awt.item.ToggleButtonItem2");
			
			// Covers button_item_testprep_mode_selector.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.SelectionItem",
					"com.zenvinor.cca.awt.item.SelectionItem");
			
			// Covers answer_item_standardText, answer_item_standardGraphic,
			// answer_item_standardTextGraphic and answer_item_challenge. The put two entries below
			// repeats this key with the same value.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.RadioButtonItem",
					"com.zenvinor.cca.awt.item.RadioButtonItem");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.RadioButtonItem",
					"com.zenvinor.cca.awt.item.RadioButtonItem");
			
			// Covers text_item_option_matching. Its name starts with text_item, but its class is
			// outside the two that getItemClass inspects.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.DraggableItem",
					"com.zenvinor.cca.awt.item.DraggableItem");
			 
			// Covers answer_item_matchingGraphic.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.AnswerGraphicItem", 
					"com.zenvinor.cca.awt.item.AnswerGraphicItem");
			
			// Covers answer_item_matchingReusable.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.AnswerItem3",
					"com.zenvinor.cca.awt.item.AnswerItem3");
			
			// Covers answer_item_roleplay_response.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.FeedbackItem",
					"com.zenvinor.cca.awt.item.FeedbackItem");
			
			// Covers answer_item_rating; the multi-rating element maps to LikertItem, listed
			// further down.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.RadioRateItem",
					"com.zenvinor.cca.awt.item.RadioRateItem");
			
			//    short answer item
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.AnswerItem",
					"com.zenvinor.cca.awt.item.AnswerItem");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.OptionItem",
					"com.zenvinor.cca.awt.item.OptionItem");
			
			// Covers answer_item_clickin.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.AltTextItem",
					"com.zenvinor.cca.awt.item.AltTextItem");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.HotspotItem",
					"com.zenvinor.cca.awt.item.HotspotItem");
			
			// Covers the default that getComponentClass returns for unknown or null element names,
			// and the action_item_skillcheck element.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.PageItemAwt",
					"com.zenvinor.cca.awt.item.PageItemAwt");
			
			// Covers answer_item_skillcheck.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.BehaviorItem",
					"com.zenvinor.cca.awt.item.BehaviorItem");
			
			// Covers answer_item_tryit_list.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.ToggleVisibilityItem",
					"com.zenvinor.cca.awt.item.ToggleVisibilityItem");
			
			// This key is the class in com.zenvinor.cca.awt.item used by titlebar_text_item. The
			// CE TitleBarItem used by titlebar_text_item_ce has a different package, so it has no
			// entry and is returned unchanged.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.TitleBarItem",
					"com.zenvinor.cca.awt.item.TitleBarItem");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.LikertItem",
					"com.zenvinor.cca.awt.item.LikertItem");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.bc", 
					"com.zenvinor.cca.awt.item.bc");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.MenuTopicItem", 
					"com.zenvinor.cca.awt.item.MenuTopicItem");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.BookmarkItem",
					"com.zenvinor.cca.awt.item.BookmarkItem");
			
			// Repeats the TextItem2 key from the item section above with the same value, so the
			// table is unchanged by it.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.TextItem2",
					"com.zenvinor.cca.awt.item.TextItem2");
			
			// Scrollbar
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.Scrollbar",
					"com.zenvinor.cca.awt.item.Scrollbar");
			
			// Covers text_item_settings_list.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.CheckboxSettingItem",
					"com.zenvinor.cca.awt.item.CheckboxSettingItem");    
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.ButtonItem", 
					"com.zenvinor.cca.awt.item.ButtonItem");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.de",
					"com.zenvinor.cca.awt.item.de");
			
			// Covers graphic_item_optionActivity.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.DraggableGraphicItem", 
					"com.zenvinor.cca.awt.item.DraggableGraphicItem");
			
			// Covers answer_item_targetActivity.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.DragDropItem",
					"com.zenvinor.cca.awt.item.DragDropItem");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.item.ActivityTimerItem",
					"com.zenvinor.cca.awt.item.ActivityTimerItem");
			
			// container components
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.TitledContainerAwt", 
					"com.zenvinor.cca.awt.container.TitledContainerAwt");
			
			// Covers skillcheck_step_container and tryit_step_container.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.StepTitledContainerAwt",
					"com.zenvinor.cca.awt.container.StepTitledContainerAwt");
			
			putAccessibilityClass("com.zenvinor.cca.awt.container.ScrollPane", 
					"com.zenvinor.cca.awt.container.ScrollPane");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.ColorboxContainerAwt",
					"com.zenvinor.cca.awt.container.ColorboxContainerAwt");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.CaptionContainer", 
					"com.zenvinor.cca.awt.container.CaptionContainer");
			
			// Covers dialog_caption_text_container.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.SimDiaPageController", 
					"com.zenvinor.cca.awt.container.SimDiaPageController");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.ResourceListContainer",
					"com.zenvinor.cca.awt.container.ResourceListContainer");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.ab",
					"com.zenvinor.cca.awt.container.ab");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.LearningPointsContainer", 
					"com.zenvinor.cca.awt.container.LearningPointsContainer");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.LearningPointsNavContainerAwt",
					"com.zenvinor.cca.awt.container.LearningPointsNavContainerAwt");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.ScrollableContainerAwt",
					"com.zenvinor.cca.awt.container.ScrollableContainerAwt");
			
			// Covers answer_container, option_container and roleplay_answer_container.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.ShuffleContainerAwt",
					"com.zenvinor.cca.awt.container.ShuffleContainerAwt");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.ContainerAwt",
					"com.zenvinor.cca.awt.container.ContainerAwt");
			
			// Second put of the TitledContainerAwt key with the same value; the earlier mapping is
			// replaced by an identical one.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.TitledContainerAwt",
					"com.zenvinor.cca.awt.container.TitledContainerAwt");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.DialogContainer", 
					"com.zenvinor.cca.awt.container.DialogContainer");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.ItemListContainerAwt", 
					"com.zenvinor.cca.awt.container.ItemListContainerAwt");
			
			// attribute list container
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.ContainerAwt",
					"com.zenvinor.cca.awt.container.ContainerAwt");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.DragContainer",
					"com.zenvinor.cca.awt.container.DragContainer");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.SelectableItemContainer", 
					"com.zenvinor.cca.awt.container.SelectableItemContainer");
			
			// Third put of the ContainerAwt key. The class serves most generic containers, from
			// bottom_container to main_container.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.ContainerAwt", 
					"com.zenvinor.cca.awt.container.ContainerAwt");
			
			// SimDia (cs_simdia)
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.SimDiaContainer", 
					"com.zenvinor.cca.awt.container.SimDiaContainer");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.PageWrapper",
					"com.zenvinor.cca.awt.container.PageWrapper");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.NavigationLeftPanel",
					"com.zenvinor.cca.awt.container.NavigationLeftPanel");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.NavigationContainer",
					"com.zenvinor.cca.awt.container.NavigationContainer");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.NavigationRightPanel", 
					"com.zenvinor.cca.awt.container.NavigationRightPanel");
			
			// containers for Navigation Panel classes
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.NavigationLeftPanel79", 
					"com.zenvinor.cca.awt.container.NavigationLeftPanel79");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.NavigationCenterPanel79",
					"com.zenvinor.cca.awt.container.NavigationCenterPanel79");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.NavigationRightPanel79",
					"com.zenvinor.cca.awt.container.NavigationRightPanel79");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.SingleChildContainer", 
					"com.zenvinor.cca.awt.container.SingleChildContainer");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.LearningPointsContainerAwt",
					"com.zenvinor.cca.awt.container.LearningPointsContainerAwt");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.SettingsContainerAwt", 
					"com.zenvinor.cca.awt.container.SettingsContainerAwt");
		
			// template pages
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.ChildPageTemplate", 
					"com.zenvinor.cca.awt.container.templatePage.ChildPageTemplate");
			
			// Covers case_study_simdia, case_study_simdia_converted, simdia_layout2 and
			// simdia_standard.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.SimDialogTemplatePage", 
					"com.zenvinor.cca.awt.container.templatePage.SimDialogTemplatePage");
			
			// Covers simdia_caption, simdia_video_caption and case_study_simdia_video_caption.
			// Later puts repeat this key with the same value.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.SimDiaPage", 
				    "com.zenvinor.cca.awt.container.templatePage.SimDiaPage");
	
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.ClickinTemplatePage", 
					"com.zenvinor.cca.awt.container.templatePage.ClickinTemplatePage");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.MatchingPage", 
					"com.zenvinor.cca.awt.container.templatePage.MatchingPage");
			
			// Covers drag_and_drop.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.DragAndDropAssessmentPage", 
					"com.zenvinor.cca.awt.container.templatePage.DragAndDropAssessmentPage");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.MultiChoicePage", 
					"com.zenvinor.cca.awt.container.templatePage.MultiChoicePage");
			
			// Covers multiple_choice_fillin_code. multiple_choice_wide_fillin maps to
			// EmbeddedTextTemplatePage, which has no entry.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.FillInPage", 
					"com.zenvinor.cca.awt.container.templatePage.FillInPage");
			
			// Covers rate_single.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.AudioDurationPage", 
					"com.zenvinor.cca.awt.container.templatePage.AudioDurationPage");
	
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.RatingPage", 
					"com.zenvinor.cca.awt.container.templatePage.RatingPage");
	
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.ReflectComparePage",
					"com.zenvinor.cca.awt.container.templatePage.ReflectComparePage");
			
			//    reflect page
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.ReflectivePage",
					"com.zenvinor.cca.awt.container.templatePage.ReflectivePage");
	
			
			//    roleplay branch page
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.RolePlayPage2",
					"com.zenvinor.cca.awt.container.templatePage.RolePlayPage2");
			
			//    roleplay summary page
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.RolePlayPage",
					"com.zenvinor.cca.awt.container.templatePage.RolePlayPage");
			
			// No element in loadComponentMappings maps to this class. roleplay_branchVideo maps to
			// BranchPage, which has no entry and is returned unchanged.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.RoleplayBranchPageVideo", 
					"com.zenvinor.cca.awt.container.templatePage.RoleplayBranchPageVideo");
			
			// No element in loadComponentMappings maps to this class either. roleplay_summaryVideo
			// maps to RolePlayPage, which has its own entry above.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.RoleplaySummaryPageVideo", 
					"com.zenvinor.cca.awt.container.templatePage.RoleplaySummaryPageVideo");
			
			//    short answer code page
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.FeedbackSizingPage", 
					"com.zenvinor.cca.awt.container.templatePage.FeedbackSizingPage");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.ShortAnswerPage", 
					"com.zenvinor.cca.awt.container.templatePage.ShortAnswerPage");
	
			//    simdia page
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.SimDialogTemplatePage", 
					"com.zenvinor.cca.awt.container.templatePage.SimDialogTemplatePage");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.SkillCheckContainer", 
					"com.zenvinor.cca.awt.container.templatePage.SkillCheckContainer");
			
			putAccessibilityClass(
			  		"com.zenvinor.cca.awt.container.templatePage.TryItPage", 
					"com.zenvinor.cca.awt.container.templatePage.TryItPage");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.SimDiaPage", 
					"com.zenvinor.cca.awt.container.templatePage.SimDiaPage");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.SimDiaPage", 
					"com.zenvinor.cca.awt.container.templatePage.SimDiaPage");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.DrillDownTemplatePage", 
					"com.zenvinor.cca.awt.container.templatePage.DrillDownTemplatePage");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.container.templatePage.SummaryTemplatePage",  
					"com.zenvinor.cca.awt.container.templatePage.SummaryTemplatePage");
			
			// cmap components
			putAccessibilityClass(
					"com.zenvinor.cca.awt.cmap.e", 
					"com.zenvinor.cca.awt.cmap.e");
		
			// Covers courseMapPage.
			putAccessibilityClass(
					"com.zenvinor.cca.awt.cmap.CourseMapPage", 
					"com.zenvinor.cca.awt.cmap.CourseMapPage");
		
			putAccessibilityClass(
					"com.zenvinor.cca.awt.cmap.CourseMapHeader", 
					"com.zenvinor.cca.awt.cmap.CourseMapHeader");
			
			putAccessibilityClass(
					"com.zenvinor.cca.awt.cmap.CourseMapLessonList",
					"com.zenvinor.cca.awt.cmap.CourseMapLessonList");
		
			// status Page
			putAccessibilityClass(
					"com.zenvinor.cca.awt.assess.TestStatusPage",
					"com.zenvinor.cca.awt.assess.TestStatusPage");
		
			// test status header container
			putAccessibilityClass(
					"com.zenvinor.cca.awt.assess.TestStatusHeader",
					"com.zenvinor.cca.awt.assess.TestStatusHeader");
		
			// test status score container
			putAccessibilityClass(
					"com.zenvinor.cca.awt.assess.TotalQuestionsPanel",
					"com.zenvinor.cca.awt.assess.TotalQuestionsPanel");
		
			// assessment container
			putAccessibilityClass(
					"com.zenvinor.cca.awt.assess.AssessmentIndexContainer",
					"com.zenvinor.cca.awt.assess.AssessmentIndexContainer");
		
		
		
		
			putAccessibilityClass(
					"com.zenvinor.cca.awt.assess.f", 
					"com.zenvinor.cca.awt.assess.f");
		
			// test summary page
			putAccessibilityClass(
					"com.zenvinor.cca.awt.assess.AssessPage",
					"com.zenvinor.cca.awt.assess.AssessPage");
		
		
			putAccessibilityClass(
					"com.zenvinor.cca.awt.assess.ScoreColumnsPanel",
					"com.zenvinor.cca.awt.assess.ScoreColumnsPanel");
		
			putAccessibilityClass(
					"com.zenvinor.cca.awt.assess.TestSummaryPanel", 
					"com.zenvinor.cca.awt.assess.TestSummaryPanel");
		
			// testprep mode selection container
			putAccessibilityClass(
					"com.zenvinor.cca.awt.assess.ItemSelectionContainer", 
					"com.zenvinor.cca.awt.assess.ItemSelectionContainer");
			
			// CEPageAwt
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.container.templatePage.CEPageAwt", 
					"com.zenvinor.cca.ce.awt.container.templatePage.CEPageAwt");
			
			// CETitledContainerAwt
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.container.CETitledContainerAwt", 
					"com.zenvinor.cca.ce.awt.container.CETitledContainerAwt");
			
			//CodeTitledContainerAwt
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.container.CodeTitledContainerAwt",
					"com.zenvinor.cca.ce.awt.container.CodeTitledContainerAwt");
		
			//    button container
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.container.CEContainerAwt",
					"com.zenvinor.cca.ce.awt.container.CEContainerAwt");
			
			// CEResourcesContainerAwt
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.container.CEResourcesContainerAwt",
					"com.zenvinor.cca.ce.awt.container.CEResourcesContainerAwt");
		
			// CEScrollableContainerAwt
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.container.CEScrollableContainerAwt",
					"com.zenvinor.cca.ce.awt.container.CEScrollableContainerAwt");
			
		
			// CEResourcesListItem
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.item.CEResourcesListItem",
					"com.zenvinor.cca.ce.awt.item.CEResourcesListItem");
		
			// VerticalSplitter
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.item.VerticalSplitter",
					"com.zenvinor.cca.ce.awt.item.VerticalSplitter");
		
			// JudgeCodeButton
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.item.JudgeCodeButton",
					"com.zenvinor.cca.ce.awt.item.JudgeCodeButton");
		
			// CompileButton
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.item.CompileButton",
					"com.zenvinor.cca.ce.awt.item.CompileButton");
		
			// SaveButton
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.item.SaveButton",
					"com.zenvinor.cca.ce.awt.item.SaveButton");
		
			// CETreeLeafNode
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.item.CETreeLeafNode",
					"com.zenvinor.cca.ce.awt.item.CETreeLeafNode");
		
			// CETreeFolderNode
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.item.CETreeFolderNode",
					"com.zenvinor.cca.ce.awt.item.CETreeFolderNode");
		
			// TreeView
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.item.TreeView", 
					"com.zenvinor.cca.ce.awt.item.TreeView");
		
			// CECodeEditor
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.item.CECodeEditor",
					"com.zenvinor.cca.ce.awt.item.CECodeEditor");
			
			// FileItem
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.item.FileItem",
					"com.zenvinor.cca.ce.awt.item.FileItem");
		
			// CETextField
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.item.CETextField",
					"com.zenvinor.cca.ce.awt.item.CETextField");
		
			// ToolTipTextField
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.item.ToolTipTextField",
					"com.zenvinor.cca.ce.awt.item.ToolTipTextField");
		
			// UpButton
			putAccessibilityClass(
					"com.zenvinor.cca.ce.awt.item.UpButton", 
					"com.zenvinor.cca.ce.awt.item.UpButton");	
	    }
	
    }
	
    /**
     * Builds componentClasses from scratch, replacing any earlier table, then builds the
     * accessibility table. getInstance calls it once when it creates the instance. Because the
     * method is public, a later call rebuilds both tables; when accessibility mode is off, it
     * leaves any existing accessibility table as it was. Keys are matched exactly and case
     * sensitively, apart from the overrides in getComponentClass.
     */
    public void loadComponentMappings() {

		// Initial capacity 200; the table rehashes as it fills. The field is replaced before any
		// put, so the new table starts empty.
		componentClasses = new Hashtable(200);

		// container components
		putComponentClass(
		"resource_item_container_ce",
		"com.zenvinor.cca.ce.awt.container.CEResourcesContainerAwt");
		
		// The CE elements map into a separate package, com.zenvinor.cca.ce. Their accessible
		// variants are registered in the CE section of loadAccessibilityMappings.
		putComponentClass(
		"text_item_res_list_ce",
		"com.zenvinor.cca.ce.awt.item.CEResourcesListItem");
		
		// ImageItem
		putComponentClass(
		"graphic_item_other_ide",
		"com.zenvinor.cca.ce.awt.item.ImageItemCE");
		
		// JudgeCodeButton
		putComponentClass(
		"button_item_judge_ce",
		"com.zenvinor.cca.ce.awt.item.JudgeCodeButton");
		
		// text_item_ce
		putComponentClass(
		"text_item_ce",
		"com.zenvinor.cca.ce.awt.item.TextItemCE");
		
		// cont_top
		putComponentClass("cont_top",
		"com.zenvinor.cca.ce.awt.container.CETitledContainerAwt");
		
		// cont_tree
		putComponentClass("cont_tree",
		"com.zenvinor.cca.ce.awt.item.TreeView");
		
		//    code_input_container
		putComponentClass(
		"code_input_container",
		"com.zenvinor.cca.ce.awt.container.CodeTitledContainerAwt");
		
		//    button container
		putComponentClass("ce_button_container",
		"com.zenvinor.cca.ce.awt.container.CEContainerAwt");
		
		//    TreeFolderNode
		putComponentClass("text_item_package",
		"com.zenvinor.cca.ce.awt.item.CETreeFolderNode");
		
		//    TreeLeafNode
		putComponentClass("text_item_class",
		"com.zenvinor.cca.ce.awt.item.CETreeLeafNode");
		
		
		// Starts with text_input_item, not text_item, and maps to CECodeEditor. getItemClass
		// therefore applies neither of its switches.
		putComponentClass("text_input_item_code_editor",
		"com.zenvinor.cca.ce.awt.item.CECodeEditor");
		
		//    VerticalSplitter
		putComponentClass("splitter_item_vertical",
		"com.zenvinor.cca.ce.awt.item.VerticalSplitter");
		
		//    CompileButton
		putComponentClass("button_item_compile",
		"com.zenvinor.cca.ce.awt.item.CompileButton");
		
		//    SaveButton
		putComponentClass("button_item_save",
		"com.zenvinor.cca.ce.awt.item.SaveButton");
		
		//    JudgeCodeButton
		putComponentClass("button_item_judge",
		"com.zenvinor.cca.ce.awt.item.JudgeCodeButton");
		
		// CEPageAwt
		putComponentClass("code_judge",
		"com.zenvinor.cca.ce.awt.container.templatePage.CEPageAwt");
		
		//TitleBarItem
		putComponentClass("titlebar_text_item_ce",
		"com.zenvinor.cca.ce.awt.item.TitleBarItem");
		
		// A CE element that is served by the shared ButtonItem class in com.zenvinor.cca.awt.item
		// rather than by a class in the CE package.
		putComponentClass("button_item_ce_resources",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		// AudioItem2 has no accessibility entry, so getAccessibilityClass returns it unchanged.
		putComponentClass("audio_item",
		"com.zenvinor.cca.awt.item.AudioItem2");
		
		// TextItem2 results are candidates for the embedded switch in getItemClass. A text_item
		// whose value contains |h or |E is rendered by EmbeddedTextItem; any other text_item uses
		// TextItem2.
		putComponentClass("text_item",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_standard",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_standardAd",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_stem",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		// Excluded by name from the embedded switch in getItemClass, so it stays TextItem2
		// whatever its value contains.
		putComponentClass("text_item_embedded",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		// Also excluded by name, so it stays AssessmentFeedbackItem, unlike the other feedback
		// elements below.
		putComponentClass("text_item_embedded_feedback",
		"com.zenvinor.cca.awt.item.AssessmentFeedbackItem");
		
		// Maps straight to EmbeddedTextItem, which is outside the classes getItemClass inspects,
		// so no property check is made.
		putComponentClass("text_item_code",
		"com.zenvinor.cca.awt.item.EmbeddedTextItem");
		
		// TextCaptionItem is not one of the classes getItemClass inspects, so dialog text is never
		// swapped to the embedded variant.
		putComponentClass("text_item_dialog",
		"com.zenvinor.cca.awt.item.TextCaptionItem");
		
		putComponentClass("text_item_dialog_label",
		"com.zenvinor.cca.awt.item.TextCaptionItem");
		
		putComponentClass("text_item_feedback_nasba",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_feedback_std",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_row",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_table_header",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_caption",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		// The feedback and selection elements from here on map to AssessmentFeedbackItem, which
		// getItemClass also checks for markers. For example, text_item_feedback_incorrect whose
		// value holds |E becomes EmbeddedTextItem.
		putComponentClass("text_item_feedback_correct",
		"com.zenvinor.cca.awt.item.AssessmentFeedbackItem");
		
		putComponentClass("text_item_feedback_incorrect",
		"com.zenvinor.cca.awt.item.AssessmentFeedbackItem");
		
		putComponentClass("text_item_feedback_partlycorrect",
		"com.zenvinor.cca.awt.item.AssessmentFeedbackItem");
		
		putComponentClass("text_item_feedback_final",
		"com.zenvinor.cca.awt.item.AssessmentFeedbackItem");
		
		putComponentClass("text_item_feedback_mostlycorrect",
		"com.zenvinor.cca.awt.item.AssessmentFeedbackItem");
		
		putComponentClass("text_item_feedback_mostlycorrect_singular",
		"com.zenvinor.cca.awt.item.AssessmentFeedbackItem");
		
		putComponentClass("text_item_selection_correct",
		"com.zenvinor.cca.awt.item.AssessmentFeedbackItem");
		
		putComponentClass("text_item_selection_incorrect",
		"com.zenvinor.cca.awt.item.AssessmentFeedbackItem");
		
		putComponentClass("text_item_generic_feedback_correct",
		"com.zenvinor.cca.awt.item.AssessmentFeedbackItem");
		
		putComponentClass("text_item_generic_feedback_incorrect",
		"com.zenvinor.cca.awt.item.AssessmentFeedbackItem");
		
		putComponentClass("text_item_step_incorrect",
		"com.zenvinor.cca.awt.item.AssessmentFeedbackItem");
		
		putComponentClass("text_item_generic_feedback_incorrect_step",
		"com.zenvinor.cca.awt.item.AssessmentFeedbackItem");
		
		putComponentClass("text_item_label",
		"com.zenvinor.cca.awt.item.LabelItem");
		
		putComponentClass("text_item_list",
		"com.zenvinor.cca.awt.item.ListItemAwt");
		
		// Starts with text_item but maps to DraggableItem, so getItemClass returns it unchanged.
		putComponentClass("text_item_option_matching",
		"com.zenvinor.cca.awt.item.DraggableItem");
		
		putComponentClass("text_item_prompt_std",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_prompt_nasba",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_prompt_next",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_prompt_final",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_prompt_step", 
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_case_study_prompt", 
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_prompt_animation",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_prompt_roleplay_leadin",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_prompt_roleplay_explore",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_prompt_roleplay_score",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_prompt_roleplay_tryagain",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		// reflect prompt
		putComponentClass("text_item_prompt_reflect",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		// reflect compare header item
		putComponentClass("text_item_reflect_compare_header",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		// Together with hyperlink_item below, these are two element names for the same
		// HyperlinkItem. Neither maps to a class that getItemClass inspects.
		putComponentClass("text_item_hyperlink",
		"com.zenvinor.cca.awt.item.HyperlinkItem");
		
		putComponentClass("hyperlink_item",
		"com.zenvinor.cca.awt.item.HyperlinkItem");
		
		putComponentClass("text_item_list_introduction",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_roleplay_attribute",
		"com.zenvinor.cca.awt.item.ListItemAwt");
		
		putComponentClass("text_item_canned",
		"com.zenvinor.cca.awt.item.CannedTextItem");
		
		// Eligible for the embedded switch through AssessmentFeedbackItem, while the threshold
		// feedback element below maps to TextItem2 and is eligible through that class.
		putComponentClass("text_item_roleplay_threshold_response_text",
		"com.zenvinor.cca.awt.item.AssessmentFeedbackItem");
		
		putComponentClass("text_item_roleplay_threshold_feedback",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_roleplay_rating",
		"com.zenvinor.cca.awt.item.RatingItem");
		
		//
		// roleplay response text
		//
		putComponentClass("text_item_roleplay_response_text",
		"com.zenvinor.cca.awt.item.AssessmentFeedbackItem");
		
		putComponentClass("text_item_static_end",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		// InputTextItem results go through the editable check in getItemClass. With
		// textItem.editable true, this element ends up as InputTextItem2.
		putComponentClass("text_input_item_standard",
		"com.zenvinor.cca.awt.item.InputTextItem");
		
		putComponentClass("text_input_item_compare",
		"com.zenvinor.cca.awt.item.InputTextItem");
		
		putComponentClass("text_input_item_learner_entered_text",
		"com.zenvinor.cca.awt.item.InputTextItem");
		
		// reflect compare text item
		putComponentClass("text_input_item_reflect_compare_text",
		"com.zenvinor.cca.awt.item.InputTextItem");
		
		putComponentClass("text_item_objectives_list",
		"com.zenvinor.cca.awt.item.ListItemAwt");
		
		putComponentClass("text_item_lp_list",
		"com.zenvinor.cca.awt.item.LearningPointsItem");
		
		putComponentClass("nav_item_lp_list",
		"com.zenvinor.cca.awt.item.zb");
		
		putComponentClass("text_item_res_list",
		"com.zenvinor.cca.awt.item.ResourceListItem");
		
		putComponentClass("text_item_settings_list",
		"com.zenvinor.cca.awt.item.CheckboxSettingItem");
		
		// This name and the ones below it, up to text_item_note, are text elements served by the
		// titled container class. getItemClass passes them through unchanged because that class is
		// neither TextItem2 nor AssessmentFeedbackItem.
		putComponentClass("text_item_syntax",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		putComponentClass("text_item_keyboard_seq",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		putComponentClass("text_item_showme",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		putComponentClass("text_item_launch",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		putComponentClass("text_item_drilldown",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		putComponentClass("text_item_note",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		// Unlike text_item_keyboard_seq, which maps to TitledContainerAwt, this element maps to
		// TextItem2 and is eligible for the embedded switch.
		putComponentClass("text_item_skilltry_keyboard_seq",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_associated_text",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		putComponentClass("text_item_code_associated_text",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		// Unlike the two associated-text entries above, which map to TitledContainerAwt, this one
		// maps to TextItem2.
		putComponentClass("text_item_caption_associated_text",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_discovery",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_challenge",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_solution",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_challenge_response_text",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		putComponentClass("text_item_activityTimer",
		"com.zenvinor.cca.awt.item.ActivityTimerItem");

		// cca button elements
		
		putComponentClass("button_item_tableOfContents",
		"com.zenvinor.cca.awt.item.ToggleButtonItem2");
		
		// Shares ToggleButtonItem2 with button_item_tableOfContents and button_item_kbd_toggle.
		putComponentClass("button_item_courseMenu",
		"com.zenvinor.cca.awt.item.ToggleButtonItem2");
		
		putComponentClass("button_item",
		"com.zenvinor.cca.awt.item.zb");
		
		putComponentClass("button_item_ok",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_cancel",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_start",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_done",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_reviewCaseStudy",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_getFeedback",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_tryAgain",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_finalAnswer", 
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_questionSet",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_questionCaseStudy",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_showMe",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_skilltrySkip",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_skilltrySteps",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_toolbar",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_skip",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_autoplay",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_compare",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_launch",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_retQuestion",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_explore",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_score",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		// VideoToggleItemAwt has no accessibility entry and is returned unchanged by
		// getAccessibilityClass.
		putComponentClass("button_item_videoToggle",
		"com.zenvinor.cca.awt.item.VideoToggleItemAwt");
		
		putComponentClass("button_item_continue",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_exit",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_exitRoleplay",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_skilltrySubmit",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		putComponentClass("button_item_endPage",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		// buttons for discovery audio navigation
		putComponentClass("button_item_discoveryAudioPrev",
		"com.zenvinor.cca.awt.item.ButtonItem");
		
		// Next uses ButtonItem2, while its Prev counterpart above uses ButtonItem.
		putComponentClass("button_item_discoveryAudioNext",
		"com.zenvinor.cca.awt.item.ButtonItem2");
		
		// Maps to ToggleButtonItem, not the ToggleButtonItem2 of the toggles above.
		// ToggleButtonItem has no accessibility entry.
		putComponentClass("toggle_button_item",
		"com.zenvinor.cca.awt.item.ToggleButtonItem");
		
		putComponentClass("childpage_link_item",
		"com.zenvinor.cca.awt.item.LinkItem");
		
		// Keyboard toggle button
		putComponentClass("button_item_kbd_toggle",
		"com.zenvinor.cca.awt.item.ToggleButtonItem2");
		
		// Testprep mode selector button
		putComponentClass("button_item_testprep_mode_selector",
		"com.zenvinor.cca.awt.item.SelectionItem");
		
		putComponentClass("button_item_learnMore",
		"com.zenvinor.cca.awt.item.zb");
		
		putComponentClass("button_item_nextSolution",
		"com.zenvinor.cca.awt.item.zb");
		
		putComponentClass("button_item_prevSolution",
		"com.zenvinor.cca.awt.item.zb");
		
		putComponentClass("button_item_discovery_close",
		"com.zenvinor.cca.awt.item.zb");
			
		putComponentClass("button_item_challenge",
		"com.zenvinor.cca.awt.item.zb");
		
		putComponentClass("button_item_nextQuestion",
		"com.zenvinor.cca.awt.item.zb");
		
		putComponentClass("button_item_takeAway",
		"com.zenvinor.cca.awt.item.zb");
		
		// The image classes from here down have no accessibility entries, so they pass through
		// getAccessibilityClass unchanged.
		putComponentClass("graphic_item",
		"com.zenvinor.cca.awt.image.ImageItemAwt");
		
		putComponentClass("graphic_item_animation",
		"com.zenvinor.cca.awt.image.GifImageItem");
		
		putComponentClass("graphic_item_fade",
		"com.zenvinor.cca.awt.image.FadeImageItem");
		
		putComponentClass("graphic_item_fadeGraphic",
		"com.zenvinor.cca.awt.image.LoadingFadeImageItem");
		
		putComponentClass("graphic_item_canned",
		"com.zenvinor.cca.awt.image.ImageItem2");
		
		putComponentClass("graphic_item_placeholder",
		"com.zenvinor.cca.awt.image.GraphicPlaceholderItem");
		
		putComponentClass("graphic_item_optionActivity",
		"com.zenvinor.cca.awt.item.DraggableGraphicItem");
		
		// Shares ImageItemAwt with graphic_item.
		putComponentClass("graphic_item_vidStatic",
		"com.zenvinor.cca.awt.image.ImageItemAwt");

		// This and the two entries below resolve to RadioButtonItem, as does answer_item_challenge
		// further down.
		putComponentClass("answer_item_standardText",
		"com.zenvinor.cca.awt.item.RadioButtonItem");
		
		putComponentClass("answer_item_standardGraphic",
		"com.zenvinor.cca.awt.item.RadioButtonItem");
		
		putComponentClass("answer_item_standardTextGraphic",
		"com.zenvinor.cca.awt.item.RadioButtonItem");
		
		putComponentClass("answer_item_matchingGraphic",
		"com.zenvinor.cca.awt.item.AnswerGraphicItem");
		
		putComponentClass("answer_item_matchingText",
		"com.zenvinor.cca.awt.item.MatchingOptionItem");
		
		putComponentClass("answer_item_matchingReusable",
		"com.zenvinor.cca.awt.item.AnswerItem3");
		
		putComponentClass("answer_item_targetActivity",
		"com.zenvinor.cca.awt.item.DragDropItem");
		
		putComponentClass("answer_item_roleplay_response",
		"com.zenvinor.cca.awt.item.FeedbackItem");
		
		putComponentClass("answer_item_rating",
		"com.zenvinor.cca.awt.item.RadioRateItem");
		
		putComponentClass("answer_item_rating_multi",
		"com.zenvinor.cca.awt.item.LikertItem");
		
		putComponentClass("answer_item_short_answer",
		"com.zenvinor.cca.awt.item.AnswerItem");
		
		putComponentClass("answer_item_option",
		"com.zenvinor.cca.awt.item.OptionItem");
		
		putComponentClass("answer_item_clickin",
		"com.zenvinor.cca.awt.item.AltTextItem");
		
		putComponentClass("answer_item_challenge",
		"com.zenvinor.cca.awt.item.RadioButtonItem");
		
		// PanelItem has no accessibility entry.
		putComponentClass("line_item_dummy",
		"com.zenvinor.cca.awt.item.PanelItem");

		// A role play answer's branch target (read by RolePlayPage2.navigateForward).
		putComponentClass("jump_item",
		"com.zenvinor.cca.awt.item.JumpItem");

		// Most hotspot variants below share HotspotItem. hotspot_item_discovery is the exception
		// and maps to DiscoveryZoneItem.
		putComponentClass("hotspot_item",
		"com.zenvinor.cca.awt.item.HotspotItem"); 
		
		putComponentClass("hotspot_item_hotspot",
		"com.zenvinor.cca.awt.item.HotspotItem"); 
		
		putComponentClass("hotspot_item_hotspot_default",
		"com.zenvinor.cca.awt.item.HotspotItem"); 
		
		putComponentClass("hotspot_item_action",
		"com.zenvinor.cca.awt.item.HotspotItem");
		
		// DiscoveryZoneItem has no accessibility entry, unlike HotspotItem.
		putComponentClass("hotspot_item_discovery",
		"com.zenvinor.cca.awt.item.DiscoveryZoneItem");
		
		putComponentClass("hotspot_item_discovery_close",
		"com.zenvinor.cca.awt.item.HotspotItem");
		
		putComponentClass("hotspot_item_toggle",
		"com.zenvinor.cca.awt.item.HotspotItem");
		
		putComponentClass("hotspot_item_courseOfAction",
		"com.zenvinor.cca.awt.item.HotspotItem");
		
		putComponentClass("hotspot_item_easter_egg",
		"com.zenvinor.cca.awt.item.HotspotItem");
		
		// This and the other two animation element names below share AnimationItem.
		putComponentClass("animation_item",
		"com.zenvinor.cca.awt.media.AnimationItem");
		
		putComponentClass("animation_item_dummy",
		"com.zenvinor.cca.awt.media.AnimationItem");
		
		putComponentClass("animation_item_showme",
		"com.zenvinor.cca.awt.media.AnimationItem");
		
		putComponentClass("animatedImage_item",
		"com.zenvinor.cca.awt.image.GifImageItem");
		
		putComponentClass("animatedImage_item_next",
		"com.zenvinor.cca.awt.image.AnimatedNextButtonItem");

		// Shares ShuffleContainerAwt with option_container and roleplay_answer_container.
		putComponentClass("answer_container",
		"com.zenvinor.cca.awt.container.ShuffleContainerAwt");
		// Most generic containers from here on map to ContainerAwt; only the names with a
		// dedicated class differ.
		putComponentClass("animationprompt_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("bottom_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("button_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("case_study_container",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		putComponentClass("center_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("code_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		// DialogContainer has its own accessibility entry.
		putComponentClass("dialog_container",
		"com.zenvinor.cca.awt.container.DialogContainer");
		
		putComponentClass("exercise_overview_container",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		putComponentClass("summary2_container",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		putComponentClass("feedback_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("feedback_container_rate",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("graphics_item_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("left_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		// Maps to ItemListContainerAwt, while attr_list_container below uses plain ContainerAwt.
		putComponentClass("list_container",
		"com.zenvinor.cca.awt.container.ItemListContainerAwt");
		
		putComponentClass("attr_list_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("matching_container",
		"com.zenvinor.cca.awt.container.DragContainer");
		
		putComponentClass("activity_container",
		"com.zenvinor.cca.awt.container.SelectableItemContainer");
		
		putComponentClass("multiple_choice_container",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		putComponentClass("note_item_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("option_container",
		"com.zenvinor.cca.awt.container.ShuffleContainerAwt");
		
		putComponentClass("popup_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("plain_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("prompt_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("question_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("row_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("header_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("table_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("rating_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("right_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		//
		//  reflect containers
		//
		putComponentClass("reflect_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("reflectinput_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		//
		//   resource item container
		//
		putComponentClass("resource_item_container",
		"com.zenvinor.cca.awt.container.ResourceListContainer");
		
		//
		//   settings item container
		//
		putComponentClass("settings_item_container",
		"com.zenvinor.cca.awt.container.SettingsContainerAwt");
		
		putComponentClass("roleplay_answer_container",
		"com.zenvinor.cca.awt.container.ShuffleContainerAwt");
		
		putComponentClass("roleplay_container",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		putComponentClass("cs_serial_mc_container",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		putComponentClass("roleplay_summary_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("scroll_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("shortanswer_container",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		putComponentClass("answer2_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("showme_container",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		// Both simdia container names, with and without the cs_ prefix, share SimDiaContainer.
		putComponentClass("cs_simdia_container",
		"com.zenvinor.cca.awt.container.SimDiaContainer");
		
		putComponentClass("simdia_container",
		"com.zenvinor.cca.awt.container.SimDiaContainer");
		
		putComponentClass("testprep_mode_selection_container",
		"com.zenvinor.cca.awt.assess.ItemSelectionContainer");
		
		putComponentClass("text_item_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("discovery_text_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("challenge_container",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		putComponentClass("solution_container",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		putComponentClass("transition_text_container",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		putComponentClass("transition_topic_type_container",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		//    completion_criteria_container
		putComponentClass("completion_criteria_container",
		"com.zenvinor.cca.awt.container.ab");
		
		//    learning_points_container
		putComponentClass("learning_points_container",
		"com.zenvinor.cca.awt.container.LearningPointsContainer");
		
		//    learning_points_nav_panel
		putComponentClass("learning_points_nav_panel",
		"com.zenvinor.cca.awt.container.LearningPointsNavContainerAwt");
		
		//    learning_points_dialog
		putComponentClass("learning_points_dialog",
		"com.zenvinor.cca.awt.container.LearningPointsContainerAwt");
		
		putComponentClass("top_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		//    progress container
		putComponentClass("progress_container",
		"com.zenvinor.cca.awt.container.ProgressBarContainerAwt");
		
		putComponentClass("question_set_container",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		putComponentClass("clickin_container",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		// mainContainer and main_container are separate keys for the same class. Because the
		// lookup is exact, both spellings need their own entry.
		putComponentClass("mainContainer",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("caption_text_container",
		"com.zenvinor.cca.awt.container.CaptionContainer");
		
		// The dialog caption container maps to SimDiaPageController, while caption_text_container
		// above uses CaptionContainer.
		putComponentClass("dialog_caption_text_container",
		"com.zenvinor.cca.awt.container.SimDiaPageController");
		
		putComponentClass("main_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		putComponentClass("titledContainer",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		//
		//  status page containers
		//
		putComponentClass("teststatus_header_container",
		"com.zenvinor.cca.awt.assess.TestStatusHeader");
		
		putComponentClass("teststatus_assess_container",
		"com.zenvinor.cca.awt.assess.AssessmentIndexContainer");
		
		putComponentClass("teststatus_score_container",
		"com.zenvinor.cca.awt.assess.TotalQuestionsPanel");
		
		putComponentClass("animated_container",
		"com.zenvinor.cca.awt.container.AnimatedContainerAwt");

		// The case study explore and standard pages, and question_set below, share
		// ChildPageTemplate.
		putComponentClass("case_study_explore_graphic",
		"com.zenvinor.cca.awt.container.templatePage.ChildPageTemplate");
		
		putComponentClass("case_study_explore_list",
		"com.zenvinor.cca.awt.container.templatePage.ChildPageTemplate");
		
		putComponentClass("case_study_explore_list_converted",
		"com.zenvinor.cca.awt.container.templatePage.ChildPageTemplate");
		
		putComponentClass("case_study_simdia",
		"com.zenvinor.cca.awt.container.templatePage.SimDialogTemplatePage");
		
		putComponentClass("case_study_simdia_converted",
		"com.zenvinor.cca.awt.container.templatePage.SimDialogTemplatePage");
		
		putComponentClass("case_study_simdia_video_caption",
		"com.zenvinor.cca.awt.container.templatePage.SimDiaPage");
		
		putComponentClass("case_study_standard",
		"com.zenvinor.cca.awt.container.templatePage.ChildPageTemplate");
		
		putComponentClass("clickin_graphic",
		"com.zenvinor.cca.awt.container.templatePage.ClickinTemplatePage");
		
		putComponentClass("drill_down_draggable",
		"com.zenvinor.cca.awt.container.templatePage.DrillDownTemplatePage");
		
		// Used only while alternate caption pages are off; otherwise getComponentClass returns
		// ExclusivePage before it reaches the table.
		putComponentClass("enhanced_html_caption",
		"com.zenvinor.cca.awt.EnhancedVideoPageAwt");

		
		// Used only while alternate caption pages are off; otherwise getComponentClass returns
		// ItemPage.
		putComponentClass("video_caption",
		"com.zenvinor.cca.awt.VideoPageAwt");
		
		// Many page-level elements below share PageAwt, which has its own accessibility entry.
		putComponentClass("exercise_overview",
		"com.zenvinor.cca.awt.PageAwt");
		
		// Start graphic explore pages
		putComponentClass("explore_graphic_draggable",
		"com.zenvinor.cca.awt.PageAwt");
		
		putComponentClass("explore_graphic_standard",
		"com.zenvinor.cca.awt.PageAwt");
		
		putComponentClass("explore_code_draggable",
		"com.zenvinor.cca.awt.PageAwt");
		
		putComponentClass("explore_code_standard",
		"com.zenvinor.cca.awt.PageAwt");
		
		putComponentClass("explore_graphic_caption",
		"com.zenvinor.cca.awt.PageAwt");
		
		// end graphic explore pages
		
		// Start expos pages
		putComponentClass("expos_draggable",
		"com.zenvinor.cca.awt.PageAwt");
		
		putComponentClass("expos_standard",
		"com.zenvinor.cca.awt.PageAwt");
		
		// Used only while video captioning is off; otherwise the prefix override in
		// getComponentClass returns VideoTemplatePage.
		putComponentClass("expos_caption",
		"com.zenvinor.cca.awt.PageAwt");
		
		putComponentClass("expos_table",
		"com.zenvinor.cca.awt.PageAwt");
		
		putComponentClass("list_caption",
		"com.zenvinor.cca.awt.PageAwt");
		
		// This and the next two HTML names share PageHtml. html_caption does not contain
		// enhanced_html_caption, so no override applies to it.
		putComponentClass( "html",
		"com.zenvinor.cca.awt.PageHtml" );
		
		putComponentClass( "html_sim",
		"com.zenvinor.cca.awt.PageHtml" );
		
	 	putComponentClass( "html_caption",
		"com.zenvinor.cca.awt.PageHtml" );
		
		// Not matched by the video_caption override, which needs the whole name. SimDiaPageAwt has
		// no accessibility entry.
		putComponentClass("html_simdia_video_caption",
		"com.zenvinor.cca.awt.SimDiaPageAwt");

		
		// end expos pages

		// Start list explore pages
		putComponentClass("list_draggable",
		"com.zenvinor.cca.awt.PageAwt");
		
		putComponentClass("list_explore_code_draggable",
		"com.zenvinor.cca.awt.PageAwt");
		
		putComponentClass("list_explore_draggable",
		"com.zenvinor.cca.awt.PageAwt");
		
		putComponentClass("list_explore_standard",
		"com.zenvinor.cca.awt.PageAwt");
		
		putComponentClass("list_standard",
	    "com.zenvinor.cca.awt.PageAwt");
		
		// end list explore pages

		// Start matching pages
		putComponentClass("matching_graphic",
		"com.zenvinor.cca.awt.container.templatePage.MatchingPage");
		
		putComponentClass("matching_reusable_target",
		"com.zenvinor.cca.awt.container.templatePage.MatchingPage");
		
		putComponentClass("matching_standard",
		"com.zenvinor.cca.awt.container.templatePage.MatchingPage");
		
		// end matching pages

		// Start MC pages
		putComponentClass("drag_and_drop",
		"com.zenvinor.cca.awt.container.templatePage.DragAndDropAssessmentPage");
		
		putComponentClass("multiple_choice_draggable",
		"com.zenvinor.cca.awt.container.templatePage.MultiChoicePage");
		
		putComponentClass("multiple_choice_fillin_code",
		"com.zenvinor.cca.awt.container.templatePage.FillInPage");
		
		putComponentClass("multiple_choice_graphic",
		"com.zenvinor.cca.awt.container.templatePage.MultiChoicePage");
		
		// The wide fill-in maps to EmbeddedTextTemplatePage, while the code fill-in above maps to
		// FillInPage.
		putComponentClass("multiple_choice_wide_fillin",
		"com.zenvinor.cca.awt.container.templatePage.EmbeddedTextTemplatePage");
		
		putComponentClass("multiple_choice_wide",
		"com.zenvinor.cca.awt.container.templatePage.MultiChoicePage");
		
		putComponentClass("multiple_choice_standard",
		"com.zenvinor.cca.awt.container.templatePage.MultiChoicePage");
		
		putComponentClass("multiple_choice_text_graphic",
		"com.zenvinor.cca.awt.container.templatePage.MultiChoicePage");
		
		putComponentClass("multiple_choice_embedded_image",
		"com.zenvinor.cca.awt.container.templatePage.MultiChoicePage");
		
		// end MC pages

		putComponentClass("question_set",
		"com.zenvinor.cca.awt.container.templatePage.ChildPageTemplate");
		
		// rate_single maps to AudioDurationPage, while rate_multi uses RatingPage.
		putComponentClass("rate_single",
		"com.zenvinor.cca.awt.container.templatePage.AudioDurationPage");
		
		putComponentClass("rate_multi",
		"com.zenvinor.cca.awt.container.templatePage.RatingPage");
		
		putComponentClass("reflect_expert_compare",
		"com.zenvinor.cca.awt.container.templatePage.ReflectComparePage");
		
		putComponentClass("reflect_self_compare",
		"com.zenvinor.cca.awt.container.templatePage.ReflectComparePage");
		
		putComponentClass("reflect_standard",
		"com.zenvinor.cca.awt.container.templatePage.ReflectivePage");
		
		//
		// Roleplay assessment page
		//
		putComponentClass("roleplay_branch",
		"com.zenvinor.cca.awt.container.templatePage.RolePlayPage2");
		
		//
		// Roleplay score summary
		//
		putComponentClass("roleplay_summary",
		"com.zenvinor.cca.awt.container.templatePage.RolePlayPage");
		
		// Maps to BranchPage, not the RoleplayBranchPageVideo listed in the accessibility table.
		putComponentClass("roleplay_branchVideo",
		"com.zenvinor.cca.awt.container.templatePage.BranchPage");
		
		// Shares RolePlayPage with roleplay_summary.
		putComponentClass("roleplay_summaryVideo",
		"com.zenvinor.cca.awt.container.templatePage.RolePlayPage");
		
		putComponentClass("short_answer_code_draggable",
		"com.zenvinor.cca.awt.container.templatePage.FeedbackSizingPage");
		
		putComponentClass("short_answer_text",
		"com.zenvinor.cca.awt.container.templatePage.ShortAnswerPage");
		
		putComponentClass("showme",
		"com.zenvinor.cca.awt.PageAwt");
		
		putComponentClass("simdia_layout2",
		"com.zenvinor.cca.awt.container.templatePage.SimDialogTemplatePage");
		
		putComponentClass("simdia_standard",
		 "com.zenvinor.cca.awt.container.templatePage.SimDialogTemplatePage");
		
		// simdia_caption and simdia_video_caption both map to SimDiaPage. The video_caption
		// override does not touch the second one because it matches only the whole name.
		putComponentClass("simdia_caption",
		"com.zenvinor.cca.awt.container.templatePage.SimDiaPage");	
		
		putComponentClass("simdia_video_caption",
		"com.zenvinor.cca.awt.container.templatePage.SimDiaPage");

		// summary_pages
		putComponentClass("summary",
		"com.zenvinor.cca.awt.PageAwt");
		
		// summary_layout2 and summary_textonly use SummaryTemplatePage, while plain summary uses
		// PageAwt.
		putComponentClass("summary_layout2",
		"com.zenvinor.cca.awt.container.templatePage.SummaryTemplatePage");
		
		putComponentClass("summary_textonly",
		"com.zenvinor.cca.awt.container.templatePage.SummaryTemplatePage");

		// Transition, startup, endpage and index
		//
		// transition_page
		//
		putComponentClass("transitionPage",
		"com.zenvinor.cca.awt.TopicTransitionPage");
		
		//
		// Course startup page
		//
		putComponentClass("startupPage",
		"com.zenvinor.cca.awt.StartupPage");
		
		//
		// Course end page
		//
		putComponentClass("endPage",
		"com.zenvinor.cca.awt.CourseEndPage");
		
		//
		// IndexPage
		//
		putComponentClass("indexPage",
		"com.zenvinor.cca.awt.CourseIndexPage");
		
		// about page
		putComponentClass("aboutPage",
		"com.zenvinor.cca.awt.AboutPage");
		
		//
		// Transcript and course map pages
		//
		putComponentClass("transcriptPage",
		"com.zenvinor.cca.awt.TranscriptPage");
		
		// status page
		putComponentClass("testStatusPage",
		"com.zenvinor.cca.awt.assess.TestStatusPage");
		
		// CourseMapPage has an entry in the cmap section of the accessibility table.
		putComponentClass("courseMapPage",
		"com.zenvinor.cca.awt.cmap.CourseMapPage");
		
		// test summary page
		putComponentClass("testSummaryPage",
		"com.zenvinor.cca.awt.assess.AssessPage");
		
		// ShowHotspotPage has no accessibility entry.
		putComponentClass("discovery_zone_caption",
		"com.zenvinor.cca.awt.container.templatePage.ShowHotspotPage");
		
		putComponentClass("discovery_audio_container",
		"com.zenvinor.cca.awt.container.DiscoveryAudioContainer");
		
		// Does not start with expos_caption, so the video captioning override in getComponentClass
		// never applies here.
		putComponentClass("discovery_expos_caption",
		"com.zenvinor.cca.awt.PageAwt");
		putComponentClass("discovery_styled_text",
		"com.zenvinor.cca.awt.PageAwt");
		putComponentClass("discovery_explore_text",
		"com.zenvinor.cca.awt.container.templatePage.LaunchButtonPage");   
		
		putComponentClass("challenge",
		"com.zenvinor.cca.awt.container.templatePage.ChallengePage");
		
		putComponentClass("challenge_question_caption",
		"com.zenvinor.cca.awt.container.templatePage.ChallengeReflectionPage");
		
		putComponentClass("challenge_question_captionVideo",
		"com.zenvinor.cca.awt.container.templatePage.HtmlChallengePage");
		
		// A page-level name mapped to a class from the templatePage package, while
		// skillcheck_container below uses TitledContainerAwt.
		putComponentClass("skillcheck",
		"com.zenvinor.cca.awt.container.templatePage.SkillCheckContainer");
		
		putComponentClass("tryit",
		"com.zenvinor.cca.awt.container.templatePage.TryItPage");
		
		//
		// Skillcheck
		//
		putComponentClass("skillcheck_container",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		// Step containers for skillcheck and tryit share StepTitledContainerAwt.
		putComponentClass("skillcheck_step_container",
		"com.zenvinor.cca.awt.container.StepTitledContainerAwt");
		
		putComponentClass("steps_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		//
		// Tryit
		//
		putComponentClass("tryit_container",
		"com.zenvinor.cca.awt.container.TitledContainerAwt");
		
		putComponentClass("tryit_step_container",
		"com.zenvinor.cca.awt.container.StepTitledContainerAwt");
		
		putComponentClass("tryitinput_container",
		"com.zenvinor.cca.awt.container.ContainerAwt");
		
		//
		// Skillcheck items
		//
		putComponentClass("action_item_skillcheck",
		"com.zenvinor.cca.awt.item.PageItemAwt");
		
		// The skillcheck answer uses BehaviorItem, while the action element above maps to
		// PageItemAwt, the same class the default fallback gives.
		putComponentClass("answer_item_skillcheck",
		"com.zenvinor.cca.awt.item.BehaviorItem");
		
		putComponentClass("text_item_action_code",
		"com.zenvinor.cca.awt.item.TextItem2");
		
		// InputTextItem
		putComponentClass("text_input_item_action_code",
		"com.zenvinor.cca.awt.item.InputTextItem");
		
		// Another HotspotItem name, for the skillcheck action hotspot.
		putComponentClass("hotspot_item_action_hotspot",
		"com.zenvinor.cca.awt.item.HotspotItem");
		
		//
		// tryit items
		//
		putComponentClass("answer_item_tryit_list",
		"com.zenvinor.cca.awt.item.ToggleVisibilityItem");
		
		// The name starts with titlebar, not text_item, so getItemClass passes it through. The CE
		// element titlebar_text_item_ce maps to a different TitleBarItem in the CE package.
		putComponentClass("titlebar_text_item",
		"com.zenvinor.cca.awt.item.TitleBarItem");
		
		// create table for accessible components
		loadAccessibilityMappings();
	}
} // class HighlighterAwt
