/*
 * Checks the registry's table and lookups. Every registered class must be loadable and buildable
 * by ItemFactory. Known elements map to fixed classes, and unknown names fall back to one class.
 * Text and input items pick their class from their value and attributes. Each test starts from
 * fresh course settings and resets the registry afterwards.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.shared.util.CourseSettings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The element-name to class-name registry that ItemFactory builds pages, containers and items
 * from.
 */
@Timeout(30)
class HighlighterAwtTest {
    private HighlighterAwt registry;

    @BeforeEach
    void freshRegistry() {
        // Dropping the settings instance first keeps flags set by an earlier test from changing
        // the lookups.
        CourseSettings.resetInstance();
        registry = HighlighterAwt.getInstance();
    }

    @AfterEach
    void dropRegistry() {
        // Resetting the registry here keeps anything left in it out of the next test.
        registry.reset();
    }

    @Test
    void everyRegisteredElementNamesAClassItemFactoryCanBuild() throws Exception {
        // A sorted set gathers every missing class, so one failure lists them all in a stable
        // order.
        Set<String> missing = new TreeSet<>();
        Enumeration elements = HighlighterAwt.componentClasses.keys();
        int checked = 0;
        while (elements.hasMoreElements()) {
            String element = (String) elements.nextElement();
            String name = (String) HighlighterAwt.componentClasses.get(element);
            if (name.startsWith("com.zenvinor.cca.ce.")) {
                // the code-editor add-on is not part of this tree
                continue;
            }
            Class<?> clazz;
            try {
                // Passing false loads the class without running its static initialisers, so only
                // its shape is checked.
                clazz = Class.forName(name, false, getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                missing.add(name);
                continue;
            }
            // ItemFactory calls newInstance() and then init(...) with the item, container or page data
            assertFalse(Modifier.isAbstract(clazz.getModifiers()), element + " -> abstract " + name);
            // getConstructor finds only a public no-argument constructor and throws otherwise,
            // which fails the test with that exception.
            Constructor<?> ctor = clazz.getConstructor();
            assertTrue(Modifier.isPublic(ctor.getModifiers()), element + " -> " + name);
            assertTrue(hasInit(clazz, CourseTopic.class) || hasInit(clazz, CourseTree.class) || hasInit(clazz, CourseModule.class),
                    element + " -> " + name + " has no init(CourseTopic|CourseTree|CourseModule)");
            checked++;
        }
        // The lower bound keeps an empty or cut-short table from passing with nothing checked.
        assertTrue(checked > 250, "only " + checked + " entries checked");
        assertTrue(missing.isEmpty(), "registered classes not found: " + missing);
    }

    private static boolean hasInit(Class<?> clazz, Class<?> arg) {
        try {
            // getMethod also finds inherited public methods but needs the parameter type to match
            // exactly, so an init that takes a subtype or supertype of the argument is not found.
            clazz.getMethod("init", arg);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    @Test
    void pagesContainersAndTextItemsMapToTheCorePageModel() {
        assertEquals("com.zenvinor.cca.awt.PageAwt", registry.getComponentClass("expos_standard"));
        assertEquals("com.zenvinor.cca.awt.container.ContainerAwt", registry.getComponentClass("main_container"));
        assertEquals("com.zenvinor.cca.awt.container.TitledContainerAwt", registry.getComponentClass("titledContainer"));
        assertEquals("com.zenvinor.cca.awt.item.TextItem2", registry.getComponentClass("text_item_standard"));
        assertEquals("com.zenvinor.cca.awt.image.ImageItemAwt", registry.getComponentClass("graphic_item"));
        // an element nobody registered falls back to the plain page item
        assertEquals("com.zenvinor.cca.awt.item.PageItemAwt", registry.getComponentClass("no_such_element"));
        assertEquals("com.zenvinor.cca.awt.item.PageItemAwt", registry.getComponentClass(null));
    }

    private static CourseTopic textItem(String category, String value) {
        // Builds an Asset with a type, a category and the value text that the registry inspects
        // when it picks a class.
        CourseTopic item = new Asset();
        item.setItemType("text_item");
        item.setCategory(category);
        item.setAttribute("value", value);
        return item;
    }

    @Test
    void textWithLinkMarkupBecomesAnEmbeddedTextItemExceptForTheEmbeddedElements() {
        // Values carrying either the "|h" or the "|E" marker select the embedded text class, while
        // the same category with a plain value keeps the standard text class.
        CourseTopic linked = textItem("standard", "see |hhere");
        assertEquals("com.zenvinor.cca.awt.item.EmbeddedTextItem", registry.getItemClass(linked.getVariantName(), linked));
        CourseTopic hotspot = textItem("standard", "click |Ethis");
        assertEquals("com.zenvinor.cca.awt.item.EmbeddedTextItem", registry.getItemClass(hotspot.getVariantName(), hotspot));
        CourseTopic plain = textItem("standard", "no markup");
        assertEquals("com.zenvinor.cca.awt.item.TextItem2", registry.getItemClass(plain.getVariantName(), plain));
        // the two embedded elements keep their own classes whatever their value holds
        CourseTopic embedded = textItem("embedded", "see |hhere");
        assertEquals("com.zenvinor.cca.awt.item.TextItem2", registry.getItemClass(embedded.getVariantName(), embedded));
        CourseTopic feedback = textItem("embedded_feedback", "see |hhere");
        assertEquals("com.zenvinor.cca.awt.item.AssessmentFeedbackItem", registry.getItemClass(feedback.getVariantName(), feedback));
    }

    @Test
    void onlyAnEditableInputTextItemSwitchesToTheEditableClass() {
        CourseTopic input = new Asset();
        input.setItemType("text_input_item");
        input.setCategory("standard");
        input.setAttribute("value", "");
        // With an empty value and no editable attribute, the input item keeps its base class;
        // setting textItem.editable to "true" on the same item changes the lookup result.
        assertEquals("com.zenvinor.cca.awt.item.InputTextItem", registry.getItemClass(input.getVariantName(), input));
        input.setAttribute("textItem.editable", "true");
        assertEquals("com.zenvinor.cca.awt.item.InputTextItem2", registry.getItemClass(input.getVariantName(), input));
    }

    @Test
    void withoutAccessibilityModeAClassNameComesBackUnchanged() {
        assertEquals("com.zenvinor.cca.awt.item.TextItem2", registry.getAccessibilityClass("com.zenvinor.cca.awt.item.TextItem2"));
        // A fresh settings instance has no accessibility mode, so the lookup returns the name it
        // was given, and null for null.
        assertNull(registry.getAccessibilityClass(null));
    }
}
