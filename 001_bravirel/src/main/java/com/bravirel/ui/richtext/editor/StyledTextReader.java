package com.bravirel.ui.richtext.editor;

import com.bravirel.f.settings.DebugFlags;
import com.bravirel.jbuddy.html.Message;
import com.bravirel.jbuddy.html.MessageIterator;
import com.bravirel.jbuddy.html.MessageParser;
import com.bravirel.ui.entry.ColorEntry;
import com.bravirel.ui.entry.EntryParser;
import com.bravirel.util.AdvancedTextStyler;
import com.bravirel.util.TextStyler;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class StyledTextReader {

	protected MutableAttributeSet attributes;
	protected TextStyler styler;
	protected EntryParser sink;
	protected RichTextWriterAdapter adapter = new RichTextWriterAdapter(this);
	protected Message tokens;
	protected Reader input;
	protected RichDocument document;
	protected StyledTextCallback handler;
	protected int offset;

	public StyledTextReader() {
		this.sink = new EntryParser();
	}

	public StyledTextReader(StyledTextReader source) {
		this.sink = source.sink;
		this.styler = source.styler;
	}

	public EntryParser getSink() {
		return this.sink;
	}

	public void setSink(EntryParser newSink) {
		this.sink = newSink;
	}

	public TextStyler getStyler() {
		return this.styler;
	}

	public void setStyler(TextStyler newStyler) {
		this.styler = newStyler;
		if (this.handler == null) {
			this.handler = new StyledTextCallback(this);
		}
	}

	public synchronized void readDocument(Reader reader, RichEditorKit kit, RichDocument document) throws BadLocationException, IOException {
		readDocumentAt(reader, kit, document, document.getLength());
	}

	public synchronized void readDocumentAt(Reader reader, RichEditorKit kit, RichDocument document, int offset) throws BadLocationException, IOException {
		boolean flag = RichEditorKit.flag;

		this.input = reader;
		this.document = document;
		this.offset = offset;
		this.tokens = new Message();

		MessageParser decoder = MessageParser.getInstance();
		decoder.parse(this.tokens, reader);

		this.attributes = new SimpleAttributeSet(kit.getInputAttributes());

		render();

		if (flag) {
			DebugFlags.toggle = !DebugFlags.toggle;
		}
	}

	public synchronized void readDocumentPlain(Reader reader, RichEditorKit kit, RichDocument document) throws BadLocationException, IOException {
		readDocumentPlainAt(reader, kit, document, document.getLength());
	}

	public synchronized void readDocumentPlainAt(Reader reader, RichEditorKit kit, RichDocument document, int offset) throws BadLocationException, IOException {
		this.input = reader;
		this.document = document;
		this.offset = offset;
		this.tokens = null;

		this.attributes = new SimpleAttributeSet(kit.getInputAttributes());

		render();
	}

	public synchronized void readTokens(Message tokens, RichEditorKit kit, RichDocument document) throws BadLocationException, IOException {
		readTokensAt(tokens, kit, document, document.getLength());
	}

	public synchronized void readTokensAt(Message tokens, RichEditorKit kit, RichDocument document, int offset) throws BadLocationException, IOException {
		this.tokens = tokens;
		this.document = document;
		this.offset = offset;
		this.input = null;

		this.attributes = new SimpleAttributeSet(kit.getInputAttributes());

		render();
	}

	protected void render() throws BadLocationException, IOException {
		boolean flag = RichEditorKit.flag;

		if (this.input != null && this.tokens == null) {
			if (this.styler == null) {
				try {
					setStyler(new AdvancedTextStyler());
				} catch (Error e1) {
					setStyler(new TextStyler());
				}
			}

			BufferedReader bufferedInput = new BufferedReader(this.input);
			String line = bufferedInput.readLine();
			if (line != null) {
				this.styler.styleLine(line, this.handler);

				do {
					String nextLine = bufferedInput.readLine();
					if (nextLine == null) {
						break;
					}

					insertText("\n");
					this.styler.styleLine(nextLine, this.handler);

					if (flag) {
						break;
					}
				} while (true);
			}
		} else {
			MessageIterator tokenReader = new MessageIterator(this.tokens);

			while (tokenReader.hasNext()) {
				switch (tokenReader.getType()) {
					case 201:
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
						if (styleName.length() == 0) {
							this.attributes.removeAttribute(styleKey);
							this.attributes.removeAttribute(AttributeKeys.STYLE);
							if (!flag) {
								break;
							}
						}
						AttributeHelper.setStyle(this.attributes, new StyleAttribute(styleName));
						if (!flag) {
							break;
						}
					case 101:
						this.sink.parse(tokenReader.getText(), this.adapter);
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
			this.document.insertString(this.offset, text, this.attributes);
			this.offset += text.length();
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	protected void insertReference(ColorEntry channel, String referenceText) {
		ReferenceAttribute style = new ReferenceAttribute(channel, referenceText);
		AttributeHelper.setReference(this.attributes, style);
		insertText(" ");
		this.attributes.removeAttribute(styleKey);
		this.attributes.removeAttribute(AttributeKeys.REFERENCE);
	}

	protected void insertStyledText(String styleId, String text) {
		StyleAttribute style = new StyleAttribute(styleId);
		AttributeHelper.setStyle(this.attributes, style);
		insertText(text);
		this.attributes.removeAttribute(styleKey);
		this.attributes.removeAttribute(AttributeKeys.STYLE);
	}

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
