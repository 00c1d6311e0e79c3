package com.ibm.esa.comm;

import com.ibm.esa.utils.SimpleDictionary;

import java.util.Dictionary;

import org.osgi.framework.ServiceReference;

/**
 * IBMCommunicatorEvent is an event object used to communicate a transaction
 * status condition with the consumer of that transaction. This event is
 * generated asynchronously from the communication connector objects. Because
 * the event is delivered with different degrees of frequency depending on the
 * connector in use, the consumer must be able to tolerate event delivery as
 * often as possible. The use of synchronous rendezvous methods, for example to
 * send an e-mail alert, can cause deadlocks and reduced overall reliability of
 * the component.
 * <p>
 * The IBMCommunicatorEvent must be created by an IEDM protocol stack engine, a
 * messaging connector, or an application connectivity controller. Its most
 * common use is for the purpose of declaring to the system what the comm status
 * was of a transaction requested by a client or application to send some event
 * data up to an AMS.
 * <p>
 * IBMCommunicatorEvent once created is immutable. It's data
 * is read only. This is an important characteristic that must be maintained in
 * order to assure thread safety during dispatch of the events through internal
 * system handlers.
 */
public class IBMCommunicatorEvent {

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$

	/*
	 * Define the type of connection event being reported by the engine.
	 */
	/**
	 * (value 0x0) Intermediate OK communication status code.
	 */
	public static final int OK = 0x0;

	/**
	 * (value 0x1) Intermediate failure communication status code.
	 */
	public static final int FAILURE = 0x1;

	/**
	 * (value 0x10) Heartbeat communication status code.
	 */
	public static final int HEARTBEAT = 0x10;

	/**
	 * ( value 0x20) Symptom data communication status code.
	 */
	public static final int SYMPTOM = 0x20;

	/**
	 * ( value 0x30) Inventory data communication status code.
	 */
	public static final int INVENTORY = 0x30;

	/**
	 * ( value 0x40) Extended error data communication status code.
	 */
	public static final int EXTENDED_ERROR_DATA = 0x40;

	/**
	 * ( value 0x50) Status data communication status code.
	 */
	public static final int STATUS_DATA = 0x50;

	/**
	 * Inventory failed event
	 */
	public static final int INVENTORY_FAILED = INVENTORY + 1;

	/*
	 * Define the reason code that is given for the event. If it is a failure
	 * code, indicate whether the error was because of an exception.
	 */
	/**
	 * this code identifies an exception
	 */
	public static final int REASON_EXCEPTION = 0x01;

	/**
	 * this code identifies an order failure
	 */
	public static final int REASON_OUT_OF_SEQUENCE = 0x02;

	static final long serialVersionUID = 10000;

	/**
	 * System id tag.
	 */
	private String systemId;

	/**
	 * Type attribute for this object. This is read only after construction.
	 */
	private int type;
	
	// reason code for the dispatch of this event condition if applicable. this
	// code must be one of the values specified by this class.
	private int reason;

	// descriptor for the event. For example, a message file identifier.
	private String desc;

	/**
	 * Throwable that may be attached to this event when it is dispatched to
	 * handlers.
	 */
	private Throwable throwable;

	private ServiceReference reference;

	/**
	 * Properties list for this event. This list is initialized by the
	 * constructor and is immutable after that.
	 */
	private Dictionary properties = null;

	/**
	 * Constructor for this event object.
	 * 
	 * @param reference
	 *            service reference. That correlates this object to the stack
	 *            engine that created it.
	 * @param type
	 *            event type. Must be one of the public symbols listed in this
	 *            class.
	 * @param systemId
	 *            device systemId for the product. Correlates with the data
	 *            registry for each system package.
	 * @param desc
	 *            descriptor for the event data. For example, it could contain a
	 *            message file identifier that is used to retrieve the catalog
	 *            entry for the event.
	 * @param throwable
	 *            if the event type is failure, then this is the exception
	 *            object. Otherwise, it may be null.
	 * @param reason
	 *            type of reason. One of the constants listed in this class
	 *            definition.
	 */
	public IBMCommunicatorEvent(ServiceReference reference,
			int type, String systemId, String desc, Throwable throwable, int reason) {
		this( reference, type, systemId, desc, throwable, reason, null);
	}
	
