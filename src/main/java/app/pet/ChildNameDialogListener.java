/*
 * Runs when a sex is picked for the child: item 0 means male and any other index means female. It
 * then builds a name dialog whose message shows both parents' names and the chosen sex. The dialog
 * is created, not shown, so that a NameDialogShowListener can be attached first and take over the
 * positive button once it exists.
 */
package app.pet;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenviria.monpetitleopard.MainActivity;

public final class ChildNameDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final int parentSlotA;
    public final int parentSlotB;
    public final int targetSlot;

    public ChildNameDialogListener(MainActivity activity, int parentSlotA, int parentSlotB, int targetSlot) {
        this.activity = activity;
        this.parentSlotA = parentSlotA;
        this.parentSlotB = parentSlotB;
        this.targetSlot = targetSlot;
    }

    @Override public final void onClick(DialogInterface d, int w) {
        MainActivity a = activity;
        String sex = (w == 0) ? "male" : "female";

        // Name input dialog
        android.widget.EditText input = new android.widget.EditText(a);
        input.setSingleLine(true);
        input.setHint("Nom du petit");
        input.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Padding is converted from dp through the activity, so the field is inset by 18 dp at the
        // sides and 4 dp at the top.
        int pad = a.dp(18);
        android.widget.FrameLayout fl = new android.widget.FrameLayout(a);
        fl.setPadding(pad, a.dp(4), pad, 0);
        fl.addView(input, new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog ad = new AlertDialog.Builder(a)
                .setTitle("Nom du petit")
                .setMessage(PetUtils.getPetName(a, parentSlotA) + " + " + PetUtils.getPetName(a, parentSlotB) + "\n" + PetUtils.sexLabel(sex))
                .setView(fl)
                .setPositiveButton("Faire na\u00eetre", null)
                .setNegativeButton("Annuler", null).create();
        ad.setOnShowListener(new NameDialogShowListener(targetSlot, parentSlotA, parentSlotB, ad, input, a, sex));
        ad.show();
    }
}
