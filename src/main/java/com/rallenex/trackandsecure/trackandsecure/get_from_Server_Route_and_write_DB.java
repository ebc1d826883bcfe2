/*
 * Keeps a local copy of the other device's route in the table mytable of the database that
 * DBHelper3 opens. CreateLocalDB seeds one row of zeros, but only when the database file
 * "OtherDeviceDB" is missing. WriteDB posts the device's data table name to the server and, when
 * success is 1, replaces every row with the returned points. Both methods run on the calling
 * thread.
 */
package com.rallenex.trackandsecure.trackandsecure;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class get_from_Server_Route_and_write_DB {
 final String LOG_TAG = "myLogs";
 /**
  * Set by WriteDB; CreateLocalDB uses its own local helper instead.
  */
 DBHelper3 dbHelper;
	public get_from_Server_Route_and_write_DB(){
	}
	public void CreateLocalDB(ContextWrapper wrap){
		// The check is by file name, so a later call with an existing database inserts nothing.
		if (doesDatabaseExist(wrap,"OtherDeviceDB")==false){
			try {
				DBHelper3 dbHelper = new DBHelper3(wrap);
				ContentValues cv = new ContentValues();
				String time ="0";
				String date ="0";
				double lit = 0;
				double lon = 0;
				// Placeholder row: "0" strings for time and date, "0.00" for mins, and numeric
				// zeros for lat, lon and speed.
				String mins ="0.00";
				double speed =0;
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				cv.put("time", time);
				cv.put("date",date);
				cv.put("lit", lit);
				cv.put("lon",lon);
				cv.put("mins", mins);
				cv.put("speed", speed);
				db.insert("mytable", null, cv);
				dbHelper.close();
			}
			catch (Exception e) {
			}
		};
    }
	private static boolean doesDatabaseExist(ContextWrapper context, String dbName) {
		File dbFile = context.getDatabasePath(dbName);
		return dbFile.exists();
	}
	public void WriteDB(String ConnectedId,Context con){
	 try {
	 dbHelper = new DBHelper3(con);
     SQLiteDatabase db = dbHelper.getWritableDatabase();
	 ContentValues cv = new ContentValues();
	 String TAG_SUCCESS = "success";
	 String TAG_PRODUCT = "products";
	 String TAG_DATE = "date";
	 String TAG_LAT = "lat";
	 String TAG_LON = "lon";
	 String TAG_TIME = "time";
	 String TAG_SPEED = "speed";
	 String TAG_MINS = "mins";
		 JSONParser jsonParser = new JSONParser();
		 // Параметры передаваемые на сервер (в нашем случае только один)
		 String url_create_create_request_addACC = "https://tracker.example/GET_DATA.php";
		 // продукты JSONArray
		 JSONArray products = null;
		 // Создание HashMap
		 ArrayList<HashMap<String, String>> productsList = new ArrayList<HashMap<String, String>>();
		 // Параметры передаваемые на сервер
		 List <NameValuePair> params2 = new ArrayList <NameValuePair>();
		 // Добавляем на сервер Название таблицы
		 params2.add(new BasicNameValuePair("TableName", ConnectedId.toLowerCase() + "_DATA"));
		 // Формирование ответа от сервера
		JSONObject json = jsonParser.makeHttpRequest(url_create_create_request_addACC,"POST", params2);
		 // Проверка на сатуч ошибки
		 try {
			 // Получить значение успешности запроса
			 int success = json.getInt(TAG_SUCCESS);
			 if (success == 1) {
				 // the old route is replaced only once the new one has arrived
				 db.delete("mytable", null, null);
				 //удаление всей таблицы
				 db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'mytable'");
				 // Продукты найдены
				 // Получение значения продукта
				 // продукты массив JSON
					 products = json.getJSONArray(TAG_PRODUCT);
					 // If a point lacks a field, the JSONException ends the loop with only the
					 // rows inserted so far, and the interrupt below is skipped.
					 for (int i = 0; i < products.length(); i++) {
					 JSONObject c = products.getJSONObject(i);
					 // сохраняем каждый json item в переменную
					 String date = c.getString(TAG_DATE);
					 String lat = c.getString(TAG_LAT);
					 String lon = c.getString(TAG_LON);
					 String time = c.getString(TAG_TIME);
					 String speed = c.getString(TAG_SPEED);
					 String mins = c.getString(TAG_MINS);
				     // The same ContentValues is reused. Each put overwrites the same six keys, so
				     // each insert holds only the current point. Latitude goes into the column
				     // "lit".
				     cv.put("time", time);
					 cv.put("date", date);
					 cv.put("lit", lat);
					 cv.put("lon", lon);
					 cv.put("mins", mins);
					 cv.put("speed", speed);
					 db.insert("mytable", null, cv);}
				     db.close();
				     dbHelper.close();}
			 // Sets the calling thread's interrupt flag whenever the JSON parses, whatever the
			 // value of success, so that thread's next sleep or wait throws InterruptedException
			 // at once.
			 Thread.currentThread().interrupt();
			 }
		 catch (JSONException e) { e.printStackTrace();}
		 // Runs on every path that reaches it, including after the close inside the success
		 // branch.
		 dbHelper.close();
		}
	catch (Exception e){ e.printStackTrace(); dbHelper.close(); }
	}
}
