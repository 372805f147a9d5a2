package com.bravirel.config.format;

import java.util.ArrayList;
import java.util.List;

// A header field: its name and the items of its value.
public class Section {

	private String label;
	private List children = new ArrayList();

	public Section(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public List getChildren() {
		return children;
	}

	public void add(Item item) {
		children.add(item);
	}
}
