/*
 * Plain stand-in for Google Maps (com.google.android.gms.maps): the served library needs Google Play
 * services on the device, which the host lacks. It draws no map; it keeps what the app asks of it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng cameraTarget;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void animateCamera(CameraUpdate update) {
		cameraTarget = update.target;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	/** Where the camera was last sent; read back by tests. */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	/** The markers on the map now; read back by tests. */
	public List<Marker> getMarkers() {
		return markers;
	}
}
