/*
 * Wraps one Vungle placement as a rewarded video source for AdMgr. The constructor resolves the
 * slot index once, initializes the SDK with minimum storage settings if needed, and posts handler
 * message 1 after two seconds. The handler loads the placement through loadCall, or re-posts
 * itself every two seconds until the SDK is initialized. loadCall reports load results with
 * onVideoAdFinish, and listener counts starts, reports whether a view was successful with
 * onVideoAdCompleted and reloads when playback ends. Load errors retry after thirty seconds and
 * playback errors after sixty, both followed by checkInitStatus, which restarts initialization for
 * the matching exception code.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleSettings;
import com.vungle.warren.error.VungleException;

public class VungleVideo implements VideoAdObj {
    AdMgr admgr = null;
    Activity context;

    boolean isShow = false;
    /**
     * Slot id passed to admgr; -1 until the constructor resolves it from "[vungle_video]" or the
     * admgr video counter.
     */
    int index = -1;
    /**
     * Counts playback starts for this placement; returned by GetShowTimes.
     */
    int mShowTimes = 0;

    String m_logTag = "Wedo1AdMgr_VungleRewardVideo";

    protected final String placementId;
    public final LoadAdCallback loadCall = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementReferenceId) {
            Log.e(m_logTag,"onAdLoad "+placementReferenceId);
            if(placementId.equals( placementReferenceId)) {
                // Uses the index field directly, which the constructor has already resolved.
                admgr.onVideoAdFinish(VungleVideo.this,true,index);
            }
        }

        @Override
        public void onError(String placementReferenceId,  VungleException exception) {
            // Logs before the placement check, so errors for other placements appear in the log
            // too.
            Log.e(m_logTag,"onError delay 30s to request"+placementReferenceId + " :" + exception.getCause() );
            if(placementId.equals(placementReferenceId)) {
                admgr.onVideoAdFinish(VungleVideo.this, false, index);
                handler.sendEmptyMessageDelayed(1,30000);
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
                // Counted on start rather than on end, so a video closed early still counts as a
                // show.
                mShowTimes++;
                isShow = true;
            }
        }

        @Override
        public void onAdEnd(String placementReferenceId) {
            Log.e(m_logTag, "Ad Play End" + placementReferenceId);
        }
        @Override
        public void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCTAClicked) {
            Log.e(m_logTag,"onAdEnd "+placementReferenceId);
            if(placementId.equals( placementReferenceId)) {
                // Passes wasSuccessfulView so admgr can tell a full view from an early close, then
                // posts an immediate reload.
                admgr.onVideoAdCompleted(VungleVideo.this,wasSuccessfulView);
                isShow = false;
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
                admgr.onVideoAdFinish(VungleVideo.this,false,index);
                // Playback errors wait sixty seconds before retrying, twice the thirty seconds
                // used for load errors.
                handler.sendEmptyMessageDelayed(1,60000);
                checkInitStatus(exception);
            }
        }
    };

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try{
                    if(Vungle.isInitialized()) {
                        Vungle.loadAd(placementId,loadCall);
                        Log.e(m_logTag,"LoadAd ");
                    }else {
                        // Polls every two seconds until the SDK is initialized; unlike VungleFull
                        // this branch does not log.
                        handler.sendEmptyMessageDelayed(1,2000);
                    }
                }catch (Exception e){
                    // An exception from loadAd is reported as a failed load with no retry posted
                    // here.
                    admgr.onVideoAdFinish(VungleVideo.this, false,index);
                }
            }
            super.handleMessage(msg);
        }
    };

    protected final String userid;
    public VungleVideo(String  userid, String placementId, AdMgr admgr, Activity con) {
        this.userid         = userid;
        this.admgr          = admgr;
        this.context        = con;
        this.placementId    = placementId;

        try{
            // Always true because the field starts at -1; an unparseable entry throws and reaches
            // the counter fallback in the catch.
            if (index == -1) {
                String s = admgr.GetCfgString("[vungle_video]", con);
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

        // Initialization runs asynchronously, and the first load is posted two seconds later with
        // polling as a backstop.
        initSDK();

        handler.sendEmptyMessageDelayed(1, 2000);
    }

    private void initSDK() {
        // Shared process-wide state: if VungleFull has already initialized the SDK, these storage
        // settings are not applied.
        if(!Vungle.isInitialized())
        {

            VungleSettings settings = new VungleSettings.Builder()
                    .setMinimumSpaceForAd(20971520L) // 20 MB Ad Space Size
                    .setMinimumSpaceForInit(22020096L) // 21 MB Init Size
                    .build();

            // The settings object is passed as the last argument, so the storage minimums apply
            // only when this class performs the init.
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
            }, settings);
        }
    }

    private void checkInitStatus(Throwable throwable)
    {
        try{
            final VungleException vungleException = (VungleException) throwable;
            // Same exception-code check as in VungleFull, except that here the log line follows
            // the reinit call.
            Log.e(m_logTag,"checkInitStatus VungleException "+vungleException.getExceptionCode());

            // 9: SDK not initialized
            if(vungleException.getExceptionCode() == 9)
            {
                //Re-trigger Initilialization
                initSDK();
                Log.e(m_logTag,"initSDK");
            }
        } catch (ClassCastException cce)
        {
            Log.e(m_logTag,"checkInitStatus VungleException "+cce.getMessage());
        }
    }

    @Override
    public int GetIndex() {
        try {
            // Rereads the config on every call: a numeric entry replaces index, while an empty or
            // unparseable entry keeps the previous value.
            String s = admgr.GetCfgString("[vungle_video]", context);
            if (s != null && s.length() > 0) {
                index = Integer.parseInt(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    @Override
    public void ShowVideo() {
        if(IsVideoReady()) {
            // Plays only when canPlayAd reports a cached ad; otherwise the call does nothing.
            Vungle.playAd(placementId,null,listener);
        }
    }

    @Override
    public boolean IsVideoShow(){
        return isShow;
    }

    @Override
    public boolean IsVideoReady() {
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public int GetShowTimes() {
        return mShowTimes;
    }

    @Override
    public int GetShowTimesParam() {
        try{
            String s = admgr.GetCfgString("[vungle_video_param]", context);
            // Two is the default when the entry is missing or not a number.
            if (s == null || s.length() == 0) {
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
