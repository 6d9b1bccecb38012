package unnamed;

/**
 * Input or output data that does not fit the cipher's block.
 */
public class CipherDataException extends RuntimeException
{
    public CipherDataException(String text)
    {
        super(text);
    }
}
