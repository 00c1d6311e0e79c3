package com.ibm.esa.internal.importexport;

import com.ibm.esa.core.Messages;
import com.ibm.esa.monitor.IMonitoringServiceProfile;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Converts FreqInterval, FreqTime, FreqDay and FreqQuarterMonth to ProfileInterval and ActivationTime,
 * and back again.
 */
public class ScheduleConverter {

	//============================================================================================
	// Public Static Constants
	//============================================================================================

	static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$
	
	/** a REST "document" will be in "collection" mode */
	public static final int COLLECTION = 0;
	
	/** a REST "document" will be in "op test" mode */
	public static final int OPTEST = 1;
	
	
	//============================================================================================
	// Private Instance Fields
	//============================================================================================

	private Integer freqInterval;
	private String freqTime;
	private Integer freqDay;
	private Integer freqQuarterMonth;
	
	private Integer profileInterval;
	private Integer profileUnits;
	private Long profileActivation;

	/**
	 * Only OPTEST is checked, so any other value behaves as COLLECTION.
	 */
	private int mode;


	//============================================================================================
	// Constructors
	//============================================================================================

	/**
	 * Constructs a Schedule data structure converter for converting REST schedule
	 * data to schedule data (or vice versa), where the latter is found in both
	 * the collection profiles and the operations testing plugin.
	 */
	public ScheduleConverter(int mode) {
		this.mode = mode;
	}


	//============================================================================================
	// Public Instance Methods
	//============================================================================================
	
	/**
	 * Uses <code>profileInterval</code>, <code>profileUnits</code> and <code>profileActivation</code>
	 * to compute <code>freqInterval</code>, <code>freqTime</code>, <code>freqDay</code>
	 * and <code>freqQuarterMonth</code>. Must be written to compute all possible combinations
	 * of <code>profileInterval</code> and <code>profileUnits</code>.
	 * 
	 * @param profileInterval	Integer representing the interval between activations(see below)
	 * @param profileUnits		Integer representing the units in which the interval, above, is counted.
	 * Values handled are:
	 * <ul>
	 * <li>3 -- hours
	 * <li>4 -- days
	 * <li>5 -- weeks
	 * <li>6 -- months
	 * </ul>
	 * @param profileActivation	Long specifying the time at which the first activation
	 * should occur. The returned schedule is guaranteed to include the hour and minute
	 * in the corresponding <code>freqTime</code> value, but it is not guaranteed to
	 * have any particulary relation (e.g., day of month) to the <code>profileActivation</code>
	 * value. The format of this <code>Long</code> is the return value of
	 * <code>System.currentTimeMillis()</code>
	 */
	public void convert(Integer profileInterval, Integer profileUnits, Long profileActivation) {
		
		// These are stored before validation, so a rejected call still replaces them. Fields not
		// set below keep their values from any earlier call on this instance.
		this.profileActivation = profileActivation;
		this.profileUnits = profileUnits;
		this.profileInterval = profileInterval;
		
		if (profileInterval == null  ||  profileUnits == null) throw new IllegalArgumentException(Messages.impexp_converter_missing_interval_exception);
		
		int interval = profileInterval.intValue();
		int units = profileUnits.intValue();
		
		// We'll need a calendar if profileActivation was unspecified...		
		Calendar calendar = Calendar.getInstance();
		
		// With no activation, the calendar stays at the current time, so freqTime and freqDay come
		// from now.
		if (profileActivation != null) {
			calendar.setTimeInMillis(profileActivation.longValue());
		}
		
		// The freqTime will always be copied from the profileActivation or assumed from now...
		synchronized (freqTimeFormat) { // shared by all converters
			this.freqTime = freqTimeFormat.format(calendar.getTime());
		}
		
		if (mode == OPTEST) {
			if (units == IMonitoringServiceProfile.HOURS) {
				// Hours are converted to whole days by integer division, e.g. 48 hours gives 2 and
				// 12 hours gives 0, which the clamp below raises to 1.
				interval /= 24;
			} else if (units == IMonitoringServiceProfile.DAYS) {
				// keeps constant
			} else if (units == IMonitoringServiceProfile.WEEKS)  {
				interval *= 7;
			}
			// The op test interval is always kept within 1 to 21 days, e.g. 4 weeks gives 28,
			// which becomes 21.
			interval = Math.max(Math.min(interval, 21), 1);
			this.freqInterval = new Integer(interval);
		} else {
			// If periodic interval is very frequent, then default to daily interval
			if (units < IMonitoringServiceProfile.WEEKS) {
				// This relies on every unit constant below WEEKS being finer than a week, so
				// hourly and daily schedules both become daily.
				this.freqInterval = new Integer(FREQ_INTERVAL_DAILY); // daily
				
			// If Weekly interval (single week)
			} else if (units == IMonitoringServiceProfile.WEEKS) {
				this.freqInterval = new Integer(FREQ_INTERVAL_WEEKLY); // weekly
				
				// Calendar days of the week run 1 to 7 with Sunday as 1. Adding 40 gives 41 to 47,
				// and the reverse conversion subtracts 40 again.
				this.freqDay = new Integer(calendar.get(Calendar.DAY_OF_WEEK) + /* FOR_DAY_OF_WEEK */ 40 + 0);
				
			// If instead profileUnits is months or longer then either
			// Monthly or Quarterly
			} else if (units > IMonitoringServiceProfile.WEEKS) {
				this.freqDay = new Integer(calendar.get(Calendar.DAY_OF_MONTH));
				
				// If Quarterly interval
				if (interval > 1) {
					this.freqInterval = new Integer(FREQ_INTERVAL_QUARTERLY);
					this.freqQuarterMonth = new Integer(getQuarterMonth(calendar)); // 1st, 2nd, or 3rd month of quarter
				
				// Else we are Monthly
				} else {
					this.freqInterval = new Integer(FREQ_INTERVAL_MONTHLY);
				}
			}
		}
	}
	
