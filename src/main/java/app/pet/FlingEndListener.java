/*
 * Finishes a fling when its animator ends: it puts the view exactly on the landing point with no
 * rotation, moves the controller from the in-flight state 2 to state 3, and hands the chosen spot
 * to settle.
 */
package app.pet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** {@link AnimatorListenerAdapter} : finalise le vol et pose la vue sur son point d'arrivée. */
public final class FlingEndListener extends AnimatorListenerAdapter {
    public final PetDragController controller;
    public final float[] endXY;

    public FlingEndListener(PetDragController controller, float[] endXY) {
        this.controller = controller;
        this.endXY = endXY;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so an animator that was replaced or
        // cleared is ignored here.
        if (controller.animator != animation) return;
        if (controller.state != 2 || controller.pending == null) return;
        // Cleared before settle runs, so later ends of this animator fail the check above.
        controller.animator = null;
        controller.throwView.setRotation(0f);
        controller.throwView.setX(endXY[0]);
        controller.throwView.setY(endXY[1]);
        controller.state = 3;
        controller.settle(controller.targetIndex);
    }
}
