package unnamed;

import org.bouncycastle.crypto.params.DESParameters;
import org.bouncycastle.crypto.params.DESedeParameters;

public final class DesEdeKeyGenerator extends DesKeyGenerator
{
    public DesEdeKeyGenerator()
    {
    }

    public final void init(KeyGenerationParameters keygenerationparameters)
    {
        super.init(keygenerationparameters);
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
        byte abyte0[] = new byte[keySize];
        // fill with random bytes and fix parity until the key is not weak
        do
        {
            random.nextBytes(abyte0);
            DESParameters.setOddParity(abyte0);
        }
        while (DESedeParameters.isWeakKey(abyte0, 0, abyte0.length));
        return abyte0;
    }
}
