/*
 * Runs the scratch-post interaction as a small state machine driven by the activity's handler and
 * ticker. interactWith checks that the pet is free, stores the place, sets state 1 and posts the
 * first step. advance walks the pet there, start hides the sprite, and animate draws the frames
 * over it on each tick. finish(boolean) gives the reward and posts the last step 350 ms later, and
 * finish() returns to idle. Every step is posted with this controller as token, so stop() clears
 * them all with one call.
 */
package app.pet;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenviria.monpetitleopard.MainActivity;

/**
 * The scratch post ("griffoir") of the garden. The pet walks to the post (state 1); PetTicker then
 * loads the scratch strip into frames, shows view and sets state 2, and ends the game with
 * finish(true) at endTime or finish(false) when the strip cannot be read.
 */
public final class GameController {
    public final MainActivity activity;
    /** 0 idle, 1 walking to the post, 2 scratching. */
    public int state;
    /**
     * endTime is 0 when idle and Long.MAX_VALUE from finish(boolean) until finish(); lastFrameTime
     * is when the frame now shown was set.
     */
    public long endTime, lastFrameTime;
    public Bitmap[] frames;
    public int frame;
    /** Shows the scratch frames in place of the pet sprite. */
    public final ImageView view;
    /** The post the pet is going to, read by advance(). */
    public Place place;

    public GameController(MainActivity activity) {
        this.activity = activity;
        view = new ImageView(activity);
        view.setVisibility(View.GONE);
        // Raised in Z so the frames are drawn above the post, which sits where the pet scratches.
        view.setTranslationZ(activity.dp(1));
        // The 88 dp square is only a first size; animate() copies the sprite's size onto it.
        activity.overlayLayer.addView(view, new FrameLayout.LayoutParams(activity.dp(88), activity.dp(88), Gravity.TOP | Gravity.LEFT));
    }

    /** The player tapped the post: the pet goes to it when it is free. */
    public void interactWith(Place place) {
        if (activity.sleeping) {
            activity.showMessage("💤 " + activity.petName + " dort.");
        } else if (activity.isWalking()) {
            activity.showMessage("🌿 " + activity.petName + " est encore en promenade.");
        } else if (state != 0 || (activity.dragger != null && activity.dragger.state != 0)) {
            // Busy covers a scratch already under way and any toy play in progress, so the two
            // never overlap.
            activity.showMessage(activity.petName + " est occupé.");
        } else {
            this.place = place;
            state = 1;
            // Posted with this controller as token, so stop() can remove it with the finish task.
            activity.handler.postAtTime(new RefreshTask(this, 0), this, SystemClock.uptimeMillis());
        }
    }

    /** Starts the walk to the post, the way PetTicker starts a wander. */
    public void advance() {
        // interactWith sets place before it posts the first step; with no place set, this line
        // throws NullPointerException.
        activity.walkToSpot(place.spot);
    }

    /** The pet reached the post: view takes the place of the pet sprite. */
    public void start() {
        // INVISIBLE rather than GONE, so the sprite keeps its place and size for animate().
        activity.petView.setVisibility(View.INVISIBLE);
    }

    /** Shows the next frame every 120 ms, over the pet sprite. */
    public void animate(long now) {
        ImageView pet = activity.petView;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Changed only when the size differs, so a layout pass is not requested on every tick.
        if (params.width != pet.getLayoutParams().width || params.height != pet.getLayoutParams().height) {
            params.width = pet.getLayoutParams().width;
            params.height = pet.getLayoutParams().height;
            view.setLayoutParams(params);
        }
        view.setX(pet.getX());
        view.setY(pet.getY());
        // Same pivot and scale as the sprite, so the frames face the way the pet faces.
        view.setPivotX(pet.getPivotX());
        view.setPivotY(pet.getPivotY());
        view.setScaleX(pet.getScaleX());
        view.setScaleY(pet.getScaleY());
        // Position, pivot and scale are synced on every tick, so the view follows the pet even
        // before frames are loaded and between frame changes. At 120 ms per frame, six frames loop
        // every 720 ms.
        if (frames == null || now - lastFrameTime < 120L) return;
        view.setImageBitmap(frames[frame]);
        // Wraps to 0 after the last frame: with six frames, index 5 is followed by 0.
        frame = (frame + 1) % frames.length;
        lastFrameTime = now;
    }

    /** Ends the scratching; the last frame stays shown until finish() runs a moment later. */
    public void finish(boolean success) {
        // No frames stop animate(), and endTime out of reach keeps PetTicker from finishing twice
        // while state stays 2 until finish().
        frames = null;
        endTime = Long.MAX_VALUE;
        // A failed read skips the reward but still posts the return to idle.
        if (success) {
            // Success gives +8 happiness and +2 affection, each passed through clampStat before it
            // is stored and saved.
            activity.happiness = PetUtils.clampStat(activity.happiness + 8f);
            activity.affection = PetUtils.clampStat(activity.affection + 2f);
            activity.addLog(activity.petName + " a fait ses griffes.");
            activity.showMessage("🐾 " + activity.petName + " a fait ses griffes.");
            activity.refreshStats();
            activity.saveState();
        }
        // The step runs 350 ms after this call; because it carries the same token, a stop() during
        // that gap removes it and goes idle at once.
        activity.handler.postAtTime(new RefreshTask(this, 1), this, SystemClock.uptimeMillis() + 350L);
    }

    /** Back to idle: the pet sprite is shown again. */
    public void finish() {
        state = 0;
        frames = null;
        endTime = 0L;
        view.setVisibility(View.GONE);
        view.setImageDrawable(null);
        activity.petView.setVisibility(View.VISIBLE);
        activity.refreshPet();
    }

    /** Leaving the screen: no pending step, and idle at once. */
    public void stop() {
        // Removal comes first, so a step still queued cannot restart the game after finish() has
        // reset it.
        activity.handler.removeCallbacksAndMessages(this);
        if (state != 0) finish();
    }

    /** After a room change: the post exists only in the garden. */
    public void refresh() {
        boolean garden = "jardin".equals(activity.room);
        activity.badgeView.setVisibility(garden ? View.VISIBLE : View.GONE);
        // Any room other than "jardin" also ends a scratch under way, through stop().
        if (!garden) stop();
    }
}
