package com.ibm.esa.internal.beanbuilder;

import com.ibm.esa.beanbuilder.IBeanBuilder;
import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.util.Hashtable;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

/**
 *	Factory for bean builder service instances 
 */
 
public class BeanBuilderFactory
	implements ServiceFactory
{
    /**
     * Not read by any code in this class.
     */
    private static final String	COPYRIGHT =
        "(C) Copyright IBM Corp. 2006.";
        
	// Our log
	private static Log			logger = LogFactory.getLog(BeanBuilderFactory.class);

	// ------------------
	// PROTECTED FIELDS
	// ------------------

	/**
	 *	Current bundle context
	 */    
    protected BundleContext			context;

	/**
	 *	Service registration
	 */
	private ServiceRegistration 	registration;

	/**
	 *	Are we alive?
	 */
    private boolean					alive;

	// Serialization version id for this class
	static final long serialVersionUID = 10000L;

	// ------------------
	// CONSTRUCTORS
	// ------------------

	/**
	 *	Constructs a bean builder service factory.
	 */
    public BeanBuilderFactory(BundleContext context) 
    {
        super();
    
        this.context = context;
        // Set before registering, because getService may be called as soon as the service is
        // registered.
        alive = true;

        Hashtable p = new Hashtable();
                    
        // Register the IBeanBuilder interface
        p.put(Constants.SERVICE_VENDOR, "IBM");
        // Registered as a ServiceFactory, so each bundle that gets the service receives its own
        // BeanBuilder.
        p.put(Constants.SERVICE_DESCRIPTION, Messages.beanbldr_service_description);

        // Register the service
        registration = context.registerService( 
            IBeanBuilder.class.getName(), this, p);
    }

    /**
     * Terminates the bean builder factory
     */
    public synchronized void close()
    {
        // Cleared before unregistering, so builders already handed out fail their checkAlive from
        // this point.
        alive = false;

        if (registration != null) {
            registration.unregister();
            registration = null;
        }
    }

	// ------------------
	// SERVICE FACTORY METHODS
	// ------------------

	/**
	 * @see org.osgi.framework.ServiceFactory#getService(Bundle, ServiceRegistration)
	 */
	public Object getService(Bundle bundle, ServiceRegistration reg)
	{
		// Build a new bean builder
		return (new BeanBuilder(this, bundle));
	}

	/**
	 * @see org.osgi.framework.ServiceFactory#ungetService(Bundle, ServiceRegistration, Object)
	 */
	public void ungetService(Bundle bundle, ServiceRegistration reg, Object service)
	{
		((BeanBuilder) service).close();
	}

	/**
	 *	Checks if we are alive
	 */
	protected void checkAlive()
	{
		// Shared by all builders from this factory.
		if (!alive) {
			throw new IllegalStateException(Messages.beanbldr_unregistered_exception);
		}
	}

}
