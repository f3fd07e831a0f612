/*
 * Handles the positive button of the level-complete dialog. Below level 100 it starts the next
 * level of the same game, and at 100 or above it returns to the activity menu. Mode 0 is the maze
 * and any other mode is the memory game, matching the modes LevelCompleteRunnable passes.
 */
package app.pet;

import android.content.DialogInterface;

import com.fenviria.monpetitleopard.ActivitiesActivity;

public final class LevelDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ActivitiesActivity activity;
    public final int level;

    public LevelDialogListener(ActivitiesActivity activity, int level, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.level = level;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int level = this.level;
        ActivitiesActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                if (level < 100) {
                    activity.startMazeLevel();
                } else {
                    activity.showActivityMenu();
                }
                return;
            default:
                if (level < 100) {
                    activity.startMemoryLevel();
                } else {
                    activity.showActivityMenu();
                }
                return;
        }
    }
}
