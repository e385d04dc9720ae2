/*
 * Shows a challenge question's HTML content inside a video page launched from a ChallengePage.
 * init derives branchUrl from the topic path and the page's file name. setupPage then copies the
 * current solution and question indexes from returnToPage, which buildStartUrl later places in the
 * start page's launch parameters. setupBuildItems sorts standard and response-text items into
 * buildItems, keyed "1", "2" and so on, or into per-group tables in videoGroups. showCaption,
 * hideCaption and hideVideoGroup toggle items by those same string keys, and next hands control
 * back to the launching page.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.VideoPage;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.ScrollableContainerAwt;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.player.PlayerConstants;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.NavigationAudioController;
import com.zenvinor.shared.io.coursestats.LessonSummaryConstants;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class HtmlChallengePage extends VideoPage
implements PlayerConstants, LessonSummaryConstants
{
   /**
    * Maps a video group id to a Hashtable of that group's items, keyed "1", "2" and so on in the
    * order setupBuildItems met them. freePageResources sets it to null.
    */
   protected Hashtable videoGroups;
   /**
    * The item resetItemsVisibility starts again from. showCaption sets it for item 1 of a group or
    * for a matched response text item, and setupPage clears it.
    */
   private PageItemAwt firstItem;

   /**
    * Set in setupPage as 1-based values taken from the ChallengePage, and 0 until then.
    * buildStartUrl sends them as x-solution, x-question and x-numQuestions.
    */
   private int solutionNumber, questionNumber, numQuestions;
   protected int pageIndex3;

   public int itemStart;
   private boolean initialized;
   private boolean captionsOnly;

   private String pageKey;
   private String pageId;
   private String pageTitle2;

   /**
    * Empty until init replaces it with the page's topicPath attribute.
    */
   private String topicPath ="";
   private String launchSuffix;
   /**
    * topicPath followed by the page data's file name. buildPageUrl turns its backslashes into
    * forward slashes before parsing it.
    */
   private String branchUrl;
   private PageAwt childPage = null;

   //--------------------------------------------------------------------------
   //  Exits the lesson when the acknowledgement page (type 82) is showing;
   //  otherwise moves the launching page on to its next child page.
   //--------------------------------------------------------------------------
   public boolean next()
   {
   	  if( getNavigationMgr().getCourseState().getPlaybackMode() == MODE_END_PLAYBACK ) {
          PlayerContext.getInstance().exitDefault();
          return false;
      }

      // returnToPage is the page that launched this one; without it, only the page controller is
      // resumed.
      if( returnToPage != null ) {
          returnToPage.nextChildPage();
      }
      getNavigationMgr().getPageController().resume();
      // Every path returns false.
      return false;
   }

   /**
    * Grows with scrolling whenever this page has video groups and
    * defers to the parent otherwise.
    * @return whether this page has scrolling turned on or not
    */
   public boolean isPageScrollGrow ()
   {
       return (videoGroups.size() != 0) ? true : super.isPageScrollGrow();
   }

   public boolean isBuildable()
   {
      return false;
   }

  /**
   * Returns the page to its opening state: caption visibility is reset, counting restarts at item
   * 1, and a recorded firstItem is shown after the items exclusive with it are turned off.
   */
  public  void  resetItemsVisibility()
  {
   if ( captionContainer!=null )
   {
    captionContainer.resetVisibility();

   }
   // Rewinding to 1 makes setupPage look up build item "1" again.
   itemCounter = 1;

   if( firstItem != null ) {
     turnOffExclusiveItems( firstItem.getID(), firstItem.getExclusivityId());
     setItemsVisibility( firstItem, true );
   }
   validate();
  }

  /**
   * Hides every item of the named group by walking keys "1" up to the table size, which is how
   * setupBuildItems numbered them. A null or unknown group hides nothing but still repaints.
   */
  public void hideVideoGroup( String group )
  {
    if( group!=null )
    {
       Hashtable currentTable = ( Hashtable )videoGroups.get( group );
       if( currentTable !=null )
       {
          for( int i = 1; i <= currentTable.size(); i++ )
          {
             setItemsVisibility( ( PageItemAwt )currentTable.get( String.valueOf( i ) ), false );
          }
          // Relayout happens only when the group actually had items.
          if(currentTable.size()>0)
          {
             resized();
          }
       }
    }
    clippedPaint();
  }

   /**
    * Hides the build item stored under captionNumber if it exists and has an id; the page is
    * repainted either way.
    */
   public void hideCaption( int captionNumber )
   {
      PageItemAwt item;
     for( int i = 1; i < buildItems.size()+1; i++)
     {
       // The lookup uses captionNumber rather than the loop index, so every pass reads the
       // same key; the loop only runs while that item is missing or has no id.
       item = (PageItemAwt)buildItems.get( String.valueOf( captionNumber ) );
       if(item != null && item.getID() != null )
       {
          setItemsVisibility( item, false );
          resized();
          break;
       }
     }
     clippedPaint();
  }

   /**
    * Shows item num of the given group when the group is known. Otherwise it shows the
    * response-text build item whose id ends with num - 1. Whatever is shown becomes firstItem for
    * a later resetItemsVisibility.
    */
   public void showCaption( int num, String group )
   {
      PageItemAwt item = null;
      int lengthDif = 0;

      if((group != null) && (group.length() > 0))
      {
         Hashtable currentTable = (Hashtable)videoGroups.get(group);
         if (currentTable != null)
         {
            item = (PageItemAwt)currentTable.get(String.valueOf(num));
            if (num == 1)
            { //first item based on group click then
                firstItem = item;
            }
            // Forward focus is stopped only when the group table was found, even if it has no item
            // num.
            setStopFocusForward( true );
         }

      }

     // The build-item search runs only when the group gave no item and num does not exceed the
     // number of build items.
     if( item == null && num <= buildItems.size() )
     {
        for( int i = 1; i < buildItems.size()+1; i++)
        {
         PageItemAwt candidate = (PageItemAwt)buildItems.get( String.valueOf( i ) );
         if( candidate!=null && candidate.getID() != null)
         {
           if(candidate.getGroupId().equalsIgnoreCase("responseText") )
           {
             // The suffix starts at the page item id's length minus one. For an item whose ids are
             // both "rt2", the offset is 2 and the suffix "2" matches num 3.
             lengthDif = candidate.getPageItemId().length() - 1;

             if( candidate.getID().substring( lengthDif ).equalsIgnoreCase(String.valueOf( num - 1 ))){
               //firstItem is set here b/c we're not falling in to this from
               //a group-based click per above
               item = candidate;
               firstItem = item;
               break;
             };
           }
         }
        }
    }

    if( item != null )
    {
       setItemsVisibility( item,true );
       resized();
    }
    clippedPaint();

   }

   /**
    * Instead of a positional layout, this only finds the caption container among the children and
    * registers the target items.
    */
   protected void layoutChildrenDefault(Vector children)
   {
      findCaptionContainer( children );
      registerTargetItems(children);
   }

   /**
    * The topic array is not read. A single HTML page item built from the styled "html_page_item"
    * properties is added, and the vector is created first if needed.
    */
   protected void addItemsFromData(CourseTopic[] ibs)
   {
      if(childComponents == null)
      {
         childComponents = new Vector();
      }

      PageItem newItem = (PageItem) ItemFactory
      .createItemFromPropertiesOnly(CourseUtils
            .createStyledItem("html_page_item", "html", "html_01", ""));

      childComponents.addElement(newItem);

   }
   //--------------------------------------------------------------------------
   //  The HTML content of this page may take the focus.
   //--------------------------------------------------------------------------
   public boolean allowsHtmlContentFocus()
   {
      return( true );
   }
   //--------------------------------------------------------------------------
   //  Marks autoplay as ready but never lets it start on this page.
   //--------------------------------------------------------------------------
   protected boolean isAutoPlayAllowed()
   {
      autoplayReady = true;
      return( false );
   }
    //disable loading of images done by the parent class
   public void loadImages()
   {
   }

   /**
    * Only trees of category caption_text_container become containers; every other tree is skipped,
    * and a null array adds nothing.
    */
   protected void addContainersFromData(CourseTree[] iTree)
   {
     if(iTree ==  null)
       return;

      if(childComponents == null)
      {
         childComponents = new Vector();
      }

      for(int i = 0; i < iTree.length; ++i)
      {
         CourseTree init = iTree[i];

         if(init.getCategory().equalsIgnoreCase("caption_text_container"))
         {
            // The topic path and parent page id go onto the tree before the container is created
            // from it, so the container is built with them.
            init.setAttribute("topicPath", getPageAttributes().getString("topicPath"));
            init.setAttribute("parentPageId", getParentPageId());
            ContainerAwt cont = (ContainerAwt) ItemFactory.createItemFromInfoOnly(init);
            if(cont.isScrollable())
            {
               // A scrollable container is wrapped in a ScrollableContainerAwt, and the wrapper is
               // the one added. Its category gets the "_scrollable" suffix.
               ScrollableContainerAwt scrollCont = (ScrollableContainerAwt) ItemFactory.
               instantiate("com.zenvinor.cca.awt.container.ScrollableContainerAwt");
               childComponents.addElement(scrollCont);
               scrollCont.init(cont, true);
               scrollCont.setCategory(init.getCategory() + "_scrollable");
            }
            else
            {
               childComponents.addElement(cont);
            }
         }
      }
   }

   public void setupPage( boolean firstSetup )
   {
      // Cleared before the parent setup so a first item from an earlier showing is not reused.
      firstItem = null;
      super.setupPage(firstSetup);
      // returnToPage must be a ChallengePage or these casts throw ClassCastException. A current
      // question index of 0 gives questionNumber 1.
      numQuestions = ((ChallengePage)returnToPage).getNumQuestionsInCurrentSolution();
      questionNumber = ((ChallengePage)returnToPage).getCurrentQuestionIndex()+1;
      solutionNumber = ((ChallengePage)returnToPage).getCurrentSolutionIndex()+1;

      // Only the item under the current itemCounter is shown. Right after resetItemsVisibility,
      // that is item "1".
      PageItemAwt item = (PageItemAwt)buildItems.get( String.valueOf( itemCounter ) );
      if( item != null ) {   // only show the first response
         setItemsVisibility(item, true);
         resized();
      }
   }

   //----------------------------------------------------------------
   // Sorts the standard and response text items into the build items
   // (no video group) and the video groups.
   //----------------------------------------------------------------
   public void setupBuildItems()
   {
      // Numbering continues from itemCounter: with itemCounter at 1, three ungrouped items go
      // under "1", "2" and "3".
      int i = itemCounter;

      Vector items = getPageItems();
      if( items != null )
      {
         for( int j = 0; j < items.size(); j++ )
         {
            PageItemAwt item = (PageItemAwt)items.elementAt( j );
            // Items with no category, or with any category other than the two below, are left out
            // of both tables.
            if(item.getCategory() != null)
            {
               if( item.getCategory().equals( "standard" ) || item.getCategory().equals("challenge_response_text") )
               {
                  String group = item.getVideoGroupID();
                  if(group == null)
                  {
                     buildItems.put( String.valueOf( i ),item );
                     i++;
                  }
                  else
                  {
                     if(!videoGroups.containsKey(group))
                     {
                        videoGroups.put(group,new Hashtable());
                     }
                     Hashtable currentTable = (Hashtable)videoGroups.get(group);
                     // Each group numbers its own items from "1": the next key is the current size
                     // plus one, so a group's second item goes under "2".
                     currentTable.put(String.valueOf(currentTable.size()+1),item);
                  }

               }
            }
         }
      }
   }

  /**
   * Picks the page to wrap: branchUrl if it is reachable, otherwise the bundled nopage.htm under
   * the code base, with softwareSim cleared in that case. The chosen address then becomes the
   * x-location parameter of cqWrapper.htm, which is resolved against the code base.
   */
  public String buildPageUrl()
  {
      URL url=null;

      try
      {
         if(branchUrl != null)
         {
            branchUrl = branchUrl.replace('\\', '/');
         }
         // A null branchUrl makes this constructor throw; the exception is caught below and the
         // bundled nopage.htm is used instead.
         url = new URL(branchUrl);

         if(!isUrlReachable(url))
         {
            url = new URL(PlayerContext.getInstance().getCodeBase(), "assets/html/nopage.htm");

            softwareSim = false;

         }
      }
      catch(Exception e)
      {
         System.out.println("Error obtaining url for branch page");
         e.printStackTrace();
         try
         {
            url = new URL(PlayerContext.getInstance().getCodeBase(), "assets/html/nopage.htm");
            softwareSim = false;
         }
         catch(Exception e2)
         {
            e2.printStackTrace();
         }
      }

      // When the branch URL could not be built, url holds the nopage.htm fallback here.
      String urlSuffix = "assets/html/cqWrapper.htm" + "?x-location=" + url.toString();
      try
      {
         url = new URL(PlayerContext.getInstance().getCodeBase(),urlSuffix);
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }

      // A file URL is returned whole; any other protocol returns only getFile, which is the path
      // with its query.
      if(url.getProtocol().startsWith("file"))
         return url.toString();
      else
         return url.getFile();
  }

  /**
   * Builds the start.htm address with x-htmlFile from buildPageUrl and passes it through
   * appendHeaderParams. Launch values are then joined with commas after x-launchParams. With audio
   * on and question 1 of 3 in solution 2, it adds
   * "&x-launchParams=,x-audio_disabled=false,x-solution=2,x-question=1,x-numQuestions=3".
   */
  protected String buildStartUrl()
  {
      String x = this.appendHeaderParams( "assets/html/start.htm"+"?x-htmlFile="+ buildPageUrl() ) ;

      x += "&x-launchParams=";
      // add the audio enabled/disabled setting

      if( !NavigationAudioController.isAudioEnabled() )
      {
         x += ",x-audio_disabled=true";
      }
      else
      {
         x += ",x-audio_disabled=false";
      }

      x +=",x-solution="+String.valueOf(solutionNumber);
      x +=",x-question="+String.valueOf(questionNumber);
      x +=",x-numQuestions="+String.valueOf(numQuestions);
      // Shuffling is turned off when every assessment is displayed or when random test answers are
      // off.
      if(com.zenvinor.shared.util.CourseSettings.getInstance().isDisplayAllAssessments() || !CourseSettings.isRandomTestAnswers())
      {
        x+=",x-noShuffle=true";
      }

      if(!usesToolbar())
      {
         // A separate ampersand parameter, not part of the comma-joined launch values.
         x+="&x-hideTbar=true";
      }

      return( x );
  }
  /** Returns true unless specifically overriden by subclass. */
  public boolean hasCaptions()
  {
    return true;
  }

  public boolean hideTopToolbar()
  {
     return true;
  }

   /**
    * Overridden with an empty body, so no show behaviors are fired for this page.
    */
   protected void fireShowBehaviors()
   {
   }
  /**
   * Free cached data and references.
   */
  public void freePageResources()
  {
     super.freePageResources();

     // The group tables are dropped after the parent frees its own resources.
     videoGroups = null;
  }

  public void init (CourseModule cci)
  {
     super.init(cci);
     // Set after super.init so it overrides whatever the parent chose.
     allowsAutoAdvance=false;
     if(getPageAttributes() != null)
     {
        topicPath = getPageAttributes().getString("topicPath");
        // Only set when page attributes exist; otherwise branchUrl stays null and buildPageUrl
        // falls back to nopage.htm.
        branchUrl = topicPath + pageData.getFileName();
     }
  }

  public HtmlChallengePage ()
  {
     initialized = true;
    itemStart = 1;
    numQuestions = 0;
    questionNumber = 0;
    solutionNumber = 0;

    firstItem = null;
    // Created here so setupBuildItems and isPageScrollGrow have a table before any setup runs.
    videoGroups = new Hashtable();

  }

}
