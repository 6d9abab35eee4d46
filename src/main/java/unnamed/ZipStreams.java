package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the map packed in a .sli zip file.
 */
final class ZipStreams {
    private ZipStreams() {
    }

    /**
     * The stream of the first file entry of the zip.
     */
    static InputStream openZipStream(ZipFile zip) throws IOException {
        // Entries are tried in the zip's own order. The first one that is not a directory is taken
        // as the map, and any later files are ignored.
        for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
            ZipEntry entry = entries.nextElement();
            if (!entry.isDirectory()) {
                return zip.getInputStream(entry);
            }
        }
        // Thrown when the zip holds no file entry at all, including when it is empty.
        throw new IOException("No map in " + zip.getName());
    }
}
