package app.pet;

/**
 * Immutable. The constructor stores score, zoo and wild without checking them.
 */
public final class Placement {
    public final boolean wild;
    public final String zoo;
    public final int score;

    public Placement(int score, String zoo, boolean wild) {
        this.wild = wild;
        this.zoo = zoo;
        this.score = score;
    }
}
