/*
 * Holds one decision policy read from a document at a URL. parse hands this object to a DocParser
 * built from that URL. The underscore-prefixed methods come in pairs: one returns a fresh child
 * bean and the matching _add_ method stores a filled one. System and group children are kept only
 * when they report themselves valid. The getters then expose the name, the enabled flag, the
 * ranking and the collected system and group lists.
 */
package com.ibm.esa.internal.eligibility;

import com.ibm.esa.utils.DocParser;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This is a bean that represents a decision policy with roles.
 */
public class RoleBasedPolicyDoc {
	static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2006.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private String decisionName;
	private boolean policyEnabled;
	private String policyName;
	
	/**
	 * Any parser setup, I/O or XML error propagates to the caller. Fields the document never sets
	 * keep their defaults: null names, false for policyEnabled and 0 for ranking.
	 */
	public void parse(URL url) throws ParserConfigurationException, IOException, SAXException {
		DocParser parser = new DocParser(url);
		parser.parse(this);
	}

	public String getDecisionName() {
		return decisionName;
	}

	public void setDecisionName(String decisionName) {
		this.decisionName = decisionName;
	}

	public boolean isPolicyEnabled() {
		return policyEnabled;
	}

	public void setPolicyEnabled(boolean policyEnabled) {
		this.policyEnabled = policyEnabled;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}
	
	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public int getRanking() {
		return ranking;
	}
	
	/**
	 * Returns the internal list itself rather than a copy, so changes made by a caller show up in
	 * this policy.
	 */
	public List<SystemBean> getSystems() {
		return systems;
	}
	
	public List<GroupBean> getGroups() {
		return groups;
	}

	//----- simple elements
	
	public TextBean _description() {
		return new TextBean();
	}
	
	/**
	 * A later description replaces an earlier one. Only toString reads it.
	 */
	public void _add_description(TextBean bean) {
		description = bean;
	}

	//----- complex elements

	public SystemBean _system() {
		return new SystemBean();
	}
	
	/**
	 * An invalid system is dropped without notice, so getSystems can hold fewer entries than the
	 * document has system elements.
	 */
	public void _add_system(SystemBean bean) {
		if (bean.isValid()) {
			systems.add(bean);
		}
	}

	public GroupBean _group() {
		return new GroupBean();
	}
	
	/**
	 * Groups follow the same rule as systems: only beans whose isValid returns true are kept.
	 */
	public void _add_group(GroupBean bean) {
		if (bean.isValid()) {
			groups.add(bean);
		}
	}

	/**
	 * Example output:
	 * ClassName[decisionName=d,policyName=p,policyEnabled=true,decription=text,ranking=0]. The
	 * systems and groups lists are not included.
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append(getClass().getName());
		s.append('[');
		s.append("decisionName="); //$NON-NLS-1$
		s.append(decisionName);
		s.append(',');
		s.append("policyName="); //$NON-NLS-1$
		s.append(policyName);
		s.append(',');
		s.append("policyEnabled="); //$NON-NLS-1$
		s.append(policyEnabled);
		s.append(',');
		s.append("decription="); //$NON-NLS-1$
		s.append(description);
		s.append(',');
		s.append("ranking="); //$NON-NLS-1$
		s.append(ranking);
		return s.toString();
	}
	
	private int ranking = 0;
	private TextBean description;
	/**
	 * Both lists are final and created once, so the getters always return the same instances that
	 * the _add_ methods fill.
	 */
	private final List<GroupBean> groups = new ArrayList<GroupBean>();
	private final List<SystemBean> systems = new ArrayList<SystemBean>();
}
