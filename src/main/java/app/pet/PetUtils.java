/*
 * Keeps up to six pets in Android SharedPreferences and runs their care and health rules. Each
 * slot has its own file, "pet_" plus the slot number, and a shared "pet_profiles_v079" file holds
 * per-slot exists, name, sex, species and created keys. createPet writes a slot, and adoptPet and
 * breedPet both go through it. Health is a deterministic simulation on a HealthState whose seed
 * advances with each nextRandom call: scheduleHealthCheckpoint and setHealthPlan plan the next
 * illness, advanceHealth spends elapsed time, startNextHealthPhase makes the plan current, and
 * each recovery schedules a new plan. Species strings are normalized to six values, and lions also
 * need a sex of exactly "male" or "female".
 */
package app.pet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenviria.monpetitleopard.R;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static members and is never instantiated here. The SharedPreferences files and the
 * HealthState objects passed in are the only state it changes.
 */
public abstract class PetUtils
{

    /**
     * getPackFor is the only lookup for these pack constants, with one pack per species and age
     * stage, and lions also split by sex. Each pack is built from twelve integer ids and a null
     * final argument.
     */
    public static final PetPack leopardCubPack = new PetPack(2130968867, 2130968868, 2130968869, 2130968870, 2130968882, 2130968883,
            2130968884, 2130968885, 2130968871, 2130968860, 2130968879, 2130968872, null);
    public static final PetPack leopardYoungPack = new PetPack(2130968921, 2130968922, 2130968923, 2130968924, 2130968936, 2130968937,
            2130968938, 2130968939, 2130968925, 2130968914, 2130968933, 2130968926, null);
    public static final PetPack leopardAdultPack = new PetPack(2130968839, 2130968840, 2130968841, 2130968842, 2130968854, 2130968855,
            2130968856, 2130968857, 2130968843, 2130968832, 2130968851, 2130968844, null);
    public static final PetPack leopardOldPack = new PetPack(2130968894, 2130968895, 2130968896, 2130968897, 2130968909, 2130968910,
            2130968911, 2130968912, 2130968898, 2130968887, 2130968906, 2130968899, null);
    public static final PetPack wolfCubPack = new PetPack(2130969779, 2130969780, 2130969781, 2130969782, 2130969795, 2130969796,
            2130969797, 2130969798, 2130969783, 2130969772, 2130969792, 2130969784, null);
    public static final PetPack wolfYoungPack = new PetPack(2130969835, 2130969836, 2130969837, 2130969838, 2130969851, 2130969852,
            2130969853, 2130969854, 2130969839, 2130969828, 2130969848, 2130969840, null);
    public static final PetPack wolfAdultPack = new PetPack(2130969750, 2130969751, 2130969752, 2130969753, 2130969766, 2130969767,
            2130969768, 2130969769, 2130969754, 2130969743, 2130969763, 2130969755, null);
    public static final PetPack wolfOldPack = new PetPack(2130969807, 2130969808, 2130969809, 2130969810, 2130969823, 2130969824,
            2130969825, 2130969826, 2130969811, 2130969800, 2130969820, 2130969812, null);
    public static final PetPack tigerCubPack = new PetPack(2130969655, 2130969656, 2130969657, 2130969658, 2130969671, 2130969672,
            2130969673, 2130969674, 2130969659, 2130969648, 2130969668, 2130969660, null);
    public static final PetPack tigerYoungPack = new PetPack(2130969711, 2130969712, 2130969713, 2130969714, 2130969727, 2130969728,
            2130969729, 2130969730, 2130969715, 2130969704, 2130969724, 2130969716, null);
    public static final PetPack tigerAdultPack = new PetPack(2130969626, 2130969627, 2130969628, 2130969629, 2130969642, 2130969643,
            2130969644, 2130969645, 2130969630, 2130969619, 2130969639, 2130969631, null);
    public static final PetPack tigerOldPack = new PetPack(2130969683, 2130969684, 2130969685, 2130969686, 2130969699, 2130969700,
            2130969701, 2130969702, 2130969687, 2130969676, 2130969696, 2130969688, null);
    public static final PetPack foxCubPack = new PetPack(2130968745, 2130968746, 2130968747, 2130968748, 2130968761, 2130968762,
            2130968763, 2130968764, 2130968749, 2130968738, 2130968758, 2130968750, null);
    public static final PetPack foxYoungPack = new PetPack(2130968801, 2130968802, 2130968803, 2130968804, 2130968817, 2130968818,
            2130968819, 2130968820, 2130968805, 2130968794, 2130968814, 2130968806, null);
    public static final PetPack foxAdultPack = new PetPack(2130968716, 2130968717, 2130968718, 2130968719, 2130968732, 2130968733,
            2130968734, 2130968735, 2130968720, 2130968709, 2130968729, 2130968721, null);
    public static final PetPack foxOldPack = new PetPack(2130968773, 2130968774, 2130968775, 2130968776, 2130968789, 2130968790,
            2130968791, 2130968792, 2130968777, 2130968766, 2130968786, 2130968778, null);
    public static final PetPack bearCubPack = new PetPack(2130968613, 2130968614, 2130968615, 2130968616, 2130968629, 2130968630,
            2130968631, 2130968632, 2130968617, 2130968606, 2130968626, 2130968618, null);
    public static final PetPack bearYoungPack = new PetPack(2130968669, 2130968670, 2130968671, 2130968672, 2130968685, 2130968686,
            2130968687, 2130968688, 2130968673, 2130968662, 2130968682, 2130968674, null);
    public static final PetPack bearAdultPack = new PetPack(2130968584, 2130968585, 2130968586, 2130968587, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968588, 2130968577, 2130968597, 2130968589, null);
    public static final PetPack bearOldPack = new PetPack(2130968641, 2130968642, 2130968643, 2130968644, 2130968657, 2130968658,
            2130968659, 2130968660, 2130968645, 2130968634, 2130968654, 2130968646, null);
    public static final PetPack lionMaleCubPack = new PetPack(2130969090, 2130969091, 2130969092, 2130969093, 2130969106, 2130969107,
            2130969108, 2130969109, 2130969094, 2130969083, 2130969103, 2130969095, null);
    public static final PetPack lionMaleYoungPack = new PetPack(2130969146, 2130969147, 2130969148, 2130969149, 2130969162, 2130969163,
            2130969164, 2130969165, 2130969150, 2130969139, 2130969159, 2130969151, null);
    public static final PetPack lionMaleAdultPack = new PetPack(2130969061, 2130969062, 2130969063, 2130969064, 2130969077, 2130969078,
            2130969079, 2130969080, 2130969065, 2130969054, 2130969074, 2130969066, null);
    public static final PetPack lionMaleOldPack = new PetPack(2130969118, 2130969119, 2130969120, 2130969121, 2130969134, 2130969135,
            2130969136, 2130969137, 2130969122, 2130969111, 2130969131, 2130969123, null);
    public static final PetPack lionFemaleCubPack = new PetPack(2130968977, 2130968978, 2130968979, 2130968980, 2130968993, 2130968994,
            2130968995, 2130968996, 2130968981, 2130968970, 2130968990, 2130968982, null);
    public static final PetPack lionFemaleYoungPack = new PetPack(2130969033, 2130969034, 2130969035, 2130969036, 2130969049, 2130969050,
            2130969051, 2130969052, 2130969037, 2130969026, 2130969046, 2130969038, null);
    public static final PetPack lionFemaleAdultPack = new PetPack(2130968948, 2130968949, 2130968950, 2130968951, 2130968964, 2130968965,
            2130968966, 2130968967, 2130968952, 2130968941, 2130968961, 2130968953, null);
    public static final PetPack lionFemaleOldPack = new PetPack(2130969005, 2130969006, 2130969007, 2130969008, 2130969021, 2130969022,
            2130969023, 2130969024, 2130969009, 2130968998, 2130969018, 2130969010, null);

