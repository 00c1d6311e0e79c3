/*
 * Keeps numbered snapshots beside a base path, named like data.xml.1 and data.xml.2. record writes
 * a snapshot to a temp file, syncs it, then renames it to one above the highest existing version.
 * recover tries the versions newest first, or only one requested version, and returns the version
 * that loaded. Each stream goes to the FileHandler, or to this class's own overridable hooks when
 * there is none. Static helpers scan the parent directory for names made of the base name, a dot
 * and an integer, in order to list, detect, delete or prune versions. Flags decide whether pruning
 * follows record or recover, and whether a snapshot that fails to load is deleted.
 */
package com.ibm.esa.utils.reliable;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.osgi.util.NLS;

public class ReliableFile implements FileHandler {
  private static final String COPYRIGHT = "(C) Copyright Example Corp. 2006.";
  /**
   * Number of newest snapshots that cleanup keeps unless setMaxVersions changes it.
   */
  public static final int DEFAULT_MAX_VERSIONS = 2;

  protected ReliableFile(File file) {
  	this(file, null);
  }

  /**
   * With a null handler, record and recover call this object's own stream methods, which
   * subclasses can override; no file is touched here.
   */
  public ReliableFile(File file, FileHandler fileHandler) {
  	if (file.isDirectory()) 
  		throw new IllegalArgumentException();
  	this.baseFile = file;
  	this.handler = fileHandler;
  }

  public int getMaxVersions() {
    return maxVersions;
  }
  /**
   * Zero turns pruning off in cleanupVersions; a count at or above the number of snapshots deletes
   * nothing.
   */
  public void setMaxVersions(int versions) {
    this.maxVersions = versions;
  }

  /**
   * Removes the numbered snapshots only, not a file at the base path itself.
   */
  public boolean delete() {
    return delete(baseFile);
  }

  public boolean exists() {
    return exists(baseFile);
  }

  public void record() throws IOException, FileException {
    String        name       = baseFile.getName();
    File          parent     = baseFile.getParentFile();
	mkdir(parent);
	// The temp file is made in the target directory so that the later rename stays within one
	// directory.
	File          tmp        = File.createTempFile(name, TEMP_EXT, parent);
  	try {
  		recordSnapshot(tmp);
  	} catch(Exception e) {
  		tmp.delete();
  		// Deleting the temp file leaves the existing snapshots exactly as they were.
  		throw new FileException("File could not be recorded", e);
  	}
    // With data.xml.3 and data.xml.1 present, getVersions gives {3,1}, so the new snapshot is
    // data.xml.4.
    int           version    = 1;
    int[]         v          = getVersions(baseFile);
    if(v != null) {
      version = v[0] + 1;
    }
    File          snapshot   = new File(parent, name + '.' + version);

  	// A numbered snapshot appears only after its content has been fully written and synced.
  	rename(tmp, snapshot);

    if(cleanOnRecord)
    	cleanup();
    	
  	return;
  }
  
  /**
   * Flushes and asks the OS to sync to disk; sync and close errors are swallowed, so only errors
   * from writing reach record.
   */
  private void recordSnapshot(File file) throws Exception {
    FileOutputStream fos = null;
 	try {
    	fos = new FileOutputStream(file);
      	if(handler == null)
        	record(fos);
      	else
        	handler.record(fos);
      	fos.flush();
      	try {
        	fos.getFD().sync();
      	} catch(IOException ignore) {
      	}
   	} finally {
      	if(fos != null) {
        	try {
          		fos.close();
        	} catch(IOException ignore) {
        	}
      	}
    }
  }

  /**
   * Version 0 means any version: the newest snapshot that loads wins.
   */
  public int recover() throws IOException, FileException {
  	return recover(0);
  }

  /**
   * Throws FileNotFoundException when there is no snapshot at all. Throws FileException when no
   * candidate loads, including when a requested version is absent.
   */
  public int recover(int version) throws IOException, FileException {
    int[] v = getVersions(baseFile);
    if(v == null) {
      throw new FileNotFoundException(baseFile.toString());
    }

    String name = baseFile.getName();
    File parent = baseFile.getParentFile();
    int i;
    // After the loop, i is the index of the version that loaded, or v.length if none did.
    for(i = 0; i < v.length; i++) {
	  int currVersion = v[i];

      // See if we're looking for a specific version
      if(version != 0 && currVersion != version)
		continue;

	  File f = new File(parent, name + '.' + currVersion);
      try {
        // A failure moves on to the next older version: with {4,3}, a corrupt data.xml.4 is
        // logged, deleted by default, and data.xml.3 is tried.
        recoverSnapshot(f, currVersion);
        break;
      } catch(Exception e) {
        logger.error(NLS.bind(Messages.reliablefile_recovery_error, f, e), e);
        if(deleteOnUnrecoverable)
          f.delete();
      }
    }
    
    // Cleanup runs even when every version failed, before the exception is thrown.
    if(cleanOnRecover)
    	cleanup();
    
    // v was read before any deletions, so v[i] is still the version that was loaded.
    if(i < v.length)
      return v[i];
    throw new FileException(NLS.bind(Messages.reliablefile_recovery_exception, baseFile));
  }

