package unnamed;

/**
 * Marker interface for the parameters a cipher is initialised with.
 */
public interface ByteSource
{
}
