package com.garvivik;

import android.content.DialogInterface;

public class DialogShowListener implements DialogInterface.OnShowListener
{
	public final SerialNum owner;

	public DialogShowListener(SerialNum serialNum)
	{
		owner = serialNum;
	}

	public void onShow(DialogInterface dialog)
	{
		if(owner.serialInput != null)
		{
			owner.serialInput.requestFocus();
		}
	}
}
