/*
 * Holds a pet's health as plain mutable fields: the current condition and severity, timers such as
 * illnessRemaining (formatted as milliseconds by formatDuration) and careCooldown, and a planned
 * next condition. toSaveString flattens every field into one delimited line, and the label helpers
 * turn severity and state into the French display text that CarePanel reads.
 */
package app.pet;

/**
 * isHealthy depends only on currentType. The other fields track timing, relapses and the save format.
 */
public final class HealthState {
    public long plannedDuration;
    public long plannedExtra;
    public int plannedComplication;
    public Health plannedType;
    public int plannedSeverity;
    public Health currentType = Health.NONE;
    public long complicationExtra;
    public int complicationKind;
    public int careProgress;
    public long careCooldown;
    public int currentSeverity;
    public long healthyRemaining;
    public long backgroundElapsed;
    public long seed;
    public long illnessRemaining;
    public long lastUpdate;
    /**
     * -1 means no complication is pending.
     */
    public long complicationDelay = -1L;

    public HealthState() {
        // A new state is healthy now, with the plan preset to Health.DEFAULT at severity 1.
        this.plannedType = Health.DEFAULT;
        this.plannedSeverity = 1;
    }

    public final boolean isHealthy() {
        return this.currentType == Health.NONE;
    }

    /**
     * Writes the "health1" marker and then 17 values joined by "|", with conditions stored by key;
     * the position of each field is the format, so reordering changes the meaning of every later
     * position.
     */
    public final String toSaveString() {
        return "health1|" +
                this.seed + "|" +
                this.lastUpdate + "|" +
                this.currentType.key + "|" +
                this.currentSeverity + "|" +
                this.healthyRemaining + "|" +
                this.illnessRemaining + "|" +
                this.complicationDelay + "|" +
                this.complicationExtra + "|" +
                this.complicationKind + "|" +
                this.careProgress + "|" +
                this.careCooldown + "|" +
                this.plannedType.key + "|" +
                this.plannedSeverity + "|" +
                this.plannedDuration + "|" +
                this.plannedExtra + "|" +
                this.plannedComplication + "|" +
                this.backgroundElapsed;
    }

    /**
     * Any severity other than 1 to 3, including 0, gives the healthy wording.
     */
    public final String intensityLabel() {
        int i = this.currentSeverity;
        if (i == 3) return "Intensité marquée";
        if (i == 2) return "Intensité modérée";
        if (i == 1) return "Intensité légère";
        return "En forme";
    }

    public final String statusText() {
        if (isHealthy()) return "En forme";
        // While recovery ticks remain, the recovery note replaces the currentSeverity text.
        String details = this.careProgress > 0 
                ? " · récupération en cours" 
                : " · " + intensityLabel();
        return this.currentType.label + details;
    }

    public static String formatDuration(long ms) {
        if (ms <= 0) {
            return "0 min";
        }
        // Rounds up to whole minutes: 1 ms and 60000 ms both give 1 min, and 60001 ms gives 2 min.
        // 3660000 ms is 61 min and prints "1 h 1 min", while 7200000 ms prints "2 h".
        long totalMin = ((ms - 1L) / 60000L) + 1L;
        if (totalMin < 60) {
            return totalMin + " min";
        }
        long h = totalMin / 60L;
        long m = totalMin % 60L;
        String suffix = m == 0 
                ? "" 
                : " " + m + " min";
        return h + " h" + suffix;
    }
}
