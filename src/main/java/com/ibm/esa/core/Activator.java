/*
 * Starts this bundle's subsystems one after another in start, keeping each in an instance field,
 * and tears them down in stop in the reverse order: objects built around the context are closed,
 * and the activators are stopped. The bundle context sits in a static field from the first step of
 * start until the last step of stop, so getBundle and getContext return null outside that window.
 * If any step of start throws, start calls stop on the same instance, which only touches fields
 * already set, and then rethrows. getWorkspace does not depend on that state and reports the
 * platform instance location as a File.
 */
package com.ibm.esa.core;

import com.ibm.esa.audit.AuditLogManager;
import com.ibm.esa.internal.apiservice.ApiService;
import com.ibm.esa.internal.audit.AuditActivator;
import com.ibm.esa.internal.beanbuilder.BeanBuilderActivator;
import com.ibm.esa.internal.config.ConfigAdminActivator;
import com.ibm.esa.internal.console.CoreCommandProvider;
import com.ibm.esa.internal.control.ControlService;
import com.ibm.esa.internal.deploy.DeploymentActivator;
import com.ibm.esa.internal.eligibility.EligibilityActivator;
import com.ibm.esa.internal.enable.EnableActivator;
import com.ibm.esa.internal.importexport.ImportExportActivator;
import com.ibm.esa.internal.logging.LoggingActivator;
import com.ibm.esa.internal.notification.NotificationActivator;
import com.ibm.esa.internal.policy.PolicyUpdateActivator;
import com.ibm.esa.internal.resource.ResourceAdminActivator;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.logging.LogManager;
import com.ibm.esa.utils.Version;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Activator class for the CORE-1 implementation bundle. This class defines the start / stop behavior for this extension
 * register and unregister services from the framework service registry.
 */

public class Activator implements BundleActivator {

    /**
     * Copyright Notice
     */
    private final static String COPYRIGHT = Messages.COPYRIGHT;

    // The context of this bundle while it is started
    private static BundleContext context;

    /**
     * Returns this bundle, or <code>null</code> when the bundle is not started.
     */
    public static Bundle getBundle() {
        // The static context is set at the top of start and cleared at the end of stop, so null
        // here means the bundle has not started yet or has already stopped.
        if (context == null)
            return null;
        // The bundle is read from the current context on each call rather than cached, so it
        // follows the context's lifetime.
        return context.getBundle();
    }

    /**
     * Returns the context of this bundle, or <code>null</code> when the bundle is not started.
     */
    public static BundleContext getContext() {
        // Static code elsewhere in the bundle reaches the framework through this value, so callers
        // must handle null outside the start/stop window.
        return context;
    }

    /**
     * The logger is static and created when the class loads, so it can be used before logging is
     * started and after it is stopped.
     */
    private static Log logger = LogFactory.getLog(Activator.class);

    // The console to create and destroy with the plug-in
    private CoreCommandProvider console;

    // The control service
    private ControlService controlService;

    /**
     * Each subsystem field below is null before start, after stop, or when start failed before
     * reaching that subsystem; stop relies on these null checks to undo only what exists.
     */
    private EnableActivator enableActivator;

    // The importExport activator
    private ImportExportActivator impexpActivator;

    // The core API service
    private ApiService apiService;

    /**
     * Started first in start and stopped last in stop, so logging brackets every other subsystem.
     */
    private LoggingActivator loggingActivator;

    private BeanBuilderActivator beanBuilder;

    private NotificationActivator notificationActivator;

    private ConfigAdminActivator configActivator;

    private ResourceAdminActivator resourceActivator;

    private EligibilityActivator eligibilityActivator;

    private PolicyUpdateActivator policyActivator;

    private AuditActivator auditActivator;

    /**
     * Created just before the audit activator starts and closed just before it stops.
     */
    private AuditLogManager auditLogManager;

    private DeploymentActivator deployActivator;

    /**
     * No code in this class assigns or reads this field.
     */
    private LogManager logManager;

