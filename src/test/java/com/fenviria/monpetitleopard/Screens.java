/*
 * Helpers shared by the screen tests: adopting a pet into a slot and opening MainActivity for it,
 * finding views by their shown text, working the latest AlertDialog and moving the app's clock.
 * Every click helper idles the main looper afterwards, so the work posted by the click has run
 * before the test reads any state.
 */
package com.fenviria.monpetitleopard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.pet.Health;
import app.pet.PetUtils;
import app.pet.Trait;

/**
 * Test helpers: a pet in a slot and its main screen as the chooser opens it, views found by their
 * text, dialogs, and Robolectric's clock (robolectric.properties puts the app on it).
 */
final class Screens {
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Adopts a pet the way FinalizeAdoptListener stores it, then opens its main screen. */
    static ActivityController<MainActivity> openPet(int slot, String species, String sex, String name, Trait trait, Health health) {
        PetUtils.adoptPet(app(), slot, species, sex, name, trait, health, false);
        // Adoption is written first, so MainActivity finds the slot filled when it is created.
        return open(slot);
    }

    /** Opens the main screen of the pet in a slot, as the chooser does. */
    static ActivityController<MainActivity> open(int slot) {
        // setup() takes the activity through create, start and resume, so its tickers are already
        // running.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("profile_slot", slot)).setup();
    }

    /** The first shown TextView or Button whose text contains part, or null. */
    static TextView find(View root, String part) {
        // A hidden view hides its whole subtree, so text inside a gone view is never matched.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) return (TextView) root;
        if (root instanceof ViewGroup) {
            // The search is depth-first in child order and the first match wins, so a short part
            // may match an earlier view.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(View root, String part) {
        TextView view = find(root, part);
        // Throwing here names the missing text, instead of failing later on a null view.
        if (view == null) throw new AssertionError("no view shows \"" + part + "\"");
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static AlertDialog dialog() {
        // Robolectric keeps only the most recently shown dialog, so the dialog the caller means
        // must have been opened last.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Clicks the item whose label contains part in the latest list dialog. */
    static void chooseItem(String part) {
        ShadowAlertDialog shadow = org.robolectric.Shadows.shadowOf(dialog());
        CharSequence[] items = shadow.getItems();
        for (int i = 0; i < items.length; i++) {
            // The first item containing part is clicked, so labels match by substring.
            if (items[i].toString().contains(part)) {
                shadow.clickOnItem(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no item \"" + part + "\"");
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String message() {
        return org.robolectric.Shadows.shadowOf(dialog()).getMessage().toString();
    }

    /** Runs the app's clock forward, ticker by ticker. */
    static void idle(long ms) {
        // The main looper is paused, so this advances its clock by ms and runs every task that
        // falls due, in time order.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }
}
