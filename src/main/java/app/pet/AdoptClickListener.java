/*
 * Handles the adoption button for one slot. It checks the slot and the budget, draws the pet's
 * trait and health at once, then builds the adoption screen in activity.contentLayout after
 * prepareAdoption() has run. The drawn trait and health go both to RollClickListener, which only
 * animates them, and to FinalizeAdoptListener, which stores them when confirm is pressed, so the
 * wheels end on what will be saved. The rename button hands the slot, species and sex to
 * NameEditListener.
 */
package app.pet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviria.monpetitleopard.PetChooserActivity;

import java.util.ArrayList;
import java.util.Random;

public final class AdoptClickListener implements View.OnClickListener {
    public final PetChooserActivity activity;
    public final int slot;
    public final EditText nameInput;
    public final String species;
    public final String sex;
    public final long budget;

    public AdoptClickListener(PetChooserActivity activity, int slot, EditText nameInput, String species, String sex, long budget) {
        this.activity = activity;
        this.slot = slot;
        this.nameInput = nameInput;
        this.species = species;
        this.sex = sex;
        this.budget = budget;
    }

    @Override
    public final void onClick(View view) {
        PetChooserActivity activity = this.activity;
        int slot = this.slot;
        // An occupied slot is accepted only when it is the activity's selected slot. Otherwise the
        // selection is reset and nothing is drawn.
        if (PetUtils.hasPet(activity, slot) && slot != activity.selectedSlot) {
            Toast.makeText(activity, "Cet emplacement est déjà occupé.", Toast.LENGTH_SHORT).show();
            activity.resetSelection();
            return;
        }

        String typed = this.nameInput.getText().toString().trim();
        boolean empty = typed.isEmpty();
        String species = this.species;
        String sex = this.sex;
        // Blank or whitespace-only input falls back to the default name for the species and sex.
        String name = empty ? PetUtils.defaultPetName(species, sex) : typed;

        // Money is compared with the budget passed at construction and nothing is spent here.
        // FinalizeAdoptListener charges the species price later.
        if (GameData.getMoney(activity) < this.budget) {
            Toast.makeText(activity, "Budget insuffisant pour cette adoption.", Toast.LENGTH_SHORT).show();
            return;
        }

        activity.prepareAdoption();
        Random random = activity.random;
        if (random == null) {
            throw new IllegalArgumentException("random required");
        }

        // 20 % chance of no trait, otherwise any trait except NONE
        int traitRoll = random.nextInt(100);
        Trait trait = Trait.NONE;
        Trait rolledTrait;
        if (traitRoll < 20) {
            rolledTrait = trait;
        } else {
            Trait[] traits = Trait.values();
            // nextInt(length - 1) + 1 covers indexes 1 to length - 1, so index 0 is never drawn.
            // For example, with 5 constants a draw of 0..3 maps to indexes 1..4.
            rolledTrait = traits[random.nextInt(traits.length - 1) + 1];
        }
        if (rolledTrait != null) {
            trait = rolledTrait;
        }

        // 80 % chance of a health condition, excluding those ruled out by the trait
        int healthRoll = random.nextInt(100);
        Health health = Health.NONE;
        if (healthRoll < 80) {
            ArrayList<Health> options = new ArrayList<>();
            for (Health candidate : Health.values()) {
                // At this point health still holds Health.NONE, so NONE is always left out of the
                // list. BAD_TEETH is also left out when the trait has perfect teeth. A roll of 80
                // or more skips the list and keeps NONE.
                if (candidate != health && (!trait.hasPerfectTeeth || candidate != Health.BAD_TEETH)) {
                    options.add(candidate);
                }
            }
            // The draw is uniform over the remaining candidates. If the filter left the list
            // empty, nextInt(0) would throw IllegalArgumentException.
            health = options.get(random.nextInt(options.size()));
        }

        // The price depends only on the species. It is shown beside the current money, and it is
        // the same amount FinalizeAdoptListener will charge.
        long price = SeedCalculator.priceFor(species);
        activity.contentLayout.addView(activity.createTitle("🎡 Adoption de " + name));
        activity.contentLayout.addView(activity.createText("Deux roues déterminent sa caractéristique et son état de santé. Les probabilités ne sont pas affichées."));
        TextView priceView = activity.createText("Prix : " + SeedCalculator.formatPrice(price) + " • Budget : " + SeedCalculator.formatPrice(GameData.getMoney(activity)));
        activity.contentLayout.addView(priceView);
        TextView traitView = activity.createRollText("🎡 Roue caractéristique\nPrête à tourner");
        TextView healthView = activity.createRollText("🎡 Roue santé\nPrête à tourner");
        // Each wheel view is 116 dp tall.
        activity.contentLayout.addView(traitView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dp(116)));
        ViewGroup.MarginLayoutParams healthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dp(116));
        healthParams.setMargins(0, activity.dp(10), 0, 0);
        activity.contentLayout.addView(healthView, healthParams);
        Button rollButton = activity.createButton("Tourner les deux roues");
        ViewGroup.MarginLayoutParams rollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dp(58));
        rollParams.setMargins(0, activity.dp(16), 0, activity.dp(8));
        activity.contentLayout.addView(rollButton, rollParams);
        Button confirmButton = activity.createButton("Confirmer l’adoption • " + SeedCalculator.formatPrice(price));
        // Confirm starts hidden and is handed to the roll listener together with
        // both wheel views.
        confirmButton.setVisibility(View.GONE);
        activity.contentLayout.addView(confirmButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dp(58)));
        Button renameButton = activity.createButton("← Modifier le nom");
        ViewGroup.MarginLayoutParams renameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.dp(50));
        renameParams.setMargins(0, activity.dp(10), 0, 0);
        activity.contentLayout.addView(renameButton, renameParams);
        renameButton.setOnClickListener(new NameEditListener(activity, slot, species, sex));
        // The roll listener and the confirm listener get the same rolledTrait and health, so the
        // animation and the stored pet agree.
        rollButton.setOnClickListener(new RollClickListener(activity, rollButton, renameButton, traitView, healthView, rolledTrait, health, confirmButton));
        confirmButton.setOnClickListener(new FinalizeAdoptListener(activity, slot, species, sex, name, rolledTrait, health, price));
    }
}
