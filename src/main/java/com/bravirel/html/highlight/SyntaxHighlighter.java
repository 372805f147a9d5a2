/*
 * Reads HTML input by handing it to Swing's ParserDelegator together with a
 * HighlightParserCallback built on this reader, and gives that callback, through package-level
 * static accessors, the reader's splitter, listener, insertText and attribute set. A static
 * palette and a word-to-color map are built once, when the class loads. Every style getter returns
 * the same attributes object, so a change made through one is seen through all of them. The public
 * toggleCount is shared state that FontExporter also reads and bumps.
 */
package com.bravirel.html.highlight;

import com.bravirel.chat.richtext.editor.ChatLineListener;
import com.bravirel.chat.richtext.editor.ChatTextReader;
import com.bravirel.utils.SchemeFilter;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Reads HTML input with a {@link HighlightParserCallback}.
 */
public class SyntaxHighlighter extends ChatTextReader
{
	/**
	 * Colors used for highlighting
	 */
	private static Color black = new Color(0, 0, 0);
	private static Color blue = new Color(0, 0, 255);
	private static Color teal = new Color(0, 128, 128);
	private static Color green = new Color(0, 128, 0);
	private static Color gray = new Color(128, 128, 128);
	private static Color orange = new Color(255, 128, 0);
	private static Color olive = new Color(128, 128, 0);
	private static Color pink = new Color(255, 0, 128);
	private static Color purple = new Color(128, 0, 128);
	private static Color red = new Color(255, 0, 0);
	private static Color yellow = new Color(255, 255, 0);
	
	/**
	 * Ten entries, with black at index 0; olive appears only here and yellow never does.
	 */
	private static Color[] palette = { black, blue, teal, gray, green, pink, purple, orange, red, olive };

	/**
	 * Maps each highlighted word to its color
	 */
	private static Map keywordColors = new HashMap();

	// Shared switch; while nonzero, loops stop after one pass
	public static int toggleCount;
	
	static
	{
		// Twelve words, matched by position with the twelve entries of colors below; the two
		// arrays must stay the same length.
		String[] keywords = { decode5(""), decode5(""), decode5(""), decode5(""),
		                decode5(""), decode5(""), decode5(""), decode5(""),
		                decode5(""), decode5(""), decode5(""), decode5("") };  
		
		// Gray and purple each serve two words, and yellow is used only for the last word.
		Color[] colors = { black, blue, teal, gray, green, gray, purple, orange, pink, purple, red, yellow };

		// Runs from the last pair back to the first; a nonzero toggleCount stops it after the
		// first put, leaving only the last word mapped.
		for (int i = keywords.length - 1; i >= 0; i--)
		{
			keywordColors.put(keywords[i], colors[i]);

			if (toggleCount != 0)
			{
				break;
			}
		}
	}
	
	/**
	 * Parses the input as HTML and hands what is found to a {@link HighlightParserCallback}.
	 */
	protected void readLines() throws BadLocationException, IOException
	{
		// Let the parser report the input's contents to our callback
        new ParserDelegator().parse(input, new HighlightParserCallback(this), true);
	}

	/**
	 * Returns the color palette.
	 */
	static Color[] getPalette()
	{
		// Returns the shared array itself, so a caller that writes into it changes the palette for
		// every reader.
		return palette;
	}
	
	/**
	 * Returns the color for each highlighted word.
	 */
	static Map getKeywordColors()
	{
		// Returns the live shared map, so any put or remove changes it for every reader.
		return keywordColors;
	}
	
	/**
	 * Returns the splitter which hands plain text on to {@link #getPlainStyle}.
	 */
	static SchemeFilter getExporter(SyntaxHighlighter s)
	{
		// Package-level static accessors like this one let classes in this package reach the given
		// reader's fields.
		return s.splitter;
	}

	/**
	 * Returns the listener that takes the plain text into the document.
	 */
	static ChatLineListener getPlainStyle(SyntaxHighlighter s)
	{
		return s.listener;
	}

	/**
	 * Forwards the text to the given reader's insertText.
	 */
	static void appendText(SyntaxHighlighter s, String text)
	{
		s.insertText(text);
	}

	/*
	 * Each code and tag changes the attributes the next text is inserted with.
	 */
	static MutableAttributeSet getPaletteStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	/**
	 * Like every style getter here, this returns the same attributes object, so setting bold
	 * through getBoldStyle also shows through getNonBoldStyle.
	 */
	static MutableAttributeSet getHexColorStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getNonUnderlineStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getNonItalicStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getNonBoldStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getBoldStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getUnderlineStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getItalicStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getKeywordStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getBoldTagStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getItalicTagStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getUnderlineTagStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getFontColorStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getFontFaceStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getFontSizeStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getNonBoldTagStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getNonItalicTagStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getNonUnderlineTagStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getFontFaceResetStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getFontSizeResetStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	static MutableAttributeSet getFontColorResetStyle(SyntaxHighlighter s)
	{
		return s.attributes;
	}

	/**
	 * XORs each character with a key that repeats every five positions, so the output is as long
	 * as the input, and applying it twice gives back the input.
	 */
	private static String decode5(String pString)
	{
		char[] chars = pString.toCharArray();
		int length = chars.length;

		for (int i = 0; i < length; i++)
		{
			int n = 0;

			// Index 7 gives 7 % 5 = 2, so that character is XORed with 72.
			switch (i % 5)
			{
				case 0: n = 5; break;
				case 1: n = 34; break;
				case 2: n = 72; break;
				case 3: n = 6; break;
				default: n = 66;
			}

			// Every key is below 128, so only the low seven bits of each character can change.
			chars[i] = (char)(chars[i] ^ n);
		}

		return new String(chars);
	}
}
