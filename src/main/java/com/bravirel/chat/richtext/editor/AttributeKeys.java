/*
 * Holds five attribute keys used by AttributeUtil and the views; each is built once in the static
 * block by running decode over a literal.
 */
package com.bravirel.chat.richtext.editor;

public class AttributeKeys
{
	public static final Object EMOTICON_KEY;
	public static final Object HIDDEN_KEY;
	public static final Object LINK_KEY;
	public static final Object ACTIVE_COLOR_KEY;
	public static final Object INACTIVE_COLOR_KEY;

	// XOR-decodes an obfuscated string literal
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0,l = chars.length;i<l;i++)
		{
			// Each position picks one of five XOR values by i%5, so index 7 uses case 2 (74);
			// XORing again with the same value restores the character.
			int j = i%5;
			int d;
			switch(j)
			{
				case 0: d = 113; break;
				case 1: d = 46; break;
				case 2: d = 74; break;
				case 3: d = 34; break;
				default: d = 74;
			}
			chars[i] = (char)(chars[i]^d);
		}
		return new String(chars);
	}

	static
	{
		EMOTICON_KEY = AttributeKeys.decode("");
		HIDDEN_KEY = AttributeKeys.decode("");
		LINK_KEY = AttributeKeys.decode("");
		ACTIVE_COLOR_KEY = AttributeKeys.decode("");
		INACTIVE_COLOR_KEY = AttributeKeys.decode("");
	}

}
