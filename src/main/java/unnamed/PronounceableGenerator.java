/*
 * Builds lowercase strings whose letters follow trigram weights from TrigramTable. The first three
 * letters are drawn across all trigrams in proportion to their weight. Each following letter is
 * drawn from the weights for the two letters before it. Mode bit 2 then capitalises some letters
 * at random.
 */
package unnamed;

import java.util.Random;

/**
 * Generates pronounceable strings from letter trigram weights.
 */
public final class PronounceableGenerator extends PasswordGenerator {
	static {
		// Creates the table once, when the class loads, before generate reads it through static
		// methods.
		new TrigramTable();
	}

	/**
	 * Each position is capitalised when a random value from 0 to 999, taken mod the length, is 0.
	 * For a length of 8, that is 125 of the 1000 values, so about one letter in eight.
	 */
	private static void capitalizeRandom(StringBuffer buff) {
		Random rand = new CryptoRandom();

		for(int i = 0; i < buff.length(); i++) {
			long tmp = (long)(rand.nextDouble() * 1000);
			tmp = (tmp % buff.length());
			if(0 == tmp) {
				char ch = buff.charAt(i);
				int pos = "abcdefghijklmnopqrstuvwxyz".indexOf(ch);
				ch = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(pos);
				buff.setCharAt(i, ch);
			}
		}
	}

	private void applyCapitals(StringBuffer buff) {
		if(0 != (mode & 0x02)) {
			capitalizeRandom(buff);
		}
	}

	public PronounceableGenerator() {
		super(1);
	}

	/**
	 * Each item always starts with three letters, even when maxLen is below 3. It can stop short
	 * of maxLen.
	 */
	public final String[] generate(int numItems, int maxLen) {
		long total = 0;
		Random rand = new CryptoRandom();

		String chars = "abcdefghijklmnopqrstuvwxyz";
		String items[] = new String[numItems];

		for(int i = 0; i < numItems; i++) {
			StringBuffer buff = new StringBuffer(maxLen);
			// Build three start letters from
			// the letter transition weights.
			total = (long)(rand.nextDouble() * TrigramTable.getTotalWeight());
			long check = 0;

			for(int j = 0;j < chars.length(); j++) {
				for(int k = 0; k < chars.length();k++) {
					for(int n = 0; n < chars.length(); n++) {
						check += TrigramTable.getWeight(j, k, n);
						if(check > total) {
							// Found the start trigram.
							buff.append(chars.charAt(j));
							buff.append(chars.charAt(k));
							buff.append(chars.charAt(n));
							// Setting all three loop indexes to the alphabet length ends the
							// nested loops once the trigram is found.
							j = chars.length();
							k = chars.length();
							n = chars.length();
						}
					}
				}
			}

			// Pick random characters to finish the pronounceable string.
			for(int j = 3;j < maxLen; j++) {
				int posA = chars.indexOf(buff.charAt(j - 2));
				int posB = chars.indexOf(buff.charAt(j - 1));

				long weight = 0;
				for(int k = 0; k < chars.length(); k++) {
					long tmp = TrigramTable.getWeight(posA, posB, k);
					weight += tmp;
				}
				// If no letter can follow the last two, the item ends early, shorter than maxLen.
				if(0 == weight)
					break;
				// The draw works the same way as the start. With weights 2, 0 and 5 for a, b and c
				// (total 7), a draw of 3 passes a (2) and b (2), then reaches 7 at c.
				total =(long)(rand.nextDouble() * weight);
				long running = 0;
				for(int k = 0; k < chars.length(); k++) {
					long tmp = TrigramTable.getWeight(posA, posB, k);
					running += tmp;
					if(running > total) {
						buff.append(chars.charAt(k));
						k = chars.length();
					}
				}
			}
			applyCapitals(buff);
			items[i] = buff.toString();
		}
		return items;
	}
}
