/*
 * Declares a Runnable that also exposes processQueue for handling queued work.
 */
package com.ibm.esa.core.websocket;

public interface IWebSocketProblemHandler extends Runnable{

	void processQueue();
	
}
