/*
 * Starts an adoption for a slot and species from a chooser button, in one of two modes set by
 * which constructor is used. Mode 0 calls startAdoption directly. Mode 1 first compares the money
 * in GameData with the species price, and if the money is short it shows a toast with the amount
 * needed instead.
 */
package app.pet;

import android.view.View;
import android.widget.Toast;

import com.fenviria.monpetitleopard.PetChooserActivity;

public final class BudgetPurchaseListener implements View.OnClickListener {
    public final int mode;
    public final PetChooserActivity activity;
    public final int slot;
    public final String species;

    public BudgetPurchaseListener(PetChooserActivity activity, int slot, String species) {
        this.mode = 0;
        this.activity = activity;
        this.slot = slot;
        this.species = species;
    }

    /**
     * This constructor differs from the first only in argument order (species before slot), and
     * that order selects mode 1, the budget-checked path.
     */
    public BudgetPurchaseListener(PetChooserActivity activity, String species, int slot) {
        this.mode = 1;
        this.activity = activity;
        this.species = species;
        this.slot = slot;
    }

    @Override
    public final void onClick(View view) {
        int slot = this.slot;
        String species = this.species;
        PetChooserActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.startAdoption(slot, species, true);
                return;
            default: {
                // Only start the adoption when the budget covers the price
                long price = SeedCalculator.priceFor(species);
                if (GameData.getMoney(activity) < price) {
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(activity, "Budget insuffisant : " + SeedCalculator.formatPrice(price) + " nécessaires.", 0).show();
                } else {
                    activity.startAdoption(slot, species, true);
                }
                return;
            }
        }
    }
}
