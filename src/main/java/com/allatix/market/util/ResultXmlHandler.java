/*
 * SAX handler that turns each "result" element into an AppDetail, setting nickname, message, rate,
 * created and mobile from child tags. Finished details are collected into a list created at
 * startDocument. Any "total" element's text goes into a static field shared by all instances, so
 * the last parse wins.
 */
package com.allatix.market.util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.allatix.market.model.AppDetail;

public final class ResultXmlHandler extends DefaultHandler {
	/**
	 * Static, so getTotal needs no instance but reflects only the most recent parse.
	 */
	private static String total;
	private List results;
	private AppDetail currentResult;
	private String currentTag;
	private String temp;
	public static String getTotal() {
		return total;
	}
	public List getResults() {
		return results;
	}
	@Override
	public void characters(char[] ch, int start, int length) {
		temp = new String(ch, start, length);
		// These tags must appear inside a result element, where currentResult is set. When text is
		// split, the last chunk wins.
		if (currentTag != null) {
			if ("nickname".equals(currentTag))
				currentResult.setNickname(temp);
			else if ("msg".equals(currentTag))
				currentResult.setMessage(temp);
			else if ("rate".equals(currentTag))
				currentResult.setRate(temp);
			else if ("created".equals(currentTag))
				currentResult.setCreated(temp);
			else if ("mobile".equals(currentTag))
				currentResult.setMobile(temp);
		}
	
		// Read whether or not a result element is open.
		if ("total".equals(currentTag))
			total = temp;
	}
	@Override
	public void endElement(String uri, String localName, String name) {
		if ("result".equals(localName)) {
			// Adds the detail on each closing result tag, then clears it so later field text
			// cannot reach it.
			results.add(currentResult);
			currentResult = null;
		}
		currentTag = null;
	}
	@Override
	public void startDocument() {
		results = new ArrayList();
	}
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		// A fresh detail for each result element.
		if ("result".equals(localName))
			currentResult = new AppDetail();
		currentTag = localName;
	}
}
