/*
 * Plain stand-in for Google Maps (com.google.android.gms.maps): the served library needs Google Play
 * services on the device, which the host lacks. It draws no map; it keeps what the app asks of it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng);
	}
}
