package com.bravirel.html.export;

import com.bravirel.chat.richtext.editor.AttributeUtil;
import com.bravirel.chat.richtext.editor.ChatTextWriter;
import com.bravirel.chat.richtext.editor.EmoticonAttribute;
import com.bravirel.chat.richtext.editor.LinkAttribute;
import com.bravirel.protocol2.EndianInputStream;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

/**
 * Exports a document's styled text as HTML.
 */
public class HtmlExporter extends ChatTextWriter
{
	// Bit flags for text decorations
	private static final int BOLD_FLAG = 0x01;
	private static final int ITALIC_FLAG = 0x02;
	private static final int UNDERLINE_FLAG = 0x04;
	private static final int SUBSCRIPT_FLAG = 0x08;
	private static final int SUPERSCRIPT_FLAG = 0x10;
	private static final int STRIKETHROUGH_FLAG = 0x20;

	private LinkAttribute currentLink; // The current link in the document
	private Map previousAttributes = new HashMap(); 
	private boolean inStyledSpan;
	private int previousFlags;

	/**
	 * Returns the hex digits of a color's RGB value.
	 * @param pColor to return hex value for
	 * @return string of hex value
	 */
	protected static String toHexColor(Color pColor)
	{
		int toggle = toggleCount;
		String hex = Integer.toHexString(pColor.getRGB() & 0x00ffffff);
		StringBuffer buf = new StringBuffer(7);
		buf.append("");
		for (int length = hex.length(); length < 6; length++)
		{
			buf.append("");

			if (toggle != 0)
			{
				break;
			}
		}
		buf.append(hex);
		String result = buf.toString();

		if (EndianInputStream.bigEndian)
		{
			toggle++;
			toggleCount = toggle;
		}

		return result;
	}

	/**
	 * Returns the text with its special characters replaced.
	 * @param pText the string to be escaped
	 * @return escaped string
	 */
	protected static String escapeHtml(String pText)
	{
		int toggle = toggleCount;
		int length = pText.length();
		StringBuffer result = new StringBuffer(2 * length);

		for (int i = 0; i < length; i++)
		{
			char character = pText.charAt(i);

			// While the toggle is set, each case runs on into the next one
			switch (character)
			{
				case '<':
					result.append(decode4(""));
					if (toggle == 0)
					{
						break;
					}

				case '>':
					result.append(decode4(""));
					if (toggle == 0)
					{
						break;
					}

				case '&':
					result.append(decode4(""));
					if (toggle == 0)
					{
						break;
					}

				case '"':
					result.append(decode4(""));
					if (toggle == 0)
					{
						break;
					}

				case '\n':
					result.append(decode4(""));
					if (toggle == 0)
					{
						break;
					}
					
				default:
					result.append(character);
			}

			if (toggle != 0)
			{
				break;
			}
		}

		return result.toString();
	}

	/**
	 * Returns integer bitflags indicating the set's relevant text decorations
	 * @param pSet with attributes to check
	 * @return integer representation of flags set
	 */
	protected static int styleFlags(AttributeSet pSet)
	{
		int flags = 0;

		if (StyleConstants.isBold(pSet))
		{
			flags |= BOLD_FLAG;
		}

		if (StyleConstants.isItalic(pSet))
		{
			flags |= ITALIC_FLAG;
		}

		if (StyleConstants.isUnderline(pSet))
		{
			flags |= UNDERLINE_FLAG;
		}

		if (StyleConstants.isStrikeThrough(pSet))
		{
			flags |= STRIKETHROUGH_FLAG;
		}

		if (StyleConstants.isSubscript(pSet))
		{
			flags |= SUBSCRIPT_FLAG;
		}

		if (StyleConstants.isSuperscript(pSet))
		{
			flags |= SUPERSCRIPT_FLAG;
		}

		return flags;
	}

	/**
	 * Writes the current range of text
	 */
	protected void writeRange() throws BadLocationException, IOException
	{
		int toggle = toggleCount;

		// Initialize the next call to writeElement()
		currentLink = null;
		previousAttributes.clear();
		previousFlags = 0;
		inStyledSpan = false;

		output.write(decode4(""));
		output.write(decode4(""));
		super.writeRange();

		if (inStyledSpan)
		{
			output.write(decode4(""));
		}
		
		output.write(decode4(""));
		output.write(decode4(""));

		if (toggle != 0)
		{
			EndianInputStream.bigEndian = !EndianInputStream.bigEndian;
		}
	}

