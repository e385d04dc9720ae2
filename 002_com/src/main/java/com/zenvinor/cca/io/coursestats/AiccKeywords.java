/*
 * Shared constants for building and reading the tracking data stream: quote, semicolon and space
 * characters, key prefixes ending in "=" for status, score, id and other fields, the fragments of
 * the <t and <sd elements, and the fully qualified names of the SCORM and HTTP transport classes
 * as strings. Classes that implement the interface can use these names unqualified.
 */
package com.zenvinor.cca.io.coursestats;

public interface AiccKeywords {

  public static final String EMPTY = "";

  public static final String QUOTE = "\"";

  public static final String SEMICOLON = ";";

  public static final String SPACE = " ";

  public static final String STATUS_KEY = "st=";

  public static final String SCORE_KEY = "sc=";

  public static final String ID_KEY = "id=";

  public static final String TAG_CLOSE = ">";

  public static final String SELF_CLOSE = "/>";

  public static final String TAG_T_OPEN = "<t";

  public static final String SD_CLOSE = "</sd>";

  public static final String SD_OPEN = "<sd";

  public static final String ATTEMPT_KEY = "aa=";

  public static final String FLAG_KEY = "fl=";

  public static final String CT_KEY = "ct=";

  public static final String AT_KEY = "at=";

  public static final String PC_KEY = "pc=";

  public static final String AC_KEY = "ac=";

  public static final String SCORM_TRANSPORT_CLASS = "com.zenvinor.cca.io.coursestats.CCATransportSCORM";

  public static final String HTTP_TRANSPORT_CLASS = "com.zenvinor.cca.io.coursestats.CCATransportHTTP";

  public static final int VALUE_THREE = 3;

  public static final int VALUE_TWO = 2;

  public static final int VALUE_ONE = 1;

}
