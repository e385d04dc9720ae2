/*
 * Builds a plain-text report of the player title, the course version and the current lesson, topic
 * and page, and shows it in an OK dialog over the given container.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.PlayerDialogBridge;

import java.awt.Container;

/**
 * Version Info class to display version information about the player.
 *
 */
public class VersionInfo
{
   public static void showVersionInfo(CourseDocument courseData, Container cont)
   {
      StringBuffer versionInfo = new StringBuffer("Example Course Player - ");

      versionInfo.append("version ");
      versionInfo.append(PlayerContext.getInstance().getNavTitle());

       // A NullPointerException here, as from a null courseData, replaces the course version line
       // with a notice.
       try
       {
           String courseVersion = courseData.getCourseVersion();
           // Null or empty values leave their line out entirely; lesson, topic and page follow the
           // same rule.
           if(courseVersion != null && !courseVersion.equals(""))
             versionInfo.append("\nCourse version: ").append(courseVersion);
       }
       catch(NullPointerException npe)
       {
           versionInfo.append("\nUnable to retrieve Course version information.");
       }
       // One handler covers all three bookmark lines, so on failure any lines already appended
       // stay and the notice follows them.
       try
       {
         String lessonTitle = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getLessonTitle();
         if(lessonTitle != null && !lessonTitle.equals(""))
         {
           versionInfo.append("\nLesson: ");
           versionInfo.append(lessonTitle);
         }
         String topicTitle = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getTopicTitle();
         if(topicTitle != null && !topicTitle.equals(""))
         {
           versionInfo.append("\nTopic: ");
           versionInfo.append(topicTitle);
         }
         // A null current page throws when getID() is called, which lands in the catch below.
         String pageid = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getCurrentPage().getID();
         if(pageid != null && !pageid.equals(""))
         {
           versionInfo.append("\nPage: ");
           versionInfo.append(pageid);
         }
      }
      catch(NullPointerException npe)
      {
        versionInfo.append("\nUnable to retrieve Bookmark.");
      }
      PlayerDialogBridge.showOkDialog(cont, "Version Info", versionInfo.toString());
   }
}
