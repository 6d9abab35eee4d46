package com.galtanor.slutilities.type;

import java.util.List;

/**
 * A path of coordinates with its total length, segment lengths (metres) and segment headings.
 */
public class SLPath {
    /**
     * The lists given are held, not copied. Later changes by the caller show through getPath.
     */
    private final List<SLCoordinate3D> path;
    private final Double length;
    private final List<Double> segmentLengths;
    private final List<Double> segmentHeadings;

    /**
     * Nothing checks that the list sizes match or that the segment lengths add up to length.
     */
    public SLPath(List<SLCoordinate3D> path, Double length, List<Double> segmentLengths, List<Double> segmentHeadings) {
        this.path = path;
        this.length = length;
        this.segmentLengths = segmentLengths;
        this.segmentHeadings = segmentHeadings;
    }

    public List<SLCoordinate3D> getPath() {
        return path;
    }

    public Double getLength() {
        return length;
    }
}
