/*
 * Builds the care interface for MainActivity: a status badge pinned top-right in the overlay
 * layer, and a vertical container in the bottom panel with a treat row, a health summary row with
 * a back-to-bath button, and one button per MedicalItem. The constructor only creates views and
 * wires listeners, so refresh() must run afterwards and again whenever health, room or walk state
 * changes. Clicks go through PanelClickListener action codes 0 to 3 and through ItemClickListener,
 * which call back into the activity.
 */
package app.pet;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenviria.monpetitleopard.MainActivity;

import java.util.EnumMap;

public final class CarePanel {
    public final MainActivity activity;
    /**
     * Filled in the constructor with one Button per MedicalItem value, so refresh() can look up
     * every item and cast it without a null check.
     */
    public final EnumMap buttons = new EnumMap<>(MedicalItem.class);
    public final LinearLayout container;
    public final TextView statusLabel;
    public final LinearLayout treatRow;
    public final TextView treatLabel;
    public final Button treatButton;
    public final LinearLayout bathRow;
    public final TextView healthTitle;
    public final TextView healthDetail;
    public final TextView adviceLabel;
    public final Button bathButton;
    public final LinearLayout itemRow;

    /**
     * contentEquals compares characters, so setText runs only when the text really differs, which
     * keeps the repeated refreshes from resetting views that have not changed. A null text throws
     * NullPointerException.
     */
    public static void setTextIfChanged(TextView view, String text) {
        if (!text.contentEquals(view.getText())) view.setText(text);
    }

