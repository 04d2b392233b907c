/*
 * Shows a searched location and the device's own live position on one Google map. onCreate parses
 * the stored location string into a LatLng, registers one listener with both the network and GPS
 * providers, and loads the map asynchronously. The map callback and the listener share myLocation
 * and call addCurrentLocationPin, so the "me" pin can be drawn by whichever of them runs after the
 * other. The other lifecycle overrides forward each callback to the MapView, and onDestroy also
 * stops location updates.
 */
package com.pelvelor.fmfu;

import CustomWidget.MyAlertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class FMFUFollowYouShowAddressMap extends CommonBothMapActivity {

	/**
	 * Parts of locationString after splitting on "|": index 0 is longitude, index 1 is latitude.
	 */
	String[] re;
	
	Marker searchLocationMarker;
	LatLng myLocation;
	MyLocationListener locationListener;
	Marker currentLocationMarker;
	MyAlertDialog myAlertDialog;
	String locationString = "";
	/**
	 * Fixed target shown with the "you" pin; it is set once in onCreate before the map is
	 * requested.
	 */
	LatLng searchLocation;
	GoogleMap map;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.followyou_show_address_detail_with_maps);
		application = (FMFUApplication) getApplication();

		// location string holds "longitude|latitude"
		locationString = application.getLocationString();
		re = locationString.split("\\|");
		// Indices are swapped because the string stores longitude first, so "114.17|22.28" gives
		// LatLng(22.28, 114.17); a string without "|" leaves re with one element, and re[1] then
		// throws.
		searchLocation = new LatLng(Float.parseFloat(re[1]),
				Float.parseFloat(re[0]));

		top_left = (Button) findViewById(R.id.top_left);
		top_right = (Button) findViewById(R.id.top_right);
		top_centre = (TextView) findViewById(R.id.top_centre);
		top_left_tv = (TextView) findViewById(R.id.top_left_tv);
		top_right_tv = (TextView) findViewById(R.id.top_right_tv);
		top_left.setVisibility(View.VISIBLE);
		top_right.setVisibility(View.INVISIBLE);
		top_left_tv.setVisibility(View.VISIBLE);
		top_right_tv.setVisibility(View.INVISIBLE);
		top_centre.setVisibility(View.VISIBLE);
		top_centre.setText(getResources().getString(
				R.string.follow_you_details_search_location_btn));
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.INVISIBLE);

		LocationManager nLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new MyLocationListener();

		// Both providers use a 0 ms and 0 m minimum and feed the same listener, so each fix from
		// either source moves the "me" pin.
		nLocationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		nLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				0, 0, locationListener);

		// The MapView must get onCreate with the saved state before getMapAsync.
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.onCreate(savedInstanceState);

		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map = googleMap;
				//关闭缩放按钮
				map.getUiSettings().setZoomControlsEnabled(false);
				//移动镜头和缩小放大
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(
						searchLocation, 17));
				//在地图中加记录
				searchLocationMarker = map
						.addMarker(new MarkerOptions().position(searchLocation)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.map_pin_you)));
				// A fix may arrive before the map is ready; the listener then fails on the null
				// map and logs the error, but myLocation is already stored, so the pin is drawn
				// here instead.
				if (myLocation != null) {
					addCurrentLocationPin(myLocation);
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocationManager nLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Stops updates so the listener does not add markers to a map whose view is being
		// destroyed; the same listener instance must be passed as was registered.
		nLocationManager.removeUpdates(locationListener);
		if (myAlertDialog != null) myAlertDialog.dismiss();
		mapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
		mapView.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
		mapView.onStop();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);

	}

	/**
	 * Location fixes arrive here from both providers registered in onCreate; only
	 * onLocationChanged has a body.
	 */
	class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {

			try {
				myLocation = new LatLng(location.getLatitude(), location.getLongitude());
				Log.d("C", "Lat:" + myLocation.latitude + " Lon:"
						+ myLocation.longitude);
				addCurrentLocationPin(myLocation);

			} catch (Exception e) {
				// Catches the failure when map is still null, so an early fix is not lost.
				Log.d("C", e.toString());
			}

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	private void createGpsDisabledAlert(String show) {
		// Built into the field so that onDestroy can dismiss it; YES opens the system
		// location-source settings and NO cancels the dialog.
		myAlertDialog = new MyAlertDialog(this);

		myAlertDialog.setTitle("title");
		myAlertDialog.setMessage("message");
		myAlertDialog.setCancelable(false);
		myAlertDialog.setButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent gpsOptionsIntent = new Intent(
								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(gpsOptionsIntent);
					}
				});
		myAlertDialog.setButton2("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
	}

	void addCurrentLocationPin(LatLng location) {
		// Removing the old marker keeps at most one "me" pin on the map; map must already be
		// assigned, or addMarker throws.
		if (currentLocationMarker != null) {
			currentLocationMarker.remove();
		}
		currentLocationMarker = map.addMarker(new MarkerOptions()
				.position(location).icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.map_pin_me)));
	}
}
