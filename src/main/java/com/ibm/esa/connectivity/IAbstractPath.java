package com.ibm.esa.connectivity;

/**
 * A connectivity path.
 */
public interface IAbstractPath {
}
