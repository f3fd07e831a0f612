/*
 * Drives MainActivity for a pet in slot 0 through its live tickers: need decay and catch-up across
 * pausing and reopening, sleep and waking, wandering to the litter, mischief, room changes,
 * petting, calling, punishing, cleaning and the walk animation. open() keeps both the
 * ActivityController, for lifecycle steps, and the activity, whose fields the tests set and read
 * directly. until() advances the clock one second per pass, so every limit is in seconds of app
 * time, and the room and action helpers go through the Pièces and Actions list dialogs.
 */
package com.fenviria.monpetitleopard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.pet.GameData;
import app.pet.Health;
import app.pet.PetUtils;
import app.pet.Trait;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Kept so that a test can pause, stop and destroy the same screen it opened.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity a;

    private void open(String species) {
        screen = Screens.openPet(0, species, "male", "Rex", Trait.NONE, Health.NONE);
        a = screen.get();
    }

    private View root() {
        return a.getWindow().getDecorView();
    }

    /** Runs the tickers second by second until the condition holds. */
    private void until(BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds && !condition.getAsBoolean(); i++) Screens.idle(1000);
        assertTrue(condition.getAsBoolean());
    }

    private void room(String label) {
        Screens.click(root(), "Pièces");
        Screens.chooseItem(label);
    }

    private void action(String label) {
        Screens.click(root(), "Actions");
        Screens.chooseItem(label);
    }

    /** Neglect makes mischief likely; each pass makes the due check roll once. */
    private void mischief() {
        // The three needs are zeroed once, before the loop; the 120 passes cap how many checks may
        // come up empty before the assertion fails.
        a.happiness = a.affection = a.hygiene = 0f;
        until(() -> {
            a.nextMischiefCheck = 1L;
            return !a.mischief.isEmpty();
        }, 120);
    }

    private int spriteRes() {
        // Reads the resource id that the pet view's drawable was built from, through Robolectric's
        // shadow, so it can be compared with the sprite pack.
        return Shadows.shadowOf(a.petView.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void screenShowsThePetAndItsNeedsFallWhileInFrontAndAcrossReopening() {
        open("leopard");
        assertEquals("Rex • Léopard • " + PetUtils.ageLabel("leopard", a.stage), a.titleView.getText().toString());
        for (String need : new String[]{"Faim", "Soif", "Propreté", "Câlins", "Bonheur", "Sommeil"}) assertTrue(a.needsView.getText().toString().contains(need));
        // With full needs the status reads as delighted; thirst at 10 switches it to thirsty on
        // the next one-second tick, and 80 switches it back.
        assertEquals("Salon • Il est aux anges", a.statusView.getText().toString());
        a.thirst = 10f;
        Screens.idle(1000);
        assertEquals("Salon • Il a soif", a.statusView.getText().toString());
        a.thirst = 80f;
        Screens.idle(1000);
        assertEquals("Salon • Il est aux anges", a.statusView.getText().toString());
        for (String button : new String[]{"Pièces", "Objets", "Actions", "Activités", "Menu"}) assertNotNull(Screens.find(root(), button));
        // The shown sprite must be one of the pack for this species, sex and current stage.
        assertTrue(Arrays.toString(PetUtils.getPackFor("leopard", "male", a.stage).sprites).contains("" + spriteRes()));

        float hunger = a.hunger;
        Screens.idle(60_000);
        // One minute on screen costs GameData.scoreValue(0.34, 1) hunger.
        assertEquals(hunger - GameData.scoreValue(0.34f, 1f), a.hunger, 0.01f);
        screen.pause();
        hunger = a.hunger;
        Screens.idle(60_000);
        // While the screen is paused no tick runs, so hunger is unchanged after a minute.
        assertEquals(hunger, a.hunger, 0f);
        screen.stop().destroy();
        Screens.idle(540_000);
        a = Screens.open(0).get();
        // On reopening, the catch-up covers the paused minute plus the 540 s after destroy, ten
        // minutes in all, hence scoreValue(0.34, 10) with a wider tolerance.
        assertEquals(hunger - GameData.scoreValue(0.34f, 10f), a.hunger, 0.02f);
    }

    @Test
    public void petWandersGoesToItsLitterSleepsWakesAndMakesMischief() {
        open("wolf");
        a.energy = 30f;
        // Energy 30 sends the pet to sleep within 5 s; it wakes on its own within 90 s with energy
        // above 95 and a natural-wake entry in history.
        until(() -> a.sleeping, 5);
        assertEquals("Salon • 💤 Dort", a.statusView.getText().toString());
        until(() -> !a.sleeping, 90);
        assertTrue(a.energy > 95f);
        assertTrue(a.history.contains("Rex se réveille : Réveil naturel."));

        int spot = a.currentSpot;
        until(() -> a.currentSpot != spot, 60);
        // The litter is the last spot in getSpots(); once litterSpot is set the pet stands there
        // and then starts leaving it.
        until(() -> a.litterSpot >= 0, 200);
        assertEquals(a.getSpots().length - 1, a.currentSpot);
        until(() -> a.leavingLitter, 10);

        mischief();
        assertEquals("salon", a.mischiefRoom);
        assertEquals(View.VISIBLE, a.scrubSprite.getVisibility());
        // The mess sprite is centred on mischiefX, a fraction of the scene width, within 1 px.
        assertEquals(a.mischiefX * a.sceneView.getWidth(), a.scrubSprite.getX() + a.scrubSprite.getLayoutParams().width / 2f, 1f);
        assertEquals("Salon • ⚠ Bêtise : " + a.mischief + " (Salon)", a.statusView.getText().toString());
        assertTrue(a.history.contains("Rex " + a.mischief + "."));
        room("Cuisine");
        // The sprite belongs to the mischief room, so it hides in the kitchen.
        assertEquals(View.GONE, a.scrubSprite.getVisibility());
    }

    @Test
    public void roomDialogOpensEachRoom() {
        open("leopard");
        String[] labels = {"Cuisine", "Salle de bain", "Jardin", "Salle de soins", "Salon"};
        String[] keys = {"cuisine", "bain", "jardin", "soins", "salon"};
        for (int i = 0; i < labels.length; i++) {
            room(labels[i]);
            assertEquals(keys[i], a.room);
            assertTrue(a.statusView.getText().toString().startsWith(labels[i] + " • "));
            // Entering a room puts the pet on the spot that pickWaypoint() returns.
            assertEquals(a.pickWaypoint(), a.currentSpot);
        }
    }

    @Test
    public void pettingCheersThePetOrOnlyWakesIt() {
        open("leopard");
        a.happiness = a.affection = 50f;
        a.petView.performClick();
        // A stroke while awake adds 12 happiness and 6 affection, taking them from 50 to 62 and
        // 56.
        assertEquals(62f, a.happiness, 0.01f);
        assertEquals(56f, a.affection, 0.01f);

        a.energy = 30f;
        Screens.idle(1000);
        assertTrue(a.sleeping);
        float happiness = a.happiness;
        // Stroking a sleeping pet only wakes it: happiness stays the same.
        a.petView.performClick();
        assertFalse(a.sleeping);
        assertEquals(happiness, a.happiness, 0f);
        assertEquals("☀️ Rex se réveille.", a.messageView.getText().toString());
    }

    @Test
    public void callPunishAndClean() {
        open("leopard");
        // Waits until the pet stands still away from the call waypoint, so the call has to walk it
        // there.
        until(() -> a.currentSpot != a.pickWaypoint() && !a.moving, 60);
        a.affection = a.happiness = 50f;
        action("Appeler");
        assertTrue(a.called && a.moving);
        // The reward comes on arrival, not at the moment of the call.
        assertEquals(50f, a.affection, 0f);
        until(() -> !a.called, 30);
        assertEquals(a.pickWaypoint(), a.currentSpot);
        // Arrival adds 7 affection and 2 happiness; a second call right after, with the pet
        // already there, adds only a quarter of the 7.
        assertEquals(57f, a.affection, 0.1f);
        assertEquals(52f, a.happiness, 0.1f);
        action("Appeler");
        until(() -> !a.called, 5);
        assertEquals(57f + 7f * 0.25f, a.affection, 0.1f);

        a.happiness = a.affection = 50f;
        action("Punir");
        // Punishing with no mischief costs 20 happiness and 1 affection and is logged as unjust.
        assertEquals(30f, a.happiness, 0.01f);
        assertEquals(49f, a.affection, 0.01f);
        assertTrue(a.history.contains("Punition injuste."));

        mischief();
        float affection = a.affection, happiness = a.happiness;
        action("Punir");
        assertEquals(affection + 4f, a.affection, 0.01f);
        // With a mischief the punishment is justified: affection rises by 4 and happiness falls by
        // 4, but never below 0.
        assertEquals(Math.max(0f, happiness - 4f), a.happiness, 0.01f);
        assertTrue(a.messageView.getText().toString().contains("justifiée"));

        String mess = a.mischief;
        room("Cuisine");
        action("Nettoyer");
        assertEquals("Retourne dans la pièce où la bêtise a été faite.", a.messageView.getText().toString());
        // Rubbing outside the mischief room leaves the mischief in place.
        rub();
        assertEquals(mess, a.mischief);
        room("Salon");
        action("Nettoyer");
        assertEquals(View.VISIBLE, a.scrubView.getVisibility());
        float hygiene = a.hygiene;
        rub();
        assertEquals("", a.mischief);
        assertEquals(View.GONE, a.scrubSprite.getVisibility());
        // In the right room the rub clears the mischief, hides its sprite, adds 20 hygiene and
        // logs the cleaning.
        assertEquals(hygiene + 20f, a.hygiene, 0.01f);
        assertTrue(a.history.contains("Bêtise nettoyée : " + mess + "."));
    }

    @Test
    public void careRoomHasNoMischiefAndSleepWaitsForTheCheckUnlessRested() {
        open("leopard");
        room("Salle de soins");
        a.happiness = a.affection = a.hygiene = 0f;
        a.energy = 50f;
        Screens.idle(1000);
        // In the care room a pet at 50 energy does not fall asleep on the next tick.
        assertFalse(a.sleeping);
        until(() -> {
            a.nextMischiefCheck = 1L;
            return a.sleeping;
        }, 400);
        assertEquals("", a.mischief);
        until(() -> !a.sleeping, 90);
        Screens.idle(200_000);
        // After waking, 200 more seconds must not log a second falling-asleep entry.
        assertEquals(1, Collections.frequency(a.history, "Rex s’endort."));
    }

    /** A finger rubbing back and forth over the scene, well past the 360 dp it takes. */
    private void rub() {
        long t = SystemClock.uptimeMillis();
        // Alternating x between 10 and 300 at y 50 makes four strokes of 290 px, 1 160 px in all,
        // and all events share one timestamp.
        float[] xs = {10f, 300f, 10f, 300f, 10f};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], 50f, 0);
            a.sceneView.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void walkFramesAreCutFromTheStripAndABrokenStripFallsBack() {
        open("leopard");
        until(() -> a.moving && a.walkFrames != null, 30);
        // The loaded strip must be the one walkResource() picks for the current stage and variant.
        assertEquals(a.walkResource(a.stage, a.walkVariant), a.loadedWalkResource);
        assertEquals(6, a.walkFrames.length);
        // The strip is cut into six square frames of 256 px.
        for (Bitmap frame : a.walkFrames) assertEquals("256x256", frame.getWidth() + "x" + frame.getHeight());
        Screens.idle(220);
        // After 220 ms the pet view shows one of those frame bitmaps.
        assertTrue(Arrays.asList(a.walkFrames).contains(((BitmapDrawable) a.petView.getDrawable()).getBitmap()));

        a.brokenResources.add(a.loadedWalkResource);
        Screens.idle(220);
        assertFalse(a.moving);
        // Marking the loaded strip as broken stops the walk on the next frame and shows the pack's
        // first still sprite.
        assertEquals(PetUtils.getPackFor("leopard", "male", a.stage).sprites[0], spriteRes());
    }
}
