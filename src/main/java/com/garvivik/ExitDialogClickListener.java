package com.garvivik;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

public class ExitDialogClickListener implements View.OnClickListener
{
	public final AlertDialog dialog;
	
	public ExitDialogClickListener(Ad ad, AlertDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public void onClick(View v)
	{
		dialog.dismiss();
        ((Activity)Ad.appContext).finish();
	}

}
