package com.engine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.garvivik.Ad;

import org.junit.Test;

import java.time.Duration;

/** The start: runs Main under Robolectric on the stand-ins of stubs/ and prints what it shows. */
public class Start extends EngineTest {
    @Test
    public void run() throws Exception {
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("Main started as " + main.getPackageName() + ", its screen:");
        print(main.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        System.out.println("cross-promotion config loaded: " + Ad.configLoaded + ", games: " + Ad.GetGames(false).size());
        System.out.println("full-screen ad ready: " + WDKernel.IsFullADReady() + ", rewarded video ready: " + WDKernel.IsVideoADReady());
        System.out.println("Play Games signed in: " + WDKernel.IsLoginGoogle() + ", network time: " + WDKernel.getCurrentNetworkTime());
    }

    static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
