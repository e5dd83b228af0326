/*
 * Wraps the Ad SDK as a full-screen ad object for AdMgr. The constructor sets the area mode,
 * starts the SDK with the listener below and requests a first ad. The listener reports each load
 * result to AdMgr with a slot index and copies the SDK's interval and limit settings into AdMgr.
 * It also tracks whether an ad is on screen and forwards ad data to jniCallback when one is set.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.garvivik.Ad;
import com.garvivik.AdListener;

public class Wedo1 implements FullAdObj{
	AdMgr admgr = null;
	int index = -1;
	boolean bShowAd = false;
	Activity context;
	public IWD1JniCallback jniCallback = null;
	
	public Wedo1(AdMgr a, Activity act, boolean bSpecialArea)
	{
		admgr = a;
		context = act;
		// A true bSpecialArea gives 2 and false gives 1; the value is set before Start runs.
		Ad.force_special_area = bSpecialArea?2:1;
		Ad.Start(context, listener, admgr.TestWD1Packet, true);		
		
		LoadAd();
	}

	@Override
	public void OnPause() {
	}

	@Override
	public void OnResume() {
	}

	@Override
	public void OnStop() {
	}

	@Override
	public void OnStart() {
	}

	@Override
	public void OnDestroy() {
	}

	@Override
	public void OnBackPress() {
	}

	@Override
	public void OnHome() {
		Ad.ResetAd(context);
	}	
	
	@Override
	public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void Show(boolean bForceShowAd) {
		// Nothing is shown unless the caller forces it, the SDK reports an ad ready and no ad is
		// already on screen, so Show(false) never shows an ad.
		if (!bForceShowAd || !Ad.IsAdReady() || bShowAd )
			return;
		
		Ad.ShowAd(context);			
	}

	public void LoadAd()
	{
		Ad.LoadAd(context);
	}
	
	@Override
	public boolean IsShow() {
		return bShowAd;
	}

	private AdListener listener = new AdListener() {

		@Override
		public void OnAdLoaded(boolean bSuccess, String s) {
			try
			{
				// The index is resolved only on the first load callback. A "[wedo1]" value of "3"
				// gives index 3. An empty or missing value takes the next counter value, and so
				// does a non-numeric one, through the catch.
				if ( index == -1 )
				{
					String s2 = admgr.GetCfgString("[wedo1]", context);
					if ( s2 == null || s2.length() <= 0 )
						index = admgr.GetFullAdIdCounter();
					else
						index = Integer.parseInt(s2);
				}
			}
			catch(Exception e)
			{				
				e.printStackTrace();
				index = admgr.GetFullAdIdCounter();
			}			
			
			admgr.onFullAdFinish(Wedo1.this, bSuccess, index);
			
			Log.w("wedo1", " wedo1 full ad loaded " +s);
			
			// These are copied on every load callback, whether the load succeeded or failed.
			admgr.primatead_intervalsec = Ad.GetJniAdInterval();
			admgr.fullad_reflashsec = Ad.GetFullAdResetInterval();
			admgr.fullad_intervalsec = Ad.GetFullAdInterval();
			admgr.videotimes_daylimit = Ad.GetVideoTimesLimit();

			try
			{
				String s2 = Ad.GetCfgValue("self_ad_show_interval");
				// The interval is overwritten only by a non-empty numeric value; anything else
				// leaves the previous setting in AdMgr.
				if ( s2 != null && s2.length() > 0 ){
					int inter = Integer.parseInt(s2);
					admgr.selfAdShowInterval = inter;				
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		@Override
		public void OnAdDismissed() {
			bShowAd = false;
			Log.w("wedo1", "wedo1 full ad dismissed");			
			
		}		
		
		@Override
		public void OnAdShowed() {
			bShowAd = true;
			Log.w("wedo1", "wedo1 full ad showed");
			admgr.fullAdShowTimes ++;
			
		}

		@Override public void OnSetWD1Ad(int iType, byte[] image, String link, String title, String content) {
			if ( jniCallback != null )
				jniCallback.OnSetWD1Ad(iType, image, link, title, content);
		}
		
		@Override public void OnSetWD1AdIcon(int iType, byte[] icon, String link, String title, String content) {
			if ( jniCallback != null )
				jniCallback.OnSetWD1AdIcon(iType, icon, link, title, content);
		}

		@Override
		public boolean IsSetJniAdToNavite() {
			// Returns true only while no jniCallback is registered.
			return jniCallback==null;
		}
		

		
	};	
}
