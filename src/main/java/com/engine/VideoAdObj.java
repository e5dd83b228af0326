/*
 * Declares the operations an ad manager uses on any video ad implementation: checking readiness
 * and display counts, showing the video, and forwarding Android Activity lifecycle, result and
 * permission callbacks.
 */
package com.engine;

import android.content.Intent;

/*
A common interface for interact between admgr and  Video ads types
 */

public interface VideoAdObj {

    public abstract int GetIndex();

    public abstract void ShowVideo();

    public abstract boolean IsVideoShow();

    public abstract boolean IsVideoReady();

    public abstract int GetShowTimes();

    public abstract int GetShowTimesParam();

    //--------------------------
    //proxy for  Activity  methods
    //--------------------------
    public abstract void OnResume();

    /**
     * Takes the same arguments as Activity.onActivityResult, for the host Activity to pass
     * through.
     */
    public abstract void OnActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void OnBackPress();

    public abstract void OnPause();

    public abstract void OnDestroy();

    public abstract void OnStart();

    public abstract void OnStop();

    public abstract void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
