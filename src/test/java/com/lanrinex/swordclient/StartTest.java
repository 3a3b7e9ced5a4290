/*
 * Checks MainActivity's start-up against the calls logged under the SwordNative tag. It covers the
 * parameters taken from meta-data and the order of the start-up terms, and shows that a failing
 * term ends in a dialog. Registered lifecycle handlers run in the activity's order even after one
 * of them throws. The Back key offers exit only once the game runs. Every test starts with the
 * update check on a closed port.
 */
package com.lanrinex.swordclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lanrinex.sg2d.android.GLESView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class StartTest extends ClientTest {
    @Test
    public void startUpPassesTheMetaDataAndRunsTheTermsInOrder() {
        metaData().putString("useAndroidEdit", "false");
        startClient(CLOSED_PORT);
        List<Boolean> diskReadyAtUpdateCheck = new Vector<>();
        // Registered before the looper runs the check, so it sees that hook; the .crc already
        // existing shows the disk install finished before the update check began.
        activity.registerLogCheckUpdateHandler(() -> diskReadyAtUpdateCheck.add(new File(sdDisk() + ".crc").exists()));
        waitForStartUp();

        // The parameters come in this fixed order, followed by onAppResume and clientBeginLoadRes
        // once the terms and the update check are done.
        assertEquals(List.of("applicationSetParam(readOnlyDisk, " + sdDisk() + ")",
                "applicationSetParam(language, zh_CN)",
                "applicationSetParam(resourceURL, http://localhost/sword/res/)",
                "applicationSetParam(resourceBackupURL, http://localhost/sword/res_backup/)",
                "applicationSetParam(serverListFile, serverlist.xml)",
                "applicationSetParam(spid, msdk)",
                "applicationSetParam(rechargeid, recharge01)",
                "applicationSetParam(spLogo, logo.png)",
                "onAppResume()", "clientBeginLoadRes()"), gameCalls());
        assertEquals(List.of(true), diskReadyAtUpdateCheck);
        assertTrue(GLESView.UseAndroidEdit);
        // Each of these tags is expected to log exactly once during start-up.
        assertEquals(1, ShadowLog.getLogsForTag("TestinAgent").size());
        assertEquals(1, ShadowLog.getLogsForTag("TSSercurity").size());
    }

    @Test
    public void aFailingTermReportsItsErrorInADialog() {
        // A directory at the disk's path stops the disk from being written, so the InstallRes term
        // fails and resource loading never begins.
        assertTrue(sdDisk().mkdirs()); // a folder where the disk should go cannot be written
        startClient(CLOSED_PORT);
        waitFor(() -> latestDialog() != null && "InstallRes".equals(shadowOf(latestDialog()).getTitle()));
        assertEquals("资源包安装失败！！！", shadowOf(latestDialog()).getMessage());
        assertFalse(gameCalls().contains("clientBeginLoadRes()"));
    }

    @Test
    public void lifecycleHandlersRunInOrderAndOneThrowingDoesNotStopTheRest() {
        startClient(CLOSED_PORT);
        List<String> events = new ArrayList<>();
        // Registered first and throws, yet the next start handler is still expected to run.
        activity.registerStartHandler(() -> { throw new IllegalStateException("handler fails"); });
        activity.registerStartHandler(() -> events.add("start"));
        activity.registerRestartHandler(() -> events.add("restart"));
        activity.registerPauseHandler(() -> events.add("pause"));
        activity.registerResumeHandler(() -> events.add("resume"));
        activity.registerStopHandler(() -> events.add("stop"));
        activity.registerNewIntentHandler(intent -> events.add("new intent"));
        activity.registerSaveInstanceStateHandler(out -> events.add("save"));
        activity.registerWindowFocusChanged(focus -> events.add("focus " + focus));
        activity.registerActivityResultHandler((request, result, data) -> events.add("result " + request));

        // restart runs before start, which is why "restart" comes before "start" in the expected
        // list.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent());
        controller.saveInstanceState(new Bundle());
        activity.onWindowFocusChanged(false);
        Intent request = new Intent("pick");
        // Request code 7 reaches the result handlers unchanged.
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);

        assertEquals(List.of("pause", "stop", "restart", "start", "resume", "new intent", "save", "focus false",
                "result 7"), events);
    }

    @Test
    public void backKeyAsksToExitOnlyOnceTheApplicationRuns() {
        startClient(CLOSED_PORT);
        // Before start-up finishes, Back shows no dialog and makes no custom exit call.
        activity.onBackPressed();
        assertNull(latestDialog());
        assertFalse(gameCalls().contains("applicationDoCustomExit(null)"));

        waitForStartUp();
        activity.onBackPressed();
        assertTrue(gameCalls().contains("applicationDoCustomExit(null)"));
        assertEquals("确定要退出游戏吗？", shadowOf(latestDialog()).getMessage());
        // The positive button finishes the activity.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
