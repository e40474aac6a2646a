package app.activation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Verifies license codes stored in an entry of a zip archive in the
 * product's "lib" directory against the user name from "user.properties".
 */
public abstract class LicenseManager {

	/**
	 * Encrypted name of the license archive file
	 */
	private static byte[] archiveNameKey = new byte[] {  };
	
	/**
	 * Encrypted name of the license entry inside the archive
	 */
	private static byte[] entryNameKey = new byte[] {	};
	
	/**
	 * Default machine dependent separator string
	 */
	private static String fileSeparator = File.separator;

	/**
	 * Path of the working directory
	 */
	private static String userDir = System.getProperty("user.dir");

	/**
	 * Path to user home directory
	 */
	private static String userHome = System.getProperty("user.home");

	/**
	 * Path used to store properties files
	 */
	private static String appDataDir = System.getenv("ALLUSERSPROFILE")
			+ fileSeparator + "Ovis" + fileSeparator;

	public static String osName = System.getProperty("os.name");

	/**
	 * Name of host currently used
	 */
	private static String hostName = null;

	/**
	 * Name of the user
	 */
	private static String userName = "";

	/**
	 * Name of user's company
	 */
	private static String company = "";

	/**
	 * Name of the product
	 */
	private static String product = "";

	/**
	 * First string read from the license entry.
	 */
	protected static String storedInfo = "";

	/**
	 * Third string read from the license entry.
	 */
	protected static String storedChecksum = "";

	/**
	 * Return the library path of the product the working directory belongs to.
	 *
	 * @return path to library files, or null for an unknown product directory
	 */
	protected static String getLibDir() {
		File properties = new File(userDir + fileSeparator + "lib"
				+ fileSeparator + "user.properties");
		if (properties.exists() && properties.canRead()) { // local lib directory
			return userDir + fileSeparator + "lib" + fileSeparator;
		} else {
			// use the Application Support directory on Mac
			if (osName.startsWith("Mac")) {
				appDataDir = userHome + fileSeparator
						+ "Library/Application Support/" + "Ovis"
						+ fileSeparator;
			}

			if (userDir.endsWith("pdf-Office")) {
				return appDataDir + "pdf-Office" + fileSeparator + "lib"
						+ fileSeparator;
			} else if (userDir.endsWith("pdf-FieldMerge")) {
				return appDataDir + "pdf-FieldMerge" + fileSeparator + "lib"
						+ fileSeparator;
			} else if (userDir.endsWith("pdf-FieldMergePro")) {
				return appDataDir + "pdf-FieldMergePro" + fileSeparator + "lib"
						+ fileSeparator;
			} else if (userDir.endsWith("pdf-FieldMergePHP")) {
				return appDataDir + "pdf-FieldMergePHP" + fileSeparator + "lib"
						+ fileSeparator;
			} else if (userDir.endsWith("pdf-Recover")) {
				return appDataDir + "pdf-Recover" + fileSeparator + "lib"
						+ fileSeparator;
			} else if (userDir.endsWith("pdf-RecoverPro")) {
				return appDataDir + "pdf-RecoverPro" + fileSeparator + "lib"
						+ fileSeparator;
			} else if (userDir.endsWith("fdf-Converter")) {
				return appDataDir + "fdf-Converter" + fileSeparator + "lib"
						+ fileSeparator;
			} else if (userDir.endsWith("pdf-DocPro")) {
				return appDataDir + "pdf-DocPro" + fileSeparator + "lib"
						+ fileSeparator;
			} else if (userDir.endsWith("pdf-FormServer")) {
				return appDataDir + "pdf-FormServer" + fileSeparator + "lib"
						+ fileSeparator;
			}
		}
		return null;
	}

