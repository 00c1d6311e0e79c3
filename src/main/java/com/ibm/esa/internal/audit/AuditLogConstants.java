/*
 * Gives the element and attribute names under which audit entries and their arguments are stored
 * as XML, and the type labels that tag each argument so it can be turned back into a typed value
 * when the log is read.
 */
package com.ibm.esa.internal.audit;

/**
 *	Constants
 */
 
public interface AuditLogConstants
{
	String COPYRIGHT =
		"Licensed Materials - Property of IBM, " +
		"5722-SSI, 5765-E73, 5639-N89 " +
		"(C) COPYRIGHT 2006, 2006.  All Rights Reserved. " +
 		"US Government Users restricted Rights - " +
  		"Use, Duplication or Disclosure restricted by GSA ADP Schedule " +
   		"Contract with IBM Corp.";


	// xml stuff
	String	AUDIT_ENTRY_ELEMENT			= "auditEntry";
	String	ARG_ELEMENT					= "arg";
	String	TIMESTAMP_ATTR				= "ts";
	String	MESSAGE_ID_ATTR				= "msgid";
	String	ARGS_ATTR					= "args";
	String	SEQ_ATTR					= "seq";
	String	TYPE_ATTR					= "type";
	String	VALUE_ATTR					= "value";
	
	/**
	 * Each stored argument carries one of these labels; any label not listed is read back as null.
	 */
	String	STRING_TYPE					= "string";
	String	CALENDAR_TYPE				= "calendar";
	String	DATE_TYPE					= "date";
	String	INT_TYPE					= "int";
	String	LONG_TYPE					= "long";
	String	FLOAT_TYPE					= "float";
}
