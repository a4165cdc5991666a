/* Stand-in for the retired Google Maps add-on (com.google.android.maps), which no registry serves. */
package com.google.android.maps;

import android.graphics.Point;

/** Turns map points into screen pixels. */
public interface Projection {
	Point toPixels(GeoPoint in, Point out);
}
