/*
 * Static helpers over SharedPreferences and the species key. priceFor and formatPrice give
 * adoption amounts in cents and their text. The age clock keeps an effective age, a checkpoint and
 * a foreground flag, and every update goes through checkpoint, so the running session is banked
 * before the flag changes. Preservation totals are one long per normalised species, in a
 * preferences file of their own.
 */
package app.pet;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Adoption prices and money texts, the pet's age clock and the preservation totals. The age clock
 * only runs while one of the pet's screens is in front: startSession and endSession bracket that
 * time, and the effective age is kept in the age_clock_* keys createPet writes.
 */
public abstract class SeedCalculator {

    /**
     * Adoption price in cents, paid from the game budget (100 000 cents at the start).
     */
    public static long priceFor(String species) {
        // For example, "lion" costs 40 000 cents, which formatPrice shows as "400 €"; any species
        // not listed costs 15 000.
        return switch (PetUtils.normalizeSpecies(species)) {
            case "wolf", "fox" -> 25_000L;
            case "tiger", "bear" -> 35_000L;
            case "lion" -> 40_000L;
            default -> 15_000L;
        };
    }

    /**
     * Cents as euros, grouped by thousands: 150000 gives "1 500 €" and 1050 gives "10,50 €".
     */
    public static String formatPrice(long cents) {
        StringBuilder digits = new StringBuilder(Long.toString(Math.abs(cents / 100L)));
        // Spaces go in from the right end, so earlier indices stay valid: 1234567 becomes "1234
        // 567", then "1 234 567".
        for (int i = digits.length() - 3; i > 0; i -= 3) digits.insert(i, ' ');
        long rest = Math.abs(cents % 100L);
        // The sign is added by hand because both parts are taken as absolute values: -1050 gives
        // "-10,50 €", and -50 gives "-0,50 €".
        return (cents < 0 ? "-" : "") + digits + (rest == 0 ? "" : String.format(",%02d", rest)) + " €";
    }

    /**
     * Foreground time counted so far, plus the running session when a screen is in front.
     */
    public static long getAgeMs(SharedPreferences prefs, long now) {
        long age = prefs.getLong("age_clock_effective_ms", 0L);
        if (prefs.getBoolean("age_clock_foreground", false)) {
            // A missing checkpoint counts from now and adds 0, and a clock set back adds 0 rather
            // than a negative span.
            age += Math.max(0L, now - prefs.getLong("age_clock_checkpoint", now));
        }
        return age;
    }

    /**
     * The age stage of an age, with the portraits' thresholds: 20, 80 and 140 minutes.
     */
    public static AgeStage stageFor(long ageMs) {
        // For example, 30 minutes is 1 800 000 ms: past 1 200 000 but under 4 800 000, so TEEN.
        return ageMs < 1_200_000L ? AgeStage.CUB : ageMs < 4_800_000L ? AgeStage.TEEN : ageMs < 8_400_000L ? AgeStage.ADULT : AgeStage.OLD;
    }

    /**
     * Banks the running session into the effective age. A second call with the same time changes
     * nothing.
     */
    public static void syncAgeClock(SharedPreferences prefs, long now) {
        checkpoint(prefs, now, prefs.getBoolean("age_clock_foreground", false));
    }

    public static void startSession(SharedPreferences prefs, long now) {
        checkpoint(prefs, now, true);
    }

    public static void endSession(SharedPreferences prefs, long now) {
        checkpoint(prefs, now, false);
    }

    private static void checkpoint(SharedPreferences prefs, long now, boolean foreground) {
        // The new age is read with the old flag and checkpoint before the edit is applied, so the
        // session up to now is banked before the new flag is stored.
        prefs.edit().putLong("age_clock_effective_ms", getAgeMs(prefs, now)).putLong("age_clock_checkpoint", now)
                .putBoolean("age_clock_foreground", foreground).apply();
    }

    /**
     * Adds euros to the species' preservation total. Non-positive amounts are ignored.
     */
    public static void addPreservation(Context context, String species, long euros) {
        if (euros <= 0) return;
        SharedPreferences prefs = context.getSharedPreferences("conservation_v0815", Context.MODE_PRIVATE);
        String key = PetUtils.normalizeSpecies(species);
        // getPreservation uses the same key, so a read returns the sum of every add.
        prefs.edit().putLong(key, prefs.getLong(key, 0L) + euros).apply();
    }

    public static long getPreservation(Context context, String species) {
        return context.getSharedPreferences("conservation_v0815", Context.MODE_PRIVATE).getLong(PetUtils.normalizeSpecies(species), 0L);
    }

    /**
     * The scratch animation is the play pack's attack strip: six frames of 256 × 256.
     */
    public static Range scratchAnimation(String species, String sex, AgeStage stage) {
        // Index 9 is the attack strip in the PackIds order.
        return new Range(GameData.getPlayPack(species, sex, stage).strips[9], 6, 0);
    }
}
