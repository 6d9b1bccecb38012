/*
 * Compares the MIDlet's own MD5, SHA-1, Blowfish and DESede code with the JDK's, and checks that
 * its random sources give fresh output.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

/**
 * The digests and ciphers against the JDK's own.
 */
public class CryptoTest
{
    @Test
    public void theDigestsAreMd5AndSha1() throws Exception
    {
        byte[] data = new byte[130];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = (byte) (i * 7);
        }
        DigestBase[] digests = { new Md5Digest(), new Sha1Digest() };
        String[] names = { "MD5", "SHA-1" };
        // The lengths sit around the 64-byte block: 55 bytes plus the 0x80 byte and the 8-byte
        // length fill exactly one block, 56 needs a second one, and 119 and 130 span several.
        int[] lengths = { 0, 3, 55, 56, 64, 119, 130 };
        for (int d = 0; d < digests.length; d++)
        {
            for (int i = 0; i < lengths.length; i++)
            {
                byte[] out = new byte[digests[d].getDigestLength()];
                // The same digest object is reused for each length, so the test relies on digest
                // leaving it ready for a new message.
                digests[d].update(data, 0, lengths[i]);
                digests[d].digest(out, 0);
                MessageDigest jdk = MessageDigest.getInstance(names[d]);
                jdk.update(data, 0, lengths[i]);
                assertArrayEquals(names[d] + " of " + lengths[i], jdk.digest(), out);
            }
        }
    }

    @Test
    public void theCiphersAreBlowfishAndDesEdeInCbcWithPkcs7Padding() throws Exception
    {
        byte[] key = CryptoUtil.generateKey();
        byte[] text = "a text of some twenty bytes".getBytes();
        // The lengths cover empty text, one short of a block, exactly one 8-byte block, one past
        // it, and two blocks; with PKCS#7 a full block gains a whole block of padding.
        int[] lengths = { 0, 7, 8, 9, 16 };
        for (int i = 0; i < lengths.length; i++)
        {
            byte[] plain = Arrays.copyOf(text, lengths[i]);
            byte[] sealed = CryptoUtil.encryptBlowfish("key".getBytes(), plain);
            // The JDK gets the key padded with spaces to eight bytes and must recover the same
            // text as the MIDlet's own decryption.
            assertArrayEquals(plain, Phone.decrypt("Blowfish", "key     ".getBytes(), sealed));
            assertArrayEquals(plain, CryptoUtil.decryptBlowfish("key".getBytes(), sealed));
            sealed = CryptoUtil.encryptDesEde(key, plain);
            assertArrayEquals(plain, Phone.decrypt("DESede", key, sealed));
            assertArrayEquals(plain, CryptoUtil.decryptDesEde(key, sealed));
        }
    }

    @Test
    public void eachRandomSourceIsSeededAnewAndFillsWholeLongs()
    {
        assertFalse(Arrays.equals(CryptoUtil.generateKey(), CryptoUtil.generateKey()));
        assertTrue(0 != new CryptoRandom().nextLong());
    }

    @Test
    public void aWrongKeyBreaksThePadding()
    {
        byte[] sealed = CryptoUtil.encryptBlowfish("right".getBytes(), "a secret".getBytes());
        // A wrong key leaves bad padding, and decryptBlowfish returns null rather than throwing.
        assertNull(CryptoUtil.decryptBlowfish("wrong".getBytes(), sealed));
    }
}
