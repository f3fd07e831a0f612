/*
 * Turns a tap in a room's list into a follow-up list. The tapped entry is looked up under the
 * mode's room key with itemsFor, and the result is passed with that entry to the controller's
 * showItems.
 */
package app.pet;

import android.content.DialogInterface;

/**
 * Dialog item listener. The mode picks the room key passed to itemsFor: 0 is "jardin", 1 is
 * "cuisine", and any other value is "salon".
 */
public final class RoomChoiceListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final PetRooms.RoomController picker;
    public final String[] items;

    public RoomChoiceListener(PetRooms.RoomController picker, String[] items, int mode) {
        this.mode = mode;
        this.picker = picker;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                // which indexes items directly, so items should be the array the dialog displays.
                // An index past its end throws ArrayIndexOutOfBoundsException.
                String item = this.items[which];
                picker.showItems(item, picker.itemsFor("jardin", item));
                return;
            }
            case 1: {
                String item = this.items[which];
                picker.showItems(item, picker.itemsFor("cuisine", item));
                return;
            }
            default: {
                String item = this.items[which];
                picker.showItems(item, picker.itemsFor("salon", item));
                return;
            }
        }
    }
}
