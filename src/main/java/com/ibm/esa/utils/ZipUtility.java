package com.ibm.esa.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 
 * Utility that creates a zip archive, given a zip file path and the location of the directory to be included in the zip file
 *
 * 
 */
public class ZipUtility {
   
   public static final String COPYRIGHT = "(C) Copyright Example Corp. 2006."; //$NON-NLS-1$

   /**
    * Creates a zip archive, given a zip file path and the location of the directory to be included in the zip file
    * 
    * 
    * @param zipArchiveName the complete path (including file name, .zip extension) to zip archive
    * 
    * @param sourceDirName  the path (without file name/extension) of a directory to be included in the archive
    *   
    * @throws IOException - if zipArchiveName is null or empty OR if sourceDirName is null or doesn't exist
    * 	   
    */	
   public static void createZipArchiveofDir(String zipArchiveName, String sourceDirName) throws IOException {

	   // A null or empty archive name throws before anything is written; the source directory must
	   // also exist.
	   if ( (zipArchiveName != null)  &&  (zipArchiveName.length() != 0) ) {
		   if ( (sourceDirName != null) && (sourceDirName.length()!=0) && (new File(sourceDirName)).exists() ) {
			   // if we have the destination and sourcedir, then create a full list of the files to be included in the archive
			   List<File> fileList = new ArrayList<File>(); 
			   // The list is filled in place; the returned list is not used.
			   createFileList(fileList,new File(sourceDirName)); 
			   // use the list of files to create a zip archive
			   createZipWithPaths ( new File (zipArchiveName), fileList, sourceDirName);
		   } else {
			   throw new IOException("Directory to be zipped is null or doesn't exist ");
		   }	   
	   } else {
		   throw new IOException("zipArchiveName is null.");
	   }
   }
   
   /**
    * Create a list of all files that are to be arranged as part of a zip file
    * 
    * @param fileList a list that the found files should be added to
    * @param nodeTobeZipped the tree to be zipped into the archive
    * 
    * @return a list of File objects for every file included under the nodeTobeZipped
    */
   private static List<File> createFileList(List<File> fileList, File nodeTobeZipped) {
	   // A missing node adds nothing to the list.
	   if ( (nodeTobeZipped == null) || !(nodeTobeZipped).exists()) {
		   return null;
	   }
	   if (fileList == null){
		   fileList = new ArrayList<File>();
	   }
	   // Only files are listed, so empty directories produce no zip entry.
	   if (nodeTobeZipped.isFile()) {
		   String fileName =  nodeTobeZipped.toString();
		   fileList.add(new File(fileName));
	   } else {
		   if (nodeTobeZipped.isDirectory()) {
			   String[] filelist = nodeTobeZipped.list();
			   for(String name : filelist) {
				   createFileList(fileList, new File(nodeTobeZipped, name));
			   }
			   return fileList;
		   }
	   }
	   return fileList;
   }

   /**
    * Creates a new zip archive at the specified address for a collection of files
    * 
    * @param zipArchive the destination path and zip file name
    * @param files the list of files to include in the zip archive
    * @param sourcedirName the directory the entry names are made relative to
    * 
    * @throws IOException if the archive cannot be written or a file cannot be read
    */
   public static void createZipWithPaths (File zipArchive, List<File> files, String sourcedirName) throws IOException {
	   ZipOutputStream out = null;
	   FileInputStream in = null;
	   byte[] buf = new byte[1024*8];
	   try {
		   out = new ZipOutputStream(new FileOutputStream(zipArchive));
		   for (int i=0; i<files.size(); i++) {
			   in = new FileInputStream(files.get(i)); 
			   String fileName = files.get(i).getPath();
			   // Strips the source directory and one separator from the path, e.g. source
			   // "/tmp/data" and file "/tmp/data/a/b.txt" give entry "a/b.txt". This relies on
			   // every file path starting with the source path, as createFileList builds it.
			   String fileTobeaddedToZip = fileName.substring(new File(sourcedirName).getPath().length()+1, fileName.length()); 
			   out.putNextEntry(new ZipEntry(fileTobeaddedToZip)); 
			   int len; 

			   while ((len = in.read(buf)) > 0) { 
				   out.write(buf, 0, len); 
			   } 
			   out.closeEntry(); 
			   // `in` only tracks the latest stream, so each input is closed before the next file
			   // is opened.
			   in.close(); 
		   }
		   // Closing writes the zip's central directory; the finally block closes again for the
		   // error path and ignores failures there.
		   out.close();
	   } finally {
		   if (in != null) {
			   try { in.close(); }
			   catch (IOException e) { }
		   }
		   if (out != null) {
			   try { out.close(); }
			   catch (IOException e) { }
		   }
	   }
   }
   
   	/**
   	 * Unzip a zip file in a given directory
   	 * 
   	 * @param zipFileName the zip file to extract
   	 * @param unZipLocation the directory to extract into
   	 * @throws IOException if the zip file cannot be read or a file cannot be written
   	 */
   public static void unZipFile(String zipFileName, String unZipLocation) throws IOException {
    	byte[] buffer = new byte[1024];
    	 	
		try {
    		File folder = new File(unZipLocation);
    		if(!folder.exists()) {
    			// mkdir creates only the last directory level, so the parent of unZipLocation must
    			// already exist.
    			folder.mkdir();
    		}
    		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFileName));
	    	ZipEntry ze = zis.getNextEntry();	    	
	    	while(ze != null){
	    		//create all non exists folders
	    		// else you will hit FileNotFoundException for compressed folder
	    	    String fileName = ze.getName();
	           File newFile = new File(unZipLocation + File.separator + fileName);	
	           // skip entries that would end up outside the target directory
	           if (!newFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
	        	   // The entry must be advanced before continuing, or the loop would revisit the
	        	   // same entry.
	        	   ze = zis.getNextEntry();
	        	   continue;
	           }
	           if (ze.isDirectory()) {
	        	   newFile.mkdirs();
	        	   ze = zis.getNextEntry();
	        	   continue;
	           }
	           // Parent folders are created here because an archive may list a file before its
	           // directory entry, or omit that entry.
	           new File(newFile.getParent()).mkdirs();
	            FileOutputStream fos = new FileOutputStream(newFile);             
	            int len;
	            // zis.read returns data only for the current entry and stops at the end of that
	            // entry.
	            while ((len = zis.read(buffer)) > 0) {
	       		fos.write(buffer, 0, len);
	            }
	            fos.close();	           
	            ze = zis.getNextEntry();
	    	}	    
	        zis.closeEntry();
	    	zis.close();
    	}catch(IOException ex){
    	   // The trace is printed and the exception rethrown, so callers still see the failure.
    	   ex.printStackTrace(); 
    	   throw ex;
    	}
   }
}