	/**
	 * Uses <code>freqInterval</code>, <code>freqTime</code> and <code>freqDay</code>
	 * to compute <code>profileInterval</code> and <code>profileActivation</code>,
	 * where <code>profileUnits</code> is 4 (days), 5 (weeks) or 6 (months).
	 * Must be written to compute all possible combinations of <code>freqInterval</code>
	 * and <code>freqDay</code>.
	 * 
	 * @param freqInterval	Integer representing the interval between activations (see below)
	 * @param freqTime	String representing the time of day, in the format HH:MM, at which
	 * the first activation should occur.
	 * @param freqDay	The day of the week or month counted either 1-7 (where 1 = Sunday) or 1-31.
	 * Values of 40 or more have 40 subtracted to give the day of the week.
	 * @param freqQuarterMonth	The number month of a quarter (1-3) at which to activate
	 * (only used when freqInterval is 4)
	 */
	public void convert(Integer freqInterval, String freqTime, Integer freqDay, Integer freqQuarterMonth) {
		
		this.freqInterval = freqInterval;
		this.freqTime = freqTime;
		this.freqDay = freqDay;
		this.freqQuarterMonth = freqQuarterMonth;
		
		if (freqInterval == null  ||  freqTime == null) throw new IllegalArgumentException(Messages.impexp_converter_missing_interval_exception);
		
		// We'll always use a calendar to compute what to do from this...
		Calendar calendar = Calendar.getInstance();
		
		// ...and I'd prefer not to have to repeat the parsing of freqTime in every case below
		try {
			// Any failure here becomes the bad time exception, including a missing colon or a
			// non-numeric part. Seconds and milliseconds are kept from the current time.
			String[] tt = freqTime.split(":");
			int hourOfDay = Integer.parseInt(tt[0]);
			int minute = Integer.parseInt(tt[1]);
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
		} catch (Exception e) {
			throw new IllegalArgumentException(Messages.impexp_converter_bad_time_exception);
		}
		
		if (mode == OPTEST) {
			// copy interval straight through
			this.profileInterval = freqInterval;
			// In op test mode, freqDay and freqQuarterMonth are ignored and the interval is copied
			// without a range check.
			this.profileUnits = new Integer(IMonitoringServiceProfile.DAYS);
		} else {
			int interval = freqInterval.intValue();
			// A missing day becomes 1, which means Sunday for weekly and the 1st for monthly.
			// Values of 40 or more are reduced by 40 before use.
			int day = freqDay != null  ?  freqDay.intValue() : 1; // default of Sunday is provided if unspecified
			
			// Compute proper day of week/month, subtract 40 if 40 or more
			if (day >= /* FOR_DAY_OF_WEEK */ 40) day = day - 40;
		
			int quarterMonth = freqQuarterMonth != null  ?  freqQuarterMonth.intValue() : 1;
			
			// Compute interval from frequency
			switch (interval) {
				
				// If Daily interval
				case FREQ_INTERVAL_DAILY:
					this.profileInterval = new Integer(1);
					this.profileUnits = new Integer(IMonitoringServiceProfile.DAYS);
					break;
					
				// If Weekly interval (single week)
				case FREQ_INTERVAL_WEEKLY:
					this.profileInterval = new Integer(1);
					this.profileUnits = new Integer(IMonitoringServiceProfile.WEEKS);
					
					// This moves to the given weekday within the current week, so the activation
					// can fall before the current time.
					calendar.set(Calendar.DAY_OF_WEEK, day);
					break;
					
				// Else if Monthly Interval
				case FREQ_INTERVAL_MONTHLY:
					this.profileInterval = new Integer(1);
					this.profileUnits = new Integer(IMonitoringServiceProfile.MONTHS);
					
					// Calendar is lenient by default, so a day past the month's end rolls into the
					// next month, e.g. 31 in April becomes May 1.
					calendar.set(Calendar.DAY_OF_MONTH, day);
					break;
					
				// Else if Quarterly interval
				case FREQ_INTERVAL_QUARTERLY:
					this.profileInterval = new Integer(3);
					this.profileUnits = new Integer(IMonitoringServiceProfile.MONTHS);
					
					// First, determine quarter of the year
					int currentQuarter = getQuarter(calendar);
					// The month is chosen within the current quarter, e.g. in May (quarter 1) with
					// quarterMonth 3 this gives JUNE.
					int currentMonth = getMonth(currentQuarter, quarterMonth);
				
					// We set the day and month to the current day in the current quarter
					calendar.set(Calendar.DAY_OF_MONTH, day);
					calendar.set(Calendar.MONTH, currentMonth);
					break;
					
				// Only intervals 1 to 4 are accepted outside op test mode.
				default:
					throw new IllegalArgumentException(Messages.impexp_converter_bad_interval_exception);
			}
		}
		
		this.profileActivation = new Long(calendar.getTimeInMillis());
		
	}
	
	
	//============================================================================================
	// Public Instance Methods (Result Getters)
	//============================================================================================

