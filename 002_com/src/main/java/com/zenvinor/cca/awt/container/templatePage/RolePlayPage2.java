/*
 * Branch page of a role play, driven by a RoleplayController set through setNavigator or
 * setRPController. That controller supplies the parent role-play page, its mode, and a shared
 * state of attempts, score, failure, skipping and touching. The learner picks a radio option (a
 * FeedbackItem), which onAudioDuration stores; recordItemProgress then grades it, either from
 * onDone or from navigateForward when isScored is true. next goes through navigateForward, which
 * branches to a child page, to the controller page's current page, or on through navigateOnward;
 * previous walks back in a similar way. Threshold feedback copies text and behaviors from the
 * controller's page onto this page's items.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.PageSection;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.item.ButtonItem;
import com.zenvinor.cca.awt.item.FeedbackItem;
import com.zenvinor.cca.awt.item.ItemHandle;
import com.zenvinor.cca.awt.item.JumpItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.RadioButtonItem;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

public class RolePlayPage2 extends MultiChoicePage implements RoleplayConstants,BranchPageHost
{
    /**
     * Null until setNavigator or setRPController runs; many methods dereference it directly, so
     * the page must be wired before it is navigated.
     */
    private RoleplayController controller;
    private TextItem2 thresholdFeedbackItem;
    private TextItem2 thresholdResponseItem;
    /**
     * The option the learner chose; onAudioDuration sets it, and resetItemsVisibility and
     * freePageResources clear it.
     */
    private FeedbackItem selectedItem=null;
    private ButtonItem exitButton=null;
    private ContainerAwt itemContainer;
    private PageItemAwt continueButton=null;
    /**
     * The page that branched here, set through setParentPage2; previous returns to it in score
     * mode.
     */
    private PageAwt cachedPage=null;
    /**
     * Guards initRoleplayItems so that the graphic response item is copied onto this page only
     * once.
     */
    private boolean initialized=false;

    private static final String EXPLORE_PROMPT_KEY = "text.prompt_std.roleplay_explore";
    private static final String SCORE_PROMPT_KEY = "text.prompt_std.roleplay_score";

    public boolean allowsClickOnShow(String PageItemID,String category)
    {
        return false;
    }
    /**
     * When flag is true, Continue is enabled only if the page has no items. The Done button is
     * shown only when isScored is false and there are items, and it is enabled only once an option
     * has been selected.
     */
    public void setStateAudioDurationItems(boolean flag)
    {
         super.setStateAudioDurationItems(flag);
         if (continueButton != null && flag)
         {
             if (!hasItems())
                 continueButton.setEnabled(true);
             else
                 continueButton.setEnabled(false);
         }
         if(doneButton != null && flag)
         {
             if(!isScored() && hasItems())
             {
                 doneButton.setVisible(true);
                 if (selectedItem!=null)
                     doneButton.setEnabled(true);
                 else
                     doneButton.setEnabled(false);
             }
             else
                 doneButton.setVisible(false);
         }
    }
    public boolean isAudioDurationComplete()
    {
         return controller.getState().isFailed();
    }
     public void setNavParams(String s1,String s2,String s3,String s4)
     {
     }
     /**
      * A clickOnShow behavior also makes the item with that ID the only selected item.
      */
     public void fireBehaviorAction(String ID,String category,String behaviorName)
     {
         super.fireBehaviorAction(ID,category,behaviorName);
         if (category != null && behaviorName != null && behaviorName.equals("clickOnShow"))
           selectOnlyItem(ID);
     }
    /**
     * Marks the state as skipped before navigating onward, so a later navigateForward takes the
     * skipped path and comes back here.
     */
    public boolean isBranchReady()
    {
        boolean branchReady=false;
        int state=0;
        controller.getState().setSkipped(true);
        branchReady=navigateOnward();
        return branchReady;
    }
    private void exitRolePlay()
    {
       controller.getPage().finishPage();
       getNavigationMgr().openPage(controller.getPage());
    }
    /**
     * Calls retry on the parent page first. In page state 2, or when blended items are set up or
     * feedback is shown, it changes to the parent page; in playback mode 77 it returns to the
     * previous page; otherwise it returns true.
     */
    private boolean navigateOnward()
    {
         boolean branchReady=false;
         controller.getPage().retry();

         if ((pageState==2) || blendItemsSetup || showFeedback)
            getNavigationMgr().changeToPage((controller.getPage()));
         else if (getNavigationMgr().getCourseState().getPlaybackMode()==77)
             getNavigationMgr().returnToPreviousPage();
         else
             branchReady=true;
         return branchReady;
    }
    public boolean isReviewing()
    {
        return true;
    }
    /**
     * Progress is recorded first when isScored is true and there are items; with no items, only
     * the attempt count rises. Branching goes ahead unless the state is skipped, or failed while
     * isScored is false; for example, a failed state with isScored false goes to isBranchReady. In
     * score mode, the selected option's branch id names a JumpItem. If its jumpTo is set, the
     * target is the parent's child page for it; otherwise it is this page's own child, which is
     * then given the controller. Outside score mode, the controller page's current page is used. A
     * found page is cached and shown; with none, navigateOnward decides.
     */
    public boolean navigateForward()
    {
          boolean branchReady = false;
          if (isScored() && hasItems())
              recordItemProgress();
          if(!hasItems())
          {
              controller.getState().incrementAttempts();
          }
          if (controller == null || controller.getState() == null || (!controller.getState().isSkipped() && (!controller.getState().isFailed() || isScored())))
          {
              PageAwt pageTobranch=null;
              if(isScoreMode())
              {
                  FeedbackItem feedbackItem = getSelectedItem();
                  if (feedbackItem != null)
                  {
                     JumpItem jumpItem = (JumpItem)getPageItemById(feedbackItem.getBranch());
                     if (jumpItem!=null && jumpItem.getJumpTo())
                         pageTobranch = controller.getPage().findChildPageFor(jumpItem);
                     else
                     {
                         pageTobranch = findChildPageFor(jumpItem);
                         if (pageTobranch!=null)
                           ((BranchPageHost)pageTobranch).setNavigator(controller);
                     }
                     // The target receives this page through setParentPage2, which in this class
                     // is the page that previous returns to in score mode.
                     if (pageTobranch!=null)
                         ((BranchPageHost)pageTobranch).setParentPage2(this);
                  }
              }
              else
                  pageTobranch=controller.getPage().getCurrentPage();

              if (pageTobranch!=null)
              {
                  getNavigationMgr().getTopicController().cachePage(pageTobranch);
                  getNavigationMgr().showPage(pageTobranch);
              }
              else
                  branchReady = navigateOnward();
          }
          else
              branchReady = isBranchReady();
          return branchReady;
    }
    private PageAwt getCachedPage()
    {
        return cachedPage;
    }
    public void setParentPage2(PageAwt awt)
    {
        cachedPage=awt;
    }
    /**
     * For each local threshold item that exists, copies the text and behaviors of the matching
     * item from the controller page, hides its exclusive siblings and shows it. Whenever the local
     * item exists, the controller page must supply the matching item, because that item is read
     * without a null check.
     */
    public void applyThresholdFeedback()
    {
        initRoleplayItems();
        if (thresholdFeedbackItem != null)
        {
            TextItem2 option = controller.getPage().getFeedbackItem();
            String responseText = option.getText2();
            thresholdFeedbackItem.setText(responseText);
            thresholdFeedbackItem.getData().setBehaviors(option.getBehaviors());
            String exclusiveId = thresholdFeedbackItem.getExclusivityId();
            turnOffExclusiveItems(thresholdFeedbackItem.getID(), exclusiveId);
            setItemsVisibility(thresholdFeedbackItem, true);
        }
        if (thresholdResponseItem != null)
        {
            TextItem2 option = controller.getPage().getThresholdResponseItem();
            String responseText = option.getText2();
            thresholdResponseItem.setText(responseText);
            thresholdResponseItem.getData().setBehaviors(option.getBehaviors());
            String exclusiveId = thresholdResponseItem.getExclusivityId();
            turnOffExclusiveItems(thresholdResponseItem.getID(), exclusiveId);
            setItemsVisibility(thresholdResponseItem, true);
        }
    }
    // Copies the controller's graphic response item onto this page once and registers the threshold items as targets
    private void initRoleplayItems()
    {
        if (!initialized)
        {
            PageItemAwt item = controller.getPage().getGraphicResponseItem();
            if (item != null)
            {
                CourseTopic itemData=(CourseTopic)item.getData().clone();
                PageItemAwt newItem=(PageItemAwt)ItemFactory.createItemFromPropertiesOnly(itemData);
                if (newItem!=null)
                {
                    // The copy is added as an AWT child, given the original's bounds, appended to
                    // the container's child and page-item lists, and registered as a target under
                    // its ID.
                    itemContainer.add(newItem);
                    newItem.setBounds(item.getBounds());
                    itemContainer.getChildComponents().addElement(newItem);
                    itemContainer.getPageItems().addElement(newItem);
                    targetItems.put(newItem.getID(),newItem);
                }
            }
            // The threshold audio item is registered as a target as it is, without being copied.
            item=controller.getPage().getThresholdAudioItem();
            if (item!=null)
                targetItems.put(item.getID(),item);
            initialized=true;
        }
    }
    /**
     * Acts only when isScored is false. A failed state shows threshold feedback if feedback is on
     * or the page state is 2. Otherwise, the selected option's response-text and feedback values
     * are used as item ids, and the matching items on this page are shown as described below.
     */
    public void updateFeedbackVisibility()
    {
        if (!isScored())
        {
            if ((controller.getState().isFailed()) && (showFeedback || (pageState==2)))
                applyThresholdFeedback();
            else
            {
                PageItemAwt pageItem;
                FeedbackItem feedbackItem=getSelectedItem();
                if (feedbackItem!=null)
                {
                    String targetID= feedbackItem.getResponseText();
                    if ((pageItem = getPageItemById(targetID))!=null)
                    {
                       String exclusiveId=pageItem.getExclusivityId();
                       turnOffExclusiveItems(targetID,exclusiveId);
                       setItemsVisibility(pageItem,true);
                    }
                    targetID= feedbackItem.getFeedback();
                    if ((pageItem = getPageItemById(targetID))!=null)
                    {
                       String exclusiveId=pageItem.getExclusivityId();
                       turnOffExclusiveItems(targetID,exclusiveId);
                       // The feedback target's exclusive siblings are always hidden, but the
                       // target itself shows only when feedback is on or the page state is 2.
                       if (showFeedback || (pageState==2))
                           setItemsVisibility(pageItem,true);
                    }
                }
            }
        }
    }
    public void setNavButtons()
    {
        // Both nav arrows are enabled only in page state 2 in the middle of the navigation
        // sequence.
        if ((getNavigationMgr().getCurrentIndex() > 0) && (getNavigationMgr().isLastPage()==false) && (pageState==2))
           getNavigationMgr().setToolbarState(true,true);
        else
           getNavigationMgr().setToolbarState(false,false);
        if(isScored())
           getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_ENABLED);
        else
           getNavigationMgr().setToolbarMode(PageSection.STATE_HIDE_DISABLED);
    }
    /**
     * Needs a selected option, because its rating and attribute are read without a null check.
     * Page state 0 or 3 sets visit state 1. The attribute and rating go into the shared state, and
     * when isScored is false, an on item marks the state as touched. Finally, attempts rise by
     * one, the audio-in-progress flag is cleared, and Next and Continue are enabled.
     */
    public void recordItemProgress()
    {
        if ((pageState==0) || (pageState==3))
          setVisitState(1);
        FeedbackItem feedbackItem=getSelectedItem();
        String responseText=feedbackItem.getRating();
        controller.getState().selectItem(feedbackItem.getAttribute(), responseText);
        if (controller.getPage()!=null)
        {
            // The rating doubles as an item id on the role play page; that item's index is taken
            // off the remaining score.
            ItemHandle itemHandle=(ItemHandle)controller.getPage().getPageItemById(responseText);
            if (itemHandle!=null)
            {
                int index=itemHandle.getIndex();
                controller.getState().deductScore(index);
                if (!isScored() && itemHandle.isOn())
                   controller.getState().setTouched(true);
            }
        }
        controller.getState().incrementAttempts();
        updateToolbarFeedback();
        setAudioDurationInProgress(false);
        NavBarController.getInstance().enableNext(true);
        if (continueButton != null)
            continueButton.setEnabled(true);
    }
    /**
     * Done (shown in Try it) grades the chosen answer, as the RolePlayGradePage request does for a
     * video branch page, which turns Next and Continue on.
     */
    public void onDone()
    {
        // The parent's done handling runs before the chosen option is graded.
        super.onDone();
        recordItemProgress();
    }
    public void prepareForDisplay()
    {
    }
    public void startRetry()
    {
    }

    private void updateQuestionVisibility()
    {
         // Done is shown but left disabled until onAudioDuration records a choice.
         if(doneButton != null)
         {
             if(!isScored() && hasItems())
             {
                 doneButton.setVisible(true);
                 doneButton.setEnabled(false);
             }
             else
             {
                 doneButton.setVisible(false);
             }
         }
    }

    /**
     * Clearing the selection here is what keeps Done disabled after a reset.
     */
    public void resetItemsVisibility()
    {
        super.resetItemsVisibility();
        selectedItem=null;
        updateQuestionVisibility();
    }

    public FeedbackItem getSelectedItem()
    {
        return selectedItem;
    }

    /**
     * Stores the chosen option. When isScored is true, Continue and Next are enabled at once,
     * which requires a continue button; otherwise only Done is enabled, and grading waits for
     * onDone.
     */
    public void onAudioDuration(FeedbackItem item)
    {
        selectedItem=item;
        if (isScored())
        {
            continueButton.setEnabled(true);
            NavBarController.getInstance().enableNext(true);
        }
        else
            doneButton.setEnabled(true);
    }

    /**
     * When isScored is true, one attempt is taken back. Navigation then goes to the cached page
     * (in score mode) or to the controller page's current page, and exits the role play when
     * neither exists; the method returns false after handling this. When isScored is false, it
     * returns true.
     */
    public boolean previous()
    {
        if (isScored())
        {
            controller.getState().decrementAttempts();
            PageAwt pageToGoTO=null;
            if (isScoreMode())
                pageToGoTO=getCachedPage();
            else
                pageToGoTO=controller.getPage().getCurrentPage();

            if (pageToGoTO !=null)
            {
                getNavigationMgr().openPage(pageToGoTO);

            }
            else
                exitRolePlay();
            return false;
        }
        return true;
    }
    public boolean next()
    {
        return navigateForward();
    }
    public String getStandardPrompt()
    {
        String ret = "";
        // isScored reports the controller page's explore mode, so explore mode picks the explore
        // key. The attribute value found is a resource id that is then localized, and it is an
        // empty string when the attribute is missing.
        String prompt = isScored() ? getPageAttributes().getString(EXPLORE_PROMPT_KEY) :
            getPageAttributes().getString(SCORE_PROMPT_KEY);

        if (prompt != null && prompt.length() > 0)
        {
            ret = PlayerContext.getResource(prompt);
        }

        return ret;
    }
    /**
     * Score mode means the controller page's mode is 1; this is false when there is no controller
     * or page.
     */
    public boolean isScoreMode()
    {
        if (controller!=null && controller.getPage()!=null)
            return controller.getPage().getMode()==1;
        return false;
    }
    /**
     * Returns the controller page's explore-mode flag, or false when no controller or page is set.
     */
    public boolean isScored()
    {
        if (controller!=null && controller.getPage()!=null)
            return controller.getPage().isExploreMode();
        return false;
    }
    /**
     * Every interactive item must be a RadioButtonItem, or the cast throws. Each item gets its own
     * listener carrying its id, and is given the radio style.
     */
    protected void attachExclusiveListeners()
    {
        for (int i = 0; i < interactiveItems.length; i++)
        {
            RadioButtonItem option = (RadioButtonItem) interactiveItems[i];
            option.addActionListener(new ItemSelectAction(this, option.getID()));
            option.setRadioStyle(true);
        }
    }
    public PageAwt getCaseStudyParent()
    {
         if (controller!=null)
             return controller.getPage();
         return null;
    }
    /**
     * Child pages are flushed as well as this page.
     */
    public void flushImages()
    {
        super.flushImages();
        if (childPages != null)
           for (int i=0;i < childPages.size(); i++)
              ((PageAwt)childPages.elementAt(i)).flushImages();
    }

    public boolean isRolePlayBranchPage()
    {
        return true;
    }

    /**
     * Follows isScored directly rather than counting attempts.
     */
    public boolean hasUsedAllAttempts()
    {
        return isScored();
    }

    /**
     * With no items, Continue is enabled unless an audio duration is in progress, and play
     * behaviors fire at once. With items, Continue stays disabled until an option is chosen. When
     * audio navigation is enabled, the exit button is hidden.
     */
    public void setupPage(boolean restoreGraphicStates)
   {
       super.setupPage(restoreGraphicStates);
       if(continueButton != null)
       {
           if (!hasItems())
           {
               if (!isAudioDurationInProgress())
                   continueButton.setEnabled(true);
               firePlayWithBehaviors();
           }
           else
               continueButton.setEnabled(false);
       }


       if (CourseSettings.getInstance().isAudioNavigationEnabled())
       {
           if (exitButton!=null)
               exitButton.setVisible(false);
       }
   }

    /**
     * The controller must already have a page, because updateSerialButton reads it straight away.
     */
    public void setNavigator(RoleplayController controller)
    {
        this.controller=controller;
        updateSerialButton();
    }
    public RoleplayController getController()
    {
       return controller;
    }
    /**
     * Only a role-play summary page, cast to RolePlayPage, supplies a controller; any other page
     * leaves the controller unchanged.
     */
    public void setRPController(PageAwt page)
    {
        if (page.isRolePlaySummaryPage())
        {
            this.controller=((RolePlayPage)page).getController();
            updateSerialButton();
        }
    }
    /**
     * In mode 2, the exit label comes from the page attribute buttonItem.text.<category>.serialmc,
     * so an exit button with category exit reads buttonItem.text.exit.serialmc; this needs
     * exitButton to be set. That attribute's value is a resource id that is then localized. A
     * visited parent page clears the audio-in-progress flag.
     */
    private void updateSerialButton()
    {
        if (controller.getPage().getMode()==2)
        {
            String category="buttonItem.text." + exitButton.getCategory() + ".serialmc";
            String label=attributes.getString(category);
            if (label!=null && label.length()>0)
            {
               String localizedLabel=PlayerContext.getResource(label);
               exitButton.setTextWithFlag(localizedLabel,true);
               exitButton.validate();
            }
        }
        if (controller.getPage().visited)
          setAudioDurationInProgress(false);
    }
    /**
     * Wires the Continue and exit buttons, takes the first threshold feedback and response items
     * if they exist, and uses the parent container of the first dummy item as itemContainer. The
     * page must contain a dummy item, because that array is indexed without a check.
     */
    public void init(CourseModule module)
    {
        super.init(module);
        PageItemAwt item=null;
        PageItemAwt[] items=null;
        continueButton=getButton("continue",new AdvanceTask(this));
        exitButton=(ButtonItem)getButton("exitRoleplay",new NavigationUpdateTask(this));
        items=getPageItemsByCategory("roleplay_threshold_feedback");
        if (items!=null && items.length>0)
            thresholdFeedbackItem=(TextItem2)items[0];
        items=getPageItemsByCategory("roleplay_threshold_response_text");
        if (items!=null && items.length>0)
            thresholdResponseItem=(TextItem2)items[0];
        item=getPageItemsByCategory("dummy")[0];
        itemContainer=item.getParentContainer();
    }
    public boolean allowsVideoDisable()
    {
        return false;
    }
    /**
     * Drops this page's references, including the controller, so methods that dereference the
     * controller without checking it cannot run afterwards.
     */
    public void freePageResources()
    {
        exitButton=null;
        continueButton=null;
        controller=null;
        selectedItem=null;
        thresholdResponseItem=null;
        thresholdFeedbackItem=null;
        itemContainer=null;
        cachedPage=null;
    }
    protected void updateToolbarFeedback()
    {
    }
}
