/*
 * Runs toy play as one state machine shared with TouchListener and PetTicker. begin clears any
 * previous play and either readies throwView at the bottom of the scene or, for the rope, walks
 * the pet out. After a throw lands, settle moves the toy to toyView, rewards once and sends the
 * pet after it, and updatePlay bounces the toy between the paws. The rope loops through showRope,
 * updateRope, refreshHold and setHoldProgress until a full hold wins. reset is the one way back to
 * idle: it stops any flight, hides all four views and restores scale and rotation.
 */
package app.pet;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenviria.monpetitleopard.MainActivity;

import java.util.Arrays;

/**
 * Toy play on the main screen: throw and fetch for every toy, tug of war for the rope. TouchListener
 * runs the drag, the throw and the rope press, and PetTicker walks the pet and moves between the
 * states. This class owns the views and the steps those callers delegate to it.
 */
public final class PetDragController {
    /** Size of the toy views in dp. */
    private static final int TOY_DP = 44;

    public final MainActivity activity;
    /** The toy the player drags and throws. */
    public final View throwView;
    /** The toy lying in the room: where a throw landed, or the free end of the rope. */
    public final View toyView;
    /** The rope, drawn as a thin bar from the pet's mouth to the rope end. */
    public final View ropeView;
    /** Bar over the pet that fills while the rope is held. */
    public final View holdView;
    /** 0 idle, 1 drag, 2 flight, 3 walk to the toy, 4 play, 5 bring back, 6 walk to the rope, 7 wait for a press, 8 hold. */
    public int state;
    public int targetIndex;
    public int tapCount;
    /**
     * targetX and targetY are the landing point as fractions of the scene, which start() turns
     * back into a position through computeLanding after a layout pass.
     */
    public float touchX, touchY, startX, startY, targetX, targetY;
    /**
     * phaseEnd is the end of the current play phase or rope rest, set by setHoldProgress and read
     * by updatePlay; pressTime is when the rope press began, from which updateRope fills the bar.
     */
    public long pressTime, restUntil, phaseEnd;
    public long heldMillis;
    /** Share of the full hold reached by the last press, read after the release. */
    public float holdProgress;
    /**
     * Held so that reset can stop a flight still in the air.
     */
    public ValueAnimator animator;
    /** The toy ready to be thrown or in flight; FlingEndListener only lands a throw while it is set. */
    public Object pending;
    public Toy toy;

    public PetDragController(MainActivity activity) {
        this.activity = activity;
        throwView = createToyView();
        toyView = createToyView();
        ropeView = new View(activity);
        // Base size is 100 × 4 dp; placeRope scales the width to the distance from mouth to rope
        // end.
        ropeView.setBackgroundColor(Color.rgb(150, 105, 60));
        // Pivot at the left middle, so the bar turns and stretches from the pet's end.
        ropeView.setPivotX(0f);
        ropeView.setPivotY(activity.dp(4) / 2f);
        holdView = new View(activity);
        holdView.setBackgroundColor(Color.rgb(90, 170, 80));
        // The bar fills from its left edge.
        holdView.setPivotX(0f);
        addHidden(ropeView, activity.dp(100), activity.dp(4));
        // The hold bar is 120 × 10 dp when full, scaled from 0 to 1 along x.
        addHidden(holdView, activity.dp(120), activity.dp(10));
        addHidden(throwView, activity.dp(TOY_DP), activity.dp(TOY_DP));
        addHidden(toyView, activity.dp(TOY_DP), activity.dp(TOY_DP));
        // The ball is pressed on toyView (the rope end) and the throw is dragged on throwView.
        throwView.setOnTouchListener(new TouchListener(0, this));
        toyView.setOnTouchListener(new TouchListener(0, this));
    }

    private TextView createToyView() {
        TextView view = new TextView(activity);
        view.setTextSize(30f);
        view.setGravity(Gravity.CENTER);
        // Raised in Z so the toys stay drawn and touchable above the pet sprite, which
        // ViewLayoutTask brings to the front on each layout pass.
        view.setTranslationZ(activity.dp(2));
        return view;
    }

