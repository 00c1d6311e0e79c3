/*
 * Holds a duration as separate day, hour, minute and second counts and converts it to and from a
 * millisecond total. getTime and setTime bridge the two forms; compareTo orders by the total while
 * equals and hashCode compare the four fields, so 1 day and 24 hours compare as 0 yet are not
 * equal.
 */
package com.ibm.esa.utils;

public class Duration {

	private int	secs;
	private int	mins;
	private int hours;
	private int days;

	public Duration() {
	}

	public Duration(int days, int hours, int mins, int secs) {
		this.days = days;
		this.hours = hours;
		this.mins = mins;
		this.secs = secs;
	}
	
	public int getSeconds() {
		return secs;
	}

	/**
	 * @param secs
	 */
	public void setSeconds(int secs) {
		this.secs = secs;
	}

	/**
	 * @return int
	 */
	public int getMinutes() {
		return mins;
	}

	/**
	 * @param mins
	 */
	public void setMinutes(int mins) {
		this.mins = mins;
	}

	/**
	 * @return int
	 */
	public int getHours() {
		return hours;
	}

	/**
	 * @param hours
	 */
	public void setHours(int hours) {
		this.hours = hours;
	}

	/**
	 * @return int
	 */
	public int getDays() {
		return days;
	}

	/**
	 * @param days
	 */
	public void setDays(int days) {
		this.days = days;
	}

	/**
	 * @return long
	 */
	public long getTime() {
		// Sums each field times its unit in long arithmetic, e.g. 1 day, 2 hours, 3 minutes, 4
		// seconds gives 86,400,000 + 7,200,000 + 180,000 + 4,000 = 93,784,000 ms.
		long millis= 0;
		millis = millis + (days * ONE_DAY);
		millis = millis + (hours * ONE_HOUR);
		millis = millis + (mins * ONE_MINUTE);
		millis = millis + (secs * ONE_SECOND);
		return millis;
	}

	/**
	 * @param millis
	 */
	public void setTime(long millis) {
		// Splits the absolute value by unit, largest first, carrying each remainder down; e.g.
		// -90,061,500 becomes 1 day, 1 hour, 1 minute, 1 second, and the leftover 500 ms is
		// dropped.
		millis = Math.abs(millis);
		days = (int) (millis / ONE_DAY);
		millis = millis % ONE_DAY;
		hours = (int) (millis / ONE_HOUR);
		millis = millis % ONE_HOUR;
		mins = (int) (millis / ONE_MINUTE);
		millis = millis % ONE_MINUTE;
		secs = (int) (millis / ONE_SECOND);
		millis = millis % ONE_SECOND;
	}

	public int compareTo(Duration duration) {
		return compareTo(duration.getTime());
	}
	
	public int compareTo(long time) {
		// Only the sign of the difference is returned: -1, 0 or 1.
		long t= getTime() - time;
		int r= 0;
		if (t < 0)
			r= -1;
		else if (t > 0)
			r= 1;
		return r;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o instanceof Duration) {
			Duration that = (Duration) o;
				return this.days == that.days &&
					this.hours == that.hours &&
					this.mins == that.mins &&
					this.secs == that.secs;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		int r= 0;
		// Folds the fields in a fixed order, so swapped values such as 1 day 2 hours and 2 days 1
		// hour hash differently.
		r= HashCodeHelper.hashCode(r, days);
		r= HashCodeHelper.hashCode(r, hours);
		r= HashCodeHelper.hashCode(r, mins);
		r= HashCodeHelper.hashCode(r, secs);
		return r;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append(getClass().getName());
		s.append(" ["); //$NON-NLS-1$
		s.append("time="); //$NON-NLS-1$
		s.append(getTime());
		s.append(",days="); //$NON-NLS-1$
		s.append(days);
		s.append(",hours="); //$NON-NLS-1$
		s.append(hours);
		s.append(",mins="); //$NON-NLS-1$
		s.append(mins);
		s.append(",secs="); //$NON-NLS-1$
		s.append(secs);
		return s.toString();
	}

	private static final long ONE_SECOND = 1000;
	private static final long ONE_MINUTE = ONE_SECOND  * 60;
	private static final long ONE_HOUR   = ONE_MINUTE  * 60;
	private static final long ONE_DAY    = ONE_HOUR    * 24;

	static final long serialVersionUID = 10000L; // Serial Version UID
}
