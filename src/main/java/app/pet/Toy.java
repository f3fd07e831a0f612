package app.pet;

/**
 * A toy from GameData.TOY_TYPES with its display name.
 */
public final class Toy {
    public final String type;
    public final String name;

    public Toy(String type, String name) {
        this.type = type;
        this.name = name;
    }
}
