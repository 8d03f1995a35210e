/*
 * Stand-in for the small XML library the MIDlet ships with (lib.xml.dom), written for this
 * project from its callers: parses a whole document into XmlNode trees.
 */
package lib.xml.dom;

import java.util.Vector;

public class XmlParser {

	private String src;

	private int pos;

	/**
	 * Returns a document node whose children are the top-level elements. Declarations, comments
	 * and processing instructions are skipped; malformed input ends the parse early.
	 */
	public XmlNode parse(String xml) {
		src = xml;
		pos = 0;
		XmlNode document = new XmlNode();
		Vector open = new Vector();
		open.addElement(document);
		while (pos < src.length()) {
			XmlNode current = (XmlNode) open.lastElement();
			int lt = src.indexOf('<', pos);
			if (lt < 0) {
				current.text.append(decode(src.substring(pos)));
				break;
			}
			current.text.append(decode(src.substring(pos, lt)));
			pos = lt;
			if (src.startsWith("<!--", pos)) {
				pos = skipPast("-->");
			} else if (src.startsWith("<?", pos) || src.startsWith("<!", pos)) {
				pos = skipPast(">");
			} else if (src.startsWith("</", pos)) {
				pos = skipPast(">");
				if (open.size() > 1) {
					open.removeElementAt(open.size() - 1);
				}
			} else {
				XmlNode element = readTag();
				if (element == null) {
					break;
				}
				current.children.addElement(element);
				if (!src.startsWith("/>", pos - 2)) {
					open.addElement(element);
				}
			}
		}
		return document;
	}

	private int skipPast(String end) {
		int i = src.indexOf(end, pos);
		return i < 0 ? src.length() : i + end.length();
	}

	/** Reads a start tag at pos and leaves pos after its '>'. */
	private XmlNode readTag() {
		pos++;
		int start = pos;
		while (pos < src.length() && !isSpace(src.charAt(pos)) && src.charAt(pos) != '>'
				&& src.charAt(pos) != '/') {
			pos++;
		}
		XmlNode element = new XmlNode(src.substring(start, pos));
		while (pos < src.length()) {
			char c = src.charAt(pos);
			if (c == '>') {
				pos++;
				return element;
			}
			if (isSpace(c) || c == '/') {
				pos++;
				continue;
			}
			int eq = src.indexOf('=', pos);
			if (eq < 0) {
				return null;
			}
			String attribute = src.substring(pos, eq).trim();
			pos = eq + 1;
			while (pos < src.length() && isSpace(src.charAt(pos))) {
				pos++;
			}
			if (pos >= src.length()) {
				return null;
			}
			char quote = src.charAt(pos);
			int end = src.indexOf(quote, pos + 1);
			if (end < 0) {
				return null;
			}
			element.attributes.put(attribute, decode(src.substring(pos + 1, end)));
			pos = end + 1;
		}
		return null;
	}

	private static boolean isSpace(char c) {
		return c == ' ' || c == '\t' || c == '\r' || c == '\n';
	}

	/** Replaces the five predefined entities and numeric character references. */
	private static String decode(String s) {
		if (s.indexOf('&') < 0) {
			return s;
		}
		StringBuffer out = new StringBuffer();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int semi = s.indexOf(';', i);
			if (c != '&' || semi < 0) {
				out.append(c);
				i++;
				continue;
			}
			String entity = s.substring(i + 1, semi);
			if (entity.equals("amp")) {
				out.append('&');
			} else if (entity.equals("lt")) {
				out.append('<');
			} else if (entity.equals("gt")) {
				out.append('>');
			} else if (entity.equals("quot")) {
				out.append('"');
			} else if (entity.equals("apos")) {
				out.append('\'');
			} else if (entity.startsWith("#x")) {
				out.append((char) Integer.parseInt(entity.substring(2), 16));
			} else if (entity.startsWith("#")) {
				out.append((char) Integer.parseInt(entity.substring(1)));
			} else {
				out.append('&').append(entity).append(';');
			}
			i = semi + 1;
		}
		return out.toString();
	}
}
