/*
 * Wraps a provider's IResource, qualifies its name with the provider id and passes its properties
 * through unchanged.
 */
package com.ibm.esa.internal.resource;

import com.ibm.esa.resource.IResource;

import java.util.Dictionary;

public class Resource
    implements IResource {

   /**
    * @see IResource#getName()
    */
   public String getName() {
      // For example, provider id "disk" and name "c" give "disk/c". A null name stays null, and a
      // null provider id leaves the bare name.
      String name = resource.getName();
      if( name != null && providerId != null )
         return providerId + "/" + name;
      else
         return name;
   }

   /**
    * @see IResource#getProperties()
    */
   public Dictionary getProperties() {
      return resource.getProperties();
   }

   protected Resource( String providerId, IResource resource ) {
      this.providerId = providerId;
      this.resource = resource;
   }

   private IResource resource;
   public String providerId;

   static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
   static final long serialVersionUID = 10000L;
}
