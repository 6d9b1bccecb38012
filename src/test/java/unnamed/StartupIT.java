/*
 * Drives the MIDlet through Phone, from first start to exit. It checks screen titles and alerts,
 * and inspects the PWDDB record store directly. Record 1 holds the packed version, record 2 the
 * password digest, record 3 the wrapped data key and record 5 the first-start time. Each test
 * starts its own phone; a start with false reuses the store left by an earlier run in the same
 * test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

import javax.crypto.spec.DESKeySpec;

import org.junit.Test;

/**
 * Start-up, master password, login, help, about, trial and exit, run from the MIDlet.
 */
public class StartupIT
{
    /**
     * One day in milliseconds, 86,400,000; being long, values such as 31 * DAY (2,678,400,000)
     * stay past int range without overflow.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** The data key, opened by the JDK's Blowfish under the master password padded with spaces. */
    static byte[] dataKey(String password) throws Exception
    {
        // Record 3 holds the key length as an int, then the byte count of the encrypted key, then
        // those bytes.
        DataInputStream record = Phone.record("PWDDB", 3);
        int length = record.readInt();
        byte[] data = new byte[record.readInt()];
        record.readFully(data);
        // The password is padded with eight spaces and cut to eight bytes. For example "sesame"
        // becomes "sesame" plus two spaces, and anything longer than eight characters is
        // truncated.
        byte[] key = Phone.decrypt("Blowfish", (password + "        ").substring(0, 8).getBytes(), data);
        // Comparing with the stored length shows the decryption gave back the whole key.
        assertEquals(length, key.length);
        return key;
    }

    private static void setFirstStart(long time) throws Exception
    {
        // ByteBuffer writes big-endian, the order DataInputStream.readLong expects when the about
        // text reads record 5.
        byte[] record = ByteBuffer.allocate(8).putLong(time).array();
        Phone.store("PWDDB").setRecord(5, record, 0, record.length);
    }

    @Test
    public void firstStartCreatesTheMasterPasswordAndTheDataKey() throws Exception
    {
        Phone phone = Phone.start(true);
        assertEquals(Phone.string(15), phone.alert());
        // A three-character password is refused with one message and differing retypes with
        // another; only the matching pair moves on to Login.
        phone.ok().type("Master password", "abc").type("Retype master password", "abc").press("Submit");
        assertEquals(Phone.string(10), phone.alert());
        phone.ok().type("Master password", "abcd").type("Retype master password", "abce").press("Submit");
        assertEquals(Phone.string(11), phone.alert());
        phone.ok().type("Master password", "sesame").type("Retype master password", "sesame").press("Submit");
        assertEquals("Login", phone.title());

        // Record 2 must equal the MD5 digest of the password's bytes.
        assertArrayEquals(MessageDigest.getInstance("MD5").digest("sesame".getBytes()), Phone.store("PWDDB").getRecord(2));
        byte[] key = dataKey("sesame");
        // Twenty-four bytes are checked as three eight-byte DES keys: each byte must have odd
        // parity, and no block at offsets 0, 8 or 16 may be weak.
        assertEquals(24, key.length);
        for (int i = 0; i < key.length; i++)
        {
            assertEquals(1, Integer.bitCount(key[i] & 0xff) % 2);
        }
        for (int i = 0; i < key.length; i += 8)
        {
            assertFalse(DESKeySpec.isWeak(key, i));
        }

        // A store that lost its data record asks for the master password again.
        phone.press("Exit").ended();
        Phone.store("PWDDB").deleteRecord(3);
        assertEquals(Phone.string(15), Phone.start(false).alert());
    }

    @Test
    public void loginOpensTheDataKeyAndHintShowsTheHint() throws Exception
    {
        // A wrong password gives message 12; after OK, Hint shows the stored hint.
        Phone phone = Phone.created("sesame").login("sesame1");
        assertEquals(Phone.string(12), phone.alert());
        phone.ok().press("Hint");
        assertEquals("my hint", phone.alert());
        phone.ok().login("sesame");
        assertEquals("Entries", phone.title());
        // Reads the public key field of Session's static instance by reflection; it must match the
        // key unwrapped from record 3.
        Object session = phone.get("unnamed.Session", "instance");
        assertArrayEquals(dataKey("sesame"), (byte[]) session.getClass().getField("key").get(session));
    }

