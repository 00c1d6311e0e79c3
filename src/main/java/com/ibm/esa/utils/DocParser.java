package com.ibm.esa.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.osgi.util.NLS;
import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.LocatorImpl;

/**
 * A DocParser populates a tree of Java beans from an XML document
 * read from a URL, starting with an initial Object.
 * <p>
 * The DocParser works by switching the content handler of the SAX reader.
 * Each time the DocParser comes across a nested XML element, it
 * creates a new Object and a new DefaultHandler to pump the
 * element. When the element ends, the parent handler is installed
 * as the content handler again.
 * <p>
 * For each attribute of an element, the DocParser uses the <i>BeanHelper</i>
 * to set the corresponding property on the bean. For each nested XML element,
 * <b><i>&lt;child_element></i></b>, the DocParser calls the method
 * <b><i>_child_element()</i></b> on the parent bean to obtain the child bean.
 * Elements without such a method are skipped.
 * <p>
 * When an element contains character data, the parser will call the method
 * named <b><i>_set_text(...)</i></b>. When an element ends, the parser calls
 * <b><i>_check_bean()</i></b> on its bean and then hands the bean to the parent
 * bean through <b><i>_add_child_element(...)</i></b>.
 */
public class DocParser {
static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5722-SSI, 5765-E73, 5639-N89 " + //$NON-NLS-1$
   "(C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users " + //$NON-NLS-1$
   "restricted Rights - Use, Duplication or Disclosure restricted by GSA "+ //$NON-NLS-1$
   "ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

/**
 * Handles one element for one bean. It is the reader's content handler only between its element's
 * start and end tags; a nested element installs a child handler, and endElement puts this one
 * back.
 */
private class ElementHandler extends DefaultHandler {
   protected final Object bean;
   private final ElementHandler parentHandler;
   private StringBuffer text;

   private ElementHandler(ElementHandler parent, Object bean) throws SAXException {
      if (bean == null) {
         throw new SAXParseException("Bean is null!", locator); //$NON-NLS-1$
      }
      parentHandler = parent;
      this.bean = bean;
   }
   
   /**
    * Applies each attribute to the bean by local name. Attributes without a matching setter are
    * skipped; a setter that throws stops the parse, with the setter's own exception as the cause.
    */
   public void init(String uri, String localName, String qname, Attributes atts) throws SAXException {
      int sz = atts.getLength();
      for (int i = 0; i < sz; i++) {
         String name = atts.getLocalName(i);
         String value = atts.getValue(i);
         try {
            BeanHelper.setProperty(bean, name, value);
         } catch (NoSuchMethodException e) {
            // ignore
         } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw new SAXParseException(cause.getMessage(), locator, cause instanceof Exception ? (Exception)cause : e);
         } catch (Exception e) {
            throw new SAXParseException(NLS.bind(
               "Couldn't set property {0} in class {1} with value {2}", //$NON-NLS-1$
               new Object[] { name, getClass().getName(), value }), locator, e);
         }
      }
   }
   
   // the parser's locator, so that errors carry its line and column
   @Override
   public void setDocumentLocator(Locator l) {
      locator = l;
   }

   // get method of the bean starting with underscore
   @Override
   public void startElement(String uri, String localName, String qname, Attributes atts) throws SAXException {
      // A null child, whether from a missing _<name> method or one that returns null, sends the
      // whole subtree to a NullHandler, which ignores it.
      Object childBean = createBean(localName);
	  if (childBean == null) {
		 NullHandler handler = new NullHandler(this);
		 handler.setDocumentLocator(locator);
		 reader.setContentHandler(handler);
      } else {
         ElementHandler handler = new ElementHandler(this, childBean);
         handler.setDocumentLocator(locator);
         // Attributes are applied before the child becomes the content handler, so a failing
         // setter aborts while this handler is still installed.
         handler.init(uri, localName, qname, atts);
         reader.setContentHandler(handler);
      }
   }
   
