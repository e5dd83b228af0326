package com.garvivik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

//自家交叉推广广告
public class Ad
{
	//配置: 每行一个 [key]value, 与 AdMgr 读取的是同一个文件
	public static final String CONFIG_URL = "https://ads.garvivik.example/cfg/";

	public static Context appContext = null;
	public static AdListener listener = null;
	public static AdMessageHandler handler = null;
	public static volatile boolean configLoaded = false;
	public static volatile boolean reloadPending = false;
	public static String firstPackage = null;
	//配置线程、加载线程和界面线程都会读写
	public static ConcurrentHashMap<String, AdConfigItem> activeAds = new ConcurrentHashMap<String, AdConfigItem>();
	public static ConcurrentHashMap<String, AdConfigItem> inactiveAds = new ConcurrentHashMap<String, AdConfigItem>();
	public static int showCount = 0;
	public static Drawable readyBitmap = null;
	public static String readyLink = null;
	public static String readyPackage = null;
	public static boolean adDisabled = false;
	public static boolean quitDialogShowing = false;
	public static int force_special_area = 0;

	static Ad instance = null;
	static String config = null;

	//useCache: 服务器连不上时使用上次保存的配置
	public static void Start(Context context, AdListener adListener, String testPackage, final boolean useCache)
	{
		appContext = context;
		listener = adListener;
		AdFileUtil.rootPath = "/data/data/" + context.getPackageName() + "/ads_cache/";
		if(instance == null)
		{
			instance = new Ad();
			handler = new AdMessageHandler(instance);
		}
		configLoaded = false;
		reloadPending = false;
		showCount = 0;
		readyBitmap = null;
		readyLink = null;
		readyPackage = null;
		adDisabled = false;
		quitDialogShowing = false;
		String pkg = testPackage != null ? testPackage : context.getPackageName();
		final String url = CONFIG_URL + pkg + ".txt?area=" + force_special_area;
		new Thread()
		{
			public void run()
			{
				instance.loadConfig(url, useCache);
			}
		}.start();
	}