    /**
     * injuryKey accepts only these five types. Any other Health value, or null, gives an empty
     * key.
     */
    public static final Health[] INJURY_TYPES = {
            Health.PAW, Health.EYE, Health.TAIL, Health.BITE, Health.EAR
    };

    /**
     * The result is medicalKey + "injury_" + type.key + "_treated" or "_untreated". For example, a
     * fox at a stage named X becomes "medical_fox_x_injury_<key>_treated". species must already be
     * one of the six lowercase values, because medicalKey throws otherwise.
     */
    public static String injuryKey(String species, String sex, AgeStage stage, Health type, boolean treated) {
        // The loop is only a membership test on INJURY_TYPES. The match itself is not used beyond
        // deciding whether to build the key.
        for (Health v : INJURY_TYPES) if (v == type) return medicalKey(species, sex, stage) + "injury_" + type.key + "_" + (treated ? "treated" : "untreated");
        return "";
    }

    /**
     * Each isX check normalizes first, so " Bear " counts as a bear. Null or unknown input never
     * matches any of the five, because it normalizes to "leopard".
     */
    public static boolean isBear(String species) {
        return "bear".equals(normalizeSpecies(species));
    }

    public static boolean isFox(String species) {
        return "fox".equals(normalizeSpecies(species));
    }

    public static boolean isLion(String species) {
        return "lion".equals(normalizeSpecies(species));
    }

    public static boolean isTiger(String species) {
        return "tiger".equals(normalizeSpecies(species));
    }

    public static boolean isWolf(String species) {
        return "wolf".equals(normalizeSpecies(species));
    }

    /**
     * Anything that is not one of the five named species, including null, falls back to the
     * leopard name.
     */
    public static String frenchSpeciesName(String species) {
        if (isFox(species)) return "Renard";
        if (isBear(species)) return "Ours";
        if (isLion(species)) return "Lion";
        if (isTiger(species)) return "Tigre";
        if (isWolf(species)) return "Loup";
        return "Léopard";
    }

    /**
     * Only lions get a sex-specific label. A lion whose sex is anything other than "male" or
     * "female", including "" or null, makes requireValidSex throw.
     */
    public static String speciesLabelForSex(String species, String sex) {
        if (isLion(species)) {
            requireValidSex(sex);
            return "female".equals(sex) ? "Lionne" : "Lion";
        }
        return frenchSpeciesName(species);
    }

    /**
     * Reads from the slot's own file and returns 0 when the key has never been written.
     */
    public static int getActivityMemoryLevel(Context context, int slot) {
        return getPetPrefs(context, slot).getInt("activity_memory_level", 0);
    }

    /**
     * The default name is computed before the stored value is read, so for a lion slot whose
     * stored sex is invalid this throws even when a name is stored. A stored blank or
     * whitespace-only name is replaced by the default.
     */
    public static String getPetName(Context ctx, int slot) {

        String name = ctx.getSharedPreferences("pet_profiles_v079", Context.MODE_PRIVATE).getString(nameKey(slot), defaultPetName(getSpecies(ctx, slot), getSex(ctx, slot)));

        return name == null || name.trim().isEmpty() ? defaultPetName(getSpecies(ctx, slot), getSex(ctx, slot)) : name;
    }

    /**
     * Builds a key in the shared profile file, for example "slot_3_name" for slot 3.
     */
    public static String nameKey(int slot) {
        return "slot_" + slot + "_name";
    }

    /**
     * Decay is applied first so the six needs reflect the current time. The read after it sees the
     * new values because apply updates the in-memory copy at once. The strict comparison keeps the
     * earliest need on ties. Example: hunger 30 and thirst 20 gives value 20, label "soif",
     * emergency true.
     */
    public static Placement getLowestNeed(Context context, int slot, long now) {
        SharedPreferences p = getPetPrefs(context, slot);
        applyElapsedDecay(context, slot, now);

        String[] keys = {"hunger", "thirst", "clean", "affection", "happy", "energy"};

        String[] labels = {"faim", "soif", "propreté", "câlins", "bonheur", "sommeil"};

        float[] defaults = {85f, 85f, 90f, 90f, 90f, 90f};

        // The start value is above the 0..100 range that clampStat keeps. Any stored need
        // therefore replaces it, and "besoins" appears only if every value is 101 or more.
        float lowest = 101f;

        int index = -1;

        for (int i = 0; i < keys.length; i++) {
            float value = p.getFloat(keys[i], defaults[i]);

            if (value < lowest) {
                lowest = value;
                index = i;
            }
        }

        boolean emergency = lowest < 25f;

        return new Placement(Math.round(lowest), index < 0 ? "besoins" : labels[index], emergency);
    }

    /**
     * Every call changes state.seed, so the order and number of calls decide every later result.
     * Replaying the same calls from the same seed repeats them exactly.
     */
    public static int nextRandom(HealthState state, int limit) {
        // SplitMix64 step on the state's seed.
        long x = state.seed += 0x9e3779b97f4a7c15L;

        x = (x ^ (x >>> 30)) * 0xbf58476d1ce4e5b9L;

        x = (x ^ (x >>> 27)) * 0x94d049bb133111ebL;

        // floorMod returns a value from 0 to limit-1 even when the mixed value is negative. A
        // limit of 0 throws ArithmeticException.
        return (int) Math.floorMod(x ^ (x >>> 31), (long) limit);
    }

    /**
     * The match ignores case and surrounding spaces. null and any unrecognized string both become
     * "leopard", which is the only way the leopard value is produced.
     */
    public static String normalizeSpecies(String species) {
        if (species != null) {
            if ("wolf".equalsIgnoreCase(species.trim())) return "wolf";
            if ("tiger".equalsIgnoreCase(species.trim())) return "tiger";
            if ("lion".equalsIgnoreCase(species.trim())) return "lion";
            if ("fox".equalsIgnoreCase(species.trim())) return "fox";
            if ("bear".equalsIgnoreCase(species.trim())) return "bear";
        }
        return "leopard";
    }

    public static SharedPreferences getPetPrefs(Context context, int slot) {
        return context.getSharedPreferences(petPrefsName(slot), Context.MODE_PRIVATE);
    }

    /**
     * Slot 2 maps to the file "pet_2". Every per-pet stat lives in this file, while names, sex and
     * species are also mirrored in the profile file.
     */
    public static String petPrefsName(int slot) {
        return "pet_" + slot;
    }

