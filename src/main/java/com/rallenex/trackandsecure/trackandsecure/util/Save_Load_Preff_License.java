/*
 * Saves and reads string values in the app's default SharedPreferences, fetched again from the
 * given Context on every call.
 */
package com.rallenex.trackandsecure.trackandsecure.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Save_Load_Preff_License {

    /** Class for save and load preferences*/
    SharedPreferences sPref;

    public Save_Load_Preff_License(){}


    public void SavePref (String key, String value, Context con) {
        sPref = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(key, value);
        // commit writes synchronously before returning.
        ed.commit();
    }

    public String LoadPreff (String key, String value, Context con) {
        sPref = PreferenceManager.getDefaultSharedPreferences(con);
        // Returns the stored string, or the passed-in value when the key is absent.
        value = sPref.getString(key,value);
        return value;
    }

}
