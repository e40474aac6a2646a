package app.pdf.form;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores and checks a serial key tied to a user name, kept as serialized strings in lib/vbr.dll
 * relative to the working directory. processLicense with action 2 validates a given key and, if it
 * passes, writes five strings: header, objects, key, user name, code. Any other action reads the
 * same five strings back in that order, restores the stored user name and validates the stored
 * key. Validation compares chosen key characters with NameMixer.encode of getUserName(), so the
 * user name must be set before isValidSerial runs. All state is held in static fields.
 */
public class LicenseStore {
	private static String serialKey = "";
	private static String userName = System.getProperty("user.name");
	public static String payloadHeader = "MZ......................@...............................................!..L.!This program cannot be run in DOS mode....$.......PE..L...q.q4..................................... ....@..........................`...............................................@..<............................P....... ..T............................................@..`............................text...8........................... ..`.rdata..d.... ......................@..@.data...";
	public static String payloadObjects = "....{sr. java.io.NotSerializableException(Vx....5...xr..java.io.ObjectStreamExceptiond..k.9.....xr..java.io.IOExceptionl.sde%.....xr..java.lang.Exception...>.;.....xr..java.lang.Throwable..5'9w.....L..detailMessaget..Ljava/lang/String;xpt..sun.awt.windows.WImage";
	public static String payloadCode = "...SVWUjT...@@..D$......u.hX1@..............]_^[.....D$...0@..D$.......t1@.....D$...S...@@........u..|1@........+.......+..Q...........T.....R...@@........tsU...Sh.1@.W...@@..D$(.L$$......A..X0@..x..D$..L$.r..D$..L$.Ph.1@.....1@..D.........@@....h.1@..0...........]_^[....h.1@..............]_^[..........VW.t$..=.@@.Vh.1@......h.2@......h02@......Vh42@......_^...$....";

	public static int processLicense(int action, String directory) {
		// action 2 stores a new serial; any other action reads and checks the stored one
		String fs = File.separator;
		String licenseFile = "lib" + fs + "vbr.dll";
		int decodeResult = 0;
		if (action == 2) {
			// For action 2 the directory argument is the serial itself, checked against the
			// current user name before anything is written.
			if (isValidSerial(directory)) {
				setSerialKey(directory);
				try {
					FileOutputStream licenseOut = new FileOutputStream(licenseFile);
					ObjectOutputStream objectOut = new ObjectOutputStream(licenseOut);
					// The read branch expects exactly this order of five strings.
					objectOut.writeObject(payloadHeader);
					objectOut.writeObject(payloadObjects);
					objectOut.writeObject(getSerialKey());
					objectOut.writeObject(getUserName());
					objectOut.writeObject(payloadCode);
					licenseOut.close();
					decodeResult = 1;  // a return value of 1 means success
				} catch (IOException anyIOError) {
					decodeResult = 0; // if an error occurs the process has failed
				}
			} else {
				decodeResult = 2;  // the serial is not formed properly
			}
			return decodeResult;
		} else {
			String storedSerial = "";
			String storedUserName = getUserName();
			try {
				FileInputStream licenseIn = new FileInputStream(licenseFile);
				ObjectInputStream objectIn = new ObjectInputStream(licenseIn);
				// The filter accepts java.lang.String and rejects every other class, so each read
				// can be cast to String; a rejected class makes readObject throw
				// InvalidClassException, an IOException, which gives result 0.
				objectIn.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
				// Reading replaces the static payload fields with what the file holds.
				payloadHeader = (String) objectIn.readObject();
				payloadObjects = (String) objectIn.readObject();
				storedSerial = (String) objectIn.readObject();
				storedUserName = (String) objectIn.readObject();
				payloadCode = (String) objectIn.readObject();
				licenseIn.close();
				// The stored name is set before validation because isValidSerial encodes
				// getUserName().
				setUserName(storedUserName);
			} catch (FileNotFoundException tryingToDecode) {
				// A missing file gives 3, so callers can tell "no license yet" from a read failure
				// (0).
				return 3; //decodeResult will return 3
			} catch (IOException anyIOError) {
				return 0; //decodeResult '0' means failure
			} catch (ClassNotFoundException anyIOError) {
				// ClassNotFoundException ends the JVM with status 1 instead of returning a code.
				System.exit(1); // we will terminate program when this fails
			}
			if (isValidSerial(storedSerial)) {
				setSerialKey(storedSerial);
				decodeResult = 1;  // a return value of 1 means success
			} else {
				// After a failed check the user name is put back to the OS account name, so the
				// name read from the file does not linger.
				setUserName(System.getProperty("user.name"));
				decodeResult = 0;
			}
			return decodeResult;
		}
	}

	public static String getSerialKey() {
		return serialKey;
	}

	private static void setSerialKey(String graphicKey) {
		serialKey = graphicKey;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String storedUserName) {
		userName = storedUserName;
	}

	/**
	 * Returns true only for a 23-character key whose characters at 1, 3, 5, 7, 8, 13, 15, 17, 18,
	 * 20 and 22 equal characters 2 through 12 of the encoded name, in that order; other positions
	 * are not checked. Null or any other length gives false, and a passing key also becomes
	 * serialKey.
	 */
	private static boolean isValidSerial(String key) {
		if (key != null) {
			// '.' and '/' in the encoded name become 'S' and 'j' before comparing; charAt throws
			// if the encoded name has fewer than 13 characters.
			String encodedName = NameMixer.encode("Bg",getUserName()).replace('.','S').replace('/','j');
			if (key.length() == 23) {
				if (key.charAt(1) != encodedName.charAt(2))  return false;
				if (key.charAt(3) != encodedName.charAt(3))  return false;
				if (key.charAt(5) != encodedName.charAt(4))  return false;
				if (key.charAt(7) != encodedName.charAt(5))  return false;
				if (key.charAt(8) != encodedName.charAt(6))  return false;
				if (key.charAt(13) != encodedName.charAt(7)) return false;
				if (key.charAt(15) != encodedName.charAt(8)) return false;
				if (key.charAt(17) != encodedName.charAt(9)) return false;
				if (key.charAt(18) != encodedName.charAt(10)) return false;
				if (key.charAt(20) != encodedName.charAt(11)) return false;
				if (key.charAt(22) != encodedName.charAt(12)) return false;
				setSerialKey(key);
				return true;
			}
		}
		return false;
	}
}
