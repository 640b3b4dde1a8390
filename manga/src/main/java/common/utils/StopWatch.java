package common.utils;

/**
 * Measures elapsed wall-clock time. While running, getElapsedTimeSecs counts up to now; after
 * stop, up to the stop.
 */
public class StopWatch {
	private long start_time = 0;
	private long stop_time = 0;
	private boolean running = false;

	public void start() {
		this.start_time = System.currentTimeMillis();
		this.running = true;
	}

	public void stop() {
		this.stop_time = System.currentTimeMillis();
		this.running = false;
	}

	public void reset() {
		this.start_time = 0;
		this.stop_time = 0;
		this.running = false;
	}

	public long getElapsedTimeSecs() {
		long end_time = this.running ? System.currentTimeMillis() : this.stop_time;
		return (end_time - this.start_time) / 1000;
	}

	/**
	 * 400 gives "6m 40s" and 3725 gives "1h 2m 5s".
	 */
	public static String formatTime(long seconds) {
		long hours = seconds / 3600;
		long minutes = (seconds % 3600) / 60;
		if (hours > 0) return hours + "h " + minutes + "m " + (seconds % 60) + "s";
		if (minutes > 0) return minutes + "m " + (seconds % 60) + "s";
		return seconds + "s";
	}
}