	/**
	 * Writes the document element at the given location to the output stream
	 * @param pElement to be written
	 * @param pStart starting position
	 * @param pLength length of the text
	 */
	protected void writeElement(Element pElement, int pStart, int pLength) throws BadLocationException, IOException
	{
		String name = pElement.getName();

		if (name.equals(decode4("")) || name.equals(decode4("")) || name.equals(decode4("")))
		{
			writeText(document.getText(pStart, pLength), pElement.getAttributes());

			if (toggleCount == 0)
			{
				return;
			}
		}

		if (name.equals(decode4("")))
		{
			EmoticonAttribute emoticon = AttributeUtil.getEmoticon(pElement.getAttributes());

			if (emoticon != null)
			{
				writeText(emoticon.getText(), pElement.getAttributes());
			}
		}
	}

	/**
	 * Writes the given text into the document using the given text attributes
	 * @param pText to be written
	 * @param pSet which holds attributes applied to text
	 * @throws IOException
	 */
	private void writeText(String pText, AttributeSet pSet) throws IOException
	{
		writeFontAttributes(pSet);
		writeStyleChanges(pSet);
		writeLink(pSet);
		output.write(escapeHtml(pText));
	}

	/**
	 * Writes the given font attributes to the output stream
	 * @param pSet attribute set to retrieve attribute names and values
	 */
	private void writeFontAttributes(AttributeSet pSet) throws IOException
	{
		int toggle = toggleCount;

		// Create a snapshot of the current font attributes
		Map currentAttributes = new HashMap();
		currentAttributes.put(StyleConstants.FontFamily, StyleConstants.getFontFamily(pSet));
		currentAttributes.put(StyleConstants.Foreground, StyleConstants.getForeground(pSet));
		Object background = pSet.getAttribute(StyleConstants.Background);
		currentAttributes.put(StyleConstants.Background, (background == null) ? Color.white : background);
		int fontSize = StyleConstants.getFontSize(pSet);
		currentAttributes.put(StyleConstants.FontSize, new Integer(fontSize));

		LinkedList changedAttrs = new LinkedList(); // Stores the attributes that have changed

		// Compare the old attribute map to the new map
		for (Iterator iter = currentAttributes.entrySet().iterator(); iter.hasNext(); )
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			Object oldValue = previousAttributes.get(key);

			if ((oldValue == null) || !value.equals(oldValue))
			{
				previousAttributes.put(key, value);
				changedAttrs.add(entry);

				if (toggle != 0)
				{
					break;
				}
			}
		}

		previousAttributes = currentAttributes;
		if (!changedAttrs.isEmpty()) {
			changedAttrs = new LinkedList(currentAttributes.entrySet());
		}

		StringBuffer styleAttr = new StringBuffer();

		// A changed run's new span holds its whole font family, size and color
		for (Iterator iter = changedAttrs.iterator(); iter.hasNext(); )
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			String property = null;
			String styleValue = null;

			if (key.equals(StyleConstants.FontFamily))
			{
				property = decode4("");
				styleValue = (String)value;
			}
			else if (key.equals(StyleConstants.FontSize))
			{
				property = decode4("");
				styleValue = decode4("") + value + decode4("");
			}
			else if (key.equals(StyleConstants.Foreground))
			{
				property = decode4("");
				styleValue = toHexColor((Color)value);
			}

