/*
 * Turns a string into three distinct ints by hashing one 64-char block three times.
 * computeChecksum fills the block with the string's first 64 chars plus a decoded filler. It calls
 * hashBlock with a separate state array per pass and offsets the results by 15000, 30000 and
 * 45000. hashBlock packs the block into sixteen 32-bit words, and mixState runs three 16-step
 * rounds over them with funcF, funcG, funcH and rotateLeft. The static tables supply word order,
 * rotation amounts and per-round constants.
 */
package com.bravirel.dialog;

public class ChecksumGenerator
{
    /**
     * Word indexes per step: entries 0..15 serve round one, 16..31 round two and 32..47 round
     * three.
     */
    private static int[] indexTableA;
    /**
     * Rotation amounts, four per round at offsets 0, 4 and 8, picked by step mod 4.
     */
    private static int[] indexTableB;
    /**
     * One additive constant per round, in round order.
     */
    private static long[] constantTable;

    static {
        ChecksumGenerator.indexTableA = new int[] {};
        ChecksumGenerator.indexTableB = new int[] {};
        ChecksumGenerator.constantTable = new long[] { 0L, 1329931785L, 1961659147L };
    }

    public static int[] computeChecksum(final String s) {
        // The break flag is read once; when it is nonzero, each loop below stops after its first
        // pass.
        int breakFlag = AppState.breakFlag;
        final int blockSize = 64;
        final int[] result = new int[3];
        final long[] firstState = {};
        final long[] secondState = {};
        final long[] thirdState = {};
        final char[] block = new char[blockSize];
        int length = 0;
        // A null string counts as empty, leaving the block all filler; strings longer than 64
        // chars are cut to their first 64.
        if (s != null) {
            length = s.length();
        }
        if (length > block.length) {
            length = block.length;
        }
        final int padding = block.length - length;
        int i = 0;
        while (i < length) {
            block[i] = s.charAt(i);
            ++i;
            if (breakFlag != 0) { break; }
        }

        // each pass pads the unused tail of the block with its own filler
        if (padding > 0) {
            // The filler is read from index 0 to padding - 1, so it must hold at least padding
            // chars.
            final String filler = decode("");
            int k = 0;
            do {
                block[length + k] = filler.charAt(k);
                ++k;
                if (breakFlag != 0) { break; }
            } while (k < padding);
        }
        // Each pass hands hashBlock its own state array, so no pass starts from the state mixed by
        // an earlier one.
        result[0] = hashBlock(block, firstState) + 15000;
        if (padding > 0) {
            final String filler = decode("");
            int l = 0;
            do {
                block[length + l] = filler.charAt(l);
                ++l;
                if (breakFlag != 0) { break; }
            } while (l < padding);
        }
        result[1] = hashBlock(block, secondState) + 30000;
        // If the first two hashes coincide, 13 is added to keep them apart.
        if (result[1] == result[0]) {
            result[1] += 13;
        }
        if (padding > 0) {
            final String filler = decode("");
            int m = 0;
            do {
                block[length + m] = filler.charAt(m);
                ++m;
                if (breakFlag != 0) { break; }
            } while (m < padding);
        }
        result[2] = hashBlock(block, thirdState) + 45000;

        // This loops rather than adding once, because a bump can land on the other value. With
        // result[1] and result[2] at 40000 and result[0] at 40013, result[2] moves to 40013 and
        // then 40026.
        while (result[2] == result[0] || result[2] == result[1]) {
            result[2] += 13;
            if (breakFlag != 0) { break; }
        }

        return result;
    }

