/*
 * Finds link-like spans in text with one case-insensitive regex, completes each match with a
 * prefix chosen by which capture groups matched, and passes alternating plain text and links to a
 * LinkHandler. The pattern is assembled once from decoded fragments and kept in a static field,
 * which the constructor fills under a class-level lock so every instance shares it. A completed
 * match whose scheme is not accepted by the inherited hasKnownScheme is skipped and stays part of
 * the surrounding plain text.
 */
package com.bravirel.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkParser extends SchemeFilter {
	/**
	 * Monitor for the one-time pattern build; the constructor loads it on first use and reuses it
	 * afterwards.
	 */
	static Class lockClass;

	/**
	 * Shared by all instances; null until the first constructor call compiles it.
	 */
	private static Pattern linkPattern;

	public static void main(String args[]) {
		LinkParser LP = new LinkParser();
		LP.emitText(decodeText4(""),new ConsolePrinter());
	}

	/**
	 * Builds the expression bottom-up: character-class pieces are nested into runs, groups and
	 * alternatives, and the final pattern joins three alternatives. The capture-group numbers that
	 * emitText reads (groups 2 and 3) follow from the order of these concatenations, so reordering
	 * pieces changes which prefix a match gets.
	 */
	private static void compilePattern() {
		String outerChars = decodeText4("");
		String innerChars = decodeText4("");
		String repeatedChars = decodeText4("");
		String repeatedSequence = decodeText4("") + repeatedChars + repeatedChars + "";
		String trailingChars = decodeText4("");
		String charRun = "" + innerChars + trailingChars + "";
		String leadingText = decodeText4("");
		String leadingPart = decodeText4("") + leadingText + charRun + decodeText4("") + repeatedSequence + "";
		String leadingPartEnd = leadingPart + "";
		String leadingPartAlt = leadingPart + "";
		String runWithSequence = decodeText4("") + charRun + "" + repeatedSequence + decodeText4("");
		String runWithSequenceEnd = runWithSequence + "";
		String pairedRuns = decodeText4("") + runWithSequence + decodeText4("") + runWithSequenceEnd + decodeText4("");
		String doubledRuns = decodeText4("") + pairedRuns + decodeText4("") + pairedRuns + decodeText4("");
		String groupedRuns = decodeText4("") + doubledRuns + "";
		String tailGroup = decodeText4("") + charRun + "" + repeatedSequence + decodeText4("");
		String tailPart = decodeText4("") + tailGroup + leadingPart + decodeText4("");
		new StringBuffer().append(decodeText4("")).append(groupedRuns).append("").append(tailPart)
				.append(decodeText4("")).toString();
		String closingText = decodeText4("");
		String joinText = decodeText4("");
		String mixedQuad = decodeText4("") + outerChars + "" + innerChars + decodeText4("") + innerChars
				+ decodeText4("") + outerChars + "";
		String innerQuad = decodeText4("") + innerChars + "" + innerChars + decodeText4("") + innerChars
				+ decodeText4("") + innerChars + "";
		String quadChoice = decodeText4("") + innerQuad + decodeText4("") + mixedQuad + decodeText4("");
		String quadWithJoin = decodeText4("") + quadChoice + "" + joinText + "";
		String quadBlock = decodeText4("") + quadWithJoin + decodeText4("") + closingText + decodeText4("");
		String innerGroup = decodeText4("") + charRun + "" + repeatedSequence + decodeText4("");
		String groupedQuadBlock = decodeText4("") + innerGroup + decodeText4("") + quadBlock + decodeText4("");
		String closingGroup = decodeText4("") + charRun + "" + repeatedSequence + decodeText4("");
		String combinedBlock = decodeText4("") + groupedQuadBlock + "" + closingGroup + "";
		String outerGroup = decodeText4("") + outerChars + decodeText4("");
		String optionalGroup = decodeText4("") + charRun + "" + repeatedSequence + decodeText4("");
		String optionalRuns = decodeText4("") + optionalGroup + groupedRuns + decodeText4("");
		String blockWithRuns = decodeText4("") + combinedBlock + groupedRuns + decodeText4("");
		String shortForm = decodeText4("") + blockWithRuns + "" + groupedRuns + decodeText4("") + leadingPartAlt
				+ decodeText4("");
		String longForm = decodeText4("") + blockWithRuns + "" + groupedRuns + "" + optionalRuns + decodeText4("")
				+ leadingPartAlt + decodeText4("");
		String headPart = decodeText4("") + outerGroup + decodeText4("") + shortForm + "" + tailPart
				+ decodeText4("");
		new StringBuffer().append(decodeText4("")).append(headPart).append("").append(longForm)
				.append(decodeText4("")).append(leadingPartEnd).append(decodeText4("")).toString();
		String firstAlternative = decodeText4("") + headPart + decodeText4("") + leadingPartEnd + decodeText4("");
		String secondAlternative = decodeText4("") + quadChoice + decodeText4("") + closingText + decodeText4("")
				+ groupedRuns + decodeText4("") + leadingPartAlt + decodeText4("");
		String listChars = decodeText4("");
		String itemChars = decodeText4("");
		String listItem = decodeText4("") + listChars + decodeText4("");
		String listSequence = decodeText4("") + listItem + decodeText4("") + listItem + decodeText4("");
		String itemTail = decodeText4("") + itemChars + "";
		String itemPart = decodeText4("") + itemChars + itemTail + decodeText4("");
		String itemSequence = decodeText4("") + itemPart + decodeText4("") + itemPart + decodeText4("");
		String thirdAlternative = decodeText4("") + listSequence + "" + itemSequence + "";
		// Matching ignores letter case; hasKnownScheme separately lowercases the scheme before
		// comparing.
		linkPattern = Pattern.compile(decodeText4("") + firstAlternative + "" + decodeText4("") + secondAlternative
				+ "" + decodeText4("") + thirdAlternative + "" + decodeText4(""), Pattern.CASE_INSENSITIVE);
	}

	public LinkParser() {

		// If the class lookup fails, loadClass throws NoClassDefFoundError and the instance is not
		// created.
		synchronized (lockClass != null ? lockClass : (lockClass = loadClass(decodeText4(""))))
		{
			// Checked inside the lock so that concurrent first constructions compile the pattern
			// only once.
			if (linkPattern == null) {
				compilePattern();
			}
		}
	}

	/**
	 * Walks matches left to right while oindex marks the end of the last accepted link, so each
	 * onText call carries the text between accepted links. Example: for "see X now" with X the
	 * only accepted match, the handler gets onText("see "), onLink(completed X, "X"), then
	 * onText(" now").
	 */
	public void emitText(String text, LinkHandler lh) {

		int oindex = 0;
		Matcher mc = linkPattern.matcher(text);

		while (mc.find()) {
			int sindex = mc.start();
			int eindex = mc.end();

			String sLink = text.substring(sindex, eindex);
			String nLink = sLink;

			// Group 2 gets one prefix, and when TypedMap.flag is set and group 3 also matched, a
			// second prefix goes in front of that. Group 3 alone gets its own prefix; with neither
			// group the match is used unchanged.
			if (mc.group(2) != null) {
				nLink = decodeText4("") + nLink;
				if (TypedMap.flag && mc.group(3) != null)
					nLink = decodeText4("") + nLink;
			} else if (mc.group(3) != null) {
				nLink = decodeText4("") + nLink;
			}

			// A rejected match leaves oindex where it was, so its text is emitted as plain text
			// together with the next segment.
			if (!hasKnownScheme(nLink)) {
				continue;
			}
			// Called even when the link starts right at oindex, in which case the text passed is
			// empty.
			lh.onText(text.substring(oindex, sindex));
			lh.onLink(nLink, sLink);

			oindex = eindex;
			// With TypedMap.flag set, only the first accepted link is split out; everything after
			// it goes to the final onText.
			if (TypedMap.flag) break;
		}
		// Skipped when the last link ends the input, so no empty trailing text is sent; empty
		// input produces no calls at all.
		if (oindex < text.length()) {
			lh.onText(text.substring(oindex, text.length()));
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error so the lookup can sit
	 * inside the synchronized expression.
	 */
	static Class loadClass(String s2) {
		try {
			return Class.forName(s2);
		} catch (ClassNotFoundException e1) {
			throw new NoClassDefFoundError(e1.getMessage());
		}
	}
	
	/**
	 * XORs each character with a five-entry key chosen by index modulo 5, so index 7 uses the
	 * third entry, 0x01. The output has the same length as the input, and running it twice returns
	 * the input.
	 */
	private static String decodeText4(String s) {
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = '2'; break;
			case 1: key = 'E'; break;
			case 2: key = 0x01; break;
			case 3: key = 0x0c; break;
			default: key = 0x17; break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c);
	}
}
