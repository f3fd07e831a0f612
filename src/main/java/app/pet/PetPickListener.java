/*
 * Handles the choice of the first breeding parent and then opens a second list of partners for it.
 * The clicked index is looked up in candidates, and every slot from 0 to 5 that canBreed allows
 * with that pet becomes a partner. The partner list and the free slot are then passed to
 * ChildSexPickerListener.
 */
package app.pet;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenviria.monpetitleopard.MainActivity;

import java.util.ArrayList;

public final class PetPickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final ArrayList<Integer> candidates;
    /**
     * The free slot found by the menu, passed on unchanged.
     */
    public final int slot;

    public PetPickListener(MainActivity activity, ArrayList<Integer> candidates, int slot) {
        this.activity = activity;
        this.candidates = candidates;
        this.slot = slot;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        // which indexes candidates directly, because the menu built its labels in the same order.
        int firstSlot = this.candidates.get(which);
        ArrayList partners = new ArrayList();
        for (int i = 0; i < 6; ++i) {
            if (PetUtils.canBreed(mainActivity, firstSlot, i)) {
                partners.add(i);
            }
        }

        // The menu already required each candidate to have a partner, but the check is repeated
        // here before the dialog opens.
        if (partners.isEmpty()) {
            mainActivity.showMessage("Aucun partenaire compatible.");
            return;
        }

        CharSequence[] labels = new CharSequence[partners.size()];
        for (int j = 0; j < partners.size(); ++j) {
            int k = (Integer) partners.get(j);
            labels[j] = PetUtils.getPetName(mainActivity, k)
                    + "  •  "
                    + PetUtils.sexLabel(PetUtils.getSex(mainActivity, k));
        }

        new AlertDialog.Builder(mainActivity)
                .setTitle("Avec qui pour " + PetUtils.getPetName(mainActivity, firstSlot) + " ?")
                .setItems(labels, new ChildSexPickerListener(mainActivity, firstSlot, partners, slot))
                .setNegativeButton("Annuler", null)
                .show();
    }
}
