/*
 * Computes a 16-byte MD5 digest one 32-bit word at a time. update packs four little-endian bytes
 * into a 16-word buffer and runs processBlock each time the buffer fills. setLength stores the
 * message length in words 14 and 15. digest calls the inherited pad, writes the four state words
 * little-endian and resets. processBlock adds the result of 64 mixing steps into the running
 * state, then clears the buffer for the next block.
 */
package unnamed;

/**                                          
 * Digest calculator using the MD5 Message-Digest Algorithm.<br/>
 */
public final class Md5Digest extends DigestBase {
	private int stateA;
	private int stateB;
	private int stateC;
	private int stateD;
	/**
	 * Buffer for the current 64-byte block. It is all zeros after reset and after each
	 * processBlock.
	 */
	private int[] words = new int[16];
	/**
	 * Number of words filled in the buffer, from 0 to 15 between calls.
	 */
	private int wordCount;

	public Md5Digest() {
		reset();
	}

	public final int getDigestLength() {
		return 16;
	}

	/**
	 * Needs four readable bytes from offset. For example, bytes 01 02 03 04 become the word
	 * 0x04030201.
	 */
	public final void update(byte[] data, int offset) {
		words[wordCount++] = (data[offset] & 255)
				| (data[offset + 1] & 255) << 8 | (data[offset + 2] & 255) << 16 | (data[offset + 3] & 255) << 24;
		if (wordCount == 16) {
			processBlock();
		}
	}

	/**
	 * Places the 64-bit length in the last two words. If fifteen words are already filled, word 14
	 * would be overwritten, so that block is processed first and the length lands in a fresh
	 * zeroed block.
	 */
	public final void setLength(long length) {
		if (wordCount > 14) {
			processBlock();
		}
		// The low 32 bits go in word 14 and the high 32 bits in word 15, matching the
		// little-endian word order.
		words[14] = (int) (length & -1L);
		words[15] = (int) (length >>> 32);
	}

	private static void writeIntLE(int value, byte[] output, int offset) {
		output[offset] = (byte) value;
		output[offset + 1] = (byte) (value >>> 8);
		output[offset + 2] = (byte) (value >>> 16);
		output[offset + 3] = (byte) (value >>> 24);
	}

	/**
	 * Always writes 16 bytes from offset and returns 16. The following reset makes the object
	 * ready for a new message.
	 */
	public final int digest(byte[] output, int offset) {
		pad();
		writeIntLE(stateA, output, offset);
		writeIntLE(stateB, output, offset + 4);
		writeIntLE(stateC, output, offset + 8);
		writeIntLE(stateD, output, offset + 12);
		// Without this call, the state of the finished message would carry into the next digest.
		reset();
		return 16;
	}

	/**
	 * Loads the standard MD5 starting state and empties the word buffer. It also resets the
	 * inherited state.
	 */
	public final void reset() {
		super.reset();
		stateA = 1732584193;
		stateB = -271733879;
		stateC = -1732584194;
		stateD = 271733878;
		wordCount = 0;
		for (int i = 0; i != words.length; ++i) {
			words[i] = 0;
		}
	}

	/**
	 * The unsigned shift brings the high bits back in at the bottom. Every caller passes a shift
	 * between 4 and 23.
	 */
	private static int rotateLeft(int v, int d) {
		return v << d | v >>> 32 - d;
	}

	/**
	 * Picks bits from y where x is 1 and from z where x is 0. Used in the first 16 steps.
	 */
	private static int f(int x, int y, int z) {
		return x & y | ~x & z;
	}

	/**
	 * Picks bits from x where z is 1 and from y where z is 0. Used in steps 17 to 32.
	 */
	private static int g(int x, int y, int z) {
		return x & z | y & ~z;
	}

	/**
	 * Parity of the three inputs. Used in steps 33 to 48.
	 */
	private static int h(int x, int y, int z) {
		return x ^ y ^ z;
	}

	/**
	 * Used in the last 16 steps.
	 */
	private static int i(int x, int y, int z) {
		return y ^ (x | ~z);
	}

