/*
 * Represents a four-part dotted version (major, release, maintenance, fix) with non-negative
 * parts, ordered part by part from major down. Instances come only from the private constructors:
 * a fixed base version, or a product version that on AIX is read from the installed-package
 * listing and otherwise falls back to the base. The product version is computed once, on first
 * request, and then cached.
 */
package com.ibm.esa.utils;

import com.ibm.esa.core.Messages;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.util.Scanner;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

public final class Version implements Comparable {
	@SuppressWarnings("unused")
	private static final String COPYRIGHT =
			"(C) Copyright IBM Corp. 2006.";
	
	// versions
	private int major;
	private int release;
	private int maintenance;
	private int fix;
	
	/**
	 * Filled by productVersion, which is synchronized so the lookup runs at most once.
	 */
	private static Version productVersion;
	
	/**
	 * The base product version for ESA.
	 */
	public static Version baseVersion() {
		return BASE_VERSION;
	}
	
	/**
	 * The base product version for ESA with the fixpack
	 * level populated, if available.
	 */
	public static synchronized Version productVersion() {
		if (productVersion == null) productVersion = getProductVersion();
		return productVersion;
	}

	private Version(String versionString) throws IllegalArgumentException {
		if (versionString == null) {
			throw new IllegalArgumentException(Messages.version_str_null_exception);
		}

		int [] parts = new int[4];
		int i = 0;

		StringTokenizer st = new StringTokenizer(versionString, SEPARATOR);
		while (st.hasMoreTokens() && i < parts.length) {
			String token = st.nextToken();
			try {
				// Negative numbers parse here and are rejected later by validate.
				parts[i++] = Integer.parseInt(token);
			} catch (Exception e) {
				throw new IllegalArgumentException(Messages.version_bad_form_exception);
			}
		}
		if (st.hasMoreTokens() || i < parts.length)
			throw new IllegalArgumentException(Messages.version_bad_form_exception);

		major = parts[0];
		release = parts[1];
		maintenance = parts[2];
		fix = parts[3];
		validate();
	}

	private Version(int major, int release, int maintenance, int fix)
	throws IllegalArgumentException {
		this.major = major;
		this.release = release;
		this.maintenance = maintenance;
		this.fix = fix;

		validate();
	}

	public int getMajor() {
		return major;
	}

	public int getRelease() {
		return release;
	}

	public int getMaintenance() {
		return maintenance;
	}

	public int getFix() {
		return fix;
	}
	
	/**
	 * @return the driver id string, lower-cased.
	 */
	public String getDriverId() {
		return DRIVER_ID.toLowerCase();
	}

	public int compareTo(Object object) {
		if (object == this) return 0;

		Version that = (Version)object;
		int result = 0;

		if ((result = this.major - that.major) != 0) return result;
		if ((result = this.release - that.release) != 0) return result;
		if ((result = this.maintenance - that.maintenance) != 0) return result;
		return (this.fix - that.fix);
	}

	public boolean equals(Object object) {
		if (object == this) return true;
		if (!(object instanceof Version)) return false;

		Version that = (Version)object;

		if (this.major == that.major &&
			this.release == that.release &&
			this.maintenance == that.maintenance &&
			this.fix == that.fix) {
			return true;
		}

		return false;
	}

	public int hashCode() {
		return (major << 24) + (release << 16) + (maintenance << 8) + fix;
	}

	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append(major);
		s.append(SEPARATOR);
		s.append(release);
		s.append(SEPARATOR);
		s.append(maintenance);
		s.append(SEPARATOR);
		s.append(fix);
		return s.toString();
	}

	private void validate() throws IllegalArgumentException {
		if (major < 0) throw new IllegalArgumentException("negative major");

		if (release < 0) throw new IllegalArgumentException("negative release");

		if (maintenance < 0) throw new IllegalArgumentException("negative maintenance");

		if (fix < 0) throw new IllegalArgumentException("negative fix");
	}
	
	private static Version getProductVersion() {
		String os = Platform.getOS();
		if (Platform.OS_AIX.equals(os)) {
			try {
				String vrmf = getAIXProductVersion();
				// An empty match string means no version was found, so the base version is used; a
				// parse failure is logged at debug level and also falls back to the base.
				if (vrmf.length() > 0) return new Version(vrmf);
			} catch (Exception e) {
				logger.debug(NLS.bind(Messages.version_create_error,e), e);
			}
		}
		return BASE_VERSION;
	}
	
	protected static String getAIXProductVersion() {
        ExecResult result = ExecCommand.runCommand(LSLPP_LC_VERSION_CMD);
		String resultStr = result.getOutput();
		Scanner in = new Scanner(resultStr);
		try {
			// The first output line is skipped as a header, and the version is taken as the first
			// dotted run of four digit groups on the next line; Scanner failures, such as output
			// with no lines, are logged and turned into an empty string.
			in.nextLine(); // ignore the headers
			
			resultStr = in.findInLine(LSLPP_VERSION_REG_EXP);
		} catch (RuntimeException e1) {
            logger.info(e1.getMessage());
            resultStr = "";
		}
		return resultStr;
	}
	
	/**
	 * Print the version of ESA.
	 */
	public static void main(String [] args) {
		// Prints both versions and the driver id; on AIX, productVersion may run the package
		// query.
		Version base = Version.baseVersion();
		Version product = Version.productVersion();
		System.out.println("Base Version ===> " + base);
		System.out.println("Product Version ===> " + product);
		System.out.println("Driver Id ===> " + base.getDriverId());
	}

	static final long serialVersionUID = 10000L;

	//
	// STATIC INTERNAL DATAMEMBERS
	//
	private static final Version BASE_VERSION = new Version(6, 2, 2, 0);
	private static final String DRIVER_ID = "stdx62.gwsa110817"; // lower-cased
	
	private static final String LSLPP_LC_VERSION_CMD = "lslpp -Lc bos.esagent";
	private static final String LSLPP_VERSION_REG_EXP = "(\\d+).(\\d+).(\\d+).(\\d+)";

	private final static String SEPARATOR = ".";
	private static Log logger = LogFactory.getLog(Version.class);
}
