package com.engine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/*
A common interface for interact between admgr and banner ads types, a game hands its banners in with AdMgr.AddBannerAd
 */
public interface BannerAdObj {

    public abstract void LoadAd(Activity context, ViewGroup layout, View glView);

    public abstract void Show(boolean bShow);

    public abstract boolean IsBannerShowed();

    public abstract int GetRandSeed();

    public abstract void TopAd(boolean bTop, int align);

    public abstract void OnResume();

    public abstract void OnPause();
}
