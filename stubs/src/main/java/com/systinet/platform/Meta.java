/* Stand-in for the host: the DOM of an artifact's meta document (root r:meta). */
package com.systinet.platform;

import com.systinet.platform.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Meta {
    public static final String REPOSITORY_NS = "http://systinet.com/2005/05/repository";

    private Element root;

    public Meta(Element el) {
        fromXml(el);
    }

    public Meta(String xml) {
        this(XMLUtils.parse(xml).getDocumentElement());
    }

    public Element getExtension(String ns, String localName) {
        Element extensions = child(root, REPOSITORY_NS, "extensions");
        return extensions == null ? null : child(extensions, ns, localName);
    }

    public Element toXml(Document doc) {
        return (Element) doc.importNode(root, true);
    }

    public void fromXml(Element el) {
        Document doc = XMLUtils.newDocument();
        root = (Element) doc.importNode(el, true);
        doc.appendChild(root);
        strip(root);
    }

    private static Element child(Element parent, String ns, String localName) {
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element && ns.equals(c.getNamespaceURI()) && localName.equals(c.getLocalName())) {
                return (Element) c;
            }
        }
        return null;
    }

    // Drops formatting whitespace between elements, so the first child of an element is an element.
    private static void strip(Node n) {
        boolean hasElements = false;
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            hasElements |= c instanceof Element;
        }
        for (Node c = n.getFirstChild(); c != null; ) {
            Node next = c.getNextSibling();
            if (hasElements && c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().isBlank()) {
                n.removeChild(c);
            } else {
                strip(c);
            }
            c = next;
        }
    }
}
