package unnamed;

/**
 * Buffers the data into whole blocks and pads the last one as PKCS#7 says.
 */
public final class PaddedCipher extends CipherBuffer
{
    private CipherEngine cipher;
    private byte[] buffer;
    private int bufferLength;
    private boolean encrypting;

    public PaddedCipher(CipherEngine cipher)
    {
        this.cipher = cipher;
        buffer = new byte[cipher.getBlockSize()];
    }

    public final void init(boolean encrypting, ByteSource params)
    {
        this.encrypting = encrypting;
        bufferLength = 0;
        cipher.init(encrypting, params);
    }

    public final int getOutputSize(int length)
    {
        int total = length + bufferLength;
        int rest = total % buffer.length;
        if (0 == rest && false == encrypting)
        {
            return total;
        }
        return total - rest + buffer.length;
    }

    public final int processBytes(byte[] input, int offset, int length, byte[] output, int index)
    {
        int written = 0;
        for (int i = 0; i < length; i++)
        {
            // A full block is kept back until more data follows: it may be the last one.
            if (bufferLength == buffer.length)
            {
                written += cipher.processBytes(buffer, 0, output, index + written);
                bufferLength = 0;
            }
            buffer[bufferLength++] = input[offset + i];
        }
        return written;
    }

    public final int doFinal(byte[] output, int index) throws CipherException
    {
        int size = buffer.length;
        int written = 0;
        if (encrypting)
        {
            if (bufferLength == size)
            {
                written = cipher.processBytes(buffer, 0, output, index);
                bufferLength = 0;
            }
            byte pad = (byte) (size - bufferLength);
            while (bufferLength < size)
            {
                buffer[bufferLength++] = pad;
            }
            written += cipher.processBytes(buffer, 0, output, index + written);
        }
        else
        {
            if (bufferLength != size)
            {
                throw new CipherDataException("last block incomplete in decryption");
            }
            cipher.processBytes(buffer, 0, buffer, 0);
            int pad = buffer[size - 1] & 0xff;
            if (pad < 1 || pad > size)
            {
                throw new TextItem("pad block corrupted");
            }
            for (int i = size - pad; i < size; i++)
            {
                if (buffer[i] != (byte) pad)
                {
                    throw new TextItem("pad block corrupted");
                }
            }
            written = size - pad;
            System.arraycopy(buffer, 0, output, index, written);
        }
        bufferLength = 0;
        cipher.reset();
        return written;
    }
}
