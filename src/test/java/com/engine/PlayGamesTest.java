package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PlayGamesTest extends EngineTest {
    void signIn() throws Exception {
        start();
        WDKernel.LoginGoogle();
        idle();
    }

    IntentForResult launched() {
        return shadowOf(main).getNextStartedActivityForResult();
    }

    static GoogleApiClient player(String name) {
        GoogleApiClient client = new GoogleApiClient(name);
        client.connect();
        return client;
    }

    @Test
    public void loginGoogleSignsInThePlayer() throws Exception {
        start();
        assertFalse(WDKernel.IsLoginGoogle());
        assertEquals("", WDKernel.GetCurrentUserName());
        assertEquals("", WDKernel.GetCurrentUserImageURL());
        WDKernel.LoginGoogle();
        idle();
        assertTrue(WDKernel.IsLoginGoogle());
        assertEquals("Player", WDKernel.GetCurrentUserName());
        assertEquals("", WDKernel.GetCurrentUserImageURL());
    }

    @Test
    public void submittedScoreGivesItsRank() throws Exception {
        signIn();
        WDKernel.SubmitScore("lb_rank", 100);
        WDKernel.SyncLeaderboard("lb_rank");
        idle();
        assertEquals(1, WDKernel.GetLeaderboard("lb_rank"));
        Games.Leaderboards.submitScore(player("Rival"), "lb_rank", 200);
        WDKernel.SyncLeaderboard("lb_rank");
        idle();
        assertEquals(2, WDKernel.GetLeaderboard("lb_rank"));
    }

    @Test
    public void achievementsUnlockAndIncrement() throws Exception {
        signIn();
        WDKernel.UnLockAchievement("ach_unlock");
        WDKernel.IncrementAchievement("ach_steps", 2);
        WDKernel.IncrementAchievement("ach_steps", 3);
        GoogleApiClient me = new GoogleApiClient("Player");
        assertTrue(Games.Achievements.isUnlocked(me, "ach_unlock"));
        assertFalse(Games.Achievements.isUnlocked(me, "ach_steps"));
        assertEquals(5, Games.Achievements.getSteps(me, "ach_steps"));
    }

    @Test
    public void leaderboardAndAchievementScreensStart() throws Exception {
        signIn();
        WDKernel.ShowLeaderboard("lb_screen");
        Intent one = launched().intent;
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", one.getAction());
        assertEquals("lb_screen", one.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        WDKernel.ShowLeaderboard("");
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", launched().intent.getAction());
        WDKernel.ShowAchievement();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", launched().intent.getAction());
    }

    GoogleCloud cloud() {
        return new GoogleCloud(main, 1, 1);
    }

    void pick(Intent data) throws Exception {
        WDKernel.ShowCloudSaveUI();
        idle();
        IntentForResult ui = launched();
        assertEquals(9009, ui.requestCode);
        assertEquals("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT", ui.intent.getAction());
        shadowOf(main).receiveResult(ui.intent, Activity.RESULT_OK, data);
    }

    static Intent saved(String name) {
        return new Intent().putExtra(Snapshots.EXTRA_SNAPSHOT_METADATA,
                Games.Snapshots.open(player("Player"), name, false).await().getSnapshot().getMetadata());
    }

    static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void awaitRestartDialog() throws Exception {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && "Data has reloaded, please restart this app!"
                    .equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
        });
    }

    @Test
    public void cloudSaveStoresAndLoadsUserData() throws Exception {
        signIn();
        cloud().nativeReloadUseData(true, "level=7".getBytes());
        List<String> names = Games.Snapshots.names();
        pick(new Intent().putExtra(Snapshots.EXTRA_SNAPSHOT_NEW, true));
        awaitToast("Success to save game.");
        List<String> added = Games.Snapshots.names();
        added.removeAll(names);
        assertEquals(1, added.size());
        cloud().nativeReloadUseData(true, "level=1".getBytes());
        pick(saved(added.get(0)));
        awaitRestartDialog();
        assertEquals("level=7", new String(cloud().nativeGetUserData()));
    }

    @Test
    public void cloudSaveRefusesEmptyUserData() throws Exception {
        signIn();
        cloud().nativeReloadUseData(true, new byte[0]);
        pick(new Intent().putExtra(Snapshots.EXTRA_SNAPSHOT_NEW, true));
        awaitToast("Failed, Game data is null.");
    }

    static void commit(GoogleApiClient client, Snapshot snapshot, String data) {
        snapshot.getSnapshotContents().writeBytes(data.getBytes());
        Games.Snapshots.commitAndClose(client, snapshot, new SnapshotMetadataChange.Builder().build()).await();
    }

    @Test
    public void cloudLoadResolvesConflictToTheNewerSnapshot() throws Exception {
        signIn();
        GoogleApiClient me = player("Player");
        String name = "conflict_" + System.nanoTime();
        Snapshot first = Games.Snapshots.open(me, name, true).await().getSnapshot();
        Snapshot second = Games.Snapshots.open(me, name, true).await().getSnapshot();
        commit(me, first, "older");
        commit(me, second, "newer");
        cloud().nativeReloadUseData(true, "current".getBytes());
        pick(saved(name));
        awaitRestartDialog();
        assertEquals("newer", new String(cloud().nativeGetUserData()));
    }

    String pay(Inventory inventory, String sku) {
        Purchase purchase = new Purchase("inapp", sku, "order-" + sku, "token-" + sku);
        inventory.addPurchase(purchase);
        System.clearProperty("engine.buyItem");
        main.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"), purchase);
        return System.getProperty("engine.buyItem");
    }

    @Test
    public void billingNeedsAKeyThenBuysAndDelivers() throws Exception {
        start();
        ArrayList<String> skus = GooglePayActive.sku_list;
        ArrayList<String> subs = GooglePayActive.subscribe_sku_list;
        try {
            main.initGooglePlay();
            fail("no key accepted");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("public key"));
        }
        try {
            GooglePayActive.IabPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8A";
            GooglePayActive.sku_list = new ArrayList<>(Arrays.asList("gems"));
            GooglePayActive.subscribe_sku_list = new ArrayList<>(Arrays.asList("vip"));
            GooglePayActive.googleiap_is_ok = false;
            main.initGooglePlay();
            assertTrue(GooglePayActive.IsGoogleIapOk());
            GooglePayActive.BuyItem("gems");
            idle();
            IntentForResult flow = launched();
            assertEquals(10001, flow.requestCode);
            assertEquals("gems", flow.intent.getStringExtra("sku"));
            shadowOf(main).receiveResult(flow.intent, Activity.RESULT_CANCELED, null);
            idle();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing: "));
            Inventory inventory = main.mHelper.inventory;
            assertEquals("gems,order-gems,token-gems", pay(inventory, "gems"));
            assertFalse(inventory.hasPurchase("gems"));
            assertEquals("vip,order-vip,token-vip", pay(inventory, "vip"));
            assertTrue(inventory.hasPurchase("vip"));
        } finally {
            GooglePayActive.IabPublicKey = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";
            GooglePayActive.sku_list = skus;
            GooglePayActive.subscribe_sku_list = subs;
        }
    }

    List<VideoAdObj> videos(String config) throws Exception {
        serveConfig(config);
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return field(main.mKernel.admgr, "lVideoAd");
    }

    static String show(List<VideoAdObj> ads) {
        int[] before = new int[ads.size()];
        for (int i = 0; i < ads.size(); i++) {
            before[i] = ads.get(i).GetShowTimes();
        }
        WDKernel.ShowVideoAD();
        idle();
        String shown = "";
        for (int i = 0; i < ads.size(); i++) {
            if (ads.get(i).GetShowTimes() > before[i]) {
                shown += ads.get(i).getClass().getSimpleName();
            }
        }
        return shown;
    }

    @Test
    public void lowestIndexModelShowsVungleAndReportsCompletion() throws Exception {
        List<VideoAdObj> ads = videos("[video_sel_model]1\n[unity_video]2\n[vungle_video]1\n");
        assertEquals(2, ads.size());
        assertTrue(WDKernel.IsVideoADReady());
        System.clearProperty("engine.videoAdCompleted");
        assertEquals("VungleVideo", show(ads));
        assertEquals("true", System.getProperty("engine.videoAdCompleted"));
        assertEquals("VungleVideo", show(ads));
    }

    @Test
    public void rotationModelAlternates() throws Exception {
        List<VideoAdObj> ads = videos("[unity_video]1\n[vungle_video]2\n");
        String first = show(ads);
        String second = show(ads);
        assertTrue(first.equals("UnityVideo") && second.equals("VungleVideo")
                || first.equals("VungleVideo") && second.equals("UnityVideo"));
        assertEquals(first, show(ads));
    }

    @Test
    public void showRatioModelBalancesByParam() throws Exception {
        List<VideoAdObj> ads = videos("[video_sel_model]2\n[unity_video]1\n[vungle_video]2\n[unity_video_param]1\n");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            shown.add(show(ads));
        }
        assertEquals(Arrays.asList("UnityVideo", "VungleVideo", "VungleVideo", "UnityVideo"), shown);
    }

    @Test
    public void dailyLimitRenewsWithTheDay() throws Exception {
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("wd1_admgr.cfg", 0)) {
            out.write(("0,1," + (System.currentTimeMillis() / 1000 - 86400) + ",0").getBytes());
        }
        List<VideoAdObj> ads = videos("[video_times_limit]1\n");
        await(() -> main.mKernel.admgr.videotimes_daylimit == 1);
        assertTrue(WDKernel.IsVideoADReady());
        assertFalse(show(ads).isEmpty());
        assertTrue(ads.get(0).IsVideoReady() || ads.get(1).IsVideoReady());
        assertFalse(WDKernel.IsVideoADReady());
        main.getApplicationInfo().targetSdkVersion = 35;
        main.deleteFile("wd1_admgr.cfg");
        controller.pause();
        assertTrue(new String(Files.readAllBytes(main.getFileStreamPath("wd1_admgr.cfg").toPath())).endsWith(",0"));
    }

    @Test
    public void vungleFullLoadsAndShows() throws Exception {
        start();
        assertFalse(WDKernel.IsFullADReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(WDKernel.IsFullADReady());
        Map<Integer, FullAdObj> valid = field(main.mKernel.admgr, "validFullAd");
        assertTrue(valid.values().iterator().next() instanceof VungleFull);
        int times = WDKernel.FullSceneAdShowTimes();
        EngineActive.ShowFullSceneAd();
        idle();
        assertEquals(times + 1, WDKernel.FullSceneAdShowTimes());
    }

    List<String> firebaseLogs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void analyticsLogsWhenEnabled() throws Exception {
        controller = Robolectric.buildActivity(Main.class);
        main = controller.get();
        main.mKernel.mNeedFirebaseAnalytics = true;
        started();
        WDKernel.SendGoogleAnyMsg("level", "win");
        WDKernel.SendGoogleAnyMsg("shop", "");
        idle();
        assertEquals(Arrays.asList("win level", "select_content shop"), firebaseLogs());
    }

    @Test
    public void analyticsSilentByDefault() throws Exception {
        start();
        WDKernel.SendGoogleAnyMsg("level", "win");
        idle();
        assertTrue(firebaseLogs().isEmpty());
    }
}
