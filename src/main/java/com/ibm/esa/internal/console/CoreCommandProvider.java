/*
 * Supplies OSGi console commands that list registered agent services, query the eligibility
 * service, run policy update jobs, report test heartbeats, inventory and symptoms, and read or
 * change the log level. The constructor registers the object as a CommandProvider, so the console
 * treats each public method whose name starts with an underscore as a command that reads its words
 * through the CommandInterpreter; close withdraws that registration. Most listing commands end in
 * show, which looks up references by interface name and an optional LDAP filter and prints each
 * service's class, bundle and properties. Commands that call one service get a reference, fetch
 * the service and release it in a finally block, so the use count returns to where it started. The
 * mutable state is the registration, the alive flag and a counter that numbers test log messages.
 */
package com.ibm.esa.internal.console;

import com.ibm.esa.comm.IBMCommunicatorEvent;
import com.ibm.esa.comm.IIBMCommunicator;
import com.ibm.esa.comm.IIBMCommunicatorListener;
import com.ibm.esa.config.IConfigurationAdmin;
import com.ibm.esa.config.IManagedService;
import com.ibm.esa.config.IManagedServiceFactory;
import com.ibm.esa.control.IControlListener;
import com.ibm.esa.control.IControlService;
import com.ibm.esa.control.IShutdownProvider;
import com.ibm.esa.eed.IExtendedErrorDataAdmin;
import com.ibm.esa.eed.IExtendedErrorDataHandler;
import com.ibm.esa.eed.IExtendedErrorDataJob;
import com.ibm.esa.eed.IExtendedErrorDataProvider;
import com.ibm.esa.eed.IExtendedErrorDataReporter;
import com.ibm.esa.eligibility.IEligibilityDescriptor;
import com.ibm.esa.eligibility.IEligibilityListener;
import com.ibm.esa.eligibility.IEligibilityService;
import com.ibm.esa.enable.IContact;
import com.ibm.esa.enable.ILocation;
import com.ibm.esa.heartbeat.Heartbeat;
import com.ibm.esa.heartbeat.IHeartbeatFilter;
import com.ibm.esa.heartbeat.IHeartbeatHandler;
import com.ibm.esa.heartbeat.IHeartbeatReporter;
import com.ibm.esa.internal.eligibility.EligibilityResource;
import com.ibm.esa.internal.eligibility.EligibilityService;
import com.ibm.esa.internal.policy.PolicyUpdateAdmin;
import com.ibm.esa.internal.resource.ResourceProviderManager;
import com.ibm.esa.inventory.IInventoryFilter;
import com.ibm.esa.inventory.IInventoryHandler;
import com.ibm.esa.inventory.IInventoryReporter;
import com.ibm.esa.inventory.Inventory;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogConstants;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.logging.LogManager;
import com.ibm.esa.monitor.IMonitoredSystem;
import com.ibm.esa.monitor.IMonitoredSystemFilter;
import com.ibm.esa.notification.INotifier;
import com.ibm.esa.policy.IPolicyUpdate;
import com.ibm.esa.policy.IPolicyUpdateAdmin;
import com.ibm.esa.policy.IPolicyUpdateListener;
import com.ibm.esa.policy.Policy;
import com.ibm.esa.problems.IProblemListener;
import com.ibm.esa.problems.IProblemReader;
import com.ibm.esa.problems.IProblemRetry;
import com.ibm.esa.symptom.ISymptomFilter;
import com.ibm.esa.symptom.ISymptomHandler;
import com.ibm.esa.symptom.ISymptomReporter;
import com.ibm.esa.symptom.Symptom;
import com.ibm.esa.utils.RankComparator;
import com.ibm.esa.utils.Version;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;

/**
 * CoreCommandProvider
 * <p>
 * This class provides console commands for the various services registered
 * within the Service Agent framework.
 */
public class CoreCommandProvider implements CommandProvider
{
    /**
     * The Serial Version UID for this class ...
     */
    static final long serialVersionUID = 10000L;

    /**
     * Log instance ...
     */
    private static Log logger = LogFactory.getLog(CoreCommandProvider.class);

    /**
     * A class copyright notice.  This field is unused within the code.
     */
    @SuppressWarnings("unused")
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * A reference to the OSGI framework bundle context this object is running within.
     */
    private final BundleContext context;

    
    /**
     * Flag indicating if this object is still alive [as far as the Console is concerned].
     */
    private boolean alive;

    
    /**
     * The command providers service registration instance.
     */
    private ServiceRegistration registration;
    
    
    /**
     * The current log number.
     */
    private int logNo;
    

    /**
     * New line character sequence.
     */
    private static final String NL = "\r\n";

    /**
     * Indicates an invalid log level.
     */
    private static final int UNKNOWN_LOG_LEVEL = -999;
    

    /**
     * Provider id used for the reported test data.
     */
    private static final String PROVIDER_ID = CoreCommandProvider.class.getName();

    
    /**
     * This constructor registers the command provider as a service within the
     * current framework context.
     * 
     * @param context (parameter) Returns the bundle context.
     */
    public CoreCommandProvider(final BundleContext context) 
    {
        // The context is kept for the whole life of the object, because every command resolves its
        // services through it at call time rather than caching them.
        this.context = context;
        this.alive = true;
        
        // Raw Hashtable because registerService in this framework generation takes a Dictionary of
        // service properties; these two entries show up when the provider itself is listed.
        Hashtable p = new Hashtable();
        p.put(org.osgi.framework.Constants.SERVICE_VENDOR, "IBM");
        p.put(org.osgi.framework.Constants.SERVICE_DESCRIPTION, "ESA Core Command Provider Service 1.0 - IBM Implementation");
        // Registering under the CommandProvider interface name is what makes the console discover
        // the underscore methods; the returned registration is also the event source used by
        // _invcallback.
        this.registration = context.registerService
            (org.eclipse.osgi.framework.console.CommandProvider.class.getName(), this, p);
    }

    
    /**
     * Closes this factory. No futher command support is possible. 
     * This object's registered service is unregistered here.
     */
    public synchronized void close()
    {
        // Marked dead before unregistering so that the flag is already false while the
        // registration is being withdrawn.
        this.alive = false;
        // Nulling the registration after unregistering makes a second close a no-op, because
        // unregistering the same registration twice throws IllegalStateException.
        if (this.registration != null)
        {
            this.registration.unregister();
            this.registration = null;
        }
    }

