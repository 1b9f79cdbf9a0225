/*
 * Times one interval with static state shared by all callers in the JVM. getElapsedTime prints and
 * returns the time since start, up to now while running or up to stop otherwise, then stops and
 * resets, so each reading ends the run. Without a start it returns 0.
 */
package mirilia;

public class Stopwatch {

	private static long startTime = -1;
	private static long stopTime = -1;
	private static boolean running = false;

	public static void start() {
		startTime = System.currentTimeMillis();
		running = true;
	}

	public static void stop() {
		stopTime = System.currentTimeMillis();
		running = false;
	}

	public static long getElapsedTime() {

		long retTime = 0;

		if (startTime != -1) {
			if (running)
				retTime = (System.currentTimeMillis() - startTime);
			else
				retTime = (stopTime - startTime);
		}

		System.out.println(new StringBuffer(" ElapsedTime = ").append(retTime).toString());
		stop();
		reset();
		return retTime;
	}

	public static void reset() {
		startTime = -1;
		stopTime = -1;
		running = false;
	}
}
