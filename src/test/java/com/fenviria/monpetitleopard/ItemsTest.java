/*
 * Drives a pet's main screen through the room and item dialogs and checks what each item does:
 * kitchen drinks and foods against stored tastes and diet traits, the bath and the nap, the thrown
 * ball, the held rope and the garden scratch post. Every test starts from pet(), which adopts a
 * pet, opens its screen and moves it to a room, and then taps items through use(). The toy and
 * game checks read the state numbers of the drag and game controllers and wait for them with
 * until(), which advances the app clock in 100 ms steps.
 */
package com.fenviria.monpetitleopard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.pet.GameController;
import app.pet.Health;
import app.pet.PetDragController;
import app.pet.Trait;

/** Issue 7: the room item menus, the toys and the garden's scratch post. */
@RunWith(RobolectricTestRunner.class)
public class ItemsTest {
    /**
     * Adopts a leopard named Léo with the given trait and Health.NONE in the slot, opens its
     * screen and picks the room from the Pièces dialog, so the room is set before any item is
     * used.
     */
    private static MainActivity pet(int slot, Trait trait, String room) {
        MainActivity m = Screens.openPet(slot, "leopard", "male", "Léo", trait, Health.NONE).get();
        Screens.click(m.getWindow().getDecorView(), "Pièces");
        Screens.chooseItem(room);
        return m;
    }

    /** Opens the room's items, the category when there is one, and taps the item. */
    private static void use(MainActivity m, String category, String item) {
        Screens.click(m.getWindow().getDecorView(), "Objets");
        // A null category is for rooms whose item dialog lists the items directly, such as the
        // bathroom's Bain.
        if (category != null) Screens.chooseItem(category);
        // The item is clicked in the latest dialog, which is the one the category choice just
        // opened.
        Screens.click(Screens.dialog().getWindow().getDecorView(), item);
    }

    private static String message(MainActivity m) {
        return m.messageView.getText().toString();
    }

    private static void until(BooleanSupplier done) {
        // At most 300 steps of 100 ms, so a condition gets 30 s of app time before the assertion
        // fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Screens.idle(100);
        assertTrue(done.getAsBoolean());
    }

    private static void touch(View view, int action, float y) {
        // Both event times are 0 and x stays at 100, so only the action and y vary; idling
        // afterwards lets the work that the touch posted run.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void kitchenDrinksFoodsTastesAndTraits() {
        MainActivity m = pet(0, Trait.NONE, "Cuisine");
        use(m, "Boissons", "Remplir la gamelle");
        assertTrue(message(m).contains("La gamelle d’eau est pleine"));
        // The bowl is drunk over time.
        Screens.idle(6_000);
        // After 6 s the pet has drunk: thirst is above 90 and the bowl level, read with a default
        // of 100, has dropped.
        assertTrue(m.thirst > 90f);
        assertTrue(m.currentPet.getFloat("waterBowl", 100f) < 100f);
        // The stored tastes make the junior kibble a favourite and the steak disliked; apply()
        // updates the in-memory preferences at once, so the next meal sees them.
        m.currentPet.edit().putString("personality_food_likes", "junior").putString("personality_food_dislikes", "steak").apply();
        m.hunger = 20f;
        m.happiness = 50f;
        use(m, "Repas", "Croquettes junior");
        // From hunger 20 and happiness 50 the favourite gives 48 and 58, that is +28 hunger and +8
        // happiness.
        assertEquals(48f, m.hunger, 0.1f);
        assertEquals(58f, m.happiness, 0.1f);
        assertTrue(message(m).contains("Son préféré !"));
        use(m, "Repas", "Steak");
        // The disliked steak then moves hunger only from 48 to 52 and takes happiness from 58 down
        // to 55, without making the pet ill.
        assertEquals(52f, m.hunger, 0.1f);
        assertEquals(55f, m.happiness, 0.1f);
        assertTrue(message(m).contains("n’aime pas : Steak"));
        assertTrue(m.healthState.isHealthy());
        // Meat makes a vegetarian ill, sweets a sugar-intolerant pet.
        m = pet(1, Trait.VEGETARIAN, "Cuisine");
        use(m, "Friandises", "Biscuit");
        // A sweet leaves a vegetarian healthy; only the meat below makes it ill.
        assertTrue(m.healthState.isHealthy());
        use(m, "Repas", "Poulet");
        assertEquals(Health.STOMACH, m.healthState.currentType);
        assertTrue(message(m).contains("tombe malade du ventre"));
        // Each trait gets its own slot and a freshly opened screen.
        m = pet(2, Trait.SUGAR_INTOLERANT, "Cuisine");
        use(m, "Friandises", "Biscuit");
        assertEquals(Health.STOMACH, m.healthState.currentType);
    }