    /**
     * The severity roll is 0..99: below 72 gives severity 1 (72%), 72 to 96 gives 2 (25%), and 97
     * to 99 gives 3 (3%). The injury type is picked after the roll, and setHealthPlan then draws
     * further numbers.
     */
    public static void scheduleHealthCheckpoint(HealthState state, boolean healthBonus) {
        int roll = nextRandom(state, 100);

        int severity = roll < 72 ? 1 : roll < 97 ? 2 : 3;

        setHealthPlan(state, pickInjuryType(state, healthBonus), severity);

        // The healthy wait is a quarter of the planned illness plus its extra time, and never less
        // than one minute. For example, 20 min plus 0 gives 300000 ms, and 3 min in total would
        // give the 60000 ms floor.
        state.healthyRemaining = Math.max(60_000L, (state.plannedDuration + state.plannedExtra) / 4L);
    }

    /**
     * The species is compared exactly and is not normalized, so "Lion" or null throws. The stage
     * must be non-null, and the result is "medical_" followed by the prefix.
     */
    public static String medicalKey(String species, String sex, AgeStage stage) {
        if (!"leopard".equals(species) && !"wolf".equals(species) && !"tiger".equals(species) && !"lion".equals(species) && !"fox".equals(species) && !"bear".equals(species)) {
            throw new IllegalArgumentException("Espèce médicale inconnue : " + species);
        }
        if (stage == null) throw new IllegalArgumentException("Âge médical manquant");
        return "medical_" + medicalKeyPrefix(species, sex, stage);
    }

    /**
     * Stage cut-offs are ageMs below 1,200,000 (20 min) for cub, below 4,800,000 (80 min) for
     * young and below 8,400,000 (140 min) for adult; anything older is elder. Lions also need a
     * valid sex. Unknown species fall through to leopard.
     */
    public static int getWalkPortraitRes(long ageMs, String species, String sex) {
        if (isLion(species)) {
            requireValidSex(sex);
            boolean female = "female".equals(sex);
            if (ageMs < 1_200_000L) return female ? R.drawable.icon_walk_lion_cub_female_default : R.drawable.icon_walk_lion_cub_male_default;
            if (ageMs < 4_800_000L) return female ? R.drawable.icon_walk_lion_young_female_default : R.drawable.icon_walk_lion_young_male_default;
            if (ageMs < 8_400_000L) return female ? R.drawable.icon_walk_lion_adult_female_default : R.drawable.icon_walk_lion_adult_male_default;
            return female ? R.drawable.icon_walk_lion_elder_female_default : R.drawable.icon_walk_lion_elder_male_default;
        }
        if (isLion(species)) throw new IllegalArgumentException("Le portrait de promenade du lion exige son sexe");
        if (isFox(species)) {
            if (ageMs < 1_200_000L) return R.drawable.icon_walk_fox_cub_default;
            if (ageMs < 4_800_000L) return R.drawable.icon_walk_fox_young_default;
            if (ageMs < 8_400_000L) return R.drawable.icon_walk_fox_adult_default;
            return R.drawable.icon_walk_fox_elder_default;
        }
        if (isBear(species)) {
            if (ageMs < 1_200_000L) return R.drawable.icon_walk_bear_cub_default;
            if (ageMs < 4_800_000L) return R.drawable.icon_walk_bear_young_default;
            if (ageMs < 8_400_000L) return R.drawable.icon_walk_bear_adult_default;
            return R.drawable.icon_walk_bear_elder_default;
        }
        if (isTiger(species)) {
            if (ageMs < 1_200_000L) return R.drawable.icon_walk_tiger_cub_default;
            if (ageMs < 4_800_000L) return R.drawable.icon_walk_tiger_young_default;
            if (ageMs < 8_400_000L) return R.drawable.icon_walk_tiger_adult_default;
            return R.drawable.icon_walk_tiger_elder_default;
        }
        if (isWolf(species)) {
            if (ageMs < 1_200_000L) return R.drawable.icon_walk_wolf_cub_default;
            if (ageMs < 4_800_000L) return R.drawable.icon_walk_wolf_young_default;
            if (ageMs < 8_400_000L) return R.drawable.icon_walk_wolf_adult_default;
            return R.drawable.icon_walk_wolf_elder_default;
        }
        if (ageMs < 1_200_000L) return R.drawable.icon_walk_leopard_cub_default;
        if (ageMs < 4_800_000L) return R.drawable.icon_walk_leopard_young_default;
        if (ageMs < 8_400_000L) return R.drawable.icon_walk_leopard_adult_default;
        return R.drawable.icon_walk_leopard_elder_default;
    }

    /**
     * Breeding age runs from 1,200,000 ms (20 min) up to, but not including, 9,600,000 ms (160
     * min). Age comes from SeedCalculator.getAgeMs on the slot file at the current wall-clock
     * time, and empty slots are never of breeding age.
     */
    public static boolean isBreedingAge(Context ctx, int slot) {
        if (!hasPet(ctx, slot)) return false;
        long age = SeedCalculator.getAgeMs(ctx.getSharedPreferences(petPrefsName(slot), Context.MODE_PRIVATE), System.currentTimeMillis());
        return age >= 1_200_000L && age < 9_600_000L;
    }

    /**
     * Only the exact lowercase strings pass. null also throws, because equals is called on the
     * literal.
     */
    public static void requireValidSex(String sex) {
        if (!"male".equals(sex) && !"female".equals(sex)) {
            throw new IllegalArgumentException("Le sexe du lion doit être male ou female : " + sex);
        }
    }

    /**
     * Example: a female lion at a stage named ADULT gives "lion_female_adult_", and a fox gives
     * "fox_adult_". Locale.ROOT keeps the lowercase form the same whatever the device language.
     */
    public static String medicalKeyPrefix(String species, String sex, AgeStage stage) {
        String sexPart;
        if (isLion(species)) {
            requireValidSex(sex);
            sexPart = "_" + sex;
        } else {
            sexPart = "";
        }
        return species + sexPart + "_" + stage.name().toLowerCase(Locale.ROOT) + "_";
    }

    public static String getSex(Context context, int slot) {
        // Returns "" when no sex is stored. For lions, callers that use requireValidSex will then
        // throw.
        return context.getSharedPreferences("pet_profiles_v079", Context.MODE_PRIVATE).getString(sexKey(slot), "");
    }

    public static String sexKey(int slot) {
        return "slot_" + slot + "_sex";
    }

    /**
     * Any value other than the two exact strings, including null or "", shows the prompt to choose
     * a sex.
     */
    public static String sexLabel(String sex) {
        if ("female".equals(sex)) return "♀ Femelle";
        if ("male".equals(sex)) return "♂ Mâle";
        return "Sexe à choisir";
    }

    public static String getSpecies(Context context, int slot) {

        // The stored value is normalized on read, and a missing entry defaults to "leopard".
        return normalizeSpecies(context.getSharedPreferences("pet_profiles_v079", Context.MODE_PRIVATE).getString(speciesKey(slot), "leopard"));
    }

    /**
     * The call does nothing for an invalid or empty slot or a zero amount. The result is clamped
     * to 0..100 starting from a default of 35. Example: 90 + 20 is stored as 100.
     */
    public static void addFriendlyStat(Context context, int slot, float amount) {
        if (!isValidSlot(slot) || !hasPet(context, slot) || amount == 0f) return;
        SharedPreferences preferences = context.getSharedPreferences(petPrefsName(slot), Context.MODE_PRIVATE);
        float value = Math.max(0f, Math.min(100f, preferences.getFloat("friendlyStat", 35f) + amount));
        preferences.edit().putFloat("friendlyStat", value).apply();
    }

