/*
 * Wraps a string identifier with value-based equality, hashing and ordering. The no-argument
 * constructor fills it with a random UUID string.
 */
package unnamed;

import java.util.UUID;

public final class Identifier2 implements Comparable {
    public String value;

    public Identifier2() {
        this.value = UUID.randomUUID().toString();
    }

    public Identifier2(String value) {
        // A null value throws NullPointerException here.
        this.value = new String(value);
    }

    @Override
    public final int compareTo(Object arg0) {
        // Orders by the strings' natural order. The cast throws ClassCastException for an argument
        // that is not an Identifier2.
        return this.value.compareTo(((Identifier2) arg0).value);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Identifier2) {
            return this.value.equals(((Identifier2) obj).value);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
