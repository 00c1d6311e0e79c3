/*
 * An IOException subtype signalling that a versioned file could not be written or read back; the
 * cause-taking constructors attach their cause through initCause.
 */
package com.ibm.esa.utils.reliable;

import java.io.IOException;

public class FileException extends IOException {
  private static final String COPYRIGHT = "(C) Copyright Example Corp. 2006.";
  static final long serialVersionUID = 10000L;

  public FileException() {
  }
  public FileException(String msg) {
    super(msg);
  }
  public FileException(Throwable cause) {
    initCause(cause);
  }
  public FileException(String msg, Throwable cause) {
    super(msg);
    initCause(cause);
  }
  
}
