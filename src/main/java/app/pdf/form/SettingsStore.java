package app.pdf.form;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Holds application settings in one static Properties object, which loadDefaultProperties must
 * create before any other method is used. It reads pdfOffice.properties from the .Ovis folder in
 * the user's home. Failing that, it falls back to lib/pdfOffice.properties in the working
 * directory and sets usingFallback. saveDefaultProperties always writes to the home copy, so the
 * first save after a fallback load creates it there. loadProperties and saveProperties take any
 * path and merge into or write out the same object.
 */
public final class SettingsStore {
	static Properties properties = null;
	static String userHome = System.getProperty("user.home");
	public static String fileSeparator = File.separator;
	static boolean usingFallback = false;

	/**
	 * Loads the properties.
	 * <li>The application first tries to load them from the user's home directory.</li>
	 * <li>When this fails, the '.Ovis' directory is created and the defaults are loaded
	 * from the 'lib' directory.</li>
	 */
	public static boolean loadDefaultProperties() {
		// A new object is made on each call, so keys merged earlier with loadProperties are
		// dropped.
		properties = new Properties();
		try {
			FileInputStream propertiesIn = new FileInputStream(userHome + fileSeparator + ".Ovis" + fileSeparator + "pdfOffice.properties");
			properties.load(propertiesIn);
		} catch (IOException anyIOError1) {
			try { // create a Ovis directory
				// mkdir returns false if the folder exists, and the load goes ahead either way;
				// the folder lets a later saveDefaultProperties write its file.
				boolean dirCreated = (new File(userHome + fileSeparator + ".Ovis")).mkdir();
				// This path is relative to the working directory, not the home folder.
				FileInputStream propertiesIn = new FileInputStream("lib/pdfOffice.properties");
				properties.load(propertiesIn);
				usingFallback = true;
			} catch (IOException anyIOError2) {
				System.out.println(anyIOError2);
				// When both loads fail, properties is left as an empty object, so getters return
				// null or their default instead of throwing.
				usingFallback = false;
				return false;
			}
		}
		return true;
	}

	public static boolean saveDefaultProperties() {
		try {
			FileOutputStream propertiesOut = new FileOutputStream(userHome + fileSeparator + ".Ovis" + fileSeparator + "pdfOffice.properties");
			properties.store(propertiesOut, "Ovis Pdf-Office properties");
		} catch (IOException anyIOError) {
			System.out.println(anyIOError);
			return false;
		}
		return true;
	}

	public static boolean loadProperties(String file) {
		try {
			FileInputStream propertiesIn = new FileInputStream(file);
			// Loaded keys overwrite same-named ones and the rest are kept, so this merges into the
			// current settings.
			properties.load(propertiesIn);
			return true;
		}
		catch (IOException anyIOError) {
			System.out.println(anyIOError);
		}
		return false;
	}

	public static boolean saveProperties(String file) {
		try {
			FileOutputStream propertiesOut = new FileOutputStream(file);
			properties.store(propertiesOut, "Ovis Pdf-Office properties");
			return true;
		}
		catch (IOException anyIOError) {
			System.out.println(anyIOError);
		}
		return false;
	}
	public static void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public static String getProperty(String key) {
		return properties.getProperty(key);
	}

	/**
	 * defaultValue is returned only when the key is absent.
	 */
	public static String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}
}
