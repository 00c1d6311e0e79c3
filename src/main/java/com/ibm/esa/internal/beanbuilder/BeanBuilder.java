package com.ibm.esa.internal.beanbuilder;

import com.ibm.esa.beanbuilder.BeanDelegate;
import com.ibm.esa.beanbuilder.IBeanBuilder;
import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.utils.reliable.FileHandler;
import com.ibm.esa.utils.reliable.ReliableFile;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;

/**
 *	Bean builder serivce instance 
 */
 
public class BeanBuilder
	implements IBeanBuilder
{
    /**
     * Not read by any code in this class.
     */
    private static final String	COPYRIGHT =
          "(C) Copyright IBM Corp. 2006.";

	// Our log
	private static Log			logger = LogFactory.getLog(BeanBuilder.class);
	
	// ------------------
	// CLASS MEMBERS
	// ------------------
	
	/**
	 *	Prefix for bean storage files
	 */
	private static final String	FILE_PREFIX = "bean_";
	
	// ------------------
	// INSTANCE STUFF
	// ------------------
	
	/**
	 *	Associated bundle
	 */
	private final Bundle			bundle;
	
	/**
	 *	Our builder factory (to which we access "internal" factory
	 * methods)
	 */
	private final BeanBuilderFactory	factory;
	
	/**
	 *	Bundle's state area
	 */
	private final File				store;

	/**
	 *	Are we "alive"?
	 */
	private boolean					alive;

	/**
	 *	Delegates, if any
	 */
	private BeanDelegate[]			delegates;
	
	// Serialization version id for this class
	static final long serialVersionUID = 10000L;
	
	// ------------------
	// INNER CLASSES
	// ------------------

	/**
	 *	File handler that records and recovers a bean as XML
	 */
	private class BeanStore
		implements FileHandler
	{
		// Private fields
		private String	uri;
		/**
		 * Set by recover when reading, and holds the value to write when recording.
		 */
		private Object	bean;
		
		/**
		 *	Constructs a bean store
		 *
		 *	@param	bean		The bean
		 *	@param	uri			The uri
		 */
		public BeanStore(Object bean, String uri)
		{
			this.bean = bean;
			this.uri = uri;
		}
		
		/**
		 *	@see com.ibm.esa.utils.reliable.FileHandler#record(OutputStream)
		 */
		public void record(OutputStream out)
			throws Exception
		{
            // XMLEncoder reports failures to its listener instead of throwing them. The first slot
            // of the array carries the failure out of the anonymous class.
            XMLEncoder enc = new XMLEncoder(out);
            final Exception[] error = new Exception[1];
                    
            enc.setExceptionListener(new ExceptionListener() {
                public void exceptionThrown(Exception e) {
                    logger.error("record() XMLEncoder error ", e);
                    error[0] = e;
                }
            });
                    
            // Delegates must be registered on the encoder before writeObject for them to apply.
            if (null != delegates && delegates.length > 0) {
                logger.debug("Setting Delegates length = " + delegates.length);
                XMLBeanDelegateAdapter.setDelegates(enc, delegates);
            }

            // Installs itself as the thread's context loader. It must be closed on every path,
            // which the finally below does.
            BundleClassLoader loader = new BundleClassLoader();
            try {            
                enc.writeObject(bean);
            } finally {
                // The encoder is closed before the loader is restored, so the output is flushed
                // while the bundle loader is still in place.
                enc.close();

                loader.close();
            }
            // Thrown after close, so a failed encode makes record fail instead of leaving a
            // partial bean looking recorded.
            if (error[0] != null) throw error[0]; // not recorded: incomplete
        }

		/**
		 *	@see com.ibm.esa.utils.reliable.FileHandler#recover(InputStream, int)
		 */
		public void recover(InputStream in, int version)
			throws Exception
		{
            // Decode errors are only logged. recover may then leave bean null or partly built
            // without throwing.
            XMLDecoder dec = new XMLDecoder(in);

            dec.setExceptionListener(new ExceptionListener() {
                public void exceptionThrown(Exception e) {
                    logger.error("recover() XMLDecoder error ", e);
                }
            });

            BundleClassLoader loader = new BundleClassLoader();
            try {
                bean = dec.readObject();
            } finally 
            {
                dec.close();
                
                loader.close();
            }         
		}
	}
	
	/**
	 *	Loads classes from the Bundle, so that XMLEncoder and XMLDecoder
	 * use reflection against the right Class definitions.
	 */
	private class BundleClassLoader
		extends ClassLoader
	{
		// ----------
		// CONSTRUCTOR
		// ----------
		
		/**
		 *	Constructs the BundleClassLoader from the internal Bundle.
		 */
		public BundleClassLoader()
		{
			// Chain on to the existing loader
			super(Thread.currentThread().getContextClassLoader());

			// Store this as the laoder for the current Thread
			Thread.currentThread().setContextClassLoader(this);
		}

		// ----------
		// OVERRIDES
		// ----------
		
		/**
		 *	@see java.lang.ClassLoader#loadClass(String)
		 */
		public Class loadClass(String name)
			throws ClassNotFoundException
		{
			// Load from the Bundle
			return (bundle.loadClass(name));
		}
		
		// ----------
		// LIFECYCLE
		// ----------
		
		/**
		 *	Close, restore the context classloader
		 */
		public void close()
		{
			// Restore the parent
			Thread.currentThread().setContextClassLoader(getParent());
		}
	}
	
	// ------------------
	// CONSTRUCTORS
	// ------------------

	/**
	 * Instance constructor.
	 */
	public BeanBuilder(BeanBuilderFactory factory, Bundle bundle)
	{
		// Store fields
		this.factory = factory;
		// Builders are per bundle: the bundle supplies both the class loader and the storage
		// directory.
		this.bundle = bundle;
		
		// Alive!
		alive = true;
		
		// Setup storage
		this.store = Platform.getStateLocation(bundle).toFile();
		// mkdir creates only the last directory level; its result is ignored.
		store.mkdir();
	}

	/**
	 * Terminates the bean builder service
	 */
	protected void close()
	{
		alive = false;
	}

	// ------------------
	// IMPLEMENTATIONS
	// ------------------

	/**
	 * @see com.ibm.esa.beanbuilder.IBeanBuilder#deleteBean(String)
	 */
	public boolean deleteBean(String name) 
	{
		// Throws IllegalStateException once either this builder or its factory is closed.
		checkAlive();
		
		File file = getFile(name);
		return (ReliableFile.delete(file));
	}

	/**
	 * @see com.ibm.esa.beanbuilder.IBeanBuilder#beanExists(String)
	 */
	public boolean beanExists(String name) 
	{
		checkAlive();
		
		File file = getFile(name);
		return (ReliableFile.exists(file));
	}

	/**
	 * @see com.ibm.esa.beanbuilder.IBeanBuilder#buildBean(String)
	 */
	public Object buildBean(String name) throws IOException
	{
		checkAlive();
		
		if (name == null) {
			// A null name is rejected only here; other methods would build the file name
			// "bean_null".
			throw new IllegalStateException(Messages.beanbldr_name_null_exception);
		}

		if (logger.isDebugEnabled()) {
			logger.debug(NLS.bind(Messages.beanbldr_build_bean, name));
		}
		
		// Obtain file
		File file = getFile(name);
		
		// Now load the bean
		String uri = "file:" + file.getAbsolutePath().replace('\\', '/');
        // '#' would start a fragment in a URI. For example, "file:/a/x#1" becomes "file:/a/x%231".
        for (int index = uri.indexOf('#'); index != -1; index = uri.indexOf('#'))
        	uri = uri.substring(0,index) + "%23" + uri.substring(index+1);
		BeanStore beanStore = new BeanStore(null, uri);
		ReliableFile reliable = new ReliableFile(file, beanStore);
		// The same version limit is used when saving, so both sides agree on the versions kept.
		reliable.setMaxVersions(4);
		reliable.recover();
		
		if (logger.isDebugEnabled()) {
			logger.debug(NLS.bind(Messages.beanbldr_bean_built, name, beanStore.bean));
		}
		
		return (beanStore.bean);
	}

	/**
	 * @see com.ibm.esa.beanbuilder.IBeanBuilder#populateBean(String, Object)
	 */
	public void populateBean(String name, Object bean) throws IOException
	{
		// Always fails; there is no in-place population.
		throw new IOException("Unsupported");
	}

	/**
	 * @see com.ibm.esa.beanbuilder.IBeanBuilder#setBeanDelegates(com.ibm.esa.beanbuilder.BeanDelegate[])
	 */
	public void setBeanDelegates(BeanDelegate[] delegates)
	{
		// Not checked for liveness; delegates apply to later saves only.
		this.delegates = delegates;
	}

	/**
	 * @see com.ibm.esa.beanbuilder.IBeanBuilder#getBeanDelegates()
	 */
	public BeanDelegate[] getBeanDelegates()
	{
		return (delegates);

	}

	/**
	 * @see com.ibm.esa.beanbuilder.IBeanBuilder#getBeanNames()
	 */
	public String[] getBeanNames() 
	{
		checkAlive();
		
		List names = new ArrayList();
		// Lists through ReliableFile, so the names seen are bean names, not the version files
		// behind them.
		File[] files = ReliableFile.listFile(store);
		
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			String str = f.getName();
			
			if (str.startsWith(FILE_PREFIX)) {
				// Strips the prefix: "bean_foo" becomes "foo". Files without the prefix are
				// ignored.
				names.add(str.substring(FILE_PREFIX.length()));
			}
		}
		
		String[] result = (String[]) names.toArray(new String[names.size()]);
		return (result);
	}

	/**
	 * @see com.ibm.esa.beanbuilder.IBeanBuilder#saveBean(String, Object)
	 */
	public void saveBean(String name, Object bean) throws IOException
	{
		checkAlive();
		
		if (logger.isDebugEnabled()) {
			logger.debug(NLS.bind(Messages.beanbldr_save_bean, name, bean));
		}
		
		// Obtain file
		File file = getFile(name);
		
		// Now save the bean
		ReliableFile reliable = new ReliableFile(file, new BeanStore(bean, null));
		reliable.setMaxVersions(4);
		reliable.record();
		
		if (logger.isDebugEnabled()) {
			logger.debug(NLS.bind(Messages.beanbldr_bean_saved, name, bean));
		}
	}

	// ------------------
	// INTERNAL METHODS
	// ------------------

	/**
	 *	Utility to get File for bean name
	 *	@return		File, no existence guaranteed
	 */
	private File getFile(String name)
	{
		// The name is used as given, with no escaping.
		return (new File(store, FILE_PREFIX + name));
	}

	/**
	 *	Utility to check if we're alive
	 */
	private void checkAlive()
	{
		if (!alive) {
			throw new IllegalStateException(Messages.beanbldr_unregistered_exception);
		}
		
		// A live builder still fails once its factory has been closed.
		factory.checkAlive();
	}

}
