package com.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.torralin.EngineAd;
import com.torralin.EngineInGame;
import com.torralin.TorralinAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import stubserver.StubServer;

public class TorralinTest extends EngineTest {
    static final File CACHE = new File("/sdcard/adhub/ads_cache/com.engine");
    static final String DAT = "https://cdn-en.adhub.example/adhub/android/ads/cfg/en/com.engine.dat";
    static final String PHP = "https://www.adhub.example/adhub/android/ads/cfg/zh/ads.php";
    static final String Z = "https://zip.example/";
    static final String M = "market://details?id=";

    Activity act;

    @Before
    public void setUpCache() throws Exception {
        delete(CACHE);
        awaitSync();
        statics("quitAdId").set(null, 0);
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void cleanCache() {
        delete(CACHE);
    }

    private static Field statics(String name) throws Exception {
        Field f = EngineInGame.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void awaitSync() throws Exception {
        await(() -> statics("instance").get(null) == null);
    }

    private static boolean killed() {
        return ShadowProcess.wasKilled(android.os.Process.myPid());
    }

    private static String ad(int n, String pkg, String v, int featured) throws Exception {
        serve(Z + pkg + ".zip", zip("ad.jpg", png()));
        return "[package" + n + "]" + pkg + "\n[version" + n + "]" + v + "\n[url" + n + "]" + M + pkg
                + "\n[zip" + n + "]" + Z + pkg + ".zip\n[featured" + n + "]" + featured + "\n";
    }

    private static void write(String name, byte[] data) throws Exception {
        File file = new File(CACHE, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    private void sync(String remote) throws Exception {
        if (remote != null) {
            serve(DAT, ("[interval]3600\n[php]0\n" + remote).getBytes());
        }
        StubServer.requests.clear();
        TorralinAd.OnCreate(act);
        awaitSync();
    }

    private static boolean listed(String pkg, String version) throws Exception {
        return new String(Files.readAllBytes(new File(CACHE, "list").toPath())).matches(
                "(?s).*\\[package(\\d+)]" + pkg + "\n\\[version\\1]" + version + "\n.*");
    }

    private static boolean asked(String url) {
        return StubServer.requests.contains(url);
    }

    private View find(Object owner, String name) {
        int id = act.getResources().getIdentifier(name, "id", "com.engine");
        return (owner instanceof Dialog ? ((Dialog) owner).getWindow() : ((Activity) owner).getWindow())
                .findViewById(id);
    }

    private String opened(Activity activity) {
        return nextStarted(activity).getData().toString();
    }

    @Test
    public void onCreateAsksForAuthorizationUntilAnswered() throws Exception {
        for (int answer = 2; answer > 0; answer--) {
            act.getSharedPreferences("adhub", 0).edit().clear().commit();
            sync(null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            find(dialog, answer == 2 ? "enable_no_btn" : "enable_accept_btn").performClick();
            assertFalse(dialog.isShowing());
            assertEquals(answer, act.getSharedPreferences("adhub", 0).getInt("authorized", 0));
            sync(null);
            assertSame(dialog, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void syncKeepsUpdatesAndDropsGames() throws Exception {
        write("list", (ad(1, "com.a", "1", 0) + ad(2, "com.b", "1", 0) + ad(3, "com.e", "1", 0)).getBytes());
        write("com.b/ad.zip", new byte[1]);
        install("com.e");
        install("com.f");
        sync(ad(1, "com.b", "2", 0) + ad(2, "com.d", "1", 0) + ad(3, "com.a", "1", 0) + ad(4, "com.e", "1", 0)
                + ad(5, "com.f", "1", 0));
        assertTrue(listed("com.a", "1") && listed("com.b", "2") && listed("com.d", "1"));
        assertFalse(listed("com.e", ".*") || listed("com.f", ".*"));
        assertTrue(asked(DAT) && asked(Z + "com.b.zip") && asked(Z + "com.d.zip"));
        assertFalse(asked(Z + "com.a.zip") || asked(Z + "com.f.zip"));
        assertEquals(3600, act.getSharedPreferences("adhub", 0).getLong("interval", 0));
    }

    @Test
    public void syncReadsThePhpConfigWhenAskedOrWhenTheDatFails() throws Exception {
        String php = PHP + "?apk=com_engine";
        serve(PHP, ("[interval]60\n[php]0\n" + ad(1, "com.p", "1", 0)).getBytes());
        sync(null);
        assertTrue(asked(php) && listed("com.p", "1"));
        serve(DAT, ("[interval]60\n[php]1\n" + ad(1, "com.x", "1", 0)).getBytes());
        serve(PHP, ("[interval]60\n[php]0\n" + ad(1, "com.q", "1", 0)).getBytes());
        sync(null);
        assertTrue(asked(php) && listed("com.q", "1") && !listed("com.x", "1"));
        sync(ad(1, "com.y", "1", 0));
        assertTrue(!asked(php) && listed("com.y", "1"));
    }

    @Test
    public void showQuitWithoutFeaturedAdAsksToRate() throws Exception {
        TorralinAd.ShowQuit(act);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(M + "com.engine", opened(act));
        assertFalse(killed());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(killed());
    }

    @Test
    public void showQuitShowsTheFeaturedAd() throws Exception {
        sync(ad(1, "com.a", "1", 0) + ad(2, "com.q", "1", 1));
        TorralinAd.ShowQuit(act);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) find(dialog, "quit_image")).getDrawable());
        find(dialog, "quit_image").performClick();
        assertEquals(M + "com.q", opened(act));
        find(dialog, "quit_download_btn").performClick();
        assertEquals(M + "com.q", opened(act));
        find(dialog, "quit_rate_btn").performClick();
        assertEquals(M + "com.engine", opened(act));
        assertFalse(killed());
        find(dialog, "quit_quit_btn").performClick();
        assertTrue(killed());
    }

    @Test
    public void showQuitEndsTheProcessWhenNothingCanBeShown() throws Exception {
        String games = ad(1, "com.a", "1", 0) + ad(2, "com.k", "1", 1);
        write("list", games.getBytes());
        write("com.k/ad.zip", zip("ad.jpg", png()));
        sync(games);
        assertFalse(asked(Z + "com.k.zip"));
        TorralinAd.ShowQuit(act);
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog, "quit_download_btn").performClick();
        assertEquals(M + "com.k", opened(act));
        delete(CACHE);
        TorralinAd.ShowQuit(act);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(killed());
    }

    @Test
    public void showQuitEndsTheProcessWhenTheFeaturedAdHasNoImage() throws Exception {
        sync("[package1]com.n\n[version1]1\n[url1]" + M + "com.n\n[zip1]\n[featured1]1\n");
        TorralinAd.ShowQuit(act);
        assertTrue(killed());
    }

    private EngineAd engineAd() throws Exception {
        write("list", (ad(1, "com.a", "1", 0) + ad(2, "com.b", "1", 0)).getBytes());
        write("x.zip", zip("ad.jpg", png()));
        return Robolectric.buildActivity(EngineAd.class,
                new Intent(act, EngineAd.class).putExtra("adPath", CACHE + "/x.zip").putExtra("adID", 2)).setup().get();
    }

    @Test
    public void engineAdShowsTheAdAndOpensItsUrlOrTheStore() throws Exception {
        EngineAd ad = engineAd();
        assertNotNull(((ImageView) find(ad, "imageBtn")).getDrawable());
        find(ad, "imageBtn").performClick();
        assertEquals(M + "com.b", opened(ad));
        assertTrue(ad.isFinishing());
        ad = engineAd();
        find(ad, "ad_close_btn").performClick();
        assertNull(nextStarted(ad));
        assertTrue(ad.isFinishing());
        String store = "https://play.google.com/store/apps/details?id=com.b";
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)),
                new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ad = engineAd();
        find(ad, "imageBtn").performClick();
        assertEquals(store, opened(ad));
        assertTrue(ad.isFinishing());
    }
}
