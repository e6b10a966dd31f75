/*
 * Wraps the JDK DOM parser for XML feeds and reads single text values out of the result.
 */
package vn.valrevel.baotoday.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a well-formed XML feed into a W3C DOM.
 */
public class HtmlParser {

    /**
     * The parsed document, or null when the text is not well-formed XML.
     */
    public Document parseXml(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // A fresh factory with default settings is made on each call. A null xml makes
            // StringReader throw; that is caught, so the result is null, as for malformed text.
            return builder.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text of the first tag under item when that tag starts with plain text; "" otherwise
     * (no such tag, or one that holds only CDATA or elements).
     */
    public String getValue(Element item, String tag) {
        // getElementsByTagName searches all descendants, not just direct children, and matches the
        // full tag name. A same-named tag nested deeper can therefore be the one returned.
        NodeList list = item.getElementsByTagName(tag);
        if (list.getLength() > 0) {
            Node child = list.item(0).getFirstChild();
            if (child != null && child.getNodeType() == Node.TEXT_NODE) {
                return child.getNodeValue();
            }
        }
        return "";
    }
}
