/*
 * Animates two text wheels on the pet chooser before revealing an already chosen trait and health.
 * Each run advances a shared tick counter, shows a cycling trait and health label, and reposts
 * itself with a delay that grows 4 ms per tick, so the spin slows down. At tick 18 it stops
 * reposting. It then shows the final trait with its description and the health, hides the roll and
 * rename buttons and shows the next button.
 */
package app.pet;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenviria.monpetitleopard.PetChooserActivity;

public final class RollRunnable implements Runnable {
  public final TextView characteristicLabel;
  public final Health[] healths;
  /**
   * One-element array, so the count is shared with the code that created this runnable and
   * survives each repost.
   */
  public final int[] ticks;
  public final Trait trait;
  public final Trait[] characteristics;
  public final Health health;
  public final TextView healthLabel;
  public final Button renameButton;
  public final Button nextButton;
  public final PetChooserActivity activity;
  public final Button rollButton;

  public RollRunnable(PetChooserActivity activity, int[] ticks, TextView characteristicLabel, Trait[] characteristics, Health[] healths, TextView healthLabel, Trait trait, Health health, Button rollButton, Button nextButton, Button renameButton) {
    this.activity = activity;
    this.ticks = ticks;
    this.characteristicLabel = characteristicLabel;
    this.characteristics = characteristics;
    this.healths = healths;
    this.healthLabel = healthLabel;
    this.trait = trait;
    this.health = health;
    this.rollButton = rollButton;
    this.nextButton = nextButton;
    this.renameButton = renameButton;
  }

  @Override
  public final void run() {
    this.ticks[0]++;
    // floorMod(ticks * 7, length - 1) + 1 keeps the index in 1..length-1 and never shows entry 0.
    // For example, length 6 at tick 3 gives 21 mod 5 = 1, so index 2. A one-entry array would mean
    // modulo zero and an ArithmeticException.
    String traitText = "🎡 Roue caractéristique\n" + this.characteristics[Math.floorMod(this.ticks[0] * 7, this.characteristics.length - 1) + 1].label;
    this.characteristicLabel.setText(traitText);
    String healthText = "🎡 Roue santé\n" + this.healths[Math.floorMod(this.ticks[0] * 5, this.healths.length - 1) + 1].label;
    healthLabel.setText(healthText);
    // Ticks 1 to 17 repost with delays 70 + 4t, which adds up to 1802 ms of spinning before this
    // final frame.
    if (this.ticks[0] >= 18) {
      this.characteristicLabel.setText("🎡 Caractéristique\n" + this.trait.label + "\n" + this.trait.description);
      // Health.NONE is shown as "En bonne santé" instead of its label.
      healthLabel.setText("🎡 Santé\n" + (this.health == Health.NONE ? "En bonne santé" : health.label));
      this.rollButton.setVisibility(View.GONE);
      this.nextButton.setVisibility(View.VISIBLE);
      this.renameButton.setVisibility(View.GONE);
      return;
    } else {
      this.activity.handler.postDelayed(this, 70L + (long) this.ticks[0] * 4L);
    }

  }
}
