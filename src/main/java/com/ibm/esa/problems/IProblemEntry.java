package com.ibm.esa.problems;

import java.util.Dictionary;

/**
 * A ProblemEntry is a collection of properties about a particular problem.  These properties
 * are to be used to describe the problem and it's current summary.  A reference to a ProblemEntry
 * will show a snapshot of what the properties looked like when the reference was created.  In
 * order to access a non-stale ProblemEntry, a reference to the ProblemEntry should be refreshed.
 * 
 * Properties are a key/value pair.
 * 
 * Property Keys:
 * <ul>
 * <li><b>CONTACT</b> - Information on who to contact regarding this problem
 * <li><b>SYMPTOM</b> - Symptom that defines this entry
 * <li><b>PROBLEM_OCCURENCE_DATE_TIME</b> - Timestamp specifying when the problem occurred
 * <li><b>SYSTEM_NAME</b> - Name of the system entity
 * <li><b>SYSTEM_MANUFACTURER</b> - manufacturer of the system entity
 * <li><b>SYSTEM_MODEL</b> - model number of the system entity
 * <li><b>SYSTEM_SERIAL</b> - serial number of the system entity
 * <li><b>ERROR_CODE</b> - String defined with an error code
 * <li><b>NUMBER_OF_FRU</b> - Number of replaceable units associated with this entry.  String presenting 
 * 		a numeric value
 * <li><b>FRU_NAME.[x]</b> - Name of the fru.  [x] represents the fru id.  Numbering starts at 0.
 * <li><b>FRU_DESCRIPTION.[x]</b> - Description of the fru.  [x] represents the fru id.
 * <li><b>FRU_PART_NUMBER.[x]</b> - FRU's part number.  [x] represents the fru id.
 * <li><b>FRU_SERIAL_NUMBER.[x]</b> - FRU's serial number.  [x] represents the fru id.
 * <li><b>FRU_LOCATION_CODE.[x]</b> - Location of the fru.  [x] represents the fru id.
 * <li><b>FRU_PRIORITY.[x]</b> - Priority of the fru.  [x] represents the fru id.  String value.  Zero is most important.
 * <li><b>PROBLEM_DESCRIPTION</b> - General description about the problem.
 * </ul>
 *
 * @see ProblemEvent
 */

public interface IProblemEntry {
	
	/**
	 * Every field in this interface is implicitly public, static and final, and implementers
	 * inherit it unqualified. The String keys are compile-time constants that get copied into the
	 * classes using them, so a changed key value reaches callers only when they are recompiled.
	 * The state codes further down run from 1 to 8 and are plain values, not bit flags: REPORTED
	 * (3) equals OPEN | CLOSED, so compare them with ==. None of them is 0.
	 */
	String COPYRIGHT = ESA.LICENSE;
	
	
	// ---------- class-level variables ----------
	
	/**
	 * Key for system information: Contact information property id.  
	 */
	String CONTACT = "Contact";


	/**
	 * Key for system information: System information property id.  
	 */
	String SYSTEM = "System";

	
	/**
	 * Key for system information: System name property id.  This is a name
	 * that identifies this system on the network.
	 */
	String SYSTEM_NAME = "system.name";
	
	
	/**
	 * Key for system information: System manufacturer property id.  The manufacturer of the
	 * entity.
	 */
	String SYSTEM_MANUFACTURER = "system.manufacturer";

	
	/**
	 * Key for system information: System model property id.  The model number of the
	 * entity.
	 */
	String SYSTEM_MODEL = "system.model";

	
	/**
	 * Key for system information: System serial property id.  The serial number of the entity.
	 */
	String SYSTEM_SERIAL = "system.serial";
	
	/**
	 * The key text "ProblemID" does not follow the constant name's spelling. Use the constant
	 * rather than retyping the string, since Dictionary lookups with a differently cased key will
	 * miss.
	 */
	String PROBLEM_ID = "ProblemID";
	
	/**
	 * The constant name says PROBLEM_DESCRIPTION, but the key is just "Description".
	 * PROBLEM_DETAILS below uses the separate key "ProblemDetails", so the two are distinct
	 * entries and setting one does not fill the other.
	 */
	String PROBLEM_DESCRIPTION = "Description";
	
	/**
	 * SYMPTOM: Key for the symptom that defines this entry.
	 */
	String SYMPTOM = "Symptom";
/**
 * SYMPTOM_TYPE: Type Key for tracking symptom types.  Value is part of symptom.
 */
    String SYMPTOM_TYPE = "SymptomType";

