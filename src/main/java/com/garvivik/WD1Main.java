package com.garvivik;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageButton;

public class WD1Main extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("wd1_main", "layout", getPackageName()));
        ImageButton btnAd = (ImageButton)findViewById(getResources().getIdentifier("wd1adbtn_ad", "id", getPackageName()));
        btnAd.setImageDrawable(Ad.readyBitmap);
        
        btnAd.setOnClickListener(new AdClickListener(this));
        ImageButton btnClose = (ImageButton)findViewById(getResources().getIdentifier("wd1adbtn_close", "id", getPackageName()));
        btnClose.setOnClickListener(new AdCloseClickListener(this));
        
        Ad.adDisabled = true;
        if(Ad.listener != null)
        {
            Ad.listener.OnAdShowed();
        }
	}
	
	@Override
    public void onDestroy()
    {
        super.onDestroy();
        Ad.adDisabled = false;
        if(Ad.listener != null)
        {
        	Ad.listener.OnAdDismissed();
        }
        if(Ad.handler != null)
        {
    		Message msg = new Message();
    		msg.what = 3;
    		Ad.handler.sendMessage(msg);
        }
    }
}
