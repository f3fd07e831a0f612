/*
 * Static game data and helpers for the pet: drawable packs for each species and life stage, the
 * food and toy names, thirst gained from the water bowl in 3000 ms slices, level tiers, a per-pet
 * personality drawn once from a seeded Random, and the player's money and reputation. Money is
 * kept in cents, and both money and reputation live in the "player_progress_v0815" preferences.
 * Every method that reads or changes them fetches that store through getProgressPrefs, which
 * writes the starting values the first time. Those money and reputation methods are static
 * synchronized, so they share the class lock and do not interleave with one another.
 */
package app.pet;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenviria.monpetitleopard.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;

/**
 * Declared abstract and holding only static members, so it is used through the class name and
 * never instantiated.
 */
public abstract class GameData {
    /**
     * Every pack lists ten drawables in the same order: base image, e1 to e3, b1, j1, j2, h1, h2
     * and attack. Leopard packs use the ten-argument constructor; the packs of every other species
     * also pass 1 and 0.
     */
    public static final PackIds leopardCubPack = new PackIds(R.drawable.leo_c_w, R.drawable.leo_c_w_e1, R.drawable.leo_c_w_e2, R.drawable.leo_c_w_e3, R.drawable.leo_c_w_b1, R.drawable.leo_c_w_j1, R.drawable.leo_c_w_j2, R.drawable.leo_c_w_h1, R.drawable.leo_c_w_h2, R.drawable.leo_c_w_attack);
    public static final PackIds leopardYoungPack = new PackIds(R.drawable.leo_j_w, R.drawable.leo_j_w_e1, R.drawable.leo_j_w_e2, R.drawable.leo_j_w_e3, R.drawable.leo_j_w_b1, R.drawable.leo_j_w_j1, R.drawable.leo_j_w_j2, R.drawable.leo_j_w_h1, R.drawable.leo_j_w_h2, R.drawable.leo_j_w_attack);
    public static final PackIds leopardAdultPack = new PackIds(R.drawable.leo_f_w, R.drawable.leo_f_w_e1, R.drawable.leo_f_w_e2, R.drawable.leo_f_w_e3, R.drawable.leo_f_w_b1, R.drawable.leo_f_w_j1, R.drawable.leo_f_w_j2, R.drawable.leo_f_w_h1, R.drawable.leo_f_w_h2, R.drawable.leo_f_w_attack);
    public static final PackIds leopardSeniorPack = new PackIds(R.drawable.leo_vf_w, R.drawable.leo_vf_w_e1, R.drawable.leo_vf_w_e2, R.drawable.leo_vf_w_e3, R.drawable.leo_vf_w_b1, R.drawable.leo_vf_w_j1, R.drawable.leo_vf_w_j2, R.drawable.leo_vf_w_h1, R.drawable.leo_vf_w_h2, R.drawable.leo_vf_w_attack);
    public static final PackIds wolfCubPack = new PackIds(R.drawable.wolf_c_w, R.drawable.wolf_c_w_e1, R.drawable.wolf_c_w_e2, R.drawable.wolf_c_w_e3, R.drawable.wolf_c_w_b1, R.drawable.wolf_c_w_j1, R.drawable.wolf_c_w_j2, R.drawable.wolf_c_w_h1, R.drawable.wolf_c_w_h2, R.drawable.wolf_c_w_attack, 1, 0);
    public static final PackIds wolfYoungPack = new PackIds(R.drawable.wolf_j_w, R.drawable.wolf_j_w_e1, R.drawable.wolf_j_w_e2, R.drawable.wolf_j_w_e3, R.drawable.wolf_j_w_b1, R.drawable.wolf_j_w_j1, R.drawable.wolf_j_w_j2, R.drawable.wolf_j_w_h1, R.drawable.wolf_j_w_h2, R.drawable.wolf_j_w_attack, 1, 0);
    public static final PackIds wolfAdultPack = new PackIds(R.drawable.wolf_f_w, R.drawable.wolf_f_w_e1, R.drawable.wolf_f_w_e2, R.drawable.wolf_f_w_e3, R.drawable.wolf_f_w_b1, R.drawable.wolf_f_w_j1, R.drawable.wolf_f_w_j2, R.drawable.wolf_f_w_h1, R.drawable.wolf_f_w_h2, R.drawable.wolf_f_w_attack, 1, 0);
    public static final PackIds wolfSeniorPack = new PackIds(R.drawable.wolf_vf_w, R.drawable.wolf_vf_w_e1, R.drawable.wolf_vf_w_e2, R.drawable.wolf_vf_w_e3, R.drawable.wolf_vf_w_b1, R.drawable.wolf_vf_w_j1, R.drawable.wolf_vf_w_j2, R.drawable.wolf_vf_w_h1, R.drawable.wolf_vf_w_h2, R.drawable.wolf_vf_w_attack, 1, 0);
    public static final PackIds tigerCubPack = new PackIds(R.drawable.tiger_c_w, R.drawable.tiger_c_w_e1, R.drawable.tiger_c_w_e2, R.drawable.tiger_c_w_e3, R.drawable.tiger_c_w_b1, R.drawable.tiger_c_w_j1, R.drawable.tiger_c_w_j2, R.drawable.tiger_c_w_h1, R.drawable.tiger_c_w_h2, R.drawable.tiger_c_w_attack, 1, 0);
    public static final PackIds tigerYoungPack = new PackIds(R.drawable.tiger_j_w, R.drawable.tiger_j_w_e1, R.drawable.tiger_j_w_e2, R.drawable.tiger_j_w_e3, R.drawable.tiger_j_w_b1, R.drawable.tiger_j_w_j1, R.drawable.tiger_j_w_j2, R.drawable.tiger_j_w_h1, R.drawable.tiger_j_w_h2, R.drawable.tiger_j_w_attack, 1, 0);
    public static final PackIds tigerAdultPack = new PackIds(R.drawable.tiger_f_w, R.drawable.tiger_f_w_e1, R.drawable.tiger_f_w_e2, R.drawable.tiger_f_w_e3, R.drawable.tiger_f_w_b1, R.drawable.tiger_f_w_j1, R.drawable.tiger_f_w_j2, R.drawable.tiger_f_w_h1, R.drawable.tiger_f_w_h2, R.drawable.tiger_f_w_attack, 1, 0);
    public static final PackIds tigerSeniorPack = new PackIds(R.drawable.tiger_vf_w, R.drawable.tiger_vf_w_e1, R.drawable.tiger_vf_w_e2, R.drawable.tiger_vf_w_e3, R.drawable.tiger_vf_w_b1, R.drawable.tiger_vf_w_j1, R.drawable.tiger_vf_w_j2, R.drawable.tiger_vf_w_h1, R.drawable.tiger_vf_w_h2, R.drawable.tiger_vf_w_attack, 1, 0);
    public static final PackIds foxCubPack = new PackIds(R.drawable.fox_c_w, R.drawable.fox_c_w_e1, R.drawable.fox_c_w_e2, R.drawable.fox_c_w_e3, R.drawable.fox_c_w_b1, R.drawable.fox_c_w_j1, R.drawable.fox_c_w_j2, R.drawable.fox_c_w_h1, R.drawable.fox_c_w_h2, R.drawable.fox_c_w_attack, 1, 0);
    public static final PackIds foxYoungPack = new PackIds(R.drawable.fox_j_w, R.drawable.fox_j_w_e1, R.drawable.fox_j_w_e2, R.drawable.fox_j_w_e3, R.drawable.fox_j_w_b1, R.drawable.fox_j_w_j1, R.drawable.fox_j_w_j2, R.drawable.fox_j_w_h1, R.drawable.fox_j_w_h2, R.drawable.fox_j_w_attack, 1, 0);
    public static final PackIds foxAdultPack = new PackIds(R.drawable.fox_f_w, R.drawable.fox_f_w_e1, R.drawable.fox_f_w_e2, R.drawable.fox_f_w_e3, R.drawable.fox_f_w_b1, R.drawable.fox_f_w_j1, R.drawable.fox_f_w_j2, R.drawable.fox_f_w_h1, R.drawable.fox_f_w_h2, R.drawable.fox_f_w_attack, 1, 0);
    public static final PackIds foxSeniorPack = new PackIds(R.drawable.fox_vf_w, R.drawable.fox_vf_w_e1, R.drawable.fox_vf_w_e2, R.drawable.fox_vf_w_e3, R.drawable.fox_vf_w_b1, R.drawable.fox_vf_w_j1, R.drawable.fox_vf_w_j2, R.drawable.fox_vf_w_h1, R.drawable.fox_vf_w_h2, R.drawable.fox_vf_w_attack, 1, 0);
    public static final PackIds bearCubPack = new PackIds(R.drawable.bear_c_w, R.drawable.bear_c_w_e1, R.drawable.bear_c_w_e2, R.drawable.bear_c_w_e3, R.drawable.bear_c_w_b1, R.drawable.bear_c_w_j1, R.drawable.bear_c_w_j2, R.drawable.bear_c_w_h1, R.drawable.bear_c_w_h2, R.drawable.bear_c_w_attack, 1, 0);
    public static final PackIds bearYoungPack = new PackIds(R.drawable.bear_j_w, R.drawable.bear_j_w_e1, R.drawable.bear_j_w_e2, R.drawable.bear_j_w_e3, R.drawable.bear_j_w_b1, R.drawable.bear_j_w_j1, R.drawable.bear_j_w_j2, R.drawable.bear_j_w_h1, R.drawable.bear_j_w_h2, R.drawable.bear_j_w_attack, 1, 0);
    public static final PackIds bearAdultPack = new PackIds(R.drawable.bear_f_w, R.drawable.bear_f_w_e1, R.drawable.bear_f_w_e2, R.drawable.bear_f_w_e3, R.drawable.bear_f_w_b1, R.drawable.bear_f_w_j1, R.drawable.bear_f_w_j2, R.drawable.bear_f_w_h1, R.drawable.bear_f_w_h2, R.drawable.bear_f_w_attack, 1, 0);
    public static final PackIds bearSeniorPack = new PackIds(R.drawable.bear_vf_w, R.drawable.bear_vf_w_e1, R.drawable.bear_vf_w_e2, R.drawable.bear_vf_w_e3, R.drawable.bear_vf_w_b1, R.drawable.bear_vf_w_j1, R.drawable.bear_vf_w_j2, R.drawable.bear_vf_w_h1, R.drawable.bear_vf_w_h2, R.drawable.bear_vf_w_attack, 1, 0);
    public static final PackIds lionMaleCubPack = new PackIds(R.drawable.lionm_c_w, R.drawable.lionm_c_w_e1, R.drawable.lionm_c_w_e2, R.drawable.lionm_c_w_e3, R.drawable.lionm_c_w_b1, R.drawable.lionm_c_w_j1, R.drawable.lionm_c_w_j2, R.drawable.lionm_c_w_h1, R.drawable.lionm_c_w_h2, R.drawable.lionm_c_w_attack, 1, 0);
    public static final PackIds lionMaleYoungPack = new PackIds(R.drawable.lionm_j_w, R.drawable.lionm_j_w_e1, R.drawable.lionm_j_w_e2, R.drawable.lionm_j_w_e3, R.drawable.lionm_j_w_b1, R.drawable.lionm_j_w_j1, R.drawable.lionm_j_w_j2, R.drawable.lionm_j_w_h1, R.drawable.lionm_j_w_h2, R.drawable.lionm_j_w_attack, 1, 0);
    public static final PackIds lionMaleAdultPack = new PackIds(R.drawable.lionm_f_w, R.drawable.lionm_f_w_e1, R.drawable.lionm_f_w_e2, R.drawable.lionm_f_w_e3, R.drawable.lionm_f_w_b1, R.drawable.lionm_f_w_j1, R.drawable.lionm_f_w_j2, R.drawable.lionm_f_w_h1, R.drawable.lionm_f_w_h2, R.drawable.lionm_f_w_attack, 1, 0);
    public static final PackIds lionMaleSeniorPack = new PackIds(R.drawable.lionm_vf_w, R.drawable.lionm_vf_w_e1, R.drawable.lionm_vf_w_e2, R.drawable.lionm_vf_w_e3, R.drawable.lionm_vf_w_b1, R.drawable.lionm_vf_w_j1, R.drawable.lionm_vf_w_j2, R.drawable.lionm_vf_w_h1, R.drawable.lionm_vf_w_h2, R.drawable.lionm_vf_w_attack, 1, 0);
    public static final PackIds lionFemaleCubPack = new PackIds(R.drawable.lionf_c_w, R.drawable.lionf_c_w_e1, R.drawable.lionf_c_w_e2, R.drawable.lionf_c_w_e3, R.drawable.lionf_c_w_b1, R.drawable.lionf_c_w_j1, R.drawable.lionf_c_w_j2, R.drawable.lionf_c_w_h1, R.drawable.lionf_c_w_h2, R.drawable.lionf_c_w_attack, 1, 0);
    public static final PackIds lionFemaleYoungPack = new PackIds(R.drawable.lionf_j_w, R.drawable.lionf_j_w_e1, R.drawable.lionf_j_w_e2, R.drawable.lionf_j_w_e3, R.drawable.lionf_j_w_b1, R.drawable.lionf_j_w_j1, R.drawable.lionf_j_w_j2, R.drawable.lionf_j_w_h1, R.drawable.lionf_j_w_h2, R.drawable.lionf_j_w_attack, 1, 0);
    public static final PackIds lionFemaleAdultPack = new PackIds(R.drawable.lionf_f_w, R.drawable.lionf_f_w_e1, R.drawable.lionf_f_w_e2, R.drawable.lionf_f_w_e3, R.drawable.lionf_f_w_b1, R.drawable.lionf_f_w_j1, R.drawable.lionf_f_w_j2, R.drawable.lionf_f_w_h1, R.drawable.lionf_f_w_h2, R.drawable.lionf_f_w_attack, 1, 0);
    public static final PackIds lionFemaleSeniorPack = new PackIds(R.drawable.lionf_vf_w, R.drawable.lionf_vf_w_e1, R.drawable.lionf_vf_w_e2, R.drawable.lionf_vf_w_e3, R.drawable.lionf_vf_w_b1, R.drawable.lionf_vf_w_j1, R.drawable.lionf_vf_w_j2, R.drawable.lionf_vf_w_h1, R.drawable.lionf_vf_w_h2, R.drawable.lionf_vf_w_attack, 1, 0);
    /**
     * initPersonality shuffles these 14 names and takes the first 3 as likes and the next 3 as
     * dislikes, leaving 8 neutral for each pet.
     */
    public static final String[] FOOD_TYPES = {"milk","junior","kibble","wet","chicken","fish","steak","biscuit","treats","apple","banana","watermelon","carrot","berries"};
    /**
     * Of these 5 toys, initPersonality picks 2 likes and 2 dislikes, leaving 1 neutral.
     */
    public static final String[] TOY_TYPES = {"tennis","yarn","mouse","plush","rope"};

