/*
 * Moves the thrown view along a quadratic Bézier arc while a ValueAnimator runs, using the start,
 * control and end points fixed at launch. On each frame it reads the animated fraction t and sets
 * the view's x, y and rotation on the shared PetDragController.
 */
package app.pet;

import android.animation.ValueAnimator;

/** {@link ValueAnimator.AnimatorUpdateListener} : déplace la vue le long d'un arc de Bézier quadratique pendant le lancer. */
public final class ArcFlingListener implements ValueAnimator.AnimatorUpdateListener {
    public final PetDragController controller;
    public final float startX;
    public final float ctrlX;
    public final float[] endXY;
    public final float startY;
    public final float ctrlY;

    public ArcFlingListener(PetDragController controller, float startX, float ctrlX, float[] endXY, float startY, float ctrlY) {
        this.controller = controller;
        this.startX = startX;
        this.ctrlX = ctrlX;
        this.endXY = endXY;
        this.startY = startY;
        this.ctrlY = ctrlY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // t is expected to run from 0 to 1, so the view starts on the start point and ends on
        // endXY.
        float t = (Float) animation.getAnimatedValue();
        float u = 1f - t;
        // Bézier blend u²·start + 2ut·ctrl + t²·end: at t = 0.5 that is 0.25·startX + 0.5·ctrlX +
        // 0.25·endX.
        controller.throwView.setX(startX * (u * u) + ctrlX * (u * 2f * t) + endXY[0] * (t * t));
        controller.throwView.setY(startY * (u * u) + ctrlY * (u * 2f * t) + endXY[1] * (t * t));
        // Gives one and a half turns over the flight, 540° at t = 1.
        controller.throwView.setRotation(t * 540f);
    }
}
