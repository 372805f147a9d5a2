/*
 * Holds a year, month and day that are either all zero, meaning unset, or all checked by setDate.
 * Dates are built from numbers or from a whitespace-separated string, and print back in that
 * shape.
 */
package com.bravirel.dialog;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class SimpleDate {
    public static final int MIN_YEAR = 1999;
    private int year;
    private int month;
    private int day;

    public SimpleDate() {
    }

    /**
     * Three zeros build an unset date; any other mix must pass setDate.
     */
    public SimpleDate(int year, int month, int day) throws NumberFormatException {
        this();
        if (year == 0 && month == 0 && day == 0) {
            return;
        }
        this.setDate(year, month, day);
    }

    /**
     * Splits on whitespace, so "2005 3 7" gives 2005, 3 and 7. An empty string leaves the date
     * unset, fewer than three tokens throw NoSuchElementException, and extra tokens are ignored.
     */
    public SimpleDate(String string) throws NumberFormatException {
        this();
        if (string.equals("")) {
            return;
        }
        StringTokenizer stringTokenizer = new StringTokenizer(string);
        this.setDate(Integer.parseInt(stringTokenizer.nextToken()), Integer.parseInt(stringTokenizer.nextToken()), Integer.parseInt(stringTokenizer.nextToken()));
    }

    /**
     * Checks the year, then the month, then the day, each against its own range, and assigns
     * nothing until all three pass.
     */
    private void setDate(int year, int month, int day) throws NumberFormatException {
        if (year < 1999 || year > 2030) {
            throw new NumberFormatException(SimpleDate.decode(""));
        }
        if (month < 1 || month > 12) {
            throw new NumberFormatException(SimpleDate.decode(""));
        }
        if (day < 1 || day > 31) {
            throw new NumberFormatException(SimpleDate.decode(""));
        }
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public String toString() {
        if (this.isSet()) {
            DecimalFormat decimalFormat = new DecimalFormat("");
            DecimalFormat twoDigitFormat = new DecimalFormat(SimpleDate.decode(""));
            return String.valueOf(decimalFormat.format(this.year)) + " " + twoDigitFormat.format(this.month) + " " + twoDigitFormat.format(this.day);
        }
        return "";
    }

    /**
     * All three fields must be nonzero, which every date stored by setDate satisfies.
     */
    public boolean isSet() {
        return this.day != 0 && this.month != 0 && this.year != 0;
    }

    public int getYear() {
        return this.year;
    }

    public int getMonth() {
        return this.month;
    }

    public int getDay() {
        return this.day;
    }

    private static String decode(String string) {
        char[] chars = string.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            chars[i] = (char)(chars[i] ^ "[CAY>".charAt(i % 5));
        }
        return new String(chars);
    }
}
