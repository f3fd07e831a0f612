/*
 * Dispatches clicks on chooser-screen buttons by a fixed mode. Mode 0 resets the selection, 1
 * opens LegalActivity, 2 opens TermsActivity, and any other mode opens PrivacyActivity.
 */
package app.pet;

import android.content.Intent;
import android.view.View;

import com.fenviria.monpetitleopard.LegalActivity;
import com.fenviria.monpetitleopard.PetChooserActivity;
import com.fenviria.monpetitleopard.PrivacyActivity;
import com.fenviria.monpetitleopard.TermsActivity;

public final class ChooserNavListener implements View.OnClickListener {
    public final int mode;
    public final PetChooserActivity activity;

    public ChooserNavListener(PetChooserActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PetChooserActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.resetSelection();
                return;
            case 1:
                activity.startActivity(new Intent(activity, LegalActivity.class));
                return;
            case 2:
                activity.startActivity(new Intent(activity, TermsActivity.class));
                return;
            // Any mode other than 0, 1 or 2 lands on the privacy screen.
            default:
                activity.startActivity(new Intent(activity, PrivacyActivity.class));
                return;
        }
    }
}
