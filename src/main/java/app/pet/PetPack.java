/*
 * Groups twelve sprite resource ids into one fixed-order array, which callers read by index.
 */
package app.pet;

/**
 * Twelve sprite ids of one species and age stage, by position. The last argument is ignored.
 */
public final class PetPack {
    public final int[] sprites;

    public PetPack(int s0, int s1, int s2, int s3, int s4, int s5, int s6, int s7, int s8, int s9, int s10, int s11, Object marker) {
        this.sprites = new int[]{s0, s1, s2, s3, s4, s5, s6, s7, s8, s9, s10, s11};
    }
}
