/*
 * Builds an MD5 token id from the generator name, host, time, type and basis, and stores it in the
 * static tokenID. It then persists all these fields through the OSGi ConfigurationAdmin under a
 * fixed PID. The admin service is obtained lazily from TokenActivator, and start reloads tokenID
 * from that persisted configuration. Host, time and basis are set through the setters before
 * generateToken is called.
 */
package com.ibm.esa.core.token;

import com.ibm.esa.core.Messages;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;

public class Token{
	
	/**
	 * Static, so it is shared by every Token instance, and both start and generateToken overwrite
	 * it. start sets it to null when the persisted dictionary lacks the id key.
	 */
	public static String tokenID = "";
	// token variables
	private String GeneratedBy="IBM Elevtronic Service Agent";
	private String ProducedOn;
	private Date GeneratedTime;
	private String Type="ESA-TOKEN";
	private String BasedOn;
	private String expiry;
	
	public void setProducedOn( String hostname) {
		this.ProducedOn = hostname;	
	}
	public void setGeneratedTime( Date time) {
		this.GeneratedTime = time;	
	}
	
	public void setBasedOn(String basedOn ){
		this.BasedOn = basedOn;
	}
	public void setExpiry(String expiry ){
		this.expiry = expiry;
	}
	
	public void generateToken(){
		StringBuilder toEncode;
		toEncode = new StringBuilder();
		toEncode.append(GeneratedBy);
		toEncode.append(ProducedOn);
		// GeneratedTime must be set first or this throws NullPointerException. A missing host or
		// basis is appended as the text null.
		toEncode.append(GeneratedTime.toString());
		toEncode.append(Type);
		toEncode.append(BasedOn);

		tokenID = generateMD5Hash(toEncode.toString());
		
		// Reusing an existing dictionary keeps any other keys already stored under this PID; only
		// the token keys below are overwritten.
		Dictionary<String, Object> p = this.getPropertiesByPid(TOKEN_PID);
		if (p == null) {
			p = new Hashtable<String, Object>();
		}
		
		// persist the token properties
		p.put(TOKEN_GENERATED_BY, GeneratedBy);
		// When a fresh Hashtable is in use, a null ProducedOn or BasedOn makes put throw
		// NullPointerException.
		p.put(TOKEN_PRODUCED_ON, ProducedOn);
		p.put(TOKEN_GENERATED_TIME, GeneratedTime.toString());
		p.put(TOKEN_TYPE, Type);
		p.put(TOKEN_BASED_ON, BasedOn);
		p.put(TOKEN_ID, tokenID);
		
		this.updateProperties(TOKEN_PID, p);
	
	}
	
	private static String generateMD5Hash(String uniqueIDString)
	{  
		String uniqueID = "";
		try {
			// Create MessageDigest instance for MD5
			if(logger.isLoggable(Level.FINE)){
				logger.log(Level.FINE, Messages.perutils_generate_id, UNIQID_MD5);
			}
			MessageDigest md = MessageDigest.getInstance(UNIQID_MD5);
			md.update(uniqueIDString.getBytes());
			byte[] output = md.digest();
			//Convert the digest into a hex string
			BigInteger bigInt = new BigInteger(1, output);
			// Leading zeros are dropped, so ids can be shorter than 32 hex characters. An
			// exception leaves the empty string as the result.
			uniqueID = bigInt.toString(16);
			
			if(logger.isLoggable(Level.FINE)){
				logger.log(Level.FINE, Messages.perutils_id_generated, uniqueID);
			}
			} catch (Exception e) {
				logger.log(Level.SEVERE, Messages.perutils_id_generate_error, e);
			}  
		return uniqueID;
	}
	
	static private Logger logger = Logger.getLogger(Token.class.getName());
	private static final String UNIQID_MD5 = "MD5";
	
	private static String TOKEN_PID = "com.ibm.esa.token";
	private static String TOKEN_ID = "token.id";
	private static String TOKEN_GENERATED_BY = "token.generatedBy";
	private static String TOKEN_PRODUCED_ON = "token.producedOn";
	private static String TOKEN_GENERATED_TIME = "token.generatedTime";
	private static String TOKEN_TYPE = "token.type";
	private static String TOKEN_BASED_ON = "token.basedON";
	private static String TOKEN_EXPIRY = "token.expiry";
	
	
	// Configuration Admin service
	private ConfigurationAdmin configAdmin;
	
	public void start() {
		Dictionary<String, Object> prop = this.getPropertiesByPid(TOKEN_PID);
		if(prop==null){
			tokenID = "";
		}else{
			tokenID = (String)prop.get(TOKEN_ID);
		}
	}

	/**
	 * Returns null in three cases: no admin service is available, the lookup throws, or the
	 * configuration has never been updated. Callers therefore test for null.
	 */
	protected Dictionary<String, Object> getPropertiesByPid(String pid){
		if(this.configAdmin==null){
			getConfigAdmin();
		}
		Dictionary<String, Object> result = null;
		if(this.configAdmin!=null){
			Configuration config = null;
			try{
				config = this.configAdmin.getConfiguration(pid, null);
				// obtain properties
				result = config.getProperties();
				} catch(Exception e){
					logger.log(Level.SEVERE, 
							"Failed to get a dictionary from the config admin: ",
							e);
				}
		}else{
			logger.info("No properties found for pid:"+pid);
		}
		return result;
	}

	protected void updateProperties(String pid, Dictionary dictionary){
		if(this.configAdmin==null){
			getConfigAdmin();
		}
		if(this.configAdmin!=null){
			Configuration config = null;
			try{
				// update replaces the whole stored property set with the given dictionary, so the
				// dictionary must carry every key that should remain.
				config = this.configAdmin.getConfiguration(pid, null);
				// set/update properties
				config.update(dictionary);
				} catch(Exception e){
					logger.log(Level.SEVERE, "Failed to update a dictionary in the config admin: ", e);
					}
		}else{
				logger.info("No properties found for pid:"+pid);
		}
	}
	
	/**
	 * Copies the activator's static reference once and never refreshes it. A later removal in
	 * TokenActivator therefore does not clear this instance's copy.
	 */
	protected void getConfigAdmin(){
		if(configAdmin==null){
			configAdmin = TokenActivator.getConfigAdmin();
		}
	}
}
