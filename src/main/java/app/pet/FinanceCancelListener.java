/*
 * A dialog button handler: when clicked, it hands the stored target and extra back to
 * MainActivity.showFunding, so the preset amounts appear again.
 */
package app.pet;

import android.content.DialogInterface;

import com.fenviria.monpetitleopard.MainActivity;

/**
 * Leaves the custom amount and shows the preset amounts for the same species again.
 */
public final class FinanceCancelListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String target;
    public final String extra;

    public FinanceCancelListener(MainActivity activity, String target, String extra) {
        this.activity = activity;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both strings go back exactly as the constructor got them, and that is what keeps the
        // same species on screen.
        activity.showFunding(target, extra);
    }
}