    private void addHidden(View view, int width, int height) {
        view.setVisibility(View.GONE);
        activity.overlayLayer.addView(view, new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT));
    }

    private static String emojiFor(String type) {
        if ("yarn".equals(type)) return "🧶";
        if ("mouse".equals(type)) return "🐭";
        if ("plush".equals(type)) return "🧸";
        if ("rope".equals(type)) return "🪢";
        // "tennis" and any other type not listed show the ball.
        return "🎾";
    }

    /** Starts a play with a toy picked in a room menu. */
    public void begin(Toy toy) {
        if (activity.sleeping) {
            activity.showMessage("💤 " + activity.petName + " dort.");
            return;
        }
        if (activity.isWalking()) {
            activity.showMessage("🌿 " + activity.petName + " est encore en promenade.");
            return;
        }
        // Clearing first drops the previous toy, its views and any flight before the new toy is
        // stored.
        reset();
        this.toy = toy;
        ((TextView) throwView).setText(emojiFor(toy.type));
        ((TextView) toyView).setText(emojiFor(toy.type));
        if ("rope".equals(toy.type)) {
            // The rope is not thrown: the pet goes to it, and PetTicker shows it on arrival.
            state = 6;
            walkTo(pickReturnSpot());
            return;
        }
        // Set only for thrown toys; the rope path has already returned above.
        pending = toy;
        state = 1;
        float[] p = startPlace();
        throwView.setX(p[0]);
        throwView.setY(p[1]);
        throwView.setVisibility(View.VISIBLE);
        activity.showMessage("Fais glisser le jouet vers le haut pour le lancer.");
    }

    /** Top-left of the toy at its start place, centred at the bottom of the scene, near the player. */
    private float[] startPlace() {
        float[] b = activity.getBounds();
        int size = activity.dp(TOY_DP);
        // With dp at 1 px, bounds at 0, 0 and 400 × 600 and a 44 px toy, this gives 178, 548:
        // centred, and 8 px above the bottom.
        return new float[]{b[0] + (b[2] - size) / 2f, b[1] + b[3] - size - activity.dp(8)};
    }

    /** Top-left of the toy view so that its bottom centre sits on the room point (tx, ty). */
    public float[] computeLanding(float tx, float ty) {
        float[] b = activity.getBounds();
        int size = activity.dp(TOY_DP);
        // Each axis is clamped so the toy stays inside the bounds. With the same 400 × 600 bounds,
        // tx 0.5 and ty 0.9 give 178, 496, while tx 1 would give 378 and is held at 356.
        float x = Math.max(b[0], Math.min(b[0] + b[2] - size, b[0] + b[2] * tx - size / 2f));
        float y = Math.max(b[1], Math.min(b[1] + b[3] - size, b[1] + b[3] * ty - size));
        return new float[]{x, y};
    }

    /** A drag that was not an upward flick: the toy slides back to its start place. */
    public void snapBack() {
        float[] p = startPlace();
        // An animation, which TouchListener cancels if the player grabs the toy again.
        throwView.animate().x(p[0]).y(p[1]).rotation(0f).setDuration(180L).start();
    }

    /** The throw landed (state is already 3): the toy lies on the floor and the pet goes for it. */
    public void settle(int spotIndex) {
        // The toy is put where the flight stopped, not at a recomputed landing, so it does not
        // jump.
        toyView.setX(throwView.getX());
        toyView.setY(throwView.getY());
        toyView.setVisibility(View.VISIBLE);
        throwView.setVisibility(View.GONE);
        pending = null;
        // Out in the room the toy is farther from the player than at its start place. PetTicker
        // sets the scale back to 1 when the fetch ends.
        setToyScale(0.8f);
        // One reward per throw, given here because landing happens once per play.
        reward();
        walkTo(spotIndex);
    }

    /** The pet walks to a spot of the room. */
    public void walkTo(int spot) {
        activity.walkToSpot(spot);
        // The pet carries the toy it played with, so the played toy is no longer drawn apart.
        throwView.setVisibility(View.GONE);
    }

    /** The front spot, where the toy started and the player is. */
    public int pickReturnSpot() {
        return activity.pickWaypoint();
    }

    /** One tick of the play phase: the toy hops between the pet's front paws. */
    public void updatePlay() {
        View pet = activity.petView;
        int size = activity.dp(TOY_DP);
        // One hop every 450 ms, counted from the end of the phase so each play starts alike.
        float t = ((phaseEnd - System.currentTimeMillis()) % 450L + 450L) % 450L / 450f;
        // The sine is 0 at both ends of a hop and peaks at 22 dp when t is 0.5, so the toy comes
        // back to the pet's floor line each time.
        float hop = (float) Math.sin(t * Math.PI) * activity.dp(22);
        throwView.setX(pet.getX() + (pet.getWidth() - size) / 2f);
        throwView.setY(pet.getY() + pet.getHeight() - size - hop);
        throwView.setRotation(t * 360f);
        throwView.setVisibility(View.VISIBLE);
    }

    public void setToyScale(float scale) {
        throwView.setScaleX(scale);
        throwView.setScaleY(scale);
        toyView.setScaleX(scale);
        toyView.setScaleY(scale);
    }

    /** The pet is at the rope: the rope lies from its mouth to a free end the player can press. */
    public void showRope() {
        placeRope();
        toyView.setVisibility(View.VISIBLE);
        ropeView.setVisibility(View.VISIBLE);
        holdView.setVisibility(View.GONE);
        // The pet turns to the rope end, which placeRope puts towards the middle of the scene.
        activity.faceTowards(activity.petX < 0.5f ? 1f : -1f, 0f);
    }

    /** One tick while the rope is held or just released: the pet tugs and the bar follows the hold. */
    public void updateRope() {
        long now = System.currentTimeMillis();
        // The pet leans one way then the other on alternate ticks; PetTicker straightens it
        // when the rope is offered again.
        activity.petView.setRotation((now / 220L) % 2L == 0L ? -5f : 5f);
        // 1800 ms fills the bar: a 900 ms press shows half, and longer presses stay at 1.
        if (state == 8) holdView.setScaleX(Math.min(1f, (now - pressTime) / 1800f));
        placeRope();
    }

    /** Places the rope end beside the pet, towards the middle of the scene, and the rope up to it. */
    private void placeRope() {
        float[] b = activity.getBounds();
        View pet = activity.petView;
        int size = activity.dp(TOY_DP);
        float side = activity.petX < 0.5f ? 1f : -1f;
        // The end sits 22% of the scene width beside the pet: petX 0.3 puts it at 0.52 of the
        // width. The clamp keeps the end at least half a toy inside the bounds.
        float endX = Math.max(b[0] + size / 2f, Math.min(b[0] + b[2] - size / 2f, b[0] + b[2] * (activity.petX + side * 0.22f)));
        // The end's centre is half a toy above the pet's floor point.
        float endY = b[1] + b[3] * activity.petY - size / 2f;
        toyView.setX(endX - size / 2f);
        toyView.setY(endY - size / 2f);
        // The mouth is taken 30% of the sprite width off its centre, on the rope side, and 55% of
        // its height down.
        float mouthX = pet.getX() + pet.getWidth() * (0.5f + side * 0.3f);
        float mouthY = pet.getY() + pet.getHeight() * 0.55f;
        float dx = endX - mouthX, dy = endY - mouthY;
        ropeView.setX(mouthX);
        ropeView.setY(mouthY - activity.dp(4) / 2f);
        ropeView.setRotation((float) Math.toDegrees(Math.atan2(dy, dx)));
        // Unscaled, the bar is 100 dp long, so dividing the distance by that gives the stretch:
        // ends 150 dp apart give a scale of 1.5.
        ropeView.setScaleX((float) Math.sqrt(dx * dx + dy * dy) / activity.dp(100));
        holdView.setX(pet.getX() + (pet.getWidth() - activity.dp(120)) / 2f);
        // 14 dp above the sprite, but never above the top of the scene.
        holdView.setY(Math.max(b[1], pet.getY() - activity.dp(14)));
    }

    /** Called by TouchListener when the rope is released, with the share of the full 1.8 s hold. */
    public void setHoldProgress(float p) {
        holdProgress = p;
        holdView.setScaleX(p);
        // The rest after a release lasts 1100 ms, as TouchListener's restUntil; PetTicker offers the
        // rope again once phaseEnd passes.
        phaseEnd = System.currentTimeMillis() + 1100L;
    }

    /** Called by TouchListener on a press (state 8) and after the release (state 4). */
    public void refreshHold() {
        if (state == 8) {
            holdProgress = 0f;
            // A new press starts the bar empty, whatever the last press reached.
            holdView.setScaleX(0f);
            holdView.setVisibility(View.VISIBLE);
            placeRope();
            return;
        }
        holdView.setVisibility(View.GONE);
        // TouchListener marked the screen busy for the press.
        activity.busy = false;
        // Any progress below 1 leaves the play running.
        if (holdProgress < 1f) {
            // A short hold only loops: PetTicker offers the rope again after the rest.
            activity.showMessage("Tiens la corde plus longtemps !");
            return;
        }
        // A full hold wins the tug of war and ends the rope play.
        reward();
        activity.showMessage("🪢 " + activity.petName + " a adoré tirer sur la corde !");
        activity.petView.setRotation(0f);
        // The state here is not 8, so reset does not touch busy; it was cleared above.
        reset();
    }

    /** Happiness and affection for one play, scaled by the trait and the pet's taste for the toy. */
    private void reward() {
        SharedPreferences prefs = PetUtils.getPetPrefs(activity, activity.profileSlot);
        float taste = 1f;
        // An empty preference splits into a single empty string, so no toy type matches it. Likes
        // are tested first, so a type in both lists counts as liked.
        if (Arrays.asList(prefs.getString("personality_toy_likes", "").split(",")).contains(toy.type)) {
            taste = 1.5f;
        } else if (Arrays.asList(prefs.getString("personality_toy_dislikes", "").split(",")).contains(toy.type)) {
            taste = 0.5f;
        }
        // For example, playFactor 1 and a liked toy give a gain of 1.5: +15 happiness and +6
        // affection. Energy drops by 3 whatever the taste.
        float gain = PetUtils.getTrait(activity, activity.profileSlot).playFactor * taste;
        activity.happiness = PetUtils.clampStat(activity.happiness + 10f * gain);
        activity.affection = PetUtils.clampStat(activity.affection + 4f * gain);
        activity.energy = PetUtils.clampStat(activity.energy - 3f);
        activity.addLog("Jeu : " + toy.name + ".");
        activity.refreshStats();
        activity.saveState();
    }

    /** Re-places the visible toy after a layout pass, since the scene bounds may have changed. */
    public void start() {
        // Each state places the view it shows: the start toy in state 1, the landed toy in state
        // 3, and the rope while it is offered, held or just released.
        if (state == 1) {
            float[] p = startPlace();
            throwView.setX(p[0]);
            throwView.setY(p[1]);
        } else if (state == 3) {
            float[] p = computeLanding(targetX, targetY);
            toyView.setX(p[0]);
            toyView.setY(p[1]);
        } else if (toy != null && "rope".equals(toy.type) && (state == 4 || state == 7 || state == 8)) {
            placeRope();
        }
    }

    /** Ends a play that has no toy left: same as reset. */
    public void cancel() {
        reset();
    }

    /** Stops any play at once: no flight, no toy, nothing shown. */
    public void reset() {
        ValueAnimator running = animator;
        // Cleared before cancel(), so FlingEndListener ignores the end of this flight.
        animator = null;
        if (running != null) running.cancel();
        // Only state 8 has busy set by the press, so leaving any other state leaves busy as it is.
        if (state == 8) activity.busy = false;
        // Only the rope play tilts the pet sprite.
        if (toy != null && "rope".equals(toy.type)) activity.petView.setRotation(0f);
        // Also stops a snapBack slide that is still running.
        throwView.animate().cancel();
        throwView.setRotation(0f);
        throwView.setVisibility(View.GONE);
        toyView.setVisibility(View.GONE);
        ropeView.setVisibility(View.GONE);
        holdView.setVisibility(View.GONE);
        toy = null;
        pending = null;
        state = 0;
        holdProgress = 0f;
        // A scale of 1 undoes the 0.8 that settle set.
        setToyScale(1f);
    }
}
