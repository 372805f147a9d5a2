/*
 * Label view for link runs: a run carrying a LinkAttribute is underlined and drawn in the active
 * or inactive color from its attributes; other runs behave as plain labels.
 */
package com.bravirel.chat.richtext.editor;

import java.awt.Color;
import java.awt.Shape;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.LabelView;

public class LinkLabelView extends LabelView 
{
	private Color linkColor;
	private LinkAttribute link;
	
	public LinkLabelView(Element elem)
	{
		super(elem);
	}

	public Color getForeground()
	{
		Color color = super.getForeground();
		return (link == null) ? color : linkColor;
	}
	
	public String getToolTipText(float x, float y, Shape allocation)
	{
		return link.getUrl();
	}
    
	protected void setPropertiesFromAttributes()
	{
		AttributeSet attr = getAttributes();
		super.setPropertiesFromAttributes();
		// The link is re-read each time the cached properties are refreshed, so the color follows
		// the visited flag.
		link = AttributeUtil.getLink(getAttributes());
		if (link != null)
		{
			setUnderline(true);
			linkColor = link.isVisited() && !ChatEditorKit.halted ? AttributeUtil.getInactiveColor(attr) : AttributeUtil.getActiveColor(attr);
		}
	}
}
