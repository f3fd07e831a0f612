package app.pet;

import android.view.View;

import com.fenviria.monpetitleopard.PetChooserActivity;

/**
 * Forwards a pick to chooseBreed with the stored position and flag. The argument order depends on
 * the mode.
 */
public final class SpeciesPickListener implements View.OnClickListener {
    public final int position;
    public final boolean flag;
    public final String name;
    public final int mode;
    public final PetChooserActivity activity;

    public SpeciesPickListener(PetChooserActivity activity, int position, boolean flag, String name, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.position = position;
        this.flag = flag;
        this.name = name;
    }

    @Override
    public final void onClick(View view) {
        boolean flag = this.flag;
        int position = this.position;
        PetChooserActivity activity = this.activity;
        String name = this.name;
        switch (this.mode) {
            // Modes 0 and 1 pass "lion" third and name fourth. Modes 2 and above pass name third
            // and a sex string fourth, so changing a mode number moves name to a different
            // argument.
            case 0:
                activity.chooseBreed(position, flag, "lion", name);
                return;
            case 1:
                activity.chooseBreed(position, flag, "lion", name);
                return;
            case 2:
                activity.chooseBreed(position, flag, name, "male");
                return;
            default:
                activity.chooseBreed(position, flag, name, "female");
                return;
        }
    }
}
