package com.engine;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.garvivik.Ad;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

/** Starts Main under Robolectric with the stub server answering every http:// and https:// URL. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTest {
    static final File STUB_ROOT = StubServer.start();
    static final String ADS = "https://ads.garvivik.example/";
    static final File ADS_CACHE = new File("/data/data/com.engine/ads_cache");

    ActivityController<Main> controller;
    Main main;

    @Before
    public void cleanUp() {
        delete(ADS_CACHE);
        delete(STUB_ROOT);
        StubServer.requests.clear();
    }

    @After
    public void removeCache() throws Exception {
        Thread.sleep(50);
        delete(ADS_CACHE);
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (!file.equals(STUB_ROOT)) {
            file.delete();
        }
    }

    /** Starts Main as the launcher does and waits until the cross-promotion config is read. */
    Main start() throws Exception {
        controller = Robolectric.buildActivity(Main.class);
        main = controller.get();
        return started();
    }

    Main started() throws Exception {
        controller.setup();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Ad.configLoaded;
            }
        });
        return main;
    }

    /** Serves data at url ("http://host/path" or "https://host/path") from the stub server. */
    static void serve(String url, byte[] data) throws Exception {
        File file = new File(STUB_ROOT, url.substring(url.indexOf("://") + 3));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    static void serveConfig(String text) throws Exception {
        serve(ADS + "cfg/com.engine.txt", text.getBytes("UTF-8"));
    }

    /** A zip of (name, bytes) pairs. */
    static byte[] zip(Object... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < entries.length; i += 2) {
            zip.putNextEntry(new ZipEntry((String) entries[i]));
            zip.write((byte[]) entries[i + 1]);
        }
        zip.close();
        return bytes.toByteArray();
    }

    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Serves a game's ad zip and returns its config line. */
    static String game(int n, String pkg, int priority) throws Exception {
        serve(ADS + "zip/" + pkg + ".zip", zip("ad.jpg", png()));
        return "[ad" + n + "]" + pkg + "|market://details?id=" + pkg + "|" + ADS + "zip/" + pkg + ".zip|" + priority + "|0|1\n";
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, running the main looper, until the condition holds (10 s at most). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
