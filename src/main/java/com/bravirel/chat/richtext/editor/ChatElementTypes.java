/*
 * Names for three custom element kinds, emoticon, hidden text and link, as string constants.
 */
package com.bravirel.chat.richtext.editor;

public class ChatElementTypes
{
	public static final String EMOTICON_TYPE = "chat emoticon";
	public static final String HIDDEN_TEXT_TYPE = "chat hidden text";
	public static final String LINK_TYPE = "chat link";
}
