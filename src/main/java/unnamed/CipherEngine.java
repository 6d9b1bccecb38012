/*
 * Declares a cipher engine contract: initialise for a direction with parameters, report a block
 * size, transform bytes from an input offset into an output index, and reset.
 */
package unnamed;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;

public interface CipherEngine
{
    void init(boolean encrypting, CipherParameters params) throws IllegalArgumentException;
    int getBlockSize();
    int processBytes(byte[] input, int offset, byte[] output, int index) throws DataLengthException, IllegalStateException;
    void reset();
}
