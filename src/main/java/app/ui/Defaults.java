package app.ui;

/**
 * Global default values.
 * 
 */
public class Defaults {
	/** Whether scaling is enabled. */
	public static boolean scaleEnabled = false;
	/** Whether filling is enabled. */
	public static boolean fillEnabled = true;
	/** Scaling factor in x direction. */
	public static double scaleX = 1.0;
	/** Scaling factor in y direction. */
	public static double scaleY = 1.0;
}
