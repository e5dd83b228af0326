package com.garvivik;

public class HideProgressTask implements Runnable
{
	public final SerialNum owner;

	public HideProgressTask(SerialNum serialNum)
	{
		owner = serialNum;
	}

	public void run()
	{
		if(owner.progressDialog != null)
		{
			owner.progressDialog.dismiss();
		}
	}
}
