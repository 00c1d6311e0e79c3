/*
 * Converts between XML files and a small in-memory tree of Element objects, and supports a set of
 * rolling log files. Writing goes through XMLWriter, which serialises an Element with its own
 * toString and closes the target stream. writeToRollingFiles either appends to the newest file or,
 * once that file passes maxSize, overwrites the next one. Reading goes through XMLReader, which
 * parses with DOM and copies each element, its attributes and trimmed text into Element objects.
 * readRolling joins several files under one new root in a temporary file, so that fragments
 * appended over time parse as one document.
 */
package com.ibm.esa.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Description: XMLHelper helps read/write from/to xml to objects.
 */
public class XMLHelper {
	
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2006.";
	
	/**
	 * A mutable tree node with a name, attributes keyed by name, text, and children in insertion
	 * order. It is an inner class, so each instance needs an enclosing XMLHelper, usually supplied
	 * through createElement.
	 */
	public class Element {
		private String name;

		private String text;

		private Map attribMap;

		private List children;

		public Element(String name) {
			this.name = name;
			attribMap = new HashMap();
			children = new LinkedList();
			text = "";
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getName() {
			return name;
		}

		/**
		 * A null value is ignored and leaves any existing entry in place. Double quotes become
		 * spaces because toString wraps every value in double quotes without escaping.
		 */
		public void setAttribute(String attrib, String value) {
			if (value != null) {
				value = value.replace('"', ' ');
				attribMap.put(attrib, value);
			}
		}

		public String getAttributeValue(String attrib) {
			return (String) attribMap.get(attrib);
		}

		public void addContent(Element content) {
			children.add(content);
		}

		public List getChildren() {
			return children;
		}

		/**
		 * Prints non-empty text instead of children, never both. For example, name a with x=1 and
		 * nothing else gives <a x="1"/> and a newline; with text hi it gives <a x="1">, newline,
		 * hi</a>, newline. Attribute order follows HashMap iteration.
		 */
		public String toString() {
			StringBuffer buffer = new StringBuffer(10);
			buffer.append("<" + getName());

			for (Iterator attribItr = attribMap.keySet().iterator(); attribItr
					.hasNext();) {
				String key = (String) attribItr.next();
				String value = (String) attribMap.get(key);
				buffer.append(" " + key + "=\"" + value + "\"");
			}
			boolean shortForm = true;
			
			if (getText().equals("")) {
				Iterator attribChilds = children.iterator();
				if (attribChilds.hasNext()) {
					buffer.append(">\n");
					shortForm = false;
				}
				while (attribChilds.hasNext())
					buffer.append(attribChilds.next().toString());
			} else {
				buffer.append(">\n");
				shortForm = false;
				buffer.append(getText());
			}
			if (shortForm)
				buffer.append("/>\n");
			else
				buffer.append("</" + getName() + ">\n");
			return buffer.toString();
		}
	}

	/**
	 * Starts from the newest file, or index 0 if none has a modification time above 0. While its
	 * length is at most maxSize bytes it appends; otherwise it truncates and rewrites the
	 * following file, wrapping around. With three files where files[2] is newest and too large,
	 * cur becomes 3 and 3 % 3 selects files[0].
	 */
	public void writeToRollingFiles(final File[] files, final Element ele,
			int maxSize)  {
		if (files == null || ele == null)
			throw new NullPointerException();
		final int filesLen = files.length;
		if (filesLen <= 0)
			throw new IllegalArgumentException();
		int lastModifiedIndex = getLastModified(files);
		int cur = 0;

		if (lastModifiedIndex != -1) {
			cur = lastModifiedIndex;

		}
		File file = files[cur % filesLen];
		if (file.length() > maxSize) {
			cur++;
			file = files[cur % filesLen];
			write(file, ele);
		} else
			writeAppend(file, ele);

	}

