/*
 * Runs when a level is finished, for the memory game in mode 0 and the maze in any other mode. It
 * raises the pet's saved level for that game by one, up to 100, grants a stat bonus when a tens
 * boundary is crossed, refreshes the status and opens a result dialog. Levels are stored per pet
 * in the preferences that PetUtils.getPetPrefs returns for activity.profileSlot. The dialog's
 * buttons pass control to LevelDialogListener for the next level and to NavDialogListener for the
 * activity menu.
 */
package app.pet;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.fenviria.monpetitleopard.ActivitiesActivity;

public final class LevelCompleteRunnable implements Runnable {
    public final int mode;
    public final ActivitiesActivity activity;

    public LevelCompleteRunnable(ActivitiesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                ActivitiesActivity activity = this.activity;
                int slot = activity.profileSlot;
                SharedPreferences prefs = PetUtils.getPetPrefs(activity, slot);
                int bonus = 0;
                int previous = prefs.getInt("activity_memory_level", 0);
                // A negative stored value counts as 0, and the result is capped at 100. At 100,
                // next equals previous, so nothing is written and no bonus is given.
                int next = Math.min(100, Math.max(0, previous) + 1);
                if (next != previous) {
                    prefs.edit().putInt("activity_memory_level", next).apply();
                    // Every tenth level grants a stat bonus
                    int previousTier = Math.max(0, previous) / 10;
                    // The bonus is 2 for each tier crossed. Previous 9 to next 10 gives (1 - 0) *
                    // 2 = 2, while 10 to 11 gives (1 - 1) * 2 = 0. Because next is previous + 1,
                    // at most one tier is crossed.
                    bonus = Math.max(0, Math.max(0, next) / 10 - previousTier) * 2;
                    if (bonus > 0) {
                        PetUtils.addFriendlyStat(activity, slot, bonus);
                    }
                }
                // The level shown is read back through getActivityMemoryLevel rather than taken
                // from next.
                int level = PetUtils.getActivityMemoryLevel(activity, activity.profileSlot);
                activity.refreshStatus();
                String tierText = bonus > 0 ? "\n\nPalier " + level + " : Amical +" + bonus + "." : "";
                // At level 100 the positive button reads "Terminer", and LevelDialogListener mode
                // 1 then shows the menu instead of another memory level.
                new AlertDialog.Builder(activity).setTitle("🧠 Niveau " + level + " terminé")
                        .setMessage("Bravo ! " + activity.petName + " a terminé le niveau Memory " + level + "/100." + tierText)
                        .setPositiveButton(level < 100 ? "Niveau suivant" : "Terminer", new LevelDialogListener(activity, level, 1))
                        .setNegativeButton("Activités", new NavDialogListener(activity, 2)).show();
                return;
            }
            // The maze path follows the same steps under the activity_maze_level key and adds its
            // bonus to the survival stat.
            default: {
                ActivitiesActivity activity = this.activity;
                int slot = activity.profileSlot;
                SharedPreferences prefs = PetUtils.getPetPrefs(activity, slot);
                int previous = prefs.getInt("activity_maze_level", 0);
                int next = Math.min(100, Math.max(0, previous) + 1);
                int bonus;
                if (next == previous) {
                    bonus = 0;
                } else {
                    prefs.edit().putInt("activity_maze_level", next).apply();
                    // Every tenth level grants a stat bonus
                    int previousTier = Math.max(0, previous) / 10;
                    bonus = Math.max(0, Math.max(0, next) / 10 - previousTier) * 2;
                    if (bonus > 0) {
                        PetUtils.addSurvivalStat(activity, slot, bonus);
                    }
                }
                int level = PetUtils.getPetPrefs(activity, activity.profileSlot).getInt("activity_maze_level", 0);
                activity.refreshStatus();
                String tierText = bonus > 0 ? "\n\nPalier " + level + " : Survie +" + bonus + "." : "";
                // Here LevelDialogListener gets mode 0, which restarts the maze, and
                // NavDialogListener gets mode 1, which shows the activity menu.
                new AlertDialog.Builder(activity).setTitle("🧩 Niveau " + level + " terminé")
                        .setMessage(activity.petName + " a trouvé la sortie du labyrinthe " + level + "/100." + tierText)
                        .setPositiveButton(level < 100 ? "Niveau suivant" : "Terminer", new LevelDialogListener(activity, level, 0))
                        .setNegativeButton("Activités", new NavDialogListener(activity, 1)).show();
                return;
            }
        }
    }
}
