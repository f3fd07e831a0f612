/*
 * Handles taps on a chooser slot. In mode 0 it shows the pet when the slot has a non-empty sex
 * stored, and otherwise starts an adoption for the slot's stored species. Any other mode opens the
 * slot with openSlot.
 */
package app.pet;

import android.view.View;

import com.fenviria.monpetitleopard.PetChooserActivity;

public final class SlotClickListener implements View.OnClickListener {
    public final int mode;
    public final PetChooserActivity activity;
    public final int slot;

    public SlotClickListener(PetChooserActivity activity, int slot, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.slot = slot;
    }

    @Override
    public final void onClick(View view) {
        int slot = this.slot;
        PetChooserActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                if (activity.speciesPrefs != null) {
                    PetUtils.getSpecies(activity, slot);
                }
                String sex = PetUtils.getSex(activity, slot);
                if (sex != null && !sex.isEmpty()) {
                    activity.showPet(slot);
                } else {
                    // The third argument here is false, while BudgetPurchaseListener always passes
                    // true to startAdoption.
                    activity.startAdoption(slot, PetUtils.getSpecies(activity, slot), false);
                }
                return;
            }
            default:
                activity.openSlot(slot);
                return;
        }
    }
}
