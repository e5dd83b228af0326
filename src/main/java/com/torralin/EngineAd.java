package com.torralin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class EngineAd extends Activity {
	private GoogleAnalytics analytics;
	private Tracker tracker;
	
	int adId;
	String adPath;
	AdConfig adConfig;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}
	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		analytics = GoogleAnalytics.getInstance(this);
        if(tracker==null)
		    this.tracker = analytics.getTracker("UA-XXXXXXXX-2");
		super.onCreate(savedInstanceState);
		this.setContentView(ResUtil.layoutId(this, "icz_ad_activity"));		
		Intent intent = this.getIntent();
		adPath = intent.getStringExtra("adPath");
		adId = intent.getIntExtra("adID", 1);
		String strCfgLocal = "/sdcard/adhub/ads_cache/" + this.getApplicationInfo().packageName + "/list";
		String localCfg=null;
		try {
			File f = new File(strCfgLocal);
			if(f.exists()){
				FileInputStream fin = new FileInputStream(f);
				int nLen=fin.available();
				byte[] buffer = new byte[nLen];
				fin.read(buffer);	
				localCfg = new String(buffer);
				fin.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			finish();
			return;
		}
		adConfig = new AdConfig(localCfg, adId);
		if(tracker!=null){
			tracker.sendView(adConfig.packageName + ".ShowAdEvent_Notifi");
		}
		ImageView img = (ImageView) findViewById(ResUtil.viewId(this, "imageBtn"));
		BitmapDrawable drawable = AdFileUtil.loadDrawable(adPath, "ad.jpg");
		img.setImageDrawable(drawable);
		img.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(tracker!=null){
					tracker.sendView(adConfig.packageName+".ClickAdEvent_Notifi");
				}
				try{
					String strUrl = adConfig.url;
					Uri uri = Uri.parse(strUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				} catch (Exception e){
			    	Uri strHttp = Uri.parse("https://play.google.com/store/apps/details?id="+adConfig.packageName);
			    	Intent it = new Intent(Intent.ACTION_VIEW, strHttp);
			    	it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    	startActivity(it);
			    }
				finish();
			}
		});
		Button btn = (Button) findViewById(ResUtil.viewId(this, "ad_close_btn"));		
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();				
			}			
		});
	}
}