    /** Applique le temps écoulé par tranches de 3000 ms (10 points par tranche). Les parts restantes sont conservees. */
    public static CareResult drinkFromBowl(float thirst, float waterBowl, long carriedMs, long elapsedMs) {
        // Both inputs are clamped to 0..100 first, so a thirst of 120 counts as 100 and the call
        // returns at once with leftover 0.
        float level = Math.max(0f, Math.min(100f, thirst));
        float bowl = Math.max(0f, Math.min(100f, waterBowl));
        // A pet that is not thirsty, or an empty bowl, gains nothing, and the partial slice is
        // dropped (leftover 0).
        if (bowl <= 0f || level >= 100f) return new CareResult(level, bowl, 0);

        // Only the remainder of carriedMs is used, as the partial slice carried from the previous
        // call. Whole slices come from elapsedMs.
        long carried = Math.max(0, carriedMs) % 3000L;
        // A negative elapsed time counts as 0, so a clock that moved backwards adds no slices yet
        // keeps the carried part.
        long elapsed = Math.max(0, elapsedMs);
        // Example: carried 2500 and elapsed 7000 give total 1000 + 2500 = 3500, so 1 + 2 = 3
        // slices and 500 carried.
        long total = elapsed % 3000L + carried;
        // Splitting elapsed into quotient and remainder before adding carried keeps the sum below
        // 6000. It therefore adds at most one slice and cannot overflow, even for a very large
        // elapsed.
        long slices = total / 3000L + elapsed / 3000L;
        // carried is now always in 0..2999, the value that may be handed back as leftover.
        carried = total % 3000L;

        // With no whole slice, level and bowl are returned unchanged and only the remainder moves
        // forward.
        if (slices > 0) {
            // Each slice is worth 10 points, capped by the room left below 100, by the water in the
            // bowl and by 100 per call. Example: level 80, bowl 50 and 3 slices give
            // min(20, 50, 30) = 20, so level becomes 100 and bowl becomes 30.
            float drunk = Math.min(100f - level, Math.min(bowl, Math.min(100f, slices * 10f)));
            level += drunk;
            bowl -= drunk;
        }
        // Leftover is kept only while the pet can still drink. Once level reaches 100 or bowl
        // reaches 0, the partial slice is discarded.
        long leftover = !(level >= 100f) && !(bowl <= 0f) ? carried : 0L;
        // The final clamp keeps both returned values within 0..100.
        return new CareResult(Math.max(0f, Math.min(100f, level)), Math.max(0f, Math.min(100f, bowl)), leftover);
    }

