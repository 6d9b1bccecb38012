package unnamed;

public final class Base64Codec
{
    public static byte[] encode(byte[] data)
    {
        return org.bouncycastle.util.encoders.Base64.encode(data);
    }
}