	public Integer getFreqInterval() {
		return freqInterval;
	}
	
	public String getFreqTime() {
		return freqTime;
	}
	
	public Integer getFreqDay() {
		return freqDay;
	}
	
	public Integer getFreqQuarterMonth() {
		return freqQuarterMonth;
	}
	
	public Integer getProfileInterval() {
		return profileInterval;
	}
	
	public Integer getProfileIntervalUnits() {
		return profileUnits;
	}
	
	public Long getActivation() {
		return profileActivation;
	}
	 

	//============================================================================================
	// Private Static Helper Methods
	//============================================================================================
	
	/**
	 * Takes a quarter and the number month within that quarter and converts them
	 * to the month as represented in the <code>java.util.Calendar</code> class
	 * 
	 * @param quarter	Quarter of the year (0-3)
	 * @param quarterMonth	Month within the quarter (1-3)
	 * @return Month as represented in the <code>java.util.Calendar</code> class
	 */
	private static int getMonth(int quarter, int quarterMonth) {
		switch (quarter) {
			case FIRST_QUARTER:
				// Any quarterMonth other than 1 or 2 gives the third month, and any quarter other
				// than 0 to 2 falls to the fourth quarter.
				if (quarterMonth == FIRST_MONTH_OF_QUARTER) 
					return java.util.Calendar.JANUARY;
				if (quarterMonth == SECOND_MONTH_OF_QUARTER)
					return java.util.Calendar.FEBRUARY;
				return java.util.Calendar.MARCH;
			case SECOND_QUARTER:
				if (quarterMonth == FIRST_MONTH_OF_QUARTER)
					return java.util.Calendar.APRIL;
				if (quarterMonth == SECOND_MONTH_OF_QUARTER)
					return java.util.Calendar.MAY;
				return java.util.Calendar.JUNE;
			case THIRD_QUARTER:
				if (quarterMonth == FIRST_MONTH_OF_QUARTER)
					return java.util.Calendar.JULY;
				if (quarterMonth == SECOND_MONTH_OF_QUARTER)
					return java.util.Calendar.AUGUST;
				return java.util.Calendar.SEPTEMBER;
			default:
				if (quarterMonth == FIRST_MONTH_OF_QUARTER)
					return java.util.Calendar.OCTOBER;
				if (quarterMonth == SECOND_MONTH_OF_QUARTER)
					return java.util.Calendar.NOVEMBER;
				return java.util.Calendar.DECEMBER;				 
		}
	}
	