	/**
	 * Constructor for this event object.
	 * 
	 * @param reference
	 *            service reference. That correlates this object to the stack
	 *            engine that created it.
	 * @param type
	 *            event type. Must be one of the public symbols listed in this
	 *            class.
	 * @param systemId
	 *            device systemId for the product. Correlates with the data
	 *            registry for each system package.
	 * @param desc
	 *            descriptor for the event data. For example, it could contain a
	 *            message file identifier that is used to retrieve the catalog
	 *            entry for the event.
	 * @param throwable
	 *            if the event type is failure, then this is the exception
	 *            object. Otherwise, it may be null.
	 * @param reason
	 *            type of reason. One of the constants listed in this class
	 *            definition.
	 * @param properties
	 *            a dictionary of properties. These would be service specific properties.
	 *            For example, a feature ID.
	 */
	public IBMCommunicatorEvent(ServiceReference reference,
			int type, String systemId, String desc, Throwable throwable, int reason, Dictionary properties) {
		// Nothing is validated. Type and reason are kept even when they match none of the
		// constants, and the object arguments are stored without null checks.
		this.reference = reference;
		this.type = type;
		this.throwable = throwable;
		this.systemId = systemId;
		this.reason = reason;
		this.desc = desc;
		// The six-argument constructor passes null here, so that form works only while
		// SimpleDictionary accepts a null argument.
		this.properties = new SimpleDictionary(properties);
	}
	
	/**
	 * Get the condition for this event, taken from the low order nybble of the
	 * event type.
	 * 
	 * @return int indicating this event's condition. For failure, it is
	 *         <code>IBMCommunicatorEvent.FAILURE</code>, and for OK it is
	 *         <code>IBMCommunicatorEvent.OK</code>.
	 */
	public int getCondition() {
		// Keeps only the low four bits. INVENTORY_FAILED is 0x31, so its condition is 0x1
		// (FAILURE). HEARTBEAT is 0x10, so its condition is 0x0 (OK). Values 0x2 to 0xF are
		// conditions that are neither OK nor FAILURE.
		return (this.type & 0x0F);
	}

	/**
	 * Get the descriptor for this event.
	 * 
	 * @return String descriptor of the event data, for example a message file
	 *         identifier.
	 */
	public String getDescriptor() {
		return this.desc;
	}

	/**
	 * Get the event reason code.
	 * 
	 * @return int reason code. Must be one of the constants in this class
	 *         definition.
	 */
	public int getReason() {
		return this.reason;
	}

	/**
	 * Get the Service reference that identifies the connector that dispatched
	 * the event.
	 * 
	 * @return ServiceReference associated with this event.
	 */
	public ServiceReference getServiceReference() {
		return this.reference;
	}

	/**
	 * Get SystemId for this event.
	 * 
	 * @return String system identifier for the Event.
	 */
	public String getSystemId() {
		return this.systemId;
	}

	/**
	 * Get the throwable for this communication event if there is one. If the
	 * event did not involve and exception, then the throwable for it will be
	 * null.
	 * 
	 * @return Throwable - exception if one exist, or null if there is no such
	 *         exception.
	 */
	public Throwable getThrowable() {
		return this.throwable;
	}

	/**
	 * Get the transaction type for this event. The low order nybble is cleared
	 * for this value because it corresponds to the condition of the event.
	 * 
	 * @return int value for the event type. One of the public constants
	 *         <code>HEARTBEAT, SYMPTOM, EXTENDED_ERROR_DATA, INVENTORY</code> for
	 *         example.
	 */
	public int getTransaction() {
		// Keeps bits 4 to 7 only, so 0x31 gives 0x30 (INVENTORY). Bits above 0xFF are dropped, so
		// a type such as 0x131 also reads as INVENTORY. Transaction codes must therefore stay
		// below 0x100.
		return (this.type & 0xf0);
	}

	/**
	 * Return the raw type of the event.
	 * 
	 * @return int event type.
	 */
	public int getType() {
		// Both nybbles together, for example 0x31. getCondition and getTransaction each return one
		// half of it.
		return this.type;
	}

	/**
	 * returns true if this event indicates a failure condition or a failure
	 * caused by an exception
	 * 
	 * @return boolean true if the event indicates a failure.
	 */
	public boolean isFailure() {
		// An event fails by condition or by reason. An event whose condition is OK but whose
		// reason is REASON_EXCEPTION still counts as failed. The throwable is not consulted, so a
		// null throwable does not make an event OK.
		if ((getCondition() == FAILURE) || (this.reason == REASON_EXCEPTION)) {
			return true;
		}

		return false;
	}

	/**
	 * return true if this event indicates a successful transaction.
	 * 
	 * @return boolean equals true if the event indicates a successful
	 *         transaction.
	 */
	public boolean isOk() {
		// ok means that the condition is OK and the reason is not an exception.
		if ((getCondition() == OK) && (this.reason != REASON_EXCEPTION)) {
			// This is not simply the opposite of isFailure. A condition from 0x2 to 0xF with a
			// reason other than REASON_EXCEPTION makes both methods return false. The two can
			// never both be true.
			return true;
		}

		return false;
	}
	
	/**
	 * Get a copy of the dictionary of properties for this event.
	 * @return  the dictionary of properties for this event.
	 */
	public Dictionary getProperties()
	{
		// Each call returns a new SimpleDictionary, so callers never receive the stored field
		// itself.
		return new SimpleDictionary(this.properties);
	}

}
