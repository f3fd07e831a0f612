/*
 * Clears the dialogShown flag of the owning screen when a dialog is dismissed. Mode 0 casts the
 * activity to ActivitiesActivity and any other mode casts it to MainActivity, so the activity
 * passed must match the mode or a ClassCastException is thrown.
 */
package app.pet;

import android.app.Activity;
import android.content.DialogInterface;

import com.fenviria.monpetitleopard.ActivitiesActivity;
import com.fenviria.monpetitleopard.MainActivity;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final Activity activity;

    public DismissListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.mode) {
            case 0:
                ((ActivitiesActivity) this.activity).dialogShown = false;
                return;
            default:
                ((MainActivity) this.activity).dialogShown = false;
                return;
        }
    }
}
