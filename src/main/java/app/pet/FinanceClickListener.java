/*
 * Handles the funding dialogs: mode 0 reads a preset amount table, and a non-positive entry there
 * opens a second dialog with a number field. That dialog's positive button is another instance of
 * this class in mode 1, and any mode other than 0 parses the field. Both paths end in a call to
 * fund with the amount, species and extra string, and cancelling goes to FinanceCancelListener.
 */
package app.pet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.fenviria.monpetitleopard.MainActivity;

public final class FinanceClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final MainActivity activity;
    public final Object payload; // long[] (mode 0) or EditText (other modes)
    public final String species;
    public final String extra;

    public FinanceClickListener(MainActivity activity, Object payload, String species, String extra, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
        this.species = species;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {
        switch (this.mode) {
        default: {
            // ── custom amount ───────────────────────────────────
            MainActivity a = activity;
            EditText ei = (EditText) payload;
            // Stays 0 when parsing fails (empty text, or a value too large for long), so each bad
            // entry falls into the invalid-amount branch.
            long custom = 0;
            try {
                custom = Long.parseLong(ei.getText().toString().trim());
            } catch (Exception e) {}
            if (custom <= 0) a.showError("Montant invalide.");
            else a.fund(custom, species, extra);
            break;
        }
        case 0: {
            // ── preset amounts (non-positive entry asks for a custom amount) ──
            MainActivity a = activity;
            long[] amounts = (long[]) payload;
            String pn = species;
            String ex = extra;
            // w is the clicked item index, so the table needs one entry per list item; e.g. {10,
            // 50, 0} makes the third item ask for a custom amount.
            if (amounts[w] > 0) a.fund(amounts[w], pn, ex);
            else {
                EditText ci = new EditText(a);
                ci.setInputType(InputType.TYPE_CLASS_NUMBER);
                ci.setHint("Montant en euros");
                new AlertDialog.Builder(a).setTitle("Financer ".concat(PetUtils.frenchSpeciesName(pn)))
                        .setView(ci).setPositiveButton("Financer",
                                new FinanceClickListener(a, ci, pn, ex, 1))
                        .setNegativeButton("Annuler", new FinanceCancelListener(a, pn, ex)).show();
            }
            break;
        }
        }
    }
}
