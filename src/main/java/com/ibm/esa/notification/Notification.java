/*
 * Holds one notification: a category, a subject, a message, optional SNMP details and a generated
 * id. Equality and hashing use only subject, message, category and SNMP details. Two instances
 * with different ids but the same content therefore count as equal, and they hash alike.
 */
package com.ibm.esa.notification;

import com.ibm.esa.utils.BeanHelper;
import com.ibm.esa.utils.HashCodeHelper;

import java.util.UUID;

public final class Notification {
    final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    
    /**
     * Category values; the no-argument constructor leaves the category at 0, the operational
     * value, with subject and message null.
     */
    public final static int CATEGORY_OPERATIONAL = 0;
    public final static int CATEGORY_CONFIGURATION = 1;
    
    private String subject;
    private String message;
    private int category;
    // identifies the notification, e.g. in the notification cache
    private String id = UUID.randomUUID().toString();
    
    public Notification() {}
    
    public Notification(int category, String subject, String message) {
        this.category = category;
        this.subject = subject;
        this.message = message;
    }//Notification
    
    public Notification(int category, String subject, String message, NotificationSNMPInfo snmpInfo) {
    	// Field initializers run inside the delegated constructor, so snmpInfo is first set to
    	// null there and then overwritten here.
    	this(category, subject, message);
    	this.snmpInfo = snmpInfo;
    }//Notification

    public int getCategory() {
        return category;
    }
    
    /**
     * Returns the category itself; there is no separate severity field.
     */
    public int getSeverity() {
        return category;
    }
    
    public String getId() {
        return id;
    }
    
    // a null id keeps the generated one
    public void setId(String id) {
        if (id != null)
            this.id = id;
    }
    
    public String getMessage() {
        return message;
    }
    
    public void setMessage(String message) {
        this.message = message;
    }
    
    public String getSubject() {
        return subject;
    }
    
    public void setSubject(String subject) {
        this.subject = subject;
    }
    
    public NotificationSNMPInfo getSNMPinfo() {
    	return this.snmpInfo;
    }
    
    public void setSNMPInfo(NotificationSNMPInfo info) {
    	this.snmpInfo = info;
    }
    
    public boolean equals(Object obj) {
        if(this == obj) return true;
        
        if(obj instanceof Notification) {
            Notification that = (Notification)obj;
            // Null fields compare equal only to null, through the private helper below; the id is
            // not compared.
            if(equals(this.subject, that.subject) &&
                    equals(this.message, that.message) &&
                    this.category == that.category &&
                    equals(this.snmpInfo, that.snmpInfo)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    public int hashCode() {
        // seed must not depend on identity so that equal notifications hash alike
        int r = 17;
        r = HashCodeHelper.hashCode(r, this.subject);
        r = HashCodeHelper.hashCode(r, this.message);
        r = HashCodeHelper.hashCode(r, this.category);
        r = HashCodeHelper.hashCode(r, this.snmpInfo);
        return r;
    }
    
    public String toString() {
      // Delegates rendering to BeanHelper.
      return com.ibm.esa.utils.BeanHelper.toString(this);
  } /* toString */  
    
    
    /**
     * Null-tolerant comparison: two nulls are equal, a null and a non-null are not, and otherwise
     * a's own equals decides.
     */
    private static boolean equals(Object a, Object b) {
        if(a == null) {
            if(b == null) return true;
            return false;
        } else {
            return a.equals(b);
        }
    }//equals
    
    /**
     * Null unless set by the four-argument constructor or by setSNMPInfo.
     */
    private NotificationSNMPInfo snmpInfo = null;
    
    static final long serialVersionUID = 10000L;
}//Notification