   /**
    * Calls _<localName>() on the bean, so element "item" calls _item(). Returns null when there is
    * no such method, after printing the element to standard output.
    */
   protected Object createBean(String localName) throws SAXException {
      Object child  = null;
      try {
         Method m = BeanHelper.findMethod(bean, "_" + localName, NO_ARGS); //$NON-NLS-1$
         child = m.invoke(bean, NO_ARGS);
      } catch (NoSuchMethodException e) {
         System.out.println(NLS.bind("UNEXPECTED ELEMENT: {0} class={1} locator={2}", //$NON-NLS-1$ 
        	  new Object[] {localName, bean.getClass().getName(), locator}));
      } catch (Exception e) {
         throw new SAXParseException(NLS.bind(
        	 "Couldn't instantiate {0} in class {1}", localName, bean.getClass().getName()), locator); //$NON-NLS-1$
      }
      return child;
   }

   @Override
   public void endElement(String uri, String localName, String qname) throws SAXException {
      // This is null only when no character event arrived. Whitespace-only content still counts
      // and is passed to _set_text. Nested elements send their text to their own handlers, so this
      // holds only this element's direct text.
      String text = getText(null);
      if (text != null) {
         Object[] args = { text };
         try {
            Method m = BeanHelper.findMethod(bean, "_set_text", args); //$NON-NLS-1$
            m.invoke(bean, args);
         } catch (NoSuchMethodException e) {
            // ignore
         } catch (InvocationTargetException e) {
            Exception cause = (Exception)e.getCause();
            throw new SAXParseException(cause.getMessage(), locator, cause);
         } catch (Exception e) {
            throw new SAXParseException(NLS.bind(
        	   "Couldn't instantiate {0} in class {1}", localName, getClass().getName()), locator); //$NON-NLS-1$
         }
      }
      // Runs after _set_text, so the bean is checked with its text in place and before the parent
      // receives it.
      try {
         Method m = BeanHelper.findMethod(bean, "_check_bean", NO_ARGS); //$NON-NLS-1$
         m.invoke(bean, NO_ARGS);
      } catch (NoSuchMethodException e) {
         // ignore missing methods
      } catch (InvocationTargetException e) {
         Exception cause = (Exception)e.getCause();
         throw new SAXParseException(cause.getMessage(), locator, cause);
      } catch (Exception e) {
         throw new SAXParseException(NLS.bind(
        	 "Unexpected exception {0} in class {1}", localName, bean.getClass().getName()), locator, e); //$NON-NLS-1$
      }
      if (parentHandler == null) {
    	  return;
      }
      Object parentBean = parentHandler.bean;
      try {
         Object[] args = { bean };
         // For element "item" the parent's _add_item(bean) is called; without that method the bean
         // is not attached.
         Method m = BeanHelper.findMethod(parentBean, "_add_" + localName, args); //$NON-NLS-1$
         m.invoke(parentBean, args);
      } catch (NoSuchMethodException e) {
         // ignore
      } catch (InvocationTargetException e) {
         Exception cause = (Exception)e.getCause();
         throw new SAXParseException(cause.getMessage(), locator, cause);
      } catch (Exception e) {
         throw new SAXParseException(NLS.bind(
        	"Couldn't instantiate {0} in class {1}", localName, getClass().getName()), locator); //$NON-NLS-1$
      }
      // This must come last, because events after this end tag belong to the parent element.
      reader.setContentHandler(parentHandler);
   }

   @Override
   public void characters(char[] ch, int start, int length) {
      // SAX may deliver one run of text in several calls, so the pieces are appended rather than
      // replaced.
      if (text == null) {
         text = new StringBuffer();
      }
      text.append(ch, start, length);
   }
   
   protected String getText(String defaultText) {
      if (text == null) {
         return defaultText;
      }
      return text.toString();
   }
}

/**
 * Handler for the document itself. Its createBean returns the bean given to parse, so the document
 * element's attributes and children go to that bean rather than to a new child.
 */
private class RootHandler extends ElementHandler {
   private RootHandler(Object root) throws SAXException {
      super(null, root);
   }

   @Override
   protected Object createBean(String localName) throws SAXException {
      return bean;
   }
}

private static final Object[] NO_ARGS = new Object[0];

private final SAXParserFactory factory;
private final URL url;
private SAXParser parser;
private XMLReader reader;
private Locator locator;

/**
 * Namespace awareness makes the reader fill in the local names that the _<name> lookups use.
 */
public DocParser(URL url) {
   this.url = url;
   factory = SAXParserFactory.newInstance();
   factory.setValidating(false);
   factory.setNamespaceAware(true);
   try {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
   } catch (Exception e) {
      // parser does not support these features
   }
}

