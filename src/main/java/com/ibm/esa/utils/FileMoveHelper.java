package com.ibm.esa.utils;

import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.io.File;
import java.io.IOException;

import org.eclipse.osgi.util.NLS;

/**
 * Helper class for moving the contents of an old
 * state directory into a new one.
 */
public final class FileMoveHelper {
	private static final String COPYRIGHT = "(C) Copyright Example Vendor 2006."; //$NON-NLS-1$

	/**
	 * Move the contents of a directory into another, empty directory.
	 * Nothing is done when the source is null.
	 * @param from The source directory
	 * @param to The target directory
	 */
	public static void move(File from, File to) {
		File[] files = from == null ? null : from.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			File source = files[i];
			File target = new File(to, source.getName());
			if (source.renameTo(target)) {
				continue;
			}
			if (source.isDirectory()) {
				target.mkdir();
				move(source, target);
				source.delete();
			} else {
				try {
					FileCopyHelper.copy(target, source);
					source.delete();
				} catch (IOException e) {
					logger.warn(NLS.bind("Unexpected exception moving \"{0}\" to \"{1}\":\n{2}", new Object[] {source, target, e})); //$NON-NLS-1$
				}
			}
		}
	}

	private static Log logger = LogFactory.getLog(FileMoveHelper.class);
}
