/*
 * Click handler that brings the chooser back to the name step for one adoption slot, keeping the
 * species and sex picked so far.
 */
package app.pet;

import android.view.View;

import com.fenviria.monpetitleopard.PetChooserActivity;

/**
 * "← Modifier le nom" on the wheel screen: back to the name step for the same slot, species and
 * sex. The flag is not passed in, so the one the activity remembered from that step is used.
 */
public final class NameEditListener implements View.OnClickListener {
    public final PetChooserActivity activity;
    public final int slot;
    public final String species;
    public final String sex;

    public NameEditListener(PetChooserActivity activity, int slot, String species, String sex) {
        this.activity = activity;
        this.slot = slot;
        this.species = species;
        this.sex = sex;
    }

    @Override
    public final void onClick(View view) {
        PetChooserActivity activity = this.activity;
        // fromCatalogue is read when the click happens, not when the listener is built, so any
        // change made on the activity in between is what gets passed.
        activity.chooseName(this.slot, activity.fromCatalogue, this.species, this.sex);
    }
}
