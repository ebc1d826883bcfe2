// Stand-in for the Google Maps GoogleMap (Google Play services is not served here). It renders
// nothing but keeps the markers, circles, lines, camera and map type that the app sets, so that a
// screen's result can be read. With the my-location layer on, GPS fixes from the LocationManager
// reach the OnMyLocationChangeListener, as the real layer passes on the device's location.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public final List<Marker> markers = new ArrayList<Marker>();
    public final List<CircleOptions> circles = new ArrayList<CircleOptions>();
    public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    public CameraUpdate camera;
    public int mapType = MAP_TYPE_NORMAL;
    public boolean myLocationEnabled;
    public OnMapClickListener mapClickListener;
    private OnMyLocationChangeListener myLocationListener;
    private final UiSettings uiSettings = new UiSettings();
    private final Context context;

    private final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            if (myLocationListener != null) myLocationListener.onMyLocationChange(location);
        }
        public void onStatusChanged(String provider, int status, Bundle extras) {}
        public void onProviderEnabled(String provider) {}
        public void onProviderDisabled(String provider) {}
    };

    GoogleMap(Context context) {
        this.context = context;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (enabled && !myLocationEnabled) {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        } else if (!enabled) {
            lm.removeUpdates(locationListener);
        }
        myLocationEnabled = enabled;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
