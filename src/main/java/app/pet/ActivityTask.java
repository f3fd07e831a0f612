/*
 * Runs one of two jobs on an ActivitiesActivity, chosen by mode. Mode 0 looks up the pet's lowest
 * need, shows a need dialog during a game, refreshes the status and reposts itself on mainHandler.
 * Any other mode ends a memory turn. It turns the selected cards back unless they are matched,
 * clears the selection and the flip lock, and offers a restart once lives reach zero. Both
 * branches read and write the activity's fields directly and touch its views, so the task is meant
 * to run on mainHandler.
 */
package app.pet;

import android.app.AlertDialog;
import android.view.View;

import com.fenviria.monpetitleopard.ActivitiesActivity;

public final class ActivityTask implements Runnable {
  public final int mode;
  public final ActivitiesActivity activity;

  public ActivityTask(ActivitiesActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void run() {
    switch (mode) {
      // Periodic status refresh, repeated every 10 seconds while prefs are loaded
      case 0 -> {
        // A null prefs returns before the repost, so the refresh loop stops here and nothing in
        // this class restarts it.
        if (activity.prefs == null) return;
        Placement need = PetUtils.getLowestNeed(activity, activity.profileSlot, System.currentTimeMillis());
        // The need dialog appears only when currentGame is nonzero and the lowest need is flagged
        // special. Otherwise only the status is refreshed.
        if (activity.currentGame != 0 && need.special) {
          activity.showNeedDialog(need);
        }
        activity.refreshStatus();
        // The same instance is reposted, so each run schedules exactly one next run.
        activity.mainHandler.postDelayed(this, 10_000L);
      }

      // Turns the two flipped memory cards face down again unless they were matched
      default -> {
        // The bounds check turns an index of -1, meaning no card is selected, into a no-op.
        if (activity.firstCardIndex >= 0 && activity.firstCardIndex < activity.memoryCards.size()) {
          MemoryCard c = activity.memoryCards.get(activity.firstCardIndex);
          if (!c.matched) {
            c.faceUp = false;
            c.image.setVisibility(View.INVISIBLE);
            c.label.setVisibility(View.VISIBLE);
            c.setContentDescription("Carte Memory cachée");
          }
        }

        if (activity.secondCardIndex >= 0 && activity.secondCardIndex < activity.memoryCards.size()) {
          MemoryCard c = activity.memoryCards.get(activity.secondCardIndex);
          if (!c.matched) {
            c.faceUp = false;
            c.image.setVisibility(View.INVISIBLE);
            c.label.setVisibility(View.VISIBLE);
            c.setContentDescription("Carte Memory cachée");
          }
        }

        // Clearing both indices and flipLocked lets the next tap start a new pair.
        activity.firstCardIndex = -1;
        activity.secondCardIndex = -1;
        activity.flipLocked = false;

        // The "Recommencer" button passes code 0 to NavDialogListener and the "Activités" button
        // passes code 3.
        if (activity.lives <= 0) {
          new AlertDialog.Builder(activity)
              .setTitle("Memory • niveau à recommencer")
              .setMessage(activity.petName + " a utilisé toutes ses vies. La progression n’est pas perdue : recommence le même niveau.")
              .setPositiveButton("Recommencer", new NavDialogListener(activity, 0))
              .setNegativeButton("Activités", new NavDialogListener(activity, 3))
              .show();
        }
      }
    }
  }
}
