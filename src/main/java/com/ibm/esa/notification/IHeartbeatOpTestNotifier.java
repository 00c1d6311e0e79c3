package com.ibm.esa.notification;

/**
 * 
 * Interface used by notification components to provide end-to-end notification test
 * capability.
 */
public interface IHeartbeatOpTestNotifier {

    /**
     * Standard copyright notice
     */
    final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " +
                             "5722-SSI, 5765-E73, 5639-N89 (C) " +
                             "COPYRIGHT 2006.  All Rights Reserved. US Government Users " +
                             "restricted Rights - Use, Duplication or Disclosure restricted " +
                             "by GSA ADP Schedule Contract with Examplesoft Ltd.";

    /**
     * Indicates if the notifier that this service was obtained from has notification 
     * enabled. 
     */
    boolean isEnabled();

    /**
     * Sends a heartbeat notification for the given notification.
     */
    void sendHeartBeatNotification(Notification notification) throws Exception;

}
