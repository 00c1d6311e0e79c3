/*
 * Holds the data of one symptom message: three identifiers fixed at construction and a description
 * that can be set later.
 */
package com.ibm.esa.symptom;

/**
 * Symptom is the data object for symptom messages.
 */
public class Symptom {

	private String symptomId;
	private String systemId;
	private String providerId;
	/**
	 * Description is the only mutable field; it stays null until setDescription is called.
	 */
	private String description;

	public Symptom(String symptomId, String systemId, String providerId) {
		this.symptomId = symptomId;
		this.systemId = systemId;
		this.providerId = providerId;
	}

	public String getSymptomId() {
		return symptomId;
	}

	public String getSystemId() {
		return systemId;
	}

	public String getProviderId() {
		return providerId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
