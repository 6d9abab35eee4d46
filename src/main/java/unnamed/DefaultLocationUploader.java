package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Uploads the locations of this device for the customer whose api key is given, while the device
 * has a network connection.
 */
public final class DefaultLocationUploader extends LocationUploader {
    private final Context context;

    public DefaultLocationUploader(Context context, String apiKey, DeviceInfo deviceInfo, UsedMapInfo usedMapInfo) {
        super(new UsageInfo(deviceInfo, usedMapInfo, apiKey));
        this.context = context;
    }

    @Override
    protected final boolean hasConnection() {
        // getActiveNetworkInfo gives null when no network is active, so the null check must come
        // first.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as no connection.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