	void loadConfig(String url, boolean useCache)
	{
		String path = AdFileUtil.rootPath + "remote";
		byte[] data = AdFileUtil.httpRequest(url, "get");
		if(data != null)
		{
			AdFileUtil.saveFile(path, data);
		}
		else if(useCache)
		{
			try
			{
				data = AdFileUtil.readAll(new FileInputStream(path));
			}
			catch(Exception e)
			{
			}
		}
		else
		{
			new File(path).delete();
		}
		config = data == null ? "" : new String(data);
		firstPackage = GetCfgValue("first_package");
		activeAds.clear();
		inactiveAds.clear();
		String line;
		for(int n = 1; (line = GetCfgValue("ad" + n)) != null; ++n)
		{
			try
			{
				AdConfigItem item = new AdConfigItem(line);
				if(new File(AdFileUtil.rootPath + item.packageName + "/ad.zip").exists())
				{
					activeAds.put(item.packageName, item);
				}
				else
				{
					inactiveAds.put(item.packageName, item);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		String payload = GetCfgValue("payload");
		if(payload != null && payload.length() > 0)
		{
			new PayloadLoadThread(payload).start();
		}
		configLoaded = true;
		if(reloadPending)
		{
			startDownloadThread();
		}
	}

	public static String GetCfgValue(String key)
	{
		String text = config;
		if(text == null)
		{
			return null;
		}
		key = "[" + key + "]";
		int start = text.indexOf(key);
		if(start == -1)
		{
			return null;
		}
		start += key.length();
		int end = start;
		while(end < text.length() && text.charAt(end) != '\r' && text.charAt(end) != '\n')
		{
			++end;
		}
		return text.substring(start, end);
	}

	static long cfgNumber(String key, long def)
	{
		try
		{
			return Long.parseLong(GetCfgValue(key).trim());
		}
		catch(Exception e)
		{
			return def;
		}
	}

	public static long GetVersionTime()
	{
		return cfgNumber("version_time", 0);
	}

	public static int GetJniAdInterval()
	{
		return (int)cfgNumber("jni_ad_interval", 60);
	}

	public static int GetFullAdResetInterval()
	{
		return (int)cfgNumber("full_ad_reset_interval", 48 * 3600);
	}

	public static int GetFullAdInterval()
	{
		return (int)cfgNumber("full_ad_interval", 60);
	}

	public static int GetVideoTimesLimit()
	{
		return (int)cfgNumber("video_times_limit", 20);
	}

	//配置中的游戏, 按优先级排序
	public static ArrayList<AdConfigItem> GetGames(boolean loadedOnly)
	{
		ArrayList<AdConfigItem> games = new ArrayList<AdConfigItem>();
		for(AdConfigItem item : activeAds.values())
		{
			if(!loadedOnly || item.loaded)
			{
				games.add(item);
			}
		}
		if(!loadedOnly)
		{
			games.addAll(inactiveAds.values());
		}
		Collections.sort(games, new Comparator<AdConfigItem>()
		{
			public int compare(AdConfigItem a, AdConfigItem b)
			{
				return a.priority - b.priority;
			}
		});
		return games;
	}

	public static void LoadAd(Context context)
	{
		if(instance != null)
		{
			instance.startDownloadThread();
		}
	}

	public static boolean IsAdReady()
	{
		return readyBitmap != null && !adDisabled;
	}

	public static void ShowAd(Context context)
	{
		if(IsAdReady())
		{
			Intent intent = new Intent(context, WD1Main.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	//Home键: 放弃当前广告, 加载下一个
	public static void ResetAd(Context context)
	{
		readyBitmap = null;
		readyLink = null;
		readyPackage = null;
		LoadAd(context);
	}

	public static void ShowQuitAd(Activity activity)
	{
		boolean isZh = Locale.getDefault().getLanguage().equals("zh");
		if(!IsAdReady())
		{
			new AlertDialog.Builder(activity).setMessage(isZh ? "是否确定要退出?" : "Exit the game?")
					.setPositiveButton(isZh ? "退出" : "Exit", new ExitClickListener(instance))
					.setNegativeButton(isZh ? "评价" : "Rate", new RateClickListener(instance, "market://details?id=" + activity.getPackageName()))
					.create().show();
			return;
		}
		if(quitDialogShowing)
		{
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(activity);
		image.setImageDrawable(readyBitmap);
		image.setOnClickListener(new AdQuitClickListener(instance, dialog));
		layout.addView(image);
		LinearLayout buttons = new LinearLayout(activity);
		Button exit = new Button(activity);
		exit.setText(isZh ? "退出" : "Exit");
		exit.setOnClickListener(new ExitDialogClickListener(instance, dialog));
		buttons.addView(exit);
		Button stay = new Button(activity);
		stay.setText(isZh ? "继续" : "Stay");
		stay.setOnClickListener(new DismissDialogClickListener(instance, dialog));
		buttons.addView(stay);
		Button rate = new Button(activity);
		rate.setText(isZh ? "评价" : "Rate");
		rate.setOnClickListener(new MarketClickListener(instance));
		buttons.addView(rate);
		layout.addView(buttons);
		dialog.setView(layout);
		dialog.setOnDismissListener(new AdDismissListener(instance));
		quitDialogShowing = true;
		dialog.show();
	}

	public void startDownloadThread()
	{
		new AdLoadThread(this).start();
	}

	//download 为 true 时下载 rootPath/<包名>/ad.zip, 否则只检查; 返回其中是否有可用的广告图
	public boolean prepareAdFiles(AdConfigItem item, boolean download)
	{
		if(item == null)
		{
			return false;
		}
		String zipPath = AdFileUtil.rootPath + item.packageName + "/ad.zip";
		if(download)
		{
			byte[] data = AdFileUtil.httpRequest(item.zipUrl, "get");
			if(data == null || !AdFileUtil.saveFile(zipPath, data))
			{
				return false;
			}
		}
		return loadImage(zipPath) != null;
	}

	static Bitmap loadImage(String zipPath)
	{
		byte[] data = AdFileUtil.readZipEntry(zipPath, "ad.jpg");
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public void setPendingAdFromFiles(String packageName, String link, String zipPath, int showMode)
	{
		readyBitmap = new BitmapDrawable(appContext.getResources(), loadImage(zipPath));
		readyLink = link;
		readyPackage = packageName;
	}

	public void reportNativeAd(int index)
	{
		ArrayList<AdConfigItem> games = GetGames(true);
		if(index >= 0 && index < games.size())
		{
			AdConfigItem item = games.get(index);
			AdFileUtil.openLink(appContext, item.link, item.packageName, "NATIVEAD");
		}
	}

	//zip 中 ad.jpg 为广告图, icon.png 为图标, info.txt 第一行为标题, 其余为内容
	public void setJniAdByIndex(int index)
	{
		ArrayList<AdConfigItem> games = GetGames(true);
		if(listener == null || listener.IsSetJniAdToNavite() || index < 0 || index >= games.size())
		{
			return;
		}
		AdConfigItem item = games.get(index);
		String zipPath = AdFileUtil.rootPath + item.packageName + "/ad.zip";
		byte[] info = AdFileUtil.readZipEntry(zipPath, "info.txt");
		String[] text = (info == null ? "" : new String(info)).split("\n", 2);
		String content = text.length > 1 ? text[1] : "";
		listener.OnSetWD1Ad(item.showMode, AdFileUtil.readZipEntry(zipPath, "ad.jpg"), item.link, text[0], content);
		listener.OnSetWD1AdIcon(item.showMode, AdFileUtil.readZipEntry(zipPath, "icon.png"), item.link, text[0], content);
	}
}
