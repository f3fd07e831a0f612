/*
 * Routes a click to one of five actions chosen by the integer kind fixed at construction, with
 * target cast to the type that kind expects. Kind 0 works only when the activity's room is
 * "jardin": it looks up the garden's scratch place and passes it to the controller. Kinds 1 and 2
 * and the default finish the legal, privacy or terms screen, and kind 3 closes the walk screen. A
 * target that does not match its kind throws ClassCastException on click.
 */
package app.pet;

import android.view.View;

import com.fenviria.monpetitleopard.LegalActivity;
import com.fenviria.monpetitleopard.MainActivity;
import com.fenviria.monpetitleopard.PrivacyActivity;
import com.fenviria.monpetitleopard.PromenadeActivity;
import com.fenviria.monpetitleopard.TermsActivity;

import java.util.ArrayList;

public final class ActivityClickListener2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActivityClickListener2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                GameController controller = (GameController) this.target;
                MainActivity activity = controller.activity;
                if ("jardin".equals(activity.room)) {
                    // Find scratch place in jardin
                    Place scratchPlace = null;
                    ArrayList<Place> places = activity.world.places;
                    int size = places.size();
                    // The loop takes the first place whose type is "scratch" and whose zone is
                    // "jardin"; if none exists the click does nothing.
                    for (int i = 0; i < size; i++) {
                        Place p = places.get(i);
                        if (p.type.equals("scratch") && p.zone.equals("jardin")) {
                            scratchPlace = p;
                            break;
                        }
                    }
                    if (scratchPlace != null) {
                        controller.interactWith(scratchPlace);
                    }
                }
                return;
            case 1:
                ((LegalActivity) this.target).finish();
                return;
            case 2:
                ((PrivacyActivity) this.target).finish();
                return;
            case 3:
                PromenadeActivity promenade = (PromenadeActivity) this.target;
                // The flag is set before finish() so the walk activity can tell an explicit close
                // from other ways of finishing.
                promenade.closeRequested = true;
                promenade.finish();
                return;
            default:
                ((TermsActivity) this.target).finish();
        }
    }
}
