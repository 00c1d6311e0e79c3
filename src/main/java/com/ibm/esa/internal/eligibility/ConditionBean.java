/*
 * Holds a condition's text, read through getText, and its expression language, and turns them into
 * an OSGi Filter on demand. getFilter builds a new filter on each call. For the rfc1960 language,
 * the text "*" gives a filter that accepts everything, and any other text goes through
 * FrameworkUtil.createFilter. Any other language, or bad filter syntax, gives null.
 */
package com.ibm.esa.internal.eligibility;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.util.Dictionary;
import java.util.Map;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class ConditionBean extends TextBean
{

  public String getExpressionLanguage()
  {
    return lang;
  }

  public void setExpressionLanguage(String lang)
  {
    this.lang = lang;
  }

  public Filter getFilter()
  {
    Filter filter = null;
    //
    // Only RFC 1960 filters are supported; "*" matches everything.
    //
    if (RFC1960.equals(lang))
    {
      String f = getText();
      if ("*".equals(f)) //$NON-NLS-1$
      {
        filter = new AnyFilter();
      }
      else
      {
        try
        {
          filter = FrameworkUtil.createFilter(f);
        }
        catch (InvalidSyntaxException e)
        {
          // A syntax error is logged as a warning and null is returned, so callers see a bad
          // condition as having no filter.
          logger.warn(NLS.bind(Messages.eligibility_filter_error, e, e), e);
        }
      }
    }
    return filter;
  }

  static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

  public static final String RFC1960 = "rfc1960";

  /**
   * Defaults to rfc1960, so a condition that never had its language set is still turned into a
   * filter.
   */
  private String lang = RFC1960;

  private static Log logger = LogFactory.getLog(ConditionBean.class);

  /**
   * Used for the "*" condition: every match method returns true whatever it is given, including
   * null.
   */
  private static class AnyFilter implements Filter
  {
    public boolean match(Dictionary p)
    {
      return true;
    }

    public boolean match(ServiceReference ref)
    {
      return true;
    }

    public boolean matchCase(Dictionary p)
    {
      return true;
    }

    public boolean matches(Map<String, ?> map)
    {
      return true;
    }
  }
}
