/*
 * Dispatches a click in the main menu dialog to the matching action of MainActivity. Items 0 to 4
 * are fixed: change pet, player profile, preservation, release, and adoption history. When
 * showBreeding is set, item 5 opens breeding and each later item shifts one index higher;
 * resetIndex tracks this shift. The breeding branch builds a list of eligible first parents and
 * hands it, together with the first free slot, to PetPickListener, which continues the choice.
 */
package app.pet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenviria.monpetitleopard.LegalActivity;
import com.fenviria.monpetitleopard.MainActivity;
import com.fenviria.monpetitleopard.PrivacyActivity;
import com.fenviria.monpetitleopard.TermsActivity;

import java.util.ArrayList;

public final class MenuClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    /**
     * Whether the menu includes the breeding item at index 5. When it does, the reset, privacy,
     * legal and terms items each move one place later.
     */
    public final boolean showBreeding;

    public MenuClickListener(MainActivity activity, boolean showBreeding) {
        this.activity = activity;
        this.showBreeding = showBreeding;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        if (which == 0) {
            mainActivity.confirmChangePet();
            return;
        }
        if (which == 1) {
            // The next threshold is the first grade above the current score. For example, 250
            // points gives 300, while 10000 or more leaves -1, which is shown as the maximum
            // grade.
            int reputation = GameData.getReputation(mainActivity);
            // Next reputation threshold, or -1 once the top grade is reached
            int nextGrade = -1;
            if (reputation < 100) {
                nextGrade = 100;
            } else if (reputation < 300) {
                nextGrade = 300;
            } else if (reputation < 800) {
                nextGrade = 800;
            } else if (reputation < 2000) {
                nextGrade = 2000;
            } else if (reputation < 5000) {
                nextGrade = 5000;
            } else if (reputation < 10000) {
                nextGrade = 10000;
            }
            String nextGradeText = nextGrade < 0 ? "Grade maximum atteint" : "Prochain grade à " + nextGrade + " pts";
            new AlertDialog.Builder(mainActivity).setTitle("👤 ".concat(GameData.reputationTitle(reputation))).setMessage("Budget : " + SeedCalculator.formatPrice(GameData.getMoney(mainActivity)) + "\nRéputation : " + reputation + " pts\n" + nextGradeText + "\n\nGrades\n• Petit accompagnant : 100 pts\n• Pet Sitter : 300 pts\n• Entraîneur : 800 pts\n• Professionnel : 2 000 pts\n• Maître : 5 000 pts\n• Légende : 10 000 pts").setPositiveButton("Fermer", null).show();
            return;
        }
        if (which == 2) {
            mainActivity.showPreservation();
            return;
        }
        if (which == 3) {
            mainActivity.showReleaseChoice();
            return;
        }
        if (which == 4) {
            // Both lists are read through reversedCopy before they are printed.
            ArrayList adopted = MainActivity.reversedCopy(mainActivity.adopted);
            final ArrayList history = MainActivity.reversedCopy(mainActivity.history);
            final StringBuilder sb = new StringBuilder();
            final String species = mainActivity.species;
            // Leopards is the fallback label. Fox, bear, lion, tiger and wolf are tested in that
            // order, and the first match replaces the label.
            String speciesLabel = "Léopards";
            if (!PetUtils.isFox(species)) {
                if (!PetUtils.isBear(species)) {
                    if (!PetUtils.isLion(species)) {
                        if (!PetUtils.isTiger(species)) {
                            if (PetUtils.isWolf(species)) {
                                speciesLabel = "Loups";
                            }
                        } else {
                            speciesLabel = "Tigres";
                        }
                    } else {
                        speciesLabel = "Lions et lionnes";
                    }
                } else {
                    speciesLabel = "Ours";
                }
            } else {
                speciesLabel = "Renards";
            }
            // The count is shown against a fixed total of 10.
            sb.append(speciesLabel).append(" adoptés (").append(adopted.size()).append("/10)\n");
            if (adopted.isEmpty()) {
                sb.append("Aucun\n");
            } else {
                // Adopted names are printed from the copy's last index back to its first, with no
                // limit on how many appear.
                for (int i = adopted.size() - 1; i >= 0; --i) {
                    sb.append("• ").append((String) adopted.get(i)).append("\n");
                }
            }
            sb.append("\nHistorique récent\n");
            if (history.isEmpty()) {
                sb.append("Aucun événement.");
            } else {
                // At most the 30 most recent entries, newest first
                int oldest = Math.max(0, history.size() - 30);
                for (int j = history.size() - 1; j >= oldest; --j) {
                    sb.append("• ").append((String) history.get(j)).append("\n");
                }
            }
            // The text is placed in a ScrollView so that a long history can scroll inside the
            // dialog.
            final TextView text = this.activity.createLabel(14, false);
            text.setText(sb.toString());
            text.setPadding(this.activity.dp(18), this.activity.dp(12), this.activity.dp(18), this.activity.dp(12));
            final ScrollView view = new ScrollView(this.activity);
            view.addView(text);
            new AlertDialog.Builder(this.activity).setTitle("Historique").setView(view).setPositiveButton("Fermer", null).show();
            return;
        }
        // resetIndex is where the reset item lands: 5 without breeding and 6 with it. For example,
        // without breeding, item 6 opens privacy, 7 opens legal and 8 opens terms; with breeding
        // these become 7, 8 and 9.
        final boolean showBreeding = this.showBreeding;
        int resetIndex;
        if (showBreeding) {
            resetIndex = 6;
        } else {
            resetIndex = 5;
        }
        if (showBreeding && which == 5) {
            // Breeding needs the current pet to be of breeding age and a free slot for the young.
            // Both are checked, in that order, before any candidate search.
            if (!PetUtils.isBreedingAge(mainActivity, mainActivity.profileSlot)) {
                new AlertDialog.Builder(mainActivity).setTitle("Reproduction").setMessage("La reproduction est disponible uniquement aux stades ado, adulte et vieux. Les léopardeaux, les louveteaux, les tigreaux, les lionceaux, les renardeaux et les oursons ne peuvent pas se reproduire.").setPositiveButton("OK", null).show();
                return;
            }
            final int firstFreeSlot = PetUtils.firstFreeSlot(mainActivity);
            if (firstFreeSlot < 0) {
                new AlertDialog.Builder(mainActivity).setTitle("Reproduction").setMessage("Les 6 emplacements sont déjà occupés. Libère un emplacement avant de faire naître un petit.").setPositiveButton("OK", null).show();
                return;
            }
            // A slot qualifies as a first parent when it holds a pet of breeding age with a
            // non-empty sex and at least one slot it can breed with. The inner break makes sure
            // each slot is added only once.
            final ArrayList candidates = new ArrayList<>();
            for (int k = 0; k < 6; ++k) {
                if (PetUtils.hasPet(mainActivity, k)) {
                    if (PetUtils.isBreedingAge(mainActivity, k)) {
                        final String sex = PetUtils.getSex(mainActivity, k);
                        if (sex != null) {
                            if (!sex.isEmpty()) {
                                for (int l = 0; l < 6; ++l) {
                                    if (PetUtils.canBreed(mainActivity, k, l)) {
                                        candidates.add(k);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (candidates.isEmpty()) {
                new AlertDialog.Builder(mainActivity).setTitle("Reproduction").setMessage("Il faut posséder deux animaux au stade ado, adulte ou vieux, de la même espèce et de sexes opposés.").setPositiveButton("OK", null).show();
                return;
            }
            // Each label joins the name, the sex-specific species and the sex, in the same order
            // as candidates, so the clicked index maps straight back to a slot.
            CharSequence[] labels = new CharSequence[candidates.size()];
            for (int index = 0; index < candidates.size(); ++index) {
                final int petSlot = (int) candidates.get(index);
                labels[index] = new StringBuilder().append(PetUtils.getPetName(mainActivity, petSlot)).append("  •  ").append(PetUtils.speciesLabelForSex(PetUtils.getSpecies(mainActivity, petSlot), PetUtils.getSex(mainActivity, petSlot))).append("  •  ").append(PetUtils.sexLabel(PetUtils.getSex(mainActivity, petSlot))).toString();
            }
            // firstFreeSlot, found earlier, is passed on with the candidate list for the later
            // steps.
            new AlertDialog.Builder(mainActivity).setTitle("Reproduction — premier animal").setItems(labels, new PetPickListener(mainActivity, candidates, firstFreeSlot)).setNegativeButton("Annuler", null).show();
            return;
        } else if (which == resetIndex) {
            // The wipe itself runs only from the positive button, through ActionClickListener code
            // 2.
            new AlertDialog.Builder(mainActivity).setTitle("Recommencer la partie à zéro ?").setMessage("Tous les animaux, le budget, la réputation, les activités et la progression de préservation seront définitivement effacés.").setNegativeButton("Annuler", null).setPositiveButton("Tout recommencer", new ActionClickListener(mainActivity, 2)).show();
            return;
        } else if (which == resetIndex + 1) {
            mainActivity.startActivity(new Intent(mainActivity, PrivacyActivity.class));
            return;
        } else if (which == resetIndex + 2) {
            mainActivity.startActivity(new Intent(mainActivity, LegalActivity.class));
            return;
        } else if (which == resetIndex + 3) {
            mainActivity.startActivity(new Intent(mainActivity, TermsActivity.class));
            return;
        } else {
            // Any other index does nothing.
            return;
        }
    }
}
