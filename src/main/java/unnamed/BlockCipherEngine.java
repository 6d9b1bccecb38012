package unnamed;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * A block cipher worked by one of Bouncy Castle's engines.
 */
public abstract class BlockCipherEngine implements CipherEngine
{
    private BlockCipher engine;

    protected BlockCipherEngine(BlockCipher engine)
    {
        this.engine = engine;
    }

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
