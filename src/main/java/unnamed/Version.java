/*
 * Holds a dotted numeric version string and orders versions component by component, so 1.10 sorts
 * after 1.9 and 1.2 equals 1.2.0. The constructor accepts only runs of digits separated by single
 * dots, so every part produced by splitting on dots is numeric. equals uses compareVersion, and
 * hashCode normalizes the string so that equal versions hash alike.
 */
package unnamed;

public final class Version implements Comparable {
    private String version;

    public Version(String version) {
        if (version == null) {
            throw new IllegalArgumentException("Version can not be null");
        } else if (version.matches("[0-9]+(\\.[0-9]+)*")) {
            this.version = version;
        } else {
            throw new IllegalArgumentException("Invalid version format");
        }
    }

    // Compares component by component; missing components count as zero.
    public final int compareVersion(Version version) {
        int valVersion1;
        if (version == null) {
            // Any version sorts after null.
            return 1;
        }
        String[] vals1 = toString().split("\\.");
        String[] vals2 = version.toString().split("\\.");
        int i = 0;
        // Runs to the longer part count, with the shorter side padded by 0. Example: 1.2 against
        // 1.2.1 ties on 1 and 2, then compares 0 with 1 and returns -1. Parts are parsed as
        // integers, so 01.2 ties with 1.2.
        while (i < vals1.length || i < vals2.length) {
            if (i < vals1.length) {
                valVersion1 = Integer.parseInt(vals1[i]);
            } else {
                valVersion1 = 0;
            }
            int valVersion2;
            if (i < vals2.length) {
                valVersion2 = Integer.parseInt(vals2[i]);
            } else {
                valVersion2 = 0;
            }
            if (valVersion1 < valVersion2) {
                return -1;
            }
            if (valVersion1 > valVersion2) {
                return 1;
            }
            i++;
        }
        return 0;
    }

    @Override
    public final int compareTo(Object obj) {
        return compareVersion((Version) obj);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Delegates to compareVersion, so strings that differ only in leading zeros or trailing
        // zero parts count as equal.
        if (compareVersion((Version) obj) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Hashes the components without leading zeros, ignoring trailing zero components,
     * so 1.2 and 1.2.0 are equal and hash alike.
     */
    @Override
    public final int hashCode() {
        String[] vals = this.version.split("\\.");
        int end = vals.length;
        // Drops trailing all-zero parts so that 1.2.0 hashes like 1.2, and 0 or 0.0 leaves no
        // parts, giving hash 1.
        while (end > 0 && vals[end - 1].matches("0+")) {
            end--;
        }
        int hash = 1;
        for (int i = 0; i < end; i++) {
            // The lookahead keeps at least one character, so 007 hashes as 7 and a middle 00
            // hashes as 0, which matches the integer comparison in compareVersion.
            hash = 31 * hash + vals[i].replaceFirst("^0+(?=.)", "").hashCode();
        }
        return hash;
    }

    @Override
    public final String toString() {
        return this.version;
    }
}
