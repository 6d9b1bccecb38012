/*
 * Static helpers for block-cipher wrappers, a string digest, DESede key generation, and small
 * text, version and date formatters. The four public encrypt and decrypt methods pad the key with
 * padTo and pass it to encryptCore or decryptCore, which wrap the given engine in CBC mode with
 * padding. A new engine and cipher are built on each call, so no state is shared between calls.
 * hashString turns a string into bytes with toBytes and digests it, and arraysEqual compares such
 * digests and prints each outcome to standard output. The remaining methods are independent
 * formatting and validation helpers.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.BlowfishEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public final class CryptoUtil
{
    public CryptoUtil()
    {
    }

    /**
     * Each char is narrowed to its low byte by toBytes before hashing, so strings that differ only
     * above the low 8 bits of a char produce the same hash. The result array is sized from the
     * digest's own reported length.
     */
    public static byte[] hashString(String s)
    {
        Md5Digest digest = new Md5Digest();
        byte[] bytes = toBytes(s);
        digest.update(bytes, 0, bytes.length);
        byte[] hash = new byte[digest.getDigestLength()];
        digest.digest(hash, 0);
        return hash;
    }

    /**
     * Passes a strength of 192 and a CryptoRandom source to the generator, whose generateKey then
     * retries until the key is not weak.
     */
    public static byte[] generateKey()
    {
        DesEdeKeyGenerator generator = new DesEdeKeyGenerator();
        generator.init(new KeyGenerationParameters(new CryptoRandom(), 192));
        return generator.generateKey();
    }

    /**
     * getOutputSize sizes the buffer for the padded length, so with an 8-byte block a 5-byte input
     * gives an 8-byte array and an 8-byte input gives 16. processBytes writes the full blocks and
     * doFinal appends the final padded block after them. On InvalidCipherTextException the trace
     * is printed and the buffer allocated before it is still returned.
     */
    private static final byte[] encryptCore(BlockCipher engine, byte[] key, byte[] raw)
    {
        BufferedBlockCipher cipher = null;
        byte output[] = null;
        try
        {
            cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(engine));
            cipher.init(true, new KeyParameter(key));
            output = new byte[cipher.getOutputSize(raw.length)];
            int length = cipher.processBytes(raw, 0, raw.length, output, 0);
            cipher.doFinal(output, length);
        }
        catch (InvalidCipherTextException exception)
        {
            exception.printStackTrace();
        }

        return output;
    }

    /**
     * getOutputSize only gives an upper bound here, so the result is trimmed to the bytes actually
     * produced. For example, 16 ciphertext bytes that hold 5 plaintext bytes give a 16-byte
     * buffer, a length of 5 after doFinal strips the padding, and a 5-byte result. A wrong key or
     * bad padding surfaces from doFinal and makes this method return null, which callers must
     * check.
     */
    private static final byte[] decryptCore(BlockCipher engine, byte[] key, byte[] raw)
    {
        BufferedBlockCipher cipher = null;
        byte output[] = null;
        cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(engine));
        cipher.init(false, new KeyParameter(key));
        output = new byte[cipher.getOutputSize(raw.length)];
        int length = cipher.processBytes(raw, 0, raw.length, output, 0);
        try
        {
            length += cipher.doFinal(output, length);
        }
        catch (InvalidCipherTextException exception)
        {
            System.out.println("--------- perform Decrypt exception");
            exception.printStackTrace();
            System.out.println("========== perform Decrypt exception");
            return null;
        }
        // copyBytes copies exactly result.length bytes, which drops the unused tail of output.
        byte result[] = new byte[length];
        copyBytes(output, result);
        return result;
    }

    // pads a short key with spaces up to the given size
    private static byte[] padTo(byte[] raw, int size)
    {
        // A key at or above size is returned as the same array, not truncated. A 5-byte key with
        // size 8 gets 3 trailing pad bytes.
        if (raw.length < size)
        {
            byte padded[] = new byte[size];
            int j;
            for (j = 0; j < raw.length; j++)
            {
                padded[j] = raw[j];
            }

            for (; j < padded.length; j++)
            {
                padded[j] = 32;
            }

            return padded;
        }
        else
        {
            return raw;
        }
    }

    public static final byte[] encryptBlowfish(byte[] key, byte[] raw)
    {
        // Decrypting needs the same key bytes, because padTo is applied identically on both sides.
        return encryptCore(new BlowfishEngine(), padTo(key, 8), raw);
    }

    public static final byte[] decryptBlowfish(byte[] key, byte[] raw)
    {
        return decryptCore(new BlowfishEngine(), padTo(key, 8), raw);
    }

    public static final byte[] encryptDesEde(byte[] key, byte[] raw)
    {
        // Keys shorter than 24 bytes are padded to 24, so a 16-byte key reaches the engine as 24
        // bytes ending in 8 pad bytes.
        return encryptCore(new DESedeEngine(), padTo(key, 24), raw);
    }

    public static final byte[] decryptDesEde(byte[] key, byte[] raw)
    {
        return decryptCore(new DESedeEngine(), padTo(key, 24), raw);
    }

    private static byte[] toBytes(String s)
    {
        // The cast keeps only the low 8 bits of each char, so the array length always equals the
        // string length.
        byte bytes[] = new byte[s.length()];
        for (int i = 0; i != bytes.length; i++)
        {
            bytes[i] = (byte)s.charAt(i);
        }

        return bytes;
    }

    /**
     * Copies dest.length bytes from index 0. src must be at least that long, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static void copyBytes(byte[] src, byte[] dest)
    {
        for (int i = 0; i < dest.length; i++)
        {
            dest[i] = src[i];
        }
    }

    public static boolean arraysEqual(byte[] a, byte[] b)
    {
        boolean flag;
        // Reference equality comes first and covers both two nulls and the same array passed
        // twice. After that, a single null or a length difference gives false. Otherwise the loop
        // returns false at the first differing byte.
        if (a == b)
        {
            System.out.println("areEqual both are null return true");
            flag = true;
        }
        else
        if (null == a || null == b)
        {
            System.out.println("areEqual either is null return false");
            flag = false;
        }
        else
        if (a.length != b.length)
        {
            System.out.println("areEqual length not equal return false");
            flag = false;
        }
        else
        {
            System.out.println("-----------Matching--------");
            for (int i = 0; i < a.length; i++)
            {
                if (a[i] != b[i])
                {
                    System.out.println("returning false as matching failed");
                    return false;
                }
            }

            System.out.println("------Matching true return true-------");
            flag = true;
        }
        return flag;
    }

    /**
     * Returns -1 when valid, otherwise an error code that MidletController.changePassword passes
     * to StringResources.getString. The code is 10 when the trimmed password has fewer than 4
     * characters and 11 when it differs from the trimmed retyped one. Length is checked first, so
     * "ab" with a mismatch still gives 10. Both arguments must be non-null.
     */
    public static int validatePassword(String password, String retypedPassword)
    {
        password = password.trim();
        if (password.length() < 4)
        {
            return 10;
        }
        if (false == password.equals(retypedPassword.trim()))
        {
            return 11;
        }
        return -1;
    }

    /**
     * Inverse of packVersion: it takes the top 8 bits, then 16 bits starting at bit 8, then the
     * low 8 bits. packVersion(1, 2, 3) is 0x01000203 and prints as "1.2.3".
     */
    public static String versionToString(int version)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append((version >> 24) & 0xff);
        buffer.append('.');
        buffer.append((version >> 8) & 0xffff);
        buffer.append('.');
        buffer.append(version  & 0xff);

        return buffer.toString();
    }

    public static int packVersion(int major, int minor, int micro)
    {
        // minor must fit in 16 bits and micro in 8 bits for versionToString to read them back
        // unchanged.
        return (major << 24) | (minor << 8) | micro;
    }

    private static String monthName(int month)
    {
        // Month constants map to labels of mixed length, and any other value gives "Unk".
        switch(month)
        {
            case Calendar.JANUARY: return "Jan";
            case Calendar.FEBRUARY: return "Feb";
            case Calendar.MARCH: return "March";
            case Calendar.APRIL: return "April";
            case Calendar.MAY: return "May";
            case Calendar.JUNE: return "June";
            case Calendar.JULY: return "July";
            case Calendar.AUGUST: return "Aug";
            case Calendar.SEPTEMBER: return "Sept";
            case Calendar.OCTOBER: return "Oct";
            case Calendar.NOVEMBER: return "Nov";
            case Calendar.DECEMBER: return "Dec";
            default: return "Unk";
        }
    }

    private static String ordinalSuffix(int day)
    {
        // Only the listed days get "st", "nd" or "rd", so 11, 12 and 13 fall through to "th".
        if ( (1 == day) || (21 == day) || (31 == day) )
        {
            return "st";
        }
        if ( (2 == day) || (22 == day) )
        {
            return "nd";
        }
        if ( (3 == day) || (23 == day) )
        {
            return "rd";
        }
        return "th";
    }

    public static String formatDate(long when)
    {
        // Fields are read in the default time zone. Day 22 in AUGUST gives "22nd Aug" followed by
        // a space and the year.
        Calendar temp = Calendar.getInstance();
        temp.setTime( new Date(when));
        StringBuffer buffer = new StringBuffer();
        buffer.append(temp.get(Calendar.DAY_OF_MONTH));
        buffer.append(ordinalSuffix(temp.get(Calendar.DAY_OF_MONTH)));
        buffer.append(' ');
        buffer.append(monthName(temp.get(Calendar.MONTH)));
        buffer.append(' ');
        buffer.append(temp.get(Calendar.YEAR));

        return buffer.toString();
    }


    /**
     * Naive substring scan that tries each start index i until searchText matches in full. It
     * returns false as soon as a partial match runs past the end, since every later start leaves
     * even less room. For details "abc" and search "cd", at i=2 'c' matches and then i+x=3 reaches
     * the end. An empty searchText matches any non-empty details, and empty details always give
     * false. Neither argument may be null.
     */
    public static boolean containsText(String s, String s1, boolean caseInsensitive)
    {
        int i = 0;
        String details = s;
        String searchText = s1;
        // if we have to operate in case insentitive mode convert to lower case
        if (true == caseInsensitive)
        {
            details = s.toLowerCase();
            searchText = s1.toLowerCase();
        }

        while(i < details.length())
        {
            boolean matchFailed = false;
            for (int x = 0; x < searchText.length(); x++)
            {
                if ( (i + x) >= details.length() )
                {
                    // reached end of details
                    return false;
                }
                if ( searchText.charAt(x) != details.charAt(i + x) )
                {
                    // break out on first mismatch and try the next start point
                    matchFailed = true;
                    break;
                }
            }
            if (false == matchFailed)
            {
                return true;
            }
            i++;
        }
        return false;
    }
}
