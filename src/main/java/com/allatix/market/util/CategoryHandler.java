/*
 * Parses a category XML response with SAX into a list of maps, one for each item element, holding
 * the keys detial, title and id, filled from the item's notes, name and code. characters
 * accumulates the element text and hands it to the current Announcement, and endElement copies the
 * fields into a HashMap when the item closes. The number and thisnum values go to static fields
 * that are shared by every instance and kept across parses.
 */
package com.allatix.market.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.allatix.market.model.Announcement;

public final class CategoryHandler extends DefaultHandler {
	/**
	 * Static, so each parse overwrites the values left by the previous one.
	 */
	private static String totalCount, pageNumber;
	private List items = null;
	private Announcement currentItem = null;
	
	private String currentTag = null;
	// The text of the current element, which can arrive in several characters calls.
	private String text = "";

	public static List parse(InputStream inputStream) throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		disableFeature(parserFactory, "http://xml.org/sax/features/external-general-entities");
		disableFeature(parserFactory, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(parserFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		SAXParser parser = parserFactory.newSAXParser();
		CategoryHandler handler = new CategoryHandler();
		parser.parse(inputStream, handler);
		// Returns the handler's list directly; it is created in startDocument, so it is empty
		// rather than null when the document has no item elements.
		return handler.items;
	}

	private static void disableFeature(SAXParserFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (Exception e) {
			// feature not supported by this parser
		}
	}

	public final void characters(char[] chars, int start, int length) {
		// Text after an end tag is skipped because currentTag is null there.
		if (currentTag != null) {
			text += new String(chars, start, length);
			String value = text;
			if ("code".equals(currentTag)) {
				// code, name and notes must sit inside an item, where currentItem exists, while
				// number and thisnum may appear anywhere.
				currentItem.setCode(value);
			} else if ("name".equals(currentTag)) {
				currentItem.setName(value);
			} else if ("number".equals(currentTag)) {
				totalCount = value;
			} else if ("thisnum".equals(currentTag)) {
				pageNumber = value;
			} else if ("notes".equals(currentTag)) {
				currentItem.setNotes(value);
			}
		}
	}

	public final void endElement(String namespaceUri, String localName, String qualifiedName) {
		if ("item".equals(localName)) {
			// e.g. <item><code>7</code><name>Games</name></item> yields id "7", title "Games" and
			// a null detial.
			Map item = new HashMap(); 
			//传输内容到 HashMap 中 
			item.put("detial", this.currentItem.getNotes()); 
			item.put("title", this.currentItem.getName()); 
			item.put("id", this.currentItem.getCode()); 
			items.add(item); 
			
			currentItem = null;
		}
		currentTag = null;
	}

	public final void startDocument() {
		items = new ArrayList();
	}

	public final void startElement(String namespaceUri, String localName,	String qualifiedName, Attributes attributes) {
		if ("item".equals(localName)) {
			// Each item start replaces the Announcement, so fields never carry over from the
			// previous item.
			currentItem = new Announcement();
		}
		currentTag = localName;
		text = "";
	}
}
