/*
 * Delegates parser creation and feature settings to an inner JDK factory made namespace-aware once
 * in the constructor. Flags set through this wrapper's own setters, such as setValidating, stay on
 * the wrapper and are not passed on.
 */
package com.allatix.market;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Android's default SAX parser reports namespaces, so the app's handlers read element names from
 * localName; the JDK's default, which Robolectric hands out, leaves localName empty. HostFix makes
 * this the default factory.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {
    /**
     * newDefaultInstance skips the factory lookup, so the wrapper does not create another copy of
     * itself once it is the default.
     */
    private final SAXParserFactory inner = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParserFactory() {
        inner.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return inner.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        inner.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return inner.getFeature(name);
    }
}
