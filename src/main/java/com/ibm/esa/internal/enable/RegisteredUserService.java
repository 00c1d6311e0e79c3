/*
 * Registers itself as a managed service under the RegisteredUsers PID and tracks the configuration
 * admin service for use in updated. The constructor opens the tracker before registering, and
 * close undoes both. When updated gets an unauthorized dictionary with a non-blank ibm.id, it
 * flags the dictionary as authorized, stores it back, and passes the ids through a short-lived
 * factory configuration.
 */
package com.ibm.esa.internal.enable;

import com.ibm.esa.config.IConfigurationAdmin;
import com.ibm.esa.config.IManagedService;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class RegisteredUserService implements IManagedService, ServiceTrackerCustomizer {
    
    static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$

    /**
     * The tracker calls back into this object, so configAdmin stays null until addingService sees
     * a matching service.
     */
    public RegisteredUserService (BundleContext context) throws Exception {
        this.context = context;
        configTracker = new ServiceTracker(context, IConfigurationAdmin.class.getName(), this);
        configTracker.open();
        Hashtable props = new Hashtable();
        props.put(Constants.SERVICE_VENDOR, "IBM"); //$NON-NLS-1$       
        props.put(Constants.SERVICE_DESCRIPTION, "Monitor persistence registered users"); //$NON-NLS-1$
		props.put(Constants.SERVICE_PID, "com.ibm.esa.RegisteredUsers"); //$NON-NLS-1$
		// The highest possible ranking makes this registration preferred over others with the same
		// interface.
		props.put(Constants.SERVICE_RANKING, Integer.MAX_VALUE);
		svrReg = context.registerService(IManagedService.class.getName(), this, props);
	}
	
	synchronized public void close() {
        if (svrReg != null) {
            svrReg.unregister();
        }
        if (configTracker != null) {
            configTracker.close();
        }    	
	}

	@Override
	public void updated(Dictionary property) throws ConfigurationException {
		
		// Proceeds only for a non-null dictionary whose ibm.authorized is absent or false, where a
		// non-Boolean value throws ClassCastException; a null dictionary takes the warning branch.
		if (property != null && 
				(property.get("ibm.authorized") == null || !((Boolean) property.get("ibm.authorized")))) { //$NON-NLS-1$ 
			// A blank or whitespace-only ibm.id is skipped with no log.
			if (property.get("ibm.id") != null && !((String)property.get("ibm.id")).trim().equals(""))  //$NON-NLS-1$
			{
				String ibmIds = ""; //$NON-NLS-1$
				if(property.get("ibm.id") != null) //$NON-NLS-1$
					ibmIds = (String)property.get("ibm.id"); //$NON-NLS-1$
				// The flag is set before the write-back, so a later call with the stored
				// dictionary takes the warning branch.
				property.put("ibm.authorized", true); //$NON-NLS-1$
				try {
			         Configuration ibmidCfg = configAdmin.getConfiguration("com.ibm.esa.RegisteredUsers"); //$NON-NLS-1$
					 ibmidCfg.update(property);
			 	} catch (IOException e1) {
			         logger.log( Level.SEVERE, e1.getMessage(), e1 );
			 	}
				// The factory configuration carries only the factory PID and ibm.id, and it is
				// deleted right after its update; IOExceptions are logged, not rethrown.
				Hashtable properties = new Hashtable();
				properties.put("service.factoryPid", "com.ibm.esa.RegisteredUserFactory" ); //$NON-NLS-1$
				
				properties.put("ibm.id", ibmIds); //$NON-NLS-1$
				try {
					Configuration config = configAdmin.createFactoryConfiguration( "com.ibm.esa.RegisteredUserFactory" ); //$NON-NLS-1$
					config.update(properties);
					config.delete();
				} catch (IOException e) {
					logger.log( Level.SEVERE, e.getMessage(), e );
				}
			}
		}
		else {
			logger.log( Level.WARNING, "The ibm ids have been authorized."); //$NON-NLS-1$
		}
		
		
	}
	private static final Logger logger = Logger.getLogger(RegisteredUserService.class.getName());	
	IConfigurationAdmin configAdmin = null;
	ServiceRegistration svrReg = null;
    private BundleContext context;
    private ServiceTracker configTracker;

    /**
     * If more than one service matches, the most recently added one replaces configAdmin.
     */
    public Object addingService(ServiceReference reference) {
        Object service = context.getService(reference);
        if (service != null) {
            this.configAdmin = (IConfigurationAdmin)service;
        }
        return service;
    }

    public void modifiedService(ServiceReference reference, Object service) {
    }

    public void removedService(ServiceReference reference, Object service) {
        // Clears configAdmin only when the service in use is the one removed, then releases the
        // reference.
        if (configAdmin == service) {
            configAdmin = null;
        }
        context.ungetService(reference);
    }

}
