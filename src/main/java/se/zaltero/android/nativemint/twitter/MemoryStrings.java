package se.zaltero.android.nativemint.twitter;

/**
 * Marks the Twitter login screen; it declares nothing of its own.
 */
public interface MemoryStrings {
}
