/*
 * Keeps named sections of key/value entries that are loaded from and saved to a text file, where a
 * bracketed line opens a section and key=value lines fill it. The constructor parses the file if
 * it exists; otherwise the object starts empty and the first write creates the file. One
 * insertion-ordered map serves lookup, editing, writing and toString, so edits made between
 * loading and writing decide what is saved.
 */
package com.ibm.esa.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SectionedControlFile {
	public static final String copyright = 
		"Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 " +
		"(C) COPYRIGHT 2006, 2006.  " +
		"All Rights Reserved. " +
		"US Government Users restricted Rights - " +
		"Use, Duplication or Disclosure restricted by GSA ADP " +
		"Schedule Contract with IBM Corp.";
	
	private String fileName;

	public SectionedControlFile(String fileName) throws IOException {
		if (fileName.equals("")) throw new IOException("File name parameter is an empty string.");
		this.fileName = fileName;
		
		File checkFile = new File(fileName);
		if (checkFile.exists()) {
			// Field initializers run before this body, so the section map already exists here even
			// though it is declared last.
			readSectionFile();
		}
	}
	
	public ArrayList<String> getSectionNames() {
		return getSectionNames(false);
	}
	
	/**
	 * Copies the keys into a fresh list, so sorting it never reorders the stored sections.
	 */
	public ArrayList<String> getSectionNames(boolean sort) {
		ArrayList<String> names = new ArrayList<String>();
		Set<String> keys = sectionList.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			names.add(iterator.next());
		}
		if (sort) Collections.sort(names);
		return names;
	}
	
	public boolean hasSection(String sectionName) {
		return sectionList.containsKey(sectionName);
	}
	
	public Section getSection(String sectionName) {
		if (hasSection(sectionName)) {
			return sectionList.get(sectionName);
		}
		
		return null;
	}
	
	public void addSection(Section sec) {
		if (sec == null) return;
		String name = sec.getSectionName();
		// Removing first moves a replaced section to the end of the order; a plain put on an
		// existing key would keep its old place.
		if (hasSection(name)) {
			sectionList.remove(name);
		}
		sectionList.put(name, sec);
	}

	public void removeSection(String sectionName) {
		if (hasSection(sectionName)) {
			sectionList.remove(sectionName);
		}
	}

	public void writeFile() throws IOException {
		createSectionFile();
	}

	/**
	 * Truncates the file, then writes each writer's text under a "[ name ]" header in sorted name
	 * order, with an empty line between sections; the stored sections are not used.
	 */
	public void writeFile(Map<String, SectionWriter> sectionWriters) throws IOException {
		BufferedWriter out = null;
		try {
			boolean first = true;
			out = new BufferedWriter(new FileWriter(fileName));
			ArrayList<String> names = new ArrayList<String>();
			Set<String> keys = sectionWriters.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				names.add(iterator.next());
			}
			Collections.sort(names);
			Iterator<String> nameIterator = names.iterator();
			while (nameIterator.hasNext()) {
				String keyName = nameIterator.next();
				if (!first) {
					out.newLine();
				} else {
					first = false;
				}
				
				out.write("[ " + keyName + " ]" + NL);
				
				if (!sectionWriters.containsKey(keyName)) {
					throw new IOException("Internal error! SectionedControlFile:WriteFile");
				} else {
					SectionWriter sectionWriter = sectionWriters.get(keyName);
					out.write(sectionWriter.toSection());
				}
			}
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
	
	private void createSectionFile() throws IOException {
		BufferedWriter out = null;
		try {
			boolean first = true;
			out = new BufferedWriter(new FileWriter(fileName));
			// Sections are saved in insertion order, not sorted, and each Section's own text
			// supplies its header.
			ArrayList<String> sectionNames = getSectionNames();
			Iterator<String> i = sectionNames.iterator();
			while (i.hasNext()) {
				Section s = getSection(i.next());
				if (!first) {
					out.newLine();
				} else {
					first = false;
				}
				out.write(s.toString());
			}
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
	
	private void readSectionFile() throws IOException {
		BufferedReader in = null;
		try {
			int lineNumber = 0;
			Section sec = null;
			in = new BufferedReader(new FileReader(fileName));
			String line;
			while ((line = in.readLine()) != null) {
				lineNumber++;
				line = line.trim();
				if (line.length() == 0) continue;
				if (line.startsWith("#")) continue;
				
				// A new header closes the open section; because it goes through addSection, a
				// repeated name replaces the earlier section instead of merging with it.
				if (line.startsWith("[")) {
					if (sec != null) {
						addSection(sec);
					}
					int i = line.indexOf("]");
					if (i == -1) throw new IOException("Format error on line " + lineNumber);
					// Takes the text between the opening bracket and the first closing one,
					// trimmed, so "[ main ]" gives "main".
					String name = line.substring(1, i);
					sec = new Section(name.trim());
				} else {
					int i = line.indexOf("=");
					if (i == -1) throw new IOException("Format error on line " + lineNumber);
					// An entry line before any header has no section to join and is rejected.
					if (sec == null) throw new IOException("Format error on line " + lineNumber);
					// Splits on the first equals sign only, so "path = a=b" gives key "path" and
					// value "a=b".
					String key = line.substring(0, i);
					String value = line.substring(i+1, line.length());
					sec.addValue(key.trim(), value.trim());
				}
			}
			// The last section has no following header to close it, so it is added here.
			if (sec != null) {
				addSection(sec);
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Joins the section texts in stored order, without the blank lines that the file writers
	 * insert.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		ArrayList<String> sectionNames = getSectionNames();
		Iterator<String> i = sectionNames.iterator();
		while (i.hasNext()) {
			Section s = getSection(i.next());
			sb.append(s.toString());
		}
		return sb.toString();
	}

	private Map<String, Section> sectionList = new LinkedHashMap<String, Section>();
	private static final String NL = System.getProperty("line.separator");
}
