/*
 * Lists the pet traits, each with a stored key, a French label and description, and the numbers
 * and flags that go with it. Factors of 1, bonuses of 0 and false flags are the neutral values,
 * and NONE carries them throughout. Each other trait changes one or two of them; for example,
 * SILKY_FUR sets placementFactor 1.10 and hygieneFactor 1.25.
 */
package app.pet;

public enum Trait {
    NONE("none", "Rien", "Aucune caractéristique particulière.", 1f, 1f, 1f, 0, 0, 1f, false, false, false, false),
    SILKY_FUR("silky_fur", "Poils soyeux", "+10 % au placement ; la propreté remonte plus vite.", 1.10f, 1.25f, 1f, 0, 0, 1f, false, false, false, false),
    PERFECT_TEETH("perfect_teeth", "Dentition parfaite", "+8 % au placement ; aucun problème aux dents.", 1.08f, 1f, 1f, 0, 0, 1f, true, false, false, false),
    SURVIVAL_PLUS("survival_plus", "Survie +", "Plus de chances d’être relâché dans la nature.", 1f, 1f, 1f, 0, 25, 1f, false, false, false, false),
    FRIENDLY_PLUS("friendly_plus", "Amical +", "Plus de chances d’être placé au zoo ; aime davantage jouer.", 1f, 1f, 1f, 25, 0, 1.30f, false, false, false, false),
    COURAGEOUS("courageous", "Courageux", "Plus de chances d’être relâché dans la nature.", 1f, 1f, 1f, 0, 15, 1f, false, false, false, false),
    DAMAGED_FUR("damaged_fur", "Poil abîmé", "-10 % au placement ; la propreté baisse plus vite.", 0.90f, 1f, 1.25f, 0, 0, 1f, false, false, false, false),
    BAD_TEETH("bad_teeth", "Mauvaise dentition", "-10 % au placement ; 50 % de risque dentaire à chaque changement d’âge.", 0.90f, 1f, 1f, 0, 0, 1f, false, true, false, false),
    SURVIVAL_MINUS("survival_minus", "Survie –", "Moins de chances d’être relâché dans la nature.", 1f, 1f, 1f, 0, -25, 1f, false, false, false, false),
    AGGRESSIVE("aggressive", "Agressif", "Moins de chances d’être placé dans un zoo.", 1f, 1f, 1f, -25, 0, 1f, false, false, false, false),
    FEARFUL("fearful", "Peureux", "Moins de chances d’être relâché dans la nature.", 1f, 1f, 1f, 0, -15, 1f, false, false, false, false),
    VEGETARIAN("vegetarian", "Végétarien", "S’il mange de la viande, il tombe malade du ventre.", 1f, 1f, 1f, 0, 0, 1f, false, false, true, false),
    SUGAR_INTOLERANT("sugar_intolerant", "Intolérance au sucre", "S’il mange un aliment sucré, il tombe malade du ventre.", 1f, 1f, 1f, 0, 0, 1f, false, false, false, true);
    public final String key; public final String label; public final String description;
    public final float placementFactor; public final float hygieneFactor; public final float healthFactor;
    /**
     * zooBonus and wildBonus are whole-number offsets from -25 to 25 in the constants above, while
     * the factors are multipliers between 0.90 and 1.30.
     */
    public final int zooBonus; public final int wildBonus; public final float playFactor;
    /**
     * hasPerfectTeeth and hasBadTeeth are never both true in one constant; only PERFECT_TEETH and
     * BAD_TEETH set them.
     */
    public final boolean hasPerfectTeeth; public final boolean hasBadTeeth;
    public final boolean vegetarian; public final boolean sugarIntolerant;
    /**
     * Takes thirteen positional values in a fixed order that every constant above relies on, so a
     * new parameter must be added to every constant at the same place.
     */
    Trait(String key, String label, String description, float placementFactor, float hygieneFactor,
          float healthFactor, int zooBonus, int wildBonus, float playFactor, boolean hasPerfectTeeth,
          boolean hasBadTeeth, boolean vegetarian, boolean sugarIntolerant) {
        this.key = key; this.label = label; this.description = description;
        this.placementFactor = placementFactor; this.hygieneFactor = hygieneFactor; this.healthFactor = healthFactor;
        this.zooBonus = zooBonus; this.wildBonus = wildBonus; this.playFactor = playFactor;
        this.hasPerfectTeeth = hasPerfectTeeth; this.hasBadTeeth = hasBadTeeth;
        this.vegetarian = vegetarian; this.sugarIntolerant = sugarIntolerant;
    }
}
