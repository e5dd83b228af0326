package com.garvivik;

import android.widget.Toast;

public class ToastTask implements Runnable
{
	public final SerialNum owner;
	public final String text;

	public ToastTask(SerialNum serialNum, String text)
	{
		owner = serialNum;
		this.text = text;
	}

	public void run()
	{
		Toast.makeText(owner.context, text, Toast.LENGTH_LONG).show();
	}
}
