/*
 * How the carrier is moving, UNKNOWN when not determined.
 */
package com.galtanor.slutilities.type;

public enum SLMotionType {
    STANDING, WALKING, RUNNING, STAIR, ESCALATOR, ELEVATOR, UNKNOWN
}
