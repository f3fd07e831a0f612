/*
 * Starts the app the way a user would and shows what its first screen looks like, without a
 * device. It asks the package manager which activity the launcher intent resolves to, loads that
 * class by name and drives it through its lifecycle with Robolectric. It then prints the visible
 * texts of its window and draws the same window into a PNG file. Native graphics mode makes the
 * drawing produce real pixels.
 */
package com.fenviria.monpetitleopard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. Starts the activity the manifest's launcher intent
 * names, prints the texts of that first screen and saves a screenshot as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the launch intent gives the concrete class name, so this code starts whichever
        // activity the manifest marks as launcher without naming it.
        ActivityInfo info = pm.resolveActivity(launch, 0).activityInfo;
        // setup() takes the activity to resumed and visible, so the window has a size below; a
        // zero width or height would make createBitmap throw.
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Lanceur : " + info.name);
        print(activity.getWindow().getDecorView());
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Capture : target/start-screen.png");
    }

    private static void print(View view) {
        // A hidden or gone view ends the walk for its whole subtree, so only what the user can see
        // gets printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped so blank labels add no empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
