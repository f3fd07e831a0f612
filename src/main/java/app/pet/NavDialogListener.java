/*
 * Dialog button handler for ActivitiesActivity, chosen by mode. Mode 0 starts a memory level, 4
 * closes the screen, and 1, 2, 3 and any other value show the activity menu. LevelCompleteRunnable
 * passes 1 for the maze dialog and 2 for the memory dialog.
 */
package app.pet;

import android.content.DialogInterface;

import com.fenviria.monpetitleopard.ActivitiesActivity;

public final class NavDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ActivitiesActivity activity;

    public NavDialogListener(ActivitiesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivitiesActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.startMemoryLevel();
                return;
            case 1:
                activity.showActivityMenu();
                return;
            case 2:
                activity.showActivityMenu();
                return;
            case 3:
                activity.showActivityMenu();
                return;
            case 4:
                activity.finish();
                return;
            default:
                activity.showActivityMenu();
                return;
        }
    }
}
