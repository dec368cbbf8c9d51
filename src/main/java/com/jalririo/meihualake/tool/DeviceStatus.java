package com.jalririo.meihualake.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class DeviceStatus {

    /**
     * The device's Android id; where the system gives none, an id made once and kept in the
     * "device" preferences.
     */
    public static String getUniqueID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.equals("")) {
            SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            id = preferences.getString("id", "");
            if (id.equals("")) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString("id", id).commit();
            }
        }
        return id;
    }
}