  /**
   * Closes the buffered stream, then the file stream; close errors are ignored, so only handler
   * errors mark a snapshot as bad.
   */
  private void recoverSnapshot(File file, int version) throws Exception {
    FileInputStream fis = null;
    BufferedInputStream bis = null;
    try {
      fis = new FileInputStream(file);
      bis = new BufferedInputStream(fis);
      if(handler == null)
        recover(bis, version);
      else
        handler.recover(bis, version);
    } finally {
      if(bis != null) {
        try {
          bis.close();
        } catch(IOException e) {
        }
      }
      if(fis != null) {
        try {
          fis.close();
        } catch(IOException e) {
        }
      }
    }
  }

  /**
   * The default hooks do nothing, so without a handler or subclass the snapshots are empty and any
   * snapshot loads.
   */
  public void recover(InputStream in, int version) throws Exception {
  }

  public void record(OutputStream out) throws Exception {
  }
  
  public void cleanup() {
    cleanupVersions(baseFile, maxVersions);
  }
  
  public boolean isCleanOnRecover() {
    return cleanOnRecover;
  }
  
  public void setCleanOnRecover(boolean autoCleanup) {
    cleanOnRecover = autoCleanup;
  }
  
  public boolean isCleanOnRecord() {
    return cleanOnRecord;
  }
  
  public void setCleanOnRecord(boolean autoCleanup) {
    cleanOnRecord = autoCleanup;
  }

  public boolean isDeleteOnUnrecoverable() {
    return deleteOnUnrecoverable;
  }

  public void setDeleteOnUnrecoverable(boolean deleteBad) {
    deleteOnUnrecoverable = deleteBad;
  }

  public static void cleanupVersions(File baseFile) {
    cleanupVersions(baseFile, DEFAULT_MAX_VERSIONS);
  }

  /**
   * Keeps the maxVersions newest and deletes the rest, oldest first: with {5,4,3,2} and a limit of
   * 2, it deletes .2 and then .3. A failed delete is only logged.
   */
  public static void cleanupVersions(File baseFile, int maxVersions) {
  	// zero means keep every version
  	if(maxVersions == 0)
  		return;
    int[] versions = getVersions(baseFile);
    if(versions == null)
      return;
    String name = baseFile.getName();
    File parent = baseFile.getParentFile();
    for(int i = versions.length; i > maxVersions; i--) {
      int version = versions[i-1];
      File delete = new File(parent, name + '.' + version);
      if(!delete.delete()) {
        logger.warn(NLS.bind(Messages.reliablefile_delete_error, delete));
      }
    }
  }

  /**
   * Returns true if any numbered snapshot was found; the results of the single deletes are not
   * checked. A path with no parent returns false.
   */
  public static boolean delete(File file) {
    String name = file.getName();

	// Get the parent directory
	File parent                = file.getParentFile();
	if(parent == null)
		return false;

  	// List the files in the parent directory
   	File[] files 			  = parent.listFiles();
	if(files == null)
		return false;
	
	String p = name + '.';
	int len = p.length();
	int cnt = 0;
	
 	for(int i = 0; i < files.length; i++) {
	  	File f = files[i];
	  	if(f.isDirectory())
	  		continue;
 		String n = f.getName();
 		if(n.startsWith(p)) {
			try {
				String s = n.substring(len);
				Integer.parseInt(s);
				// We must have a version, delete it
				f.delete();
				cnt++;
			} catch(NumberFormatException x) {
				// Not a version file; ignore it
			}
 		}
 	}

	if(cnt > 0)
 		return true;
  	return false;
  }

