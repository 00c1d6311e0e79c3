/*
 * Eligibility result for one named system. It is built either as the null descriptor, which
 * carries only an insufficient-info reason, or from a policy resource and a SystemBean that
 * supplies the name, description and filter. match tests a property dictionary against that
 * filter. setTokens and setReasons fill the sorted, de-duplicated token and reason names that the
 * IEligibilityDescriptor getters return. A descriptor is ineligible exactly when it holds no
 * tokens, and equality and hashing use only the name.
 */
package com.ibm.esa.internal.eligibility;

import com.ibm.esa.eligibility.EligibilityConstants;
import com.ibm.esa.eligibility.IEligibilityDescriptor;

import java.util.Arrays;
import java.util.Collection;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Set;

import org.osgi.framework.Filter;

public class EligibilityDescriptor implements IEligibilityDescriptor,
    EligibilityConstants
{

  /**
   * A descriptor with no filter, such as the null descriptor, never matches.
   */
  protected boolean match(Dictionary d)
  {
    boolean match = false;
    if (filter != null)
    {
      match = filter.match(d);
    }
    return match;
  }

  /**
   * Each call replaces the previous tokens, and a null or empty collection leaves tokens null.
   * Names are de-duplicated through a set and then sorted; for example, beans named b, a, b give
   * [a, b].
   */
  protected void setTokens(Collection<TokenBean> beans)
  {
    tokens = null;
    if (beans == null || beans.isEmpty())
    {
      return;
    }
    Set<String> set = new HashSet<String>();
    for (TokenBean bean : beans)
    {
      set.add(bean.getName());
    }
    tokens = set.toArray(new String[0]);
    Arrays.sort(tokens);
  }

  /**
   * Follows the same scheme as setTokens: reasons are replaced, de-duplicated and sorted, and left
   * null for null or empty input.
   */
  protected void setReasons(Collection<ReasonBean> beans)
  {
    reasons = null;
    if (beans == null || beans.isEmpty())
    {
      return;
    }
    Set<String> set = new HashSet<String>();
    for (ReasonBean bean : beans)
    {
      set.add(bean.getName());
    }
    reasons = set.toArray(new String[0]);
    Arrays.sort(reasons);
  }

  /**
   * Create a null eligibility descriptor.
   */
  public EligibilityDescriptor()
  {
    name = DESCRIPTOR_NULL;
    // This descriptor has no tokens and so is ineligible; this reason says why.
    reasons = new String[] { REASON_INSUFFICIENT_INFO };
  }

  public EligibilityDescriptor(EligibilityResource policy, SystemBean bean)
  {
    this.policy = policy;
    name = bean.getName();
    description = bean.getDescription();
    filter = bean.getFilter();
  }

  // ---- interface IEligibilityDescriptor ----

  public String getName()
  {
    return name;
  }

  /**
   * Returns a copy so callers cannot change or reorder the stored sorted array. Null tokens are
   * returned as an empty array.
   */
  public String[] getTokens()
  {
    if (tokens == null)
    {
      return EMPTY_STRINGS;
    }
    String[] a = new String[tokens.length];
    System.arraycopy(tokens, 0, a, 0, tokens.length);
    return a;
  }

  public boolean hasToken(String name)
  {
    if (tokens != null)
    {
      // Compares with equals on each stored token, so a null name never matches.
      for (String token : tokens)
      {
        if (token.equals(name))
        {
          return true;
        }
      }
    }
    return false;
  }

  public String[] getIneligibleReasons()
  {
    if (reasons == null)
    {
      return EMPTY_STRINGS;
    }
    String[] a = new String[reasons.length];
    System.arraycopy(reasons, 0, a, 0, reasons.length);
    return a;
  }

  /**
   * Depends only on tokens, not on reasons: a descriptor with tokens is eligible even if reasons
   * were also set.
   */
  public boolean isIneligible()
  {
    if (tokens == null || tokens.length == 0)
    {
      return true;
    }
    return false;
  }

  /**
   * Two descriptors with the same name are equal whatever their tokens, reasons or policy, so sets
   * and maps keep only one descriptor per name.
   */
  public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }
    if (o instanceof EligibilityDescriptor)
    {
      EligibilityDescriptor that = (EligibilityDescriptor) o;
      return name.equals(that.name);
    }
    return false;
  }

  public int hashCode()
  {
    return name.hashCode();
  }

  public String toString()
  {
    StringBuffer s = new StringBuffer();
    s.append(getClass().getName());
    s.append(" ["); //$NON-NLS-1$
    s.append("name="); //$NON-NLS-1$
    s.append(name);
    s.append(",description="); //$NON-NLS-1$
    s.append(description);
    s.append(",ineligible="); //$NON-NLS-1$
    s.append(isIneligible());
    s.append(",tokens="); //$NON-NLS-1$
    s.append(Arrays.toString(tokens));
    s.append(",reasons="); //$NON-NLS-1$
    s.append(Arrays.toString(reasons));
    s.append(",filter="); //$NON-NLS-1$
    s.append(filter);
    if (policy != null)
    {
      s.append(",policyName="); //$NON-NLS-1$
      s.append(policy.getPolicyName());
      s.append(",ranking="); //$NON-NLS-1$
      s.append(policy.getRanking());
      s.append(",decisionName="); //$NON-NLS-1$
      s.append(policy.getDecisionName());
      s.append(",bundle="); //$NON-NLS-1$
      s.append(policy.getBundle().getSymbolicName());
    }
    return s.toString();
  }

  private final String name;

  private String description;

  private Filter filter;

  private String[] tokens;

  private String[] reasons;

  private EligibilityResource policy;

  static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

  private static final String[] EMPTY_STRINGS = new String[] {};

  static final long serialVersionUID = 10000L;
}
