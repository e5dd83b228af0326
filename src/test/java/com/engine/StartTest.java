package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import com.garvivik.Ad;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class StartTest extends EngineTest {
    @Test
    public void startRunsCreateToTheEnd() throws Exception {
        start();
        AdMgr admgr = main.mKernel.admgr;
        assertEquals(0, ShadowToast.shownToastCount());
        List<FullAdObj> fullAds = field(admgr, "lFullAd");
        assertTrue(fullAds.get(0) instanceof Wedo1);
        assertTrue(fullAds.get(1) instanceof VungleFull);
        RelativeLayout layout = (RelativeLayout) admgr.GetLayout();
        assertTrue(admgr.GetView() == layout.getChildAt(0));
        View spinner = layout.getChildAt(1);
        assertTrue(spinner instanceof ProgressBar);
        assertEquals(View.GONE, spinner.getVisibility());
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        assertNotNull(field(main.mKernel, "mGameHelp"));
    }

    @Test
    public void keysAndLifecycleReachAdMgr() throws Exception {
        start();
        final List<String> calls = new ArrayList<String>();
        main.mKernel.admgr.AddFullAd((FullAdObj) Proxy.newProxyInstance(FullAdObj.class.getClassLoader(),
                new Class<?>[] {FullAdObj.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName());
                        return method.getReturnType() == boolean.class ? false : null;
                    }
                }));
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(calls.contains("OnBackPress"));

        Ad.readyBitmap = new ColorDrawable();
        main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertTrue(calls.contains("OnHome"));
        assertNull(Ad.readyBitmap);

        File saved = new File(main.getFilesDir(), "wd1_admgr.cfg");
        saved.delete();
        controller.pause();
        assertTrue(saved.exists());
        controller.stop().destroy();
        FileOutputStream out = new FileOutputStream(saved);
        out.write((System.currentTimeMillis() / 1000 + ",1," + System.currentTimeMillis() / 1000 + ",3").getBytes());
        out.close();
        start();
        assertEquals(3, (int) (Integer) field(main.mKernel.admgr, "lastVideoLeft"));
    }
}
