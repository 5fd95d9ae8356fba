package app.math;

/**
 * Element-wise helpers over long arrays. Each writes its result into the first argument named
 * for it and reads as many elements as the shortest array holds.
 */
public final class LongArrayMath {

    private LongArrayMath() {
    }

    /** result[i] = a[i] + b[i]. */
    public static void combine(long[] result, long[] a, long[] b) {
        int n = Math.min(result.length, Math.min(a.length, b.length));
        for (int i = 0; i < n; i++) {
            result[i] = a[i] + b[i];
        }
    }

    /** result[i] = -source[i]. */
    public static void transform(long[] source, long[] result) {
        int n = Math.min(source.length, result.length);
        for (int i = 0; i < n; i++) {
            result[i] = -source[i];
        }
    }

    /** result[i] = source[i]. */
    public static void convert(long[] source, long[] result) {
        System.arraycopy(source, 0, result, 0, Math.min(source.length, result.length));
    }
}
