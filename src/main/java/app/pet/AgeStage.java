package app.pet;

/**
 * Âges d’affichage.
 */
public enum AgeStage {
    /**
     * Compared by identity with the loaded walk stage before cached walk frames are reused.
     */
    CUB,
    TEEN,
    ADULT,
    OLD
}
