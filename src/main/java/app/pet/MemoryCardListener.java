/*
 * Handles taps for two games on ActivitiesActivity, picked by mode. Mode 0 moves the maze view
 * using index, and any other mode flips the memory card at index. The memory path reads and writes
 * state on the activity (firstCardIndex, secondCardIndex, matchCount, lives, flipLocked) and posts
 * work to its main handler. A match marks both cards and can schedule LevelCompleteRunnable. A
 * mismatch costs a life, locks flipping and schedules activity.resetRunnable.
 */
package app.pet;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fenviria.monpetitleopard.ActivitiesActivity;

import java.util.ArrayList;

public final class MemoryCardListener implements View.OnClickListener {
    public final int mode;
    public final ActivitiesActivity activity;
    public final int index;

    public MemoryCardListener(ActivitiesActivity activity, int index, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                MazeView mazeView = this.activity.mazeView;
                if (mazeView != null) {
                    // Taps are ignored while mazeView is null.
                    mazeView.move(this.index);
                }
                return;
            }
            default: {
                ActivitiesActivity activity = this.activity;
                // Every tap is ignored while flipLocked is set, which happens after a mismatch or
                // once the board is complete.
                if (!activity.flipLocked) {
                    int index = this.index;
                    if (index >= 0) {
                        ArrayList<MemoryCard> cards = activity.memoryCards;
                        // Negative or out-of-range indexes are ignored, and so is any tap while
                        // canContinue() is false.
                        if (index < cards.size() && activity.canContinue()) {
                            MemoryCard card = cards.get(index);
                            // Matched or already face-up cards can't be flipped, so tapping the
                            // first card again never pairs it with itself.
                            if (!card.matched && !card.faceUp) {
                                card.faceUp = true;
                                card.image.setVisibility(View.VISIBLE);
                                card.label.setVisibility(View.GONE);
                                card.setContentDescription("Carte Memory révélée");
                                int first = activity.firstCardIndex;
                                // A firstCardIndex below 0 means no card is waiting, so this tap
                                // becomes the first of a pair.
                                if (first < 0) {
                                    activity.firstCardIndex = index;
                                } else {
                                    activity.secondCardIndex = index;
                                    MemoryCard firstCard = cards.get(first);
                                    Handler handler = activity.mainHandler;
                                    // Cards pair by their own pairId field, not by position in the
                                    // list.
                                    if (firstCard.pairId == card.pairId) {
                                        firstCard.markFound();
                                        card.markFound();
                                        // matchCount grows by two per pair. With 12 cards, for
                                        // example, the board is complete when it reaches 12.
                                        int matchCount = activity.matchCount += 2;
                                        activity.secondCardIndex = -1;
                                        activity.firstCardIndex = -1;
                                        if (matchCount == cards.size()) {
                                            activity.flipLocked = true;
                                            // Flipping stays locked and the memory completion
                                            // runnable runs 450 ms later on the activity's
                                            // handler.
                                            handler.postDelayed(new LevelCompleteRunnable(activity, 0), 450L);
                                        }
                                    } else {
                                        // Lives never drop below 0. The view tagged "memoryLives"
                                        // is redrawn with one symbol for each of maxLives: the
                                        // first symbol for each remaining life and the second for
                                        // each lost one.
                                        activity.lives = Math.max(0, activity.lives - 1);
                                        View livesView = activity.contentLayout.findViewWithTag("memoryLives");
                                        if (livesView instanceof TextView) {
                                            StringBuilder builder = new StringBuilder("Vies : ");
                                            for (int i = 0; i < activity.maxLives; i++) {
                                                builder.append(i < activity.lives ? "\u2665" : "\u2661");
                                            }
                                            ((TextView) livesView).setText(builder.toString());
                                        }
                                        activity.flipLocked = true;
                                        // Higher levels flip mismatched cards back faster
                                        long delay = Math.max(300L, 650L - GameData.levelTier(PetUtils.getActivityMemoryLevel(activity, activity.profileSlot) + 1) * 18L);
                                        // Unlike the match branch, both card indexes are left set
                                        // here when resetRunnable is scheduled.
                                        handler.postDelayed(activity.resetRunnable, delay);
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
