/*
 * Shows a map centred on a searched location with a pin, plus a second pin that follows the
 * device's own position. The searched position is parsed from the application's location string, a
 * "|"-separated text whose first field is longitude and second is latitude. Network and GPS
 * updates feed MyLocationListener, which stores each position and moves the current-location pin.
 * The map arrives asynchronously, so a position stored before then is drawn in onMapReady.
 * Lifecycle calls are forwarded to the MapView, and the location listener is removed in onDestroy.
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

public class FMFUSearchShowAddressMap extends CommonBothMapActivity {

    LatLng searchLocation;

    String locationString = "";

    MyLocationListener locationListener;
    Marker searchLocationMarker, currentLocationMarker;
    /**
     * The latest device position, or null until the first update arrives. It is kept so onMapReady
     * can draw a position that came in before the map existed.
     */
    LatLng myLocation;

    /**
     * Fields of the location string split on "|": index 0 is longitude and index 1 is latitude.
     */
    String[] re;

    MyAlertDialog myAlertDialog;

    GoogleMap map;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followyou_show_address_detail_with_maps);
        application = (FMFUApplication) getApplication();

        locationString = application.getLocationString();

        // split takes a regular expression, so "|" must be escaped. The string needs at least two
        // fields, or the index on the next line fails.
        re = locationString.split("\\|");

        // Field order is swapped for LatLng, so "103.8|1.3" gives latitude 1.3 and longitude
        // 103.8. Parsing as float keeps only float precision before widening to double.
        searchLocation = new LatLng(Float.parseFloat(re[1]), Float.parseFloat(re[0]));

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
        top_centre.setText(getResources().getString(R.string.follow_you_details_search_location_btn));

        loading = (RelativeLayout) findViewById(R.id.loading);

        loading.setVisibility(View.INVISIBLE);

        LocationManager locationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // add a location listener to the manager
        locationListener = new MyLocationListener();

        // update every 0ms
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        // Both providers feed the same listener, so the pin follows whichever provider reported
        // last.
        locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 0, 0, locationListener);

        // Only the network provider's enabled state is checked. When it is off, the user is
        // offered the system location settings.
        boolean enabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!enabled) {
            createGpsDisabledAlert(getResources().getString(R.string.no_gps));
            // createGpsDisabledAlert must run first because it creates myAlertDialog.
            myAlertDialog.show();
        }

        mapView = (MapView) findViewById(R.id.mapview);
        // The MapView must receive onCreate with the saved state before getMapAsync and the other
        // forwarded lifecycle calls.
        mapView.onCreate(savedInstanceState);

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;

                map.getUiSettings().setZoomControlsEnabled(false);
                // Zoom level 17 on the searched location, which also gets its own pin.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(searchLocation, 17));
                searchLocationMarker = map.addMarker(new MarkerOptions().position(searchLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_you)));

                // Draws a device position that arrived before the map was ready.
                if (myLocation != null)
                    addCurrentLocationPin(myLocation);
            }
        });
    }

    /**
     * Turns each location update into myLocation and redraws the current-location pin. The other
     * provider callbacks do nothing.
     */
    class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {
            // Any exception while handling an update is logged and the update is dropped for
            // drawing. By then myLocation is already set, so onMapReady can still draw it later.
            try {

                myLocation = new LatLng(loc.getLatitude(), loc.getLongitude());

                Log.d("C", "Lat:" + myLocation.latitude + " Lon:" + myLocation.longitude);

                addCurrentLocationPin(myLocation);

            } catch (Exception e) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationManager locationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Removing this single listener stops updates from both providers, since it was registered
        // with each.
        locationManager.removeUpdates(locationListener);
        // The dialog only exists if the network provider was off in onCreate.
        if (myAlertDialog != null) myAlertDialog.dismiss();

        mapView.onDestroy();
    }

    /**
     * Builds the dialog shown when the network provider is off. OK opens the system location
     * settings, and the second button cancels the dialog.
     */
    private void createGpsDisabledAlert(String show) {
        myAlertDialog = new MyAlertDialog(this);
        myAlertDialog.setMessage(show);
        // Back cannot dismiss the dialog, so the user must choose one of its two buttons.
        myAlertDialog.setCancelable(false);
        myAlertDialog.setButton(
                getResources().getString(R.string.popup_dialog_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent gpsOptionsIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(gpsOptionsIntent);
                    }
                });
        myAlertDialog.setButton2(getResources().getString(R.string.popup_dialog_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

    }

    /**
     * MapView needs each activity lifecycle call forwarded to it. These overrides do only that
     * after calling super.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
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
     * Removes the previous marker first, so at most one current-location pin exists. map must
     * already be set when this is called.
     */
    void addCurrentLocationPin(LatLng location) {
        if (currentLocationMarker != null)
            currentLocationMarker.remove();
        currentLocationMarker = map.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_me)));

    }

}
