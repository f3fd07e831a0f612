/*
 * Bridges a dialog button to the activity's generic action dispatcher, so one listener class can
 * serve many buttons keyed by a tag string.
 */
package app.pet;

import android.app.AlertDialog;
import android.view.View;

import com.fenviria.monpetitleopard.MainActivity;

// Dismisses the dialog, then passes tag and payload on to the activity.
public final class DismissAndRunListener implements View.OnClickListener {

    public final MainActivity activity;
    public final AlertDialog dialog;
    public final String tag;
    public final String payload;

    public DismissAndRunListener(MainActivity activity, AlertDialog dialog, String tag, String payload) {
        this.activity = activity;
        this.dialog = dialog;
        this.tag = tag;
        this.payload = payload;
    }

    @Override public final void onClick(View v) {
        // Dismissing first means the action runs with this dialog already closed.
        dialog.dismiss();
        activity.handleAction(tag, payload);
    }
}