	/**
	 * Takes a <code>Calendar</code> object and determines the number month (1-3)
	 * of that <code>Calendar's</code> month within its quarter
	 * 
	 * @param calendar	<code>Calendar</code> object of the current time
	 * @return Integer representing the current month within the current quarter
	 */
	private static int getQuarterMonth(Calendar calendar) {
		// Returns 1 to 3, e.g. AUGUST gives 2.
		int month = calendar.get(Calendar.MONTH);
		switch (month) {
			case java.util.Calendar.JANUARY:
			case java.util.Calendar.APRIL:
			case java.util.Calendar.JULY:
			case java.util.Calendar.OCTOBER:
				return FIRST_MONTH_OF_QUARTER;
			case java.util.Calendar.FEBRUARY:
			case java.util.Calendar.MAY:
			case java.util.Calendar.AUGUST:
			case java.util.Calendar.NOVEMBER:
				return SECOND_MONTH_OF_QUARTER;
			case java.util.Calendar.MARCH:
			case java.util.Calendar.JUNE:
			case java.util.Calendar.SEPTEMBER:
			case java.util.Calendar.DECEMBER:
			default:
				return THIRD_MONTH_OF_QUARTER;
		}
	}

	/**
	 * Takes a <code>Calendar</code> object and determines the quarter (0-3) of that <code>Calendar's</code> month
	 * 
	 * @param calendar <code>Calendar</code> object for which to determine the quarter of its month
	 * @return Integer representing the current quarter
	 */
	private static int getQuarter(Calendar calendar) {
		int month = calendar.get(Calendar.MONTH);
		switch (month) {
			case java.util.Calendar.JANUARY:
			case java.util.Calendar.FEBRUARY:
			case java.util.Calendar.MARCH:
				return FIRST_QUARTER;
			case java.util.Calendar.APRIL:
			case java.util.Calendar.MAY:
			case java.util.Calendar.JUNE:
				return SECOND_QUARTER;
			case java.util.Calendar.JULY:
			case java.util.Calendar.AUGUST:
			case java.util.Calendar.SEPTEMBER:
				return THIRD_QUARTER;
			case java.util.Calendar.OCTOBER:
			case java.util.Calendar.NOVEMBER:
			case java.util.Calendar.DECEMBER:
			default:
				return FOURTH_QUARTER;
		}
	}

	
	//============================================================================================
	// Private Static Constants
	//============================================================================================
	
	private static final DateFormat freqTimeFormat = new SimpleDateFormat("HH:mm");
	
	private static final int FIRST_QUARTER 		  = 0; // Jan,Feb,Mar
	private static final int SECOND_QUARTER 	  = 1; // Apr,May,Jun
	private static final int THIRD_QUARTER 		  = 2; // Jul,Aug,Sep
	private static final int FOURTH_QUARTER 	  = 3; // Oct,Nov,Dec
	
	private static final int FIRST_MONTH_OF_QUARTER  = 1; 
	private static final int SECOND_MONTH_OF_QUARTER = 2; 
	private static final int THIRD_MONTH_OF_QUARTER  = 3; 
	
	private static final int FREQ_INTERVAL_DAILY     = 1;
	private static final int FREQ_INTERVAL_WEEKLY    = 2;
	private static final int FREQ_INTERVAL_MONTHLY   = 3;
	private static final int FREQ_INTERVAL_QUARTERLY = 4;
	
	static final long serialVersionUID = 10000L;
	
}
