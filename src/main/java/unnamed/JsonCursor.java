package unnamed;

/**
 * Position inside one nesting level: the level type and the index of its current member.
 */
public class JsonCursor {
    /**
     * Both stay 0 unless a subclass sets them; only index can be read here.
     */
    protected int type;
    protected int index;

    public final int getCurrentIndex() {
        return index;
    }
}
