package unnamed;

/**
 * Holds the data key once the master password has opened it.
 */
public final class Session
{
    private static Session instance = new Session();

    /**
     * Set and read by other classes; the one shared instance holds it.
     */
    public byte[] key;

    public static Session getInstance()
    {
        return instance;
    }
}
