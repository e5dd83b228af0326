package com.garvivik;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AdFileUtil
{
	public static String rootPath = null;	//  /data/data/<包名>/ads_cache/

	//已下发的地址内容, 请求时不再访问网络
	static final HashMap<String, byte[]> store = new HashMap<String, byte[]>();

	public static void openLink(Context context, String link, String packageName, String tag)
	{
		Log.i("AdFileUtil", tag + " open " + packageName + " " + link);
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if(link.startsWith("market://") || link.startsWith("https://play.google.com"))
			{
				try
				{
					context.getPackageManager().getPackageInfo("com.android.vending", 0);
					intent.setPackage("com.android.vending");
				}
				catch(Exception noMarket)
				{
				}
			}
			context.startActivity(intent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static byte[] httpRequest(String url, String method)
	{
		synchronized(store)
		{
			if(store.containsKey(url))
			{
				return store.get(url);
			}
		}
		return fetch(url, method);
	}

	static byte[] fetch(String url, String method)
	{
		HttpURLConnection cn = null;
		try
		{
			cn = (HttpURLConnection)new URL(url).openConnection();
			cn.setRequestMethod(method.toUpperCase());
			cn.setConnectTimeout(10000);
			cn.setReadTimeout(10000);
			if(cn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				return null;
			}
			return readAll(cn.getInputStream());
		}
		catch(Exception e)
		{
			return null;
		}
		finally
		{
			if(cn != null)
			{
				cn.disconnect();
			}
		}
	}

	public static void addUrl(String url)
	{
		byte[] data = fetch(url, "get");
		if(data != null)
		{
			putData(url, data);
		}
	}

	public static void putData(String url, byte[] content)
	{
		synchronized(store)
		{
			store.put(url, content);
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while((n = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	//先写临时文件再改名, 读取方不会读到一半的文件
	static boolean saveFile(String path, byte[] data)
	{
		try
		{
			File file = new File(path);
			file.getParentFile().mkdirs();
			File temp = new File(path + ".tmp");
			try(FileOutputStream out = new FileOutputStream(temp))
			{
				out.write(data);
			}
			return temp.renameTo(file);
		}
		catch(Exception e)
		{
			return false;
		}
	}

	static byte[] readZipEntry(String zipPath, String name)
	{
		try
		{
			ZipFile zip = new ZipFile(zipPath);
			try
			{
				ZipEntry entry = zip.getEntry(name);
				return entry == null ? null : readAll(zip.getInputStream(entry));
			}
			finally
			{
				zip.close();
			}
		}
		catch(Exception e)
		{
			return null;
		}
	}
}
