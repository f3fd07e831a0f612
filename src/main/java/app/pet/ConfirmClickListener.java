/*
 * Answers a yes/no prompt about a slot. A confirmed listener opens the slot through openSlot and
 * the other resets the chooser's selection, so each button needs its own instance.
 */
package app.pet;

import android.view.View;

import com.fenviria.monpetitleopard.PetChooserActivity;

public final class ConfirmClickListener implements View.OnClickListener {
    public final PetChooserActivity activity;
    public final boolean confirmed;
    public final int slot;

    public ConfirmClickListener(PetChooserActivity activity, boolean confirmed, int slot) {
        this.activity = activity;
        this.confirmed = confirmed;
        this.slot = slot;
    }

    @Override
    public final void onClick(View view) {
        boolean confirmed = this.confirmed;
        PetChooserActivity activity = this.activity;
        if (confirmed) {
            activity.openSlot(this.slot);
            return;
        }
        activity.resetSelection();
    }
}
