/*
 * Checks two rules through CryptoUtil.containsText and PasswordEntry.isExpired, each with inputs
 * that sit right at the edge of the rule.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules the entries screen rests on.
 */
public class RulesTest
{
    @Test
    public void theNameFilterFindsTheTextAnywhereInAnyCase()
    {
        assertTrue(CryptoUtil.containsText("My Mail", "mAIL", true));
        // Here "aab" starts at index 1, right after a partial match at index 0, so the search must
        // restart one character on instead of skipping past.
        assertTrue(CryptoUtil.containsText("aaab", "aab", true));
        assertFalse(CryptoUtil.containsText("My Mail", "mails", true));
        // Each letter of "mal" occurs, but not next to each other, so only a contiguous match
        // counts.
        assertFalse(CryptoUtil.containsText("My Mail", "mal", true));
    }

    @Test
    public void anEntryValidFor999DaysNeverExpires()
    {
        PasswordEntry entry = new PasswordEntry();
        entry.validDays = 999;
        assertFalse(entry.isExpired());
        // With no other field set, 998 already counts as expired, so the exemption holds for 999
        // exactly.
        entry.validDays = 998;
        assertTrue(entry.isExpired());
    }
}
