/*
 * Lists the pet's health conditions, each with a key, a French label, a category number and the
 * advised remedy; NONE alone has category 0 and no remedy.
 */
package app.pet;

/**
 * Health conditions. NONE must stay first: the wheel and pickInjuryType draw from index 1 on.
 * Category 2 is an injury ("Blessure") and 3 an illness ("Maladie"); remedy is the advised care.
 */
public enum Health {
    NONE("none", "En bonne santé", 0, null),
    PAW("paw", "Patte écorchée", 2, MedicalItem.DISINFECTANT),
    EYE("eye", "Œil irrité", 2, MedicalItem.CREAM),
    TAIL("tail", "Queue blessée", 2, MedicalItem.CREAM),
    BITE("bite", "Dent blessée", 2, MedicalItem.TABLET),
    EAR("ear", "Oreille griffée", 2, MedicalItem.CREAM),
    TICK("tick", "Tique", 3, MedicalItem.TICK_TWEEZERS),
    STOMACH("stomach", "Mal de ventre", 3, MedicalItem.SYRUP);

    /**
     * The first plan of a new HealthState, before any draw.
     */
    public static final Health DEFAULT = PAW;
    /**
     * A teeth problem is the bite injury: the perfect-teeth trait rules out both names, in the
     * adoption wheel and in PetUtils.
     */
    public static final Health BAD_TEETH = BITE;

    public final String key;
    public final String label;
    /**
     * Only 0 (NONE), 2 and 3 appear among the constants.
     */
    public final int category;
    /**
     * Null only on NONE, so code that reads remedy must allow for a healthy pet.
     */
    public final MedicalItem remedy;

    Health(String key, String label, int category, MedicalItem remedy) {
        this.key = key;
        this.label = label;
        this.category = category;
        this.remedy = remedy;
    }
}
