/*
 * Face-down tile for the memory game: a rounded green background holding an image under a "?"
 * label that fill the same space. A new card hides the image and shows the label. ActivityTask
 * hides a card again by reversing those two visibilities. markFound shows the image for good, dims
 * the card and sets matched, which that reset checks so found pairs stay face up. pairId is stored
 * unchanged for callers to compare.
 */
package app.pet;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenviria.monpetitleopard.ActivitiesActivity;

public final class MemoryCard extends FrameLayout {
  public final ImageView image;
  public final int pairId;
  public boolean matched;
  public boolean faceUp;
  public final TextView label;

  public MemoryCard(ActivitiesActivity activity, ActivitiesActivity context, int pairId, int imageRes) {
    super(context);
    this.faceUp = false;
    this.matched = false;
    this.pairId = pairId;
    int pad = activity.dp(3);
    this.setPadding(pad, pad, pad, pad);
    GradientDrawable bg = new GradientDrawable();
    bg.setColor(Color.rgb(111, 126, 77));
    bg.setCornerRadius((float) activity.dp(12));
    this.setBackground(bg);
    this.image = new ImageView(context);
    this.image.setImageResource(imageRes);
    this.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
    this.image.setVisibility(INVISIBLE);
    this.addView(this.image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    this.label = activity.createTextView(28, "?", true);
    this.label.setTextColor(Color.WHITE);
    this.label.setGravity(Gravity.CENTER);
    this.addView(this.label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    this.setContentDescription("Carte Memory cachée");
  }

  public final void markFound() {
    this.matched = true;
    this.faceUp = true;
    this.image.setVisibility(VISIBLE);
    // Here the label is made GONE, while the reset in ActivityTask only switches visibility on
    // cards that are not matched.
    this.label.setVisibility(GONE);
    this.setAlpha(0.62F);
    this.setContentDescription("Paire trouvée");
  }
}
