package app.pet;

/**
 * From drinkFromBowl: the thirst, the water left in the bowl, and leftover, the unused partial
 * slice, always below 3000.
 */
public final class CareResult { public final float thirst; public final float waterBowl; public final long leftover;
    public CareResult(float thirst, float waterBowl, long leftover) { this.thirst=thirst; this.waterBowl=waterBowl; this.leftover=leftover; } }
