/*
 * Lists the duration units products may use, pairing each with its java.util.Calendar field
 * constant and its lower-case database name.
 */
package org.garbefen.garbefen.jsp.logic;

import java.util.Calendar;
import java.util.Locale;

public enum TimeUnit
{
    DAYS(Calendar.DAY_OF_YEAR), WEEKS(Calendar.WEEK_OF_YEAR),
    MONTHS(Calendar.MONTH);

    /**
     * Derived from the constant name in lower case, e.g. "months"; get() compares against it
     * exactly, so "Months" is rejected.
     */
    public final String sqlName = name().toLowerCase(Locale.US);
    /** The Calendar.XXX value */
    public final int calendarUnit;

    TimeUnit(int calUnits)
    {
        calendarUnit = calUnits;
    }

    public static TimeUnit get(String sqlName)
    {
        if (sqlName.equals(MONTHS.sqlName))
            return MONTHS;
        if (sqlName.equals(WEEKS.sqlName))
            return WEEKS;
        if (sqlName.equals(DAYS.sqlName))
            return DAYS;
        throw new IllegalArgumentException("Unknown sqlName " + sqlName);
    }
}