    /**
     * The label is chosen by ordinal: 0 is the young animal name, 1 is teen, 2 is adult, and any
     * higher ordinal gets the old label. A null stage throws a NullPointerException.
     */
    public static String ageLabel(String species, AgeStage stage) {
        if (isFox(species)) return switch (stage.ordinal()) {
            case 0 -> "Renardeau"; case 1 -> "Renard ado"; case 2 -> "Renard adulte"; default -> "Vieux renard";
        };
        if (isBear(species)) return switch (stage.ordinal()) {
            case 0 -> "Ourson"; case 1 -> "Ours ado"; case 2 -> "Ours adulte"; default -> "Vieil ours";
        };
        if (isLion(species)) return switch (stage.ordinal()) {
            case 0 -> "Lionceau"; case 1 -> "Lion ado"; case 2 -> "Lion adulte"; default -> "Vieux lion";
        };
        if (isTiger(species)) return switch (stage.ordinal()) {
            case 0 -> "Tigreau"; case 1 -> "Tigre ado"; case 2 -> "Tigre adulte"; default -> "Vieux tigre";
        };
        if (isWolf(species)) return switch (stage.ordinal()) {
            case 0 -> "Louveteau"; case 1 -> "Loup ado"; case 2 -> "Loup adulte"; default -> "Vieux loup";
        };
        return switch (stage.ordinal()) {
            case 0 -> "Léopardeau"; case 1 -> "Ado"; case 2 -> "Adulte"; default -> "Vieux";
        };
    }

    /**
     * Works the same way as addFriendlyStat, but on "survivalStat", with the same 0..100 clamp and
     * default of 35.
     */
    public static void addSurvivalStat(Context context, int slot, float amount) {
        if (!isValidSlot(slot) || !hasPet(context, slot) || amount == 0f) return;
        SharedPreferences preferences = context.getSharedPreferences(petPrefsName(slot), Context.MODE_PRIVATE);
        float value = Math.max(0f, Math.min(100f, preferences.getFloat("survivalStat", 35f) + amount));
        preferences.edit().putFloat("survivalStat", value).apply();
    }

    /**
     * Copies the plan into the current illness and resets care. It does not touch healthyRemaining
     * or draw a new plan, so callers set healthyRemaining to zero around this call.
     */
    public static void startNextHealthPhase(HealthState state) {
        state.currentType = state.plannedType;
        state.currentSeverity = state.plannedSeverity;
        state.illnessRemaining = state.plannedDuration;
        state.complicationKind = state.plannedComplication;
        // A planned complication fires halfway through the base illness. For example, a 20 min
        // illness gets a delay of 10 min, and -1 marks that none is pending.
        state.complicationDelay = state.complicationKind == 0 ? -1L : state.illnessRemaining / 2L;
        state.complicationExtra = state.plannedExtra;
        state.careProgress = 0;
        state.careCooldown = 0L;
    }

    /**
     * The counts are returned in a fresh IntRect, and the state is changed in place. The bite
     * check runs first so that time is never spent on a bite when the flag is false.
     */
    public static IntRect advanceHealth(HealthState state, long now, boolean soft, boolean healthBonus) {
        if (state == null) throw new IllegalArgumentException("health state required");
        normalizeHealthPhase(state, healthBonus);
        IntRect result = new IntRect();
        // Each soft call starts a new 30-minute budget for later non-soft calls.
        if (soft) state.backgroundElapsed = 0L;
        // A timestamp that is equal or earlier changes nothing except the budget reset and the
        // bite check, and lastUpdate stays where it was.
        if (now <= state.lastUpdate) return result;
        long elapsed = now - state.lastUpdate;
        state.lastUpdate = now;
        // Without soft mode only 30 minutes in total are counted; soft mode catches up at most one day.
        if (!soft) {
            // The budget is whatever remains of 30 min across non-soft calls. Example: with 25 min
            // already used and 10 min elapsed, only 5 min count.
            long usable = Math.min(elapsed, 30L * 60_000L - state.backgroundElapsed);
            state.backgroundElapsed += usable;
            // While healthy, this path uses up budget but does not count down healthyRemaining, so
            // a new illness can start only on the soft path.
            if (state.isHealthy()) return result;
            // This path shortens only the illness and care cooldown. complicationDelay is left as
            // it is, so complications fire only on the soft path.
            long aging = Math.min(usable, state.illnessRemaining);
            state.illnessRemaining -= aging;
            state.careCooldown = Math.max(0L, state.careCooldown - aging);
            // On recovery every illness field is reset, and a new plan and healthy wait are drawn
            // at once.
            if (state.illnessRemaining == 0L) {
                state.currentType = Health.NONE; state.currentSeverity = 0; state.illnessRemaining = 0L; state.complicationExtra = state.careProgress = 0; state.careCooldown = 0L;
                state.complicationDelay = -1L; state.complicationKind = 0; scheduleHealthCheckpoint(state, healthBonus); result.recoveries++;
            }
            return result;
        }
        // Soft catch-up spends at most 24 hours and loops through healthy waits, illnesses and
        // complications in order.
        long remaining = Math.min(elapsed, 24L * 3_600_000L);
        while (remaining > 0L) {
            if (state.isHealthy()) {
                // When healthyRemaining reaches 0 the planned illness starts, and the loop goes on
                // with the time left.
                long wait = Math.min(remaining, state.healthyRemaining);
                state.healthyRemaining -= wait; remaining -= wait;
                if (state.healthyRemaining == 0L) {
                    startNextHealthPhase(state); result.onsets++;
                }
                continue;
            }
            long step = Math.min(remaining, state.illnessRemaining);
            // The step stops exactly at the complication moment so it fires before any more
            // illness time passes. Example: illness 20 min, delay 10, extra 10, and 15 min
            // elapsed: step 10 leaves illness 10, then the extra brings it to 20, and a 5 min step
            // leaves 15.
            if (state.complicationDelay >= 0L) step = Math.min(step, state.complicationDelay);
            state.illnessRemaining -= step; state.careCooldown = Math.max(0L, state.careCooldown - step);
            if (state.complicationDelay >= 0L) state.complicationDelay -= step; remaining -= step;
            // Recovery is checked before the complication, so an illness that ends at the same
            // moment as its complication recovers and the complication never fires.
            if (state.illnessRemaining == 0L) {
                state.currentType = Health.NONE; state.currentSeverity = 0; state.illnessRemaining = 0L; state.complicationExtra = state.careProgress = 0; state.careCooldown = 0L;
                state.complicationDelay = -1L; state.complicationKind = 0; scheduleHealthCheckpoint(state, healthBonus); result.recoveries++;
            } else if (state.complicationDelay == 0L) {
                state.illnessRemaining += state.complicationExtra;
                // Kind 2 raises severity by one up to a limit of 3 and counts as a worsening. Kind
                // 1, or kind 2 already at severity 3, counts as a complication. Either way the
                // extra time has already been added.
                if (state.complicationKind == 2 && state.currentSeverity < 3) { state.currentSeverity++; result.worsenings++; } else result.complications++;
                state.complicationKind = 0; state.complicationDelay = -1L; state.complicationExtra = 0L;
            }
        }
        return result;
    }

