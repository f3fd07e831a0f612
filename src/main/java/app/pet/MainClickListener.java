/*
 * Handles the main screen's buttons, with the mode given at construction choosing the behaviour.
 * Modes 0, 2 and 4 open dialogs whose item lists go to ActionClickListener or MenuClickListener,
 * and mode 1 picks an item list from MainActivity.room. Mode 3 opens ActivitiesActivity only from
 * the garden. Any other mode pets the animal and updates its stats, mood, log and UI on the shared
 * MainActivity.
 */
package app.pet;

import android.app.AlertDialog;
import android.content.Intent;

import com.fenviria.monpetitleopard.ActivitiesActivity;
import com.fenviria.monpetitleopard.MainActivity;

import java.util.Locale;

import app.pet.PetRooms.RoomController;

/** Boutons de l'écran principal : 0 pièces, 1 objets de la pièce, 2 actions, 3 activités, 4 menu, sinon caresse. */
public final class MainClickListener implements android.view.View.OnClickListener {

    /**
     * 0 rooms, 1 items of the current room, 2 actions, 3 activities, 4 menu, any other value
     * petting.
     */
    public final int mode;

    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        final MainActivity main = this.activity;
        final RoomController controller = main.roomController;
        switch (mode) {
            case 0: {
                // The order of this array is the index order that ActionClickListener receives
                // with its 0 argument.
                String[] roomList = {"🛋️ Salon", "🍽️ Cuisine", "🛁 Salle de bain", "🌿 Jardin", "♥ Salle de soins"};
                new AlertDialog.Builder(main).setTitle("Choisir une pièce").setItems(roomList, new ActionClickListener(main, 0)).show();
                return;
            }
            case 1: {
                // The room is read from the controller's activity, not from this listener's
                // activity.
                MainActivity owner = (MainActivity) controller.activity;
                if (owner.room.equals("bain")) {
                    controller.showItems("Salle de bain", controller.itemsFor("bain", null));
                } else if (owner.room.equals("soins")) {
                    controller.showItems("Salle de soins — remèdes", controller.itemsFor("soins", null));
                } else if (owner.room.equals("jardin")) {
                    String[] roots = {"Jouets", "Jardin"};
                    // The third RoomChoiceListener argument tells which room the category list
                    // belongs to: 0 garden, 1 kitchen, 2 living room.
                    new AlertDialog.Builder(owner).setTitle("Jardin").setItems(roots, new RoomChoiceListener(controller, roots, 0)).show();
                } else if (owner.room.equals("cuisine")) {
                    String[] roots = {"Boissons", "Repas", "Friandises & snacks"};
                    new AlertDialog.Builder(owner).setTitle("Cuisine").setItems(roots, new RoomChoiceListener(controller, roots, 1)).show();
                } else {
                    String[] roots = {"Jouets", "Repos"};
                    new AlertDialog.Builder(owner).setTitle("Salon").setItems(roots, new RoomChoiceListener(controller, roots, 2)).show();
                }
                return;
            }
            case 2: {
                String[] actions = {"⚠ Punir", "🧽 Nettoyer", "📣 Appeler"};
                new AlertDialog.Builder(main).setTitle("Actions").setItems(actions, new ActionClickListener(main, 1)).show();
                return;
            }
            case 3: {
                // At life stage 5, activities do nothing and show no message.
                if (main.getLifeStage() == 5) return;
                // Written as a constant.equals call, so a null room shows the toast and does not
                // throw.
                if (!"jardin".equals(main.room)) {
                    main.toast("Les activités sont accessibles depuis le jardin.");
                } else if (main.isWalking()) {
                    com.google.android.gms.internal.play_billing.Texts.showJoined(new StringBuilder("🌿 "), main.petName,
                            " est en promenade. Attends son retour pour jouer.", main);
                } else {
                    // The activity state is prepared, timers are stopped and launching is set
                    // before the new activity starts, and the profile slot is passed so it loads
                    // the same profile.
                    main.prepareActivity();
                    main.stopTimers();
                    main.refreshUi();
                    main.launching = true;
                    Intent it = new Intent(main, ActivitiesActivity.class);
                    it.putExtra("profile_slot", main.profileSlot);
                    main.startActivity(it);
                }
                return;
            }
            case 4: {
                // At breeding age the tail gets an extra Reproduction entry, which shifts the
                // indices of every later entry by one. MenuClickListener gets the same flag so it
                // can map the index it receives.
                boolean breedAge = PetUtils.isBreedingAge(main, main.profileSlot);
                String[] base = {
                        "🐾 Changer d’animal",
                        "👤 Joueur & réputation",
                        "🌍 Préservation des espèces",
                        "🏞️ Zoo / nature",
                        "📜 Historique",
                };
                String[] tail = breedAge
                        ? new String[]{"🍼 Reproduction", "🔄 Recommencer la partie à zéro", "🔐 RGPD / confidentialité", "⚖️ Mentions légales", "📄 Conditions d’utilisation"}
                        : new String[]{"🔄 Recommencer la partie à zéro", "🔐 RGPD / confidentialité", "⚖️ Mentions légales", "📄 Conditions d’utilisation"};
                // Base plus tail gives 5 + 5 = 10 entries at breeding age and 5 + 4 = 9 otherwise.
                String[] items = new String[base.length + tail.length];
                System.arraycopy(base, 0, items, 0, base.length);
                System.arraycopy(tail, 0, items, base.length, tail.length);
                int rep = GameData.getReputation(main);
                // The title shows the formatted money, the reputation points and the title for
                // that reputation.
                new AlertDialog.Builder(main)
                        .setTitle("Menu • " + SeedCalculator.formatPrice(GameData.getMoney(main)) + " • " + rep + " pts • " + GameData.reputationTitle(rep))
                        .setItems(items, new MenuClickListener(main, breedAge))
                        .show();
                return;
            }
            default: {
                // A walk and then sleep are checked before petting, so a sleeping pet is only
                // woken and gains no stats.
                if (main.getLifeStage() == 5) return;
                if (main.isWalking()) {
                    com.google.android.gms.internal.play_billing.Texts.showJoined(new StringBuilder("🏡 "), main.petName,
                            " est en promenade : la maison est vide.", main);
                    return;
                }
                if (main.sleeping) {
                    main.wakeUp("Réveillé par le joueur", true);
                    return;
                }
                // The bonus scales both gains: gain 1.5 gives happiness +18 and affection +9, each
                // clamped.
                float gain = main.bonus("affection:pet");
                main.happiness = PetUtils.clampStat(main.happiness + 12 * gain);
                main.affection = PetUtils.clampStat(main.affection + 6 * gain);
                main.applyBonus(gain);
                boolean dirty = !main.mischief.isEmpty();
                // Petting with a pending mischief or any low need sets a mood from pickMood and
                // names it. Only a fully content pet gets mood 1 or 10 at random.
                if (dirty || main.hunger < 25 || main.thirst < 25 || main.hygiene < 25 || main.energy < 22 || main.affection < 35) {
                    main.setMood(main.pickMood());
                    main.toast("🤍 " + main.petName + " apprécie la caresse, mais " + main.moodPhrase().toLowerCase(Locale.ROOT) + ".");
                } else {
                    main.setMood(main.random.nextBoolean() ? 1 : 10);
                    com.google.android.gms.internal.play_billing.Texts.showJoined(new StringBuilder("❤️ "), main.petName,
                            " adore la caresse !", main);
                }
                // The log entry and both refreshes run on either branch.
                main.addLog("Caresse donnée à " + main.petName + ".");
                main.refreshUi();
                main.refreshStats();
                return;
            }
        }
    }
}
