/*
 * Represents one system element of a policy and turns its criteria into an OSGi Filter. An
 * explicit condition child takes precedence. Otherwise the legacy elements and generic property
 * elements are gathered as key/value rules in map, and getDefaultFilter builds an LDAP-style
 * filter from them. In that filter, repeated values for one key are ORed and distinct keys are
 * ANDed. Include, reason and token children are collected into lists that are returned directly; a
 * token is kept only when it is valid.
 */
package com.ibm.esa.internal.eligibility;

import com.ibm.esa.constants.SystemConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;

/**
 * This is a bean that represents the system element in the policy.
 */
public class SystemBean extends NamedBean implements SystemConstants {
	static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private TextBean description;

	/**
	 * Returns null when no description element was added; otherwise returns the trimmed text held
	 * by the TextBean.
	 */
	public String getDescription() {
		if (description == null) {
			return null;
		} else {
			return description.getText();
		}
	}
	
	public List<IncludeBean> getIncludeGroups() {
		return groups;
	}
	
	public List<ReasonBean> getReasons() {
		return reasons;
	}
	
	public List<TokenBean> getTokens() {
		return tokens;
	}

	/**
	 * An added condition wins over every legacy rule. The default filter is null when no rules
	 * were gathered or when the built string fails to parse.
	 */
	public Filter getFilter() {
		if (condition != null) {
			return condition.getFilter();
		} else {
			return getDefaultFilter();
		}
	}
	
	//----- simple elements
	
	public TextBean _description() {
		return new TextBean();
	}
	
	public void _add_description(TextBean bean) {
		description = bean;
	}

	//----- complex elements

	public IncludeBean _include() {
		return new IncludeBean();
	}

	public void _add_include(IncludeBean bean) {
		groups.add(bean);
	}

	public ConditionBean _condition() {
		return new ConditionBean();
	}

	/**
	 * A later condition element replaces an earlier one.
	 */
	public void _add_condition(ConditionBean bean) {
		condition = bean;
	}

	public TokenBean _token() {
		return new TokenBean();
	}
	
	public void _add_token(TokenBean bean) {
		if (bean.isValid()) {
			tokens.add(bean);
		}
	}

	public ReasonBean _reason() {
		return new ReasonBean();
	}
	
	public void _add_reason(ReasonBean bean) {
		reasons.add(bean);
	}
	
	//----- legacy properties
	
	public TextBean _machineModelName() {
		return new TextBean();
	}
	
	/**
	 * machineModelName and machineType both feed the IBM_MACHINE_TYPE key, so values from either
	 * element become alternatives in one OR group.
	 */
	public void _add_machineModelName(TextBean bean) {
		addConditionRule(IBM_MACHINE_TYPE, bean.getText());
	}
	
	public TextBean _machineType() {
		return new TextBean();
	}
	
	public void _add_machineType(TextBean bean) {
		addConditionRule(IBM_MACHINE_TYPE, bean.getText());
	}
	
	public TextBean _machineModel() {
		return new TextBean();
	}
	
	public void _add_machineModel(TextBean bean) {
		addConditionRule(IBM_MACHINE_MODEL, bean.getText());
	}
	
	public TextBean _os() {
		return new TextBean();
	}
	
	public void _add_os(TextBean bean) {
		addConditionRule(OS, bean.getText());
	}

	public TextBean _osArch() {
		return new TextBean();
	}
	
	public void _add_osArch(TextBean bean) {
		addConditionRule(OS_ARCH, bean.getText());
	}
	
	public TextBean _serial() {
		return new TextBean();
	}

	public void _add_serial(TextBean bean) {
		addConditionRule(SERIAL, bean.getText());
	}

	public TextBean _model() {
		return new TextBean();
	}

	public void _add_model(TextBean bean) {
		addConditionRule(MODEL, bean.getText());
	}

	public TextBean _manufacturer() {
		return new TextBean();
	}

	public void _add_manufacturer(TextBean bean) {
		addConditionRule(MANUFACTURER, bean.getText());
	}
	
	public TextBean _ivmControlled() {
		return new TextBean();
	}

	public void _add_ivmControlled(TextBean bean) {
		addConditionRule(IVM_CONTROLLED, bean.getText());
	}

	public TextBean _hmcControlled() {
		return new TextBean();
	}

	public void _add_hmcControlled(TextBean bean) {
		addConditionRule(HMC_CONTROLLED, bean.getText());
	}
	
	public PropertyBean _property() {
		return new PropertyBean();
	}

	/**
	 * A generic property uses its own key. An empty or null key or text is silently ignored by
	 * addConditionRule.
	 */
	public void _add_property(PropertyBean bean) {
		addConditionRule(bean.getKey(), bean.getText());
	}
	
	/**
	 * A single value is stored as a String and promoted to a List when a second value arrives for
	 * the same key. Example: adding (k,"a") and then (k,"b") turns the entry "a" into [a, b], and
	 * a third value is appended to that list. Null or empty keys and values are skipped, and
	 * duplicate values are kept.
	 */
	private void addConditionRule(String key, String value) {
		if (key == null || "".equals(key)) //$NON-NLS-1$
			return;
		if (value == null || "".equals(value)) //$NON-NLS-1$
			return;
		Object o = map.get(key);
		if (o instanceof String) {
			String s = (String) o;
			List l = new ArrayList();
			l.add(s);
			l.add(value);
			map.put(key, l);
		} else if (o instanceof List) {
			List l = (List) o;
			l.add(value);
		} else {
			map.put(key, value);
		}
	}
	
	/**
	 * Example: map {a=1, b=[2,3]} gives (a=1)(|(b=2)(b=3)), which is then wrapped as
	 * (&(a=1)(|(b=2)(b=3))). The order of the terms follows HashMap iteration, which is
	 * unspecified.
	 */
	private Filter getDefaultFilter() {
		Filter filter = null;
		
		// create filter
		int sz = map.size();
		if (sz > 0) {
			StringBuffer s = new StringBuffer();
			for (Iterator itr = map.keySet().iterator(); itr.hasNext(); ) {
				String key = (String) itr.next();
		        Object value  = map.get(key);
		        if (value instanceof String) {
					s.append('(');
					s.append(key);
					s.append("="); //$NON-NLS-1$
					s.append(value);
					s.append(')');
		        } else if (value instanceof List) {
		        	List list = (List) value;
					s.append("(|"); //$NON-NLS-1$
					for (Iterator iter = list.iterator(); iter.hasNext(); ) {
			        	Object val = iter.next();
						s.append('(');
						s.append(key);
						s.append("="); //$NON-NLS-1$
						s.append(val);
						s.append(')');
					}
					s.append(")"); //$NON-NLS-1$
		        }
			}
			// The & wrapper is added only for two or more keys. A single key already yields one
			// complete term, such as (a=1) or an (|...) group.
			if (sz > 1) {
				s.insert(0, "(&"); //$NON-NLS-1$
				s.append(')');
			}
				
			// create the filter object
			try {
				// On a syntax error the stack trace is printed and null is returned, the same
				// result as having no rules.
				filter = FrameworkUtil.createFilter(s.toString());
			} catch (InvalidSyntaxException e) {
				e.printStackTrace();
			}
		}
		return filter;
	}
	private List<IncludeBean> groups = new ArrayList<IncludeBean>();
	private List<ReasonBean> reasons = new ArrayList<ReasonBean>();
	private List<TokenBean> tokens = new ArrayList<TokenBean>();
	private ConditionBean condition;
	/**
	 * Each value is either a String or a List of Strings, as maintained by addConditionRule.
	 */
	private Map<String,Object> map = new HashMap<String,Object>();
}
