/*
 * Adapter from ChatParser callbacks to the reader: emoticon matches go to insertEmoticon, ordinary
 * runs to insertText, at the reader's current offset.
 */
package com.bravirel.chat.richtext.editor;

import com.bravirel.emoticon.ChatHandler;
import com.bravirel.emoticon.EmoticonSource;

public class EditorHandler extends ChatHandler
{
	private final ChatTextReader reader;

	protected EditorHandler(ChatTextReader reader)
	{
		this.reader = reader;
	}

	public void onMatch(EmoticonSource emoticon, String text)
	{
		reader.insertEmoticon(emoticon, text);
	}

	public void onText(String text)
	{
		reader.insertText(text);
	}
}
