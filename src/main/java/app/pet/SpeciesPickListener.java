package app.pet;

import android.view.View;

import com.fenviria.monpetitleopard.PetChooserActivity;

/**
 * Forwards a pick to chooseName with the stored slot and catalogue flag. The argument order depends
 * on the mode.
 */
public final class SpeciesPickListener implements View.OnClickListener {
    public final int slot;
    public final boolean fromCatalogue;
    public final String choice;
    public final int mode;
    public final PetChooserActivity activity;

    public SpeciesPickListener(PetChooserActivity activity, int slot, boolean fromCatalogue, String choice, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.slot = slot;
        this.fromCatalogue = fromCatalogue;
        this.choice = choice;
    }

    @Override
    public final void onClick(View view) {
        boolean fromCatalogue = this.fromCatalogue;
        int slot = this.slot;
        PetChooserActivity activity = this.activity;
        String choice = this.choice;
        switch (this.mode) {
            // Modes 0 and 1 pass "lion" third and choice fourth. Modes 2 and above pass choice
            // third and a sex string fourth, so changing a mode number moves choice to a different
            // argument.
            case 0:
                activity.chooseName(slot, fromCatalogue, "lion", choice);
                return;
            case 1:
                activity.chooseName(slot, fromCatalogue, "lion", choice);
                return;
            case 2:
                activity.chooseName(slot, fromCatalogue, choice, "male");
                return;
            default:
                activity.chooseName(slot, fromCatalogue, choice, "female");
                return;
        }
    }
}
