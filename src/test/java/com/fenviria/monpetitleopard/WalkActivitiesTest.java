/*
 * Robolectric tests that drive the main, walk and activities screens through their visible buttons
 * and menus, then check both the UI and the values saved in the pet's preferences. Helpers open a
 * pet in slot 0, move it to the garden and start a walk from the garden's items. Another helper
 * writes activity levels into preferences before the activities screen is built. Order matters in
 * the walk and age tests: the main controller is paused when another screen takes the front and
 * resumed afterwards, and the assertions depend on which screen is resumed at each moment.
 */
package com.fenviria.monpetitleopard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.pet.Health;
import app.pet.MazeView;
import app.pet.MemoryCard;
import app.pet.PetUtils;
import app.pet.SeedCalculator;
import app.pet.Trait;

/** Issue 6: the walk, the activities (Memory, maze, the need check) and the age clock. */
@RunWith(RobolectricTestRunner.class)
public class WalkActivitiesTest {
    /**
     * Slot 0 holds a male leopard named Léo with no trait or health condition, and every test here
     * relies on that slot.
     */
    private static ActivityController<MainActivity> pet() {
        return Screens.openPet(0, "leopard", "male", "Léo", Trait.NONE, Health.NONE);
    }

    /**
     * Walks and activities are only offered from the garden, so tests switch rooms through the
     * Pièces menu first.
     */
    private static void toGarden(MainActivity m) {
        Screens.click(m.getWindow().getDecorView(), "Pièces");
        Screens.chooseItem("Jardin");
    }

