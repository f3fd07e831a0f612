/*
 * Attaches the breeding confirm handler to the name dialog's positive button once the dialog is
 * shown. It passes on the target slot, parents, input field and sex that it was built with.
 */
package app.pet;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenviria.monpetitleopard.MainActivity;

public final class NameDialogShowListener implements DialogInterface.OnShowListener {

    public final MainActivity activity;
    public final AlertDialog dialog;
    public final android.widget.EditText nameInput;
    public final int stamp;
    public final int parentA;
    public final int parentB;
    public final String sex;

    public NameDialogShowListener(int stamp, int parentA, int parentB, AlertDialog dialogRef, android.widget.EditText input, MainActivity a, String sex) {
        this.activity = a;
        this.dialog = dialogRef;
        this.nameInput = input;
        this.stamp = stamp;
        this.parentA = parentA;
        this.parentB = parentB;
        this.sex = sex;
    }

    @Override public final void onShow(DialogInterface di) {
        MainActivity a = activity;
        final AlertDialog ftd = dialog;
        android.widget.EditText iv = nameInput;
        final String sex = this.sex;
        // Before the dialog is shown, getButton can return null; setting a View.OnClickListener
        // here replaces the default click, which would always dismiss the dialog.
        ftd.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new BreedConfirmListener(stamp, parentA, parentB, ftd, iv, a, sex));
    }
}
