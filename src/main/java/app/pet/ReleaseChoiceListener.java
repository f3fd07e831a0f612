/*
 * Checks the release choice made in a two-item dialog and, when the release is allowed, asks
 * MainActivity to confirm it. Item 0 is the zoo, and any other index is treated as the nature
 * path.
 */
package app.pet;

import android.content.DialogInterface;

import com.fenviria.monpetitleopard.MainActivity;

public final class ReleaseChoiceListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    /**
     * The eligibility flags and both prices are fixed at construction. The messages cite 70/100,
     * but only these booleans are tested here.
     */
    public final boolean grownUp;
    public final boolean friendly;
    /**
     * The amount passed to confirmRelease for the zoo; natureValue plays the same part for nature.
     */
    public final long zooValue;
    public final boolean survival;
    public final long natureValue;

    public ReleaseChoiceListener(MainActivity activity, boolean grownUp, boolean friendly, long zooValue, boolean survival, long natureValue) {
        this.activity = activity;
        this.grownUp = grownUp;
        this.friendly = friendly;
        this.zooValue = zooValue;
        this.survival = survival;
        this.natureValue = natureValue;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity mainActivity = this.activity;
        // Both paths require grownUp. The zoo then requires friendly and nature requires survival.
        // The stored values are passed to confirmRelease unchanged.
        if (which == 0) {
            if (!this.grownUp) {
                mainActivity.showMessage("Les petits ne peuvent pas \u00eatre plac\u00e9s au zoo.");
                return;
            } else if (!this.friendly) {
                mainActivity.showMessage("Amical doit atteindre 70/100.");
                return;
            } else {
                mainActivity.confirmRelease("zoo", this.zooValue);
                return;
            }
        } else if (!this.grownUp) {
            mainActivity.showMessage("Les petits ne peuvent pas \u00eatre rel\u00e2ch\u00e9s.");
            return;
        } else if (!this.survival) {
            mainActivity.showMessage("Survie doit atteindre 70/100.");
            return;
        } else {
            mainActivity.confirmRelease("nature", this.natureValue);
            return;
        }
    }
}
