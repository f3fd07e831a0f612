/*
 * Checks that the app's launcher intent resolves to PetChooserActivity and that, with no pets
 * stored, the chooser shows six clickable slots marked as free.
 */
package com.fenviria.monpetitleopard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherIntentStartsTheChooserWithSixSlots() {
        PackageManager pm = Screens.app().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(Screens.app().getPackageName());
        assertEquals(PetChooserActivity.class.getName(), pm.resolveActivity(launch, 0).activityInfo.name);
        ViewGroup slots = Robolectric.buildActivity(PetChooserActivity.class, launch).setup().get().contentLayout;
        int free = 0;
        for (int i = 0; i < slots.getChildCount(); i++) {
            // A child counts only if it has a click listener and shows the free-slot label; find()
            // skips hidden views, so a hidden label is not counted.
            if (slots.getChildAt(i).hasOnClickListeners() && Screens.find(slots.getChildAt(i), "Emplacement libre") != null) free++;
        }
        assertEquals(6, free);
    }
}
