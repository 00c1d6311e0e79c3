package com.ibm.esa.constants;

public interface CoreConstants {
    /**
     * Plugin Name to identify plugin data for each bundle in the workspace.
     */
    public static final String CENTRAL_PLUGIN_NAME       = "com.ibm.esa.central";  
    /**
     * Path relative to a workspace root, so it has no leading slash.
     */
    public static final String PLUGIN_RELATIVE_LOCATION =".metadata/.plugins";
    
    /**
     * Default workspace directories per platform.
     */
    public final static String WORKSPACE_AIX = "/var/esa/workspace";
    public final static String WORKSPACE_PLINUX = "/opt/ibm/esa/workspace";

}
