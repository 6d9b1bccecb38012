package unnamed;

import org.bouncycastle.crypto.CipherParameters;

/**
 * Mutable holder that pairs raw key bytes with nested cipher parameters, typed as
 * CipherParameters.
 */
public final class CipherParams implements CipherParameters
{
    public byte[] key;
    public CipherParameters parameters;

    public CipherParams()
    {
    }
}
