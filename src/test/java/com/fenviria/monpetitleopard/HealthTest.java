/*
 * Robolectric tests for the pet's health model and the care panel that shows it. Helpers open pet
 * slot 0 and keep the activity in `a`, which every later helper reads, so a test must open a
 * screen first. The first tests follow saved state under "health_state_v1": it is read on opening,
 * caught up to the shadow clock, saved on destroy, and shown on the badge and in the care room.
 * The remaining tests call PetUtils.advanceHealth and MainActivity.parseHealth directly to pin the
 * timing and parsing rules.
 */
package com.fenviria.monpetitleopard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystem;

import app.pet.CarePanel;
import app.pet.Health;
import app.pet.HealthState;
import app.pet.IntRect;
import app.pet.MedicalItem;
import app.pet.PetUtils;
import app.pet.Trait;

@RunWith(RobolectricTestRunner.class)
public class HealthTest {
    /**
     * One minute in milliseconds; the durations below are multiples of it.
     */
    private static final long MIN = 60_000L;
    /**
     * Set by open or by Screens.open; root, assertShown, assertRemedies and remedyFromMenu all
     * read it.
     */
    private MainActivity a;

    private CarePanel open(Health injury) {
        // Slot 0 holds a male leopard named Rex with no trait, adopted with the given injury.
        a = Screens.openPet(0, "leopard", "male", "Rex", Trait.NONE, injury).get();
        return a.carePanel;
    }

    private View root() {
        return a.getWindow().getDecorView();
    }

    private void room(String label) {
        // Rooms are changed through the "Pièces" button, then by picking the room's label.
        Screens.click(root(), "Pièces");
        Screens.chooseItem(label);
    }

    /** The saved state as onResume should see it: read back, then caught up softly to now. */
    private static HealthState caughtUp(SharedPreferences prefs) {
        // The shadow clock does not move between this call and opening the screen, so this
        // catch-up matches the one done on opening.
        HealthState state = MainActivity.parseHealth(prefs.getString("health_state_v1", null));
        PetUtils.advanceHealth(state, ShadowSystem.currentTimeMillis(), true, true);
        return state;
    }

    /** Then the first tick of the needs ticker has moved it on. */
    private void assertShown(HealthState expected) {
        // The expected state is moved with a non-soft tick to the time the shown state last
        // updated, then compared field by field through the save string.
        PetUtils.advanceHealth(expected, a.healthState.lastUpdate, false, true);
        assertEquals(expected.toSaveString(), a.healthState.toSaveString());
    }

    private void assertRemedies(boolean enabled) {
        for (Object button : a.carePanel.buttons.values()) assertEquals(enabled, ((View) button).isEnabled());
    }

    private void remedyFromMenu(String label) {
        Screens.click(root(), "Objets");
        Screens.click(Screens.dialog().getWindow().getDecorView(), label);
    }

    @Test
    public void savedHealthIsReadAdvancedSavedAndShownOnTheBadge() {
        // Adopts straight into storage with no injury, so the first opening must start from a
        // healthy saved state.
        PetUtils.adoptPet(Screens.app(), 0, "leopard", "male", "Rex", Trait.NONE, Health.NONE, false);
        SharedPreferences prefs = PetUtils.getPetPrefs(Screens.app(), 0);
        HealthState expected = caughtUp(prefs);
        ActivityController<MainActivity> screen = Screens.open(0);
        a = screen.get();
        assertShown(expected);
        assertEquals("♥ En forme", a.carePanel.statusLabel.getText().toString());
        Screens.idle(MIN);
        // After a minute of idling the background counter is within 1.1 s of one minute.
        assertEquals(MIN, a.healthState.backgroundElapsed, 1100);
        screen.pause().stop().destroy();
        // Destroying the screen writes the live state back unchanged.
        assertEquals(a.healthState.toSaveString(), prefs.getString("health_state_v1", null));

        // Idling the whole healthy wait means the next catch-up starts an illness, shown as "À
        // soigner" and logged in the history.
        Screens.idle(a.healthState.healthyRemaining);
        expected = caughtUp(prefs);
        screen = Screens.open(0);
        a = screen.get();
        assertShown(expected);
        assertEquals("♥ À soigner", a.carePanel.statusLabel.getText().toString());
        assertTrue(a.history.contains("Rex : " + a.healthState.currentType.label + "."));

        screen.pause().stop().destroy();
        // A short damaged string is stored; after opening, the pet is healthy and the stored
        // string parses to a valid state.
        prefs.edit().putString("health_state_v1", "health1|7").commit();
        a = Screens.open(0).get();
        assertTrue(a.healthState.isHealthy() && PetUtils.isValidHealthState(a.healthState));
        assertTrue(PetUtils.isValidHealthState(MainActivity.parseHealth(prefs.getString("health_state_v1", null))));
        assertEquals("♥ En forme", a.carePanel.statusLabel.getText().toString());
    }