    public CarePanel(MainActivity activity) {
        this.activity = activity;
        
        statusLabel = activity.createBadgeView();
        statusLabel.setTextSize(11f);
        statusLabel.setGravity(Gravity.CENTER);
        statusLabel.setMinHeight(activity.dp(40));
        statusLabel.setMaxWidth(activity.dp(112));
        // Action 0 makes the badge open the health details.
        statusLabel.setOnClickListener(new PanelClickListener(this, 0));
        
        FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        statusParams.gravity = Gravity.TOP | Gravity.RIGHT;
        statusParams.setMargins(0, activity.dp(7), activity.dp(7), 0);
        activity.overlayLayer.addView(statusLabel, statusParams);

        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(activity.dp(6), activity.dp(3), activity.dp(6), activity.dp(1));
        container.setBackgroundColor(Color.rgb(242, 239, 223));
        // The panel stays hidden until refresh() shows it in the treatment room.
        container.setVisibility(View.GONE);

        treatRow = new LinearLayout(activity);
        treatRow.setGravity(Gravity.CENTER_VERTICAL);
        treatLabel = activity.createLabel(11, false);
        treatLabel.setPadding(activity.dp(4), 0, activity.dp(6), 0);
        // Zero width with weight 1 lets the label fill whatever the 116dp button leaves; -2 is
        // WRAP_CONTENT for the height.
        treatRow.addView(treatLabel, new LinearLayout.LayoutParams(0, -2, 1f));
        
        treatButton = activity.createButton("Soigner →");
        treatButton.setTextSize(13f);
        treatButton.setContentDescription("Soigner : entrer dans la salle de soins");
        // Action 1 switches the room to "soins".
        treatButton.setOnClickListener(new PanelClickListener(this, 1));
        treatRow.addView(treatButton, new LinearLayout.LayoutParams(activity.dp(116), activity.dp(44)));
        container.addView(treatRow);

        bathRow = new LinearLayout(activity);
        bathRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout healthBox = new LinearLayout(activity);
        healthBox.setOrientation(LinearLayout.VERTICAL);
        healthBox.setPadding(activity.dp(3), activity.dp(1), activity.dp(4), activity.dp(2));
        
        healthTitle = activity.createLabel(11, true);
        healthDetail = activity.createLabel(10, false);
        adviceLabel = activity.createLabel(11, true);
        
        healthBox.addView(healthTitle);
        healthBox.addView(healthDetail);
        healthBox.addView(adviceLabel);
        // Action 2 also opens the health details, so the whole summary block can be tapped.
        healthBox.setOnClickListener(new PanelClickListener(this, 2));
        healthBox.setContentDescription("Ouvrir les détails de santé");
        
        bathRow.addView(healthBox, new LinearLayout.LayoutParams(0, -2, 1f));
        bathButton = activity.createButton("← Bain");
        bathButton.setTextSize(11f);
        bathButton.setPadding(activity.dp(2), 0, activity.dp(2), 0);
        bathButton.setContentDescription("Retour à la salle de bain");
        // Action 3 switches the room back to "bain".
        bathButton.setOnClickListener(new PanelClickListener(this, 3));
        bathRow.addView(bathButton, new LinearLayout.LayoutParams(activity.dp(68), activity.dp(44)));
        container.addView(bathRow);

        itemRow = new LinearLayout(activity);
        itemRow.setBaselineAligned(false);
        MedicalItem[] items = MedicalItem.values();

        for (MedicalItem item : items) {
            String text;
            int ord = item.ordinal();
            // Button text is chosen by ordinal, so it matches the items only while MedicalItem
            // keeps its declaration order: ordinal 0 is CREAM and gets "Crème", and ordinal 3
            // splits its text over two lines to fit. Ordinal 4 and any later item fall to
            // "Désinfectant".
            switch (ord) {
                case 0:
                    text = "Crème";
                    break;
                case 1:
                    text = "Cachet";
                    break;
                case 2:
                    text = "Sirop";
                    break;
                case 3:
                    text = "Pince\nà tiques";
                    break;
                case 4:
                default:
                    text = "Désinfectant";
                    break;
            }
            Button button = activity.createButton(text);
            button.setTextSize(10f);
            button.setMinWidth(0);
            button.setMinimumWidth(0);
            button.setMinHeight(0);
            button.setMinimumHeight(0);
            button.setPadding(activity.dp(1), activity.dp(3), activity.dp(1), activity.dp(2));
            button.setGravity(Gravity.CENTER);
            button.setContentDescription(item.label + " : " + item.hint);
            
            // The icon is found by name, for example "medical_item_cream" for CREAM; getIdentifier
            // returns 0 when no such drawable exists, and the button then shows text only.
            String resName = "medical_item_" + item.key;
            int resId = activity.getResources().getIdentifier(resName, "drawable", activity.getPackageName());
            if (resId != 0) {
                Drawable icon = activity.getDrawable(resId);
                if (icon != null) {
                    // setCompoundDrawables uses the drawable's bounds as given, so they are set
                    // first to a 26dp square that sits above the text.
                    icon.setBounds(0, 0, activity.dp(26), activity.dp(26));
                    button.setCompoundDrawables(null, icon, null, null);
                    button.setCompoundDrawablePadding(activity.dp(1));
                }
            }
            
            button.setOnClickListener(new ItemClickListener(this, item));
            
            // Zero width with weight 1 splits the row evenly, so each of the five buttons gets a
            // fifth of its width.
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, activity.dp(66), 1f);
            buttonParams.setMargins(activity.dp(2), activity.dp(3), activity.dp(2), 0);
            itemRow.addView(button, buttonParams);
            buttons.put(item, button);
        }
        container.addView(itemRow);
        activity.bottomPanel.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public final void refresh() {
        HealthState health = activity.healthState;
        // With no health state, refresh leaves every view as it was.
        if (health != null) {
            MainActivity a = activity;
            boolean inTreatmentRoom = "soins".equals(a.room);
            boolean inBathroom = "bain".equals(a.room);
            // While getLifeStage() is 5, the badge and panel are hidden and every button is disabled.
            boolean replayLocked = a.getLifeStage() == 5;
            boolean onWalk = a.isWalking();
            boolean healthy = health.isHealthy();

            String statusTextString;
            if (healthy) {
                statusTextString = "\u2665 En forme";
            } else {
                statusTextString = "\u2665 \u00c0 soigner";
            }
            
            TextView label = statusLabel;
            setTextIfChanged(label, statusTextString);
            label.setContentDescription(activity.petName + " : " + health.statusText() + ". Ouvrir la sant\u00e9.");
            // The badge is hidden in the treatment room, where the panel shows the same details;
            // bringToFront keeps it above the other overlay children.
            label.setVisibility((replayLocked || inTreatmentRoom) ? View.GONE : View.VISIBLE);
            label.bringToFront();
            container.setVisibility((inTreatmentRoom && !replayLocked) ? View.VISIBLE : View.GONE);
            // refresh always hides the treat row, so the treat button is still configured but
            // never seen.
            treatRow.setVisibility(View.GONE);
            // These rows follow the room alone; they show only when the container is visible, and
            // that also needs replayLocked to be false.
            bathRow.setVisibility(inTreatmentRoom ? View.VISIBLE : View.GONE);
            itemRow.setVisibility(inTreatmentRoom ? View.VISIBLE : View.GONE);
            
            View treatView = treatButton;
            boolean isEnabled = !replayLocked;
            treatView.setEnabled(isEnabled);
            bathButton.setEnabled(isEnabled);

            setTextIfChanged(treatLabel, healthy ? "En pleine forme\nLa salle de soins est disponible." : health.statusText() + "\nRem\u00e8de : " + health.currentType.remedy.label);

            String blessureStr = "aucune";
            // The injury line names the condition only for category 2 and the illness line only
            // for category 3; any other category shows "aucune" on both.
            if (health.currentType.category == 2) {
                if (health.currentType != Health.NONE) blessureStr = health.currentType.label;
            }
            
            String maladieStr = "aucune";
            if (health.currentType.category == 3) {
                if (health.currentType != Health.NONE) maladieStr = health.currentType.label;
            }
            
            setTextIfChanged(healthTitle, "Blessure : " + blessureStr + "\nMaladie : " + maladieStr);
            // For a sick pet the line reads the intensity plus the remaining time, for example
            // severity 2 with illnessRemaining of 90000 ms gives "Intensité modérée • encore 2
            // min".
            setTextIfChanged(healthDetail, healthy ? "Tout va bien, aucun soin n\u00e9cessaire." : (health.intensityLabel() + " \u2022 encore " + (health.isHealthy() ? "\u2014" : HealthState.formatDuration(health.illnessRemaining))));

            String adviceFinal;
            if (healthy) {
                adviceFinal = "Les rem\u00e8des servent lorsqu\u2019un probl\u00e8me appara\u00eet.";
            } else {
                adviceFinal = "Conseill\u00e9 : " + health.currentType.remedy.label;
            }
            
            // Advice text has a fixed precedence: a walk overrides a running treatment, which
            // overrides the cooldown note, and that note is added only when the pet is sick.
            if (onWalk) {
                adviceFinal = "En promenade \u2022 soins au retour.";
            } else if (a.isTreating(System.currentTimeMillis())) {
                adviceFinal = "Soin en cours\u2026 La r\u00e9cup\u00e9ration continue ensuite.";
            } else if (!healthy && health.careCooldown > 0) {
                adviceFinal = adviceFinal + " \u2022 attendre " + MainActivity.formatDelay(health.careCooldown);
            }
            
            setTextIfChanged(adviceLabel, adviceFinal);

            // Items are usable only when all of these hold: UI mode is not 5, no walk, an injury
            // is present, careCooldown is exactly 0, and no treatment is running.
            boolean canTreat = !replayLocked && !onWalk && !healthy && health.careCooldown == 0 && !a.isTreating(System.currentTimeMillis());
            
            MedicalItem[] items = MedicalItem.values();
            for (MedicalItem item : items) {
                Button button = (Button) buttons.get(item);
                button.setEnabled(canTreat);
                
                // An item is recommended only when the pet is sick and the item is the current
                // condition's remedy.
                boolean recommended = !healthy && item == health.currentType.remedy;
                
                button.setAlpha(canTreat ? 1.0f : 0.48f);
                // The tag stores the last recommended flag, so a new background is built only when
                // it changes; on the first refresh the tag is null and never equals a Boolean, so
                // every button gets one.
                if (!Boolean.valueOf(recommended).equals(button.getTag())) {
                    GradientDrawable bg = new GradientDrawable();
                    // Recommended buttons get a green fill with a 2dp gold stroke; the others get
                    // a flat olive fill with no stroke.
                    int color = recommended ? Color.rgb(58, 110, 91) : Color.rgb(103, 109, 84);
                    bg.setColor(color);
                    bg.setCornerRadius(activity.dp(10));
                    if (recommended) {
                        bg.setStroke(activity.dp(2), Color.rgb(215, 172, 63));
                    }
                    button.setBackground(bg);
                    button.setTag(Boolean.valueOf(recommended));
                }
                
                // For example, a usable recommended cream gives "Crème, remède conseillé.
                // Appliquer la crème"; a disabled item says either that no care is needed or to
                // wait.
                button.setContentDescription(item.label + (recommended ? ", rem\u00e8de conseill\u00e9" : "") + (canTreat ? (". " + item.hint) : (healthy ? ", aucun soin n\u00e9cessaire" : ", attendre avant le prochain soin")));
            }
        }
    }
}
