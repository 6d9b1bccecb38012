/*
 * Works the entries screen end to end in the emulated phone: adding, showing, editing, deleting,
 * filtering and expiry marking. It also checks what the entity store keeps across restarts and how
 * it upgrades an older record layout. Some tests read or patch the raw records of "mySecEntities"
 * by byte offset, so they depend on the order and size of its fields. Record 1 holds the store
 * version, and each entry follows in the order it was added.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The entries screen, the entity editor and the entity store, run from the MIDlet.
 */
public class EntriesIT
{
    /** Add an entry from the template through the editor. */
    static void add(Phone phone, String template, String name, String password) throws Exception
    {
        // The template pick opens the editor in add mode, and Save stores the entry and returns to
        // the list.
        phone.press("Add").select(template).type("Name", name).type("User/Card Id ", "me").type("Password/PIN", password).press("Save");
    }

    private static void filter(Phone phone, int template, String name) throws Exception
    {
        phone.press("Filter");
        ((ChoiceGroup) ((Form) phone.screen()).get(0)).setSelectedIndex(template, true);
        phone.type("Name", name).press("OK");
    }

    @Test
    public void addedEntriesShowAndAreKept() throws Exception
    {
        Phone phone = Phone.loggedIn("sesame");
        // The non-ASCII "ä" checks that the password survives the store and the cipher unchanged.
        add(phone, "Web Login", "Shop", "pwä1");
        add(phone, "Bank Card PIN", "Visa", "4321");
        // lines() sorts, so the comparison does not depend on the list's order.
        assertEquals(Arrays.asList("Shop", "Visa"), phone.lines());
        phone.select("Visa");
        assertEquals("Showing Bank Card PIN", phone.title());
        assertEquals("Visa", phone.field("Name").getString());
        assertEquals("me", phone.field("User/Card Id").getString());
        assertEquals("4321", phone.field("Password/PIN").getString());

        // The stored password opens with the JDK's DESede under the data key.
        DataInputStream record = Phone.record("mySecEntities", 3);
        // The skip passes a 4-byte leading code, the name as a 2-byte length and its bytes, fields
        // of 4, 8 and 4 bytes, the user id in the same form, and one more 4-byte field; what
        // remains is the password's length and its encrypted bytes.
        record.skipBytes(4 + 2 + "Visa".length() + 4 + 8 + 4 + 2 + "me".length() + 4);
        byte[] data = new byte[record.readInt()];
        record.readFully(data);
        // The password is kept encrypted under the data key that comes from the master password.
        assertEquals("4321", new String(Phone.decrypt("DESede", StartupIT.dataKey("sesame"), data)));

        // Exit ends the MIDlet, and Phone.start(false) keeps the record stores, so the entries
        // must come back from storage after the new login.
        phone.press("Back").press("Exit").ended();
        phone = Phone.start(false).login("sesame");
        assertEquals(Arrays.asList("Shop", "Visa"), phone.lines());
        assertEquals("pwä1", phone.select("Shop").field("Password/PIN").getString());
    }

    @Test
    public void editKeepsThePreviousAndOlderPasswords() throws Exception
    {
        Phone phone = Phone.loggedIn("sesame");
        add(phone, "Web Login", "Shop", "pw1");
        phone.select("Shop").press("Edit").type("Password/PIN", "pw2").press("Save");
        phone.select("Shop").press("Edit").type("Password/PIN", "pw3").press("Save");
        // The third save changes nothing; the check below shows it leaves pw3 current and the
        // history as it was.
        phone.select("Shop").press("Edit").press("Save");
        phone.select("Shop").press("Old Passwords");
        assertEquals("pw3", phone.field("Password/PIN").getString());
        assertEquals("pw2", phone.field("Previous Password/PIN").getString());
        assertEquals("pw1", phone.field("Older Password/PIN").getString());
    }

