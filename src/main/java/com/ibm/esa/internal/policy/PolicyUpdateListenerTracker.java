/*
 * Tracks IPolicyUpdateListener services and delivers policy data to them through one
 * SerializedTaskQueue, so listener callbacks run one at a time, apart from the caller. When a
 * listener appears, setup queues an initial Callback for each policy id it asks for, and may start
 * a PolicyUpdate for those ids. notifyListeners queues a Notify for each listener interested in an
 * updated policy. When a listener is modified or removed, cleanup closes the PolicyUpdate objects
 * tied to its reference, and a modification then runs setup again. close stops tracking before it
 * closes the queue.
 */
package com.ibm.esa.internal.policy;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.policy.IPolicyUpdateListener;
import com.ibm.esa.policy.Policy;
import com.ibm.esa.utils.SerializedTaskQueue;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

public class PolicyUpdateListenerTracker
    extends ServiceTracker {

   private static final String COPYRIGHT = "(C) Copyright Example Vendor 2006.";

   // Data
   private final SerializedTaskQueue taskQueue = new SerializedTaskQueue("Policy Update Listener Tracker");

   /*
    * Constructor
    * @param context
    *    The BundleContext.
    */
   public PolicyUpdateListenerTracker( BundleContext context ) {
      super(context, IPolicyUpdateListener.class.getName(), null);
      // taskQueue is already initialized here, because field initializers run once super returns.
      // open may call addingService for listeners that are already registered before the
      // constructor finishes.
      open();
   }

   /*
    * Closes the tracker.
    */
   public synchronized void close() {
      // During super.close, removedService runs for each tracked listener and closes that
      // listener's updates. All of this happens before the queue is closed.
      super.close();
      taskQueue.close();
   }

   /*
    * Notify listeners about policy update.
    * @param policy
    *    The policy.
    */
   public void notifyListeners( Policy policy ) {
      String policyId = policy.getPolicyId();
      // Null means no listeners are currently tracked.
      ServiceReference[] refs = this.getServiceReferences();
      if( refs == null )
         return;
      for( int i = 0; i < refs.length; i++ ) {
         ServiceReference ref = refs[i];
         // Each interested listener gets its own task, and the service object is only looked up
         // when that task runs.
         if( isInterestingId(ref, policyId) )
            taskQueue.add(new Notify(ref, policy));
      }
   }

   /*
    * @see org.osgi.util.tracker.ServiceTracker#addingService(org.osgi.framework.ServiceReference)
    */
   public Object addingService( ServiceReference ref ) {
      // super.addingService fetches the service from the framework. The service is returned so
      // that the tracker keeps tracking the reference.
      IPolicyUpdateListener service = (IPolicyUpdateListener)super.addingService(ref);
      setup(ref, service);
      return service;
   }

   /*
    * @see org.osgi.util.tracker.ServiceTracker#modifiedService(org.osgi.framework.ServiceReference, java.lang.Object)
    */
   public void modifiedService( ServiceReference ref, Object service ) {
      // The id or auto-start properties may have changed, so running updates are closed and setup
      // runs again, which also queues fresh initial callbacks.
      cleanup(ref);
      setup(ref, (IPolicyUpdateListener)service);
   }

   /*
    * @see org.osgi.util.tracker.ServiceTracker#removedService(org.osgi.framework.ServiceReference, java.lang.Object)
    */
   public void removedService( ServiceReference ref, Object service ) {
      // The listener's updates are closed before super releases the service.
      cleanup(ref);
      super.removedService(ref, service);
   }

   /*
    * Load the interesting policy ids kick off startup callbacks to get initial version of policies
    * Start any policy updates that we are asked to start
    */
   private void setup( ServiceReference ref, IPolicyUpdateListener service ) {

      // If the id property is absent, the listener gets a callback for every id PolicyData knows,
      // and no update is started. If ids are listed, it gets one callback per listed id, and an
      // update starts only when policy.start.update is Boolean.TRUE; the string "true" does not
      // count.
      String[] policyIds = getInterestingIds(ref);

      if( policyIds == null ) {
         policyIds = PolicyData.getPolicyIds();
         for( int i = 0; i < policyIds.length; i++ ) {
            taskQueue.add(new Callback(ref, service, policyIds[i]));
         }
      }
      else {
         for( int i = 0; i < policyIds.length; i++ ) {
            taskQueue.add(new Callback(ref, service, policyIds[i]));
         }

         Object value = ref.getProperty("policy.start.update");
         if( Boolean.TRUE.equals(value) ) {
            if( logger.isDebugEnabled() ){
               logger.debug(NLS.bind(Messages.policy_update_auto_starting, ref));
            }

            // The listener's reference goes with the update; cleanup later looks updates up with
            // PolicyUpdate.getUpdate(ref).
            PolicyUpdate job = new PolicyUpdate(ref, policyIds);
            job.start();
         }
      }
   }

   /*
    * Stop any policy updates associated with this listener's service ref
    */
   private void cleanup( ServiceReference ref ) {
      // Null means no updates are recorded for this reference.
      PolicyUpdate[] updates = PolicyUpdate.getUpdate(ref);
      if( updates == null )
         return;
      for( int i = 0; i < updates.length; i++ ) {
         updates[i].close();
      }
   }

   /**
    * A single String becomes a one-element array. Any other type, or a missing property, yields
    * null, which setup treats as interest in every policy.
    */
   private static String[] getInterestingIds( ServiceReference ref ) {
      Object value = ref.getProperty("policy.update.policyId");
      if( value instanceof String ) {
         return new String[]{(String)value};
      }
      else if( value instanceof String[] ) {
         return (String[])value;
      }
      else {
         return null;
      }
   }

   /**
    * A missing property matches every id, as in getInterestingIds. A value of some other type
    * matches nothing here, though. For example, an Integer value gets all-policy callbacks in
    * setup but no notifications.
    */
   private static boolean isInterestingId( ServiceReference ref, String policyId ) {
      Object value = ref.getProperty("policy.update.policyId");
      if( value == null ) {
         return true;
      }
      else if( value instanceof String ) {
         return policyId.equals(value);
      }
      else if( value instanceof String[] ) {
         String[] ids = (String[])value;
         for( int i = 0; i < ids.length; i++ ) {
            if( policyId.equals(ids[i]) )
               return true;
         }
         return false;
      }
      else {
         return false;
      }
   }

   // Logger
   private static Log logger = LogFactory.getLog(PolicyUpdateListenerTracker.class);

   static final long serialVersionUID = 10000L;

   // Callback
   private class Callback
       implements Runnable {

      private ServiceReference ref;
      private IPolicyUpdateListener listener;
      private String policyId;

      public Callback( ServiceReference ref,
                       IPolicyUpdateListener listener,
                       String policyId ) {
         this.ref = ref;
         this.policyId = policyId;
         this.listener = listener;
      }

      /**
       * The policy is loaded when the task runs, not when it was queued, so the listener sees what
       * is stored at that moment. A policy that is not valid is reported as NOT_FOUND.
       */
      public void run() {
         PolicyData pd = new PolicyData(this.policyId);
         pd.load();
         if( logger.isDebugEnabled() ){
            logger.debug(NLS.bind(Messages.policy_update_callback_listener, this.listener, this.policyId));
         }
         try {
            if( !pd.isValid() )
               listener.policyUnavailable(policyId, IPolicyUpdateListener.NOT_FOUND);
            else {
               Policy policy = pd.toPolicy();
               listener.policyUpdated(policy);
            }
         }
         catch( Exception e ) {
            // Exceptions from the listener are logged here rather than propagated into the task
            // queue.
            logger.warn(NLS.bind(Messages.policy_update_callback_listener_failed, this.listener, e));
         }
      }
   }

   // Notify
   private class Notify
       implements Runnable {

      private ServiceReference ref;
      private Policy policy;

      public Notify( ServiceReference ref,
                     Policy policy ) {
         this.ref = ref;
         this.policy = policy;
      }

      public void run() {
         // The service is looked up at run time. Null means the listener went away after the task
         // was queued, and the notification is dropped.
         IPolicyUpdateListener listener = (IPolicyUpdateListener)getService(ref);
         if( listener == null )
            return;
         if( logger.isDebugEnabled() ) {
            logger.debug(NLS.bind(Messages.policy_update_notify_listener, listener, policy));
         }
         try {
            listener.policyUpdated(policy);
         }
         catch( Exception e ) {
            logger.warn(NLS.bind(Messages.policy_update_notify_listener_failed, listener, e));
         }
      }
   }
}
