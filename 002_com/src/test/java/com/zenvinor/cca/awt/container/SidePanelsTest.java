package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.AboutPage;
import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.PagesTestSupport;
import com.zenvinor.cca.awt.item.CheckboxSettingItem;
import com.zenvinor.cca.awt.item.LearningPointsItem;
import com.zenvinor.cca.awt.item.ResourceListItem;
import com.zenvinor.cca.awt.item.ToggleResourcesButtonItem;
import com.zenvinor.cca.io.course.CourseNode;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.util.CourseSettings;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.Timeout;

import java.awt.GraphicsEnvironment;
import java.util.Vector;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * The side panels built as their toolbar buttons build them: the learning points of the topic
 * shown and a jump to one, the resources list and a jump from it, and the settings dialog changing
 * a setting the player then follows.
 */
@Timeout(180)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SidePanelsTest {

    PagesTestSupport support;

    @BeforeAll
    void open() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (DISPLAY)");
        support = PagesTestSupport.shared();
    }


    static ContainerAwt create(String id, String style, String category) {
        CourseNode node = CourseUtils.createStyledContainer(id, style, category);
        node.setAttribute("topicPath", "topic");
        return (ContainerAwt) ItemFactory.createItemFromInfoOnly(node);
    }

    @Test
    void learningPointsPanelListsTheTopicsPointsAndJumpsToOne() throws Exception {
        // on the second page of the first topic, away from its point's page (t1 p1)
        support.onLockThread(() -> support.nav().dispatchItem(LocatorIdFactory.createLocatorIdInCurrent("t1", "p2")));
        assertEquals("p2", support.nav().getCurrentPage().getPageData().getId());

        // the list as the learning points button builds it: five slots for the points
        CourseNode node = CourseUtils.createStyledContainer("container_lplist_dialog",
                "containerstyle_lplist_container", "learning_points_container");
        node.setAttribute("topicPath", "topic");
        Vector slots = new Vector();
        CourseUtils.addIndexedItems("topicLPListItem", "text_item", "lp_list", "LP", "itemstyle_lp_listitem", 5, slots);
        CourseTopic[] items = new CourseTopic[slots.size()];
        slots.copyInto(items);
        node.setItems(items);
        LearningPointsContainer list = (LearningPointsContainer) ItemFactory.createItemFromInfoOnly(node);
        support.onLockThread(() -> {
            list.initItems();
            list.updateScrollbar();
        });
        LearningPointsItem point = list.getItems()[0];
        assertTrue(point.isVisible());
        assertTrue(point.getItemText().endsWith("A course holds lessons"), point.getItemText());

        support.onLockThread(() -> point.syncLocation());
        assertEquals("p1", support.nav().getCurrentPage().getPageData().getId());
        assertEquals("t1", support.nav().getCurrentPage().getPageData().getLocator().getTopicId());
    }

    @Test
    void resourcesPanelOpensAndJumpsToTheAboutPage() throws Exception {
        ResourceListContainer resources = (ResourceListContainer) ToggleResourcesButtonItem.getResourcesContainer();
        support.onLockThread(() -> resources.updateLayout());
        ResourceListItem about = resources.getItem(ResourceListItem.TAG_SETTINGS);
        assertNotNull(about, "about entry");
        assertTrue(about.isVisible() && about.isEnabled());

        support.onLockThread(() -> about.setActive2(false));
        assertTrue(support.nav().getCurrentPage() instanceof AboutPage,
                String.valueOf(support.nav().getCurrentPage()));
    }

    @Test
    void settingsDialogTurnsVideoOffAndThePlayerFollows() throws Exception {
        CourseSettings.getInstance().put("VIDEO_ENABLED", "true");
        CourseSettings.getInstance().put("USER_VIDEO_ENABLED", "true");
        SettingsContainerAwt settings = (SettingsContainerAwt) create("container_settings_dialog",
                "containerstyle_settings_dialog", "settings_item_container");
        settings.initSettingStates();
        CheckboxSettingItem videoOff = settings.findSettingItem(CheckboxSettingItem.VIDEO_OFF_INDEX);
        assertNotNull(videoOff, "video setting");
        assertFalse(videoOff.isChecked());

        support.onLockThread(() -> {
            videoOff.toggle();
            settings.applySettings();
        });
        assertTrue(videoOff.isChecked());
        assertFalse(CourseSettings.isUserVideoEnabled());
    }
}
