package unnamed;

import java.util.List;

public interface BatchListener {
    /**
     * Will be triggered as soon as a batch of {@link WifiDetection} objects arrives
     * @param batch Batch of {@link WifiDetection} objects
     */
    void onBatch(List<WifiDetection> batch);
}
