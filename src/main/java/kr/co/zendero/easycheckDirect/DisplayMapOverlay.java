/*
 * After populate(), ItemizedOverlay reads size() and createItem(i). addItem appends to the list
 * and repopulates, and onTap uses the same index to show that item's snippet.
 */
package kr.co.zendero.easycheckDirect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The transaction position marker on DisplayMap. Tapping it shows the place name.
 */
public class DisplayMapOverlay extends ItemizedOverlay<OverlayItem> {
	private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	private final Context context;

	public DisplayMapOverlay(Drawable defaultMarker, Context context) {
		// boundCenterBottom puts the marker's bottom centre on the map point.
		super(boundCenterBottom(defaultMarker));
		this.context = context;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
		// Needed after every change; otherwise the overlay keeps drawing the old item set.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int index) {
		Toast.makeText(context, items.get(index).getSnippet(), Toast.LENGTH_SHORT).show();
		// Returning true consumes the tap.
		return true;
	}
}