    /**
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        // The context is published before any subsystem starts, so code they run during their own
        // start can already call getContext.
        Activator.context = context;
        Bundle b = context.getBundle();
        // The symbolic name is only used to fill the {0} placeholder of the starting and started
        // messages.
        String name = b.getSymbolicName();

        try {

            if (logger.isDebugEnabled())
                logger.debug(Messages.bind(Messages.plugin_starting, name));

            // logging
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_start_logging_activator);
            loggingActivator = new LoggingActivator();
            loggingActivator.start(context);

            // The banner binds the version to {0} and its driver id to {1}, and it is logged at
            // info level, so it appears even when debug is off.
            Version version = Version.productVersion();

            logger.info(Messages.bind(Messages.esa_version_banner, version, version.getDriverId()));

            // audit
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_start_audit_activator);

            // The audit log manager is constructed before the audit activator starts; stop
            // reverses this pair, closing the manager first.
            auditLogManager = new AuditLogManager(context);
            auditActivator = new AuditActivator();
            auditActivator.start(context);

            // console
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_open_console_service);
            // The console, control service and API service are objects built around the context
            // and shut down with close(), not start/stop pairs like the activators.
            console = new CoreCommandProvider(context);

            // configAdmin
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_start_configadmin_activator);
            configActivator = new ConfigAdminActivator();
            configActivator.start(context);

            // beanbuilder
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_start_beanbuilder_activator);
            beanBuilder = new BeanBuilderActivator();
            beanBuilder.start(context);

            // notification
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_start_notification_activator);
            notificationActivator = new NotificationActivator();
            notificationActivator.start(context);

            // control
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_open_control_service);
            // Comes after configuration, bean builder and notification have started, and stop
            // closes it before those three are stopped.
            controlService = new ControlService(context);

            // enable bundle
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_start_enable_activator);
            enableActivator = new EnableActivator();
            enableActivator.start(context);

            // importexport
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_open_importexport_activator);
            impexpActivator = new ImportExportActivator();
            impexpActivator.start(context);

            // API service
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_open_api_service);
            // The API service is opened after import/export and before eligibility, policy update,
            // resource admin and deployment start, and stop closes it after those four have
            // stopped.
            apiService = new ApiService(context);
            
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_start_eligibility_activator);
            eligibilityActivator = new EligibilityActivator();
            eligibilityActivator.start(context);
            
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_start_policy_activator);
            policyActivator = new PolicyUpdateActivator();
            policyActivator.start(context);
            
            // Resource Admin
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_start_resourceadmin_activator);
            resourceActivator = new ResourceAdminActivator();
            resourceActivator.start(context);
            
            if (logger.isDebugEnabled())
                logger.debug("Start Deployment activator");
            // Deployment starts last and stops first; its debug text is a literal, not a Messages
            // entry.
            deployActivator = new DeploymentActivator();
            deployActivator.start(context);
            
        } catch (Throwable t) {
            /*
             * Something went wrong so bring 'er down.
             */
            t.printStackTrace();
            // Each field is assigned before its start call, so the subsystem whose start threw is
            // also passed to stop. For example, if configActivator.start fails, stop calls
            // configActivator.stop, then closes the console and the audit log manager, and stops
            // the audit and logging activators, skipping every field still null.
            stop(context);
            // The failure is rethrown wrapped, with an empty message and the original as cause, so
            // the framework sees start as failed even though stop has already cleared the context.
            throw new Exception("", t); //$NON-NLS-1$
        }
        // Reached only when every step in the try block finished without throwing.
        if (logger.isDebugEnabled())
            logger.debug(NLS.bind(Messages.plugin_started, name));
    }

    public static File getWorkspace() {
        try {
            // Platform.getLocation gives the instance location; it can be null, which is passed on
            // as a null File.
            IPath ws = Platform.getLocation();
            if (ws == null)
                return null;
            // An IllegalStateException from the platform is also mapped to null, so callers see a
            // single "no workspace" result.
            return ws.toFile();
        } catch (IllegalStateException ise) {
            // just in case
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        // Works from the context passed in, not the static field, so it also runs during start's
        // failure path.
        Bundle b = context.getBundle();
        String name = b.getSymbolicName();

        if (logger.isDebugEnabled())
            logger.debug(Messages.bind(Messages.plugin_stopping, name));

        try {
            // Teardown runs in exact reverse of start order, and each field is nulled after use so
            // a second stop call skips what is already down.
            if (deployActivator != null) {
                deployActivator.stop(context);
                deployActivator = null;
            }

            // Resource Admin
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_stop_resourceadmin_activator);
            if (resourceActivator != null) {
                resourceActivator.stop(context);
                resourceActivator = null;
            }
            
            // Policy update
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_stop_policy_activator);
            if (policyActivator != null) {
                policyActivator.stop(context);
                policyActivator = null;
            }
            
            // Eligibility Updater
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_stop_eligibility_activator);
            if (eligibilityActivator != null) {
                eligibilityActivator.stop(context);
                eligibilityActivator = null;
            }
            
            // API Service
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_close_api_service);
            if (apiService != null) {
                apiService.close();
                apiService = null;
            }

            // importexport
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_close_importexport_activator);
            if (impexpActivator != null) {
                impexpActivator.stop(context);
                impexpActivator = null;
            }

            // enable activator
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_stop_enable_activator);
            if (enableActivator != null) {
                enableActivator.stop(context);
                enableActivator = null;
            }

            // control
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_close_control_service);
            if (controlService != null) {
                controlService.close();
                controlService = null;
            }

            // notification
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_stop_notification_activator);
            if (notificationActivator != null) {
                notificationActivator.stop(context);
                notificationActivator = null;
            }

            // beanbuilder
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_stop_beanbuilder_activator);
            if (beanBuilder != null) {
                beanBuilder.stop(context);
                beanBuilder = null;
            }

            // configadmin
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_stop_configadmin_activator);
            if (configActivator != null) {
                configActivator.stop(context);
                configActivator = null;
            }

            // console service
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_close_console_service);
            if (console != null) {
                console.close();
                console = null;
            }
            
            // audit
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_stop_audit_activator);
            if (auditLogManager != null) {
                // The audit log manager is closed before the audit activator stops, the mirror of
                // start.
                auditLogManager.close();
                auditLogManager = null;
            }

            if (auditActivator != null) {
                auditActivator.stop(context);
                auditActivator = null;
            }

            // logging activator
            if (logger.isDebugEnabled())
                logger.debug(Messages.plugin_stop_logging_activator);
            if (loggingActivator != null) {
                loggingActivator.stop(context);
                loggingActivator = null;
            }

        } catch (Throwable t) {
            // A throw from any step skips all later steps in the try block, leaving those
            // subsystems running and their fields set; the error is logged with the name as {0}
            // and the throwable as {1}, and it is not rethrown.
            logger.error(NLS.bind(Messages.plugin_stop_error, name, t), t);
        }
        if (logger.isDebugEnabled())
            logger.debug(Messages.bind(Messages.plugin_stopped, name));
        // Cleared even after a logged error, since the catch returns normally, so getContext
        // returns null after any stop.
        Activator.context = null;
    }
}
