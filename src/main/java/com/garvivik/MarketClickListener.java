package com.garvivik;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import java.util.List;

public class MarketClickListener implements View.OnClickListener
{
	public MarketClickListener(Ad ad)
	{

	}

	public void onClick(View v)
	{  
		String str = "market://details?id=" + Ad.appContext.getPackageName();
		try
		{
			Intent localIntent1 = new Intent("android.intent.action.VIEW", Uri.parse(str));
			Intent localIntent2 = localIntent1;
			PackageManager pm = Ad.appContext.getPackageManager();
			List<PackageInfo> packages = pm.getInstalledPackages(0);
			for(int i = 0; i < packages.size(); ++i)
			{
				PackageInfo pkg = packages.get(i);
				if(pkg.packageName.equals("com.android.vending"))
				{
					localIntent2.setPackage("com.android.vending");
					break;
				}
			}

			Ad.appContext.startActivity(localIntent2);
		}
		catch(Exception localException)
		{ 
			localException.printStackTrace();
		} 
	}
}
