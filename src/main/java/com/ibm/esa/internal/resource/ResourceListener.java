/*
 * Per-bundle IResourceListener through which resource providers report changes. Each call checks
 * that the listener is still open and rejects null arguments. It then forwards the change to
 * ResourceProviderManager along with the bundle that obtained this listener.
 */
package com.ibm.esa.internal.resource;

import com.ibm.esa.resource.IResource;
import com.ibm.esa.resource.IResourceListener;

import org.osgi.framework.Bundle;

public class ResourceListener
    implements IResourceListener {

   /**
    * @see IResourceListener#updated(String, IResource)
    */
   public void updated( String providerId, IResource resource )
       throws IllegalArgumentException {
      // The open check comes before argument validation, so a closed listener throws
      // IllegalStateException even when given null arguments.
      checkAlive();
      if (providerId == null)
         throw new IllegalArgumentException("null provider id"); //$NON-NLS-1$
      if (resource == null)
         throw new IllegalArgumentException("null resource"); //$NON-NLS-1$
      // The bundle recorded at creation goes with the change, identifying which client reported
      // it.
      ResourceProviderManager.updated(bundle, providerId, resource);
   }

   /**
    * @see IResourceListener#deleted(String, IResource)
    */
   public void deleted( String providerId, IResource resource )
       throws IllegalArgumentException {
      checkAlive();
      if (providerId == null)
         throw new IllegalArgumentException("null provider id"); //$NON-NLS-1$
      if (resource == null)
         throw new IllegalArgumentException("null resource"); //$NON-NLS-1$
      ResourceProviderManager.deleted(bundle, providerId, resource);
   }

   public ResourceListener( Bundle bundle ) {
      this.bundle = bundle;
      this.alive = true;
   }

   /**
    * Called from the factory's ungetService; after that, both methods throw IllegalStateException.
    */
   protected void close() {
      alive = false;
   }

   private void checkAlive() {
      if (!alive)
         throw new IllegalStateException();
   }

   private final Bundle bundle;
   private boolean alive;

   static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
   static final long serialVersionUID = 10000L;
}
