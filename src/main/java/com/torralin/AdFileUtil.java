package com.torralin;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AdFileUtil {
	private static final int TIMEOUT = 10000;

	/**
	 * HTTP GET of url into path. True only for a 200 answer whose whole body was written;
	 * the body goes to a temporary file first, so a failure leaves no partial file at path.
	 */
	static boolean download(String url, String path){
		if(url==null || url.length()==0 || path==null || path.length()==0) return false;
		File target = new File(path).getAbsoluteFile();
		File tmp = null;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		boolean ok = false;
		try{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			if(conn.getResponseCode()!=HttpURLConnection.HTTP_OK) return false;
			int expected = conn.getContentLength();
			in = conn.getInputStream();
			tmp = File.createTempFile("dl_", ".part", target.getParentFile());
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			long written = 0;
			int count;
			while((count = in.read(buffer))!=-1){
				out.write(buffer, 0, count);
				written += count;
			}
			out.close();
			out = null;
			if(expected>=0 && written!=expected) return false;
			if(!tmp.renameTo(target)){
				target.delete();
				if(!tmp.renameTo(target)) return false;
			}
			ok = true;
		}catch(Exception er){
			ok = false;
		}finally{
			closeQuietly(out);
			closeQuietly(in);
			if(conn!=null) conn.disconnect();
			if(!ok && tmp!=null) tmp.delete();
		}
		return ok;
	}

	static boolean ensureDir(String path){
		if(path==null || path.length()==0) return false;
		File f = new File(path);
		if(f.isDirectory()) return true;
		return f.mkdirs() || f.isDirectory();
	}

	/**
	 * The image entryName inside the zip at zipPath; null when missing or undecodable.
	 */
	static BitmapDrawable loadDrawable(String zipPath, String entryName){
		if(zipPath==null || entryName==null) return null;
		File f = new File(zipPath);
		if(!f.isFile()) return null;
		ZipFile zip = null;
		InputStream in = null;
		try{
			zip = new ZipFile(f);
			ZipEntry entry = zip.getEntry(entryName);
			if(entry==null || entry.isDirectory()) return null;
			in = zip.getInputStream(entry);
			Bitmap bmp = BitmapFactory.decodeStream(in);
			if(bmp==null) return null;
			return new BitmapDrawable(Resources.getSystem(), bmp);
		}catch(IOException er){
			return null;
		}catch(OutOfMemoryError er){
			return null;
		}finally{
			closeQuietly(in);
			if(zip!=null){
				try{
					zip.close();
				}catch(IOException er){}
			}
		}
	}

	private static void closeQuietly(Closeable c){
		if(c==null) return;
		try{
			c.close();
		}catch(IOException er){}
	}
}
