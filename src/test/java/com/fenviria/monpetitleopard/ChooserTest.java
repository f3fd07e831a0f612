package com.fenviria.monpetitleopard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.pet.GameData;
import app.pet.Health;
import app.pet.PetUtils;
import app.pet.Trait;

@RunWith(RobolectricTestRunner.class)
public class ChooserTest {
    private static PetChooserActivity chooser(Intent intent) {
        return Robolectric.buildActivity(PetChooserActivity.class, intent).setup().get();
    }

    /** Taps the slot row showing text. */
    private static void tapSlot(View root, String text) {
        ((View) Screens.find(root, text).getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** From the name step (blank name): both wheels spin to the end. */
    private static void spin(View root) {
        Screens.click(root, "Continuer");
        Screens.click(root, "Tourner les deux roues");
        Screens.idle(3000);
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsBudgetAndTheLegalScreensOpenAndClose() throws Exception {
        GameData.addReputation(Screens.app(), 120);
        PetChooserActivity chooser = chooser(null);
        assertNotNull(Screens.find(chooser.contentLayout, "Budget : 1 000 € • Réputation : 120 (Petit accompagnant)"));
        String[][] screens = {{"Mentions légales", "ÉDITEUR"}, {"Conditions d’utilisation", "MONNAIE FICTIVE"},
                {"Confidentialité", "AUCUNE COLLECTE"}};
        for (String[] screen : screens) {
            Screens.click(chooser.contentLayout, screen[0]);
            Intent intent = next(chooser);
            Activity shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            View root = shown.getWindow().getDecorView();
            assertNotNull(Screens.find(root, screen[1]));
            Screens.click(root, "Fermer");
            assertTrue(shown.isFinishing());
        }
    }

    @Test
    public void adoptsALionessEndToEnd() {
        PetChooserActivity chooser = chooser(null);
        View root = chooser.contentLayout;
        Screens.click(root, "Choisir une espèce");
        Screens.click(root, "Lion • 400 €");
        assertNull(Screens.find(root, "Mâle"));
        Screens.click(root, "Lionne");
        Screens.click(root, "Continuer");
        assertNotNull(Screens.find(root, "Adoption de Nala"));
        Screens.click(root, "← Modifier le nom");
        assertNotNull(Screens.find(root, "Lionne • ♀ Femelle • Prix : 400 €"));
        Screens.click(root, "Continuer");
        assertNull(Screens.find(root, "Confirmer"));
        Screens.click(root, "Tourner les deux roues");
        assertNull(Screens.find(root, "Prête à tourner"));
        Screens.idle(3000);
        String traitText = Screens.find(root, "🎡 Caractéristique").getText().toString();
        String healthText = Screens.find(root, "🎡 Santé").getText().toString();
        Screens.click(root, "Confirmer l’adoption • 400 €");

        assertEquals(60_000, GameData.getMoney(Screens.app()));
        assertEquals(10, GameData.getReputation(Screens.app()));
        assertEquals("female", PetUtils.getSex(Screens.app(), 0));
        SharedPreferences pet = PetUtils.getPetPrefs(Screens.app(), 0);
        assertEquals("Nala", pet.getString("name", null));
        Trait trait = PetUtils.getTrait(Screens.app(), 0);
        assertTrue(traitText.endsWith(trait.label + "\n" + trait.description));
        Health health = Health.valueOf(pet.getString("health_state_v1", "").split("\\|")[3].toUpperCase());
        // A perfect-teeth pet's bite is stored as another injury (adoptPet).
        assertTrue(healthText.endsWith(health.label) || healthText.endsWith("Morsure"));
        assertEquals(0, next(chooser).getIntExtra("profile_slot", -1));
    }

    @Test
    public void opensAnExistingPetFromItsSlot() {
        PetUtils.adoptPet(Screens.app(), 2, "wolf", "male", "Loupi", Trait.NONE, Health.NONE, false);
        PetChooserActivity chooser = chooser(null);
        assertNotNull(Screens.find(chooser.contentLayout, "Loupi\nLoup • ♂ Mâle • Louveteau"));
        tapSlot(chooser.contentLayout, "Loupi");
        Intent intent = next(chooser);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("profile_slot", -1));
    }

    @Test
    public void tooLittleMoneyStartsOrSpendsNothing() {
        GameData.spendMoney(Screens.app(), 70_000);
        PetChooserActivity chooser = chooser(null);
        View root = chooser.contentLayout;
        Screens.click(root, "Choisir une espèce");
        Screens.click(root, "Lion • 400 €");
        assertEquals("Budget insuffisant : 400 € nécessaires.", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.find(root, "Lionne"));
        Screens.click(root, "Léopard • 150 €");
        Screens.click(root, "Mâle");
        spin(root);
        GameData.spendMoney(Screens.app(), 20_000);
        Screens.click(root, "Confirmer");
        assertEquals("Budget insuffisant pour finaliser l’adoption.", ShadowToast.getTextOfLatestToast());
        assertNotNull(Screens.find(root, "Choisis une espèce"));
        assertEquals(10_000, GameData.getMoney(Screens.app()));
        assertFalse(PetUtils.hasPet(Screens.app(), 0));
    }

    @Test
    public void anOccupiedSlotIsRefused() {
        PetChooserActivity chooser = chooser(null);
        View root = chooser.contentLayout;
        tapSlot(root, "Emplacement libre");
        Screens.click(root, "Mâle");
        PetUtils.adoptPet(Screens.app(), 0, "fox", "male", "Roux", Trait.NONE, Health.NONE, false);
        Screens.click(root, "Continuer");
        assertEquals("Cet emplacement est déjà occupé.", ShadowToast.getTextOfLatestToast());
        assertNotNull(Screens.find(root, "Mes animaux"));

        tapSlot(root, "Emplacement libre");
        Screens.click(root, "Femelle");
        spin(root);
        PetUtils.adoptPet(Screens.app(), 1, "bear", "male", "Baloo", Trait.NONE, Health.NONE, false);
        Screens.click(root, "Confirmer");
        assertEquals("Cet emplacement n’est plus disponible.", ShadowToast.getTextOfLatestToast());
        assertEquals(100_000, GameData.getMoney(Screens.app()));
        assertEquals("Baloo", PetUtils.getPetName(Screens.app(), 1));
    }

    @Test
    public void replacesAPetWithTheTokenFromItsMainScreen() {
        Activity main = Screens.openPet(1, "wolf", "male", "Loupi", Trait.NONE, Health.NONE).get();
        Screens.click(main.getWindow().getDecorView(), "☰ Menu");
        Screens.chooseItem("Changer d’animal");
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Intent back = next(main);
        PetChooserActivity chooser = chooser(back);
        View root = chooser.contentLayout;
        assertNull(Screens.app().getSharedPreferences("internal_navigation_v1", 0).getString("pending_token", null));
        assertNotNull(Screens.find(root, "Remplacer Loupi par un nouvel animal ?"));
        Screens.click(root, "Oui, choisir une espèce");
        Screens.click(root, "Renard");
        Screens.click(root, "Femelle");
        spin(root);
        Screens.click(root, "Confirmer");
        assertEquals("fox", PetUtils.getSpecies(Screens.app(), 1));
        assertEquals(1, next(chooser).getIntExtra("profile_slot", -1));
        // The token is used up: the same intent again opens the chooser as usual.
        assertNull(Screens.find(chooser(back).contentLayout, "Remplacer"));
    }

    @Test
    public void aStaleOrMissingTokenOpensAsUsual() {
        PetUtils.adoptPet(Screens.app(), 1, "wolf", "male", "Loupi", Trait.NONE, Health.NONE, false);
        Screens.app().getSharedPreferences("internal_navigation_v1", 0).edit().putString("pending_token", "a1").commit();
        Intent missing = new Intent(Screens.app(), PetChooserActivity.class).putExtra("replace_slot", 1);
        assertNull(Screens.find(chooser(missing).contentLayout, "Remplacer"));
        PetChooserActivity chooser = chooser(new Intent(missing)
                .putExtra("com.fenviria.monpetitleopard.extra.INTERNAL_TOKEN", "b2"));
        assertNull(Screens.find(chooser.contentLayout, "Remplacer"));
        tapSlot(chooser.contentLayout, "Loupi");
        assertEquals(1, next(chooser).getIntExtra("profile_slot", -1));
        assertEquals("wolf", PetUtils.getSpecies(Screens.app(), 1));
    }

    @Test
    public void legacyPetShowsInSlotZeroAndCanBeCompleted() {
        Screens.app().getSharedPreferences("pet", 0).edit().putString("name", "Mistigri").commit();
        PetChooserActivity chooser = chooser(null);
        View root = chooser.contentLayout;
        assertNotNull(Screens.find(root, "Mistigri\nLéopard • Sexe à choisir"));
        tapSlot(root, "Mistigri");
        Screens.click(root, "Femelle");
        spin(root);
        Screens.click(root, "Confirmer");
        assertEquals("female", PetUtils.getSex(Screens.app(), 0));
        assertEquals(85_000, GameData.getMoney(Screens.app()));
        assertEquals(0, next(chooser).getIntExtra("profile_slot", -1));
    }
}
