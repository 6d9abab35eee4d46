/*
 * Holds a given context alongside the EventBus singleton fetched at construction.
 */
package unnamed;

import android.content.Context;

public final class ContextEventBusHolder {

    private Context context;

    EventBus settings = EventBus.getInstance();

    public ContextEventBusHolder(Context context) {
        this.context = context;
    }

}
