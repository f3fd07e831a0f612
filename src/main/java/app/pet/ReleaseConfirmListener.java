/*
 * Carries out a confirmed release of the current pet. It credits money and reputation, and adds
 * preservation funds for the species when the pet goes to nature. It then stops the activity's
 * moving parts, deletes the pet's saved slot, announces the result in a toast and returns to the
 * pet chooser, finishing the activity.
 */
package app.pet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.fenviria.monpetitleopard.MainActivity;
import com.fenviria.monpetitleopard.PetChooserActivity;

public final class ReleaseConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String kind;
    public final long amount;
    public final int reputation;

    public ReleaseConfirmListener(MainActivity activity, String kind, long amount, int reputation) {
        this.activity = activity;
        this.kind = kind;
        this.amount = amount;
        this.reputation = reputation;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        final String petName = mainActivity.petName;
        // Any kind other than zoo, including null, takes the nature path.
        final boolean toZoo = "zoo".equals(this.kind);
        GameData.addMoney(mainActivity, this.amount);
        final int reputation = this.reputation;
        GameData.addReputation(mainActivity, reputation);
        if (!toZoo) {
            // A nature release adds 1000 to the species' preservation fund, which is the same sum
            // the toast reports.
            SeedCalculator.addPreservation(mainActivity, mainActivity.species, 1000L);
        }

        if (mainActivity.dragger != null) {
            mainActivity.dragger.reset();
        }

        if (mainActivity.gameController != null) {
            mainActivity.gameController.stop();
        }

        // Pending hide and move tasks are removed so they do not run on the activity after its pet
        // is gone.
        mainActivity.handler.removeCallbacks(mainActivity.hideTask);
        mainActivity.handler.removeCallbacks(mainActivity.moveTask);
        final int slot = mainActivity.profileSlot;
        // Nothing is deleted for an invalid slot. Otherwise the slot's own store is cleared and
        // its five profile keys are removed, each change committed synchronously.
        if (PetUtils.isValidSlot(slot)) {
            mainActivity.getSharedPreferences(PetUtils.petPrefsName(slot), Context.MODE_PRIVATE).edit().clear().commit();
            mainActivity.getSharedPreferences("pet_profiles_v079", Context.MODE_PRIVATE).edit()
                    .remove(PetUtils.existsKey(slot))
                    .remove(PetUtils.nameKey(slot))
                    .remove(PetUtils.sexKey(slot))
                    .remove(PetUtils.speciesKey(slot))
                    .remove(PetUtils.createdKey(slot))
                    .commit();
        }

        // currentPet is dropped and returning is set before the chooser starts.
        mainActivity.currentPet = null;
        mainActivity.returning = true;
        // The zoo and nature messages differ in icon and verb, and only the nature message adds
        // the preservation note.
        Toast.makeText(
                mainActivity,
                (toZoo ? "\ud83c\udfdb\ufe0f " : "🌿 ")
                        + petName
                        + (toZoo ? " rejoint un zoo." : " retrouve la nature.")
                        + " +"
                        + reputation
                        + " réputation"
                        + (toZoo ? "" : " • +1 000 € préservation ".concat(PetUtils.frenchSpeciesName(mainActivity.species))),
                Toast.LENGTH_LONG).show();
        mainActivity.startActivity(new Intent(mainActivity, PetChooserActivity.class));
        mainActivity.finish();
    }
}
