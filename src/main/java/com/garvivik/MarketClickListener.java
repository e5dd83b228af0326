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
		String url = "market://details?id=" + Ad.appContext.getPackageName();
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			PackageManager pm = Ad.appContext.getPackageManager();
			List<PackageInfo> packages = pm.getInstalledPackages(0);
			for(int i = 0; i < packages.size(); ++i)
			{
				PackageInfo pkg = packages.get(i);
				if(pkg.packageName.equals("com.android.vending"))
				{
					intent.setPackage("com.android.vending");
					break;
				}
			}

			Ad.appContext.startActivity(intent);
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
		} 
	}
}
