package com.garvivik;

import android.view.View;

public class NotificationClickListener implements View.OnClickListener
{
	public final EngineAd engine;

	public NotificationClickListener(EngineAd engine)
	{
		this.engine = engine;
	}

	public void onClick(View v)
	{
		AdFileUtil.openLink(engine, engine.adItem.link, engine.adItem.packageName, "NOTIFICATION");
		engine.finish();
	}
}
