/*
 * Part of the host stand-in: the phone's geocoding service. Robolectric's Geocoder knows no
 * places; this one answers from stubs/data/places.txt with the first places within about a
 * kilometre (0.01 degree) of the point asked. Registered in robolectric.properties.
 */
package stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class Places {

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> found = new ArrayList<>();
		for (String[] p : Servers.data("places.txt")) {
			if (found.size() < maxResults && Math.abs(Double.parseDouble(p[0]) - latitude) < 0.01
					&& Math.abs(Double.parseDouble(p[1]) - longitude) < 0.01) {
				Address a = new Address(Locale.KOREA);
				a.setLatitude(Double.parseDouble(p[0]));
				a.setLongitude(Double.parseDouble(p[1]));
				a.setLocality(p[2]);
				a.setThoroughfare(p[3]);
				found.add(a);
			}
		}
		return found;
	}
}
