package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

//引擎宿主Activity, 原生渲染器不在本工程内
public class EngineActive extends Activity {
    // 最多读取存档数量, 大于0开启云存档
    static final int SAVED_GAMES_SLOTS = 3;

    protected WDKernel mKernel = new WDKernel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        GLSurfaceView glView = new GLSurfaceView(this);
        layout.addView(glView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        mKernel.create(this, layout, glView, "", SAVED_GAMES_SLOTS, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mKernel.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mKernel.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mKernel.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mKernel.onResume();
    }

    @Override
    public void onDestroy() {
        mKernel.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mKernel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mKernel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mKernel.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    public static void ShowFullSceneAd() {
        WDKernel.ShowFullSceneAd();
    }

    public static native void nativeGetSerialResult(String adTypeName, int version, byte[] serialCode);

    public static native boolean nativeQueryCodeValid(String code);

    public static native int nativeGetSerialVerion();

    public static native void nativeOnVideoAdCompleted(boolean bSkiped);

    public static native int nativeBuyItem(String sku, String orderId, String token);
}