    /**
     * Returns the help string for this factory.
     * 
     * @return String Returns the help string.
     */
    @Override
    public String getHelp() 
    {
        // The help text is rebuilt on each call; 1024 is only the starting capacity, and the
        // buffer grows past it since the full listing is longer.
        StringBuffer s = new StringBuffer(1024);
        s.append(NL);
        // The caption goes first so the console shows these commands under their own header among
        // other providers' help.
        addCaption(s, "ESA Core");
        addCommand(s, "contacts"       , "show registered contacts");
        addCommand(s, "comm"           , "show registered IBM communicators");
        addCommand(s, "comml"          , "show registered IBM communicator listeners");
        addCommand(s, "confa"          , "show registered configuration admins");
        addCommand(s, "cntrl"          , "show registered control services");
        addCommand(s, "cntrll"         , "show registered control listeners");
        addCommand(s, "eeda"           , "show registered extended error data admin");
        addCommand(s, "eedh"           , "show registered extended error data handlers");
        addCommand(s, "eedj"           , "show the running eed jobs");
        addCommand(s, "eedp"           , "show registered extended error data providers");
        addCommand(s, "eedr"           , "show registered extended error data reporter");
        addCommand(s, "elig"           , "show registered eligibility services");
        // Braces in a parameter text mark optional words, angle brackets mark values the user
        // supplies, and a bar separates alternatives.
        addCommand(s, "eligd"          , "{<name>}",                                    "show eligibility descriptor(s)");
        addCommand(s, "eligl"          , "show registered eligibility listeners");
        addCommand(s, "eligp"          , "show registered eligibility policy fragments");
        addCommand(s, "eligda"         , "<property> <value> {<property> <value>}",     "show the eligibility descriptor for arbitrary properties");
        addCommand(s, "eligdm"         , "<machineType> {<machineModel>}",              "show the eligibility descriptor for the machine type / model");
        addCommand(s, "eligds"         , "{aix|aix1|aix2|aix3|hmc|hpux|ivm|lenovo|ppc32|vmware1|vmware2|cim}",  
                                                                                        "show the eligibility descriptor for an arbitrary system");
        addCommand(s, "hbf"            , "show registered hartbeat filters and handlers");
        addCommand(s, "invcallback"    , "simulate a inventory callback");             // support testing
        addCommand(s, "invf"           , "show all registered inventory filters and handlers");
        addCommand(s, "locations"      , "show registered locations");
        addCommand(s, "loglevel"       , "{trace|debug|info|warn|error|fatal|default}", "show or set the logging level");
        addCommand(s, "logit"          , "{<message>}",                                 "log a test message");
        addCommand(s, "mgts"           , "show the registered managed services");
        addCommand(s, "mgtsf"          , "show the registered managed service factories");
        addCommand(s, "monsys"         , "{<system id>}",                               "show registered monitored systems");
        addCommand(s, "monsysf"        , "show registered monitored system filters");
        addCommand(s, "notifiers"      , "show registered notifiers");
        addCommand(s, "probr"          , "show the registered problem reader");
        addCommand(s, "probl"          , "show the registered problem listener");
        addCommand(s, "probretry"      , "show the registered problem retry");
        addCommand(s, "policyj"        , "{<jobinx> {stop}}",                           "show the policy update jobs");
        addCommand(s, "policyjs"       , "<policy id> {policy id} {force}",             "start a one-time policy update job");
        addCommand(s, "policyl"        , "show registered policy update listeners");
        addCommand(s, "policyt"        , "<policy id> {<policy id>}",                   "touch the specified policies");
        addCommand(s, "policys"        , "show available policies");
        
        addCommand(s, "res"            , "{<resource name>}",                           "shows the resources of the resource admin");
        addCommand(s, "resp"           , "show the registered resource providers");
        addCommand(s, "rpthb"          , "{<system id>}",                               "report a heartbeat for the specified system or resource");
        addCommand(s, "rptinv"         , "{<system id}",                                "report inventory for the specified system or resource");
        addCommand(s, "rptsym"         , "{<system id}",                                "report a symptom for the specified system or resource");
        addCommand(s, "shutdnp"        , "show registered shutdown providers");
        addCommand(s, "symf"           , "show all registered symptom filters and handlers");
        addCommand(s, "uname"          , "returns framework / platform information");
        addCommand(s, "version"        , "<version1> {<op> <version2>}}",               "compare / validate versions ");
        
        return s.toString();
    }

    /**
     * Writes a header framed by three dashes on each side, e.g. "ESA Core" becomes "---ESA
     * Core---" followed by CR LF.
     */
    private void addCaption(StringBuffer s, String header)
    {
        s.append("---");
        s.append(header);
        s.append("---");
        s.append(NL);
    }
    
    /**
     * Writes one tab-indented help line with no parameter text, e.g. "\tcomm - show registered IBM
     * communicators".
     */
    private void addCommand(StringBuffer s, String command, String description)
    {
        s.append("\t");
        s.append(command);
        s.append(" - ");
        s.append(description);
        s.append(NL);
    }
    
    /**
     * Same layout as the three-argument form, but with the parameter text between the command and
     * the dash, e.g. "\tres {<resource name>} - ...".
     */
    private void addCommand(StringBuffer s, String command, String parameters, String description)
    {
        s.append("\t");
        s.append(command);
        s.append(" ");
        s.append(parameters);
        s.append(" - ");
        s.append(description);
        s.append(NL);
    }
    