    /**
     * The stored survival stat plus the trait's wildBonus is clamped and rounded, and an empty
     * slot gives 0. Example: 35 + 10 gives 45.
     */
    public static int getSurvivalPercent(Activity activity, int slot) {
        return isValidSlot(slot) && hasPet(activity, slot) ? Math.round(clampStat(activity.getSharedPreferences(petPrefsName(slot), Context.MODE_PRIVATE).getFloat("survivalStat", 35f) + getTrait(activity, slot).wildBonus)) : 0;
    }

    /**
     * The first Health constant is never chosen. When the flag is false BITE is skipped and the
     * range shrinks by one, so with N constants there are N-1 candidates, or N-2 without the flag.
     * Each call uses one random number.
     */
    public static Health pickInjuryType(HealthState state, boolean healthBonus) {
        Health[] values = Health.values();
        int choices = values.length - 1 - (healthBonus ? 0 : 1);
        int choice = nextRandom(state, choices);
        for (int i = 1; i < values.length; i++) {
            Health value = values[i];
            if (!healthBonus && value == Health.BITE) continue;
            if (choice-- == 0) return value;
        }
        // The PAW fallback is reached only if the countdown never hits zero.
        return Health.PAW;
    }

    /**
     * An empty or invalid slot, or a stored key that matches no Trait, gives Trait.NONE.
     */
    public static Trait getTrait(Context ctx, int slot) {
        String raw = isValidSlot(slot) && hasPet(ctx, slot) ? ctx.getSharedPreferences(petPrefsName(slot), Context.MODE_PRIVATE).getString("trait", "none") : null;
        if (raw != null) for (Trait v : Trait.values()) if (v.key.equals(raw)) return v;
        return Trait.NONE;
    }

    public static float clampStat(float v) {
        return Math.max(0f, Math.min(100f, v));
    }

    /**
     * Appends item.key directly to the medical prefix, for example "medical_fox_x_" + key. A null
     * item throws before the species is checked.
     */
    public static String medicalTreatmentKey(String species, String sex, AgeStage state, MedicalItem item) {
        if (item == null) throw new IllegalArgumentException("Remède manquant");
        return medicalKey(species, sex, state) + item.key;
    }

    /**
     * Breeding needs two distinct occupied slots, both of breeding age, one "male" and one
     * "female", and the same normalized species. The sex test at 422 rejects any other pair of
     * values.
     */
    public static boolean canBreed(Context ctx, int a, int b) {
        if (a == b || !hasPet(ctx, a) || !hasPet(ctx, b) || !isBreedingAge(ctx, a) || !isBreedingAge(ctx, b)) return false;
        String sa = getSex(ctx, a), sb = getSex(ctx, b);
        if (sa == null || sb == null || sa.isEmpty() || sb.isEmpty() || sa.equals(sb)) return false;
        if (!("male".equals(sa) && "female".equals(sb) || "female".equals(sa) && "male".equals(sb))) return false;
        return getSpecies(ctx, a).equals(getSpecies(ctx, b));
    }

    /**
     * The species entry uses the suffix "_type", for example "slot_1_type".
     */
    public static String speciesKey(int slot) {
        return "slot_" + slot + "_type";
    }

    /**
     * Severity is clamped to 1..3 before use. The first random call sets the duration and the
     * second sets the complication, and that order is part of the seeded sequence.
     */
    public static void setHealthPlan(HealthState state, Health type, int severity) {
        state.plannedType = type; state.plannedSeverity = Math.max(1, Math.min(3, severity));
        // Durations in whole minutes are 10 to 20 for severity 1, 25 to 45 for severity 2 and 50
        // to 60 for severity 3.
        state.plannedDuration = (state.plannedSeverity == 1 ? 10 + nextRandom(state, 11) : state.plannedSeverity == 2 ? 25 + nextRandom(state, 21) : 50 + nextRandom(state, 11)) * 60_000L;
        int roll = nextRandom(state, 100);
        // For severity 1 or 2, roll 0 to 34 gives kind 2 and 35 to 54 gives kind 1. For severity
        // 3, roll 0 to 54 gives kind 1, and any roll from 55 up gives no complication.
        state.plannedComplication = state.plannedSeverity < 3 && roll < 35 ? 2 : roll < 55 ? 1 : 0;
        // A roll below 35 gives an extra of half the duration, and this includes severity 3 kind
        // 1. Otherwise kind 1 gets a third. Example: severity 2, 30 min, roll 20 gives kind 2 with
        // 15 min extra.
        state.plannedExtra = state.plannedComplication == 0 ? 0L : roll < 35 ? state.plannedDuration / 2L : state.plannedComplication == 1 ? state.plannedDuration / 3L : 0L;
        // The cap keeps illness plus extra at or under 90 min. Example: severity 3, 60 min, roll
        // 10 gives an extra of 30 min, exactly at the cap.
        state.plannedExtra = Math.min(state.plannedExtra, 90L * 60_000L - state.plannedDuration);
    }

    /**
     * The checks reject a state that advanceHealth or the helpers here could not produce. s must
     * be non-null, planned values must be within setHealthPlan's ranges, and a planned
     * complication must come with a non-zero extra.
     */
    public static boolean isValidHealthState(HealthState s)
    {
        if (s.lastUpdate < 0 || s.backgroundElapsed < 0 || s.backgroundElapsed > 30 * 60_000L
                || s.plannedType == Health.NONE || s.plannedSeverity < 1 || s.plannedSeverity > 3
                || s.plannedDuration < 10 * 60_000L || s.plannedDuration > 60 * 60_000L
                || s.plannedExtra < 0 || s.plannedExtra > 30 * 60_000L || s.plannedDuration + s.plannedExtra > 90 * 60_000L
                || s.plannedComplication < 0 || s.plannedComplication > 2 || s.careProgress < 0 || s.careProgress > 100 || s.careCooldown < 0 || s.careCooldown > 120_000L
                || s.complicationKind < 0 || s.complicationKind > 2 || (s.plannedComplication == 0) != (s.plannedExtra == 0)) return false;
        // A healthy state must have every illness field zeroed and a healthy wait from 1 ms up to
        // 48,600,000 ms (13.5 h).
        if (s.isHealthy()) return s.currentSeverity == 0 && s.illnessRemaining == 0 && s.careProgress == 0 && s.careCooldown == 0L && s.complicationDelay == -1
                && s.complicationExtra == 0L && s.complicationKind == 0 && s.healthyRemaining > 0L && s.healthyRemaining <= 48_600_000L;
        // An ill state must have its current type equal to the plan, no healthy wait left, and
        // illness time from 1 ms to 90 min.
        if (s.currentType != s.plannedType || s.currentSeverity < 1 || s.currentSeverity > 3 || s.healthyRemaining != 0L || s.illnessRemaining <= 0L || s.illnessRemaining > 90 * 60_000L
                || s.complicationExtra < 0L || s.complicationExtra > 30 * 60_000L) return false;
        if (s.complicationKind == 0) return s.complicationDelay == -1L && s.complicationExtra == 0L;
        // While a complication is pending, care must still be at 0 and the delay must be from 1 ms
        // up to half the planned duration.
        return s.careProgress == 0 && s.complicationDelay > 0 && s.complicationDelay <= s.plannedDuration / 2L && s.complicationExtra > 0L;
    }

