/*
 * Plain stand-in for Google Maps (com.google.android.gms.maps): the served library needs Google Play
 * services on the device, which the host lacks. It draws no map; it keeps what the app asks of it.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

	private final MarkerOptions options;
	private final List<Marker> map;

	/** Made by GoogleMap.addMarker; map is the list of markers it stands on. */
	public Marker(MarkerOptions options, List<Marker> map) {
		this.options = options;
		this.map = map;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public void remove() {
		map.remove(this);
	}
}
