/*
 * Holds the random source and the strength in bits that CipherKeyGenerator.init reads.
 */
package unnamed;

import java.util.Random;

public class KeyGenerationParameters
{
    public Random random;
    public int strength;

    public KeyGenerationParameters(Random random, int strength)
    {
        this.random = random;
        this.strength = strength;
    }
}
