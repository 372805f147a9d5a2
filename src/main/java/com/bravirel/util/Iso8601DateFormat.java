/*
 * Converts Dates to and from text laid out as year-month-dayThh:mm:ss, with an optional fraction
 * and a trailing 'Z' when formatting, and an optional fraction and ±hh:mm offset when parsing.
 * format and parse are synchronized because they share the instance's calendar, buffer, iterator
 * and parse position, which the helper methods read. Parsing is positional: it reads fixed-width
 * digit groups and steps over exactly one separator character between them without checking which
 * character it is. On failure it records an error index and returns the partly filled calendar
 * time instead of null.
 */
package com.bravirel.util;

import java.text.CharacterIterator;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.StringCharacterIterator;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Iso8601DateFormat extends DateFormat {

    /**
     * Decoded once at class load; index 3 names the zone used by format and parse, index 4
     * prefixes offset zone ids, and indexes 0 to 2 label the lines main prints.
     */
    private static String[] strings = {decode(""), decode(""), decode(""), decode(""), decode("")};
    /**
     * Reused by every call; parse resets it to the epoch before setting fields.
     */
    protected Calendar calendar = new GregorianCalendar();
    protected CharacterIterator characterIterator;
    protected StringBuffer buffer;
    protected ParsePosition parsePosition;


    /**
     * XORs each character with a key chosen by its position modulo 5 and interns the result; an
     * empty input yields an empty string.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? 93 : (i % 5) == 1 ? 47 : (i % 5) == 2 ? 117 : (i % 5) == 3 ? 57 : 106;
        }
        return new String(chars).intern();
    }

    /**
     * Builds prefix, sign and zero-padded hours and minutes, so '+', 5, 30 gives prefix + "+0530";
     * TimeZone.getTimeZone falls back to GMT for an id it does not recognize.
     */
    protected static TimeZone timeZoneFor(char signChar,
                                          int hours,
                                          int minutes) {

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(strings[4]);
        stringBuffer.append(signChar);

        if (hours < 10) {
            stringBuffer.append('0');
        }

        stringBuffer.append(hours);
        if (minutes < 10) {
            stringBuffer.append('0');
        }

        stringBuffer.append(minutes);
        return TimeZone.getTimeZone(stringBuffer.toString());
    }

    /**
     * Prints the current date, its formatted text, and the result of parsing that text back.
     */
    public static void main(String[] args)
            throws Exception {

        DateFormat dateFormat = new Iso8601DateFormat();
        Date date = new Date();
        System.out.println(strings[2] + date);

        String string = dateFormat.format(date);
        System.out.println(strings[1] + string);

        date = dateFormat.parse(string);
        System.out.println(strings[0] + date);
    }

    /**
     * The year is appended unpadded, so year 999 gives "999"; the buffer is stored first because
     * appendTwoDigits and appendThreeDigits write to this.buffer.
     */
    public synchronized StringBuffer format(Date date,
                                            StringBuffer stringBuffer,
                                            FieldPosition fieldPosition) {

        this.buffer = stringBuffer;
        this.calendar.setTime(date);
        this.calendar.setTimeZone(TimeZone.getTimeZone(strings[3]));

        stringBuffer.append(this.calendar.get(Calendar.YEAR));
        stringBuffer.append('-');

        appendTwoDigits(this.calendar.get(Calendar.MONTH) + 1);
        stringBuffer.append('-');

        appendTwoDigits(this.calendar.get(Calendar.DAY_OF_MONTH));
        stringBuffer.append('T');

        appendTwoDigits(this.calendar.get(Calendar.HOUR_OF_DAY));
        stringBuffer.append(':');

        appendTwoDigits(this.calendar.get(Calendar.MINUTE));
        stringBuffer.append(':');

        appendTwoDigits(this.calendar.get(Calendar.SECOND));

        int i = this.calendar.get(Calendar.MILLISECOND);

        // Zero milliseconds omit the fraction entirely; 7 milliseconds produce ".007".
        if (i > 0) {
            stringBuffer.append('.');
            appendThreeDigits(i);
        }

        stringBuffer.append('Z');
        return stringBuffer;
    }

    /**
     * Left-pads with zeros to three digits: 7 becomes "007" and 45 becomes "045".
     */
    protected void appendThreeDigits(int i) {

        if (i < 100) {
            this.buffer.append('0');
        }

        if (i < 10) {
            this.buffer.append('0');
        }

        this.buffer.append(i);
    }

    protected void appendTwoDigits(int i) {

        if (i < 10) {
            this.buffer.append('0');
        }

        this.buffer.append(i);
    }

    /**
     * The parse index is left untouched, so DateFormat.parse(String) still throws ParseException
     * even though a Date is returned here.
     */
    protected Date failParse() {

        this.parsePosition.setErrorIndex(this.characterIterator.getIndex());
        return this.calendar.getTime();
    }

    /**
     * Reads up to i digits from the current position, so "2024-" with i = 4 returns 2024 and
     * leaves the iterator on '-'. Fewer digits return -1, and the digits already read stay
     * consumed.
     */
    protected int parseDigits(int i) {

        int mode = TextUtil.mode;
        char c;
        StringBuffer stringBuffer = new StringBuffer(i);

        c = this.characterIterator.current();
        while (c >= '0' && c <= '9' && stringBuffer.length() < i) {
            stringBuffer.append(c);
            c = this.characterIterator.next();
            if (mode != 0) {
                break;
            }
        }

        if (stringBuffer.length() == i) {
            return Integer.parseInt(stringBuffer.toString());
        }

        return -1;
    }

    protected int parseFourDigits() {
        return parseDigits(4);
    }

    /**
     * Keeps at most four digits after "0." and scales to milliseconds: ".5" gives 500 and ".12345"
     * keeps 0.1234, giving 123. With no digits, "0." parses as zero.
     */
    protected int parseFraction() {

        int mode = TextUtil.mode;
        StringBuffer stringBuffer = new StringBuffer(6);
        stringBuffer.append('0');
        stringBuffer.append('.');

        char c;
        c = this.characterIterator.current();
        while (c >= '0' && c <= '9' && stringBuffer.length() < 6) {
            stringBuffer.append(c);
            c = this.characterIterator.next();
            if (mode != 0) {
                break;
            }
        }

        // skip any digits beyond the kept precision
        c = this.characterIterator.current();
        while (c >= '0' && c <= '9') {
            c = this.characterIterator.next();
            if (mode != 0) {
                break;
            }
        }

        try {
            // The value goes through float, so Math.round absorbs representation error, for
            // example 0.123 * 1000 returning 123.
            return Math.round(Float.parseFloat(stringBuffer.toString()) * 1000F);
        } catch (NumberFormatException numberformatexception) {
            return -1;
        }
    }

    protected int parseTwoDigits() {
        return parseDigits(2);
    }

    public synchronized Date parse(String string,
                                   ParsePosition parseposition) {

        this.characterIterator = new StringCharacterIterator(string);
        this.parsePosition = parseposition;
        // Starting from the epoch keeps MILLISECOND at zero when no fraction follows.
        this.calendar.setTime(new Date(0L));

        int i = parseFourDigits();
        if (i == -1) {
            return failParse();
        }

        this.calendar.set(Calendar.YEAR, i);
        // Steps over one separator, whatever it is.
        this.characterIterator.next();

        i = parseTwoDigits();
        if (i == -1) {
            return failParse();
        }

        // Calendar months count from zero, so "03" is stored as 2.
        this.calendar.set(Calendar.MONTH, i - 1);
        this.characterIterator.next();

        i = parseTwoDigits();
        if (i == -1) {
            return failParse();
        }

        this.calendar.set(Calendar.DAY_OF_MONTH, i);
        this.characterIterator.next();

        i = parseTwoDigits();
        if (i == -1) {
            return failParse();
        }

        this.calendar.set(Calendar.HOUR_OF_DAY, i);
        this.characterIterator.next();

        i = parseTwoDigits();
        if (i == -1) {
            return failParse();
        }

        this.calendar.set(Calendar.MINUTE, i);
        this.characterIterator.next();

        i = parseTwoDigits();
        if (i == -1) {
            return failParse();
        }

        this.calendar.set(Calendar.SECOND, i);
        // The character after the seconds decides whether a fraction, an offset, or neither
        // follows.
        char c1 = this.characterIterator.current();

        if (c1 == '.') {
            this.characterIterator.next();

            i = parseFraction();
            if (i == -1) {
                return failParse();
            }

            this.calendar.set(Calendar.MILLISECOND, i);
            c1 = this.characterIterator.current();
        }

        // Expects sign, two-digit hours, one skipped character and two-digit minutes, as in
        // "+05:30". The fields already set are read in this zone when getTime runs.
        if (c1 == '+' || c1 == '-') {
            this.characterIterator.next();
            int j1 = parseTwoDigits();
            if (j1 == -1) {
                return failParse();
            }

            this.characterIterator.next();
            int k1 = parseTwoDigits();
            if (k1 == -1) {
                return failParse();
            }

            this.calendar.setTimeZone(timeZoneFor(c1, j1, k1));
            if (TextUtil.mode != 0) {
                this.calendar.setTimeZone(TimeZone.getTimeZone(strings[3]));
            }
        } else {
            // Text with no offset, including a trailing 'Z', is read in the same zone format
            // writes.
            this.calendar.setTimeZone(TimeZone.getTimeZone(strings[3]));
        }

        // The index advances only on success, which is how callers detect a successful parse.
        parseposition.setIndex(this.characterIterator.getIndex());
        return this.calendar.getTime();
    }
}