    @Test
    public void careRoomTreatsWithTheRightRemedyAndMakesTheWrongOneWait() {
        CarePanel panel = open(Health.EYE);
        // The pet is sent on a walk from the garden, so the care room disables remedies until the
        // walk ends about a minute later.
        room("Jardin");
        Screens.click(root(), "Objets");
        Screens.chooseItem("Jardin");
        Screens.click(Screens.dialog().getWindow().getDecorView(), "promenade");
        room("Salle de soins");
        assertEquals("En promenade • soins au retour.", panel.adviceLabel.getText().toString());
        assertRemedies(false);
        Screens.idle(61_000);
        assertRemedies(true);
        assertEquals(View.GONE, panel.statusLabel.getVisibility());
        assertEquals(View.GONE, panel.treatRow.getVisibility());
        // The status badge and treat row are hidden in the care room; the title and detail lines
        // show the injury instead.
        assertEquals("Blessure : Œil irrité\nMaladie : aucune", panel.healthTitle.getText().toString());
        assertEquals("Intensité légère • encore " + HealthState.formatDuration(a.healthState.illnessRemaining), panel.healthDetail.getText().toString());
        assertEquals("Conseillé : Crème", panel.adviceLabel.getText().toString());

        ((View) panel.buttons.get(MedicalItem.TABLET)).performClick();
        assertEquals("✖ Cachet ne soigne pas : Œil irrité.", a.messageView.getText().toString());
        assertEquals("Conseillé : Crème • attendre 1 min 30 s", panel.adviceLabel.getText().toString());
        assertRemedies(false);
        remedyFromMenu("Crème");
        assertEquals("Attends encore 1 min 30 s avant le prochain soin.", a.messageView.getText().toString());

        // 91 s clears the 90 s wait.
        Screens.idle(91_000);
        assertRemedies(true);
        HealthState h = a.healthState;
        // A pending complication of kind 2 is forced so the test can see the right remedy cancel
        // it.
        h.complicationKind = 2;
        h.complicationDelay = h.complicationExtra = MIN;
        long left = h.illnessRemaining;
        ((View) panel.buttons.get(MedicalItem.CREAM)).performClick();
        assertEquals("🧴 Appliquer la crème : bon remède !", a.messageView.getText().toString());
        assertEquals(50, h.careProgress);
        // One correct cream gives 50 progress and halves the time left, e.g. 20 min becomes 10
        // min.
        assertEquals(left / 2, h.illnessRemaining);
        assertEquals(0, h.complicationKind);
        assertEquals(-1L, h.complicationDelay);
        assertEquals("Soin en cours… La récupération continue ensuite.", panel.adviceLabel.getText().toString());
        assertRemedies(false);

        // A second cream after the 31 s wait, then 6 s more, finish the cure.
        Screens.idle(31_000);
        ((View) panel.buttons.get(MedicalItem.CREAM)).performClick();
        Screens.idle(6_000);
        assertTrue(h.isHealthy());
        assertTrue(a.history.contains("Rex est guéri."));
        assertEquals("Blessure : aucune\nMaladie : aucune", panel.healthTitle.getText().toString());
        assertEquals("Tout va bien, aucun soin nécessaire.", panel.healthDetail.getText().toString());
        assertRemedies(false);
        remedyFromMenu("Sirop");
        assertEquals("Aucun soin n’est nécessaire.", a.messageView.getText().toString());
    }

    @Test
    public void healthDetailsLeadToTheCareRoomAndBainLeadsBack() {
        CarePanel panel = open(Health.TICK);
        // Tapping the badge opens the health dialog; its positive button leads to the care room.
        panel.statusLabel.performClick();
        assertEquals("🩺 Santé de Rex", Shadows.shadowOf(Screens.dialog()).getTitle().toString());
        assertTrue(Screens.message().contains("Maladie : Tique"));
        assertTrue(Screens.message().contains("Conseillé : Pince à tiques"));
        Screens.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("soins", a.room);

        ((View) panel.healthTitle.getParent()).performClick();
        assertTrue(Screens.message().contains("Encore " + HealthState.formatDuration(a.healthState.illnessRemaining)));
        Screens.press(AlertDialog.BUTTON_NEGATIVE);
        Screens.click(root(), "← Bain");
        assertEquals("bain", a.room);
        assertEquals(View.VISIBLE, panel.statusLabel.getVisibility());
        assertEquals(View.GONE, panel.container.getVisibility());
    }

    @Test
    public void injuryDrawnAtAdoptionShowsOnTheNewPet() {
        CarePanel panel = open(Health.PAW);
        // The injury given at adoption is current at once and is spelled out in the badge's
        // content description.
        assertEquals(Health.PAW, a.healthState.currentType);
        assertEquals("♥ À soigner", panel.statusLabel.getText().toString());
        assertEquals("Rex : Patte écorchée · Intensité légère. Ouvrir la santé.", panel.statusLabel.getContentDescription().toString());
    }

    // ---- rules of the health model ----------------------------------------------------------

