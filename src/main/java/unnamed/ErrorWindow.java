package unnamed;

/**
 * The arrays have fixed size. Overflow is avoided by compacting, not by growing the arrays.
 */
public final class ErrorWindow
    // this class is to store the error values with corresponding time stamps.
    // the error values are stored in the increasing order of their time stamps.
    // capacity is the maximum number of error values that it can store.
    // If the newest time - oldest time > maxBufferTime, then the oldest value is removed and added to the sum of removed values.
    // If the storage is full, the kept values are moved to the start of the arrays.
{
    
    NavigationSettings settings;
    int capacity;  // the maximum number of error values this buffer can hold.
    double[] values;  // the squared error values
    double[] times;  // the time-stamps
    double windowSum;    // the sum of the error values removed since the last update
    double runningTotal;    // the sum of the error values inside the window
    int lastIndex;   // the storage index for the last element
    int startIndex; // the storage index for the oldest element of the queue.
    
    public ErrorWindow()
    {
        settings = NavigationSettings.getInstance();
        // maxBufferTime*100 must be at least 2, or the compaction in HeadingFilter fails. The rate
        // assumption is 100 values per second.
        capacity = (int) (settings.maxBufferTime*100); // room for about 100 values per second of buffer time.
        values = new double[capacity];
        times = new double[capacity];
        windowSum = 0.0;
        runningTotal = 0.0;
        lastIndex = -1;
        startIndex = 0;
    }
    
    /**
     * windowSum is not reset here. It is always 0 between updates because each update clears it.
     */
    public final void clear()
    // empties the storage. Just set all elements to 0.
    {
        for (int i = 0; i < lastIndex + 1; i++)
        {
            values[i] = 0.0;
            times[i] = 0.0;
        }
        lastIndex = -1;
        startIndex = 0;
        runningTotal = 0.0;
    }
}
