package com.rallenex.trackandsecure.trackandsecure;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows the last known point of one remote device, polled from the server every 5 s.
 */
public class MapsCurrentLocationOtherCar extends FragmentActivity {

    private GoogleMap mMap;
    public MarkerOptions marker;
    public boolean flagMove = true;

    /**
     * Both start as "0", so a draw made before the first poll result places the marker at 0,0.
     */
    public String CurrentLat = "0", CurrentLon = "0";
    String carIDinList;
    String[] params;

    Handler h;
    volatile boolean threadFlag;

    final int STATUS_MAP = 1;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        threadFlag = true;

        // The intent must carry an "itemclick" string, and its lowercase form is the id sent to
        // the server.
        carIDinList = getIntent().getStringExtra("itemclick");
        carIDinList = carIDinList.toLowerCase();

        getParams_2();

        setUpMapIfNeeded();
        Toast.makeText(MapsCurrentLocationOtherCar.this, R.string.MapCurrLocOtherdevMoveCam,
                Toast.LENGTH_LONG).show();

        // Tapping the map switches camera following on or off for later redraws.
        if (mMap != null) mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
            public void onMapClick(LatLng point){

                // Задаются проверки если нажата была точка на экране - то движение или останавливает камеру или нет - обнавление карты.
                if (flagMove == false) {
                    flagMove = true; // автоматически перемещается
                    Toast.makeText(getApplicationContext(), R.string.MapCurrLocOtherdevMoveCamOn, Toast.LENGTH_LONG).show();
                }
                else {
                    flagMove = false; // останавливаем камеру - она не будет переемещаться.
                    Toast.makeText(getApplicationContext(), R.string.MapCurrLocOtherdevMoveCamff, Toast.LENGTH_LONG).show();
                }
            }
        });

        h = new Handler() {

            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case STATUS_MAP:

                        try {
                            setUpMap(); // отправляем данные для отображения на Гугл мап
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                        break;
                }
            }
        };
    }  // end method OnCreate

    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
    }

    @Override
    protected void onDestroy() {
        // The poll thread exits after its current sleep, at most 5 s later.
        threadFlag = false;
        super.onDestroy();
    }

    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already
        // instantiated the map.
        if (mMap == null) {
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    // Рисуем маркер и радиус последней известной точки устройства
    private void setUpMap() {
        mMap.setMyLocationEnabled(true); // входим в параметры определения местоположения
        // Clearing before redrawing leaves exactly one marker and one circle on the map.
        mMap.clear(); // первоначальная отчистка маркера

        // A non-numeric value from the server makes parseDouble throw. The handler's catch absorbs
        // it, and the map stays cleared until the next poll.
        LatLng currentLocation = new LatLng(Double.parseDouble(CurrentLat), Double.parseDouble(CurrentLon));

        if (mMap != null) {

            if (flagMove) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 17));
            }

            marker = new MarkerOptions().position(currentLocation).
                    title(getResources().getString(R.string.MapCurrLocOtherdevLastPoint));
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.carlocation));
            mMap.addMarker(marker);


            // Делаем радиус на карте
            CircleOptions circleOptions = new CircleOptions()
                    .center(currentLocation)
                    .radius(15) // In meters
                    .strokeColor(Color.BLUE)
                    .strokeWidth(3);

            mMap.addCircle(circleOptions);

        }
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


    // Автоматическое обновление последнего маркера местоположения - вызов раз в 5 секунд
    public void getParams_2() {

        Thread t = new Thread(new Runnable() {
            public void run() {

                while (threadFlag) {

                    // Получаем все данные с сервера
                    get_from_server_AllSettings allSet = new get_from_server_AllSettings();
                    params = allSet.Get_All_Settings(carIDinList);  // параметры

                    // берем только lat and lon в переменные
                    CurrentLat = params[6];
                    CurrentLon = params[7];

                    try {
                        h.sendEmptyMessage(STATUS_MAP); // пишем в хендлер сообщение
                    } catch (Exception e) {
                        e.getStackTrace(); // Обработчик
                    }

                    // Задержка: каждые 5 сек обновляем координаты последнего маркера

                    try {
                        // Waits 5 s between polls, and each pass creates a new
                        // get_from_server_AllSettings.
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            }
        });
        t.start();

    }


    // Метод который обрабатывает станицу с которой нужно вернуться
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The poll thread exits after its current sleep, at most 5 s later.
            threadFlag = false; // глобальнаяя переменная - обьявлена в классе
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