	String PROBLEM_SEVERITY = "Severity";
	
	/**
	 * PMR_NUMBER and PMR_STATUS are two separate keys, "PMRNumber" and "PMRStatus"; changing one
	 * does not touch the other.
	 */
	String PMR_NUMBER = "PMRNumber";
	
	String PMR_STATUS = "PMRStatus";
	
  /**
   * PROBLEM_OCCURENCE_DATE_TIME: Key for date and time of when the problem was first observed.  
   * ISO 8601 date format (yyyyMMddhhmmss).
   * 
   */
	String PROBLEM_OCCURENCE_DATE_TIME = "ProblemOccurenceDateTime";
	
	/**
	 * IProblemAdmin.update is documented as the way to change this property.
	 * EXTENDED_PROBLEM_DATA_AVAILABLE further down is a different key and is not set by writing
	 * this one.
	 */
	String EXTENDED_PROBLEM_DATA = "ExtendedProblemData";
	
	String PROBLEM_URI = "ProblemURI";
	
	/** TEST_PROBLEM: Property Key to ProbDB Data field
	 * <p>
	 * Key that defines if problem is a "test" problem or not. 
	 * <code>Boolean</code> object.  <code>TRUE</code> indicated used as test data.
	 * <code>FALSE</code> indicates that this is actual data.
	 * <p>
	 * <p>value type: <code>String</code>
	 * <p>Source: ProbDB
	 */
	String TEST_PROBLEM = "TestProblem";
	
	/**
	 * PROBLEM_STATE: Property Key to ProbDB Data field
	 * <p><code>State</code> states:
	 *  <ul>
	 *    <li><b>OPEN</b> - problem is being processed.
	 *    <li><b>CLOSED</b> - problem has been processed and is marked as closed for 
	 *                        historical/auditing reference.
	 *    <li><b>REPORTED</b> - problem's information has been reported to problem management.
	 *    <li><b>FAILED</b> - problem has a fatal failure associated with it, meaning the 
	 *                       problem can't be fixed.
	 *    <li><b>UNKNOWN</b> - Could be a result from a dirty shutdown or restart.	
	 *    <li><b>DETECTED</b> - Management application has detected a new problem.  
	 *    <li><b>HELD</b> - Data is being held, such as test or redundant data.
	 *    <li><b>EXPIRED</b> - Problem data has expired before it could be reported
	 *                         to Problem Management.
	 *  </ul>
	 * 
	 * <p>value type: <code>String</code>
	 * <p>Source: ProbDB
	 */
	String PROBLEM_STATE = "ProblemState";

	/**
	 * PROBLEM_SENT: Property Key to ProbDB Data field
	 * <p>
	 * Key that describes history of what Availability Management has meant when trying to send the 
	 * Problem's data to Problem Management.
	 * 
	 * <p>
	 * If problem's data keys are not successfully delivered first time, then mark problem as a
	 * "failed attempt".  Timestamp format: ISO 8601.
	 * 
	 * <p>value type: <code>String</code>
	 * <p>Source: ProbDB
	 */
	String PROBLEM_SENT = "ProblemSent"; 
	
	/**
	 * LAST_SENT_ATTEMPT: Property Key to ProbDB Data field
	 * <p>
	 * Key that describes the last time Availability Management tried to send the Problem's data
	 * to Problem Management.  If none is specified, Availability Management hasn't tried to send
	 * data.
	 * 
	 * <p>value type: <code>String</code>
	 * <p>Source: ProbDB
	 */
	String LAST_SENT_ATTEMPT = "LastSentAttempt";
	
	/**
	 * NUMBER_OF_ATTEMPTS: Property Key to ProbDB Data field
	 * <p>
	 * Number of attempts Availability Management has tried to send Problem's data to
	 * Problem Management.  None states that data has been sent already.
	 * 
	 * <p>value type: <code>String</code>
	 * <p>Source: ProbDB
	 */
	String NUMBER_OF_ATTEMPTS = "NumberOfAttempts";
	
	/**
	 * This is a timestamp of when this problem was last changed.  Keeps track of last saved state timestamp.
	 * Does not include a timestamp for when a reference was updated since the last save.
	 * <p>Timestamp format: ISO 8601.  yyyyMMddhhmmss
	 * 
	 * <p>value type: <code>String</code>
	 * <p>Source: ProbDB
	 */
	String LAST_CHANGED = "LastChanged";
	