    /** An illness of 40 minutes with a complication of the given kind due at 10 minutes. */
    private static HealthState ill(int severity, int kind) {
        // Seed 7 at time 0; kind 0 means no complication, stored as delay -1 and extra 0, the same
        // values cream leaves behind.
        HealthState s = PetUtils.newHealthState(7L, 0L, true);
        PetUtils.applyInjury(s, Health.EAR, 0L, true);
        s.currentSeverity = severity;
        s.illnessRemaining = 40 * MIN;
        s.complicationKind = kind;
        s.complicationDelay = kind == 0 ? -1L : 10 * MIN;
        s.complicationExtra = kind == 0 ? 0L : 15 * MIN;
        return s;
    }

    @Test
    public void tickersCountThirtyMinutesUntilASoftCatchUpAndLeaveHealthyPetsAndComplicationsAlone() {
        HealthState s = ill(1, 2);
        // Ticks lower the illness time but never the complication delay.
        PetUtils.advanceHealth(s, 20 * MIN, false, true);
        assertEquals(20 * MIN, s.illnessRemaining);
        assertEquals(10 * MIN, s.complicationDelay);
        PetUtils.advanceHealth(s, 40 * MIN, false, true);
        // Ticks count 30 minutes in all between soft catch-ups: at 50 min only 30 have counted, so
        // 10 are left. The soft call at 50 resets this, and the tick at 51 counts again, leaving
        // 9.
        PetUtils.advanceHealth(s, 50 * MIN, false, true);
        assertEquals(10 * MIN, s.illnessRemaining);
        PetUtils.advanceHealth(s, 50 * MIN, true, true);
        PetUtils.advanceHealth(s, 51 * MIN, false, true);
        assertEquals(9 * MIN, s.illnessRemaining);

        HealthState healthy = PetUtils.newHealthState(7L, 0L, true);
        long wait = healthy.healthyRemaining;
        // A tick never spends a healthy pet's wait, even one covering the whole wait.
        PetUtils.advanceHealth(healthy, wait, false, true);
        assertTrue(healthy.isHealthy());
        assertEquals(wait, healthy.healthyRemaining);
    }

    @Test
    public void softCatchUpRunsComplicationsRecoveryAndOnsetInOrderWithinADay() {
        HealthState s = ill(1, 2);
        // At severity 1, the complication due at 10 min worsens it to 2 and adds 15 min: 40 − 20 +
        // 15 = 35.
        IntRect r = PetUtils.advanceHealth(s, 20 * MIN, true, true);
        assertEquals(1, r.worsenings);
        assertEquals(2, s.currentSeverity);
        assertEquals(35 * MIN, s.illnessRemaining);

        s = ill(3, 2);
        // At severity 3 the same event counts as a complication and severity stays 3; by 55
        // minutes the illness has ended.
        r = PetUtils.advanceHealth(s, 20 * MIN, true, true);
        assertEquals(1, r.complications);
        assertEquals(3, s.currentSeverity);
        r = PetUtils.advanceHealth(s, 55 * MIN, true, true);
        assertEquals(1, r.recoveries);
        assertTrue(s.isHealthy() && PetUtils.isValidHealthState(s));
        // Waiting the full healthy time then starts the planned illness.
        r = PetUtils.advanceHealth(s, 55 * MIN + s.healthyRemaining, true, true);
        assertEquals(1, r.onsets);
        assertEquals(s.plannedType, s.currentType);

        s = ill(1, 1);
        // When a complication falls due at the same moment the illness ends, recovery wins and no
        // complication is counted.
        s.complicationDelay = s.illnessRemaining;
        r = PetUtils.advanceHealth(s, 40 * MIN, true, true);
        assertEquals(1, r.recoveries);
        assertEquals(0, r.complications);

        HealthState day = PetUtils.newHealthState(3L, 0L, true), twoDays = PetUtils.newHealthState(3L, 0L, true);
        // One and two days from the same seed leave equal states apart from the stored time
        // (86400000 vs 172800000 ms), so catch-up stops after 1440 minutes.
        PetUtils.advanceHealth(day, 1440 * MIN, true, true);
        PetUtils.advanceHealth(twoDays, 2880 * MIN, true, true);
        assertEquals(day.toSaveString(), twoDays.toSaveString().replace("|" + 2880 * MIN + "|", "|" + 1440 * MIN + "|"));
    }

    @Test
    public void parseReadsTheSaveStringBackAndRejectsDamage() {
        HealthState s = PetUtils.newHealthState(9L, 5L, true);
        PetUtils.applyInjury(s, Health.TICK, 5L, true);
        String text = s.toSaveString();
        // A save string parses back to an identical save string.
        assertEquals(text, MainActivity.parseHealth(text).toSaveString());
        for (String bad : new String[]{null, "", text.replace("health1", "health2"), text + "|0",
                text.replace("|tick|", "|rash|"), text.replaceFirst("\\|-?\\d+\\|", "|x|")}) {
            assertNull(MainActivity.parseHealth(bad));
        }
        HealthState odd = MainActivity.parseHealth(text);
        // A three-minute cooldown, twice the 1 min 30 s wait seen above, fails validity even
        // though it came from a string that parsed.
        odd.careCooldown = 3 * MIN;
        assertFalse(PetUtils.isValidHealthState(odd));
    }
}
