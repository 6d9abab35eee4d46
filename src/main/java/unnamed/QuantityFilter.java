package unnamed;

/**
 * A filter either passes a detection through, replaces it with a converted one, or rejects it.
 */
public interface QuantityFilter {
    
    /**
     * Returns {@code null} if the quantity is rejected 
     */
    public WifiDetectionView filter(WifiDetectionView record);
}
