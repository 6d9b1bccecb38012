package unnamed;

/**
 * A block cipher that takes data of any length.
 */
public abstract class CipherBuffer
{
    public abstract void init(boolean encrypting, ByteSource params);

    public abstract int getOutputSize(int length);

    public abstract int processBytes(byte[] input, int offset, int length, byte[] output, int index);

    public abstract int doFinal(byte[] output, int index) throws CipherException;
}
