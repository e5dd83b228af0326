package com.garvivik;

import android.util.Base64;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

//向序列码服务器验证. 应答: 第一行 ok 时依次为 adTypeName, version, base64 序列数据; 否则第二行为原因
public class SerialCheckThread extends Thread
{
	public static final String CHECK_URL = "http://serial.garvivik.example/serial/check";

	public final SerialNum owner;
	public final String serial;

	public SerialCheckThread(SerialNum serialNum, String serial)
	{
		owner = serialNum;
		this.serial = serial;
	}

	public void run()
	{
		String reason = owner.isChinese() ? "验证失败" : "Verification failed!";
		try
		{
			HttpURLConnection cn = (HttpURLConnection)new URL(CHECK_URL).openConnection();
			owner.connection = cn;
			cn.setConnectTimeout(10000);
			cn.setReadTimeout(10000);
			cn.setRequestMethod("POST");
			cn.setDoOutput(true);
			String body = "code=" + URLEncoder.encode(serial, "UTF-8")
					+ "&package=" + URLEncoder.encode(owner.context.getPackageName(), "UTF-8")
					+ "&type=" + owner.type;
			OutputStream out = cn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			String[] lines = new String(AdFileUtil.readAll(cn.getInputStream()), "UTF-8").split("\n");
			if(lines[0].trim().equals("ok") && lines.length >= 4)
			{
				owner.listener.OnResult(lines[1].trim(), Integer.parseInt(lines[2].trim()), Base64.decode(lines[3].trim(), Base64.DEFAULT));
				owner.hideProgress();
				owner.handler.post(new Runnable()
				{
					public void run()
					{
						owner.dialog.dismiss();
					}
				});
				return;
			}
			if(lines.length > 1 && lines[1].trim().length() > 0)
			{
				reason = lines[1].trim();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			owner.connection = null;
		}
		owner.hideProgress();
		owner.showToast(reason);
	}
}
