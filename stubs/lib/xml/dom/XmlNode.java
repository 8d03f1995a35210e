/*
 * Stand-in for the small XML library the MIDlet ships with (lib.xml.dom), written for this
 * project from its callers: an element with its attributes, text and child elements.
 */
package lib.xml.dom;

import java.util.Hashtable;
import java.util.Vector;

public class XmlNode {

	/** Attribute values by name, all Strings. */
	public Hashtable attributes = new Hashtable();

	String name;

	StringBuffer text = new StringBuffer();

	Vector children = new Vector();

	public XmlNode() {
	}

	XmlNode(String name) {
		this.name = name;
	}

	public String getText() {
		return text.toString();
	}

	/**
	 * Returns the n[0]-th (1-based) direct child element with this name, or null. The array is
	 * left unchanged, so callers may reuse it.
	 */
	public XmlNode getChild(String childName, int[] n) {
		int count = 0;
		for (int i = 0; i < children.size(); i++) {
			XmlNode child = (XmlNode) children.elementAt(i);
			if (childName.equals(child.name) && ++count == n[0]) {
				return child;
			}
		}
		return null;
	}

	/** Same as getChild. */
	public XmlNode findChild(String childName, int[] n) {
		return getChild(childName, n);
	}
}
