/*
 * Lists five remedies, each with a key that forms drawable names such as medical_item_cream, a
 * display label, an emoji icon and an action hint. CarePanel picks button text by ordinal, so
 * declaration order matters.
 */
package app.pet;

public enum MedicalItem {
    CREAM("cream", "Crème", "🧴", "Appliquer la crème"), 
    TABLET("tablet", "Cachet", "💊", "Donner le cachet"), 
    SYRUP("syrup", "Sirop", "🥄", "Donner le sirop"), 
    TICK_TWEEZERS("tick_tweezers", "Pince à tiques", "🔎", "Retirer la tique"), 
    DISINFECTANT("disinfectant", "Désinfectant", "🩹", "Appliquer le désinfectant");

    public final String key;
    public final String label;
    public final String icon;
    public final String hint;

    MedicalItem(String key, String label, String icon, String hint) {
        this.key = key;
        this.label = label;
        this.icon = icon;
        this.hint = hint;
    }
}
