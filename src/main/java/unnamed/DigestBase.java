package unnamed;

/**
 * Base of the MD style digests: gathers the bytes into 32 bit words,
 * counts the message length and pads the last block.
 */
public abstract class DigestBase
{
    private byte[] wordBuffer = new byte[4];
    private int wordOffset;
    /**
     * Counts every byte given to update, padding included.
     */
    private long byteCount;

    public abstract int getDigestLength();

    /** Takes the word at the given offset. */
    public abstract void update(byte[] in, int inOff);

    /** Takes the message length in bits. */
    public abstract void setLength(long bitLength);

    public abstract void processBlock();

    public abstract int digest(byte[] out, int outOff);

    public final void update(byte in)
    {
        wordBuffer[wordOffset++] = in;
        // A full word goes to the subclass; a partial one waits for more bytes or for pad.
        if (wordOffset == wordBuffer.length)
        {
            update(wordBuffer, 0);
            wordOffset = 0;
        }
        byteCount++;
    }

    public final void update(byte[] in, int inOff, int len)
    {
        for (int i = 0; i < len; i++)
        {
            update(in[inOff + i]);
        }
    }

    /**
     * Appends the 0x80 byte, the zero bytes and the bit length, then
     * processes the last block.
     */
    public final void pad()
    {
        // Taken before the padding bytes, which update counts too.
        long bitLength = byteCount << 3;
        update((byte) 128);
        // Zero bytes only up to the end of the current 32 bit word.
        while (wordOffset != 0)
        {
            update((byte) 0);
        }
        setLength(bitLength);
        processBlock();
    }

    public void reset()
    {
        byteCount = 0;
        wordOffset = 0;
    }
}
