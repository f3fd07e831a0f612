package app.pet;

/**
 * isHealthy depends only on injury. The other fields track timing, relapses and the save format.
 */
public final class HealthState {
    public long illnessStart;
    public long healthGain;
    public int relapseCount;
    public Health disease;
    public int level;
    public Health injury = Health.NONE;
    public long nextEventAt;
    public int treatCount;
    public int recoveryTicks;
    public long waitMs;
    public int intensity;
    public long injuryStart;
    public long sickSince;
    public long startedAt;
    public long remainingTime;
    public long lastCheckAt;
    /**
     * -1 means the pet has never been treated.
     */
    public long lastTreatedAt = -1L;

    public HealthState() {
        this.disease = Health.DEFAULT;
        this.level = 1;
    }

    public final boolean isHealthy() {
        return this.injury == Health.NONE;
    }

    /**
     * Fields are pipe-separated after the "health1" tag in this fixed order. A reader must split
     * in exactly this order, so any new field belongs at the end.
     */
    public final String toSaveString() {
        return "health1|" +
                this.startedAt + "|" +
                this.lastCheckAt + "|" +
                this.injury.key + "|" +
                this.intensity + "|" +
                this.injuryStart + "|" +
                this.remainingTime + "|" +
                this.lastTreatedAt + "|" +
                this.nextEventAt + "|" +
                this.treatCount + "|" +
                this.recoveryTicks + "|" +
                this.waitMs + "|" +
                this.disease.key + "|" +
                this.level + "|" +
                this.illnessStart + "|" +
                this.healthGain + "|" +
                this.relapseCount + "|" +
                this.sickSince;
    }

    /**
     * Only 1 to 3 have labels. 0 and any other value read as "En forme".
     */
    public final String intensityLabel() {
        int i = this.intensity;
        if (i == 3) return "Intensité marquée";
        if (i == 2) return "Intensité modérée";
        if (i == 1) return "Intensité légère";
        return "En forme";
    }

    public final String statusText() {
        if (isHealthy()) return "En forme";
        // While recovery ticks remain, the recovery note replaces the intensity text.
        String details = this.recoveryTicks > 0 
                ? " · récupération en cours" 
                : " · " + intensityLabel();
        return this.injury.label + details;
    }

    /**
     * Rounds up to whole minutes: 1 ms gives "1 min", 3,600,000 gives "1 h", 5,400,000 gives "1 h
     * 30 min". Zero or negative gives "0 min".
     */
    public static String formatDuration(long ms) {
        if (ms <= 0) {
            return "0 min";
        }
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
