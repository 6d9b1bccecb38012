/*
 * Cipher parameters that hold their own copy of a byte range, so later writes to the source array
 * leave data unchanged.
 */
package unnamed;

import org.bouncycastle.crypto.CipherParameters;

public class ByteBlock implements CipherParameters {
	public byte[] data;

	public ByteBlock(byte[] bytes) {
		this(bytes, 0, bytes.length);
	}

	public ByteBlock(byte[] bytes, int offset, int length) {
		data = new byte[length];
		System.arraycopy(bytes, offset, data, 0, length);
	}
}
