package com.bravirel.chat.richtext.editor;

import com.bravirel.chat.parser.ChatHandler;
import com.bravirel.chat.parser.EmoticonSource;

public class EditorHandler extends ChatHandler
{
	private final ChatTextReader reader;

	protected EditorHandler(ChatTextReader reader)
	{
		this.reader = reader;
	}

	public void insertEmoticon(EmoticonSource emoticon, String text)
	{
		reader.insertEmoticon(emoticon, text);
	}

	public void insertText(String text)
	{
		reader.insertText(text);
	}
}
