/*
 * Abstract logging API with six severities, trace through fatal. Each severity has a message form,
 * a message-plus-cause form and an enabled check, so callers can skip building costly text. The
 * cause is any Object, not only a Throwable. LogManager.LogImpl implements it over a
 * java.util.logging Logger.
 */
package com.ibm.esa.logging;

public abstract class Log
{
  static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006.";

  public abstract void trace(String msg);

  public abstract void debug(String msg);

  public abstract void info(String msg);

  public abstract void warn(String msg);

  public abstract void error(String msg);

  public abstract void fatal(String msg);

  public abstract void trace(String msg, Object cause);

  public abstract void debug(String msg, Object cause);

  public abstract void info(String msg, Object cause);

  public abstract void warn(String msg, Object cause);

  public abstract void error(String msg, Object cause);

  public abstract void fatal(String msg, Object cause);

  public abstract boolean isTraceEnabled();

  public abstract boolean isDebugEnabled();

  public abstract boolean isInfoEnabled();

  public abstract boolean isWarnEnabled();

  public abstract boolean isErrorEnabled();

  public abstract boolean isFatalEnabled();
}
