/*
 * Generates DESede keys of 16 or 24 bytes on top of DesKeyGenerator, whose init supplies keySize
 * and random, so init must run before generateKey.
 */
package unnamed;

import org.bouncycastle.crypto.params.DESParameters;
import org.bouncycastle.crypto.params.DESedeParameters;

public final class DesEdeKeyGenerator extends DesKeyGenerator
{
    public DesEdeKeyGenerator()
    {
    }

    public final void init(KeyGenerationParameters param)
    {
        super.init(param);
        // keySize is normalised here: 0 or 21 becomes 24, 14 becomes 16, 16 and 24 are kept, and
        // any other value throws.
        if ((keySize == 0) || (keySize == 21))
        {
            keySize = 24;
        }
        else
        if (keySize != 14)
        {
            if ((keySize != 24) && (keySize != 16))
            {
                throw new IllegalArgumentException("DESede key must be 192 or 128 bits long.");
            }
        }
        else
        {
            keySize = 16;
            return;
        }
    }

    public final byte[] generateKey()
    {
        // The same array is reused across retries, and each pass overwrites all keySize bytes.
        byte key[] = new byte[keySize];
        // fill with random bytes and fix parity until the key is not weak
        do
        {
            random.nextBytes(key);
            DESParameters.setOddParity(key);
        }
        while (DESedeParameters.isWeakKey(key, 0, key.length));
        return key;
    }
}
