package unnamed;

public final class CipherParams implements ByteSource
{
    public byte[] key;
    public ByteSource parameters;

    public CipherParams()
    {
    }
}
