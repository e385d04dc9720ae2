/*
 * Holds one CourseNavigator in a static field shared by all callers; reset commits its scores and
 * then drops it, so getInstance returns null until setInstance is called again.
 */
package com.zenvinor.cca.io.course;

import com.zenvinor.cca.io.courseinterface.CourseNavigator;

public class CourseContext
{
   public static void reset()
   {
      if (instance != null)
      {
         instance.commitScores();
         instance = null;
      }
   }

   public static CourseNavigator getInstance()
   {
      return instance;
   }

   public static void setInstance(CourseNavigator n)
   {
      instance = n;
   }

   private static CourseNavigator instance = null;
}
