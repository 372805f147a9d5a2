/*
 * Parses a content-type section into a lowercased type and subtype plus a map of named parameters,
 * then serves lookups on them. The constructor reads the section's children in order: a first item
 * of the form type-separator-subtype, then repeated pairs of a separator item followed by a
 * key-separator-value item. Each pair becomes a Parameter stored under its lowercased key. After
 * construction, parameters can be read, added or removed through the same map.
 */
package com.bravirel.cache2;

import com.bravirel.config.format.Item;
import com.bravirel.config.format.Section;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ContentType {
	/**
	 * A TreeMap keyed by each Parameter's lowercased key, so names and values come back sorted by
	 * key.
	 */
	private Map parameters;
	private String subtype;
	private String type;

	/**
	 * Turns a failed check into an IOException whose message is the given text.
	 */
	private static void require(boolean flag, String type) throws IOException {
		if (!flag)
			throw new IOException(type);
	}

	public ContentType(Section section) throws IOException {
		parameters = new TreeMap();
		require(section.getLabel().equals(decode("")), decode(""));
		Iterator it = section.getChildren().iterator();
		// The section must have at least one child, or the iterator throws NoSuchElementException
		// before any check runs.
		Item item = (Item) it.next();
		String key = item.getText();
		// The split is at the first occurrence of the separator, so any later occurrences stay in
		// the subtype.
		int pos = key.indexOf("");
		require(pos != -1, decode(""));
		type = key.substring(0, pos).toLowerCase();
		subtype = key.substring(pos + 1).toLowerCase();
		require(type.length() != 0, decode(""));
		require(subtype.length() != 0, decode(""));
		while (it.hasNext()) {
			item = (Item) it.next();
			// Each parameter is introduced by a separator item, and one with no item after it is
			// rejected.
			require(item.getText().equals(""), decode(""));
			if (!(it.hasNext())) {
				throw new IOException(decode(""));
			}
			item = (Item) it.next();
			key = item.getText();
			pos = key.indexOf("");
			require(pos != -1, decode(""));
			String keyA = key.substring(0, pos);
			String keyB = key.substring(pos + 1);
			require(keyA.length() != 0, decode(""));
			Parameter parameter = new Parameter(keyA, keyB);
			// A repeated key overwrites the earlier parameter, so the last one wins.
			parameters.put(parameter.getKey(), parameter);
			// When the shared SocketSession flag is nonzero, parsing stops after this parameter
			// and the remaining items are ignored.
			if (SocketSession.flag != 0)
				return;
		}
	}

	public String getValue() {
		// Looks up one fixed parameter name and falls back to a fixed default when it is absent.
		return getParameterOrDefault(decode(""), decode(""));
	}

	public List getParameterNames() {
		// Returns a new list, so callers can change it without touching the map.
		return new ArrayList(parameters.keySet());
	}

	public Parameter getParameter(String key) {
		// The key is lowercased to match how Parameter stores keys, which makes lookups
		// case-insensitive; a null key throws NullPointerException.
		return (Parameter) parameters.get(key.toLowerCase());
	}

	public List getParameters() {
		return new ArrayList(parameters.values());
	}

	public String getParameterOrDefault(String key, String header) {
		Parameter parameter = getParameter(key);
		return parameter == null ? header : parameter.getValue();
	}

	public String getSubtype() {
		return subtype;
	}

	public String getType() {
		return type;
	}

	public void addParameter(Parameter parameter) {
		// Replaces any parameter already stored under the same lowercased key.
		parameters.put(parameter.getKey(), parameter);
	}

	public void removeParameter(Parameter parameter) {
		// Removal goes by key only, so any Parameter with an equal key removes the stored one.
		parameters.remove(parameter.getKey());
	}

	public String toString() {
		return new StringBuffer()
			.append(getClass().getName())
			.append("")
			.append(type)
			.append(decode(""))
			.append(subtype)
			.append(decode(""))
			.append(parameters)
			.append("")
			.toString();
	}

	/**
	 * Each character is XORed with one of five constants picked by its index modulo 5, so the
	 * result has the same length as the input.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; ++i)
			chars[i] ^= (char) switch (i % 5) {
			case 0:
				yield 71;
			case 1:
				yield 38;
			case 2:
				yield 120;
			case 3:
				yield 99;
			default:
				yield 28;
			};
		return new String(chars);
	}
}
