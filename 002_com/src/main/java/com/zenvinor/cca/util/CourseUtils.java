package com.zenvinor.cca.util;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.PageFactory;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.ItemOrder;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.LayeredPanel;
import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.course.CourseNode;
import com.zenvinor.cca.io.course.Node;
import com.zenvinor.cca.io.courseinterface.CourseChapter;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.DynamicClassHelper;
import com.zenvinor.shared.util.SkinUtil;
import com.zenvinor.shared.util.VmInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

public class CourseUtils
{
    static int shuffleSeed = (int) System.currentTimeMillis();
   
    public static CourseModule[] collectPlayablePages(CourseDocument cd)
    {
        Vector v = new Vector();
        
        CourseChapter[] chapters = cd.getChapters();
        if (null != chapters && chapters.length > 0)
        {
            for(int ii=0; ii<chapters.length; ii++)
            {
                CoursePage[] pages = chapters[ii].getTopics();
                if(null != pages && pages.length > 0)
                {
                    for (int jj=0; jj<pages.length; jj++)
                    {
                        CourseModule[] modules = pages[jj].getPages();
                        if (null != modules && modules.length > 0)
                        {
                            for(int kk=0; kk<modules.length; kk++)
                            {
                                CourseModule module = modules[kk];
                                CcaLocator loc = module.getLocator();
                                // Only modules whose locator reports a topic are collected, in
                                // chapter, page and module order.
                                if ((null != loc) && loc.isTopic())
                                {
                                    v.add(module);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        CourseModule[] pages = null;
        if(v.size() > 0)
        {
            pages = new CourseModule[v.size()];
            for (int ii=0; ii<v.size(); ii++)
            {
                pages[ii] = (CourseModule)v.get(ii);
            }
        }
        else
        {
            // No match gives an empty array, never null.
            pages = new CourseModule[0];
        }
        return pages;
    }
    /**
    * Builds a parameter table with a factor and optional x and y values.
    */
    public static Hashtable buildFactorParams(String factor, String x, String y)
    {
        Hashtable params = new Hashtable();
        
        params.put("factor", factor);
        
        if(x != null && !x.equalsIgnoreCase(""))
        {
            params.put("x", x);
        }
        
        if(y != null && !y.equalsIgnoreCase(""))
        {
            params.put("y", y);
        }
        
        return params;
    }
   /**
    * Builds a parameter table with a mode, a type and an optional direction.
    */
    public static Hashtable buildModeParams(String mode, String type, String direction)
    {
        Hashtable params = new Hashtable();
        
        params.put("mode", mode);
        
        params.put("type", type);
        if (direction != null && !direction.equalsIgnoreCase(""))
        {
            params.put("direction", direction);
        }
        
        return params;
    }

    /**
    * Creates a caption page for a page with video, or returns null.
    */
    public static PageAwt createVideoCaptionPage (PageAwt firstPage)
    {
        // Only pages with video get a caption page, and only when video captioning is turned on.
        if (!firstPage.hasVideo()
            || !com.zenvinor.shared.util.CourseSettings.isVideoCaptioningEnabled())
        {
            return null;
        }

        CourseModule modelSimDia = firstPage.getPageData();

        // We will modify it, so better make a copy
        CourseNode modelCaptioningNode =
            (CourseNode)
            ((CourseNode) modelSimDia.findContainer("dialog_caption_text_container")).clone();

        // The copy should not carry links from the original captioning node
        modelCaptioningNode.clearLinks();

        // page for content captioning:
        CourseModule modelCaptioningPage = new Node();
        CourseTree[] pCaptions = new CourseTree[1];
        pCaptions[0] = modelCaptioningNode;
        modelCaptioningPage.setContainers(pCaptions);
        modelCaptioningPage.setTypeName("html_simdia_video_caption");
        modelCaptioningPage.setLocator(modelSimDia.getLocator());
        modelCaptioningPage.setObjective(modelSimDia.getObjective());
        modelCaptioningPage.setAttribute("isSoftwareSim", "false");
        modelCaptioningPage.setAttribute("topicPath", modelSimDia.getParentPath());
        modelCaptioningPage.setParentPath(modelSimDia.getParentPath());
        modelCaptioningPage.setTitle(modelSimDia.getTitle());
        PageFactory.applyStyle(modelCaptioningPage, "html_simdia_video_caption", "pagestyle_caption");

        CoursePropertySet modelPageProps =  modelCaptioningPage.getProperties();
        modelPageProps.setStyle("layout", "null"); // just a container frame

        modelPageProps.setStyle("useToolbar",
            modelSimDia.getProperties().getString("useToolbar"));

        // Replace the caption prompt with its html version
        CourseNode cpromptNode = (CourseNode)modelCaptioningPage.findContainer("feedback_container");
        CourseTopic prompt = cpromptNode.findItem("prompt_simdia_caption");
        // The category is switched only when it still holds the plain caption prompt, so a prompt
        // already changed is left as is.
        if (prompt != null && prompt.getCategory().equals("prompt_simdia_caption"))
        {
            prompt.setCategory("prompt_simdia_caption_html");
        }
            
        PageAwt capPage = (PageAwt) com.zenvinor.cca.awt.ItemFactory.createPageItem(modelCaptioningPage);
        return capPage;
    }

    /**
     * Returns true if all non-empty behaviors in the first array exactly match 
     * a behavior in the second array. If either array is null, or the first one
     * has no non-empty behavior, returns false.
     * @param behaviors1 array of behaviors
     * @param behaviors2 array of behaviors
     * @return true if every behavior in behaviors1 is also in behaviors2
     */
    private static boolean hasMatchingBehaviors(CourseMetadata[] behaviors1, CourseMetadata[] behaviors2)
    {
        if (behaviors1 == null || behaviors2 == null)
        {
            return false;
        }
        
        // Stays true when every entry in behaviors1 has an empty or null name or value, so such an
        // array never counts as a match.
        boolean areBehaviors1EmptyAndNull = true;
                     
        for(int ii=0; ii<behaviors1.length; ++ii)
        {
            boolean isOneMatchingBehavior = false;
   
            String name1 = behaviors1[ii].getName();
            String value1 = behaviors1[ii].getTarget();
            
            // Entries with an empty or null name or value are skipped and need no counterpart in
            // behaviors2.
            if (name1 != null && !"".equals(name1) && value1 != null && !"".equals(value1))
            {
                areBehaviors1EmptyAndNull = false;
           
                for(int jj=0; jj<behaviors2.length; ++jj)
                {
                    String name2 = behaviors2[jj].getName();
                    String value2 = behaviors2[jj].getTarget();
          
                    if (name1.equals(name2) && value1.equals(value2))
                    {
                        isOneMatchingBehavior = true;
                        break;
                    }
                }
          
                if(!isOneMatchingBehavior)
                {
                    // Found a behavior in behaviors1 with no match in behaviors2
                    return false;
                }
            }
        }            
 
        if(areBehaviors1EmptyAndNull)
        {
            // behaviors1 consist entirely of null or empty behavior strings
            return false;
        }
        
        // All non-empty behaviors in the first array exactly match a behavior in the second array.
        return true;
    }
    
    /**
     * Collects the visible graphic label items and hotspot items of a component list.
     * A graphic label item whose behaviors match those of a hotspot item
     * is removed from focus traversal.
     */
    public static void suppressCoveredLabelFocus(Component[] children)
    {
        int length = children.length;
        // Both arrays are indexed like children, so unused slots stay null and the later loops
        // skip them.
        PageItemAwt[] geItems = new PageItemAwt[length];
        PageItemAwt[] hsItems = new PageItemAwt[length];
        Component child;
        PageItemAwt pia;
        for (int ii = 0; ii < length; ++ii)
        {
            child = children[ii];
            // Hidden components take no part, so a hidden hotspot never takes focus away from a
            // label.
            if (child.isVisible() && child instanceof PageItemAwt)
            {
                pia = (PageItemAwt)child;
                if (pia.isGraphicLabelItem())
                {
                    geItems[ii] = pia;
                }
                else if (pia.isHotspotItem())
                {
                   hsItems[ii] = pia;
                }
            }
        }
        for (int ii = 0; ii < geItems.length; ii++)
        {
            if (geItems[ii] != null)
            {
                PageItemAwt ge = geItems[ii];
                CourseMetadata[] geBehaviors = ge.getBehaviors();
                boolean foundMatch = false;
                for (int jj = 0; jj < hsItems.length; jj++)
                {
                    if (hsItems[jj] != null)
                    {
                        PageItemAwt hs = hsItems[jj];
                        CourseMetadata[] hsBehaviors = hs.getBehaviors();
                        if (hasMatchingBehaviors(geBehaviors, hsBehaviors))
                        {
                            foundMatch = true;
                            break;
                        }
                    }
                }
                if (foundMatch)
                {
                    ge.setFocusTraversable(false);
                }
            }
        }
    }
    
    public static boolean isGraphicLabelObject(Object o)
    {
        boolean isGeObj = false;
        try {
            // The class is looked up by name each call; if it can't be loaded the answer is false.
            if (o != null && Class.forName("com.zenvinor.cca.awt.item.GraphicLabelItem").isAssignableFrom(o.getClass())) {
                isGeObj = true;
            }
        } catch (ClassNotFoundException cnfe) {}
        return isGeObj;
    }
    
   /**
    * Returns a copy of the Vector with its elements in random order.
    */
    public static Vector shuffleVector(Vector vec)
    {
        // A null or empty vector is returned as is, not copied.
        if (vec == null || vec.size() == 0) { 
            return vec;
        }
        
        // The seed is bumped on each call and offset by the size, so two shuffles of same-sized
        // vectors in one run start from different seeds.
        shuffleSeed++;
        int c = vec.size();
        Hashtable sequence = new Hashtable(c);
        BoundedRandom rand = new BoundedRandom(shuffleSeed + c);
        
        // create a random sequence with no duplicates
        for (int ii = 0; ii < c; ++ii)
        {
            // Each index from 0 to c-1 is drawn once; a repeat is redrawn until a free slot turns
            // up, so the draws slow down as the sequence fills. With c = 3, draws 2, 2, 0, 1 put
            // element 0 at index 2, element 1 at index 0 and element 2 at index 1.
            int nextRand = rand.nextInt(c);
           
            // ensure that the random number has not been duplicated
            while(sequence.containsKey(String.valueOf(nextRand)))
            {
                nextRand = rand.nextInt(c);
            }
           
            // add to our sequence
            sequence.put(String.valueOf(nextRand), vec.elementAt(ii));
        }
        
        // put the vector in the new order
        Vector newVec = new Vector(c);
        for (int ii = 0; ii < c; ++ii)
        {
            // Every key from 0 to c-1 was filled above, so no null is added and the new vector has
            // exactly c elements.
            newVec.addElement(sequence.get(String.valueOf(ii)));
        }
        
        return newVec;
    }
    
    public static String toBorderLayoutPosition(String pos)
    {
        // Null, and any value not listed, maps to "Center"; the match ignores case.
        if (pos == null)
            return "Center";
        
        if (pos.equalsIgnoreCase("west"))
            return "West";
        
        if (pos.equalsIgnoreCase("north"))
            return "North";
            
        if (pos.equalsIgnoreCase("south"))
            return "South";
        
        if (pos.equalsIgnoreCase("east"))
            return "East";
        
        if (pos.equalsIgnoreCase("center"))
            return "Center";
        
        return "Center";
    }



    
    public static Vector insertByTabAndReadOrder (Vector components, ItemOrder po)
    {
        if (components == null)
            components = new Vector();
            
        if (components.size() == 0)
        {
            components.addElement(po);
            return components;
        }
        
        boolean inserted = false;
        
        int cc = 0;
        while (cc < components.size() && !inserted)
        {
            // Items with equal tab-and-read order stay grouped; the new item goes before the first
            // group member with a higher tab order, or right after the group when none is higher.
            // Equal tab orders keep their insertion order.
            if (((ItemOrder)components.elementAt(cc)).getTabAndReadOrder() == po.getTabAndReadOrder())
            {
                boolean doneCheckingRow = false;
                while (cc < components.size() && !doneCheckingRow && !inserted)
                {
                    ItemOrder temp = (ItemOrder)components.elementAt(cc);

                    if (temp.getTabAndReadOrder() == po.getTabAndReadOrder())
                    {
                        if (temp.getTabOrder() > po.getTabOrder())
                        {
                            components.insertElementAt(po, cc);
                            inserted = true;
                        }
                    }
                    else
                    {
                        components.insertElementAt(po, cc);
                        inserted = true;
                    }
                    cc++;
                }
            }
            else if (((ItemOrder)components.elementAt(cc)).getTabAndReadOrder() > po.getTabAndReadOrder())
            {
                components.insertElementAt(po, cc);
                inserted = true;
            }
            else
                cc++;
        }
        // Reached when every entry sorts before the new item, so it is appended at cc, which
        // equals the size.
        if (!inserted)
            components.insertElementAt(po, cc);

        return components;
    }

    public static Vector insertByOrder (Vector components, ItemOrder po)
    {
        if (components == null)
            components = new Vector();
            
        if (components.size() == 0)
        {
            components.addElement(po);
            return components;
        }
        
        boolean inserted = false;
        
        int cc = 0;
        while (cc < components.size() && !inserted)
        {
            // Entries are cast to PageItem, so every element and the new item must be PageItems
            // here even though the parameter is an ItemOrder.
            if (((PageItem)components.elementAt(cc)).getOrder() == po.getOrder())
            {
                boolean doneCheckingRow = false;
                while (cc < components.size() && !doneCheckingRow && !inserted)
                {
                    PageItem pi = (PageItem)components.elementAt(cc);
                    if (pi.getOrder() == po.getOrder())
                    {
                        int curTabOrder = pi.getTabOrder();
                        int curZOrder = pi.getZOrder();
                        // Within a group of equal order, the new item goes before the first member
                        // whose tab order is lower or whose z order is higher; otherwise it goes
                        // after the group.
                        if (curTabOrder < po.getTabOrder())
                        {
                            components.insertElementAt(po, cc);
                            inserted = true;
                        }
                        else if (curZOrder > po.getZOrder())
                        {
                            components.insertElementAt(po, cc);
                            inserted = true;
                        }
                    }
                    else
                    {
                        components.insertElementAt(po, cc);
                        inserted = true;
                    }
                    cc++;
                }
            }
            else if (((PageItem)components.elementAt(cc)).getOrder() > po.getOrder())
            {
                components.insertElementAt(po, cc);
                inserted = true;
            }
            else
                cc++;
        }
        if (!inserted)
            components.insertElementAt(po, cc);

        return components;
    }
    public static Vector sortComponents(Vector v, boolean useOrder)
    {
        // Lists of zero or one element, and null, are returned as they are; longer lists come back
        // as a new Vector.
        if (v == null || v.size() <= 1)
            return v;
        
        Vector newList = new Vector();
        for (int ii = 0; ii < v.size(); ++ii)
        {
            ItemOrder io = (ItemOrder)v.elementAt(ii);
            if (useOrder)
                newList = CourseUtils.insertByOrder(newList, io);
            else
                newList = CourseUtils.insertByTabAndReadOrder(newList, io);
        }
        
        return newList;
    }
    public static Vector sortByOrder(Vector v)
    {
        return CourseUtils.sortComponents(v, true);
    }
    
    public static Vector toSortedVector(Component[] components)
    {
        if (components == null)
            return null;
            
        Vector ret = new Vector();
        for (int ii = 0; ii < components.length; ++ii)
        {
            // Components that are not ItemOrder are appended in array order, after whatever is
            // already there, and take no part in the ordering.
            if (components[ii] instanceof ItemOrder)
                ret = CourseUtils.insertByTabAndReadOrder(ret, (ItemOrder)components[ii]);
            else
                ret.addElement(components[ii]);
        }
        
        return ret;
    }
    
    public static Point centerOffset(Dimension centerParent, int horizontalOffset, int verticalOffset)
    {
        // Integer division rounds odd sizes down: a width of 101 gives a center x of 50.
        Point centerPoint = new Point(centerParent.width/2, centerParent.height/2);
        return new Point((centerPoint.x + horizontalOffset), (centerPoint.y + verticalOffset));
    }
    
    public static PageAwt findParentPage(Component pc)
    {
        // Returns null when no ancestor, the component included, is a PageAwt.
        while(!(pc instanceof PageAwt) && pc != null)
            pc = pc.getParent();
      
        return (PageAwt)pc;
    }

    public static String stripLeadingZeros(String nm) {
        // The argument must be non-empty, or substring throws. The loop stops one short of the
        // end, so "000" becomes "0" instead of an empty string, and "007" becomes "7".
        if (!nm.substring(0,1).equals("0"))
            return nm;
        else
        {
            String carry = nm;
            for (int ii = 0; ii < nm.length()-1; ii++) {
                if (nm.substring(ii, ii + 1).equals("0")) {
                    carry = nm.substring(ii + 1);
                } else {
                    break;
                }
            }
            return carry;
        }
    }
    
    public static Vector collectScrollContainers(Vector components, Vector scrollContainers)
    {
        if (components != null)
        {
            for (int ii = 0; ii < components.size(); ++ii)
            {
                // Every element must be a PageItem; containers flagged as scroll containers are
                // collected without searching inside them, other containers are searched
                // recursively.
                if (((PageItem)components.elementAt(ii)).isContainerAwt())
                {
                    ContainerAwt cont = (ContainerAwt)components.elementAt(ii);
                    if (cont.isScrollContainer())
                    {
                        // The result vector is only created on the first match, so the return is
                        // null when no scroll container is found and none was passed in.
                        if (scrollContainers == null)
                            scrollContainers = new Vector();
                        scrollContainers.addElement(cont);
                    }
                    else
                        scrollContainers = collectScrollContainers(cont.getChildComponents(), scrollContainers);
                }
            }
        
        }
                
        return scrollContainers;
    }
    
    public static CourseTree findCourseItem(CourseTree[] treeArray, String id)
    {
        CourseTree courseTreeItem = null;
        
        if(null != treeArray)
        {
            for(int ii = 0; ii < treeArray.length; ii++)
            {
                // Depth-first, pre-order: the first match in array order wins, and every element
                // must have a non-null id.
                if(treeArray[ii].getId().equals(id))
                {
                    courseTreeItem = treeArray[ii];
                }
                else
                {
                    courseTreeItem = findCourseItem(treeArray[ii].getChildren(), id);
                }
                
                if (null != courseTreeItem)
                {
                    return courseTreeItem;
                }
            }
        }
        
        return courseTreeItem;
    }
    
    /*
     * Finds the (first) container in a vector of children with the correct category.
     */
    public static ContainerAwt findContainerByCategory(Vector v, String category)
    {
        ContainerAwt cont = null;
        if (v != null)
        {
            for (int ii = 0; ii < v.size(); ++ii)
            {
                if (v.elementAt(ii) instanceof ContainerAwt)
                {
                    ContainerAwt ca = (ContainerAwt)v.elementAt(ii);
                    // A matching container is returned before its children are searched; a
                    // non-matching one is searched recursively.
                    if (ca.getCategory() != null && ca.getCategory().equals(category))
                        cont = (ContainerAwt)v.elementAt(ii);
                    else
                        cont = CourseUtils.findContainerByCategory(ca.getChildComponents(), category);
                    if (cont != null)
                        return cont;
                }
            }
        }
        
        return cont;
    }
    
    /*
     * Finds the (first) container data in a tree array with the correct category, depth first.
     */
    public static CourseTree findContainerByCategory(CourseTree[] trees, String category)
    {
        for (int ii = 0; trees != null && ii < trees.length; ++ii)
        {
            if (trees[ii] == null)
                continue;
            if (category.equals(trees[ii].getCategory()))
                return trees[ii];
            CourseTree found = findContainerByCategory(trees[ii].getChildren(), category);
            if (found != null)
                return found;
        }
        return null;
    }

    /*
     * Returns the pages, each followed by its direct child pages, in one array.
     */
    public static CourseModule[] flattenPages(CourseModule[] pages)
    {
        Vector allPages = new Vector();
        for (int ii = 0; pages != null && ii < pages.length; ++ii)
        {
            CourseModule page = pages[ii];
            allPages.addElement(page);
            
            CourseModule[] children = page.getChildPages(); 
            // Only one level of child pages is added; grandchildren are not included.
            for (int jj = 0; children != null && jj < children.length; ++jj)
            {
                allPages.addElement(children[jj]);
            }
        }
        
        // allPages is never null here, so the array built from it is always returned, empty when
        // pages is null.
        if (allPages != null)
        {
            CourseModule[] ret = new CourseModule[allPages.size()];
            for (int ii = 0; ii < allPages.size(); ++ii)
            {
                CourseModule page = (CourseModule)allPages.elementAt(ii);
                ret[ii] = page;
            }
            return ret;
        }
        else
        {
            return pages;
        }        
    }
    /**
      * formatScore - takes a score and format it for presentation to the user based upon
      * the course display policy for LMS.
      * @param score double - the score to format
      */
     public static String formatScore( double score )
     {
         String formatted_score = "";
         Class policy_mgr_class = null;

         // Negative scores, and any failure loading or calling the rounding manager, give an empty
         // string.
         if (score >= 0.0)
         {
             if ( (policy_mgr_class = ItemFactory.loadClass("com.zenvinor.shared.io.coursestats.ScoreRoundingMgr")) != null )
             {
                 Class[] format_arguments =
                 {
                     Double.TYPE, Integer.TYPE
                 };

                 Method format_score_method = null;
                 Object lms_policy = null;

                 try
                 {
                     format_score_method = policy_mgr_class.getMethod( "roundAndFormatScore", format_arguments );
                     // The static policy field is passed as the int argument that
                     // roundAndFormatScore takes.
                     lms_policy =  policy_mgr_class.getField( "COURSE_DISPLAY_PLCY" ).get(null);
                     formatted_score = (String)(format_score_method.invoke( policy_mgr_class, new Object[]
                     {
                       new Double( score ), lms_policy
                     }  ));
                 }
                 catch (Exception ex)
                 {
                    ex.printStackTrace();
                 }
             }
         }

         return formatted_score;
     }
     /**
      * formatScoreWithPlaces - takes a score and format it for presentation to the user,
      * passing the given int to the score rounding manager.
      * @param score double - the score to format
      * @param places int - the int argument for the score rounding manager
      */
     public static String formatScoreWithPlaces( double score , int places)
     {
         String formatted_score = "";
         Class policy_mgr_class = null;

         if (score >= 0.0)
         {
             if ( (policy_mgr_class = ItemFactory.loadClass("com.zenvinor.shared.io.coursestats.ScoreRoundingMgr")) != null )
             {
                 Class[] format_arguments =
                 {
                     Double.TYPE, Integer.TYPE
                 };

                 Method format_score_method = null;

                 try
                 {
                     format_score_method = policy_mgr_class.getMethod( "roundAndFormatScore", format_arguments );
                     formatted_score = (String)(format_score_method.invoke( policy_mgr_class, new Object[]
                     {
                       new Double( score ), new Integer( places )
                     }  ));
                 }
                 catch (Exception ex)
                 {
                 }
             }
         }

         return formatted_score;
     }
    
    private CourseUtils()
    {
    }
    
    /**
     * Returns the percent sign string, which is preceded by a space for the "frca" and "cs" locales
     */
     public static String getPercentSuffix() {
        return ("frca".equals(PlayerContext.getInstance().getLocale())||
        "cs".equals(PlayerContext.getInstance().getLocale()))
                ?" %":"%";
     }

    /**
     * Checks a PageItem to see if it is a prompt text
     */
    public static boolean isPromptItem(PageItem pageItem)
    {
        // && binds tighter than ||, so a canned text item with "prompt" in its id counts, and so
        // does any item whose category starts with "prompt" or is "skilltry_keyboard_seq".
        return pageItem.isCannedTextItem() && pageItem.getID() != null
                && pageItem.getID().indexOf("prompt") >= 0
                ||
                (pageItem.getCategory() != null && 
                    (pageItem.getCategory().startsWith("prompt")
                    || pageItem.getCategory().equalsIgnoreCase("skilltry_keyboard_seq")));
    }
    
    /**
     * Determine whether outerBounds contains innerBounds.
     */
    public static boolean containsBounds(Component outer, Component inner)
    {
        Rectangle outerBounds = outer.getBounds();
        Rectangle innerBounds = inner.getBounds();
        
        // Checks the top-left and bottom-right pixels; a 10 by 10 box at (0,0) tests (0,0) and
        // (9,9).
        return outerBounds.contains(innerBounds.x, innerBounds.y) &&
               outerBounds.contains
                   (innerBounds.x + innerBounds.width - 1, innerBounds.y + innerBounds.height - 1);                                  
    }
    
    /**
     * For a ContainerAwt, moves Y up so that the component does not extend beyond the bottom
     * of its parent container, and never below 0.
     * Subtracts 2 more from Y if subtract2ForBorder is true.
     * @param y int
     * @param component Component
     * @param subtract2ForBorder boolean
     * @return int
     */
    public static int clampToParentHeight(int y, Component component, boolean subtract2ForBorder)
    {
        if (component == null || component.getParent() == null)
        {
            return y;
        }
        
        if (component instanceof ContainerAwt)
        {
           int contHeight = component.getBounds().height;
           int parentHeight = component.getParent().getBounds().height;
        
           // A parent that is not laid out yet, 1 pixel or less high, uses its preferred height
           // instead.
           if (parentHeight <= 1)
           {
               parentHeight = component.getParent().getPreferredSize().height;
           }
        
           // With a parent 300 high, a container 100 high and y = 250, y becomes 200, or 198 with
           // the border; the result is never below 0.
           if (y + contHeight > parentHeight)
           {
               y = parentHeight - contHeight;
               if (subtract2ForBorder)
               {
                   y -= 2; // subtract border height
               }
           }
           if (y <= 0) 
           {
               y = 0;
           }
        }
            
        return y;
    }
    
    /**
     * For a ContainerAwt, moves Y up so that the component does not extend beyond the bottom
     * of its parent container.
     * Does not subtract 2 for border.
     * @param y int
     * @param component Component
     * @return int
     */
    public static int clampToParentHeight(int y, Component component)
    {
        return clampToParentHeight(y, component, false);
    }

    /**
     * For a ContainerAwt, moves X left so that the component does not extend beyond the side
     * of its parent container. If X ends up 0 or less, it becomes 1 with subtract2ForBorder, else 0.
     * Subtracts 2 more from X if subtract2ForBorder is true.
     * @param x int
     * @param component Component
     * @param subtract2ForBorder boolean
     * @return int
     */
    public static int clampToParentWidth(int x, Component component, boolean subtract2ForBorder)
    {
        if (component == null || component.getParent() == null)
        {
            return x;
        }
        
        if (component instanceof ContainerAwt)
        {
           int contWidth = component.getBounds().width;
           int parentWidth = component.getParent().getBounds().width;
        
           if (parentWidth <= 1)
           {
               parentWidth = component.getParent().getPreferredSize().width;
           }
        
           if (x + contWidth > parentWidth)
           {
               x = parentWidth - contWidth;
               if (subtract2ForBorder)
               {
                   x -= 2; // subtract border width
               }
           }
           
           if (x <= 0) 
           {
               // With the border flag the floor is 1, not 0, so x never ends up at 0 in that case.
               x = (subtract2ForBorder) ? 1 : 0;
           }
        }
            
        return x;
    }
    
    /**
     * For a ContainerAwt, moves X left so that the component does not extend beyond the side
     * of its parent container.
     * Does not subtract 2 for border.
     * @param x int
     * @param component Component
     * @return int
     */
    public static int clampToParentWidth(int x, Component component)
    {
        return clampToParentWidth(x, component, false);
    }
    
    /**
     * Finds the nearest ancestor that is a LayeredPanel.
     * Adds the location of the intermediary containers to the rectangle's location
     */
    public static LayeredPanel findOffsetAncestor(Component comp, Rectangle rect)
    {
        Component parent = comp.getParent();
        // Each container between comp and the LayeredPanel adds its location to rect, and rect is
        // changed in place. When there is no such ancestor, null is returned and rect has still
        // been moved.
        while (parent != null && !(parent instanceof LayeredPanel))
        {
            Point loc = parent.getLocation();
            rect.translate(loc.x, loc.y);
            parent = parent.getParent();
        }
        return (LayeredPanel)parent;
    }   
    
    public static Asset createStyledItem(String variant, String value, String id, String style)
    {
        Asset a = new Asset();
        // The player context must be a CcaPlayerContext or this cast fails.
        a.setAttribute("style", ((CcaPlayerContext) PlayerContext.getInstance()).getPropertiesWithPrefix(style));
        a.setItemType(variant);
        a.setCategory(value);
        a.setId(id);
        
        return a;
    }

    
    public static Asset createStyledItem2(String variant, String value, String id, String style)
    {
        Asset a = new Asset();
        a.setAttribute("style", ItemFactory.newTypedTable(style));
        a.setItemType(variant);
        a.setCategory(value);
        a.setId(id);
        
        return a;
    }

    public static void addIndexedItems(String idPrefix, String variant, String value, String valueAttribute, String style, int numItems, Vector itemList)
    {
        for (int ii = 0; ii < numItems; ++ii)
        {
            // Ids run from idPrefix_0 to idPrefix_(numItems-1); zero or fewer items adds nothing.
            Asset a = CourseUtils.createStyledItem2(variant, value, idPrefix + "_" + ii, style);
            a.setAttribute("value", valueAttribute);
            itemList.addElement(a);
        }
    }
    
    public static CourseNode createStyledContainer2(String variant, String textValue, String type)
    {
        CourseNode a = new CourseNode();
        a.setAttribute("style", ((CcaPlayerContext) PlayerContext.getInstance()).getPropertiesWithPrefix(textValue));
        // The type is the container's category (its class in the element registry), the variant
        // its id.
        a.setCategory(type);
        a.setId(variant);
        return a;
    }
   
    public static CourseNode createStyledContainer(String variant, String textValue, String type)
    {
        CourseNode a = new CourseNode();
        a.setAttribute("style", ItemFactory.newTypedTable(textValue));
        // The type is the container's category (its class in the element registry), the variant
        // its id.
        a.setCategory(type);
        a.setId(variant);
        return a;
    }
    
    public static ImageItemAwt createAssetImage(String fileKey, boolean isBackground)
    {
        ImageItemAwt imgItem = new ImageItemAwt();
        CourseTopic imageAsset = new Asset();
        imageAsset.setAttribute("file", fileKey);
        imageAsset.setAttribute("isAsset", "true");
        imageAsset.setAttribute("isBackground", String.valueOf(isBackground));
        imgItem.init(imageAsset);
        return imgItem;
    }
    
    /**
     * Keeps the container inside its parent's bounds.
     * If the container's bottom exceeds the parent height, the top is adjusted upward, but not above the Y margin/inset top.  
     */
    public static void keepDraggableInBounds(ContainerAwt container)
    {
        if(container!=null && container.isDraggable())
        {
            PageAwt page = container.getParentPage();
            Rectangle bnds = container.getBounds();
            int minY=page.getInsets().top;
            // The bottom limit takes the top inset off the preferred height. Math.max keeps the
            // top at or below the inset even when the container is taller than the space.
            int maxY=page.getPreferredHeight() - page.getInsets().top;
            if(bnds.y + bnds.height > maxY)
            {
                container.setLocation(bnds.x, Math.max(maxY - bnds.height, minY));
                page.validate();
            }
        }
    }
    
    /** Calls keepDraggableInBounds(ContainerAwt container) for the PageItemAwt's draggable parent.
     */
     public static void keepDraggableInBounds(PageItemAwt pageItemAwt)
     {
         keepDraggableInBounds(pageItemAwt.getDraggableParentContainer());
     }
    
    /**
     * returns an Html string containing decoded numeric entities
     * for example "&#169;" will be translated to "©".
     * returns input if it doesn't have any numeric entities
     * in it or if the Java 1.3 fallback flag is set
     */
    public static String decodeNumericEntities(String html)
    {
        // Returns the input untouched on the Java 1.3 fallback, on null, or when no "&#" occurs,
        // so the regex helper is only reached for text that can match.
        if (VmInfo.java13Fallback || html == null || html.indexOf("&#")<0) return html;

        if (html.indexOf("&#") >= 0) {
            Object pattern = DynamicClassHelper.compileMatcher("&#(\\d+);",html);
            // A null matcher from the helper leaves the text unchanged, as if it held no entities.
            if (pattern != null)
            {
                StringBuffer outHtml = new StringBuffer();
                while(DynamicClassHelper.regexFind(pattern)){
                    char replacement = (char) Integer.parseInt(DynamicClassHelper.regexGroup(pattern,1));
                    DynamicClassHelper.appendReplacement2(pattern,outHtml,String.valueOf(replacement));        
                }
                DynamicClassHelper.appendTail2(pattern,outHtml);
                return outHtml.toString();
            }
        }
        
        return html;    
    }
    
   
    /**
     * <code>installFocusTraversalPolicy</code> sets a container focus traversal policy on a container that is to become a 
     * focus cycle root, calling the methods through reflection. If the custom policy cannot be loaded,
     * a ContainerOrderFocusTraversalPolicy is used.
     * 
     * The reflective calls do the same as:
     * <code>
     *        container.setFocusTraversalPolicy(policy);
     *        container.setFocusCycleRoot(true);
     * </code>
     *
     * @param container the container that is to become the root of a new cycle.
     */
    public static void installFocusTraversalPolicy(Container container)
    {
        // On the Java 1.3 fallback nothing is installed.
        if ( VmInfo.java13Fallback )
        { 
            // no custom focus traversal
        }
        else
        {
            Object[] policyInstance = null;
            try
            {
                policyInstance = new Object[] { 
                      Class.forName("com.zenvinor.cca.awt.CCAContainerOrderFocusTraversalPolicy").newInstance()
                    };
            }
            catch (Exception exe)
            {
                System.out.println("Error loading custom focus traversal policy.  Defaulting to ContainerOrderFocusTraversalPolicy.");
            }

            try
            {
                Class[] policy_Class = {Class.forName("java.awt.FocusTraversalPolicy")};
                Class[] boolClass = {Boolean.TYPE};
                // When the custom policy could not be created, the standard container-order policy
                // is used in its place.
                if( policyInstance == null )
                {
                    policyInstance = 
                        new Object[] { Class.forName("java.awt.ContainerOrderFocusTraversalPolicy").newInstance() };
                }
                  
                Object[] focusCycleRoot = {Boolean.TRUE};
                Class containerClass = container.getClass();
                // The methods are looked up and called through reflection, and the policy is set
                // before the container becomes a cycle root.
                Method setFocusTraversalPolicy_Large = containerClass.getMethod("setFocusTraversalPolicy", policy_Class);
                setFocusTraversalPolicy_Large.invoke(container, policyInstance);
                Method setFocusCycleRoot_Large = containerClass.getMethod("setFocusCycleRoot", boolClass);
                setFocusCycleRoot_Large.invoke(container, focusCycleRoot);
                
                // with the FOCUS_DEBUG setting, register a focus owner listener
                if ( CourseSettings.getInstance().getBooleanProperty("FOCUS_DEBUG", false) )
                {
                    SkinUtil.addFocusOwnerListener("focusOwner");
                }
            }
            catch (SecurityException se) 
            {
                se.printStackTrace();
            }
            catch (Exception e) 
            {
                System.out.println("Error setting focus traversal policy");
                e.printStackTrace();
            }
        }
    }
}
