/*
 * Mutable link value: a URL plus a visited flag that LinkMouseHandler sets on click. Equality
 * compares only the URLs, so two links to one URL are equal whatever their visited state.
 */
package com.bravirel.chat.richtext.editor;

public class LinkAttribute
{
	private String url;
	private boolean visited;

	public LinkAttribute(String url)
	{
		this.url = url;
	}

	public boolean isVisited()
	{
		return visited;
	}

	public void setVisited(boolean visited)
	{
		this.visited = visited;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public boolean equals(Object object)
	{
		if (object instanceof LinkAttribute)
		{
			LinkAttribute attribute = (LinkAttribute)object;
			return url.equals(attribute.url);
		}
		return false;
	}
}
