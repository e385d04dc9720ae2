package com.zenvinor.shared.io.coursestats;

import java.util.Date;

/**
 * Tracks session length in whole seconds from three sources: added seconds, wall-clock time since
 * the last endSession, and active time measured between startTiming and stopTiming.
 */
public class SessionTimer {

	//offset in seconds that is subtracted from the session time
	public static long offsetSeconds = 0;

	private long startTime;
	private long lastTimestamp;
	private long activeStart = 0;
	private long suspendedMillis;
	private long totalSeconds;

	private long elapsedSeconds(long start, long end) {

		// The division is integer division and happens before Math.round, so the result is
		// truncated, not rounded. For example, 1999 ms gives 1, not 2.
		return Math.round((end-start)/1000);
	}

	//resets the offset (in seconds) which is applied to the session time
	public static void resetOffset() {

		offsetSeconds = 0;
	}

	//incrementally adds the specified number of seconds to the total
	public void addSeconds(long seconds_) {

		totalSeconds += seconds_;
	}

	//adds the time of day hours/minutes/seconds as seconds to the total
	public void addTimeOfDay(Date time) {

		// Only the time-of-day fields are used and the date part is ignored. A Date at 01:02:03
		// adds 3723 seconds.
		totalSeconds += (time.getHours()*3600) + (time.getMinutes()*60) + (time.getSeconds());
	}

	//gets the total seconds for the session
	public long getTotalSeconds() { return totalSeconds; }

	//gets the total time of this session as the hours/minutes/seconds of a Date
	public Date getTotalAsDate() {

		// Returns null when the total is zero, so callers must handle a null Date.
		Date d = null;

		//dont return a date if there is no time
		if (totalSeconds == 0) return d;

		// Splits the total into h/m/s. For example, 3725 gives 1 h, 2 min, 5 s. The hour is set
		// through a deprecated Date setter, so 24 or more hours roll over into the date part.
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds - (hours * 3600)) / 60;
		long seconds = totalSeconds - (hours * 3600) - (minutes * 60);
		d = new Date();
		d.setHours((int)hours);
		d.setMinutes((int)minutes);
		d.setSeconds((int)seconds);
		return d;
	}

   //returns the time since the last call plus the added seconds, less the offset,
   //then clears the total and the offset and restarts from now
   public Date endSession(boolean isSuspend) {

      long now = System.currentTimeMillis();
      // Measures from lastTimestamp, the construction time or the previous endSession call, and
      // ignores startTiming and stopTiming.
      long elapsed = elapsedSeconds(lastTimestamp, now);

      //suspend time is always truncated
      if (isSuspend) elapsed = 0;
      totalSeconds += elapsed;
      // The offset is shared by all instances, so subtracting and resetting it here changes what
      // every other timer reports.
      elapsed = totalSeconds - offsetSeconds;
      totalSeconds = 0;
      if (elapsed < 0) elapsed = 0;
      resetOffset();
      long hours = elapsed / 3600;
      long minutes = (elapsed - (hours * 3600)) / 60;
      long seconds = elapsed - (hours * 3600) - (minutes * 60);
      Date sessionTime = new Date();
      sessionTime.setHours((int)hours);
      sessionTime.setMinutes((int)minutes);
      sessionTime.setSeconds((int)seconds);
      // Restarts the interval only after the result is computed, so the next call counts from this
      // moment.
      lastTimestamp = now;
      return sessionTime;
   }

   //compute the session time
   public Date getSessionTime() {

   	return endSession(false);
   }

        /**
         * Counts milliseconds since startTime minus the accumulated suspendedMillis, plus added
         * seconds, less the offset, and floors the result at 0. Nothing is reset.
         */
        public long getSessionSeconds() {

		long now = System.currentTimeMillis();
		long elapsed = now - startTime;
		// Brings suspendedMillis up to date before it is subtracted, and keeps the current timing
		// interval open.
		updateActiveTime(false, now);
		long active_time = elapsed - suspendedMillis;
		if (active_time < 0){
			active_time = 0;
		} else {
			active_time = Math.round(active_time/1000);
		}
		active_time += totalSeconds;
		active_time -= offsetSeconds;
		if (active_time < 0) active_time = 0;
		return active_time;
	}

	/**
	 * Every interval from activeStart to now is added to suspendedMillis, so time spent between
	 * startTiming and stopTiming is what gets subtracted as suspended. An activeStart of 0 means
	 * no interval is open.
	 */
	private void updateActiveTime(boolean stopTiming, long now) {

		if (activeStart > 0) {
			long delta = now - activeStart;
			if (delta > 0) suspendedMillis += delta;
			if (stopTiming){
				activeStart = 0;
			} else {
				activeStart = now;
			}
		}
	}
	public void stopTiming() {
		updateActiveTime(true, System.currentTimeMillis());
	}
	public void startTiming() {
		// A second call while already timing is ignored, so the open interval keeps its original
		// start.
		if (activeStart == 0) activeStart = System.currentTimeMillis();
	}

	/**
	 * Converts a number of seconds to a Date holding them as hours, minutes and seconds.
	 * @param seconds number of seconds
	 * @return the time as a Date
	 */
	public static Date secondsToDate(long seconds) {

		// Unlike getTotalAsDate, this returns a Date even for 0 seconds. The date part is the
		// current day.
		long s = seconds;
		long hours = s / 3600;
		long minutes = (s - (hours * 3600)) / 60;
		s = s - (hours * 3600) - (minutes * 60);
		Date sessionTime = new Date();
		sessionTime.setHours((int)hours);
		sessionTime.setMinutes((int)minutes);
		sessionTime.setSeconds((int)s);
		return sessionTime;
	}

	/**
	 * Time spent on current page element during the current SCO launch, excluding any time during which player was suspended
	 *
	 * @return hh:mm:ss
	 **/
	public Date getElapsedAsDate() {

		return secondsToDate(getSessionSeconds());
	}

	/**
	 * SessionTimer that does not automatically start timing
	 */
	public SessionTimer() {
		this(false);
	}

	/**
	 * SessionTimer constructor
	 * @param startActive boolean indicating whether or not timing should start immediately
	 */
	public SessionTimer(boolean startActive) {
		// Both the start and the last timestamp take the same construction moment, so the first
		// endSession and getSessionSeconds measure from creation.
		startTime =  System.currentTimeMillis();
		lastTimestamp = System.currentTimeMillis();
		activeStart = 0;
		suspendedMillis = 0;
		totalSeconds = 0;
		if (startActive) activeStart = startTime;
	}

	/** *************
	 * Constructor that initializes timing and does not automatically start timing
	 * @param now	the time timing will commence
	 **************/
	public SessionTimer(Date now) {

		this(now, false);
	}

	/** *************
	 * Constructor that initializes timing and optionally begins timing.
	 * @param now	the time timing will commence
	 * @param autostart	optionally set timing active
	 **************/
	public SessionTimer(Date now, boolean autostart) {

		startTime = now.getTime();
		lastTimestamp = now.getTime();
		activeStart = 0;
		suspendedMillis = 0;
		totalSeconds = 0;
		if (autostart) activeStart = startTime;
	}

}
