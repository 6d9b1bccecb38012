package unnamed;

import java.util.Random;

/**
 * Base of the key generators: the random source and the key size in bytes.
 */
public class CipherKeyGenerator
{
    public Random random;
    public int keySize;

    public void init(KeyGenerationParameters param)
    {
        random = param.random;
        // Bits rounded up to whole bytes: 60 bits give (60 + 7) / 8 = 8.
        keySize = (param.strength + 7) / 8;
    }
}
