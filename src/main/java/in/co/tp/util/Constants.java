package in.co.tp.util;

/**
 * This Contains the all constants used in application where we needed
 */
public class Constants {
	
	/**
	 * E.g. String.format(FORMAT_HOUR, 1, 5, 9) gives "01:05:09"; FORMAT_MINUTE with 5, 9 gives
	 * "05:09".
	 */
	public static final String FORMAT_HOUR = "%02d:%02d:%02d";
	public static final String FORMAT_MINUTE = "%02d:%02d";
    /**
     * Mutable static state shared across the whole app.
     */
    public static boolean IS_APP_BACKGROUND = false;
	public static boolean IS_CLICKED = false;
    public static boolean IS_USER_MADE_VIOLATION = false;
    public static boolean isTimerStarted = false;
    public static int VIOLATION_COUNT = 0;
	
}
