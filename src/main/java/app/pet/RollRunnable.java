package app.pet;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenviria.monpetitleopard.PetChooserActivity;

/**
 * Animates both roulette wheels for 18 ticks, then shows the final characteristic and health.
 * ticks is a one-element array so the count survives reposts of this instance.
 */
public final class RollRunnable implements Runnable {
  public final TextView characteristicLabel;
  public final Health[] healths;
  public final int[] ticks;
  public final Trait health;
  public final Trait[] characteristics;
  public final Health characteristic;
  public final TextView healthLabel;
  public final Button healthButton;
  public final Button nextButton;
  public final PetChooserActivity activity;
  public final Button healthListener;

  public RollRunnable(PetChooserActivity activity, int[] ticks, TextView characteristicLabel, Trait[] characteristics, Health[] healths, TextView healthLabel, Trait health, Health characteristic, Button characteristicButton, Button nextButton, Button healthButton) {
    this.activity = activity;
    this.ticks = ticks;
    this.characteristicLabel = characteristicLabel;
    this.characteristics = characteristics;
    this.healths = healths;
    this.healthLabel = healthLabel;
    this.health = health;
    this.characteristic = characteristic;
    // This field holds the characteristic button passed in.
    this.healthListener = characteristicButton;
    this.nextButton = nextButton;
    this.healthButton = healthButton;
  }

  @Override
  public final void run() {
    this.ticks[0]++;
    // The index always falls in 1..length-1, so entry 0 is never shown while spinning. With 5
    // entries at tick 3: floorMod(21, 4) + 1 = 2. Both arrays need at least 2 entries, or floorMod
    // divides by zero.
    String trait = "🎡 Roue caractéristique\n" + this.characteristics[Math.floorMod(this.ticks[0] * 7, this.characteristics.length - 1) + 1].label;
    this.characteristicLabel.setText(trait);
    String health = "🎡 Roue santé\n" + this.healths[Math.floorMod(this.ticks[0] * 5, this.healths.length - 1) + 1].label;
    healthLabel.setText(health);
    if (this.ticks[0] >= 18) {
      // The characteristic text comes from the Trait field health, and the health text from the
      // Health field characteristic.
      this.characteristicLabel.setText("🎡 Caractéristique\n" + this.health.label + "\n" + this.health.description);
      healthLabel.setText("🎡 Santé\n" + (this.characteristic == Health.NONE ? "En bonne santé" : characteristic.label));
      this.healthListener.setVisibility(View.GONE);
      this.nextButton.setVisibility(0);
      this.healthButton.setVisibility(View.GONE);
      return;
    } else {
      // Each tick waits longer, so the wheel slows: tick 1 waits 74 ms, tick 17 waits 138 ms.
      this.activity.handler.postDelayed(this, 70L + (long) this.ticks[0] * 4L);
    }

  }
}
