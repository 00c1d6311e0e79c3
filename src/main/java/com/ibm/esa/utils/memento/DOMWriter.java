package com.ibm.esa.utils.memento;

import java.io.PrintWriter;
import java.io.Writer;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A writer for serializing a DOM node as XML.
 */
public final class DOMWriter extends PrintWriter {
	
	static final String COPYRIGHT =
	    "Licensed Materials - Property of Example Corp, 5722-SSI, 5765-E73, 5639-N89" +
	    " (C) COPYRIGHT 2006, 2006."+
	    "  All Rights Reserved." +
	    " US Government Users restricted Rights - Use, Duplication or" +
	    " Disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/** Pretty print. */
	private boolean pretty;

	/** The level of indent. */
	private int level;

	/** The header. */
	private String header;

	// Constructors
	
	/**
	 * Constructs a new writer with pretty printing turned on.
	 * 
	 * @param writer
	 *            The writer.
	 */
	public DOMWriter(Writer writer) {

		super(writer);
		pretty = true;

	} // <init>(Writer)

	/**
	 * Constructs a new writer with pretty printing option. If multiple
	 * elements are found within an element with each on their own line, the
	 * beginning tag is placed on the next line and properly indented.
	 * 
	 * @param writer
	 *            The writer.
	 * @param pretty
	 *            The pretty print.
	 */
	public DOMWriter(Writer writer, boolean pretty) {

		super(writer);
		this.pretty = pretty;

	} // <init>(Writer,boolean)

	/** Returns the pretty print setting. */
	public boolean isPrettyPrint() {
		return pretty;

	} // isPrettyPrint():boolean

	/** Sets the pretty print setting. */
	public void setPrettyPrint(boolean pretty) {
		this.pretty = pretty;

	} // setPrettyPrint(boolean)

	/** Returns the header. */
	public String getHeader() {
		return header;

	} // getHeader():String

	/** Sets the header. */
	public void setHeader(String header) {
		this.header = header;

	} // setHeader(String)

	/**
	 * Prints the specified node, recursively.
	 * 
	 * @param node
	 *            The node to serialize.
	 */
	public void print(Node node) {

		// is there anything to do?
		if (node == null) {
			return;
		}

		// print according to node type
		int type = node.getNodeType();
		// Only the node types below are written; comments, document types and any others are
		// skipped.
		switch (type) {
		case Node.DOCUMENT_NODE: {
			// start document
			println(XML_PREAMBLE);
			// The header is placed inside "<!-- -->" and must not contain "--".
			if (header != null) {
				print("<!-- ");
				print(header);
				println(" -->");
			}

			// recurse on child nodes
			NodeList children = node.getChildNodes();
			int len = children.getLength();
			for (int i = 0; i < len; i++) {
				print(children.item(i));
			}

			flush();
			break;
		}

		case Node.ELEMENT_NODE: {
			print('<');
			print(node.getNodeName());
			NamedNodeMap attrs = node.getAttributes();
			int attrLen = attrs.getLength();
			for (int i = 0; i < attrLen; i++) {
				Attr attr = (Attr) attrs.item(i);
				print(' ');
				print(attr.getNodeName());
				print("=\"");
				print(normalize(attr.getNodeValue()));
				print('"');
			} // for each attribute
			if (node.hasChildNodes()) {
				print(">");
				// level rises before the children, so nested start tags indent one step deeper,
				// two spaces per level.
				level++;

				NodeList children = node.getChildNodes();
				// After a text-like child, the next element and the closing tag are not indented,
				// so no whitespace is added inside mixed content.
				boolean indent = true;
				if (children != null) {
					int len = children.getLength();
					for (int i = 0; i < len; i++) {
						Node child = children.item(i);
						// Comment children fall through this switch and are not written.
						switch (child.getNodeType()) {
						case Node.ELEMENT_NODE: {
							if (pretty && indent)
								indent();
							print(child);
							indent = true;
							break;
						}
						case Node.TEXT_NODE:
						case Node.CDATA_SECTION_NODE:
						case Node.ENTITY_REFERENCE_NODE:
						case Node.PROCESSING_INSTRUCTION_NODE: {
							print(child);
							indent = false;
							break;
						}
						}
					}
				}

				level--;
				if (pretty && indent)
					indent();
				print("</");
				print(node.getNodeName());
				print('>');
			}
			else {
				print("/>");
			}
			break;
		}

		case Node.ENTITY_REFERENCE_NODE: {
			print('&');
			print(node.getNodeName());
			print(';');
			break;
		}

		case Node.CDATA_SECTION_NODE: {
			print("<![CDATA[");
			// CDATA content is written without escaping.
			print(node.getNodeValue());
			print("]]>");
			break;
		}

		case Node.TEXT_NODE: {
			print(normalize(node.getNodeValue()));
			break;
		}

		case Node.PROCESSING_INSTRUCTION_NODE: {
			print("<?");
			print(node.getNodeName());
			String data = node.getNodeValue();
			if (data != null && data.length() > 0) {
				print(' ');
				print(data);
			}
			print("?>");
			break;
		}
		}

		// Flushes after every node, nested ones included.
		flush();

	} // print(Node)

	// Private methods
	
	/** Prints a new line followed by an indent. */
	private void indent() {
		println();
		for (int i = 0; i < level; i++) {
			super.print("  ");
		}
	} // indent()

	/**
	 * Normalizes the given string.
	 * 
	 * @param s
	 *            The string to normalize.
	 */
	private String normalize(String s) {
		// Null becomes "". Line breaks and tabs become character references so attribute values
		// keep them when parsed back. Text nodes go through here too, so a newline in text is
		// written as "&#10;".
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer();
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '<': {
				sb.append("&lt;");
				break;
			}
			case '>': {
				sb.append("&gt;");
				break;
			}
			case '&': {
				sb.append("&amp;");
				break;
			}
			case '\r': {
				sb.append("&#13;");
				break;
			}
			case '\n': {
				sb.append("&#10;");
				break;
			}
			case '\t': {
				sb.append("&#09;");
				break;
			}
			case '"': {
				sb.append("&quot;");
				break;
			}
			default:
				sb.append(ch);
			}
		}
		return sb.toString();

	} // normalize(String):String

	// Constants
	
	private static final String XML_PREAMBLE = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";

} // class DOMWriter
