package com.rallenex.trackandsecure.trackandsecure;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows this device's own position, with one marker that moves on every location update.
 */
public class MapsActivity extends FragmentActivity {

    private GoogleMap mMap;
    public boolean flagMove = true;  // Смотреть координаты, или стоять на месте
    public MarkerOptions marker; // maker options targeting

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // The map has to be obtained before the click listener is set on mMap below.
        setUpMapIfNeeded();

        Toast.makeText(getApplicationContext(),
                getResources().getString(R.string.To_turn_off_the_camera_move),
                Toast.LENGTH_LONG).show();

        // Tapping the map switches camera following on or off. Markers are still redrawn either
        // way.
        if (mMap != null) mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
            public void onMapClick(LatLng point){

                // Задаются проверки если нажата была точка на экране - то движение или останавливает камеру или нет - обнавление карты.
                if (flagMove == false) {
                    flagMove = true; // автоматически перемещается

                    Toast.makeText(getApplicationContext(),getResources().getString(
                            R.string.Moving_the_camera_included),
                            Toast.LENGTH_LONG).show();
                }
                else {
                    flagMove = false; // останавливаем камеру - она не будет переемещаться.

                    Toast.makeText(getApplicationContext(),getResources().getString(
                            R.string.Moving_the_camera_is_off),
                            Toast.LENGTH_LONG).show();
                }

                // здесь переопределяем OnClick
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // If the map was not available in onCreate, it is tried again each time the activity
        // resumes.
        setUpMapIfNeeded();
    }

    /**
     * Sets up the map if it is possible to do so (i.e., the Google Play services APK is correctly
     * installed) and the map has not already been instantiated.. This will ensure that we only ever
     * call {@link #setUpMap()} once when {@link #mMap} is not null.
     * <p/>
     * If it isn't installed {@link SupportMapFragment} (and
     * {@link com.google.android.gms.maps.MapView MapView}) will show a prompt for the user to
     * install/update the Google Play services APK on their device.
     * <p/>
     * A user can return to this FragmentActivity after following the prompt and correctly
     * installing/updating/enabling the Google Play services. Since the FragmentActivity may not have been
     * completely destroyed during this process (it is likely that it would only be stopped or
     * paused), {@link #onCreate(Bundle)} may not be called again so we should call this method in
     * {@link #onResume()} to guarantee that it will be called.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                // This is reached only when mMap first becomes non-null, so the location listener
                // is registered once.
                setUpMap();
            }
        }
    }

    /**
     * Enables the my-location layer and registers the location change listener.
     * <p/>
     * This should only be called once and when we are sure that {@link #mMap} is not null.
     */
    private void setUpMap() {

        mMap.setMyLocationEnabled(true); // входим в параметры определения местоположения
        mMap.setOnMyLocationChangeListener(myLocationChangeListener);  // переменное onMyLocationChangeListener
    }

    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {

            // Clearing first leaves exactly one "You are here" marker after each update.
            mMap.clear(); // чистим маркеры

            LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());

            if (mMap != null) {

                if (flagMove) {
                    // Zoom 18 is one step closer than the zoom 17 used for other cars.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 18));
                }

                marker = new MarkerOptions().position(loc).title("You are here");
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.arrow_down));
                mMap.addMarker(marker);
            }

        }
    };

    // Метод для изменения типа карты - нормальная и спутник
    public void ChangeMapType(View view) {

        switch (view.getId()) {
            case R.id.btnMapType:
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID); // карта на спутнике
                break;
            case R.id.btnMapTypeNormal:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL); // обычная карта
                break;
        }
    }

}
