package unnamed;

/**
 * A checked failure of a cipher, such as a corrupt padding block.
 */
public class CipherException extends Exception
{
    public CipherException()
    {
        super();
    }

    public CipherException(String text)
    {
        super(text);
    }
}
