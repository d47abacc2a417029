/*
 * Extracts the text of one named element from an XML string with SAX. parseXmlValue stores the
 * wanted tag and parses with a fresh handler. It then returns the value that characters collected
 * while inside a matching element.
 */
package com.allatix.market.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlValueParser extends DefaultHandler {
	
	private String value = null;
	private String currentTag = null;
	/**
	 * Static, so it holds the tag of the latest parseXmlValue call, and every instance compares
	 * against that tag.
	 */
	private static String targetTag = null;
	
	public XmlValueParser(){
		super();
	}
	
	@Override
	public final void characters(char[] ch, int start, int length) {
		if (currentTag != null) {
			String content = new String(ch, start, length);
			// Each matching callback replaces value, so with several matching elements the text of
			// the last one is returned.
			if (targetTag.equals(currentTag)) {
				value = content;
			}
		}
	}

	@Override
	public final void endElement(String uri, String localName, String name) {
		// Cleared on any end tag, so text that follows a nested child's end is not captured for
		// the parent.
		currentTag = null;
	}

	@Override
	public final void startDocument() {
		// Each parse starts by resetting value to an empty string, which is what a document
		// without the tag returns.
		this.value = "";
	}

	@Override
	public final void startElement(String uri, String localName, String name, Attributes attributes) {
		currentTag = localName;
	}
	
	/**
	 * 不加载外部实体
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		// Every external entity resolves to empty input, so nothing outside the string is read;
		// parse uses this handler as its entity resolver.
		return new InputSource(new StringReader(""));
	}
	
	public final static String parseXmlValue(String xml, String localName) throws IOException, ParserConfigurationException, SAXException{
		targetTag = localName;
		// getBytes encodes the string with the platform default charset before the parser reads
		// it.
		ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
        SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
        XmlValueParser xmlValueParser = new XmlValueParser();
        saxParser.parse(bais, xmlValueParser);
        return xmlValueParser.value;
	}

}
