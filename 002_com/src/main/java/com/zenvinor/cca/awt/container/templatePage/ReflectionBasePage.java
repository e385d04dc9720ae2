package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;

/**
 * Common base class for ReflectivePage and ReflectComparePage
 */
public class ReflectionBasePage extends PageAwt 
{   
  private int pageIndex4;
  private int itemCount;

  protected String responseText;
  protected String prompt;
  protected String stem2;
  protected String topicName;
  protected String lessonName;

  /**
   * Reflection pages never auto-play.
   */
  protected boolean isAutoPlayAllowed() {

    return false;
  }

  /**
   * Overridden by subclasses that build the report; returns null here.
   */ 
  public String getReflectiveReportText4Mozilla()
  {
    return null;    
  }
  
  /**
   * Overridden by subclasses that build the report; returns null here.
   */ 
  public String getReflectiveReportText()
  {
    return null;    
  }
  
  /**
  * Returns the stem text of the page.
  */  
  public final String getStem()
  {
      return stem2;
  }
  
  
  /**
  * Returns any text that a student may have entered for this page
  *
  */  
  public final String getResponseText()
  {
      return responseText;
  }
    
      
  /**
  * Returns the prompt of the page.
  */  
  public final String getPrompt()
  {
      return prompt;
  }




   /**
   * Gets the current PageIndex for this page.
   */
   public final int getPageIndex2()
   {
      return pageIndex4;
   }



   /**
    * Leaving for a topic finishes the page first, so the learner's answer gets registered.
    */
   public void gotoTopic()
   {
      finishPage();
   }
     
   /**
   * Returns the number of items associated with the page.
   */  
  public final int getItemCount()
  {
      return itemCount;
  }
  
  /**
  * Returns the topic name.
  */
  public final String getTopicName()
  {
      return topicName;
  }
    
  /**
  * Returns the lesson name.
  */
  public final String getLessonName()
  {
      return lessonName;
  }
  
/**
  * Returns the response text of the page registered under the given loc id.
  * 
  * @param  locId   locId of page to get
  */
  public static String getResponseTextById(String locId)
  {
      String result = null;

      CcaPlayerContext pc = (CcaPlayerContext)PlayerContext.getInstance();
      if(locId!=null && pc!=null && pc.getPageRegistry() != null)
      {
          ReflectionBasePage other = (ReflectionBasePage)pc.getPageRegistry().get(locId); 
          if (other!=null) result= other.responseText;
      }   

      return result;
  } 
  
  /**
   * Reads the saved response from the reflective data. Only pages registered via registerPage
   * appear there. Null inputs or misses yield null.
   */
  public static String getResponseTextFromContext(String locId)
  {
      String result = null;

      PlayerContext pc = (CcaPlayerContext)PlayerContext.getInstance();
      if(locId!=null && pc!=null && pc.getReflectiveData() != null)
      {
          ReflectionBasePage other = (ReflectionBasePage)pc.getReflectiveData().get(locId); 
          if (other!=null) result= other.responseText;
      }   

      return result;
  } 

  /**
   * Returns the mnemonic id of the page's input item; subclasses override this.
   * 
   * @return    null here.
   */
  protected String getMnemonicId()
  {
      return null;
  }
  
    
  public String getItemText(String category){
      String text = null;
      TextItem2 itm = (TextItem2)getFirstItemByCategory(category);
      
      if (itm != null)
          text = itm.getText();
              
      return text;
  }
  
  
  /**
   * Returns the first page item of the category, or null when there are none.
   */
  public PageItemAwt getFirstItemByCategory(String category )
  {
    PageItemAwt item = null;    
  
    PageItemAwt[] items = getPageItemsByCategory(category);
    
    if(items != null && items.length > 0) item = items[0];
    
    return item;
  }

  public String getMnemonic() {
    return getMnemonicId();
  }
  
  /**
  * Stores this page in the player's reflective data under its loc id.
  */
  public void registerPage()
  {  
      // A page without a loc id is never stored, so it cannot appear in reports.
      if(getLocID() != null)
      {
          PlayerContext.getInstance().putReflectiveData(getLocID().toString(), this);
      }
  }
  	
  	/**
     * Releases the page's text references.
     */
    public void freeAllResources()
    {
         super.freeAllResources();
         lessonName = null;
         topicName  = null;
         stem2 = null;
         responseText = null;
    }   
  	  

}
