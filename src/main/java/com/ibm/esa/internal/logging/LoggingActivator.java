package com.ibm.esa.internal.logging;

import com.ibm.esa.logging.ILogService;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

public class LoggingActivator implements BundleActivator {

    /**
     * The tracker is static so log() can be called without the activator instance. It is null
     * before start and after stop, and then log() drops the message.
     */
    private static ServiceTracker logTracker;

    // The logging configuration (ILogConfig) and the log4j log service
    private LogConfiguration logConfiguration;
    private Log4jLogService logService;

    @Override
    public void start(BundleContext context) throws Exception {
        logTracker = new ServiceTracker(context, ILogService.class.getName(), null);
        logTracker.open();
        logConfiguration = new LogConfiguration(context);
        logService = new Log4jLogService(context);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Resources are closed in the reverse order of start.
        if (logService != null) {
            logService.close();
            logService = null;
        }
        if (logConfiguration != null) {
            logConfiguration.stop();
            logConfiguration = null;
        }
        if (logTracker != null) {
            logTracker.close();
            logTracker = null;
        }
    }
    
    /**
     * Answer the logs directory of the workspace, made if missing
     */
    public static File getLogsDir() {
        // The result of mkdirs is not checked. It returns false both when creation fails and when
        // the directory already exists.
        File dir = new File(Platform.getLocation().toFile(), "logs");
        dir.mkdirs();
        return dir;
    }

    public static void log(String name, int logLevel, String message, Object cause) {
        // The field is copied to a local, so a concurrent stop() that nulls it cannot cause a
        // NullPointerException between the check and the use.
        ServiceTracker tracker = logTracker;
        if (tracker != null) {
            Object[] services = tracker.getServices();
            if (services == null || services.length == 0) {
                // no log service available yet, the message is dropped
                return;
            }
            // Every registered service gets the message. A failure in one is swallowed so the
            // others still receive it and log() never throws to its caller.
            for (int i = 0; i < services.length; i++) {
                ILogService service = (ILogService) services[i];
                try {
                    service.log(name, logLevel, message, cause);
                }
                catch (Exception ex) {
                    // didn't work - oh well.  don't print stack trace because we don't want to log this.
                }
            }
        }
    }

}
