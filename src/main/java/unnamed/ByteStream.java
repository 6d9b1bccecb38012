package unnamed;

/**
 * Byte source and sink. The single-byte read returns an int so that -1 can stand for end of stream
 * or failure, apart from the byte values 0 to 255.
 */
public interface ByteStream
{
    /**
     * Read a byte from the stream
     *
     * @return the byte read (0-255) or -1 on failure/EOF
     */
    public int read();

    /**
     * Write a byte to the stream
     *
     * @param value the byte to write
     */
    public void write(byte value);

    /**
     * Read a block of bytes from the stream.
     *
     * @param buffer The target byte array.
     * @param len the maximum number of bytes to read into the array
     * @return the number of bytes read or -1 if EOF occurred.
     */
    public int read(byte[] buffer, int len);

    /**
     * Write a block of bytes to the stream.
     *
     * @param buffer the source buffer
     * @param offset the offset in the source buffer to write from
     * @param len the maximum number of bytes to write
     */
    public void write(byte[] buffer, int offset, int len);
}
