package app.pet;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenviria.monpetitleopard.PetChooserActivity;

/**
 * Starts the wheel animation for a result already decided by AdoptClickListener. Neither the trait
 * nor the health is drawn here.
 */
public final class RollClickListener implements View.OnClickListener {
    public final PetChooserActivity activity;
    public final Button rollButton;
    public final Button renameButton;
    public final TextView characteristicView;
    public final TextView healthView;
    public final Trait trait;
    public final Health health;
    public final Button confirmButton;

    public RollClickListener(PetChooserActivity activity, Button rollButton, Button renameButton, TextView characteristicView, TextView healthView, Trait trait, Health health, Button confirmButton) {
        this.activity = activity;
        this.rollButton = rollButton;
        this.renameButton = renameButton;
        this.characteristicView = characteristicView;
        this.healthView = healthView;
        this.trait = trait;
        this.health = health;
        this.confirmButton = confirmButton;
    }

    @Override
    public final void onClick(View view) {
        PetChooserActivity activity = this.activity;
        Button rollButton = this.rollButton;
        // Roll and rename are disabled before the task starts, so a second tap cannot launch
        // another spin or leave the screen mid-spin.
        rollButton.setEnabled(false);
        Button renameButton = this.renameButton;
        renameButton.setEnabled(false);
        Trait[] traits = Trait.values();
        Health[] healths = Health.values();
        // A one-element array, so RollRunnable can advance a counter starting at 0 that survives
        // between its runs.
        int[] step = {0};
        RollRunnable task = new RollRunnable(activity, step, this.characteristicView, traits, healths, this.healthView, this.trait, this.health, rollButton, this.confirmButton, renameButton);
        // Posted rather than run inline, so the first frame runs after this click returns.
        activity.handler.post(task);
    }
}
