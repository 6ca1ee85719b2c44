// Stand-in for the chat's XMPP server: a small XML element tree, read from the socket and written back as text.
package stubs.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * One XML element with its namespace, attributes, text and children.
 */
final class Xml {

    final String name;
    final String ns;
    final Map<String, String> attrs = new LinkedHashMap<>();
    final List<Xml> children = new ArrayList<>();
    final StringBuilder text = new StringBuilder();

    Xml(String name, String ns) {
        this.name = name;
        this.ns = ns;
    }

    static Xml el(String name, String ns) {
        return new Xml(name, ns);
    }

    Xml attr(String key, Object value) {
        if (value != null) {
            attrs.put(key, String.valueOf(value));
        }
        return this;
    }

    Xml add(Xml child) {
        children.add(child);
        return this;
    }

    /** Adds a child element holding only text. */
    Xml addText(String childName, Object value) {
        Xml child = new Xml(childName, null);
        child.text.append(value);
        return add(child);
    }

    Xml text(Object value) {
        text.append(value);
        return this;
    }

    String attr(String key) {
        return attrs.get(key);
    }

    /** The first child with this name (and namespace, when one is given). */
    Xml child(String childName, String childNs) {
        for (Xml child : children) {
            if (child.name.equals(childName) && (childNs == null || childNs.equals(child.ns))) {
                return child;
            }
        }
        return null;
    }

    /** The first child in this namespace, whatever its name. */
    Xml childNs(String childNs) {
        for (Xml child : children) {
            if (childNs.equals(child.ns)) {
                return child;
            }
        }
        return null;
    }

    String childText(String childName) {
        Xml child = child(childName, null);
        return child == null ? null : child.text.toString().trim();
    }

    /**
     * Reads the element the reader stands on (a START_ELEMENT) up to its end.
     */
    static Xml read(XMLStreamReader reader) throws XMLStreamException {
        Xml element = new Xml(reader.getLocalName(), reader.getNamespaceURI());
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            // Only each attribute's local name is kept, so a prefixed attribute such as xml:lang
            // is written back as plain lang, which XML namespaces treat as a different attribute;
            // an XMPP server keeps the prefix.
            element.attrs.put(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
        }
        while (true) {
            int event = reader.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                element.children.add(read(reader));
            } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
                element.text.append(reader.getText());
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                return element;
            }
        }
    }

    String toXml() {
        StringBuilder sb = new StringBuilder();
        write(sb, null);
        return sb.toString();
    }

    private void write(StringBuilder sb, String parentNs) {
        sb.append('<').append(name);
        if (ns != null && !ns.equals(parentNs)) {
            sb.append(" xmlns=\"").append(escape(ns)).append('"');
        }
        for (Map.Entry<String, String> entry : attrs.entrySet()) {
            sb.append(' ').append(entry.getKey()).append("=\"").append(escape(entry.getValue())).append('"');
        }
        String body = text.toString();
        if (children.isEmpty() && body.isEmpty()) {
            sb.append("/>");
            return;
        }
        sb.append('>').append(escape(body));
        String currentNs = ns != null ? ns : parentNs;
        for (Xml child : children) {
            child.write(sb, currentNs);
        }
        sb.append("</").append(name).append('>');
    }

    static String escape(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
