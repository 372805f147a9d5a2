/*
 * Fills a ChatDocument from either a parsed Message token stream or plain text read line by line,
 * inserting at a moving offset with a running attribute set. Each public read method first stores
 * the input, target document, start offset and a copy of the kit's input attributes in fields,
 * then calls render, so these fields are per-call shared state. In token mode, style tokens change
 * the running attributes and text tokens go through the ChatParser, which calls back through the
 * adapter into insertText or insertReference. In plain mode the SchemeFilter styler emits each
 * line through a StyledTextCallback.
 */
package com.bravirel.ui.richtext.editor;

import com.bravirel.chat.richtext.editor.AttributeKeys;
import com.bravirel.chat.richtext.editor.AttributeUtil;
import com.bravirel.chat.richtext.editor.ChatDocument;
import com.bravirel.chat.richtext.editor.ChatEditorKit;
import com.bravirel.chat.richtext.editor.EmoticonAttribute;
import com.bravirel.chat.richtext.editor.LinkAttribute;
import com.bravirel.f.settings.DebugFlags;
import com.bravirel.jbuddy.html.Message;
import com.bravirel.jbuddy.html.MessageIterator;
import com.bravirel.jbuddy.html.MessageParser;
import com.bravirel.emoticon.EmoticonSource;
import com.bravirel.emoticon.ChatParser;
import com.bravirel.utils.LinkParser;
import com.bravirel.utils.SchemeFilter;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class StyledTextReader {

	/**
	 * Running attributes applied to each insert; style tokens change it in place, so later text
	 * keeps earlier formatting until a token clears it.
	 */
	protected MutableAttributeSet attributes;
	protected SchemeFilter styler;
	/**
	 * Splits token text into plain runs and emoticon matches, reporting each one to the adapter.
	 */
	protected ChatParser sink;
	/**
	 * Built with this reader as owner, so its callbacks insert at this reader's current offset and
	 * attributes.
	 */
	protected RichTextWriterAdapter adapter = new RichTextWriterAdapter(this);
	/**
	 * Null here while input is set selects the plain-text path in render.
	 */
	protected Message tokens;
	protected Reader input;
	protected ChatDocument document;
	protected StyledTextCallback handler;
	/**
	 * Insertion point, advanced by each inserted length so consecutive runs land in order.
	 */
	protected int offset;

	public StyledTextReader() {
		this.sink = new ChatParser();
	}

	/**
	 * Shares the source's ChatParser instance and styler; going through setStyler also gives this
	 * copy its own handler.
	 */
	public StyledTextReader(StyledTextReader source) {
		this.sink = source.sink;
		setStyler(source.styler);
	}

	public ChatParser getSink() {
		return this.sink;
	}

	public void setSink(ChatParser newSink) {
		this.sink = newSink;
	}

	public SchemeFilter getStyler() {
		return this.styler;
	}

	public void setStyler(SchemeFilter newStyler) {
		this.styler = newStyler;
		// The handler is created once, on the first styler set, and is not replaced by later
		// calls.
		if (this.handler == null) {
			this.handler = new StyledTextCallback(this);
		}
	}

	public synchronized void readDocument(Reader reader, ChatEditorKit kit, ChatDocument document) throws BadLocationException, IOException {
		// Appends at the document's current end.
		readDocumentAt(reader, kit, document, document.getLength());
	}

	public synchronized void readDocumentAt(Reader reader, ChatEditorKit kit, ChatDocument document, int offset) throws BadLocationException, IOException {
		boolean flag = ChatEditorKit.halted;

		this.input = reader;
		this.document = document;
		this.offset = offset;
		this.tokens = new Message();

		MessageParser decoder = MessageParser.getInstance();
		// The whole reader is parsed into a fresh Message before anything is inserted, so render
		// takes the token path.
		decoder.parse(this.tokens, reader);

		// Copies the kit's input attributes so token-driven style changes do not alter the kit's
		// own set.
		this.attributes = new SimpleAttributeSet(kit.getInputAttributes());

		render();

		if (flag) {
			DebugFlags.toggle = !DebugFlags.toggle;
		}
	}

	public synchronized void readDocumentPlain(Reader reader, ChatEditorKit kit, ChatDocument document) throws BadLocationException, IOException {
		readDocumentPlainAt(reader, kit, document, document.getLength());
	}

	public synchronized void readDocumentPlainAt(Reader reader, ChatEditorKit kit, ChatDocument document, int offset) throws BadLocationException, IOException {
		this.input = reader;
		this.document = document;
		this.offset = offset;
		// Input set with tokens null makes render read the reader as plain lines.
		this.tokens = null;

		this.attributes = new SimpleAttributeSet(kit.getInputAttributes());

		render();
	}

	public synchronized void readTokens(Message tokens, ChatEditorKit kit, ChatDocument document) throws BadLocationException, IOException {
		readTokensAt(tokens, kit, document, document.getLength());
	}

	public synchronized void readTokensAt(Message tokens, ChatEditorKit kit, ChatDocument document, int offset) throws BadLocationException, IOException {
		this.tokens = tokens;
		this.document = document;
		this.offset = offset;
		// Clearing input makes render take the token path over the supplied Message.
		this.input = null;

		this.attributes = new SimpleAttributeSet(kit.getInputAttributes());

		render();
	}

	protected void render() throws BadLocationException, IOException {
		boolean flag = ChatEditorKit.halted;

		if (this.input != null && this.tokens == null) {
			if (this.styler == null) {
				try {
					// The default styler is LinkParser; if constructing it throws an Error, the
					// base SchemeFilter is used instead, and setStyler creates the handler either
					// way.
					setStyler(new LinkParser());
				} catch (Error e1) {
					setStyler(new SchemeFilter());
				}
			}

			BufferedReader bufferedInput = new BufferedReader(this.input);
			// readLine strips terminators, so a newline is inserted only between lines: input
			// "a\nb\n" inserts "a", "\n", "b" and no trailing newline; empty input inserts
			// nothing.
			String line = bufferedInput.readLine();
			if (line != null) {
				this.styler.emitText(line, this.handler);

				do {
					String nextLine = bufferedInput.readLine();
					if (nextLine == null) {
						break;
					}

					insertText("\n");
					this.styler.emitText(nextLine, this.handler);

					if (flag) {
						break;
					}
				} while (true);
			}
		} else {
			// Each token's type selects how it is applied: style types update the running
			// attributes, 101 inserts text, others are ignored.
			MessageIterator tokenReader = new MessageIterator(this.tokens);

			while (tokenReader.hasNext()) {
				switch (tokenReader.getType()) {
					case 201:
						// Types 201 to 206 copy one boolean style flag from the current token.
						StyleConstants.setBold(this.attributes, tokenReader.isBold());
						if (!flag) {
							break;
						}
					case 202:
						StyleConstants.setItalic(this.attributes, tokenReader.isItalic());
						if (!flag) {
							break;
						}
					case 203:
						StyleConstants.setStrikeThrough(this.attributes, tokenReader.isStrikeThrough());
						if (!flag) {
							break;
						}
					case 204:
						StyleConstants.setSubscript(this.attributes, tokenReader.isSubscript());
						if (!flag) {
							break;
						}
					case 205:
						StyleConstants.setSuperscript(this.attributes, tokenReader.isSuperscript());
						if (!flag) {
							break;
						}
					case 206:
						StyleConstants.setUnderline(this.attributes, tokenReader.isUnderline());
						if (!flag) {
							break;
						}
					case 301:
						// A negative colour clears the attribute; otherwise the int is packed RGB,
						// so 0xFF0000 becomes opaque red.
						int foreground = tokenReader.getForeground();
						if (foreground < 0) {
							this.attributes.removeAttribute(StyleConstants.Foreground);
							if (!flag) {
								break;
							}
						}
						StyleConstants.setForeground(this.attributes, new Color(foreground));
						if (!flag) {
							break;
						}
					case 302:
						int background = tokenReader.getBackground();
						if (background < 0) {
							this.attributes.removeAttribute(StyleConstants.Background);
							if (!flag) {
								break;
							}
						}
						StyleConstants.setBackground(this.attributes, new Color(background));
						if (!flag) {
							break;
						}
					case 303:
						// An empty family name clears the font family rather than setting an empty
						// one.
						String fontName = tokenReader.getFontFamily();
						if (fontName.length() == 0) {
							this.attributes.removeAttribute(StyleConstants.FontFamily);
							if (!flag) {
								break;
							}
						}
						StyleConstants.setFontFamily(this.attributes, fontName);
						if (!flag) {
							break;
						}
					case 304:
						// A negative size clears the font size attribute.
						int fontSize = tokenReader.getFontSize();
						if (fontSize < 0) {
							this.attributes.removeAttribute(StyleConstants.FontSize);
							if (!flag) {
								break;
							}
						}
						StyleConstants.setFontSize(this.attributes, fontSize);
						if (!flag) {
							break;
						}
					case 305:
						String styleName = tokenReader.getStyleName();
						// An empty style name removes the link keys; any other name becomes a
						// LinkAttribute on following text.
						if (styleName.length() == 0) {
							this.attributes.removeAttribute(styleKey);
							this.attributes.removeAttribute(AttributeKeys.LINK_KEY);
							if (!flag) {
								break;
							}
						}
						AttributeUtil.setLink(this.attributes, new LinkAttribute(styleName));
						if (!flag) {
							break;
						}
					case 101:
						// Text is handed to the ChatParser, which calls back through the adapter
						// for plain runs and emoticon matches in order.
						this.sink.tokenize(tokenReader.getText(), this.adapter);
						break;
					default:
						break;
				}

				if (flag) {
					break;
				}
			}
		}
	}

	protected void insertText(String text) {
		try {
			// On BadLocationException the stack trace is printed and the offset is left unchanged,
			// so later inserts still target the old position.
			this.document.insertString(this.offset, text, this.attributes);
			this.offset += text.length();
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	protected void insertReference(EmoticonSource channel, String referenceText) {
		// An emoticon takes one space character carrying the EmoticonAttribute, so the offset
		// advances by 1.
		EmoticonAttribute style = new EmoticonAttribute(channel, referenceText);
		AttributeUtil.setEmoticon(this.attributes, style);
		insertText(" ");
		// Removing the keys right after the insert keeps the emoticon from attaching to the text
		// that follows.
		this.attributes.removeAttribute(styleKey);
		this.attributes.removeAttribute(AttributeKeys.EMOTICON_KEY);
	}

	protected void insertStyledText(String styleId, String text) {
		LinkAttribute style = new LinkAttribute(styleId);
		// Same pattern as insertReference: the link applies only to this text and is removed
		// afterwards.
		AttributeUtil.setLink(this.attributes, style);
		insertText(text);
		this.attributes.removeAttribute(styleKey);
		this.attributes.removeAttribute(AttributeKeys.LINK_KEY);
	}

	/**
	 * Attribute name removed together with the link and emoticon keys; its value is built in the
	 * static block below.
	 */
	private static String styleKey;

	static {
		char[] segment = "".toCharArray();

		// XOR-decodes the string with a five-value rotating key
		for (int idx = 0; idx < segment.length; idx++) {
			char ch = segment[idx];
			int key = switch (idx % 5) {
				case 0 -> 72; case 1 -> 57; case 2 -> 20;
				case 3 -> 23; default -> 85;
			};
			segment[idx] = (char) (ch ^ key);
		}

		styleKey = new String(segment).intern();
	}
}
