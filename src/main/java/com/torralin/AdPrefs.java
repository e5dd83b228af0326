package com.torralin;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPrefs {
	/** 0 ask, 1 accepted, 2 declined */
	static int authorized = 0;
	static int firstRun = 0;
	static long interval = 0;

	static void load(Context context){
		SharedPreferences prefs = context.getSharedPreferences("adhub", Context.MODE_PRIVATE);
		authorized = prefs.getInt("authorized", 0);
		firstRun = prefs.getInt("firstRun", 0);
		interval = prefs.getLong("interval", 0);
	}

	/** firstRunSave: the first-run save */
	static void save(Context context, boolean firstRunSave){
		if(firstRunSave) firstRun = 1;
		context.getSharedPreferences("adhub", Context.MODE_PRIVATE).edit()
				.putInt("authorized", authorized)
				.putInt("firstRun", firstRun)
				.putLong("interval", interval)
				.commit();
	}
}
