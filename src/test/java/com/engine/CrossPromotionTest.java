package com.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.garvivik.Ad;
import com.garvivik.AdFileUtil;
import com.garvivik.WD1Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

public class CrossPromotionTest extends EngineTest {
    static void awaitReady() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Ad.readyPackage != null;
            }
        });
    }

    static String loadNext() throws Exception {
        Ad.readyPackage = null;
        Ad.LoadAd(null);
        awaitReady();
        return Ad.readyPackage;
    }

    static WD1Main showWd1(Intent intent) {
        assertEquals(WD1Main.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WD1Main.class, intent).setup().get();
    }

    static View view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** The button with that text or the image with that drawable. */
    static View find(View view, Object what) {
        if (view instanceof Button ? what.equals(((Button) view).getText().toString())
                : view instanceof ImageView && ((ImageView) view).getDrawable() == what) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static AlertDialog quitDialog() {
        WDKernel.ShowQuitAd(true);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void loadsInAdLoadThreadOrder() throws Exception {
        serveConfig("[first_package]com.game.first\n[wedo1]0\n" + game(1, "com.game.a", 2) + game(2, "com.game.b", 1)
                + game(3, "com.game.first", 5));
        start();
        awaitReady();
        assertEquals("com.game.first", Ad.readyPackage);
        assertTrue(WDKernel.IsSelfAdReady());
        assertEquals("com.game.b", loadNext());
        assertEquals("com.game.first", loadNext());
        assertEquals("com.game.a", loadNext());
        assertEquals("com.game.first", loadNext());
        String old = loadNext();
        assertEquals("com.game.first", loadNext());
        assertEquals(new HashSet<String>(Arrays.asList("com.game.a", "com.game.b")),
                new HashSet<String>(Arrays.asList(old, loadNext())));
    }

    @Test
    public void fullScreenAd() throws Exception {
        serveConfig(game(1, "com.game.a", 1) + "[wedo1]0\n");
        start();
        awaitReady();
        Drawable image = Ad.readyBitmap;
        EngineActive.ShowFullSceneAd();
        idle();
        ActivityController<WD1Main> shown = Robolectric.buildActivity(WD1Main.class, nextStarted(main)).setup();
        WD1Main screen = shown.get();
        ImageButton ad = (ImageButton) view(screen, "wd1adbtn_ad");
        assertSame(image, ad.getDrawable());
        assertFalse(Ad.IsAdReady());
        assertEquals(1, WDKernel.FullSceneAdShowTimes());
        ad.performClick();
        assertEquals("market://details?id=com.game.a", nextStarted(screen).getDataString());
        assertTrue(screen.isFinishing());
        Ad.readyPackage = null;
        shown.pause().stop().destroy();
        awaitReady();
        assertTrue(Ad.IsAdReady());

        WDKernel.ShowSelfAd();
        idle();
        screen = showWd1(nextStarted(main));
        view(screen, "wd1adbtn_close").performClick();
        assertTrue(screen.isFinishing());
        assertNull(nextStarted(screen));
    }

    @Test
    public void quitWithAndWithoutAd() throws Exception {
        serveConfig(game(1, "com.game.a", 1));
        start();
        awaitReady();
        AlertDialog dialog = quitDialog();
        assertTrue(Ad.quitDialogShowing);
        find(dialog.getWindow().getDecorView(), "Rate").performClick();
        assertEquals("market://details?id=com.engine", nextStarted(main).getDataString());
        Ad.readyPackage = null;
        find(dialog.getWindow().getDecorView(), "Stay").performClick();
        awaitReady();
        assertFalse(dialog.isShowing() || Ad.quitDialogShowing || main.isFinishing());
        dialog = quitDialog();
        find(dialog.getWindow().getDecorView(), Ad.readyBitmap).performClick();
        assertEquals("market://details?id=com.game.a", nextStarted(main).getDataString());
        assertFalse(dialog.isShowing());
        find(quitDialog().getWindow().getDecorView(), "Exit").performClick();
        assertTrue(main.isFinishing());

        start();
        awaitReady();
        Ad.readyBitmap = null;
        dialog = quitDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("market://details?id=com.engine", nextStarted(main).getDataString());
        quitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void remoteConfig() throws Exception {
        serveConfig("[self_ad_show_interval]3\n[update_version]7\n[jni_ad_interval]30\n[full_ad_reset_interval]7200\n"
                + "[full_ad_interval]45\n[video_times_limit]4\n[version_time]1700000000\n");
        start();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowLog.getLogsForTag("wedo1").size() > 0;
            }
        });
        assertTrue(ShadowLog.getLogsForTag("wedo1").get(0).msg.contains("failed"));
        assertTrue(StubServer.requests.contains(ADS + "cfg/com.engine.txt?area=1"));
        assertEquals("7", WDKernel.GetCfgValue("update_version"));
        assertNull(WDKernel.GetCfgValue("update_url"));
        assertEquals(1700000000L, WDKernel.GetMoreGamesVersion());
        assertEquals(45, WDKernel.getFullAdIntervalSec());
        assertEquals(30, WDKernel.getPrimateadAdIntervalSec());
        AdMgr admgr = main.mKernel.admgr;
        assertEquals(3, admgr.selfAdShowInterval);
        assertEquals(7200, admgr.fullad_reflashsec);
        assertEquals(4, admgr.videotimes_daylimit);
    }

    @Test
    public void adMgrRulesReadTheSameFile() throws Exception {
        serveConfig(game(1, "com.game.a", 1) + "[wedo1]1\n[showad]0\n");
        start();
        awaitReady();
        EngineActive.ShowFullSceneAd();
        idle();
        assertNull(nextStarted(main));

        delete(ADS_CACHE);
        serveConfig(game(1, "com.game.a", 1) + "[wedo1]1\n[full_sel_model]1\n");
        start();
        awaitReady();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(0, ((java.util.Map<?, ?>) field(main.mKernel.admgr, "validFullAd")).size() - 1);
        EngineActive.ShowFullSceneAd();
        idle();
        showWd1(nextStarted(main));
    }

    @Test
    public void fullAdOffIntervalWithOnlyTheSelfAdEnabledShowsNothingThenShowsOnInterval() throws Exception {
        serveConfig(game(1, "com.game.a", 1) + "[wedo1]0\n[vungle_full]1\n");
        start();
        awaitReady();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AdMgr admgr = main.mKernel.admgr;
        admgr.fullAdShowTimes = 1;
        admgr.AddEnableAdList("Wedo1");
        EngineActive.ShowFullSceneAd();
        idle();
        assertNull(nextStarted(main));
        admgr.fullAdShowTimes = 0;
        EngineActive.ShowFullSceneAd();
        idle();
        assertEquals(WD1Main.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void nativeAdImages() throws Exception {
        byte[] image = png();
        serve(ADS + "zip/n.zip", zip("ad.jpg", image, "icon.png", "icon".getBytes(), "info.txt", "Title\nContent".getBytes()));
        serveConfig("[ad1]com.game.n|http://example.com/n|" + ADS + "zip/n.zip|1|2|1\n");
        start();
        awaitReady();
        final List<Object[]> got = new ArrayList<Object[]>();
        List<FullAdObj> fullAds = field(main.mKernel.admgr, "lFullAd");
        ((Wedo1) fullAds.get(0)).jniCallback = new IWD1JniCallback() {
            public void OnSetWD1Ad(int iType, byte[] bitmaps, String link, String title, String content) {
                got.add(new Object[] {iType, bitmaps, link, title, content});
            }

            public void OnSetWD1AdIcon(int iType, byte[] icon, String link, String title, String content) {
                got.add(new Object[] {iType, icon, link, title, content});
            }
        };
        Message.obtain(Ad.handler, 2, 0, 0).sendToTarget();
        idle();
        assertEquals(2, got.size());
        assertArrayEquals(new Object[] {2, image, "http://example.com/n", "Title", "Content"}, got.get(0));
        assertArrayEquals(new Object[] {2, "icon".getBytes(), "http://example.com/n", "Title", "Content"}, got.get(1));
        Message.obtain(Ad.handler, 1, 0, 0).sendToTarget();
        idle();
        assertEquals("http://example.com/n", nextStarted(main).getDataString());
    }

    static void record(ByteArrayOutputStream out, int type, byte[]... parts) {
        out.write(type);
        for (byte[] part : parts) {
            for (int shift = 0; shift < 32; shift += 8) {
                out.write(part.length >> shift);
            }
            out.write(part, 0, part.length);
        }
    }

    @Test
    public void payloadLandsInTheStore() throws Exception {
        serve(ADS + "p/x.txt", "hello".getBytes());
        final byte[] big = new byte[200];
        Arrays.fill(big, (byte) 'b');
        ByteArrayOutputStream bundle = new ByteArrayOutputStream();
        record(bundle, 0, (ADS + "p/x.txt").getBytes());
        record(bundle, 1, (ADS + "p/big").getBytes(), big);
        serve(ADS + "p/bundle", bundle.toByteArray());
        serveConfig("[payload]" + ADS + "p/bundle\n");
        start();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AdFileUtil.httpRequest(ADS + "p/big", "get") != null;
            }
        });
        assertArrayEquals(big, AdFileUtil.httpRequest(ADS + "p/big", "get"));
        new java.io.File(STUB_ROOT, "ads.garvivik.example/p/x.txt").delete();
        assertEquals("hello", new String(AdFileUtil.httpRequest(ADS + "p/x.txt", "get")));
    }
}
