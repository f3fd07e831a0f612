/*
 * Holds a min and max pair; the single-argument form uses 2 as max, and the third argument is not
 * stored.
 */
package app.pet;

public final class Range {
    public final int min;
    public final int max;

    public Range(int value) {
        this(value, 2, 0);
    }

    public Range(int min, int max, int ignored) {
        this.min = min;
        this.max = max;
    }
}
