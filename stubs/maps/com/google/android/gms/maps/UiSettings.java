// Stand-in for the Google Maps UiSettings (Google Play services is not served here): keeps the setting.
package com.google.android.gms.maps;

public class UiSettings {
    public boolean rotateGesturesEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
