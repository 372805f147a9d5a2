/*
 * Writes a range of a ChatDocument out as plain text. It walks every element of the tree with
 * ElementIterator, clips each element that overlaps the range to that range, and lets writeElement
 * emit either the document text under the element or, for emoticon elements, the source text
 * stored in their EmoticonAttribute. As in the reader, per-call state lives in fields, so write is
 * synchronized.
 */
package com.bravirel.chat.richtext.editor;

import java.io.IOException;
import java.io.Writer;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;

public class ChatTextWriter
{
	protected ChatDocument document;
	protected Writer output;
	protected int length;
	protected int start;

	public synchronized void write(Writer output, ChatDocument document) throws BadLocationException, IOException
	{
		write(output, document, 0, document.getLength());
	}

	public synchronized void write(Writer output, ChatDocument document, int start, int length) throws BadLocationException, IOException
	{
		this.output = output;
		this.document = document;
		this.start = start;
		this.length = length;
		writeRange();
	}

	protected void writeRange() throws BadLocationException, IOException
	{
		Element element;
		int end = start+length;
		ElementIterator iter = new ElementIterator(document.getDefaultRootElement());

		for (element = iter.first(); element != null; element = iter.next())
		{
			int s = element.getStartOffset();
			int e = element.getEndOffset();
			// Overlap test with exclusive ends: start 5 and length 10 give end 15, and an element
			// over 12..20 is clipped to 12..15, so writeElement gets offset 12 and length 3.
			if (e > start && s < end)
			{
				s = Math.max(start, s);
				e = Math.min(end, e);
				writeElement(element, s, e-s);
			}
			if (ChatEditorKit.halted) break;
		}
	}

	protected void writeElement(Element element, int offset, int length) throws BadLocationException, IOException
	{
		String name = element.getName();
		// Three decoded names select elements written as raw document text; any element matching
		// neither these nor the emoticon name writes nothing.
		if (name.equals(decode("")) || name.equals(decode("")) || name.equals(decode("")))
		{
			String buf = document.getText(offset, length);
			output.write(buf);
			if (!ChatEditorKit.halted) return;
		}
		if (name.equals(decode("")))
		{
			EmoticonAttribute attr;
			if ((attr = AttributeUtil.getEmoticon(element.getAttributes())) != null)
			{
				// Writes the emoticon's stored source text instead of the document content under
				// the element.
				output.write(attr.getText());
			}
		}
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0,l = chars.length;i<l;i++)
		{
			int j = i%5;
			int d;
			switch(j)
			{
				case 0: d = 19; break;
				case 1: d = 22; break;
				case 2: d = 44; break;
				case 3: d = 124; break;
				default: d = 76;
			}
			chars[i] = (char)(chars[i]^d);
		}
		return new String(chars);
	}
}
