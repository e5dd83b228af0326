/*
 * Bridges the game engine to Android for dialogs, links, sharing, ads, update checks, Google Play
 * Games sign-in, leaderboards and achievements, and device queries. Most public static entry
 * points act on the single instance in m_pSELF, so create() must run before any of them. Those
 * entry points wrap UI work in a Message or Runnable for m_Handler or adsHandler, so they can be
 * called from any thread and the work runs on the looper thread that built those handlers. The
 * hosting activity must forward its lifecycle, key, activity-result and permission callbacks to
 * this class, which passes them on to AdMgr and GoogleCloud. Shared state includes the network
 * time string, the leaderboard rank map and the ad-enable flag.
 */
package com.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gamehelp.GameHelper;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.garvivik.Ad;
import com.garvivik.SerialNum;
import com.garvivik.SerialResultListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Acts as the sign-in listener handed to GoogleCloud.setup and as the video-ad listener handed to
 * AdMgr.Init, both in create().
 */
public class WDKernel
	implements GameHelper.GameHelperListener
	,VideoAdListener
{

	/**
	 * Posted by ShowQuitAd(true) so the quit ad is shown on adsHandler's thread.
	 */
	static final Runnable quitAD = new Runnable() {
		public void run() {
			m_pSELF.showQuitAd();
		}
	};
	/**
	 * Posted by ShowQuitAd(false): a localized exit confirmation where the positive slot only
	 * dismisses and the negative slot finishes the activity.
	 */
	static final Runnable quitAPP = new Runnable() {
		public void run() {
			boolean isZh = getCurrentLanguage().equals("zh");
			AlertDialog dialog = new AlertDialog.Builder(m_pSELF.m_pActivity).setTitle("")
				.setMessage(isZh?"是否确定要退出?":"exit?")
				.setPositiveButton(isZh?"取消":"Cancel", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					})
				.setNegativeButton(isZh?"退出":"Quit", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						m_pSELF.m_pActivity.finish();
					}
				}).create();
			// requestWindowFeature has to be called before show(), because the dialog builds its
			// window content when it is first shown.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
		}
	};

	//视频广告
	static final Runnable showVideoAdRunnable = new Runnable() {
		@Override
		public void run()
		{
			if(m_pSELF.admgr!=null)
				m_pSELF.admgr.showVideoAd();
		}
	};

	
	//加载条显示
	static final Runnable showLoading = new Runnable() 
	{
		@Override
		public void run()
		{
			m_pSELF._ShowLoading(true);
		}
	};
	static final Runnable hideLoading = new Runnable() 
	{
		@Override
		public void run()
		{
			m_pSELF._ShowLoading(false);
		}
	};

	//只接受 cpu 加数字的目录
	private static final FileFilter CPU_FILTER = new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			String path = pathname.getName();
			if (path.startsWith("cpu")) {
				for (int i = 3; i < path.length(); i++) {
					if (path.charAt(i) < '0' || path.charAt(i) > '9') {
						return false;
					}
				}
				return true;
			}
			return false;
		}
	};


	//是否覆盖java代码
	public boolean IsOverride()
	{
		return mbOverrideClass ;
	}

	//是否导入wedo1广告
	public boolean m_bNeedWedo1Ad=true;

	
	public boolean mbLoginPlatacc=false;
	
	/**
	 * Passed to admgr.Init inside create(); changing it afterwards does not reach the ad manager.
	 */
	public boolean mNeedFirebaseAnalytics = false;
	
	/**
	 * Request code shared by the requestPermissions call in checkUpdate and the check in
	 * onRequestPermissionsResult; both must keep the same value.
	 */
	static final int WRITE_APK_PERMISSION = 1;
		
	public AdMgr admgr = new AdMgr();

	private Handler m_Handler;

	private String mNetworkTimeString = "";

	InnerRecevier homeRecevier = null;

	/**
	 * Created when the object is constructed, so it runs messages on the constructing thread's
	 * looper; what 1 moves the banner (arg1 0 means top, arg2 is the percent), 2 hides it, 3 shows
	 * it.
	 */
	final Handler adsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch( msg.what ){
				case 1:
					admgr.topAd(msg.arg1==0, msg.arg2);
					break;
				case 2:
					admgr.hideAd();
					break;
				case 3:
					admgr.showAd();
					break;
			}
		}
	};

	//权限请求结果
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		if (requestCode == WRITE_APK_PERMISSION) {

			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				loadUpdate();
			}
		}

		if(admgr!=null ){
			admgr.OnRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**创建及初始化*/
	protected void create(Activity activity,RelativeLayout layout,View glView, String homepageurl,int slotnum,boolean bNonFontBuilt)
	{
		m_pSELF = this;
		m_pActivity = activity;
		mLayout = layout ;
		mGLView = glView ;
		mSelfAnalyKey = homepageurl;
		mMaxNumberOfSavedGamesToShow = slotnum;
		createHandler() ;

		String packname = m_pActivity.getPackageName();
		try{
			//检测code Main入口是否存在
			Class.forName(packname+".Main");

		}catch(ClassNotFoundException ex){
			try{
				String[] strs = packname.split("\\.");
				String newPack = strs[strs.length-1];
				Class.forName(packname+"."+newPack);
			}
			catch(ClassNotFoundException ex2){
				Toast.makeText(m_pActivity, "app入口类要命名为packname.Main 或 packname+packname最后一段名(如com.wedo1.ABC.ABC)", Toast.LENGTH_LONG).show();
				// Returning here skips the receiver, ad init, loading view, alarms and sign-in;
				// onDestroy's null check on homeRecevier covers this path.
				return;
			}
		}

		//监听Home键
		homeRecevier = new InnerRecevier();
		// Home presses arrive as ACTION_CLOSE_SYSTEM_DIALOGS; the receiver is unregistered in
		// onDestroy.
		m_pActivity.registerReceiver(homeRecevier, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		//隐藏系统UI
		UnshowSystemUI();

		if( admgr != null )
		{
			//以wedo1广告为交叉广告
			if( m_bNeedWedo1Ad )
			{
				try{
					// Exceptions are swallowed so a failing ad source does not stop admgr.Init
					// from running.
					admgr.AddFullAd(new Wedo1(admgr,m_pActivity,bNonFontBuilt),0);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			//初始化广告 重载该函数并导入广告
			admgr.Init(m_pActivity,mLayout,mGLView,mSelfAnalyKey,this,mNeedFirebaseAnalytics);
		}
		
		
		try{
			//加载中进度
			mProgressBar = new ProgressBar(m_pActivity);
			// A 60x60 spinner centered in the layout, kept GONE until ShowLoading posts
			// showLoading.
			RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(60,60);
			prm.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			mProgressBar.setLayoutParams(prm);
			mLayout.addView(mProgressBar);		
			mProgressBar.setVisibility(View.GONE);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		InitailizeTimeAlarm();

		// Runs on its own thread because HttpURLConnection may not do network I/O on the main
		// thread; the result lands in mNetworkTimeString later.
		NetworkTimeRunnable threadTime = new NetworkTimeRunnable();
		new Thread(threadTime).start();
		
		//广告经理
		Message msg1 = new Message();
		// Queued rather than called directly, so admgr.startAd runs only after create() has
		// returned and the looper picks the message up.
		msg1.what = HANDLE_START_ADMGR;
		m_Handler.sendMessage(msg1);
		
		// A return of 0 is ConnectionResult.SUCCESS, so the Play Games helper is only built when
		// Play Services is usable.
		if( GooglePlayServicesUtil.isGooglePlayServicesAvailable(m_pSELF.m_pActivity)==0 )
		{
			if( mGameHelp == null && mNeedGameHelp ){
				// Passes 9 when save slots are wanted and 1 otherwise, along with the slot count.
				mGameHelp = new GoogleCloud(m_pActivity,mMaxNumberOfSavedGamesToShow > 0 ? 9 : 1, mMaxNumberOfSavedGamesToShow);
				try
				{
					mGameHelp.setup(this);
					
					// A session that is already signed in is reconnected instead of asking the
					// user to sign in again.
					if(mGameHelp.isSignedIn()){
						mGameHelp.reconnectClient();
					}
				}
				catch( Exception ex )
				{
					ex.printStackTrace();
				}
			}
		}

	}

	/**
	 * Each case casts msg.obj or reads msg.getData() in the shape its static sender built, e.g.
	 * HANDLE_SHARE_APP expects String[3] and HANDLE_SET_ALARM expects int[2]; sender and case must
	 * change together.
	 */
	private void createHandler() {
		m_Handler = new Handler(){
			public void handleMessage(Message msg){
				switch( msg.what ){
					case HANDLER_SHOW_DIALOG:
						{
							showDialog(((DialogMessage)msg.obj).title, ((DialogMessage)msg.obj).message);
							break;
						}
					case HANDLE_SHOW_RATE_DLG:
						{
							showRateDlg(((DialogMessage)msg.obj).title, ((DialogMessage)msg.obj).message
										,((DialogMessage)msg.obj).url);
							break;
						}
					case HANDLE_MAIL_SENDTO:
						{
							mailSendTo(m_pActivity,((DialogMessage)msg.obj).url
								,((DialogMessage)msg.obj).title, ((DialogMessage)msg.obj).message);
							break;
						}
					case HANDLER_SHOW_URL:{
							String url = (String)msg.obj;
							try{
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(Intent.ACTION_VIEW,uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// For store links, the installed package list is scanned for the
								// Play Store app and the intent is pinned to it; without it, any
								// app that handles the URI is used.
								if(url.startsWith("market://")||url.startsWith("https://play.google.com")){
									//判断market是否存在
									PackageManager pm = m_pSELF.m_pActivity.getPackageManager();
									List<PackageInfo> packages = pm.getInstalledPackages(0);
									for (int i = 0; i < packages.size(); i++) {
										PackageInfo packageInfo = packages.get(i);
										if( packageInfo.packageName.equals("com.android.vending") ){
											intent.setPackage("com.android.vending");
											break;
										}
									}
								}
								m_pSELF.m_pActivity.startActivity(intent ); 
							}
							catch(Exception ex){
								// On failure the link is retried as a plain VIEW intent with no
								// package pin.
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(Intent.ACTION_VIEW,uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								m_pSELF.m_pActivity.startActivity(intent); 

							}
							break;
						}
					case HANDLER_STORE_OPEN: {
							ShowStore();
							break;
						}
					case HANDLE_SHARE_APP:{
							shareApp(((String[])msg.obj)[0],((String[])msg.obj)[1],((String[])msg.obj)[2]);
							break;
						}
					case HANDLE_SHARE_MSG:{
							showShareFromScore((String)msg.obj);
							break;
						}
					case HANDLE_SHOW_TIPS:{
							showTips((String)msg.obj,msg.arg1);
							break;
						}
					case HANDLE_SHOW_FULL_AD:{
							if( admgr != null ){
								admgr.showFullAd(msg.arg1!=0);
							}
							break;
						}

					case HANDLE_SHOW_SELFAD:{
							if( admgr != null ){
								admgr.showSelfAd();
							}
							break;
						}

					case HANDLE_SHARE_FIXTOOL:{
							shareFixTool(((String[])msg.obj)[0],((String[])msg.obj)[1]);
							break;
						}
					case HANDLE_LOGIN_GOOGLE:{
							SigneInGoogle();
							break;
						}
					case HANDLE_SHARE_FIXTOOL_URL:{
							Bundle b = msg.getData();
							String url = b.getString("strurl");
							shareFixToolUrl((String)msg.obj,url);
							break;
						}

					case HANDLE_SET_ALARM:{
							settimealarm(((int[])msg.obj)[0],((int[])msg.obj)[1]);
							break;
						}	
					case HANDLE_SEND_GOOGLEANALY:{
							if( admgr != null )
							{
								Bundle b = msg.getData();
								admgr.SendGoogleAnly(b.getString("name"),b.getString("item_name"));
							}
							break;
						}		
					case HANDLE_START_ADMGR:{
							if( admgr != null ){
								admgr.startAd();
							}
							break;
						}
					case HANDLE_OPEN_SNS_URL:{
							openSNSUrl(msg.arg1);
							break;
						}
					case HANDLE_SYNC_LEADERBOARD:{
							LoadLeaderboard((String)msg.obj);
							break;
						}
				}
			}
		};
	}

	/**
	 * Clears existing alarms, then sets them again; the second SetAlarm argument is 24*60*60 =
	 * 86400, the number of seconds in a day.
	 */
	protected void InitailizeTimeAlarm()
	{
		TimeAlarm.ClearTimeAlarm(m_pActivity);
		TimeAlarm.SetTimeAlarm(m_pActivity);
		TimeAlarm.SetAlarm(m_pActivity,0,24*60*60);
	}

	protected void onPause(){

		if( admgr != null )
		{
			admgr.OnPause();
		}
	}

	protected void onResume(){
		if( admgr != null ){
			admgr.OnResume();
		}
	}
	
	/**
	 * Clearing homeRecevier after unregistering stops a second call from unregistering again,
	 * which would throw IllegalArgumentException.
	 */
	public void onDestroy()
	{
		if( homeRecevier != null )
		{
			m_pActivity.unregisterReceiver(homeRecevier);
			homeRecevier = null;
		}
		if( admgr != null )
		{
			admgr.OnDestroy();
		}
	}
	
	public static boolean GooglePlayServicesIsEnable()
	{
		// Compares against 0, ConnectionResult.SUCCESS; needs m_pSELF from create().
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(m_pSELF.m_pActivity)==0;
	}
	
	/**
	 * Returns only the language code, e.g. "zh" for any Chinese locale, which is why callers
	 * compare against "zh".
	 */
	public static String getCurrentLanguage(){
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}
	
	public static String getCountry(){
		Locale locale = Locale.getDefault();
		return locale.getCountry();
	}
	
	/**
	 * Reads the HTTP Date header of a public web page, picked by language, as a server time source
	 * independent of the device clock.
	 */
	public class NetworkTimeRunnable implements Runnable
	{
		private String dateText = "";
		
		public void run() 
		{
			try 
			{
				String url = "http://www.bing.com";
				String language = getCurrentLanguage();
				if( language.equals("zh") )
				{
					url = "http://www.baidu.com";
				}
				
				//get this host  date 
				URL urlObj = new URL(url);
				HttpURLConnection cn = (HttpURLConnection) urlObj.openConnection(); 
				cn.setRequestProperty("User-Agent", "Mozilla/5.0"); 
				cn.setDoInput(true); 
				cn.setRequestMethod("GET"); 
				cn.setUseCaches(false); 
				cn.setInstanceFollowRedirects(true); 
				cn.setRequestProperty("Content-Type", 
						"application/x-www-form-urlencoded"); 
				cn.setRequestProperty("Content-Length", "0"); 
				cn.setConnectTimeout(3000);
				cn.setReadTimeout(3000);
				cn.connect(); 
				// getDate gives milliseconds since the epoch from the Date header, or 0 when the
				// header is missing.
				long lFullTime = cn.getDate();
				cn.disconnect();
				
				// Cutting the 13-digit millisecond value to 10 digits yields seconds, e.g.
				// 1700000000123 becomes "1700000000"; a 0 result gives "0", substring throws, the
				// catch runs and the time stays "".
				dateText = lFullTime + ""; 
				dateText = dateText.substring(0, 10);
				
				m_pSELF.SetNetworkTimeDate(dateText);
				
				
			} catch (Exception e1){
				e1.printStackTrace();
			}
		}

		
	}
	
	public void SetNetworkTimeDate(String dateText)
	{
		mNetworkTimeString = dateText;
	}
	
	public String GetNetworkTimeDate()
	{
		return mNetworkTimeString;
	}

	/**
	 * Returns "" until NetworkTimeRunnable has finished, and keeps "" if it failed.
	 */
	public static String getCurrentNetworkTime()
	{
		return m_pSELF.GetNetworkTimeDate();
	}
	
	/**
	 * Milliseconds since boot, including deep sleep, returned as a decimal string; unaffected by
	 * changes to the wall clock.
	 */
	public static String getElapsedRealtime(){
		long vRet = 0;
		try{
			vRet = SystemClock.elapsedRealtime(); 
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return vRet+"";
	}

	public static void ShowMoreGames()
	{
		try{
			Intent intent=new Intent();
			intent.setClass(m_pSELF.m_pActivity, EngineMoreGames.class);
			m_pSELF.m_pActivity.startActivity(intent);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Queued to m_Handler so it can be called from a non-UI thread; showDialog runs later.
	 */
	public static void showMessageBox(String title,String message)
	{	
		Message msg = new Message();
		msg.what = HANDLER_SHOW_DIALOG;
		msg.obj = new DialogMessage(title,message);
		m_pSELF.m_Handler.sendMessage(msg);
	}
	
	public static void ShowLink(String url)
	{
		Message msg = new Message();
		msg.what = HANDLER_SHOW_URL;
		msg.obj = url;
		m_pSELF.m_Handler.sendMessage(msg);
	}
	
	/**
	 * The empty Ok listener is enough because AlertDialog buttons dismiss the dialog on their own.
	 */
	protected void showDialog(String title,String message){
		AlertDialog dialog = new AlertDialog.Builder(m_pSELF.m_pActivity).setTitle(title)
					.setMessage(message)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					}).create();
		dialog.show();
	}
	
	public static void ShowRateDlg(String title,String message,String url)
	{
		Message msg = new Message();
		msg.what = HANDLE_SHOW_RATE_DLG;
		msg.obj = new DialogMessage(title,message,url);
		m_pSELF.m_Handler.sendMessage(msg);
	}
	
	/**
	 * Ok opens strUrl, pinned to the Play Store app for store links when that app is installed and
	 * generic otherwise; failures are logged and the dialog still closes.
	 */
	protected void showRateDlg(String title,String message,final String strUrl){
		AlertDialog dialog = new AlertDialog.Builder(m_pSELF.m_pActivity).setTitle(title)
					.setMessage(message)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							try{
								Uri uri = Uri.parse(strUrl);
								Intent intent = null ;
								if(strUrl.startsWith("market://")||strUrl.startsWith("https://play.google.com")){
									//判断market是否存在
									PackageManager pm = m_pSELF.m_pActivity.getPackageManager();
									List<PackageInfo> packages = pm.getInstalledPackages(0);
									boolean bHas =false;
									for (int i = 0; i < packages.size(); i++) {
										PackageInfo packageInfo = packages.get(i);
										if( packageInfo.packageName.equals("com.android.vending") ){
											intent = new Intent(Intent.ACTION_VIEW,uri);
											intent.setPackage("com.android.vending");
											bHas=true;
											break;
										}
									}
									if( !bHas ){
										Uri uri2 = Uri.parse(strUrl);
										intent = new Intent(Intent.ACTION_VIEW,uri2);
									}
								}
								else
									intent = new Intent(Intent.ACTION_VIEW,uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								m_pSELF.m_pActivity.startActivity( intent); 
							}
							catch (Exception ex){
								ex.printStackTrace();
							}
							dialog.dismiss();
						}
					}).setNeutralButton("No", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).create();
		dialog.show();
	}
	
	/**
	 * enableAD gates ShowAd, ShowFullSceneAd and the full ad in onStart; HideAd and
	 * HideFullSceneAd ignore it.
	 */
	public static void EnableAd()
	{
		m_pSELF.enableAD = true;
	}
	
	public static void DisableAd()
	{
		m_pSELF.enableAD = false;
	}
	
	public static void ShowAd()
	{
		if(m_pSELF.enableAD)
		{
			Message msg = new Message();
			msg.what = 3;
			m_pSELF.adsHandler.sendMessage(msg);
		}
	}
	
	public static void HideAd()
	{
		Message msg = new Message();
		msg.what = 2;
		m_pSELF.adsHandler.sendMessage(msg);
	}
	
	/**
	 * Encodes bTop as arg1 0 for true, and adsHandler decodes msg.arg1==0 back to true.
	 */
	public static void TopAd(boolean bTop,int percent)
	{
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = bTop?0:1;
		msg.arg2 = percent;
		m_pSELF.adsHandler.sendMessage(msg);
	}
	
	public static void AddEnableAd(String name)
	{
		m_pSELF.admgr.AddEnableAdList(name);
	}
	
	public static void ClearEnableAdList()
	{
		m_pSELF.admgr.ClearEnableAdList();
	}
	
	public static boolean IsBannerAdReady()
	{
		return m_pSELF.admgr.isBannerReady();
	}

	public static boolean IsBannerShowed()
	{
		return m_pSELF.admgr.isBannerShowed();
	}

	
	public static long GetMoreGamesVersion()
	{
		return Ad.GetVersionTime();
	}
	
	public static String GetCfgValue(String key)
	{
		return Ad.GetCfgValue(key);
	}
	
	
	public static int getFullAdIntervalSec()
	{
		return m_pSELF.admgr.getFullAdIntervalSec();
	}
	
	public static int getPrimateadAdIntervalSec()
	{
		return m_pSELF.admgr.getPrimateadAdIntervalSec();
	}
	
	/**
	 * Posted so checkUpdate can build its dialog on adsHandler's thread.
	 */
	public static void CheckUpdate()
	{
		m_pSELF.adsHandler.post(new Runnable(){

				@Override
				public void run()
				{
					m_pSELF.checkUpdate();
				}
			});
		
		
	}
	
	public static void ShowSerialNumUI()
	{
		m_pSELF.adsHandler.post(new Runnable(){

				@Override
				public void run()
				{
					m_pSELF.showSerialNumUI();
				}
			});
	}
	
	/**
	 * Shows the dialog only when the installed versionCode is below the config "update_version",
	 * e.g. installed 10 and config "12"; an empty version or empty "update_url" ends without a
	 * dialog.
	 */
	protected void checkUpdate()
	{
		String verionstr = GetCfgValue("update_version") ;
		if( verionstr == null || verionstr.length() == 0 ) return;

		int version = Integer.parseInt(verionstr);
		
		try {
			 int currVersion = m_pActivity.getPackageManager().getPackageInfo(m_pActivity.getPackageName(), 
				   PackageManager.GET_CONFIGURATIONS).versionCode;
			 if( currVersion < version ){
				 
				 final String updateUrl = GetCfgValue("update_url") ;
				 if( updateUrl == null || updateUrl.length() == 0 ) return;
				 
				 boolean isZh = getCurrentLanguage().equals("zh");
				 AlertDialog dlg =  (new AlertDialog.Builder(m_pActivity).setTitle("")
					.setMessage(isZh?"检测到新版本,是否更新?":"There is new version, whether or not to update?")
					.setPositiveButton(isZh?"更新":"Yes", new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								try{
									Uri uri = Uri.parse(updateUrl);
									// Direct .apk links are downloaded; on API 23 and above
									// WRITE_EXTERNAL_STORAGE is a runtime permission, so when
									// denied it is requested and onRequestPermissionsResult calls
									// loadUpdate after a grant.
									if(updateUrl.endsWith(".apk")){									
										
										if (Build.VERSION.SDK_INT >= 23) {
											//检测存储读取权限
											int permissionCheck = m_pActivity.checkSelfPermission(
													"android.permission.WRITE_EXTERNAL_STORAGE");
											if (permissionCheck == PackageManager.PERMISSION_DENIED) {
												//请求权限
												String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
												m_pActivity.requestPermissions(permissions, WRITE_APK_PERMISSION);
											} else {
												loadUpdate();
											}
										}
										else{
											loadUpdate();
										}
										
									}else{
										// Other links open in a viewer, pinned to the Play Store
										// app for store links when it is installed.
										Intent intent = new Intent(Intent.ACTION_VIEW,uri);
										if(updateUrl.startsWith("market://")||updateUrl.startsWith("https://play.google.com")){
											//判断market是否存在
											PackageManager pm = m_pActivity.getPackageManager();
											List<PackageInfo> packages = pm.getInstalledPackages(0);
											for (int i = 0; i < packages.size(); i++) {
												PackageInfo packageInfo = packages.get(i);
												if( packageInfo.packageName.equals("com.android.vending") ){
													intent.setPackage("com.android.vending");
													break;
												}
											}
										}
										m_pActivity.startActivity(intent );
									}									
								}
								catch (Exception ex){
									ex.printStackTrace();
								}
								dialog.dismiss();
							}
						}).setNegativeButton(isZh?"取消":"No", new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						}).create());
				 dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				 dlg.show();
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The serial dialog is built once and reused; its listener passes results and validity queries
	 * to EngineActive's native methods.
	 */
	public void showSerialNumUI(){

		//序列号验证
		if( mSerialNum==null)
		{
			mSerialNum = SerialNum.Create(m_pActivity
										, new SerialResultListener() {
											public void OnResult(String adTypeName
																 , int version
																 , byte[] serialCode)
											{
												EngineActive.nativeGetSerialResult(adTypeName, version, serialCode);
											}
											public boolean OnQueryCodeValid(String val)
											{
												return EngineActive.nativeQueryCodeValid(val);
											}
										}
										,EngineActive.nativeGetSerialVerion()
										
										);
		}

		if (mSerialNum != null)
		{
			mSerialNum.Show();
		}
	}
	
	/**
	 * Reads "update_url" again instead of taking it from checkUpdate, so both paths (dialog and
	 * permission grant) use the current config value.
	 */
	public void loadUpdate()
	{
		try{
			String updateUrl = GetCfgValue("update_url") ;
			if( updateUrl == null || updateUrl.length() == 0 ) return;

			 try {
				 if(updateUrl.endsWith(".apk")){
					 Uri uri = Uri.parse(updateUrl);
					 DownloadManager downloadManager = (DownloadManager)m_pActivity.getSystemService(m_pActivity.DOWNLOAD_SERVICE);
					 DownloadManager.Request request = new DownloadManager.Request(uri);
					 request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
						 updateUrl.substring(updateUrl.lastIndexOf("/")));
					 request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					 request.setMimeType("application/vnd.android.package-archive");
					 request.allowScanningByMediaScanner();
					 request.setVisibleInDownloadsUi(true);
					 
					 // The id returned by enqueue identifies this download in DownloadManager; it
					 // is stored under "plato" in "downloadplato", and commit writes it
					 // synchronously.
					 long refernece = downloadManager.enqueue(request);
					 SharedPreferences sPrefs = m_pActivity.getSharedPreferences("downloadplato", Context.MODE_PRIVATE);
					 sPrefs.edit()
						 .putLong("plato", refernece )
						 .commit();
				 }
			}catch (Exception e) {
				 e.printStackTrace();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	protected void showQuitAd(){
		try{
			Ad.ShowQuitAd(m_pActivity);
		}
		catch( Exception e ){
			Log.e("WEDO1 ERROR",e.getMessage()) ;
		}
	}
	
	/**
	 * true posts the quit ad, false the localized exit dialog, both on adsHandler.
	 */
	public static void ShowQuitAd(boolean isAD)
	{
		if( isAD )
		{
			m_pSELF.adsHandler.post(quitAD);
		}
		else
		{
			m_pSELF.adsHandler.post(quitAPP);
		}
	}
	
	public static boolean IsVideoADReady(){
		return m_pSELF.isVideoAdReady();
	}
	
	public static boolean IsFullADReady(){
		return m_pSELF.isFullAdReady();
	}
	
	public static boolean IsSelfAdReady(){
		return m_pSELF.admgr.isSelfAdReady();
	}
	
	public static void ShowVideoAD(){
		m_pSELF.adsHandler.post(showVideoAdRunnable);
	}

	public static void ShowLoading(){
		m_pSELF.adsHandler.post(showLoading);
	}

	public static void HideLoading(){
		m_pSELF.adsHandler.post(hideLoading);
	}
	
	public static void ShowSelfAd()
	{
		Message msg = new Message();
		msg.what = HANDLE_SHOW_SELFAD;
		m_pSELF.m_Handler.sendMessage(msg);
	}
	
	/**
	 * Does nothing while ads are disabled; arg1 1 becomes showFullAd(true) in m_Handler, and
	 * HideFullSceneAd sends 0 for false.
	 */
	public static void ShowFullSceneAd()
	{
		if(!m_pSELF.enableAD) return;

		Message msg = new Message();
		msg.what = HANDLE_SHOW_FULL_AD;
		msg.arg1 = 1;
		m_pSELF.m_Handler.sendMessage(msg);
	}
	
	public static boolean IsFullScreenAdShowing()
	{
		return m_pSELF.admgr.isFullAdShowing();
	}
	
	public static void HideFullSceneAd()
	{
		Message msg = new Message();
		msg.what = HANDLE_SHOW_FULL_AD;
		msg.arg1 = 0;
		m_pSELF.m_Handler.sendMessage(msg);
	}
	
	/**
	 * Returns 0 when there is no ad manager.
	 */
	public static int FullSceneAdShowTimes()
	{
		return m_pSELF.admgr!=null?m_pSELF.admgr.fullAdShowTimes:0;
	}
	
	/**
	 * These game-service calls are not queued; they run on the caller's thread.
	 */
	public static void ShowLeaderboard(String key)
	{
		m_pSELF.OnLeaderboard(key);
	}
	public static void ShowAchievement()
	{
		m_pSELF.OnAchievement();
	}
	public static void SubmitScore(String strServiceID,int nScore)
	{
		m_pSELF.OnReportScore(strServiceID,nScore);
	}

	public static void UnLockAchievement(String serviceid)
	{
		m_pSELF.OnUnLockAchievement(serviceid);
	}
	
	public static void IncrementAchievement(String serviceid,int nCount)
	{
		m_pSELF.OnIncrementAchievement(serviceid,nCount);
	}
	
	/**
	 * Shows a fixed alert; protected so a subclass can replace it.
	 */
	protected void ShowStore(){
		AlertDialog dialog = new AlertDialog.Builder(m_pSELF.m_pActivity).setTitle("Alert")
				.setMessage("Is not opening...")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).create(); 
		dialog.show();
	}
	
	public static void ShowPayStore()
	{
		Message msg = new Message();
		msg.what = HANDLER_STORE_OPEN;
		m_pSELF.m_Handler.sendMessage(msg);
	}
	
	/**
	 * Parses only the first line of /proc/meminfo, e.g. "MemTotal:  2048000 kB" gives fields[1]
	 * "2048000" and 2048000/1024 = 2000; an IOException returns 0.
	 */
	public static long GetDeviceMemory()
	{
		String path = "/proc/meminfo";
		String line="";
		String[] fields;
		long initial_memory = 0;
		try
		{       
			FileReader fileReader = new FileReader(path);
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);
			line = reader.readLine();

			fields = line.split("\\s+");
			initial_memory = Integer.valueOf(fields[1]) / 1024;
			reader.close();

		} catch (IOException e) {
		}
		return initial_memory;// KB转换为MB
	}
	
	
	
	public static void ShareAppFixTool(String shareMsg,String strComStr)
	{
		Message msg = new Message();
		msg.what = HANDLE_SHARE_FIXTOOL;
		String[] datas = new String[2];
		datas[0]=shareMsg;
		datas[1]=strComStr;
		msg.obj = datas;
		m_pSELF.m_Handler.sendMessage(msg);
	}
	
	public static void ShareAppFixToolUrl(String shareMsg,String strComStr)
	{
		Message msg = new Message();
		msg.what = HANDLE_SHARE_FIXTOOL_URL;
		msg.obj=shareMsg;
		Bundle b=new Bundle();
		b.putString("strurl", strComStr);
		msg.setData(b);
		m_pSELF.m_Handler.sendMessage(msg);
	}
	
	/**
	 * Packs the two ints as int[2] in the order settimealarm reads them.
	 */
	public static void SetAlarmTime(int nSinceTime,int nLen)
	{
		int[] datas = new int[2];
		datas[0] = nSinceTime;
		datas[1] = nLen;
		
		Message msg = new Message();
		msg.what = HANDLE_SET_ALARM;
		msg.obj = datas;
		m_pSELF.m_Handler.sendMessage(msg);
	}
	
	protected void settimealarm(int nSinceTime,int nLen)
	{
		TimeAlarm.SetAlarm(m_pSELF.m_pActivity,nSinceTime,nLen);
	}
	
	public static String GetPublishPlatform()
	{
		return m_pSELF.GetPublishPlatformStr();
	}
	
	public static boolean C2JIsSupportQQ()
	{
		return m_pSELF.IsSupportQQ();
	}

	public static void C2JLoginQQ()
	{
		 m_pSELF.LoginQQ();
	}
	public static void C2JShareQQ()
	{
		m_pSELF.ShareQQ();
	}
	
	
	public static void ShareApp(String title,String comment ,String url)
	{
		String[] datas = new String[3];
		datas[0]=title;
		datas[1]=comment;
		datas[2]=url;
		
		Message msg = new Message();
		msg.what = HANDLE_SHARE_APP;
		msg.obj = datas;
		m_pSELF.m_Handler.sendMessage(msg);
	}
	
	public static void ShowShareFromScore(String imgPath)
	{
		Message msg = new Message();
		msg.what = HANDLE_SHARE_MSG;
		msg.obj = imgPath;
		m_pSELF.m_Handler.sendMessage(msg);
	}
	
	/**
	 * comment and url are joined with no separator, so comment must carry any spacing.
	 */
	private void shareApp(String title,String comment ,String url)
	{
		ShareUtil.shareDirect(m_pSELF.m_pActivity, title,  comment+ url);
	}
	
	private void showShareFromScore(String imgPath)
	{
		ShareUtil.share(m_pSELF.m_pActivity, strShareScore, imgPath,ShareFileUtil.getShareFileFromAsset(m_pSELF.m_pActivity, "share.jpg"));
	}
	
	/**
	 * A null mStr falls back to the localized default text; indexOf("zh") matches any language
	 * code containing "zh".
	 */
	private void shareFixTool(String pkgName,String mStr){
		if( getCurrentLanguage().indexOf("zh") >=0 )
			ShareUtil.fixtoolshare(pkgName,m_pSELF.m_pActivity,mStr==null?strShareAppZh:mStr, ShareFileUtil.getShareFileFromAsset(m_pSELF.m_pActivity, "share.jpg") );
		else
			ShareUtil.fixtoolshare(pkgName,m_pSELF.m_pActivity,mStr==null?strShareApp:mStr, ShareFileUtil.getShareFileFromAsset(m_pSELF.m_pActivity, "share.jpg") );
	}
	
	/**
	 * Here mStr is passed as the URL argument, and the text is always the localized default
	 * string.
	 */
	private void shareFixToolUrl(String pkgName,String mStr){
		if( getCurrentLanguage().indexOf("zh") >=0 )
			ShareUtil.fixtoolshareurl(pkgName,mStr,m_pSELF.m_pActivity,strShareAppZh, null, ShareFileUtil.getShareFileFromAsset(m_pSELF.m_pActivity, "share.jpg") );
		else
			ShareUtil.fixtoolshareurl(pkgName,mStr,m_pSELF.m_pActivity,strShareApp, null, ShareFileUtil.getShareFileFromAsset(m_pSELF.m_pActivity, "share.jpg") );
	}
	
	
	public static boolean hasShareTool(String pkgname)
	{
		return ShareUtil.hasApp(m_pSELF.m_pActivity, pkgname);
	}
	
	public static void ShowTips(String strTxt,int time)
	{
		Message msg = new Message();
		msg.what = HANDLE_SHOW_TIPS;
		msg.obj = strTxt;
		msg.arg1 = time;
		m_pSELF.m_Handler.sendMessage(msg);
	}
	
	/**
	 * Skipped once the activity is finishing; time 0 gives LENGTH_SHORT and any other value
	 * LENGTH_LONG.
	 */
	private void showTips(String strTxt,int time)
	{
		if( m_pSELF.m_pActivity.isFinishing() ) return;
		
		int fTime = 0;
		switch(time)
		{
			case 0:
			{
				fTime = Toast.LENGTH_SHORT ;
				break;
			}
			default:
			{
				fTime = Toast.LENGTH_LONG ;
				break;
			}
		}
		
		Toast.makeText(m_pSELF.m_pActivity, strTxt, fTime).show();
	}

	public static void SendGoogleAnyMsg(String item_category,String item_name)
	{
		Message msg = new Message();
		msg.what = HANDLE_SEND_GOOGLEANALY;
		Bundle b=new Bundle();
		b.putString("item_name", item_name);
		b.putString("name", item_category);
		msg.setData(b);
		m_pSELF.m_Handler.sendMessage(msg);
	}
	
	/**
	 * The HANDLE_* codes are read only by m_Handler and must stay unique there; adsHandler's 1 to
	 * 3 belong to a separate handler, so the overlap is harmless.
	 */
	public static final int CLIENT_GAMES = 1;
	private static final int HANDLER_SHOW_DIALOG = 1;
	private static final int HANDLER_SHOW_URL = 2;
	private static final int HANDLER_STORE_OPEN = 3; 
	private static final int HANDLE_SHARE_APP = 4;
	private static final int HANDLE_SHARE_MSG = 5;
	private static final int HANDLE_SHOW_TIPS = 6;
	private static final int HANDLE_SHOW_FULL_AD = 7;
	private static final int HANDLE_SHARE_FIXTOOL = 8;
	private static final int HANDLE_LOGIN_GOOGLE = 9;
	private static final int HANDLE_SHARE_FIXTOOL_URL = 10;
	private static final int HANDLE_SET_ALARM = 11;
	private static final int HANDLE_SEND_GOOGLEANALY = 12;
	private static final int HANDLE_START_ADMGR = 13;
	private static final int HANDLE_SHOW_RATE_DLG = 14;
	private static final int HANDLE_OPEN_SNS_URL = 15;
	private static final int HANDLE_MAIL_SENDTO = 16;
	private static final int HANDLE_SHOW_SELFAD = 17;
	private static final int HANDLE_SYNC_LEADERBOARD = 18;
	
	public WDKernel(){
	}
	
	
	
	/**
	 * Read in create(); setting it false before create() skips building the Play Games helper.
	 */
	public boolean mNeedGameHelp = true; 
	
	private GoogleCloud mGameHelp = null;
	protected String mSelfAnalyKey = null;
	private RelativeLayout mLayout = null;
	private View mGLView = null;

	private static ProgressBar mProgressBar = null;

	// 最多读取存档数量.0在关闭云存档功能
	private int mMaxNumberOfSavedGamesToShow = 0;
	
	
	/**
	 * Queued to m_Handler, so SigneInGoogle runs only after the caller returns.
	 */
	public static void LoginGoogle()
	{
		Message msg = new Message();
		msg.what = HANDLE_LOGIN_GOOGLE;
		msg.arg1=0;
		m_pSELF.m_Handler.sendMessage(msg);
	}
	
	public static boolean IsLoginGoogle()
	{
		if( m_pSELF.mGameHelp == null ) return false; 
		return m_pSELF.mGameHelp.isSignedIn();
	}

	public static void ShowCloudSaveUI()
	{
		if( m_pSELF.mGameHelp != null ) m_pSELF.mGameHelp.ShowSaveUI();
	}
	
		
	/**
	 * A signed-in session is reconnected; otherwise the user-driven sign-in flow starts.
	 */
	protected void SigneInGoogle()
	{
		if( mGameHelp != null )
		{
			if( mGameHelp.isSignedIn() )
				mGameHelp.reconnectClient();
			else
				mGameHelp.beginUserInitiatedSignIn();
		}
	}
	
	
    @Override
    public void onSignInFailed() {
    }

    @Override
    public void onSignInSucceeded() {
    }

    /**
     * Sign-in is only queued through LoginGoogle, so the isSignedIn check right after usually
     * still fails and this call opens nothing; the caller must try again once signed in. A null or
     * empty key opens the list of all leaderboards.
     */
    public void OnLeaderboard(String key)
    {
		try{
			if( mGameHelp != null && !mGameHelp.isSignedIn() )
			{
				LoginGoogle();
			}

			if (mGameHelp != null && mGameHelp.isSignedIn()) {

				if( key == null || key.length() == 0 )
				{
					m_pSELF.m_pActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGameHelp.
						getApiClient()), 0);
				}
				else
				{
					m_pSELF.m_pActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGameHelp.
																								   getApiClient(), key), 0);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
    }

//获取leaderboard数据
	 public HashMap mLeaderboardRank = new HashMap();

	 /**
	  * Loads asynchronously; score.getRank() returns a long that is boxed to Long, which matches
	  * the cast in GetLeaderboard, and a null score leaves the old entry alone.
	  */
	 protected void LoadLeaderboard(final String leaderboardId){
		 if( !IsLoginGoogle() ) return;
		 
		 Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGameHelp.getApiClient(), leaderboardId, 
															  LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC )
			 .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {

					 @Override
					 public void onResult(Leaderboards.LoadPlayerScoreResult result) {
						 LeaderboardScore score = result.getScore();  
						 if(null!=score){
							 synchronized(mLeaderboardRank)
							 {
								 if( mLeaderboardRank.containsKey(leaderboardId) )
									 mLeaderboardRank.remove(leaderboardId);
								 mLeaderboardRank.put(leaderboardId,score.getRank());
							 }
						 }
					 }

				}) ;
		 
	 }
	 
	 /**
	  * Queued so LoadLeaderboard runs on m_Handler's thread; the rank is available only after the
	  * callback fires.
	  */
	 public static void SyncLeaderboard(String leaderboardId){
		 Message msg = new Message();
		 msg.what = HANDLE_SYNC_LEADERBOARD;
		 msg.obj = leaderboardId;
		 m_pSELF.m_Handler.sendMessage(msg);
	 }

	 /**
	  * Returns 0 until SyncLeaderboard has produced a rank for this id.
	  */
	 public static long GetLeaderboard(String leaderboardId){
		 try{
			 synchronized(m_pSELF.mLeaderboardRank){
				 if( m_pSELF.mLeaderboardRank.containsKey(leaderboardId) )
					 return (Long)m_pSELF.mLeaderboardRank.get(leaderboardId) ;
			 }
		 }
		 catch(Exception ex){
			 ex.printStackTrace();
		 }
		 return 0;
	 }
	 
    /**
     * As with OnLeaderboard, a signed-out player only triggers a queued login, and this and the
     * next three methods do their work only when already signed in.
     */
    public void OnAchievement()
    {
		if( mGameHelp != null && !mGameHelp.isSignedIn() )
		{
			LoginGoogle();
		}
		
		if (mGameHelp != null && mGameHelp.isSignedIn()) {
			m_pSELF.m_pActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGameHelp
					.getApiClient()), 0);
        }
    }
	

	public void OnReportScore(String strServiceID,int nScore)
	{
		if( mGameHelp != null && !mGameHelp.isSignedIn() )
		{
			LoginGoogle();
		}
		
		if (mGameHelp != null &&  mGameHelp.isSignedIn()) {
			Games.Leaderboards.submitScore(mGameHelp.getApiClient(), strServiceID, nScore);
		}
	}
	
	public void OnUnLockAchievement(String serviceid)
	{
		if( mGameHelp != null && !mGameHelp.isSignedIn() )
		{
			LoginGoogle();
		}
		if (mGameHelp != null &&  mGameHelp.isSignedIn()) {
			Games.Achievements.unlockImmediate(mGameHelp.getApiClient(), serviceid);
		}
	}
	
	public void OnIncrementAchievement(String serviceid,int steps){ 
		if( mGameHelp != null && !mGameHelp.isSignedIn() )
		{
			LoginGoogle();
		}
		if (mGameHelp != null &&  mGameHelp.isSignedIn()) {
			Games.Achievements.incrementImmediate(mGameHelp.getApiClient(), serviceid, steps);
		}
	}
	
	 /**
	  * Must be forwarded from the activity so the sign-in resolution and ad results reach their
	  * handlers.
	  */
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 
		if( mGameHelp != null )
		{
			mGameHelp.onActivityResult(requestCode, resultCode,data);
		}
		if( admgr != null ){
			admgr.OnActivityResult(requestCode, resultCode,data);
		}

	};
	
	private Activity m_pActivity = null;
	/**
	 * The one instance that all static entry points use; each create() call replaces it.
	 */
	private static WDKernel m_pSELF = null;
	

	/**
	 * bringToFront keeps the spinner above views added to the layout after create().
	 */
	private void _ShowLoading(boolean bShow)
	{
		if( bShow )
		{
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.bringToFront();
		}
		else
		{
			mProgressBar.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Returns "" when there is no client, no current player or no display name.
	 */
	public static String GetCurrentUserName()
	{
		String userName = "";
		if( m_pSELF.mGameHelp != null && m_pSELF.mGameHelp.getApiClient() != null )
		{
			Player player = Games.Players.getCurrentPlayer(m_pSELF.mGameHelp.getApiClient());
			String pname = null;
			if( player != null )
				pname= player.getDisplayName();
			if( pname != null )
				userName = pname;
		}

		return userName;
	}

	public static String GetCurrentUserImageURL()
	{
		String imageURL = "";
		if( m_pSELF.mGameHelp != null && m_pSELF.mGameHelp.getApiClient() != null )
		{
			Player player = Games.Players.getCurrentPlayer(m_pSELF.mGameHelp.getApiClient());
			String purl = null;
			if( player != null )
				purl = player.getIconImageUrl();
			if( purl != null )
				imageURL = purl;
		}

		return imageURL;
	}
	
	public static void OpenSNSUrl(int key)
	{
		Message msg = new Message();
		msg.what = HANDLE_OPEN_SNS_URL;
		msg.arg1 = key;
		m_pSELF.m_Handler.sendMessage(msg);
	}
	
	public static boolean HasApp(String pkgName)
	{
		return ShareUtil.hasApp(m_pSELF.m_pActivity, pkgName);
	}

	//读取各核心的最高频率
	private static int getNumberOfCPUCores()
	{
		if( Build.VERSION.SDK_INT <= 10 )
		{
			return 1;
		}
		int cores = 1;
		try{
			cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
		}
		catch(SecurityException | NullPointerException ex){
		}
		return cores;
	}

	/**
	 * Takes the highest cpuinfo_max_freq across cores, which cpufreq reports in kHz, e.g.
	 * "1800000\n" parses its leading digits to 1800000; missing files and unparsable values are
	 * skipped, and it returns 0 when no core reports a value.
	 */
	public static int getMaxCpuFreq()
	{
		int numberOfCPUCores = getNumberOfCPUCores();
		int result = 0;
		int maxFreq = 0;
		try{
			for (int i = 0; i < numberOfCPUCores; i++) {
				String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
				File cpuInfoMaxFreqFile = new File(filename);
				if( cpuInfoMaxFreqFile.exists() ){
					byte[] buffer = new byte[128];
					FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
					try{
						stream.read(buffer);
						int endIndex = 0;
						//只取开头的数字部分
						while( buffer[endIndex] >= '0' && buffer[endIndex] <= '9' && endIndex < buffer.length ){
							endIndex++;
						}
						Integer freqBound = Integer.parseInt(new String(buffer, 0, endIndex));
						if( freqBound > maxFreq ){
							maxFreq = freqBound;
						}
					}
					catch(NumberFormatException ex){
						//保留其他核心的最大值
					}
					finally{
						stream.close();
					}
				}
			}
			if( maxFreq == 0 ){
				FileInputStream stream = new FileInputStream("/proc/cpuinfo");
				if( maxFreq < 0 ){
					maxFreq = 0;
				}
				stream.close();
			}
			result = maxFreq;
		}
		catch(IOException ex){
		}
		Log.e("CPU Max Freq", "" + result);
		return result;
	}

	public static void MailSendTo(String mail,String title,String body)
	{
		Message msg = new Message();
		msg.what = HANDLE_MAIL_SENDTO;
		msg.obj = new DialogMessage(title,body,mail);
		m_pSELF.m_Handler.sendMessage(msg);
	}
	
	/**
	 * ACTION_SENDTO with a mailto: URI limits the chooser to mail apps; with none installed
	 * startActivity throws and a short toast is shown. For mail, DialogMessage.url carries the
	 * address.
	 */
	protected boolean mailSendTo(Context ctx,String to,String title,String body)
	{
		try
		{
			Intent intent=new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:"+to));
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, body);
			ctx.startActivity(intent);
			return true;
		}
		catch(Exception ex)
		{
			showTips("Can't find any mail apps",0);
		}
		return false;
	}

	
	// 字符串
	public String strShareApp = "I'm playing %1$s, %2$s";

	public String strShareAppZh = "一起来玩 %1$s, %2$s";

	public String strShareScore = "I'm playing %1$s, I got new score :%3$s , %2$s";
	
	/**
	 * If UUIDS throws, a random UUID is returned, which differs on each such call.
	 */
	public static String GetUUID(){
		String vRet = "" ;
		try{
			vRet = UUIDS.getUUID(m_pSELF.m_pActivity);
		}
		catch (Exception ex ){
			ex.printStackTrace();
			vRet = UUID.randomUUID().toString();
		}
		return vRet ;
	}
	
	/**
	 * Protected so a platform-specific subclass can return a different name.
	 */
	protected String GetPublishPlatformStr()
	{
		//返回app发行平台
		return "googleplay";
	}
	
	/**
	 * Returns false here; LoginQQ and ShareQQ below do nothing unless a subclass overrides them.
	 */
	protected boolean IsSupportQQ()
	{
		return false;
	}

	public void LoginQQ()
	{

	}
	public void ShareQQ()
	{

	}
	
	
	//vedio广告回调
	@Override
	public void onVideoAdCompleted(boolean bSkiped)
	{
		EngineActive.nativeOnVideoAdCompleted(bSkiped);
	}
	
	protected boolean isVideoAdReady(){
		return admgr.isVideoAdReady();
	}
	
	protected boolean isFullAdReady(){
		return admgr.isFullAdReady();
	}

	/**
	 * Types 0 to 2 each open a profile in its app when that package is installed and in a browser
	 * otherwise; any other type leaves intent null, startActivity throws, and the catch means
	 * nothing opens.
	 */
	protected void openSNSUrl(int type){
		Intent intent = null;
		try{
			switch (type){
				case 0:
					if( hasShareTool("com.twitter.android") ){
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=examplestudio"));
					}
					else{
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/examplestudio"));
					}
					break;
				case 1:
					if( hasShareTool("com.facebook.katana") ){
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					}
					else{
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/examplestudio"));
					}
					break;
				case 2:
					if( hasShareTool("com.google.android.apps.plus") ){
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("https://plus.google.com/000000000000000000000/"));  
						intent.setPackage("com.google.android.apps.plus");  

					}
					else{
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/000000000000000000000/"));
					}
					break;
			}
			m_pActivity.startActivity(intent);
		}
		catch(Exception err){

		}
	}

	/**
	 * Also called from onStart, so the immersive flags are set again each time the activity
	 * becomes visible.
	 */
	protected void UnshowSystemUI()
	{
		if( Build.VERSION.SDK_INT >= 11 )
		{
			int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION           // hide nav bar
				| View.SYSTEM_UI_FLAG_FULLSCREEN                // hide status bar
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			m_pActivity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}
	}

	
	
	protected void onStart()
	{
		if( this.mGameHelp != null )
			mGameHelp.onStart(m_pSELF.m_pActivity);

		if( admgr != null ){
			admgr.OnStart();
		}

		UnshowSystemUI();

		// needShowFullAd is cleared after the check, so a pending full ad is shown at most once
		// per time the flag is set.
		if( needShowFullAd && enableAD )
		{
			EngineActive.ShowFullSceneAd();
		}
		needShowFullAd=false;
	}
	
	protected void onStop()
	{
		if( this.mGameHelp != null )
			mGameHelp.onStop();
		if( admgr != null ){
			admgr.OnStop();
		}
	}
	
	
	
	
	/**
	 * Back is consumed (true) so the activity is not finished by default, and admgr decides what
	 * Back does; other keys return false for normal handling.
	 */
	public boolean onKeyDown(int nCode,KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == nCode) 
		{
			if( admgr != null ){
				admgr.OnBack();
			}

			return true;
		}
		
		return false;
	}

	//监听Home键
	class InnerRecevier extends BroadcastReceiver
	{
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if( Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action) )
			{
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if( reason != null && reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY) && m_pSELF.admgr != null )
				{
					m_pSELF.admgr.OnHome();
				}
			}
		}
	}
	
	/**
	 * Built lazily on first showSerialNumUI call and kept for later calls.
	 */
	private SerialNum mSerialNum = null;
	
	
	
	private boolean needShowFullAd = false;
	private boolean enableAD = true;
	private boolean mbOverrideClass = false;










}