    @Test
    public void anEntryPastItsValidDaysIsMarked() throws Exception
    {
        Phone phone = Phone.loggedIn("sesame");
        phone.press("Add").select("Other").type("Name", "Shop").type("Password/PIN", "pw1").type("Expires in days", "10").press("Save");
        assertEquals(Arrays.asList("Shop"), phone.lines());

        RecordStore store = Phone.store("mySecEntities");
        byte[] record = store.getRecord(2);
        // The 8-byte field after the leading code, the name and a 4-byte field is set to eleven
        // days ago, past the ten valid days.
        ByteBuffer.wrap(record).putLong(4 + 2 + "Shop".length() + 4, System.currentTimeMillis() - 11 * 24 * 60 * 60 * 1000L);
        store.setRecord(2, record, 0, record.length);
        assertEquals("* Showing Other", phone.select("Shop").title());
        // Back rebuilds the list, and show marks the expired entry with "* ".
        assertEquals(Arrays.asList("* Shop"), phone.press("Back").lines());
    }

    @Test
    public void saveNeedsANameAndAPassword() throws Exception
    {
        Phone phone = Phone.loggedIn("sesame");
        phone.press("Add").select("Other").press("Save");
        // The error index from validate picks the alert text: 17 with no name, 18 with a name but
        // no password.
        assertEquals(Phone.string(17), phone.alert());
        phone.ok().type("Name", "Shop").press("Save");
        assertEquals(Phone.string(18), phone.alert());
        // After the alert the editor returns still in add mode, and Cancel leaves the list empty.
        assertEquals("Adding Other", phone.ok().title());
        assertEquals(Collections.emptyList(), phone.press("Cancel").lines());
    }

    @Test
    public void deleteRemovesTheSelectedEntry() throws Exception
    {
        Phone phone = Phone.loggedIn("sesame");
        add(phone, "Web Login", "Shop", "pw1");
        add(phone, "Other", "Club", "pw2");
        phone.highlight("Shop");
        // Highlight only moves the selection; Delete acts on the selected line.
        assertEquals(Arrays.asList("Club"), phone.press("Delete").lines());
    }

    @Test
    public void theFilterTakesTheTemplateAndPartOfTheName() throws Exception
    {
        Phone phone = Phone.loggedIn("sesame");
        add(phone, "Web Login", "Shop", "pw1");
        add(phone, "E-mail Account", "Mail", "pw2");
        add(phone, "Web Login", "Bank", "pw3");
        // Group index 1 is the first template, "Web Login", with an empty name.
        filter(phone, 1, "");
        assertEquals(Arrays.asList("Bank", "Shop"), phone.lines());
        // "mAI" finds "Mail", so the name test ignores case and matches part of the name.
        filter(phone, 0, "mAI");
        assertEquals(Arrays.asList("Mail"), phone.lines());
        filter(phone, 1, "an");
        assertEquals(Arrays.asList("Bank"), phone.lines());
        // With "All" and a name of one space, every entry passes.
        filter(phone, 0, " ");
        assertEquals(Arrays.asList("Bank", "Mail", "Shop"), phone.lines());
    }

    @Test
    public void anOlderEntityStoreIsUpgraded() throws Exception
    {
        Phone phone = Phone.loggedIn("sesame");
        add(phone, "Web Login", "Shop", "pw1");
        phone.press("Exit").ended();

        // Version 1.1.0 wrote the entries without their leading code.
        RecordStore store = Phone.store("mySecEntities");
        // The version is written as 1.1.0, and the first four bytes of the entry are cut off,
        // which rebuilds the older layout.
        byte[] version = ByteBuffer.allocate(4).putInt(CryptoUtil.packVersion(1, 1, 0)).array();
        store.setRecord(1, version, 0, version.length);
        byte[] record = store.getRecord(2);
        store.setRecord(2, record, 4, record.length - 4);

        phone = Phone.start(false).login("sesame").select("Shop");
        assertEquals("pw1", phone.field("Password/PIN").getString());
        // Opening the store upgrades it and rewrites record 1 with the current version.
        assertEquals(SecEntityStore.version, Phone.record("mySecEntities", 1).readInt());
    }
}
