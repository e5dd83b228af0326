package com.garvivik;

import android.os.Handler;
import android.os.Message;

public class AdMessageHandler extends Handler
{
	public final Ad owner;

	public AdMessageHandler(Ad ad)
	{
		owner = ad;
	}

	@Override
	public void handleMessage(Message message)
	{
		switch (message.what)
		{
			case 1:
				owner.reportNativeAd(message.arg1);
				break;
			case 2:
				owner.setJniAdByIndex(message.arg1);
				break;
			case 3:
				owner.startDownloadThread();
				break;
		}
	}
}
