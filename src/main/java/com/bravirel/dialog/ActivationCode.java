/*
 * Converts numbers in 1..1023 to and from six-character codes that carry redundant check
 * characters, and derives such numbers from machine state. computeId picks a source by mode: a
 * file timestamp read through getLastModified, a ChecksumGenerator checksum of a system property,
 * or a marker file it creates on first use. The timestamp paths reduce to seconds modulo 1023 plus
 * one. Strings come through decode, which XORs them with a five-char key.
 */
package com.bravirel.dialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ActivationCode {
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int MODE_6 = 6;
    /**
     * Names of the subdirectory under AppState.getDataDir() and of the marker file inside it,
     * which mode 6 creates and then timestamps.
     */
    private static String DIR_NAME = ActivationCode.decode("");
    private static String FILE_NAME = ActivationCode.decode("");

    // turns a value in 1..1023 into a six-character code with built-in check characters
    public static String encodeCode(int value) {
        if (value < 1 || value > 1023) {
            // Out-of-range values get the decoded fallback string instead of a code.
            return ActivationCode.decode("");
        }
        // For 100: low4 is 4, high4 is 1, low3 is 4, mid3 is 4, check3 is 6 and top3 is 0, giving
        // "EY5469".
        int low4 = value & 0xF;
        int high4 = value >>> 6 & 0xF;
        int low3 = value & 7;
        int mid3 = value >>> 3 & 7;
        int check3 = value >>> 4 & 7;
        int top3 = value >>> 7 & 7;
        String string = "";
        string = String.valueOf(string) + (char)(65 + low4);
        string = String.valueOf(string) + (char)(90 - high4);
        string = String.valueOf(string) + (char)(57 - low3);
        string = String.valueOf(string) + (char)(48 + mid3);
        string = String.valueOf(string) + (char)(48 + check3);
        return String.valueOf(string) + (char)(57 - top3);
    }

    /**
     * Inverts encodeCode. Bits 0-2, 3-5 and 6-9 come from the third, fourth and second characters.
     * The first, fifth and sixth characters must match the value's bits 0-3, 4-6 and 7-9, or
     * NumberFormatException is thrown.
     */
    public static int decodeCode(String code) throws NumberFormatException {
        // Any length but six is rejected before charAt can run past the end.
        if (code.length() != 6) {
            throw new NumberFormatException(ActivationCode.decode(""));
        }
        int low4 = code.charAt(0) - 65;
        int high4 = 90 - code.charAt(1);
        int low3 = 57 - code.charAt(2);
        int mid3 = code.charAt(3) - 48;
        int check3 = code.charAt(4) - 48;
        int top3 = 57 - code.charAt(5);
        // For "EY5469" this is 4 + (4<<3) + (1<<6) = 100, and the checks 4, 6 and 0 all agree, so
        // 100 is returned.
        int value = low3 + (mid3 << 3) + (high4 << 6);
        if (low4 == (value & 0xF) && check3 == (value >>> 4 & 7) && top3 == (value >>> 7 & 7)) {
            return value;
        }
        throw new NumberFormatException(ActivationCode.decode(""));
    }

    /**
     * Modes 0, 2 and 4 use a file timestamp, modes 1, 3 and 5 a checksum of a system property, and
     * mode 6 a marker file. An unknown mode, or any exception on the way such as a timestamp
     * rejected by getLastModified, yields -1.
     */
    public static int computeId(int mode) {
        int result;
        try {
            int id;
            int[] checksums;
            switch (mode) {
                case 0: {
                    // Milliseconds become whole seconds, then mod 1023 plus one lands in 1..1023.
                    // A timestamp of 1,000,000,000,500 ms gives 1,000,000,000 s, remainder 109, id
                    // 110.
                    id = (int)(ActivationCode.getLastModified(new File(System.getProperty(ActivationCode.decode("")))) / 1000L % 1023L) + 1;
                    return id;
                }
                case 1: {
                    checksums = ChecksumGenerator.computeChecksum(System.getProperty(ActivationCode.decode("")));
                    // The three checksum parts are summed and folded by mod 1023 plus one.
                    return (checksums[0] + checksums[1] + checksums[2]) % 1023 + 1;
                }
                case 2: {
                    id = (int)(ActivationCode.getLastModified(new File(System.getProperty(ActivationCode.decode("")))) / 1000L % 1023L) + 1;
                    return id;
                }
                case 3: {
                    checksums = ChecksumGenerator.computeChecksum(System.getProperty(ActivationCode.decode("")));
                    return (checksums[0] + checksums[1] + checksums[2]) % 1023 + 1;
                }
                case 4: {
                    id = (int)(ActivationCode.getLastModified(new File(System.getProperty(ActivationCode.decode("")))) / 1000L % 1023L) + 1;
                    return id;
                }
                case 5: {
                    checksums = ChecksumGenerator.computeChecksum(System.getProperty(ActivationCode.decode("")));
                    return (checksums[0] + checksums[1] + checksums[2]) % 1023 + 1;
                }
                case 6: {
                    File dir = new File(AppState.getDataDir(), DIR_NAME);
                    File markerFile = new File(dir, FILE_NAME);
                    // The marker is written only when absent, so later calls just read timestamps
                    // and give the same id while neither timestamp changes.
                    if (!markerFile.exists()) {
                        dir.mkdirs();
                        RandomAccessFile randomAccessFile = new RandomAccessFile(markerFile, ActivationCode.decode(""));
                        // writeChars stores each char of the code for the current second as two
                        // bytes, followed by a newline char.
                        randomAccessFile.writeChars(ActivationCode.encodeCode((int)(System.currentTimeMillis() / 1000L % 1023L) + 1));
                        randomAccessFile.writeChar(10);
                        randomAccessFile.close();
                    }
                    long l = ActivationCode.getLastModified(markerFile);
                    // Both timestamps, in seconds, are added before the modulo, so the id depends
                    // on the file and on its directory.
                    result = (int)((l / 1000L + ActivationCode.getLastModified(dir) / 1000L) % 1023L) + 1;
                    return result;
                }
            }
            result = -1;
            return result;
        }
        catch (Exception exception) {
            return -1;
        }
    }

    /**
     * File.lastModified reports 0 for a missing file, so any value below the threshold, that 0
     * included, becomes an IOException.
     */
    public static long getLastModified(File file) throws IOException {
        long l = 0L;
        try {
            l = file.lastModified();
        }
        catch (Exception exception) {
            // empty catch block
        }
        if (l < 900000000000L) {
            throw new IOException();
        }
        return l;
    }

    /**
     * XORs each char with the key char at i mod 5; running it twice restores the input.
     */
    private static String decode(String string) {
        char[] chars = string.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            chars[i] = (char)(chars[i] ^ "A\u001aYrm".charAt(i % 5));
        }
        return new String(chars);
    }

}
