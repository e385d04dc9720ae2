/*
 * Runs an assessment page that walks the learner through an ordered list of steps, each a
 * ChoiceItem holding the answer items it expects, with stepIndex marking the current step and
 * itemIndex the position inside it. init first reads the course data. It gathers answer and action
 * items from the steps container, then either builds a show-me animation path on a dummy animation
 * item or removes that dummy, and moves keyboard items behind the answer item that shows them.
 * After super.init it collects the steps and show-me animations and binds listeners for each
 * action group. Show-me either drives the shared static FrameSequencer over the animation items
 * or, without animation, replays each step's answers with pauses. Stage and path geometry is
 * exchanged through Hashtables keyed "stageN" and "pathN".
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.AssessmentToolbar;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.TextResetListener;
import com.zenvinor.cca.awt.ToolbarSpacing;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.ScrollableContainerAwt;
import com.zenvinor.cca.awt.container.StepTitledContainerAwt;
import com.zenvinor.cca.awt.item.ChoiceItem;
import com.zenvinor.cca.awt.item.InteractiveItem;
import com.zenvinor.cca.awt.item.DragTarget;
import com.zenvinor.cca.awt.item.EmbeddedTextItem;
import com.zenvinor.cca.awt.item.HotspotItem;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.media.AnimationItem;
import com.zenvinor.cca.awt.media.AnimationManager;
import com.zenvinor.cca.awt.media.PageCache;
import com.zenvinor.cca.awt.media.FrameSequencer;
import com.zenvinor.cca.awt.media.SpriteDefinition;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.Page2;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.PausableTask;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import com.zenvinor.cca.player.CcaPlayerContext;
public abstract class SkillTryPage extends AssessmentPage implements ToolbarSpacing, TextResetListener {
    
    /**
     * One ChoiceItem per skill-try step, added in page-item order by collectSkillTrySteps;
     * freePageResources sets it to null, which is what hasNoSteps reports.
     */
    protected Vector steps = new Vector(5);
    /**
     * Index into steps of the active step; most readers first check steps.size() > stepIndex
     * before calling elementAt.
     */
    protected int stepIndex = 0;
    /**
     * Position among the current step's choices; nextStep and resetState put it back to 0, while
     * advance and goBack on the ChoiceItem return its new value.
     */
    protected int itemIndex = 0;
    /**
     * Passed to selectChoice, advance and goBack, and it changes which focus behaviors
     * fireFocusBehavior lets through.
     */
    protected boolean inReview = false;

    /**
     * Read from the page attribute "useSubmit" in init; the submit button is only created, and
     * setSubmitVisible only acts, when this is true.
     */
    protected boolean useSubmit = false;
    protected PageItemAwt submitButton = null;
    protected PageItemAwt showMeButton = null;

    /**
     * Static, so one sequencer is shared by every instance; playShowMe creates it on first use,
     * and freeAllResources stops it, releases it and clears it.
     */
    static FrameSequencer showMeAnimator;
    static Thread animatorThread;
    
	protected String pageId;
	protected String stepContainerId;
    /**
     * Read from the module property "caseSensitive", defaulting to false, and returned by
     * isCaseSensitive.
     */
    protected boolean caseSensitive3 = false;
    /**
     * Answer items from the steps container that have a non-empty "actionGroups" string and a
     * "value"; null rather than empty when there are none, because toItemArray returns null for an
     * empty Vector.
     */
    protected CourseTopic[] answerItems = null;
	/**
	 * Action items from the steps container whose "linkwith" property is not "hs"; null when there
	 * are none.
	 */
	protected CourseTopic[] actionItems = null;
    /**
     * Set by buildStages after its first complete run, so the later calls from loadImages and
     * setupPage do nothing.
     */
    protected boolean stagesBuilt = false;
	/**
	 * Show-me animations indexed by the number parsed from each item's id suffix; built in init
	 * and nulled in freePageResources.
	 */
	protected AnimationItem[] showMeItems = null;
    
    protected ScrollableContainerAwt scrollContainer = null;
	
    protected StepTitledContainerAwt headerContainer = null;
    /**
     * Created once by initScrollTask when the page has a scrollable steps container; resized runs
     * it, and without it resized does nothing.
     */
    private Runnable resizeTask = null;
    
    public SkillTryPage() {
        super();
    }
    
    /**
     * Stops the current step's show-me animation when that slot exists, then hands the shared
     * sequencer to PausableTask.awaitStart; called by finishPage and freePageResources.
     */
    protected void stopShowMe() {
        if (showMeItems != null) {
            if (showMeItems.length > stepIndex && showMeItems[stepIndex] != null ) {
                showMeItems[stepIndex].stopAnimation();
            }
		}

        if (showMeAnimator != null) {
            PausableTask.awaitStart(showMeAnimator);
        }
	}

	public int getShowMeIndex() {
		return 0;
	}

	/**
	 * Returns the direction stored on the first show-me item, which playShowMe set to the number
	 * of answer items in earlier steps, e.g. 3 on the third step when the first two steps hold 2
	 * and 1 items; 0 when there are no show-me items.
	 */
	public int getShowMeStartFrame() {
		if (showMeItems != null) {
			// getShowMeIndex returns 0 here, so this reads the direction of the first show-me item.
			if (showMeItems.length > 0  && showMeItems[getShowMeIndex()] != null) {
				return showMeItems[getShowMeIndex()].getDirection();
            }
		}
        return 0;
	}
	
	public abstract void endShowMe(int showMeIndex);
    
    public boolean isInReview() {
        return inReview;        
    }
    
    /**
     * Fires the focus behaviors of one answer item of the current step, looked up by its index
     * inside the step; only hotspot items are handled.
     */
    protected void fireItemBehaviors(int choiceIndex) {
        if (steps != null && steps.size() > stepIndex) {
            PageItemAwt target = ((ChoiceItem) steps.elementAt(stepIndex)).getAnswerItem(choiceIndex);
            if (target != null && target.isHotspotItem()) {
                ((HotspotItem) target).setFocusGranted(true);
                
                // Focus is granted to the hotspot just above and revoked after the loop, so each
                // behavior runs through fireFocusBehavior while the hotspot holds focus.
                CourseMetadata[] behaviors = target.getBehaviors();
                if (behaviors != null) {
                    for(int i = 0; i < behaviors.length; i++) {
                        fireFocusBehavior(target.getID(), behaviors[i].getTarget(), behaviors[i].getAction());
                    }
                }
                ((HotspotItem) target).setFocusGranted(false);
            }
        }
    }
    /**
     * Sums countAnswerItems over every step before stepIndex, giving the page-wide offset of the
     * current step's first answer item; with steps of 2 and 3 items and stepIndex 2 the result is
     * 5.
     */
    private int countStepItemsBefore() {
        int itemCount = 0;
    	for(int i = 0; i < stepIndex; i++) {
            ChoiceItem ci = (ChoiceItem) steps.elementAt(i);
            itemCount += ci.countAnswerItems();
        }
        
        return itemCount;
    }
    
    /**
     * Turns a step-local answer index into an offset inside the current choice by subtracting the
     * weights of the choices before itemIndex. It reports true while that offset is below the
     * choice's weight minus one. With weights 2 and 3 and itemIndex 1, choiceIndex 3 gives offset
     * 1 and true, while choiceIndex 4 gives offset 2 and false, so runItem advances.
     */
    private boolean hasMoreItemsInStep(int choiceIndex) {
        ChoiceItem cItem = (ChoiceItem) steps.elementAt(stepIndex);
        
        int localIndex = choiceIndex;
        for (int i = 0; i < itemIndex; i++) {
            localIndex -= cItem.getChoiceWeight(i);
        }
        
        return localIndex < (cItem.getChoiceWeight(itemIndex) - 1);
        
    }
    
    /**
     * Marks the current choice as selected and moves to the next choice when the step has one; on
     * the step's last choice it only calls setRunning(true), and only while playing.
     */
    protected void advanceStep(ChoiceItem cItem, boolean playing) {
        cItem.selectChoice(itemIndex, false, inReview);
        if (cItem.hasNext()) {
            itemIndex = cItem.advance(inReview);
        } else {
            if (playing) {
                setRunning(true);        
            }
        }        
    }
    
    /**
     * Converts a page-wide answer index into one local to the current step by subtracting the
     * answer counts of earlier steps; with earlier steps of 2 and 3 items, index 6 becomes 1.
     */
    private int toStepLocalIndex(int choiceIndex) {
        int localIndex = choiceIndex;
        
        for(int i = 0; i < stepIndex; i++) {
            ChoiceItem ci = (ChoiceItem) steps.elementAt(i);
            localIndex -= ci.countAnswerItems();
        }      
        
        return localIndex;
    }
    
    /**
     * Performs one answer of the current step as if the learner had done it. When playing is true,
     * choiceIndex is page-wide and is made local first; the show-me fallback in playShowMe passes
     * local indexes with playing false. Drag sources get a synthetic press and do not advance the
     * step. Drag targets get a synthetic release, then their behaviors fire and the step advances.
     * Other items reset their answer and advance only when they end their weighted choice.
     */
    protected void runItem(int choiceIndex, boolean playing) {
        
        if (steps != null && steps.size() > stepIndex) {
            ChoiceItem cItem = (ChoiceItem) steps.elementAt(stepIndex);
            
            int localIndex = choiceIndex;
            if (playing) {
                localIndex = toStepLocalIndex(choiceIndex);
            }
            
            PageItemAwt target = cItem.getAnswerItem(localIndex);

            if (target != null) {
                
                // Text items that do not grow are hidden for every kind of answer except code
                // input items.
                if (!target.isCodeInputItem()) {
                    hideUngrowingTextItems();
                }
                
                if (target.isHotspotItem()) {
                    
                    if (target.isDragSourceItem()) {
                        InteractiveItem dh = (InteractiveItem) target;

                        Point loc = dh.getLocationOnScreen();
                        // Falls back to the origin when no screen location is available, so the
                        // synthetic event still gets coordinates.
                        if (loc == null) {
                            loc = new Point(0,0);
                        }

                        dh.handleInput(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, new Date().getTime(), 0, 
                            loc.x, loc.y,  1, false));
                    } else {
                        
                        if (target.isDragTargetItem()) {
                            DragTarget dth = (DragTarget) target;
                            
                            Point loc = dth.getLocationOnScreen();
                            if (loc == null) {
                                loc = new Point(0,0);
                            }
                            
                            dth.handleEvent(new MouseEvent(target, MouseEvent.MOUSE_RELEASED, new Date().getTime(), 0, loc.x, loc.y,1, false));
                        }
                        
                        CourseMetadata[] behaviors = target.getBehaviors();
                        if (behaviors != null) {
                            for(int i = 0; i < behaviors.length; i++) {
                                // The inherited autoplayReady flag is set before each behavior is
                                // passed to fireBehaviorAction.
                                autoplayReady = true;
                                fireBehaviorAction(target.getID(), behaviors[i].getTarget(), behaviors[i].getAction());
                            }
                        }
                        
                        advanceStep(cItem, playing);
                    }
                } else {

                    cItem.resetAnswer(localIndex);
                    // A non-hotspot answer advances the step only when it is the last item of its
                    // weighted choice, as computed by hasMoreItemsInStep.
                    if (!hasMoreItemsInStep(localIndex)) {
                        advanceStep(cItem, playing);
                    }
                }
            }
        }
    }
    
    /**
     * Maps a page-wide answer index to a Point whose x is the step and whose y is the item inside
     * that step. With steps of 2 and 3 items, index 3 yields (1,1). An index past the last item
     * leaves x equal to steps.size(), which demonstrateItem's size check then rejects; null step
     * entries are passed over without counting.
     */
    protected Point locateItem(int choiceIndex) {
    	int localIndex = choiceIndex;
        int cIndex = 0;
        int chIndex = 0;
        Point loc = null;
        
        for(int i = 0; i < steps.size(); i++) {
            ChoiceItem ci = (ChoiceItem) steps.elementAt(i);
            if(ci != null) {
                if(localIndex < ci.countAnswerItems()) {
                    chIndex = localIndex;
                    break;
                } else {
                    localIndex -= ci.countAnswerItems();
                    cIndex++;
                }
            }
        }
        
        loc = new Point(cIndex, chIndex);
        
        return loc;
    }
    
    /**
     * Shows a not-yet-selected hotspot answer to the learner: it makes the hotspot visible and
     * clickable and sends a mouse-entered event with this page as source. If the hotspot's id is
     * not a valid choice at that position, it also sends a press. Each event is followed by a 400
     * ms sleep on the calling thread, with focus granted for the duration.
     */
    protected void demonstrateItem(int choiceIndex) {
        if(choiceIndex >= 0) {
            Point loc = locateItem(choiceIndex);
            if(loc != null) {
                int cIndex = loc.x;
                int chIndex = loc.y;
                if(steps != null && steps.size() > cIndex) {
                    ChoiceItem cItem = (ChoiceItem) steps.elementAt(cIndex);
                    if(cItem != null && !cItem.isAnswerSelected(chIndex)) {
                        PageItemAwt target = cItem.getAnswerItem(chIndex);
                        if(target != null && target.isHotspotItem()) {
                            HotspotItem hot = (HotspotItem) target;
		    
                            hot.setClickable(true);
                            hot.setVisible(true);
                            Point hotLoc = hot.getLocation();
                            if(hotLoc != null) {
                                hot.setFocusGranted(true);
                                hot.dispatchEvent(new MouseEvent(this, MouseEvent.MOUSE_ENTERED, new Date().getTime(), 0, 
                                    hotLoc.x,hotLoc.y,  1, false));
                                try { Thread.sleep(400); } catch(Exception ex) { System.out.println("exception in sleep");}
                                if(!cItem.isChoiceValid(chIndex, hot.getID())) {
                                    hot.dispatchEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, new Date().getTime(), 0, 
                                        hotLoc.x,hotLoc.y,  1, false));
                                    try { Thread.sleep(400); } catch(Exception ex) { System.out.println("exception in sleep");}
                                }
                                hot.setFocusGranted(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Demonstrates the answer, then runs it with playing true, so choiceIndex is read as a
     * page-wide index by both calls.
     */
    public void demonstrateChoice(int choiceIndex) {
        demonstrateItem(choiceIndex);
        runItem(choiceIndex, true);
    }

    /**
     * Plays the show-me for the current step after hiding feedback and showing the items recorded
     * for the step, which also moves itemIndex back through goBack. When show-me items exist and
     * the DISABLE_ANIMATION flag is off, the shared sequencer is set up over them. Otherwise every
     * remaining step is performed in turn, and tryCount is cleared in both cases.
     */
    protected void playShowMe(ActionEvent evt) {
        hideAllFeedback();
        clippedPaint();
        
        showPendingItems();

        boolean animateShowMe = (showMeItems != null && showMeItems.length > 0 && !CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION"));
        if(animateShowMe) {
            showMeItems[0].setVisible(true);
            // Stores the page-wide offset of the current step in the first show-me item's
            // direction, which getShowMeStartFrame later returns.
            int itemCount = countStepItemsBefore();
            showMeItems[0].setDirection(itemCount);
            showMeItems[0].startAnimatedItem();
            if(showMeAnimator == null) {
				showMeAnimator = new FrameSequencer();
				animatorThread = FrameSequencer.startThread(200, "_ShowMe", 10,showMeAnimator);
            }
            showMeAnimator.setup(this, showMeItems);
            // pause() wakes the sequencer, which then steps the show-me frames.
            showMeAnimator.pause();
        } else {
            // Without animation, each answer of the current step has its behaviors fired and is
            // then run, with a 500 ms pause after each.
            if(steps != null && steps.size() > stepIndex) {
                ChoiceItem cItem = (ChoiceItem) steps.elementAt(stepIndex);
                int stepItemCount = cItem.countAnswerItems();
                for(int i = 0; i < stepItemCount; i++) {
                    fireItemBehaviors(i);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                    }
                    runItem(i, false);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                    }
                }
                // The finished step is disabled and its visibility hook is told false before later
                // steps are replayed.
                cItem.disableAfterClick(true);
                onStepVisibility(false);
                clippedPaint();
                // advanceToNextStep returns false once the last step is active, which ends the
                // loop; each step it activates is replayed the same way.
                while(advanceToNextStep()) {
                    ChoiceItem nextItem = (ChoiceItem) steps.elementAt(stepIndex);
                    stepItemCount = nextItem.countAnswerItems();
                    for(int i = 0; i < stepItemCount; i++) {
                        fireItemBehaviors(i);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException ie) {
                        }
                        runItem(i, false);
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException ie) {
                        }
                    }
                    nextItem.disableAfterClick(true);
                    clippedPaint();
                }
                // Only the non-animated path calls endShowMe here, passing the page index.
                endShowMe(getPageIndex());
                validate();
            }
        }
        tryCount = 0;
    }

    /**
     * Copies a sprite's position from the stage table entry that has the same id; both "x" and "y"
     * must be decimal strings, since Integer.parseInt throws otherwise. A sprite with no entry
     * keeps its current position.
     */
    private void applyPointPosition(SpriteDefinition sd, Hashtable stageCache) {
        
        Hashtable temp = (Hashtable) stageCache.get(sd.getId());
        if(temp != null) {
            int sx = Integer.parseInt((String) temp.get("x"));
            int sy = Integer.parseInt((String) temp.get("y"));
            
            sd.setPosition(new Point(sx, sy));
        }
    }
    
    /**
     * Re-reads the origin and destination positions of every animation path from the stage table
     * and resets the endpoints of that path, so paths follow stages moved by buildStages.
     */
    protected void applyPaths(AnimationItem ai, Hashtable stageCache) {
     
        Vector paths = ai.getPaths();
        
        if(paths != null) {
            
            for(int ii = 0; ii < paths.size(); ii++) {
                PageCache pd = (PageCache) paths.elementAt(ii);
                if(pd != null) {
                    SpriteDefinition os = pd.getOrigin();
                    applyPointPosition(os, stageCache);
                    SpriteDefinition ds = pd.getDestination();
                    applyPointPosition(ds, stageCache);
                    pd.setEndpoints(os, ds);
                }
            }
        }
    }

    /**
     * Moves animation stages onto the real positions of the items painted for answered steps,
     * reading the first show-me item's "stage" table. Stage numbers start at 1 and follow the
     * page-wide answer order; unanswered steps only advance the counter. With an unanswered first
     * step of 2 items and an answered second step of 1 item, that item moves "stage3".
     */
    protected void buildStages() {
        
        if(!stagesBuilt && steps != null && showMeItems != null && showMeItems.length > 0) {

            int pathCount = 0;
            
            AnimationItem ai = showMeItems[0];
            Object stageTable = ai.getData().getProperties().getObject("stage");
            Hashtable stageCache = null;
            if(stageTable != null) {
                stageCache = (Hashtable) stageTable;
            }

            for(int i = 0; i < steps.size(); i++) {
                boolean hasItems = false;
                ChoiceItem ci = (ChoiceItem) steps.elementAt(i);
                if (ci.isAnswered()) {
                    PageItemAwt[] choiceItems = ci.getPaintedItems();
                    
                    for(int z = 0; z < choiceItems.length; z++) {
                        PageItemAwt choice = choiceItems[z];
                        pathCount++;
                        int x = choice.getAttrX();
                        int y = choice.getAttrY();
                        long w = (long) choice.getAttrWidth();
                        int h = choice.getAttrHeight();
                        // Centre from the item's layout attributes, e.g. x 100 with width 40 gives
                        // 120; the width is cast back to int before the halving.
                        Point stage = new Point(x + (int) w / 2, y + h / 2);

                        // items inside a nested container are placed relative to that container
                        if(choice.getParentContainer() != this) {
                            // The centre is first taken from the component bounds relative to its
                            // parent, then shifted by the parent's own origin into page
                            // coordinates.
                            x = choice.getBounds().x;
                            y = choice.getBounds().y;
                            w = choice.getBounds().width;
                            h = choice.getBounds().height;
                            stage = new Point(x + (int) w / 2, y + h / 2);
                            
                            x = choice.getParentContainer().getBounds().x;
                            y = choice.getParentContainer().getBounds().y;
                            stage = new Point(x + stage.x, y + stage.y);
                        }
                        // Replaces the whole entry for this stage number, then the paths are
                        // refreshed once per answered step that had items.
                        addStage(stage, pathCount, stageCache);
                        hasItems = true;
                    }
                    if(hasItems) {
                        applyPaths(ai, stageCache);
                    }
                } else {
                    pathCount += ci.countAnswerItems();
                    
                }
            }
            stagesBuilt = true;
        }
    }

    /**
     * Writes a stage like addStage but also records, under "pickupHsID", the id of the item picked
     * up there; it replaces any stage already stored under the same number.
     */
    protected void addPickupStage(Point p, int index, Hashtable pathTable, String item) {
        Hashtable stage = new Hashtable();
        
        stage.put("y", p.y + "");
        stage.put("filter", new Hashtable());
        stage.put("x", p.x + "");
        stage.put("pickupHsID", item);
        stage.put("id", "stage" + index);
        
        pathTable.put("stage" + index, stage);
    }
    
    /**
     * Finds the topic with the given id and returns the centre of its x, y, width and height
     * properties using integer division (x 10, width 31 gives 25); returns null when no id
     * matches.
     */
    protected Point findItemCenter(String itemID, CourseTopic[] items) {
        Point item = null;
        for (int z = 0; z < items.length; z++) {
            if (items[z].getId().equals(itemID)) {
                int x = items[z].getProperties().getInt("x");
                int y = items[z].getProperties().getInt("y");
                int w = items[z].getProperties().getInt("width");
                int h = items[z].getProperties().getInt("height");
                item = new Point( x + (w / 2), y + (h / 2));
                break;
            }
        }
        return item;
    }
    
    /**
     * Like findItemCenter but a quarter of the way into the item (x 10, width 40 gives 20); used
     * as the point where drops land.
     */
    protected Point findItemQuarterPoint(String itemID, CourseTopic[] items) {
        Point item = null;
        for (int z = 0; z < items.length; z++) {
            if (items[z].getId().equals(itemID)) {
                int x = items[z].getProperties().getInt("x");
                int y = items[z].getProperties().getInt("y");
                int w = items[z].getProperties().getInt("width");
                int h = items[z].getProperties().getInt("height");
                item = new Point( x + (w / 4), y + (h / 4));
                break;
            }
        }
        return item;
    }
    
    /**
     * Adds one stage per option in an action group, numbered index+1 upward, and returns the point
     * of the last option. A fallback reuses the previous point and flattens its path. A drag
     * becomes a pickup stage at the item's centre, a drop uses the quarter point, and anything
     * else the centre. An option whose item is not found writes no stage but still uses up its
     * number, and if it is last, null is returned.
     */
    protected Point buildPathChain(CourseTopic[] items, Object paths, 
                Hashtable pathTable, int index, Vector actionGroup, Point lastPoint) {
        Point newPoint = null;
            
        for (int i = 0; i < actionGroup.size(); i++) {
            DragDropOption ddo = (DragDropOption) actionGroup.elementAt(i);
            
            if (ddo.isFallback()) {
                newPoint = lastPoint;
            } else {
                if (ddo.isDrop()) {
                    newPoint = findItemQuarterPoint(ddo.getValue(), items);
                } else {
                    newPoint = findItemCenter(ddo.getValue(), items);
                }
            }
            
            if (newPoint != null) {
                if (ddo.isFallback()) {
                    if (paths != null) {
                        // The "path"+index entry was written by addPaths for this same group just
                        // before buildPathChain was called.
                        Hashtable pathData = (Hashtable) ((Hashtable) paths).get("path" + index);
                        pathData.put("curve_point", "0,0");
                        pathData.put("duration","2");
                    }
                    addStage(newPoint, index + 1, pathTable);            
                } else if (ddo.isDrag()) {
                    addPickupStage(newPoint, index + 1, pathTable, ddo.getValue());
                } else {
                    addStage(newPoint, index + 1, pathTable);                        
                }
                
                lastPoint = newPoint;
            }

            index++;
        }

        return newPoint;        
    }
    
    
    /**
     * Writes numPaths path entries, each running from "stageN" to "stageN+1" with sequence N, and
     * returns the next free index; starting at 2 with 3 paths writes path2 to path4 and returns 5.
     */
    protected int addPaths(Hashtable pathTable, int pathIndex, int numPaths) {
        
        for(int i = 0; i < numPaths; i++) {
            
            Hashtable path = new Hashtable();

            path.put("sequence",pathIndex + ""); 
            path.put("duration","40");
            path.put("/", "");
            path.put("end_stage","stage" + (pathIndex + 1));                    
            path.put("start_stage","stage" + pathIndex);                    
            path.put("curve_point","30,25" );
    
            pathTable.put("path" + pathIndex, path);
            
            pathIndex++;
        }
        
        return pathIndex;
    }
    
    /**
     * Stores a stage as string coordinates with an empty filter table under "stage"+index,
     * replacing any earlier stage with that number.
     */
    protected void addStage(Point p, int index, Hashtable pathTable) {
        Hashtable stage = new Hashtable();
        
        stage.put("y", p.y + "");
        stage.put("filter", new Hashtable());
        stage.put("x", p.x + "");
        stage.put("id", "stage" + index);
        
        pathTable.put("stage" + index, stage);
    }
    
    /**
     * Appends a DragDropOption to actionGroup for each correct action in the group. A drag and a
     * drop are emitted as a pair, drag first, when the second of the two is found, so their order
     * in the data does not matter. For example, a drop on B followed by a drag from A adds (A,
     * drag) and then (B, drop). Submit actions add a bare option, and others an option for their
     * linked item.
     */
    protected void collectActionGroup(String groupId, Vector actionGroup) {

        String dragTo = null;
        String dropAt = null;

        for(int i = 0; i < actionItems.length; i++) {
            String agId = actionItems[i].getProperties().getString("actionGroupId");
            if(agId != null && agId.equals(groupId) ) {
                String lInto = actionItems[i].getProperties().getString("linkwith");
                boolean isCorrect = actionItems[i].getProperties().getBoolean("correctAction");
                boolean isSubmit  = actionItems[i].getProperties().getBoolean("submitAction");

                if(isCorrect) {
                    String cae = actionItems[i].getProperties().getString("completeActionEvent");
                    if(cae != null && cae.equals("drag") ) {
                        dragTo = lInto;
                        if(dropAt != null ) {
                            actionGroup.addElement(new DragDropOption(this, dragTo, cae));
                            actionGroup.addElement(new DragDropOption(this, dropAt, "drop"));
                        }
                    } else if(cae != null && cae.equals("drop")) {
                        dropAt = lInto;
                        if(dragTo != null ) {
                            actionGroup.addElement(new DragDropOption(this, dragTo, "drag"));
                            actionGroup.addElement(new DragDropOption(this, dropAt, cae));
                        }
                    } else {
                        if (isSubmit) {
                            actionGroup.addElement(new DragDropOption(this));
                        } else {
                            actionGroup.addElement(new DragDropOption(this, lInto));                            
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Builds the show-me path on the target topic. Each answer item yields one action group that
     * merges all its listed group ids. Stage0 is placed at lastPoint, and each group of n options
     * then adds n paths and n stages chained after it. Groups of sizes 2 and 1 produce path0 to
     * path2 and stage0 to stage3. Returns the last stage point.
     */
    private Point buildAnimationPath(CourseTopic target, CourseTopic[] items, Point lastPoint) {
        String[] agIndexes = null;
       
        Vector actionGroups = new Vector(5);
        for(int i = 0; i < answerItems.length; i++) {
                
            CourseTopic ci = answerItems[i];
            // answerItems only holds items whose "actionGroups" string is non-empty (see
            // loadStepItems), so a string is always passed here.
            agIndexes = splitList(ci.getProperties().getString("actionGroups"));

            if(agIndexes != null) {
                Vector actionGroup = new Vector();
                for(int g = 0; g < agIndexes.length; g++) {
                    collectActionGroup(agIndexes[g], actionGroup);
                }      
                actionGroups.addElement(actionGroup);
            }
        }
        
        int pathIndex = 0;
        int stageIndex = 0;
        CoursePropertySet adds = target.getProperties();
        Object paths = adds.getObject("path");
        Hashtable pathTable = null;
        if(paths != null) {
            pathTable = (Hashtable) paths;
        }

        if(lastPoint == null) {
            lastPoint = new Point(0,0);
        }
        Point lastStage = lastPoint;
        
        Object stages = adds.getObject("stage");
        Hashtable stageTable = null;
        if(stages != null) {
            stageTable = (Hashtable) stages;
        }

        // Stage0 anchors the chain at the starting point, which attachAnimation passes as (0,0).
        addStage(lastPoint,0, stageTable);

        for(int i = 0; i < actionGroups.size(); i++) {
            Vector actionGroup = (Vector) actionGroups.elementAt(i);

            if(paths != null) {
                pathIndex = addPaths(pathTable, pathIndex, actionGroup.size());
            }
            if(stages != null) {
                lastStage = buildPathChain(items, paths, stageTable, stageIndex, actionGroup, lastStage);

                stageIndex += actionGroup.size();
            }
        }
        
        return lastStage;
    }

    /**
     * Splits a comma-separated list, dropping tokens that are empty or a single space; other
     * spaces are kept, so "1, 2,,3" gives "1", " 2" and "3". Returns null rather than an empty
     * array when nothing remains.
     */
    public static String[] splitList(String data) {
        Vector foo = new Vector(3);

        StringTokenizer st = new StringTokenizer(data, ",");

        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token != null && !token.equals("") && !token.equals(" ")) {
                foo.addElement(token);
            }
        }

        if (foo.size() > 0) {
            String[] split = new String[foo.size()];
            for (int i = 0; i < split.length; i++) {
                split[i] = (String) foo.elementAt(i);
            }
            return split;
        } else return null;
    }
    
    /**
     * Turns the dummy topic into the show-me animation: it takes the image file from the page
     * property, the id "anim_0" and the category "showme", which buildShowMeItems filters on. The
     * path is built only when answer, target and action items all exist. Without a dummy, nothing
     * changes.
     */
    protected CourseModule attachAnimation(CourseModule pageData, CourseTopic[] items, CourseTopic dummy, CourseTopic[] allItems) {
	
        String imgFile = pageData.getProperties().getString("skillcheckItem.animationImagefile");

        if (dummy != null) {
            dummy.setAttribute("file", imgFile);
            dummy.setId("anim_0");
            dummy.setCategory("showme");
            
            if (answerItems != null && items != null && actionItems != null) {
                buildAnimationPath(dummy, items, new Point(0,0));
            }
        }
        return pageData;
    }
    
    
    /**
     * Once the session is ready, fires every behavior that has an action for each answer item of
     * the current step, going through this class's fireBehaviorAction.
     */
    public void fireAllBehaviors() {
        if (CourseSettings.isSessionReady()) {

            ChoiceItem cItem = null;
            if (steps != null && steps.size() > stepIndex) {
                cItem = (ChoiceItem) steps.elementAt(stepIndex);
            }
            
            if (cItem != null) {
                for(int i = 0; i < cItem.countAnswerItems(); i++) {
                    CourseMetadata[] behaviors = cItem.getAnswerItem(i).getBehaviors();
                    
                    if (behaviors != null) {
                        for(int z = 0; z < behaviors.length; z++) {
                            if (behaviors[z].getAction() != null) {
                                fireBehaviorAction(cItem.getAnswerItem(i).getID(), behaviors[z].getTarget(), behaviors[z].getAction());
                            }
                        }
                    }
                }
            }            
        }
    }

    /**
     * Outside review, hands the submit button to onStepItemFocus.
     */
    protected void updateSubmitVisibility() {    
        if (!inReview) {
            onStepItemFocus(submitButton);        
        }
    }
    
    /**
     * Replays steps 0 to step-1 in order. For each, it makes the step current, fires its answer
     * behaviors and calls setRunning(true), then selects the step's first choice unless its id
     * matches icId, ignoring case. Afterwards stepIndex is step-1 and itemIndex is unchanged.
     */
    public void replayStepsTo (int step, String icId) {
        
        for (int i = 0; i < step; i++) {
            hideUngrowingTextItems();
            
            ChoiceItem cItem = (ChoiceItem) (getSteps().get(i));
            
            CourseMetadata[] behaviors; 
            
            this.setStepIndex(i);
            
            for(int j = 0; j < cItem.countAnswerItems(); j++) {
                
                behaviors = cItem.getAnswerItem(j).getBehaviors();
                if (behaviors != null) {
                    for(int z = 0; z < behaviors.length; z++) {
                        if (behaviors[z].getAction() != null) {
                            fireBehaviorAction(cItem.getAnswerItem(j).getID(), behaviors[z].getTarget(), behaviors[z].getAction());
                        }
                    }
                }
            }
            
            this.setRunning(true);
            
            if (!cItem.getID().equalsIgnoreCase(icId)) {
                cItem.selectChoice(0, false, false); 
            }
            
        }
    }
    
    abstract public void setRunning(boolean running);
    
    /**
     * Hook with an empty body; playShowMe calls it with false after the first replayed step is
     * disabled.
     */
    protected void onStepVisibility(boolean visible) {
    }
    
    protected abstract void onPageStart();
    
    /**
     * Case-insensitive id lookup; returns -1 when no item matches, because the loop runs off the
     * end.
     */
    private int indexOfItem(String targetId, CourseTopic[]items) {
        int i = -1;
        
        for (i = 0; i < items.length; i++) {
            if (items[i].getId().equalsIgnoreCase(targetId)) {
                break;
            }
        }
        
        if (i == items.length) {
            i = -1;
        }
        return i;
    }
    
    /**
     * Rebuilds the order of the steps container: items of category "kbd" leave their place and are
     * inserted after each answer item whose "showkbd" behavior targets them. [kbd1, a1], with a1
     * showing kbd1, becomes [a1, kbd1]. The array keeps its original length, so an unreferenced
     * keyboard item leaves a null slot at the end. The local steps here is the container tree, not
     * the field.
     */
    private void reorderSteps() {
        CourseTopic items[];

        CourseTree steps = CourseUtils.findCourseItem(pageData.getContainers(), "steps_container");
        if (steps != null) {
           items = steps.getItems();
        } else {
            return;
        }

        CourseTopic[] neworder = new CourseTopic[items.length];
        int index = 0;

        for (int i = 0; i < items.length; i++) {
            
            if (!items[i].getCategory().equals("kbd") ) {
            
                if (index < neworder.length) {
                    neworder[index] = items[i];
                    index++;
                }

                if (items[i].getItemType().equals("answer_item") ) {
                    CourseMetadata[] props = items[i].getBehaviors();

                    for (int propIndex = 0; props != null && propIndex < props.length; propIndex++) {
                        if (props[propIndex].getType().equalsIgnoreCase("showkbd")) {
                            int keyboardIndex = indexOfItem(props[propIndex].getTarget(), items);

                            if (keyboardIndex > -1 && keyboardIndex < items.length) {
                                if (index < neworder.length) {
                                    neworder[index] = items[keyboardIndex];
                                    index++;
                                }
                            }
                        }
                    }
                }
            }
        }
                                                            
        steps.setItems(neworder);

    }
    
    /**
     * Scans the steps container into the answerItems and actionItems fields, which the local
     * Vectors shadow until the last two lines assign them; an empty list becomes null.
     */
    private void loadStepItems(CourseModule courseData) {
        Vector answerItems = new Vector();
		Vector actionItems = new Vector();

        CourseTree stepsTree = CourseUtils.findCourseItem(courseData.getContainers(),"steps_container");

        if (stepsTree != null) {
            CourseTopic[] items = stepsTree.getItems();

            for (int i = 0; i < items.length; i++) {
                if (items[i].getItemType().equals("answer_item")) {
                    String agIndexesStr = items[i].getProperties().getString("actionGroups");
                    String valueStr = items[i].getProperties().getString("value");

                    if (agIndexesStr != null && agIndexesStr.length() > 0 && valueStr != null) {                    
                        answerItems.addElement(items[i]);
                    }
                } else if (items[i].getItemType().equals("action_item"))                    {
                    CoursePropertySet adds = items[i].getProperties();
                    if(adds != null && !adds.getString("linkwith").equals("hs") ) {
                        actionItems.addElement(items[i]);
                    }
                }
            }
        }        
        this.answerItems = toItemArray(answerItems);
		this.actionItems = toItemArray(actionItems);        
    }
    
    /**
     * Creates the resize task only once, however often it is called.
     */
    private void initScrollTask(ScrollableContainerAwt scroll) {
        
        if (this.resizeTask == null) {
            this.resizeTask = new SetupValueUpdater(this, scroll);
        }
    }
    
    /* (non-Javadoc)
     * @see com.zenvinor.cca.awt.TextResetListener#isTextReset()
     */
    public boolean isTextReset() {
        return false;
    }
    
    public void resized() {
        if (this.resizeTask != null) {
            this.resizeTask.run();
        }
    }
    
    /**
     * Returns to the first step and first choice. It updates the header, then resets, activates
     * and refreshes step 0 and selects its first choice, and resets every later step. Finally it
     * shows the submit button and lays the page out again.
     */
    public void resetState() {
        
        stepIndex = 0;
        itemIndex = 0;

        updateHeader();
        
        if (steps != null && steps.size() > 0) {
            
            ChoiceItem cItem = (ChoiceItem) steps.elementAt(0);
            
            if (cItem != null) {
                cItem.resetState();
                cItem.setActive(true);
                cItem.refresh();
                cItem.selectChoice(itemIndex, true,inReview);    
            }
            
            for (int i = 1; i < steps.size(); i++) {
                if (steps.elementAt(i) != null) {
                    ((ChoiceItem)steps.elementAt(i)).resetState();
                }
            }
        }
        
        setSubmitVisible(true); 
        validate();
        resized();
    }
    
    /**
     * The superclass reset runs first so the step state set by resetState is applied on top of it.
     */
    public void resetItemsVisibility() {
        super.resetItemsVisibility();
        this.resetState();
    }
    
    /**
     * Hides each embedded text child whose text item does not have "codeGrows" set; every child
     * must be a PageItem for the cast.
     */
    public void hideUngrowingTextItems() {
        Enumeration enum2 = getChildComponents().elements();
        
        
        while (enum2.hasMoreElements()) {
            PageItem child = (PageItem) enum2.nextElement();
            
            if (child.isContainerAwt() && ((ContainerAwt) child).isEmbeddedTextItem()) {
                        
                EmbeddedTextItem eti =  (EmbeddedTextItem) child;            
                
                if (!eti.getTextItem().getAttributes().getBoolean("codeGrows")) {
                    eti.setVisible(false);
                }
            }
        }       
    }
    
    /**
     * Moves the current step back one choice through goBack and makes visible again every item id
     * stored as the step's extra items by bindStepItems.
     */
    protected void showPendingItems() {
        
        if (steps != null && steps.size() > stepIndex) {
            ChoiceItem cItem = (ChoiceItem) steps.elementAt(stepIndex);
            itemIndex = cItem.goBack(inReview);
            
            Vector pending = cItem.getExtraItems();
            
            if (pending != null && pending.size() > 0) {

                for (int i = 0; i < pending.size(); i++) {

                    String id = (String) (pending.elementAt(i));

                    if (id != null) {
                        PageItemAwt nextItem = getPageItemById(id);
                        
                        nextItem.setVisible(true);
                    }
                }
            }
        }
    }
    
    protected void nextStep() {
        itemIndex = 0;
        stepIndex++;
    }
    
    /**
     * Does nothing and returns false on the last step. Otherwise it shows submit outside review,
     * moves on and readies the new step: refresh, activate, select the first choice, update the
     * header, record the visible items and clear tryCount.
     */
    protected boolean advanceToNextStep() {
        
        if(hasNextStep()) {
            if (!inReview) {
                setSubmitVisible(true);
            }
            nextStep();
            if(steps != null && steps.size() > stepIndex) {
                ChoiceItem cItem = (ChoiceItem) steps.elementAt(stepIndex);
                cItem.refresh();
                cItem.setActive(true);
                cItem.selectChoice(itemIndex,true, inReview);
                updateHeader();
                bindStepItems();
                tryCount = 0;
                return true;
            }
        }
        return false;
    }
    
    /**
     * Collects the ids of visible target items whose id starts with "gi" or "ai"; bindStepItems
     * stores them on the current step.
     */
    private Vector collectVisibleItemIds() {
        Enumeration enum2 = targetItems.elements();
        Vector visibleItemIds = new Vector();
        
        while(enum2.hasMoreElements() ) {
            PageItemAwt item = (PageItemAwt) enum2.nextElement();
            String id = item.getID();
            if(item.isVisible() && (id.startsWith("gi") || id.startsWith("ai"))
                    ) {
                visibleItemIds.addElement(id);
            }
        }
        
        return visibleItemIds;
    }

    public void setStepIndex(int index) {
       stepIndex = index;
    }
    
    public int getStepIndex() {
        return stepIndex;
    }
    
    public Vector getSteps() {
        return steps;
    }

    /**
     * 
     * @return a prompt for the submit button.
     */
    public String getSubmitPrompt() {
        // Resolves the page attribute "text.prompt_submit" as a resource key; an empty string is
        // returned when the attribute is absent or empty.
        String prompt = "";
        String submitTextId = getPageAttributes().getString("text.prompt_submit");
        
        
        if (submitTextId != null && submitTextId.length() > 0) {
            prompt = PlayerContext.getResource(submitTextId);
        }
            
        return prompt;
    }
    
    
    protected abstract void onStepItemAction(PageItemAwt item, boolean isRight);
    
    
    protected abstract void onStepItemFocus(PageItemAwt item);
    
    
    /**
     * Picks a listener from the feed item's attributes. "completeActionOnFocus" or a "rollover"
     * event adds a focus handler. Right-click, double-click, drag and drop add an action listener
     * with arguments 1, 2, 3 and 4. Left-click or no event adds a plain action listener. Any other
     * event string adds nothing.
     */
    private void bindStepListener(PageItemAwt target, PageItemAwt feedItem) {
        if (feedItem == null || target == null) return;
        
        String eventType = feedItem.getAttributes().getString("completeActionEvent");

        if (feedItem.getAttributes().getBoolean("completeActionOnFocus")) {
            target.addFocusBehaviorListener(new ItemFocusHandler(this));
        } else if(eventType != null) {
            if(eventType.equals("left-click")) {
                target.addActionListener(new PageItemActionListener(this));
            } else if(eventType.equals("right-click")) {
                target.addActionListener(new PageItemActionListener(this), 1);
            } else if(eventType.equals("double-click")) {
                target.addActionListener(new PageItemActionListener(this), 2);
            } else if(eventType.equals("drag")) {
                target.addActionListener(new PageItemActionListener(this), 3);
            } else if(eventType.equals("drop")) {
                target.addActionListener(new PageItemActionListener(this), 4);
            } else if (eventType.equals("rollover")) {
                target.addFocusBehaviorListener(new ItemFocusHandler(this));
            }
        } else {
            target.addActionListener(new PageItemActionListener(this));
        }
    }
    
    /**
     * For each step and each of its action group ids, pairs every action in that group with the
     * item it links to. Actions whose linked item is not on the page are left out. Listeners are
     * bound only for non-submit actions on hotspots. A group with any non-hotspot target is added
     * as a pending choice, the rest as normal choices.
     */
    protected void bindStepActions() {
        for (int i = 0; i < steps.size(); i++) {
            ChoiceItem cItem = (ChoiceItem) steps.elementAt(i);
            String[] groupIds = cItem.getActionGroups();
            if (groupIds != null) {
                for (int g = 0; g < groupIds.length; g++) {
                    Vector actions = new Vector();
                    // set when an action links to an item that is not a hotspot
                    boolean hasTextTarget = false;
                    for (int a = 0; a < actionItems.length; a++) {
                        CourseTopic action = actionItems[a];
                        if (action.getProperties().getString("actionGroupId").equals(groupIds[g])) {
                            PageItemAwt feedItem = getPageItemById(action.getId());
                            boolean isSubmit = action.getProperties().getBoolean("submitAction");
                            PageItemAwt target = getPageItemById(action.getProperties().getString("linkwith"));
                            if (target != null) {
                                if (!isSubmit) {
                                    if (target.isHotspotItem()) {
                                        bindStepListener(target, feedItem);
                                    } else {
                                        hasTextTarget = true;
                                    }
                                }
                                actions.addElement(cItem.createPair(feedItem, target));
                            }
                        }
                    }
                    if (actions.size() > 0) {
                        if (hasTextTarget) {
                            cItem.addPendingChoice(actions);
                        } else {
                            cItem.addChoice(actions);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Keeps the page items that are skill-try steps and have action groups, in page order, passing
     * each its 1-based step number through setSize2; the third kept item gets 3.
     */
    protected void collectSkillTrySteps() {
        Vector items = getPageItems();
        int stepNumber = 1;
        
        for (int i = 0; i < items.size(); i++) {
            PageItemAwt item = (PageItemAwt) items.elementAt(i);
            if (item.isSkillTryStep() && ChoiceItem.class.cast(item).hasActionGroups()) {
                ChoiceItem.class.cast(item).setSize2(stepNumber);
                steps.addElement(item);
                
                stepNumber++;
            }
        }
    }
    
    /**
     * Finds the container whose category equals the step container id on first use; only a
     * StepTitledContainerAwt is cached, so any other result stays null and is looked up again on
     * the next call.
     */
    public StepTitledContainerAwt getNavContainer() {
        if (headerContainer == null) {
            ContainerAwt nav = CourseUtils.findContainerByCategory(childComponents, getStepContainerId());

            if (nav instanceof StepTitledContainerAwt) {
                headerContainer = (StepTitledContainerAwt) nav;
            }
        }
        return headerContainer;
    }
    
    /**
     * Gathers the AnimationItems in category "showme" from targetItems into an array the size of
     * that count. Each is placed at the index parsed from its id suffix, and items whose suffix is
     * not a number are skipped. Returns null when targetItems is null.
     */
    protected AnimationItem[] buildShowMeItems() {
        Vector showMeItems = new Vector();
        AnimationItem[] items = null;
        
        
        if (targetItems != null) {

            
            Enumeration enum2 = targetItems.elements();


            while (enum2.hasMoreElements() ) {
                Object item = enum2.nextElement();
                if (item instanceof AnimationItem) {
                    if (((PageItemAwt) item).getCategory() != null) {
                        if (((PageItemAwt) item).getCategory().equals("showme")) {
                            showMeItems.addElement(item);
                        }
                    }
                }
            }

            items = new AnimationItem[showMeItems.size()];
            
            for (int i = 0; i < showMeItems.size(); i++) {
                AnimationItem animItem = (AnimationItem) showMeItems.elementAt(i);
                String itemID = animItem.getID();
                int index = 0;
                
                try {
                    index = Integer.parseInt(getIdSuffix(itemID));
                } catch (NumberFormatException nfe) {
                    continue;
                }

                items[index] = animItem;
            }
        }
        return items;
    }

    /**
     * Copies the Vector into an array, or returns null when it is empty, which is why callers test
     * for null rather than length.
     */
    protected CourseTopic[] toItemArray(Vector theItems) {
        CourseTopic[] items = null;
        if (theItems.size() > 0) {
            items = new CourseTopic[theItems.size()];
            for(int i = 0; i < theItems.size(); i++) {
                items[i] = (CourseTopic) theItems.elementAt(i);
            }
        }
        return items;
    }
    
    /**
     * Shows the step title and positions as strings with a leading space: stepIndex 1 of 4 steps
     * sets " 2" and " 4". Does nothing until getNavContainer has found the header.
     */
    protected void updateHeader() {
        
        if (headerContainer != null) {

            // nav item
            headerContainer.setTitle(getPageText(getStepContainerId()));
            headerContainer.setMacro(" " + (stepIndex + 1));
            
            if (steps != null) {
                headerContainer.setMacro2(" " + steps.size());
            }
            
            headerContainer.validate();
            headerContainer.clippedPaint();
        }
    }
    
    /**
     * Looks up the page attribute "text."+id and resolves it as a resource key; returns an empty
     * string when either is missing.
     */
    public String getPageText(String id) {
        
        String prompt = "";

        if (getPageAttributes() != null) {
            String promptKey = getPageAttributes().getString("text." + id);
            
            if (promptKey != null && promptKey.length() > 0) {
                prompt = PlayerContext.getResource(promptKey);
            }
        }

        return prompt;
    }
    
    public void setHotspotsFocusEnabled(boolean focus) {
        
        if (steps != null && steps.size() > stepIndex) {
            ChoiceItem cItem = (ChoiceItem) steps.elementAt(stepIndex);
            
            cItem.setCurrentChecked(focus);
        }        
    }
    
    /**
     * True only while a step follows the current one; with 3 steps, index 1 gives true and index 2
     * false.
     */
    public boolean hasNextStep() {
        boolean hasNext = false;
        
        if (steps != null) {
            hasNext = (stepIndex + 1) < steps.size();
        }
        
        return hasNext;
    }
    
	public boolean isCurrentStep(ChoiceItem cItem) {
        
        if(steps != null && steps.size() > stepIndex) {
            if(cItem.equals((ChoiceItem) steps.elementAt(stepIndex))) {
                return true;
            }
        }
		return false;
    }
    
    /**
     * True when the id is a valid answer at the current choice of the current step, and false when
     * stepIndex is past the list.
     */
    private boolean isCurrentStepItem(String id) {
        
        if(steps != null && steps.size() > stepIndex) {
            ChoiceItem cItem = (ChoiceItem) steps.elementAt(stepIndex);
        
            return cItem.isChoiceValid(itemIndex, id);
        } else {
            return false;
        }
    }

    protected boolean isCurrentStepTarget(PageItemAwt target) {
        return isCurrentStepItem(target.getID());
    }

    
    /**
     * Handles "clickOn" actions on page-item targets here. They act only when the source id is the
     * current step's expected answer, otherwise they are dropped: "clickOnShow" and "clickOnHide"
     * set visibility and any other "clickOn" action starts the target's animation. All other
     * actions and targets go to the superclass. A null target id, action or target table does
     * nothing.
     */
    public void fireBehaviorAction(String id, String targetId, String action) {
        if (targetId != null && action != null && targetItems != null) {
            Object obj = targetItems.get(targetId);
                
            if(obj != null && obj instanceof PageItemAwt && action.startsWith("clickOn") ) {
                if(isCurrentStepItem(id)) {	
                
                    PageItemAwt pitem = (PageItemAwt) obj;


                    if(action.equals("clickOnShow") ) {
                        setItemsVisibility(pitem, true);

                    } else if(action.equals("clickOnHide")) {
                        setItemsVisibility(pitem, false);

                    } else {
                        pitem.startAnimatedItem();
                    }
                }
            } else {
                super.fireBehaviorAction(id, targetId, action);
            }
        }
    }
    
    
    /**
     * Filters focus behaviors. When the id is a valid answer at the current choice, the
     * stop-focus-forward flag is cleared. The behavior then fires, in review only if the hotspot
     * can take focus. In review, behaviors from other items fire only under the same conditions.
     * Outside review they pass straight to the superclass. The item must exist on the page.
     */
    public void fireFocusBehavior(String id, String targetId, String action) {
        ChoiceItem cItem = null;
        if(steps != null && steps.size() > stepIndex) {
            cItem = (ChoiceItem) steps.elementAt(stepIndex);
        }
        boolean takesFocus = false;
        PageItemAwt target = getPageItemById(id);
        
        if (target.isHotspotItem()) {
            if (((HotspotItem) target).canTakeFocus()) {
                takesFocus = true;
            }
        }

        if (cItem != null && cItem.isChoiceValid(itemIndex, id)) {

            setStopFocusForward(false);
            if (inReview) {
                
                if (takesFocus) {
                    super.fireFocusBehavior(id, targetId, action);       
                }
            } else if (isCurrentStepItem(id)) {
                super.fireFocusBehavior(id, targetId, action);
            }
        } else if (inReview) {
            if (isCurrentStepItem(id) && takesFocus) {
                super.fireFocusBehavior(id, targetId, action);
            }
        } else {
            super.fireFocusBehavior(id, targetId, action);
        }
    }
    
    public String getStepContainerId() {
        return stepContainerId;
    }


    /**
     * Chooses initial focus in order. First, when focus forwarding is stopped, the visible focused
     * item, which clears the flag. Then the current step's item, the try-again button and the
     * show-me button. Then the nav bar primary control when it already holds focus, the default
     * control, the toolbar's first interactive item and the focus control. Returns null when none
     * apply.
     */
    public Component getFirstItemFocus() {

        if(isStopFocusForward()) {
            PageItemAwt item = (PageItemAwt) PageItemAwt.getCurrentlyFocusedItem();
            if (item != null && item.isVisible()) {
                setStopFocusForward(false);
                return item;
            }
        }
        
        
        Component step = getFocusableStepItem();

        if (step != null) {
            return step;
        } 

        if (tryAgainButton != null &&  tryAgainButton.isVisible()) {
            return tryAgainButton;
        }

        if (showMeButton != null &&  showMeButton.isVisible()) {
            return showMeButton;
        }
        
        PageItem focusItem = PageItemAwt.getCurrentlyFocusedItem();

        Page2 nav = NavBarController.getInstance().getCurrentPage();
        AssessmentToolbar toolbar = (AssessmentToolbar) ((CcaPlayerContext)PlayerContext.getInstance()).loadExtensionHelper().getCurrentItem();

        if (focusItem != null && nav.getPrimaryControl() != null && focusItem.equals(nav.getPrimaryControl()) && nav.getPrimaryControl().isEnabled()) {
            return  (Component) nav.getPrimaryControl();
        } else if (nav.getDefaultControl() != null && nav.getDefaultControl().isEnabled()) {
            return (Component) nav.getDefaultControl();
        } else if (toolbar != null && toolbar.isVisible()) {
            return toolbar.getFirstInteractiveItem(toolbar);
        } else if (nav.getFocusControl() != null && nav.getFocusControl().isEnabled()) {
            return (Component) nav.getFocusControl();
        } 
        
        return null;

    }
    
    protected Component getFocusableStepItem() {
        
        if (steps != null && steps.size() > 0 && steps.elementAt(stepIndex) != null) {
            PageItemAwt pItem = ((ChoiceItem) steps.elementAt(stepIndex)).getCurrentItem();
            
            if (pItem != null) {
                return pItem;
            }
        }
        return null;
    }
    
    /**
     * Because the sequencer and its thread are static, this stops them for every page; clearing
     * both makes the next playShowMe create a new sequencer.
     */
    public void freeAllResources() {
        super.freeAllResources();
        if (showMeAnimator != null) {
            showMeAnimator.stop();
            showMeAnimator.release();

            animatorThread = null;
            showMeAnimator = null;
        } 
    }
    
    
    /**
     * stopShowMe runs before showMeItems is nulled so it can still stop the current step's
     * animation.
     */
    public void freePageResources() {
        
        AnimationManager.getInstance().clearCurrentGroup();

        if (steps != null) {
            steps.removeAllElements();
            steps = null;
        }

        answerItems = null;

		actionItems = null;
        showMeButton = null;

		stepContainerId = null;
        pageId = null;
        
        resizeTask = null;
        
        
        stopShowMe();
		showMeItems = null;

        super.freePageResources();
    }

    public boolean hasNoSteps() {
        return (steps == null);   
    }
    
    public void finishPage() {
        super.finishPage();
        stopShowMe();
    }

    public boolean isCaseSensitive() {
        return caseSensitive3;    
    }
    
    public boolean isSkillTryPage() {
        return true;
    }
    
    protected void resetPageView() {
        setSubmitVisible(false);
        
        if (tryAgainButton != null &&  tryAgainButton.isVisible()) {
            setItemsVisibility(tryAgainButton, false);
        }
        if (showMeButton != null &&  showMeButton.isVisible()) {
            setItemsVisibility(showMeButton, false);
        }
        
        validate();
        resized();
        clippedPaint();   
    }
    
    /**
     * buildStages runs before the superclass here and in setupPage; the stagesBuilt flag makes
     * whichever call comes later a no-op.
     */
    public void loadImages() {
        buildStages();
        super.loadImages();
    }    

    public boolean start() {
        setStopFocusForward(false);
        return super.start();
    }
    
    /**
     * Stores the ids of the currently visible "gi" and "ai" items on the current step so
     * showPendingItems can show them again.
     */
    private void bindStepItems() {
        if (steps != null && steps.size() > stepIndex) {
            ((ChoiceItem) steps.elementAt(stepIndex)).setExtraItems(collectVisibleItemIds());
        }
    }

    public void setupPage(boolean includeItems) {
        buildStages();
        super.setupPage(includeItems);
        
        bindStepItems();
        setStopFocusForward(false);
    }
    
    public void initScroll() {
        resized();
    }
    
    /**
     * Prepares the page from course data before and after the superclass init.
     */
    public void init(CourseModule data) {
        
        pageData = data;
        
		CourseTopic[] courseItems = data.getItems();
		CourseTopic dummy = null;
        CourseTopic[] potentialTargets = null;
		Vector interactiveItems = new Vector();

        caseSensitive3 = data.getProperties().getBooleanOrDefault("caseSensitive",false);
        
        // Must precede attachAnimation, which builds the path only when answerItems and
        // actionItems are set.
        loadStepItems(data);
		for (int i = 0; i < courseItems.length; i++) {
            
			// The last animation item in category "dummy" becomes the show-me template; hotspots,
			// text inputs and items whose id starts with "codetii" are the candidate targets.
			if (courseItems[i].getItemType().equals("animation_item") && courseItems[i].getCategory() != null && courseItems[i].getCategory().equals("dummy")) {
				dummy = courseItems[i];
			} else if (courseItems[i].getItemType().equals("hotspot_item") || 
					   courseItems[i].getItemType().equals("text_input_item") ||
					   (courseItems[i].getId().startsWith("codetii"))) {
				interactiveItems.addElement(courseItems[i]);
			}
		}
        
        potentialTargets = toItemArray(interactiveItems);
        
        
        if(!CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION")) {
            data = attachAnimation(data, potentialTargets, dummy, courseItems);
        } else if (dummy != null) {
            // Without animation the dummy is removed by identity, into an array one shorter.
            CourseTopic[] items = new CourseTopic[courseItems.length-1];
            int i = 0;
            for(int idx = 0; idx < courseItems.length; idx++) {			
                if (courseItems[idx] != dummy && i < items.length) {
                    items[i] = courseItems[idx];
						i++;
                }
            }
            data.setItems(items);
		}
           
        // reorderSteps reads the pageData field assigned above, so the reordering reaches
        // super.init.
        reorderSteps();
        
        // The calls below use page items, targetItems and childComponents, so they come after
        // super.init(data).
        super.init(data);
        
        if (getPageAttributes() != null) {
            useSubmit = getPageAttributes().getBoolean("useSubmit");
            if (isUseSubmit()) {
                submitButton = getNavContainer().createSubmitButton(new RefreshPageTask(this));
            }
            
        }
        
        showMeButton = getButton("showMe", new ButtonClickListener(this));
        
        
        // Steps must be collected before bindStepActions, which adds choices to each step.
        collectSkillTrySteps();
        
		showMeItems = buildShowMeItems();
		bindStepActions();
        
        
        ContainerAwt scroll = CourseUtils.findContainerByCategory(childComponents, "steps_container_scrollable");
        
        // page contains a scrollable container
        if (scroll != null && scroll.isScrollContainer()) {
            scrollContainer = (ScrollableContainerAwt) scroll;
            scrollContainer.initSize();    
            initScrollTask(scrollContainer);
        }
        
        getNavContainer();
        
        updateHeader();
        
        // The first step is reset to its first choice, and resized then runs the scroll task if
        // one was created.
        if (steps != null && steps.size() > 0 && steps.elementAt(0) != null) {
            ((ChoiceItem) steps.elementAt(0)).resetToFirst();
        }
        
        resized();
    }
    
    /**
     * Has no effect unless useSubmit is set and the button was created in init.
     */
    protected void setSubmitVisible(boolean isVisible) {
        if (isUseSubmit() && submitButton != null) {
            submitButton.setVisible(isVisible);
        }
    }

    /**
     * @return Returns the useSubmit.
     */
    public boolean isUseSubmit() {
        return useSubmit;
    }
    
    
    public boolean isPageScrollGrow() {
        return true;
    }
    
}
