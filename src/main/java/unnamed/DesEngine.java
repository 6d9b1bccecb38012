package unnamed;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Triple DES (DESede) block cipher with 24 byte keys, worked by Bouncy Castle's engine.
 */
public final class DesEngine implements CipherEngine
{
    private BlockCipher engine = new org.bouncycastle.crypto.engines.DESedeEngine();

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