    /**
     * Returns the framework platform information.
     * 
     * @param ci (parameter) Returns the command interpreter.
     * @throws Exception Thrown if an error occurs.
     */
    public void _uname(final CommandInterpreter ci) throws Exception
    {
        // Reads the framework's standard launch properties; any that the framework does not set
        // print as "null" in the heading line.
        String vendor  = this.context.getProperty(Constants.FRAMEWORK_VENDOR);
        String version = this.context.getProperty(Constants.FRAMEWORK_VERSION);
        String osName  = this.context.getProperty(Constants.FRAMEWORK_OS_NAME);
        String osVersion = this.context.getProperty(Constants.FRAMEWORK_OS_VERSION);
        ci.println( NL + vendor + " " + version + " (" + osName + " " + osVersion + ")" + NL );
        ci.println( "Workspace Location . . . . . " + Platform.getLocation() );
        ci.println( "Log File Location. . . . . . " + Platform.getLogFileLocation() );
        // Location services can be absent for a given launch, so these three pass through toUrl,
        // which turns a missing Location into null instead of throwing.
        ci.println( "Instance Location. . . . . . " + toUrl(Platform.getInstanceLocation()) );
        ci.println( "User Location. . . . . . . . " + toUrl(Platform.getUserLocation()) );
        ci.println( "Install Location . . . . . . " + toUrl(Platform.getInstallLocation()) );
        
        // Both versions come from static factories on the agent's Version class; the driver id is
        // taken from the base version only.
        final Version base = Version.baseVersion(); 
        final Version product  = Version.productVersion();
        
        ci.println("ESA Base Version . . . . . . " + base);
        ci.println("ESA Product Version. . . . . " + product);
        ci.println("ESA Driver Id. . . . . . . . " + base.getDriverId());
    }
    

    /**
     * Returns and displays all the resources of a given resource admin.
     * 
     * @param ci (parameter) Returns the command interpreter.
     * @throws Exception Thrown if an error occurs.
     */
    public void _res(final CommandInterpreter ci) throws Exception
    {   
        // Only the first argument is used; with no argument the helper is asked for every
        // resource, otherwise for the one named.
        String name = ci.nextArgument();
        if (name == null)
        {   // non specified [all]
            ResourceAdminHelper.show(this.context);
        }
        else
        {   // specified - show resource
            ResourceAdminHelper.show(this.context, name);
        }
    }
    

    /**
     * This method shows the resource providers of this system.
     * 
     * @param ci (parameter) The command interpreter ...
     * @throws Exception Thrown if an error occurs.
     */
    public void _resp(final CommandInterpreter ci) throws Exception
    {
        // The ids come from a static registry rather than from the service registry, so this
        // command needs no reference or unget.
        String[] ids = ResourceProviderManager.getProvidersIds();
        // Null and an empty array both print the same message; ids are numbered from 1 in array
        // order.
        if ( (ids != null) && (ids.length!=0) )
        {
            for (int i=0; i<ids.length; i++)
            {
                String id = ids[i];
                ci.println((i+1) + ". " + id);
            }
        }
        else
            ci.println(NL + "no resource providers!");
    }
    