    @Test
    public void bathroomAndRestItemsChangeTheirNeeds() {
        MainActivity m = pet(0, Trait.NONE, "Salle de bain");
        m.hygiene = 30f;
        m.energy = 95f;
        use(m, null, "Bain");
        // The bath takes hygiene from 30 to 70 and costs 3 energy, from 95 down to 92.
        assertEquals(70f, m.hygiene, 0.1f);
        assertEquals(92f, m.energy, 0.1f);
        Screens.click(m.getWindow().getDecorView(), "Pièces");
        Screens.chooseItem("Salon");
        use(m, "Repos", "Sieste");
        // With energy at 92 the nap is refused and the pet stays awake; at 40 the same item puts
        // it to sleep.
        assertTrue(message(m).contains("n’a pas sommeil"));
        assertFalse(m.sleeping);
        m.energy = 40f;
        use(m, "Repos", "Sieste");
        assertTrue(m.sleeping);
    }

    @Test
    public void toysAreThrownAndFetchedAndTheRopeIsHeld() {
        MainActivity m = pet(0, Trait.NONE, "Salon");
        PetDragController d = m.dragger;
        use(m, "Jouets", "Balle de tennis");
        View ball = d.throwView;
        // Half a second lets the ball settle before its resting y is read.
        Screens.idle(500);
        float y = ball.getY();
        // A short drag is not a throw: the ball slides back.
        touch(ball, MotionEvent.ACTION_DOWN, 300);
        touch(ball, MotionEvent.ACTION_MOVE, 280);
        touch(ball, MotionEvent.ACTION_UP, 280);
        // A 20 px upward drag, from 300 to 280, is too short for a throw, so a toast asks for an
        // upward gesture.
        assertEquals("Fais un geste vers le haut pour lancer.", ShadowToast.getTextOfLatestToast());
        Screens.idle(300);
        assertEquals(y, ball.getY(), 1f);
        // After the failed throw the ball is back within 1 px of where it was and the controller
        // stays in state 1.
        assertEquals(1, d.state);
        // An upward flick throws it; the pet fetches it and brings it back.
        touch(ball, MotionEvent.ACTION_DOWN, 300);
        touch(ball, MotionEvent.ACTION_MOVE, 200);
        touch(ball, MotionEvent.ACTION_UP, 200);
        Screens.idle(800);
        // A 100 px flick throws the ball: 800 ms later the controller is in state 3 with the toy
        // shown, then it passes through 4 and ends at 0 with the fetch message.
        assertEquals(3, d.state);
        assertEquals(View.VISIBLE, d.toyView.getVisibility());
        until(() -> d.state == 4);
        until(() -> d.state == 0);
        assertTrue(message(m).contains("Balle de tennis rapporté !"));
        // The rope: the pet goes to it, a short hold loops, a full hold ends the play.
        use(m, "Jouets", "Corde");
        until(() -> d.state == 7);
        touch(d.toyView, MotionEvent.ACTION_DOWN, 0);
        // Touching the rope once the pet has reached it (state 7) moves the controller to state 8.
        assertEquals(8, d.state);
        Screens.idle(500);
        touch(d.toyView, MotionEvent.ACTION_UP, 0);
        // A 500 ms hold is too short: the pet asks for a longer hold and the controller returns to
        // 7.
        assertTrue(message(m).contains("Tiens la corde plus longtemps"));
        until(() -> d.state == 7);
        touch(d.toyView, MotionEvent.ACTION_DOWN, 0);
        // A 1 800 ms hold completes the tug and ends in state 0.
        Screens.idle(1_800);
        touch(d.toyView, MotionEvent.ACTION_UP, 0);
        assertTrue(message(m).contains("a adoré tirer sur la corde"));
        assertEquals(0, d.state);
    }

    @Test
    public void scratchPostOnlyInTheGarden() {
        MainActivity m = pet(0, Trait.NONE, "Jardin");
        View root = m.getWindow().getDecorView();
        GameController g = m.gameController;
        Screens.click(root, "Griffoir");
        // Tapping the post starts the game in state 1.
        assertEquals(1, g.state);
        // Leaving the garden hides the post and stops the game.
        Screens.click(root, "Pièces");
        Screens.chooseItem("Salon");
        // Leaving the garden hides badgeView and resets the game to 0.
        assertEquals(View.GONE, m.badgeView.getVisibility());
        assertEquals(0, g.state);
        Screens.click(root, "Pièces");
        Screens.chooseItem("Jardin");
        m.happiness = 50f;
        Screens.click(root, "Griffoir");
        // The second start reaches state 2 with six frames loaded and the pet on spot 6, and the
        // finish adds about 8 happiness, from 50 to 58 within 1.
        until(() -> g.state == 2);
        assertEquals(6, g.frames.length);
        assertEquals(6, m.currentSpot);
        until(() -> g.state == 0);
        assertTrue(message(m).contains("a fait ses griffes"));
        assertEquals(58f, m.happiness, 1f);
    }
}
