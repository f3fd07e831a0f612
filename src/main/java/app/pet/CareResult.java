package app.pet;

/**
 * From applyCare, firstStat is hunger, secondStat is hygiene, and leftover is the unused partial
 * slice, always below 3000.
 */
public final class CareResult { public final float firstStat; public final float secondStat; public final long leftover;
    public CareResult(float firstStat, float secondStat, long leftover) { this.firstStat=firstStat; this.secondStat=secondStat; this.leftover=leftover; } }
