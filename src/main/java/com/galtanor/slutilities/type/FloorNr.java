/*
 * Immutable integer floor number that is ordered, compared and hashed by its value alone, so it
 * can key maps and sort floors.
 */
package com.galtanor.slutilities.type;

import java.io.Serializable;

/**
 * A floor number of a building.
 */
public final class FloorNr implements Comparable<FloorNr>, Serializable {
    private final int value;

    public FloorNr(int value) {
        this.value = value;
    }

    public Integer integerValue() {
        return value;
    }

    @Override
    public int compareTo(FloorNr other) {
        // Integer.compare avoids the overflow a subtraction would hit, e.g. MIN_VALUE compared
        // with 1.
        return Integer.compare(value, other.value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FloorNr && ((FloorNr) obj).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
