package com.garvivik;

import android.view.View;

public class OkClickListener implements View.OnClickListener
{
	public final SerialNum owner;

	public OkClickListener(SerialNum serialNum)
	{
		owner = serialNum;
	}

	public void onClick(View v)
	{
		owner.verifySerial(owner.serialInput.getText().toString().trim());
	}
}
