package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.ScrollableContainerAwt;
import com.zenvinor.cca.awt.item.DragDropItem;
import com.zenvinor.cca.awt.item.ItemControl;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.util.CourseUtils;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.Vector;

/**
 * The drag and drop question (template drag_and_drop): graphic options are dragged from the
 * option container onto the target slots of the activity container (DragDropItems). With the
 * page attribute autoSubmit, the answer is submitted as soon as every target is filled. A start
 * button (id "start") can open the activity; the reset button (id "reset") shows it again.
 */
public class DragAndDropAssessmentPage extends AssessmentPage
{
    private ContainerAwt activityContainer;

    private PageItemAwt startButton;

    /**
     * The container the targets are laid out in; drags released over it are not taken as clicks
     * on the options.
     */
    public Component getActivityContainer()
    {
        // Looked up on the first call and kept until freePageResources clears it. If none is
        // found, it stays null and the next call searches again.
        if(activityContainer == null)
            activityContainer = CourseUtils.findContainerByCategory(getChildComponents(), "activity_container");
        return activityContainer;
    }

    /**
     * Every target holds as many options as it has right answers.
     */
    public boolean isActivityComplete()
    {
        ItemControl[] items = getInteractiveItems();
        // A page without interactive items is never complete, so autoSubmit never fires on it.
        if(items == null || items.length == 0)
            return false;
        for(int i = 0; i < items.length; i++)
        {
            // Items that are not DragDropItems do not count toward completeness.
            if(items[i] instanceof DragDropItem)
            {
                DragDropItem target = (DragDropItem)items[i];
                // A target needs at least one option even when it has no right answers: 0 right
                // needs 1 option, 3 right needs 3.
                if(target.getSlotCount() < Math.max(1, target.getCorrectCount()))
                    return false;
            }
        }
        return true;
    }

    /**
     * With autoSubmit on, a drop that fills the last target submits the answer, after the drop
     * has finished.
     */
    public void autoSubmitIfComplete()
    {
        // All four must hold: the page waits for a submit, has attributes, has autoSubmit set and
        // every target is filled.
        if(isAwaitingSubmit() && getPageAttributes() != null && getPageAttributes().getBoolean("autoSubmit")
            && isActivityComplete())
        {
            // The submit runs through DeferredCallback under the UI lock, not directly inside the
            // drop.
            UiLockTask.lock(new DeferredCallback(this), false).waitUntilReady();
        }
    }

    public void showStartButton()
    {
        if(startButton != null)
            setItemsVisibility(startButton, true);
    }

    public void setupPage(boolean fromTOC)
    {
        super.setupPage(fromTOC);
        // the option lists start scrolled to the top
        Vector children = getChildComponents();
        if(children != null)
        {
            for(int i = 0; i < children.size(); i++)
            {
                if(children.elementAt(i) instanceof ScrollableContainerAwt)
                    EventQueue.invokeLater(new ScrollValuesResetTask(this, (ScrollableContainerAwt)children.elementAt(i)));
            }
        }
    }

    public boolean isDragContainer()
    {
        return true;
    }

    public void init(CourseModule module)
    {
        super.init(module);
        // Null when the page has no "start" item; showStartButton then does nothing.
        startButton = getPageItemById("start");
        getButton("reset", new RefreshTask(this));
        keyboardHintKey = "M_DragAndDropPageScreenHint";
    }

    public void freePageResources()
    {
        super.freePageResources();
        // Cleared so the next page looks the container up again.
        activityContainer = null;
        startButton = null;
    }
}
