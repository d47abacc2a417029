/*
 * Parses a small XML status response with DOM and stores its retcode, and its msg when present, in
 * static fields that every caller shares and that each call overwrites. Parser setup, XML and I/O
 * failures all become a NetErrorException with code 201.
 */
package com.allatix.market.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.allatix.market.exception.NetErrorException;

public final class ResponseParser {
	public static String retCode = null;
	private static String retMessage = "1";
	private static List resultList = new ArrayList();
	
	private static void disableFeature(DocumentBuilderFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (Exception e) {
			// feature not supported by this parser
		}
	}
	
	public static void parseResponse(String text) throws NetErrorException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringElementContentWhitespace(true);
		// These features are switched off before the builder is created; one this parser rejects
		// is skipped.
		disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
		disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
        
        InputStream in = null;
        resultList.clear(); 	//每次解析前清空

        try {
        	DocumentBuilder documentBuilder = factory.newDocumentBuilder();
        	in = new ByteArrayInputStream(text.getBytes());
			Document document = documentBuilder.parse(in);
			Element root = document.getDocumentElement();
			root = (Element) document.getChildNodes().item(0);
			NodeList children = root.getChildNodes();
			// Half the child-node count stands for the number of child elements when each element
			// is followed by a whitespace text node; e.g. retcode and msg on separate lines give 5
			// nodes, and 5 / 2 is 2.
			int size = children.getLength() / 2;
			
			Element element0, element1;
			
			element0 = (Element) root.getElementsByTagName("retcode").item(0);
			
			// 获取message标签的值
			if (size == 2) {
				element1 = (Element) root.getElementsByTagName("msg").item(0);
				if (element1.hasChildNodes()) {
					// With no msg element, or an empty one, retMessage keeps whatever value it
					// held before.
					retMessage = element1.getFirstChild().getNodeValue();
				}
			}
			if (element0.hasChildNodes()) {
				// An empty retcode element leaves retCode unchanged from the previous call.
				retCode = element0.getFirstChild().getNodeValue();
			}

		} catch (ParserConfigurationException e) {
			// Each failure type maps to the same code 201, so callers cannot tell them apart.
			throw new NetErrorException(201);
		} catch (SAXException e) {
			e.printStackTrace();
			throw new NetErrorException(201);
		} catch (IOException e) {
			throw new NetErrorException(201);
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