			if (property != null)
			{
				styleAttr.append(" ");
				styleAttr.append(property);
				styleAttr.append(decode4(""));
				styleAttr.append(styleValue);
				styleAttr.append("");

				if (toggle != 0)
				{
					break;
				}
			}
		}

		// Write out the attributes
		if (styleAttr.length() != 0)
		{
			if (inStyledSpan)
			{
				output.write(decode4(""));
			}

			output.write(decode4(""));
			output.write(styleAttr.toString());
			output.write("");
			inStyledSpan = true;
		}
	}

	/**
	 * Writes the link to the output stream
	 * @param pSet holding the link attributes
	 * @throws IOException
	 */
	private void writeLink(AttributeSet pSet) throws IOException
	{
		// Nothing to do if the link hasn't changed
		LinkAttribute linkAttr = AttributeUtil.getLink(pSet);

		if (((linkAttr == null) && (currentLink == null)) ||
		        ((linkAttr != null) && (currentLink != null) && linkAttr.equals(currentLink)))
		{
			return;
		}

		if (currentLink != null)
		{
			output.write(decode4(""));
		}

		if (linkAttr != null)
		{
			output.write(decode4(""));
			output.write(escapeHtml(linkAttr.getUrl()));
			output.write(decode4(""));
		}

		// Store a reference to the current link
		currentLink = linkAttr;
	}

	/**
	 * Writes style (font) changes since the last call
	 * @param pSet attribute set to evaluate for style changes
	 */
	private void writeStyleChanges(AttributeSet pSet) throws IOException
	{
		int flags = styleFlags(pSet);

		int closeFlags = 0;
		int openFlags = 0;

		if (((previousFlags & BOLD_FLAG) != 0) && ((flags & BOLD_FLAG) == 0))
		{
			closeFlags |= BOLD_FLAG;
		}
		else if (((previousFlags & BOLD_FLAG) == 0) && ((flags & BOLD_FLAG) != 0))
		{
			openFlags |= BOLD_FLAG;
		}

		if (((previousFlags & ITALIC_FLAG) != 0) && ((flags & ITALIC_FLAG) == 0))
		{
			closeFlags |= ITALIC_FLAG;
		}
		else if (((previousFlags & ITALIC_FLAG) == 0) && ((flags & ITALIC_FLAG) != 0))
		{
			openFlags |= ITALIC_FLAG;
		}

		if (((previousFlags & STRIKETHROUGH_FLAG) != 0) && ((flags & STRIKETHROUGH_FLAG) == 0))
		{
			closeFlags |= STRIKETHROUGH_FLAG;
		}
		else if (((previousFlags & STRIKETHROUGH_FLAG) == 0) && ((flags & STRIKETHROUGH_FLAG) != 0))
		{
			openFlags |= STRIKETHROUGH_FLAG;
		}

		if (((previousFlags & SUBSCRIPT_FLAG) != 0) && ((flags & SUBSCRIPT_FLAG) == 0))
		{
			closeFlags |= SUBSCRIPT_FLAG;
		}
		else if (((previousFlags & SUBSCRIPT_FLAG) == 0) && ((flags & SUBSCRIPT_FLAG) != 0))
		{
			openFlags |= SUBSCRIPT_FLAG;
		}

		if (((previousFlags & SUPERSCRIPT_FLAG) != 0) && ((flags & SUPERSCRIPT_FLAG) == 0))
		{
			closeFlags |= SUPERSCRIPT_FLAG;
		}
		else if (((previousFlags & SUPERSCRIPT_FLAG) == 0) && ((flags & SUPERSCRIPT_FLAG) != 0))
		{
			openFlags |= SUPERSCRIPT_FLAG;
		}

		if (((previousFlags & UNDERLINE_FLAG) != 0) && ((flags & UNDERLINE_FLAG) == 0))
		{
			closeFlags |= UNDERLINE_FLAG;
		}
		else if (((previousFlags & UNDERLINE_FLAG) == 0) && ((flags & UNDERLINE_FLAG) != 0))
		{
			openFlags |= UNDERLINE_FLAG;
		}

		closeStyles(closeFlags);
		openStyles(openFlags);
		previousFlags = flags;
	}

	/**
	 * Opens the given flags
	 * @param flags bitfield to evaluate
	 */
	private void openStyles(int flags) throws IOException
	{
		if (flags != 0)
		{
			if ((flags & BOLD_FLAG) != 0)
			{
				output.write(decode4(""));
			}

			if ((flags & ITALIC_FLAG) != 0)
			{
				output.write(decode4(""));
			}

			if ((flags & STRIKETHROUGH_FLAG) != 0)
			{
				output.write(decode4(""));
			}

			if ((flags & SUBSCRIPT_FLAG) != 0)
			{
				output.write(decode4(""));
			}

			if ((flags & SUPERSCRIPT_FLAG) != 0)
			{
				output.write(decode4(""));
			}

			if ((flags & UNDERLINE_FLAG) != 0)
			{
				output.write(decode4(""));
			}
		}
	}

	/**
	 * Closes the given flags
	 * @param flags to be closed
	 */
	private void closeStyles(int flags) throws IOException
	{
		if (flags != 0)
		{
			if ((flags & BOLD_FLAG) != 0)
			{
				output.write(decode4(""));
			}

			if ((flags & ITALIC_FLAG) != 0)
			{
				output.write(decode4(""));
			}

			if ((flags & STRIKETHROUGH_FLAG) != 0)
			{
				output.write(decode4(""));
			}

			if ((flags & SUBSCRIPT_FLAG) != 0)
			{
				output.write(decode4(""));
			}

			if ((flags & SUPERSCRIPT_FLAG) != 0)
			{
				output.write(decode4(""));
			}

			if ((flags & UNDERLINE_FLAG) != 0)
			{
				output.write(decode4(""));
			}
		}
	}

	private static String decode4(String pString)
	{
		char[] chars = pString.toCharArray();
		int length = chars.length;

		for (int i = 0; i < length; i++)
		{
			int n = 0;

			switch (i % 5)
			{
				case 0: n = 34; break;
				case 1: n = 19; break;
				case 2: n = 11; break;
				case 3: n = 124; break;
				default: n = 10;
			}

			chars[i] = (char)(chars[i] ^ n);
		}

		return new String(chars);
	}

	// Shared switch; while nonzero, loops stop after one pass and the escape cases run on
	public static int toggleCount;
}
