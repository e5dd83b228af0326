/*
 * Wraps one Vungle placement as a full-screen ad source for AdMgr. The constructor initializes the
 * SDK if needed and LoadAd posts handler message 1, which loads the placement through loadCall or
 * re-posts itself every two seconds until the SDK is initialized. loadCall reports load success or
 * failure with onFullAdFinish; a failure schedules another load after thirty seconds and passes
 * the exception to checkInitStatus, which may restart initialization. Show plays the ad through
 * listener, which hides other ads, counts the show in admgr, tracks bShowAd and reloads as soon as
 * playback ends.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleFull implements FullAdObj {
    AdMgr    admgr = null;
    Activity context;

    /**
     * Resolved lazily by GetIndex on first use and cached after that; -1 means not resolved.
     */
    int      index      = -1;
    /**
     * Set by onAdStart and cleared by the three-argument onAdEnd; read through IsShow.
     */
    boolean  bShowAd    = false;

    String m_logTag = "Wedo1AdMgr_VungleFull";

    protected final String placementId;
    protected final String userid;
    public final LoadAdCallback loadCall = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementReferenceId) {
            Log.e(m_logTag,"onAdLoad "+placementReferenceId);
            if(placementId.equals( placementReferenceId)) {
                // Callbacks use GetIndex instead of the field so the index is resolved even if
                // nothing asked for it before.
                admgr.onFullAdFinish(VungleFull.this,true, GetIndex());
            }
        }

        @Override
        public void onError(String placementReferenceId,  VungleException exception) {
            if(placementId.equals(placementReferenceId)) {
                admgr.onFullAdFinish(VungleFull.this,false, GetIndex());
                // Retries the load after thirty seconds, then checks whether the failure came from
                // an uninitialized SDK.
                handler.sendEmptyMessageDelayed(1,30000);//force to try load ad after 30S
                checkInitStatus(exception);
            }
        }
    };

    // PlayAdCallback integration
    public final PlayAdCallback listener = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementReferenceId) {
            Log.e(m_logTag,"onAdStart "+placementReferenceId);
            if(placementId.equals( placementReferenceId)) {
                // Other ads are hidden before the shared admgr.fullAdShowTimes counter is
                // incremented for this start.
                admgr.hideAd();
                admgr.fullAdShowTimes++;
                bShowAd = true;
            }
        }

        // The single-argument overload only logs; state reset and reload happen in the
        // three-argument overload.
        @Override
        public void onAdEnd(String placementReferenceId) {
            Log.e(m_logTag, "Ad Play End" + placementReferenceId);
        }

        @Override
        public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCTAClicked) {
            Log.e(m_logTag,"onAdEnd "+placementReferenceId);
            if(placementId.equals( placementReferenceId)) {
                // The end of playback is reported as onFullAdFinish with false, whatever
                // wasSuccessfulView says, and a new load is posted right away so the next ad is
                // cached.
                admgr.onFullAdFinish(VungleFull.this,false,GetIndex());
                bShowAd = false;
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onAdRewarded(String placementReferenceId) {
            Log.i(m_logTag, "User Rewarded");

        }

        @Override
        public void onAdClick(String placementReferenceId) {
            Log.i(m_logTag, "Ad Clicked");
        }

        @Override
        public void onAdLeftApplication(String placementReferenceId) {
            Log.i(m_logTag, "User Left Application");
        }

        @Override
        public void onError(String placementReferenceId,  VungleException exception) {
            if(placementId.equals(placementReferenceId)) {
                admgr.onFullAdFinish(VungleFull.this,false,GetIndex());
                // A playback error uses the same thirty-second retry and init check as a load
                // error.
                handler.sendEmptyMessageDelayed(1,30000);
                checkInitStatus(exception);
            }
        }

    };

    private Handler handler   = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try{
                    if(Vungle.isInitialized()) {
                        Vungle.loadAd(placementId,loadCall); //调用加载广告
                        Log.e(m_logTag,"Vungle.loadAd "+placementId);
                    }else {
                        handler.sendEmptyMessageDelayed(1,2000);
                        Log.e(m_logTag,"not  Initialized delay 2000 try again "+placementId);
                    }
                }catch (Exception e){
                    // An exception from loadAd is reported as a failed load, and this branch posts
                    // no retry.
                    admgr.onFullAdFinish(VungleFull.this, false,GetIndex());
                    Log.e(m_logTag," Exception "+placementId);
                }
            }
            super.handleMessage(msg);
        }
    };

    public VungleFull(String  userid, String placementId, AdMgr admgr, Activity con) {
        this.userid         = userid;
        this.admgr          = admgr;
        this.context        = con;
        this.placementId    = placementId;

        // Initialization is asynchronous; LoadAd's two-second delay plus the handler's
        // isInitialized polling cover the gap before loading.
        initSDK();
        LoadAd();
    }


    private void initSDK() {
        // Skips init when the SDK is already running, for example when VungleVideo initialized it
        // first.
        if(!Vungle.isInitialized())
        {
            Vungle.init(userid,context.getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    Log.e(m_logTag,"Init success");
                }

                @Override
                public void onError(VungleException exception) {
                    Log.e(m_logTag,"SDK Init Error : " + exception.getLocalizedMessage());
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    // Callback to notify when an ad becomes available for the auto-cached placement
                    Log.e(m_logTag,"Auto Cache Ad Available For Placement : " + placementId);
                }
            });
        }
    }

    private void checkInitStatus(Throwable throwable)
    {
        try{
            // A throwable that is not a VungleException fails the cast and is only logged by the
            // catch below.
            final VungleException vungleException = (VungleException) throwable;
            Log.e(m_logTag,"checkInitStatus VungleException "+vungleException.getExceptionCode());

            // 9: SDK not initialized
            if(vungleException.getExceptionCode() == 9)
            {
                //Re-trigger Initilialization
                Log.e(m_logTag,"checkInitStatus VungleException Try initSDK Again");
                // Reinitializes; initSDK itself skips the call if the SDK has meanwhile become
                // initialized.
                initSDK();
            }
        } catch (ClassCastException cce)
        {
            Log.e(m_logTag,"checkInitStatus VungleException "+cce.getMessage());
        }
    }

    public int GetIndex() {
        try{
            // Only the first call reads "[vungle_full]"; later calls return the cached value even
            // if the config changes.
            if (index == -1) {
                String s = admgr.GetCfgString("[vungle_full]", context);
                if (s == null || s.length() <= 0) {
                    index = admgr.GetFullAdIdCounter();
                }else {
                    index = Integer.parseInt(s);
                }
            }
            return index;
        }catch (Exception e){
            // A non-numeric config value falls back to the admgr full-ad counter, and that value
            // is cached.
            index = admgr.GetFullAdIdCounter();
            return index;
        }
    }

    public void LoadAd(){
        // Posts the load two seconds later rather than calling loadAd directly, so the handler's
        // initialization check runs first.
        handler.sendEmptyMessageDelayed(1,2000);
    }

    @Override
    public boolean IsShow(){
        return bShowAd;
    }

    @Override
    public void Show(boolean isShow){
        // Plays only when asked to show and the SDK reports a cached ad; the other branches just
        // log.
        if(isShow && Vungle.canPlayAd(placementId)){
            Vungle.playAd(placementId,new AdConfig(),listener);
            Log.e(m_logTag,"showfullad "+placementId);
        }else if (isShow){
            Log.e(m_logTag,"can't show vungle full ad canPlayAd return false");
        }else {
            Log.e(m_logTag,"show flag is false");
        }
    }

    @Override
    public void OnHome() {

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
