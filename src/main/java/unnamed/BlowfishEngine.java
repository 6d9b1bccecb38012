package unnamed;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Blowfish block cipher, worked by Bouncy Castle's engine.
 */
public final class BlowfishEngine implements CipherEngine
{
    private BlockCipher engine = new org.bouncycastle.crypto.engines.BlowfishEngine();

    public final void init(boolean encrypting, ByteSource params)
    {
        engine.init(encrypting, new KeyParameter(((ByteBlock) params).data));
    }

    public final int getBlockSize()
    {
        return engine.getBlockSize();
    }

    public final int processBytes(byte[] input, int offset, byte[] output, int index)
    {
        return engine.processBlock(input, offset, output, index);
    }

    public final void reset()
    {
        engine.reset();
    }
}
