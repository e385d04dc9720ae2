/*
 * Builds on the video template page to step through its "standard" text items one at a time as
 * build items. On challenge pages it also shows canned solution and summation feedback whenever it
 * is notified. setupBuildItems fills the inherited buildItems map with decimal-string keys
 * counting up from the inherited itemCounter. next, hideCurrentItem and showItemAt then walk that
 * map by the item counter, and setVisible resets the counter and shows the item at the reset
 * position. Before the inherited init runs, init may give each "ti" topic of dialog_container a
 * copied showGraphic event, so the module is adjusted before the page builds from it.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.templatePage.VideoTemplatePage;
import com.zenvinor.cca.awt.item.CannedTextItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.course.LessonEvent;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.StringUtil;

import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Vector;

public class ItemPage extends VideoTemplatePage {

    protected PageAwt pageAwt = null;
    /*
     * returnToParentPage
     *
     * Returns to the page this one was opened from.
     */
    public void returnToParentPage() {
        // Nothing happens when no parent page was recorded.
        if (returnToPage != null) {
            returnToPage.returnToParent();
        }
    }

    /*
     * prepareVideoPage
     * Overrides the video template page version with no work.
     */
    public void prepareVideoPage() {
    
    }

    /**
     * Registers each item whose category is exactly "standard" (case-sensitive) as a build item,
     * after replacing its text and label with the plain-text form of its marked-up text. Keys are
     * consecutive decimal strings starting at the current item counter, so with itemCounter 1 and
     * standard items at positions 0 and 3 the map gets keys "1" and "2". Each standard item is
     * cast to TextItem2, items of other categories take no key, and only a local copy of the
     * counter advances.
     */
    public void setupBuildItems(){

        int tmp_count=itemCounter;

        Vector tmp_vector = getPageItems();
        if(tmp_vector != null){
            PageItemAwt tmp_item1;
            for(int j=0;j<tmp_vector.size();j++){
                    tmp_item1=(PageItemAwt)tmp_vector.elementAt(j);
                    if(tmp_item1.getCategory()!=null && tmp_item1.getCategory().equals("standard")){
                        //replace the item text with plain text
                        ((TextItem2)tmp_item1).setText(TextParser.toPlainText(((TextItem2)tmp_item1).getText2()));
                        ((TextItem2)tmp_item1).setLabel(TextParser.toPlainText(((TextItem2)tmp_item1).getText2()));
                        this.buildItems.put(String.valueOf(tmp_count),tmp_item1);
                        tmp_count++;
                    }
            }
        }
    }

    /**
     * Show the next build item.
     * @return boolean true, if all items were shown.
     */
    public boolean next() {
        boolean finished=false;

        // When keys start at 1, a counter above the map size means every item was shown; for
        // example, three items and counter 4 returns true. The counter is only read here, not
        // advanced.
        if(getItemCounter() > buildItems.size()) {
            finished=true;
        }
        else {
            // The item at key counter - 1 is hidden before the item at the counter is shown.
            this.hideCurrentItem();
            this.showItemAt(getItemCounter());
        }

        return (finished);
    }

    public void hideCurrentItem(){

        if(captionContainer!=null) {
            // get returns null when no item has the key counter - 1, and then nothing is hidden;
            // without a caption container nothing is done at all.
            TextItem2 curr_item = (TextItem2)buildItems.get(String.valueOf(getItemCounter()-1));
            if(curr_item!=null) {
            setItemsVisibility(curr_item,false);
            }
        }
    }

    /**
     * Show item at index.
     * @param i count.
     */
    public void showItemAt(int i) {

        // Indexes above the map size are ignored.
        if(i > buildItems.size()) return;

        if(captionContainer != null) {

            TextItem2 curr_item = (TextItem2)buildItems.get(String.valueOf(i));
            if(curr_item!=null) {
                // The item at i only decides whether a dialog item is built; the one built is
                // chosen by the current item counter, not by i.
                simulationContainer.buildDialogItem(getItemCounter());
            }

            // Repaints within the page clip even when no item was found at i, as long as a caption
            // container exists.
            this.clippedPaint();
        }
    }

    /**
     * Each time the page is shown, the counter is reset and the item at the reset counter is
     * shown, so a revisit starts the build sequence over; hiding only passes through to the
     * superclass.
     */
    public void setVisible(boolean _visible) {
        super.setVisible(_visible);
        if (_visible) {
            resetItemCounter();
            showItemAt(getItemCounter());
        }
    }

    public boolean isAutoAdvance() {
        return false;
    }

    public boolean isBuildable() {
        return true;
    }

    /**
     * After the inherited update, a page whose own category property is "challenge" shows its
     * canned items with ID "solution" or "summation" (compared ignoring case). A canned-text
     * solution item first has each "|1" in its text replaced by a 1-based solution number.
     */
    public void update(Observable _observer, Object _args) {

        super.update(_observer, _args);

        //special processing for challenge canned feedback
        if(isCategory("challenge")) {
            PageItemAwt[] items = getPageItemsByCategory("canned");

            if(items != null && items.length > 0) {
                for(int i = 0; i < items.length; i++) {
                    if(items[i].getID().equalsIgnoreCase("solution")) {
                        if(items[i] instanceof CannedTextItem) {
                            // Stays 1 when the solution index cannot be read from the parent page.
                            int solutionIndex=1;

                            //get the current solution index of a challenge return page via reflection
                            if (returnToPage!=null && returnToPage.isChallengePage()){
                                Class returnPageClass = returnToPage.getClass();
                                if (returnPageClass!=null){
                                    try{
                                        // The parent's index is read reflectively; any exception,
                                        // including a missing public no-argument
                                        // getCurrentSolutionIndex or a non-Integer result, is
                                        // swallowed and leaves the default. A returned 0 becomes 1
                                        // and a returned 2 becomes 3.
                                        Method indexMethod = returnPageClass.getMethod("getCurrentSolutionIndex");
                                        if (indexMethod!=null){
                                            Object obj = indexMethod.invoke(returnToPage);
                                            if (obj!=null){
                                                solutionIndex = ((Integer)obj).intValue()+1;
                                            }
                                        }
                                    }catch(Exception e){
                                    }
                                }
                            }

                            CannedTextItem item = (CannedTextItem)items[i];
                            // For example, "Solution |1" with a parent index of 2 becomes
                            // "Solution 3".
                            item.setText(StringUtil.replace(item.getText2(), "|1", String.valueOf(solutionIndex)));
                        }
                        items[i].setVisible(true);
                    }
                    else if(items[i].getID().equalsIgnoreCase("summation")) {
                        items[i].setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Compares the page's category property ignoring case. Returns false when the page has no data
     * or properties, when the argument is null or empty, or when the property is missing.
     */
    private boolean isCategory(String _category) {
        // The page's own properties hold its category
        CoursePropertySet itemControl = pageData != null ? pageData.getProperties() : null;
        if(itemControl == null) return false;
        if(_category == null) return false;
        if(_category.length() == 0) return false;
        if(itemControl.getString("category") == null) return false;
        if(itemControl.getString("category").equalsIgnoreCase(_category)) return true;
        else return false;
    }

    // Adds a missing showGraphic event to each "ti" topic of dialog_container, copied from the last one found.
    private void addShowGraphicTi(CourseModule courseModule) {
        CourseTree itemTree = CourseUtils.findCourseItem(courseModule.getContainers(), "dialog_container");
        if (itemTree != null) {
            CourseTopic[] tops = itemTree.getItems();
            if (tops != null) {
                // Holds the most recent showGraphic seen across topics, so a topic lacking one can
                // only borrow from an earlier "ti" topic; topics before the first one that has it
                // are left unchanged.
                LessonEvent showGraphic = null;
                for (int i=0; i<tops.length; i++) {
                    CourseTopic top = tops[i];
                    if (top.getCategory().equalsIgnoreCase("ti")) {
                        boolean foundShowGraphic = false;
                        CourseMetadata[] play = top.getBehaviors();
                        if (play != null) {
                            for (int j=0; j<play.length; j++) {
                                // Null behavior slots are skipped.
                                if (play[j] == null) {
                                    continue;
                                }
                                if (play[j].getName().equalsIgnoreCase("showGraphic")) {
                                    foundShowGraphic = true;
                                    showGraphic = (LessonEvent)play[j];
                                    break;
                                }
                            }
                        }
                        if (!foundShowGraphic && showGraphic != null) {
                            // The copy takes only name, action and target, so the new event is a
                            // separate object from the borrowed one.
                            LessonEvent event = new LessonEvent();
                            event.setName(showGraphic.getName());
                            event.setAction(showGraphic.getAction());
                            event.setTarget(showGraphic.getTarget());

                            int size2 = 0;
                            if (play != null) {
                                size2 = play.length;
                            }
                            // The behavior array grows by one, keeping existing entries in order
                            // and appending the copy; a topic with no behaviors gets a one-element
                            // array.
                            CourseMetadata[] play2 = new CourseMetadata[size2 + 1];

                            if (play != null) {
                                System.arraycopy(play, 0, play2, 0, size2);
                            }

                            play2[size2] = event;
                            top.setBehaviors(play2);
                        }
                    }
                }
            }
        }
    }

    public void init(CourseModule _courseModule) {

        // The events are added only while tracking is active and the SynergyEditMode setting is
        // off (default false). They are added before the superclass init, so the inherited setup
        // already finds them in the module.
        if (CourseSettings.isTrackingActive() && !CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false)) {
            addShowGraphicTi(_courseModule);
        }

        super.init(_courseModule);
    }
}
