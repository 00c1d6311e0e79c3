/*
 * Carries the SNMP-related details of a notification: an event description and type, the system
 * and resource names, the machine manufacturer, type, model and serial, and a name and OS. Values
 * come from either full constructor or from the setters, and getIbmSaMachineDesc joins type, model
 * and serial into one descriptor. No field is validated, so any string may be null.
 */
package com.ibm.esa.notification;

public final class NotificationSNMPInfo  {
	final static String COPYRIGHT = Notification.COPYRIGHT;
	
	/**
	 * EventType value: reported via ESA, but not a call home event. 
	 */
    final static public int HW_NOT_CALLHOME  =  1;

    /**
     * EventType value: reported via ESA. This is a hardware call home event.
     */
    final static public int HW_CALLHOME      =  2;

    /**
     * EventType value: Test event; ignore. 
     */
    final static public int TEST_EVENT       = 10;

    /**
     * EventType value: Internal error event. 
     * Do not send this event to help desk.
     */
    final static public int INTERNAL_ERROR   = 20;
    
    /**
     * Leaves every string field null, so getIbmSaMachineDesc then returns unknown-unknown-unknown.
     */
    public NotificationSNMPInfo() {}
    
    /**
     * Sets the manufacturer but not the name or OS, which stay null; here the fourth argument is
     * the manufacturer, whereas in the nine-argument constructor it is the model.
     */
    public NotificationSNMPInfo(
          final String      eventDesc,
          final String      ibmSaSysName,
          final int         ibmSaEventType,
          final String      machineManufacturer,
          final String      machineModel,
          final String      machineType,
          final String      machineSerial,
          final String      ibmSaResource ) {
       	    
        this.ivIbmSaEventDesc        = eventDesc;
    	this.ivIbmSaSysName          = ibmSaSysName;
        this.ivIbmSaEventType        = ibmSaEventType;
        this.ivMachineManufacturer   = machineManufacturer;
        this.ivMachineModel          = machineModel;
        this.ivMachineType           = machineType;
        this.ivMachineSerialNo       = machineSerial;
        this.ivIbmSaResource         = ibmSaResource;
    }

    /**
     * Sets the name and OS but leaves the manufacturer null; from the model onward each argument
     * sits one place earlier than in the eight-argument constructor.
     */
    public NotificationSNMPInfo( 
          final String      ibmSaEventDesc,
          final String      ibmSaSysName,
          final int         ibmSaEventType,
          final String      machineModel,
          final String      machineType,
          final String      machineSerial,
          final String      ibmSaResource,
          final String      ibmSaName,
          final String      ibmSaOS) {
       	    
        this.ivIbmSaEventDesc        = ibmSaEventDesc;
        this.ivIbmSaSysName          = ibmSaSysName;
        this.ivIbmSaEventType        = ibmSaEventType;
        this.ivMachineModel          = machineModel;
        this.ivMachineType           = machineType;
        this.ivMachineSerialNo       = machineSerial;
        this.ivIbmSaResource         = ibmSaResource;
        this.ivIbmSaName             = ibmSaName;
        this.ivIbmSaOS               = ibmSaOS;
       }       
    
    public String getIbmSaEventDesc() {
        return ivIbmSaEventDesc;
    }

    public void setIbmSaEventDesc(
       final String    ibmSaEventDesc ) {
       this.ivIbmSaEventDesc = ibmSaEventDesc;
    }
 
    public int getIbmSaEventType() {
       return ivIbmSaEventType;
    }

    /**
     * Any int is accepted; it is not checked against the four event type constants.
     */
    public void setIbmSaEventType(
       final int       ibmSaEventType ) {
       this.ivIbmSaEventType   = ibmSaEventType;
    }
    public String getIbmSaName() {
        return ivIbmSaName;
    }

    public void setIbmSaName(
       final String    ibmSaName ) {
       this.ivIbmSaName = ibmSaName;
    }

    public String getIbmSaOS() {
        return ivIbmSaOS;
    }

    public void setIbmSaOS(
       final String    ibmSaOS ) {
       this.ivIbmSaOS = ibmSaOS;
    }
    
    public String getIbmSaResource() {
        return ivIbmSaResource;
    }

    public void setIbmSaResource(
       final String    ibmSaResource ) {
       this.ivIbmSaResource = ibmSaResource;
    }
    public String getIbmSaSysName() {
        return ivIbmSaSysName;
     }

     public void setIbmSaSysName(
        final String    systemName ) {
        this.ivIbmSaSysName = systemName;
     }

    /**
     * Joins machine type, model and serial with hyphens, writing unknown for each null one; for
     * example type 1234, no model and serial ABC give 1234-unknown-ABC. Empty strings are kept as
     * they are, so three empty values yield just two hyphens. The manufacturer is not part of the
     * result.
     */
    public String getIbmSaMachineDesc() {
    	
    	StringBuffer s = new StringBuffer();
    	
    	if (this.ivMachineType == null) {
    	   s.append("unknown");
    	} else {
    		s.append(this.ivMachineType);
    	}
    	
    	s.append('-');
    	
    	if (this.ivMachineModel == null) {
    	   s.append("unknown");
    	} else {
    		s.append(this.ivMachineModel);
    	}
    	s.append('-');
    	
    	if (this.ivMachineSerialNo == null) {
    	   s.append("unknown");
    	} else {
    		s.append(this.ivMachineSerialNo);
    	}
    	
    	return s.toString();
    	
    }

    public String getMachineModel() {
       return this.ivMachineModel;
    }

    public void setMachineModel(
       final String    machineModel ) {
       this.ivMachineModel = machineModel;
    }

    public String getMachineSerialNo() {
       return this.ivMachineSerialNo;
    }

    public void setMachineSerialNo(
       final String    machineSerialNo ) {
       this.ivMachineSerialNo = machineSerialNo;
    }
    
    public String getMachineType() {
       return this.ivMachineType;
    }

    public void setMachineType(
       final String    machineType ) {
       this.ivMachineType = machineType;
    }
    
	/**
	 * Only the eight-argument constructor and this setter set the manufacturer.
	 */
	public String getMachineManufacturer() {
		return ivMachineManufacturer;
	}
	public void setMachineManufacturer(final String manufacturer) {
		this.ivMachineManufacturer = manufacturer;
	}
	
    
    private String      ivIbmSaEventDesc;
    private String      ivIbmSaSysName;
    /**
     * Stays 2 with the no-argument constructor; both full constructors overwrite it.
     */
    private int         ivIbmSaEventType        = HW_CALLHOME;
    private String      ivMachineModel;
    private String      ivMachineType;
    private String      ivMachineSerialNo;
    private String      ivIbmSaResource;
    private String      ivIbmSaName;
    private String      ivIbmSaOS;	
    private String 		ivMachineManufacturer;    
}
