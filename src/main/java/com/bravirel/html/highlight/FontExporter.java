package com.bravirel.html.highlight;

import com.bravirel.chat.richtext.editor.AttributeUtil;
import com.bravirel.chat.richtext.editor.ChatTextWriter;
import com.bravirel.chat.richtext.editor.EmoticonAttribute;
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
 * Exports a document's text with its font, color and decoration changes.
 */
public class FontExporter extends ChatTextWriter
{
	// Bit flags for text decorations
	private static final int BOLD_FLAG = 0x01;
	private static final int ITALIC_FLAG = 0x02;
	private static final int UNDERLINE_FLAG = 0x04;

	private Color currentColor; // Color of current text styling
	private Map previousAttributes = new HashMap(); // Contains attributes of the last element written out 
	private int previousFlags; // Style flags of the last element written out

	/**
	 * Returns the hex digits of a color's RGB value.
	 * @param pColor to return hex value for
	 * @return string of hex value
	 */
	protected static String toHexColor(Color pColor)
	{
		String hex = Integer.toHexString(pColor.getRGB() & 0x00ffffff);
		StringBuffer buf = new StringBuffer(7);
		buf.append("");
		for (int length = hex.length(); length < 6; length++)
		{
			buf.append("");

			if (SyntaxHighlighter.toggleCount != 0)
			{
				EndianInputStream.bigEndian = !EndianInputStream.bigEndian;
				break;
			}
		}
		buf.append(hex);
		return buf.toString();
	}

	// Calculates the style flags
	protected static int styleFlags(AttributeSet pAttributes)
	{
		int flags = 0;

		if (StyleConstants.isBold(pAttributes))
		{
			flags |= BOLD_FLAG;
		}

		if (StyleConstants.isItalic(pAttributes))
		{
			flags |= ITALIC_FLAG;
		}

		if (StyleConstants.isUnderline(pAttributes))
		{
			flags |= UNDERLINE_FLAG;
		}

		return flags;
	}

	// Writes out the current range of text
	protected void writeRange() throws BadLocationException, IOException
	{
		currentColor = Color.black;
		previousAttributes.clear();
		previousFlags = 0;
		super.writeRange();
	}

	protected void writeElement(Element pElem, int pStart, int pLength) throws BadLocationException, IOException
	{
		int toggle = SyntaxHighlighter.toggleCount;
		String name = pElem.getName();
		boolean isText = name.equals(decode6("")) || name.equals(decode6("")) || name.equals(decode6(""));

		if (isText)
		{
			writeText(document.getText(pStart, pLength), pElem.getAttributes());
		}

		// While the toggle is set, text elements are checked for an emoticon as well
		if ((!isText || (toggle != 0)) && name.equals(decode6("")))
		{
			EmoticonAttribute emoticon = AttributeUtil.getEmoticon(pElem.getAttributes());

			if (emoticon != null)
			{
				writeText(emoticon.getText(), pElem.getAttributes());
			}
		}
		
		if (EndianInputStream.bigEndian)
		{
			SyntaxHighlighter.toggleCount = toggle + 1;
		}
	}

	private void writeText(String pText, AttributeSet pSet) throws IOException
	{
		writeFontAttributes(pSet);
		writeStyleChanges(pSet);
		output.write(pText);
	}

	// Write out attributes and values related to the font
	private void writeFontAttributes(AttributeSet pSet) throws IOException
	{
		int toggle = SyntaxHighlighter.toggleCount;

		// Create a snapshot of the current font attributes
		Map currentAttributes = new HashMap();
		String fontFamily = StyleConstants.getFontFamily(pSet);
		currentAttributes.put(StyleConstants.FontFamily, fontFamily);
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

		// Start writing out the font attributes
		StringBuffer styleAttr = new StringBuffer();

		// Turn the changed font family and size into attribute text
		for (Iterator iter = changedAttrs.iterator(); iter.hasNext(); )
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			String property = null;
			Object styleValue = null;

			if (key.equals(StyleConstants.FontFamily))
			{
				property = decode6("");
				styleValue = (String)value;
			}
			else if (key.equals(StyleConstants.FontSize))
			{
				property = decode6("");
				styleValue = (Integer)value;
			}

			if (property != null)
			{
				styleAttr.append(" ");
				styleAttr.append(property);
				styleAttr.append(decode6(""));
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
			output.write(decode6(""));
			output.write(styleAttr.toString());
			output.write("");
		}

		// Write out the color if it's changed since last time
		Color foreground = StyleConstants.getForeground(pSet);

		if (!foreground.equals(currentColor))
		{
			output.write(decode6(""));
			output.write(toHexColor(foreground));
			output.write("");
			currentColor = foreground;
		}
	}

	// Process decoration changes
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

	// Open the specified flags
	private void openStyles(int flags) throws IOException
	{
		if (flags != 0)
		{
			if ((flags & BOLD_FLAG) != 0)
			{
				output.write(decode6(""));
			}

			if ((flags & ITALIC_FLAG) != 0)
			{
				output.write(decode6(""));
			}

			if ((flags & UNDERLINE_FLAG) != 0)
			{
				output.write(decode6(""));
			}
		}
	}

	// Close the specified flags
	private void closeStyles(int flags) throws IOException
	{
		if (flags != 0)
		{
			if ((flags & BOLD_FLAG) != 0)
			{
				output.write(decode6(""));
			}

			if ((flags & ITALIC_FLAG) != 0)
			{
				output.write(decode6(""));
			}

			if ((flags & UNDERLINE_FLAG) != 0)
			{
				output.write(decode6(""));
			}
		}
	}

	private static String decode6(String pString)
	{
		char[] chars = pString.toCharArray();
		int length = chars.length;

		for (int i = 0; i < length; i++)
		{
			int n = 0;

			switch (i % 5)
			{
				case 0: n = 126; break;
				case 1: n = 18; break;
				case 2: n = 21; break;
				case 3: n = 125; break;
				default: n = 116;
			}

			chars[i] = (char)(chars[i] ^ n);
		}

		return new String(chars);
	}
}
