package unnamed;

import java.util.Random;

import org.bouncycastle.crypto.prng.ThreadedSeedGenerator;

/**
 * Random subclass whose output comes from PrngCore. nextInt and next are overridden to draw whole
 * bytes from the core.
 */
public final class CryptoRandom extends Random
{
    public PrngCore core;
    
    static
    {
        new CryptoRandom(new PrngCore(new Sha1Digest()));
    }
    
    /**
     * Constructor
     */
    public CryptoRandom() 
    {
        // Random's constructor calls the overridden setSeed while core is still null. A seed of 0
        // makes that call skip the reseed.
        super(0);
        core = new PrngCore(new Sha1Digest());
        
        long seed = System.currentTimeMillis();
        setSeed(seed);

        // The clock alone can be guessed: mix in the timing jitter of threads
        byte[] jitter = new ThreadedSeedGenerator().generateSeed(8, false);
        for (int i = 0; i < jitter.length; i++)
        {
            core.reseed(jitter[i]);
        }
    }

    /**
     * Constructor that takes a core object.
     * 
     * @param core
     *            core object to use
     */
    private CryptoRandom(PrngCore core) 
    {
        super(0);
        this.core = core;
    }

    /**
     * Fill an array of bytes with random values
     * 
     * @param buffer
     *            the array to fill
     */
    public final void fillBytes(byte[] buffer) 
    {
        core.generate(buffer);
    }

    /**
     * Set the seed for the random core
     * 
     * @param seed
     *            the seed
     */
    public final void setSeed(long seed) 
    {
        // A zero seed is ignored. This is what lets super(0) run before core is assigned.
        if (seed != 0) 
        {
            core.reseed(seed);
        }
    }

    /**
     * Return a random 32-bit integer
     * 
     * @return the int
     */
    public final int nextInt()
    {
        int result = 0;
        byte[] buff = new byte[4];
        fillBytes(buff);

        // Packs the four bytes big-endian. The & 0xff keeps a negative byte from sign-extending
        // into the higher bits.
        for (int i = 0; i < 4; i++) 
        {
            result <<= 8;
            result += buff[i] & 0xff;
        }
        return result;
    }

    /**
     * Return a random int that is between 0 and 2^n.
     * 
     * @param bits
     *            size of the random number.
     * @return an random integer between 0 and 2^n - 1.
     */
    public final int next(int bits)
    {
        int result = 0;
        // Rounds up to whole bytes. For example, 12 bits reads 2 bytes (16 bits) and the mask
        // below keeps the low 12.
        int bytes = (bits + 7) / 8;
        byte[] buff = new byte[bytes];
        fillBytes(buff);

        for (int i = 0; i < bytes; i++) 
        {
            result <<= 8;
            result += buff[i] & 0xff;
        }
        // The shift is done in long because in int, 1 << 32 is 1. For bits = 32, (1L << 32) - 1
        // cast to int is -1, so every bit is kept.
        int mask = (int) ((1L << bits) - 1);
        result &= mask;
        return result;
    }
}
