/*
 * Declares five int constants, LEVEL_0 to LEVEL_4, each equal to the digit in its name.
 */
package com.zenvinor.cca.util;

public interface LevelConstants {

public static final int LEVEL_4 = 4;

public static final int LEVEL_3 = 3;

public static final int LEVEL_2 = 2;

public static final int LEVEL_1 = 1;

public static final int LEVEL_0 = 0;

}