	/**
	 * Each call adds one serialised element after the earlier ones. The file therefore holds a
	 * sequence of fragments with no single root, which readRolling handles by wrapping them.
	 */
	public void writeAppend(final File file, final Element ele) {
		if (file == null || ele == null)
			throw new NullPointerException();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, true);
		} catch (FileNotFoundException e) {
			throw new XMLHelperException(XMLHelperException.ERROR_WRITING);
		}
		xmlWriter.write(ele, out);
	}

	public void write(final File file, final Element ele) {
		if (file == null || ele == null)
			throw new NullPointerException();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			throw new XMLHelperException(XMLHelperException.ERROR_WRITING);
		}
		write(out, ele);
	}

	public void write(final OutputStream outStrm, final Element ele) {
		if (outStrm == null || ele == null)
			throw new NullPointerException();
		xmlWriter.write(ele, outStrm);
	}

	/**
	 * An IOException is reported as ERROR_READING_FILE and any other failure, such as a parse
	 * error, as ERROR_PARSING_FILE. The stack trace is printed first.
	 */
	public Element read(final File file) {

		if (file == null)
			throw new NullPointerException();
		Element ele = null;
		try {
			ele = xmlReader.read(file);
		} catch (Exception e) {
			e.printStackTrace();
			throw new XMLHelperException(e instanceof IOException ? XMLHelperException.ERROR_READING_FILE : XMLHelperException.ERROR_PARSING_FILE);
		} 
		return ele;
	}

	/**
	 * Files that cannot be opened are skipped silently. The temporary file goes in the parent
	 * directory of files[0]; if that file has no parent, it resolves against the working
	 * directory. The finally block closes every stream that was opened, even if merging or parsing
	 * fails.
	 */
	public Element readRolling(final File[] files, String rootElementName) {
		if (files == null)
			throw new NullPointerException();
		if (files.length <= 0)
			throw new IllegalArgumentException();
		List streams = new LinkedList();
		try {
			// Get all the file streams
			for (int i = 0; i < files.length; i++) {
				try {
					streams.add(new FileInputStream(files[i]));
				} catch (FileNotFoundException e) {
				}
			}
			// Get the parent dir.
			File parent = files[0].getParentFile();
			return xmlReader.readRollingXML(streams, rootElementName, parent);
		} finally {
			for (Iterator i = streams.iterator(); i.hasNext();) {
				FileInputStream fis = (FileInputStream) i.next();
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}

	}

	public Element createElement(String elementName) {
		return new Element(elementName);
	}

	/**
	 * Returns the index of the strictly greatest lastModified value, so on ties the earliest index
	 * wins. Missing files report 0 and are never chosen, and -1 means no file had a time above 0.
	 */
	private int getLastModified(final File[] files) {
		long lastModifiedTime = 0;
		int index = -1;
		for (int i = 0; i < files.length; i++) {
			long temp = files[i].lastModified();
			if (temp > lastModifiedTime) {
				index = i;
				lastModifiedTime = temp;
			}

		}
		return index;
	}

	class XMLReader {

		public Element readRollingXML(final List inputStreams,
				final String rootElementName, final File parentDir) throws XMLHelperException {
			/*
			 * Merges the streams into a temporary file under the given root
			 * element, reads the element back and deletes the temporary file.
			 */
			File tempFile = new File(parentDir, "temp");
			// An IOException from either merging or parsing maps to ERROR_READING_FILE, and
			// anything else maps to ERROR_PARSING_FILE.
			try {
				mergeStream(inputStreams, rootElementName, tempFile);
				return read(tempFile);
			} catch (IOException e) {
				e.printStackTrace();
				throw new XMLHelperException(XMLHelperException.ERROR_READING_FILE);
			} catch (Exception e) {
				e.printStackTrace();
				throw new XMLHelperException(XMLHelperException.ERROR_PARSING_FILE);
			} finally {
				tempFile.delete();
			}
		}

		/**
		 * Copies each stream line by line between an opening and a closing root tag and drops line
		 * terminators, so lines are joined directly. Any line that contains <auditLog> is skipped
		 * whole. Each input stream is closed after it is copied.
		 */
		private void mergeStream(List inputStreams, String rootEleName, File tempFile) throws IOException {
			FileWriter out = null;
			try {
				out = new FileWriter(tempFile);
				// Write the root tag
				out.write("<");
				out.write(rootEleName);
				out.write(">");
				for (Iterator itr = inputStreams.iterator(); itr.hasNext();) {
					InputStream in = (InputStream) itr.next();
					InputStreamReader isr = null;
					BufferedReader br = null;
					try {
						isr = new InputStreamReader(in);
						br = new BufferedReader(isr);
						String s = null;
						while ((s = br.readLine()) != null) {
							if (s.indexOf("<auditLog>") != -1) // Neglect those lines.
								continue;
							out.write(s);
						}
					} finally {
						try {
							br.close();
						} catch (Exception e) {
						}
						try {
							isr.close();
						} catch (Exception e) {
						}
					}

				}
				// Write ending tag
				out.write("</");
				out.write(rootEleName);
				out.write(">");
				out.flush();
			} finally {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}

		private Element read(File file) throws Exception {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				return read(fis);
			} finally {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}

		}

		protected Element read(InputStream inStrm) throws Exception {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Keep external entities and DTDs out of the parse.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(inStrm);
				// Normalize the DOM tree to combine all adjacent nodes
				// which are text nodes and remove empty nodes.
				document.normalize();
				org.w3c.dom.Element ele = document.getDocumentElement();
				Element root = new Element(ele.getNodeName());
				// Add all the children using recursive calls
				return processElements(root, ele);
			
		}

		/**
		 * Copies the attributes and the element's own text, then recurses into element children
		 * only. Comments and text therefore never become child nodes, and the caller adds the
		 * returned Element to its own children.
		 */
		protected Element processElements(Element parent, org.w3c.dom.Element current) {
			Element ele = new Element(current.getNodeName());
			NamedNodeMap map = current.getAttributes();
			for (int i = 0; i < map.getLength(); i++) {
				Node node = map.item(i);
				ele.setAttribute(node.getNodeName(), node.getNodeValue());
			} // end of for i.
			// Set the text content.
			ele.setText(getTextContent(current));
			NodeList lst = current.getChildNodes();
			for (int i = 0; i < lst.getLength(); i++) {
				Node node = lst.item(i);
				if (node instanceof org.w3c.dom.Element)
					ele.addContent(processElements(ele,
							(org.w3c.dom.Element) node));
			}
			return ele;
		}

		/** Returns the text content of the specified element. */
		protected String getTextContent(org.w3c.dom.Element element) {
			// Concatenates the values of direct children other than comments and processing
			// instructions, then trims. Nested elements have null values and add nothing, so <a> x
			// <b>y</b> z</a> yields "x  z".
			StringBuffer text = new StringBuffer();
			NodeList nodes = element.getChildNodes();

			int sz = nodes.getLength();
			for (int i = 0; i < sz; i++) {
				Node node = nodes.item(i);
				int type = node.getNodeType();
				if (type == Node.PROCESSING_INSTRUCTION_NODE
						|| type == Node.COMMENT_NODE) {
					continue;
				}
				String s = node.getNodeValue();
				if (s != null) {
					text.append(s);
				}
			}
			return text.toString().trim();
		}

	}

	class XMLWriter {
		/**
		 * On success, the stream is written as UTF-8, flushed and closed. On an IOException it is
		 * closed and ERROR_WRITING is raised, so callers cannot reuse the stream either way.
		 */
		public void write(final Element ele, final OutputStream out) {
			if (ele == null || out == null)
				throw new NullPointerException();
			{
				try {
					out.write(ele.toString().getBytes("UTF-8"));
					out.flush();
					out.close();
				} catch (IOException e) {
					try {
						out.close();
					} catch (IOException x) {
					}
					throw new XMLHelperException(XMLHelperException.ERROR_WRITING);
				}
			}
		}
	}

	private final XMLReader xmlReader = new XMLReader();

	private final XMLWriter xmlWriter = new XMLWriter();

	static final long serialVersionUID = 10000L;

	/**
	 * An unchecked exception that carries one of the integer codes below, read back through
	 * getType.
	 */
	public class XMLHelperException extends RuntimeException {

		static final long serialVersionUID = 10000L;

		public static final int ERROR_PARSING_FILE = 10;

		public static final int ERROR_READING_FILE = 20;

		public static final int ERROR_MISC = 30;

		public static final int ERROR_WRITING = 40;

		private final int type;

		public XMLHelperException(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	/**
	 * Runs readRolling on one file with root name auditLog and discards the tree. Any
	 * XMLHelperException propagates out of main.
	 */
	public static void main(String args[]) throws IOException {
		XMLHelper helper = new XMLHelper();
		
		helper.readRolling(new File[]{new File("C:\\Documents and Settings\\Administrator\\Desktop\\jdoe\\workspace_logs\\logs\\audit.xml")}, "auditLog");
	}
}
