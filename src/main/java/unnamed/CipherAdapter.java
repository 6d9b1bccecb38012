package unnamed;

/**
 * Cipher block chaining over a block cipher, starting from a zero IV.
 */
public final class CipherAdapter implements CipherEngine
{
    private CipherEngine cipher;
    private byte[] chain;
    private boolean encrypting;

    public CipherAdapter(CipherEngine cipher)
    {
        this.cipher = cipher;
        chain = new byte[cipher.getBlockSize()];
    }

    public final void init(boolean encrypting, ByteSource params)
    {
        this.encrypting = encrypting;
        cipher.init(encrypting, params);
        reset();
    }

    public final int getBlockSize()
    {
        return cipher.getBlockSize();
    }

    public final int processBytes(byte[] input, int offset, byte[] output, int index)
    {
        int size = chain.length;
        if (encrypting)
        {
            for (int i = 0; i < size; i++)
            {
                chain[i] ^= input[offset + i];
            }
            cipher.processBytes(chain, 0, output, index);
            System.arraycopy(output, index, chain, 0, size);
        }
        else
        {
            byte[] next = new byte[size];
            System.arraycopy(input, offset, next, 0, size);
            cipher.processBytes(input, offset, output, index);
            for (int i = 0; i < size; i++)
            {
                output[index + i] ^= chain[i];
            }
            chain = next;
        }
        return size;
    }

    public final void reset()
    {
        chain = new byte[chain.length];
        cipher.reset();
    }
}
