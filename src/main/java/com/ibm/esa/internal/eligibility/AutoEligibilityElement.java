/*
 * Turns an Esa-AutoEligibility manifest header into policy entries. parse splits the header with
 * the OSGi ManifestElement parser and creates one element per value component. Each element gets a
 * copy of its clause's location and policyid attributes and its autoupdate directive. The results
 * are read through getLocation, getPolicyId and isAutoUpdate, and getPolicyId falls back to the
 * component name when no policyid attribute was given.
 */
package com.ibm.esa.internal.eligibility;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.osgi.util.ManifestElement;
import org.osgi.framework.BundleException;

@SuppressWarnings("nls")
public class AutoEligibilityElement
{

  static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

  /**
   * Parses an <code>Esa-AutoEligibility</code> header.
   * 
   * @param key
   *          header key.
   * @param value
   *          header value.
   * @return an array of auto-eligibility elements.
   */
  public static AutoEligibilityElement[] parse(String key, String value)
  {
    List<AutoEligibilityElement> list = new ArrayList<AutoEligibilityElement>();
    ManifestElement[] elems = null;
    try
    {
      // A malformed header makes parseHeader throw a BundleException. The exception is only
      // printed, elems stays null, and the method returns null.
      elems = ManifestElement.parseHeader(key, value);
    }
    catch (BundleException e)
    {
      e.printStackTrace();
    }
    if (elems != null)
    {
      for (ManifestElement elem : elems)
      {
        String[] comps = elem.getValueComponents();
        if (comps != null)
        {
          // One clause may list several semicolon-separated values, such as "a;b;location=x". Each
          // component becomes its own element, and all of them share the clause's attributes and
          // directive.
          for (String comp : comps)
          {
            AutoEligibilityElement aee = new AutoEligibilityElement(comp);
            aee.location = elem.getAttribute(LOCATION_ATTR);
            aee.policyId = elem.getAttribute(POLICY_ID_ATTR);
            String auto = elem.getDirective(AUTO_UPDATE_DIR);
            // Only a case-insensitive "true" turns auto-update on. A missing directive (null) or
            // any other text gives false.
            aee.autoUpdate = "true".equalsIgnoreCase(auto); //$NON-NLS-1$
            list.add(aee);
          }
        }
      }
    }
    // Callers get null, not an empty array, when nothing was parsed, so they must check for null.
    if (list.isEmpty())
    {
      return null;
    }
    return list.toArray(new AutoEligibilityElement[0]);
  }

  private String name;

  private String policyId;

  private String location;

  private boolean autoUpdate;

  private static final String LOCATION_ATTR = "location"; //$NON-NLS-1$

  private static final String POLICY_ID_ATTR = "policyid"; //$NON-NLS-1$

  private static final String AUTO_UPDATE_DIR = "autoupdate"; //$NON-NLS-1$

  public AutoEligibilityElement(String name)
  {
    this.name = name;
  }

  public String getLocation()
  {
    return location;
  }

  public String getPolicyId()
  {
    // Without a policyid attribute, the component name is used as the policy id.
    if (policyId == null)
    {
      return name;
    }
    return policyId;
  }

  public boolean isAutoUpdate()
  {
    return autoUpdate;
  }

  public String toString()
  {
    StringBuffer s = new StringBuffer();
    s.append(getClass().getName());
    s.append(" ["); //$NON-NLS-1$
    s.append("name="); //$NON-NLS-1$
    s.append(name);
    s.append(",location="); //$NON-NLS-1$
    s.append(location);
    s.append(",policyId="); //$NON-NLS-1$
    s.append(getPolicyId());
    s.append(",autoUpdate="); //$NON-NLS-1$
    s.append(autoUpdate);
    return s.toString();
  }
}
