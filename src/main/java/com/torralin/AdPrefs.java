package com.torralin;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPrefs {
	private static final String PREFS_NAME = "adhub";

	/** 0 ask, 1 accepted, 2 declined */
	static int authorized = 0;
	static int firstRun = 0;
	static long interval = 0;

	static synchronized void load(Context context){
		if(context==null) return;
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		authorized = prefs.getInt("authorized", 0);
		firstRun = prefs.getInt("firstRun", 0);
		interval = prefs.getLong("interval", 0);
	}

	static synchronized void save(Context context, boolean firstRunSave){
		if(firstRunSave) firstRun = 1;
		if(context==null) return;
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt("authorized", authorized);
		editor.putInt("firstRun", firstRun);
		editor.putLong("interval", interval);
		editor.commit(); // written at once: the quit dialog may kill the process right after
	}
}