	/**
	 * Mixes copies of the four state words through 64 steps. Each step adds one buffer word, a
	 * fixed constant and one of f, g, h or i, rotates the sum, and adds it to the neighbouring
	 * word.
	 */
	public final void processBlock() {
		int a = stateA;
		int b = stateB;
		int c = stateC;
		int d = stateD;

		// Round 1 reads the words in order 0 to 15, with rotations of 7, 12, 17 and 22.
		a = b
				+ rotateLeft(a + f(b, c, d) + words[0] + -680876936, 7);
		d = a
				+ rotateLeft(d + f(a, b, c) + words[1] + -389564586, 12);
		c = d
				+ rotateLeft(c + f(d, a, b) + words[2] + 606105819, 17);
		b = c
				+ rotateLeft(b + f(c, d, a) + words[3] + -1044525330, 22);
		a = b
				+ rotateLeft(a + f(b, c, d) + words[4] + -176418897, 7);
		d = a
				+ rotateLeft(d + f(a, b, c) + words[5] + 1200080426, 12);
		c = d
				+ rotateLeft(c + f(d, a, b) + words[6] + -1473231341, 17);
		b = c
				+ rotateLeft(b + f(c, d, a) + words[7] + -45705983, 22);
		a = b
				+ rotateLeft(a + f(b, c, d) + words[8] + 1770035416, 7);
		d = a
				+ rotateLeft(d + f(a, b, c) + words[9] + -1958414417, 12);
		c = d
				+ rotateLeft(c + f(d, a, b) + words[10] + -42063, 17);
		b = c
				+ rotateLeft(b + f(c, d, a) + words[11] + -1990404162, 22);
		a = b
				+ rotateLeft(a + f(b, c, d) + words[12] + 1804603682, 7);
		d = a
				+ rotateLeft(d + f(a, b, c) + words[13] + -40341101, 12);
		c = d
				+ rotateLeft(c + f(d, a, b) + words[14] + -1502002290, 17);
		b = c
				+ rotateLeft(b + f(c, d, a) + words[15] + 1236535329, 22);
		// Round 2 starts at word 1 and steps the word index by 5 each time (mod 16).
		a = b
				+ rotateLeft(a + g(b, c, d) + words[1] + -165796510, 5);
		d = a
				+ rotateLeft(d + g(a, b, c) + words[6] + -1069501632, 9);
		c = d
				+ rotateLeft(c + g(d, a, b) + words[11] + 643717713, 14);
		b = c
				+ rotateLeft(b + g(c, d, a) + words[0] + -373897302, 20);
		a = b
				+ rotateLeft(a + g(b, c, d) + words[5] + -701558691, 5);
		d = a
				+ rotateLeft(d + g(a, b, c) + words[10] + 38016083, 9);
		c = d
				+ rotateLeft(c + g(d, a, b) + words[15] + -660478335, 14);
		b = c
				+ rotateLeft(b + g(c, d, a) + words[4] + -405537848, 20);
		a = b
				+ rotateLeft(a + g(b, c, d) + words[9] + 568446438, 5);
		d = a
				+ rotateLeft(d + g(a, b, c) + words[14] + -1019803690, 9);
		c = d
				+ rotateLeft(c + g(d, a, b) + words[3] + -187363961, 14);
		b = c
				+ rotateLeft(b + g(c, d, a) + words[8] + 1163531501, 20);
		a = b
				+ rotateLeft(a + g(b, c, d) + words[13] + -1444681467, 5);
		d = a
				+ rotateLeft(d + g(a, b, c) + words[2] + -51403784, 9);
		c = d
				+ rotateLeft(c + g(d, a, b) + words[7] + 1735328473, 14);
		b = c
				+ rotateLeft(b + g(c, d, a) + words[12] + -1926607734, 20);
		// Round 3 starts at word 5 and steps by 3.
		a = b
				+ rotateLeft(a + h(b, c, d) + words[5] + -378558, 4);
		d = a
				+ rotateLeft(d + h(a, b, c) + words[8] + -2022574463, 11);
		c = d
				+ rotateLeft(c + h(d, a, b) + words[11] + 1839030562, 16);
		b = c
				+ rotateLeft(b + h(c, d, a) + words[14] + -35309556, 23);
		a = b
				+ rotateLeft(a + h(b, c, d) + words[1] + -1530992060, 4);
		d = a
				+ rotateLeft(d + h(a, b, c) + words[4] + 1272893353, 11);
		c = d
				+ rotateLeft(c + h(d, a, b) + words[7] + -155497632, 16);
		b = c
				+ rotateLeft(b + h(c, d, a) + words[10] + -1094730640, 23);
		a = b
				+ rotateLeft(a + h(b, c, d) + words[13] + 681279174, 4);
		d = a
				+ rotateLeft(d + h(a, b, c) + words[0] + -358537222, 11);
		c = d
				+ rotateLeft(c + h(d, a, b) + words[3] + -722521979, 16);
		b = c
				+ rotateLeft(b + h(c, d, a) + words[6] + 76029189, 23);
		a = b
				+ rotateLeft(a + h(b, c, d) + words[9] + -640364487, 4);
		d = a
				+ rotateLeft(d + h(a, b, c) + words[12] + -421815835, 11);
		c = d
				+ rotateLeft(c + h(d, a, b) + words[15] + 530742520, 16);
		b = c
				+ rotateLeft(b + h(c, d, a) + words[2] + -995338651, 23);
		// Round 4 starts at word 0 and steps by 7.
		a = b
				+ rotateLeft(a + i(b, c, d) + words[0] + -198630844, 6);
		d = a
				+ rotateLeft(d + i(a, b, c) + words[7] + 1126891415, 10);
		c = d
				+ rotateLeft(c + i(d, a, b) + words[14] + -1416354905, 15);
		b = c
				+ rotateLeft(b + i(c, d, a) + words[5] + -57434055, 21);
		a = b
				+ rotateLeft(a + i(b, c, d) + words[12] + 1700485571, 6);
		d = a
				+ rotateLeft(d + i(a, b, c) + words[3] + -1894986606, 10);
		c = d
				+ rotateLeft(c + i(d, a, b) + words[10] + -1051523, 15);
		b = c
				+ rotateLeft(b + i(c, d, a) + words[1] + -2054922799, 21);
		a = b
				+ rotateLeft(a + i(b, c, d) + words[8] + 1873313359, 6);
		d = a
				+ rotateLeft(d + i(a, b, c) + words[15] + -30611744, 10);
		c = d
				+ rotateLeft(c + i(d, a, b) + words[6] + -1560198380, 15);
		b = c
				+ rotateLeft(b + i(c, d, a) + words[13] + 1309151649, 21);
		a = b
				+ rotateLeft(a + i(b, c, d) + words[4] + -145523070, 6);
		d = a
				+ rotateLeft(d + i(a, b, c) + words[11] + -1120210379, 10);
		c = d
				+ rotateLeft(c + i(d, a, b) + words[2] + 718787259, 15);
		b = c
				+ rotateLeft(b + i(c, d, a) + words[9] + -343485551, 21);
		// The mixed values are added to the state instead of replacing it, so each block builds on
		// the digest of all earlier blocks.
		stateA += a;
		stateB += b;
		stateC += c;
		stateD += d;
		// Clearing the buffer keeps the unused words at zero for the next block and for setLength.
		wordCount = 0;
		for (int i = 0; i != words.length; ++i) {
			words[i] = 0;
		}
	}
}
