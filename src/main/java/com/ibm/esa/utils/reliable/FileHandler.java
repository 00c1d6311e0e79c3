/*
 * Callbacks that write state to a stream and restore it, given a version number.
 */
package com.ibm.esa.utils.reliable;

import java.io.InputStream;
import java.io.OutputStream;

public interface FileHandler {
  public void recover(InputStream is, int version) throws Exception;
  public void record(OutputStream os) throws Exception;
}
