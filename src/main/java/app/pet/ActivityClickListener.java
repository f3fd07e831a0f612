/*
 * Routes clicks on the activities screen to ActivitiesActivity, using a mode fixed at
 * construction. Mode 0 and any unknown mode show the activity menu, 1 closes the screen, 2 starts
 * a memory level and 3 starts a maze level.
 */
package app.pet;

import android.view.View;

import com.fenviria.monpetitleopard.ActivitiesActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivitiesActivity activity;

    public ActivityClickListener(ActivitiesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivitiesActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.showActivityMenu();
                return;
            case 1:
                activity.finish();
                return;
            case 2:
                // Mode 2 does nothing when canContinue() returns false. Otherwise it sets
                // currentGame to 1 before starting the memory level.
                if (activity.canContinue()) {
                    activity.currentGame = 1;
                    activity.startMemoryLevel();
                }
                return;
            case 3:
                activity.startMazeLevel();
                return;
            default:
                activity.showActivityMenu();
                return;
        }
    }
}
