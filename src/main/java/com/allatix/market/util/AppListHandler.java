/*
 * SAX handler that turns a list response into AppItem objects, one for each app element, collected
 * in the list returned by getApps. startElement creates the item and records the current tag,
 * characters sends that tag's accumulated text to the matching AppItem setter, and endElement adds
 * the item and clears the tag. It reads data_id and data_type tags for the id and type and has no
 * document-level totals.
 */
package com.allatix.market.util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.allatix.market.model.AppItem;

public final class AppListHandler extends DefaultHandler {
	private List apps = null;
	private AppItem currentItem = null;

	private String currentTag = null;
	private String inResult = null;
	// The text of the current element, which can arrive in several characters calls.
	private String text = "";
	
	public final List getApps() {
		return apps;
	}
	
	public final void characters(char[] chars, int start, int length) {
			// Text accumulates across calls and the setter runs again each time, so the final call
			// stores the whole element text.
			text += new String(chars, start, length);
			String value = text;
			// Field tags must lie inside an app element, because currentItem is null anywhere
			// else.
			if ("data_id".equals(currentTag)) {
				// new Integer fails with NumberFormatException on non-numeric text, which ends the
				// parse.
				currentItem.setId(new Integer(value));
			} else if ("name".equals(currentTag)) {
				currentItem.setName(value);
			} else if ("logo".equals(currentTag)) {
				currentItem.setLogoUrl(value);
			} else if ("version".equals(currentTag)) {
				currentItem.setVersionName(value);
			} else if ("rate".equals(currentTag)) {
				currentItem.setRating(value);
			} else if ("size".equals(currentTag)) {
				currentItem.setFileSize(value);
			} else if ("apk".equals(currentTag)) {
				currentItem.setApkUrl(value);
			} else if ("data_type".equals(currentTag)) {
				currentItem.setType(value);
			} else if ("package".equals(currentTag)) {
				currentItem.setPackageName(value);
			} else if ("versionCode".equals(currentTag)) {
				currentItem.setVersionCode(new Integer(value));
			} else if ("suffix".equals(currentTag)) {
				currentItem.setExtension(value);
			}
	}

	public final void endElement(String namespaceUri, String localName, String qualifiedName) {
		if ("app".equals(localName)) {
			apps.add(currentItem);
			currentItem = null;
			inResult = null;
		}

		// Clearing the tag stops whitespace that follows an end tag from being applied to the last
		// field.
		currentTag = null;
	}

	public final void startDocument() {
		// The list is created per document, so it is empty rather than null when no app element
		// appears.
		apps = new ArrayList();
	}

	public final void startElement(String namespaceUri, String localName,	String qualifiedName, Attributes attributes) {
		if ("app".equals(localName)) {
			currentItem = new AppItem();
			inResult = "result";
		}
		
		currentTag = localName;
		text = "";
	}
}