  /**
   * Stops at the first name with an integer suffix; whether the base path itself exists plays no
   * part.
   */
  public static boolean exists(File file) {
    String name                = file.getName();

	// Get the parent directory
	File parent                = file.getParentFile();
	if(parent == null)
		return false;

  	// List the files in the parent directory
   	File[] files 			  = parent.listFiles();
	if(files == null)
		return false;
	
	String p = name + '.';
	int len = p.length();
	
 	for(int i = 0; i < files.length; i++) {
	  	File f = files[i];
	  	if(f.isDirectory())
	  		continue;
 		String n = f.getName();
 		if(n.startsWith(p)) {
			try {
				String s = n.substring(len);
				
				// If this matches an integer, then we assume we have a file
				Integer.parseInt(s);
				return true;
			} catch(NumberFormatException x) {
				// Not a version file; ignore it
			}
 		}
 	}

  	return false;
  }


  /**
   * Derives base files from names ending in a dot and a nonzero integer, so data.xml.3 yields
   * data.xml. The set keeps one entry per base file across its versions. A suffix of 0 cannot be
   * told from a parse failure, so it is skipped. Returns null when dir is not a directory.
   */
  public static File[] listFile(File dir) {
  	if(!dir.isDirectory())
  		return null;
  		
  	// Find all files that look like base files
  	Set list = new HashSet();

	String[] paths = dir.list();
	for(int i=0;i<paths.length;i++) {
		String path  = paths[i];
		int p = path.lastIndexOf('.');
		if(p != -1) {
			int v = 0;
			try {
				v = Integer.parseInt(path.substring(p+1));
			} catch(Exception ignore) {
			}
			if(v != 0) {
				File file = new File(dir, path.substring(0, p));
				if(!file.isDirectory())
					list.add(file);
			}
		}
	}
	return (File[])list.toArray(new File[list.size()]);
  }

  /**
   * Returns the versions sorted newest first, or null when there is no parent, the listing fails,
   * or no snapshot exists; callers test for null, not for an empty array.
   */
  public static int[] getVersions(File file) {
    String name = file.getName();

	// Get the parent directory
	File parent                = file.getParentFile();
	if(parent == null)
		return null;

  	// List the files in the parent directory
   	File[] files = parent.listFiles();
	if(files == null)
		return null;
	
	ArrayList list = new ArrayList();

	String p = name + '.';
	int len = p.length();
	
	for(int i = 0; i < files.length; i++) {
		File f = files[i];
		if(f.isDirectory())
			continue;
		String n = f.getName();
		if(n.startsWith(p)) {
			try {
				String s = n.substring(len);
				// A suffix that is not an integer, such as .bak, throws here and the file is
				// skipped.
				list.add(new Integer(s));
			} catch(NumberFormatException x) {
				// Not a version file; ignore it
			}
		}
	}

    int sz = list.size();
    if(sz == 0)
      return null;

    // Newest version first
    Collections.sort(list);
    Collections.reverse(list);

    int[] versions = new int[sz];
    int i = 0;
    for(Iterator it = list.iterator(); it.hasNext(); i++)
      versions[i] = ((Integer)it.next()).intValue();

    return versions;
  }

  /**
   * On failure the source is deleted before throwing, so a failed record leaves no temp file
   * behind.
   */
  private static void rename(File from, File to) throws IOException {
  	if(!from.renameTo(to)) {
	  from.delete();
	  throw new IOException(NLS.bind(Messages.reliablefile_rename_exception, from, to));
  	}
  }
  
  /**
   * Creates only the last directory level, because mkdir is used rather than mkdirs; a missing
   * grandparent ends in IOException.
   */
  private void mkdir(File dir) throws IOException {
  	if(dir == null)
  		return;
  	if(dir.isDirectory())
  		return;
    if(dir.exists())
      return;
    if(dir.mkdir())
      return;
  	throw new IOException(NLS.bind(Messages.reliablefile_dir_create_exception, baseFile));
  }

  /**
   * Prints whether the plain path exists next to whether numbered snapshots exist for it.
   */
  public static void main(String[] argv) {
    File f = new File("c:\\TransactionMgr.xml");

    System.out.println("F = " + f.exists());
    System.out.println("R = " + exists(f));
  }


  private File         baseFile;
  private FileHandler  handler;
  private int maxVersions = DEFAULT_MAX_VERSIONS;
  /**
   * Defaults: prune after recover but not after record, and delete snapshots that fail to load.
   */
  private boolean cleanOnRecover = true;
  private boolean cleanOnRecord = false;
  private boolean deleteOnUnrecoverable = true;

  private static final String TEMP_EXT         = ".tmp";

  /**
   * Static, because the static cleanupVersions also logs through it.
   */
  private static Log logger = LogFactory.getLog(ReliableFile.class);

  static final long serialVersionUID = 10000L;
}
