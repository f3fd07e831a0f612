/*
 * Holds the places of the pet's world and builds the item menus of each room.
 * RoomController.itemsFor turns a room and category into rows of label, tag and payload. showItems
 * puts one button per row in a scrollable dialog, closes any overlay and records the dialog on
 * MainActivity as the one shown. The name helpers map stored toy and food keys to the French
 * labels of those rows.
 */
package app.pet;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fenviria.monpetitleopard.MainActivity;

import java.util.ArrayList;

/**
 * The pet's world: the places it can use, and the item menus of each room.
 */
public final class PetRooms {
    /**
     * Filled once in the constructor, where the scratch post is the only place added.
     */
    public final ArrayList<Place> places = new ArrayList<>();

    public PetRooms() {
        // The scratch post stands at the garden's bottom-left spot.
        places.add(new Place("scratch", "jardin", 6));
    }

    public static String toyName(String type) {
        // Keys not listed, "rope" included, get the last label; a null key throws
        // NullPointerException, as any String switch does.
        return switch (type) {
            case "tennis" -> "Balle de tennis";
            case "yarn" -> "Pelote de laine";
            case "mouse" -> "Souris";
            case "plush" -> "Peluche";
            default -> "Corde";
        };
    }

    public static String foodName(String food) {
        // Any key not listed falls to the last label, "Baies".
        return switch (food) {
            case "milk" -> "Lait";
            case "junior" -> "Croquettes junior";
            case "kibble" -> "Croquettes";
            case "wet" -> "Pâtée";
            case "chicken" -> "Poulet";
            case "fish" -> "Poisson";
            case "steak" -> "Steak";
            case "biscuit" -> "Biscuit";
            case "treats" -> "Friandises";
            case "apple" -> "Pomme";
            case "banana" -> "Banane";
            case "watermelon" -> "Pastèque";
            case "carrot" -> "Carotte";
            default -> "Baies";
        };
    }

    /**
     * Builds the item menus. Each item is {label, tag, payload}; the tag and payload go to
     * MainActivity.handleAction.
     */
    public static final class RoomController {
        public final Activity activity;

        public RoomController(Activity activity) {
            this.activity = activity;
        }

        /**
         * Items of a room, or of one of its categories. Bathroom and care room have no categories.
         */
        public String[][] itemsFor(String room, String category) {
            ArrayList<String[]> items = new ArrayList<>();
            // The room is tested before the category, so the care room and the bathroom ignore
            // whatever category is passed.
            if ("soins".equals(room)) {
                for (MedicalItem item : MedicalItem.values()) items.add(new String[]{item.icon + " " + item.label, "remedy", item.key});
            } else if ("bain".equals(room)) {
                items.add(new String[]{"🛁 Bain", "bath", "bath"});
            } else if ("Jouets".equals(category)) {
                for (String type : GameData.TOY_TYPES) items.add(new String[]{toyName(type), "toy", type});
            } else if ("Jardin".equals(category)) {
                items.add(new String[]{"🌿 Partir en promenade", "garden", "walk"});
                items.add(new String[]{"🪵 Griffoir", "garden", "scratch"});
            } else if ("Repos".equals(category)) {
                items.add(new String[]{"😴 Sieste", "rest", "nap"});
            } else if ("Boissons".equals(category)) {
                items.add(new String[]{"💧 Remplir la gamelle d’eau", "drink", "water"});
                items.add(new String[]{foodName("milk"), "food", "milk"});
            } else {
                // Meals are the foods after milk up to steak; the rest are treats and snacks.
                int from = "Repas".equals(category) ? 1 : 7;
                // Any category not matched above, null included, ends up here with "Repas" false,
                // so it lists from index 7 to the end of FOOD_TYPES; "Repas" lists indices 1 to 6.
                int to = "Repas".equals(category) ? 7 : GameData.FOOD_TYPES.length;
                for (int i = from; i < to; i++) items.add(new String[]{foodName(GameData.FOOD_TYPES[i]), "food", GameData.FOOD_TYPES[i]});
            }
            // An empty list gives an empty array, and showItems then shows only the close button.
            return items.toArray(new String[0][]);
        }

        /**
         * One button per item in a dialog. A button dismisses the dialog, then runs its action.
         */
        public void showItems(String title, String[][] items) {
            MainActivity a = (MainActivity) activity;
            LinearLayout list = new LinearLayout(a);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setPadding(a.dp(16), a.dp(8), a.dp(16), a.dp(8));
            ScrollView scroll = new ScrollView(a);
            scroll.addView(list);
            // The dialog is created before the buttons so each listener can hold it; "Fermer" has
            // no listener and only dismisses.
            AlertDialog dialog = new AlertDialog.Builder(a).setTitle(title).setView(scroll).setNegativeButton("Fermer", null).create();
            for (String[] item : items) {
                Button button = a.createButton(item[0]);
                button.setOnClickListener(new DismissAndRunListener(a, dialog, item[1], item[2]));
                // Each button fills the row width at 48 dp high, with 4 dp above and below.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, a.dp(48));
                lp.setMargins(0, a.dp(4), 0, a.dp(4));
                list.addView(button, lp);
            }
            dialog.setOnDismissListener(new DismissListener(a, 1));
            // The message shown before is dropped, so its hideTask cannot close this menu.
            a.handler.removeCallbacks(a.hideTask);
            // The overlay is closed and the dialog recorded before show(), so dialogShown is
            // already true when the menu appears.
            a.closeOverlay();
            a.itemsDialog = dialog;
            a.dialogShown = true;
            dialog.show();
        }
    }
}
