/* Stand-in for the retired Google Maps add-on (com.google.android.maps), which no registry serves. */
package com.google.android.maps;

import android.app.Activity;

/** An Activity that shows a MapView. */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
