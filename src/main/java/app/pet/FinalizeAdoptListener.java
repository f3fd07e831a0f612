/*
 * Completes an adoption when the confirm button is pressed, using the name, trait, health and
 * price fixed by AdoptClickListener. It rechecks the slot, charges the price through
 * GameData.spendMoney and stores the pet with PetUtils.adoptPet. On success it adds 10 reputation,
 * clears selectedSlot and shows the pet.
 */
package app.pet;

import android.view.View;
import android.widget.Toast;

import com.fenviria.monpetitleopard.PetChooserActivity;

public final class FinalizeAdoptListener implements View.OnClickListener {
    public final PetChooserActivity activity;
    public final int slot;
    public final String species;
    public final String sex;
    public final String name;
    public final Trait trait;
    public final Health health;
    public final long price;

    public FinalizeAdoptListener(PetChooserActivity activity, int slot, String species, String sex, String name, Trait trait, Health health, long price) {
        this.activity = activity;
        this.slot = slot;
        this.species = species;
        this.sex = sex;
        this.name = name;
        this.trait = trait;
        this.health = health;
        this.price = price;
    }

    @Override
    public final void onClick(View view) {
        String species = this.species;
        String sex = this.sex;
        String name = this.name;
        Trait trait = this.trait;
        Health health = this.health;
        PetChooserActivity activity = this.activity;
        int slot = this.slot;
        // && binds tighter than ||, so the slot is rejected when it is out of range, or when it
        // holds a pet and is not the selected slot.
        if (PetUtils.hasPet(activity, slot) && slot != activity.selectedSlot || !PetUtils.isValidSlot(slot)) {
            Toast.makeText(activity, "Cet emplacement n’est plus disponible.", Toast.LENGTH_SHORT).show();
            activity.resetSelection();
            return;
        }
        long price = this.price;
        // When spendMoney fails, control returns to the slot screen through openSlot rather than
        // resetSelection.
        if (!GameData.spendMoney(activity, price)) {
            Toast.makeText(activity, "Budget insuffisant pour finaliser l’adoption.", Toast.LENGTH_SHORT).show();
            activity.openSlot(slot);
            return;
        }
        try {
            // The last argument is true when the slot being filled is the selected one.
            PetUtils.adoptPet(activity, slot, species, sex, name, trait, health, slot == activity.selectedSlot);
        } catch (RuntimeException e) {
            // Refund the price when the adoption could not be stored
            GameData.addMoney(activity, price);
            Toast.makeText(activity, "L’adoption n’a pas pu être finalisée.", Toast.LENGTH_SHORT).show();
            activity.resetSelection();
            return;
        }
        GameData.addReputation(activity, 10);
        // selectedSlot becomes -1, so the filled slot no longer passes the occupied-but-selected
        // check in later adoptions.
        activity.selectedSlot = -1;
        Toast.makeText(activity, "🐾 " + name + " rejoint la famille • +10 réputation", Toast.LENGTH_LONG).show();
        activity.showPet(slot);
    }
}
