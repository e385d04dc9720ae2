/*
 * Tells ArgumentTokenizer which tokens are | commands and how many following tokens each one
 * takes, so the arguments of |s, |f, |c, |h, |E and |D stay with their command.
 */
package com.zenvinor.shared.io;

import com.zenvinor.shared.util.ArgumentRules;

class TagMatcher implements ArgumentRules
{
  private final TextParser parser;

  TagMatcher(TextParser p)
  {
    this.parser = p;
  }

  public boolean isOption(String nextToken)
  {
    return nextToken.length() > 1 && nextToken.charAt(0) == '|';
  }

  public boolean isStandalone(String nextToken)
  {
    return nextToken.equals("|w");
  }

  /**
   * Only the second character decides; for example "|s" takes 1 argument and "|b" none. A token
   * shorter than two characters would throw here, and isOption rules those out.
   */
  public int argumentCount(String nextToken)
  {
    switch (nextToken.charAt(1))
    {
    case 's':
    case 'f':
    case 'c':
    case 'h':
    case 'E':
    case 'D':
      return 1;

    default:
      return 0;
    }
  }
}
