/* Stand-in for the host: queued XPath edits (remove, update, append) applied to a DOM node. */
package com.hp.systinet.platform.sccore.xupdate;

import com.systinet.platform.utils.XMLUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.jaxen.JaxenException;
import org.jaxen.SimpleNamespaceContext;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XUpdate {
    private record Op(String kind, String path, String value) {
    }

    private final Map<String, String> namespaces;
    private final List<Op> operations = new ArrayList<>();

    public XUpdate(Map<String, String> namespaces) {
        this.namespaces = namespaces;
    }

    public void remove(String xpath) {
        operations.add(new Op("remove", xpath, null));
    }

    // Sets the text of each match; with no match, creates the last step's element under the parent path.
    public void update(String xpath, String value) {
        operations.add(new Op("update", xpath, value));
    }

    // The fragment may use the prefixes of the namespace map.
    public void append(String select, String xml) {
        operations.add(new Op("append", select, xml));
    }

    // Applies the operations in order; absolute paths are evaluated against the node's document.
    public void evaluate(Node context) {
        Document doc = context instanceof Document ? (Document) context : context.getOwnerDocument();
        for (Op op : operations) {
            List<?> nodes = select(op.path(), context);
            switch (op.kind()) {
                case "remove" -> nodes.forEach(n -> ((Node) n).getParentNode().removeChild((Node) n));
                case "update" -> update(doc, context, nodes, op);
                default -> append(doc, nodes, op.value());
            }
        }
    }

    private void update(Document doc, Node context, List<?> nodes, Op op) {
        nodes.forEach(n -> ((Node) n).setTextContent(op.value()));
        int slash = op.path().lastIndexOf('/');
        if (!nodes.isEmpty() || slash <= 0) {
            return;
        }
        List<?> parents = select(op.path().substring(0, slash), context);
        if (!parents.isEmpty()) {
            String name = op.path().substring(slash + 1);
            int colon = name.indexOf(':');
            Element el = doc.createElementNS(colon < 0 ? null : namespaces.get(name.substring(0, colon)), name);
            el.setTextContent(op.value());
            ((Node) parents.get(0)).appendChild(el);
        }
    }

    private void append(Document doc, List<?> nodes, String xml) {
        StringBuilder wrapper = new StringBuilder("<x");
        namespaces.forEach((p, ns) -> wrapper.append(" xmlns:").append(p).append("=\"").append(ns).append('"'));
        Element fragment = XMLUtils.parse(wrapper + ">" + xml + "</x>").getDocumentElement();
        for (Object n : nodes) {
            for (Node c = fragment.getFirstChild(); c != null; c = c.getNextSibling()) {
                ((Node) n).appendChild(doc.importNode(c, true));
            }
        }
    }

    private List<?> select(String xpath, Node context) {
        try {
            DOMXPath x = new DOMXPath(xpath);
            x.setNamespaceContext(new SimpleNamespaceContext(namespaces));
            return x.selectNodes(context);
        } catch (JaxenException e) {
            throw new IllegalArgumentException("Invalid XPath " + xpath, e);
        }
    }
}