    /**
     * Clamps level to 1..100 and groups it in fives: 1..5 give 0, 6..10 give 1 and 100 gives 19. A
     * level of 0 or less counts as 1, so the result is always 0..19.
     */
    public static int levelTier(int level) {
        return (Math.max(1, Math.min(100, level)) - 1) / 5;
    }

    public static void initPersonality(SharedPreferences prefs, int id) {
        // Runs once per preference store: after the flag is written, later calls leave the saved
        // likes and dislikes alone.
        if (prefs.getBoolean("personality_v080_ready", false)) return;
        // Multiplication binds tighter than XOR, so the seed is born XOR ((id + 11) times the
        // fixed constant). The same born and id always give the same personality; if "born" is
        // absent, the current time is used and the result is not repeatable.
        long seed = prefs.getLong("born", System.currentTimeMillis()) ^ ((long) id + 11L) * 0x9E3779B97F4A7C15L;
        Random r = new Random(seed);
        ArrayList<String> food = new ArrayList<>(Arrays.asList(FOOD_TYPES));
        // Food and toys are shuffled from the same Random in this order; swapping the two shuffles
        // would change every personality for a given seed.
        Collections.shuffle(food, r);
        // Likes are the first three shuffled foods and dislikes the next three, so the two sets
        // never overlap. The Math.min bounds keep subList valid if the array is shorter.
        HashSet<String> foodLikes = new HashSet<>(food.subList(0, Math.min(3, food.size())));
        HashSet<String> foodDislikes = new HashSet<>(food.subList(Math.min(3, food.size()), Math.min(6, food.size())));
        ArrayList<String> toys = new ArrayList<>(Arrays.asList(TOY_TYPES));
        Collections.shuffle(toys, r);
        // Same split for toys: the first two are liked and the next two disliked.
        HashSet<String> toyLikes = new HashSet<>(toys.subList(0, Math.min(2, toys.size())));
        HashSet<String> toyDislikes = new HashSet<>(toys.subList(Math.min(2, toys.size()), Math.min(4, toys.size())));
        // All four lists and the ready flag go in one edit, so they are applied together; apply
        // writes to disk in the background.
        prefs.edit()
                .putString("personality_food_likes", joinSorted(foodLikes))
                .putString("personality_food_dislikes", joinSorted(foodDislikes))
                .putString("personality_toy_likes", joinSorted(toyLikes))
                .putString("personality_toy_dislikes", joinSorted(toyDislikes))
                .putBoolean("personality_v080_ready", true)
                .apply();
    }

