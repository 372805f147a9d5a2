/*
 * Swing view that draws one emoticon element as an image icon and reports the icon's width and
 * height as its spans. It reads the EmoticonAttribute from the element at construction, maps model
 * positions to the icon's left or right edge and back, and paints any layered highlights before
 * the icon so a selection shows behind it.
 */
package com.bravirel.chat.richtext.editor;

import com.bravirel.protocol2.EndianInputStream;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.View;

public class EmoticonView extends View 
{
	private EmoticonAttribute emoticon;
	private Icon icon;

	public EmoticonView(Element elem)
	{
		super(elem);
		emoticon = AttributeUtil.getEmoticon(elem.getAttributes());
		// An element without an emoticon attribute cannot be shown, so construction fails at once.
		if (emoticon == null)
			throw new IllegalArgumentException(decode(""));
		icon = new ImageIcon(emoticon.getEmoticon().getImage2());
	}

	public float getAlignment(int axis)
	{
		switch (axis)
		{
		case View.Y_AXIS:
			// Y alignment 1 aligns the icon's bottom edge with the row, so it sits on the line
			// rather than centered.
			return 1;
		}
		return super.getAlignment(axis);
	}

	public float getPreferredSpan(int axis)
	{
		switch (axis)
		{
		case X_AXIS:
			return icon.getIconWidth();
		case Y_AXIS:
			return icon.getIconHeight();
		}
		// Only the X and Y axes are valid; any other value is rejected.
		throw new IllegalArgumentException(decode("")+axis);
	}

	public String getToolTipText(float x, float y, Shape allocation)
	{
		String name = emoticon.getEmoticon().getLabel(), text = emoticon.getText();
		// An empty label gives just the matched text; otherwise both are joined by a space, so
		// label Smile and text :) give "Smile :)".
		if (name.length() == 0)
			return text;
		else 
			return name+" "+text;
	}

	public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException
	{
		final boolean done = ChatEditorKit.halted;
		final int s0 = getStartOffset();
		final int e0 = getEndOffset();
		// Positions outside the element's start..end range are rejected.
		if (pos < s0 || pos > e0) 
		{
			throw new BadLocationException(pos + decode("") + s0 + "" + e0, pos);
		}
		Rectangle a0 = a.getBounds();
		// The end position maps to the icon's right edge and any other to its left; with x 10 and
		// width 16, the end gives x 26, and width 0 makes the box a caret line.
		if (pos == e0) 
		{
			a0.x += a0.width;
		}
		a0.width = 0;

		if (done)
		{
			EndianInputStream.flag = !EndianInputStream.flag;
		}

		return a0;
	}

	public int viewToModel(float x, float y, Shape a, Position.Bias[] bias)
	{
		Rectangle alloc = (Rectangle) a;
		// Points left of the midpoint map to the start with forward bias, the rest to the end with
		// backward bias; for x 10 and width 16 the split is at 18.
		if (x < alloc.x + (alloc.width / 2)) 
		{
			bias[0] = Position.Bias.Forward;
			return getStartOffset();
		}
		bias[0] = Position.Bias.Backward;
		return getEndOffset();
	}

	public void paint(Graphics g, Shape a)
	{
		Container c = getContainer();
		if (c instanceof JTextComponent)
		{
			JTextComponent comp = (JTextComponent) c;
			Highlighter h = comp.getHighlighter();
			if (h instanceof LayeredHighlighter)
			{
				((LayeredHighlighter)h).paintLayeredHighlights
				(g, getStartOffset(), getEndOffset(), a, comp, this);
			}
		}
		// The allocation's top-left corner is the icon origin.
		Rectangle alloc = (a instanceof Rectangle) ? (Rectangle) a : a.getBounds();

		icon.paintIcon(getContainer(), g, alloc.x, alloc.y);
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
				case 0: d = 63; break;
				case 1: d = 2; break;
				case 2: d = 17; break;
				case 3: d = 67; break;
				default: d = 21;
			}
			chars[i] = (char)(chars[i]^d);
		}
		return new String(chars);
	}
}