	/**
	 * Notification Sent:  date of when notification of problem was sent out to subscribers.
	 * 
	 * <p>value type: date
	 * <p>Source: ProbDB
	 */
	String NOTIFICATION_SENT = "NotificationSent";
	
	
	/**
	 * SEQUENCE_NUMBER: Unique sequence number identifying the current 
	 * problem. The sequence number consists of at most 6 characters -
	 * the first character is a hex digit that counts the number of times 
	 * that the PTI .log file has been closed and reopened. The next 5
	 * characters are a hex sequence number starting at 1 that identify 
	 * problems sequentially within the current
	 * .log file.
	 * <p>value type: String
	 * <p>Source: UCL
	 * @category UCL Properties
	 */
	String SEQUENCE_NUMBER = "SequenceNumber";
	
	/**
	 * TEMPLATE_TYPE: Key for AIX system template type.
	 * "0" flags ibm_hwpd.
	 * <p>value type: String
	 * <p>Source: UCL?
	 * @category UCL Properties
	 */
	String TEMPLATE_TYPE = "TemplateType";
	//Platform Dependent - different representation on Windows or OS/390
	
	/**
	 * IDENTIFIER: Key for SENT algorithm (AIX.base, AIX.HPM,...)
	 * <p>value type: String
	 * <p>Source: UCL
	 * @category UCL Properties
	 */
	String IDENTIFIER = "Identifier";
	
	
	/**
	 * PROCESSID_SESSION: Key for Unique identifier.  Last 4 chars identify the 
	 * node.  Everything preceding the id entry indicates the session.  Process Id.
	 * <p>value type: String
	 * <p>Source: UCL
	 * @category UCL Properties
	 */
	String PROCESSID_SESSION = "ProcessidSession";
	
	
	/**
	 * RESOURCE_NAME: Key for the file or device name that caused the problem (rmt0).
	 * 
	 * <p>value type: String
	 * <p>Source: UCL
	 * @category UCL Properties
	 */
	String RESOURCE_NAME = "ResourceName";
	
	
	/**
	 * SRC_SRN: system resource name
	 * <p>value type: String
	 * <p>Source: UCL
	 * @category UCL Properties
	 */
	String SRC_SRN = "SrcSrn";
	
	
	/**
	 * PHYSICAL_LOCATION: Key is an entry that identifies the physical location contextually in relation to the 
	 * computing system.
	 * <p>value type: String
	 * <p>Source: UCL
	 * @category UCL Properties 
	 */
	String PHYSICAL_LOCATION = "PhysicalLocation";
	
	
	/**
	 * TEST_MODE: Key is an entry that indicates whether data is being held for test purposes.
	 * If data is being held for test purposes, this entry is non-null.
	 * <p>value type: String  <code>TestMode</code> entries should be non-null, will be "TestMode=x" where x is an
	 *                                                 integer value greater than zero.  If entry is null (aka no "TestMode=")
	 *                                                 then data being held is actual data, not for testing purposes.
	 * 
	 * @category UCL Properties
	 */
	String TEST_MODE = "TestMode"; 
	
	
	/**
	 * DEVICE_NAME: Key is the resource's name associated with the failure.
	 * @category UCL Properties
	 */
	String DEVICE_NAME = "DeviceName";
	
	
	/**
	 * ERROR_CODE: This is a code that identifies the error on a general level.
	 * @category UCL Properties
	 */
	String ERROR_CODE = "ErrorCode";

	
	/**
	 * NUMBER_OF_FRU: Number of replaceable units associated with this entry.
	 *  <code>Replaceable</code> property is specified for each replaceable unit.  
	 * @category UCL Properties
	 */
	String NUMBER_OF_FRU = "NumberOfFRU";

	
	/** 
	 * OWNING_ENTITY: Entity managing a specific hardware problem.
	 * @category UCL Properties
	 */
	String OWNING_ENTITY = "owningEntity";
	
	
	
	/**
	 * PROVIDER: In HPM:  SamsV2.1, SRCMan
	 * Entity that is insuring the symptom database.
	 */
	String PROVIDER = "Provider";
	
	/**
	 * PROBLEM_DETAILS: 
	 * General description about the problem.
	 */
	String PROBLEM_DETAILS = "ProblemDetails";
	

    // Field Replaceable Unit information

