/*
 * After a partner is picked from a list, looks up that partner's slot and opens a male/female
 * chooser titled with both pets' names. The choice goes to a ChildNameDialogListener along with
 * the parent, partner and target slots.
 */
package app.pet;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenviria.monpetitleopard.MainActivity;

import java.util.ArrayList;

public final class ChildSexPickerListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final int parentSlot;
    /**
     * Raw list read as Integer slot numbers and indexed by the clicked item.
     */
    public final ArrayList partnerSlots;
    public final int slot;

    public ChildSexPickerListener(MainActivity activity, int parentSlot, ArrayList partnerSlots, int slot) {
        this.activity = activity;
        this.parentSlot = parentSlot;
        this.partnerSlots = partnerSlots;
        this.slot = slot;
    }

    // w is the index of the chosen partner in partnerSlots
    @Override public final void onClick(DialogInterface d, int w) {
        MainActivity a = activity;
        int sp = ((Integer) partnerSlots.get(w)).intValue();
        new AlertDialog.Builder(a).setTitle("Sexe du petit \u2022 "
                + PetUtils.getPetName(a, parentSlot) + " + "
                + PetUtils.getPetName(a, sp))
                .setItems(new String[]{"\u2642 M\u00e2le", "\u2640 Femelle"},
                        new ChildNameDialogListener(a, parentSlot, sp, slot))
                .setNegativeButton("Annuler", null).show();
    }
}
