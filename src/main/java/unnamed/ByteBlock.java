package unnamed;

public class ByteBlock implements ByteSource {
	public byte[] data;

	public ByteBlock(byte[] bytes) {
		this(bytes, 0, bytes.length);
	}

	public ByteBlock(byte[] bytes, int offset, int length) {
		data = new byte[length];
		System.arraycopy(bytes, offset, data, 0, length);
	}
}
