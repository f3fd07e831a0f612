/*
 * Holds one play pack's resource ids: ten animation strips in a fixed order, plus a litter type
 * and a cleaning multiplier.
 */
package app.pet;

/**
 * The ten walk strips of one play pack (base, e1 to e3, b1, j1, j2, h1, h2, attack), each 1536 × 256,
 * plus the pack's litter type and cleaning multiplier. The ten-strip form leaves both at 0: no
 * litter trips, and cleaning keeps its base gain.
 */
public final class PackIds {
    public final int[] strips;
    public final int litterType;
    public final float multiplier;

    public PackIds(int base, int e1, int e2, int e3, int b1, int j1, int j2, int h1, int h2, int attack) {
        this(base, e1, e2, e3, b1, j1, j2, h1, h2, attack, 0, 0f);
    }

    public PackIds(int base, int e1, int e2, int e3, int b1, int j1, int j2, int h1, int h2, int attack, int litterType, float multiplier) {
        // Array order is the parameter order, so strips[0] is base and strips[9] is attack, the
        // index scratchAnimation reads.
        this.strips = new int[]{base, e1, e2, e3, b1, j1, j2, h1, h2, attack};
        this.litterType = litterType;
        this.multiplier = multiplier;
    }
}
