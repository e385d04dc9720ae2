/*
 * Short-answer assessment page. init sorts the "short_answer" items into correct answers (visible
 * flag set) and wrong answers, and finds the text entry item and the item linked to a correct
 * answer. isAnsweredCorrectly compares the typed text with each label, either exactly or ignoring
 * case according to the caseSensitive property, and records correctIndex or matchIndex.
 * updateFeedbackVisibility then locks the entry field and shows either the linked item or the
 * showWith targets of the matched wrong answer. beginAnswering hides those items again and clears
 * the field for another try.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.item.InputItemView;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.awt.item.VisibleDataItem;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Short-answer page implementation.
 * A short-answer question page has a set of "short_answer" category items, 
 * some of which are correct answers and the others incorrect answers. 
 * The user types an answer into a text field, which is then matched against
 * these items.
 */
public class ShortAnswerPage extends AssessmentPage
{
    
 
    
    /**
     * Reset the entry field and hide the previously matched answer items.
     */
    public void beginAnswering()
    {
      super.beginAnswering();
      // The prompt is shown while answering and hidden again in updateFeedbackVisibility.
      super.promptItem.setVisible(true);
      if (entryItem != null) {
        resetEntry();
        entryItem.requestFocus();
      }
      
      
      // Only the answer matched last time is hidden; both indexes then go back to -1, the no-match
      // value.
      if (answerItems != null && correctIndex >= 0 && answerItems[correctIndex] != null) {
        answerItems[correctIndex].setVisible(false);  //always start off with it hidden.
      }
      correctIndex = -1;
      
      if (secondaryItems != null && matchIndex >= 0 && secondaryItems.length > matchIndex  && secondaryItems[matchIndex] != null) {
        secondaryItems[matchIndex].setVisible(false);  //always start off with it hidden.
      }
      matchIndex = -1;     
    }
    
    
    /**
     * Determine if the given item is a feedback or answer item so that it can
     * be hidden while the user is answering.
     */
    protected boolean isFeedbackOrAnswerItem(PageItemAwt item)
    {
      
      boolean feedbackOrAnswer = false;
      
      if (item != null)
      {
        // test to see if it's a feedback item
        feedbackOrAnswer = super.isPromptOrFeedbackItem( item );
        
        // items with category feedback_nasba are also treated as answer items.
        if (!feedbackOrAnswer)
        {
          if (item.getCategory() != null && item.getCategory().equals( "feedback_nasba" ))
          {
            feedbackOrAnswer = true;
          }
          
        }            
        
      }
      
      return feedbackOrAnswer;
    }
    
    
    
    /**
     * Disable the entry field and show the items that belong to the answer.
     */
    public void updateFeedbackVisibility()
    {
      
      super.updateFeedbackVisibility();
      
      if (entryItem != null) {
        disableEntry();
      }
      super.promptItem.setVisible(false);
      
      // isAnsweredCorrectly re-reads the entry text and recomputes both indexes, so this branch
      // follows the current field contents.
      if ( isAnsweredCorrectly() )
      {
        // the user entered a correct value,
        //so show their correct answer items.
        showDefaultTarget();  
      }
      
 
      
      else   
      {
        // the user entered an incorrect value 
        showTargetItems();
        // When attempts are used up while in feedback (pageState 2 at the last
        // resetTryAgainAllowed), the default item is also shown and focused.
        if (super.attemptCount >= super.maxAttempts && inFeedback && defaultItem != null) {
          defaultItem.setVisible(true);
          defaultItem.requestFocus();
        }
      }
      
    }
    
    
    protected void disableEntry() {
      if (entryItem != null) {
        ((TextItem2) entryItem).setEditable(false);
        ((PageItemAwt) entryItem).setEnabled (false);
      }
    }
    public void enterAction () {
      onDone();
    }
    
    /**
     * All or nothing: 100 for a correct answer, 0 otherwise.
     */
    protected double calculateScorePercent() {
      double score = 0;
      if (isAnsweredCorrectly()) {
        score = 100.0;
      }
      return score;
    }

    public void showTargetItems() {
      
      // Runs only after submission, and only when matchIndex points at a wrong answer. Each
      // showWith behavior whose target is in targetItems makes that target visible, and targetItem
      // ends as the last one shown.
      if (!isAwaitingSubmit() && secondaryItems != null && secondaryItems.length > matchIndex && matchIndex >= 0  && secondaryItems[matchIndex] != null) {
        CourseMetadata[] targetBehaviors = secondaryItems[matchIndex].getData().getBehaviors ();
        
        if (targetBehaviors != null) {
          for (int i = 0; i < targetBehaviors.length; i++) {
            if (targetBehaviors[i] != null) {

              String targetId = targetBehaviors[i].getTarget();
              if (targetBehaviors[i].getAction().equals("showWith")  && targetItems.get(targetId) != null)   {
                targetItem = (PageItemAwt) targetItems.get(targetId);
                setItemsVisibility(targetItem, true);
              }
            }
          }
        }
      }
    }
    
