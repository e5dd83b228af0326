package com.torralin;

import android.content.Context;

public class ResUtil {
	static int layoutId(Context context, String name){
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	static int viewId(Context context, String name){
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
