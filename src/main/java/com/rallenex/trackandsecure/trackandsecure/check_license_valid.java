package com.rallenex.trackandsecure.trackandsecure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class check_license_valid {
	 
	 String MyDevice;
	 String result="";
	 String TAG_SUCCESS = "success";
	 String TAG_PRODUCT = "products";
	 String TAG_LICENSE = "date_end";
	 check_license_valid(String MyLicense){
		 MyDevice=MyLicense;}
	 public String MyLicense(){ return MyDevice;    }
	 public void MyLicense(String MyLicense){ MyDevice=MyLicense;}
	 public String GetDeviceLicense(){
		 StartCheck();
		while(result=="")
		{try{Thread.sleep(500);}    catch(InterruptedException e){e.printStackTrace();  }
		}
		 return result;
	 }
	public void StartCheck(){
		result="";
   try {
	   JSONParser jsonParser = new JSONParser();
	   // Параметры передаваемые на сервер (в нашем случае только один)
	   String req = "https://tracker.example/CHECK_LICENSE.php";
	   // продукты JSONArray
	   JSONArray products = null;
	   // Создание HashMap
	   ArrayList<HashMap<String, String>> productsList = new ArrayList<HashMap<String, String>>();
		   // Параметры передаваемые на сервер
		   List <NameValuePair> params22 = new ArrayList <NameValuePair>();
		   // Добавляем на сервер Название таблицы
		   params22.add(new BasicNameValuePair("TableName", MyDevice.toLowerCase()));
		   // Формирование ответа от сервера
		   JSONObject json = jsonParser.makeHttpRequest(req, "POST", params22);
		   // Проверка на сатуч ошибки
		   try {
			   // Получить значение успешности запроса
			   int success = json.getInt(TAG_SUCCESS);
			   if (success == 1) {
				   // Продукты найдены
				   // Получение значения продукта
				   // продукты массив JSON
				   products = json.getJSONArray(TAG_PRODUCT);
				   String AlarmInfo = "";
					   for (int i = 0; i < products.length(); i++) {
					   JSONObject c = products.getJSONObject(i);
					   // сохраняем каждый json item в переменную
					   AlarmInfo = c.getString(TAG_LICENSE);
					   // создаем новый HashMap
					   HashMap<String, String> map = new HashMap<String, String>();
					   // добавляем каждый дочерний узел в HashMap  ключ => значение
					   map.put(TAG_LICENSE, AlarmInfo);
					   // добавляем HashList в ArrayList
					   productsList.add(map);
					   
					   result="1";
				   }
			   }
			   else result="0";
			   }
               catch (JSONException e){ e.printStackTrace();result="0";}
   			    }
	      catch (Exception e){
       	        e.printStackTrace();
                result="0";}		   
 	     }
}
