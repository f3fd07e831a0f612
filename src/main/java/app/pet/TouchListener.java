/*
 * Handles touches on the main screen with two behaviours chosen by kind. With kind 0 it runs the
 * toy state machine on a PetDragController. In states 1 and 2 the toy is dragged inside the
 * activity bounds, and an upward flick picks a target spot and starts a 720 ms arc animation that
 * ArcFlingListener and FlingEndListener drive. In states 7 and 8 it measures a press-and-hold on
 * the ball. Any other kind makes the view a scrub area that clears the current mischief once
 * enough finger travel has built up. Every event is consumed.
 */
package app.pet;

import com.fenviria.monpetitleopard.MainActivity;

/** {@link android.view.View.OnTouchListener} de l'écran principal : lancer du jouet, appui sur la boule, nettoyage des bêtises. */
public final class TouchListener implements android.view.View.OnTouchListener {

    /**
     * Chooses the branch in onTouch and fixes the cast applied to target.
     */
    public final int kind;
    public final Object target;

    /** @param kind 0 = lancer / boule, sinon nettoyage @param target PetDragController si kind vaut 0, sinon MainActivity */
    public TouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(android.view.View view, android.view.MotionEvent event) {
        final Object o = target;
        switch (kind) {
            case 0: {
                final app.pet.PetDragController controller = (app.pet.PetDragController) o;
                int s = controller.state;
                MainActivity act = controller.activity;
                // 1 : glisser puis lancer, 2 : vol en cours
                if (s == 1 || s == 2) {
                    // While the toy is in flight, every event is consumed and ignored, so a new
                    // touch cannot restart the drag mid-arc.
                    if (s == 2) return true;
                    // Raw screen coordinates are used, so the finger delta does not change as the
                    // dragged view moves under it.
                    float rx = event.getRawX(), ry = event.getRawY();
                    if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                        // The finger and view positions at touch-down are the origin that every
                        // later move and the flick test are measured from.
                        controller.touchX = rx;
                        controller.touchY = ry;
                        controller.startX = controller.throwView.getX();
                        controller.startY = controller.throwView.getY();
                        // Stops any running property animation of the view so it cannot fight the
                        // drag.
                        controller.throwView.animate().cancel();
                    } else if (event.getAction() == android.view.MotionEvent.ACTION_MOVE) {
                        float nx = controller.startX + (rx - controller.touchX);
                        float ny = controller.startY + (ry - controller.touchY);
                        float[] b = act.getBounds();
                        // From its use, the bounds array is left, top, width, height. With left 0,
                        // width 1000 and a 100 px view, x is kept in 0..900.
                        float maxX = b[0] + b[2] - controller.throwView.getWidth(), maxY = b[1] + b[3] - controller.throwView.getHeight();
                        controller.throwView.setX(Math.max(b[0], Math.min(maxX, nx)));
                        controller.throwView.setY(Math.max(b[1], Math.min(maxY, ny)));
                    } else if (event.getAction() == android.view.MotionEvent.ACTION_UP || event.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
                        // A negative value means the finger moved up. Only an ACTION_UP more than
                        // 48 dp above the touch-down point counts as a throw.
                        float up = (ry - controller.touchY);
                        if (event.getAction() == android.view.MotionEvent.ACTION_UP && up < -act.dp(48)) {
                            float[] b = act.getBounds();
                            float cx = controller.throwView.getX();
                            // Horizontal fraction of the view's centre in the bounds: centre 250
                            // with left 0 and width 1000 gives 0.25. Math.max keeps a zero width
                            // from dividing by zero.
                            float throwX = (cx + (float) controller.throwView.getWidth() / 2f - b[0]) / Math.max(1f, b[2]);
                            throwX = MainActivity.biasOf(throwX);

                            // Set before the target is chosen and the animator starts, so every
                            // touch during the flight is swallowed.
                            controller.state = 2;
                            // topY becomes the smallest y among the spots, starting from 1.
                            float topY = 1f;
                            float[][] spots = act.getSpots();
                            for (float[] s2 : spots) topY = Math.min(topY, s2[1]);
                            int best = 0;
                            float score = Float.MAX_VALUE;
                            for (int i = 0; i < spots.length; i++) {
                                // Vertical distance to the highest spot weighs 5 against 1.5 for
                                // horizontal distance. With throwX 0.25, a spot at (0.3, topY)
                                // scores 0.075 and a spot at (0.25, topY + 0.1) scores 0.5. The
                                // strict < keeps the first spot on ties.
                                float sc = Math.abs(spots[i][0] - throwX) * 1.5f + Math.abs(spots[i][1] - topY) * 5.0f;
                                if (sc < score) {
                                    score = sc;
                                    best = i;
                                }
                            }
                            controller.targetIndex = best;
                            float[] tp = act.getSpots()[controller.targetIndex];
                            controller.targetX = tp[0];
                            controller.targetY = tp[1];

                            float startX = controller.throwView.getX(), startY = controller.throwView.getY();
                            float[] endXY = controller.computeLanding(controller.targetX, controller.targetY);
                            // The control point sits halfway across and 125 dp above the higher of
                            // the two ends. It is clamped so it does not go above the top of the
                            // bounds.
                            float ctrlX = (startX + endXY[0]) / 2f;
                            float ctrlY = Math.max(act.getBounds()[1], Math.min(startY, endXY[1]) - act.dp(125));
                            controller.animator = android.animation.ValueAnimator.ofFloat(0f, 1f);
                            // The linear interpolator gives the arc an even pace in t, and the end
                            // listener settles the toy when the 720 ms are over.
                            controller.animator.setDuration(720);
                            controller.animator.setInterpolator(new android.view.animation.LinearInterpolator());
                            controller.animator.addUpdateListener(new app.pet.ArcFlingListener(controller, startX, ctrlX, endXY, startY, ctrlY));
                            controller.animator.addListener(new app.pet.FlingEndListener(controller, endXY));
                            controller.animator.start();
                        } else {
                            // Any release that is not a large enough upward flick returns the toy.
                            controller.snapBack();
                            act.toast("Fais un geste vers le haut pour lancer.");
                        }
                    }
                    // Moves and releases in states 1 and 2 are always consumed.
                    return true;
                }
                // 7 : attente d'appui sur la boule, 8 : appui en cours
                if (s == 7 || s == 8) {
                    // A press in state 7 starts timing, clears the counters, pauses the activity
                    // timers, marks it busy and hides the toy until the release.
                    if (s == 7 && event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                        controller.state = 8;
                        controller.pressTime = System.currentTimeMillis();
                        controller.heldMillis = 0;
                        controller.tapCount = 0;
                        act.pauseTimers();
                        act.busy = true;
                        controller.throwView.setVisibility(android.view.View.GONE);
                        controller.refreshHold();
                    } else if (controller.state == 8 && (event.getAction() == android.view.MotionEvent.ACTION_UP || event.getAction() == android.view.MotionEvent.ACTION_CANCEL)) {
                        // progression de l'appui, complète au bout de 1,8 s
                        controller.setHoldProgress(Math.min(1f, Math.max(0L, System.currentTimeMillis() - controller.pressTime) / 1800f));
                        // State 4 is entered with a rest deadline 1100 ms ahead.
                        controller.state = 4;
                        controller.restUntil = System.currentTimeMillis() + 1100;
                        controller.throwView.setVisibility(android.view.View.GONE);
                        controller.heldMillis = 0;
                        controller.tapCount = 0;
                        controller.refreshHold();
                    }
                }
                // Events in other states are consumed too, so nothing reaches views below.
                return true;
            }
            default: {
                final com.fenviria.monpetitleopard.MainActivity activity = (com.fenviria.monpetitleopard.MainActivity) o;

                // With no mischief, or a mischief tied to another room, touches are swallowed with
                // no effect. An empty mischiefRoom matches any room.
                if (activity.mischief.isEmpty()) return true;
                if (!activity.mischiefRoom.isEmpty() && !activity.room.equals(activity.mischiefRoom)) return true;
                float x = event.getX(), y = event.getY();
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    // Distance is only reset when no scrub is running, so lifting the finger and
                    // touching again keeps the travel built up so far.
                    if (!activity.scrubbing) {
                        activity.scrubbing = true;
                        activity.scrubDistance = 0f;
                        activity.scrubView.setVisibility(android.view.View.VISIBLE);
                        activity.scrubSprite.setAlpha(1f);
                        activity.scrubSprite.setScaleX(1f);
                        activity.scrubSprite.setScaleY(1f);
                    }
                    // Taking the last point from the down event makes the first move's delta start
                    // at the touch point.
                    activity.lastX = x;
                    activity.lastY = y;
                } else if (event.getAction() == android.view.MotionEvent.ACTION_MOVE) {
                    float dx = x - activity.lastX;
                    float dy = y - activity.lastY;
                    // Adds the path length, not the net displacement, so rubbing back and forth
                    // counts in full.
                    activity.scrubDistance += (float) Math.sqrt(dx * dx + dy * dy);
                    activity.lastX = x;
                    activity.lastY = y;
                    float threshold = activity.dp(360);
                    // Halfway through the 360 dp the sprite is at alpha 0.675 and scale 0.85. At
                    // the end it reaches 0.35 and 0.7.
                    float p = Math.min(1f, activity.scrubDistance / threshold);
                    activity.scrubSprite.setAlpha(1f - 0.65f * p);
                    activity.scrubSprite.setScaleX(1f - 0.30f * p);
                    activity.scrubSprite.setScaleY(1f - 0.30f * p);
                    if (activity.scrubDistance >= threshold) {
                        activity.scrubbing = false;
                        activity.scrubDistance = 0f;
                        activity.scrubView.setVisibility(android.view.View.GONE);
                        // Kept before mischief is cleared, for the log line.
                        String item = activity.mischief;
                        if (activity.dragger != null) activity.dragger.reset();

                        activity.cleaning = false;
                        activity.mischief = "";
                        activity.mischiefRoom = "";
                        // Resets the mischief position to its default of 0.50, 0.85 along with the
                        // empty mischief and room.
                        activity.mischiefX = 0.50f;
                        activity.mischiefY = 0.85f;
                        // The multiplier only raises the gain, never lowers it: 0.5 still gives
                        // +20 hygiene and 2 gives +40.
                        activity.hygiene = PetUtils.clampStat(activity.hygiene + 20 * Math.max(1f, activity.petStats.multiplier));
                        activity.affection = PetUtils.clampStat(activity.affection + 2);
                        activity.energy = PetUtils.clampStat(activity.energy + 3);
                        activity.cleanCount++;
                        activity.addLog("Bêtise nettoyée : " + item + ".");
                        activity.refreshUi();
                        // State is saved after the UI refresh, with the cleared mischief and the
                        // increased clean count.
                        activity.saveState();

                        activity.refreshStats();
                        activity.toast("✨ Bêtise nettoyée ! +1 ★");
                    }
                }
                return true;
            }
        }
    }
}
