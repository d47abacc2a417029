/*
 * SAX handler that collects the text of every "name" element into a list. startDocument creates
 * the list, so getNames returns null before parsing starts.
 */
package com.allatix.market.util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class NameListHandler extends DefaultHandler {
	private List names;
	private String currentTag;
	@Override
	public void characters(char[] ch, int start, int length) {
		String temp = new String(ch, start, length);
		// The parser may split one element's text across several calls, and each chunk becomes its
		// own entry.
		if (currentTag != null) {
			if ("name".equals(currentTag))
				names.add(temp);
		}
	}
	@Override
	public void endElement(String uri, String localName, String name) {
		// Clearing the tag keeps text between elements out of the list.
		this.currentTag = null;
	}
	public List getNames() {
		return names;
	}
	@Override
	public void startDocument() {
		this.names = new ArrayList();
	}
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		// localName is empty unless the parser is namespace-aware.
		currentTag = localName;
	}
}
