package com.rallenex.trackandsecure.trackandsecure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class get_OtherDevice_license_status {
	final String LOG_TAG = "myLogs";
	String[] ar;
	public  get_OtherDevice_license_status(){
		this.ar=new String[50];
	}
	public String[] Get_User(String device_id) {
		// JSON теги ответа из PHP сервера
		String TAG_SUCCESS = "success";
		String TAG_PRODUCT = "products";
		String TAG_EMAIL = "email";
		String TAG_CAR_ID = "car_id";
		String TAG_LICENSE = "license";
		String TAG_LICENSE_LIST = "license_list";
		String TAG_MESSAGE_TO_ALL = "message_to_all";
		String TAG_ACTIVE_STATUS = "active_status";
		String TAG_LICENSE_COUNT = "license_count";
		try{
		JSONParser jsonParser = new JSONParser();
		// Параметры передаваемые на сервер (в нашем случае только один)
		String url_create_create_request_addACC = "https://tracker.example/GET_OTHER_DEV_LICENSE.php";
		// продукты JSONArray
		JSONArray products = null;
		// Создание HashMap
		ArrayList<HashMap<String, String>> productsList = new ArrayList<HashMap<String, String>>();
		// Параметры передаваемые на сервер
		List<NameValuePair> params2 = new ArrayList<NameValuePair>();
		// Добавляем на сервер Название таблицы
		params2.add(new BasicNameValuePair("TableName", device_id.toLowerCase()));
		// Формирование ответа от сервера
		JSONObject json = jsonParser.makeHttpRequest(url_create_create_request_addACC, "POST", params2);
		// Проверка на сатуч ошибки
		try {
			// Получить значение успешности запроса
			int success = json.getInt(TAG_SUCCESS);
			if (success == 1) {
				// Продукты найдены
				// Получение значения продукта
				// продукты массив JSON
				products = json.getJSONArray(TAG_PRODUCT);
				String email="";
				String car_id = "";
				String license = "";
				String license_list = "";
				String message_all = "";
				String status_active = "";
				String license_count = "";
				for (int i = 0; i < products.length(); i++) {
					JSONObject c = products.getJSONObject(i);
					// сохраняем каждый json item в переменную
					email = c.getString(TAG_EMAIL);
					car_id = c.getString(TAG_CAR_ID);
					license = c.getString(TAG_LICENSE);
					license_list = c.getString(TAG_LICENSE_LIST);
					message_all = c.getString(TAG_MESSAGE_TO_ALL);
					status_active = c.getString(TAG_ACTIVE_STATUS);
					license_count = c.getString(TAG_LICENSE_COUNT);

					// создаем новый HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					// добавляем каждый дочерний узел в HashMap  ключ => значение
					map.put(TAG_EMAIL, email);
					map.put(TAG_CAR_ID, car_id);
					map.put(TAG_LICENSE, license);
					map.put(TAG_LICENSE_LIST, license_list);
					map.put(TAG_MESSAGE_TO_ALL, message_all);
					map.put(TAG_ACTIVE_STATUS, status_active);
					map.put(TAG_LICENSE_COUNT, license_count);
					// добавляем HashList в ArrayList
					productsList.add(map);
					ar[0]=email;
					ar[1]=car_id;
					ar[2]=license;
					ar[3]=license_list;
					ar[4]=message_all;
					ar[5]=status_active;
					ar[6]=license_count;

				}
			} else {
				// не найдено продуктов
				ar=null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} catch (Exception e) {
	}
		return ar;
	}
}
