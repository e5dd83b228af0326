package com.garvivik;

import android.app.Activity;
import android.content.DialogInterface;

public class ExitClickListener implements DialogInterface.OnClickListener
{
	public ExitClickListener(Ad ad)
	{
		
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
        dialog.dismiss();
        ((Activity)Ad.appContext).finish();
	}
}
