package com.ibm.esa.internal.control;

import com.ibm.esa.control.IControlService;
import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;

// This class is used to persist the control status (suspended or resumed)
// in the bundle's state location
public class ControlStore  {

    public final static String DEFAULT_STORE_NAME = "AgentControlState.properties"; //$NON-NLS-1$
    
    // State file to save our properties into
    private File stateFile;
    
    // Current state of the system
    private int status;
    
    private static final String CONTROL_STATUS_PROPERTY = "ControlStatus"; //$NON-NLS-1$
    
    private final static String STATE_HEADER =
        "Examplesoft ESA Agent Control - Please don't modify"; //$NON-NLS-1$

    private static final String COPYRIGHT =
        "(C) Copyright Examplesoft 2006."; //$NON-NLS-1$

    public ControlStore(ControlService service) {
        
        // Get the bundle
        Bundle bundle = service.context.getBundle();
        
        // Figure out the state file that we will use, this will be 
        // from the platform runtime
        IPath path = Platform.getStateLocation(bundle);
        // The file name is fixed inside the bundle's state location given by the platform.
        stateFile = new File(path.toFile(), DEFAULT_STORE_NAME);
        
        // Trace
        logger.debug(
                NLS.bind(
                        Messages.control_state_location,
                        stateFile));
    }
    
    /**
     * Returns the current control status
     * 
     * @return the control status
     */
    public int getControlStatus() {
        // Returns the in-memory value only. Before loadState runs it is the int field default of
        // 0.
        return status;
    }
    
    /**
     * Setting for the control status.  Note that this does not save the changes
     * 
     * @param status Value to set
     */
    public void setControlStatus(int status) {
        
        // Set it 
        this.status = status;
    }
    
    // Set the int property on the properties
    static final void setInt(Properties props, String name, int value) {
        // Stored as a decimal string, e.g. 1 becomes "1", which getInt parses back.
        props.setProperty(name, String.valueOf(value));
    }
    
    // Used for getting an int management property
    private final static int getInt(Properties props, String name, int defaultValue) {

        // Get the string
        String value = props.getProperty(name);
        
        // Well we had a value
        if (value != null) {

            // Try to parse this
            try {
                // Non-numeric text such as "abc", and numbers outside the int range, throw
                // NumberFormatException and fall back to the default.
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // Ignore, fall back to the default
            }
        }
        
        // Default is default
        return defaultValue;
    }
    
    /**
     * A missing file, a read error, a missing property or a non-numeric value all leave the status
     * at RUNNING.
     */
    public synchronized void loadState() {

        // Create a properties object for the contents
        Properties props = new Properties();
        
        // Now we try to load it up from the system
        if (stateFile.exists()) {
            // Load
            try {
                load(props, stateFile);
            } catch (IOException e) {
                // Log about the error, but move along
                logger.warn(
                        NLS.bind(
                                Messages.control_state_load_error,
                                stateFile, e), e);
                
                // Note: If we had an error reading then most likely we have
                // default values.  
            }
        }
        
        // Read the control status, defaulting to resumed
        status =
            getInt(props, CONTROL_STATUS_PROPERTY, IControlService.RUNNING);     
    }
    
    /**
     * Must be called to save these, changes are made in-situ
     */
    public synchronized void saveState() {   
        
        // Create a properties object for the contents
        Properties props = new Properties();
               
        // Set the control status
        setInt(props, CONTROL_STATUS_PROPERTY, status);
        
        // Now save with the header
        try {
            // The file is truncated and rewritten with only the status property, so any other keys
            // in it are lost. A failed write is logged, not thrown.
            store(props, stateFile, STATE_HEADER);
        } catch (IOException e) {
            // Log about the error, but move along
            logger.warn(
                    NLS.bind(
                            Messages.control_state_save_error,
                            stateFile, e), e);
        }
    }
    
    private static Properties load(Properties props, File file)
        throws IOException {
        
        // Make sure we have a object to fill
        if (props == null) {
            // Returns the same object it filled, or a new one when given null.
            props = new Properties();
        }
        
        // Now we get a file stream
        FileInputStream fs = null;
        try {
            
            // Open the stream
            fs = new FileInputStream(file);
            
            // Load up our properties for the system
            props.load(fs);
        } finally {
            
            // Close the file if we had
            if (fs != null) {
                try {
                    // A close failure is ignored, because the properties were already read.
                    fs.close();
                } catch (IOException e) {
                
                    // Just ignore, hopefully it closed
                }
            }
        }

        // Return the properties
        return props;
    }
    
    // Normal store of properties for the system
    private static void store(Properties props, File file,
            String header) throws IOException {
        
        // Now we get a file stream
        FileOutputStream fs = null;
        try {
            
            // Open the output stream for the file
            fs = new FileOutputStream(file);
            
            // Write the properties to disk
            props.store(fs, header);
        } finally {
            
            // Close the file if we had
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    
                    // Just ignore, hopefully it closed
                }
            }
        }
    }
    
    // Keep a handle to the logger
    private static Log logger = LogFactory.getLog(ControlStore.class);
    
    // Serialized
    static final long serialVersionUID = 10000L;
}
