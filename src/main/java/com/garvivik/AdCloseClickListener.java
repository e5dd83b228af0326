package com.garvivik;

import android.app.Activity;
import android.view.View;

public class AdCloseClickListener implements View.OnClickListener
{
	public final Activity activity;

	public AdCloseClickListener(Activity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		activity.finish();
	}
}
