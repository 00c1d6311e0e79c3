/*
 * Callback that receives a WebSocket message together with its mode and endpoint.
 */
package com.ibm.esa.core.websocket;

public interface IWebSocketListener {
	public void processMessage(String mode, String endpoint, String message);
}
