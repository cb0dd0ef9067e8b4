/*
 * Extends java.util.Random with a bounded nextInt that rejects non-positive bounds, an inclusive
 * range helper built on it, and a coin flip read from one bit of nextInt(); the static block
 * rewrites the bound-error message before any call can use it.
 */
import java.util.Random;

public class BoundedRandom extends Random {

    private static String badBoundMessage = "\u4044\u400a\u4047\u405f\u4059\u405e\u400a\u4048\u404f\u400a\u405a\u4045\u4059\u4043\u405e\u4043\u405c\u404f"; // n must be positive

    public BoundedRandom() {
        super(System.currentTimeMillis());
    }

    public BoundedRandom(long seed) {
        super(seed);
    }

    public int nextInt(int n) {
        if (n <= 0) {
            throw new IllegalArgumentException(badBoundMessage);
        }
        // Power-of-two bounds take the high bits of the draw: for n = 8, next(31) times 8 shifted
        // right 31 gives 0..7.
        if ((n & -n) == n) {
            return (int)(((long) n * next(31)) >> 31);
        }
        int bits;
        do {
            bits = next(31);
        } while ((bits - (bits % n)) + (n - 1) < 0);
        return bits % n;
    }

    public int nextIntInRange(int lo, int hi) {
        // Both ends are inclusive: lo 1 and hi 6 give nextInt(6) + 1, so 1..6; hi below lo makes
        // the bound non-positive and throws.
        return nextInt((hi - lo) + 1) + lo;
    }

    public boolean coinFlip() {
        if ((nextInt() & 0x8000) == 0) {
            return false;
        }
        return true;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(String s) {
        int length = s.length();
        char[] buf = new char[length];
        int i = 0;
        while (i < length) {
            buf[i] = (char) (s.charAt(i) ^ 0x402a);
            i++;
        }
        return new String(buf);
    }

    static {
        badBoundMessage = decodeString(badBoundMessage);
    }
}
