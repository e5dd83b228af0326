package com.garvivik;

public interface AdListener
{
	void OnAdLoaded(boolean bSuccess, String msg);

	void OnAdShowed();

	void OnAdDismissed();

	void OnSetWD1Ad(int iType, byte[] image, String link, String title, String content);

	void OnSetWD1AdIcon(int iType, byte[] icon, String link, String title, String content);

	boolean IsSetJniAdToNavite();
}
