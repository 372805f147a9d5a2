/*
 * Attribute value pairing an emoticon source with its matched text, which ChatTextWriter writes
 * back and EmoticonView's tooltip shows.
 */
package com.bravirel.chat.richtext.editor;

import com.bravirel.emoticon.EmoticonSource;

public class EmoticonAttribute 
{
	private EmoticonSource emoticon;
	private String text;
	
	public EmoticonAttribute(EmoticonSource emoticon, String text)
	{
		this.emoticon = emoticon;
		this.text = text;
	}
	
	public EmoticonSource getEmoticon()
	{
		return emoticon;
	}
	
	public String getText()
	{
		return text;
	}
}
