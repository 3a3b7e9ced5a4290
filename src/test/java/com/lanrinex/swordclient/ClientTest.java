package com.lanrinex.swordclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.lanrinex.swordclient.sp.core.GameSP;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the client as a device would and reads what the game was told. */
@RunWith(RobolectricTestRunner.class)
public abstract class ClientTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected static final String CLOSED_PORT = "http://127.0.0.1:1/check";

    /** Builds MainActivity with the update check at checkURL and runs it until the start-up terms are done. */
    protected MainActivity startClient(String checkURL) {
        MainActivity.singleton = null;
        GameSP.sp = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        metaData().putString("versionCheckURL", checkURL);
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        activity = controller.get();
        return activity;
    }

    /** The installed package's meta-data, as the client reads it. */
    protected static Bundle metaData() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        return shadowOf(pm).getInternalMutablePackageInfo("com.lanrinex.swordclient").applicationInfo.metaData;
    }

    /** Runs the main looper until the start-up terms have finished and the update check is done. */
    protected static void waitForStartUp() {
        waitFor(() -> gameCalls().contains("clientBeginLoadRes()"));
    }

    /** The read-only disk's install location on the SD card. */
    protected static File sdDisk() {
        return new File(Environment.getExternalStorageDirectory(), "lanrinex/com.lanrinex.swordclient/common.sfd");
    }

    protected static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of the latest dialog and runs what it posts. */
    protected static void click(int button) {
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calls the native game stand-in logged, in order. */
    protected static List<String> gameCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SwordNative")) calls.add(item.msg);
        return calls;
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
