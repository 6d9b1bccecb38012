package unnamed;

import org.bouncycastle.crypto.params.DESParameters;
import org.bouncycastle.crypto.params.DESedeParameters;

public final class DesKeyUtil
{
    public static void setOddParity(byte[] key)
    {
        DESParameters.setOddParity(key);
    }

    public static boolean isWeakKey(byte[] key, int offset, int length)
    {
        return DESedeParameters.isWeakKey(key, offset, length);
    }
}
