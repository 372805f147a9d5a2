/*
 * Tests whether a link begins with one of a fixed set of schemes, and provides a base emitText
 * that passes the whole text through as one plain segment. LinkParser overrides emitText and
 * reuses the scheme test.
 */
package com.bravirel.utils;

public class SchemeFilter {

	public boolean hasKnownScheme(String href) {
		// Only the text before the first colon is compared, after lowercasing; with no colon the
		// result is false. Example: "AbC:x" compares "abc".
		int k = href.indexOf(':');
		boolean b = false;
		if (k > -1) {
			String scheme = href.substring(0, k).toLowerCase();
			b = scheme.equals(decodeText("")) 
				|| scheme.equals(decodeText("")) 
				|| scheme.equals(decodeText(""))
				|| scheme.equals(decodeText("")) 
				|| scheme.equals(decodeText(""))
				|| scheme.equals(decodeText("")) 
				|| scheme.equals(decodeText("")) 
				|| scheme.equals(decodeText(""))
				|| scheme.equals(decodeText("")) 
				|| scheme.equals(decodeText(""))
			;
		}
		return (b);
	}

	public void emitText(String text, LinkHandler lh) {
		lh.onText(text);
	}

	/**
	 * Uses the same cycling five-entry XOR as LinkParser's decoder but with different key values,
	 * so the two decoders are not interchangeable.
	 */
	private static String decodeText(String s) {
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 'b'; break;
			case 1: key = '*'; break;
			case 2: key = 0x04; break;
			case 3: key = 0x1f; break;
			default: key = ','; break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c);
	}
	
}