	/**
	 * Return the library path of a product by Product ID.
	 *
	 * @param pid Product ID of product
	 * @return path to library files, or null for an unknown product ID
	 */
	protected static String getLibDirForProduct(int pid) {

		File properties = new File(userDir + fileSeparator + "lib"
				+ fileSeparator + "user.properties");
		if (properties.exists() && properties.canRead()) { // local lib directory
			return userDir + fileSeparator + "lib" + fileSeparator;
		} else {
			if (osName.startsWith("Mac")) {
				appDataDir = userHome + fileSeparator
						+ "Library/Application Support/" + "Ovis"
						+ fileSeparator;
			}

			switch (pid) {
			case 28: // PDF Office
				return appDataDir + "pdf-Office" + fileSeparator + "lib"
						+ fileSeparator;
			case 60: // PDF Merge Pro
				return appDataDir + "pdf-FieldMergePro" + fileSeparator
						+ "lib" + fileSeparator;
			case 29: // PDF FormServer
				return appDataDir + "pdf-FormServer" + fileSeparator + "lib"
						+ fileSeparator;
			case 40: // PDF Merge
				return appDataDir + "pdf-FieldMerge" + fileSeparator + "lib"
						+ fileSeparator;
			case 48: // PDF Merge PHP
				return appDataDir + "pdf-FieldMergePHP" + fileSeparator
						+ "lib" + fileSeparator;
			case 36: // PDF Recover
				return appDataDir + "pdf-Recover" + fileSeparator + "lib"
						+ fileSeparator;
			case 47: // PDF Recover Pro
				return appDataDir + "pdf-RecoverPro" + fileSeparator + "lib"
						+ fileSeparator;
			case 41: // FDF Converter
				return appDataDir + "fdf-Converter" + fileSeparator + "lib"
						+ fileSeparator;
			case 34: // PDF DocPro
				return appDataDir + "pdf-DocPro" + fileSeparator + "lib"
						+ fileSeparator;
			}
		}
		return null;
	}

	/**
	 * Check license code identified by product ID and an optional variant.
	 *
	 * @param pid Product ID of product to check
	 * @param variant optional variant code
	 * @return result string
	 */
	public static String checkLicense(int pid, int variant) {
		String archiveName = decryptDes(archiveNameKey); // name of archive
		String entryName = decryptDes(entryNameKey); // name of licence file in archive
		String demo = decryptDes(new byte[] {} );

		if (hostName == null) {
			hostName = lookupHostName().trim();
			System.out.println(hostName);
		}

		try {
			Properties props = new Properties();
			String libDir = getLibDir();
			if (libDir != null) {
				File propFile = new File(libDir + "user.properties");
				if (!propFile.exists() || !propFile.canRead()) {
					libDir = userDir + fileSeparator + "lib" + fileSeparator;
				}
			} else
				libDir = userDir + fileSeparator + "lib" + fileSeparator;

			FileInputStream fis = new FileInputStream(libDir	+ "user.properties");
			props.load(fis);
			fis.close();

			String name = props.getProperty("Name");
			String firm = props.getProperty("Firma");

			userName = name;
			company = firm;

			if (name == null)
				return "alert-1";
			else if (name.length() == 0)
				return "alert-1";

			ZipFile zf = new ZipFile(libDir	+ archiveName);
			if (zf == null)
				return "alert-1";

			ZipEntry infoEntry = zf.getEntry(entryName);
			if (infoEntry == null)
				return "alert-1";

			InputStream is = zf.getInputStream(infoEntry);
			if (is == null)
				return "alert-1";

			ObjectInputStream ois = new ObjectInputStream(is);

			storedInfo = (String) ois.readObject();
			String hash = (String) ois.readObject();
			storedChecksum = (String) ois.readObject();

			is.close();

			String hashString = hashString(userName	+ hostName + pid);
			if (variant > 0) { 	// variant -> changed Hashstring
				hashString = hashString(userName + hostName	+ pid + variant);
			}
			if (hashString.equals(hash)) { // exact match
				return "alert0";
			} else { // retry with lower-case host name
				String hostName_lc = hostName.toLowerCase(Locale.ENGLISH);
				hashString = hashString(userName + hostName_lc + pid);
				if (variant > 0) { // variant -> changed Hashstring
					hashString = hashString(userName + hostName_lc + pid + variant);
				}
				if (hashString.equals(hash)) { // exact match
					return "alert0";
				}
			}
			
			if ( pid == 42 || pid == 28) {
				if ( variant == 14 ) {
					hashString = hashString(userName + hostName	+ pid + 13);
					if (hashString.equals(hash)) // exact match
						return "alert0";
					hashString = hashString(userName + demo	+ pid + 13);
					if (hashString.equals(hash)) // exact match
						return "alert0";

				}
			}

			hashString = hashString(userName + demo	+ pid);
			if (variant > 0) { // variant -> changed Hashstring
				hashString = hashString(userName + demo	+ pid + variant);
			}
			if (hashString.equals(hash)) {
				if ( pid != 160 ) {
					return "alert0";
				} else {
					return "alert2";
				}
			} else {
				if (variant > 0) {
					// license without variant
					hashString = hashString(userName + hostName + pid);
					if (hashString.equals(hash))
						return "alert3";

					// license for this or a higher variant
					for (int i = variant; i<variant+5; i++) {
						hashString = hashString(userName + hostName + pid + i);
						if (hashString.equals(hash))
							return "alert0";
					}

					// license for a lower variant
					for (int i = variant; i>0; i--) {
						hashString = hashString(userName + hostName + pid + i);
						if (hashString.equals(hash))
							return "alert4";
					}

					// demo license without variant
					hashString = hashString(userName + demo + pid);
					if (hashString.equals(hash))
						return "alert3";

					// demo license for a lower variant
					for (int i = variant; i>0; i--) {
						hashString = hashString(userName + demo + pid + i);
						if (hashString.equals(hash))
							return "alert4";
					}

					// demo license for this or a higher variant
					for (int i = variant; i<variant+5; i++) {
						hashString = hashString(userName + demo + pid + i);
						if (hashString.equals(hash))
							return "alert0";
					}
					
				}
				return "alert1"; // no matching license
			}
		} catch (FileNotFoundException e) {
			return "alert-1";
		} catch (IOException e) {
			return "alert-1";
		} catch (ClassNotFoundException e) {
			return "alert-1";
		}
	}

