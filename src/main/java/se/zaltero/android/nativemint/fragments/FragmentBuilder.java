/*
 * Declares an empty public class with no fields or methods.
 */
package se.zaltero.android.nativemint.fragments;

public class FragmentBuilder {

}
