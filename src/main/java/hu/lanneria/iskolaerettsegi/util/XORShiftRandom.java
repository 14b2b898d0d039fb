/*
 * Returns non-negative ints below a bound from a 64-bit xorshift state, seeded by the clock or by
 * the caller.
 */
package hu.lanneria.iskolaerettsegi.util;

public class XORShiftRandom {

    private long last;

    public XORShiftRandom() {
        this(System.currentTimeMillis());
    }

    public XORShiftRandom(long seed) {
        this.last = seed;
    }

    public int nextInt(int x) {
        // XORShift algorithm
        last ^= (last << 21);
        last ^= (last >>> 35);
        last ^= (last << 4);

        // Drop sign if negative
        int out = ((int) last) % x;
        return out < 0 ? -out : out;
    }

}
