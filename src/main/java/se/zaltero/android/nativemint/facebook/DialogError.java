/*
 * Error that carries a message, a numeric error code and the URL that failed. Only classes in this
 * package can read the code and URL, through package-private getters.
 */
package se.zaltero.android.nativemint.facebook;

/**
 * Facebook Dialog Error
 *
 */
public class DialogError extends Throwable {
	
	private static final long serialVersionUID = 1L;

    private int mErrorCode;
    private String mFailingUrl;
    
    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
        mErrorCode = errorCode;
        mFailingUrl = failingUrl;
    }
    
    int getErrorCode() {
        return mErrorCode;
    }
    
    String getFailingUrl() {
        return mFailingUrl;
    }
}
