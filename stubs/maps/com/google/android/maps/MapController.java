/* Stand-in for the retired Google Maps add-on (com.google.android.maps), which no registry serves. */
package com.google.android.maps;

/** Moves and zooms its MapView. */
public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public int setZoom(int level) {
		view.zoom = Math.max(1, Math.min(21, level));
		view.invalidate();
		return view.zoom;
	}

	public void animateTo(GeoPoint point) {
		view.center = point;
		view.invalidate();
	}

	public boolean zoomIn() {
		return setZoom(view.zoom + 1) == view.zoom;
	}

	public boolean zoomOut() {
		return setZoom(view.zoom - 1) == view.zoom;
	}
}