    /**
     * Sorting makes the stored string independent of HashSet iteration order; for example, {fish,
     * apple} becomes "apple,fish".
     */
    public static String joinSorted(HashSet<String> values) {
        ArrayList<String> list = new ArrayList<>(values);
        Collections.sort(list);
        return String.join(",", list);
    }

    /**
     * Negative inputs count as 0, so the score is never negative; intelligence 40 and trust 50
     * give 40 × 50 × 1.25 = 2500.
     */
    public static float scoreValue(float intelligence, float trust) {
        return Math.max(0f, intelligence) * Math.max(0f, trust) * 1.25f;
    }

    /** L'argent est stocké en centimes. */
    public static synchronized long getMoney(Context c) { return getProgressPrefs(c).getLong("money_cents", 100000L); }



    /**
     * Rejects negative amounts, and any amount above the balance, without writing anything.
     * Otherwise it stores the new balance with commit, which writes synchronously, and returns
     * true. Example: 100000 cents and a cost of 2500 leave 97500. A cost of 0 succeeds and
     * rewrites the same balance.
     */
    public static synchronized boolean spendMoney(Context c, long cents) {
        if (cents < 0) return false;
        SharedPreferences p = getProgressPrefs(c); long money = p.getLong("money_cents", 100000L);
        if (money < cents) return false; p.edit().putLong("money_cents", money - cents).commit(); return true;
    }

