package com.garvivik;

import android.content.DialogInterface;

public class AdDismissListener implements DialogInterface.OnDismissListener
{
	public final Ad owner;

	public AdDismissListener(Ad ad)
	{
		owner = ad;
	}

	public void onDismiss(DialogInterface dialog)
	{
		Ad.quitDialogShowing = false;
		owner.startDownloadThread();	//下载下一个游戏
	}
}
