package app.pet;

/**
 * Immutable. The constructor stores level, label and special without checking them.
 */
public final class Placement {
    public final boolean special;
    public final String label;
    public final int level;

    public Placement(int level, String label, boolean special) {
        this.special = special;
        this.label = label;
        this.level = level;
    }
}
