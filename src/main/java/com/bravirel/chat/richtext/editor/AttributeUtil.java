/*
 * Static helpers that read and write the emoticon, link and link-color entries of Swing attribute
 * sets under the keys from AttributeKeys. Getters check the stored type, so a missing or foreign
 * value reads as null for emoticons and links and as blue for colors.
 */
package com.bravirel.chat.richtext.editor;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;

public class AttributeUtil 
{
	public static EmoticonAttribute getEmoticon(AttributeSet attr)
	{
		// Returns null both when the key is absent and when it holds another type, so callers need
		// only a null check.
		Object result = attr.getAttribute(AttributeKeys.EMOTICON_KEY);
		return (result instanceof EmoticonAttribute) ? (EmoticonAttribute)result : null;
	}
	
	public static void setEmoticon(MutableAttributeSet attr, EmoticonAttribute image)
	{
		// An extra decoded entry is written beside the emoticon; ChatTextReader.insertEmoticon
		// removes an extra decoded key together with EMOTICON_KEY after inserting.
		attr.addAttribute(decode(""), decode(""));
		attr.addAttribute(AttributeKeys.EMOTICON_KEY, image);
	}
	
	public static LinkAttribute getLink(AttributeSet attr)
	{
		Object result = attr.getAttribute(AttributeKeys.LINK_KEY);
		return (result instanceof LinkAttribute) ? (LinkAttribute)result : null;
	}
	
	public static void setLink(MutableAttributeSet attr, LinkAttribute link)
	{
		attr.addAttribute(decode(""), decode(""));
		attr.addAttribute(AttributeKeys.LINK_KEY, link);
	}
	
	public static Color getActiveColor(AttributeSet attr)
	{
		Object result = attr.getAttribute(AttributeKeys.ACTIVE_COLOR_KEY);
		// Falls back to blue when no Color is stored, so links stay colored without
		// setActiveColor.
		return (result instanceof Color) ? (Color)result : Color.blue;
	}
	
	public static void setActiveColor(MutableAttributeSet attr, Color color)
	{
		attr.addAttribute(AttributeKeys.ACTIVE_COLOR_KEY, color);
	}
	
	public static Color getInactiveColor(AttributeSet attr)
	{
		Object result = attr.getAttribute(AttributeKeys.INACTIVE_COLOR_KEY);
		// Same blue default as the active color, so visited links look unchanged unless
		// setInactiveColor was called.
		return (result instanceof Color) ? (Color)result : Color.blue;
	}
	
	public static void setInactiveColor(MutableAttributeSet attr, Color color)
	{
		attr.addAttribute(AttributeKeys.INACTIVE_COLOR_KEY, color);
	}
	
	private AttributeUtil() {}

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
				case 0: d = 53; break;
				case 1: d = 77; break;
				case 2: d = 19; break;
				case 3: d = 3; break;
				default: d = 36;
			}
			chars[i] = (char)(chars[i]^d);
		}
		return new String(chars);
	}
}
