/*
 * Drives ChatParser.tokenize with a handler that writes plain runs as [text] and matches as
 * {label:token}, so one string shows the order and borders of what was found. The test covers
 * longest match, case folding, and setEnabled(true) turning folding off for one source.
 */
package com.bravirel.emoticon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChatParserTest {

	private static String split(ChatParser parser, String text) {
		final StringBuffer runs = new StringBuffer();
		parser.tokenize(text, new ChatHandler() {
			public void onText(String s) {
				runs.append('[').append(s).append(']');
			}

			public void onMatch(EmoticonSource source, String token) {
				runs.append('{').append(source.getLabel()).append(':').append(token).append('}');
			}
		});
		return runs.toString();
	}

	@Test
	public void takesTheLongestKeywordAndIgnoresCaseUnlessEnabled() throws Exception {
		EmoticonSource grin = new EmoticonSource(null, new String[] { ":D", ":))" }, "grin");
		EmoticonSource smile = new EmoticonSource(null, ":)", "smile");
		ChatParser parser = new ChatParser(new EmoticonSource[] { smile, grin });

		// smile's ':)' also matches at 'a:))' and comes first in the array, yet grin's ':))' wins,
		// being longer.
		assertEquals("[a]{grin::))}[b]{smile::)}", split(parser, "a:))b:)"));
		assertEquals("[x ]{grin::d}", split(parser, "x :d"));

		grin.setEnabled(true);
		assertEquals("[x :d]", split(parser, "x :d"));

		EmoticonSource laugh = new EmoticonSource(null, "lol", "laugh");
		assertEquals("[]{laugh:Lol}[!]", split(new ChatParser(new EmoticonSource[] { laugh }), "Lol!"));
	}
}
