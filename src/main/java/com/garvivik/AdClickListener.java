package com.garvivik;

import android.app.Activity;
import android.view.View;

public class AdClickListener implements View.OnClickListener
{
	public final Activity activity;

	public AdClickListener(Activity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		AdFileUtil.openLink(activity, Ad.readyLink, Ad.readyPackage, "FULLAD");
		activity.finish();
	}
}
