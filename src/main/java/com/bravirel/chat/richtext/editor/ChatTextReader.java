/*
 * Parses plain chat text into a ChatDocument in two stages: the SchemeFilter splits each line into
 * text and links and calls ChatLineListener, and text pieces are then scanned by ChatParser, which
 * calls EditorHandler for plain runs and emoticon matches. Every insertion goes through insertText
 * at a running offset with one shared attribute set, which emoticon and link insertion extend for
 * a single insert and then restore. read keeps per-call state in fields, so it is synchronized and
 * one reader serves one call at a time.
 */
package com.bravirel.chat.richtext.editor;

import com.bravirel.emoticon.ChatParser;
import com.bravirel.emoticon.EmoticonSource;
import com.bravirel.protocol2.EndianInputStream;
import com.bravirel.utils.LinkParser;
import com.bravirel.utils.SchemeFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

public class ChatTextReader
{
	protected ChatDocument document;
	protected ChatParser parser;
	protected EditorHandler handler;
	protected MutableAttributeSet attributes;
	protected Reader input;
	protected SchemeFilter splitter;
	protected ChatLineListener listener;
	protected int offset;

	public ChatTextReader()
	{
		this.handler = new EditorHandler(this);
		this.listener = new ChatLineListener(this);
		this.parser = new ChatParser();
		try
		{
			this.splitter = new LinkParser();
		}
		catch (Error e)
		{
			// fall back to the basic splitter when the link parser is unavailable
			this.splitter = new SchemeFilter();
		}
	}

	/**
	 * Shares the parser and splitter objects with the given reader but gets its own handler and
	 * listener bound to this instance.
	 */
	public ChatTextReader(ChatTextReader reader)
	{
		final boolean halted = ChatEditorKit.halted;
		this.handler = new EditorHandler(this);
		this.listener = new ChatLineListener(this);
		this.parser = reader.parser;
		this.splitter = reader.splitter;
		if (EndianInputStream.flag)
		{
			ChatEditorKit.halted = !halted;
		}
	}

	public ChatParser getParser()
	{
		return parser;
	}

	public void setParser(ChatParser parser)
	{
		this.parser = parser;
	}

	public SchemeFilter getSplitter()
	{
		return splitter;
	}

	public void setSplitter(SchemeFilter splitter)
	{
		this.splitter = splitter;
	}

	public synchronized void read(Reader input, ChatDocument document) throws BadLocationException, IOException
	{
		// Appends at the end by using the document's current length as the offset.
		read(input, document, document.getLength());
	}

	public synchronized void read(Reader input, ChatDocument document, int offset) throws BadLocationException, IOException
	{
		this.input = input;
		this.document = document;
		this.offset = offset;
		// The starting attributes copy those of the character element at offset, so inserted text
		// continues the surrounding style and later edits do not touch the element's own set.
		this.attributes = new SimpleAttributeSet(document.getCharacterElement(offset).getAttributes());
		readLines();
	}

	protected void readLines() throws BadLocationException, IOException
	{
		BufferedReader br = new BufferedReader(input);
		// Empty input gives a null first line and inserts nothing.
		String line = br.readLine();
		if (line != null)
		{
			splitter.emitText(line, listener);
			while ((line = br.readLine()) != null)
			{
				// Each line after the first is preceded by one insertText call, so three input
				// lines make two such calls between lines and none after the last.
				insertText("");
				splitter.emitText(line, listener);
				if (ChatEditorKit.halted) break;
			}
		}
	}

	protected void insertText(String text)
	{
		try
		{
			document.insertString(offset, text, attributes);
			// offset advances by the inserted length so the next piece lands right after; on
			// BadLocationException it stays put and the error is only printed.
			offset += text.length();
		}
		catch (BadLocationException e)
		{
			e.printStackTrace();
		}
	}

	protected void insertEmoticon(EmoticonSource emoticon, String text)
	{
		EmoticonAttribute attr = new EmoticonAttribute(emoticon, text);
		// The emoticon attributes apply only to the single insertText call below and are removed
		// right after, so following text does not inherit them.
		AttributeUtil.setEmoticon(attributes, attr);
		insertText("");
		attributes.removeAttribute(decode(""));
		attributes.removeAttribute(AttributeKeys.EMOTICON_KEY);
	}

	protected void insertLink(String url, String text)
	{
		LinkAttribute attr = new LinkAttribute(url);
		// Same pattern as insertEmoticon: the link attributes cover only this text, then both
		// added keys are removed.
		AttributeUtil.setLink(attributes, attr);
		insertText(text);
		attributes.removeAttribute(decode(""));
		attributes.removeAttribute(AttributeKeys.LINK_KEY);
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
				case 0: d = 36; break;
				case 1: d = 5; break;
				case 2: d = 74; break;
				case 3: d = 65; break;
				default: d = 54;
			}
			chars[i] = (char)(chars[i]^d);
		}
		return new String(chars);
	}
}
