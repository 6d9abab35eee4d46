/*
 * Runs one AbstractHttpRequest as a blocking HTTP POST and reports the outcome through the
 * request's notify methods. It checks for an active network, asks the request for its URL and
 * body, and sends the body form-encoded with an auth token read from shared preferences. It then
 * dispatches on the status code: 200 lets the request parse the reply and notifies success, 401
 * notifies finished, and other codes and caught exceptions notify an error with a message. Android
 * forbids network I/O on the main thread, so this belongs on a background thread.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class PostRequestTask implements Runnable {

    private AbstractHttpRequest request;

    public PostRequestTask(AbstractHttpRequest p_request) {
        this.request = p_request;
    }

    @Override
    public final void run() {
        try {
            // check if there is a connection to the network
            ConnectivityManager connectivityManager = (ConnectivityManager) request.context
            .getSystemService(Context.CONNECTIVITY_SERVICE);

            // Null when there is no active network, which the check below treats as not connected.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            boolean isConnected = networkInfo != null && networkInfo.isConnected();

            if (!isConnected) {
                request.notifyError("Network is not available. Please enable network to continue!");
                return;
            }

            // The URL is built before the body, so a malformed URL is reported before any body
            // work is done.
            URL url = request.buildUrl();
            String body = request.buildBody();
            // connect to the server
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // set the request method
            urlConnection.setRequestMethod("POST");
            // set header
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // set authentication token
            urlConnection.setRequestProperty("X-Auth-Token", SharedPreferencesManager.getInstance(request.context).preferences.getString("authToken", ""));
            // set body length
            urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(body.getBytes().length));
            // set language
            urlConnection.setRequestProperty("Content-Language", "en-US");
            // set communication parameters
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            // Output must be enabled before getOutputStream, or the body cannot be sent.
            urlConnection.setDoOutput(true);
            // send the parameters with the request
            DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
            // writeBytes sends the low eight bits of each char, one byte per char.
            outputStream.writeBytes(body);
            // clean up
            outputStream.flush();
            outputStream.close();
            // read the response code
            final int responseCode = urlConnection.getResponseCode();
            // check if the query is OK (HTTP status 200)
            String errorMsg = null;
            // 200 and 401 return right after their own notification; 400, 403 and every other code
            // fall through to the one notifyError below with a fixed message.
            switch (responseCode) {
                case 200:
                    request.readResponse(urlConnection);
                    request.notifySuccess();
                    return;
                // The finished notification reaches the listener as onConnectionError, through
                // FinishedNotifier.
                case 401:
                    request.notifyFinished();
                    return;
                case 400:
                    errorMsg = "Default error message (1)";
                    break;
                case 403:
                    errorMsg = "Sorry, you do not have permission to do that";
                    break;
                default:
                    errorMsg = "Default error message (2)";

            }
            request.notifyError(errorMsg);
        } catch (MalformedURLException exc) {
            exc.printStackTrace();
            request.notifyError("Default error message (3)");
        } catch (ConnectException exc) {
            exc.printStackTrace();
            request.notifyError("Couldn't connect to server. Please try again later.");
        } catch (IOException exc) {
            exc.printStackTrace();
            request.notifyError("Connection error, please check your internet connection.");
        } catch (SLIndoorLocationException exc) {
            exc.printStackTrace();
            request.notifyError(exc.getMessage());
        } catch (SLIncompatibleVersionException exc) {
            exc.printStackTrace();
            request.notifyError(exc.getMessage());
        }
    }
}
