/*
 * Exposes one shared SecureRandom, created when the class loads, as a static field.
 */
package app.pet;

import java.security.SecureRandom;

public abstract class RandomHolder {
    public static final SecureRandom random = new SecureRandom();
}
