package com.ibm.esa.utils;

import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.eclipse.core.runtime.IPath;
import org.eclipse.osgi.util.NLS;

/**
 * Helper class for synchronizing a local file with
 * a file resource from a URL.
 */
public final class FileCopyHelper {
	private static final String COPYRIGHT = "(C) Copyright Example Vendor 2006."; //$NON-NLS-1$

	/**
	 * Syncronize the target path iff one does not already exist.
	 * @param targetLocation The target location directory
	 * @param targetFile The target file within the directory
	 * @param source The source URL
	 */
	public static boolean sync(IPath targetLocation, String targetFile, URL source) {
		return sync(new File(targetLocation.toFile(), targetFile), source);
	}

	/**
	 * Syncronize the target path iff one does not already exist.
	 * @param target The target file
	 * @param source The source URL
	 */
	public static boolean sync(File target, URL source) {
		// An existing target is never overwritten, even if it differs from the source, and true is
		// returned in that case as well.
		if (!target.exists()) {
			try {
				copy(target, source);
			} catch (IOException e) {
				// Removes a partly written target so a later sync does not take it for a finished
				// copy.
				target.delete();
			    logger.warn(NLS.bind("Unexpected exception copying \"{0}\" to \"{1}\":\n{2}", new Object[] {source, target, e}));
				return false;
			}
		}
		return true;
	}

    /**
     * Copy the contents of a source file to a target
     * file.
     * @param target The target file
     * @param source The source file
     * @return No of bytes copied
     */
    public static int copy(File target, File source) throws IOException {
        // Missing parent directories are created before the output stream opens the target.
        File dir = target.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        InputStream is = null;
        FileOutputStream fs = null;
        
        try {
            is = new FileInputStream(source);
            fs = new FileOutputStream(target);
            return copy(fs, is);
        } finally {
            // Each stream is closed separately, so a failure closing the input still lets the
            // output close.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // suppress
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    // suppress
                }
            }
        }
    }
    
	/**
	 * Copy the contents of a source URL to a target
	 * file.
	 * @param target The target file
	 * @param source The source URL
	 * @return No of bytes copied
	 */
	public static int copy(File target, URL source) throws IOException {
	    File dir = target.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        InputStream is = null;
        FileOutputStream fs = null;
        
        try {
            is = source.openStream();
            fs = new FileOutputStream(target);
            return copy(fs, is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // suppress
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    // suppress
                }
            }
        }
	}
	
	/** Copy a stream to another stream
	 * @param target The target stream
	 * @param source The source stream
	 * @return The no of bytes copied
	 */
	public static int copy(OutputStream target, InputStream source) throws IOException {
		// Copies one byte at a time and returns the count. Neither stream is closed here; that is
		// left to the caller.
		int b = 0;
		int n = 0;
		while ((b = source.read()) != -1) {
			target.write(b);
			n++;
		}
		return n;
	}

	private static Log logger = LogFactory.getLog(FileCopyHelper.class);

	static final long serialVersionUID= 10000L; //Serial Version UID
}
