/*
 * Lays out the pet scene's floating views inside the stage area returned by
 * MainActivity.getBounds, read as left, top, width and height, and also closes or resets overlays.
 * Sizes scale with the area width and are limited by dp values, and positions are clamped so the
 * views stay within the area. A zero or negative width or height stops any branch that reads
 * bounds, although the pet-sizing branch still calls updateLayoutState. The pet-sizing branch
 * posts a second task so the mark is placed once its new size applies.
 */
package app.pet;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.fenviria.monpetitleopard.MainActivity;

/**
 * Runs one of several layout or reset steps on a MainActivity, chosen by action. Actions 0 to 3
 * have their own branches. Any other value, including the 4 that action 2 posts, places scrubSprite, the mischief mark.
 */
public final class ViewLayoutTask implements Runnable {
    public final int action;
    public final MainActivity activity;

    public ViewLayoutTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (action) {
            case 0: {
                // Closes the overlay and hides the menu, without any layout work.
                activity.closeOverlay();
                activity.setMenuVisible(false);
                break;
            }
            case 1: {
                final float[] bounds = activity.getBounds();
                if (bounds[2] <= 0 || bounds[3] <= 0) break;
                // The badge side is 10% of the area width, held between dp(48) and dp(70), and its
                // height is three quarters of that side. For example, a 600 px area at a density
                // where dp equals px gives a badge of 60 by 45.
                final int minSize = activity.dp(48);
                final int maxSize = activity.dp(70);
                final int scaledSize = Math.round(bounds[2] * 0.1f);
                final int clampedSize = Math.min(maxSize, scaledSize);
                final int size = Math.max(minSize, clampedSize);
                final int badgeHeight = Math.round((float)size * 0.75f);
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)activity.badgeView.getLayoutParams();
                // Layout params are replaced only when the size has changed, since setLayoutParams
                // requests a new layout pass.
                if (layoutParams.width != size || layoutParams.height != badgeHeight) {
                    layoutParams.width = size;
                    layoutParams.height = badgeHeight;
                    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    activity.badgeView.setLayoutParams(layoutParams);
                }
                final float left = bounds[0];
                final float areaWidth = bounds[2];
                // The anchor lies 17% across and 90% down the area. The badge is centred on it
                // horizontally, with its bottom edge resting on it.
                final float anchorX = 0.17f * areaWidth + left;
                final float top = bounds[1];
                final float anchorY = 0.9f * bounds[3] + top;
                final float margin = activity.dp(5);
                final float maxX = bounds[0] + bounds[2] - size - margin;
                final float areaTop = bounds[1];
                final float bottomEdge = areaTop + bounds[3] - badgeHeight;
                final float badgeHeightPx = badgeHeight;
                // Both coordinates are clamped to keep a dp(5) margin inside the area. Math.max
                // runs last, so the left or top margin wins when the area is too small.
                final float x = Math.max(bounds[0] + margin, Math.min(maxX, anchorX - size / 2.0f));
                final float y = Math.max(areaTop + margin, Math.min(bottomEdge - margin, anchorY - badgeHeightPx));
                activity.badgeView.setX(x);
                activity.badgeView.setY(y);
                final View overlayView = activity.petView;
                // The pet sprite is raised above the badge when it exists.
                if (overlayView == null) break;
                overlayView.bringToFront();
                break;
            }
            case 2: {
                final float[] bounds = activity.getBounds();
                if (bounds[2] <= 0 || bounds[3] <= 0) {
                    // Even with no usable area, the activity's layout state is still updated.
                    activity.updateLayoutState();
                    break;
                }
                // The pet sprite takes this share of the area width by life stage, with dp(88) as the
                // floor. For example, stage 3 in a 1000 px area gives 390 px.
                float f;
                if (activity.getLifeStage() == 1) {
                    f = 0.3f;
                } else if (activity.getLifeStage() == 2) {
                    f = 0.34f;
                } else if (activity.getLifeStage() == 3) {
                    f = 0.39f;
                } else {
                    f = 0.38f;
                }
                int max = Math.max(activity.dp(88), Math.round(bounds[2] * f));
                if ("soins".equals(activity.room)) {
                    // In the soins room the side is also capped so that 1.04 times it fits within
                    // the area height less dp(4), and it never drops below 1. For example, a 300
                    // px high area with dp(4) equal to 4 caps the side at round(296 / 1.04) = 285.
                    max = Math.min(max, Math.max(1, Math.round((bounds[3] - activity.dp(4)) / 1.04f)));
                }
                final FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)activity.petView.getLayoutParams();
                layoutParams2.width = max;
                layoutParams2.height = max;
                layoutParams2.gravity = Gravity.TOP | Gravity.LEFT;
                activity.petView.setLayoutParams(layoutParams2);
                activity.petView.setPadding(0, 0, 0, 0);
                // The pivot sits at the horizontal centre and at 15/16 of the height, so scaling
                // and rotation turn around a point near the sprite's base.
                activity.petView.setPivotX(max / 2.0f);
                activity.petView.setPivotY(max * 0.9375f);
                final FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams)activity.scrubSprite.getLayoutParams();
                // The mark is square, sized at 10% of the area width with dp(48) as the floor. Its
                // margins are zeroed because it is placed with setX and setY.
                final int scrubSize = Math.max(activity.dp(48), Math.round(bounds[2] * 0.1f));
                layoutParams3.height = scrubSize;
                layoutParams3.width = scrubSize;
                layoutParams3.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams3.setMargins(0, 0, 0, 0);
                activity.scrubSprite.setLayoutParams(layoutParams3);
                // Posted so that the default branch places scrubSprite after these layout params have
                // taken effect.
                activity.scrubSprite.post(new ViewLayoutTask(activity, 4));
                // The dragger is started only after the sprites have their new sizes.
                if (activity.dragger != null) {
                    activity.dragger.start();
                }
                activity.updateLayoutState();
                break;
            }
            case 3: {
                activity.closeOverlay();
                // After the overlay closes, the activity is reset and the game controller, if
                // present, is refreshed.
                activity.reset();
                if (activity.gameController != null) {
                    activity.gameController.refresh();
                    break;
                }
                break;
            }
            default: {
                // Placement happens only while a mischief exists and, if mischiefRoom is set, only in that
                // room.
                if (activity.scrubSprite == null || activity.stage == null) {
                    break;
                }
                if (activity.mischief.isEmpty()) {
                    break;
                }
                if (!activity.mischiefRoom.isEmpty()) {
                    if (!activity.room.equals(activity.mischiefRoom)) {
                        break;
                    }
                }
                final float[] bounds = activity.getBounds();
                if (bounds[2] <= 0 || bounds[3] <= 0) {
                    break;
                }
                // Before the first measure pass, getWidth and getHeight return 0, so the sizes set
                // in the layout params are used instead.
                final int width = (activity.scrubSprite.getWidth() > 0) ? activity.scrubSprite.getWidth() : activity.scrubSprite.getLayoutParams().width;
                final int height = (activity.scrubSprite.getHeight() > 0) ? activity.scrubSprite.getHeight() : activity.scrubSprite.getLayoutParams().height;
                if (width <= 0 || height <= 0) {
                    break;
                }
                // The target point comes from scaling the area by biasOf of the stored mischief
                // coordinates. The mark is centred on it horizontally, with its bottom edge
                // resting on it.
                final float targetX = bounds[0] + bounds[2] * MainActivity.biasOf(activity.mischiefX);
                final float targetY = bounds[1] + bounds[3] * MainActivity.biasOf(activity.mischiefY);
                final float minX = bounds[0];
                final float maxX = bounds[0] + bounds[2] - width;
                final float centeredX = targetX - width / 2.0f;
                final float minY = bounds[1];
                final float maxY = bounds[1] + bounds[3] - height;
                final float alignedY = targetY - height;
                // Math.max is applied last, so a mark larger than the area is pinned to the left or
                // top edge.
                final float x = Math.max(minX, Math.min(maxX, centeredX));
                final float y = Math.max(minY, Math.min(maxY, alignedY));
                activity.scrubSprite.setX(x);
                activity.scrubSprite.setY(y);
                break;
            }
        }
    }
}
