/*
 * Immutable Persian date with conversion from the Gregorian calendar. fromGregorian counts days
 * since 1970 with daysFromCivil, finds the matching year start with firstDayOfYear, and splits the
 * remainder into month and day.
 */
package norrovan.pki.ParhamKish.others.PersianDatePicker.date;

import java.util.Calendar;

/**
 * A date of the Persian (Jalali, solar hijri) calendar; month and day are 1-based.
 * Months 1-6 have 31 days, 7-11 have 30, and Esfand (12) has 29, or 30 in a leap year.
 */
public class PersianDate {
    private final int year;
    private final int month;
    private final int day;

    public PersianDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** Today by the device clock. */
    public static PersianDate today() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1.
        return fromGregorian(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** month is 1-based. */
    public static PersianDate fromGregorian(int gYear, int gMonth, int gDay) {
        long days = daysFromCivil(gYear, gMonth, gDay);
        // First tries the Persian year that starts in this Gregorian March and steps back for
        // earlier days; fromGregorian(2024, 1, 1) tries 1403, falls before its start, becomes
        // 1402, and day 286 gives 286 - 186 = 100, so month 10, day 11.
        int y = gYear - 621;
        long start = firstDayOfYear(y);
        if (days < start) {
            y--;
            start = firstDayOfYear(y);
        }
        int dayOfYear = (int) (days - start);
        // 186 is six months of 31 days; day 185 gives month 6, day 31.
        if (dayOfYear < 186)
            return new PersianDate(y, dayOfYear / 31 + 1, dayOfYear % 31 + 1);
        dayOfYear -= 186;
        return new PersianDate(y, dayOfYear / 30 + 7, dayOfYear % 30 + 1);
    }

    /**
     * Leap years by the 33-year cycle (e.g. 1395, 1399, 1403, 1408); this matches the
     * astronomical calendar for the years this app deals with.
     */
    public static boolean isLeapYear(int year) {
        // The added 33 keeps the remainder non-negative for negative years; for 1403, 35086 mod 33
        // = 7, below 8, so it is a leap year.
        return ((25 * year + 11) % 33 + 33) % 33 < 8;
    }

    public static int daysInMonth(int year, int month) {
        if (month <= 6)
            return 31;
        if (month <= 11)
            return 30;
        return isLeapYear(year) ? 30 : 29;
    }

    // 1 Farvardin 1300 fell on 21 March 1921.
    private static long firstDayOfYear(int year) {
        long days = daysFromCivil(1921, 3, 21);
        // Only one loop runs, forward from 1300 for later years or backward for earlier ones;
        // isLeapYear(1300) is true, so 1301 starts 366 days after the anchor.
        for (int y = 1300; y < year; y++)
            days += isLeapYear(y) ? 366 : 365;
        for (int y = year; y < 1300; y++)
            days -= isLeapYear(y) ? 366 : 365;
        return days;
    }

    // Days since 1970-01-01 in the proleptic Gregorian calendar.
    private static long daysFromCivil(int y, int m, int d) {
        if (m <= 2)
            y--;
        // Java division truncates toward zero, so negative years subtract 399 to round the era
        // down.
        long era = (y >= 0 ? y : y - 399) / 400;
        long yearOfEra = y - era * 400;
        // Years count from March so the leap day falls last; 1970-01-01 gives era 4, year 369, day
        // 306 and 719468 days, which the final offset turns into 0.
        long dayOfYear = (153L * (m > 2 ? m - 3 : m + 9) + 2) / 5 + d - 1;
        long dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        return era * 146097 + dayOfEra - 719468;
    }
}