    /** Starts a walk from the garden's items, as the user does; the main screen goes to the back. */
    private static ActivityController<PromenadeActivity> walk(ActivityController<MainActivity> c) {
        Screens.click(c.get().getWindow().getDecorView(), "Objets");
        Screens.chooseItem("Jardin");
        Screens.click(Screens.dialog().getWindow().getDecorView(), "Partir en promenade");
        // Robolectric records the started intent instead of opening the screen, so the walk is
        // built from that intent by hand. The main screen is paused first, as it would be when the
        // walk comes to the front.
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("profile_slot", -1));
        c.pause();
        return Robolectric.buildActivity(PromenadeActivity.class, intent).setup();
    }

    private static boolean said(MainActivity m, String part) {
        return m.messageView.getText().toString().contains(part);
    }

    /** Opens the activities screen of a pet in slot 0 whose saved levels are memory and maze. */
    private static ActivitiesActivity activities(int memory, int maze) {
        PetUtils.adoptPet(Screens.app(), 0, "leopard", "male", "Léo", Trait.NONE, Health.NONE, false);
        // The levels are written before the activities screen is built, so its buttons show them,
        // for example "Memory • 9/100".
        PetUtils.getPetPrefs(Screens.app(), 0).edit().putInt("activity_memory_level", memory).putInt("activity_maze_level", maze).apply();
        return Robolectric.buildActivity(ActivitiesActivity.class, new Intent(Screens.app(), ActivitiesActivity.class).putExtra("profile_slot", 0)).setup().get();
    }

    @Test
    public void walkGoesOutOnTheMapThenComesHome() {
        ActivityController<MainActivity> c = pet();
        MainActivity m = c.get();
        View root = m.getWindow().getDecorView();
        toGarden(m);
        // A full walk: the map moves the pet along with the time, then closes itself.
        ActivityController<PromenadeActivity> p = walk(c);
        assertEquals(R.drawable.icon_walk_leopard_cub_default, shadowOf(p.get().mapView.petBitmap).getCreatedFromResId());
        // After 30 of the walk's roughly 60 seconds the pet is half way along the map; after 61
        // seconds in total the walk closes itself.
        Screens.idle(30_000);
        assertEquals(0.5f, p.get().mapView.progress, 0.01f);
        Screens.idle(31_000);
        assertTrue(p.get().isFinishing());
        // Happiness is read before resuming because the return adds 15, capped at 100: 50 becomes
        // 65, and 90 becomes 100.
        float happy = m.currentPet.getFloat("happy", 0f);
        c.resume();
        assertTrue(said(m, "est rentré de promenade"));
        assertEquals(Math.min(100f, happy + 15f), m.happiness, 0.5f);
        // Back leaves the walk running: the main screen refuses petting, calling, activities, care.
        p = walk(c);
        // Back only hides the walk screen. The walk goes on, so the main screen turns away every
        // interaction until it ends.
        p.get().onBackPressed();
        p.pause();
        c.resume();
        assertTrue(m.isWalking());
        m.petView.performClick();
        assertTrue(said(m, "la maison est vide"));
        Screens.click(root, "Actions");
        Screens.chooseItem("Appeler");
        assertTrue(said(m, "encore en promenade"));
        Screens.click(root, "Activités");
        assertTrue(said(m, "Attends son retour"));
        assertEquals(null, shadowOf(m).getNextStartedActivity());
        Screens.click(root, "Pièces");
        // Choosing the care room while walking shows a notice that care will wait for the return,
        // instead of opening care.
        Screens.chooseItem("soins");
        assertTrue(Screens.find(root, "En promenade • soins au retour") != null);
        // The walk also ends by time alone, with no walk screen in front.
        Screens.idle(61_000);
        assertFalse(m.isWalking());
        assertTrue(said(m, "est rentré de promenade"));
        // The close button brings the pet home at once.
        toGarden(m);
        p = walk(c);
        Screens.click(p.get().getWindow().getDecorView(), "Rentrer à la maison");
        assertTrue(p.get().isFinishing());
        p.pause();
        c.resume();
        assertFalse(m.isWalking());
        assertEquals(View.VISIBLE, m.petView.getVisibility());
    }

    @Test
    public void activitiesOpenOnlyFromTheGarden() {
        MainActivity m = pet().get();
        View root = m.getWindow().getDecorView();
        Screens.click(root, "Activités");
        assertEquals("Les activités sont accessibles depuis le jardin.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(m).getNextStartedActivity());
        toGarden(m);
        Screens.click(root, "Activités");
        Intent intent = shadowOf(m).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("profile_slot", -1));
        View menu = Robolectric.buildActivity(ActivitiesActivity.class, intent).setup().get().getWindow().getDecorView();
        // A freshly adopted pet shows level 0 in both activities and 35 for both the friendly and
        // survival values.
        for (String text : new String[]{"Memory • 0/100", "Labyrinthe • 0/100", "Amical 35/100", "Survie 35/100"}) {
            assertTrue(text, Screens.find(menu, text) != null);
        }
    }

    /** Taps the two cards of every pair left on the board. */
    private static void win(ActivitiesActivity a) {
        for (MemoryCard x : a.memoryCards) {
            for (MemoryCard y : a.memoryCards) {
                // Once a pair is matched, the matched check skips it when it is met again from its
                // other card. Clicking both cards of a pair in a row is what matches them.
                if (x != y && x.pairId == y.pairId && !x.matched) {
                    x.performClick();
                    y.performClick();
                }
            }
        }
        // The wait gives the end-of-level step time to run before the caller checks levels and
        // dialogs.
        Screens.idle(500);
    }

    @Test
    public void memoryPairsLivesAndLevelTen() {
        ActivitiesActivity a = activities(9, 0);
        View root = a.getWindow().getDecorView();
        // The button shows the saved level 9, and clicking it plays level 10, which is in tier 1.
        Screens.click(root, "Memory • 9/100");
        assertTrue(Screens.find(root, "niveau 10/100") != null);
        // Tier 1: three pairs, five lives.
        assertEquals(6, a.memoryCards.size());
        MemoryCard first = a.memoryCards.get(0);
        MemoryCard other = first;
        // The loop leaves other on the last card whose pair differs from first's, so every tap of
        // the two cards is a mismatch.
        for (MemoryCard card : a.memoryCards) if (card.pairId != first.pairId) other = card;
        // Each mismatch costs one life, from 4 down to 0. After 700 ms both cards have turned face
        // down again.
        for (int life = 4; life >= 0; life--) {
            first.performClick();
            other.performClick();
            assertEquals(life, a.lives);
            Screens.idle(700);
            assertFalse(first.faceUp || other.faceUp);
        }
        // After the fifth loss the hearts are already refilled behind the dialog, and confirming
        // restarts the level with five lives.
        assertTrue(Screens.find(root, "Vies : ♡♡♡♡♡") != null);
        assertTrue(Screens.message().contains("a utilisé toutes ses vies"));
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, a.lives);
        win(a);
        // Winning level 10 saves it and gives the tier bonus: friendly goes from 35 to 37.
        assertEquals(10, PetUtils.getActivityMemoryLevel(a, 0));
        assertTrue(Screens.message().contains("Palier 10 : Amical +2."));
        assertEquals(37, PetUtils.getFriendlyPercent(a, 0));
        // The next level saves without a bonus.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        win(a);
        assertEquals(11, PetUtils.getActivityMemoryLevel(a, 0));
        assertEquals(37, PetUtils.getFriendlyPercent(a, 0));
        assertFalse(Screens.message().contains("Palier"));
    }

    /** Directions from (r, c) to the maze's exit: 0 up, 1 right, 2 down, 3 left. */
    private static String path(boolean[][][] open, int r, int c, int back) {
        // The exit is the bottom-right cell; open.length is used for both row and column, so this
        // assumes a square maze.
        if (r == open.length - 1 && c == open.length - 1) return "";
        for (int d = 0; d < 4; d++) {
            // back is the side leading to the cell just left, so the search never steps straight
            // back. A dead end returns null and the caller tries its next side.
            if (!open[r][c][d] || d == back) continue;
            // For example, from (0,0) with side 1 open the search moves to (0,1), with 3 as the
            // side back.
            String rest = path(open, r + (d == 2 ? 1 : d == 0 ? -1 : 0), c + (d == 1 ? 1 : d == 3 ? -1 : 0), (d + 2) % 4);
            if (rest != null) return d + rest;
        }
        return null;
    }

    @Test
    public void mazeMovesByArrowsAndSwipesToTheExit() {
        ActivitiesActivity a = activities(0, 9);
        View root = a.getWindow().getDecorView();
        Screens.click(root, "Labyrinthe • 9/100");
        MazeView maze = a.mazeView;
        String[] arrows = {"▲", "▶", "▼", "◀"};
        // Closed sides block.
        for (int d = 0; d < 4; d++) {
            // Only closed sides are tried, so the pet has to stay at (0,0).
            if (!maze.openSides[0][0][d]) Screens.click(root, arrows[d]);
        }
        assertEquals(0, maze.row + maze.column);
        String route = path(maze.openSides, 0, 0, -1);
        // The first step is a swipe, the others are arrows.
        int d = route.charAt(0) - '0';
        // A 60-pixel drag from (100,100) in the first route direction counts as a swipe and moves
        // the pet one cell.
        float dx = d == 1 ? 60 : d == 3 ? -60 : 0, dy = d == 2 ? 60 : d == 0 ? -60 : 0;
        maze.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        maze.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        assertEquals(1, maze.row + maze.column);
        // The remaining route steps are played with the arrow buttons. The wait then lets the exit
        // be recorded: level 10 and survival 35 + 2.
        for (int i = 1; i < route.length(); i++) Screens.click(root, arrows[route.charAt(i) - '0']);
        Screens.idle(400);
        assertEquals(10, a.prefs.getInt("activity_maze_level", 0));
        assertTrue(Screens.message().contains("Palier 10 : Survie +2."));
        assertEquals(37, PetUtils.getSurvivalPercent(a, 0));
    }

    @Test
    public void aNeedUnderAQuarterStopsTheLevel() {
        ActivitiesActivity a = activities(0, 0);
        View root = a.getWindow().getDecorView();
        Screens.click(root, "Memory • 0/100");
        // Thirst is lowered after the level is open, so the check runs at the first tap. 24 is
        // below a quarter, which stops the level.
        a.prefs.edit().putFloat("thirst", 24f).apply();
        a.memoryCards.get(0).performClick();
        assertFalse(a.memoryCards.get(0).faceUp);
        assertTrue(Screens.message().contains("Léo a soif et refuse de continuer."));
        assertTrue(Screens.message().contains("soif : 24 %"));
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the refusal closes the activities screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void petAgesOnlyWithAScreenInFront() {
        ActivityController<MainActivity> c = pet();
        MainActivity m = c.get();
        assertTrue(m.titleView.getText().toString().endsWith("Léopardeau"));
        // One minute counts while the main screen is in front; the hour after pause() does not, so
        // the saved age stays at 60,000 ms.
        Screens.idle(60_000);
        c.pause();
        Screens.idle(3_600_000);
        assertEquals(60_000, SeedCalculator.getAgeMs(m.currentPet, 0L), 100);
        // The activities screen reuses the main screen's intent, so it shows the same slot and its
        // 1,150,000 ms in front add up to 1,210,000 ms.
        ActivityController<ActivitiesActivity> a = Robolectric.buildActivity(ActivitiesActivity.class, m.getIntent()).setup();
        Screens.idle(1_150_000);
        a.pause();
        Screens.idle(3_600_000);
        assertEquals(1_210_000, SeedCalculator.getAgeMs(m.currentPet, 0L), 100);
        c.resume();
        // That age moves the pet from cub to teen, in the main title, in the chooser and in the
        // slot's portrait.
        assertTrue(m.titleView.getText().toString().endsWith("Ado"));
        View chooser = Robolectric.buildActivity(PetChooserActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(Screens.find(chooser, "Ado") != null);
        assertEquals(R.drawable.icon_face_leopard_young_default, PetUtils.getSlotPortraitRes(m, 0));
    }
}