    public void showDefaultTarget() {
      if (linkedItem !=  null) {
        setItemsVisibility(linkedItem, true);        
      }
    }
    
    
    public boolean isAnsweredCorrectly () {
       // The entry item is looked up lazily if init found none, and the layout is validated after.
       if (entryItem == null) {
          entryItem = findEntryItem ();
          validate();
      }
      // Both indexes are cleared first, so at most one of them is set when the call returns.
      matchIndex = -1;
      correctIndex = -1;
      
      if ( entryItem != null )
      {
          // Null text leaves both indexes at -1 and returns false.
          currentAnswer = entryItem.getText2();
          
          if ( currentAnswer != null )
          {
              // look for a correct answer item
              for ( int i = 0; i < answerItems.length; i++ )
              {
                  
                  // Correct answers are checked first, so text matching both a correct and a wrong
                  // label counts as correct. For example, with caseSensitive off, "Paris" matches
                  // a label "paris".
                  if (caseSensitive2)
                  {
                    if (currentAnswer.equals( answerItems[i].getLabel() ))
                    {
                      correctIndex = i;
                      return true;
                      
                    }  
                  }
                  else
                  {
                      // we use case-insensitive compare
                      if (currentAnswer.equalsIgnoreCase( answerItems[i].getLabel() ))
                      {
                          correctIndex = i;
                          return true;
                      }
                  }
              }
              //no correct answer matched; check the wrong answers.
           
              // look for a wrong  answer item
              for ( int i = 0; i < secondaryItems.length; i++ )
              {
                  
                  // A wrong-answer match sets matchIndex for showTargetItems and still returns
                  // false; no match leaves both indexes at -1.
                  if (caseSensitive2)
                  {
                      if (currentAnswer.equals( secondaryItems[i].getLabel() ))
                      {
                          matchIndex = i;
                          return false;
                      }  
                  }
                  else
                  {
                      // we use case-insensitive compare
                      if (currentAnswer.equalsIgnoreCase( secondaryItems[i].getLabel()) )
                      {
                          matchIndex = i;
                          return false;
                      }
                  }
              }
          }
      }
      
      return false;
    }
    
    
    public InputItemView findEntryItem() {
      // Returns the first input text item in targetItems' enumeration order, or null if there is
      // none.
      if (targetItems != null) {
        Enumeration targets = targetItems.elements();
        PageItemAwt item = null;
        while(targets.hasMoreElements()) {
          item = (PageItemAwt) targets.nextElement();
          if (item.isInputTextItem()) {
            return (InputItemView) item;
          }
        }
      }
    return null;
    
    }
    
    
    /**
     * Get the standard prompt from the page attributes.
     */
    public String getStandardPrompt()
    {
        String standardPrompt = "";
        
        if (getPageAttributes() != null)
        {
            // The key comes from the text.prompt_std.sa page attribute and is resolved as a player
            // resource; a missing or empty key gives an empty prompt.
            String key = getPageAttributes().getString("text.prompt_std.sa");
            
            if (key != null && key.length() > 0)
            {
                standardPrompt = PlayerContext.getResource(key);
            }
        }
        return standardPrompt;
    }
    
    
    /**
     * Clear and re-enable the entry field.
     */
     
     protected void resetEntry () {
       if (entryItem != null) {
         // Undoes disableEntry: clears the text, re-enables the field, makes it editable and
         // resets its visibility.
         entryItem.clearValue();
         ((PageItemAwt) entryItem).setEnabled(true);
         ((TextItem2) entryItem).setEditable(true);
         entryItem.resetVisibility();
       }
       currentAnswer = "";
     
     }
     
     protected void resetAttempts() {  
       // Only clears the text; the enabled and editable state is left as it is.
       if (entryItem != null) {        
         entryItem.clearValue();
       }
     }
     
     public void resetTryAgainAllowed() {
       // inFeedback is captured here, before the parent runs, and is true only when pageState is
       // 2.
       if ( pageState == 2 ) {
         inFeedback = true;
       }
       else {
         inFeedback = false;
       }
       super.resetTryAgainAllowed();
     }
     

    
    public Component getFirstItemFocus () {
      // Focus goes to the try-again button, then the default item, then an editable entry field,
      // each only when visible and enabled; otherwise to the first interactive item.
      if (tryAgainButton != null && tryAgainButton.isVisible() && tryAgainButton.isEnabled()) {
        return tryAgainButton;
      }
      if (defaultItem != null && defaultItem.isVisible() && defaultItem.isEnabled()) {
        return defaultItem;
      }
      if (entryItem != null && entryItem.isVisible() && entryItem.isEnabled() && entryItem.getEditable()) {
        return (Component) entryItem;
      }
      else {
        return getFirstInteractiveItem(this);
      }
    }  
    
