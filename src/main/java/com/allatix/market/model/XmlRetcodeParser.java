/*
 * Parses an XML reply with SAX and returns the text of its retcode element. The handler records
 * the currently open element in currentTag, and characters stores text only while that tag is
 * retcode. parseRetcode builds a fresh handler on each call, so no state carries over between
 * parses.
 */
package com.allatix.market.model;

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

public final class XmlRetcodeParser extends DefaultHandler {
    private String retcode    = null;
    private String currentTag = null;

    public final void characters(char[] ch, int start, int length) {
        if (this.currentTag != null) {
            String str = new String(ch, start, length);
            if ("retcode".equals(this.currentTag)) {
                this.retcode = str;
            }
        }
    }

    public final void endElement(String uri, String localName, String name) {
        // Clearing the tag here keeps text between elements, such as whitespace after the closing
        // tag, from being taken as the value.
        this.currentTag = null;
    }

    public final void startDocument() {
        // Reset at the start of each document, so a reply without a retcode element still returns
        // a non-null value.
        this.retcode = "";
    }

    public final void startElement(String uri, String localName, String name, Attributes attributes) {
        this.currentTag = localName;
    }

    // External entities are never loaded
    public final InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    public static String parseRetcode(String responseContent) throws IOException, ParserConfigurationException,
            SAXException {
        // The text is turned into bytes with the platform default charset before parsing.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(responseContent.getBytes());
        SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
        XmlRetcodeParser handler = new XmlRetcodeParser();
        saxParser.parse(inputStream, handler);
        return handler.retcode;
    }
}
