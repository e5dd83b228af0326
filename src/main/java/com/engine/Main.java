package com.engine;

import android.os.Bundle;

//应用入口, 按游戏的方式导入广告
public class Main extends GooglePayActive {
    static {
        System.loadLibrary("engine");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdMgr admgr = mKernel.admgr;
        admgr.AddFullAd(new VungleFull("engine_vungle_app", "FULL_SCREEN-0000001", admgr, this));
        admgr.AddVideoAd(new UnityVideo("1000001", "rewardedVideo", admgr, this));
        admgr.AddVideoAd(new VungleVideo("engine_vungle_app", "REWARDED_VIDEO-0000001", admgr, this));
    }
}
