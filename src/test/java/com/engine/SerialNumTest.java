package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

public class SerialNumTest extends EngineTest {
    AlertDialog dialog;

    AlertDialog show() throws Exception {
        start();
        WDKernel.ShowSerialNumUI();
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog;
    }

    void submit(String code) {
        ((EditText) dialog.findViewById(2)).setText(code);
        CrossPromotionTest.find(dialog.getWindow().getDecorView(), "  OK  ").performClick();
    }

    @Test
    public void dialogOpensAndCancelCloses() throws Exception {
        show();
        assertTrue(dialog.isShowing());
        assertEquals("Enter Serial Number", ((TextView) dialog.findViewById(1)).getText().toString());
        CrossPromotionTest.find(dialog.getWindow().getDecorView(), "Cancel").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void codesAreCheckedThenRefusedByTheServer() throws Exception {
        show();
        submit("bad code!");
        idle();
        assertEquals("Invalid serial number!", ShadowToast.getTextOfLatestToast());
        submit("");
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(StubServer.requests.toString().contains("/serial/"));

        submit("ABC123");
        final Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait != dialog && wait.isShowing());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() == 3;
            }
        });
        assertEquals("Serial number not recognized", ShadowToast.getTextOfLatestToast());
        assertFalse(wait.isShowing());
        assertTrue(dialog.isShowing());
        assertTrue(StubServer.requests.contains("http://serial.garvivik.example/serial/check"));
        assertNull(System.getProperty("engine.serialResult"));
    }
}
