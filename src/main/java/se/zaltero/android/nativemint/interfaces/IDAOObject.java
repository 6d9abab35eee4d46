/*
 * Declares an empty marker interface with no methods to implement.
 */
package se.zaltero.android.nativemint.interfaces;

public interface IDAOObject {
}