public void parse(Object bean) throws ParserConfigurationException,
      SAXException, IOException {
   // The system id only labels errors and resolves relative references; the stream itself is
   // opened from url. A '#' would be read as a fragment, so each one is escaped:
   // "file:/C:\d\a#1.xml" becomes "file:/C:/d/a%231.xml".
   String uri = url.toExternalForm().replace('\\', '/');
   for (int index = uri.indexOf('#'); index != -1; index = uri.indexOf('#')) {
      uri = uri.substring(0, index) + "%23" + uri.substring(index + 1); //$NON-NLS-1$
   }
   // A fresh parser and reader are made on each call. The handlers switch content handlers through
   // these shared fields, so one DocParser must not run two parses at once.
   parser = factory.newSAXParser();
   reader = parser.getXMLReader();
   locator = new LocatorImpl();
   reader.setContentHandler(new RootHandler(bean));
   reader.setErrorHandler(new SimpleErrorHandler(uri, System.err));
   InputStream is = null;
   try {
      is = url.openStream();
      InputSource source = new InputSource(is);
      source.setSystemId(uri);
      reader.parse(source);
   } finally {
      if (is != null) {
         try {
            is.close();
         } catch (Exception e) {
            // suppress
         }
      }
   }
}

private static String getName(String localName, String qname) {
   if (localName != null && localName.length() > 0) {
      return localName;
   }
   int inx = qname.indexOf(":"); //$NON-NLS-1$
   if (inx > -1) {
      return qname.substring(inx + 1);
   }
   return qname;
}

@Override
public String toString() {
   StringBuffer s = new StringBuffer();
   return s.toString();
}

static final long serialVersionUID = 10000L; // Serial Version UID

/**
 * Swallows every event of a skipped element. level counts the elements opened inside it. The end
 * tag that takes it below zero belongs to the skipped element itself, and at that point the parent
 * handler resumes.
 */
private class NullHandler extends DefaultHandler {
   private NullHandler(DefaultHandler parentHandler) {
      this.parentHandler = parentHandler;
   }

   /**
    * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
    */
   @Override
   public void startElement(String uri, String localName, String qname, Attributes atts) throws SAXException {
	   level++;
   }

   /**
    * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
    */
   @Override
   public void endElement(String uri, String localName, String qname) throws SAXException {
	   level--;
	   if (level < 0) {
	       reader.setContentHandler(parentHandler);
	   }
   }
   private int level = 0;
   private DefaultHandler parentHandler;
}

/**
 * Prints each problem with its position. Errors and fatal errors are rethrown, so the parse stops
 * at the first one; warnings are only printed.
 */
public class SimpleErrorHandler implements ErrorHandler
{
  public SimpleErrorHandler(String systemId, PrintStream out) {
    this(systemId, new PrintWriter (out, true));
  }

  public SimpleErrorHandler(String systemId, PrintWriter out) {
    this.systemId = systemId;
    this.out = out;
  }

  @Override
  public void error(SAXParseException e) throws SAXParseException {
    reportException("Error", e); //$NON-NLS-1$
    throw e;
  }

  @Override
  public void fatalError(SAXParseException e) throws SAXParseException {
    reportException("Fatal error", e); //$NON-NLS-1$
    throw e;
  }

  @Override
  public void warning(SAXParseException e) throws SAXParseException {
    reportException("Warning", e); //$NON-NLS-1$
  }

  protected void reportException(String preText, SAXParseException e) {
    if (out != null) {
      printException(out, preText, e);
    }
  }

  protected void printException(PrintWriter pw, String preText,
    SAXParseException e) {
    pw.print(preText + " parsing " + systemId + ", "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    pw.println(e.getMessage());
    pw.println (" Line: " + e.getLineNumber()); //$NON-NLS-1$
    pw.println (" Column: " + e.getColumnNumber()); //$NON-NLS-1$
    pw.println (" PublicID: " + e.getPublicId()); //$NON-NLS-1$
    pw.println (" SystemID: " + e.getSystemId()); //$NON-NLS-1$
    pw.flush();
  }

  // Fields
  protected String systemId;
  protected PrintWriter out;
}

}
