package com.rallenex.trackandsecure.trackandsecure;

import android.content.Context;

import com.rallenex.trackandsecure.trackandsecure.util.Save_Load_Preff_License;

/** The app's preferences, in the order of arguments its callers use; the store is Save_Load_Preff_License. */
public class sPreff extends Save_Load_Preff_License {

    public void SavePreff(Context con, String key, String value) {
        SavePref(key, value, con);
    }

    public String LoadPreff(Context con, String key, String value) {
        return LoadPreff(key, value, con);
    }
}
