/*
 * Declares operations for opening, reconnecting, tracking and closing WebSocket client
 * connections, with one shared list of clients.
 */
package com.ibm.esa.core.websocket;

import java.util.Dictionary;
import java.util.Vector;

import org.java_websocket.client.WebSocketClient;

public interface IWebSocketConnectionManager {
	/**
	 * Interface fields are implicitly static and final, so every implementation shares this single
	 * synchronized Vector.
	 */
	public static Vector<WebSocketClient> webSocketList = new Vector<WebSocketClient>();
	
	public void establishWebSocketConnection();
	
	public void closeWebSocket(String searchTerm);
	
	public void addWebSocket(WebSocketClient w);
	
	public void removeWebSokect(WebSocketClient w);

	public void reConnect(String hostname, String port);

	public void reconnectForLost(Dictionary properties, String host, String port);
}