    /**
     * The new state starts healthy with a plan already drawn. lastUpdate is never negative.
     */
    public static HealthState newHealthState(long seed, long last, boolean healthBonus) {
        HealthState state = new HealthState();
        state.seed = seed;
        state.lastUpdate = Math.max(0L, last);
        scheduleHealthCheckpoint(state, healthBonus);
        // The first healthy wait is drawn from 60000 ms up to the scheduled wait H. Example: H =
        // 150000 gives a bound of 90001, so the result is 60000 to 150000. The int cast holds
        // because H is at most 22.5 min.
        state.healthyRemaining = 60_000L + nextRandom(state, (int) (state.healthyRemaining - 59_999L));
        return state;
    }

    public static boolean isValidSlot(int s) {
        return s >= 0 && s < 6;
    }

    /**
     * A null trait becomes NONE. Adopted pets have no parents, and with replace set an existing
     * slot is wiped first.
     */
    public static void adoptPet(Context ctx, int slot, String species, String sex,
                                String name, Trait trait, Health injury, boolean replace)
    {
        if (trait == null) trait = Trait.NONE;
        createPet(ctx, slot, normalizeSpecies(species), sex, name, -1, -1, trait, "adoption", replace);
        SharedPreferences p = ctx.getSharedPreferences(petPrefsName(slot), Context.MODE_PRIVATE);
        // "born" was just written by createPet and is visible here through the in-memory copy. The
        // current time is only a fallback.
        long born = p.getLong("born", java.lang.System.currentTimeMillis());
        // The seed mixes the slot (shifted into the upper 32 bits), the birth time and a constant,
        // so pets in different slots or born at different times get different health sequences.
        HealthState state = newHealthState((long) (slot + 1) << 32 ^ born ^ 0x9e3779b97f4a7c15L, born, !trait.hasPerfectTeeth);
        // A starting injury begins at birth with severity 1 and replaces the freshly drawn healthy
        // wait.
        if (injury != null && injury != Health.NONE) applyInjury(state, injury, born, !trait.hasPerfectTeeth);
        p.edit().putString("health_state_v1", state.toSaveString()).apply();
    }

    public static String breedPet(Context ctx, int offspring, int parentA, int parentB, String name, String sex) {
        if (!canBreed(ctx, parentA, parentB)) throw new IllegalArgumentException("parents incompatibles");
        // Any sex other than the two exact strings becomes "" and then throws. null also throws,
        // because equals is called on the literals.
        if (!"female".equals(sex) && !"male".equals(sex)) sex = "";
        if (sex.isEmpty()) throw new IllegalArgumentException("sexe invalide");
        // The offspring takes parent A's species, has no trait, and cannot replace an occupied
        // slot. createPet runs canBreed again with the same two parents.
        createPet(ctx, offspring, getSpecies(ctx, parentA), sex, name, parentA, parentB, Trait.NONE, "reproduction", false);
        return sex;
    }

    /**
     * Synchronized on the class so two creations cannot interleave their slot checks and writes.
     */
    public static synchronized void createPet(Context ctx, int slot, String rawSpecies, String sex, String name,
                                              int parentA, int parentB, Trait trait, String origin, boolean replace)
    {
        if (!isValidSlot(slot)) throw new IllegalArgumentException("slot invalide");
        if (hasPet(ctx, slot) && !replace) throw new IllegalStateException("emplacement déjà occupé");
        if (replace) {
            // commit writes synchronously, so the old slot and profile entries are gone before any
            // check or write below.
            ctx.getSharedPreferences(petPrefsName(slot), Context.MODE_PRIVATE).edit().clear().commit();
            ctx.getSharedPreferences("pet_profiles_v079", Context.MODE_PRIVATE).edit().remove(existsKey(slot)).remove(nameKey(slot)).remove(sexKey(slot)).remove(speciesKey(slot)).remove(createdKey(slot)).commit();
        }
        // Parents are checked only when either is given. Then both must pass canBreed, so giving
        // one parent with the other at -1 always throws.
        if ((parentA >= 0 || parentB >= 0) && !canBreed(ctx, parentA, parentB)) throw new IllegalArgumentException("parents incompatibles");
        long now = java.lang.System.currentTimeMillis();
        String species = normalizeSpecies(rawSpecies);
        // For non-lions an invalid sex is stored as "". For lions, requireValidSex throws on it.
        String safeSex = "female".equals(sex) || "male".equals(sex) ? sex : "";
        if (isLion(species)) requireValidSex(safeSex);
        // name must not be null. A blank name becomes the species default, and any other name is
        // trimmed.
        if (name.trim().isEmpty()) name = defaultPetName(species, safeSex); else name = name.trim();
        SharedPreferences p = ctx.getSharedPreferences(petPrefsName(slot), Context.MODE_PRIVATE);
        // clear() drops every old key in the slot file before the starting values are written.
        // Stats start at 35, and the age clock is anchored at now.
        SharedPreferences.Editor e = p.edit().clear().putLong("born", now).putLong("last", now).putString("name", name).putString("sex", safeSex).putBoolean("named", true)
                .putInt("generation", 1).putString("trait", trait.key).putString("origin", origin).putFloat("friendlyStat", 35f).putFloat("survivalStat", 35f).putInt("activity_memory_level", 0)
                .putInt("activity_maze_level", 0)
                .putLong("age_clock_effective_ms", 0L)
                .putLong("age_clock_checkpoint", now)
                .putLong("age_clock_born_anchor", now)
                .putBoolean("age_clock_foreground", false)
                .putInt("traitAgeChecked", 0).putString("traitPendingCondition", "");
        if (parentA >= 0) e.putInt("parentA", parentA);
        if (parentB >= 0) e.putInt("parentB", parentB);
        e.apply();
        // Runs after the slot file is written. The profile entries are written last, so hasPet
        // turns true only once the slot data exists.
        GameData.initPersonality(p, slot);
        ctx.getSharedPreferences("pet_profiles_v079", Context.MODE_PRIVATE).edit()
                .putBoolean(existsKey(slot), true).putString(nameKey(slot), name).putString(sexKey(slot), safeSex).putString(speciesKey(slot), species).putLong(createdKey(slot), now).apply();
    }

    public static String createdKey(int slot) {
        return "slot_" + slot + "_created";
    }

