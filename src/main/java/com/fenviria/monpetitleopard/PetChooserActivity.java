/*
 * Builds the entry screen in code: the pet slot list, the species catalogue and the sex and name
 * steps of an adoption, all redrawn into one vertical layout inside a scroll view. onCreate first
 * checks a one-time navigation token to decide whether an occupied slot may be replaced, then
 * draws the slot list. Click listeners from app.pet call back into the public methods (openSlot,
 * startAdoption, chooseName, prepareAdoption, showPet), so the activity acts as the screen
 * switcher for those listeners. selectedSlot, fromCatalogue and the main-thread handler are the
 * state those listeners share, and every screen switch cancels pending handler work first.
 */
package com.fenviria.monpetitleopard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;
import java.util.Random;

import app.pet.AdoptClickListener;
import app.pet.AgeStage;
import app.pet.BudgetPurchaseListener;
import app.pet.ChooserNavListener;
import app.pet.ConfirmClickListener;
import app.pet.GameData;
import app.pet.PetUtils;
import app.pet.RandomHolder;
import app.pet.SeedCalculator;
import app.pet.SlotClickListener;
import app.pet.SpeciesPickListener;

/**
 * Entry screen: the six pet slots, the species catalogue and the adoption steps (sex, name, then
 * the wheels built by AdoptClickListener). All steps are redrawn into contentLayout.
 */
public final class PetChooserActivity extends Activity {

    /** Catalogue order of the six species. */
    static final String[] SPECIES = {"leopard", "wolf", "tiger", "lion", "fox", "bear"};

    /**
     * The one occupied slot the player may adopt over, or -1. The adoption listeners refuse any
     * other occupied slot.
     */
    public int selectedSlot = -1;
    /**
     * The same object as RandomHolder.random, so draws made here and elsewhere through that holder
     * come from one sequence.
     */
    public final Random random = RandomHolder.random;
    /**
     * Runs its posts on the UI thread. Both clearContent and onDestroy empty its queue, so nothing
     * posted here outlives the screen it was posted for.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The one body that every step clears and refills. Its parent must stay the ScrollView,
     * because clearContent casts getParent() to ScrollView.
     */
    public LinearLayout contentLayout;
    public SharedPreferences speciesPrefs;
    /**
     * The flag of the last startAdoption/chooseName: NameEditListener does not carry it, so the
     * name step it returns to reads it here.
     */
    public boolean fromCatalogue;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any slot is read, so the replace check below and showSlots both see the
        // prefs as they are after it.
        PetUtils.migrateLegacyPrefs(this);
        speciesPrefs = getSharedPreferences("pet_profiles_v079", MODE_PRIVATE);

        // "Changer d’animal" in MainActivity sends its slot with a single-use token it committed
        // just before. Only that token lets an occupied slot be adopted over, so a replayed or
        // foreign intent cannot overwrite a pet.
        Intent intent = getIntent();
        // -1 when the extra is absent, which isValidSlot is relied on to reject.
        int replaceSlot = intent.getIntExtra("replace_slot", -1);
        String token = intent.getStringExtra("com.fenviria.monpetitleopard.extra.INTERNAL_TOKEN");
        SharedPreferences navigation = getSharedPreferences("internal_navigation_v1", MODE_PRIVATE);
        // A missing token, or no stored pending_token, fails this test: equals on a null argument
        // is false. In that case selectedSlot stays -1 and no slot can be replaced.
        if (token != null && token.equals(navigation.getString("pending_token", null))) {
            // Used up even when the slot turns out empty, so it can never be honoured twice.
            navigation.edit().remove("pending_token").commit();
            // An empty slot needs no replace permission, so selectedSlot is set only for a valid,
            // occupied slot.
            if (PetUtils.isValidSlot(replaceSlot) && PetUtils.hasPet(this, replaceSlot)) {
                selectedSlot = replaceSlot;
            }
        }

