/*
 * Drives the password generator from the entity editor in the emulated phone. It checks that a Web
 * Login gets pronounceable letters by default. It also checks that the option form sets the
 * character sets, the mode and the length, that Done keeps a change and Cancel drops it, and that
 * the options are saved with the entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/**
 * The Generate command and the generator options of the entity editor, run from the MIDlet.
 */
public class GeneratorIT
{
    private static ChoiceGroup group(Phone phone, int index) throws Exception
    {
        // Items on the option form are reached by their position.
        return (ChoiceGroup) ((Form) phone.screen()).get(index);
    }

    @Test
    public void generateMakesAPronounceablePassword() throws Exception
    {
        // The table is loaded into the test's own copy of the class, separate from the copy in the
        // MIDlet's class loader, so that getWeight can check the output.
        TrigramTable.load(GeneratorIT.class);
        Phone phone = Phone.loggedIn("sesame");
        String password = phone.press("Add").select("Web Login").press("Generate").field("Password/PIN").getString();
        // The test expects the Web Login default to give three to eight letters.
        assertTrue(password, password.matches("[a-zA-Z]{3,8}"));
        String letters = password.toLowerCase();
        for (int i = 0; i + 2 < letters.length(); i++)
        {
            // Each run of three letters, in lower case and indexed 0 to 25, must appear in the
            // table with a nonzero weight.
            assertTrue(password, TrigramTable.getWeight(letters.charAt(i) - 'a', letters.charAt(i + 1) - 'a', letters.charAt(i + 2) - 'a') > 0);
        }
    }

    @Test
    public void theOptionsChooseTheGeneratorAndAreSavedWithTheEntry() throws Exception
    {
        Phone phone = Phone.loggedIn("sesame");
        phone.press("Add").select("Web Login").press("Generator Option");
        // Web Login starts with a maximum length of 8.
        assertEquals("8", phone.field("Max Length").getString());
        assertEquals(Phone.string(4), phone.press("Help").alert());
        phone.ok();
        group(phone, 1).setSelectedIndex(1, true);                        // Alphabetic
        group(phone, 2).setSelectedFlags(new boolean[] { true, true });   // Capitals, Special Characters
        group(phone, 3).setSelectedIndex(1, true);                        // Random
        // After Done, the generator makes random passwords of 12 characters from both letter cases
        // and the special characters.
        phone.type("Max Length", "12").press("Done").press("Generate");
        String random = "[a-zA-Z!@#$%&=+;:,._-]";
        assertTrue(phone.field("Password/PIN").getString().matches(random + "{12}"));
        phone.press("Generator Option").type("Max Length", "3").press("Cancel").press("Generate");
        // Cancel drops the length of 3, so 12 still applies.
        assertTrue(phone.field("Password/PIN").getString().matches(random + "{12}"));
        phone.press("Generator Option").type("Max Length", "").press("Done").press("Generate");
        // An empty maximum length falls back to 8.
        assertTrue(phone.field("Password/PIN").getString().matches(random + "{8}"));

        phone.type("Name", "Shop").press("Save").select("Shop").press("Edit").press("Generator Option");
        // After the entry is saved and reopened, the options come back from the stored entry.
        assertEquals("8", phone.field("Max Length").getString());
        assertEquals(1, group(phone, 1).getSelectedIndex());
        assertTrue(group(phone, 2).isSelected(0) && group(phone, 2).isSelected(1));
        assertEquals(1, group(phone, 3).getSelectedIndex());
    }
}
