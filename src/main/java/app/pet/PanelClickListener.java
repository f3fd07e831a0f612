/*
 * Routes CarePanel clicks by action code: 0 for the status badge and 2 for the health summary open
 * the health details, 1 moves to the "soins" room, and 3 or any other code moves to "bain".
 */
package app.pet;

import android.view.View;

import com.fenviria.monpetitleopard.MainActivity;

public final class PanelClickListener implements View.OnClickListener {
    public final int action;
    public final CarePanel panel;

    public PanelClickListener(CarePanel panel, int action) {
        this.action = action;
        this.panel = panel;
    }

    @Override
    public final void onClick(View _ignored) {
        MainActivity activity = panel.activity;
        switch (action) {
            case 0:
                activity.openHealthDetails();
                break;
            case 1:
                activity.setRoom("soins");
                break;
            case 2:
                activity.openHealthDetails();
                break;
            default:
                activity.setRoom("bain");
                break;
        }
    }
}