	/**
	 * Check demo license code identified by product ID and a version string.
	 *
	 * @param pid Product ID of product to check
	 * @param demoversion version string
	 * @return result string
	 */
	public static String checkDemoLicense(int pid, String demoversion) {
		String archiveName = decryptDes(archiveNameKey); // name of archive
		String entryName = decryptDes(entryNameKey); // name of licence file in archive
		decryptDes(new byte[] {} );

		try {
			Properties props = new Properties();
			String libDir = getLibDirForProduct(pid);
			if (libDir != null) {
				File propFile = new File(libDir + "user.properties");
				if (!propFile.exists() || !propFile.canWrite()) {
					libDir = userDir + fileSeparator + "lib" + fileSeparator;
				}
			} else
				libDir = userDir + fileSeparator + "lib" + fileSeparator;

			FileInputStream fis = new FileInputStream(libDir + "user.properties");
			props.load(fis);
			fis.close();

			String name = props.getProperty("Name");
			String firm = props.getProperty("Firma");

			userName = name;
			company = firm;

			if (name == null) {
				return "alert-1";
			} else {
				if (name.length() == 0)
					return "alert-1";
			}

			ZipFile zf = new ZipFile(libDir + archiveName);
			if (zf == null)
				return "alert-1";

			ZipEntry infoEntry = zf.getEntry(entryName);
			if (infoEntry == null)
				return "alert-1";

			InputStream is = zf.getInputStream(infoEntry);
			if (is == null)
				return "alert-1";

			ObjectInputStream ois = new ObjectInputStream(is);

			storedInfo = (String) ois.readObject();
			String hash = (String) ois.readObject();
			storedChecksum = (String) ois.readObject();

			is.close();

			String hashString = hashString(userName	+ demoversion + pid);
			if (hashString.equals(hash)) { // exact match
				return "alert0";
			} else { // not an exact match of licence
				// set username & firm to demo user
				userName = "Demo";
				company = "Sample Company Ltd"; 
				return "alert1";
			}
		} catch (FileNotFoundException e) {
			return "alert-1";
		} catch (IOException e) {
			return "alert-1";
		} catch (ClassNotFoundException e) {
			return "alert-1";
		}
	}

	/**
	 * Check license code identified by product ID without a variant.
	 *
	 * @param pid Product ID of product
	 * @return result string
	 */
	public static String checkLicenseCode(int pid) {
		return checkLicense(pid, 0);
	}

	/**
	 * Sets the internally cached hostname to a new value.
	 * 
	 * @param hostName new hostname
	 */
	public static void setHostName(String hostName) {
		LicenseManager.hostName = hostName;
	}

	/**
	 * Get the name of the computer from environment variables, the
	 * "hostname" command or the local address.
	 *
	 * @return host name
	 */
	private static String lookupHostName() {
		String name = "localhost";
		try {
			Map<String, String> env = System.getenv();
			if (env.containsKey("COMPUTERNAME")) {
				return env.get("COMPUTERNAME");
			} else if (env.containsKey("HOSTNAME"))
				return env.get("HOSTNAME");
			else {
				name = runCommand("hostname");
				if (name != null) {
					return name.replace("\r", "").replace("\n", "");
				}
				try {
					name = InetAddress.getLocalHost().getHostName();
				} catch (UnknownHostException ex) {
					System.out.println("No hostname");
				}
			}
		} catch (Exception e) {
		}
		return name;
	}

