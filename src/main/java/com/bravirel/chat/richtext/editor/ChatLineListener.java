/*
 * Link-splitter callback: plain text goes to the reader's emoticon parser and EditorHandler, links
 * straight to insertLink.
 */
package com.bravirel.chat.richtext.editor;

import com.bravirel.utils.LinkHandler;

public class ChatLineListener extends LinkHandler
{
	private final ChatTextReader owner;

	protected ChatLineListener(ChatTextReader owner)
	{
		this.owner = owner;
	}

	public void onText(String text)
	{
		owner.parser.tokenize(text, owner.handler);
	}

	public void onLink(String url, String text)
	{
		owner.insertLink(url, text);
	}
}
