package unnamed;

/**
 * Triple DES (DESede) block cipher with 24 byte keys.
 */
public final class DesEngine extends BlockCipherEngine
{
    public DesEngine()
    {
        super(new org.bouncycastle.crypto.engines.DESedeEngine());
    }
}
