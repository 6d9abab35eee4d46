/*
 * Declares a callback with a single method, called without arguments on dismissal.
 */
package se.zaltero.android.nativemint.interfaces;

public interface PushCallback {
    public void onDismiss();
}
