package com.galtanor.slutilities.type;

/**
 * A Micello map position with its Micello level id.
 */
public class MicelloCoordinate3D {
    private final MicelloCoordinate2D coordinate;
    private final int levelId;

    /**
     * Both parts are fixed at construction.
     */
    public MicelloCoordinate3D(MicelloCoordinate2D coordinate, int levelId) {
        this.coordinate = coordinate;
        this.levelId = levelId;
    }
}
