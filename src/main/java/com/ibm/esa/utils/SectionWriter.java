package com.ibm.esa.utils;

/**
 * Writes the body of a section of a <i>SectionedControlFile</i>.
 * The file writes the <b>[ name ]</b> line itself.
 */
public interface SectionWriter {

	/**
	 * @return The <b>key = value</b> lines of the section, each ended by a line separator
	 */
	String toSection();
}
