package com.zenvinor.cca.io.course;

import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CourseSlide;
import com.zenvinor.cca.player.LocationProvider;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.CourseUtils;

/**
 *
Part of the object model of a CCA course. Holds a list of pages and steps through their locators.
 */
public class Module implements LocationProvider, CourseSlide
{
       /**
        * Returns null for an index outside the page array, so the cursor may sit one step past
        * either end.
        */
       public CcaLocator getCurrentLocation()
   {
       if (getPages() == null || index < 0 || index >= pages.length) {
           return null;
       }

       CourseModule page = pages[index];
       return (page == null) ? null : page.getLocator();
   }
   public void setLocation(CcaLocator l)
   {
      // Matches by reference, not equality; an unmatched locator leaves index unchanged. Assumes
      // pages is set.
      for (int i=0;i<getPages().length;i++)
         if (pages[i].getLocator()==l)
         {
            index=i;
            break;
         }
   }
   public CcaLocator getStartLocation()
   {
        index--;

        if (getPages() == null || index < 0 || index >= pages.length) {
            return null;
        }

        CourseModule page = pages[index];
        return (page == null) ? null : page.getLocator();
   }
   /**
    * Probes a step back and restores index, so the check does not move the cursor.
    */
   public boolean isReady() {
      boolean b = false;
      int i = index;

      if (getStartLocation() != null) {
         b = true;
      }

      index = i;
      return b;
   }
   /**
    * canRepeat picks the first page, otherwise the last; the slot may hold null, giving a null
    * locator.
    */
   public CcaLocator getLocation(boolean canRepeat)
   {
      if (getPages()==null || pages.length<=0)
         return null;
      index=canRepeat?0:pages.length-1;
      CourseModule page = pages[index];
      return page==null?null:page.getLocator();
   }
   /**
    * Advances without bounds clamping, so repeated calls past the end keep growing index.
    */
   public CcaLocator getEndLocation()
   {
      index++;
      if (getPages()==null || index<0 || index>=pages.length)
         return null;
      CourseModule page = pages[index];
      return page==null?null:page.getLocator();
   }
   public void setPages(CourseModule[] pages)
   {
      this.pages=pages;
   }
   public void setLabel(String label)
   {
      this.label=label;
   }
   public boolean isDone()
   {
      return this.done;
   }
   public void setDone(boolean b)
   {
      this.done=b;
   }
   public void setId(String id)
   {
      this.id=id;
   }
   public String getLabel() { return this.label; }
   public void setTitle(String title)
   {
      this.title=title;
   }
   public boolean isVideo()
   {
      return this.video;
   }
   public void setVideo(boolean video)
   {
      this.video=video;
   }
   public String getTitle() { return this.title; }
   public CourseModule[] getPagesCopy() { return CourseUtils.flattenPages(this.pages); }
   public CourseModule[] getPages() { return this.pages; }
   public String getId() { return this.id; }
      public void release()
   {
   }

   private int index=-1;

   private CourseModule[] pages;
      private boolean done=false;

   //attributes
   private String id;
   private String label;
   private String title;
   private boolean video;
   private int count;
   private int[] indexes;

}
