// Small working replacement for the XmlToJson library (not served here). It turns an XML
// document into JSON text: an element with child elements becomes an object, repeated sibling
// elements an array, a text-only element its text as a string and an empty element "".
// Attributes are left out.
package fr.arnaudguyon.xmltojsonlib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlToJson {
    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        /** A document that can't be parsed gives an empty object. */
        public XmlToJson build() {
            JSONObject result = new JSONObject();
            try {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(xml))).getDocumentElement();
                result.put(root.getTagName(), convert(root));
            } catch (Exception e) {
                return new XmlToJson(new JSONObject());
            }
            return new XmlToJson(result);
        }

        private static Object convert(Element element) throws JSONException {
            NodeList children = element.getChildNodes();
            JSONObject object = new JSONObject();
            boolean hasElements = false;
            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                if (node.getNodeType() != Node.ELEMENT_NODE) continue;
                hasElements = true;
                Element child = (Element) node;
                String name = child.getTagName();
                Object value = convert(child);
                Object existing = object.opt(name);
                if (existing == null) {
                    object.put(name, value);
                } else if (existing instanceof JSONArray) {
                    ((JSONArray) existing).put(value);
                } else {
                    object.put(name, new JSONArray().put(existing).put(value));
                }
            }
            return hasElements ? object : element.getTextContent().trim();
        }
    }
}
