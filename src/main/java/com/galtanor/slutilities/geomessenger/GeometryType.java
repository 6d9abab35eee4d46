/*
 * Shape kinds; GeoCircle tags itself CIRCLE and GeoRectangle RECTANGLE.
 */
package com.galtanor.slutilities.geomessenger;

public enum GeometryType {
	CIRCLE, RECTANGLE;
}
