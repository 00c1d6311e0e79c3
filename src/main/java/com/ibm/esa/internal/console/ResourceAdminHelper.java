package com.ibm.esa.internal.console;

import com.ibm.esa.eligibility.IEligibilityDescriptor;
import com.ibm.esa.eligibility.IEligibilityService;
import com.ibm.esa.resource.IResource;
import com.ibm.esa.resource.IResourceAdmin;

import java.util.Arrays;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Iterator;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

// Helper for managing the console output for the diagnostics console
public class ResourceAdminHelper {

    private static final String COPYRIGHT =
            "Licensed Materials - Property of Examplesoft, 5722-SSI, 5765-E73, 5639-N89 " + //$NON-NLS-1$
                    "(C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government " + //$NON-NLS-1$
                    "Users restricted Rights - " + //$NON-NLS-1$
                    "Use, Duplication or Disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$
                    "Contract with Examplesoft."; //$NON-NLS-1$

    /**
     * Prepended to error messages so they start on a fresh console line.
     */
    private static final String NL = "\r\n"; //$NON-NLS-1$

    // Serialized
    static final long serialVersionUID = 10000L;
    
    // Show all the resources of the resource admin on the console
    public static void show(BundleContext context) {
        
        // Get the resource admin service
        ServiceReference ref = 
            context.getServiceReference(IResourceAdmin.class.getName());
        if (ref == null) {
            // Returns before the try, so the finally never ungets a null reference.
            System.err.println(NL + "no admin registered!"); //$NON-NLS-1$
            return;
        }
        
        // Get the eligibility service as well
        ServiceReference eligibilityRef =
            context.getServiceReference(IEligibilityService.class.getName());
        // The finally releases both references on every exit, including the early returns and any
        // exception.
        try {
            
            // Grab the resource admin
            IResourceAdmin admin = (IResourceAdmin) context.getService(ref);
            if (admin == null) {
                return;
            }
            
            // And a reference to eligibility
            IEligibilityService ies = null;
            if (eligibilityRef != null) {
                // Eligibility is optional. A null ies makes showResource print a placeholder
                // instead of a descriptor.
                ies = (IEligibilityService) context.getService(eligibilityRef);
            }
            
            // Get all the resources and interate over them
            IResource resources[] = null;
            try {
                // An exception from the admin is printed and then treated the same as an empty
                // result.
                resources = admin.getResources(null);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (resources == null || resources.length == 0) {
                System.err.println(NL + "no resources!"); //$NON-NLS-1$
                return;
            }
            
            // Now traverse over each and display
            for (int i = 0; i < resources.length; i++) {
                
                // Hold the resource
                IResource r = resources[i];
                // Numbering is 1-based, e.g. the third resource prints as "3. name".
                System.out.println((i + 1) + ". " + r.getName()); //$NON-NLS-1$
                
                // Show this resource
                showResource("\t", ies, r); //$NON-NLS-1$
            }
        }
        finally {
            context.ungetService(ref);
            if (eligibilityRef != null) {
                context.ungetService(eligibilityRef);
            }
        }
    }
    
    // Show just the requested resource
    public static void show(BundleContext context, String name) {
        
        // Get the resource admin service
        ServiceReference ref = 
            context.getServiceReference(IResourceAdmin.class.getName());
        if (ref == null) {
            System.err.println(NL + "no admin registered!"); //$NON-NLS-1$
            return;
        }
        
        // Get the eligibility service as well
        ServiceReference eligibilityRef =
            context.getServiceReference(IEligibilityService.class.getName());
        try {
            
            // Grab the resource admin
            IResourceAdmin admin = (IResourceAdmin) context.getService(ref);
            if (admin == null) {
                return;
            }
            
            // And a reference to eligibility
            IEligibilityService ies = null;
            if (eligibilityRef != null) {
                ies = (IEligibilityService) context.getService(eligibilityRef);
            }
            
            // Look up the named resource
            IResource resource = admin.getResource(name);
            if (resource == null) {
                System.err.println(NL + "resource not found!"); //$NON-NLS-1$
            }
            else {
                // The single result keeps the "1." prefix so the output matches the listing
                // format.
                System.out.println("1. " + name); //$NON-NLS-1$
                showResource("\t", ies, resource); //$NON-NLS-1$
            }
        }
        finally {
            context.ungetService(ref);
            if (eligibilityRef != null) {
                context.ungetService(eligibilityRef);
            }
        }
    }
    
    // Show the resource
    private static void showResource(String indent, IEligibilityService ies,
            IResource resource) {
        if (resource == null) {
            return;
        }
        
        // Get the properties from here
        Dictionary properties = resource.getProperties();
        System.out.print(indent);
        System.out.println("Properties:"); //$NON-NLS-1$
        show(indent, properties);
        
        // Now get the eligibility descriptor
        if (ies == null) {
            // The header goes to stdout while the error text goes to stderr, so the two can
            // interleave differently on the console.
            System.out.println();
            System.out.print(indent);
            System.out.println("Eligibility:"); //$NON-NLS-1$
            System.err.print(indent);
            System.err.println("\tno eligibility service!"); //$NON-NLS-1$
        }
        else {
            // The descriptor is looked up from the resource's properties. A null result prints
            // "none!".
            show(indent, ies.getDescriptorFor(properties));
        }
        
        // Brak for next resource
        System.out.println();
    }
    
    // Show a dictionary
    private static void show(String indent, Dictionary props) {
        // Both null and empty dictionaries print "none!" one tab deeper than the indent.
        if (props == null || props.isEmpty()) {
            System.out.print(indent);
            System.out.println("\tnone!"); //$NON-NLS-1$
            return;
        }
        
        // Sort all the keys
        List keys = Collections.list(props.keys());
        // Sorting needs mutually comparable keys; mixed key types throw ClassCastException.
        // Numbers follow sorted order, e.g. keys b, a print as "1. a", "2. b".
        Collections.sort(keys);
        int inx = 1;
        
        // Go through all the keys and display to the console
        for (Iterator i = keys.iterator(); i.hasNext();) {
            // Get the key
            Object key = i.next();
            // And the value
            Object value = props.get(key);
            // Display
            System.out.print(indent);
            System.out.print("\t" + (inx) + ". " + key + " = "); //$NON-NLS-1$ //$NON-NLS-2$
            // Arrays print as {x,y,z} with no spaces, and an empty array prints {}. Other values
            // print by toString, and null prints as "null".
            if (value instanceof Object[]) {
                System.out.print("{");//$NON-NLS-1$
                Object[] objs = (Object[]) value;
                if (objs.length > 0) {
                    System.out.print(objs[0]);
                    for (int j = 1; j < objs.length; j++) {
                        System.out.print(',');
                        System.out.print(objs[j]);
                    }
                }
                System.out.print("}");//$NON-NLS-1$
            }
            else {
                System.out.print(value);
            }
            System.out.println();
            inx++;
        }
    }
    
    // Show the eligibility
    private static void show(String indent, IEligibilityDescriptor desc) {
        System.out.print(indent);
        System.out.println("Eligibility Descriptor:"); //$NON-NLS-1$
        if (desc == null) {
            System.out.print(indent);
            System.out.println("\tnone!"); //$NON-NLS-1$
            return;
        }
        
        // Print out the name of the descriptor
        System.out.print(indent);
        System.out.println("\t" + desc.getName()); //$NON-NLS-1$
        
        // Dump the tokems
        System.out.print(indent);
        System.out.println("Eligibility Tokens:"); //$NON-NLS-1$
        // Arrays.asList is backed by the returned array, so the sort below reorders that array
        // itself.
        List tokens = Arrays.asList(desc.getTokens());
        if (tokens.isEmpty()) {
            System.out.print(indent);
            System.out.println("\tnone!"); //$NON-NLS-1$
            // Returns after the tokens header, so an empty token list shows "none!" under it.
            return;
        }
        Collections.sort(tokens);
        
        // Go through all the tokens and display
        int inx = 1;
        for (Iterator i = tokens.iterator(); i.hasNext();) {
            // Grab the token
            Object token = i.next();
            
            // Display
            System.out.print(indent);
            System.out.print("\t" + inx + ". " + token); //$NON-NLS-1$ //$NON-NLS-2$
            System.out.println();
            inx++;
        }
    }
    
}
