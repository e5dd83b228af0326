package com.garvivik;

import android.content.DialogInterface;

import java.net.HttpURLConnection;

//取消等待即中断验证
public class ProgressCancelListener implements DialogInterface.OnCancelListener
{
	public final SerialNum owner;

	public ProgressCancelListener(SerialNum serialNum)
	{
		owner = serialNum;
	}

	public void onCancel(DialogInterface dialog)
	{
		HttpURLConnection connection = owner.connection;
		if(connection != null)
		{
			connection.disconnect();
		}
	}
}
