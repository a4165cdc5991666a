/* Stand-in for the retired Google Maps add-on (com.google.android.maps), which no registry serves. */
package com.google.android.maps;

/** A point in micro-degrees. */
public class GeoPoint {
	private final int latE6;
	private final int lonE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		latE6 = latitudeE6;
		lonE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latE6;
	}

	public int getLongitudeE6() {
		return lonE6;
	}
}
