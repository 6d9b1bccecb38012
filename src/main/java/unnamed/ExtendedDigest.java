package unnamed;

/**
 * Marker interface for digests.
 */
public interface ExtendedDigest
   extends ByteStream
{
}
