package com.zenvinor.shared.util;

import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Component;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.accessibility.AccessibleContext;

/**
 * Utility methods to support screen readers.
 */
public class ScreenReaderSpeaker {

  static Class stringClass;

  static Class loadClass(String classname) {
    Class cl;
    try {
      cl = Class.forName(classname);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return cl;
  }

  private static void speakInParts(AccessibleContext ac, String desc) {
    // Break the string in the middle, at a space if there is one
    int maxStrLen = PlayerContext.getInstance().getIntOrDefault(
        "M_ScreenReader_SpeakString_Max", 300);
    // Splits text longer than the limit at the last space within the first maxStrLen characters,
    // then handles both halves recursively. Example: with a limit of 300 and the last space at
    // 250, the halves are 0..249 and 251 onward.
    if (desc.length() > maxStrLen) {
      int index = maxStrLen - 1;
      while (index >= 0 && desc.charAt(index) != ' ') {
        index--;
      }
      int nextStart;
      // A space only at index 0, or none at all, forces a hard cut at maxStrLen - 1, so each half
      // is shorter than the original and the recursion ends.
      if (index < 1) { // no space
        index = maxStrLen - 1;
        nextStart = index;
      }
      else {
        nextStart = index + 1; // skip delim at index
      }
      String first = desc.substring(0, index);
      String next = desc.substring(nextStart);

      // Recursively call
      speakInParts(ac, first);
      speakInParts(ac, next);
    }
    else {
      // Each part waits for the configured delay before it is announced, 400 ms by default, so
      // long text takes one delay per part.
      try {
        Thread.sleep(PlayerContext.getInstance().getIntOrDefault(
            "M_ScreenReader_SpeakString_Delay", 400));
      }
      catch (Exception e) {
        // if we can't sleep, we can't sleep
      }
      // Blank and single-space parts are skipped. The != "" test compares references, so an empty
      // string that is not the literal still goes through to firePropertyChange.
      if (desc != null && desc != "" && !desc.equals(" ")) {
        ac.firePropertyChange(AccessibleContext.ACCESSIBLE_DESCRIPTION_PROPERTY,
            " ", desc);
      }
    }
  }

  private static void speakTokens(AccessibleContext ac, String desc) {
    if (desc != null) {
      String empty = "";
      System.out.println("Speaking substrings " + desc);
      // Splits on the characters . , ; and -, and the delimiters are dropped. Each token is then
      // length-checked again by speakInParts.
      StringTokenizer srt = new StringTokenizer(desc, ".,;-", false);
      while (srt.hasMoreTokens()) {
        String myStr = srt.nextToken();
        speakInParts(ac, myStr);
        myStr = "";
      }
    }
  }

  /**
   * Speaks the description through the screen reader by firing an accessible description change.
   * @param forcePaint if true it will force this speaking to occur, even when suppressPaint
   * is set.
   */
  public static synchronized boolean speak(AccessibleContext ac, String desc, boolean forcePaint) {
    // Don't speak if in an invisible area
    if ((BufferedContainer.suppressPaint && (!forcePaint)) || (desc == null)
        || (desc.length() == 0)) return false;

    if (StringUtil.isNotEmpty(desc)) {
      // Check the length to see if its over the limit
      int nLen = desc.length();
      int nStrLimit = PlayerContext.getInstance().getIntOrDefault(
          "M_ScreenReader_SpeakString_Max", 300);

      // Text over the limit is spoken token by token; shorter text is sent as one description
      // change after the delay.
      if (nLen > nStrLimit) {
        SkinUtil.logIfFlag("JAWS - forceJAWS():  Speaking In Parts - " + desc,
            "DB_JAWS");
        speakTokens(ac, desc);
      }
      else {
        SkinUtil.logIfFlag("JAWS - forceJAWS():  Speaking - " + desc, "DB_JAWS");
        try {
          Thread.sleep(PlayerContext.getInstance().getIntOrDefault(
              "M_ScreenReader_SpeakString_Delay", 400));
        }
        catch (Exception e) {
          // if we can't sleep, we can't sleep
        }
        // Firing an accessible description change from " " to the text is what makes the screen
        // reader announce it.
        ac.firePropertyChange(AccessibleContext.ACCESSIBLE_DESCRIPTION_PROPERTY,
            " ", desc);
      }
    }
    return true;
  }

  public static boolean speak(String desc, boolean forcePaint) {
    // Uses the player's parent frame as the accessible source; this needs a PlayerContext
    // instance.
    AccessibleContext ac = PlayerContext.getInstance()
        .getParentFrame().getAccessibleContext();
    return speak(ac, desc, forcePaint);
  }

  public static boolean speakText(String desc) {
    return speak(desc, false);
  }

  /**
   * Example: "a.b.Button" gives "a.b.accessibility.ButtonAcc". A name with no dot gives
   * "accessibility." plus the name plus "Acc".
   */
  public static String getAccessibleClassName(String s) {
    String classname;

    String s2 = s + "Acc";
    String s3 = s.substring(0, s.lastIndexOf(".") + 1);
    String s4 = s3 + "accessibility.";
    s2 = s2.substring(s2.lastIndexOf(".") + 1);

    classname = s4 + s2;

    return classname;
  }

  public static void setAccessibleName(Component comp, String desc) {
    // Skipped when VmInfo.java13Fallback is set. Reflection here avoids a compile-time dependency
    // on getAccessibleContext and setAccessibleName; any failure is ignored.
    if (!VmInfo.java13Fallback) {
      Class parms[] = { stringClass == null? (stringClass = loadClass("java.lang.String")):stringClass };
      Object pmts[] = { desc };

      Class cl = comp.getClass();
      try {
        Method method = cl.getMethod("getAccessibleContext", null);
        Object ac = method.invoke(comp, null);
        method = ac.getClass().getMethod("setAccessibleName",
            parms);
        method.invoke(ac, pmts);
      }
      catch (Exception e) {
        // something bad happened
      }
    }
  }

  private ScreenReaderSpeaker() {
    // utility class
  }
}
