/*
 * Wraps one Unity Ads placement as a rewarded video source for AdMgr. The constructor resolves the
 * slot index, initializes the SDK, registers the listener and posts the first load after one
 * second. Handler message 1 loads the placement, or re-posts itself every two seconds until the
 * SDK is initialized. The listener reports readiness and completion back to admgr, tracks whether
 * a video is on screen and how often one started, and schedules a reload after each finish, or
 * thirty seconds after an error.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityVideo implements VideoAdObj{
    AdMgr admgr = null;
    Activity   context;
    boolean isShow = false;
    /**
     * Slot id passed to admgr callbacks; -1 means not resolved yet, then set from the
     * "[unity_video]" config entry or the admgr video counter.
     */
    int index = -1;
    /**
     * Incremented on each start of this placement; returned by GetShowTimes for admgr to compare
     * against GetShowTimesParam.
     */
    int mShowTimes = 0;
    String m_logTag = "Wedo1AdMgr_UnityRewardVideo";
    String m_Key;
    String m_Placement;

    /**
     * Unity Ads callbacks for this placement
     */
    private final IUnityAdsListener listener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            Log.e(m_logTag,"RewardAd onUnityAdsReady " + placementId);
            // The listener receives placement ids, and the id check keeps events for other
            // placements from reaching admgr.
            if (m_Placement.equals(placementId)) {
                //notify the admgr ad is ready
                admgr.onVideoAdFinish(UnityVideo.this,true,index);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            Log.e(m_logTag,"RewardAd onUnityAdsStart " + placementId);
            if (m_Placement.equals(placementId)) {
                mShowTimes++;
                isShow = true;
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            Log.e(m_logTag,"RewardAd onUnityAdsFinish " + placementId);
            if (m_Placement.equals(placementId)) {
                // Only a COMPLETED finish reports completion; other finish states just clear
                // isShow and trigger the reload.
                if (result == UnityAds.FinishState.COMPLETED) {
                    admgr.onVideoAdCompleted(UnityVideo.this,true);
                }
                isShow = false;

                //force reload an unity video ad
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // Unlike the other callbacks this one has no placement check, so any SDK error reports
            // a failed load for this slot and schedules a retry.
            admgr.onVideoAdFinish(UnityVideo.this,false,index);//notify the admgr ad loading erorr
            //force reload an unity video ad after 30S
            handler.sendEmptyMessageDelayed(1,30000);

            Log.e(m_logTag,"RewardAd onUnityAdsError Require Ad After 30S " + message);
        }
    };

    private  Handler     handler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try{
                    // Loading before initialization is avoided by polling every two seconds, with
                    // no limit on the number of attempts.
                    if(UnityAds.isInitialized()) {
                        UnityAds.load(m_Placement);
                        Log.e(m_logTag,"Require to load AD "+m_Placement);
                    }else {
                        handler.sendEmptyMessageDelayed(1,2000);
                        Log.e(m_logTag,"UnityAds Haven't Initialized Ok sendEmptyMessageDelayed 2s");
                    }
                }catch (Exception e){}
            }
            super.handleMessage(msg);
        }
    };

    public UnityVideo(String gameId,String placementId,AdMgr admgr,Activity con) {
        this.admgr = admgr;
        this.context = con;
        m_Key = gameId;
        m_Placement = placementId;
        //read unity_video index from the admgr config
        try{
            // Always true here because the field starts at -1, so the config lookup runs on every
            // construction.
            if (index == -1) {
                String s = admgr.GetCfgString("[unity_video]", con);
                // A missing or empty entry falls back to the admgr counter; a non-numeric entry
                // throws NumberFormatException and reaches the same fallback in the catch.
                if (s == null || s.length() <= 0) {
                    index = admgr.GetVideoAdIdCounter();
                }else {
                    index = Integer.parseInt(s);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            index = admgr.GetVideoAdIdCounter();
        }

        // Removing before adding keeps this listener from being registered twice.
        UnityAds.initialize(con, m_Key, listener);
        UnityAds.removeListener(listener);
        UnityAds.addListener(listener);
        // The first load is delayed by one second; if initialization is still pending the handler
        // keeps retrying.
        handler.sendEmptyMessageDelayed(1,1000);
    }

    /**
     * Read config file for unity_video index number
     */
    @Override
    public int GetIndex() {
        //read unity_video index from the admgr config
        try {
            // Rereads the config on every call: a numeric entry replaces index, while an empty or
            // unparseable entry leaves the previous value.
            String s = admgr.GetCfgString("[unity_video]", context);
            if (s != null && s.length() > 0) {
                index = Integer.parseInt(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Show Ad, only if IsVideoReady()
     */
    @Override
    public void ShowVideo() {
        // Does nothing when the placement is not ready, so callers get no signal that the show was
        // skipped.
        if (IsVideoReady()) {
            UnityAds.show(context,m_Placement);
            Log.e(m_logTag,"Show RewardAd "+m_Placement);
        }
    }

    /**
     * Whether the video ad is currently showing
     */
    @Override
    public boolean IsVideoShow() {
        return isShow;
    }

    /**
     * Is Unity Ad is ready
     */
    @Override
    public boolean IsVideoReady() {
        return UnityAds.isReady(m_Placement);
    }

    /**
     * Get admgr control show times
     */
    @Override
    public int GetShowTimes() {
        return mShowTimes;
    }

    /**
     * Get the param for Unity_video
     */
    @Override
    public int GetShowTimesParam() {
        try{
            String s = admgr.GetCfgString("[unity_video_param]", context);
            if (s == null || s.length() == 0) {
                // Two is the default when the entry is missing or not a number.
                return 2;
            } else {
                return Integer.parseInt(s);
            }
        }catch (Exception e){
            return 2;
        }

    }

    //--------------------------
    //proxy for  Activity member
    //--------------------------
    @Override
    public void OnResume() {

    }

    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void OnBackPress() {

    }

    @Override
    public void OnPause() {

    }

    @Override
    public void OnDestroy() {
        // Unregisters so SDK events stop reaching this object once the activity is destroyed.
        UnityAds.removeListener(listener);
    }

    @Override
    public void OnStart() {

    }

    @Override
    public void OnStop() {

    }

    @Override
    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
