/*
 * Checked exception that carries a message plus two flags, both false unless a constructor sets
 * them; callers read them through isCollectEEDSet and isStatusReportRequired.
 */
package com.ibm.esa.symptom;

public class FilteredOutException extends Exception {

	public static final String	COPYRIGHT	= "Licensed Materials - Property of Examplesoft, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
	
	private static final long serialVersionUID = 7814911210831748311L;
	/**
	 * Package-private and not final, so code in this package can change either flag after
	 * construction.
	 */
	boolean collectEED = false;
	boolean submitStatusReport = false;
	
	public FilteredOutException(final String msg) {
		super(msg);
	}
	
	public FilteredOutException(final String msg, final boolean collectEED) {
		super(msg);
		this.collectEED = collectEED;
	}
	
	/**
	 * The only constructor that sets submitStatusReport; the other two leave it false.
	 */
	public FilteredOutException(final String msg, final boolean collectEED, final boolean submitStatusReport) {
		super(msg);
		this.collectEED = collectEED;
		this.submitStatusReport = submitStatusReport;
	}
	
	public boolean isCollectEEDSet()
	{
		return collectEED;
	}
	
	public boolean isStatusReportRequired()
	{
		return submitStatusReport;
	}
	
	@Override
	public String toString() {
		return new StringBuilder( "FilteredOutException [collectEED=" ).append( collectEED ).append( ", getMessage()=" ).append( getMessage() ).append( "]" ).toString();
	}
}