    /**
     * The first call on a fresh store writes ready, 100000 cents and reputation 0, matching the
     * 100000 default used by the other money methods. This method is not synchronized itself, but
     * every caller shown here is.
     */
    public static SharedPreferences getProgressPrefs(Context c) {
        SharedPreferences p = c.getSharedPreferences("player_progress_v0815", Context.MODE_PRIVATE);
        if (!p.getBoolean("ready", false)) {
            p.edit().putBoolean("ready", true).putLong("money_cents", 100000L).putInt("reputation", 0).apply();
        }
        return p;
    }
    /**
     * Thresholds are checked from the highest down and the first match wins: 2500 gives
     * "Professionnel", while 99 or any negative value gives "Débutant".
     */
    public static String reputationTitle(int r) {
        if (r >= 10000) return "Légende"; if (r >= 5000) return "Maître"; if (r >= 2000) return "Professionnel";
        if (r >= 800) return "Entraîneur"; if (r >= 300) return "Pet Sitter"; if (r >= 100) return "Petit accompagnant";
        return "Débutant";
    }

    /**
     * A negative stored value is reported as 0.
     */
    public static synchronized int getReputation(Context c) {
        return Math.max(0, getProgressPrefs(c).getInt("reputation", 0));
    }

    /**
     * Only positive amounts are added, and a negative stored value is treated as 0 before adding.
     * The sum is computed as a long and capped at Integer.MAX_VALUE, so 2147483000 plus 1000
     * stores 2147483647 instead of wrapping negative.
     */
    public static synchronized void addReputation(Context c, int amount) {
        if (amount <= 0) return;
        SharedPreferences p = getProgressPrefs(c);
        long next = Math.max(0, p.getInt("reputation", 0)) + (long) amount;
        p.edit().putInt("reputation", (int) Math.min(Integer.MAX_VALUE, next)).apply();
    }