    /**
     * Decay is based on the time since "last". Afterwards, "last" is moved to now and the age
     * clock is synced on every path.
     */
    public static void applyElapsedDecay(Context context, int slot, long now) {
        SharedPreferences preferences = getPetPrefs(context, slot);
        // A clock that went backwards is treated as no time passed, which goes through the early
        // return.
        long elapsed = Math.max(0L, now - preferences.getLong("last", now));
        if (elapsed <= 0L) {
            SeedCalculator.syncAgeClock(preferences, now);
            return;
        }
        float minutes = elapsed / 60_000f;
        float hunger = preferences.getFloat("hunger", 85f) - GameData.scoreValue(0.34f, minutes);
        float water = preferences.getFloat("thirst", 85f) - GameData.scoreValue(0.42f, minutes);
        float clean = preferences.getFloat("clean", 90f);
        float affection = preferences.getFloat("affection", 90f) - GameData.scoreValue(0.13f, minutes);
        float happy = preferences.getFloat("happy", 90f) - GameData.scoreValue(0.1f, minutes);
        float energy = preferences.getFloat("energy", 90f) - GameData.scoreValue(0.2f, minutes);
        // Cleanliness skill slows dirt. The default skill of 5 gives 0.981, and a skill of 100
        // gives 0.62.
        float cleanMultiplier = 1f - preferences.getFloat("skillClean", 5f) * 0.38f / 100f;
        // A trait healthFactor below 1 is raised to 1, so a trait can only speed up cleanliness
        // loss here.
        clean -= Math.max(1f, getTrait(context, slot).healthFactor) * (GameData.scoreValue(0.12f, minutes) * cleanMultiplier);
        // Thirst and bowl state come from GameData.drinkFromBowl, which is given the decayed
        // thirst, the bowl level, the stored elapsed drinking time and the new elapsed time.
        CareResult careResult = GameData.drinkFromBowl(water, preferences.getFloat("waterBowl", 0f), preferences.getLong("waterDrinkElapsedMs", 0L), elapsed);
        water = careResult.thirst; long waterElapsed = careResult.leftover;

        // Any non-empty incident adds 0.09 cleanliness loss per minute, scaled by the trait, and
        // 0.04 happiness loss per minute.
        if (!preferences.getString("incident", "").isEmpty()) {
            clean -= Math.max(1f, getTrait(context, slot).healthFactor) * (0.09f * minutes); happy -= 0.04f * minutes;
        }
        // Each low need makes happiness drop faster.
        int low = (hunger < 22f ? 1 : 0) + (water < 22f ? 1 : 0) + (clean < 20f ? 1 : 0) + (affection < 20f ? 1 : 0);
        if (energy < 16f) low++;
        // Example: hunger 20 and energy 10 make two low needs, so over 10 minutes happiness loses
        // another 2 × 0.08 × 10 = 1.6.
        happy -= low * 0.08f * minutes;
        // Every need is clamped to 0..100 on write, and any sleep in progress is cancelled.
        preferences.edit()
                .putFloat("hunger", clampStat(hunger))
                .putFloat("thirst", clampStat(water)).putFloat("clean", clampStat(clean))
                .putFloat("affection", clampStat(affection))
                .putFloat("happy", clampStat(happy))
                .putFloat("energy", clampStat(energy))
                .putFloat("waterBowl", careResult.waterBowl)
                .putLong("waterDrinkElapsedMs", waterElapsed)
                .putLong("last", now).putBoolean("sleeping", false).putLong("sleepEndAt", 0L)
                .apply();
        SeedCalculator.syncAgeClock(preferences, now);
    }

    /**
     * Lions need a valid sex. Names are chosen by species, and anything unmatched falls back to
     * "Léo".
     */
    public static String defaultPetName(String species, String sex) {
        if (isLion(species)) {
            requireValidSex(sex);
            return "female".equals(sex) ? "Nala" : "Simba";
        }
        if (isFox(species)) return "Rouky";
        if (isBear(species)) return "Balou";
        if (isLion(species)) return "Simba";
        if (isTiger(species)) return "Tigrou";
        return isWolf(species) ? "Lou" : "Léo";
    }

    /**
     * Each species has its own emoji, and anything unmatched, including null, gets the leopard
     * one.
     */
    public static String speciesEmoji(String species) {
        if (isFox(species)) return "\uD83E\uDD8A";
        if (isBear(species)) return "\uD83D\uDC3B";
        if (isLion(species)) return "\uD83E\uDD81";
        if (isTiger(species)) return "\uD83D\uDC05";
        return isWolf(species) ? "\uD83D\uDC3A" : "\uD83D\uDC06";
    }

    public static void normalizeHealthPhase(HealthState state, boolean healthBonus) {
        // Without the bonus, a bite is never allowed as current or planned type.
        if (state == null || healthBonus) return;
        // A current bite is replaced in both current and planned with the same new type. This
        // keeps the two equal, as isValidHealthState requires while ill. Each replacement draws a
        // random number.
        if (state.currentType == Health.BITE) state.plannedType = state.currentType = pickInjuryType(state, false);
        if (state.plannedType == Health.BITE) state.plannedType = pickInjuryType(state, false);
    }

