/*
 * Keeps process-wide static fields that describe a clustered solution, filled from a configuration
 * dictionary by setProperties. From the model, type and serial it derives a solution system id by
 * MD5 hashing. Hardware cluster values take precedence over software ones, and the id is
 * recomputed on every call that passes the clustered check.
 */
package com.ibm.esa.core.solution;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Dictionary;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Solution {
	
	/**
	 * Keeps its earlier value only when properties is null. Any other call overwrites it, setting
	 * it to null when the system.clustered key is absent.
	 */
	public static Boolean enableSolution = false;
	public static String solution_Type = "";
	public static String solution_Serial = "";
	public static String solution_Model = "";
	public static String solution_Manufacturer = "IBM";
	public static String solution_SysmtemId = "";
	
	public static void setProperties(Dictionary properties){
		if (properties == null) {
			logger.info("fail to get solution MTMS information.");
			return;
		}
		
		// A value stored under any of these keys that is not a Boolean makes the cast throw
		// ClassCastException.
		enableSolution = (Boolean)properties.get("system.clustered");
		Boolean hwSolution = (Boolean)properties.get("system.hardware.solution");
		Boolean swSolution = (Boolean)properties.get("system.software.solution");
		
		if(enableSolution==null || enableSolution==false){
			logger.info("solution MTMS is not available.");
			return;
		}
		
		// When neither flag is true, type, model and serial keep whatever values they had before,
		// and the id below is still rebuilt from them.
		if(hwSolution!=null && hwSolution){
			solution_Type = (String)properties.get("system.cluster.type");
			solution_Model = (String)properties.get("system.cluster.model");
			solution_Serial = (String)properties.get("system.cluster.serial");
		}else{
			if(swSolution!=null && swSolution){
				solution_Type = (String)properties.get("system.software.compID");
				solution_Model = (String)properties.get("system.software.division");
				solution_Serial = (String)properties.get("system.software.productID");
			}	
		}
		solution_SysmtemId = generateUIDForSolutionMTMS( solution_Type, solution_Model, solution_Serial );
	
	}
	
	/**
	 * Concatenates in the order model, type, serial, so model M, type T and serial S hash the
	 * string MTS. A null part is appended as the text null.
	 */
	private static String generateUIDForSolutionMTMS( String type, String model, String serial ) {
		StringBuilder toEncode;
		toEncode = new StringBuilder();
		toEncode.append(model);
		toEncode.append(type);
		toEncode.append(serial);
		return generateMD5Hash(toEncode.toString());
	}
	
	public static String generateMD5Hash(String uniqueIDString)
	{  
		String uniqueID = "";
		try {
			// Create MessageDigest instance for MD5
			MessageDigest md = MessageDigest.getInstance(UNIQID_MD5);
			md.update(uniqueIDString.getBytes());
			byte[] output = md.digest();
			//Convert the digest into a hex string
			BigInteger bigInt = new BigInteger(1, output);
			// BigInteger drops leading zeros, so the hex id can be shorter than 32 characters. On
			// any exception the method returns the empty string.
			uniqueID = bigInt.toString(16);
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Error in generating unique ID", e);
			}  
		return uniqueID;
	}
	
	
	// Constants
	private static final Logger logger = Logger.getLogger(Solution.class.getName());
	private static final String UNIQID_MD5 = "MD5";
	
}
