package com.garvivik;

import android.content.DialogInterface;

public class RateClickListener implements DialogInterface.OnClickListener
{
	public final String appId;

	public RateClickListener(Ad ad, String id)
	{
		appId = id;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		AdFileUtil.openLink(Ad.appContext, appId, Ad.appContext.getPackageName(), "RATE");
		dialog.dismiss();
	}
}
