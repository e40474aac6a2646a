/*
 * Checks that LicenseStore turns away serials that do not fit, whether passed in directly or read
 * back from a serialized entry on disk, and that NameMixer.encode gives the Unix crypt hash of a
 * name with the salt in front.
 */
package app.pdf.form;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import org.junit.Test;

/** Serials are checked against the crypt hash of the user name; no valid serial is made here. */
public class LicenseStoreTest
{
    private static final String WRONG = "-----------------------"; // 23 characters, none from crypt's alphabet

    @Test
    public void namesHashWithCryptAndMalformedSerialsAreNotStored()
    {
        assertEquals("BgTLVcUjxefXg", NameMixer.encode("Bg", "root"));
        // A refused serial returns the status passed in unchanged, here 2, for a full-length
        // serial in the wrong alphabet, a short one and null alike.
        assertEquals(2, LicenseStore.processLicense(2, WRONG));
        assertEquals(2, LicenseStore.processLicense(2, "too short"));
        assertEquals(2, LicenseStore.processLicense(2, null));
        assertEquals("", LicenseStore.getSerialKey());
    }

    @Test
    public void storedEntryWithWrongSerialIsRefused() throws Exception
    {
        File f = new File("lib/vbr.dll");
        // Skipped rather than overwriting a file already at that path.
        assumeFalse(f.exists());
        // Without the file the same call returns 3; once the file exists it returns 0.
        assertEquals(3, LicenseStore.processLicense(0, null));
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f)))
        {
            for (String s : new String[] { "header", "objects", WRONG, "someone", "code" })
                out.writeObject(s);
        }
        try
        {
            assertEquals(0, LicenseStore.processLicense(0, null));
            assertEquals(System.getProperty("user.name"), LicenseStore.getUserName());
            assertEquals("", LicenseStore.getSerialKey());
        }
        finally
        {
            f.delete();
        }
    }
}
