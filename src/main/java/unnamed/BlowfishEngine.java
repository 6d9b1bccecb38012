package unnamed;

/**
 * Blowfish block cipher.
 */
public final class BlowfishEngine extends BlockCipherEngine
{
    public BlowfishEngine()
    {
        super(new org.bouncycastle.crypto.engines.BlowfishEngine());
    }
}
