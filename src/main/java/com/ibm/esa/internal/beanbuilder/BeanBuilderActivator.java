package com.ibm.esa.internal.beanbuilder;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 *	Bean builder bundle activator
 */
 
public class BeanBuilderActivator
	implements BundleActivator
{
    /**
     * Not read by any code in this class.
     */
    private static final String	COPYRIGHT =
          "(C) Copyright IBM Corp. 2006.";

	// --------------
	// INSTANCE STUFF
	// --------------

	/**
	 *	Bean builder service factory
	 */
	private BeanBuilderFactory		factory;
	
	// Serialization version id for this class
	static final long serialVersionUID = 10000L;

	// ------------------------------------
	// BundleActivator interface
	// ------------------------------------

	/**
	 * @see org.osgi.framework.BundleActivator#start(BundleContext)
	 */
	public void start(BundleContext context)
		throws Exception
	{
		// Building the factory registers the bean builder service.
		this.factory = new BeanBuilderFactory(context);
	}

	/**
	 * @see org.osgi.framework.BundleActivator#stop(BundleContext)
	 */
	public void stop(BundleContext context)
		throws Exception
	{
		// Guards against stop without a successful start, and against a second stop.
		if (factory != null) {
			// Close unregisters the service and makes every builder from this factory throw on
			// use.
			factory.close();
			factory = null;
		}
	}
}