    @Test
    public void changedMasterPasswordStillOpensTheEntries() throws Exception
    {
        Phone phone = Phone.loggedIn("sesame");
        EntriesIT.add(phone, "Bank Card PIN", "Visa", "1234");
        phone.press("Exit").ended();
        phone = Phone.start(false).press("Change Password");
        // A wrong current password gets the same message as a failed login.
        phone.type("Current master password", "sesame1").type("New master password", "simsim").type("Retype new master password", "simsim").press("Submit");
        assertEquals(Phone.string(12), phone.alert());
        phone.ok().type("Current master password", "sesame").type("New master password", "simsim").type("Retype new master password", "simsam").press("Submit");
        assertEquals(Phone.string(11), phone.alert());
        // Passwords typed with a trailing space are accepted with message 13. Afterwards the old
        // password is refused, and the new one opens the entry added before the change.
        phone.ok().type("Current master password", "sesame ").type("New master password", "simsim ").type("Retype new master password", "simsim ").press("Submit");
        assertEquals(Phone.string(13), phone.alert());
        phone.ok().login("sesame");
        assertEquals(Phone.string(12), phone.alert());
        phone.ok().login("simsim").select("Visa");
        assertEquals("1234", phone.field("Password/PIN").getString());
    }

    @Test
    public void helpAndAboutFromEachForm() throws Exception
    {
        Phone phone = Phone.start(true);
        // The trial end is the first-start time from record 5 plus 30 days.
        String about = "Password Keeper\nVersion 1.2.0\nTrial ends on "
                + CryptoUtil.formatDate(Phone.record("PWDDB", 5).readLong() + 30 * DAY);
        // Help on each screen shows its own message, strings 1 to 4, while About shows the same
        // text on every screen. OK returns to the screen it came from.
        phone.ok().press("Help");
        assertEquals(Phone.string(1), phone.alert());
        assertEquals(about, phone.ok().press("About").alert());
        assertEquals("Create Master Password", phone.ok().title());

        phone = Phone.created("sesame").press("Help");
        assertEquals(Phone.string(2), phone.alert());
        assertEquals(about, phone.ok().press("About").alert());
        phone.ok().press("Change Password").press("Help");
        assertEquals(Phone.string(3), phone.alert());
        assertEquals(about, phone.ok().press("About").alert());
        assertEquals("Login", phone.ok().press("Cancel").title());
        phone.login("sesame").press("Help");
        assertEquals(Phone.string(4), phone.alert());
        assertEquals("Entries", phone.ok().title());
    }

    @Test
    public void exitSavesAndTheNextStartGoesToLogin() throws Exception
    {
        Phone phone = Phone.start(true);
        phone.ok().press("Exit");
        assertEquals("Please Wait", phone.title());
        assertTrue(phone.ended());
        // Exiting before a password is set leaves none, so the next start asks for one again.
        assertEquals(Phone.string(15), Phone.start(false).alert());

        phone = Phone.created("sesame").press("Exit");
        assertTrue(phone.ended());
        // Exit writes the packed version 1.2.0 into record 1.
        assertEquals(CryptoUtil.packVersion(1, 2, 0), Phone.record("PWDDB", 1).readInt());
        assertEquals("Login", Phone.start(false).title());
    }

    @Test
    public void theTrialEndsThirtyDaysAfterTheFirstStart() throws Exception
    {
        Phone.created("sesame").press("Exit").ended();
        // Thirty-one days past the first start lies beyond the 30-day trial; the expired screen
        // still offers About and Exit.
        setFirstStart(System.currentTimeMillis() - 31 * DAY);
        Phone phone = Phone.start(false);
        assertEquals("Trial Expired", phone.title());
        assertTrue(phone.press("About").alert().contains("Trial ends on"));
        assertTrue(phone.ok().press("Exit").ended());

        // At 29 days the trial is still running, so start goes to Login.
        setFirstStart(System.currentTimeMillis() - 29 * DAY);
        assertEquals("Login", Phone.start(false).title());
    }
}