    /** L'argent est stocké en centimes. */
    public static synchronized void addMoney(Context c, long cents) {
        if (cents <= 0) return;
        SharedPreferences p = getProgressPrefs(c);
        long money = p.getLong("money_cents", 100000L);
        // Saturates at Long.MAX_VALUE instead of overflowing. The test compares against
        // Long.MAX_VALUE - cents, which cannot itself overflow because cents is positive here.
        long next = money > Long.MAX_VALUE - cents ? Long.MAX_VALUE : money + cents;
        p.edit().putLong("money_cents", next).apply();
    }

    /** Sélectionne un pack de jeu selon l'espèce, le sexe (lion seulement) et le stade de vie. */
    public static PackIds getPlayPack(String species, String sex, AgeStage stage) {
        if ("lion".equals(species)) {
            PetUtils.requireValidSex(sex);
            boolean female = "female".equals(sex);
            // A stage outside the four cases breaks out of the switch and reaches the
            // IllegalStateException below.
            switch (stage) {
                case CUB: return female ? lionFemaleCubPack : lionMaleCubPack;
                case TEEN: return female ? lionFemaleYoungPack : lionMaleYoungPack;
                case ADULT: return female ? lionFemaleAdultPack : lionMaleAdultPack;
                case OLD: return female ? lionFemaleSeniorPack : lionMaleSeniorPack;
                default: break;
            }
            throw new IllegalStateException("Aucun pack lion pour l'âge " + stage);
        }
        if ("lion".equals(species)) throw new IllegalArgumentException("Le pack du lion exige son sexe");
        // Each species switch either returns one of its four packs or throws in default, so
        // control reaches the next species test only when the name does not match.
        if ("leopard".equals(species)) switch (stage) {
            case CUB: return leopardCubPack; case TEEN: return leopardYoungPack;
            case ADULT: return leopardAdultPack; case OLD: return leopardSeniorPack;
            default: throw new IllegalStateException("Aucun pack de jeu pour l'âge " + stage);
        }
        if ("tiger".equals(species)) switch (stage) {
            case CUB: return tigerCubPack; case TEEN: return tigerYoungPack;
            case ADULT: return tigerAdultPack; case OLD: return tigerSeniorPack;
            default: throw new IllegalStateException("Aucun pack de jeu tigre pour l'âge " + stage);
        }
        if ("fox".equals(species)) switch (stage) {
            case CUB: return foxCubPack; case TEEN: return foxYoungPack;
            case ADULT: return foxAdultPack; case OLD: return foxSeniorPack;
            default: throw new IllegalStateException("Aucun pack de jeu renard pour l'âge " + stage);
        }
        if ("bear".equals(species)) switch (stage) {
            case CUB: return bearCubPack; case TEEN: return bearYoungPack;
            case ADULT: return bearAdultPack; case OLD: return bearSeniorPack;
            default: throw new IllegalStateException("Aucun pack de jeu ours pour l'âge " + stage);
        }
        if ("wolf".equals(species)) switch (stage) {
            case CUB: return wolfCubPack; case TEEN: return wolfYoungPack;
            case ADULT: return wolfAdultPack; case OLD: return wolfSeniorPack;
            default: throw new IllegalStateException("Aucun pack de jeu loup pour l'âge " + stage);
        }
        throw new IllegalArgumentException("Espèce inconnue : " + species);
    }
}
