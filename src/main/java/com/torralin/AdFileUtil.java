package com.torralin;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AdFileUtil {
	/** HTTP GET of url into path; the body is written to a temporary file first, so a failure leaves no partial file. */
	static boolean download(String url, String path){
		try{
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if(conn.getResponseCode()!=HttpURLConnection.HTTP_OK){
				conn.disconnect();
				return false;
			}
			File tmp = new File(path + ".tmp");
			try(InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(tmp)){
				byte[] buffer = new byte[8192];
				int count;
				while((count = in.read(buffer))!=-1){
					out.write(buffer, 0, count);
				}
			}
			return tmp.renameTo(new File(path));
		}catch(Exception er){
			return false;
		}
	}

	static boolean ensureDir(String path){
		File f = new File(path);
		return f.isDirectory() || f.mkdirs();
	}

	/** The image entryName inside the zip at zipPath; null when missing or undecodable. */
	static BitmapDrawable loadDrawable(String zipPath, String entryName){
		try{
			ZipFile zip = new ZipFile(zipPath);
			try{
				ZipEntry entry = zip.getEntry(entryName);
				Bitmap bmp = entry==null ? null : BitmapFactory.decodeStream(zip.getInputStream(entry));
				return bmp==null ? null : new BitmapDrawable(Resources.getSystem(), bmp);
			}finally{
				zip.close();
			}
		}catch(IOException er){
			return null;
		}
	}
}
