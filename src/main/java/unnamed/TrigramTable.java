package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * The weights of the three letter sequences a-z: how often each stands
 * inside the words of an English word list.
 */
public final class TrigramTable
{
    private static int[] weights;
    private static long totalWeight;

    /**
     * Load the weights from the jar through the given class.
     */
    public static void load(Class owner) throws Exception
    {
        InputStream istream = owner.getResourceAsStream("/Resource/TRIGRAM");
        DataInputStream ds = new DataInputStream(istream);
        // 17,576 weights, indexed (first × 26 + second) × 26 + third, each letter 0 for a to 25
        // for z.
        int[] table = new int[26 * 26 * 26];
        // A long, so the sum of many large weights cannot overflow.
        long total = 0;
        for (int i = 0; i < table.length; i++)
        {
            table[i] = ds.readInt();
            total += table[i];
        }
        ds.close();
        // Assigned only after a full read, so a failed load leaves the old table.
        weights = table;
        totalWeight = total;
    }

    public static int getWeight(int first, int second, int third)
    {
        return weights[(first * 26 + second) * 26 + third];
    }

    public static long getTotalWeight()
    {
        return totalWeight;
    }
}