    /**
     * Lists every registered eligibility service with its properties, through the generic show
     * routine.
     */
    public void _elig(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IEligibilityService.class.getName());
    }
    

    /**
     * Lists the registered eligibility listeners in the same format as _elig.
     */
    public void _eligl(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IEligibilityListener.class.getName());
    }
    

    public void _eligd(CommandInterpreter ci)
        throws Exception
    {
        // An optional descriptor name; without it every descriptor of the service is listed.
        String name = ci.nextArgument();
        // getServiceReference picks a single reference when several eligibility services exist, so
        // only that one is queried.
        ServiceReference ref = this.context.getServiceReference(IEligibilityService.class.getName());
        if (ref == null)
            ci.println(NL + "no service!");
        else
        {
            // The service object is fetched after the null check, and every path from here on
            // reaches the finally block that releases it.
            IEligibilityService ies = (IEligibilityService)this.context.getService(ref);
            try
            {
                // With no name the whole array is printed numbered from 1; a null or empty array
                // prints "no descriptors!".
                if (name == null)
                {
                    IEligibilityDescriptor[] descs = ies.getDescriptors();
                    if ( (descs != null) && (descs.length!=0) )
                    {
                        ci.println();
                        for (int i=0; i<descs.length; i++)
                            ci.println((i+1) + ". " + descs[i]);
                    }
                    else
                        ci.println(NL + "no descriptors!");
                }
                else
                {
                    // A lookup that returns null is reported with the name in quotes, so an empty
                    // or mistyped name is visible in the output.
                    IEligibilityDescriptor desc = ies.getDescriptor(name);
                    if (desc == null)
                        ci.println(NL + "descriptor \"" + name + "\" not found!");
                    else
                    {
                        ci.println();
                        ci.println("1. " + desc);
                    }
                }
            }
            finally
            {
                // Releasing in finally balances the getService above even when the service throws
                // while describing itself.
                this.context.ungetService(ref);
            }
        }
    }
    

    public void _eligp(CommandInterpreter ci)
        throws Exception
    {
        ServiceReference ref = this.context.getServiceReference(IEligibilityService.class.getName());
        if (ref == null)
            ci.println(NL + "no service!");
        else
        {
            IEligibilityService ies = (IEligibilityService)this.context.getService(ref);
            try
            {
                // Policy fragments are only exposed by the concrete EligibilityService class, so
                // any other implementation behind the interface gets a message instead of a cast
                // failure.
                if (ies instanceof EligibilityService)
                {
                    EligibilityService es = (EligibilityService)ies;
                    // Fragments are printed numbered from 1 in list order, using the pre-increment
                    // so the first line shows 1.
                    List<EligibilityResource> frags = es.getPolicies();
                    if ( (frags != null) && (frags.isEmpty()==false) )
                    {
                        ci.println();
                        int i = 0;
                        for (EligibilityResource frag : frags)
                            ci.println(++i + ". " + frag);
                    }
                    else
                        ci.println(NL + "no policy fragments!");
                }
                else
                    ci.println(NL + "unexpected service implementation!");
            }
            finally
            {
                this.context.ungetService(ref);
            }
        }
    }
    

    public void _eligdm(CommandInterpreter ci)
        throws Exception
    {
        // The machine type is required; without it the command stops before any dictionary is
        // built or service looked up.
        String value = ci.nextArgument();
        if (value == null)
        {
            ci.println(NL + "no machine type specified!");
            return;
        }
        
        // The dictionary holds the same property keys a real system description would carry, so
        // the service matches it as it would a real system.
        Hashtable d = new Hashtable();
        
        d.put("system.ibm.machine.type", value); 
        
        // The model is optional; "eligdm T M" yields type=T and model=M, while "eligdm T" sends
        // only the type.
        value = ci.nextArgument();
        if (value != null)
            d.put("system.ibm.machine.model", value); 
        
        this.showDescriptorFor(ci, d);
    }
    

    /**
     * Builds a dictionary from free key/value word pairs and shows the descriptor the eligibility
     * service picks for it.
     */
    public void _eligda(CommandInterpreter ci)
        throws Exception
    {
        Hashtable d = new Hashtable();
        String key, value;
        // Words are read two at a time until either one runs out, e.g. "eligda k1 a k2 b" gives
        // {k1=a, k2=b} and "eligda k1 a k2" drops the lone k2; a repeated key keeps its last
        // value.
        for (;;)
        {
            key = ci.nextArgument();
            value = ci.nextArgument();
            if ( (key == null) || (value == null) )
                break;
            d.put(key, value);
        }
        
        // With no arguments the dictionary is empty and is still passed to the service.
        this.showDescriptorFor(ci, d);
    }
    

    public void _eligds(CommandInterpreter ci)
        throws Exception
    {
        // Without a preset name only the list of presets is printed and no service is contacted.
        String name = ci.nextArgument();
        if (name == null)
        {
            ci.println("\taix - an AIX system");
            ci.println("\taix1 - an AIX system with < CIM version (bad)");
            ci.println("\taix2 - an AIX system with = CIM version (good)");
            ci.println("\taix3 - an AIX system with > CIM version (good)");
            ci.println("\thmc - an AIX HMC controlled system");
            ci.println("\thpux - an HP-UX system");
            ci.println("\tivm - a Win32 IVM controlled system");
            ci.println("\tlenovo - a Lenovo manufactured system");
            ci.println("\tppc32 - a PPC32 architecture");
            ci.println("\tvmware1 - a VMWare manufactured system");
            ci.println("\tvmware2 - a VMWare machine model");
        }
        else 
        {
            // Each preset fills a fixed set of system properties; a name that matches no branch
            // leaves the dictionary empty and still queries the service.
            Hashtable d = new Hashtable();
            if ("aix".equals(name))
            {
                d.put("system.manufacturer", "IBM");
                d.put("system.os", "aix");
            }
            else
            if ("aix1".equals(name))
            {
                d.put("system.manufacturer", "IBM");
                d.put("system.os", "aix");
                // The three CIM presets differ only in this osbase version, 1.0.0, 1.2.8 and
                // 1.2.9, which the preset listing describes as below, equal to and above the
                // version the rules expect.
                d.put("system.cim.providers.osbase", new org.osgi.framework.Version(1, 0, 0));
            }
            else
            if ("aix2".equals(name))
            {
                d.put("system.manufacturer", "IBM");
                d.put("system.os", "aix");
                d.put("system.cim.providers.osbase", new org.osgi.framework.Version(1, 2, 8));
            }
            else
            if ("aix3".equals(name))
            {
                d.put("system.manufacturer", "IBM");
                d.put("system.os", "aix");
                d.put("system.cim.providers.osbase", new org.osgi.framework.Version(1, 2, 9));
            }
            else
            if ("hmc".equals(name))
            {
                // Boolean objects rather than strings are stored, so the service sees a Boolean
                // value type for this key.
                d.put("system.hmc.controlled", Boolean.TRUE);
                d.put("system.os", "aix");
            }
            else
            if ("hpux".equals(name))
                d.put("system.os", "hpux");
            else
            if ("ivm".equals(name))
            {
                d.put("system.ivm.controlled", Boolean.TRUE);
                d.put("system.os", "win32");
            }
            else
            if ("lenovo".equals(name))
                d.put("system.manufacturer", "Lenovo");
            else
            if ("ppc32".equals(name))
            {
                d.put("system.manufacturer", "IBM");
                d.put("system.os.arch", "ppc32");
            }
            else
            if ("vmware1".equals(name))
                d.put("system.manufacturer", "VMware, Inc.");
            else
            if ("vmware2".equals(name))
                d.put("system.ibm.machine.model", "VMware Virtual Platform");
            
            // All preset branches end here, so lookup and release logic lives in one place.
            this.showDescriptorFor(ci, d);
        }
    }

    /**
     * Unchecked because the raw Dictionary is passed on to getDescriptorFor.
     */
    @SuppressWarnings("unchecked")
    private void showDescriptorFor(CommandInterpreter ci, Dictionary d)
    {
        ServiceReference ref = this.context.getServiceReference(IEligibilityService.class.getName());
        if (ref == null)
            ci.println(NL + "no service!");
        else
        {
            IEligibilityService ies = (IEligibilityService)this.context.getService(ref);
            try
            {
                // The service decides the match; this method only prints the result and never
                // changes the dictionary.
                IEligibilityDescriptor desc = ies.getDescriptorFor(d);
                if (desc == null)
                    ci.println(NL + "no descriptor!");
                else
                {
                    ci.println();
                    ci.println(desc);
                }
            }
            finally
            {
                // Released in finally so a failing match does not leave the service's use count
                // raised.
                this.context.ungetService(ref);
            }
        }
    }
    

    /**
     * With no argument prints the current level as a name and its number, e.g. "INFO [n]"; with an
     * argument sets a new level.
     */
    public void _loglevel(CommandInterpreter ci)
        throws Exception
    {
        String level = ci.nextArgument();
        if (level == null)
        {
            int logLevel = LogManager.getLogLevel();
            ci.println(NL + "Current log level is: " + toLogLevel(logLevel) + " [" + logLevel + "]");
        }
        else
        {
            // Matching is by prefix and ignores case, so "warning" and "WARN" both set the warn
            // level; anything unmatched leaves the level unchanged and prints a message.
            int logLevel = parseLogLevel(level);
            if (logLevel == UNKNOWN_LOG_LEVEL)
                ci.println(NL + "Unrecognized log level: " + level);
            else
                LogManager.setLogLevel(logLevel);
        }
    }
    

    public void _logit(CommandInterpreter ci)
        throws Exception
    {
        // Only the first word is used; a missing or blank word falls back to the default text.
        String msg = ci.nextArgument();
        if (msg != null)
            msg = msg.trim();
        if ( (msg == null) || (msg.length() == 0) )
            msg = "Test message!";
        
        StringBuffer s = new StringBuffer();
        s.append(msg);
        s.append(" [");
        // The counter is incremented before it is appended, so the first call logs "Test message!
        // [1]" and each later call gets the next number for as long as this object lives.
        s.append(++this.logNo);
        s.append(']');
        msg = s.toString();
        
        // The logger is looked up by this class's name, so the test entries follow the same level
        // settings as this class's own static logger.
        Log log = LogFactory.getLog(this.getClass().getName());
        
        // One entry per level, debug through error, each with a different second argument, so the
        // output shows which levels are enabled and how extra objects are rendered.
        log.debug(msg, "This is extra stuff");
        log.info(msg, new Date());
        log.warn(msg);
        
        // A three-deep cause chain with the same message at each level, so the error entry shows
        // how nested causes are printed.
        Throwable t1 = new Exception(msg);
        Throwable t2 = new Exception(msg, t1);
        Throwable t3 = new Exception(msg, t2);
        // Refills the outer exception's stack trace at this point; the inner two keep the traces
        // taken when they were constructed.
        t3.fillInStackTrace();
        
        log.error(msg, t3);
    }
    

    public void _monsys(CommandInterpreter ci)
        throws Exception
    {
        String sid = ci.nextArgument();
        // With an id, the list is narrowed by a filter such as "(system.id=S1)"; an id that makes
        // the filter invalid is shown as "none registered!" by show.
        if (sid == null)
            this.show(ci, IMonitoredSystem.class.getName());
        else
            this.show(ci, IMonitoredSystem.class.getName(), "(system.id=" + sid + ")");
    }
    

    public void _monsysf(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IMonitoredSystemFilter.class.getName());
    }
    

    public void _comm(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IIBMCommunicator.class.getName());
    }
    

    public void _comml(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IIBMCommunicatorListener.class.getName());
    }
    

    public void _confa(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IConfigurationAdmin.class.getName());
    }
    

    public void _cntrl(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IControlService.class.getName());
    }
    

    public void _cntrll(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IControlListener.class.getName());
    }
    

    public void _eeda(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IExtendedErrorDataAdmin.class.getName());
    }
    

    public void _eedh(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IExtendedErrorDataHandler.class.getName());
    }
    

    public void _eedp(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IExtendedErrorDataProvider.class.getName());
    }
    

    public void _eedr(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IExtendedErrorDataReporter.class.getName());
    }
    

    /**
     * Shows the EED jobs currently running within the EED admin.
     */
    public void _eedj(CommandInterpreter ci)
        throws Exception
    {
        // The empty line is printed before the lookup, so every outcome starts on a fresh line.
        ServiceReference sr = this.context.getServiceReference(IExtendedErrorDataAdmin.class.getName());
        ci.println();
        if (sr == null)
            ci.println("No admin found!");
        else
        {
            IExtendedErrorDataAdmin admin = (IExtendedErrorDataAdmin)this.context.getService(sr);
            try
            {
                IExtendedErrorDataJob[] jobs = admin.getRunningJobs();
                // Null and empty are treated alike; jobs are numbered from 1 with a closing
                // parenthesis.
                if ( (jobs == null) || (jobs.length==0) )
                    ci.println("No jobs running!!");
                else
                    for (int i=0; i<jobs.length; i++)
                        ci.println((i+1) + ") " + jobs[i]);
            }
            finally
            {
                this.context.ungetService(sr);
            }
        }
    }
    

    public void _shutdnp(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IShutdownProvider.class.getName());
    }
    

    public void _hbf(CommandInterpreter ci)
        throws Exception
    {
        // Filters are listed before handlers, each under its own heading; _symf and _invf follow
        // the same order.
        this.show(ci, IHeartbeatFilter.class.getName());
        this.show(ci, IHeartbeatHandler.class.getName());
    }
    

    public void _symf(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, ISymptomFilter.class.getName());
        this.show(ci, ISymptomHandler.class.getName());
    }
    

    public void _invf(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IInventoryFilter.class.getName());
        this.show(ci, IInventoryHandler.class.getName());
    }
    

    public void _mgts(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IManagedService.class.getName());
    }
    

    public void _mgtsf(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IManagedServiceFactory.class.getName());
    }
    

    public void _notifiers(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, INotifier.class.getName());
    }
    

    public void _contacts(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IContact.class.getName());
    }
    

    public void _locations(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, ILocation.class.getName());
    }
    

    public void _probr(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IProblemReader.class.getName());
    }
    

    public void _probl(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IProblemListener.class.getName());
    }
    

    public void _probretry(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IProblemRetry.class.getName());
    }
    

    public void _rpthb(CommandInterpreter ci)
        throws Exception
    {
        // With no system id the report targets "PrimarySystem"; _rptinv and _rptsym use the same
        // default.
        String sid = ci.nextArgument();
        if (sid == null)
            sid = "PrimarySystem";
        
        // The heartbeat carries this class's name as provider id, so reports from the console can
        // be told apart from real providers.
        Heartbeat heartbeat = new Heartbeat(sid, PROVIDER_ID);
        
        // Failures of this command go to System.err rather than to the console interpreter.
        ServiceReference ref = this.context.getServiceReference(IHeartbeatReporter.class.getName()); 
        if (ref == null)
        {
            System.err.println(NL + "Heartbeat reporter not registered!");
            return;
        }
        
        IHeartbeatReporter reporter = (IHeartbeatReporter)this.context.getService(ref);
        try
        {   // invoke method
            reporter.reportHeartbeat(heartbeat);
        }
        catch (SecurityException e)
        {
            // A SecurityException is printed as a single line, while any other failure also prints
            // its stack trace.
            System.err.println(NL + e);
        }
        catch (Exception e)
        {
            System.err.println(NL + "Error reporting heartbeat!");
            e.printStackTrace();
        }
        finally
        {   // release
            // Released in finally so the reporter's use count is restored whether reporting
            // succeeds, is refused or fails.
            this.context.ungetService(ref);
        }
    }

    public void _rptinv(CommandInterpreter ci)
        throws Exception
    {
        String sid = ci.nextArgument();
        if (sid == null)
            sid = "PrimarySystem";
        
        // The inventory is created empty except for system id and provider id, so this tests the
        // reporting path rather than the content.
        Inventory inv = new Inventory(sid, PROVIDER_ID);
        
        ServiceReference ref = this.context.getServiceReference(IInventoryReporter.class.getName()); 
        if (ref == null)
        {
            System.err.println(NL + "Inventory reporter not registered!");
            return;
        }
        
        IInventoryReporter reporter = (IInventoryReporter)this.context.getService(ref);
        try
        {   // invoke method
            reporter.reportInventory(inv);
        }
        catch (SecurityException e)
        {
            System.err.println(NL + e);
        }
        catch (Exception e)
        {
            System.err.println(NL + "Error reporting inventory!");
            e.printStackTrace();
        }
        finally
        {   // release
            this.context.ungetService(ref);
        }
    }

    public void _rptsym(CommandInterpreter ci)
        throws Exception
    {
        String sid = ci.nextArgument();
        if (sid == null)
            sid = "PrimarySystem";
        
        // The symptom type "TestError" and a fixed description mark this as console test data for
        // the given system.
        Symptom sym = new Symptom("TestError", sid, PROVIDER_ID);
        sym.setDescription("Test Symptom");
        
        ServiceReference ref = this.context.getServiceReference(ISymptomReporter.class.getName()); 
        if (ref == null)
        {
            System.err.println(NL + "Symptom reporter not registered!");
            return;
        }
        
        ISymptomReporter reporter = (ISymptomReporter)this.context.getService(ref);
        try
        {   // invoke method
            reporter.reportSymptom(sym);
        }
        catch (SecurityException e)
        {
            System.err.println(NL + e);
        }
        catch (Exception e)
        {
            System.err.println(NL + "Error reporting symptom!");
            e.printStackTrace();
        }
        finally
        {   // release
            this.context.ungetService(ref);
        }
    }

    /**
     * This method simulates a comm. event to the registered communicator listeners.
     */
    public void _invcallback(CommandInterpreter ci)
        throws Exception
    {
        // The tracker has no customizer, so it only collects the listeners registered when it is
        // opened; the try and finally make sure it is closed again.
        ServiceTracker st = new ServiceTracker(this.context, 
                                               IIBMCommunicatorListener.class.getName(),
                                               null);
        st.open();
        try
        {
            // The simulated event is an inventory failure caused by an exception, carrying a test
            // exception as its fault.
            int  reason  = IBMCommunicatorEvent.REASON_EXCEPTION; 
            
            Throwable fault = new Exception("TEST EXCEPTION");
            
            // This provider's own service reference is used as the event source, so the command
            // relies on the registration made by the constructor.
            IBMCommunicatorEvent evt = new IBMCommunicatorEvent(this.registration.getReference(),
                                                                IBMCommunicatorEvent.INVENTORY_FAILED, 
                                                                "PrimarySystem", "Test Event",
                                                                fault, 
                                                                reason);
            // Listeners are called one after another on the console thread; an exception from one
            // stops the loop, is printed, and the tracker is still closed.
            Object[] services = st.getServices();
            for (int i=0; i < services.length; i++)
            {
                IIBMCommunicatorListener icl = (IIBMCommunicatorListener)services[i];
                icl.commEvent(evt);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            st.close();
        }
    }
    

    public void _policyj(CommandInterpreter ci)
        throws Exception
    {
        // First word is a job index, -1 when absent or not a number; the second word may be
        // "stop".
        int sel = nextInt(ci, -1);
        // The action word is read whether or not an index was given, so "policyj stop" uses "stop"
        // as the index, which parses to -1, and consumes nothing as the action.
        String cmd = ci.nextArgument();
        ServiceReference ref = this.context.getServiceReference(IPolicyUpdateAdmin.class.getName());
        if (ref == null)
            ci.println(NL + "no PolicyUpdateAdmin service!");
        else
        {
            IPolicyUpdateAdmin admin = (IPolicyUpdateAdmin)this.context.getService(ref);
            try
            {
                // Passing null asks the admin for all update jobs, not those of one requester.
                IPolicyUpdate[] jobs = admin.getUpdates(null);
                // An index out of range, including the default -1, lists every job numbered from
                // 0, e.g. index 5 with three jobs lists jobs 0 to 2.
                if ( (jobs == null) || (jobs.length==0) )
                    ci.println(NL + "no policy update jobs!");
                else
                if ( (sel < 0) || (sel >= jobs.length) )
                {
                    ci.println();
                    int n = 0;
                    for (IPolicyUpdate job : jobs)
                        ci.println((n++) + ". " + job);
                }
                else
                {
                    // Indexes are 0-based, matching the listing, so "policyj 2 stop" prints and
                    // stops the third job.
                    IPolicyUpdate job = jobs[sel];
                    ci.println(sel + ". " + job);
                    // Any word other than "stop" only prints the selected job.
                    if ("stop".equals(cmd))
                        job.stop();
                }
            }
            finally
            {
                this.context.ungetService(ref);
            }
        }
    }
    

    public void _policyjs(CommandInterpreter ci)
        throws Exception
    {
        // Raw map of update options passed to startUpdate; it is empty unless "force" is given.
        Map params = new HashMap();
        Set<String> pids = new HashSet<String>();
        for (;;)
        {
            String s = ci.nextArgument();
            if (s == null)
                break;
            
            // "force" may appear anywhere among the ids and is never treated as a policy id;
            // repeated ids collapse into one because they are kept in a set.
            if ("force".equals(s))
                params.put("policy.update.force", Boolean.TRUE);
            else
                pids.add(s);
        }
        
        
        ci.println();
        // The admin is only looked up once at least one id is given.
        if (pids.isEmpty())
            ci.println("no policy ids specified!");
        else
        {
            ServiceReference ref = this.context.getServiceReference(IPolicyUpdateAdmin.class.getName());
            if (ref == null)
                ci.println("no PolicyUpdateAdmin service!");
            else
            {
                IPolicyUpdateAdmin admin = (IPolicyUpdateAdmin)this.context.getService(ref);
                try
                {
                    // The set becomes an array in the set's own iteration order, not the typed
                    // order; this class's name is the requester id.
                    IPolicyUpdate pu = admin.startUpdate(PROVIDER_ID, pids.toArray(new String[0]), params);
                    if (pu == null)
                        ci.println("no policy update job!");
                    else
                        ci.println(pu);
                }
                finally
                {
                    this.context.ungetService(ref);
                }
            }
        }
    }
    

    public void _policyt(CommandInterpreter ci)
        throws Exception
    {
        // Kept in a list, so duplicates stay and each id is touched in the order typed.
        List<String> pids = new ArrayList<String>();
        for (;;)
        {
            String s = ci.nextArgument();
            if (s == null)
                break;
            pids.add(s);
        }
        
        ci.println();
        if (pids.isEmpty())
            ci.println("no policy ids specified!");
        else
        {
            ServiceReference ref = this.context.getServiceReference(IPolicyUpdateAdmin.class.getName());
            if (ref == null)
                ci.println("no PolicyUpdateAdmin service!");
            else
            {
                // Touching is only offered by the concrete admin class, so the service is cast to
                // that class instead of the interface.
                PolicyUpdateAdmin admin = null;
                try 
                {
                    // A service of another class fails this cast, and the catch below releases the
                    // reference that getService just counted.
                    admin = (PolicyUpdateAdmin)this.context.getService(ref);
                }
                catch (ClassCastException e)
                {
                    // The early return skips the later finally, so the service must be released
                    // here.
                    this.context.ungetService(ref);
                    ci.println("touch not supported!");
                    return;
                }
                
                try
                {
                    for (String pid : pids)
                    {
                        // Each id is reported separately, so one failed touch does not stop the
                        // rest.
                        boolean b = admin.touchPolicy(pid);
                        if (b)
                            ci.println(pid + " touched!");
                        else
                            ci.println(pid + " NOT touched!");
                    }
                }
                finally
                {
                    this.context.ungetService(ref);
                }
            }
        }
    }
    

    public void _policyl(CommandInterpreter ci)
        throws Exception
    {
        this.show(ci, IPolicyUpdateListener.class.getName());
    }
    

    public void _policys(CommandInterpreter ci)
        throws Exception
    {
        ci.println();
        ServiceReference ref = this.context.getServiceReference(IPolicyUpdateAdmin.class.getName());
        if (ref == null)
            ci.println("no PolicyUpdateAdmin service!");
        else
        {
            IPolicyUpdateAdmin admin = (IPolicyUpdateAdmin)this.context.getService(ref);
            try
            {
                // Null asks the admin for all available policies without narrowing.
                Policy[] policies = admin.getAvailablePolicies(null);
                if ( (policies == null) || (policies.length==0) )
                    ci.println("no policy update jobs!");
                else
                {
                    // Policies are numbered from 0, as in the policyj job listing.
                    int n = 0;
                    for (Policy policy : policies)
                        ci.println((n++) + ". " + policy);
                }
            }
            finally
            {
                this.context.ungetService(ref);
            }
        }
    }
    

    /**
     * With one version prints it in normalized form; with two compares them both ways and through
     * the filter operators.
     */
    public void _version(CommandInterpreter ci)
        throws Exception
    {
        ci.println();
        // The words are parsed by the OSGi Version class, which throws IllegalArgumentException
        // for a malformed version, and that leaves the command through its throws clause.
        String a1 = ci.nextArgument();
        String a2 = ci.nextArgument();
        // The version results go to System.out rather than to the console interpreter.
        if (a1 == null)
            ci.println("version 1 missing!");
        else
        if (a2 != null)
        {
            /*
             * Compare...
             */
            org.osgi.framework.Version v1 = new org.osgi.framework.Version(a1);
            // compareTo is printed in both directions so the sign change can be checked, e.g. 1.0
            // against 1.2 gives a negative value one way and a positive value the other.
            org.osgi.framework.Version v2 = new org.osgi.framework.Version(a2);
            System.out.println(v1 + ".compareTo(" + v2 + ") = " + v1.compareTo(v2));
            System.out.println(v2 + ".compareTo(" + v1 + ") = " + v2.compareTo(v1));
            
            // match each version against the other through the filter operators
            Hashtable p = new Hashtable();
            // The two versions are stored as Version objects so that the filters below match
            // against typed values, not strings.
            p.put("v1", v1);
            p.put("v2", v2);
            
            // Each pattern takes a property name and a version, covering equality, less or equal,
            // greater or equal and approximate match.
            String filters[] = {"({0}={1})", "({0}<={1})", "({0}>={1})", "({0}~={1})"};
            for (String filter : filters)
            {
                // NLS.bind fills the placeholders, so with v2 = 1.2.0 the second pattern becomes
                // "(v1<=1.2.0)".
                String s = NLS.bind(filter, "v1", v2);
                try
                {
                    Filter f = FrameworkUtil.createFilter(s);
                    System.out.println(s + "\t===> " + f.match(p));
                }
                catch (Exception e)
                {
                    // A pattern that cannot be built or matched is reported and the loop goes on
                    // to the next one.
                    System.err.println(filter + " filter error: " + e);
                }
                
                // The same pattern again with the roles swapped, matching v2 against v1.
                s = NLS.bind(filter, "v2", v1);
                try
                {
                    Filter f = FrameworkUtil.createFilter(s);
                    System.out.println(s + "\t===> " + f.match(p));
                }
                catch (Exception e)
                {
                    System.err.println(filter + " filter error: " + e);
                }
            }
            
        }
        else
        {
            // One version alone is only parsed and echoed, which shows how missing parts are
            // filled, e.g. "1.2" prints as "1.2.0".
            org.osgi.framework.Version v1 = new org.osgi.framework.Version(a1);
            System.out.println("VERSION 1 = " + v1);
        }
    }
    

    /**
     * Consumes one argument and parses it as an int; a missing word or any parse failure returns
     * defValue, e.g. "abc" or "99999999999" both give the default.
     */
    public int nextInt(CommandInterpreter ci, int defValue)
    {
        String s = ci.nextArgument();
        if (s != null)
        {
            try
            {
                return Integer.parseInt(s);
            }
            catch (Exception e)
            {
                return defValue;
            }
        }
        else
            return defValue;
    }

    
    /**
     * Bridges Platform getters that may return no Location, so uname can print null instead of
     * failing.
     */
    private static URL toUrl(Location loc)
    {
        if (loc != null)
            return loc.getURL();
        else
            return null;
    }
    
    
    /**
     * Maps a level word to a LogConstants value by its first three letters, ignoring case.
     */
    private static int parseLogLevel(String level)
    {
        // Starts from an empty string so a null argument matches no prefix and yields
        // UNKNOWN_LOG_LEVEL instead of throwing.
        String s = "";
        if (level != null)
            s = level.toLowerCase();
        
        int logLevel = UNKNOWN_LOG_LEVEL;
        
        // Only the prefix counts, so "Trace", "traceall" and "TRA" all give TRACE_LEVEL, while
        // anything shorter than three letters gives UNKNOWN_LOG_LEVEL.
        if (s.startsWith("tra"))      
            logLevel = LogConstants.TRACE_LEVEL;
        else
        if (s.startsWith("deb"))      
            logLevel = LogConstants.DEBUG_LEVEL;
        else
        if (s.startsWith("inf"))     
            logLevel = LogConstants.INFO_LEVEL;
        else
        if (s.startsWith("war"))     
            logLevel = LogConstants.WARN_LEVEL;
        else
        if (s.startsWith("err"))     
            logLevel = LogConstants.ERROR_LEVEL;
        else
        if (s.startsWith("fat"))      
            logLevel = LogConstants.FATAL_LEVEL;
        
        return logLevel;
    }
    
    
    /**
     * Inverse of parseLogLevel for display only; a level number outside the six constants prints
     * as "UNKNOWN".
     */
    private String toLogLevel(int logLevel)
    {
        String s = null;
        switch (logLevel)
        {
            case LogConstants.TRACE_LEVEL:  s = "TRACE"; break;
            case LogConstants.DEBUG_LEVEL:  s = "DEBUG"; break;
            case LogConstants.INFO_LEVEL:  s = "INFO";  break;
            case LogConstants.WARN_LEVEL:  s = "WARN";  break;
            case LogConstants.ERROR_LEVEL:  s = "ERROR"; break;
            case LogConstants.FATAL_LEVEL:  s = "FATAL"; break;
            default: s = "UNKNOWN";
        }
        return s;
    }

    
    /**
     * Shorthand for listing every registered service of one interface with no filter.
     */
    private void show(CommandInterpreter ci, String objectName)
    {
        this.show(ci, objectName, null);
    }
        

    /**
     * Lists the services registered under objectName that match the optional LDAP filter, printing
     * each one's class, bundle and properties.
     */
    private void show(CommandInterpreter ci, String objectName, String filter)
    {
        ServiceReference[] refs = null;
        try
        {
            // A null filter matches all references; an invalid filter leaves refs null and is
            // shown the same as no matches.
            refs = this.context.getServiceReferences(objectName, filter);
        }
        catch (InvalidSyntaxException e)
        {
            // invalid filter, shown as none registered
        }
        // The heading is printed before checking the result, so an empty result still shows which
        // interface was asked for.
        ci.println(NL + "The following " + objectName + "s are registered:" + NL);
        if ( (refs == null) || (refs.length == 0) )
            ci.println("none registered!");
        else
        {
            // Ordered by RankComparator.ASCENDING before printing, so the list numbers follow that
            // order.
            Arrays.sort(refs, RankComparator.ASCENDING);
            for (int i=0; i<refs.length; i++)
            {
                ServiceReference ref = refs[i];
                // A reference whose service cannot be obtained is skipped silently, but its number
                // is still used, so the list can have gaps.
                Object service = this.context.getService(ref);
                if (service != null)
                {
                    try
                    {
                        String cn = service.getClass().getName();
                        String bn = ref.getBundle().getSymbolicName();
                        // All property keys of the registration are printed, including
                        // framework-added ones such as the service id and object class.
                        String[] keys = ref.getPropertyKeys();
                        ci.print("(" + (i+1) + ") ");
                        ci.print("class=");
                        ci.print(cn);
                        ci.print(" bundle=");
                        ci.println(bn);
                        for (int j=0; j<keys.length; j++)
                        {
                            String key = keys[j];
                            Object value = ref.getProperty(key);
                            // Property lines are numbered from 0, while the services above are
                            // numbered from 1.
                            ci.print("\t" + j + ". " + key + "=");
                            // Array values are printed joined by commas, e.g. {"a","b"} becomes
                            // "a,b"; an empty array prints nothing after the equals sign.
                            if (value instanceof Object[])
                            {
                                Object[] a = (Object[])value;
                                if (a.length > 0)
                                {
                                    ci.print(a[0]);
                                    for (int k=1; k<a.length; k++)
                                    {
                                        ci.print(",");
                                        ci.print(a[k]);
                                    }
                                }
                                ci.println();
                            }
                            else
                                ci.println(value);
                        }
                    }
                    finally
                    {
                        // Each service is released as soon as its entry is printed, so the loop
                        // does not hold several services at once.
                        this.context.ungetService(ref);
                    }
                }
            }
        }
    }
}
