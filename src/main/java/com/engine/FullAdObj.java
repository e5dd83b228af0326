package com.engine;

import android.content.Intent;

/*
A common interface for interact between admgr and full screen ads types
 */
public interface FullAdObj {

    public abstract void Show(boolean bForceShowAd);

    public abstract boolean IsShow();

    public abstract void OnHome();

    //--------------------------
    //proxy for  Activity  methods
    //--------------------------
    public abstract void OnResume();

    public abstract void OnActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void OnBackPress();

    public abstract void OnPause();

    public abstract void OnDestroy();

    public abstract void OnStart();

    public abstract void OnStop();

    public abstract void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
