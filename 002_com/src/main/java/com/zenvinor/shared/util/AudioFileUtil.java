package com.zenvinor.shared.util;

import java.util.Vector;

/**
 * Names of audio clips that come in numbered parts: "intro_1", "intro_2", ... share the prefix
 * "intro_" and are played one after another.
 */
public class AudioFileUtil
{
  /**
   * The number after the last '_' of the name, or -1 when the name has no such number.
   */
  public static int getPartNumber(String name)
  {
    int index = name.lastIndexOf('_');
    // No '_' or a trailing '_' gives -1 before parsing. "intro_-1" parses to -1, so it also counts
    // as no part.
    if (index < 0 || index == name.length() - 1)
      return -1;
    try
    {
      return Integer.parseInt(name.substring(index + 1));
    }
    catch (NumberFormatException e)
    {
      return -1;
    }
  }

  /**
   * How many names of the list are numbered parts with the same prefix as the given name; a name
   * that is not a numbered part counts as one clip of its own.
   */
  public static int countParts(String name, Vector names)
  {
    // An unnumbered name counts as 1 even when it is missing from the list.
    if (getPartNumber(name) == -1)
      return 1;
    String prefix = name.substring(0, name.lastIndexOf('_') + 1);
    int parts = 0;
    for (int i = 0; i < names.size(); i++)
    {
      String other = (String) names.elementAt(i);
      // The last '_' must sit where the prefix ends, so "intro_a_1" is not a part of "intro_". The
      // name itself counts only if it is in the list.
      if (other.startsWith(prefix) && other.length() > prefix.length()
          && getPartNumber(other) != -1 && other.lastIndexOf('_') == prefix.length() - 1)
        parts++;
    }
    return parts;
  }
}
