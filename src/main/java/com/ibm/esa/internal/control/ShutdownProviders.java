/*
 * Tracks IShutdownProvider services from the control service's bundle context and hands restart
 * and shutdown requests to one of them. A single state field, guarded by the instance lock, lets
 * the first request through, and any later request is logged as a duplicate and ignored. When no
 * provider is registered yet, the request is queued, and addingService fires it as soon as the
 * first provider arrives. A fired request runs the provider call in a background job delayed by
 * one second.
 */
package com.ibm.esa.internal.control;

import com.ibm.esa.control.IShutdownProvider;
import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

public class ShutdownProviders extends ServiceTracker {
	private ControlService controlService;

	public ShutdownProviders(ControlService controlService) {
		// The null customizer makes this tracker receive its own addingService callbacks, and
		// opening here starts tracking as soon as the object is built.
		super(controlService.context, IShutdownProvider.class.getName(), null);
		this.controlService = controlService;
		open();
	}

	public void close() {
		super.close();
		// The control service reference is dropped once tracking has stopped.
		controlService = null;
	}

	public synchronized Object addingService(ServiceReference ref) {
		IShutdownProvider service = (IShutdownProvider)super.addingService(ref);

		// addingService runs before the new reference is counted, so a size of zero means this is
		// the first provider and the only point where a queued request is fired.
		if (size() == 0) {
			if (state == SHUTDOWN_QUEUED) {
				state = SHUTDOWN_FIRED;
				executeShutdown(service, 0);
			} else if (state == RESTART_QUEUED) {
				state = RESTART_FIRED;
				executeRestart(service);
			}
		}
		return service;
	}

	public synchronized void removedService(ServiceReference ref, Object service) {
		super.removedService(ref, service);
	}

	public synchronized void restart() {
		logger.debug(Messages.control_restart_requested);
		// Any nonzero state, queued or fired, blocks further requests of either kind, so a
		// shutdown requested after a restart is also rejected.
		if (state != 0) {
			logger.debug(Messages.control_restart_duplicate);
			return;
		} else {
			IShutdownProvider provider = (IShutdownProvider)getService();
			if (provider == null) {
				state = RESTART_QUEUED;
				logger.debug(Messages.control_restart_queued);
			} else {
				state = RESTART_FIRED;
				executeRestart(provider);
			}
		}
	}

	public synchronized void shutdown(int code) {
		logger.debug(Messages.control_shutdown_requested);
		if (state != 0) {
			logger.debug(Messages.control_shutdown_duplicate);
			return;
		} else {
			// The code is kept in a field so it outlives this call when the request has to wait in
			// the queue.
			shutdownCode = code;

			IShutdownProvider provider = (IShutdownProvider)getService();
			if (provider == null) {
				state = SHUTDOWN_QUEUED;
				logger.debug(Messages.control_shutdown_queued);
			} else {
				state = SHUTDOWN_FIRED;
				executeShutdown(provider, shutdownCode);
			}
		}
	}

	/**
	 * The provider call runs in a short-priority Job scheduled 1000 ms later, so this method
	 * returns while the caller still holds the lock; a provider exception is logged as fatal and
	 * the job still reports OK.
	 */
	private void executeShutdown(final IShutdownProvider provider, final int code) {
		logger.debug(Messages.control_shutdown_executed);

		/* Run the provider's shutdown in a delayed background job. */
		Job job = new Job("ShutdownProvider.shutdown") { //$NON-NLS-1$
					protected IStatus run(IProgressMonitor progressMonitor) {
						try {
							provider.shutdown(code);
						} catch(Exception e) {
							logger.fatal(NLS.bind(Messages.control_shutdown_error, e), e);
						}
						return Status.OK_STATUS;
					}
				};

		job.setPriority(Job.SHORT);
		job.schedule(1000);
	}

	private void executeRestart(final IShutdownProvider provider) {
		logger.debug(Messages.control_restart_executed);

		/* Run the provider's restart in a delayed background job. */
		Job job = new Job("ShutdownProvider.restart") { //$NON-NLS-1$
					protected IStatus run(IProgressMonitor progressMonitor) {
						try {
							provider.restart();
						} catch(Exception e) {
							logger.fatal(NLS.bind(Messages.control_restart_error, e), e);
						}
						return Status.OK_STATUS;
					}
				};

		job.setPriority(Job.SHORT);
		job.schedule(1000);
	}

	/**
	 * Request state: 0 means no request has been accepted yet, otherwise it holds one of the four
	 * constants below.
	 */
	private int shutdownCode = 0;
	private int state = 0;

	private static int RESTART_QUEUED = 1;
	private static int RESTART_FIRED = 2;
	private static int SHUTDOWN_QUEUED = 3;
	private static int SHUTDOWN_FIRED = 4;

	private static final String COPYRIGHT ="(C) Copyright Example Corp. 2006.";
	private static Log logger = LogFactory.getLog(ShutdownProviders.class);
	static final long serialVersionUID = 10000L;
}
