package mischief;

import android.app.Activity;

import java.util.Random;

/**
 * The room and the random source a mischief is drawn from. PetTicker reads the room through
 * activity and draws the text with random.
 */
public final class MischiefPicker {
    public final Activity activity;
    public final Random random;

    public MischiefPicker(Activity activity, Random random) {
        this.activity = activity;
        this.random = random;
    }
}
