/*
 * Delivers EligibilityEvents to every IEligibilityListener registered as an OSGi service. As a
 * ServiceTracker, it adds each listener service to its EventListeners list and removes it when the
 * service goes away. The static postEvent methods go through the most recently constructed
 * instance. They queue the current listeners in a ListenerQueue and dispatch asynchronously on
 * that instance's EventManager, which calls dispatchEvent once per listener.
 */
package com.ibm.esa.internal.eligibility;

import com.ibm.esa.eligibility.EligibilityEvent;
import com.ibm.esa.eligibility.IEligibilityListener;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.osgi.framework.eventmgr.EventDispatcher;
import org.eclipse.osgi.framework.eventmgr.EventListeners;
import org.eclipse.osgi.framework.eventmgr.EventManager;
import org.eclipse.osgi.framework.eventmgr.ListenerQueue;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

public class EligibilityEventProducer extends ServiceTracker implements
    EventDispatcher
{

  /**
   * Posts one event per descriptor, all with the same reference and type. Every element must be an
   * EligibilityDescriptor, or the cast throws ClassCastException.
   */
  public static void postEvents(ServiceReference ref, int type,
      Collection descriptors)
  {
    Iterator i = descriptors.iterator();
    while (i.hasNext())
    {
      EligibilityDescriptor descriptor = (EligibilityDescriptor) i.next();
      postEvent(ref, type, descriptor);
    }
  }

  public static void postEvent(ServiceReference ref, int type,
      EligibilityDescriptor descriptor)
  {
    postEvent(new EligibilityEvent(ref, type, descriptor));
  }

  /**
   * Synchronized so that concurrent posts build their queues one at a time. Dispatch is
   * asynchronous, so the caller does not wait for listeners.
   */
  public static synchronized void postEvent(EligibilityEvent event)
  {
    ListenerQueue queue = new ListenerQueue(instance.manager);
    queue.queueListeners(instance.listeners, instance);
    queue.dispatchEventAsynchronous(0, event);
  }

  public EligibilityEventProducer(BundleContext context)
  {
    super(context, IEligibilityListener.class.getName(), null);
    // The static post methods read this field, so a producer must be constructed before any event
    // is posted.
    instance = this;
    manager = new EventManager("PolicyAdmin Event Dispatcher"); //$NON-NLS-1$
    listeners = new EventListeners();
    // Tracking starts at once, so listeners that are already registered are added before the
    // constructor returns.
    open();
  }

  public void close()
  {
    super.close();
    listeners.removeAllListeners();
    manager.close();
  }

  public Object addingService(ServiceReference reference)
  {
    IEligibilityListener listener = (IEligibilityListener) this.context
        .getService(reference);
    // The second argument is the listener object later passed to dispatchEvent, which does not use
    // it.
    listeners.addListener(listener, null);
    return listener;
  }

  public void removedService(ServiceReference reference, Object service)
  {
    listeners.removeListener(service);
    // Releases the service obtained in addingService so that its use count stays balanced.
    this.context.ungetService(reference);
  }

  public void dispatchEvent(Object eventListener, Object listenerObject,
      int eventAction, Object eventObject)
  {
    if (manager == null)
    {
      return;
    }
    EligibilityEvent event = (EligibilityEvent) eventObject;
    IEligibilityListener listener = (IEligibilityListener) eventListener;
    try
    {
      // Any Throwable from a listener is caught, so one failing listener does not stop delivery to
      // the others.
      listener.descriptorChanged(event);
    }
    catch (Throwable e)
    {
      // Listener failures are ignored.
    }
  }

  private static EligibilityEventProducer instance;

  private EventListeners listeners;

  private EventManager manager;

  static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

  static final long serialVersionUID = 10000L;
}
