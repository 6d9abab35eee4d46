/*
 * Integer codes for two user sort orders: last name or first name.
 */
package se.zaltero.android.nativemint.other;

public class SortOrderUsers {

    public static final int SORT_NAME_LAST = 0;
    public static final int SORT_NAME_FIRST = 1;

}
