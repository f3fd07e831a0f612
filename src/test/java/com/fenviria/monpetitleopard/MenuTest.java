/*
 * Covers the main menu of MainActivity: the player's grade, donations to species preservation,
 * placing a pet in a zoo or releasing it to nature, history, breeding, a full reset, changing pet
 * and the legal screens. Pets are stored in slots through PetUtils, and their age is forced
 * through the age_clock_effective_ms preference, so the age rules apply without waiting. Money,
 * reputation and preservation are read back through GameData and SeedCalculator, dialogs are
 * driven through Screens, and started activities are read from the activity's shadow.
 */
package com.fenviria.monpetitleopard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.pet.GameData;
import app.pet.PetUtils;
import app.pet.SeedCalculator;
import app.pet.Trait;

/** The main menu's entries (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The value written into age_clock_effective_ms; an age of 0 is a young pet that is refused
     * the zoo, nature and breeding.
     */
    private static final long GROWN = 1_200_000L; // 20 minutes, the first breeding age

    private static MainActivity open(int slot) {
        return Screens.openPet(slot, "wolf", "male", "Rex", Trait.NONE, null).get();
    }

    /** Another pet, adopted as the chooser does, at the given effective age. */
    private static void adopt(int slot, String species, String sex, String name, long age) {
        PetUtils.adoptPet(Screens.app(), slot, species, sex, name, Trait.NONE, null, false);
        age(slot, age);
    }

    private static void age(int slot, long ms) {
        // commit() writes synchronously, so the next menu action already sees the new age.
        PetUtils.getPetPrefs(Screens.app(), slot).edit().putLong("age_clock_effective_ms", ms).commit();
    }

    private static void menu(MainActivity a, String item) {
        Screens.click(a.getWindow().getDecorView(), "Menu");
        Screens.chooseItem(item);
    }

    private static String bubble(MainActivity a) {
        return a.messageView.getText().toString();
    }

    private static String started(MainActivity a) {
        // Takes the next intent the activity started and returns its target class name; each call
        // consumes one intent.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Funds the pet's species with a typed amount, from the menu. */
    private static void give(MainActivity a, String euros) {
        menu(a, "Préservation");
        // The positive button of the totals dialog opens the amount list, and Autre montant then
        // opens a text field.
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        Screens.chooseItem("Autre montant");
        ((EditText) shadowOf(Screens.dialog()).getView()).setText(euros);
        Screens.press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Breeds from the menu up to the name dialog, where the name is typed. */
    private static void breed(MainActivity a, String first, String partner, String sex, String name) {
        menu(a, "Reproduction");
        Screens.chooseItem(first);
        Screens.chooseItem(partner);
        Screens.chooseItem(sex);
        ((EditText) ((ViewGroup) shadowOf(Screens.dialog()).getView()).getChildAt(0)).setText(name);
    }

    @Test
    public void playerShowsBudgetPointsAndGrades() {
        MainActivity a = open(0);
        GameData.addReputation(a, 300);
        menu(a, "Joueur");
        assertEquals("👤 Pet Sitter", shadowOf(Screens.dialog()).getTitle().toString());
        // GameData.getMoney counts cents, so the fresh 100 000 shows as a 1 000 € budget; 300
        // points give the Pet Sitter grade, with the next grade at 800.
        assertTrue(Screens.message().startsWith("Budget : 1 000 €\nRéputation : 300 pts\nProchain grade à 800 pts\n"));
        GameData.addReputation(a, 9_700);
        menu(a, "Joueur");
        assertEquals("👤 Légende", shadowOf(Screens.dialog()).getTitle().toString());
        // With 10 000 points the top grade is reached and no next threshold is shown.
        assertTrue(Screens.message().contains("Réputation : 10000 pts\nGrade maximum atteint\n"));
    }

    @Test
    public void preservationShowsTotalsAndFundsFromTheBudget() {
        MainActivity a = open(0);
        SeedCalculator.addPreservation(a, "bear", 7);
        menu(a, "Préservation");
        assertTrue(Screens.message().contains("🐻 Ours : 7 €\n"));
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        Screens.chooseItem("50 €");
        give(a, "25");
        // The 50 € pick and the 25 € typed give 75 € to the wolf, and the budget falls from 100
        // 000 to 92 500 cents.
        assertEquals(75, SeedCalculator.getPreservation(a, "wolf"));
        assertEquals(92_500, GameData.getMoney(a));
        give(a, "");
        assertEquals("⚠ Montant invalide.", bubble(a));
        give(a, "926");
        // 926 € is one euro more than the 925 € left, so it is refused; an empty or zero amount is
        // invalid, and none of these three changes the totals.
        assertEquals("⚠ Budget insuffisant pour ce don.", bubble(a));
        give(a, "0");
        assertEquals("⚠ Montant invalide.", bubble(a));
        assertEquals(75, SeedCalculator.getPreservation(a, "wolf"));
        assertEquals(92_500, GameData.getMoney(a));
    }

    @Test
    public void releaseNeedsAGrownPetAndSeventyPoints() {
        MainActivity a = open(0);
        menu(a, "Zoo /");
        Screens.chooseItem("Zoo");
        // A young pet is refused both destinations with a message and keeps its slot.
        assertEquals("Les petits ne peuvent pas être placés au zoo.", bubble(a));
        menu(a, "Zoo /");
        Screens.chooseItem("Nature");
        assertEquals("Les petits ne peuvent pas être relâchés.", bubble(a));
        age(0, GROWN);
        PetUtils.getPetPrefs(a, 0).edit().putFloat("friendlyStat", 69f).putFloat("survivalStat", 69f).commit();
        menu(a, "Zoo /");
        Screens.chooseItem("Zoo");
        // With both stats at 69, each destination checks its own stat: the zoo needs Amical at 70
        // and nature needs Survie at 70.
        assertEquals("Amical doit atteindre 70/100.", bubble(a));
        menu(a, "Zoo /");
        Screens.chooseItem("Nature");
        assertEquals("Survie doit atteindre 70/100.", bubble(a));
        assertTrue(PetUtils.hasPet(a, 0));
    }

    @Test
    public void releaseToNaturePaysAndFreesTheSlot() {
        MainActivity a = open(0);
        age(0, GROWN);
        PetUtils.getPetPrefs(a, 0).edit().putFloat("friendlyStat", 70f).putFloat("survivalStat", 70f).commit();
        menu(a, "Zoo /");
        Screens.chooseItem("Zoo");
        // With both stats at 70 the zoo offers 250 € and 20 reputation.
        assertTrue(Screens.message().contains("Récompense : 250 € • +20 réputation"));
        Screens.press(AlertDialog.BUTTON_NEGATIVE); // "Annuler" reopens the choice
        Screens.chooseItem("Nature");
        assertTrue(Screens.message().contains("Récompense : 125 € • +30 réputation\n+1 000 €"));
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        // Confirming nature pays 125 € (100 000 + 12 500 cents), adds 30 reputation and gives 1
        // 000 € to the wolf's preservation; the slot is freed and the chooser replaces this
        // screen.
        assertEquals(112_500, GameData.getMoney(a));
        assertEquals(30, GameData.getReputation(a));
        assertEquals(1_000, SeedCalculator.getPreservation(a, "wolf"));
        assertFalse(PetUtils.hasPet(a, 0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("🌿 Rex retrouve la nature."));
        assertEquals(PetChooserActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void historyListsTheSpeciesAndEventsNewestFirst() {
        // A second of clock between adoptions gives each pet a later adoption time, and open()
        // adopts slot 0 last.
        adopt(1, "wolf", "female", "Aînée", 0);
        adopt(2, "fox", "female", "Rousse", 0);
        Screens.idle(1_000);
        adopt(3, "wolf", "male", "Cadet", 0);
        Screens.idle(1_000);
        MainActivity a = open(0);
        a.petView.performClick();
        give(a, "10");
        menu(a, "Historique");
        String text = Screens.find(shadowOf(Screens.dialog()).getView(), "adoptés").getText().toString();
        // The wolf list is newest first (Rex, Cadet, Aînée) and counts 3 of 10 without the fox;
        // the recent history starts with the donation, which came after the stroke.
        assertTrue(text, text.startsWith("Loups adoptés (3/10)\n• Rex\n• Cadet\n• Aînée\n\nHistorique récent\n• Don de 10 €"));
        assertTrue(text.contains("• Caresse donnée à Rex."));
    }

    @Test
    public void breedingGivesANewbornInTheFirstFreeSlot() {
        adopt(1, "wolf", "female", "Nala", GROWN);
        adopt(2, "fox", "female", "Rousse", GROWN);
        MainActivity a = open(0);
        age(0, GROWN);
        // Rex and Nala are grown wolves and Rousse the fox fills slot 2, so the newborn goes to
        // slot 3, the first free one.
        breed(a, "Rex", "Nala", "Femelle", "Mini");
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Mini", PetUtils.getPetName(a, 3));
        assertEquals("wolf", PetUtils.getSpecies(a, 3));
        assertEquals("female", PetUtils.getSex(a, 3));
        assertFalse(PetUtils.hasPet(a, 4));
        // Only one newborn is made, and breeding adds 10 reputation.
        assertEquals(10, GameData.getReputation(a));
        assertTrue(Screens.message().startsWith("Mini est née !"));
    }

    @Test
    public void breedingRefusesWithoutPairSlotOrWhenSlotsChanged() {
        adopt(1, "fox", "female", "Rousse", GROWN);
        MainActivity a = open(0);
        age(0, GROWN);
        menu(a, "Reproduction");
        // With only one other pet, a fox, the menu refuses for lack of a pair.
        assertTrue(Screens.message().startsWith("Il faut posséder deux animaux"));
        adopt(2, "wolf", "female", "Nala", GROWN);
        breed(a, "Rex", "Nala", "Mâle", "Mini");
        adopt(3, "bear", "male", "Brun", 0); // the newborn's slot is taken meanwhile
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        // Confirming after slot 3 was filled is refused: no reputation is added and no pet goes
        // into slot 4, the next free one.
        assertEquals("⚠ Les emplacements ont changé. Recommence la reproduction.", bubble(a));
        assertEquals(0, GameData.getReputation(a));
        assertFalse(PetUtils.hasPet(a, 4));
        adopt(4, "bear", "male", "Brun", 0);
        adopt(5, "bear", "male", "Brun", 0);
        menu(a, "Reproduction");
        // With all six slots filled the menu refuses before any choice is offered.
        assertTrue(Screens.message().startsWith("Les 6 emplacements sont déjà occupés."));
    }

    @Test
    public void resetErasesEverythingAndRestartsTheChooser() {
        adopt(1, "fox", "female", "Rousse", 0);
        MainActivity a = open(0);
        GameData.spendMoney(a, 5_000);
        GameData.addReputation(a, 40);
        SeedCalculator.addPreservation(a, "fox", 50);
        menu(a, "Recommencer");
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(PetUtils.hasPet(a, 0));
        assertFalse(PetUtils.hasPet(a, 1));
        // The reset empties the slot preferences, restores the 100 000 cent budget and clears
        // reputation and preservation.
        assertTrue(PetUtils.getPetPrefs(a, 0).getAll().isEmpty());
        assertEquals(100_000, GameData.getMoney(a));
        assertEquals(0, GameData.getReputation(a));
        assertEquals(0, SeedCalculator.getPreservation(a, "fox"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PetChooserActivity.class.getName(), next.getComponent().getClassName());
        // The chooser starts in a new, cleared task, and this screen finishes.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(a.isFinishing());
    }

    @Test
    public void changePetSavesAndOpensTheChooserForThisSlot() {
        MainActivity a = open(2);
        a.hunger = 42f;
        menu(a, "Changer");
        assertTrue(Screens.message().startsWith("Rex sera enregistré."));
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        // The unsaved hunger of 42 is written to the slot's preferences before the screen leaves.
        assertEquals(42f, PetUtils.getPetPrefs(a, 2).getFloat("hunger", 0f), 0f);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PetChooserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("replace_slot", -1));
        String token = next.getStringExtra("com.fenviria.monpetitleopard.extra.INTERNAL_TOKEN");
        assertTrue(token.matches("[0-9a-f]{48}"));
        // The chooser gets the slot to replace and a 48-hex-digit token, which is also stored as
        // pending_token in internal_navigation_v1, so both sides hold the same value.
        assertEquals(token, a.getSharedPreferences("internal_navigation_v1", 0).getString("pending_token", null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void legalEntriesOpenTheirScreensWithOrWithoutBreeding() {
        MainActivity a = open(0);
        // Breeding shows from 20 minutes to under 160 and shifts the later entries.
        for (long age : new long[]{0L, GROWN, 9_600_000L}) {
            age(0, age);
            Screens.click(a.getWindow().getDecorView(), "Menu");
            // Reproduction is listed only at the 20-minute age, since 0 is too young and 160
            // minutes too old; the legal entries are found by label, so the shift in the list does
            // not matter.
            assertEquals(age == GROWN, Arrays.toString(shadowOf(Screens.dialog()).getItems()).contains("Reproduction"));
            Screens.chooseItem("RGPD");
            assertEquals(PrivacyActivity.class.getName(), started(a));
            menu(a, "Mentions légales");
            assertEquals(LegalActivity.class.getName(), started(a));
            menu(a, "Conditions");
            assertEquals(TermsActivity.class.getName(), started(a));
        }
    }
}
