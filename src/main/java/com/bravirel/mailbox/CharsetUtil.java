/*
 * Picks, maps and applies character set names for turning text into bytes and back. Callers choose
 * a charset by numeric id (`charsetById`) or from the text itself (`charsetFor`,
 * `findFallbackForString`), then call `encode`/`decode`. When the platform rejects a name, those
 * two retry with the alias from `canonicalName` and finally use the platform default charset. The
 * name constants are built while the class initializes, through `decryptChars` and
 * `decryptString`.
 */
package com.bravirel.mailbox;

import com.bravirel.protocol2.OptionsHolder;
import java.io.UnsupportedEncodingException;

public class CharsetUtil
{
    /**
     * Read once from `OptionsHolder.encoding` when this class initializes; it is what id 3 maps to
     * and the last resort in `encodeById`.
     */
    public static final String DEFAULT_CHARSET = OptionsHolder.encoding;
    public static final String ASCII_CHARSET = decryptString(decryptChars(""));
    public static final String charsetTwo = decryptString(decryptChars(""));
    public static final String charsetB = decryptString(decryptChars(""));

    public static final String WIDE_CHARSET = decryptString(decryptChars(""));
    public static final int ENCODING_NONE = 0;
    public static final int ENCODING_ID_2 = 2;
    public static final int ENCODING_DEFAULT = 3;
    public static final int ENCODING_ID_13 = 13;
    /**
     * Indexes 0 to 2 are the results `charsetById` gives for ids 0, 2 and 13, and index 3 is the
     * alias `canonicalName` gives for `charsetB`.
     */
    private static String[] CHARSET_NAMES = new String[] {decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars(""))};

    /**
     * Tried in array order by `findFallbackCharset`, so an earlier entry wins whenever several can
     * encode a character.
     */
    static String[] FALLBACK_CHARSETS = new String[] {decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars(""))};

    /**
     * Gives `ASCII_CHARSET` only when every char is at most 127, so a single accented character
     * switches the result to `WIDE_CHARSET`.
     */
    public static String charsetFor(String text)
    {
        return isAscii(text) ? ASCII_CHARSET : WIDE_CHARSET;
    }

    /**
     * Returns 2 if any char is above 127 and 0 otherwise. For example, "aé" is scanned from the
     * end, meets 'é' (233) at index 1 and returns 2; an empty string returns 0.
     */
    public static int nonAsciiFlag(String text)
    {
        // When this flag is nonzero, the loop stops after examining one character (the last one).
        int flag = EndianInputStream.abortFlag;
        int result = 0;
        int index = text.length();

        while (true)
        {
            --index;

            if (index < 0)
            {
                break;
            }

            if (text.charAt(index) > 127)
            {
                result = 2;

                if (flag == 0)
                {
                    return result;
                }
            }

            if (flag != 0)
            {
                break;
            }
        }

        return result;
    }

    /**
     * Returns the first fallback charset that gives a real encoding for the character, or null
     * when none does; names the JVM does not support are skipped.
     */
    public static String findFallbackCharset(char character)
    {
        int flag = EndianInputStream.abortFlag;
        int index = 0;

        while (true)
        {
            if (index >= FALLBACK_CHARSETS.length)
            {
                break;
            }

            String charset = FALLBACK_CHARSETS[index];

            try
            {
                // A one-char string is encoded so the byte length and value can be checked;
                // multi-byte output always counts as a match.
                byte[] bytes = (new String(new char[] {character})).getBytes(charset);

                // '?' (63) is the replacement for an unmappable character
                if (bytes.length > 1 || bytes.length == 1 && bytes[0] != 63)
                {
                    return charset;
                }
            }
            catch (UnsupportedEncodingException ignored)
            {
            }

            ++index;

            if (flag != 0)
            {
                break;
            }
        }

        return null;
    }

    /**
     * Scans left to right and returns the charset found for the first char above 127 that has one.
     * ASCII chars and chars with no fallback are passed over, and all-ASCII text gives null.
     */
    public static String findFallbackForString(String text)
    {
        int flag = EndianInputStream.abortFlag;
        int index = 0;

        while (true)
        {
            if (index >= text.length())
            {
                break;
            }

            char character = text.charAt(index);

            if (character > 127)
            {
                String charset = findFallbackCharset(character);

                if (charset != null)
                {
                    return charset;
                }
            }

            ++index;

            if (flag != 0)
            {
                break;
            }
        }

        return null;
    }

    /**
     * Ids 0, 2, 3 and 13 match the `ENCODING_*` constants; any other id gives null, which the
     * `...ById` callers turn into empty results.
     */
    public static String charsetById(int id)
    {
        String charset;

        switch (id)
        {
            case 0:
                charset = CHARSET_NAMES[0];
                break;
            case 2:
                charset = CHARSET_NAMES[1];
                break;
            case 3:
                charset = DEFAULT_CHARSET;
                break;
            case 13:
                charset = CHARSET_NAMES[2];
                break;
            default:
                charset = null;
        }

        return charset;
    }

    /**
     * Compares names with `equals`, which is case-sensitive and needs a non-null argument; an
     * unmatched name gives null.
     */
    public static String canonicalName(String charset)
    {
        if (charset.equals(charsetB))
        {
            return CHARSET_NAMES[3];
        }
        else if (charset.equals(charsetTwo))
        {
            return CHARSET_NAMES[1];
        }
        else if (charset.equals(ASCII_CHARSET))
        {
            return CHARSET_NAMES[0];
        }
        else if (charset.equals(WIDE_CHARSET))
        {
            return CHARSET_NAMES[2];
        }
        else
        {
            return null;
        }
    }

    /**
     * The platform rejected the name as given, so the mapped alias is tried before the platform
     * default.
     */
    public static String decode(byte[] data, String charset)
    {
        try
        {
            return new String(data, charset);
        }
        catch (UnsupportedEncodingException e)
        {
            try
            {
                String canonical = canonicalName(charset);

                if (canonical != null)
                {
                    return new String(data, canonical);
                }
            }
            catch (UnsupportedEncodingException ignored)
            {
            }

            // Reached when the alias is null or also unsupported; the platform default charset is
            // used here.
            return new String(data);
        }
    }

    /**
     * An unknown id yields "" rather than null.
     */
    public static String decodeById(byte[] data, int id)
    {
        String charset = charsetById(id);
        return charset == null ? "" : decode(data, charset);
    }

    public static byte[] encode(String text, String charset)
    {
        try
        {
            return text.getBytes(charset);
        }
        catch (UnsupportedEncodingException e)
        {
            try
            {
                String canonical = canonicalName(charset);

                if (canonical != null)
                {
                    return text.getBytes(canonical);
                }
            }
            catch (UnsupportedEncodingException ignored)
            {
            }

            return text.getBytes();
        }
    }

    /**
     * Id 3 chooses its charset from the text: for "abc" `findFallbackForString` returns null, so
     * `DEFAULT_CHARSET` is used.
     */
    public static byte[] encodeById(String text, int id)
    {
        if (id == 3)
        {
            String fallback = findFallbackForString(text);
            return encode(text, fallback != null ? fallback : DEFAULT_CHARSET);
        }
        else
        {
            String charset = charsetById(id);

            if (charset == null)
            {
                // Unknown ids encode to a zero-length array, not null.
                return new byte[0];
            }
            else
            {
                return encode(text, charset);
            }
        }
    }

    /**
     * Walks backward from the last char, returns false at the first char above 127, and returns
     * true for an empty string.
     */
    public static boolean isAscii(String text)
    {
        int index = text.length();

        do
        {
            --index;

            if (index < 0)
            {
                return true;
            }
        }
        while (text.charAt(index) <= 127);

        return false;
    }

    private CharsetUtil()
    {
    }

    /**
     * Input of fewer than two chars gets an XOR with 10 on its first element before
     * `decryptString` runs.
     */
    private static char[] decryptChars(String text)
    {
        char[] chars = text.toCharArray();

        // Single-character constants get an extra XOR on their only character
        if (chars.length < 2)
        {
            chars[0] ^= 10;
        }

        return chars;
    }

    /**
     * XORs each char with a key that cycles on index % 5 through 17, 20, 24, 113 and 10; for
     * example, index 7 gives 7 % 5 = 2, so the key is 24.
     */
    private static String decryptString(char[] chars)
    {
        for (int index = 0; index < chars.length; index++)
        {
            int key;

            switch (index % 5)
            {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 10;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        return (new String(chars)).intern();
    }
}
