/*
 * Parses an app-update XML reply into a shared static list of tag-name/text pairs and a static
 * result code. parse clears appInfos, builds a DOM from the string and, when the root holds the
 * expected children, reads seven fields of the first app element under data. It then copies the
 * retcode text into resultMessage. Callers read both static fields after parse returns, so two
 * parses overwrite each other's results.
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
import org.xml.sax.SAXException;

import com.allatix.market.exception.NetErrorException;
import com.allatix.market.model.StringPair;

public final class AppInfoParser {
	public static String resultMessage = null;
	private static String apiVersion = "1";
	/**
	 * Holds StringPair entries in the order data_type, data_id, name, version, desc, size, url,
	 * each keyed by its tag name, e.g. ("version", "2.1"). An element without text adds no entry.
	 */
	private static List appInfos = new ArrayList();

	public static List getAppInfos() {
		return appInfos;
	}

	public static void parse(final String appsUpdate) throws NetErrorException {
		final DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
		dfactory.setIgnoringElementContentWhitespace(true);
		// do not resolve external entities where the parser supports turning them off
		try {
			dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
		}
		DocumentBuilder builder = null;
		InputStream stream = null;
		// Cleared before parsing, so entries from an earlier call never carry over.
		appInfos.clear();
		Element root;
		try {
			Document doc;
			try {
				builder = dfactory.newDocumentBuilder();
				// getBytes encodes with the platform default charset.
				stream = new ByteArrayInputStream(appsUpdate.getBytes());
				doc = builder.parse(stream);
			} catch (ParserConfigurationException ex) {
				// Parser setup and read failures become NetErrorException code 201. A SAXException
				// only prints and returns, and leaves resultMessage as it was.
				throw new NetErrorException(201);
			} catch (SAXException ex1) {
				ex1.printStackTrace();
				return;
			} catch (IOException ex2) {
				throw new NetErrorException(201);
			}
			final Element documentElement = doc.getDocumentElement();
			// item(0) is null when the document has no child nodes. A first child that is not an
			// element throws ClassCastException, which the general catch below swallows.
			root = (Element) doc.getChildNodes().item(0);
			if (root == null) {
				resultMessage = "0";
				return;
			}
			final Element retcode = (Element) root.getElementsByTagName("retcode").item(0);
			// Integer division admits four or five child nodes. For example, retcode and data with
			// whitespace text around them make five nodes, and 5 / 2 is 2.
			if (root.getChildNodes().getLength() / 2 == 2) {
				final Element data = (Element) root.getElementsByTagName("data").item(0);
				// A missing data, app or field element makes item(0) null. The resulting
				// NullPointerException ends parsing before retcode is read.
				final Element app = (Element) data.getElementsByTagName("app").item(0);
				final Element dataType = (Element) app.getElementsByTagName("data_type").item(0);
				if (dataType.hasChildNodes()) {
					final StringPair dataTypeApp = new StringPair(dataType.getNodeName(), dataType.getFirstChild().getNodeValue());
					appInfos.add(dataTypeApp);
				}
				final Element dataID = (Element) app.getElementsByTagName("data_id").item(0);
				if (dataID.hasChildNodes()) {
					final StringPair dataIDApp = new StringPair(dataID.getNodeName(), dataID.getFirstChild().getNodeValue());
					appInfos.add(dataIDApp);
				}
				final Element name = (Element) app.getElementsByTagName("name").item(0);
				if (name.hasChildNodes()) {
					final StringPair nameApp = new StringPair(name.getNodeName(), name.getFirstChild().getNodeValue());
					appInfos.add(nameApp);
				}
				final Element version = (Element) app.getElementsByTagName("version").item(0);
				if (version.hasChildNodes()) {
					final StringPair versionApp = new StringPair(version.getNodeName(), version.getFirstChild().getNodeValue());
					appInfos.add(versionApp);
				}
				final Element desc = (Element) app.getElementsByTagName("desc").item(0);
				if (desc.hasChildNodes()) {
					final StringPair descApp = new StringPair(desc.getNodeName(), desc.getFirstChild().getNodeValue());
					appInfos.add(descApp);
				}
				final Element size = (Element) app.getElementsByTagName("size").item(0);
				if (size.hasChildNodes()) {
					final StringPair sizeApp = new StringPair(size.getNodeName(), size.getFirstChild().getNodeValue());
					appInfos.add(sizeApp);
				}
				final Element url = (Element) app.getElementsByTagName("url").item(0);
				if (url.hasChildNodes()) {
					final StringPair urlApp = new StringPair(url.getNodeName(), url.getFirstChild().getNodeValue());
					appInfos.add(urlApp);
				}
			}
			if (retcode.hasChildNodes())
				resultMessage = retcode.getFirstChild().getNodeValue();
		} catch (NetErrorException ex) {
			// Rethrown so the general Exception catch below does not swallow the 201 errors.
			throw ex;
		} catch (Exception ex) {
			// malformed content is ignored
		}
		finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
