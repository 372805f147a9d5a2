/*
 * Swing editor kit that is its own view factory, creates ChatDocument instances and routes read
 * and write through a ChatTextReader and a ChatTextWriter. create maps element names to emoticon,
 * link, hidden-text and standard Swing views. One static LinkMouseHandler is added to every pane
 * the kit is installed on and handles hover cursors and hyperlink events.
 */
package com.bravirel.chat.richtext.editor;

import java.awt.Cursor;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class ChatEditorKit extends StyledEditorKit implements ViewFactory 
{
	private static final Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	private static final Cursor HAND_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

	/**
	 * Static, so every pane using any kit instance registers this same listener object and shares
	 * its hover fields.
	 */
	private static LinkMouseHandler linkHandler;

	static 
	{
		linkHandler = new LinkMouseHandler();
	}

	private ChatDocument document;
	private ChatTextReader textReader;
	private ChatTextWriter textWriter;
	/**
	 * cursor is restored when the pointer leaves a link and linkCursor is shown over one;
	 * LinkMouseHandler reads both through the getters.
	 */
	private Cursor cursor = DEFAULT_CURSOR;
	private Cursor linkCursor = HAND_CURSOR;
	/**
	 * When true, hidden-text elements render as ordinary labels instead of the zero-size
	 * HiddenTextView.
	 */
	private boolean plainText;

	// shared flag checked by the reading and writing loops
	public static boolean halted;

	public ChatEditorKit()
	{
		// Going through the create methods lets a subclass supply its own reader and writer, but
		// its overrides run before its own fields are initialized.
		setParser(createParser());
		setWriter(createWriter());
	}

	public Cursor getCursor()
	{
		return cursor;
	}

	public void setCursor(Cursor cursor)
	{
		this.cursor = cursor;
	}

	public ChatTextReader createParser()
	{
		return new ChatTextReader();
	}

	public ChatTextReader getParser()
	{
		return textReader;
	}

	public void setParser(ChatTextReader parser)
	{
		this.textReader = parser;
	}

	public ChatTextWriter createWriter()
	{
		return new ChatTextWriter();
	}

	public ChatTextWriter getWriter()
	{
		return textWriter;
	}

	public void setWriter(ChatTextWriter writer)
	{
		this.textWriter = writer;
	}

	public Cursor getLinkCursor()
	{
		return linkCursor;
	}

	public void setLinkCursor(Cursor cursor)
	{
		this.linkCursor = cursor;
	}

	public boolean isPlainText()
	{
		return plainText;
	}

	public void setPlainText(boolean plainText)
	{
		this.plainText = plainText;
	}

	public Document createDefaultDocument() 
	{
		return new ChatDocument();
	}

	public void install(JEditorPane component) 
	{
		super.install(component);
		// Adds the shared mouse listener on top of StyledEditorKit's own setup; deinstall removes
		// it the same way.
		linkHandler.install(component);
	}

	public void deinstall(JEditorPane c) 
	{
		super.deinstall(c);
		linkHandler.uninstall(c);
	}

	/**
	 * Returning this makes create below build every view for panes using this kit.
	 */
	public ViewFactory getViewFactory()
	{
		return this;
	}

	public void read(Reader in, Document doc, int pos) throws BadLocationException, IOException 
	{
		// Only a ChatDocument is parsed; any other document falls through to the IOException.
		if (doc instanceof ChatDocument)
		{
			textReader.read(in, (ChatDocument)doc, pos);
			if (!halted)
			{
				return;
			}
		}
		throw new IOException(decode(""));
	}

	public void write(Writer out, Document doc, int pos, int len) throws BadLocationException, IOException 
	{
		// Same rule as read: any document that is not a ChatDocument ends in IOException.
		if (doc instanceof ChatDocument)
		{
			textWriter.write(out, (ChatDocument)doc, pos, len);
			if (!halted)
			{
				return;
			}
		}
		throw new IOException(decode(""));
	}
	
	public View create(Element elem) 
	{
		// Elements with no name, or a name matching no branch, become plain LabelViews.
		String name = elem.getName();
		if (name != null)
		{
			if (name.equals(decode("")))
			{
				// EmoticonView throws if the element carries no EmoticonAttribute.
				return new EmoticonView(elem);
			}
			else if (name.equals(decode("")))
			{
				return new LinkLabelView(elem);
			}
			else if (name.equals(decode("")))
			{
				// plainText switches hidden text between a visible LabelView and the zero-size
				// HiddenTextView.
				if (plainText)
				{
					return new LabelView(elem);
				}
				else
				{
					return new HiddenTextView(elem);
				}
			}
			else if (name.equals(decode("")))
			{
				return new LabelView(elem);
			}
			else if (name.equals(decode("")))
			{
				return new ParagraphView(elem);
			}
			else if (name.equals(decode("")))
			{
				return new BoxView(elem, View.Y_AXIS);
			}
			else if (name.equals(decode("")))
			{
				return new ComponentView(elem);
			}
			else if (name.equals(decode("")))
			{
				return new IconView(elem);
			}
		}
		return new LabelView(elem);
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
				case 0: d = 100; break;
				case 1: d = 40; break;
				case 2: d = 73; break;
				case 3: d = 93; break;
				default: d = 50;
			}
			chars[i] = (char)(chars[i]^d);
		}
		return new String(chars);
	}
}