        // The scroll view is the root so the slot list and the wheel screen can scroll.
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.rgb(244, 237, 220));
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(dp(16), dp(18), dp(16), dp(18));
        // ScrollView lays out its child with FrameLayout parameters. Wrap-content height lets the
        // body grow taller than the screen, and that is what makes it scroll.
        scrollView.addView(contentLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));
        setContentView(scrollView);
        // Drawn only after selectedSlot is settled, so the replace prompt appears on the very
        // first frame.
        showSlots();
    }

    @Override
    public final void onDestroy() {
        // Stops a wheel that is still spinning.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Slot overview: budget, the replace prompt when a slot is selected, six slots, legal links. */
    public final void showSlots() {
        // Clears old views and cancels queued handler work before the list is redrawn.
        clearContent();
        contentLayout.addView(createTitle("🐾 Mes animaux"));
        // Read once, so the number shown and the title derived from it always agree.
        int reputation = GameData.getReputation(this);
        contentLayout.addView(createText("Budget : " + SeedCalculator.formatPrice(GameData.getMoney(this))
                + " • Réputation : " + reputation + " (" + GameData.reputationTitle(reputation) + ")"));

        // The prompt appears only while a replace permission is held. Both buttons pass the same
        // slot, and only the boolean differs.
        if (selectedSlot >= 0) {
            TextView prompt = createText("Remplacer " + PetUtils.getPetName(this, selectedSlot) + " par un nouvel animal ?");
            prompt.setTypeface(null, Typeface.BOLD);
            contentLayout.addView(prompt);
            Button yes = createButton("Oui, choisir une espèce");
            yes.setOnClickListener(new ConfirmClickListener(this, true, selectedSlot));
            addFullWidth(yes, 52, 6);
            Button no = createButton("Non");
            no.setOnClickListener(new ConfirmClickListener(this, false, selectedSlot));
            addFullWidth(no, 52, 6);
        }

        // One timestamp for all six rows, so every age stage is computed against the same instant.
        long now = System.currentTimeMillis();
        for (int slot = 0; slot < 6; slot++) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(10), dp(8), dp(10), dp(8));
            GradientDrawable card = new GradientDrawable();
            card.setColor(Color.rgb(255, 250, 238));
            card.setCornerRadius(dp(14));
            row.setBackground(card);

            ImageView portrait = new ImageView(this);
            portrait.setImageResource(PetUtils.getSlotPortraitRes(this, slot));
            portrait.setScaleType(ImageView.ScaleType.FIT_CENTER);
            row.addView(portrait, new LinearLayout.LayoutParams(dp(64), dp(64)));

            String label;
            if (PetUtils.hasPet(this, slot)) {
                String species = PetUtils.getSpecies(this, slot);
                String sex = PetUtils.getSex(this, slot);
                // Age is measured from the slot's own prefs against now, then mapped to a stage
                // for the age label.
                AgeStage stage = SeedCalculator.stageFor(SeedCalculator.getAgeMs(PetUtils.getPetPrefs(this, slot), now));
                // Only the migrated legacy leopard has no sex, and a non-lion label ignores sex.
                label = PetUtils.getPetName(this, slot) + "\n"
                        + PetUtils.speciesLabelForSex(species, sex) + " • " + PetUtils.sexLabel(sex)
                        + " • " + PetUtils.ageLabel(species, stage);
            } else {
                label = "Emplacement libre";
            }
            TextView text = createText(label);
            text.setPadding(dp(12), 0, 0, 0);
            // Zero width with weight 1 gives the text all the room left beside the fixed 64 dp
            // portrait.
            row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            // The whole card is clickable with mode 0, whether the slot is full or empty. Empty
            // slots also get a separate mode-1 button below.
            row.setOnClickListener(new SlotClickListener(this, slot, 0));
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            rowParams.setMargins(0, dp(10), 0, 0);
            contentLayout.addView(row, rowParams);

            // Checked again rather than reused from above, so an empty slot always gets its own
            // "Choisir une espèce" button under its card.
            if (!PetUtils.hasPet(this, slot)) {
                Button choose = createButton("Choisir une espèce");
                choose.setOnClickListener(new SlotClickListener(this, slot, 1));
                addFullWidth(choose, 46, 4);
            }
        }

        // The three legal buttons differ only in the ChooserNavListener mode (1, 2, 3). The larger
        // 20 dp top margin sets them apart from the slot cards.
        Button legal = createButton("⚖️ Mentions légales");
        legal.setOnClickListener(new ChooserNavListener(this, 1));
        addFullWidth(legal, 48, 20);
        Button terms = createButton("📄 Conditions d’utilisation");
        terms.setOnClickListener(new ChooserNavListener(this, 2));
        addFullWidth(terms, 48, 6);
        Button privacy = createButton("🔐 Confidentialité");
        privacy.setOnClickListener(new ChooserNavListener(this, 3));
        addFullWidth(privacy, 48, 6);
    }

    /** Drops the replace permission and goes back to the slot overview. */
    public final void resetSelection() {
        // Clears the permission before redrawing, so the new list has no replace prompt.
        selectedSlot = -1;
        showSlots();
    }

    /** Species catalogue for a slot, priced in the game budget. */
    public final void openSlot(int slot) {
        clearContent();
        contentLayout.addView(createTitle("Choisis une espèce"));
        // The budget is read once when the catalogue is drawn. Each button's listener is fixed
        // here and does not follow later budget changes while this screen stays open.
        long money = GameData.getMoney(this);
        contentLayout.addView(createText("Budget : " + SeedCalculator.formatPrice(money)));
        for (String species : SPECIES) {
            long price = SeedCalculator.priceFor(species);
            Button button = createButton(PetUtils.speciesEmoji(species) + " " + PetUtils.frenchSpeciesName(species)
                    + " • " + SeedCalculator.formatPrice(price));
            // An affordable species starts at once; otherwise mode 1 checks again and says how
            // much is needed.
            button.setOnClickListener(money >= price
                    ? new BudgetPurchaseListener(this, slot, species)
                    : new BudgetPurchaseListener(this, species, slot));
            addFullWidth(button, 52, 8);
        }
        Button back = createButton("← Retour");
        back.setOnClickListener(new ChooserNavListener(this, 0));
        addFullWidth(back, 48, 16);
    }

    /** Sex step. fromCatalogue is true when the species came from the catalogue. */
    public final void startAdoption(int slot, String species, boolean fromCatalogue) {
        // Stored for the name step, which reads it back from this field.
        this.fromCatalogue = fromCatalogue;
        // The migrated legacy pet has no sex: let this adoption complete its slot, which the
        // adoption listeners otherwise refuse as occupied.
        if (PetUtils.hasPet(this, slot) && PetUtils.getSex(this, slot).isEmpty()) {
            selectedSlot = slot;
        }
        clearContent();
        // French lowercasing is used so the result does not depend on the device locale.
        contentLayout.addView(createTitle(PetUtils.speciesEmoji(species) + " Sexe de ton "
                + PetUtils.frenchSpeciesName(species).toLowerCase(Locale.FRENCH)));
        // For lions the fourth listener argument is a sex string and the mode is 0 or 1. For other
        // species it is the species itself and the mode is 2 or 3, so the listener must read that
        // argument according to the mode.
        if (PetUtils.isLion(species)) {
            Button male = createButton("Lion");
            male.setOnClickListener(new SpeciesPickListener(this, slot, fromCatalogue, "male", 0));
            addFullWidth(male, 52, 8);
            Button female = createButton("Lionne");
            female.setOnClickListener(new SpeciesPickListener(this, slot, fromCatalogue, "female", 1));
            addFullWidth(female, 52, 8);
        } else {
            Button male = createButton("♂ Mâle");
            male.setOnClickListener(new SpeciesPickListener(this, slot, fromCatalogue, species, 2));
            addFullWidth(male, 52, 8);
            Button female = createButton("♀ Femelle");
            female.setOnClickListener(new SpeciesPickListener(this, slot, fromCatalogue, species, 3));
            addFullWidth(female, 52, 8);
        }
        addBackButton(slot, fromCatalogue);
    }

    /** Name step. The 4th argument is the sex ("male" or "female"). */
    public final void chooseName(int slot, boolean fromCatalogue, String species, String sex) {
        // Overwrites the flag again, so a return to this step through the field sees the value of
        // the latest call.
        this.fromCatalogue = fromCatalogue;
        clearContent();
        contentLayout.addView(createTitle("Choisis son nom"));
        contentLayout.addView(createText(PetUtils.speciesEmoji(species) + " " + PetUtils.speciesLabelForSex(species, sex)
                + " • " + PetUtils.sexLabel(sex) + " • Prix : " + SeedCalculator.formatPrice(SeedCalculator.priceFor(species))));
        EditText nameInput = new EditText(this);
        // A blank name is replaced by this default when the adoption starts.
        nameInput.setHint(PetUtils.defaultPetName(species, sex));
        nameInput.setSingleLine(true);
        addFullWidth(nameInput, 56, 10);
        Button next = createButton("Continuer");
        // The price is fixed when this step is drawn. The EditText itself is handed over, so the
        // listener reads the name at click time, not now.
        next.setOnClickListener(new AdoptClickListener(this, slot, nameInput, species, sex, SeedCalculator.priceFor(species)));
        addFullWidth(next, 52, 10);
        addBackButton(slot, fromCatalogue);
    }

    /** Clears the screen before AdoptClickListener adds the wheel views. */
    public final void prepareAdoption() {
        // Also empties the handler queue. Wheel ticks must therefore be posted only after this
        // call, or they would be cancelled.
        clearContent();
    }

    /**
     * Opens the main pet screen on the given slot. finish() ends the chooser, so it is gone from
     * the back stack.
     */
    public final void showPet(int slot) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("profile_slot", slot);
        startActivity(intent);
        finish();
    }

    /**
     * Starts from createText's colour and padding, then enlarges, bolds and centres the text.
     */
    public final TextView createTitle(String text) {
        TextView view = createText(text);
        view.setTextSize(22);
        view.setTypeface(null, Typeface.BOLD);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(4), 0, dp(10));
        return view;
    }

    /**
     * The base style shared by titles and wheel boxes. A size given without a unit is in sp.
     */
    public final TextView createText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(15);
        view.setTextColor(Color.rgb(55, 47, 34));
        view.setPadding(0, dp(4), 0, dp(4));
        return view;
    }

    /** A framed, centred box for one wheel; the caller sets its height. */
    public final TextView createRollText(String text) {
        TextView view = createText(text);
        view.setTextSize(17);
        view.setTypeface(null, Typeface.BOLD);
        view.setGravity(Gravity.CENTER);
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.rgb(255, 250, 238));
        box.setStroke(dp(2), Color.rgb(91, 103, 60));
        box.setCornerRadius(dp(14));
        view.setBackground(box);
        return view;
    }

    public final Button createButton(String text) {
        Button button = new Button(this);
        button.setAllCaps(false);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(14);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.rgb(91, 103, 60));
        drawable.setCornerRadius(dp(14));
        button.setBackground(drawable);
        return button;
    }

    /**
     * Converts dp to pixels with rounding. For example, 18 dp at density 2.625 gives 47.25, which
     * rounds to 47 px.
     */
    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Every step starts from an empty body; pending wheel ticks would write into removed views. */
    private void clearContent() {
        // Callbacks are cancelled before the views go, so no queued tick touches a view that is
        // being removed.
        handler.removeCallbacksAndMessages(null);
        contentLayout.removeAllViews();
        ((ScrollView) contentLayout.getParent()).scrollTo(0, 0);
    }

    /**
     * Full width with a fixed dp height and only a top margin, so consecutive views stack with the
     * given gaps.
     */
    private void addFullWidth(View view, int heightDp, int topDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(heightDp));
        params.setMargins(0, dp(topDp), 0, 0);
        contentLayout.addView(view, params);
    }

    /** Back from the sex or name step: to the catalogue when the species came from it. */
    private void addBackButton(int slot, boolean fromCatalogue) {
        Button back = createButton("← Retour");
        // Mode 1 reopens that slot's catalogue. Mode 0 is the same value the catalogue's own back
        // button uses.
        back.setOnClickListener(fromCatalogue ? new SlotClickListener(this, slot, 1) : new ChooserNavListener(this, 0));
        addFullWidth(back, 48, 16);
    }
}
