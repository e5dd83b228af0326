package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvivik.Ad;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import stubserver.StubServer;
import java.util.concurrent.Callable;

public class CommandsTest extends EngineTest {
    static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void dialogs() throws Exception {
        start();
        WDKernel.showMessageBox("Title", "Message");
        assertEquals("Message", shadowOf(dialog()).getMessage());

        WDKernel.ShowRateDlg("Rate", "Like it?", "http://example.com/rate");
        AlertDialog rate = dialog();
        click(rate, DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://example.com/rate", nextStarted(main).getDataString());
        assertFalse(rate.isShowing());
        WDKernel.ShowRateDlg("Rate", "Like it?", "http://example.com/rate");
        click(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertNull(nextStarted(main));

        WDKernel.ShowQuitAd(false);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(main.isFinishing());
        WDKernel.ShowPayStore();
        assertEquals("Is not opening...", shadowOf(dialog()).getMessage());
        WDKernel.ShowQuitAd(false);
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void links() throws Exception {
        start();
        WDKernel.ShowLink("market://details?id=com.other");
        idle();
        assertNull(nextStarted(main).getPackage());
        install("com.android.vending");
        WDKernel.ShowLink("market://details?id=com.other");
        idle();
        assertEquals("com.android.vending", nextStarted(main).getPackage());

        String[] without = {"https://twitter.com/#!/examplestudio", "https://facebook.com/examplestudio", "https://plus.google.com/000000000000000000000/"};
        String[] with = {"twitter://user?screen_name=examplestudio", "fb://page/000000000000000", "https://plus.google.com/000000000000000000000/"};
        String[] apps = {"com.twitter.android", "com.facebook.katana", "com.google.android.apps.plus"};
        for (int i = 0; i < 3; i++) {
            WDKernel.OpenSNSUrl(i);
            idle();
            assertEquals(without[i], nextStarted(main).getDataString());
            install(apps[i]);
            WDKernel.OpenSNSUrl(i);
            idle();
            assertEquals(with[i], nextStarted(main).getDataString());
        }

        WDKernel.MailSendTo("team@example.com", "Hi", "Body");
        idle();
        Intent mail = nextStarted(main);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:team@example.com", mail.getDataString());
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WDKernel.MailSendTo("team@example.com", "Hi", "Body");
        idle();
        assertEquals("Can't find any mail apps", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tipsAndLoading() throws Exception {
        start();
        WDKernel.ShowTips("short", 0);
        idle();
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        WDKernel.ShowTips("long", 1);
        idle();
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        View spinner = ((RelativeLayout) main.mKernel.admgr.GetLayout()).getChildAt(1);
        WDKernel.ShowLoading();
        idle();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        WDKernel.HideLoading();
        idle();
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void share() throws Exception {
        start();
        String link = "https://play.google.com/store/apps/details?id=com.engine";
        WDKernel.ShareApp("Title", "Play with me ", "http://example.com/game");
        idle();
        Intent shared = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play with me http://example.com/game", shared.getStringExtra(Intent.EXTRA_TEXT));

        WDKernel.ShowShareFromScore("1200");
        idle();
        shared = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I'm playing Engine, I got new score :1200 , " + link, shared.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("share.jpg"));

        WDKernel.ShareAppFixTool("com.whatsapp", null);
        idle();
        shared = nextStarted(main);
        assertEquals("com.whatsapp", shared.getPackage());
        assertEquals("I'm playing Engine, " + link, shared.getStringExtra(Intent.EXTRA_TEXT));
        WDKernel.ShareAppFixToolUrl("com.whatsapp", "http://example.com/u");
        idle();
        assertEquals("I'm playing Engine, http://example.com/u", nextStarted(main).getStringExtra(Intent.EXTRA_TEXT));

        assertFalse(WDKernel.HasApp("com.whatsapp"));
        install("com.whatsapp");
        assertTrue(WDKernel.HasApp("com.whatsapp"));
    }

    static class Banner implements BannerAdObj {
        AdMgr admgr;
        boolean shown;
        boolean top;
        int align;

        public void LoadAd(android.app.Activity context, ViewGroup layout, View glView) {
            admgr.onBannerAdFinish(this, true, 0);
        }

        public void Show(boolean bShow) {
            shown = bShow;
        }

        public boolean IsBannerShowed() {
            return shown;
        }

        public int GetRandSeed() {
            return 1;
        }

        public void TopAd(boolean bTop, int align) {
            top = bTop;
            this.align = align;
        }

        public void OnResume() {
        }

        public void OnPause() {
        }

        public String toString() {
            return "TestBanner";
        }
    }

    @Test
    public void bannerAds() throws Exception {
        controller = Robolectric.buildActivity(Main.class);
        main = controller.get();
        Banner banner = new Banner();
        banner.admgr = main.mKernel.admgr;
        banner.admgr.AddBannerAd(banner);
        started();
        assertTrue(WDKernel.IsBannerAdReady());
        WDKernel.TopAd(true, 50);
        WDKernel.ShowAd();
        idle();
        assertTrue(banner.top && banner.align == 50 && WDKernel.IsBannerShowed());
        WDKernel.HideAd();
        idle();
        assertFalse(WDKernel.IsBannerShowed());
        WDKernel.DisableAd();
        WDKernel.ShowAd();
        idle();
        assertFalse(banner.shown);
        WDKernel.EnableAd();
        WDKernel.AddEnableAd("admob");
        WDKernel.ShowAd();
        idle();
        assertFalse(banner.shown);
        WDKernel.AddEnableAd("testbanner");
        WDKernel.ShowAd();
        idle();
        assertTrue(banner.shown);
    }

    @Test
    public void checkUpdate() throws Exception {
        serveConfig("[update_version]1\n[update_url]http://example.com/engine.apk\n");
        start();
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        WDKernel.CheckUpdate();
        assertTrue(dialog() == before);

        serveConfig("[update_version]2\n[update_url]http://example.com/engine.apk\n");
        start();
        WDKernel.CheckUpdate();
        AlertDialog ask = dialog();
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ask.isShowing());
        WDKernel.CheckUpdate();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(WDKernel.WRITE_APK_PERMISSION, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(WDKernel.WRITE_APK_PERMISSION, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[] {PackageManager.PERMISSION_GRANTED});
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://example.com/engine.apk",
                shadowOf(shadowOf(downloads).getRequest(main.getSharedPreferences("downloadplato", 0).getLong("plato", -1))).getUri().toString());

        serveConfig("[update_version]2\n[update_url]market://details?id=com.engine\n");
        start();
        WDKernel.CheckUpdate();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.engine", nextStarted(main).getDataString());
    }

    @Test
    public void deviceValues() throws Exception {
        start();
        String uuid = WDKernel.GetUUID();
        assertEquals(uuid, UUID.fromString(WDKernel.GetUUID()).toString());
        assertTrue(WDKernel.GetDeviceMemory() > 0);
        assertTrue(WDKernel.getMaxCpuFreq() >= 0);
        assertEquals(String.valueOf(SystemClock.elapsedRealtime()), WDKernel.getElapsedRealtime());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return WDKernel.getCurrentNetworkTime().length() > 0;
            }
        });
        assertTrue(Math.abs(Long.parseLong(WDKernel.getCurrentNetworkTime()) - System.currentTimeMillis() / 1000) < 60);
        assertTrue(StubServer.requests.contains("http://www.bing.com/"));
        assertEquals("en", WDKernel.getCurrentLanguage());
        assertEquals("US", WDKernel.getCountry());
        assertEquals("googleplay", WDKernel.GetPublishPlatform());
        assertTrue(WDKernel.GooglePlayServicesIsEnable());
    }

    @Test
    public void reminders() throws Exception {
        start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        long now = System.currentTimeMillis();
        WDKernel.SetAlarmTime(0, 3600);
        idle();
        assertEquals(3, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (Math.abs(a.getTriggerAtMs() - now - 3600000) < 60000) {
                alarm = a;
            }
        }
        alarm.operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent open = shadowOf(notifications).getAllNotifications().get(0).contentIntent;
        assertEquals(Main.class.getName(), shadowOf(open).getSavedIntent().getComponent().getClassName());

        controller.pause().stop().destroy();
        start();
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void moreGames() throws Exception {
        serveConfig("[ad1]com.game.b|market://details?id=com.game.b|" + ADS + "b.zip|2|0|1\n"
                + "[ad2]com.game.a|http://example.com/a|" + ADS + "a.zip|1|0|1\n");
        start();
        WDKernel.ShowMoreGames();
        Intent intent = nextStarted(main);
        assertEquals(EngineMoreGames.class.getName(), intent.getComponent().getClassName());
        EngineMoreGames games = Robolectric.buildActivity(EngineMoreGames.class, intent).setup().get();
        ListView list = (ListView) ((ViewGroup) games.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("com.game.a", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        assertEquals("http://example.com/a", nextStarted(games).getDataString());
    }
}