	/**
	 * Execute a specified command in the OS shell and return the result.
	 *
	 * @param command command to execute
	 * @return command output
	 * @throws IOException if an error occurs while executing command
	 */
	public static String runCommand(String command) throws IOException {
		InputStream result = Runtime.getRuntime().exec(command).getInputStream();
		Scanner s = new Scanner(result).useDelimiter("");
		return s.hasNext() ? s.next() : "";
	}	

	/**
	 * Return the product name of an application out of license file
	 * "user.properties".
	 * 
	 * @return name of calling product
	 */
	public static String getProduct() {
		String libDir = getLibDir();
		try {
			Properties props = new Properties();
			if (libDir != null) {
				File propFile = new File(libDir + "user.properties");
				if (!propFile.exists() || !propFile.canWrite()) {
					libDir = userDir + fileSeparator + "lib" + fileSeparator;
				}
			} else
				libDir = userDir + fileSeparator + "lib" + fileSeparator;

			FileInputStream fis = new FileInputStream(libDir
					+ "user.properties");
			props.load(fis);
			fis.close();

			String type = props.getProperty("Produkt");

			product = type;
		} catch (IOException e) {
			return "Demo";
		}
		return product;
	}

	/**
	 * Return the Name of user out of license file "user.properties".
	 *
	 * @return user's name
	 */
	public static String getUserName() {
		String libDir = getLibDir();
		try {
			Properties props = new Properties();
			if (libDir != null) {
				File propFile = new File(libDir + "user.properties");
				if (!propFile.exists() || !propFile.canWrite()) {
					libDir = userDir + fileSeparator + "lib" + fileSeparator;
				}
			} else
				libDir = userDir + fileSeparator + "lib" + fileSeparator;

			FileInputStream fis = new FileInputStream(libDir + "user.properties");
			props.load(fis);
			fis.close();

			String name = props.getProperty("Name");

			userName = name;
		} catch (IOException e) {
			return "Demo";
		}
		return userName;
	}

	/**
	 * Return the company of user out of license file "user.properties".
	 *
	 * @return user's company
	 */
	public static String getCompany() {
		try {
			Properties props = new Properties();
			String libDir = getLibDir();
			if (libDir != null) {
				File propFile = new File(libDir + "user.properties");
				if (!propFile.exists() || !propFile.canWrite()) {
					libDir = userDir + fileSeparator + "lib" + fileSeparator;
				}
			} else
				libDir = userDir + fileSeparator + "lib" + fileSeparator;

			FileInputStream fis = new FileInputStream(libDir + "user.properties");
			props.load(fis);
			fis.close();

			String firm = props.getProperty("Firma");

			company = firm;
		} catch (IOException e) {
			return "Sample Company Ltd";
		}
		return company;
	}

	/**
	 * Calculate the hash string of any ASCII string.
	 *
	 * @param product product string representation
	 * @return hashed string
	 */
	protected static String hashString(String product) {
		MessageDigest md;
		byte[] digest = new byte[] {};
		String hashed = "";
		try {
			md = MessageDigest.getInstance("");
			digest = md.digest(product.getBytes("ASCII"));
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				hexString.append((char)(0xFF & digest[i] ));
			}
			hashed = hexString.toString();
		} catch (UnsupportedEncodingException e) {
		} catch (NoSuchAlgorithmException e) {
		}

		return hashed;
	}

	/**
	 * Decrypt a given encrypted byte array and return a decrypted (symmetric 
	 * encryption) string.
	 * 
	 * @param input encrypted byte stream
	 * @return decrypted string, or null on failure
	 */
	public static String decryptDes(byte[] input) {
		String decrypted = null;

		byte[] key = new byte[] {	};

		SecretKeySpec skeySpec;
		try {
			skeySpec = new SecretKeySpec(key, "DES");
			Cipher cipher = Cipher.getInstance("DES");

			cipher.init(Cipher.DECRYPT_MODE, skeySpec);

			byte[] decryptedBytes = cipher.doFinal(input);
			decrypted = new String(decryptedBytes);
		} catch (Exception e) {
		}

		return decrypted;
	}
}
