/*
 * Computes SHA-1 one 32-bit word at a time: update packs four bytes into a big-endian word, and
 * every 16th word triggers processBlock, which runs the 80-round compression into h0..h4.
 * setLength puts the 64-bit bit count in words 14 and 15. digest calls the base class pad, writes
 * the 20-byte result and resets the instance for reuse.
 */
package unnamed;

/**
 * SHA-1 message digest.
 */
public final class Sha1Digest
    extends DigestBase
{
    /**
     * Five 32-bit chaining words of 4 bytes each.
     */
    private static final int  DigestLength = 20;

    // h0, h1, h2, h3, h4 are the hash values we keep on
    // the digest() would define the results as h0h1h2h3h4
    private int               h0, h1, h2, h3, h4;

    /**
     * Entries 0–15 hold the current block's words; processBlock fills 16–79 by expansion.
     */
    private int[]             schedule = new int[80];
    /**
     * Number of words already stored in the current block, from 0 to 15.
     */
    private int               bufferOffset;

    public Sha1Digest() { reset(); }

    public final int getDigestLength() { return DigestLength; }

    /**
     * Consumes in[inOff] to in[inOff+3]; bytes 0x61 0x62 0x63 0x80 become 0x61626380. The 0xff
     * masks stop negative bytes from sign-extending into the upper bits.
     */
    public final void update(byte[] in, int inOff)
    {
        // Read the next big-endian word into the schedule.
        int n = (in[  inOff] & 0xff) << 24;
        n |=    (in[++inOff] & 0xff) << 16;
        n |=    (in[++inOff] & 0xff) << 8 ;
        n |=    (in[++inOff] & 0xff);
        schedule[bufferOffset] = n;

        ++bufferOffset;
        // The 16th word completes a 512-bit block, which is compressed before the next word is
        // stored.
        if (bufferOffset == 16) processBlock();
    }
    
    /**
     * Big-endian output: 0x67452301 becomes the bytes 67 45 23 01.
     */
    private final static void packInt(int value, byte[] out, int outOffset)
    {
    	out[outOffset++] = (byte)(value >>> 24);
    	out[outOffset++] = (byte)(value >>> 16);
    	out[outOffset++] = (byte)(value >>> 8 );
    	out[outOffset]   = (byte) value;
    }

    public final void setLength(long bitLength)
    {
        // Words 14 and 15 must be free for the length; with 15 words already filled, the current
        // block is compressed first, so the length lands in a fresh, zeroed block.
        if (bufferOffset > 14)
        {
            processBlock();
        }

        // A 24-bit message gives schedule[14] = 0 and schedule[15] = 24.
        schedule[14] = (int)(bitLength >>> 32);
        schedule[15] = (int)(bitLength & 0xffffffffL);
    }

    public final int digest(byte[] out, int outOffset)
    {
        // Runs before output so that the final block has been folded into h0..h4.
        pad();

        // Write the hash words big-endian.
        packInt(h0, out, outOffset);
        packInt(h1, out, outOffset +  4);
        packInt(h2, out, outOffset +  8);
        packInt(h3, out, outOffset + 12);        
        packInt(h4, out, outOffset + 16);

        // Clears the state so the next message starts from the initial values.
        reset();
        return DigestLength;
    }

    //
    // reset the internal state
    //
    public final void reset()
    {
        super.reset();

        // The SHA-1 initial hash values.
        h0 = 0x67452301;
        h1 = 0xefcdab89;
        h2 = 0x98badcfe;
        h3 = 0x10325476;
        h4 = 0xc3d2e1f0;

        bufferOffset = 0;
        // Clears all 80 entries, not just the first 16.
        for (int i = 0; i != schedule.length; i++) schedule[i] = 0;
    }
        
    /**
     * choose takes each bit from y where x has a 1 and from z elsewhere; majority sets each bit
     * that is set in at least two inputs.
     */
    private static int choose(int x, int y, int z) { return (x & y) | ((~x) & z); }    
    private static int parity(int x, int y, int z) { return x ^ y ^ z; }    
    private static int majority(int x, int y, int z) { return (x & y) | (x & z) | (y & z); }

    //
    // process the block
    //
    public final void processBlock()
    {
        // expand 16 word block into 80 word block.
        for (int i = 16; i < 80; i++)
        {
            // Each expanded word is the XOR of four earlier words, rotated left by one bit.
            int t = schedule[i - 3] ^ schedule[i - 8] ^ schedule[i - 14] ^ schedule[i - 16];

            schedule[i] = t << 1 | t >>> 31;
        }

        // set up working variables.
        int a   = h0,
            b   = h1,
            c   = h2,
            d   = h3,
            e   = h4,
            idx = 0;

        // Each pass does five rounds, rotating the roles of a..e through the statements instead of
        // moving values, so four passes give rounds 0–19 and idx runs from 0 to 19.
        for (int i = 0; i < 4; i++)
        {
            int a5 = (a << 5)|(a>>>(32-5));
            e += a5 + choose(b, c, d) + schedule[idx++] + 0x5a827999;

            // b30 holds b rotated left by 30, which the next rounds use in b's place before b is
            // overwritten.
            int b30 = (b << 30)|(b>>>(32-30));
            d += ((e << 5)|(e>>>(32-5))) + choose(a, b30, c) + schedule[idx++] + 0x5a827999;
            a =  (a << 30)|(a>>>(32-30));
            c += ((d << 5)|(d>>>(32-5))) + choose(e, a, b30) + schedule[idx++] + 0x5a827999;
            e =  (e << 30)|(e>>>(32-30));
            b = b30 + (((c << 5)|(c>>>(32-5)))) + choose(d, e, a) + schedule[idx++] + 0x5a827999;
            d =  (d << 30)|(d>>>(32-30));
            a += (((b << 5)|(b>>>(32-5)))) + choose(c, d, e) + schedule[idx++] + 0x5a827999;
            c =  (c << 30)|(c>>>(32-30));
        }

        // Rounds 20–39 use parity and the second round constant.
        for (int i = 0; i < 4; i++)
        {
            int a5 = (a << 5)|(a>>>(32-5));
            e += a5 + parity(b, c, d) + schedule[idx++] + 0x6ed9eba1;
            
            int b30 = (b << 30)|(b>>>(32-30));
            d += ((e << 5)|(e>>>(32-5))) + parity(a, b30, c) + schedule[idx++] + 0x6ed9eba1;
            a =  (a << 30)|(a>>>(32-30));
            c += ((d << 5)|(d>>>(32-5))) + parity(e, a, b30) + schedule[idx++] + 0x6ed9eba1;
            e =  (e << 30)|(e>>>(32-30));
            b = b30 + (((c << 5)|(c>>>(32-5)))) + parity(d, e, a) + schedule[idx++] + 0x6ed9eba1;
            d =  (d << 30)|(d>>>(32-30));
            a += (((b << 5)|(b>>>(32-5)))) + parity(c, d, e) + schedule[idx++] + 0x6ed9eba1;
            c =  (c << 30)|(c>>>(32-30));
        }
       
        // Rounds 40–59 use majority and the third round constant.
        for (int i = 0; i < 4; i++)
        {
            int a5 = (a << 5)|(a>>>(32-5));
            e += a5 + majority(b, c, d) + schedule[idx++] + 0x8f1bbcdc;
            
            int b30 = (b << 30)|(b>>>(32-30));
            d += ((e << 5)|(e>>>(32-5))) + majority(a, b30, c) + schedule[idx++] + 0x8f1bbcdc;
            a =  (a << 30)|(a>>>(32-30));
            c += ((d << 5)|(d>>>(32-5))) + majority(e, a, b30) + schedule[idx++] + 0x8f1bbcdc;
            e =  (e << 30)|(e>>>(32-30));
            b = b30 + (((c << 5)|(c>>>(32-5)))) + majority(d, e, a) + schedule[idx++] + 0x8f1bbcdc;
            d =  (d << 30)|(d>>>(32-30));
            a += (((b << 5)|(b>>>(32-5)))) + majority(c, d, e) + schedule[idx++] + 0x8f1bbcdc;
            c =  (c << 30)|(c>>>(32-30));
        }
        
        // Rounds 60–79; i <= 3 still gives four passes, so idx ends at 80.
        for (int i = 0; i <= 3; i++)
        {
            int a5 = (a << 5)|(a>>>(32-5));
            e += a5 + parity(b, c, d) + schedule[idx++] + 0xca62c1d6;
            
            int b30 = (b << 30)|(b>>>(32-30));
            d += ((e << 5)|(e>>>(32-5))) + parity(a, b30, c) + schedule[idx++] + 0xca62c1d6;
            a =  (a << 30)|(a>>>(32-30));
            c += ((d << 5)|(d>>>(32-5))) + parity(e, a, b30) + schedule[idx++] + 0xca62c1d6;
            e =  (e << 30)|(e>>>(32-30));
            b = b30 + (((c << 5)|(c>>>(32-5)))) + parity(d, e, a) + schedule[idx++] + 0xca62c1d6;
            d =  (d << 30)|(d>>>(32-30));
            a += (((b  << 5)|(b>>>(32-5)))) + parity(c, d, e) + schedule[idx++] + 0xca62c1d6;
            c =  (c << 30)|(c>>>(32-30));
        }
        
        // Adds the block result into the chaining values; int overflow gives the addition modulo
        // 2^32.
        h0 += a;
        h1 += b;
        h2 += c;
        h3 += d;
        h4 += e;

        // reset the offset and clean out the word buffer.
        bufferOffset = 0;

        // Only words 0–15 need clearing, because 16–79 are recomputed from them for the next
        // block.
        for (int i = 0; i < 16; i++) schedule[i] = 0;
    }
}