    /**
     * Runs once, guarded by a flag in the profile file. The old single-pet file "pet" is never
     * cleared.
     */
    public static void migrateLegacyPrefs(Activity activity) {
        SharedPreferences profiles = activity.getSharedPreferences("pet_profiles_v079", Context.MODE_PRIVATE);
        if (profiles.getBoolean("migration_v079_done", false)) return;

        SharedPreferences legacy = activity.getSharedPreferences("pet", Context.MODE_PRIVATE);
        if (!legacy.getAll().isEmpty()) {
            SharedPreferences first = activity.getSharedPreferences(petPrefsName(0), Context.MODE_PRIVATE);
            // The legacy values are copied only into an empty slot 0, so existing slot-0 data is
            // never overwritten. Each value is written back with its own type.
            if (first.getAll().isEmpty()) {
                SharedPreferences.Editor editor = first.edit();
                for (Map.Entry<String, ?> entry : legacy.getAll().entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof String) editor.putString(key, (String) value);
                    else if (value instanceof Integer) editor.putInt(key, (Integer) value);
                    else if (value instanceof Long) editor.putLong(key, (Long) value);
                    else if (value instanceof Float) editor.putFloat(key, (Float) value);
                    else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
                    else if (value instanceof Set) {
                        @SuppressWarnings("unchecked")
                        Set<String> values = (Set<String>) value;
                        editor.putStringSet(key, values);
                    }
                }
                editor.apply();
            }
            // The name, named flag, personality and profile entries are written whenever the
            // legacy file has data, even if the copy was skipped.
            String legacyName = legacy.getString("name", "Léo");
            if (legacyName == null || legacyName.trim().isEmpty()) legacyName = "Léo";
            first.edit().putString("name", legacyName).putBoolean("named", true).apply();
            GameData.initPersonality(first, 0);
            profiles.edit()
                    .putBoolean(existsKey(0), true)
                    .putString(nameKey(0), legacyName)
                    .putString(sexKey(0), "")
                    .putString(speciesKey(0), "leopard")
                    .putLong(createdKey(0), first.getLong("born", System.currentTimeMillis()))
                    .apply();
        }
        // The flag is set even when the legacy file was empty, so later calls return at once.
        profiles.edit().putBoolean("migration_v079_done", true).apply();
    }

    public static boolean hasPet(Context ctx, int slot) {
        // Slot occupancy is read only from the profile flag, never from the slot file.
        return isValidSlot(slot) && ctx.getSharedPreferences("pet_profiles_v079", Context.MODE_PRIVATE).getBoolean(existsKey(slot), false);
    }

    public static String existsKey(int slot) {
        return "slot_" + slot + "_exists";
    }

    /**
     * Returns the lowest empty slot from 0 to 5, or -1 when all six are taken.
     */
    public static int firstFreeSlot(Context ctx) {
        for (int i = 0; i < 6; i++) if (!hasPet(ctx, i)) return i;
        return -1;
    }

    /**
     * Species are compared exactly and not normalized, so any value outside the six lowercase
     * names throws. Lions need a valid sex, and a stage ordinal above 3 throws with a message that
     * includes the stage.
     */
    public static PetPack getPackFor(String species, String sex, AgeStage st)
    {
        if ("lion".equals(species)) {
            requireValidSex(sex);
            boolean female = "female".equals(sex);
            switch (st.ordinal()) {
                case 0: return female ? lionFemaleCubPack : lionMaleCubPack;
                case 1: return female ? lionFemaleYoungPack : lionMaleYoungPack;
                case 2: return female ? lionFemaleAdultPack : lionMaleAdultPack;
                case 3: return female ? lionFemaleOldPack : lionMaleOldPack;
                default: throw new IllegalStateException(com.google.android.gms.internal.play_billing.Texts.withStage("Aucun pack lion pour l'âge ", st));
            }
        }
        if ("lion".equals(species)) throw new IllegalArgumentException("Le pack du lion exige son sexe");
        if ("leopard".equals(species)) return switch (st.ordinal()) {
            case 0 -> leopardCubPack; case 1 -> leopardYoungPack;
            case 2 -> leopardAdultPack; case 3 -> leopardOldPack;
            default -> throw new IllegalStateException(com.google.android.gms.internal.play_billing.Texts.withStage("Aucun pack pour l'âge ", st));
        };
        if ("tiger".equals(species)) return switch (st.ordinal()) {
            case 0 -> tigerCubPack; case 1 -> tigerYoungPack;
            case 2 -> tigerAdultPack; case 3 -> tigerOldPack;
            default -> throw new IllegalStateException(com.google.android.gms.internal.play_billing.Texts.withStage("Aucun pack tigre pour l'âge ", st));
        };
        if ("fox".equals(species)) return switch (st.ordinal()) {
            case 0 -> foxCubPack; case 1 -> foxYoungPack;
            case 2 -> foxAdultPack; case 3 -> foxOldPack;
            default -> throw new IllegalStateException(com.google.android.gms.internal.play_billing.Texts.withStage("Aucun pack renard pour l'âge ", st));
        };
        if ("bear".equals(species)) return switch (st.ordinal()) {
            case 0 -> bearCubPack; case 1 -> bearYoungPack;
            case 2 -> bearAdultPack; case 3 -> bearOldPack;
            default -> throw new IllegalStateException(com.google.android.gms.internal.play_billing.Texts.withStage("Aucun pack ours pour l'âge ", st));
        };
        if (!"wolf".equals(species)) throw new IllegalArgumentException("Espèce inconnue : " + species);
        return switch (st.ordinal()) {
            case 0 -> wolfCubPack; case 1 -> wolfYoungPack;
            case 2 -> wolfAdultPack; case 3 -> wolfOldPack;
            default -> throw new IllegalStateException(com.google.android.gms.internal.play_billing.Texts.withStage("Aucun pack loup pour l'âge ", st));
        };
    }

    /**
     * A null state, a null type or NONE is ignored. Without the flag a bite is swapped for another
     * type, and the injury always has severity 1.
     */
    public static void applyInjury(HealthState state, Health type, long checkpoint, boolean healthBonus) {
        if (state == null || type == null || type == Health.NONE) return;
        setHealthPlan(state, healthBonus || type != Health.BITE ? type : pickInjuryType(state, false), 1);
        // lastUpdate only moves forward, to the checkpoint when that is later. Zeroing the healthy
        // wait lets the planned injury start at once.
        state.healthyRemaining = 0L; state.lastUpdate = Math.max(state.lastUpdate, Math.max(0L, checkpoint));
        startNextHealthPhase(state);
    }

    /**
     * Works like getSurvivalPercent, but uses "friendlyStat" plus the trait's zooBonus, clamped
     * and rounded. An empty slot gives 0.
     */
    public static int getFriendlyPercent(Activity activity, int slot) {
        return isValidSlot(slot) && hasPet(activity, slot) ? Math.round(clampStat(activity.getSharedPreferences(petPrefsName(slot), Context.MODE_PRIVATE).getFloat("friendlyStat", 35f) + getTrait(activity, slot).zooBonus)) : 0;
    }

    /**
     * Lions get portraits by sex using the same age cut-offs. Every other species is passed to
     * getPortraitRes, which has no sex variants.
     */
    public static int getSexedPortraitRes(long ageMs, String species, String sex) {
        if (isLion(species)) {
            requireValidSex(sex);
            boolean female = "female".equals(sex);
            if (ageMs < 1_200_000L) return female ? R.drawable.icon_face_lion_cub_female_default : R.drawable.icon_face_lion_cub_male_default;
            if (ageMs < 4_800_000L) return female ? R.drawable.icon_face_lion_young_female_default : R.drawable.icon_face_lion_young_male_default;
            if (ageMs < 8_400_000L) return female ? R.drawable.icon_face_lion_adult_female_default : R.drawable.icon_face_lion_adult_male_default;
            return female ? R.drawable.icon_face_lion_elder_female_default : R.drawable.icon_face_lion_elder_male_default;
        }
        return getPortraitRes(species, ageMs);
    }

    /**
     * An empty slot shows the leopard cub portrait. Otherwise age is measured at the current
     * wall-clock time.
     */
    public static int getSlotPortraitRes(Activity activity, int slot) {
        if (!hasPet(activity, slot)) return getPortraitRes("leopard", 0L);
        return getSexedPortraitRes(SeedCalculator.getAgeMs(activity.getSharedPreferences(petPrefsName(slot), Context.MODE_PRIVATE), java.lang.System.currentTimeMillis()), getSpecies(activity, slot), getSex(activity, slot));
    }

    /**
     * Lions must go through getSexedPortraitRes, since this throws for them. Unknown species get
     * the leopard portraits.
     */
    public static int getPortraitRes(String species, long ageMs) {
        if (isLion(species)) throw new IllegalArgumentException("Le portrait du lion exige son sexe");
        if (isFox(species)) {
            if (ageMs < 1_200_000L) return R.drawable.icon_face_fox_cub_default;
            if (ageMs < 4_800_000L) return R.drawable.icon_face_fox_young_default;
            if (ageMs < 8_400_000L) return R.drawable.icon_face_fox_adult_default;
            return R.drawable.icon_face_fox_elder_default;
        }
        if (isBear(species)) {
            if (ageMs < 1_200_000L) return R.drawable.icon_face_bear_cub_default;
            if (ageMs < 4_800_000L) return R.drawable.icon_face_bear_young_default;
            if (ageMs < 8_400_000L) return R.drawable.icon_face_bear_adult_default;
            return R.drawable.icon_face_bear_elder_default;
        }
        if (isTiger(species)) {
            if (ageMs < 1_200_000L) return R.drawable.icon_face_tiger_cub_default;
            if (ageMs < 4_800_000L) return R.drawable.icon_face_tiger_young_default;
            if (ageMs < 8_400_000L) return R.drawable.icon_face_tiger_adult_default;
            return R.drawable.icon_face_tiger_elder_default;
        }
        if (isWolf(species)) {
            if (ageMs < 1_200_000L) return R.drawable.icon_face_wolf_cub_default;
            if (ageMs < 4_800_000L) return R.drawable.icon_face_wolf_young_default;
            if (ageMs < 8_400_000L) return R.drawable.icon_face_wolf_adult_default;
            return R.drawable.icon_face_wolf_elder_default;
        }
        if (ageMs < 1_200_000L) return R.drawable.icon_face_leopard_cub_default;
        if (ageMs < 4_800_000L) return R.drawable.icon_face_leopard_young_default;
        if (ageMs < 8_400_000L) return R.drawable.icon_face_leopard_adult_default;
        return R.drawable.icon_face_leopard_elder_default;
    }
}
