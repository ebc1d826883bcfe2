// Stand-in for the Google Maps Marker (Google Play services is not served here).
package com.google.android.gms.maps.model;

public final class Marker {
    public final MarkerOptions options;
    public boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
