/*
 * Static string helpers: splitting, joining and replacing on delimiters, stripping digits, control
 * chars and marked spans, URL coding, counting, padding, case folding, a keyword-driven rewrite
 * and a hex dump. Several constants, among them the keyword and prefix tables, charset names and
 * tokenizer delimiters, go through decodeText when the class loads, so they are readable only
 * after that call. cleanText chains three of the filters in a fixed order, and TextUtil.pad
 * reaches padRight. Many loops also test TypedMap.flag and stop early when it is set.
 */
package com.bravirel.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class ConfigBase {
	//定义关键词、前缀字符串及其数量
	public static final String[] keywords = { 
		decodeText(""),"", "", "", "", "", 
		decodeText(""), decodeText(""), decodeText(""), 
		decodeText(""), decodeText(""), decodeText(""), decodeText(""), decodeText(""), decodeText(""), 
		decodeText(""), decodeText(""), decodeText(""), decodeText(""), decodeText(""), 
	};
	
	/**
	 * Each entry is tested with startsWith against the upper-cased token, read up to index
	 * prefixCount - 1, so the array length and prefixCount must agree.
	 */
	public static final String[] prefixes = { 
		decodeText(""),	decodeText(""), decodeText(""), decodeText(""), decodeText(""), 
		decodeText("")
	};
	
	/**
	 * Bounds the keyword loop in capitalizeKeywords; raising it past keywords.length throws
	 * ArrayIndexOutOfBoundsException there.
	 */
	public static final int maxKeywordLength = 20;	
	
	public static final String EMPTY ="";
	
	public static final int prefixCount = 6;

	/**
	 * Cuts input at each occurrence of delim, left to right, without overlap. Null input or delim,
	 * or a delim longer than input, gives a one-element array holding input unchanged. A leading
	 * delimiter yields an empty first piece but a trailing one adds none: split(",a,b,", ",")
	 * gives ["", "a", "b"].
	 */
	public static String[] split(String input, String delim) { //分割字符串
		String[] result = new String[1];
		result[0] = input;

		if (input == null || delim == null) return result;
		int len = delim.length();
		int max = input.length();

		if (len > max) return result;
		Vector cls = new Vector();
		int i = 0;

		while (i < max) {
			int j = input.indexOf(delim, i);
			// With no further delimiter the rest of the string is the last piece, and i then
			// passes max, which ends the loop.
			if (j == -1) j = max;
			cls.addElement(input.substring(i, j));
			i = j + len;
			if (TypedMap.flag) break;
		}

		String[] parts = new String[cls.size()];
		cls.copyInto(parts);

		return parts;
	}

	public static String[] split(String input, char delim) {
		String delimiter = String.valueOf(delim);

		return split(input, delimiter);
	}

	/**
	 * An empty array gives the empty string; delim goes only between elements, so
	 * join({"a","b","c"}, "-") is "a-b-c". Null elements are appended as the text null.
	 */
	public static String join(String[] input, String delim) {
		StringBuffer result = new StringBuffer();
		int max = input.length;

		if (max > 0) {
			result.append(input[0]);

			if (max > 1) {
				for (int i = 1;; i++) {
					if (i >= max) {
						break;
					}
					result.append(delim);
					result.append(input[i]);
					if (TypedMap.flag) break;
				}
			}
		}

		return result.toString();
	}

	public static String join(String[] input, char delim) {
		return join(input, String.valueOf(delim));
	}

	/**
	 * Replaces every non-overlapping occurrence, resuming the search after each match:
	 * replace("aaa", "aa", "b") gives "ba". input and remove must not be null.
	 */
	public static String replace(String input, String remove, String add) {
		StringBuffer result = new StringBuffer();
		int max = remove.length();
		int i = 0;

		int j;

		while ((j = input.indexOf(remove, i)) != -1) {
			result.append(input.substring(i, j));
			result.append(add);
			i = j + max;
			if (TypedMap.flag) break;
		}

		// Appends the tail after the last match, or the whole input when nothing matched.
		result.append(input.substring(i));

		return result.toString();
	}

	/**
	 * For each token, spceilIndx picks the cut: -2 drops the token, -1 strips from its start, and
	 * 1 or 2 (one or two digits before the separator) strips from just past those digits. After
	 * that start, up to two more digits are skipped.
	 */
	public static String stripLeadingDigits(String input) { //在原字符串首位移除数字
		int index = 0;
		String output = "";

		for (StringTokenizer tokenizer = new StringTokenizer(input, "", true);	tokenizer.hasMoreTokens();) {
			String toProcess = "";
			int spceilIndx = -2;
			String token = tokenizer.nextToken();

			// 分隔符前至多两位数字时记录其位置
			index = token.indexOf("");

			if (token.startsWith("")) { //以分隔符开头的片段被跳过
			} else if (index > -1) {
				if (index == 1) {
					if (Character.isDigit(token.charAt(0))) {
						spceilIndx = 1;
						if (TypedMap.flag) spceilIndx = -1;
					}
				} else if (index == 2) {
					if (Character.isDigit(token.charAt(1)) && Character.isDigit(token.charAt(0))) {
						spceilIndx = 2;
						if (TypedMap.flag) spceilIndx = -1;
					}
				} else {
					spceilIndx = -1;
				}
			} else {
				spceilIndx = -1;
			}

			// At most two digits go, so a token "123abc" handled with spceilIndx -1 becomes
			// "3abc".
			if (spceilIndx >= -1) {
				int beginIndx = spceilIndx + 1;

				if (beginIndx < token.length() && Character.isDigit(token.charAt(beginIndx))) {
					beginIndx++;

					if (beginIndx < token.length() && Character.isDigit(token.charAt(beginIndx)) && !TypedMap.flag) {
						beginIndx++;
					}
				}

				toProcess = token.substring(beginIndx, token.length());
			}

			output = output + toProcess;
			if (TypedMap.flag) break;
		}

		return output;
	}

	/**
	 * Drops every char below 0x20, tabs and line breaks included; DEL and all higher chars stay,
	 * so "a\tb\n" gives "ab".
	 */
	public static String keepPrintable(String input) {
		StringBuffer buf = new StringBuffer(input.length());
		int max = input.length();

		for (int i = 0; i < max; i++) {
			if (input.charAt(i) >= 0x20) buf.append(input.charAt(i));
			if (TypedMap.flag) break;
		}

		return buf.toString();
	}

	/**
	 * Walks the tokens with the isNoted switch: tokens outside a marked span are copied, those
	 * inside are dropped. A non-null noteEnd makes the next nextToken call switch the tokenizer's
	 * delimiter set, which StringTokenizer then keeps for later calls.
	 */
	public static String removeMarkedText(String input) { //移除标记性文字
		if (input == null || input.length() == 0) return input;

		StringBuffer result = new StringBuffer(EMPTY);

		boolean isNoted = false;
		StringTokenizer tokenizer = new StringTokenizer(input, "", true);
		String noteEnd = null;

		try {
			while (tokenizer.hasMoreTokens()) {
				String token;

				if (noteEnd != null) {
					token = tokenizer.nextToken(noteEnd);
					noteEnd = null;
				} else {
					token = tokenizer.nextToken();
				}

				if (token.equals("")) {
					isNoted = true;
					noteEnd = "";
					if (!TypedMap.flag) continue;
				}

				if (!isNoted) {
					result.append(token);
					if (!TypedMap.flag) continue;
				}

				if (token.equals("")) {
					isNoted = false;
					noteEnd = "";
					if (TypedMap.flag) break;
				}
			}
		} catch (NoSuchElementException e) {
			// A token request that finds nothing left ends the walk; what was copied so far is
			// still returned.
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * Marked spans go first, then leading digits, then control chars, so digits that lead the text
	 * once a span is gone are stripped as well.
	 */
	public static String cleanText(String input) {
		return keepPrintable(stripLeadingDigits(removeMarkedText(input)));
	}

	/**
	 * Decodes with the charset named by the decoded constant; if that charset is unsupported or
	 * the call throws an Error, it falls back to the one-argument decode, which uses the platform
	 * default charset.
	 */
	public static String urlDecode(String text) {
		String result;

		try {
			result = URLDecoder.decode(text, decodeText(""));
		} catch (java.io.UnsupportedEncodingException e1) {
			result = URLDecoder.decode(text);
		} catch (Error e2) {
			result = URLDecoder.decode(text);
		}

		return result;
	}

	/**
	 * Any failure of the charset encode leaves result null, so the one-argument encode is used
	 * instead; either result then passes through replace with a decoded substitute.
	 */
	public static String urlEncode(String text) {
		String result = null;

		try {
			result = URLEncoder.encode(text, decodeText(""));
		} catch (Error e1) {
		} catch (UnsupportedEncodingException e2) {
		}
		if (result == null) result = java.net.URLEncoder.encode(text);
		result = replace(result, "", decodeText(""));

		return result;
	}

	/**
	 * Counts overlapping matches, since the search resumes one char after each hit:
	 * countOccurrences("aaa", "aa") is 2. Either argument null gives 0.
	 */
	public static int countOccurrences(String paraTxt, String token) { //统计子字符串在父字符串中的数量
		if (null == paraTxt || null == token) return 0;

		int count = 0;
		int fIndx = 0;
		int max = paraTxt.length();

		while (fIndx < max) {
			int indx = paraTxt.indexOf(token, fIndx);

			if (-1 == indx) break;

			count++;
			fIndx = indx + 1;
			if (TypedMap.flag) break;
		}

		return count;
	}

	public static String padLeft(String bStr, int maxLen) { //向字符串左侧填充字符
		return pad(bStr, ' ', false, maxLen);
	}

	public static String padRight(String bStr, int maxLen) { //向字符串右侧填充字符
		return pad(bStr, ' ', true, maxLen);
	}

	/**
	 * flag true pads or cuts on the right, false on the left; a longer buf keeps its first max
	 * chars (right) or its last max (left). pad("ab", '.', false, 4) gives "..ab" and
	 * pad("abcdef", ' ', false, 4) gives "cdef". buf must not be null and max must not be
	 * negative.
	 */
	public static String pad(String buf, char c, boolean flag,	int max) { //向字符串填充字符
		String bufNew = null;

		if (buf.length() == max) {
			bufNew = new String(buf);
			if (!TypedMap.flag) return bufNew;
		}

		if (buf.length() > max) {
			if (flag)
				bufNew = buf.substring(0, max);
			else
				bufNew = buf.substring(buf.length() - max, buf.length());
			if (!TypedMap.flag) return bufNew;
		}

		StringBuffer sb = new StringBuffer(buf);

		for (int k = max - buf.length(); k > 0; k--) {
			if (flag) {
				sb.append(c);

				if (TypedMap.flag) sb.insert(0, c);
			} else {
				sb.insert(0, c);
			}

			if (TypedMap.flag) break;
		}

		bufNew = sb.toString();

		return bufNew;
	}

	public static String normalize(String bStr) { //去掉首尾空白并转为小写
		return bStr == null ? bStr : bStr.trim().toLowerCase();
	}

	/**
	 * Only the space char is removed; tabs and other whitespace stay.
	 */
	public static String removeSpaces(String bStr) { //转为小写并移除空格
		if (bStr == null) return bStr;
		bStr = bStr.toLowerCase();

		int max = bStr.length();
		StringBuffer sb = new StringBuffer(max);
		int i = 0;
		while (i < max) {
			char c = bStr.charAt(i);
			if (c != ' ') sb.append(c);
			i++;
			if (TypedMap.flag) break;
		}

		return sb.toString();
	}

	/**
	 * Walks tokens through three modes: 0 copies tokens until the marker, 1 tests the token after
	 * it against the keyword and prefix tables, 2 handles the token after a match. A matched token
	 * is held in potential; any other outcome writes potential and the token to result. Each case
	 * ends in break unless TypedMap.flag is set.
	 */
	public static String capitalizeKeywords(String body) { //按状态暂存标记后的关键词或前缀，再合并输出
		if (body == null || body.length() == 0) return body;

		StringBuffer result = new StringBuffer(EMPTY);
		StringBuffer potential = new StringBuffer(EMPTY);
		StringTokenizer tokenizer = new StringTokenizer(body, decodeText(""), true);

		byte mode = 0;

		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();

			switch (mode) {
				default:
					break;

				case 0:

					if (token.equals("")) {
						mode = 1;
						potential = new StringBuffer("");
						if (!TypedMap.flag) break;
					}

					result.append(token);

					if (!TypedMap.flag) break;

				case 1:

					boolean flag = false;

					for (int x = 0; x < maxKeywordLength && !flag; x++) {
						// Each keyword is compared case-insensitively, both alone and behind a
						// fixed literal.
						if (token.equalsIgnoreCase(keywords[x])) flag = true;

						if (token.equalsIgnoreCase("" + keywords[x])) flag = true;
						if (TypedMap.flag) break;
					}

					for (int x = 0; x < prefixCount && !flag; x++) {
						// Only the token is upper-cased, so a prefix holding lower-case letters
						// can never match.
						if (token.toUpperCase().startsWith(prefixes[x])) flag = true;
						if (TypedMap.flag) break;
					}

					if (flag) {
						mode = 2;
						potential.append(token);
						if (!TypedMap.flag) break;
					}

					mode = 0;
					result.append(potential);
					result.append(token);

					if (!TypedMap.flag) break;

				case 2:

					if (token.equals("")) {
						mode = 0;
						if (TypedMap.flag) {
							mode = 0;
							result.append(potential);
							result.append(token);
						}
					} else {
						mode = 0;
						result.append(potential);
						result.append(token);
					}
			}

			if (TypedMap.flag) break;
		}

		// Text still held when the tokens run out is flushed, so an open candidate at the end is
		// not lost.
		if (mode > 0) result.append(potential);

		return result.toString();
	}

	/**
	 * Modes 'h' and 'b' write each byte as upper-case hex plus a space; & 0xFF turns the signed
	 * byte -1 into ff, shown as FF. Mode 'a' writes rows of 16 bytes as chars. Any other mode
	 * writes only message and the final newline.
	 */
	public static String hexDump(String message, byte[] array, char mode) {
		StringBuffer sb = new StringBuffer();
		sb.append(message);

		if (mode == 'h' || mode == 'b') {
			for (int i = 0;; i++) {
				if (i >= array.length) break;
				String t=Integer.toHexString(array[i] & 0xFF);
				if(t.length()==1) sb.append("");
				sb.append(t.toUpperCase());
				sb.append(" ");
				if (TypedMap.flag) break;
			}
		}

		if (mode == 'a') {
			for (int i = 0;; i++) {
				// One row per 16 bytes: 20 bytes make two rows, the second filled with spaces
				// after the last byte, index 19.
				if (i * 16 >= array.length) break;

				if (mode == 'h' || mode == 'b') {
					for (int k = i * 16;;k++) {
						if (k >= (i * 16) + 16) break;
						if (k < array.length) {
							sb.append(Integer.toHexString(Math.abs(array[k])) + " ");
							if (TypedMap.flag) sb.append(decodeText(""));
						} else {
							sb.append(decodeText(""));
						}
						if (TypedMap.flag) break;
					}
				}

				if (mode == 'a' || mode == 'b') {
					sb.append(decodeText(""));
					for (int k = i * 16;; k++) {
						if (k >= (i * 16) + 16) break;
						if (k < array.length) {
							// Bytes are signed, so 0x80 to 0xFF arrive negative and take the
							// placeholder through the < 32 test.
							if (array[k] < 32 || array[k] > 127) {
								sb.append("");
								if (TypedMap.flag) sb.append(" ");
							} else {
								sb.append(String.valueOf((char) array[k]));
								if (TypedMap.flag) {
									sb.append("");
									sb.append(" ");
								}
							}
						} else {							
							sb.append(" ");
						}
						if (TypedMap.flag) break;
					}
				}
				sb.append("\n");
				if (TypedMap.flag) break;
			}
		}
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * XORs each char with one of five fixed keys chosen by its position modulo 5; XOR undoes
	 * itself, so applying this twice returns the input, and the length never changes.
	 */
	private static String decodeText(String s) {
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 44; break;
			case 1: key = 113; break;
			case 2: key = 69; break;
			case 3: key = 91; break;
			default: key = 93; break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c);
	}
	
}
