/* Stand-in for the retired Google Maps add-on (com.google.android.maps), which no registry serves. */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomButtonsController;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain map: no tiles, a flat background with its overlays drawn on it. Points are placed by
 * the Web Mercator projection around the centre at the current zoom (256-pixel world at zoom 0).
 */
public class MapView extends View {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private ZoomButtonsController zoomButtons;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
	}

	/**
	 * This stub ignores the flag, so no zoom buttons appear, unlike the Google Maps add-on, which
	 * shows built-in controls when it is true.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public ZoomButtonsController getZoomButtonsController() {
		if (zoomButtons == null) {
			zoomButtons = new ZoomButtonsController(this);
		}
		return zoomButtons;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public Projection getProjection() {
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null) {
					out = new Point();
				}
				double scale = 256 * Math.pow(2, zoom);
				out.x = (int) Math.round(getWidth() / 2.0 + (worldX(in) - worldX(center)) * scale);
				out.y = (int) Math.round(getHeight() / 2.0 + (worldY(in) - worldY(center)) * scale);
				return out;
			}
		};
	}

	private static double worldX(GeoPoint p) {
		return (p.getLongitudeE6() / 1e6 + 180) / 360;
	}

	private static double worldY(GeoPoint p) {
		double s = Math.sin(Math.toRadians(p.getLatitudeE6() / 1e6));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Here only a finger lift does anything, passing the tap to the overlays; a drag never
		// pans the map as it does in the add-on.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (Overlay o : overlays) {
				if (o instanceof ItemizedOverlay && ((ItemizedOverlay<?>) o).onTap((int) event.getX(), (int) event.getY(), this)) {
					return true;
				}
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay o : overlays) {
			o.draw(canvas, this, true);
			o.draw(canvas, this, false);
		}
	}
}
