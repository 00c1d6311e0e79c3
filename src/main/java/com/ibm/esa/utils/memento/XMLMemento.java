package com.ibm.esa.utils.memento;

import com.ibm.esa.core.Messages;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An element tree with support for storing numeric, boolean, and string properties.
 * An XML memento can be written to and read from a document.
 * <p>
 * This class is not intended to be subclassed.</p>
 * @noextend
 */
final public class XMLMemento implements IMemento
{
	static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp, 5722-SSI, 5765-E73, 5639-N89 "
		+"(C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government "
		+"Users restricted Rights - Use, Duplication or Disclosure restricted "
		+"by GSA ADP Schedule Contract with Example Corp.";

    /**
     * The document owns every node, and all mementos created from this one share it.
     */
    private Document document;
    /**
     * The node this memento reads and writes. Attributes hold values, and the first direct text
     * child holds the text.
     */
    private Element element;
    
    /**
     * Creates a read-only memento, initialized from the document file.  The file
     * is read using the platform's default encoding.
     * @param f the file
     * @return the memento that is populated
     * @throws Exception 
     * 		thrown by the DocumentBuilderFactory or DocumentBuilder, IOException if any IO
     * 		problems occurred, SAXException if the parse encountered a FatalError
     * 		often the XML was not encoded correctly or unable to open it
     */
    public static XMLMemento createReadRoot(File f) throws Exception
    {
    	// use default encoding
    	FileReader fr = null;
    	try
    	{
    		// Read with the platform default encoding rather than any encoding the XML declaration
    		// names. The reader is closed even if parsing fails, and errors on close are ignored.
    		fr = new FileReader(f);
    		return createReadRoot(fr);
    	}
    	finally
    	{
    		if (fr != null) try { fr.close(); } catch (IOException e) {}
    	}
    }
    
	/**
	 * Creates a read-only memento initialized from an input stream.
	 * @param in the input stream that is used to traverse for the memento 
	 * @return the memento that is populated
	 * @throws Exception 
	 * 		thrown by the DocumentBuilderFactory or DocumentBuilder, IOException if any IO
	 * 		problems occurred, SAXException if the parse encountered a FatalError
	 * 		often the XML was not encoded correctly or unable to open it
	 */
    public static XMLMemento createReadRoot(InputStream in) throws Exception
    {
    	return createReadRoot(in, null);
    }

