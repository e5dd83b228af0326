/*
 * Coordinates banner, full-screen and rewarded video ads for one Activity. Ad objects are
 * registered through the Add methods, report readiness back through onFullAdFinish and
 * onBannerAdFinish, and are picked when a show is requested. Full-screen and video show requests
 * are posted to a Handler created in Init, so Init must run before showFullAd or showVideoAd; the
 * same Handler re-shows the banner every mBannerRefreshTime seconds. Selection rules come from a
 * key-value text file read lazily by GetCfgString and narrowed by the optional enable list. A
 * small comma-separated file in app-private storage keeps the rotation reset time and the daily
 * video quota across runs, and is saved on pause, stop and destroy.
 */
package com.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AdMgr {
    private Activity context = null;
    private ViewGroup layout = null;
    private View mGLView = null;
    private FirebaseAnalytics mFirebaseAnalytics = null;
    /**
     * Unix time in seconds of the last full-ad rotation reset; persisted as the first field of the
     * local file.
     */
    private long lastReflashTime = 0;
    /**
     * Key into validFullAd of the full ad picked most recently; starts at 1, and in selection
     * model 0 it cycles through keys 1 to 50.
     */
    private int fullAdShowIndex = 1;
    /**
     * Unix seconds of the last rewarded video shown; its day number (seconds / 86400) decides when
     * the daily quota is restored.
     */
    private long lastVideoTime = 0;
    /**
     * Videos still allowed today; restored to videotimes_daylimit on the first check or show after
     * the day number changes.
     */
    private int lastVideoLeft = 10;
    /**
     * 48 hours, i.e. 172800 seconds, after which the full-ad rotation restarts at index 1; -1
     * turns the reset off.
     */
    public int fullad_reflashsec = 48 * 3600;
    public int fullad_intervalsec = 60;
    public int primatead_intervalsec = 60;
    public int videotimes_daylimit = 20;
    public String TestWD1Packet = null;

    /**
     * Holds the requested flag while a full-ad selection runs and is cleared once an ad's Show was
     * called or none was found; _showFullAd drops any request equal to it.
     */
    private boolean showFullAd = false;

    private boolean showBannAd = false;
    /**
     * Records a banner show request even when no banner was ready, so the refresh timer keeps
     * retrying until one can be shown.
     */
    private boolean wantShowBannAd = false;
    /**
     * Last placement passed to topAd, applied to banners that only become ready later.
     */
    private boolean topBarAd = false;
    private int horizontalBarAd = 0;
    /**
     * Every registered ad object, ready or not, used only to forward lifecycle callbacks; the
     * lists of ready ads below drive the show logic.
     */
    private ArrayList<FullAdObj> lFullAd = new ArrayList<FullAdObj>();
    private ArrayList<BannerAdObj> lBannerAd = new ArrayList<BannerAdObj>();

    /**
     * Full ads that reported ready, keyed by their priority; key 0 is treated as the self ad by
     * isSelfAdReady, showSelfAd and the selfAdShowInterval rule. A second ready report for an
     * occupied key is ignored.
     */
    private HashMap<Integer, FullAdObj> validFullAd = new HashMap<>();
    /**
     * Banners that reported ready, in the order they reported.
     */
    private ArrayList<BannerAdObj> validBannerAd = new ArrayList<>();
    /**
     * Kept in ascending GetIndex order by AddVideoAd, which the video selection loops rely on.
     */
    private ArrayList<VideoAdObj> lVideoAd = new ArrayList<VideoAdObj>();
    /**
     * Read modulo selfAdShowInterval to decide whether key 0 gets its turn; this class only reads
     * it.
     */
    public int fullAdShowTimes = 0;
    /**
     * Handed out post-increment, so the first call returns 25 and the next 26.
     */
    private int fullAdIdCounter = 25;
    private int videoAdIdCounter = 25;
    /**
     * Cached text of the remote config; null until the first successful read, after which the file
     * is not read again.
     */
    private String localCfg = null;

    private int nextLoadFullAd = 0;

    private int nextLoadVideoAd = 0;

    private VideoAdListener videoAdLisenter = null;
    /**
     * Video ad chosen by the last selection; model 0 uses it to rotate to the next index.
     */
    private VideoAdObj lastVideoAd = null;

    //自家广告展示间隔控制
    public int selfAdShowInterval = 5;
    /**
     * Banner refresh period in seconds, overridable by [banner_refresh_time] in startAd; it is
     * read each time the refresh message is re-posted, so a new value applies after the
     * already-queued tick fires.
     */
    private int mBannerRefreshTime = 15;

    /**
     * Message codes for the Handler, so full and video selection run on the Handler's thread
     * rather than the caller's.
     */
    private final int HANDLER_REFRESH_BANNER = 1;
    private final int HANDLE_SHOW_VIDEO = 2;
    private final int HANDLE_SHOW_FULL = 3;
    private Handler handler = null;

    private final String localDataFile = "wd1_admgr.cfg";

    /**
     * Reads the whole file and splits it on commas in the layout SaveLocalData writes, e.g.
     * "172800,3,180000,17"; only fields 0, 2 and 3 are read. A missing file or unparsable number
     * is swallowed, keeping fields parsed before it and defaults for the rest.
     */
    protected void LoadLocalData() {
        try {
            FileInputStream input = context.openFileInput(localDataFile);
            byte[] data = new byte[input.available()];
            input.read(data);
            String text = new String(data);
            input.close();
            String[] values = text.split(",");
            if (values.length > 0) {
                lastReflashTime = Long.parseLong(values[0]);
            }
            if (values.length > 2) {
                lastVideoTime = Long.parseLong(values[2]);
            }
            if (values.length > 3) {
                lastVideoLeft = Integer.parseInt(values[3]);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes the four values as one comma-separated line; MODE_PRIVATE replaces the file rather
     * than appending. Write errors are swallowed.
     */
    protected void SaveLocalData() {
        try {
            FileOutputStream output = context.openFileOutput(localDataFile, Context.MODE_PRIVATE);
            String text = lastReflashTime + "," + fullAdShowIndex+ "," + lastVideoTime + "," + lastVideoLeft;
            output.write(text.getBytes());
            output.close();
        } catch (Exception e) {
        }
    }

    /**
     * Must be called before anything else: context is needed by LoadLocalData, GetCfgString and
     * startAd, and the Handler created here carries every show request. Saved state is loaded
     * first so the reset check below sees the stored time.
     */
    public void Init(Activity activity, ViewGroup layout, View glView, String selfAnalyKey, VideoAdListener videoAdLisenter, boolean logFirebase) {
        this.context = activity;
        LoadLocalData();

        this.layout = layout;
        this.mGLView = glView;
        this.videoAdLisenter = videoAdLisenter;

        // Without logFirebase the analytics instance stays null and SendGoogleAnly does nothing.
        if (logFirebase) {
            this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }

        // The Handler is bound to the thread that calls Init, so banner refresh and all full and
        // video selection run there.
        handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
            try{
                switch (msg.what)
                {
                case HANDLER_REFRESH_BANNER:
                {
                    // hideAd clears wantShowBannAd, so the flag is captured before the refresh and
                    // restored after it; otherwise a pending show request with no ready banner
                    // would be lost after one tick.
                    boolean isWanttShow = wantShowBannAd;
                    try {
                        // Refresh only when a banner is shown or requested; hide then showAd
                        // re-runs the weighted pick, so a different banner may appear.
                        if(showBannAd || wantShowBannAd){
                            Log.e("AdMgr","refresh banner");
                            hideAd();
                            showAd();
                        }
                    } catch (Exception e) {
                        Log.e("AdMgr",e.getMessage());
                    }
                    wantShowBannAd = isWanttShow;
                    // Re-posts itself, so the refresh loop runs for the Handler's lifetime; a
                    // failure inside the refresh is logged and the loop continues.
                    handler.sendEmptyMessageDelayed(HANDLER_REFRESH_BANNER, mBannerRefreshTime * 1000);
                    break;
                }
                case HANDLE_SHOW_VIDEO:{
                    _showVideoAd();
                    break;
                }
                case HANDLE_SHOW_FULL:{
                    // arg1 carries the boolean as 1 or 0, set by showFullAd.
                    _showFullAd(msg.arg1 == 1);
                    break;
                }
                default:
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        };
        // Starts the refresh loop with its first tick.
        handler.sendEmptyMessageDelayed(HANDLER_REFRESH_BANNER, mBannerRefreshTime * 1000);
        //判断全屏广告是否超过有效时间
        long now = System.currentTimeMillis() / 1000;
        // With lastReflashTime 1000 and 172800 seconds, the reset happens once now exceeds 173800.
        // On a first run with no saved file lastReflashTime is 0, so the rotation always resets.
        if (fullad_reflashsec != -1 && now > this.lastReflashTime + fullad_reflashsec) {
            fullAdShowIndex = 1;
            lastReflashTime = now;
        }
    }

    public ViewGroup GetLayout() {
        return this.layout;
    }

    public View GetView() {
        return this.mGLView;
    }

    /**
     * Case-insensitive substrings matched against each ad object's toString; an empty list enables
     * every ad.
     */
    private ArrayList<String> arrEnableAd = new ArrayList<>();

    public void ClearEnableAdList() {
        arrEnableAd.clear();
    }

    public void AddEnableAdList(String itemStr) {
        arrEnableAd.add(itemStr);
    }

    /**
     * Returns true if any filter is contained in the item text ignoring case, e.g. filter "video"
     * enables "MyVideoAd@12"; true for every item while the list is empty.
     */
    private boolean isAdEnable(String itemStr) {
        if (arrEnableAd.size() == 0) {
            return true;
        }

        for (String item : arrEnableAd) {
            if (itemStr.toLowerCase().contains(item.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing before Init; banners receive only pause and resume.
     */
    public void OnStart() {
        if (this.context == null) return;

        for (int i = 0; i < lFullAd.size(); i++) {
            lFullAd.get(i).OnStart();
        }

        for (int i = 0; i < lVideoAd.size(); i++) {
            lVideoAd.get(i).OnStart();
        }
    }

    /**
     * Forwards the pause to every registered ad, then persists rotation and quota state.
     */
    public void OnPause() {
        for (int i = 0; i < lBannerAd.size(); i++) {
            lBannerAd.get(i).OnPause();
        }

        for (int i = 0; i < lFullAd.size(); i++) {
            lFullAd.get(i).OnPause();
        }

        for (int i = 0; i < lVideoAd.size(); i++) {
            lVideoAd.get(i).OnPause();
        }

        SaveLocalData();
    }

    public void OnResume() {
        for (int i = 0; i < lBannerAd.size(); i++) {
            lBannerAd.get(i).OnResume();
        }

        for (int i = 0; i < lFullAd.size(); i++) {
            lFullAd.get(i).OnResume();
        }

        for (int i = 0; i < lVideoAd.size(); i++) {
            lVideoAd.get(i).OnResume();
        }
    }

    /**
     * Logs event_name with the ITEM_ID parameter, or SELECT_CONTENT when the name is null or
     * empty.
     */
    public void SendGoogleAnly( String item_id, String event_name) {
        if (this.mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
            if (event_name != null && event_name.length()>0) {
                mFirebaseAnalytics.logEvent(event_name, params);
            } else {
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            }
        }
    }

    /**
     * Forwards to full and video ads, then persists state as OnPause does.
     */
    public void OnStop() {
        for (int i = 0; i < lFullAd.size(); i++) {
            lFullAd.get(i).OnStop();
        }

        for (int i = 0; i < lVideoAd.size(); i++) {
            lVideoAd.get(i).OnStop();
        }

        SaveLocalData();
    }

    public void OnDestroy() {
        for (int i = 0; i < lFullAd.size(); i++) {
            lFullAd.get(i).OnDestroy();
        }

        for (int i = 0; i < lVideoAd.size(); i++) {
            lVideoAd.get(i).OnDestroy();
        }

        SaveLocalData();
    }

    /**
     * Forwarded only to full and video ads, not banners.
     */
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < lFullAd.size(); i++) {
            lFullAd.get(i).OnActivityResult(requestCode, resultCode, data);
        }

        for (int i = 0; i < lVideoAd.size(); i++) {
            lVideoAd.get(i).OnActivityResult(requestCode, resultCode, data);
        }
    }

    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < lFullAd.size(); i++) {
            lFullAd.get(i).OnRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        for (int i = 0; i < lVideoAd.size(); i++) {
            lVideoAd.get(i).OnRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void OnBack() {
        for (int i = 0; i < lFullAd.size(); i++) {
            lFullAd.get(i).OnBackPress();
        }

        for (int i = 0; i < lVideoAd.size(); i++) {
            lVideoAd.get(i).OnBackPress();
        }
    }

    /**
     * If the full ad under the current rotation key is on screen the rotation is left as it is;
     * otherwise the same expiry reset as in Init is applied.
     */
    public void OnHome() {
        for (int i = 0; i < lFullAd.size(); i++) {
            lFullAd.get(i).OnHome();
        }
        if (validFullAd != null && validFullAd.containsKey(fullAdShowIndex)) {
            FullAdObj temp = validFullAd.get(fullAdShowIndex);
            if (temp != null && temp.IsShow()) {
                return;
            }
        }
        //判断全屏广告是否超过有效时间
        long now = System.currentTimeMillis() / 1000;
        if (fullad_reflashsec != -1 && now > this.lastReflashTime + fullad_reflashsec) {
            fullAdShowIndex = 1;
            lastReflashTime = now;
        }
    }

    public void AddFullAd(FullAdObj foa) {
        this.lFullAd.add(foa);
    }

    /**
     * Inserts at a list position, which throws IndexOutOfBoundsException past the current size;
     * list order only affects lifecycle forwarding, not which ad is shown.
     */
    public void AddFullAd(FullAdObj foa, int index) {
        this.lFullAd.add(index, foa);
    }

    public void AddBannerAd(BannerAdObj banner) {
        this.lBannerAd.add(banner);
    }

    /**
     * Inserts before the first ad with a larger index, so the list stays ascending and equal
     * indexes keep registration order; e.g. indexes [1,3,5] plus a new 3 gives [1,3,3,5]. An ad
     * with index -1 is not registered at all.
     */
    public void AddVideoAd(VideoAdObj foa) {
        int idx = foa.GetIndex();
        if (idx == -1) return;

        boolean add = false;
        for (int i = 0; i < lVideoAd.size(); i++) {
            int idxi = lVideoAd.get(i).GetIndex();
            if (idxi > idx) {
                lVideoAd.add(i, foa);
                add = true;
                break;
            }
        }
        if (!add) {
            lVideoAd.add(foa);
        }
    }

    /**
     * Loads every banner into the layout and view given to Init, then reads the refresh period; a
     * non-numeric value throws NumberFormatException to the caller.
     */
    public void startAd() {
        for (int i = 0; i < lBannerAd.size();i++) {
            BannerAdObj obj = lBannerAd.get(i);
            obj.LoadAd(context, layout, mGLView);
        }
        String cfg = this.GetCfgString("[banner_refresh_time]", context);
        if (!(cfg == null || cfg.length() == 0)) {
            mBannerRefreshTime = Integer.parseInt(cfg);
        }
    }

    // 全屏展示相关接口
    public boolean isFullAdShowing() {
        // Only the ad under the current rotation key is checked; an ad shown under another key is
        // not seen here.
        try {
            if (validFullAd != null && validFullAd.containsKey(fullAdShowIndex)) {
                FullAdObj temp = validFullAd.get(fullAdShowIndex);
                if (temp != null && temp.IsShow()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts the request to the Handler, so Init must have run; true asks for an ad to be shown,
     * false is passed through as Show(false).
     */
    public void showFullAd(boolean hasDestroy) {
        Message msg = new Message();
        msg.what = HANDLE_SHOW_FULL;
        msg.arg1 = hasDestroy ? 1 : 0;
        handler.sendMessage(msg);
    }

    private void _showFullAd(boolean hasDestroy){
        // While a show request is in progress (flag true), another true request is dropped; a
        // false request when the flag is false is dropped too.
        if (showFullAd == hasDestroy) {
            return;
        }
        if (hasDestroy && validFullAd.size() == 0) {
            Log.i("Wedo1AdMgr", "no fullad to show");
            return;
        }
        Log.i("Wedo1AdMgr", "cur fullad size is " + " " + validFullAd.size());
        int nAdflg = 1;
        try {
            // [showad] set to 0 turns full ads off; a missing or unparsable value keeps 1.
            String showad = this.GetCfgString("[showad]", context);
            if (!(showad == null || showad.length() == 0)) {
                nAdflg = Integer.parseInt(showad);
            }
        } catch (Exception e) { }
        if (nAdflg == 0) {
            Log.i("Wedo1AdMgr", "nadflg is 0,not show fullad");
            return;
        }
        try {
            //如果当前广告正在显示，直接返回
            if (hasDestroy && isFullAdShowing()) {
                return;
            }

            // [full_sel_model] 0 selects rotation with periodic self ad; any other value selects
            // the lowest enabled key.
            int nFullADShowModel = 0;
            try {
                String full_sel_model = this.GetCfgString("[full_sel_model]", context);
                if (!(full_sel_model == null || full_sel_model.length() == 0)) {
                    nFullADShowModel = Integer.parseInt(full_sel_model);
                }
            } catch (Exception e) { }

            showFullAd = hasDestroy;

            int flag = -1;
            if (nFullADShowModel == 0) {
                if (hasDestroy) {
                    if (validFullAd.size() > 0) {
                        // Key 0 is shown instead of rotating only when present, enabled, and
                        // either fullAdShowTimes is a multiple of selfAdShowInterval or it is the
                        // only ready ad. With interval 5, counts 0, 5 and 10 pick key 0, count 3
                        // with other ads rotates. Reaching the modulo with an interval of 0 throws
                        // ArithmeticException, caught below.
                        if (!validFullAd.containsKey(0) || !isAdEnable(validFullAd.get(0).toString()) || (fullAdShowTimes % selfAdShowInterval != 0 && validFullAd.size() != 1)) {

                            HashMap<Integer, FullAdObj> temp = new HashMap<>();

                            for (int key : validFullAd.keySet()) {
                                if (!isAdEnable(validFullAd.get(key).toString())) {
                                    continue;
                                }

                                // Rotation only considers keys 1 to 50, matching the wrap bound
                                // below.
                                if (key < 1 || key > 50) continue;

                                temp.put(key, validFullAd.get(key));
                            }
                            if (temp.size() > 0) {
                                // Advances with wrap-around to the next ready key: from index 3
                                // with keys {2,7} it steps 4,5,6,7 and picks 7; from 7 it steps 8
                                // to 50, then 1, 2 and picks 2. The loop ends because temp is
                                // non-empty and all its keys lie in 1 to 50.
                                do {
                                    fullAdShowIndex += 1;
                                    if (fullAdShowIndex > 50) {
                                        fullAdShowIndex = 1;
                                    }
                                } while (!temp.containsKey(fullAdShowIndex));
                                flag = fullAdShowIndex;
                            } else {
                                showFullAd = false;
                            }
                        } else {
                            flag = 0;
                        }
                    } else {
                        showFullAd = false;
                    }
                }

                // With a false request flag stays -1, so nothing is shown and only the flag is
                // cleared.
                if (validFullAd != null && flag >= 0 && validFullAd.containsKey(flag)) {
                    FullAdObj temp = validFullAd.get(flag);
                    if (temp != null) {
                        temp.Show(hasDestroy);
                        showFullAd = false;
                    }
                }
            } else {
                // Picks the lowest enabled non-negative key, e.g. {4,0,9} gives 0, and stores it
                // in fullAdShowIndex so isFullAdShowing tracks it; -1 means none qualified.
                if (hasDestroy && validFullAd != null) {
                    HashMap<Integer, FullAdObj> temp = new HashMap<>();
                    for (int key : validFullAd.keySet()) {
                        FullAdObj fullAd = validFullAd.get(key);
                        if (!isAdEnable(fullAd.toString())) {
                            continue;
                        }
                        if (key < 0) continue;
                        temp.put(key, validFullAd.get(key));
                        Log.e("Wedo1AdMgr", "add valid full ad " + fullAd.getClass() + " index: " + key);

                    }
                    int minIndex = -1;
                    for (int key : temp.keySet()) {
                        if (minIndex == -1 || key < minIndex) {
                            minIndex = key;
                        }
                    }
                    fullAdShowIndex = flag = minIndex;
                    if (minIndex == -1) {
                        showFullAd = false;
                    }
                }
                if (validFullAd != null && flag >= 0 && validFullAd.containsKey(flag)) {
                    FullAdObj temp = validFullAd.get(flag);
                    if (temp != null) {
                        temp.Show(hasDestroy);
                        Log.e("Wedo1AdMgr", "show fullad " + temp.getClass() + " index: " + flag);
                        showFullAd = false;
                    }
                }
            }

        } catch (Exception e) {
            // Clearing the flag after a failed show request keeps the guard at the top from
            // blocking later requests.
            if (hasDestroy) {
                showFullAd = false;
            }
            e.printStackTrace();
        }
    }

    /**
     * False while the rotation ad is on screen; otherwise true when a self ad is registered under
     * key 0.
     */
    public boolean isSelfAdReady() {
        try {
            if (validFullAd != null) {
                if (validFullAd.containsKey(fullAdShowIndex)) {
                    FullAdObj temp = validFullAd.get(fullAdShowIndex);
                    if (temp != null && temp.IsShow()) {
                        return false;
                    }
                } if (validFullAd.containsKey(0)) {
                    FullAdObj temp2 = validFullAd.get(0);
                    if (temp2 != null) {
                        return true;
                    }
                }
            }
        } catch (Exception e) { }
        return false;
    }

    /**
     * Shows key 0 directly on the caller's thread, bypassing the Handler, the [showad] switch and
     * the enable list; returns whether Show was called.
     */
    public boolean showSelfAd() {
        try {
            if (validFullAd != null) {
                if (validFullAd.containsKey(fullAdShowIndex)) {
                    FullAdObj temp = validFullAd.get(fullAdShowIndex);
                    if (temp != null && temp.IsShow()) {
                        return false;
                    }
                } if (validFullAd.containsKey(0)) {
                    FullAdObj temp2 = validFullAd.get(0);
                    if (temp2 != null) {
                        temp2.Show(true);
                        return true;
                    }
                }
            }
        } catch (Exception e) { }
        return false;
    }

    /**
     * Reads the file from the app's data directory once and caches it; while the file is absent
     * the cache stays null and the path is checked again on each call. The value is the text right
     * after the first occurrence of key up to the next line break or end of text, e.g.
     * "[showad]1\r\n..." gives "1". It is not trimmed, so "[showad] 1" yields " 1", which callers
     * fail to parse and replace with defaults.
     */
    public String GetCfgString(String key, Activity activity) {
        if (this.localCfg == null) {
            String path = "/data/data/" + activity.getPackageName() + "/ads_cache/remote";
            if (new File(path).exists()) {
                try {
                    File file = new File(path);
                    FileInputStream input = new FileInputStream(file);
                    byte[] data = new byte[input.available()];
                    input.read(data);
                    this.localCfg = new String(data);
                    input.close();
                } catch (IOException e) {

                }
            }
        }
        if (this.localCfg == null || this.localCfg.length() == 0) {
            return null;
        }
        int start = this.localCfg.indexOf(key);
        if (start == -1) return null;
        // Takes the earlier of the next carriage return and line feed; -1 from both means the
        // value runs to the end of the text.
        int end = this.localCfg.indexOf('\r', start);
        int end2 = this.localCfg.indexOf('\n', start);
        if (end != -1) {
            if (end2 != -1) {
                if (end <= end2) {
                    if (end >= end2) {
                        end = -1;
                    }
                } else {
                    end = end2;
                }
            }
        } else {
            end = end2;
        }
        if (end == -1) {
            end = this.localCfg.length();
        }
        String value = this.localCfg.substring(start + key.length(), end);
        return value;
    }

    // banner相关接口
    public boolean isBannerReady() {
        // True once any banner reported ready, regardless of the enable list.
        try {
            if (validBannerAd.size() > 0) {
                return true;
            }
        } catch (Exception e) { }
        return false;
    }

    public boolean isBannerShowed() {
        try {
            for (int i = 0; i < validBannerAd.size(); i++) {
                if (validBannerAd.get(i).IsBannerShowed()) {
                    return true;
                }
            }
        } catch (Exception e) { }
        return false;
    }

    public void showAd() {
        Log.e("Wedo1AdMgr", "showAd");
        // Set before the checks so an early return still leaves the request pending for the
        // refresh timer.
        wantShowBannAd = true;
        try {
            if (validBannerAd.size() <= 0) {
                return;
            }
            int randomBarSeed = 0;
            for (int i = 0; i < validBannerAd.size(); i++) {
                BannerAdObj temp = validBannerAd.get(i);
                if (!isAdEnable(temp.toString())) continue;
                randomBarSeed += temp.GetRandSeed();
            }
            Log.e("Wedo1AdMgr", "showAd randomBarSeed=" + String.valueOf(randomBarSeed));
            if (randomBarSeed == 0) {
                hideAd();
                return;
            }
            // Weighted random pick: with weights A=3 and B=1 the total is 4 and selSeed is 0 to 3;
            // values 0 to 2 satisfy A's 3 > selSeed, value 3 is reduced by 3 to 0 and B's 1 > 0
            // picks B, giving A three chances in four. Banners with weight 0 are never chosen.
            int selSeed = (int) (Math.random() * randomBarSeed);
            randomBarSeed = selSeed;
            for (int i = 0; i < validBannerAd.size();i++) {
                BannerAdObj cur = validBannerAd.get(i);
                if (!isAdEnable(cur.toString())) continue;
                selSeed = cur.GetRandSeed();
                if (selSeed > randomBarSeed) {
                    // Hides any other showing banner before the chosen one is shown, so at most
                    // one stays visible.
                    for (int j = 0; j < validBannerAd.size(); j++) {
                        BannerAdObj curj = validBannerAd.get(j);
                        if (curj.IsBannerShowed() && curj != cur) {
                            curj.Show(false);
                        }
                    }
                    showBannAd = true;
                    cur.Show(true);
                    return;
                }
                randomBarSeed -= selSeed;
            }
            // Reached only if the second pass finds no banner, e.g. weights changed between
            // passes; everything is hidden.
            hideAd();
        } catch (Exception e) {
            Log.e("Wedo1AdMgr",e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Clears both flags, which also stops the refresh timer from re-showing until showAd is called
     * again.
     */
    public void hideAd() {
        Log.e("Wedo1AdMgr", "hideAd");
        showBannAd = false;
        wantShowBannAd = false;
        for (int i = 0; i < validBannerAd.size(); i++) {
            BannerAdObj temp = validBannerAd.get(i);
            if (temp.IsBannerShowed()) {
                temp.Show(false);
            }
        }
    }

    // 激励广告相关接口
    public boolean isVideoAdReady() {
        // Day numbers come from whole seconds / 86400, so lastVideoTime 86399 and now 86400 are
        // different days and the quota resets although one second apart.
        long now = System.currentTimeMillis() / 1000;
        if (now / 86400 - lastVideoTime / 86400 >= 1) {
            lastVideoLeft = videotimes_daylimit;
        }
        if (lastVideoLeft <= 0) {
            return false;
        }
        // Needs a ready video with a non-negative index; the enable list is not applied here.
        for (int i = 0; i < lVideoAd.size(); i++) {
            VideoAdObj obj = lVideoAd.get(i);
            if (obj.IsVideoReady() && obj.GetIndex() >= 0) {
                Log.e("Wedo1AdMgr", "video ready " + obj.getClass());
                return true;
            }
        }
        Log.e("Wedo1AdMgr", "no video ready");
        return false;
    }
    public boolean isFullAdReady() {
        // Ignores the enable list and the [showad] switch.
        return validFullAd.size() > 0;
    }

    public void showVideoAd() {
        handler.sendEmptyMessage(HANDLE_SHOW_VIDEO);
    }

    /**
     * Runs on the Handler thread; does nothing while any video is on screen.
     */
    private void _showVideoAd(){
        try {
            for (int i = 0; i < lVideoAd.size(); i++) {
                VideoAdObj obj = lVideoAd.get(i);
                if (obj.IsVideoShow()) {
                    Log.e("Wedo1AdMgr", "video showing");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        int nVideoADShowModel = 0;
        try {
            // [video_sel_model] 0 rotates by index, 1 takes the lowest ready index, any other
            // value balances show counts.
            String video_sel_model= this.GetCfgString("[video_sel_model]", context);
            if (!(video_sel_model == null|| video_sel_model.length() == 0)) {
                nVideoADShowModel = Integer.parseInt(video_sel_model);
            }
        } catch (Exception e) { }

        try {

            // Enabled ads with non-negative index, in ascending index order inherited from
            // lVideoAd.
            ArrayList<VideoAdObj> temp = new ArrayList<VideoAdObj>();

            for (int i =0; i < lVideoAd.size(); i++){
                VideoAdObj adobj = lVideoAd.get(i);
                if (!isAdEnable(adobj.toString())) continue;
                if (adobj.GetIndex() < 0) continue;

                temp.add(lVideoAd.get(i));
                Log.e("Wedo1AdMgr", "add reward video " + adobj.getClass() + " index: " + adobj.GetIndex());
            }

            VideoAdObj selAd = null;
            if (nVideoADShowModel == 0) {
                int maxIndex = - 1;
                for (int i = 0; i < temp.size(); i++) {
                    int indexi = temp.get(i).GetIndex();
                    if (indexi > maxIndex) {
                        maxIndex = indexi;
                    }
                }
                // Once the highest enabled index has been shown, the threshold drops to -1 so the
                // rotation starts over at the lowest index.
                int lastVideoIndex = lastVideoAd == null ? -1 : lastVideoAd.GetIndex();
                if (lastVideoIndex == maxIndex) {
                    lastVideoIndex = -1;
                }

                VideoAdObj selAd1 = null;
                for (int i = 0; i < temp.size() ;i++) {
                    VideoAdObj cur = temp.get(i);
                    if (cur.IsVideoReady()) {
                        if (selAd1 == null) selAd1 = cur;
                        // Takes the ready ad with the smallest index above the last one: ready
                        // {1,2,4} after 2 gives 4; after 4, the highest, gives 1. With no previous
                        // ad every ready ad passes, so the last ready in ascending order, the
                        // highest index, is taken. If none qualifies the first ready ad is used.
                        if (lastVideoAd == null || (cur != lastVideoAd && cur.GetIndex() > lastVideoIndex
                                && (selAd == null || selAd.GetIndex() > cur.GetIndex()))) {
                            selAd = cur;
                        }
                    }
                }
                lastVideoAd = selAd != null ? selAd : selAd1;
            } else if (nVideoADShowModel == 1) {
                for (int i = 0; i < temp.size() ;i++) {
                    VideoAdObj cur = temp.get(i);
                    if (cur.IsVideoReady()) {
                        if (selAd == null || selAd.GetIndex() > cur.GetIndex()) {
                            selAd = cur;
                        }
                    }
                }
                lastVideoAd = selAd;
            } else {
                ArrayList<VideoAdObj> totalTempList = new ArrayList<>();
                int minRatio = 9999999;
                for (int i = 0; i < temp.size() ;i++) {
                    //选出展示次数比例最小的广告，同比例时取index最小的
                    VideoAdObj cur = temp.get(i);
                    if (cur.IsVideoReady()) {
                        int ratioParam = cur.GetShowTimesParam();
                        if (ratioParam <= 0) ratioParam = 2;
                        // Integer division, so 4/2 and 5/2 both give 2; e.g. A with 5 shows and
                        // param 2 (ratio 2) beats B with 3 shows and param 1 (ratio 3).
                        int ratio= cur.GetShowTimes() / ratioParam;
                        if (minRatio > ratio) {
                            minRatio = ratio;
                            totalTempList.clear();
                        }
                        if (minRatio == ratio) {
                            totalTempList.add(cur);
                        }
                    }
                }
                for (int i = 0; i < totalTempList.size();i++){
                    VideoAdObj cur = totalTempList.get(i);
                    if (selAd == null || selAd.GetIndex() > cur.GetIndex()) {
                        selAd = cur;
                    }
                }

                lastVideoAd = selAd;
            }

            // With no ready ad the quota and lastVideoTime are left untouched.
            if (lastVideoAd == null) {
                Log.e("Wedo1AdMgr", "no ad");
                return;
            }
            lastVideoAd.ShowVideo();
            Log.e("Wedo1AdMgr", "show reward video " + lastVideoAd.toString());

            // The day comparison must use the previous lastVideoTime before it is overwritten;
            // with quota 20 on a new day the count becomes 20 then 19.
            long now = System.currentTimeMillis() / 1000;
            long day1 = now / 86400;
            long day2 = lastVideoTime / 86400;
            lastVideoTime = now;
            if (day1 - day2 >= 1) {
                lastVideoLeft = videotimes_daylimit;
            }
            lastVideoLeft = lastVideoLeft - 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getFullAdIntervalSec() {
        return fullad_intervalsec;
    }

    public int getPrimateadAdIntervalSec() {
        return primatead_intervalsec;
    }

    /**
     * A ready report with priority 0 or more registers the ad if that key is free; a negative
     * priority calls Show(false) without registering. A not-ready report removes the ad, returning
     * right after the removal so the keySet iteration never continues on a modified map.
     */
    public void onFullAdFinish(FullAdObj self, boolean show, int priority) {
        if (show) {
            if (priority >= 0){
                if (!validFullAd.containsKey(priority)) {
                    validFullAd.put(priority, self);
                }
            } else {
                self.Show(false);
            }
        } else {
            if (validFullAd.containsValue(self)) {
                for (int key :validFullAd.keySet()) {
                    if (validFullAd.get(key) == self) {
                        validFullAd.remove(key);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Removes the first key mapped to this object; returns immediately after removal for the same
     * iteration reason as in onFullAdFinish.
     */
    public void ClearCurFullAd(FullAdObj self) {
        if (validFullAd.containsValue(self)) {
            for (int key :validFullAd.keySet()) {
                if (validFullAd.get(key) == self) {
                    validFullAd.remove(key);
                    return;
                }
            }
        }
    }

    public int GetFullAdIdCounter() {
        return fullAdIdCounter++;
    }

    public int GetVideoAdIdCounter() {
        return videoAdIdCounter++;
    }

    /**
     * Stored so banners that become ready later get the same placement in onBannerAdFinish.
     */
    public void topAd(boolean top, int align) {
        topBarAd = top;
        horizontalBarAd = align;
        for (int i =0; i< validBannerAd.size();i++) {
            validBannerAd.get(i).TopAd(top, align);
        }
    }
    /**
     * Each banner is added once and given the current placement first; a not-ready report is
     * ignored.
     */
    public void onBannerAdFinish(BannerAdObj self, boolean show, int priority) {
        if (show && !validBannerAd.contains(self)) {
            self.TopAd(topBarAd, horizontalBarAd);
            validBannerAd.add(self);
        }
    }

    /**
     * Forwards the completion result to the listener given to Init; the reporting ad object is not
     * used.
     */
    public void onVideoAdCompleted(VideoAdObj self, boolean show) {
        if (videoAdLisenter != null) {
            videoAdLisenter.onVideoAdCompleted(show);
        }
    }

    public void SendAnalytics(String event) {

    }

    public void onVideoAdFinish(VideoAdObj self, boolean show, int priority) {

    }

}
