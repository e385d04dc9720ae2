package com.zenvinor.cca.io.course;

import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.player.PlayerConstants;

/**
 *
Event entry of a CCA course: a subtype, an action name, a target, an argument and a name.
 */
public class LessonEvent implements PlayerConstants,CourseMetadata
{
   /**
    * Action and subtype comparisons are case-sensitive and a null field always gives false.
    */
   public boolean isFocusEvent()
   {
      return action != null && (action.equals("onFocusShow") || action.equals("onFocusHide"));
   }
   public boolean isDrop()
   {
      return subtype !=null && subtype.equals("drop");
   }
   public boolean isDrag()
   {
      return subtype !=null && subtype.equals("drag");
   }
   public boolean isLeftClick()
   {
      return subtype !=null && subtype.equals("left-click");
   }
   public boolean isRightClick()
   {
      return subtype !=null && subtype.equals("right-click");
   }
   public boolean isDoubleClick()
   {
      return subtype !=null && subtype.equals("double-click");
   }
   /**
    * Both clickOnShow and clickOnStart count as a click on show.
    */
   public boolean isClickOnShow()
   {
      return action !=null && (action.equals("clickOnShow") || action.equals("clickOnStart"));
   }
   /**
    * Actions such as showWith or showLaunch start with "show".
    */
   public boolean isShowAction()
   {
      return action != null && action.startsWith("show");
   }
   public void setType(String subtype)
   {
      this.subtype=subtype;
   }
   public void setAction(String action)
   {
      this.action=action;
   }
   public void setTarget(String target)
   {
      this.target=target;
   }
   public void setArgument(String argument)
   {
      this.argument=argument;
   }
   public void setName(String name)
   {
      this.name=name;
   }
   /**
    * The behavior's kind (@type: showWith, playWith, startWith...), as getAction(); the @subtype
    * (drag, drop, left-click...) is what the click predicates test.
    */
   public String getType() { return this.action; }
   public String getAction() { return this.action; }
   public String getTarget() { return this.target; }
   public String getArgument() { return this.argument; }
   public String getName() { return this.name; }
         private String subtype;
      private String action;
      private String target;
      private String argument;
      private String name;
}
