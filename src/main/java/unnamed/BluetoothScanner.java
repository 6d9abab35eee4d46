/*
 * Holds the bluetooth discovery and reset bookkeeping shared with BluetoothReceiver and persists
 * it to a private app file. The constructor loads the file once. BluetoothReceiver then updates
 * the package-visible fields on adapter broadcasts and calls startDiscovery and saveIfStale, which
 * rewrites the file at most once a minute. loadState and saveState must agree on the line order:
 * reset time, reset count, error count, stuck flag, then one device address per line.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

// Keeps the bluetooth reset and discovery state, persisted in BLEState.txt.
public final class BluetoothScanner {
    private boolean loaded = false;
    Context context = null;
    Set<String> seenDevices = new HashSet<String>();
    int resetCount = 0;
    long lastResetTime = 0;
    private long lastSaveTime = 0;
    boolean discovering = false;

    public BluetoothScanner(Context context) {
        // Keeping the application context means the scanner does not retain the caller's own
        // context.
        this.context = context.getApplicationContext();
        loadState();
    }

    private void loadState() {
        FileInputStream inputStream = null;
        BufferedReader reader = null;

        // A missing file throws FileNotFoundException, which is an IOException, so a first run
        // keeps every default. A malformed number stops loading at that line, and fields read
        // before it keep their parsed values.
        try {
            inputStream = context.openFileInput("BLEState.txt");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            line = reader.readLine();

            if (line != null) {
                lastResetTime = Long.parseLong(line);
            }

            line = reader.readLine();
            if (line != null) {
                resetCount = Integer.parseInt(line);
            }

            line = reader.readLine();
            if (line != null) {
                errorCount = Integer.parseInt(line);
            }

            line = reader.readLine();
            if (line != null) {
                // Any line other than "1" reads as not stuck.
                stuck = false;
                if (line.equals("1")) {
                    stuck = true;
                }
            }

            while ((line = reader.readLine()) != null) {
                seenDevices.add(line);
            }
        }
        catch (IOException e) {
        }
        catch (NumberFormatException e) {
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {
                }
            }
        }
    }

    private Runnable discoveryRunnable = new BluetoothDiscoveryCanceller(this);

    boolean startedDiscovery = false;
    private boolean stuck = false;
    long bluetoothOffSince = 0;
    long bluetoothOnSince = 0;
    final BroadcastReceiver receiver = new BluetoothReceiver(this);
    private int errorCount = 0;

    void saveIfStale() {
        Date time = new Date();
        // lastSaveTime starts at 0, so the first call always saves; after that, a call within 60
        // 000 ms of the last attempt does nothing.
        if (time.getTime() - lastSaveTime > 60000) {
            saveState();
        }
    }

    void saveState() {
        OutputStreamWriter writer = null;

        try {
            // The time is stamped before the file is opened, so a failed write still holds off
            // saveIfStale for a minute.
            lastSaveTime = (new Date()).getTime();
            FileOutputStream outputStream = context.openFileOutput("BLEState.txt", Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(outputStream);
            writer.write(lastResetTime + "\n");
            writer.write(resetCount + "\n");
            writer.write(errorCount + "\n");

            if (stuck) {
                writer.write("1\n");
            }
            else {
                writer.write("0\n");
            }

            // Iteration holds the set's monitor, so any code that changes seenDevices under the
            // same lock cannot interleave with the write.
            synchronized (seenDevices) {
                for (String address : seenDevices) {
                    writer.write(address);
                    writer.write("\n");
                }
            }
        }
        catch (IOException e) {
        }
        finally {
            if (writer != null) {
                try {
                    writer.close();
                }
                catch (IOException e) {
                }
            }
        }
    }

    void startDiscovery() {
        // Every call is counted in errorCount, even when discovery is already running and nothing
        // is started.
        errorCount++;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isDiscovering()) {
            discovering = true;
            startedDiscovery = false;
            adapter.startDiscovery();
            // A new thread running discoveryRunnable is started for each discovery this method
            // begins.
            Thread thread = new Thread(discoveryRunnable);
            thread.start();
        }
    }
}
