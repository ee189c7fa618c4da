/*
 * Parses an assets XML file with the DOM parser. Open checks the root tag and then collects the
 * root's direct child elements in document order, which GetNumElements and GetElement then index.
 * Open must succeed before the getters are useful; it clears earlier elements first, so reopening
 * never doubles them.
 */
package com.norbera.common.Manifest;

import com.norbera.common.App;
import com.norbera.common.Utils.LogUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * An XML file shipped in assets: a root element of the given name whose child elements are read
 * by index.
 */
public class DefinesXml {
    private static final String TAG = "DefinesXml";
    private final String path;
    private final String root;
    private Element rootElement;
    private final ArrayList<DefinesXmlElement> elements = new ArrayList<DefinesXmlElement>();

    public DefinesXml(String path, String root) {
        // Asset paths are relative to the assets root, so a leading "./" is dropped.
        this.path = path.startsWith("./") ? path.substring(2) : path;
        this.root = root;
    }

    public boolean Open() {
        elements.clear();
        try (InputStream is = App.getAppContext().getAssets().open(path)) {
            rootElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
            // A wrong root tag returns false with no elements, though rootElement keeps the parsed
            // root for GetRootAttribute.
            if (!rootElement.getTagName().equals(root))
                return false;
            NodeList children = rootElement.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                // Text, whitespace and comment nodes are skipped, so index i is the i-th child
                // element.
                if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
                    elements.add(new DefinesXmlElement((Element) children.item(i)));
            }
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "Unable to open " + path + ": " + e.getLocalizedMessage());
            return false;
        }
    }

    public String GetRootAttribute(String name) {
        // Gives "" before any parse succeeds; DOM getAttribute also gives "" for a missing
        // attribute.
        return rootElement == null ? "" : rootElement.getAttribute(name);
    }

    public int GetNumElements() {
        return elements.size();
    }

    public DefinesXmlElement GetElement(int i) {
        return elements.get(i);
    }

    public static class DefinesXmlElement {
        private final Element element;

        DefinesXmlElement(Element element) {
            this.element = element;
        }

        /** "" when the attribute is absent. */
        public String GetAttribute(String name) {
            return element.getAttribute(name);
        }
    }
}
