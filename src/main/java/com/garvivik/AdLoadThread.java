package com.garvivik;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class AdLoadThread extends Thread
{
	public final Ad owner;

	public AdLoadThread(Ad ad)
	{
		owner = ad;
	}

	public void run()
	{
		Ad.reloadPending = true;	//开始从网络上下载资源
		if(!Ad.configLoaded)
		{
			return;
		}

		//首选游戏
		AdConfigItem firstItem = null;
		if(Ad.firstPackage != null && Ad.firstPackage.length() > 0)
		{
			AdConfigItem firstItem1 = Ad.inactiveAds.get(Ad.firstPackage);
			if (owner.prepareAdFiles(firstItem1, true))
			{
				firstItem1.markLoaded();
				Ad.activeAds.put(firstItem1.packageName, firstItem1);
				Ad.inactiveAds.remove(firstItem1.packageName);
				firstItem = firstItem1;
			} else if (Ad.showCount % 2 == 0)
			{
				firstItem1 = Ad.activeAds.get(Ad.firstPackage);
				if (owner.prepareAdFiles(firstItem1, false))
				{
					firstItem = firstItem1;
				}
			}
		}

		//其他新游戏1个
		AdConfigItem item = null;
		if(firstItem == null && Ad.inactiveAds.size() > 0)
		{
			String[] strList = new String[20];
			Set<String> pkgSet = Ad.inactiveAds.keySet();
			Iterator<String> iter = pkgSet.iterator();
			while(iter.hasNext())
			{
				String pkg = iter.next();
				AdConfigItem itemNow = Ad.inactiveAds.get(pkg);
				strList[itemNow.priority - 1] = pkg;
			}
			for(int i = 0; i < 20; ++i)
			{
				if(strList[i] != null && strList[i].length() != 0)
				{
					AdConfigItem itemNow = Ad.inactiveAds.get(strList[i]);
					if(owner.prepareAdFiles(itemNow, true))
					{
						itemNow.markLoaded();
						Ad.activeAds.put(itemNow.packageName, itemNow);
						Ad.inactiveAds.remove(itemNow.packageName);
						item = itemNow;
						break;
					}
				}
			}
		}
		
		//其他老游戏1个
		if(firstItem == null && item == null && Ad.activeAds.size() > 0)
		{
			HashMap<String, AdConfigItem> verAdsMap = new HashMap<String, AdConfigItem>();
			Set<String> pkgSet = Ad.activeAds.keySet();
			Iterator<String> iter = pkgSet.iterator();
			while(iter.hasNext())
			{
				String pkg = iter.next();
				if(pkg.equals(Ad.firstPackage))
				{
					continue;
				}
				AdConfigItem itemNow = Ad.activeAds.get(pkg);
				if(itemNow.enabled && owner.prepareAdFiles(itemNow, false))
				{
					itemNow.markLoaded();
					verAdsMap.put(pkg, itemNow);
				}
			}
			if(verAdsMap.size() > 0)
			{
				int index = (Ad.showCount / 2) % verAdsMap.size();
				pkgSet = verAdsMap.keySet();
				iter = pkgSet.iterator();
				while(iter.hasNext())
				{
					String pkg = iter.next();
					if(index == 0)
					{
						item = Ad.activeAds.get(pkg);
						break;
					}
					--index;
				}
			}
		}

		AdConfigItem adItem = firstItem;
		if(adItem == null)
		{
			adItem = item;
		}
		if(adItem != null)
		{
			//设置为准备要显示的游戏
			++Ad.showCount;
			owner.setPendingAdFromFiles(adItem.packageName, adItem.link,
					AdFileUtil.rootPath + adItem.packageName + "/ad.zip", adItem.showMode);
			if(Ad.listener != null)
			{
				Ad.listener.OnAdLoaded(true, "sucess");
			}
		}
		else
		{
			if(Ad.listener != null)
			{
				Ad.listener.OnAdLoaded(false, "download image failed!");
			}
		}
	}
}
