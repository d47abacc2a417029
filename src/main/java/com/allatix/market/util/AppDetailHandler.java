/*
 * Parses an app-detail XML response with SAX into AppItem objects, one for each result element,
 * and also reads the document-level total and size values. startDocument creates the results list.
 * startElement opens a new AppItem, screenshot list or screenshot entry and records the current
 * tag. characters routes the element text gathered so far to the matching setter, and endElement
 * files the finished item or screenshot and clears the tag. All parse state lives in instance
 * fields, so the static parse method builds a fresh handler for each stream and returns it for the
 * getters.
 */
package com.allatix.market.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.allatix.market.model.AppItem;
import com.allatix.market.model.NameValue;

public final class AppDetailHandler extends DefaultHandler {
	/**
	 * Created in startDocument, so it stays null until a parse has begun.
	 */
	private List results = null;
	private String totalCount;
	private String totalSize;
	private AppItem currentApp = null;

	/**
	 * Local name of the element whose text is being read; reset to null at every end tag, so
	 * whitespace between elements reaches no setter.
	 */
	private String currentTag = null;
	/**
	 * Non-null only between a result start tag and its end tag; it decides whether a tag such as
	 * size belongs to the app or to the document.
	 */
	private String inResult = null;

	private ArrayList screenshots = null;
	private NameValue currentScreenshot;
	
	// The text of the current element, which can arrive in several characters calls.
	private String text = "";
	
	public final List getResults() {
		return results;
	}
	
	
	public final String getTotalCount() {
		return totalCount;
	}
	
	public final String getTotalSize() {
		return totalSize;
	}
	
	public static AppDetailHandler parse(InputStream inputStream) throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		disableFeature(parserFactory, "http://xml.org/sax/features/external-general-entities");
		disableFeature(parserFactory, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(parserFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		// The three features are switched off before the parser is created; a feature this parser
		// rejects is skipped and keeps its default.
		SAXParser parser = parserFactory.newSAXParser();
		AppDetailHandler handler = new AppDetailHandler();
		parser.parse(inputStream, handler);
		return handler;
	}

	private static void disableFeature(SAXParserFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (Exception e) {
			// feature not supported by this parser
		}
	}

	public final void characters(char[] chars, int start, int length) {
		// Because text grows across calls, each setter below runs again with the longer string, so
		// the last call leaves the full element text; e.g. chunks "Ma" then "ps" set the name to
		// "Ma" and then to "Maps".
		text += new String(chars, start, length);
		String value = text;
		// Outside a result only total and size are read, into the document-level fields; a size
		// tag inside a result goes to setFileSize instead.
		if (currentTag == null || inResult == null) {
			if ("total".equals(currentTag)) {
				totalCount = value;
			} else if ("size".equals(currentTag)) {
				totalSize = value;
			}
			return;
		}
		if ("id".equals(currentTag)) {
			// new Integer throws NumberFormatException when the text is not a whole number, and
			// that ends the parse.
			currentApp.setId(new Integer(value));
		} else if ("name".equals(currentTag)) {
			currentApp.setName(value);
		} else if ("logo".equals(currentTag)) {
			currentApp.setLogoUrl(value);
		} else if ("version".equals(currentTag)) {
			currentApp.setVersionName(value);
		} else if ("rate".equals(currentTag)) {
			currentApp.setRating(value);
		} else if ("size".equals(currentTag)) {
			currentApp.setFileSize(value);
		} else if ("apk".equals(currentTag)) {
			currentApp.setApkUrl(value);
		} else if ("type".equals(currentTag)) {
			currentApp.setType(value);
		} else if ("cmt".equals(currentTag)) {
			currentApp.setCommentCount(value);
		} else if ("package".equals(currentTag)) {
			currentApp.setPackageName(value);
		} else if ("desc".equals(currentTag)) {
			currentApp.setUpdateTime(value);
		} else if ("created".equals(currentTag)) {
			currentApp.setDescription(value);
		} else if ("thumbnail".equals(currentTag)) {
			// currentScreenshot exists only between screenshot tags, so thumbnail and orginal must
			// appear inside a screenshot element.
			currentScreenshot.setName(value);
		} else if ("orginal".equals(currentTag)) {
			currentScreenshot.setValue(value);
		} else if ("versionCode".equals(currentTag)) {
			currentApp.setVersionCode(new Integer(value));
		} else if ("suffix".equals(currentTag)) {
			currentApp.setExtension(value);
		}
	}

	public final void endElement(String namespaceUri, String localName, String qualifiedName) {
		if ("result".equals(localName)) {
			// Storing the app and clearing inResult means later top-level tags are read as
			// document totals again.
			results.add(currentApp);
			currentApp = null;
			inResult = null;
		}
		if ("screenshot".equals(localName)) {
			screenshots.add(currentScreenshot);
			currentScreenshot = null;
		}
		if ("screenshots".equals(localName)) {
			// Attaches the list built since the matching screenshots start tag, so that element
			// must sit inside a result.
			currentApp.setScreenshots(screenshots);
		}
		currentTag = null;
	}

	public final void startDocument() {
		results = new ArrayList();
	}

	public final void startElement(String namespaceUri, String localName,	String qualifiedName, Attributes attributes) {
		String string = "result";
		if (string.equals(localName)) {
			currentApp = new AppItem();
			inResult = string;
		}
		string = "screenshots";
		if (string.equals(localName)) {
			screenshots = new ArrayList();
		}
		string = "screenshot";
		if (string.equals(localName)) {
			currentScreenshot = new NameValue();
		}
		
		currentTag = localName;
		// Starting with empty text here begins the accumulation for the new element.
		text = "";
	}
}
