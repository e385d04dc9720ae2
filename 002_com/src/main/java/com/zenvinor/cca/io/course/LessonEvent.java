package com.zenvinor.cca.io.course;

import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.player.PlayerConstants;

/**
 *
Event entry of a CCA course: a type, an event name, a value, an argument and an extra field.
 */
public class LessonEvent implements PlayerConstants,CourseMetadata
{
   /**
    * Event and type comparisons are case-sensitive and a null field always gives false.
    */
   public boolean isFocusEvent()
   {
      return event != null && (event.equals("onFocusShow") || event.equals("onFocusHide"));
   }
   public boolean isDrop()
   {
      return type !=null && type.equals("drop");
   }
   public boolean isDrag()
   {
      return type !=null && type.equals("drag");
   }
   public boolean isLeftClick()
   {
      return type !=null && type.equals("left-click");
   }
   public boolean isRightClick()
   {
      return type !=null && type.equals("right-click");
   }
   public boolean isDoubleClick()
   {
      return type !=null && type.equals("double-click");
   }
   /**
    * Both clickOnShow and clickOnStart count as a click on show.
    */
   public boolean isClickOnShow()
   {
      return event !=null && (event.equals("clickOnShow") || event.equals("clickOnStart"));
   }
   /**
    * Actions such as showWith or showLaunch start with "show".
    */
   public boolean isShowAction()
   {
      return event != null && event.startsWith("show");
   }
   public void setType(String type)
   {
      this.type=type;
   }
   public void setAction(String event)
   {
      this.event=event;
   }
   public void setTarget(String value)
   {
      this.value=value;
   }
   public void setArgument(String argument)
   {
      this.argument=argument;
   }
   public void setName(String extra)
   {
      this.extra=extra;
   }
   /**
    * The behavior's kind (@type: showWith, playWith, startWith...), as getAction(); the @subtype
    * (drag, drop, left-click...) is what the click predicates test.
    */
   public String getType() { return this.event; }
   public String getAction() { return this.event; }
   public String getTarget() { return this.value; }
   public String getArgument() { return this.argument; }
   public String getName() { return this.extra; }
         private String type;
      private String event;
      private String value;
      private String argument;
      private String extra;
}
