/*
 * Builds fixed-length strings of characters drawn at random from a set chosen by the mode bits.
 */
package unnamed;

import java.util.Random;

/**
 * 
 * Random String Generator.
 *
 */
public final class RandomGenerator 
extends PasswordGenerator 
{
	public StringBuffer charset;

	/**
	 * Bit 1 adds lowercase, 2 capitals, 4 digits and 8 special characters. A mode with none of
	 * these bits leaves the set empty.
	 */
	private void buildCharset() {
		charset = new StringBuffer();

		System.out.println("===========randgenerator "+mode+"==============");
		if(0 != (mode & 0x01)) {
			charset.append("abcdefghijklmnopqrstuvwxyz");
		}
		if(0 != (mode & 0x02)) {
			charset.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		}
		if(0 != (mode & 0x04)) {
			charset.append("1234567890");
		}
		if(0 != (mode & 0x08)) {
			charset.append("!@#$%&=+;:,.-_");
		}
		System.out.println(charset.length()+" "+charset);
	}

	public RandomGenerator() {
		super(1);
		buildCharset();
	}

	public final String[] generate(int numItems, int maxLen) {
		// The set is rebuilt on every call, so a mode change made after construction takes effect.
		buildCharset();
		String items[] = new String[numItems];
		Random rand = new CryptoRandom();
		for(int i = 0; i < numItems; i++) {
			int pos = 0;
			int len = 0;
			StringBuffer buff = new StringBuffer(maxLen);
			for(int j = 0;j < maxLen;j++) {
				long tmp = (long)(rand.nextDouble() * 10000);
				len = charset.length();
				// A draw from 0 to 9999 is reduced mod the set size. An empty set makes this
				// modulo throw ArithmeticException.
				tmp = (tmp % len);
				pos = (int)tmp;
				buff.append( charset.charAt(pos) );
			}	
			items[i] = buff.toString();
		}
		return items;
	}
}
