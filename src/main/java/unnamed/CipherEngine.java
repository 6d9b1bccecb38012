package unnamed;

public interface CipherEngine
{
    void init(boolean encrypting, ByteSource params) throws IllegalArgumentException;
    int getBlockSize();
    int processBytes(byte[] input, int offset, byte[] output, int index) throws CipherDataException, IllegalStateException;
    void reset();
}
