/*
 * Confirms a birth from the child-name dialog: an empty name sets an error and keeps the dialog
 * open, then the target slot and both parents are rechecked before PetUtils.breedPet writes the
 * child. Each later failure dismisses the dialog with an error; success adds 10 reputation,
 * refreshes the UI and opens a birth dialog.
 */
package app.pet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.fenviria.monpetitleopard.MainActivity;

public final class BreedConfirmListener implements View.OnClickListener {

    public final MainActivity activity;
    public final android.widget.EditText nameInput;
    /**
     * Target slot fixed when the flow began, and also the slot the child is written to.
     */
    public final int stamp;
    public final AlertDialog dialog;
    public final int parentA;
    public final int parentB;
    public final String sex;

    public BreedConfirmListener(int stamp, int parentA, int parentB, AlertDialog dialogRef, android.widget.EditText input, MainActivity a, String sex) {
        this.activity = a;
        this.nameInput = input;
        this.stamp = stamp;
        this.dialog = dialogRef;
        this.parentA = parentA;
        this.parentB = parentB;
        this.sex = sex;
    }

    @Override public final void onClick(View v) {
        String sex = this.sex;
        MainActivity a = activity;
        android.widget.EditText ei = nameInput;
        String nm = ei.getText().toString().trim();
        if (nm.isEmpty()) {
            ei.setError("Choisis un nom.");
            return;
        }
        int t = PetUtils.firstFreeSlot(a);
        int st = stamp;
        Dialog cdd = dialog;
        // If stamp was 3 but slot 3 has since been filled and the first free slot is now 4,
        // breeding stops instead of using a stale slot.
        if (t != st) {
            cdd.dismiss();
            a.showError("Les emplacements ont chang\u00e9. Recommence la reproduction.");
        } else {
            int sA = parentA;
            int sB = parentB;
            if (!PetUtils.canBreed(a, sA, sB)) {
                cdd.dismiss();
                a.showError("Un des parents n'est plus \u00e9ligible \u00e0 la reproduction.");
            } else {
                String gender;
                try {
                    gender = PetUtils.breedPet(a, st, sA, sB, nm, sex);
                    GameData.addReputation(a, 10);
                } catch (IllegalArgumentException | IllegalStateException ex) {
                    cdd.dismiss();
                    a.showError("Les parents ou les emplacements ont chang\u00e9. Recommence la reproduction.");
                    return;
                }
                cdd.dismiss();
                a.showSuccess("Naissance de " + nm + " (" + PetUtils.sexLabel(gender) + ") \u2022 +10 r\u00e9putation.");
                a.refreshUi();
                // The "e" ending is added only for a returned gender of "female", and the species
                // label reads the sex back from the new slot.
                new AlertDialog.Builder(a).setTitle("\ud83d\udc3e Une naissance !")
                        .setMessage(nm + " est n\u00e9" + ("female".equals(gender) ? "e" : "") + " !\n"
                                + PetUtils.sexLabel(gender) + " \u2022 "
                                + PetUtils.speciesLabelForSex(PetUtils.getSpecies(a, st), PetUtils.getSex(a, st)))
                        .setPositiveButton("Voir mes animaux", new ActionClickListener(a, 5))
                        .setNegativeButton("Rester ici", null).show();
            }
        }
    }
}
