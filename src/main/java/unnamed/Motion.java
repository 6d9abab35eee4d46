package unnamed;

/**
 * One step: its length in metres and its heading.
 */
public final class Motion {
    public final double distance;
    public final double heading;

    /**
     * Both values are fixed at construction.
     */
    public Motion(double distance, double heading) {
        this.distance = distance;
        this.heading = heading;
    }
}
