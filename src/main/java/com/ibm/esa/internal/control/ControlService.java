package com.ibm.esa.internal.control;

import com.ibm.esa.control.ControlEvent;
import com.ibm.esa.control.IControlService;
import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.util.Hashtable;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

// This is a control service that will be used for controlling the 
// agent.
public class ControlService implements IControlService {

    // Save off of the context for the bundle
    protected BundleContext context;
   
    // Service registration here
    private ServiceRegistration registration;
      
    // Set to true when alive
    private boolean alive;

    // Persistent store for the control status
    private ControlStore store;
    
    // Control event producer
    private ControlEventProducer eventProducer;
    
    // This is the shutdown provide manager
    private ShutdownProviders providers;
    
    // Whether transmission is enabled
    private boolean transmissionEnabled = true;
    
    private static final String COPYRIGHT =
        "(C) Copyright Examplesoft 2006."; //$NON-NLS-1$
    
    
    /**
     * Must provide connection to context.
     */
    public ControlService(BundleContext context) {
        super();
	    // Must be set before the ControlStore is built, because its constructor reads
	    // service.context.
	    this.context = context;
     
        // This is alive
        alive = true;

        // Load our store (can load from the file system)
        store = new ControlStore(this);
        // The status is loaded before registration, so the first caller already sees the persisted
        // state.
        store.loadState();
      
        // We need to dynamically grab all the shutdown providers from the
        // osgi system
        providers = new ShutdownProviders(this);

	    // Register the service and we are done.
	    Hashtable props = new Hashtable();
	    props.put(Constants.SERVICE_VENDOR, "Examplesoft"); //$NON-NLS-1$
	    props.put(Constants.SERVICE_DESCRIPTION, 
	        Messages.control_service_description);
	    // Registration must come before the producer. Its constructor opens the tracker, whose
	    // addingService calls getControlEvent, which needs registration.getReference().
	    registration = 
	        context.registerService(IControlService.class.getName(), this, props);
	    
	    // Event dispatcher
	    eventProducer = new ControlEventProducer(this);
	}

    // Shutdown the service
    public synchronized void close() {
        
        // Flip the shut down bit
        alive = false;
        
        // Shutdown the providers
        if (providers != null) {
            // alive is already false at this point, so any later IControlService call throws
            // IllegalStateException. Synchronized calls in progress finish before close runs.
            providers.close();
            providers = null;
        }
        
        // Event producer
        if (eventProducer != null) {
            eventProducer.close();
            eventProducer = null;
        }
        
        // Unregister the management service
        if (registration != null) {
            registration.unregister();
            registration = null;
        }
        
        // Detroy the store
        store = null;
    }
	    
	/** 
	 * IControlService method for restarting the device
	 * 
	 * @see com.ibm.esa.control.IControlService#restart()
	 */
	public synchronized void restart() {
	    
	    // Log
	    logger.debug(Messages.control_restart);
	    
	    // Check alive
	    checkAlive();
	    
	    // Restart the system, this should happen through one of the
	    // shutdown providers
	    providers.restart();	    
	}

    /** 
     * IControlService method for shutting the device down
     * 
     * @see com.ibm.esa.control.IControlService#shutdown()
     */
    public synchronized void shutdown() {
        
        // Log
        logger.debug(Messages.control_shutdown);
        
        // Check alive
        checkAlive();
        
        // Shut the system down
        providers.shutdown(0);
    }
	
	/**
	 * IControlService method returning the control status of the device.
	 * 
	 * @return Returns 1 if the device is suspended, 0 if it is resumed
	 * 
	 * @see com.ibm.esa.control.IControlService#getControlStatus()
	 */
	public synchronized int getControlStatus() {	    
	    // Check to make sure we are alive
	    checkAlive();
	    
	    // Return the status.
	    return store.getControlStatus();
	}

    /**
     * IControlService method for making the device available to do work again.
     * 
     * @see IControlService#resume()
     */
    public synchronized void resume() {
                       
        // Log
        logger.debug(Messages.control_resume);
        
        // Check alive
        checkAlive();
        
        // Only resume when suspended
        if (getControlStatus() != SUSPENDED) {
            // Resume does nothing unless suspended: nothing is saved and no event is posted.
            return;
        }
        
        // Set our state
        store.setControlStatus(RUNNING);
        
        // Now save this state to our database
        store.saveState();
        
        // Grab our event
        ControlEvent evt = new ControlEvent(
                registration.getReference(),
                RUNNING);
        
        // Post this
        eventProducer.postEvent(evt);
    }
	
    /** 
	 * IControlService method for making the device to do no work until
	 * the device has been resumed.
	 * 
	 * @throws IllegalStateException if the service is not available.
	 * 
	 * @see com.ibm.esa.control.IControlService#suspend()
	 */
	public synchronized void suspend() {
	    
	    // Log
	    logger.debug(Messages.control_suspend);
	    
	    // Check alive
	    checkAlive();
	    
	    // Are we already suspended
	    if (getControlStatus() == SUSPENDED) {
	        // A repeated suspend neither saves again nor re-posts an event.
	        return;
	    }
	    
	    // Set the control status
	    store.setControlStatus(SUSPENDED);
	    
	    // Now save this state to the database
	    store.saveState();
	    
	    // Grab our event
	    ControlEvent evt = new ControlEvent(
	            registration.getReference(),
	            SUSPENDED);
	    
	    // Post this
	    eventProducer.postEvent(evt);
	}

	/**
	 * @see com.ibm.esa.control.IControlService#enableTransmission()
	 */
	public synchronized void enableTransmission() {
	    checkAlive();
	    // The transmission flag lives only in memory and is not persisted. Every new
	    // ControlService starts with it set to true.
	    transmissionEnabled = true;
	}

	/**
	 * @see com.ibm.esa.control.IControlService#disableTransmission()
	 */
	public synchronized void disableTransmission() {
	    checkAlive();
	    transmissionEnabled = false;
	}

	/**
	 * @see com.ibm.esa.control.IControlService#isTransmissionEnabled()
	 */
	public synchronized boolean isTransmissionEnabled() {
	    checkAlive();
	    return transmissionEnabled;
	}

	/**
	 * Checks to see if the control service is still available.  
	 * 
	 * @throws IllegalStateException if the service was stopped.
	 */
	public void checkAlive() {
		if(!alive) {
			// Thrown for every public operation once close() has run.
			throw new IllegalStateException(Messages.control_unregistered_exception);
		}
	}

    // Control event for the current status
    ControlEvent getControlEvent() {
        // Any status other than SUSPENDED, including an unexpected number read from the state
        // file, is reported as RUNNING.
        int type = RUNNING;
        int status = getControlStatus();
        if (status == SUSPENDED) {
            type = SUSPENDED;
        }
        return new ControlEvent(registration.getReference(), type);
    }

    // Handle to the logger
    private static Log logger = LogFactory.getLog(ControlService.class);
    
    // Serialized
    static final long serialVersionUID = 10000L;
    
}
