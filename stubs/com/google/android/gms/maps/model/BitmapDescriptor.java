/*
 * Plain stand-in for Google Maps (com.google.android.gms.maps): the served library needs Google Play
 * services on the device, which the host lacks. It draws no map; it keeps what the app asks of it.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

	/** The drawable resource the pin is drawn with. */
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
