package com.garvivik;

import android.view.View;

public class CancelClickListener implements View.OnClickListener
{
	public final SerialNum owner;

	public CancelClickListener(SerialNum serialNum)
	{
		owner = serialNum;
	}

	public void onClick(View v)
	{
		owner.dialog.dismiss();
	}
}
