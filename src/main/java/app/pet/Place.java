/*
 * Immutable record of a usable place; PetRooms creates the garden's scratch post, and
 * GameController walks the pet to its spot.
 */
package app.pet;

/**
 * Something the pet can use in a room: its type (e.g. "scratch"), its room key and the index of the
 * room spot the pet walks to.
 */
public final class Place {
    public final String type;
    public final String zone;
    public final int spot;

    public Place(String type, String zone, int spot) {
        this.type = type;
        this.zone = zone;
        this.spot = spot;
    }
}
