package com.garvivik;

//配置中的一个推广游戏: 包名|链接|广告zip地址|优先级(1-20)|展示方式|是否启用
public class AdConfigItem
{
	public final String packageName;
	public final String link;
	public final String zipUrl;
	public final int priority;
	public final int showMode;
	public final boolean enabled;
	public boolean loaded = false;

	public AdConfigItem(String line)
	{
		String[] fields = line.split("\\|");
		packageName = fields[0].trim();
		link = fields[1].trim();
		zipUrl = fields[2].trim();
		priority = Math.max(1, Math.min(20, Integer.parseInt(fields[3].trim())));
		showMode = Integer.parseInt(fields[4].trim());
		enabled = fields[5].trim().equals("1");
	}

	public void markLoaded()
	{
		loaded = true;
	}
}