	/**
	 * Creates a read-only memento initialized from an input stream.
	 * @param in the input stream that is used to traverse for the memento 
	 * @param systemId the system id of the input source, or <code>null</code>
	 * @return the memento that is populated
	 * @throws Exception 
	 * 		thrown by the DocumentBuilderFactory or DocumentBuilder, IOException if any IO
	 * 		problems occurred, SAXException if the parse encountered a FatalError
	 * 		often the XML was not encoded correctly or unable to open it
	 */
    public static XMLMemento createReadRoot(InputStream in, String systemId) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
			try
			{
				builder = factory.newDocumentBuilder();
			}
			catch (ParserConfigurationException e)
			{
	            // Configuration errors are rethrown unchecked, so callers see only the IO and
	            // parse exceptions.
	            throw new RuntimeException(NLS.bind(Messages.xmlmemento_builder_error, e));
			}
        // resolve external entities and DTDs to nothing
        builder.setEntityResolver((publicId, entityId) -> new InputSource(new StringReader("")));
        InputSource source = new InputSource(in);
        // Set only when given; a null system id is left unset.
        if (systemId != null) source.setSystemId(systemId);
        Document doc = builder.parse(source);
        // The returned memento wraps the root element.
        return new XMLMemento(doc, doc.getDocumentElement());
    }

    /**
     * Creates a read-only memento initialized from a reader.
     * @param reader the input reader that is used to traverse for the memento
     * @return the memento that is populated
     * @throws Exception thrown by the DocumentBuilderFactory or DocumentBuilder, 
     * 		IOException if any IO problems occurred, SAXException if the parse encountered 
     * 		a FatalError--often the XML was not encoded correctly or unable to open it
     */
    public static XMLMemento createReadRoot(Reader reader) throws Exception
    {
        return createReadRoot(reader, null);
    }

    /**
     * Creates a read-only memento initialized from a reader.
     * @param reader the input reader that is used to traverse for the memento
     * @param systemId the system id of the input source, or <code>null</code>
     * @return the memento that is populated
     * @throws IOException if any IO problems occurred
     * @throws SAXException if the parse encountered a FatalError--often the XML
     * 		was not encoded correctly
     */
    public static XMLMemento createReadRoot(Reader reader, String systemId) throws IOException, SAXException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try
        {
            builder = factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e)
        {
            throw new RuntimeException(NLS.bind(Messages.xmlmemento_builder_error, e));
        }
        // resolve external entities and DTDs to nothing
        builder.setEntityResolver((publicId, entityId) -> new InputSource(new StringReader("")));
        
        InputSource source = new InputSource(reader);
        if (systemId != null) source.setSystemId(systemId);

        Document doc = builder.parse(source);
        return new XMLMemento(doc, doc.getDocumentElement());
    }

	/**
	 * Creates a writable memento
	 * @param type the name of the root element for this memento
	 * @return a writable memento
	 * @throws RuntimeException if there is a configuration error with the DocumentBuilderFactory
	 */
    public static XMLMemento createWriteRoot(String type)
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try
        {
            builder = factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e)
        {
            throw new RuntimeException(NLS.bind(Messages.xmlmemento_builder_error, e));
        }
        
        // add the root node and make this our default root node
        Document doc = builder.newDocument();
        // type must be a legal XML element name, or the DOM throws.
        Element element = doc.createElement(type);
        doc.appendChild(element);

        return new XMLMemento(doc, element);
    }

    /**
     * Creates a memento over the given element of the given document.  It is used
     * by the static methods for creating the XMLMemento.
     * @param document the implementing document that is used to browse into
     * @param element the implementing element that is used to browse into
     */
    public XMLMemento(Document document, Element element) {
        this.document = document;
        this.element = element;
    }
    
    @Override
    public IMemento createChild(String type) {
        // Children are appended, so getChildren returns them in creation order.
        Element child = document.createElement(type);
        element.appendChild(child);
        return new XMLMemento(document, child);
    }
    
    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // parseBoolean does not throw. Any value other than "true" in any case gives false, and
        // the default is used only when the attribute is absent or empty.
        String value = getString(key);
        if (value != null) {
            try {
                return Boolean.parseBoolean(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
    
    @Override
    public IMemento getChild(String type) {
        // getElementsByTagName searches all descendants, so only direct children are accepted. The
        // first one in document order is returned.
        NodeList elems = element.getElementsByTagName(type);
        int sz = elems.getLength();
        if (sz == 0)
        {
            return null;
        }
        for (int i = 0; i < sz; i++)
            if (elems.item(i).getParentNode() == element)
                return new XMLMemento(document, (Element)elems.item(i));
        return null;
    }
    
    @Override
    public IMemento[] getChildren(String type) {
        // Never returns null. Nested elements with the same tag are excluded.
        NodeList elems = element.getElementsByTagName(type);
        int sz = elems.getLength();
        if (sz == 0)
        {
            return new IMemento[0];
        }
        List mementos = new ArrayList();
        for (int i = 0; i < sz; i++)
            if (elems.item(i).getParentNode() == element)
                mementos.add(new XMLMemento(document, (Element)elems.item(i)));
            
        return (IMemento[])mementos.toArray(new IMemento[mementos.size()]);
    }
    
    @Override
    public double getDouble(String key, double defaultValue) {
        String value = getString(key);
        if (value != null) {
            try {
                return Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
    
    @Override
    public float getFloat(String key, float defaultValue) {
        String value = getString(key);
        if (value != null) {
            try {
                return Float.parseFloat(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
    
    @Override
    public int getInt(String key, int defaultValue) {
        // Values that do not parse, such as "1.5" for an int, give the default.
        String value = getString(key);
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
    
    @Override
    public long getLong(String key, long defaultValue) {
        String value = getString(key);
        if (value != null) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;

    }
    
    @Override
    public String getString(String key) {
        return getString(key, null);
    }
    
    @Override
    public String getString(String key, String defaultValue) {
        String value = element.getAttribute(key);
        // The DOM returns "" for an absent attribute, so an empty attribute also reads as the
        // default. A value set with setString("") therefore reads back as null.
        return "".equals(value) ? defaultValue : value;
    }
    
    @Override
    public String getText() {
        Node node = getTextNode(element);
        return node != null ? node.getNodeValue() : null;
    }
    
    private Node getTextNode(Element e) {
        // Only the first direct text child counts. CDATA sections and text inside child elements
        // are ignored.
        NodeList nodes = e.getChildNodes();
        if (nodes != null) {
            int sz = nodes.getLength();
            for (int i = 0; i < sz; i++) {
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.TEXT_NODE) {
                    return node;
                }
            }
            return null;
        }
        return null;
    }
    
    @Override
    public void setBoolean(String key, boolean value) {
        element.setAttribute(key, String.valueOf(value));
    }
    
    @Override
    public void setDouble(String key, double value) {
        element.setAttribute(key, String.valueOf(value));
    }
    
    @Override
    public void setFloat(String key, float value) {
        element.setAttribute(key, String.valueOf(value));
    }
    
    @Override
    public void setInt(String key, int value) {
        element.setAttribute(key, String.valueOf(value));
    }
   
    @Override
    public void setLong(String key, long value) {
        element.setAttribute(key, String.valueOf(value));
    }
    
    @Override
    public void setString(String key, String value) {
        // A null value leaves any existing attribute unchanged rather than removing it.
        if (value != null) {
            element.setAttribute(key, value);
        }
    }
    
    @Override
    public void setText(String data) {
        Node node = getTextNode(element);
        if (node == null) {
            // Placed before the first child so the text precedes child elements. For an element
            // with no children this simply appends.
            element.insertBefore(document.createTextNode(data), element.getFirstChild());
        } else {
            // Reusing the existing node keeps a single text child, so getText returns the latest
            // value.
            node.setNodeValue(data);
        }
    }
	
	/**
	 * Saves this memento's document to the given file using the platform's default encoding.
	 * 
	 * @param file the file where this memento's document will be stored
	 * @exception IOException if there is a problem saving the document
	 */
	public void write(File file) throws IOException {
		write(file, null, true);
	}
	
	/**
	 * Saves this memento's document to the given file using the platform's default encoding.
	 * 
	 * @param file the file where this memento's document will be stored
	 * @param header the header passed to the document writer, or <code>null</code>
	 * @param pretty if <code>true</code>, then the saved material is formatted and indented
	 * @exception IOException if there is a problem saving the document
	 */  
	public void write(File file, String header, boolean pretty) throws IOException {
		FileWriter w = null;
		try {
			// FileWriter uses the platform default encoding.
			w = new FileWriter(file);
			write(w, header, pretty);
		}
		finally {
			if (w != null) {
				try {
					w.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Saves this memento's document to the given output stream using ISO-8859-1 format.
	 * 
	 * @param stream the stream to where this memento's document will be written
	 * @exception IOException if there is a problem saving the document
	 */
	public void write(OutputStream stream) throws IOException {
		write(stream, null, true);
	}
	
	/**
	 * Saves this memento's document to the given output stream using ISO-8859-1 format.
	 * 
	 * @param stream the stream to where this memento's document will be written
	 * @param header the header passed to the document writer, or <code>null</code>
	 * @param pretty if <code>true</code>, then the saved material is formatted and indented
	 * @exception IOException if there is a problem saving the document
	 */
	public void write(OutputStream stream, String header, boolean pretty) throws IOException {
		OutputStreamWriter osw = null;
		BufferedWriter w = null;
		try {
			// "8859_1" is Java's name for ISO-8859-1. The encoder writes characters outside it as
			// '?'.
			osw = new OutputStreamWriter(stream, "8859_1");
			w = new BufferedWriter(osw);
			write(w, header, pretty);
		}
		finally {
			if (w != null) {
				try {
					// Closing the buffered writer flushes it and also closes osw and the caller's
					// stream. The second close below then does nothing.
					w.close();
				} catch (IOException e) {}
			}
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException e) {}
			}
		}
	}
	
	/**
	 * Saves this memento's document to the given writer.
	 * 
	 * @param writer the writer to where this memento's document will be written
	 * @exception IOException if there is a problem saving the document
	 */
	public void write(Writer writer) throws IOException {
		write(writer, null, true);
	}

	/**
	 * Saves this memento's document to the given writer.
	 * 
	 * @param writer the writer to where this memento's document will be written
	 * @param header the header passed to the document writer, or <code>null</code>
	 * @param pretty if <code>true</code>, then the saved material is formatted and indented
	 * @exception IOException if there is a problem saving the document
	 */
	public void write(Writer writer, String header, boolean pretty) throws IOException {
		DOMWriter out = new DOMWriter(writer);
		out.setHeader(header);
		out.setPrettyPrint(pretty);
		try {
			// The DOMWriter is closed even if printing fails.
			out.print(document);
		} finally {
			out.close();
		}
	}
}