    public boolean isAnswerMatch(String answer, String target) {
      // Accepts every pair; isAnsweredCorrectly does its own comparison.
      return true;
    }

    
    public void init( CourseModule data )
    {
        // Call the superclass init method
        super.init( data );     
        entryItem = findEntryItem();
        // Replaces the constructor's default of true with the module's caseSensitive property.
        caseSensitive2 = data.getProperties().getBoolean("caseSensitive");
        
        
        shortAnswerItems = getPageItemsByCategory( "short_answer" );
        
        Vector correctAnswers = new Vector();
        Vector wrongAnswers = new Vector();
        
        for (int i = 0; i < shortAnswerItems.length; i++) {
          // Visible-flag items are correct answers and the rest are wrong ones. For a correct
          // answer that is also selectable, its first showWith behavior names the linked item and
          // its status-change behaviors are turned off. When several items qualify, the last one
          // wins.
          if (((VisibleDataItem) shortAnswerItems[i]).isVisibleFlag()) {
            correctAnswers.addElement(shortAnswerItems[i]);
            if (((VisibleDataItem) shortAnswerItems[i]).isSelectable()) {
              CourseMetadata[] textItemBehaviors = shortAnswerItems[i].getBehaviors ();   
              if ( textItemBehaviors != null && textItemBehaviors.length > 0 ) {
              
                for ( int j = 0; j < textItemBehaviors.length; j++ ) {
                  if ( textItemBehaviors[ j ] != null && textItemBehaviors[j].getAction() != null && textItemBehaviors[ j ].getAction().equalsIgnoreCase("showWith") && textItemBehaviors[j].getTarget() != null) {                  
                    linkedItem = (PageItemAwt) targetItems.get(textItemBehaviors[j].getTarget());
                    shortAnswerItems[i].disableStatusChangeBehaviors();
                    break;
                  }
                }
              }
            }
          }  
          else {
            wrongAnswers.addElement(shortAnswerItems[i]);
          }
        }
        
        answerItems = new VisibleDataItem[correctAnswers.size()];
        for (int i = 0; i < correctAnswers.size(); i++) {
            answerItems[i] = (VisibleDataItem) correctAnswers.elementAt(i);
            // primaryItem ends as the last selectable correct answer.
            if (answerItems[i].isSelectable()) {
              primaryItem = answerItems[i];
            }
        }
        
        secondaryItems = new VisibleDataItem[wrongAnswers.size()];
        for (int i = 0; i < wrongAnswers.size(); i++) {
          secondaryItems[i] = (VisibleDataItem) wrongAnswers.elementAt(i);
        }
    }
    
    public void freePageResources()
    {
        super.freePageResources();
        
        // All item references are dropped after the parent frees its resources, so the page holds
        // none of them until init runs again.
        answerItems = null;
        secondaryItems = null;
        primaryItem = null;
        shortAnswerItems = null;
        linkedItem = null;
        entryItem = null;
        currentAnswer = null;
        defaultItem = null;
        targetItem = null;
    }

    public ShortAnswerPage()
    {
        secondaryItems = null;
        primaryItem = null;
        shortAnswerItems = null;
        linkedItem = null;
        entryItem = null;
        pageKey = "";
        defaultItem = null;
        caseSensitive2 = true;
        targetItem = null;
        inFeedback = false;
    }

    boolean inFeedback;
    private boolean caseSensitive2;
    protected int correctIndex; //index of the matched correct answer
    private String currentAnswer;
    /**
     * Both indexes are -1 after beginAnswering or when nothing matched.
     */
    protected int matchIndex;   //index of the matched wrong answer
    
    protected PageItemAwt targetItem;
    PageItemAwt linkedItem; //item shown together with the correct answer
    protected PageItemAwt defaultItem;
    String pageKey;
    
    protected VisibleDataItem[] answerItems = null;  //correct answers.
    PageItemAwt[] shortAnswerItems;
    protected VisibleDataItem primaryItem;
    VisibleDataItem[] secondaryItems = null;    //incorrect answers
    
    protected InputItemView entryItem = null;
    
    static final String ATTRIBUTE_SUFFIX = ".sa";  
} // end of ShortAnswerPage class
