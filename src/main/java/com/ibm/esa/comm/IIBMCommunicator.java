package com.ibm.esa.comm;

/**
 * Service that communicates with IBM.
 */
public interface IIBMCommunicator {
}
