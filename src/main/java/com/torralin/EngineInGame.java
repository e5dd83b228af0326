package com.torralin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class EngineInGame extends Thread {
	static EngineInGame instance = null;
	private static GoogleAnalytics analytics;
	static Tracker tracker;
	
	private static int quitAdId = 0;
	
	private String localListPath = "";
	private String remoteListPath = "";
	private String cacheDir = "";
	private String packageName = "";
	
	private HashMap<String, AdConfig> keptConfigs = new HashMap<String, AdConfig>();
	private HashMap<String, AdConfig> updatedConfigs = new HashMap<String, AdConfig>();
	public static String adCfgUrl;
	public static String adCfgUrlZh;
	public static String adPhpUrl;
	
	static Context appContext;
	
	EngineInGame(Context context){
		appContext = context;
	}
	public static void Start(Context context){
		synchronized("ADHUB"){
			if(context!=null){
				analytics = GoogleAnalytics.getInstance(context);
		        if(tracker==null)
				    tracker = analytics.getTracker("UA-XXXXXXXX-1");
			}
			AdPrefs.load(context);
			if(AdPrefs.authorized==0){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(false);
				final AlertDialog dialog = builder.create();
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(ResUtil.layoutId(context, "icz_authorize_dlg"));
				Button btn = (Button) window.findViewById(ResUtil.viewId(context, "enable_no_btn"));
				btn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						AdPrefs.authorized = 2;
						AdPrefs.save(context, false);
						dialog.dismiss();
						if(EngineInGame.instance==null){
							try{
								EngineInGame.instance = new EngineInGame(context);
								EngineInGame.instance.start();
							}catch(Exception ex){
								EngineInGame.instance = null;
							}
						}
					}					
				});
				btn = (Button) window.findViewById(ResUtil.viewId(context, "enable_accept_btn"));
				btn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						AdPrefs.authorized = 1;
						AdPrefs.save(context, false);
						dialog.dismiss();
					}					
				});
			}
			if(AdPrefs.firstRun==0){
				AdPrefs.save(context, true);
			}
			if(EngineInGame.instance==null){
				try{
					EngineInGame.instance = new EngineInGame(context);
					EngineInGame.instance.start();
				}catch(Exception ex){
					EngineInGame.instance = null;
				}
			}
		}
	}
	
	public static boolean ShowQuitAd(Context context){
		return new EngineInGame(context).showQuitDialog();
	}
	
	@SuppressLint("SdCardPath")
	private void initPaths(){
		packageName = appContext.getApplicationInfo().packageName;
		cacheDir = "/sdcard/adhub/ads_cache/" + packageName + "/";
		localListPath = cacheDir + "list";
		remoteListPath = cacheDir + "remote";
		if(java.util.Locale.getDefault().getLanguage().indexOf("zh")>=0)
			adCfgUrl = "https://cdn-zh.adhub.example/adhub/android/ads/cfg/zh/" + packageName + ".dat";
		else
			adCfgUrl = "https://cdn-en.adhub.example/adhub/android/ads/cfg/en/" + packageName + ".dat";
		adCfgUrlZh = "https://www.adhub.example/adhub/android/ads/cfg/zh/" + packageName +".dat";
		adPhpUrl = "https://www.adhub.example/adhub/android/ads/cfg/zh/ads.php";
	}
	
	private boolean showQuitDialog(){
		if(quitAdId==0){
			final String url = "market://details?id=" + appContext.getPackageName();
			 AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
				builder
				.setTitle("")
				.setMessage("Do you like this game? Can you support this app in Google Play?")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						try{
							Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							appContext.startActivity(it);
						}catch(Exception er){
							er.printStackTrace();
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton("Quit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
				builder.create().show();
				return true;
		}
		initPaths();
		String localCfg=null;
		try {
			File f = new File(localListPath);
			if(f.exists()){
				FileInputStream fin = new FileInputStream(f);
				int nLen=fin.available();
				byte[] buffer = new byte[nLen];
				fin.read(buffer);	
				localCfg = new String(buffer);
				fin.close();
			}				
		} catch (IOException e1) {
			return false;
		}
		if(localCfg==null){
			return false;
		}
		final AdConfig cfg = new AdConfig(localCfg, quitAdId);
		String strAdPath = cacheDir + cfg.packageName + "/";
		if(cfg.zipUrl==null || cfg.zipUrl.length()==0) return false;
		String zipPath = strAdPath + "ad.zip";
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		final AlertDialog dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(ResUtil.layoutId(appContext, "icz_quit_dlg"));
		ImageView imgv = (ImageView) window.findViewById(ResUtil.viewId(appContext, "quit_image"));
		BitmapDrawable drawable = AdFileUtil.loadDrawable(zipPath, "ad.jpg");
		imgv.setImageDrawable(drawable);
		imgv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try{
					String strUrl = cfg.url;
					Uri uri = Uri.parse(strUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					appContext.startActivity(it);
				} catch (Exception e){
			    	Uri strHttp = Uri.parse("https://play.google.com/store/apps/details?id="+cfg.packageName);
			    	Intent it = new Intent(Intent.ACTION_VIEW, strHttp);
			    	it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    	appContext.startActivity(it);
			    }
				if(tracker!=null)
				    tracker.sendView(cfg.packageName+".ClickAdEvent");
			}			
		});
		ImageView btnD = (ImageView) window.findViewById(ResUtil.viewId(appContext, "quit_download_btn"));
		btnD.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try{
					String strUrl = cfg.url;
					Uri uri = Uri.parse(strUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					appContext.startActivity(it);
				} catch (Exception e){
			    	Uri strHttp = Uri.parse("https://play.google.com/store/apps/details?id="+cfg.packageName);
			    	Intent it = new Intent(Intent.ACTION_VIEW, strHttp);
			    	it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    	appContext.startActivity(it);
			    }
				if(tracker!=null)
				    tracker.sendView(cfg.packageName+".ClickAdEvent");
			}			
		});
		Button btnQuit = (Button) window.findViewById(ResUtil.viewId(appContext, "quit_quit_btn"));
		btnQuit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				android.os.Process.killProcess(android.os.Process.myPid());
			}			
		});
		Button btnRate = (Button) window.findViewById(ResUtil.viewId(appContext, "quit_rate_btn"));
		btnRate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String strUrl = "market://details?id=" + appContext.getPackageName();
				try {
					Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
					appContext.startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		});
		if(tracker!=null)
	        tracker.sendView(cfg.packageName+".ShowAdEvent");
		return true;
	}
	@Override
	public void run(){
		initPaths();
		try{
			if (AdPrefs.firstRun == 0) {
				AdPrefs.save(appContext, true);
			}
			if (!AdFileUtil.ensureDir(cacheDir)) {
				instance = null;
				return;
			}
			syncAdConfigs();
		}catch(Exception er){}		
		instance = null; // terminate
		AdPrefs.save(appContext, false);
	}

	
	private boolean syncAdConfigs(){
		String localCfg = null;
		try{
			File f = new File(localListPath);
			if(f.exists()){
				FileInputStream fin = new FileInputStream(f);
				int nLen=fin.available();
				byte[] buffer = new byte[nLen];
				fin.read(buffer);	
				localCfg = new String(buffer);
				fin.close();
			}				
		}catch(IOException ioe){
			ioe.printStackTrace();
		}
		Time localTime = new android.text.format.Time("GMT+8");
		localTime.setToNow();		
		boolean bLoadFromPHP = false;
		if(!AdFileUtil.download(adCfgUrl, remoteListPath)){
			if(!AdFileUtil.download(adCfgUrlZh, remoteListPath)){
				bLoadFromPHP = true;
			}
		}
		String currentCfg = null;
		if(!bLoadFromPHP){
			try{
				File f = new File(remoteListPath);
				if(f.exists()){
					FileInputStream fin = new FileInputStream(f);
					int nLen=fin.available();
					byte[] buffer = new byte[nLen];
					fin.read(buffer);	
					currentCfg = new String(buffer);
					fin.close();
				}				
			}catch(IOException er){
				er.printStackTrace(); return false;
			}
			if(currentCfg==null){
				bLoadFromPHP = true;
			}else{
				String flag = AdConfig.getValue(currentCfg, "[php]");
				if(!flag.equals("0")) bLoadFromPHP = true;
			}
		}
	    if(bLoadFromPHP){ 
	    	currentCfg = null;
			if(!AdFileUtil.download(adPhpUrl+"?apk=" + packageName.replace('.', '_'), remoteListPath)){
				return false;
			}
			try{
				File f = new File(remoteListPath);
				if(f.exists()){
					FileInputStream fin = new FileInputStream(f);
					int nLen=fin.available();
					byte[] buffer = new byte[nLen];
					fin.read(buffer);	
					currentCfg = new String(buffer);
					fin.close();
				}				
			}catch(IOException er){
				er.printStackTrace(); return false;
			}		    	
	    }
		HashMap<String, AdConfig> localCfgs = new HashMap<String, AdConfig>();
		int n=1;
		if(localCfg!=null)
			while(AdConfig.hasEntry(localCfg, n)){
				AdConfig cfg = new AdConfig(localCfg, n++);
				localCfgs.put(cfg.packageName, cfg);
			}		
		HashMap<String, AdConfig> currentCfgs = new HashMap<String, AdConfig>();
		if(currentCfg!=null){
			n=1;
			while(n<100 && AdConfig.hasEntry(currentCfg, n)){
				AdConfig cfg = new AdConfig(currentCfg, n++);
				currentCfgs.put(cfg.packageName, cfg);
			}
			AdPrefs.interval = Long.parseLong(AdConfig.getValue(currentCfg, "[interval]"));
			AdPrefs.save(appContext, false);
		}
		for(String key : currentCfgs.keySet()){
			AdConfig cfgCur = currentCfgs.get(key);
			AdConfig cfgLocal = localCfgs.get(key);
			if(cfgLocal!=null){
				if(cfgLocal.version.equals(cfgCur.version))
				     keptConfigs.put(key, cfgCur);
				else
				     updatedConfigs.put(key, cfgCur);
				localCfgs.remove(key);
			}else updatedConfigs.put(key, cfgCur);
		}
		
		List<PackageInfo> packs = appContext.getPackageManager().getInstalledPackages(0);
	    for(int i=0;i<packs.size();i++) {
	        PackageInfo p = packs.get(i);
	        if(keptConfigs.containsKey(p.packageName)){
	        	keptConfigs.remove(p.packageName);
	        }
	        else if(updatedConfigs.containsKey(p.packageName)){
	        	updatedConfigs.remove(p.packageName);
	        }
	    }
	    File f = new File(localListPath);
	    if(f.exists()) f.delete();
	    n=1;
	    f = new File(localListPath);
	    try(FileOutputStream fout = new FileOutputStream(f)){
	    	for(String key : localCfgs.keySet()){
	    		AdConfig cfgLocal = localCfgs.get(key);
	    		cfgLocal.index = n++;
	    		cfgLocal.write(fout);
	    	}
	    	for(String key : keptConfigs.keySet()){
	    		AdConfig cfg=keptConfigs.get(key);
	    		cfg.index = n++;
	    		cfg.write(fout);
	    	}
	    	if(updatedConfigs.size()>0){
	    		for(String key : updatedConfigs.keySet()){
	    			AdConfig cfg = updatedConfigs.get(key);
	    			if(downloadAd(cfg, true)){
	    				cfg.index = n++;
	    				cfg.write(fout);
	    				if(cfg.featured){
	    					quitAdId = cfg.index;
	    				}
	    			}
	    		}
	    	}else{
	    		if(keptConfigs.size()>0){
		    		HashMap<String, AdConfig> mTmp = new HashMap<String, AdConfig>();
	    			for(String key : keptConfigs.keySet()){
	    				AdConfig cfg = keptConfigs.get(key);
	    				if(cfg.featured){
	    					mTmp.put(key, cfg);
	    				}
	    			}
	    			int len = mTmp.size();
	    			int k = (int)(Math.random()*10000);
	    			k = k % len;
	    			for(String key : mTmp.keySet()){
	    				if(--k<0){
	    					AdConfig cfg = mTmp.get(key);
	    					if(downloadAd(cfg, false)){
	    						quitAdId = cfg.index;
	    					}
	    					break;
	    				}
	    			}
	    		}
	    	}
	    }catch(Exception er){
	    	er.printStackTrace();
	    	return false;
	    }
		return true;
	}
	
	private boolean downloadAd(AdConfig cfg, boolean flagDownload){
		if(cfg==null) return false;
		String path = cacheDir + cfg.packageName + "/";
		AdFileUtil.ensureDir(path);
		boolean flagSuccess = true;
		// zip
		if(cfg.zipUrl==null||cfg.zipUrl.length()==0) return true; // ignore zip file optional
		path += "ad.zip";
		File f = new File(path);
		if(!f.exists()||flagDownload)
	         flagSuccess &= AdFileUtil.download(cfg.zipUrl, f.getPath());
		return flagSuccess; 
	}
}
