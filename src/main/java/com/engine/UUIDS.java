package com.engine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

//本次安装的唯一id, 首次生成后保存
public class UUIDS {
    public static String getUUID(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("uuids", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }
}
