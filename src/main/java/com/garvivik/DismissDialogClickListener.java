package com.garvivik;

import android.app.AlertDialog;
import android.view.View;

public class DismissDialogClickListener implements View.OnClickListener
{
	public final AlertDialog dialog;

	public DismissDialogClickListener(Ad ad, AlertDialog dialog)
	{
		this.dialog = dialog;
	}

	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
