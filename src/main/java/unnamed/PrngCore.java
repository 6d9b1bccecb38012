package unnamed;

/**
 * Random generator over a digest: each output block is the digest of the
 * secret state and a counter; a seed is digested into the state.
 */
public final class PrngCore
{
    private DigestBase digest;
    private byte[] state;
    /**
     * Only ever grows, so no two blocks digest the same counter with the same state.
     */
    private long counter = 1;

    public PrngCore(DigestBase digest)
    {
        this.digest = digest;
        state = new byte[digest.getDigestLength()];
    }

    public final void reseed(long seed)
    {
        // The new state digests the old one with the seed, so earlier seeds still count.
        digest.update(state, 0, state.length);
        updateLong(seed);
        digest.digest(state, 0);
    }

    public final void generate(byte[] bytes)
    {
        byte[] block = new byte[state.length];
        for (int i = 0; i < bytes.length; i++)
        {
            // A fresh block every digest length bytes; the unused tail of the last block is
            // dropped.
            if (0 == i % block.length)
            {
                digest.update(state, 0, state.length);
                updateLong(counter++);
                digest.digest(block, 0);
            }
            bytes[i] = block[i % block.length];
        }
    }

    private void updateLong(long value)
    {
        for (int i = 0; i < 8; i++)
        {
            // Low byte first.
            digest.update((byte) (value >>> (8 * i)));
        }
    }
}