	/** FRU_NAME: property key specifying the FRU's identifying name */
    String FRU_NAME = "FRUName"; 
    /** FRU_DESCRIPTION: property key describing the FRU */
    String FRU_DESCRIPTION = "FRUDescription";  
    /** Key for BU AIX ce table data.  Accesses MARK ('(ASMRF) A1')*/
    String FRU_FRUUCCIN = "FRUUCCIN";
    /** Key for BU AIX ce table data.  Accesses PRIORITY (ASMRF) A2) (1-28).
     *  Key accesses priority value at given index. */
    String FRU_PRIORITY = "FRUPriority";
    /** Key for refcode information.  Accesses Subsys */
    String FRU_REFCODE = "FRURefCode";
    /** Identifies first FRU given in trace list.  Accesses TRCLST (ASMRF) A[1] */
    String FRU_LOCATION_CODE = "FRULocationCode";
    /** Field Replaceable Unit part number.  Accesses RMREXID_TRCLST (ASMRF) B */
    String FRU_PART_NUMBER = "FRUPartNumber";
    /** Field Replaceable Unit serial number.  Accesses VPD (ASMRF) C  */
    String FRU_SERIAL_NUMBER = "FRUSerialNumber";
    /** Field Replaceable Unit FRU procedure number. */
    String FRU_PROCEDURE_NUMBER = "FRUProcedureNumber";

    
	/**
	 * PARTITION_NAME: Name of partition with problem
	 */
	String PARTITION_NAME = "PartitionName";
	
	/**
	 * PARTITION_ID: ID of partition with problem
	 */
	String PARTITION_ID = "PartitionID";
	
	/**
	 * PARTITION_HOSTNAME: Host name of partition with problem
	 */
	String PARTITION_HOSTNAME = "PartitionHostname";

	
	/**
	 * PARTITION_SYSTEM_TYPE: System type of partition with problem
	 */
	String PARTITION_SYSTEM_TYPE = "PartitionSystemType";
	
	/**
	 * PARTITION_SYSTEM_SERIAL_NUMBER: System serial number of partition with problem
	 */
	String PARTITION_SYSTEM_SERIAL_NUMBER = "PartitionSystemSerialNumber";
	
	/**
	 * PARTITION_DEVICE_TYPE: Partition device type of partition with problem
	 */
	String PARTITION_DEVICE_TYPE = "PartitionDeviceType";
	
	/**
	 * PARTITION_DEVICE_SERIAL_NUMBER: Device serial number of partition with problem
	 */
	String PARTITION_DEVICE_SERIAL_NUMBER = "PartitionDeviceSerialNumber";
	
	/**
	 * EXTENDED_PROBLEM_DATA_AVAILABLE: Extended data  available for report
	 */
	String EXTENDED_PROBLEM_DATA_AVAILABLE = "ExtendedProblemDataAvailable";
	
	/**
	 * PROBLEM_FAILURE_MESSAGE: Cause of the failure.
	 */
	String PROBLEM_FAILURE_MESSAGE = "ProblemFailureMessage";
	
	/**
	 * Problem is in an open state.
	 */
	static final int OPEN = 0x01;
	/**
	 *  Problem is in an closed state.
	 */ 
	static final int CLOSED = 0x02;
	/**
	 * Problem is in an reported state.
	 */ 
	static final int REPORTED = 0x03;
	/**
	 * Problem is in an failed state.
	 */ 
	static final int FAILED = 0x04;
	/**
	 * Problem is in an unknown state.
	 */ 
	static final int UNKNOWN = 0x05;
	/**
	 * Problem is in an detected state.
	 */  
	static final int DETECTED = 0x06;
	/**
	 * Problem is in an held state.
	 */ 
	static final int HELD = 0x07;
	/**
	 * Problem is in an expired state.
	 */ 
	static final int EXPIRED = 0x08;
	
	
	//----------methods----------
	
	/**
	 * Return the unique id that identifies this ProblemEntry.
	 * 
	 * @return the unique id that identifies this ProblemEntry.
	 */
	public String getId();
	
	/**
	 * Return the property values based on the key specified.
	 * 
	 * Property values are immutable, but <code>getProperties</code> will return a
	 *  mutable <code>Dictionary</code> object.
	 * 
	 * @param key
	 * @return a <code>Dictionary</code> of the properties corresponding to the specified key.
	 */
	public Dictionary getProperties(String key);

}
