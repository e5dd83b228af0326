package com.garvivik;

import android.app.AlertDialog;
import android.view.View;

public class AdQuitClickListener implements View.OnClickListener
{
	public final AlertDialog dialog;

	public AdQuitClickListener(Ad ad, AlertDialog dialog)
	{
		this.dialog = dialog;
	}

	public void onClick(View v)
	{
		AdFileUtil.openLink(Ad.appContext, Ad.readyLink, Ad.readyPackage, "QUITAD");
		dialog.dismiss();
	}

}