    /**
     * Mixes the block into state in place and returns the sum of the four state values mod 15000.
     * Java's % keeps the sign of that sum.
     */
    private static int hashBlock(final char[] block, final long[] state) {
        int breakFlag = AppState.breakFlag;
        final long[] words = new long[16];
        int i = 0;
        do {
            words[i] = 0L;
            ++i;
            if (breakFlag != 0) { break; }
        } while (i < words.length);
        // pack the low bytes of four chars into each 32-bit word
        int j = 0;
        do {
            words[j] = (block[j * 4] & 0xFFL) + ((block[j * 4 + 1] & 0xFFL) << 8) + ((block[j * 4 + 2] & 0xFFL) << 16) + ((block[j * 4 + 3] & 0xFFL) << 24);
            ++j;
            if (breakFlag != 0) { break; }
        } while (j < 16);
        mixState(state, words);
        return (int)((state[0] + state[1] + state[2] + state[3]) % 15000L);
    }

    /**
     * Bitwise select: each result bit comes from n2 where n has a 1 and from n3 where n has a 0.
     */
    private static long funcF(final long n, final long n2, final long n3) {
        return (n & n2 | (~n & 0xFFFFFFFFL) & n3) & 0xFFFFFFFFL;
    }

    /**
     * Bitwise majority: a result bit is 1 when at least two inputs have a 1 there.
     */
    private static long funcG(final long n, final long n2, final long n3) {
        return (n & n2 | (n & n3) | (n2 & n3)) & 0xFFFFFFFFL;
    }

    /**
     * Bitwise parity of the three inputs, cut to 32 bits.
     */
    private static long funcH(final long n, final long n2, final long n3) {
        return (n ^ n2 ^ n3) & 0xFFFFFFFFL;
    }

    /**
     * Rotates the low 32 bits left by shift; for example, 0x80000001 rotated by 1 gives
     * 0x00000003.
     */
    private static long rotateLeft(final long n, final int shift) {
        return (((n & 0xFFFFFFFFL) >>> 32 - shift | n << shift & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
    }

    /**
     * Works on a copy of the four state values. Each step updates lane j mod 4 from the other
     * three lanes, a table-chosen word and the round constant, then rotates that lane. Adding the
     * copy back into state at the end means repeated calls with one array accumulate.
     */
    private static void mixState(final long[] state, final long[] words) {
        int breakFlag = AppState.breakFlag;
        final long[] working = new long[4];
        int i = 0;
        do {
            working[i] = state[i];
            ++i;
            if (breakFlag != 0) { break; }
        } while (i < 4);
        int j = 0;
        do {
            working[j % 4] += (funcF(working[(j + 1) % 4], working[(j + 2) % 4], working[(j + 3) % 4]) + words[ChecksumGenerator.indexTableA[0 + j]] + ChecksumGenerator.constantTable[0]);
            working[j % 4] = rotateLeft(working[j % 4], ChecksumGenerator.indexTableB[0 + j % 4]);
            ++j;
            if (breakFlag != 0) { break; }
        } while (j < 16);
        int k = 0;
        do {
            working[k % 4] += (funcG(working[(k + 1) % 4], working[(k + 2) % 4], working[(k + 3) % 4]) + words[ChecksumGenerator.indexTableA[16 + k]] + ChecksumGenerator.constantTable[1]);
            working[k % 4] = rotateLeft(working[k % 4], ChecksumGenerator.indexTableB[4 + k % 4]);
            ++k;
            if (breakFlag != 0) { break; }
        } while (k < 16);
        int l = 0;
        do {
            working[l % 4] += (funcH(working[(l + 1) % 4], working[(l + 2) % 4], working[(l + 3) % 4]) + words[ChecksumGenerator.indexTableA[32 + l]] + ChecksumGenerator.constantTable[2]);
            working[l % 4] = rotateLeft(working[l % 4], ChecksumGenerator.indexTableB[8 + l % 4]);
            ++l;
            if (breakFlag != 0) { break; }
        } while (l < 16);

        int m = 0;
        do {
            state[m] += working[m];
            ++m;
            if (breakFlag != 0) { break; }
        } while (m < 4);
    }

    /**
     * Same XOR scheme, with this class's own five-char key.
     */
    private static String decode(final String s) {
        final char[] charArray = s.toCharArray();
        for (int length = charArray.length, i = 0; i < length; ++i) {
            charArray[i] ^= "l\u007f\u0017!;".charAt(i % 5);
        }
        return new String(charArray);
    }
}
