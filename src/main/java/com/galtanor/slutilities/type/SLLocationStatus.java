/*
 * Whether a location is confirmed, unconfirmed or not available.
 */
package com.galtanor.slutilities.type;

public enum SLLocationStatus {
    CONFIRMED, UNCONFIRMED, NO_LOCATION_AVAILABLE
}
