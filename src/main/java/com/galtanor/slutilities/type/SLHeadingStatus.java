/*
 * Whether a heading is confirmed or not yet confirmed.
 */
package com.galtanor.slutilities.type;

public enum SLHeadingStatus {
    CONFIRMED, UNCONFIRMED
}
