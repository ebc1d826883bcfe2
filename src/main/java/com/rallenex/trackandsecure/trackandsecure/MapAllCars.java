package com.rallenex.trackandsecure.trackandsecure;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map of several cars. Each "carsclick" entry has the form "name;/;lat;/;lon;/;id". For example,
 * "Car1;/;55.7;/;37.6;/;abc" gives index 0 as the marker title, 1 and 2 as the first position, and
 * 3 as the id looked up on the server.
 */
public class MapAllCars extends FragmentActivity {

    private GoogleMap mMap;
    public MarkerOptions marker;
    public boolean flagMove = true;

    /**
     * The poll thread writes these fields and then posts STATUS_MAP. The handler draws whatever
     * values they hold when it runs.
     */
    public String CurrenCarName = "", CurrentLat = "0", CurrentLon = "0";
    String[] CarsListData;
    String[] params;

    Handler h;
    volatile boolean threadFlag;

    CheckBox chbAutoUpdate;

    final int STATUS_MAP = 1, STATUS_CLEAR_MAP = 2;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        chbAutoUpdate = (CheckBox) findViewById(R.id.chbAutoUpdateLocation);
        chbAutoUpdate.setVisibility(View.VISIBLE);
        threadFlag = true;

        CarsListData = getIntent().getExtras().getStringArray("carsclick");

        Toast.makeText(MapAllCars.this, R.string.MapCurrLocOtherdevMoveCam,
                Toast.LENGTH_LONG).show();

        // Only the first entry is drawn here, because setUpMapIfNeeded draws only while mMap is
        // still null.
        for(int i=0; i < CarsListData.length; i++) {

            String[] TempData = CarsListData[i].split(";/;");
            setUpMapIfNeeded(TempData[0], TempData[1], TempData[2]);
        }


        getParams_2();

        // CarsListData must be non-empty and the map fragment must return a map, otherwise mMap is
        // null here and taps do nothing. Tapping the map switches camera following on or off.
        if (mMap != null) mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
            public void onMapClick(LatLng point){

                // Задаются проверки если нажата была точка на экране - то движение или останавливает камеру или нет - обнавление карты.
                if (flagMove == false) {
                    flagMove = true; // автоматически перемещается
                    Toast.makeText(getApplicationContext(), R.string.MapCurrLocOtherdevMoveCamOn, Toast.LENGTH_SHORT).show();
                }
                else {
                    flagMove = false; // останавливаем камеру - она не будет переемещаться.
                    Toast.makeText(getApplicationContext(), R.string.MapCurrLocOtherdevMoveCamff, Toast.LENGTH_SHORT).show();
                }
            }
        });

        h = new Handler() {

            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case STATUS_MAP:

                        try {
                           setUpMap(CurrenCarName, CurrentLat, CurrentLon); // отправляем данные для отображения на Гугл мап
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case STATUS_CLEAR_MAP:

                        if (mMap != null) mMap.clear();
                        break;
                }
            }
        };
    }  // end method OnCreate

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // The thread exits only after its current sleep, up to 20 s later.
        threadFlag = false;
        super.onDestroy();
    }

    /**
     * While the box is checked, each car is fetched and drawn in turn. The 500 ms pause gives the
     * handler time to draw one car before the next car overwrites the shared fields. While the box
     * is unchecked, the box is checked again once a second.
     */
    public void getParams_2() {
        Thread t = new Thread(new Runnable() {
            public void run() {


                    get_from_server_AllSettings allSet = new get_from_server_AllSettings();
                while (threadFlag) {
                    if (chbAutoUpdate.isChecked()) {

                        for(int i=0; i < CarsListData.length; i++) {

                            String[] TempData = CarsListData[i].split(";/;");

                            // Получаем все данные с сервера
                            String[] carSettings = allSet.Get_All_Settings(TempData[3]);  // параметры
                            CurrenCarName = TempData[0]; // имя автомобиля
                            // берем только lat and lon в переменные
                            CurrentLat = carSettings[6];
                            CurrentLon = carSettings[7];

                            try {
                                h.sendEmptyMessage(STATUS_MAP); // пишем в хендлер сообщение
                            } catch (Exception e) {
                                e.getStackTrace(); // Обработчик
                            }

                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }

                        // задержка
                        try {
                            // Markers stay visible for 20 s. The map is cleared only if the box is
                            // still checked, so unchecking it during the wait keeps the last
                            // markers on screen.
                            Thread.sleep(20000);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }

                        if (chbAutoUpdate.isChecked()) {
                            h.sendEmptyMessage(STATUS_CLEAR_MAP); // отчищаем карту
                        }

                    }  // end if flag
                    else {
                        // задержка
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }

                    }

                }  // end while Thread

             }  // end run
        });
        t.start();
    }

    private void setUpMapIfNeeded(String CarName, String CarLat, String CarLon) {
        // Do a null check to confirm that we have not already
        // instantiated the map.
        if (mMap == null) {
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap(CarName, CarLat, CarLon);
            }
        }
    }

    // передаем в метод данные
    private void setUpMap(String CarName, String CarLocationFirstLat, String CarLocationFirstLon) {
        // Adds a marker and a 15 m circle and never clears anything; clearing is done only by
        // STATUS_CLEAR_MAP. A non-numeric coordinate makes parseDouble throw, and the handler's
        // catch absorbs it.
        mMap.setMyLocationEnabled(true); // входим в параметры определения местоположения

        LatLng currentLocation = new LatLng(Double.parseDouble(CarLocationFirstLat), Double.parseDouble(CarLocationFirstLon));

        if (mMap != null) {

            if (flagMove) {
                // With following on, the camera jumps to each car in turn at zoom 17.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 17));
            }

            Marker mar = mMap.addMarker(new MarkerOptions()
                    .position(currentLocation)
                    .title(CarName)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.carlocation)));

            mar.showInfoWindow();

            // Делаем радиус на карте
            CircleOptions circleOptions = new CircleOptions()
            .center(currentLocation)
            .radius(15) // In meters
            .strokeColor(Color.BLUE)
            .strokeWidth(3);

        mMap.addCircle(circleOptions);

        }
    }

    // Метод который обрабатывает станицу с которой нужно вернуться
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The thread exits only after its current sleep, up to 20 s later.
            threadFlag = false; // глобальнаяя переменная - обьявлена в классе
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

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
