/*
 * Shows a map centred on the latitude and longitude passed in the Intent. A translucent circle is
 * drawn around that point, and a marker's snippet comes from a reverse geocode. onCreate reads the
 * position, move() turns it into the shared geoPoint, PositionOverlay is put at overlay index 0,
 * and marker() appends the marker overlay. The circle has a fixed pixel size for each zoom level,
 * and the go button re-centres the map on the same point. The zoom buttons drive mapController
 * directly and rebuild the circle overlay each time they appear.
 */
package kr.co.zendero.easycheckDirect;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class DisplayMap extends MapActivity {

	private MapView mapView;
	private TextView Navi_title;
	private List<Overlay> cPOverlays;
	private Drawable checkPoint;
	private MapController mapController;
	private GeoPoint geoPoint;
	private DisplayMapOverlay itemizedOverlay;
	/**
	 * Starting zoom level; at 18 the position circle is drawn with a 170-pixel radius.
	 */
	private int zoomlevel = 18;
	/**
	 * Latitude and longitude in degrees from the Intent, or 0 when an extra is missing.
	 */
	private Double lati;
	private Double longi;
	private ImageButton btnBack;
	private ImageButton btnHome;
	private ImageButton btnGo;
	/**
	 * PositionOverlay.draw writes this on each pass and reads it only within that same pass.
	 */
	private int mRadius;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.display_map);

		btnBack = (ImageButton)findViewById(R.id.topnavi_BT_back);	
		btnHome = (ImageButton)findViewById(R.id.topnavi_BT_home);
		
		Navi_title = (TextView)findViewById(R.id.topnavi_TV_title);
		Navi_title.setText("거래위치");
		
		btnBack.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
		btnGo = (ImageButton)findViewById(R.id.mapview_IB_go);
		btnGo.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				// Uses the same conversion as move(): degrees times 1,000,000, cast to int
				// microdegrees. For example, 37.5665 becomes 37566500, and the cast drops any
				// smaller fraction.
				geoPoint = new GeoPoint((int) (lati * 1000000),(int) (longi * 1000000));
				mapController.animateTo(geoPoint);
			}
		});

		Intent intent = getIntent();
		// These must be read before move() and marker() run below, since both depend on them.
		lati = intent.getDoubleExtra("lati", 0);
		longi = intent.getDoubleExtra("longi", 0);

		btnHome.setVisibility(View.GONE);
		
		mapView = (MapView)findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mapView.setFocusableInTouchMode(false);
		mapView.setFocusable(false);
		mapView.invalidate();
		mapController = mapView.getController();
		// The zoom buttons' listener is replaced below, so zooming goes through mapController and
		// the position overlay is rebuilt whenever the buttons appear.
		ZoomButtonsController zoomController = mapView.getZoomButtonsController();

		mapController.setZoom(zoomlevel);
		// move() must run first because it sets geoPoint, which marker() places its item at and
		// PositionOverlay.draw projects.
		move();
		// Inserting at index 0 draws the circle beneath the marker overlay that marker() appends.
		// The zoom listener depends on index 0 holding this overlay.
		mapView.getOverlays().add(0, new PositionOverlay());
		marker();

		zoomController.setOnZoomListener(new ZoomButtonsController.OnZoomListener()
		{
			@Override
			public void onZoom(boolean zoomIn) {
				if(zoomIn){
					mapController.zoomIn();
				} else {
					mapController.zoomOut();
				}
			}
			@Override
			public void onVisibilityChanged(boolean visible) {
				if(visible){
					// Swaps whatever sits at index 0 for a fresh PositionOverlay, so index 0 must
					// still be the position overlay.
					mapView.getOverlays().remove(0);
					mapView.getOverlays().add(0, new PositionOverlay());
				}
			}
		});
	}

	/**
	 * Draws a filled translucent circle with a darker outline around geoPoint. Its pixel radius
	 * depends only on the zoom level, not on any distance.
	 */
	public class PositionOverlay extends Overlay {
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			Projection projection = mapView.getProjection();

			// The radius doubles with each level from 85 at level 17 to 680 at level 20 and is
			// 1200 at level 21. Any other level gives a radius of 0.
			switch(mapView.getZoomLevel()){
			case 21:
				mRadius = 1200;
				break;
			case 20:
				mRadius = 680;
				break;
			case 19:
				mRadius = 340;
				break;
			case 18:
				mRadius = 170;
				break;
			case 17:
				mRadius = 85;
				break;
			default : 
				mRadius = 0;
			break;
			}

			// Overlay.draw is called once for the shadow pass and once for the normal pass;
			// drawing only in the normal pass paints the circle once.
			if (shadow == false) {
				Point point = new Point();
				projection.toPixels(geoPoint, point);

				Paint paint = new Paint();
				// The circle is filled at alpha 80 of 255, then the same bounds are stroked at
				// alpha 180 and 3 pixels wide to form the outline.
				paint.setARGB(80, 173, 211, 255);
				paint.setAntiAlias(true);
				paint.setFakeBoldText(true);
				canvas.drawCircle(point.x, point.y, mRadius, paint);

				Paint paint2 = new Paint();
				paint2.setARGB(180, 173, 211, 255);
				paint2.setAntiAlias(true);
				paint2.setFakeBoldText(true);
				paint2.setStyle(Paint.Style.STROKE);
				paint2.setStrokeWidth(3);


				RectF ovel = new RectF((point.x-mRadius) ,(point.y-mRadius) ,(point.x+mRadius) ,(point.y+mRadius));		

				canvas.drawOval(ovel, paint2);

			}
		}
	}

	public void move(){
		// Converts the position to microdegrees and stores it in geoPoint, which both overlays and
		// the go button use.
		geoPoint = new GeoPoint((int) (lati * 1000000),(int) (longi * 1000000));
		mapController.animateTo(geoPoint);
	}

	public void marker(){
		cPOverlays = mapView.getOverlays();
		checkPoint = this.getResources().getDrawable(R.drawable.img_common_marker);
		itemizedOverlay = new DisplayMapOverlay(checkPoint, this);

		// This sets the default locale for the whole process, not only this screen, before the
		// Geocoder is built.
		Locale.setDefault(Locale.KOREA);
		Geocoder geocoder = new Geocoder(getApplicationContext());
		List<Address> addressList = null;

		String localname = "";
		try {
			addressList = geocoder.getFromLocation(
					lati,
					longi,					
					1);
			// At most one result is asked for, so localname is set at most once. An empty or null
			// result or an IOException leaves the snippet "".
			if(addressList != null) for(Address address : addressList){
				String placeName = address.getLocality();
				String aassName = address.getThoroughfare();
				localname = String.format(
						"%s %s",
						placeName, aassName);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The item gets an empty title and the locality-and-street snippet, and is handed to
		// DisplayMapOverlay through addItem.
		OverlayItem overlayItem = new OverlayItem(geoPoint, "", localname);
		itemizedOverlay.addItem(overlayItem);	
		cPOverlays.add(itemizedOverlay);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
