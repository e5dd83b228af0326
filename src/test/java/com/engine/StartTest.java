package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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
}
