/*
 * Mouse listener shared by chat panes that turns pointer activity over link elements into
 * hyperlink events and cursor changes. Every mouse event funnels into mouseMoved, which finds the
 * character element under the pointer, compares it with the remembered hover element, and fires
 * EXITED for the old link and ENTERED for a new one. A click on a link marks it visited, touches
 * its character attributes and fires ACTIVATED. All of this happens only while the pane is not
 * editable.
 */
package com.bravirel.chat.richtext.editor;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

public class LinkMouseHandler extends MouseInputAdapter
{
	protected static Element elementAt(JEditorPane pane, int x, int y)
	{
		Element elem = null;
		// viewToModel returns -1 when the point maps to no position, which leaves the result null.
		int pos = pane.viewToModel(new Point(x, y));
		if (pos > -1)
		{
			StyledDocument doc = (StyledDocument)pane.getDocument();
			elem = doc.getCharacterElement(pos);
		}
		return elem;
	}

	protected static void clearLinkStyle(JEditorPane pane, Element elem)
	{
		int s = elem.getStartOffset();
		int e = elem.getEndOffset();
		StyledDocument doc = (StyledDocument)pane.getDocument();
		// With an empty set and replace false no attribute is added or removed; the effect is a
		// change notification over the element's range.
		doc.setCharacterAttributes(s, e-s, SimpleAttributeSet.EMPTY, false);
	}

	/**
	 * Element and link under the pointer at the last move, used to detect entering and leaving;
	 * the link is null over a non-link or nothing.
	 */
	private Element hoverElement;
	private LinkAttribute hoverLink;

	public void install(JEditorPane pane)
	{
		pane.addMouseListener(this);
		pane.addMouseMotionListener(this);
	}

	public void uninstall(JEditorPane pane)
	{
		pane.removeMouseListener(this);
		pane.removeMouseMotionListener(this);
	}

	public void mouseClicked(MouseEvent e)
	{
		JEditorPane pane = (JEditorPane)e.getSource();
		// Editable panes get no link behavior, so a click there only updates hover state.
		if (!pane.isEditable())
		{
			LinkAttribute link = null;
			Element elem = elementAt(pane, e.getX(), e.getY());
			if (elem != null)
			{
				link = AttributeUtil.getLink(elem.getAttributes());
				if (link != null)
				{
					link.setVisited(true);
					clearLinkStyle(pane, elem);
					fireLinkEvent(HyperlinkEvent.EventType.ACTIVATED, pane, link, elem);
				}
			}
		}
		// Hover tracking runs after a click too, as it does for every other mouse event below.
		mouseMoved(e);
	}

	public void mousePressed(MouseEvent e)
	{
		mouseMoved(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		mouseMoved(e);
	}

	public void mouseEntered(MouseEvent e)
	{
		mouseMoved(e);
	}

	public void mouseExited(MouseEvent e)
	{
		mouseMoved(e);
	}

	public void mouseMoved(MouseEvent e)
	{
		JEditorPane pane = (JEditorPane)e.getSource();
		if (!pane.isEditable())
		{
			LinkAttribute link = null;
			ChatEditorKit kit = (ChatEditorKit)pane.getEditorKit();
			Element elem = elementAt(pane, e.getX(), e.getY());

			// Work happens only when the element under the pointer changes, so moves within one
			// run fire no repeated events.
			if (elem != hoverElement)
			{
				if (hoverLink != null)
				{
					fireLinkEvent(HyperlinkEvent.EventType.EXITED, pane, hoverLink, hoverElement);
				}

				if (elem != null)
				{
					link = AttributeUtil.getLink(elem.getAttributes());
				}

				// Leaving a link for a non-link restores the kit's normal cursor.
				if (link == null && hoverLink != null)
				{
					pane.setCursor(kit.getCursor());
				}

				if (link != null || hoverLink != null && ChatEditorKit.halted)
				{
					// The link cursor is set only when coming from a non-link; moving between
					// adjacent links keeps it.
					if (hoverLink == null) pane.setCursor(kit.getLinkCursor());
					fireLinkEvent(HyperlinkEvent.EventType.ENTERED, pane, link, elem);
				}

				hoverElement = elem;
				hoverLink = link;
			}
		}
	}

	protected void fireLinkEvent(HyperlinkEvent.EventType type, JEditorPane pane, LinkAttribute link, Element elem)
	{
		try
		{
			// A URL string that java.net.URL cannot parse is dropped silently, and no event fires.
			HyperlinkEvent evt = new HyperlinkEvent(pane, type, new URL(link.getUrl()), link.getUrl());
			pane.fireHyperlinkUpdate(evt);
		}
		catch (MalformedURLException t) {}
	}
}
