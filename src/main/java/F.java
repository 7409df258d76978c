/**
 * Fixed point numbers in an int: 16 fraction bits.
 */
public class F {
    public static final int ONE = 1 << 16;
    public static int fI(int i) {
        return i << 16;
    }
    /**
     * frac holds five decimal digits: fI(0,50000) is 0.5 and fI(0,10000) is 0.1.
     */
    public static int fI(int i, int frac) {
        return (i << 16) + (int)((long)frac * ONE / 100000);
    }
    public static int tI(int f) {
        return f >> 16;
    }
    /**
     * Square root of a fixed point value, as a fixed point value: sqrt(f / ONE) * ONE is
     * sqrt(f * ONE). The long keeps f * ONE in range for every positive int.
     */
    public static int S(int f) {
        long v = (long)f << 16, r = 0, bit = 1L << 62;
        if (f <= 0) {
            return 0;
        }
        while (bit > v) {
            bit >>= 2;
        }
        while (bit != 0) {
            if (v >= r + bit) {
                v -= r + bit;
                r = (r >> 1) + bit;
            } else {
                r >>= 1;
            }
            bit >>= 2;
        }
        return (int)r;
    }
}
