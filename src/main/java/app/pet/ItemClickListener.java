/*
 * Forwards a medical item button's click to the activity's applyMedicalItem with the item bound at
 * construction; CarePanel creates one per item.
 */
package app.pet;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final CarePanel panel;
    public final MedicalItem item;

    public ItemClickListener(CarePanel panel, MedicalItem item) {
        this.panel = panel;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        panel.activity.applyMedicalItem(item);
    }
}
