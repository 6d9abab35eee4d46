/*
 * Base for an HTTP request whose subclasses supply the URL, the body and the response parsing,
 * which PostRequestTask calls in that order. The three notify methods report the outcome to the
 * listener by posting a small Runnable onto a Handler made in the constructor. The listener
 * callbacks therefore run on that Handler's thread, not on the thread doing the network work.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class AbstractHttpRequest<T> extends Resource {

    protected GeomessageManager listener;

    private Handler handler;

    protected Context context;


    /**
     * Must run on a thread with a Looper, such as the main thread, because the no-argument Handler
     * binds to the calling thread's Looper and throws otherwise.
     */
    public AbstractHttpRequest(Context context_) {
        handler = new Handler();

        context = context_;
    }

    public abstract String buildBody() throws JsonException, IOException;

    public abstract URL buildUrl() throws MalformedURLException;

    /**
     * With no listener set, nothing is posted and the outcome is dropped; the posted notifier
     * checks the listener again when it runs.
     */
    protected final void notifyError(String msg) {
        if (listener != null) {
            handler.post(new ErrorNotifier(this, msg));
        }
    }

    protected final void notifyFinished() {
        if (listener != null) {
            handler.post(new FinishedNotifier(this));
        }
    }

    protected final void notifySuccess() {
        if (listener != null) {
            handler.post(new SuccessNotifier(this));
        }
    }

    /**
     * Called by PostRequestTask only for an HTTP 200 reply, before notifySuccess.
     */
    public abstract void readResponse(HttpURLConnection conn) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException;

    public final void setListener(GeomessageManager listener) {
        this.listener = listener;
    }
}
